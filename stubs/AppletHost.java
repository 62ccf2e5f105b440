/*
 * Stand-in for an applet viewer: no browser or applet viewer served here runs applets on Java 17,
 * so this does the host's part and no more. It reads a page's <applet> and <param> tags, creates
 * the applet, gives it its stub and context, puts it in a Frame of the page's size, then calls
 * init() and start(); closing the Frame calls stop() and destroy() and exits. A document shown
 * in a named frame (the banner's frame2) is read and its text printed; _blank only prints. A dialog's
 * close box reaches its handleEvent as WINDOW_DESTROY, as it did in the applet viewers of Java 1.0.
 *
 * Start: java -cp target/classes stubs/AppletHost.java src/main/html/coocoo.html
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletHost implements AppletStub, AppletContext {
    public Applet applet;
    public Frame frame;
    final Map<String, String> params;
    final URL page;
    /** The target and URL of the last showDocument, and the text of the last page shown in a frame. */
    public String shownTarget, frameText;
    public URL shownUrl;

    AppletHost(Map<String, String> params, URL page) {
        this.params = params;
        this.page = page;
    }

    public static void main(String[] args) throws Exception {
        URL page = new File(args[0]).getAbsoluteFile().toURI().toURL();
        String html = read(page);
        Matcher tag = Pattern.compile("<applet\\b([^>]*)>", Pattern.CASE_INSENSITIVE).matcher(html);
        if (!tag.find())
            throw new IllegalArgumentException("no <applet> tag in " + page);
        AppletHost host = open(attribute(tag.group(1), "code").replaceAll("\\.class$", ""), params(html), page,
                Integer.parseInt(attribute(tag.group(1), "width")),
                Integer.parseInt(attribute(tag.group(1), "height")));
        host.frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                host.applet.stop();
                host.applet.destroy();
                System.exit(0);
            }
        });
        // Once a text field has had the focus, the JDK's input methods listen to its window, and the JDK
        // then hands the window no Java 1.0 events: the close box of a dialog with a text field would
        // never reach its handleEvent. This hands it on there.
        Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
            if (e.getID() == WindowEvent.WINDOW_CLOSING && e.getSource() instanceof Dialog dialog
                    && dialog.getComponentListeners().length > 0)
                dialog.postEvent(new Event(dialog, Event.WINDOW_DESTROY, null));
        }, AWTEvent.WINDOW_EVENT_MASK);
    }

    /** The page's params, by name in lower case (getParameter looks names up in lower case too). */
    public static Map<String, String> params(String html) {
        Map<String, String> params = new HashMap<>();
        Matcher param = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE).matcher(html);
        while (param.find())
            params.put(attribute(param.group(1), "name").toLowerCase(), attribute(param.group(1), "value"));
        return params;
    }

    static String attribute(String attributes, String name) {
        Matcher m = Pattern.compile("\\b" + name + "\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))",
                Pattern.CASE_INSENSITIVE).matcher(attributes);
        if (!m.find())
            return null;
        return m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3);
    }

    public static String read(URL url) throws Exception {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    /** Creates the applet of class code with the page's params, shows it in a Frame, then init() and start(). */
    public static AppletHost open(String code, Map<String, String> params, URL page, int width, int height)
            throws Exception {
        AppletHost host = new AppletHost(params, page);
        host.applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
        host.applet.setStub(host);
        host.frame = new Frame(code);
        host.frame.setLayout(null);
        host.frame.add(host.applet);
        host.frame.addNotify();
        Insets in = host.frame.getInsets();
        host.applet.setBounds(in.left, in.top, width, height);
        host.frame.setSize(width + in.left + in.right, height + in.top + in.bottom);
        host.frame.setVisible(true);
        host.applet.init();
        host.applet.validate();
        host.applet.start();
        return host;
    }

    // AppletStub

    public boolean isActive() {
        // True as soon as the Frame shows, so also before start() and during stop(); an applet is
        // meant to be active only from just before start() to just before stop().
        return applet.isShowing();
    }

    public URL getDocumentBase() {
        return page;
    }

    public URL getCodeBase() {
        try {
            // Always the page's folder: a codebase attribute on the tag is ignored here, unlike an
            // applet viewer.
            return new URL(page, ".");
        } catch (Exception e) {
            return page;
        }
    }

    public String getParameter(String name) {
        return params.get(name.toLowerCase());
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
    }

    // AppletContext

    public AudioClip getAudioClip(URL url) {
        return Applet.newAudioClip(url);
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name) {
        // Null even for a name on the page, unlike an applet viewer, which gives the applet of
        // that name.
        return null;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(Collections.singletonList(applet));
    }

    public void showDocument(URL url) {
        showDocument(url, "_self");
    }

    public void showDocument(URL url, String target) {
        shownTarget = target;
        shownUrl = url;
        System.out.println("showDocument " + target + ": " + url);
        if (target.startsWith("_"))
            return;
        try {
            frameText = read(url).replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("<[^>]*>", "").trim();
            System.out.println(target + " shows: " + frameText);
        } catch (Exception e) {
            System.out.println(target + " can't show " + url + ": " + e);
        }
    }

    public void showStatus(String status) {
        System.out.println("status: " + status);
    }

    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        // Always null, since setStream keeps nothing, where an AppletContext keeps each stream by
        // key.
        return null;
    }

    public Iterator<String> getStreamKeys() {
        return Collections.emptyIterator();
    }
}
