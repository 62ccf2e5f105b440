/*
 * Non-modal dialog for naming a new room. While it is open the owner's new-room button is
 * disabled, and cancelling, closing the window or a successful create re-enables it. The create
 * button is enabled only while the name field holds non-blank text. On click the name is checked
 * against the owner's room log: a conflict shows a message and leaves the dialog open, otherwise
 * the owner adds the room and refreshes its list from the user log.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;

public class CreateRoomDialog extends Dialog {
	coocoo owner;

	Label promptLabel;
	TextField roomNameField;
	Button createButton;
	Button cancelButton;
	Label roomCountLabel;

	void onCancel(Event event) {
		owner.buttNewroom.enable(true);
		dispose();
	}

	void onNameChanged(Event event) {
		createButton.enable(!(roomNameField.getText().trim().equals("")));
	}

	void onCreateClicked(Event event) {
		System.err.println("Enter buttAdd_Clicked");
		String str = roomNameField.getText();
		// Duplicate names are rejected, and the "login" action makes the message dialog re-enable
		// the owner's login buttons when OK is pressed.
		if (owner.nameExists(str, owner.roomLogFile)) {
			owner.showMessage(this.owner, "More Information Is Needed",
					"Name conflict: please use a different name.", "login");
			return;
		}
		owner.addRoom(str);
		owner.updateList(owner.userLogFile);
		roomNameField.setText("");
		owner.buttNewroom.enable(true);
		dispose();
		show();
	}

	public CreateRoomDialog(coocoo owner, Frame frame,
			boolean modal) {
		// The modal argument is not used, and the dialog is always created non-modal.
		super(frame, false);

		this.owner = owner;
		// Rooms left is maxRooms - lastRoomIndex - 1, so maxRooms 10 with lastRoomIndex 3 gives 6.
		String str = "There are "
				+ (this.owner.maxRooms - this.owner.lastRoomIndex - 1)
				+ " rooms available.";

		this.owner.buttNewroom.enable(false);

		setLayout(null);
		addNotify();
		resize(this.insets().left + this.insets().right + 299,
				this.insets().top + this.insets().bottom + 142);
		setBackground(Color.lightGray);

		this.promptLabel = new Label("Enter room title here:");
		this.promptLabel.reshape(this.insets().left + 12,
				this.insets().top + 60, 132, 19);
		add(this.promptLabel);

		this.roomNameField = new TextField();
		this.roomNameField.reshape(this.insets().left + 156,
				this.insets().top + 60, 132, 20);
		add(this.roomNameField);

		this.createButton = new Button("Create Room");
		this.createButton.reshape(this.insets().left + 72,
				this.insets().top + 96, 96, 24);
		add(this.createButton);
		this.createButton.disable();

		this.cancelButton = new Button("Cancel");
		this.cancelButton.reshape(this.insets().left + 192,
				this.insets().top + 96, 96, 24);
		add(this.cancelButton);

		// This initial text is replaced by the computed count near the end of the constructor.
		this.roomCountLabel = new Label("There are 9 rooms available.");
		this.roomCountLabel.reshape(this.insets().left + 12,
				this.insets().top + 12, 205, 23);
		add(this.roomCountLabel);

		setTitle("Create A New Room");

		if (this.owner.lastRoomIndex < this.owner.maxRooms) {
			this.createButton.setLabel("Add new room");
		}
		// This runs after the first check, so at the last index the "No more room" label wins.
		if (this.owner.lastRoomIndex == (this.owner.maxRooms - 1)) {
			this.createButton.setLabel("No more room");
		}

		// The new field is still empty here, so the button stays disabled until typing triggers
		// onNameChanged.
		this.createButton
				.enable((!(roomNameField.getText().trim().equals("")))
						&& (this.owner.lastRoomIndex < this.owner.maxRooms));

		this.roomCountLabel.setText(str);
		this.roomNameField.requestFocus();
	}

	public synchronized void show() {
		super.show();
		move(200, 200);
	}

	public boolean handleEvent(Event event) {
		if (event.id == Event.WINDOW_DESTROY) {
			onCancel(event);
			return true;
		}
		if ((event.target == createButton)
				&& (event.id == Event.ACTION_EVENT)) {
			onCreateClicked(event);
			return true;
		}
		if ((event.target == roomNameField)
				&& (event.id == Event.KEY_RELEASE)) {
			onNameChanged(event);
			return true;
		}
		if ((event.target == cancelButton)
				&& (event.id == Event.ACTION_EVENT)) {
			onCancel(event);
			return true;
		}
		return super.handleEvent(event);
	}

}
