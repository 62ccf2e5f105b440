/*
 * Canvas that word-wraps its text to the component width and draws it line by line, with each line
 * left, center or right aligned. paint measures words with the current font and hands each
 * finished line to drawAlignedLine. drawAlignedLine depends on the fontMetrics and ascent fields
 * that paint fills in and then clears, so it only works when called from inside paint.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class AlignedTextCanvas extends Canvas {
	protected String text;
	protected int alignment;
	protected int ascent;
	protected FontMetrics fontMetrics;

	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;

	public AlignedTextCanvas() {
		this("");
	}

	public AlignedTextCanvas(String t) {
		this(t, ALIGN_LEFT);
	}

	public AlignedTextCanvas(String t, int align) {
		setText(t);
		setAlignment(align);
	}

	public int getAlignment() {
		return alignment;
	}

	public void setAlignment(int align) {
		this.alignment = align;
		// A change of alignment invalidates the layout as well as repainting, while setText only
		// repaints.
		invalidate();
		repaint();
	}

	public String getText() {
		return text;
	}

	public void setText(String t) {
		this.text = t;
		repaint();
	}

	public String paramString() {
		return "";
	}

	public void paint(Graphics g) {
		String s = null;
		if (text != null) {
			fontMetrics = this.getToolkit().getFontMetrics(getFont());
			ascent = fontMetrics.getMaxAscent();
			int xcoord = 0;
			int ycoord = 0;
			int i, len;
			int spaceIdx;
			String s1, s2;

			Dimension d = this.size();
			int winWidth = d.width;
			int winHeight = d.height;

			i = 0;
			// Only lines whose full height fits are drawn, so a partial line at the bottom is
			// dropped.
			while (ycoord + fontMetrics.getHeight() <= winHeight) {
				if (i != -1) { /* -1 means the end of the string has been drawn */
					/* skip leading spaces */
					while (i < text.length() && text.charAt(i) == ' ') {
						i++;
						if (i >= text.length())
							break;
					}
					s2 = null;
					spaceIdx = -1;
					/* take as many whole words as fit into the line */
					for (len = i; len >= i; len++) {
						len = text.indexOf(' ', len);
						if (len == -1)
							s1 = text.substring(i);
						else
							s1 = text.substring(i, len);
						if (fontMetrics.stringWidth(s1) >= winWidth)
							break;
						s2 = s1;
						spaceIdx = len;
						if (len == -1) {
							break;
						}
					}

					if (s2 == null) { /* no words can fit -- i.e., 1 word is wider than the screen */
						int wid = 0;
						int charWidth = 0;
						len = 0;
						int pos = i;
						/* breaks when the line is full or at the end of the text */
						for (len = pos; len < text.length(); len++) {
							charWidth = fontMetrics.charWidth(text.charAt(len));
							if (wid + charWidth < winWidth)
								wid += charWidth;
							else
								break;
						}
						s = text.substring(pos, len);
						i = len;
					}
					else {
						s = s2;
						// spaceIdx is either the space after the drawn line, which is skipped on
						// the next round, or -1 when the rest of the text fit, which ends the
						// loop.
						i = spaceIdx;
					}
					drawAlignedLine(g, s, xcoord, ycoord, winWidth);
				}
				else
					break;
				ycoord += fontMetrics.getHeight();
			}
			this.fontMetrics = null;
		}
	}

	protected void drawAlignedLine(Graphics g, String s, int x, int y, 
			int wid) {
		int realx = x;
		// y is the top of the line, and adding the maximum ascent moves it to the baseline that
		// drawString expects.
		int realy = y + ascent;

		if (alignment != ALIGN_LEFT) {
			int strWidth = fontMetrics.stringWidth(s);
			if (alignment == ALIGN_CENTER) {
				// With wid 200 and a string 80 wide, center alignment adds 60 and right alignment
				// adds 120.
				realx += (wid - strWidth) / 2;
			} 
			else if (alignment == ALIGN_RIGHT) {
				realx += wid - strWidth;
			}
		}
		g.drawString(s, realx, realy);
	}

}
