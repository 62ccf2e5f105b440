/*
 * Modal dialog showing a single line of text with an OK button, placed at 200,200 on screen. OK
 * disposes it, and when the return action is "login" it first re-enables the owner's member and
 * nonmember logon buttons and puts focus in the nickname field.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;

public class MessageDialog extends Dialog {
  Button okButton;
  Label messageLabel;
  String returnAction = "";

  coocoo owner;

  void onGotFocus(Event e) {
    show();
    this.move(200, 200);
  }

  public boolean handleEvent(Event e) {
      if (e.target == okButton && e.id == Event.ACTION_EVENT) {
          onOkClicked(e);
          return true;
      }
      // Gaining focus runs show again, which moves the dialog back to 200,200.
      if (e.target == this && e.id == Event.GOT_FOCUS) {
          onGotFocus(e);
          return true;
      }
      return super.handleEvent(e);
  }

  void onOkClicked(Event e) {
      if (returnAction.equals("login")) {
          owner.buttMemberConnect.enable(true);
          owner.buttNonmemberLogon.enable(true);
          owner.txtNick.requestFocus();
      }
      this.dispose();
  }

  public void show() {
      this.move(200, 200);
      super.show();
      move(200, 200);
  }


  public MessageDialog(coocoo owner, Frame parent, 
                       String title, String message, String returnAction) {
    super(parent, title, true);
    this.returnAction = returnAction;
    this.owner = owner;

    // The position is set both before and after layout and again in show, so the dialog ends at
    // 200,200 whatever resizing does.
    this.move(200, 200);
    setLayout(null);
    addNotify();
    resize(
           insets().left + insets().right + 436,
           insets().top + insets().bottom + 130);
    okButton = new Button("OK");
    okButton.reshape(insets().left + 204, insets().top + 96, 40, 20);
    add(okButton);
    messageLabel = new Label("");
    messageLabel.reshape(insets().left + 12, insets().top + 24, 408, 24);
    add(messageLabel);
    setTitle("");
    this.move(200, 200);
    messageLabel.setText(message);
  }
}
