import com.sun.net.httpserver.HttpServer;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.List;
import java.awt.TextComponent;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import static org.junit.Assert.fail;

/**
 * Runs applets from the shipped page through the applet host stand-in, against the coocoo.cgi
 * stand-in on a free port with a data folder of its own, and acts on them as a user does.
 */
public abstract class AppletFixture {
    /**
     * Every timer period is set to 1000 so no timer fires while a test runs. A test that needs a
     * timer shortens it with its own pair, which open puts after these.
     */
    static final String[] QUIET_TIMERS = {"adperiod", "callerperiod", "clearuserperiod", "clearroomperiod",
        "userlistperiod", "roomlistperiod", "refreshperiod", "newsperiod", "newswait", "waitsleep"};

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * waitFor gives up after 20 seconds, well inside this limit. A single stalled wait therefore
     * fails with its own message before the rule ends the test.
     */
    @Rule public Timeout timeout = Timeout.seconds(60);

    File data;
    HttpServer server;
    AppletHost host;
    /**
     * Holds every applet opened in the test, not only the last one kept in host, so stopAll can
     * quiet them all.
     */
    final java.util.List<AppletHost> hosts = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        data = tmp.newFolder("data");
        // The members log in with "guest" and the site owner with "owner". The connect tests rely
        // on both passwords.
        write("password", "guest^#^anonymous", "owner^#^Site Owner");
        // Port 0 lets the system pick a free port; open reads the chosen port back for cgibase.
        server = CooCooCgi.start(0, data);
    }

    @After
    public void stopAll() {
        // A timer past its wait limit asks the server nothing more. Thread.stop() is no way to end it
        // here: stopped inside an AWT call, it takes the toolkit's lock with it.
        for (AppletHost h : hosts)
            ((coocoo) h.applet).waitSleepLimit = -1;
        // invokeLater does not wait, so a blocked event thread cannot hang the teardown.
        EventQueue.invokeLater(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
        // A delay of 0 stops the server without waiting for exchanges in progress.
        server.stop(0);
    }

    /**
     * Opens the applet with the page's params, the cgibase of the stand-in, timers that stay quiet
     * and then the given name, value pairs (a null value drops the param).
     */
    coocoo open(String... nameValues) throws Exception {
        // This relative path needs the project root as the working directory.
        URL page = new File("src/main/html/coocoo.html").toURI().toURL();
        Map<String, String> params = AppletHost.params(AppletHost.read(page));
        params.put("cgibase", "http://localhost:" + server.getAddress().getPort() + "/");
        for (String timer : QUIET_TIMERS)
            params.put(timer, "1000");
        // nameValues must come in pairs: an odd count throws on the last name. A later pair for
        // the same name replaces an earlier one, and it also replaces a quiet timer or a page
        // param.
        for (int i = 0; i < nameValues.length; i += 2)
            params.put(nameValues[i].toLowerCase(), nameValues[i + 1]);
        // Nulls are dropped only after every pair is in. So "button1", null removes a param the
        // page itself sets.
        params.values().removeIf(v -> v == null);
        host = AppletHost.open("coocoo", params, page, 587, 352);
        hosts.add(host);
        return (coocoo) host.applet;
    }

    /**
     * Opens an applet and connects it as a non-member: the nick, then Enter in the nick field;
     * returns after the timer's first tick, when its first refresh of the lists is done.
     */
    coocoo connect(String nick, String... nameValues) throws Exception {
        coocoo applet = open(nameValues);
        type(applet.txtNick, nick, true);
        awaitFirstTick(applet);
        return applet;
    }

    /** Waits for the chat screen and the timer's first tick, after its first refresh of the lists. */
    static void awaitFirstTick(coocoo applet) throws Exception {
        // panel2 shows as soon as the connect succeeds. pendingRequests > 0 also waits for the
        // timer's first refresh.
        waitFor("the first tick of " + applet.userName, () -> applet.panel2.isShowing() && applet.pendingRequests > 0);
    }

    /** Delivers an event to target on the event thread as AWT does; returns once it is handled or a modal dialog it opened is up. */
    static void post(Component target, int id, Object arg) throws Exception {
        // An event that opens a modal dialog does not return until the dialog closes. Posting it
        // later and then running an empty task lets the caller go on once the dialog's own event
        // loop picks up the empty task.
        EventQueue.invokeLater(() -> target.postEvent(new Event(target, id, arg)));
        EventQueue.invokeAndWait(() -> { });
    }

    static void click(Component target) throws Exception {
        post(target, Event.ACTION_EVENT, null);
    }

    static void type(TextComponent field, String text, boolean enter) throws Exception {
        // setText fires no action. Enter is posted as ACTION_EVENT with the text as its argument,
        // the way a TextField reports it.
        EventQueue.invokeAndWait(() -> field.setText(text));
        if (enter)
            post(field, Event.ACTION_EVENT, text);
    }

    static void select(List list, int index) throws Exception {
        // select() by code fires no event, so the LIST_SELECT the user's click would bring is
        // posted here.
        EventQueue.invokeAndWait(() -> list.select(index));
        post(list, Event.LIST_SELECT, index);
    }

    static void login(PasswordDialog dialog, String password) throws Exception {
        type(dialog.passwordField, password, false);
        click(dialog.okButton);
    }

    /** The dialog of this type that is showing, waited for. */
    static <T extends Dialog> T dialog(Class<T> type) throws Exception {
        waitFor("a " + type.getName(), () -> showing(type) != null);
        // The condition's result is not kept, so the lookup runs again. It returns null if the
        // dialog closed in between.
        return showing(type);
    }

    static <T extends Dialog> T showing(Class<T> type) {
        for (Window window : Window.getWindows())
            if (type.isInstance(window) && window.isShowing())
                return type.cast(window);
        return null;
    }

    static void waitFor(String what, BooleanSupplier condition) throws Exception {
        // Polls every 50 ms for at most 20 seconds.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(50))
            if (System.currentTimeMillis() > end)
                fail("waited in vain for " + what);
    }

    static boolean shows(coocoo applet, String text) {
        return applet.txtChat.getText().contains(text);
    }

    void write(String name, String... lines) throws Exception {
        File file = new File(data, name);
        file.getParentFile().mkdirs();
        // Files.write ends every line, the last one too, with a line separator.
        Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.ISO_8859_1);
    }

    java.util.List<String> lines(String name) throws Exception {
        File file = new File(data, name);
        // A file never written reads as empty. Tests can then assert "nothing logged" without
        // creating the file first.
        return file.exists() ? Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1) : new ArrayList<>();
    }

    /** The fields of the last line of a chat file: number, user, text, sound. */
    String[] lastChatLine(String name) throws Exception {
        java.util.List<String> chat = lines(name);
        // The carets are escaped because split takes a regex. An empty file makes get(-1) throw.
        return chat.get(chat.size() - 1).split("\\^#\\^");
    }
}
