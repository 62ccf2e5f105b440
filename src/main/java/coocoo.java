/*
 * Runs a browser-embedded chat client that talks to a server-side CGI script through HTTP GET
 * queries. init calls initSettings and readParameters to read page parameters, builds a login
 * panel (panel1) and a chat panel (panel2), and shows one of them at a time through
 * showConnectScreen and showChatRoom. Every request starts from baseQuery, which holds the current
 * room's encoded log file names and user, and adds an action. Replies are read line by line until
 * a "###***^^^" sentinel line. fetchLines fills the shared fetchedLines/fetchedCount buffer, and
 * each caller resets that buffer after reading it. handleEvent routes AWT 1.0 events to per-widget
 * handlers, while lineCounters records, per room, the newest chat line already shown, so
 * refreshChat only appends newer lines.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

public class coocoo extends Applet
{
  /**
   * Besides the cursor and colour parsing, this object gates several features: the ad text, news
   * tips, the news button and the login title each depend on whether settings.usageCount equals
   * settings.minUsage.
   */
  public AdBanner settings;
  protected final static String VERSION= "1.52";
  protected final static String VERSION_TEXT= "version V1.52(build 000)";
  /**
   * fetchLines stops after storing this many non-blank reply lines, and fetchedLines is allocated
   * with exactly this size.
   */
  public static final int FETCH_LIMIT=200;
  /**
   * Upper bound on the news lines updateNews stores in newsLines.
   */
  public static final int NEWS_LIMIT=500;

  String s= "";

  boolean tipsVisible=true;

  String  callEmailLine= "", siteOwnerTips= "", callCenterTips= "";

  /**
   * roomNames holds up to maxRooms names. Index 0 is the primary room set in readParameters.
   * updateList and addRoom refill or extend it, and lastRoomIndex marks the highest filled slot.
   */
  String[] roomHistory, roomNames;
  String adText= "Click here to install this chat system in you site for FREE!! More cool and FREE stuff over there...", statusText= "";
  PopupWindow tipWindow;
  /**
   * For each room index, this holds the number of the newest chat line already shown. init sets
   * every entry to -1, and refreshChat sends the entry as linenum.
   */
  long[] lineCounters;
  /**
   * A lastRoomIndex of -1 means no room names are loaded. A currentRoomIndex of -1 means the user
   * is in no room, and logout and refreshChat then return at once.
   */
  int lastRoomIndex= -1, currentRoomIndex= -1, maxRooms=10;


  int tipX=200, tipY= 200;
  String defaultText= "";
  String baseQuery, dataDir;
  /**
   * buttonCount is the index of the last buttonN parameter found, not a count, so it is -1 when no
   * button1 parameter exists. waitSleepLimit caps pendingRequests, and sleepLevel 0 makes every
   * event call checkSleep.
   */
  int buttonCount, waitSleepLimit, sleepLevel;
  /**
   * Each request method skips its work while pendingRequests exceeds waitSleepLimit. checkSleep
   * sets it back to zero.
   */
  int pendingRequests, showSleeper;
  String fetchedLines[], newsLines[];
  /**
   * A value of -1 means empty: no fetched lines, no news loaded, or no news line shown yet.
   * newsShown is the index of the last news line appended.
   */
  int fetchedCount= -1, newsCount= -1, newsShown= -1;
  boolean callerWaiting= false;

  Button extraButton;

  /**
   * Scratch slots filled by parseButtonParts and read straight afterwards by readButtons.
   */
  String buttonParts[]= new String[10];

  /**
   * When either flag is 0, init hides the matching connect button.
   */
  int memberOn, nonMemberOn= 1;
  String homeUrl= "http://www.applet-site.example";
  String senderName= "";

  /**
   * These are defaults only. readParameters and selectRoom replace the chat, user and call names
   * with room-specific ones such as "Demo_chat.log".
   */
  String userLogFile= "userlog", passwordFile= "password",
         chatLogFile= "chatlog", roomLogFile= "room.log",
         imageDir= "imagedir", callLogFile= "calllog", newsDir= "newsdir";
  int newsOn= 1;
  String imageInfo, siteOwnerName, ownerEmail;
  int mailNotice;
  String cgiBase= "";
  boolean frameActive= false;
  String primaryRoom, loginTitle;

  Color textColor, backColor;

  String pendingUser= "", pendingText= "";

  boolean newsVisible= true;


  /**
   * Ten canned lines that maybeShowNews picks from at random.
   */
  String[] newsTips;
  TimerThread refreshThread;

  boolean callCenterOpen= false;
  String waitingCallers= "";
  int windowX, windowY;

  /**
   * handleEvent checks both flags outside its per-widget branches. postCallPending turns the next
   * event of any kind into a call notice.
   */
  boolean autoConnect= false, postCallPending= false;


  String buttonLabels[];
  String buttonTexts[];
  AudioClip buttonSounds[];
  /**
   * Indexed by soundState: 0 is off, 1 is ad sound, 2 is chat sound.
   */
  String soundLabels[]= new String[3];

  boolean soundLoaded;
  /**
   * Only state 2 lets playSound play anything. buttSoundEvent1 cycles the states, and updateBanner
   * reports the current state to the server.
   */
  int soundState= 1;
  boolean playDefault= true;

  boolean busy= false, clearRequested= false;
  String currentLine= "";
  String currentUser= "";
  int currentSound= -1;

  /**
   * appendLine writes a "user:" header only when the speaker differs from lastUser.
   */
  String lastUser, userName;
  String defaultEmail= "owner@applet-site.example";
  String loginMessage, nonMemberButtonText, memberButtonText;


  /**
   * These defaults are replaced in readParameters by a page parameter or by that method's own
   * default. For example, adPeriod becomes 9 when "adperiod" is absent, not 7.
   */
  int adPeriod= 7;
  int callerPeriod= 20;
  int clearUserPeriod= 200;
  int clearRoomPeriod= 200;
  int userListPeriod= 15;
  int roomListPeriod= 15;
  int listPeriod= 20;
  int refreshPeriod= 5;
  int newsPeriod= 30;
  int newsWait= 20;
  /**
   * maybeShowNews does nothing until this reaches newsWait. resetNewsWait zeroes it whenever a
   * line is sent or received.
   */
  int newsWaitCounter;
  /**
   * Holds the numeric reply to a join request. It is -1 by default or when the reply does not
   * parse, -2 for a newly created room, and -100 or less when the nick is rejected. showChatRoom
   * copies it into the first room's line counter.
   */
  int roomStatus= -1;
  /**
   * setSleeping counts sleepCounter up to sleepUpMax, and checkSleep resets it to zero when it
   * runs a full refresh.
   */
  int sleepCounter;
  int sleepUpMax= 500;
  int adWidth= 550, adHeight= 100;
  int maxChatLine= 100;


  /**
   * updateList increments this counter and wraps it from 999999 to 0. Most queries send it as the
   * "cc" parameter.
   */
  long requestCounter;

  Panel panel1;
  Label lblNonmemberLogon;
  Button buttMemberConnect;
  Button buttNonmemberLogon;
  Label lblEmail;
  TextField txtEmail;
  Label lblNickname;
  TextField txtNick;
  Label lblTitle;
  Panel panel2;
  Panel teleButtPanel;
  Button buttCallOwner;
  Label lblStatus;
  Button buttHello;
  Label lblClickHere;
  Checkbox showNewsButt;
  Label lblTyperHere;
  TextField txtTypeHere;
  List listRoomList;
  Label lblUser;
  Button buttHistory;
  Button buttSound;
  Button buttAbout;
  Button buttExit;
  Label lblUserList2;
  Label lblListOfRooms;
  Button buttNewroom;
  Button buttLaugh;
  Button buttWait;
  Button buttSend;
  Button buttBack;
  Button buttBye;
  Label lblUserName;
  List listUserList;
  Label roomTitleLabel;
  Panel newsButtPanel;
  Button buttNews;
  TextArea txtChat;
  Label lblRoom;
  Checkbox showTipsButt;
  Panel callCenterButtPanel;
  Button callCenterButt;
  Panel buttsPanel;
  Button buttSubmit;
  Choice choiceAdminAction;

    /**
     * These MOUSE_ENTER handlers show context tooltips through showTip. Passing an empty string
     * only closes the current tip.
     */
    void callCenterButtEvent1(Event event) {
      showTip(callCenterTips);
    }

    void txtChatEvent1(Event event) {
      showTip("");
    }

    void newsButtPanelEvent1(Event event) {
      showTip(adText);
    }

    void panel2Event1(Event event) {
      showTip("");
    }

    void buttCallOwnerEvent1(Event event) {
      showTip(siteOwnerTips);
    }

    void txtTypeHereEvent1(Event event) {
      lblStatus.setText("Type your chat text in this field and hit Enter.");
    }

    void listRoomListEvent1(Event event) {
      lblStatus.setText("Click at a room to enter the room.");

      showTip("Click at a room to enter the room.");
    }

    void listUserListEvent1(Event event) {
    }

    /**
     * Submit stays disabled for the whole synchronous request and is enabled again even when
     * submitAdminAction returns early.
     */
    void buttSubmitEvent1(Event event) {
      buttSubmit.disable();
      submitAdminAction();
      buttSubmit.enable();
    }

    /**
     * The dialogs opened from this class need a Frame owner. The loop climbs the parent chain to
     * the first Frame and falls back to a new, unattached Frame when none exists.
     */
    void teleButtEvent1(Event event) {
      Container frame;
      frame= this;
      while ((!(frame instanceof Frame)) && (frame!=null)) {
        frame= frame.getParent();
      }

      if (frame!=null) {
        ;  // Frame found.
      } else {
        frame= new Frame ();
      }

      MessageDialog2  messageDialog2;
      messageDialog2= new MessageDialog2(this, (Frame)frame, true);

      messageDialog2.show();
      // postCallPending is read after show returns. When the dialog has set it, the owner button
      // is disabled and relabelled, and handleEvent sends the actual notice on the next event.
      if (!postCallPending) return;
      buttCallOwner.disable();
      buttCallOwner.setLabel("Site owner has been called");
    }

    void showTipsButtEvent1(Event event) {
      tipsVisible= showTipsButt.getState();
    }

    /**
     * Unticking news sets newsShown and newsCount back to -1. flushNews then has nothing to
     * append, and updateNews may fetch news again later.
     */
    void showNewsButtEvent1(Event event) {
      newsVisible= showNewsButt.getState();
      if (!(newsVisible)) {
        if (newsShown> -1) {
          newsShown= -1;
          newsCount= -1;
        }
      }

    }

    /**
     * Each canned-reply button posts buttonTexts at its own index, from 0 for Hello to 4 for Bye,
     * and then returns focus to the input field.
     */
    void buttByeEvent1(Event event) {
      postCannedLine(4);
      txtTypeHere.requestFocus();
    }

    void buttBackEvent1(Event event) {
      postCannedLine(3);
      txtTypeHere.requestFocus();
    }

    void buttWaitEvent1(Event event) {
      postCannedLine(2);
      txtTypeHere.requestFocus();
    }

    void buttLaughEvent1(Event event) {
      postCannedLine(1);
      txtTypeHere.requestFocus();
    }

    void buttHelloEvent1(Event event) {
      postCannedLine(0);
      txtTypeHere.requestFocus();
    }

    void buttNewsEvent1(Event event) {
      // Opens the AdBanner's click link in a new browser window.
      getAppletContext().showDocument(settings.clickLink, "_blank");
      lblTyperHere.setAlignment(Label.LEFT);
    }

    void txtTypeHereEvent2(Event event) {
      // Send is enabled only while the input holds non-blank text. handleEvent returns false after
      // this, so the field still receives the key.
      buttSend.enable(!txtTypeHere.getText().trim().equals(""));
    }

    void callCenterButtEvent2(Event event) {
      // callCenterOpen is set before the dialog opens, so any later click returns here without
      // opening a second call center.
      if (!(callCenterOpen)) {
        callCenterOpen= true;
        callCenterButt.enable(false);
      } else {
        return;
      }
      settings.setCursor2(Frame.WAIT_CURSOR);
      Container frame;
      frame= this;
      while ((!(frame instanceof Frame)) && (frame!=null)) {
        frame= frame.getParent();
      }

      if (frame!=null) {
        ;  // Frame found.
      } else {
        frame= new Frame ();
      }

      CallCenterDialog  callCenterDialog;
      callCenterDialog= new CallCenterDialog(this, (Frame)frame, true);

      callCenterDialog.show();
    }

    /**
     * Each of these recomputes Send from the nick field and then posts the canned line with the
     * given index.
     */
    void txtNickEvent2(Event event) {
      buttSend.enable(!txtNick.getText().trim().equals(""));
      postCannedLine(4);
    }

    void txtNickEvent3(Event event) {
      buttSend.enable(!txtNick.getText().trim().equals(""));
      postCannedLine(3);
    }

    void txtNickEvent4(Event event) {
      buttSend.enable(!txtNick.getText().trim().equals(""));
      postCannedLine(2);
    }

    void txtNickEvent5(Event event) {
      buttSend.enable(!txtNick.getText().trim().equals(""));
      postCannedLine(1);
    }

    void txtNickEvent6(Event event) {
      buttSend.enable(!txtNick.getText().trim().equals(""));
      postCannedLine(0);
    }

    /**
     * A blank nick, or a nick already present in the current room's user log, disables both
     * connect buttons and shows a message. Otherwise the password dialog opens.
     */
    void buttMemberConnectEvent1(Event event) {
      String  nick;
      nick= txtNick.getText().trim();
      if (nick.equals("")) {
        buttMemberConnect.enable(false);
        buttNonmemberLogon.enable(false);
        showMessage(this, "More Information Is Needed", "You have to enter your nick name.", "login");
        return;
      } else if (nameExists(nick, userLogFile)) {
        buttMemberConnect.enable(false);
        buttNonmemberLogon.enable(false);
        showMessage(this, "More Information Is Needed", "Name conflict: please use a different name.", "login");
        return;
      } else {
        showMemberLogin();
      }

    }

    /**
     * Opens the modal member login dialog, attached to the enclosing Frame or to a new one.
     */
    void showMemberLogin() {
      settings.setCursor2(Frame.WAIT_CURSOR);
      Container frame;
      frame= this;
      while ((!(frame instanceof Frame)) && (frame!=null)) {
        frame= frame.getParent();
      }

      if (frame!=null) {
        ;  // Frame found.
      } else {
        frame= new Frame ();
      }

      PasswordDialog  passwordDialog;
      passwordDialog= new PasswordDialog (this, (Frame)frame, "Member Login");

      passwordDialog.show();
      settings.setCursor2(Frame.WAIT_CURSOR);
    }

    /**
     * The banner frame goes back to the login message before logout(true) leaves the room and
     * brings back the connect screen.
     */
    void buttExitEvent1(Event event) {
      settings.setCursor2(Frame.WAIT_CURSOR);
      buttSend.disable();
      updateBanner("gettext", loginMessage);
      logout(true);
      settings.setCursor2(Frame.DEFAULT_CURSOR);
    }

    /**
     * The cycle runs 1→2→0→1 (Ad→Chat→Off→Ad). The banner request then carries the new soundState
     * to the server.
     */
    void buttSoundEvent1(Event event) {
      settings.setCursor2(Frame.WAIT_CURSOR);

      if (soundState==1) {
        soundState= 2;
      } else if (soundState==2) {
        soundState= 0;
      } else {
        soundState= 1;
      }
      buttSound.setLabel(soundLabels[soundState]);
      settings.setCursor2(Frame.DEFAULT_CURSOR);
      txtTypeHere.requestFocus();
      updateBanner("getgraph", "");
    }

    /**
     * Builds the query baseQuery&action=submit&line=<item>. The two removal actions also send
     * line2 with the selected list entry. For example, removing "bob" adds
     * line=Remove%20Sel%20User&line2=bob. If the selection a removal needs is missing, nothing is
     * sent.
     */
    void submitAdminAction() {
      String  selectedItem, r2, selectedUser, selectedRoom;

      selectedItem= choiceAdminAction.getSelectedItem();
      if (selectedItem.trim().equals("")) {
        System.err.println("No action");
        return;
      }
      r2= new StringBuffer().append(baseQuery).append("&").append(encodeParam("action", "submit")).append("&").toString();
      r2= new StringBuffer().append(r2).append(encodeParam("line", selectedItem)).toString();
      if (selectedItem.equals("Remove Sel User")) {
        selectedUser= listUserList.getSelectedItem();
        if ((selectedUser== null) || selectedUser.trim().equals("")) {
          System.err.println("No user to be removed");
          return;
        }
        r2= new StringBuffer().append(r2).append("&").toString();
        r2= new StringBuffer().append(r2).append(encodeParam("line2", selectedUser)).toString();
      } else if (selectedItem.equals("Remove Sel Room")) {
        selectedRoom= listRoomList.getSelectedItem();
        if ((selectedRoom== null) || selectedRoom.trim().equals("")) {
          System.err.println("No room to be removed");
          return;
        }
        r2= new StringBuffer().append(r2).append("&").toString();
        r2= new StringBuffer().append(r2).append(encodeParam("line2", selectedRoom)).toString();
      }
      sendRequest(r2, "coocoo.cgi");
    }

    void buttHistoryEvent1(Event event) {

      settings.setCursor2(Frame.WAIT_CURSOR);
      // The text area is cleared and refreshChat(true) sets the room counter to 0, so the whole
      // log the server returns is shown again.
      clearRequested= true;
      txtChat.setText("");
      refreshChat(true);
      settings.setCursor2(Frame.DEFAULT_CURSOR);
    }

    void panel1Event1(Event event) {
      settings.setCursor2(Frame.WAIT_CURSOR);
      txtNick.requestFocus();
      settings.setCursor2(Frame.DEFAULT_CURSOR);
    }

    void buttAboutEvent1(Event event) {
      settings.setCursor2(Frame.WAIT_CURSOR);
      Container frame;
      frame= this;
      while ((!(frame instanceof Frame)) && (frame!=null)) {
        frame= frame.getParent();
      }

      if (frame!=null) {
        ;  // Frame found.
      } else {
        frame= new Frame ();
      }

      AboutDialog  aboutDialog;
      aboutDialog= new AboutDialog((Frame)frame, "About CooCoo", "CooCoo", VERSION_TEXT, true);

      aboutDialog.show();
      settings.setCursor2(Frame.DEFAULT_CURSOR);
    }

    void buttSendEvent1(Event event) {
      // Blank input is ignored. Otherwise Send is disabled until the typed text changes again, and
      // the input field is re-enabled after sending.
      if (txtTypeHere.getText().trim().equals("")) {
        return;
      }
      settings.setCursor2(Frame.WAIT_CURSOR);
      buttSend.disable();

      sendChatLine(event);
      settings.setCursor2(Frame.DEFAULT_CURSOR);
      txtTypeHere.enable();

    }

    /**
     * Pressing Enter in the nick field acts like the non-member connect button.
     */
    void txtNickEvent7(Event event) {
      settings.setCursor2(Frame.WAIT_CURSOR);
      buttNonmemberLogon.enable(!txtNick.getText().trim().equals(""));
      buttNonmemberLogonEvent1(event);
      settings.setCursor2(Frame.DEFAULT_CURSOR);
    }

    /**
     * currentUser is set to userName so that the local echo appended by sendLine carries the
     * sender's own name. The sound index is 0 when at least one button is defined and -1
     * otherwise. The null text makes sendLine read the input field itself.
     */
    void sendChatLine(Event event) {
      if (txtTypeHere.getText().trim().equals("")) {
        return;
      }

      settings.setCursor2(Frame.WAIT_CURSOR);

      lblStatus.setText("Sending ... ");

      lblStatus.validate();
      panel2.validate();
      validate();

      currentUser= userName;
      if (buttonCount>= 0) {
        sendLine(null, "put", 0, true);
      } else {
        sendLine(null, "put", -1, true);
      }

     txtTypeHere.setText("");
     buttSend.disable();
      settings.setCursor2(Frame.DEFAULT_CURSOR);
   }

    /**
     * Opens the modal new-room dialog attached to the enclosing Frame.
     */
    void buttNewroomEvent1(Event event) {
      Container frame;
      frame= this;
      while ((!(frame instanceof Frame)) && (frame!=null)) {
        frame= frame.getParent();
      }

      if (frame!=null) {
        ;  // Frame found.
      } else {
        frame= new Frame ();
      }

      CreateRoomDialog  createRoomDialog;
      createRoomDialog= new CreateRoomDialog(this, (Frame)frame, true);


      createRoomDialog.show();
      settings.setCursor2(Frame.DEFAULT_CURSOR);
    }

    void listRoomListEvent2(Event event) {
      // Selecting the room the user is already in does nothing.
      if (roomNames[currentRoomIndex].equals(listRoomList.getSelectedItem())) {
          return;
      }

      listRoomList.enable(false);
      settings.setCursor2(Frame.WAIT_CURSOR);

      // logout(false) posts the leave line for the old room without showing the connect screen.
      // selectRoom then switches baseQuery to the new room's files before the join.
      logout(false);
      selectRoom(listRoomList.getSelectedIndex());
      // After a successful join, a full refresh reloads the new room's log and its user list. A
      // failed join drops back to the connect screen.
      if (joinRoom(false)) {
        refreshChat(true);
        updateList(userLogFile);
      } else {
        txtChat.setText("");
        showConnectScreen();
      }

      listRoomList.enable(true);
      settings.setCursor2(Frame.DEFAULT_CURSOR);
    }

    void txtNickEvent8(Event event) {
      // Both connect buttons are usable only while the nick is non-blank.
      buttMemberConnect.enable(!txtNick.getText().trim().equals(""));
      buttNonmemberLogon.enable(!txtNick.getText().trim().equals(""));
    }

    void buttNonmemberLogonEvent1(Event event) {
        if (txtNick.getText().trim().equals(""))
        {
            showMessage(this, "More Information Is Needed", "You have to enter your nick name.", "login");
            return;
        }

        // The nick equal to the site owner's name must go through the password dialog. Any other
        // nick connects directly as a non-member.
        if (txtNick.getText().trim().equals(siteOwnerName)) {
          showMemberLogin();
        } else {
          connectAsNonMember();
          settings.setCursor2(Frame.DEFAULT_CURSOR);
        }
    }

    void connectAsNonMember() {
      buttNonmemberLogon.enable(false);
      buttMemberConnect.enable(false);

      showStatus("Connecting...");
      lblNonmemberLogon.setText("Connecting...");
      // userName is taken from the nick field only while it is empty. buildQueryBase must run
      // afterwards so the user parameter carries the new name.
      if (userName.equals(""))
        userName= txtNick.getText();

      buildQueryBase();    // with new userName
      // On a successful join the chat panel replaces the login panel, and the email field becomes
      // the sender name used in call notices. On failure the login inputs are enabled again.
      // joinRoom has already cleared userName when the nick was rejected.
      if (joinRoom(true)) {
        showChatRoom();
        currentUser= "System";
        showLoggingIn();
        settings.setCursor2(Frame.DEFAULT_CURSOR);
        lblStatus.setText("Connected");
        senderName= txtEmail.getText();
        currentUser= userName;
      } else {
        buttNonmemberLogon.enable(true);
        buttMemberConnect.enable(true);
        txtNick.enable(true);
        txtEmail.enable(true);
      }
      settings.setCursor2(Frame.DEFAULT_CURSOR);
    }


  /**
   * Sends a checkpairs query to the password file with field0 set to the password and field1 set
   * to the owner's name or "anonymous". The result is true only when the first reply line is
   * "exist". The shared buffer is reset either way, so an earlier "exist" can never satisfy a
   * later check.
   */
  boolean checkPassword(String p) {
     String b;

     b= new StringBuffer().append(baseQuery).toString();
     b= new StringBuffer().append(b).append("&").append(encodeParam("action", "checkpairs")).toString();
     b= new StringBuffer().append(b).append("&").toString();
     b= new StringBuffer().append(b).append(encodeParam("file", passwordFile)).toString();
     b= new StringBuffer().append(b).append("&").toString();
     b= new StringBuffer().append(b).append(encodeParam("field0", p)).toString();
     if (txtNick.getText().trim().equals(siteOwnerName)) {
       b= new StringBuffer().append(b).append("&").toString();
       b= new StringBuffer().append(b).append(encodeParam("field1", siteOwnerName)).toString();
     } else {
       b= new StringBuffer().append(b).append("&").toString();
       b= new StringBuffer().append(b).append(encodeParam("field1", "anonymous")).toString();
     }
     fetchLines("coocoo.cgi", b);

     if ((fetchedCount> -1) && (fetchedLines[0].equals("exist"))) {
       fetchedCount= -1;
       fetchedLines[0]= "###***^^^";
       return true;
     } else {
       fetchedCount= -1;
       fetchedLines[0]= "###***^^^";
       return false;
     }
  }

  void sendCallNotice() {
    String line, b, sender;

    // The call line has the form "caller^#^owner", using the same ^#^ separator as chat lines.
    line= new StringBuffer().append(userName).append("^#^").toString();
    line= new StringBuffer().append(line).append(siteOwnerName).toString();

    b= new StringBuffer().append(baseQuery).toString();
    b= new StringBuffer().append(b).append("&").append(encodeParam("action", "addCall")).toString();
    b= new StringBuffer().append(b).append("&").toString();
    b= new StringBuffer().append(b).append(encodeParam("line", line)).toString();
    sendRequest(b, "coocoo.cgi");
    sender= senderName;
    // With mailNotice set to 1, an email request goes to ownerEmail as well. The sender is the
    // visitor's email, or a fixed default when that is blank.
    if (sender.equals("")) sender= "CooCoo";
    if (mailNotice== 1) {
      b= new StringBuffer().append(baseQuery).toString();
      b= new StringBuffer().append(b).append("&").append(encodeParam("action", "email")).toString();
      b= new StringBuffer().append(b).append("&").toString();
      b= new StringBuffer().append(b).append(encodeParam("email", ownerEmail)).toString();
      b= new StringBuffer().append(b).append("&").toString();
      b= new StringBuffer().append(b).append(encodeParam("sender", sender)).toString();
      b= new StringBuffer().append(b).append("&").toString();
      b= new StringBuffer().append(b).append(encodeParam("subject", new StringBuffer().append("A call from CooCoo's visitor, ").append(userName).toString())).toString();
      b= new StringBuffer().append(b).append("&").toString();
      b= new StringBuffer().append(b).append(encodeParam("line", callEmailLine)).toString();
      sendRequest(b, "coocoo.cgi");
    }
  }

  /**
   * Swaps the chat panel in, reloads the room list from the room log, and selects room 0. That
   * room's line counter is seeded with the join reply: a reply of 37 makes the first refresh send
   * linenum=37 and append only lines numbered above 37.
   */
  void showChatRoom() {
    removeAll();
    panel2.reshape(3, 3, 564, 336);
    add(panel2);

    lblUserName.setText(userName);
    updateList(roomLogFile);
    listRoomList.clear();
    for (int i=0; i<= lastRoomIndex; i++)
      listRoomList.addItem(roomNames[i]);
    if (listRoomList.countItems()>0) {
      selectRoom(0);
      listRoomList.select(currentRoomIndex);
      lineCounters[currentRoomIndex]= roomStatus;
    } else {
      currentRoomIndex= -1;
    }
    refreshChat(false);
    updateList(userLogFile);

    // The refresh thread is created only once and is stopped again by showConnectScreen or
    // destroy.
    if (refreshThread == null) {
      refreshThread= new TimerThread(this);
      refreshThread.start();
    }
    buildAdText();
     // The site owner sees the admin action controls. Everyone else sees the call-owner panel.
     if (!userName.equals(siteOwnerName))
     {buttSubmit.hide(); choiceAdminAction.hide(); teleButtPanel.show();
     }
    else
    {teleButtPanel.hide(); buttSubmit.show(); choiceAdminAction.show();
    }
    lblNonmemberLogon.setText("Connected.");
    validate();
    setCursorState(Frame.DEFAULT_CURSOR);
  }

  void buildAdText()
  {
   // The ad text is cleared and stays blank unless usageCount equals minUsage.
   if (settings.usageCount!=settings.minUsage) {adText=""; return;}

    adText= "How can your customers find your web site and products from";
    adText += "millions of pages on the web?                      ";
    adText += "What is the most efficient way to search for images and audio files?                ";
    adText += "Try incredible CooHunt: hunt and send thousands of emails, ";
    adText += "navigate you into images ocean of Web, audio, Java classes,....";
    adText += "Try CooHunt for FREE at                                                         ";
    adText += "http://www.applet-site.example/thml/app_ch.htm                                                                              ";
    adText += "Have you ever talked to any of your homepage visiors to learn how ";
    adText += "they feel about your pages while they are surfing in your site?                               ";
    adText += "CooCoo is the way to do it! Get this amazing communication machine for FREE at                                                        ";
    adText += "http://www.applet-site.example/html/app_coo.htm                                            ";
    adText += "More FREE Java applets, JavaBeans, and the best screen savers are also available there:                                   ";
    adText += "http://www.applet-site.example                                                              Click and Cool you there!!!!";

   }

  void showTip(String str) {

    // Any open tip is hidden and disposed together with its private owner Frame before a new one
    // is considered. A new tip appears only when tips are enabled and the text is non-empty.
    if (tipWindow!= null) {
      tipWindow.hide();
      tipWindow.dispose();
      tipWindow.getOwner().dispose();
      tipWindow= null;
    }

    if ((tipsVisible) && !str.equals("")) {
      // (int)(random*150) ranges from 0 to 149, so both tipX and tipY start somewhere from 151 to
      // 300.
      tipX= 300- (int)(Math.random()*150.0);
      tipY= 300- (int)(Math.random()*150.0);

      char chars[]= new char[str.length()];
      str.getChars(0, str.length(), chars, 0);

      Graphics g= getGraphics();
      g.setFont(new Font("TimesRoman", Font.BOLD, 10));
      FontMetrics fm= g.getFontMetrics();
      g.dispose();
      // The width is the text width in 10-point bold Times plus 8 pixels. Text wider than 300
      // pixels is capped at 300 and given one line per 300 pixels. For example, text 650 pixels
      // wide gives 658/300+1 = 3 lines of (font height + 5) each.
      int width= fm.charsWidth(chars, 0, str.length())+ 7+1;

      int h;
      h= fm.getHeight()+ 5;
      int mult= width/ 300+ 1;
      if (width> 300) {
        width= 300;
        h= h* mult;
      }

      tipY-=h;
      if (tipY<0) tipY= 0;

      // After the cap, width/300 is at most 1, so 30 pixels are always added here.
      if (width/ 300<6) h+= 30;

      Frame f;
      f= new Frame();
      tipWindow= new PopupWindow(this, f, str, tipX, tipY, width, h);
      tipWindow.show();
    }
  }


  /**
   * Each value is percent-encoded, so the primary room "Demo" gives chatfile=Demo%5fchat%2elog.
   * The user parameter is added whenever userName is non-null, including when it is "".
   */
  void buildQueryBase() {
    baseQuery= new StringBuffer().append(encodeParam("chatfile", chatLogFile)).toString();
    baseQuery= new StringBuffer().append(baseQuery).append("&").append(encodeParam("userfile", userLogFile)).toString();
    baseQuery= new StringBuffer().append(baseQuery).append("&").append(encodeParam("callfile", callLogFile)).toString();
    baseQuery= new StringBuffer().append(baseQuery).append("&").append(encodeParam("datadir", dataDir)).toString();
    if (userName!= null) {
      baseQuery= new StringBuffer().append(baseQuery).append("&").append(encodeParam("user", userName)).toString();
    }

  }


  void showConnectScreen() {

    // Swaps the login panel back in, clears the name, and sets the room index to -1 so that logout
    // and refreshChat skip until the next join. It also stops the refresh thread.
    removeAll();
    panel1.reshape(0, 0, 564, 336);
    add(panel1);

    lblUserName.setText("");
    txtNick.setText("");
    userName= "";
    selectRoom(-1);
    buttNonmemberLogon.enable(!txtNick.getText().trim().equals(""));
    buttMemberConnect.enable(true );
    if (refreshThread!= null) {
      refreshThread.stop();
      refreshThread= null;
    }
    lblNonmemberLogon.setText("");
    setCursorState(Frame.DEFAULT_CURSOR);
  }

  void txtNickEvent1(Event event) {
    buttNonmemberLogon.enable(!txtNick.getText().trim().equals(""));
  }


/**
 * initSettings must run first, because buttonCount, the button labels, the colours, the sound
 * state and the file names all come from parameters used further down. All components use absolute
 * positions inside null layouts.
 */
public void init() {
    super.init();
    initSettings();
    buildQueryBase();

    setLayout(null);
    addNotify();
    resize(587,352);
    setBackground(Color.lightGray);
    panel1= new Panel();
    panel1.setLayout(null);
    // panel1 starts off-screen at y 1128. The removeAll/add sequence below moves it to 0,0 as the
    // only visible panel.
    panel1.reshape(48,1128,564,336);
    panel1.setFont(new Font("Dialog", Font.BOLD, 12));
    panel1.setForeground(Color.black);
    panel1.setBackground(Color.lightGray);
    add(panel1);
    lblNonmemberLogon= new Label("");
    lblNonmemberLogon.reshape(84,192,144,19);
    panel1.add(lblNonmemberLogon);
    buttMemberConnect= new Button("Member Connect");
    buttMemberConnect.reshape(300,216,128,21);
    panel1.add(buttMemberConnect);
    buttNonmemberLogon= new Button("Non-member Connect");
    buttNonmemberLogon.reshape(300,192,128,21);
    panel1.add(buttNonmemberLogon);
    lblEmail= new Label("Email (optional):");
    lblEmail.reshape(84,156,120,22);
    panel1.add(lblEmail);
    txtEmail= new TextField();
    txtEmail.reshape(228,156,203,24);
    panel1.add(txtEmail);
    lblNickname= new Label("Nick Name (required):");
    lblNickname.reshape(84,120,132,22);
    panel1.add(lblNickname);
    txtNick= new TextField();
    txtNick.reshape(228,120,203,21);
    panel1.add(txtNick);
    lblTitle= new Label("CooCoo",Label.CENTER);
    lblTitle.reshape(84,48,374,48);
    lblTitle.setFont(new Font("Courier", Font.BOLD|Font.ITALIC, 30));
    panel1.add(lblTitle);
    panel2= new Panel();
    panel2.setLayout(null);
    panel2.reshape(12,12,564,336);
    add(panel2);
    teleButtPanel= new Panel();
    teleButtPanel.setLayout(null);
    teleButtPanel.reshape(0,300,192,24);
    panel2.add(teleButtPanel);
    buttCallOwner= new Button("Call Site Owner Now!!");
    buttCallOwner.reshape(0,0,180,18);
    teleButtPanel.add(buttCallOwner);
    lblStatus= new Label("");
    lblStatus.reshape(360,276,168,16);
    panel2.add(lblStatus);
    buttHello= new Button("Hello");
    buttHello.reshape(60,276,60,20);
    panel2.add(buttHello);
    lblClickHere= new Label("Click here:");
    lblClickHere.reshape(0,276,60,17);
    panel2.add(lblClickHere);
    showNewsButt= new Checkbox("Show News");
    showNewsButt.reshape(156,228,87,16);
    panel2.add(showNewsButt);
    showNewsButt.setState(true);
    lblTyperHere= new Label("Type here:");
    lblTyperHere.reshape(0,252,60,17);
    panel2.add(lblTyperHere);
    txtTypeHere= new TextField();
    txtTypeHere.reshape(60,252,300,19);
    panel2.add(txtTypeHere);
    listRoomList= new List(0,false);
    panel2.add(listRoomList);
    listRoomList.reshape(432,144,105,58);
    lblUser= new Label("User:");
    lblUser.reshape(0,24,29,14);
    panel2.add(lblUser);
    buttHistory= new Button("History");
    buttHistory.reshape(216,12,70,20);
    panel2.add(buttHistory);
    buttSound= new Button("Sound Off");
    buttSound.reshape(288,12,75,20);
    panel2.add(buttSound);
    buttAbout= new Button("About");
    buttAbout.reshape(372,12,60,20);
    panel2.add(buttAbout);
    buttExit= new Button("Exit");
    buttExit.reshape(480,12,48,20);
    panel2.add(buttExit);
    lblUserList2= new Label("Who is in this room:");
    lblUserList2.reshape(420,36,120,12);
    panel2.add(lblUserList2);
    lblListOfRooms= new Label("List of rooms:");
    lblListOfRooms.reshape(420,132,120,12);
    panel2.add(lblListOfRooms);
    buttNewroom= new Button("New Room");
    buttNewroom.reshape(432,204,100,19);
    panel2.add(buttNewroom);
    buttLaugh= new Button("Laugh");
    buttLaugh.reshape(120,276,60,20);
    panel2.add(buttLaugh);
    buttWait= new Button("Wait");
    buttWait.reshape(180,276,60,20);
    panel2.add(buttWait);
    buttSend= new Button("Send");
    buttSend.reshape(360,252,50,20);
    panel2.add(buttSend);
    buttSend.disable();
    buttBack= new Button("Back");
    buttBack.reshape(240,276,60,20);
    panel2.add(buttBack);
    buttBye= new Button("Bye");
    buttBye.reshape(300,276,60,20);
    panel2.add(buttBye);
    lblUserName= new Label("text");
    lblUserName.reshape(36,24,84,14);
    panel2.add(lblUserName);
    listUserList= new List(0,false);
    panel2.add(listUserList);
    listUserList.reshape(432,48,96,71);
    roomTitleLabel= new Label("text");
    roomTitleLabel.reshape(48,0,84,12);
    panel2.add(roomTitleLabel);
    newsButtPanel= new Panel();
    newsButtPanel.setLayout(null);
    newsButtPanel.reshape(0,228,144,20);
    panel2.add(newsButtPanel);
    buttNews= new Button("COOL and FREE !!!");
    buttNews.reshape(12,0,132,18);
    newsButtPanel.add(buttNews);
    txtChat= new TextArea();
    txtChat.setEditable(false);
    txtChat.reshape(0,36,408,192);
    txtChat.setFont(new Font("Courier", Font.PLAIN, 12));
    panel2.add(txtChat);
    lblRoom= new Label("Room:");
    lblRoom.reshape(0,0,35,12);
    panel2.add(lblRoom);
    showTipsButt= new Checkbox("Show Tooltips");
    showTipsButt.reshape(252,228,101,14);
    panel2.add(showTipsButt);
    callCenterButtPanel= new Panel();
    callCenterButtPanel.setLayout(null);
    callCenterButtPanel.reshape(132,12,80,24);
    panel2.add(callCenterButtPanel);
    callCenterButt= new Button("Call Center");
    callCenterButt.reshape(0,0,70,20);
    callCenterButtPanel.add(callCenterButt);
    buttsPanel= new Panel();
    buttsPanel.setLayout(null);
    buttsPanel.reshape(276,300,240,24);
    panel2.add(buttsPanel);
    buttSubmit= new Button("Submit");
    buttSubmit.reshape(156,0,72,19);
    buttsPanel.add(buttSubmit);
    choiceAdminAction= new Choice();
    choiceAdminAction.addItem("Clear Chat Log");
    choiceAdminAction.addItem("Clear User Log");
    choiceAdminAction.addItem("Remove Sel User");
    choiceAdminAction.addItem("Remove Sel Room");
    choiceAdminAction.hide();
    buttsPanel.add(choiceAdminAction);
    choiceAdminAction.reshape(0,0,146,21);

    // removeAll leaves only panel1 attached. panel2 stays fully built for showChatRoom to add back
    // later.
    removeAll();
    panel1.reshape(0,0,564,336);
    add(panel1);

    lblUser.reshape(0,18, 29,14);
    lblUserName.reshape(36, 18, 84, 14);

    if (siteOwnerName.equals(userName)) teleButtPanel.hide();
    else teleButtPanel.show();

    buttMemberConnect.setLabel(memberButtonText);
    buttNonmemberLogon.setLabel(nonMemberButtonText);
    // Canned buttons beyond buttonCount are removed. For example, with button1 and button2
    // defined, buttonCount is 1, so Hello and Laugh keep their parameter labels while Wait, Back
    // and Bye are dropped.
    if (buttonCount < 0) panel2.remove(buttHello);
    else buttHello.setLabel(buttonLabels[0]);

    if (buttonCount < 1) panel2.remove(buttLaugh);
    else buttLaugh.setLabel(buttonLabels[1]);

    if (buttonCount < 2) panel2.remove(buttWait);
    else buttWait.setLabel(buttonLabels[2]);

    if (buttonCount < 3) panel2.remove(buttBack);
    else buttBack.setLabel(buttonLabels[3]);

    if (buttonCount < 4) panel2.remove(buttBye);
    else buttBye.setLabel(buttonLabels[4]);

    if (memberOn== 0)
      buttMemberConnect.hide();

    if (nonMemberOn== 0)
      buttNonmemberLogon.hide();

    txtNick.requestFocus();


    // An empty userName makes connectAsNonMember take the name from the nick field.
    userName= "";

    buttSound.setLabel(soundLabels[soundState]);

    if (settings.usageCount != settings.minUsage)
    {buttNews.hide();
    }


    // The news checkbox can only be clicked when newsOn is 1, and it is hidden entirely when no
    // news directory is configured.
    showNewsButt.enable(newsOn == 1);
    showNewsButt.setState(newsVisible);
    showTipsButt.setState(tipsVisible);
    if (newsDir.equals(""))
      showNewsButt.hide();

    teleButtPanel.reshape(0,300,192,24);

    // The call-owner panel is hidden when no owner email is configured.
    if (ownerEmail.equals(""))
      teleButtPanel.hide();

    if (settings.usageCount != settings.minUsage) lblTitle.setText(loginTitle);

    setBackground(backColor);
    setForeground(textColor);

    panel1.setForeground(textColor );
    panel1.setBackground(backColor );

    panel2.setForeground(textColor );
    panel2.setBackground(backColor );

    lblNickname.setBackground(backColor );
    lblEmail.setBackground(backColor );
    lblNonmemberLogon.setBackground(backColor );
    lblTitle.setBackground(backColor );
    lblNickname.setForeground(textColor );
    lblEmail.setForeground(textColor );
    lblNonmemberLogon.setForeground(textColor );
    lblTitle.setForeground(textColor );

    // -1 marks a room as never read. The first join or full refresh replaces it.
    for (int i=0; i< maxRooms; i++ ) lineCounters[i]= -1;

    // The banner request loads into the browser frame named "frame2" and carries the login message
    // as its text.
    updateBanner("gettext", loginMessage);

  }


  public void destroy() {
      // Posts the leave line before the five-second pause and the stop of the refresh thread.
      logout(true);

     try { Thread.sleep(5000); } catch (InterruptedException e) { System.err.println("sleep error");}


    if (refreshThread!= null) {
      refreshThread.stop();
      refreshThread= null;
    }
  }

  // Too many pending requests: reset and, once the wake-up limit is reached, refresh everything
  void checkSleep()  {
    // A full refresh runs only when sleeping is false and sleepCounter has reached sleepUpMax. It
    // then sets sleeping to true and sleepCounter to 0, and setSleeping counts back up before
    // clearing sleeping again. The refresh covers the chat lines, the user list, waiting callers,
    // the banner and a renewlist request.
    if (pendingRequests> waitSleepLimit) {
      pendingRequests= 0;
      setReady();

      if (!sleeping)
      {if (sleepCounter>= sleepUpMax) {
       sleeping= true;
       sleepCounter= 0;

      refreshChat(false);
      updateList(userLogFile);
      checkCallers();
      updateBanner("getgraph", "");
      renewList(userLogFile);
      }
     }
    }

  }

  /**
   * Blocks checkSleep from running another full refresh until setSleeping clears it.
   */
  boolean sleeping;


  /**
   * The order of the checks matters. checkSleep runs first when sleepLevel is 0. A pending call
   * notice takes the next event of any kind. The autoConnect check is reached only by events the
   * earlier branches did not handle. Only KEY_PRESS in the input field returns false, so the field
   * still processes the key.
   */
  public boolean handleEvent(Event event) {
    if (sleepLevel == 0) checkSleep();

    if (postCallPending) {
      // The flag is cleared before sending, so the notice goes out exactly once and the triggering
      // event is consumed.
      postCallPending= false;
      sendCallNotice();
      return true;
    }

    if (event.target == buttNonmemberLogon && event.id == Event.ACTION_EVENT)
    {checkSleep();
      buttNonmemberLogonEvent1(event);
      return true;
    }


    if (event.target == txtNick && event.id == Event.KEY_RELEASE)
    {checkSleep();
     txtNickEvent8(event);
     return true;
    }

    if (event.target == listRoomList  && event.id == Event.LIST_SELECT)
    {checkSleep();listRoomListEvent2(event);
     return true;
    }

    if (event.target == buttNewroom  && event.id == Event.ACTION_EVENT)
    {checkSleep();
     buttNewroomEvent1(event);
     return true;

    }



    if (event.target == txtNick  && event.id == Event.ACTION_EVENT)
    {checkSleep();
     txtNickEvent7(event);
     return true;
    }

    if (event.target == txtTypeHere  && event.id == Event.ACTION_EVENT)
    {checkSleep();
     sendChatLine(event);
     return true;
    }


    if (event.target == buttAbout  && event.id == Event.ACTION_EVENT) {
      checkSleep();
      buttAboutEvent1(event);
      return true;
    }

    // Focus on the login panel goes to the nick name field
    if (event.target == panel1  && event.id == Event.GOT_FOCUS ) {
      checkSleep();
      panel1Event1(event);
      return true;
    }


    if (event.target == buttHistory  && event.id == Event.ACTION_EVENT) {
       checkSleep();
       buttHistoryEvent1(event);
       return true;
     }


     if (event.target == buttSound  && event.id == Event.ACTION_EVENT) {
       checkSleep();
       buttSoundEvent1(event);
       return true;
     }

     if (event.target == buttExit  && event.id == Event.ACTION_EVENT) {
       checkSleep();
       buttExitEvent1(event);
       return true;
     }

     if (event.target == buttMemberConnect  && event.id == Event.ACTION_EVENT) {
       checkSleep();
       buttMemberConnectEvent1(event);
       return true;
     }

     if (event.target == callCenterButt  && event.id == Event.ACTION_EVENT) {
       checkSleep();
       callCenterButtEvent2(event);
       return true;
     }


     if (autoConnect) {
       // Auto-connect waits until userName has been set, then clears itself and connects once.
       if (!userName.equals("")) {
         autoConnect= false;
         connectAsNonMember();
         return true;
       }
     }

     if (event.target == buttSend  && event.id == Event.ACTION_EVENT) {
       checkSleep();
       buttSendEvent1(event);
       return true;
     }

     if (event.target == txtTypeHere  && event.id == Event.KEY_PRESS) {
       checkSleep();
       txtTypeHereEvent2(event);
       return false;
     }

     if (event.target == buttNews  && event.id == Event.ACTION_EVENT) {
       checkSleep();
       buttNewsEvent1(event);
       return true;
     }

     if (event.target == buttHello  && event.id == Event.ACTION_EVENT) {
       checkSleep();
       buttHelloEvent1(event);
       return true;
     }


     if (event.target == buttLaugh  && event.id == Event.ACTION_EVENT) {
       checkSleep();
       buttLaughEvent1(event);
       return true;
     }


     if (event.target == buttWait  && event.id == Event.ACTION_EVENT) {
       checkSleep();buttWaitEvent1(event);
       return true;
     }

     if (event.target == buttBack  && event.id == Event.ACTION_EVENT) {
       checkSleep();
       buttBackEvent1(event);
       return true;
     }

     if (event.target == buttBye  && event.id == Event.ACTION_EVENT) {
       checkSleep();
       buttByeEvent1(event);
       return true;
     }

     if (event.target == showNewsButt  && event.id == Event.ACTION_EVENT) {
       checkSleep();
       showNewsButtEvent1(event);
       return true;
     }

     if (event.target == showTipsButt  && event.id == Event.ACTION_EVENT) {
       checkSleep();
       showTipsButtEvent1(event);
       return true;
      }
     if (event.target == buttCallOwner  && event.id == Event.ACTION_EVENT) {
       teleButtEvent1(event);
       return true;
     }

     if (event.target == buttSubmit && event.id ==  Event.ACTION_EVENT) {
       // Submit and the MOUSE_ENTER branches below do not return, so they still fall through to
       // the later checks and to super.handleEvent.
       buttSubmitEvent1(event);
     }


     if (event.target == listRoomList && event.id ==  Event.MOUSE_ENTER) {
       listRoomListEvent1(event);
     }

     if (event.target == newsButtPanel && event.id ==  Event.MOUSE_ENTER) {
       newsButtPanelEvent1(event);
     }

     if (event.target == txtChat && event.id ==  Event.MOUSE_ENTER) {
       txtChatEvent1(event);
     }

     if (event.target == callCenterButtPanel && event.id ==  Event.MOUSE_ENTER) {
       callCenterButtEvent1(event);
     }

     if (event.target == listUserList && event.id ==  Event.MOUSE_ENTER) {
       listUserListEvent1(event);
     }

     if (event.target == txtTypeHere && event.id ==  Event.MOUSE_ENTER) {
       txtTypeHereEvent1(event);
     }

     if (event.target == teleButtPanel && event.id ==  Event.MOUSE_ENTER) {
       buttCallOwnerEvent1(event);
     }


     if (event.target == panel2 && event.id ==  Event.MOUSE_ENTER) {
       panel2Event1(event);
     }




    // Events no branch consumed go to the default Applet handling.
    return super.handleEvent(event);
   }


  /**
   * Each directory parameter gets a trailing slash when it lacks one: "data" becomes "data/", and
   * an absent value stays "". Numeric parameters go through Integer.valueOf, so a non-numeric
   * value throws NumberFormatException out of init.
   */
  void readParameters()  {
    String value= null;

    value= getParameter("cgibase");
    cgiBase= (value != null) ? value : "";
    if (!cgiBase.equals("") && (cgiBase.charAt(cgiBase.length()-1) != '/')) {cgiBase += "/";}

    value= getParameter("datadir");
    dataDir= (value != null) ? value : "";
    if (!dataDir.equals("") && (dataDir.charAt(dataDir.length()-1) != '/')) {dataDir += "/";}


    value= getParameter("imagedir");
    imageDir= (value != null) ? value : "";
    if (!imageDir.equals("") && (imageDir.charAt(imageDir.length()-1) != '/')) {imageDir += "/";}

    value= getParameter("newsdir");
    newsDir= (value != null) ? value : "";
    if (!newsDir.equals("") && (newsDir.charAt(newsDir.length()-1) != '/')) {newsDir += "/";}

    value= getParameter("imageinfo");
    imageInfo= (value != null) ? value : "image_info";


    value= getParameter("ownername");
    siteOwnerName= (value != null) ? value : "Site Owner";


    value= getParameter("owneremail");
    ownerEmail= (value != null) ? value : "";

    value= getParameter("loginmsg");
    loginMessage= (value != null) ? value :
                  "Please enter a nick name and click at a connect button.<br>You can test member log on with following password: <b>guest</b>";



    value= getParameter("nonmemberbutt");
    nonMemberButtonText= (value != null) ? value : "Non-member log on";

    value= getParameter("memberbutt");
    memberButtonText= (value != null) ? value : "Member log on";

    value= getParameter("ownertips");
    siteOwnerTips= (value != null) ? value : "You can call the site owner: if the site owner is currently logging in this chat system, the system will notice him/her right away, otherwise an email will be sent to him/her so that he/she can log on and chat with you (It may take some time for the email to go through).              ";

    String s= "This is a Call Center where you can \"call\" people who are not currently in chatrooms.";
    s= new StringBuffer().append(s).append("After placing a \"chat call\", you can switch to other").toString();
    s= new StringBuffer().append(s).append("applications (you can also icon your this Chat window. Move").toString();
    s= new StringBuffer().append(s).append("the browser to other pages? No problem! This chat system will").toString();
    s= new StringBuffer().append(s).append("live until you shut down the browser.) and the chat system will").toString();
    s= new StringBuffer().append(s).append("prompt you when the person you called logs in. Note: user names are the IDs to identify each other.").toString();

    value= getParameter("callcentertips");
    callCenterTips= (value != null) ? value : s;


    value= getParameter("mailnotice");
    mailNotice= (value== null) ? 1 : Integer.valueOf(value).intValue();

    value= getParameter("showsleeper");
    showSleeper= (value== null) ? 1 : Integer.valueOf(value).intValue();

    value= getParameter("adperiod");
    adPeriod= (value== null) ? 9 : Integer.valueOf(value).intValue();

    value= getParameter("callerperiod");
    callerPeriod= (value== null) ? 50 : Integer.valueOf(value).intValue();


    value= getParameter("clearuserperiod");
    clearUserPeriod= (value== null) ? 100 : Integer.valueOf(value).intValue();


    value= getParameter("clearroomperiod");
    clearRoomPeriod= (value== null) ? 200 : Integer.valueOf(value).intValue();

    value= getParameter("newsOn");
    newsOn= (value== null) ? 1 : Integer.valueOf(value).intValue();

    value= getParameter("newsState");
    s= (value== null) ? "1" : value;
    // News starts visible only when newsState is exactly 1. The default is "1".
    newsVisible= Integer.valueOf(s).intValue() == 1 ;


    value= getParameter("userlistperiod");
    userListPeriod= (value== null) ? 15 : Integer.valueOf(value).intValue();

    value= getParameter("roomlistperiod");
    roomListPeriod= (value== null) ? 15 : Integer.valueOf(value).intValue();


    value= getParameter("refreshperiod");
    refreshPeriod= (value== null) ? 5 : Integer.valueOf(value).intValue();


    value= getParameter("newsperiod");
    newsPeriod= (value== null) ? 50 : Integer.valueOf(value).intValue();

    value= getParameter("newswait");
    newsWait= (value== null) ? 100 : Integer.valueOf(value).intValue();


    value= getParameter("waitsleep");
    waitSleepLimit= (value== null) ? 50 : Integer.valueOf(value).intValue();

    value= getParameter("sleeplevel");
    sleepLevel= (value== null) ? 0 : Integer.valueOf(value).intValue();

    value= getParameter("sleepupmax");
    sleepUpMax= (value== null) ? 300 : Integer.valueOf(value).intValue();


    value= getParameter("adwidth");
    adWidth= (value== null) ? 550 : Integer.valueOf(value).intValue();

    value= getParameter("adheight");
    adHeight= (value== null) ? 100 : Integer.valueOf(value).intValue();

    value= getParameter("maxchatline");
    maxChatLine= (value== null) ? 100 : Integer.valueOf(value).intValue();

    value= getParameter("maxRoom");
    maxRooms= (value== null) ? 10 : Integer.valueOf(value).intValue();

    value= getParameter("soundstate");
    soundState= (value== null) ? 2 : Integer.valueOf(value).intValue();

    value= getParameter("memberon");
    memberOn= (value== null) ? 0 : Integer.valueOf(value).intValue();

    value= getParameter("nonmemberon");
    nonMemberOn= (value== null) ? 1 : Integer.valueOf(value).intValue();

    value= getParameter("primaryroom");
    primaryRoom= (value!= null) ? value : "Demo";


    value= getParameter("passwordfile");
    passwordFile= (value!= null) ? value : "password";

    value= getParameter("logintitle");
    loginTitle= (value!= null) ? value : "CooCoo Chat";


    textColor= settings.parseColor("fgcolor", Color.black);
    backColor= settings.parseColor("bgcolor", Color.lightGray);

    // Both arrays are sized by maxRoom, and slot 0 is written right away, so maxRoom must be at
    // least 1.
    roomNames= new String[maxRooms];
    lineCounters= new long[maxRooms];

    currentRoomIndex= 0;
    roomNames[currentRoomIndex]= primaryRoom;
    // The log file names derive from the room name, for example "Demo" gives Demo_chat.log,
    // Demo_user.log and Demo_call.log. selectRoom applies the same rule.
    chatLogFile= new StringBuffer().append(roomNames[currentRoomIndex]).append("_chat.log").toString();
    userLogFile= new StringBuffer().append(roomNames[currentRoomIndex]).append("_user.log").toString();
    callLogFile= new StringBuffer().append(roomNames[currentRoomIndex]).append("_call.log").toString();


    // readButtons needs getParameter and getDocumentBase, so it runs as the last step here.
    readButtons();
  }

  void initSettings() {
    // usageCount is set equal to minUsage before the AdBanner reads its own parameters. The
    // ad-dependent features then follow whatever value settings.readParameters leaves in
    // usageCount.
    settings = new AdBanner(this);

    settings.usageCount= settings.minUsage;
    settings.spare6= "TheAdware";
    settings.readParameters();

    if (settings.usageCount == settings.minUsage) settings.adMode= 1;

    // The buffers are allocated after readParameters. FETCH_LIMIT and NEWS_LIMIT are constants,
    // but the room arrays sized by maxRoom are created inside readParameters.
    readParameters();
    fetchedLines = new String[FETCH_LIMIT];
    newsLines = new String[NEWS_LIMIT];
    roomHistory= new String[10];

    soundLabels[0]= "Sound: Off";
    soundLabels[1]= "Sound: Ad";
    soundLabels[2]= "Sound: Chat";

    newsTips= new String[10];
    newsTips[0]= "Free CooCoo at www.applet-site.example!";
    newsTips[1]= "Why not install CooCoo on your site for FREE!!";
    newsTips[2]= "Go www.applet-site.example to get tons of FREE stuff!!";
    newsTips[3]= "Get the best screen savers at www.applet-site.example!";
    newsTips[4]= "Get cool and FREE applets at www.applet-site.example!";
    newsTips[5]= "Get a later free CooCoo at www.applet-site.example!";
    newsTips[6]= "Go www.applet-site.example for great fun!!";
    newsTips[7]= "CooCoo can be installed at any page with CGI and Perl!";
    newsTips[8]= "Have you been www.applet-site.example? Cooooooo there...";
    newsTips[9]= "Welcome to CooCoo!!  Why not get me for FREE!!";

  }


  /**
   * The call is ignored once lastRoomIndex fills all maxRooms slots or when the room log already
   * lists the name. Otherwise the room is appended, made current, and written to the room log with
   * the unique option.
   */
  void addRoom(String n) {
    if ((lastRoomIndex>= maxRooms- 1) || nameExists(n, roomLogFile)) return;

    roomNames[++lastRoomIndex]= n;
    selectRoom(lastRoomIndex);
    addItemToFile(n, roomLogFile);
  }

  /**
   * A negative index only records -1 and returns "", leaving the file names and baseQuery as they
   * were. A valid index rederives all three log names, sets passwordFile back to "password"
   * (overriding the page parameter), and rebuilds baseQuery.
   */
  public  String selectRoom(int index) {
    currentRoomIndex= index;
    if (currentRoomIndex<0) {return "";}

    roomTitleLabel.setText(roomNames[currentRoomIndex]);
    chatLogFile= new StringBuffer().append(roomNames[currentRoomIndex]).append("_chat.log").toString();
    userLogFile= new StringBuffer().append(roomNames[currentRoomIndex]).append("_user.log").toString();
    callLogFile= new StringBuffer().append(roomNames[currentRoomIndex]).append("_call.log").toString();

    passwordFile= "password";
    buildQueryBase();

    return roomNames[currentRoomIndex];
  }


  public String getCgiBase() {
    return this.cgiBase;
  }

    public void stop()
    {
    }


  /**
   * Changes the cursor of the enclosing Frame, found by climbing the parent chain.
   */
  public  void setCursorState(int s) {
    Container frame;
    frame= this;
    while ((!(frame instanceof Frame))) {
      frame= frame.getParent();
    }

    ((Frame)frame).setCursor(s);
  }

  /**
   * Sends a join request whose line is "<nick> joined^#^0" and parses the first reply line as
   * roomStatus. A status of -100 or less rejects the nick, clears userName and returns false. An
   * unparseable reply leaves roomStatus at -1 and still returns true. Any network failure returns
   * false.
   */
  boolean joinRoom(boolean login) {

    setCursorState(Frame.WAIT_CURSOR);
    String k= "";
    String r2= "";
    roomStatus= -1;

    r2= new StringBuffer().append(baseQuery).toString();
    r2= new StringBuffer().append(r2).append("&").append(encodeParam("action", "join")).toString();
    r2= new StringBuffer().append(r2).append("&").toString();
    r2= new StringBuffer().append(r2).append(encodeParam("maxline", new StringBuffer().append("").append(maxChatLine).toString())).toString();
    r2= new StringBuffer().append(r2).append("&").toString();
    r2= new StringBuffer().append(r2).append(encodeParam("primaryroom", primaryRoom)).toString();
    r2= new StringBuffer().append(r2).append("&").toString();
    r2= new StringBuffer().append(r2).append(encodeParam("roomfile", roomLogFile)).toString();
    r2= new StringBuffer().append(r2).append("&").toString();
    r2= new StringBuffer().append(r2).append("&").toString() ;
    r2= new StringBuffer().append(r2).append(encodeParam("email", defaultEmail)).toString();
    r2= new StringBuffer().append(r2).append("&").toString();
    r2= new StringBuffer().append(r2).append(encodeParam("line", new StringBuffer().append(txtNick.getText()).append(" joined").append("^#^0").toString())).toString();
    r2= new StringBuffer().append(r2).append("&").toString();
    r2= new StringBuffer().append(r2).append(encodeParam("userfile", userLogFile)).toString();

    try {

        if (login)
         lblStatus.setText("Loging in ...");
        else lblStatus.setText("Switch room ...");
        lblStatus.validate();
        panel2.validate();
        validate();

        URL u = new URL(new StringBuffer().append(getCgiBase()).append("coocoo.cgi").append("?").append(r2).toString());
        DataInputStream ins = new DataInputStream(u.openStream());
        k= ins.readLine();
        ins.close();
        try {
          roomStatus= Integer.parseInt(k);
        } catch (Exception err) {roomStatus= -1;}
        if (roomStatus<= -100)
        {   showMessage(this, "Error Message", "Please use a different nick name.", "login");
            userName= "";
            return false;
        }
        if (roomStatus== -2) {
          System.err.println(new StringBuffer().append("New room, ").append(primaryRoom).append(" is created.").toString());
        }
      } catch(Exception e) {
         System.err.println(new StringBuffer().append("Exception: in Join - ").append(k).toString());
         return false;
        }
    return true;
   }

  /**
   * Works like checkPassword but checks one value against the given file: the user log when
   * connecting, the room log when adding a room. The result is true only when the first reply line
   * is "exist".
   */
  boolean nameExists(String p, String file) {
     String b;

     b= new StringBuffer().append(baseQuery).toString();
     b= new StringBuffer().append(b).append("&").append(encodeParam("action", "checkpairs")).toString();
     b= new StringBuffer().append(b).append("&").toString();
     b= new StringBuffer().append(b).append(encodeParam("cc", new StringBuffer().append("").append(requestCounter).toString())).toString();
     b= new StringBuffer().append(b).append("&").toString();
     b= new StringBuffer().append(b).append(encodeParam("file", file)).toString();
     b= new StringBuffer().append(b).append("&").toString();
     b= new StringBuffer().append(b).append(encodeParam("field0", p)).toString();

     fetchLines("coocoo.cgi", b);

     if ((fetchedCount> -1) && (fetchedLines[0].equals("exist"))) {
       fetchedCount= -1;
       fetchedLines[0]= "###***^^^";
       return true;
     } else {
       fetchedCount= -1;
       fetchedLines[0]= "###***^^^";
       return false;
     }
  }


  /**
   * Sends an additem request with the unique option. The one reply line is read and discarded.
   */
  void addItemToFile(String item, String file) {
    String k= "";
    String r2= new StringBuffer().append(baseQuery).toString();

    r2= new StringBuffer().append(r2).append("&").toString();
    r2= new StringBuffer().append(r2).append(encodeParam("cc", new StringBuffer().append("").append(requestCounter).toString())).toString();
    r2= new StringBuffer().append(r2).append("&").append(encodeParam("action", "additem")).toString();
    r2= new StringBuffer().append(r2).append("&").toString();
    r2= new StringBuffer().append(r2).append(encodeParam("item", item)).toString();
    r2= new StringBuffer().append(r2).append("&").toString();
    r2= new StringBuffer().append(r2).append(encodeParam("option", "unique")).toString();
    r2= new StringBuffer().append(r2).append("&").toString();
    r2= new StringBuffer().append(r2).append(encodeParam("file", file)).toString();

    try {
      URL url1 = new URL(new StringBuffer().append(getCgiBase()).append("coocoo.cgi").append("?").append(r2).toString());
      DataInputStream ins = new DataInputStream(url1.openStream());
      k= ins.readLine();
      ins.close();

    } catch(Exception e) {
      System.err.println(e);
      System.err.println(new StringBuffer().append("Exception: in addAItem - ").append(k).toString());
    }
  }

  /**
   * Asks the server to clear the current room's chat log, passing maxChatLine as maxline.
   * refreshChat calls this once line numbers pass that limit.
   */
  void clearLog() {
    String k= "";
    String r2= new StringBuffer().append(baseQuery).toString();
    r2= new StringBuffer().append(r2).append("&").toString();
    r2= new StringBuffer().append(r2).append(encodeParam("cc", new StringBuffer().append("").append(requestCounter).toString())).toString();
    r2= new StringBuffer().append(r2).append("&").append(encodeParam("action", "clear")).toString();
    r2= new StringBuffer().append(r2).append("&").toString();
    r2= new StringBuffer().append(r2).append(encodeParam("maxline", new StringBuffer().append("").append(maxChatLine).toString())).toString();

    try {
      URL url1 = new URL(new StringBuffer().append(getCgiBase()).append("coocoo.cgi").append("?").append(r2).toString());
      DataInputStream ins = new DataInputStream(url1.openStream());
      k= ins.readLine();
      ins.close();

    } catch(Exception e) {
      System.err.println(e);
      System.err.println(new StringBuffer().append("Exception: in clear - ").append(k).toString());
    }
  }


  public  int fetchLines(String script, String params) {
     String r2= "";

     // With too many pending requests it returns -1 at once, and the old buffer contents are left
     // untouched.
     if (pendingRequests> waitSleepLimit)  return -1;
     fetchedCount= -1;
     fetchedLines[0]= "###***^^^";

    try {
        lblStatus.setText("Fetching info from server ...");
        lblStatus.validate();
        panel2.validate();
        validate();

        URL u = new URL(new StringBuffer().append(getCgiBase()).append(script).append("?").append(params).toString());
        DataInputStream ins = new DataInputStream(u.openStream());
      // Reading stops at end of stream, at the sentinel line, or once FETCH_LIMIT lines are
      // stored, and blank lines are skipped. The return value is the last index used. For example,
      // the reply "a", "", "b", "###***^^^", "c" stores "a" and "b" and returns 1. If an exception
      // occurs, the lines read so far are kept.
      while (fetchedCount< FETCH_LIMIT- 1) {
        r2= ins.readLine();
        if (r2== null) break;
        if (r2.equals("###***^^^")) break;
        if (!r2.trim().equals("")) fetchedLines[++fetchedCount]= r2;
      }
      ins.close();

    } catch(Exception e) {

        System.err.println(e);
        System.err.println(new StringBuffer().append("Exception: in FetchLine - ").append(r2).toString());

    }

    settings.setCursor2(Frame.DEFAULT_CURSOR);
    lblStatus.setText("");

    return fetchedCount;
  }

  /**
   * Letters and digits pass through as they are, non-ASCII letters included, since
   * Character.isLetterOrDigit accepts them. Every other char becomes % and its lowercase hex code,
   * padded to two digits. For example, ("line", "hi there!") gives line=hi%20there%21, and a tab
   * gives %09.
   */
  public static String encodeParam(String name, String line) {
    int i= -1;
    char c;

    String encodedLine= "";
    while (true) {
      if (++i>= line.length())  return new StringBuffer().append(name).append("=").append(encodedLine).toString();

      c= line.charAt(i);
      if (Character.isLetterOrDigit(c)) {
        encodedLine= new StringBuffer().append(encodedLine).append(c).toString();
      } else {
        String hex= Integer.toHexString(c);
        if (hex.length()<2) {
          encodedLine= new StringBuffer().append(encodedLine).append("%0").append(hex).toString();
        } else {
          encodedLine= new StringBuffer().append(encodedLine).append("%").append(hex).toString();
        }
      }
    }
  }


  public String generateUserName() {
    Date d= new Date();
    String name;

    // The seed is minutes×seconds of the current time. The name is the four characters before the
    // last digit of "aaa"+nextInt: 123456 gives "aaa123456", substring(4,8) is "2345", and the
    // result is "user-2345".
    Random  r= new Random( d.getMinutes() * d.getSeconds());
    name= new StringBuffer().append("aaa").append(r.nextInt()).toString();
    name= name.substring(name.length()-5, name.length()-1);
    return new StringBuffer().append("user-").append(name).toString();
  }

  /**
   * Plays only in chat sound mode (2), and ignores indexes above buttonCount. A negative index, or
   * a button without a clip, falls back to clip 0 when playDefault is set and a clip 0 exists.
   */
  void playSound(int seq) {
    if (soundState!=2) return;

    if (seq>buttonCount) return;

    if ((soundState==2) && (seq>= 0) && (buttonSounds[seq]!= null)){
      getSound(seq).play();
    } else {
      if ((soundState==2) && (playDefault) && (buttonCount>= 0) && (buttonSounds[0]!= null)) {
        getSound(0).play();
      }
    }
  }


  /**
   * Posts "<name> left." with the leave action under the name "System", then restores the previous
   * currentUser.
   */
  boolean leaveRoom() {
    String u;

    u= currentUser;
    currentUser= "System";
    lblStatus.setText("Loging off ... ");

    sendLine(new StringBuffer().append(userName).append(" left.").toString(), "leave", 0, true);
    currentUser= u;
    return true;
  }

  /**
   * Only the status label changes here. currentUser ends up as it was.
   */
  boolean showLoggingIn() {
    String u;

    u= currentUser;
    currentUser= "System";
    lblStatus.setText("Loging in ... ");
    currentUser= u;
    return true;
  }


  /**
   * Synchronized with sendLine and appendLine. It does nothing when the user is in no room.
   * hideScreen also clears the room selection and the input fields and returns to the connect
   * screen.
   */
  synchronized void logout(boolean hideScreen) {
    if (currentRoomIndex<0) return;


    leaveRoom();

    if (hideScreen) {
      selectRoom(-1);
      listRoomList.select(currentRoomIndex);
      txtChat.setText("");
      txtEmail.setText("");
      buttSend.enable(false);
      txtTypeHere.enable(false);
      showConnectScreen();

    }
  }

  synchronized void notifyIdle() {
  }



  synchronized boolean sendLine(String str, String action, int seq, boolean normal) {
    String k= "";

    // The counter is raised before the send, so the refreshChat call at the end, which appends
    // only lines numbered above the counter, treats one more line as already shown.
    lineCounters[currentRoomIndex] ++;

    playSound(seq);

    // Pending news lines are flushed first, so they appear above the line being sent, and the news
    // wait starts over.
    flushNews();
    resetNewsWait();

    lblStatus.validate();
    panel2.validate();
    validate();


    if (str== null) {
      str= txtTypeHere.getText();
    }

    // The line is echoed locally under currentUser before any request is made. With normal set to
    // false, nothing reaches the server.
    appendLine(currentUser, str);
    txtTypeHere.setText("");   // clear line unconditionally

    if (!normal) return true;

    k= new StringBuffer().append(baseQuery).toString();
    k= new StringBuffer().append(k).append("&").toString();
    k= new StringBuffer().append(k).append(encodeParam("cc", new StringBuffer().append("").append(requestCounter).toString())).toString();
    k= new StringBuffer().append(k).append("&").append(encodeParam("action", action)).toString();
    k= new StringBuffer().append(k).append("&").toString();
    // The sound index rides along in the line: "hi" with seq 0 is sent as line=hi%5e%23%5e0.
    k= new StringBuffer().append(k).append(encodeParam("line", new StringBuffer().append(str).append("^#^").append(seq).toString())).toString();

    if (!(action.equals("join")) && !(action.equals("leave"))) {
    }

    k= new StringBuffer().append(k).append("&").append(encodeParam("email", defaultEmail)).toString();

    boolean b;
    b= sendRequest(k, "coocoo.cgi");

    refreshChat(false);

    return  b;
  }

  /**
   * A blank line and a "user:" header are written only when the speaker changes. Each chat line is
   * indented two spaces and wrapped, and every call resets the status to Ready.
   */
  synchronized void appendLine(String user, String line) {
    String k ;
    if ((user== null)  || (txtTypeHere== null)) return ;

    if (!user.equals(lastUser)) {
      txtChat.appendText("\n");
      lastUser= user;

      k= new StringBuffer().append(user).append(":\n").toString();
      txtChat.appendText(k);
    }
    k= new StringBuffer().append("  ").append(wrapText(line)).append("\n").toString();
    txtChat.appendText(k);

    setReady();
  }

  /**
   * p0 starts the current output segment, p2 is just past the last space that still fits, and p1
   * is the next space. When p1 is more than 40 past p0, the text up to p2 is emitted, or up to p1
   * when no earlier space fits. For example, with nine-letter words, the spaces fall at 9, 19, 29,
   * 39 and 49, so the first segment is the 40 chars of the first four words. Continuation lines
   * are indented two spaces, and text with no spaces is returned whole.
   */
  String wrapText(String line) {
    String line2= "";

    int places= 40;

    int p0, p1, p2;

    p2= 0;
    p0= 0;
    p1= 0;
    while (true) {
      p1= line.indexOf(" ", p2);

      if (p1<0) {  break;
      } else {
         if (p1- p0> places) {
            if (p2- p0>0) {
              line2= new StringBuffer().append(line2).append(line.substring(p0, p2)).toString();
              line2= new StringBuffer().append(line2).append("\n  ").toString();
              p0= p2;
              p2= p1 + 1;
            } else {
              line2= new StringBuffer().append(line2).append(line.substring(p0, p1)).toString();
              line2= new StringBuffer().append(line2).append("\n  ").toString();
              p0= p1;
              p2= p1 +1;
            }

         } else p2= p1+ 1;
      }
    }
    line2= new StringBuffer().append(line2).append(line.substring(p0, line.length())).toString();
    return line2;

  }



  public void maybeShowNews() {
    int i;
    // A news tip needs newsWaitCounter to have reached newsWait and the usage gate to pass, and
    // then appears only with a 25% chance.
    if (newsWaitCounter<newsWait)return;
    if (settings.usageCount != settings.minUsage) return;
    if (Math.random() < 0.75)return;

    // Math.random() is below 1, so i ranges from 0 to 9. The clamp keeps the index inside
    // newsTips.
    i= (int) (Math.random() * 10.0);
    if (i> 9) i= 9;
    lblStatus.setText("sys ... ");
    appendLine("News", newsTips[i]);
  }

  /**
   * The style string ("login" or "call") goes through unchanged to MessageDialog.
   */
  void showMessage(coocoo cc, String title, String line, String style) {
    Container frame;
    frame= this;
    while ((!(frame instanceof Frame)) && (frame!=null)) {
      frame= frame.getParent();
    }

    if (frame!=null) {
      ;  // Frame found.
    } else {
      frame= new Frame ();
    }

    MessageDialog  messageDialog;
    messageDialog= new MessageDialog(cc, (Frame)frame, title, line, style);
    messageDialog.show();

  }


  /**
   * Only while a caller is waiting and frameActive is set, the applet moves by 0–5 pixels
   * horizontally and 0–4 pixels vertically in a random direction. Both coordinates are clamped to
   * 0..640.
   */
  public void jitterWindow() {
    windowX= location().x;
    windowY= location().y;

    if ((callerWaiting) && (frameActive)) {
      int m;
      m= Math.random() > 0.5 ? -1: 1;
      windowX+= (int)(Math.random() * 6.0  * m);
      if (windowX<0) windowX= 0;
      if (windowX>640) windowX= 640;
      m= Math.random() > 0.5 ? -1: 1;
      windowY+= (int)(Math.random() *5.0 * m);
      if (windowY<0) windowY= 0;
      if (windowY>640) windowY= 640;
      move(windowX, windowY);
    }
  }


  void resetNewsWait()
  {
    newsWaitCounter= 0;
  }


  public void updateNews() {
    String k= "";

    // No fetch happens when no news directory is set, when news is already loaded (newsCount above
    // -1), or when requests are backed up. newsCount stays set after flushNews, so news loads
    // again only after the checkbox resets it.
    if ((newsDir.equals("")) || (newsCount > -1) || (pendingRequests> waitSleepLimit)) return;
    String r2= new StringBuffer().append(baseQuery).toString();
    r2= new StringBuffer().append(r2).append("&").toString();
    r2= new StringBuffer().append(r2).append(encodeParam("cc", new StringBuffer().append("").append(requestCounter).toString())).toString();
    r2= new StringBuffer().append(r2).append("&").append(encodeParam("action", "getnews")).toString();
    r2= new StringBuffer().append(r2).append("&").toString();
    r2= new StringBuffer().append(r2).append(encodeParam("newsdir", newsDir)).toString();

    newsCount= -1;
    try {
      lblStatus.setText("Fetching news from server ...");
      lblStatus.validate();
      panel2.validate();
      validate();

      URL u = new URL(new StringBuffer().append(getCgiBase()).append("coocoo.cgi?").append(r2).toString());
      DataInputStream ins = new DataInputStream(u.openStream());
      // The loop follows the same rules as fetchLines: stop at end of stream, at the sentinel, or
      // at NEWS_LIMIT, and skip blank lines.
      while (newsCount< NEWS_LIMIT- 1) {
        k= ins.readLine();
        if (k== null) break;
        if (k.equals("###***^^^")) break;
        if (!k.trim().equals("")) newsLines[++newsCount]= k;
      }
      ins.close();
    } catch(Exception e) {
      System.err.println(e);
      System.err.println(new StringBuffer().append("Exception: in updateNews - ").append(k).toString());
    }

    // Only a blank separator and the first item are shown now. flushNews appends the rest before
    // the next chat line.
    if (newsCount> -1) {
      newsShown= -1;

      appendLine("News", "   ");
      appendLine("News", newsLines[++newsShown]);

    }
  }


  /**
   * Appends every news line not yet shown, followed by a blank News separator. It is called before
   * each sent or received chat line.
   */
  void flushNews() {
    if (newsCount<0) return;
    while (newsShown < newsCount) {
      appendLine("News", newsLines[++newsShown]);
    }
    appendLine("News", "   ");
  }

  public void updateBanner(String action2, String text ) {
    String k;

    // This returns early only when both conditions hold: no image directory and a request backlog.
    if ((imageDir.equals("")) && (pendingRequests> waitSleepLimit)) return;

    k= new StringBuffer().append(baseQuery).toString();
    k= new StringBuffer().append(k).append("&").append(encodeParam("action", "getbanner")).toString();

    k= new StringBuffer().append(k).append("&").toString();
    k= new StringBuffer().append(k).append(encodeParam("imagedir", imageDir)).toString();

    k= new StringBuffer().append(k).append("&").toString();
    k= new StringBuffer().append(k).append(encodeParam("imageinfo", imageInfo)).toString();

    k= new StringBuffer().append(k).append("&").toString();
    k= new StringBuffer().append(k).append(encodeParam("action2", action2)).toString();

    k= new StringBuffer().append(k).append("&").toString();
    k= new StringBuffer().append(k).append(encodeParam("text", text)).toString();

    k= new StringBuffer().append(k).append("&").toString();
    k= new StringBuffer().append(k).append(encodeParam("adwidth", new StringBuffer().append("").append(adWidth).toString())).toString();

    k= new StringBuffer().append(k).append("&").toString();
    k= new StringBuffer().append(k).append(encodeParam("adheight", new StringBuffer().append("").append(adHeight).toString())).toString();

    k= new StringBuffer().append(k).append("&").toString();
    k= new StringBuffer().append(k).append(encodeParam("sound", new StringBuffer().append("").append(soundState).toString())).toString();

    try {
        lblStatus.setText("Updating ad...");
        lblStatus.validate();
        panel2.validate();
        validate();

        URL u= new URL(new StringBuffer().append(getCgiBase()).append("coocoo.cgi?").append(k).toString());
        // The reply is not read here. The browser loads the URL into the frame named "frame2".
        getAppletContext().showDocument(u, "frame2");

    } catch(Exception e) {
      System.err.println(e);
      System.err.println("Exception: in UpdateBanner");
    }

    lblStatus.setText("");

  }


  public void checkCallers() {
    String r2= new StringBuffer().append(baseQuery).toString();
    r2= new StringBuffer().append(r2).append("&").toString();
    r2= new StringBuffer().append(r2).append(encodeParam("cc", new StringBuffer().append("").append(requestCounter).toString())).toString();
    r2= new StringBuffer().append(r2).append("&").append(encodeParam("action", "getCaller")).toString();

    fetchLines("coocoo.cgi", r2);

    // The first caller name is taken as it is, and each later one is appended as ", name\n". For
    // example, ann, bob and cy give "ann, bob\n, cy\n".
    for (int i= 0; i<= fetchedCount; i++ ) {
      if (waitingCallers.equals("")) waitingCallers= fetchedLines[i];
      else {
        waitingCallers= new StringBuffer().append(waitingCallers).append(", ").toString();
        waitingCallers= new StringBuffer().append(waitingCallers).append(fetchedLines[i]).toString();
        waitingCallers= new StringBuffer().append(waitingCallers).append("\n").toString();
      }
    }

    fetchedCount= -1;
    fetchedLines[0]= "###***^^^";

    // callerWaiting only accumulates here. When frameActive is false, the names are shown at once
    // and both fields are cleared. Otherwise they wait for restoreWindow.
    callerWaiting|= !(waitingCallers.equals(""));
    if ((callerWaiting) && (!frameActive)) {
      showMessage(this, "Someone is waiting for you...", new StringBuffer().append(waitingCallers).append(" wanted to chat with you.").toString(), "call");
      waitingCallers= "";
      callerWaiting= false;
    }
  }


  /**
   * Returns the clip loaded for that button index, which may be null when the clip could not be
   * loaded.
   */
  public AudioClip getSound(int seq) {
    return buttonSounds[seq];
  }

  public void show() {
    super.show();
  }



  public String placeholder(String s) {
    return "ttt";
  }

  /**
   * Clears frameActive and removes every component. If callers are waiting, it shows their names,
   * locks the login inputs, and then clears the waiting state.
   */
  void restoreWindow() {
    frameActive= false;
    show();

    removeAll();

    if (callerWaiting) {
      showMessage(this, "Someone is waiting for you...", new StringBuffer().append(waitingCallers).append(" wanted to chat with you.").toString(), "call");

      buttNonmemberLogon.enable(false);
      buttNonmemberLogon.setLabel("buttConnectected");
      lblNonmemberLogon.setText("buttConnectected.");
      txtNick.enable(false);
      txtEmail.enable(false);

      callerWaiting= false;
      waitingCallers= "";
    }
  }

  /**
   * Sends a renewlist request for the given log file. Its "ok" reply is checked by sendRequest and
   * not used further.
   */
  void renewList(String file) {

    String r2= new StringBuffer().append(baseQuery).toString();
    r2= new StringBuffer().append(r2).append("&").toString();
    r2= new StringBuffer().append(r2).append(encodeParam("cc", new StringBuffer().append("").append(requestCounter).toString())).toString();
    r2= new StringBuffer().append(r2).append("&").append(encodeParam("action", "renewlist")).toString();
    r2= new StringBuffer().append(r2).append("&").toString();
    r2= new StringBuffer().append(r2).append(encodeParam("file", file)).toString();

    sendRequest(r2, "coocoo.cgi");
  }


  void updateList(String file) {
    String k="";
    String r2= "";

    // requestCounter wraps from 999999 to 0. Each list request sends the new value as the "cc"
    // parameter.
    if (++requestCounter > 999999) requestCounter= 0;

    r2= new StringBuffer().append(baseQuery).toString();
    r2= new StringBuffer().append(r2).append("&").toString();
    r2= new StringBuffer().append(r2).append(encodeParam("action", "updatelist")).toString();
    r2= new StringBuffer().append(r2).append("&").toString();
    r2= new StringBuffer().append(r2).append(encodeParam("file", file)).toString();
    r2= new StringBuffer().append(r2).append("&").toString();
    r2= new StringBuffer().append(r2).append(encodeParam("cc", new StringBuffer().append("").append(requestCounter).toString())).toString();

    // User lists add the email and action2=user. Room lists add action2=room and the current
    // room's name, or the primary room's name when the user is in no room.
    if (file.equals(userLogFile)) {
      r2= new StringBuffer().append(r2).append("&").toString();
      r2= new StringBuffer().append(r2).append(encodeParam("email", defaultEmail)).toString();
      r2= new StringBuffer().append(r2).append("&").append(encodeParam("action2", "user")).toString();
    } else if (file.equals(roomLogFile)) {
      if (currentRoomIndex<0) {
        r2= new StringBuffer().append(r2).append("&").toString();
        r2= new StringBuffer().append(r2).append(encodeParam("room", primaryRoom)).toString();
        r2= new StringBuffer().append(r2).append("&").append(encodeParam("action2", "room")).toString();
      } else {
        r2= new StringBuffer().append(r2).append("&").toString();
        r2= new StringBuffer().append(r2).append(encodeParam("room", roomNames[currentRoomIndex])).toString();
        r2= new StringBuffer().append(r2).append("&").append(encodeParam("action2", "room")).toString();
      }
    }

    fetchLines("coocoo.cgi", r2);

    // An empty or failed reply leaves both lists as they were. Otherwise the matching list is
    // cleared and refilled, and for rooms roomNames is rebuilt from index 0.
    if (!(fetchedCount> -1)) return;
      if (file.equals(userLogFile)) listUserList.clear();
      else if (file.equals(roomLogFile)) {
        lastRoomIndex= -1;
        listRoomList.clear();
      }

      for (int i= 0; i<= fetchedCount; i++) {
        try {
          k= fetchedLines[i];
          if (!k.equals("")) {
            if (file.equals(userLogFile)) {
              listUserList.addItem(k);
            } else if (file.equals(roomLogFile)) {
              listRoomList.addItem(k);
              roomNames[++lastRoomIndex]= k;
            }
          }
        } catch (Exception e) {
          System.err.println(new StringBuffer().append("Exception: In updateList - ").append(k).toString());
        }
      }
      fetchedCount= -1;
      fetchedLines[0]= "###***^^^";

      // The room selection is restored after the refill. It falls back to room 0 when none was
      // current, and that also makes room 0 current.
      if (file.equals(roomLogFile)) {
        if (currentRoomIndex < 0)
           currentRoomIndex= 0;
        listRoomList.select(currentRoomIndex);
      }
  }

  /**
   * Shares currentUser, currentLine and currentSound with parseLineNumber, which sets them for
   * each reply line before appendLine uses them.
   */
  void refreshChat(boolean full) {
    String line= "", r2= "", query= "";
    long k= -1;

    // Nothing is fetched while the user is in no room or requests are backed up.
    if (currentRoomIndex<0) return;

    if (pendingRequests> waitSleepLimit)  return;

    if (full)  {
      lineCounters[currentRoomIndex]= 0;
      txtChat.setText("");
    }

    r2= new StringBuffer().append("").append(lineCounters[currentRoomIndex]).toString();

    query= new StringBuffer().append(baseQuery).toString();
    query= new StringBuffer().append(query).append("&").toString();
    query= new StringBuffer().append(query).append(encodeParam("cc", new StringBuffer().append("").append(requestCounter).toString())).toString();
    query= new StringBuffer().append(query).append("&").append(encodeParam("action", "get")).toString();
    query= new StringBuffer().append(query).append("&").toString();
    query= new StringBuffer().append(query).append(encodeParam("linenum", r2)).toString();

    try {
        // The label changes slightly (an extra space) during the fetch and is restored at the end.
        lblTyperHere.setText("Type  here:");
        lblTyperHere.validate();
        panel2.validate();
        validate();

      URL u = new URL(new StringBuffer().append(getCgiBase()).append("coocoo.cgi?").append(query).toString());
      DataInputStream ins = new DataInputStream(u.openStream());

      while (true) {

        line= ins.readLine();
        // The reply ends at end of stream, at a blank line, or at the sentinel. A line with
        // missing fields (-2) also stops reading.
        if ((line== null) || (line.equals("")) || (line.equals("###***^^^")) || (line.trim().equals(""))) break;

        k= parseLineNumber(line);
        if (k== -2)  break;

        // Only lines numbered above the counter are appended, and each one raises the counter and
        // plays its sound.
        if (lineCounters[currentRoomIndex]  < k)  {
          lineCounters[currentRoomIndex]= k;
          playSound(currentSound);

          flushNews();
          resetNewsWait();
          appendLine(currentUser, currentLine);
        } else {
          // A line far older than the counter means the log was restarted. For example, with
          // counter 150, maxChatLine 100 and k = 3, 150-3+1 = 148 > 100, so the counter drops to
          // 3.
          if (lineCounters[currentRoomIndex] - k + 1 > maxChatLine){
             lineCounters[currentRoomIndex]= k;
          }
        }
      }
      ins.close();
      // Once the last line number passes maxChatLine, the server log is cleared and the counter
      // goes back to 0. For example, k = 101 with the default of 100 triggers this.
      if (k>maxChatLine)
      {
       clearLog();
       lineCounters[currentRoomIndex]= 0;
      }
    } catch(Exception e) {

      System.err.println(e);
      System.err.println(new StringBuffer().append("Exception: in Refresh - ").append(line).toString());

    }

    // The caret moves to the end so the text area shows the newest lines.
    int length = txtChat.getText().length();
    txtChat.select(length,length);

    lblTyperHere.setText("Type here:");
    lblTyperHere.validate();
    panel2.validate();
    validate();
  }

  /**
   * Restores the default cursor, shows "Ready" and re-enables the input field. appendLine and
   * checkSleep call this.
   */
  void setReady() {
      settings.setCursor2(Frame.DEFAULT_CURSOR);
      lblStatus.setText("Ready");
      lblStatus.validate();
      panel2.validate();
      validate();
      txtTypeHere.enable(true);
  }

  /**
   * Each call moves sleepCounter one step toward sleepUpMax. Once it is there, sleeping is cleared
   * so checkSleep can run its full refresh again.
   */
  void setSleeping() {
      settings.setCursor2(Frame.DEFAULT_CURSOR);
      lblStatus.setText("Sleeping...");
      lblStatus.validate();
      panel2.validate();
      validate();
      txtTypeHere.enable(true);
      if (sleepCounter< sleepUpMax) {
        sleepCounter+= 1;
        return;
      }
      sleeping= false;
      return;
  }

  // A chat line is "number^#^user^#^text^#^sound"
  long parseLineNumber(String line) {
    String num= "";

   // For example, "12^#^ann^#^hi^#^1" sets currentUser to "ann", currentLine to "hi" and
   // currentSound to 1, and returns 12. String.split drops trailing empty fields, so "12^#^ann^#^"
   // lacks field 2 and returns -2. A bad sound field only sets currentSound to -1. A non-numeric
   // line number throws NumberFormatException into refreshChat's handler.
   String st[]= line.split("\\^#\\^");
   try { num= st[0];}
    catch(Exception e) {System.err.println(new StringBuffer().append("nextToken error at num - ").append(num).toString());return -2;}
    try { currentUser= st[1];}
    catch(Exception e) {System.err.println(new StringBuffer().append("nextToken error at currentUser - ").append(currentUser).toString());return -2;}
    try { currentLine= st[2];}
    catch(Exception e) {System.err.println(new StringBuffer().append("nextToken error at currentLine - ").append(currentLine).toString());return -2;}
    try { currentSound= Integer.parseInt(st[3]);}
    catch(Exception e)
    {
     System.err.println(new StringBuffer().append("nextToken error at currentSound - ").append(currentSound).toString());
     currentSound= -1;
    }
    return Long.parseLong(num );
  }


  /**
   * Reads button1 through button5 and stops at the first one missing. buttonCount ends as the last
   * valid index, so it is -1 without button1. Each value is "label^#^text^#^soundfile": for
   * example, "Hi^#^Hello all!^#^hi.au" gives label Hi, text "Hello all!", and a clip resolved
   * against the document base.
   */
  void readButtons() {
   String v[]= new String[5];
   buttonCount= 0 ;

   while (buttonCount< 5) {
     v[buttonCount]= getParameter(new StringBuffer().append("button").append(buttonCount+1).toString());
     if (v[buttonCount]== null) break;
     buttonCount++;
   }
buttonCount--;
    buttonLabels= new String[5];
    buttonTexts= new String[buttonCount+1];
    buttonSounds= new AudioClip[buttonCount+1];

    for (int i = 0; i<= buttonCount; i++) {
      parseButtonParts(v[i], 3);

      buttonSounds[i]= getAudioClip(getDocumentBase(), buttonParts[2]);
      buttonLabels[i]= buttonParts[0];
      buttonTexts[i]= buttonParts[1];
    }

    // Labels without a parameter are set to "". buttonTexts and buttonSounds are only sized to
    // buttonCount+1.
    for (int i = buttonCount +1; i< 5; i++ ) {
      buttonLabels[i]= "";
    }
  }



  /**
   * Copies up to limit ^#^-separated parts into buttonParts. When fewer parts exist, the index
   * error is caught and logged, and the later slots keep the values from the previous call.
   */
  void parseButtonParts(String str, int limit) {
   int i= 0;
   String st[]= str.split("\\^#\\^");

   try {
     while (i< limit) {
       buttonParts[i]= st[i];
       i++;
     }
   } catch(Exception e) {System.err.println(new StringBuffer().append("Exception: in getLineInput - ").append(buttonParts[i]).toString());}
  }


  /**
   * Returns false without a request while requests are backed up. Otherwise it returns true when
   * the first reply line is "ok" or there is no reply line, and false for any other reply or an
   * exception.
   */
  boolean sendRequest(String params, String script) {
     String k= "";

     if (pendingRequests> waitSleepLimit)  return false;
     boolean success= true;
    try {
         URL u = new URL(new StringBuffer().append(getCgiBase()).append(script).append("?").append(params).toString());
         DataInputStream ins = new DataInputStream(u.openStream());
         k= ins.readLine();
         ins.close();

        if (k== null) return success;

        if (!k.equals("ok")) success= false;
      } catch(Exception e) {
        System.err.println(e);
        System.err.println(new StringBuffer().append("Exception: in Mail - ").append(k).toString());
        success= false;
      }
    return success;
   }

  /**
   * Fetches the named file through getfile.cgi. Each line is echoed to standard output and
   * collected with "\n" appended. A failure returns whatever was read so far, and a backlog
   * returns "".
   */
  String fetchFile(String file) {
    String k= "";
    if (pendingRequests> waitSleepLimit)  return "";
    StringBuffer sb = new StringBuffer();

    try {
       String params= encodeParam("file", file);

        lblStatus.setText("Transfering file...");
        lblStatus.validate();
        panel2.validate();
        validate();
        URL url = new URL(new StringBuffer().append(getCgiBase()).append("getfile.cgi?").append(params).toString());
        DataInputStream ins = new DataInputStream(url.openStream());
      while (true) {
        k= ins.readLine();
        if (k == null) break;
        System.out.println(k);
        sb.append(k).append("\n");
      }
      ins.close();
    } catch(Exception e) {
        System.err.println(e);
        System.err.println(new StringBuffer().append("Exception: in getFile - ").append(k).toString());
    }
    return new String ( sb );
  }

  /**
   * Prefixes every line with "> ". StringTokenizer skips empty lines, so "a\n\nb" becomes "> a\n>
   * b\n".
   */
  String quoteText(String k) {
    String k2= "", token= "", qq= "";
    StringTokenizer st = new StringTokenizer(k, "\n");
      while (st.hasMoreTokens()) {
        try { token= st.nextToken();}
        catch(Exception e) {System.err.println(new StringBuffer().append("can't get nextToken - ").append(token).toString());break;}
        qq= new StringBuffer().append("> ").append(token).toString();
        qq= new StringBuffer().append(qq).append("\n").toString();

        k2= new StringBuffer().append(k2).append(qq).toString();
      }
    return k2;
  }

  /**
   * Builds the fixed path "/VTS/1.News" by concatenation.
   */
  String getNewsPath() {
    String s;
    s= new StringBuffer().append("/").toString();
    s= new StringBuffer().append(s).append("VTS").toString();
    s= new StringBuffer().append(s).append("/").toString();
    s= new StringBuffer().append(s).append("1.News").toString();
    return s;
  }

  /**
   * Posts the canned text at index seq under the user's own name, with seq as the sound index when
   * a button with that index exists.
   */
  public void postCannedLine(int seq)
  {
   currentUser= userName;
   lblStatus.setText("Posting ... ");

   if (buttonCount>= seq) sendLine(buttonTexts[seq], "put", seq, true);
   else {sendLine(buttonTexts[seq], "put", 0, true);}
  }

  /**
   * Returns the integer on the first line at the address, or defaultInt when that line is missing
   * or does not parse, or when the stream cannot be opened.
   */
  int fetchInt(String address, int defaultInt) {
     int i= defaultInt ;

     String s;
     DataInputStream in ;
     URL url ;
     try {
       url= toUrl(address);
       in= new DataInputStream(url.openStream());
       try {
         s= in.readLine().trim();
         i= Integer.parseInt( s );
       }
       catch (Exception e) { System.out.println("parse fail");}
     }
     catch (IOException e) { System.out.println("Get num fail"); }

     return i ;
   }

   /**
    * Returns the whole body joined with "\n", or defaultText when the body is empty or reading
    * fails.
    */
   String fetchText(String address, String defaultText) {
     String s= "";

     String line= "";
     DataInputStream in ;
     URL url ;
     try {
       url= toUrl(address);
       in= new DataInputStream(url.openStream());
       while ((line= in.readLine())!=null) s= new StringBuffer().append(s).append(line).append("\n").toString();
       if ((s != null)  &&  (!s.equals(""))) return s;
       return defaultText;
     }
     catch (IOException e) { System.out.println("Get String fail"); return defaultText;}
   }

   /**
    * Collects each line as a Vector element. An IOException returns the lines read before it.
    */
   Vector fetchLineVector(String address, String defaultText) {
     Vector v= new Vector();
     String line= "";
     DataInputStream in ;
     URL url ;
     try {
       url= toUrl(address);
       in= new DataInputStream(url.openStream());
       while ((line= in.readLine())!=null) v.addElement(line);
     }
     catch (IOException e) { System.out.println("Get String fail"); }

     return v;
   }

    /**
     * Returns null when the string is not a valid URL.
     */
    URL toUrl(String s) {
     URL url= null ;

      try {
       url= new URL(s);
       }
       catch (MalformedURLException e) {}
       catch (IOException e) { System.out.println("IO error"); }
       catch (Exception e) { System.out.println(new StringBuffer().append("getURL ").append(s).append(" failed.").toString()); }

     return url;
   }

}
