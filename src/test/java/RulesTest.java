/*
 * Tests single rules of the applet with direct calls instead of user actions: parameter encoding,
 * chat line parsing, text wrapping, canned button params, color params and tip text line breaking.
 * Parsing, wrapping, buttons and colors use an opened applet for its params; encodeParam is
 * static, and the canvas test needs no applet.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules the applet rests on: encoding, chat line parsing, wrapping, buttons, colors, tip text breaking. */
public class RulesTest extends AppletFixture {

    @Test
    public void encodeParamEscapesAllButLettersAndDigits() {
        // Letters and digits pass as they are, and every other character becomes %xx in lower-case
        // hex: space is %20, ^ is %5e, # is %23, a newline is %0a. An empty value leaves just
        // name=.
        assertEquals("line=ann%20joined%5e%23%5e0", coocoo.encodeParam("line", "ann joined^#^0"));
        assertEquals("line=a%0ab", coocoo.encodeParam("line", "a\nb"));
        assertEquals("datadir=", coocoo.encodeParam("datadir", ""));
    }

    @Test
    public void parseLineNumberReadsChatLineFields() throws Exception {
        coocoo applet = open();
        // The return value is the line number, and the user, text and sound go into fields. A
        // missing sound gives -1, missing text returns -2, and splitting on the full ^#^ keeps the
        // ^_^ and #1 inside the text.
        assertEquals(12, applet.parseLineNumber("12^#^ann^#^hi there^#^3"));
        assertEquals("ann", applet.currentUser);
        assertEquals("hi there", applet.currentLine);
        assertEquals(3, applet.currentSound);
        assertEquals(7, applet.parseLineNumber("7^#^bob^#^no sound"));
        assertEquals(-1, applet.currentSound);
        assertEquals(-2, applet.parseLineNumber("8^#^bob"));
        assertEquals(9, applet.parseLineNumber("9^#^bob^#^we are #1 ^_^^#^2"));
        assertEquals("we are #1 ^_^", applet.currentLine);
        assertEquals(2, applet.currentSound);
    }

    @Test
    public void wrapTextBreaksAfterFortyColumnsAtSpaces() throws Exception {
        coocoo applet = open();
        assertEquals("short line", applet.wrapText("short line"));
        // "aaaaaaaaaa bbbbbbbbbb cccccccccc " is 33 columns, and adding the next word would make
        // 44, past forty, so the break falls after that space and the next line starts with a
        // two-space indent.
        assertEquals("aaaaaaaaaa bbbbbbbbbb cccccccccc \n  dddddddddd eeeee",
                applet.wrapText("aaaaaaaaaa bbbbbbbbbb cccccccccc dddddddddd eeeee"));
        String word = "x".repeat(45);
        // A 45-column word has no space to break at, so the break comes right after it, and its
        // following space lands after the indent.
        assertEquals(word + "\n   end", applet.wrapText(word + " end"));
    }

    @Test
    public void buttonsAreReadUpToTheFirstMissingParam() throws Exception {
        // Dropping button3 stops the reading there; a value splits on ^#^ into label and text, and
        // buttons past the count are never added to a container, so their parent is null.
        coocoo applet = open("button3", null, "button2", "Cheer^#^We are #1!^#^blank.au");
        assertEquals(1, applet.buttonCount);
        assertEquals("Cheer", applet.buttLaugh.getLabel());
        assertEquals("We are #1!", applet.buttonTexts[1]);
        assertNull(applet.buttWait.getParent());
        assertNull(applet.buttBye.getParent());
    }

    @Test
    public void adBannerColorsComeFromHexParams() throws Exception {
        // Hex colors are read with or without a leading #, and they set both the applet's colors
        // and the banner's.
        coocoo applet = open("fgcolor", "#FF8000", "bgcolor", "00ff00");
        assertEquals(new Color(255, 128, 0), applet.textColor);
        assertEquals(new Color(0, 255, 0), applet.backColor);
        AdBanner banner = applet.settings;
        assertEquals(new Color(255, 128, 0), banner.fgColor);
        // "#12" is too short and gives black; "zzzzzz" gives the default passed in; "vary" leaves
        // the color unchanged; an empty value or "null" switches the mode to STATIC and keeps the
        // color.
        host.params.put("fgcolor", "#12");
        banner.readColorParam("fgcolor");
        assertEquals(Color.black, banner.fgColor);
        host.params.put("fgcolor", "zzzzzz");
        assertEquals(Color.red, banner.parseColor("fgcolor", Color.red));
        host.params.put("fgcolor", "vary");
        banner.fgColor = Color.blue;
        banner.readColorParam("fgcolor");
        assertEquals(Color.blue, banner.fgColor);
        host.params.put("bgcolor", "");
        banner.readColorParam("bgcolor");
        assertEquals("STATIC", banner.bgColorMode);
        assertEquals(new Color(0, 255, 0), banner.bgColor);
        host.params.put("fixcaptioncolor", "null");
        banner.readColorParam("fixCaptionColor");
        assertEquals("STATIC", banner.captionColorMode);
    }

    @Test
    public void alignedTextCanvasBreaksAtWordsThenCharacters() {
        List<String> drawn = new ArrayList<>();
        // The override records each line instead of drawing it.
        AlignedTextCanvas canvas = new AlignedTextCanvas("one two three fourfourfour and more") {
            protected void drawAlignedLine(Graphics g, String s, int x, int y, int wid) {
                drawn.add(s);
            }
        };
        Font font = new Font(Font.MONOSPACED, Font.PLAIN, 12);
        canvas.setFont(font);
        FontMetrics metrics = canvas.getFontMetrics(font);
        // The width is one pixel more than "one two", so "three fourfourfour" does not fit and
        // "three" is drawn alone. "fourfourfour" alone is still too wide and is cut by characters
        // to "fourfou", seven monospaced characters. The height of three and a half lines allows
        // only three lines.
        canvas.setSize(metrics.stringWidth("one two") + 1, metrics.getHeight() * 3 + metrics.getHeight() / 2);
        canvas.paint(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics());
        assertEquals(Arrays.asList("one two", "three", "fourfou"), drawn);
    }
}
