/*
 * Stand-in for the applet's coocoo.cgi, the CGI script on the web server that CooCoo talks to.
 * The script can't be had here, so this small HTTP server (the JDK's com.sun.net.httpserver)
 * answers the applet's GETs of coocoo.cgi?action=... as the applet's calls ask them, over plain
 * files under its data folder.
 *
 * Start: java stubs/CooCooCgi.java [port] [data folder]   (by default 8080 and stubs/data)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CooCooCgi {
    static final Charset LATIN1 = StandardCharsets.ISO_8859_1;
    static final String SEP = "^#^";

    final File data;
    Map<String, String> q;
    File dir;

    CooCooCgi(File data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/data");
        HttpServer server = start(port, data);
        System.out.println("coocoo.cgi stand-in: http://localhost:" + server.getAddress().getPort()
                + "/coocoo.cgi, data in " + data);
    }

    /** Serves coocoo.cgi on the port (0: a free one) over the files under data. */
    public static HttpServer start(int port, File data) throws IOException {
        CooCooCgi cgi = new CooCooCgi(data);
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/coocoo.cgi", cgi::handle);
        server.start();
        return server;
    }

    synchronized void handle(HttpExchange ex) throws IOException {
        q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : (raw == null ? "" : raw).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), LATIN1));
        }
        dir = new File(data, q.getOrDefault("datadir", ""));
        String type = "text/plain";
        List<String> answer;
        try {
            answer = answer(q.getOrDefault("action", ""));
            if ("getbanner".equals(q.get("action")))
                type = "text/html";
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = List.of("error: " + e);
        }
        byte[] body = (String.join("\n", answer) + "\n").getBytes(LATIN1);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=ISO-8859-1");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    List<String> answer(String action) throws IOException {
        String user = q.get("user");
        File chat = file("chatfile"), users = file("userfile"), calls = file("callfile");
        List<String> ok = List.of("ok");
        switch (action) {
        case "join": {
            if (read(users).contains(user))
                return List.of("-100");
            File rooms = file("roomfile");
            boolean newRoom = addMissing(rooms, q.get("primaryroom"));
            addMissing(users, user);
            long last = appendChat(chat, user);
            return List.of(newRoom ? "-2" : "" + last);
        }
        case "leave":
            appendChat(chat, user);
            remove(users, user);
            return ok;
        case "put":
            appendChat(chat, user);
            return ok;
        case "get":
            return read(chat);
        case "clear":
            write(chat, List.of());
            return ok;
        case "checkpairs":
            for (String line : read(file("file"))) {
                String[] f = fields(line);
                if (f[0].equals(q.get("field0"))
                        && (!q.containsKey("field1") || f.length > 1 && f[1].equals(q.get("field1"))))
                    return List.of("exist");
            }
            return List.of("no");
        case "additem":
            addMissing(file("file"), q.get("item"));
            return ok;
        case "updatelist": {
            File list = file("file");
            if ("user".equals(q.get("action2"))) {
                addMissing(list, user);
                for (String room : read(new File(dir, "room.log"))) {
                    File other = new File(dir, room + "_user.log");
                    if (!other.equals(list))
                        remove(other, user);
                }
            } else if ("room".equals(q.get("action2"))) {
                addMissing(list, q.get("room"));
            }
            return read(list);
        }
        case "renewlist":
            write(file("file"), List.of());
            return ok;
        case "addCall":
            append(calls, q.get("line"));
            return ok;
        case "delCall":
            remove(calls, q.get("line"));
            return ok;
        case "getCallee": {
            List<String> callees = new ArrayList<>();
            for (String line : read(calls))
                if (fields(line)[0].equals(user))
                    callees.add(fields(line)[1]);
            return callees;
        }
        case "getCaller": {
            List<String> callers = new ArrayList<>(), kept = new ArrayList<>();
            for (String line : read(calls)) {
                String[] f = fields(line);
                if (f.length > 1 && f[1].equals(user))
                    callers.add(f[0]);
                else
                    kept.add(line);
            }
            write(calls, kept);
            return callers;
        }
        case "email": {
            // no mail server here: the mail is kept in mail.out
            List<String> mail = new ArrayList<>(read(new File(data, "mail.out")));
            mail.addAll(Arrays.asList("To: " + q.get("email"), "From: " + q.get("sender"),
                    "Subject: " + q.get("subject"), "", q.get("line"), "."));
            write(new File(data, "mail.out"), mail);
            return ok;
        }
        case "submit":
            switch (q.get("line")) {
            case "Clear Chat Log": write(chat, List.of()); break;
            case "Clear User Log": write(users, List.of()); break;
            case "Remove Sel User": remove(users, q.get("line2")); break;
            case "Remove Sel Room": remove(new File(dir, "room.log"), q.get("line2")); break;
            }
            return ok;
        case "getnews": {
            List<String> news = new ArrayList<>();
            File[] files = file("newsdir").listFiles(File::isFile);
            if (files != null) {
                Arrays.sort(files);
                for (File f : files)
                    news.addAll(read(f));
            }
            return news;
        }
        case "getbanner": {
            String page = q.get("text");
            if ("getgraph".equals(q.get("action2"))) {
                List<String> images = read(new File(dir, q.get("imagedir") + q.get("imageinfo")));
                if (images.isEmpty())
                    return List.of("<html><body></body></html>");
                String image = images.get((int) (Math.random() * images.size()));
                page = "<img src=\"" + q.get("imagedir") + image + "\" width=" + q.get("adwidth")
                        + " height=" + q.get("adheight") + ">";
            }
            return List.of("<html><body>" + page + "</body></html>");
        }
        default:
            return List.of("unknown action: " + action);
        }
    }

    File file(String param) {
        return new File(dir, q.get(param));
    }

    static String[] fields(String line) {
        return line.split("\\^#\\^", -1);
    }

    /** Appends the line param as chat line N of the user; answers the number before it, 0 when none. */
    long appendChat(File chat, String user) throws IOException {
        List<String> lines = read(chat);
        long last = lines.isEmpty() ? 0 : Long.parseLong(fields(lines.get(lines.size() - 1))[0]);
        append(chat, (last + 1) + SEP + user + SEP + q.get("line"));
        return last;
    }

    static List<String> read(File f) throws IOException {
        List<String> lines = new ArrayList<>();
        if (f.isFile())
            for (String line : Files.readAllLines(f.toPath(), LATIN1))
                if (!line.isEmpty())
                    lines.add(line);
        return lines;
    }

    static void write(File f, List<String> lines) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), lines, LATIN1);
    }

    static void append(File f, String line) throws IOException {
        List<String> lines = read(f);
        lines.add(line);
        write(f, lines);
    }

    static boolean addMissing(File f, String line) throws IOException {
        if (read(f).contains(line))
            return false;
        append(f, line);
        return true;
    }

    static void remove(File f, String line) throws IOException {
        List<String> lines = read(f);
        if (lines.remove(line))
            write(f, lines);
    }
}
