/*
 * Tests the connect screen: opening the applet, joining by nick as a non-member, member login
 * through the password dialog, and exit. The fixture's password file holds a guest line and an
 * owner line; member nicks are checked against the guest line and the owner's nick against the
 * owner line. Nick clashes are found through the room's user log, and a member login connects only
 * on the applet's next event.
 */
import java.awt.Event;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Open, connect as non-member or member, exit. */
public class ConnectTest extends AppletFixture {

    @Test
    public void openShowsConnectScreenAndLoginMessage() throws Exception {
        // Opening alone shows panel1, the connect screen, while panel2, the chat screen, stays
        // hidden.
        coocoo applet = open();
        assertTrue(applet.panel1.isShowing());
        assertFalse(applet.panel2.isShowing());
        assertEquals("CooCoo", applet.lblTitle.getText());
        assertTrue(applet.buttMemberConnect.isVisible());
        assertTrue(applet.buttNonmemberLogon.isVisible());
        // The host shows a login page in frame2 whose text ends with the guest password.
        assertEquals("frame2", host.shownTarget);
        assertTrue(host.frameText, host.frameText.endsWith("following password: guest"));
    }

    @Test
    public void nonMemberConnectJoinsPrimaryRoom() throws Exception {
        coocoo ann = open();
        // With an empty nick the applet shows a message instead of connecting.
        click(ann.buttNonmemberLogon);
        MessageDialog message = dialog(MessageDialog.class);
        assertEquals("You have to enter your nick name.", message.messageLabel.getText());
        click(message.okButton);

        // The join is done by the time Enter returns: user log, lists, join line and refresh
        // thread are all in place.
        type(ann.txtNick, "ann", true);
        assertTrue(ann.panel2.isShowing());
        assertEquals("ann", ann.lblUserName.getText());
        assertEquals("Demo", ann.listRoomList.getItem(0));
        assertEquals("ann", ann.listUserList.getItem(0));
        assertTrue(shows(ann, "ann joined"));
        assertNotNull(ann.refreshThread);
        assertEquals("ann", lines("Demo_user.log").get(0));

        awaitFirstTick(ann);
        coocoo again = open();
        // A second applet using a nick that is already taken is refused and stays on the connect
        // screen with its button enabled.
        type(again.txtNick, "ann", false);
        click(again.buttNonmemberLogon);
        message = dialog(MessageDialog.class);
        assertEquals("Please use a different nick name.", message.messageLabel.getText());
        click(message.okButton);
        assertTrue(again.panel1.isShowing());
        assertTrue(again.buttNonmemberLogon.isEnabled());
    }

    @Test
    public void memberConnectChecksPassword() throws Exception {
        coocoo bob = open();
        type(bob.txtNick, "bob", false);
        click(bob.buttMemberConnect);
        PasswordDialog password = dialog(PasswordDialog.class);
        login(password, "wrong");
        // A wrong password keeps the dialog open and shows an error label.
        assertEquals("Invalid password.", password.messageLabel.getText());
        click(password.cancelButton);
        assertFalse(password.isShowing());
        click(bob.buttMemberConnect);
        password = dialog(PasswordDialog.class);
        post(password, Event.WINDOW_DESTROY, null);       // the close box cancels too
        assertFalse(password.isShowing());
        assertTrue(bob.buttMemberConnect.isEnabled());
        click(bob.buttMemberConnect);
        password = dialog(PasswordDialog.class);
        // Six wrong passwords close the dialog and disable Member Connect.
        for (int i = 0; i < 6; i++)
            login(password, "wrong");
        assertFalse(password.isShowing());
        assertFalse(bob.buttMemberConnect.isEnabled());
        // the owner's nick goes to the same dialog, checked against the owner's line
        type(bob.txtNick, "Site Owner", true);
        password = dialog(PasswordDialog.class);
        // The guest password fails for the owner's nick.
        login(password, "guest");
        assertEquals("Invalid password.", password.messageLabel.getText());
        click(password.cancelButton);
        // neither Cancel nor six wrong passwords ask for a connect: a later one keeps its nick
        type(bob.txtNick, "bob", true);
        // The mouse enter gives the applet the event on which a pending connect would run; no
        // conflict message appears, and the line posts under bob.
        post(bob.panel2, Event.MOUSE_ENTER, null);
        assertNull(showing(MessageDialog.class));
        type(bob.txtTypeHere, "still bob", true);
        assertEquals("bob", lastChatLine("Demo_chat.log")[1]);
        awaitFirstTick(bob);

        coocoo carol = open();
        type(carol.txtNick, "bob", false);
        click(carol.buttMemberConnect);
        MessageDialog message = dialog(MessageDialog.class);
        // bob is connected by now, so member connect with that nick reports a name conflict.
        assertEquals("Name conflict: please use a different name.", message.messageLabel.getText());
        click(message.okButton);
        type(carol.txtNick, "carol", false);
        click(carol.buttMemberConnect);
        // The right password closes the dialog; the connect runs on the next event, the mouse
        // enter, after which panel2 shows.
        login(dialog(PasswordDialog.class), "guest");
        assertNull(showing(PasswordDialog.class));
        post(carol.panel1, Event.MOUSE_ENTER, null);
        assertTrue(carol.panel2.isShowing());
        assertEquals("carol", lastChatLine("Demo_chat.log")[1]);
    }

    @Test
    public void exitLeavesRoomAndReturnsToConnectScreen() throws Exception {
        coocoo ann = connect("ann");
        // Exit stops the refresh thread, writes a leave line, removes ann from the user log and
        // shows the nick prompt page in frame2.
        click(ann.buttExit);
        assertTrue(ann.panel1.isShowing());
        assertNull(ann.refreshThread);
        assertEquals("ann left.", lastChatLine("Demo_chat.log")[2]);
        assertFalse(lines("Demo_user.log").contains("ann"));
        assertEquals("frame2", host.shownTarget);
        assertTrue(host.frameText.startsWith("Please enter a nick name"));
    }
}
