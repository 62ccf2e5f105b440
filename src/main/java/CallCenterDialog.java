/*
 * Dialog for queuing calls to other users: the user types a name to add, or picks an entry in the
 * pending list to delete. Each change is sent to coocoo.cgi through the owner, and the list is
 * then reloaded. refreshPendingCalls reads its results from the owner's shared fetchedCount and
 * fetchedLines fields, and resets the count both before and after each fetch. addCall and
 * deleteCall switch the frame to a wait cursor, and refreshPendingCalls switches it back to the
 * default.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.TextField;

public class CallCenterDialog extends Dialog {
  coocoo owner;
  Frame frame;

  Label promptLabel;

  TextField nameField;
  Button addButton;
  Button deleteButton;
  Label pendingLabel;

  List pendingList;

  Button exitButton;

  void onPendingSelect(Event e) {
    deleteButton.enable(pendingList.countItems() >= 0);
  }

  void onPendingListChange(Event e) {
    deleteButton.enable(pendingList.countItems() >= 0);
  }

  void onDeleteClicked(Event e) {
    if(pendingList.getSelectedIndex() > -1){
      deleteCall();
    }
    promptLabel.setAlignment(Label.LEFT);
  }

  void onAddClicked(Event e) {
    addCall();
    promptLabel.setAlignment(Label.LEFT);
  }

  void onExitClicked(Event e) {
    dispose();
    // The owner's flag and button are reset here, for Exit and for closing the window alike.
    owner.callCenterOpen = false;
    owner.callCenterButt.enable(true);
    frame.setCursor(Frame.DEFAULT_CURSOR);
    promptLabel.setAlignment(Label.LEFT);
  }

  void onNameEntered(Event e) {
    addCall();
    // This runs after addCall has cleared the field, so the button ends disabled after a
    // successful add. After a self-call rejection the field keeps its text and the button stays
    // enabled.
    addButton.enable(!nameField.getText().trim().equals(""));
  }

  void onNameTyped(Event e) {
    addButton.enable(!nameField.getText().trim().equals(""));
  }

  /**
   * Components are placed at fixed pixel positions offset by the window insets. The pending list
   * is then loaded at once, so the owner's baseQuery must be ready before this dialog is built.
   */
  public CallCenterDialog(coocoo owner, Frame parent, boolean modal) {
    super(parent, modal);
    this.owner = owner;
    this.frame = parent;
    setLayout(null);
    addNotify();
    resize(insets().left + insets().right + 337,
           insets().top + insets().bottom + 287);
    setBackground(Color.lightGray);
    promptLabel = new Label("Enter user name to be called here:");
    promptLabel.reshape(insets().left + 12, insets().top + 24, 204, 19);
    add(promptLabel);
    nameField = new TextField();
    nameField.reshape(insets().left + 12, insets().top + 48, 312, 24);
    add(nameField);
    addButton = new Button("Add A Call");
    addButton.reshape(insets().left + 12, insets().top + 96, 132, 24);
    add(addButton);
    deleteButton = new Button("Delete A Pending Call");
    deleteButton.reshape(insets().left + 180, insets().top + 96, 132, 23);
    add(deleteButton);
    pendingLabel = new Label("Pending Calls:");
    pendingLabel.reshape(insets().left + 12, insets().top + 144, 191, 18);
    add(pendingLabel);
    pendingList = new List(0, false);
    add(pendingList);
    pendingList.reshape(insets().left + 12, insets().top + 168, 312, 75);
    exitButton = new Button("Exit");
    exitButton.reshape(insets().left + 240, insets().top + 252, 67, 25);
    add(exitButton);
    setTitle("Call Center");
    refreshPendingCalls();
  }

  public synchronized void show() {
    move(200, 200);
    super.show();
  }

  public boolean handleEvent(Event e) {
    // The checks run in order and the first match consumes the event. Closing the window takes the
    // same path as the Exit button.
    if (e.id == Event.WINDOW_DESTROY) {
      onExitClicked(e);
      return true;
    }
    if (e.target == nameField && e.id == Event.KEY_RELEASE) {
      onNameTyped(e);
      return true;
    }
    if (e.target == nameField && e.id == Event.ACTION_EVENT) {
      onNameEntered(e);
      return true;
    }
    if (e.target == exitButton && e.id == Event.ACTION_EVENT) {
      onExitClicked(e);
      return true;
    }
    if (e.target == addButton && e.id == Event.ACTION_EVENT) {
      onAddClicked(e);
      return true;
    }
    if (e.target == deleteButton && e.id == Event.ACTION_EVENT) {
      onDeleteClicked(e);
      return true;
    }
    if (e.target == pendingList && e.id == Event.MOUSE_UP) {
      onPendingListChange(e);
      return true;
    }
    if (e.target == pendingList && e.id == Event.LIST_SELECT) {
      onPendingSelect(e);
      return true;
    }
    return super.handleEvent(e);
  }

  public void refreshPendingCalls() {
    String query = owner.baseQuery + "&"
      + coocoo.encodeParam("action", "getCallee");
    // fetchedCount holds the index of the last fetched line, so -1 means none, and a fetch that
    // yields nothing leaves the loop below adding no items.
    owner.fetchedCount = -1;
    owner.fetchedLines[0] = "###***^^^";  // Make sure old data isn't there

    owner.fetchLines("coocoo.cgi", query);

    pendingList.clear();
    for (int i = 0; i <= owner.fetchedCount; i++) {
      pendingList.addItem(owner.fetchedLines[i]);
    }
    // The count is cleared again after copying, so the next fetch starts from an empty count.
    owner.fetchedCount = -1;
    frame.setCursor(Frame.DEFAULT_CURSOR);
  }

  public void addCall() {
    String userToBeCalled = this.nameField.getText();
    // Blank names are ignored. The self-call check compares the untrimmed text exactly with the
    // owner's user name.
    if (userToBeCalled.trim().equals("")) return;
    
    if (userToBeCalled.equals(this.owner.userName)) {
        this.owner.showMessage(this.owner, "Error Message", 
                               "Come on, call yourself?", "login");
        return;
    }

    frame.setCursor(Frame.WAIT_CURSOR);

    addButton.enable(false);
    nameField.setText("");
    String query = owner.baseQuery + "&"
      + coocoo.encodeParam("action", "addCall") + "&"
      + coocoo.encodeParam("line", this.owner.userName + "^#^" + 
                           userToBeCalled);
    owner.sendRequest(query, "coocoo.cgi");
    
    // Reloading the list also restores the default cursor that was set to wait above.
    refreshPendingCalls();
  }

  public void deleteCall() {
    frame.setCursor(Frame.WAIT_CURSOR);

    deleteButton.enable(false);
    // onDeleteClicked calls this only when an item is selected, and the selected list text is sent
    // as the callee.
    String userToBeCalled = pendingList.getSelectedItem();
    nameField.setText("");
    String query = owner.baseQuery + "&"
      + coocoo.encodeParam("action", "delCall") + "&"
      + coocoo.encodeParam("line", this.owner.userName + "^#^" + 
                           userToBeCalled);
    owner.sendRequest(query, "coocoo.cgi");
    
    refreshPendingCalls();

  }
}
