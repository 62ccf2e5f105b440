/*
 * Tests the applet's side features: About, the news feed, tooltips, the site owner's admin
 * actions, the ad banner, and sleeping and waking. Each test connects through the fixture and
 * checks widget state, the page the host last showed, or files in the data folder.
 */
import java.awt.Event;
import java.awt.EventQueue;
import java.util.Arrays;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** About, news, tooltips, site owner admin, banner, sleep and wake. */
public class ExtrasTest extends AppletFixture {

    @Test
    public void aboutDialogClosesByOkOrCloseBox() throws Exception {
        coocoo ann = connect("ann");
        click(ann.buttAbout);
        AboutDialog about = dialog(AboutDialog.class);
        // The About dialog carries the version label.
        assertEquals("version V1.52(build 000)", about.versionLabel.getText());
        click(about.okButton);
        assertFalse(about.isShowing());
        click(ann.buttAbout);
        about = dialog(AboutDialog.class);
        post(about, Event.WINDOW_DESTROY, null);
        assertFalse(about.isShowing());
    }

    @Test
    public void newsShowsLineByLineUntilTurnedOff() throws Exception {
        write("newsdir/1.txt", "first news", "second news");
        write("newsdir/2.txt", "last news");
        // With newswait and newsperiod of 1, news lines arrive one at a time, in file order and
        // then line order.
        coocoo ann = connect("ann", "newsdir", "newsdir/", "newswait", "1", "newsperiod", "1");
        waitFor("the last news line", () -> shows(ann, "last news"));
        String chat = ann.txtChat.getText();
        assertTrue(chat.indexOf("first news") < chat.indexOf("second news"));
        assertTrue(chat.indexOf("second news") < chat.indexOf("last news"));

        // Unticking the box and posting its action stops the news, so the chat text stays the same
        // over the next four seconds.
        EventQueue.invokeAndWait(() -> ann.showNewsButt.setState(false));
        post(ann.showNewsButt, Event.ACTION_EVENT, false);
        chat = ann.txtChat.getText();
        Thread.sleep(4000);
        assertEquals(chat, ann.txtChat.getText());
    }

    @Test
    public void tooltipShowsOnMouseOverAndHidesWhenEntered() throws Exception {
        coocoo ann = connect("ann");
        // Entering a panel opens the tip window with that panel's tips; entering the tip window's
        // own text hides it again.
        post(ann.callCenterButtPanel, Event.MOUSE_ENTER, null);
        assertTrue(ann.tipWindow.isShowing());
        assertEquals(ann.callCenterTips, ann.tipWindow.message);
        post(ann.tipWindow.textPanel, Event.MOUSE_ENTER, null);
        assertFalse(ann.tipWindow.isShowing());

        EventQueue.invokeAndWait(() -> ann.showTipsButt.setState(false));
        post(ann.showTipsButt, Event.ACTION_EVENT, false);
        post(ann.teleButtPanel, Event.MOUSE_ENTER, null);
        // With tips turned off the tip window is dropped, and hovering creates no new one, so the
        // field stays null.
        assertNull(ann.tipWindow);
    }

    @Test
    public void siteOwnerAdminActsOnTheServer() throws Exception {
        coocoo owner = open("userlistperiod", "1");
        type(owner.txtNick, "Site Owner", true);
        // The owner password gives the admin controls: Submit is shown and the call panel is
        // hidden.
        login(dialog(PasswordDialog.class), "owner");
        post(owner.panel1, Event.MOUSE_ENTER, null);
        assertTrue(owner.buttSubmit.isVisible());
        assertFalse(owner.teleButtPanel.isVisible());

        EventQueue.invokeAndWait(() -> owner.choiceAdminAction.select("Remove Sel User"));
        // Remove Sel User with no user selected, then Remove Sel Room with the room deselected,
        // each leave Submit enabled and room.log unchanged.
        click(owner.buttSubmit);
        assertTrue(owner.buttSubmit.isEnabled());
        EventQueue.invokeAndWait(() -> owner.choiceAdminAction.select("Remove Sel Room"));
        EventQueue.invokeAndWait(() -> owner.listRoomList.deselect(0));
        click(owner.buttSubmit);
        assertTrue(owner.buttSubmit.isEnabled());
        assertEquals(Arrays.asList("Demo"), lines("room.log"));

        connect("bob");
        waitFor("bob in the owner's user list", () -> Arrays.asList(owner.listUserList.getItems()).contains("bob"));
        EventQueue.invokeAndWait(() -> owner.listUserList.select(Arrays.asList(owner.listUserList.getItems()).indexOf("bob")));
        EventQueue.invokeAndWait(() -> owner.choiceAdminAction.select("Remove Sel User"));
        // Selecting bob and submitting Remove Sel User removes him from Demo_user.log.
        click(owner.buttSubmit);
        assertFalse(lines("Demo_user.log").contains("bob"));
        EventQueue.invokeAndWait(() -> owner.choiceAdminAction.select("Clear Chat Log"));
        // Clear Chat Log empties the room's chat log.
        click(owner.buttSubmit);
        assertEquals(Arrays.asList(), lines("Demo_chat.log"));
    }

    @Test
    public void bannerShowsAdPageAndHomePageButton() throws Exception {
        // image_info names one image, so the banner asks the server for the graphic ad page, shown
        // in frame2 with that image at 550 by 100.
        write("imagedir/image_info", "ad.gif");
        coocoo ann = connect("ann");
        waitFor("the graphic ad", () -> host.shownUrl.getQuery().contains("action2=getgraph"));
        assertEquals("frame2", host.shownTarget);
        assertTrue(AppletHost.read(host.shownUrl).contains("<img src=\"imagedir/ad.gif\" width=550 height=100>"));
        click(ann.buttNews);
        // The News button opens clickLink in a new window, _blank.
        assertEquals("_blank", host.shownTarget);
        assertEquals(ann.settings.clickLink, host.shownUrl);
    }

    @Test
    public void sleepsAfterWaitsleepTicksAndWakesOnEvent() throws Exception {
        // waitsleep 3 with refreshperiod 1: after three ticks the status reads Sleeping... and
        // polling stops.
        coocoo ann = connect("ann", "waitsleep", "3", "refreshperiod", "1");
        waitFor("Sleeping...", () -> "Sleeping...".equals(ann.lblStatus.getText()));
        waitFor("polling to stop", () -> ann.pendingRequests > ann.waitSleepLimit);
        coocoo bob = connect("bob");
        type(bob.txtTypeHere, "wake up", true);
        Thread.sleep(2500);
        // bob's line does not reach the sleeping applet; a mouse enter wakes it, and polling picks
        // up the line again.
        assertFalse(shows(ann, "wake up"));
        post(ann.panel2, Event.MOUSE_ENTER, null);
        waitFor("ann to wake and receive", () -> shows(ann, "wake up"));
    }
}
