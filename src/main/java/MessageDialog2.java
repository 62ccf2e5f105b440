/*
 * Shows a dialog where a user writes a message and an optional reply address, then hands both back
 * to its owner by writing the owner's fields. Both buttons set owner.postCallPending and dispose
 * of the dialog. Sending also copies the message to callEmailLine and, if the email box is not
 * empty, replaces senderName; the other button clears callEmailLine instead. Closing the window
 * only hides it and changes no owner field.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.TextField;

public class MessageDialog2 extends Dialog
{
    coocoo owner;
    Label titleLabel;
    TextArea messageArea;

    Button sendButton;
    Button noMessageButton;

    Label replyLabel;
    Label emailLabel;
    TextField emailField;

    public MessageDialog2( coocoo inOwner, Frame inParent, boolean inModality)
    {
        super( inParent, inModality);
        owner = inOwner;
        setLayout( null);
        // Creates the native peer first so that insets() reports the real frame borders. Every
        // reshape below is offset by those insets, because the layout is null.
        addNotify();
        resize( insets().left + insets().right + 421,
                insets().top + insets().bottom + 275);
        setBackground( Color.lightGray);

        titleLabel = new Label( "Enter your message to be sent to the site owner a message here");
        titleLabel.reshape( insets().left + 12, insets().top + 12, 372, 36);
        add( titleLabel);

        messageArea = new TextArea();
        messageArea.reshape( insets().left + 12, insets().top + 60, 384, 96);
        add( messageArea);

        sendButton = new Button( "Call and send the message above");
        sendButton.reshape( insets().left + 12, insets().top + 240, 204, 21);
        add( sendButton);
        noMessageButton = new Button( "Call without message");
        noMessageButton.reshape( insets().left + 276, insets().top + 240, 136, 22);
        add( noMessageButton);

        replyLabel = new Label( "If you like the site owner to reply to your message");
        replyLabel.reshape( insets().left + 12, insets().top + 168, 300, 20);
        add( replyLabel);

        emailLabel = new Label( "enter your email message here:");
        emailLabel.reshape( insets().left + 12, insets().top + 192, 180, 17);
        add( emailLabel);

        emailField = new TextField();
        emailField.reshape( insets().left + 204, insets().top + 192, 204, 24);
        add( emailField);

        setTitle( "A message to site owner");
        // Prefills the reply box from the owner's current senderName.
        emailField.setText( owner.senderName);
    }    // MessageDialog2

     void onCancel( Event evt)
    {
        owner.postCallPending = true;
        owner.callEmailLine = "";
        dispose();
    }    // void onCancel

     void onSend( Event evt)
    {
        String sTemp = "";

        owner.postCallPending = true;
        sTemp = emailField.getText();
        // An empty box keeps the earlier senderName.
        if ( ! sTemp.equals( ""))
            owner.senderName = sTemp;
        owner.callEmailLine = messageArea.getText();
        dispose();
    }    // void onSend

    synchronized public void show()
    {
        // Centres the dialog on its parent before showing it. For example, a parent at x 100 that
        // is 800 wide and a dialog 433 wide give x 100 + 183 = 283.
        Rectangle bounds = getParent().bounds();
        Rectangle us = bounds();
        move( bounds.x + ( bounds.width - us.width) / 2,
              bounds.y + ( bounds.height - us.height) / 2);
        super.show();
    }    // void show

    public boolean handleEvent( Event evt)
    {
        // Each handled event returns true so that the superclass does not process it as well.
        if ( evt.id == Event.WINDOW_DESTROY)
        {
            hide();
            return true;
        }

        if ( evt.target == sendButton &&
             evt.id == Event.ACTION_EVENT)
        {
            onSend( evt);
            return true;
        }

        if ( evt.target == noMessageButton &&
             evt.id == Event.ACTION_EVENT)
        {
            onCancel( evt);
            return true;
        }

        return super.handleEvent( evt);
    }    // boolean handleEvent
}    // class MessageDialog2
