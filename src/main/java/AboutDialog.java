/*
 * An about box with a fixed size and hand-placed parts: the constructor lays out placeholder
 * labels and an OK button, then replaces the window title, heading and version text with the
 * caller's arguments. Pressing OK disposes the dialog and resets the owner frame's cursor, while
 * closing the window only hides it.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;

public class AboutDialog extends Dialog {
  Frame owner;
  Label titleLabel;
  Button okButton;
  Label versionLabel;
  Label copyrightLabel;
  Label rightsLabel;
  void onOk(Event event) {
    this.dispose();
    owner.setCursor(Frame.DEFAULT_CURSOR);
  }
  public AboutDialog(Frame frame, String title, String heading, String version, boolean modal) {
    super(frame, modal);
    owner = frame;
    setLayout(null);
    // addNotify creates the native peer first, so insets() returns real border sizes before resize
    // and reshape use them.
    addNotify();
    // The client area is 333 by 150 pixels, and the window is grown by the border insets on each
    // side.
    resize(insets().left + insets().right + 333, insets().top + insets().bottom + 150);
    titleLabel = new Label("CooCoo");
    titleLabel.reshape(insets().left + 12, insets().top + 12, 312, 36);
    titleLabel.setFont(new Font("Helvetica", Font.BOLD + Font.ITALIC, 35));
    add(titleLabel);
    okButton = new Button("OK");
    okButton.reshape(insets().left + 252, insets().top + 108, 66, 27);
    add(okButton);
    versionLabel = new Label("version 1.21");
    versionLabel.reshape(insets().left + 120, insets().top + 60, 192, 16);
    add(versionLabel);
    copyrightLabel = new Label("1997 Alex Example");
    copyrightLabel.reshape(insets().left + 12, insets().top + 96, 192, 12);
    add(copyrightLabel);
    rightsLabel = new Label("All right reserved");
    rightsLabel.reshape(insets().left + 12, insets().top + 120, 108, 13);
    add(rightsLabel);
    setTitle("About CooCoo");
    setResizable(false);
    // This replaces the title set just above, as the next two lines replace the placeholder
    // heading and version text.
    setTitle(title);
    titleLabel.setText(heading);
    versionLabel.setText(version);
    
  }
  public synchronized void show() {
    // Each show places the dialog at screen position 200,200.
    move(200, 200);
    super.show();
  }
  public boolean handleEvent(Event event) {
    if (event.id == Event.WINDOW_DESTROY) {
      // Closing the window hides it rather than disposing it, and returning true keeps the
      // superclass from handling the event.
      hide();
      return true;
    }
    // After onOk runs, control still falls through to super.handleEvent.
    if (event.target == okButton && event.id == Event.ACTION_EVENT)
      onOk(event);
    return super.handleEvent(event);
  }
}
