/*
 * Drives the call features through AWT events on connected applets and checks both the widgets and
 * the data folder the server writes. Calls are stored in Demo_call.log as caller^#^callee lines;
 * tests seed that file, act through the Call Center or the call-owner dialog, then compare the
 * file's lines. Each test gets a fresh server and data folder from the fixture, so no calls carry
 * over between tests.
 */
import java.awt.Event;
import java.util.Arrays;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Call Center, calling the site owner, being called. */
public class CallTest extends AppletFixture {

    @Test
    public void callCenterListsAddsAndDeletesCalls() throws Exception {
        // One pending call from ann to carol; the Call Center lists only the callee part of ann's
        // own lines, so the list opens as just carol.
        write("Demo_call.log", "ann^#^carol");
        coocoo ann = connect("ann");
        click(ann.callCenterButt);
        CallCenterDialog center = dialog(CallCenterDialog.class);
        // While the dialog is up its opening button stays disabled, so a second Call Center cannot
        // be opened; both Exit and the close box enable it again.
        assertFalse(ann.callCenterButt.isEnabled());
        assertEquals(Arrays.asList("carol"), Arrays.asList(center.pendingList.getItems()));

        type(center.nameField, "bob", true);
        // Enter in the name field appends a new line with the caller's nick first, after the
        // existing one.
        assertEquals(Arrays.asList("ann^#^carol", "ann^#^bob"), lines("Demo_call.log"));
        assertEquals(Arrays.asList("carol", "bob"), Arrays.asList(center.pendingList.getItems()));

        // Calling your own nick is refused with a message and writes nothing, so the file still
        // holds two lines.
        type(center.nameField, "ann", true);
        MessageDialog message = dialog(MessageDialog.class);
        assertEquals("Come on, call yourself?", message.messageLabel.getText());
        click(message.okButton);
        assertEquals(2, lines("Demo_call.log").size());

        // Index 0 is carol; Delete removes the selected entry from both the file and the list.
        select(center.pendingList, 0);
        click(center.deleteButton);
        assertEquals(Arrays.asList("ann^#^bob"), lines("Demo_call.log"));
        assertEquals(Arrays.asList("bob"), Arrays.asList(center.pendingList.getItems()));

        click(center.exitButton);
        assertFalse(center.isShowing());
        assertTrue(ann.callCenterButt.isEnabled());
        click(ann.callCenterButt);
        center = dialog(CallCenterDialog.class);
        post(center, Event.WINDOW_DESTROY, null);         // the close box exits too
        assertFalse(center.isShowing());
        assertTrue(ann.callCenterButt.isEnabled());
    }

    @Test
    public void callCenterLeavesNoCalleesForTheUserListWhileAsleep() throws Exception {
        write("Demo_call.log", "bob^#^dave");
        // waitsleep 2 puts the applet to sleep after two ticks, and userlistperiod 4 makes the
        // user list timer fire only after that.
        coocoo bob = connect("bob", "waitsleep", "2", "userlistperiod", "4");
        click(bob.callCenterButt);
        CallCenterDialog center = dialog(CallCenterDialog.class);
        assertEquals(Arrays.asList("dave"), Arrays.asList(center.pendingList.getItems()));
        click(center.exitButton);
        waitFor("polling to stop", () -> bob.pendingRequests > bob.waitSleepLimit);
        Thread.sleep(2500);     // the user list timer fires while the applet sleeps
        // The sleeping applet's user list holds only bob; dave, the callee read by the Call
        // Center, never shows up there.
        assertEquals(Arrays.asList("bob"), Arrays.asList(bob.listUserList.getItems()));
    }

    @Test
    public void callingTheSiteOwnerPlacesACallAndMailsTheOwner() throws Exception {
        coocoo ann = connect("ann");
        assertTrue(ann.teleButtPanel.isVisible());
        click(ann.buttCallOwner);
        MessageDialog2 message = dialog(MessageDialog2.class);
        post(message, Event.WINDOW_DESTROY, null);        // the close box calls no one
        assertFalse(message.isShowing());
        assertTrue(ann.buttCallOwner.isEnabled());
        click(ann.buttCallOwner);
        message = dialog(MessageDialog2.class);
        type(message.messageArea, "Please call me back", false);
        type(message.emailField, "ann@example.org", false);
        click(message.sendButton);
        assertFalse(message.isShowing());
        // Once sent, the button is disabled and relabelled, so no second call can be started from
        // it.
        assertFalse(ann.buttCallOwner.isEnabled());
        assertEquals("Site owner has been called", ann.buttCallOwner.getLabel());
        post(ann.panel2, Event.MOUSE_ENTER, null);     // the next event places the call
        // The callee is the owner's nick, Site Owner, the name on the owner's line of the password
        // file.
        assertEquals(Arrays.asList("ann^#^Site Owner"), lines("Demo_call.log"));
        // The mail is a header block, a blank line, the typed message and a closing line holding a
        // single dot.
        assertEquals(Arrays.asList("To: owner@applet-site.example", "From: ann@example.org",
                "Subject: A call from CooCoo's visitor, ann", "", "Please call me back", "."), lines("mail.out"));
    }

    @Test
    public void beingCalledShowsWhoCalledAndOkClosesIt() throws Exception {
        // callerperiod 1 and refreshperiod 1 make the polling quick enough to notice a call
        // written after connecting.
        coocoo ann = connect("ann", "callerperiod", "1", "refreshperiod", "1");
        write("Demo_call.log", "bob^#^ann");
        MessageDialog message = dialog(MessageDialog.class);
        assertEquals("bob wanted to chat with you.", message.messageLabel.getText());
        click(message.okButton);
        assertFalse(message.isShowing());
        // OK on the message removes the call from the log and leaves it empty.
        assertEquals(Arrays.asList(), lines("Demo_call.log"));
        // the applet goes on: its timer still receives lines
        write("Demo_chat.log", "1^#^ann^#^ann joined^#^0", "2^#^bob^#^are you there?^#^0");
        waitFor("bob's line", () -> shows(ann, "are you there?"));
    }
}
