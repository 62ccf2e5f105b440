/*
 * Tests sending, receiving and room handling with one or two applets sharing one server, checking
 * the chat area, the buttons and the per-room files. Chat logs hold lines as
 * number^#^user^#^text^#^sound; lastChatLine splits them, and subList(1, 4) compares user, text
 * and sound while skipping the line number. The receiving applet gets refreshperiod 1 so that its
 * polling picks up the sender's lines within the wait. room.log lists the rooms, and each room has
 * its own _user.log and _chat.log.
 */
import java.applet.AudioClip;
import java.awt.Event;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Chat lines, canned lines, history, sound, rooms and lists. */
public class ChatTest extends AppletFixture {

    @Test
    public void sentLineReachesEveryAppletInTheRoom() throws Exception {
        coocoo ann = connect("ann");
        coocoo bob = connect("bob", "refreshperiod", "1");
        type(ann.txtTypeHere, "hello bob", false);
        // setText alone goes through no event handler; the key press lets the applet react to the
        // typed text, and only after that is Send enabled.
        post(ann.txtTypeHere, Event.KEY_PRESS, null);
        assertTrue(ann.buttSend.isEnabled());
        click(ann.buttSend);
        // The sender's own line shows at once, with no refresh needed, and the entry field is
        // cleared.
        assertTrue(shows(ann, "hello bob"));
        assertEquals("", ann.txtTypeHere.getText());
        // Enter in the entry field sends as well as the Send button.
        type(ann.txtTypeHere, "and again", true);
        // A typed line is stored with sound field 0.
        assertEquals(Arrays.asList("ann", "and again", "0"), Arrays.asList(lastChatLine("Demo_chat.log")).subList(1, 4));
        waitFor("bob to see ann's lines", () -> shows(bob, "hello bob") && shows(bob, "and again"));
    }

    @Test
    public void withoutCannedButtonsLinesAreSentAndReceived() throws Exception {
        // A null value drops button1, so no canned buttons are read, because reading stops at the
        // first missing button param.
        coocoo ann = connect("ann", "button1", null);
        coocoo bob = connect("bob", "button1", null, "refreshperiod", "1");
        type(ann.txtTypeHere, "no buttons here", true);
        // Without canned buttons the sound field is stored as -1 instead of 0.
        assertEquals(Arrays.asList("ann", "no buttons here", "-1"), Arrays.asList(lastChatLine("Demo_chat.log")).subList(1, 4));
        type(ann.txtTypeHere, "still none", true);
        waitFor("bob to see both lines", () -> shows(bob, "no buttons here") && shows(bob, "still none"));
    }

    @Test
    @SuppressWarnings("removal")
    public void cannedLinePostsItsTextAndPlaysItsSound() throws Exception {
        coocoo ann = connect("ann");
        assertEquals("Laugh", ann.buttLaugh.getLabel());
        AtomicInteger played = new AtomicInteger();
        // Slot 1 holds the clip of the first canned button, Laugh; a counting clip replaces it so
        // the test can see whether play is called.
        ann.buttonSounds[1] = new AudioClip() {
            public void play() { played.incrementAndGet(); }
            public void loop() { }
            public void stop() { }
        };
        click(ann.buttLaugh);
        // The canned line posts its text with the button's index, 1, as its sound.
        assertEquals(Arrays.asList("ann", "Ha ha ha!", "1"), Arrays.asList(lastChatLine("Demo_chat.log")).subList(1, 4));
        assertTrue(shows(ann, "Ha ha ha!"));
        assertEquals(1, played.get());
        click(ann.buttSound);                  // Sound: Off
        click(ann.buttLaugh);
        // With sound Off the clip is not played again, so the count stays at 1.
        assertEquals(1, played.get());
    }

    @Test
    public void receivedLinesPastMaxChatLineClearTheLog() throws Exception {
        // With maxchatline 3 the numbering runs: ann joined is 1, bob joined 2, "one" 3, and "two"
        // would be 4, which is past the limit.
        coocoo ann = connect("ann", "maxchatline", "3");
        coocoo bob = connect("bob", "refreshperiod", "1", "maxchatline", "3");
        type(ann.txtTypeHere, "one", true);
        waitFor("bob to receive ann's line", () -> shows(bob, "one"));
        type(ann.txtTypeHere, "two", true);     // line 4: past maxchatline
        // Going past maxchatline clears the log, and the line that went past it is not kept
        // either.
        assertEquals(Arrays.asList(), lines("Demo_chat.log"));
        type(ann.txtTypeHere, "three", true);
        // After the clear, numbering starts again at 1.
        assertEquals(Arrays.asList("1^#^ann^#^three^#^0"), lines("Demo_chat.log"));
    }

    @Test
    public void historyReloadsTheWholeChat() throws Exception {
        write("room.log", "Demo");
        write("Demo_chat.log", "1^#^bob^#^first line^#^0");
        // A freshly joined applet does not show lines that were written before it joined.
        coocoo ann = connect("ann");
        assertFalse(shows(ann, "first line"));
        click(ann.buttHistory);
        // History reloads the whole log, both the older line and ann's own join line.
        assertTrue(shows(ann, "first line"));
        assertTrue(shows(ann, "ann joined"));
    }

    @Test
    public void soundButtonCyclesOffAdChat() throws Exception {
        coocoo ann = connect("ann");
        // The labels cycle Chat, Off, Ad, then back to Chat.
        assertEquals("Sound: Chat", ann.buttSound.getLabel());
        click(ann.buttSound);
        assertEquals("Sound: Off", ann.buttSound.getLabel());
        click(ann.buttSound);
        assertEquals("Sound: Ad", ann.buttSound.getLabel());
        click(ann.buttSound);
        assertEquals("Sound: Chat", ann.buttSound.getLabel());
    }

    @Test
    public void newRoomIsAddedAndEntered() throws Exception {
        // roomlistperiod 1 makes the room list refresh quickly enough to show the new room.
        coocoo ann = connect("ann", "roomlistperiod", "1");
        click(ann.buttNewroom);
        CreateRoomDialog create = dialog(CreateRoomDialog.class);
        // While the create dialog is up, New Room stays disabled.
        assertFalse(ann.buttNewroom.isEnabled());
        post(create, Event.WINDOW_DESTROY, null);         // the close box cancels
        assertFalse(create.isShowing());
        assertTrue(ann.buttNewroom.isEnabled());
        click(ann.buttNewroom);
        create = dialog(CreateRoomDialog.class);
        type(create.roomNameField, "Demo", false);
        click(create.createButton);
        MessageDialog message = dialog(MessageDialog.class);
        // A name already in room.log is refused with a message, and room.log is left unchanged.
        assertEquals("Name conflict: please use a different name.", message.messageLabel.getText());
        click(message.okButton);
        assertEquals(Arrays.asList("Demo"), lines("room.log"));

        // The create dialog stays open after the conflict, so a new name can be tried in the same
        // dialog.
        type(create.roomNameField, "Lounge", false);
        click(create.createButton);
        // Creating a room appends it to room.log and moves ann into it: she is added to
        // Lounge_user.log and removed from Demo_user.log.
        assertEquals(Arrays.asList("Demo", "Lounge"), lines("room.log"));
        assertEquals("Lounge", ann.roomTitleLabel.getText());
        assertEquals(Arrays.asList("ann"), lines("Lounge_user.log"));
        assertFalse(lines("Demo_user.log").contains("ann"));
        assertTrue(ann.buttNewroom.isEnabled());
        // The next room list refresh shows both rooms with Lounge selected.
        waitFor("Lounge in the room list", () -> ann.listRoomList.countItems() == 2
                && "Lounge".equals(ann.listRoomList.getSelectedItem()));
    }

    @Test
    public void pickingAnotherRoomMovesThere() throws Exception {
        // Three rooms: index 1 is Lounge and index 2 is Attic.
        write("room.log", "Demo", "Lounge", "Attic");
        write("Lounge_chat.log", "1^#^bob^#^only line in the lounge^#^0");
        coocoo ann = connect("ann");
        // Picking a room writes a leave line to the old room, a join line to the new room, and
        // loads the new room's chat.
        select(ann.listRoomList, 1);
        assertEquals("Lounge", ann.roomTitleLabel.getText());
        assertEquals("ann left.", lastChatLine("Demo_chat.log")[2]);
        assertEquals("ann joined", lastChatLine("Lounge_chat.log")[2]);
        assertTrue(shows(ann, "only line in the lounge"));
        assertEquals(Arrays.asList("ann"), lines("Lounge_user.log"));

        // a room where the nick is taken: one message, then the connect screen
        write("Attic_user.log", "ann");
        // Attic's user log already holds ann, so the move is refused.
        select(ann.listRoomList, 2);
        MessageDialog message = dialog(MessageDialog.class);
        assertEquals("Please use a different nick name.", message.messageLabel.getText());
        click(message.okButton);
        // Exactly one message appears; after OK no message dialog is left.
        assertNull(showing(MessageDialog.class));
        assertTrue(ann.panel1.isShowing());
        // ann has already left Lounge when the move is refused, and Attic's user log is left as it
        // was.
        assertEquals("ann left.", lastChatLine("Lounge_chat.log")[2]);
        assertEquals(Arrays.asList("ann"), lines("Attic_user.log"));
    }

    @Test
    public void userAndRoomListsFollowTheServer() throws Exception {
        write("Demo_user.log", "ghost");
        coocoo ann = connect("ann", "userlistperiod", "1", "roomlistperiod", "1");
        // The stale ghost entry is gone only after a periodic user list refresh, which leaves ann
        // alone.
        waitFor("the stale user to go", () -> Arrays.asList(ann.listUserList.getItems()).equals(Arrays.asList("ann")));
        connect("bob");
        waitFor("bob in ann's user list", () -> Arrays.asList(ann.listUserList.getItems()).contains("bob"));
        // The room list follows room.log even when the file is written straight to disk.
        write("room.log", "Demo", "Lounge");
        waitFor("Lounge in ann's room list", () -> ann.listRoomList.countItems() == 2);
    }
}
