/*
 * A modal dialog asks for a password for a name copied from the parent's txtNick field and checks
 * it with the parent's checkPassword. When the check passes, the dialog stores the name and sets
 * autoConnect on the parent, runs the onAccepted hook and closes. When it fails, the dialog clears
 * the password, counts the failure and, on the sixth failure, disables the parent's member-connect
 * button and closes. OK stays enabled only while the name is not blank.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;

public class PasswordDialog extends Dialog {
  coocoo parent;
  /**
   * Counts rejected passwords for this dialog instance and starts at zero.
   */
  int failedAttempts;
  Label nameLabel;
  Label passwordLabel;
  TextField nameField;
  TextField passwordField;
  Button okButton;
  Button cancelButton;
  Label messageLabel;
  /**
   * Pressing Enter in the password field submits, just as OK does.
   */
  void onPasswordEnter(Event event) {
    passwordField.requestFocus();
    onOk(event);
  }
  void onNameChanged(Event event) {
    // trim makes a name of only spaces count as blank, so OK stays disabled.
    if (getEnteredName().trim().equals(""))
      okButton.enable(false);
    else
      okButton.enable(true);
  }
  /**
   * This runs when the dialog itself gets focus, so the OK state and the dialog position are
   * refreshed each time.
   */
  void onOpen(Event event) {
    if (getEnteredName().trim().equals(""))
      okButton.enable(false);
    else
      okButton.enable(true);
    move(200, 200);
    passwordField.requestFocus();
  }
  void onCancel(Event event) {
    // Cancel clears the user name, reenables the connect button and closes the dialog.
    parent.userName = "";
    parent.buttMemberConnect.enable(true);
    parent.requestFocus();
    dispose();
  }
  public boolean handleEvent(Event event) {
    // Closing the window cancels, as the Cancel button does.
    if (event.id == Event.WINDOW_DESTROY)
      {
        onCancel(event);
        return true;
      }
    if (event.target == okButton && event.id == Event.ACTION_EVENT)
      {
        onOk(event);
        return true;
      }
    if (event.target == cancelButton && event.id == Event.ACTION_EVENT)
      {
        onCancel(event);
        return true;
      }
    if (event.target == this && event.id == Event.GOT_FOCUS)
      {
        onOpen(event);
        return true;
      }
    if (event.target == nameField && event.id == Event.KEY_RELEASE)
      {
        onNameChanged(event);
        return true;
      }
    if (event.target == passwordField && event.id == Event.ACTION_EVENT)
      {
        onPasswordEnter(event);
        return true;
      }
    return super.handleEvent(event);
  }
  /**
   * Example: wrong passwords raise the counter from 1 to 5 and the dialog stays open; on the
   * sixth, the counter is 6, which is greater than 5, so connecting is disabled and the dialog
   * closes.
   */
  void onOk(Event event) {
    if (parent.checkPassword(getEnteredPassword())) {
      // The name comes from the field, which holds the parent's txtNick text.
      parent.userName = getEnteredName();
      parent.autoConnect = true;
      onAccepted();
      dispose();
    }
    else {
      setEnteredPassword("");
      passwordField.requestFocus();
      failedAttempts = failedAttempts + 1;
      // after too many wrong passwords, disable connecting and close
      if (failedAttempts > 5) {
        parent.buttMemberConnect.enable(false);
        dispose();
      }
      // The message is also set on the path that has just disposed the dialog.
      messageLabel.setText("Invalid password.");
    }
  }
  public PasswordDialog(coocoo app, Frame frame, String title) {
    super(frame, title, true);
    parent = app;
    setLayout(null);
    addNotify();
    resize(insets().left + insets().right + 228, insets().top + insets().bottom + 164);
    setBackground(Color.lightGray);
    nameLabel = new Label("Name:");
    nameLabel.reshape(insets().left + 12, insets().top + 36, 60, 15);
    add(nameLabel);
    passwordLabel = new Label("Password:");
    passwordLabel.reshape(insets().left + 12, insets().top + 60, 60, 15);
    add(passwordLabel);
    nameField = new TextField(1);
    nameField.reshape(insets().left + 84, insets().top + 24, 100, 22);
    add(nameField);
    passwordField = new TextField(1);
    // The echo character masks typed password characters.
    passwordField.setEchoCharacter('*');
    passwordField.reshape(insets().left + 84, insets().top + 60, 100, 22);
    add(passwordField);
    okButton = new Button("OK");
    okButton.reshape(insets().left + 84, insets().top + 96, 40, 20);
    add(okButton);
    cancelButton = new Button("Cancel");
    cancelButton.reshape(insets().left + 132, insets().top + 96, 69, 19);
    add(cancelButton);
    messageLabel = new Label("Please enter a password.");
    messageLabel.reshape(insets().left + 12, insets().top + 132, 190, 24);
    add(messageLabel);
    setTitle("");
    // The name field cannot be edited; its text comes only from the parent.
    nameField.enable(false);
    nameField.setText(parent.txtNick.getText());
    if (getEnteredName().trim().equals(""))
      okButton.enable(false);
    else
      okButton.enable(true);
    move(200, 200);
    passwordField.requestFocus();
  }
  public synchronized void show() {
    nameField.requestFocus();
    super.show();
    move(200, 200);
    passwordField.requestFocus();
  }
  public String getEnteredName() {
    return nameField.getText();
  }
  public String getEnteredPassword() {
    return passwordField.getText();
  }
  public void setEnteredName(String name) {
    nameField.setText(name);
  }
  public void setEnteredPassword(String password) {
    passwordField.setText(password);
  }
  /**
   * An empty hook that runs after a password is accepted and before dispose, so a subclass can add
   * its own work.
   */
  public void onAccepted() {

  }
}
