/*
 * Shows a message in a borderless window above a parent frame. A yellow text canvas sits one pixel
 * inside the black window, which leaves a one-pixel black frame. The owner can swap the text with
 * setMessage, and the pointer entering either the canvas or the window hides the popup.
 */
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Window;

public class PopupWindow extends Window
{
    coocoo owner;
    public String message = "";
    public int defaultWidth = 200;
    public int defaultHeight = 30;
    public int fallbackWidth = 200;
    public int fallbackHeight = 200;
    public boolean visible = false;
    public boolean closed = false;

    AlignedTextCanvas textPanel;

    public PopupWindow(coocoo inOwner, Frame inParent, String inMessage, int inX, int inY, int inWidth, int inHeight)
    {
        super (inParent);
        setLayout( null);
        setBackground( Color.black);

        textPanel = new AlignedTextCanvas();
        add( textPanel);
        reshape( inX, inY, inWidth, inHeight);
        // The canvas is offset by 1 and is 2 pixels smaller each way. For example, a 200 by 30
        // popup gets a 198 by 28 canvas at (1,1).
        textPanel.reshape( 1, 1, inWidth - 2, inHeight - 2);

        textPanel.setBackground( Color.yellow);

        owner = inOwner;
        message = inMessage;
        textPanel.setText( message);
    }    // PopupWindow

    public void setMessage( String inMessage)
    {
        message = inMessage;
        textPanel.setText( message);
        repaint();
    }    // void setMessage

     void dismiss( Event evt)
    {
        hide();
    }    // void dismiss

    void dismissFromPanel( Event evt)
    {
        hide();
    }    // void dismissFromPanel

    public boolean handleEvent( Event evt)
    {
        // hide keeps the window object, so setMessage can still update it and it can be shown
        // again.
        if( evt.target == textPanel &&
            evt.id == Event.MOUSE_ENTER)
        {
            dismissFromPanel( evt);
            return true;
        }
        else if( evt.target == this &&
                 evt.id == Event.MOUSE_ENTER)
        {
            dismiss( evt);
            return true;
        }
        else
            return super.handleEvent( evt);
    }    // boolean handleEvent
}    // class PopupWindow
