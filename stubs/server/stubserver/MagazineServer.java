package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the magazine content server: answers the SDK's iq requests over HTTP (registration,
 * source types, contents by source, push and switch lists) from a catalogue folder
 * (catalogue.txt and files/), serves the content files, and records statistics uploads.
 */
public final class MagazineServer {

    private final File folder;
    private final List<String[]> types = new ArrayList<>();
    private final List<String[]> sources = new ArrayList<>();
    private final List<String[]> contents = new ArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<byte[]> statUploads = new CopyOnWriteArrayList<>();
    private final List<String[]> pushes = new CopyOnWriteArrayList<>();
    private final List<String[]> switches = new CopyOnWriteArrayList<>();
    private volatile boolean failing;
    private volatile String base;
    private volatile List<String> askedSources = new ArrayList<>();
    private int users;

    public MagazineServer(File folder) throws IOException {
        this.folder = folder;
        for (String line : Files.readAllLines(new File(folder, "catalogue.txt").toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|");
            List<String[]> target = "type".equals(f[0]) ? types : "source".equals(f[0]) ? sources : contents;
            target.add(java.util.Arrays.copyOfRange(f, 1, f.length));
        }
    }

    /** Registers /iq, /stat and /files/ on the server. */
    public MagazineServer install(StubServer server) {
        base = server.url();
        server.context("/iq", this::iq);
        server.context("/stat", this::stat);
        server.context("/files/", this::file);
        return this;
    }

    /** While failing, every iq request gets HTTP 500. */
    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    /** The method (or namespace) of each iq request received, in order. */
    public List<String> getRequests() {
        return Collections.unmodifiableList(requests);
    }

    /** The statistics uploads received, unpacked (each is sent as length first, then gzip). */
    public List<String> getStatUploads() throws IOException {
        List<String> texts = new ArrayList<>();
        for (byte[] body : statUploads) {
            java.io.DataInputStream in = new java.io.DataInputStream(new ByteArrayInputStream(body));
            byte[] text = new byte[in.readInt()];
            new java.io.DataInputStream(new java.util.zip.GZIPInputStream(in)).readFully(text);
            texts.add(new String(text, StandardCharsets.UTF_8));
        }
        return texts;
    }

    /** The sources the last content request asked for. */
    public List<String> getAskedSources() {
        return askedSources;
    }

    /** Announces a push message of a content type at a time; the next push poll returns it. */
    public void push(String type, long time) {
        pushes.add(new String[] { type, String.valueOf(time) });
    }

    /** Adds a switch (type, name, value) to the switch list. */
    public void addSwitch(String type, String name, String value) {
        switches.add(new String[] { type, name, value });
    }

    private static Element parse(byte[] body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
        return document.getDocumentElement();
    }

    private static Element first(Element from, String tag) {
        NodeList list = from.getElementsByTagName(tag);
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void iq(HttpExchange exchange) throws IOException {
        byte[] body = StubServer.readBody(exchange);
        if (failing) {
            StubServer.reply(exchange, 500, "text/plain", new byte[0]);
            return;
        }
        String reply;
        try {
            Element iq = parse(body);
            String id = iq.getAttribute("id");
            Element query = first(iq, "query");
            String ns = query == null ? "" : query.getAttribute("xmlns");
            Element method = first(iq, "method");
            String name = method == null ? ns : method.getAttribute("name");
            requests.add(name);
            if ("jabber:iq:register".equals(ns)) {
                String uid;
                synchronized (this) {
                    uid = "u" + (++users);
                }
                reply = "<iq id=\"" + id + "\" type=\"result\" from=\"register.server\"><query xmlns=\"" + ns
                        + "\"><uid>" + uid + "</uid><password>p" + uid + "</password></query></iq>";
            } else {
                String data = data(name, method);
                String type = data == null ? "error" : "result";
                String host = ns.substring(ns.lastIndexOf(':') + 1);
                reply = "<iq id=\"" + id + "\" type=\"" + type + "\" from=\"" + host + ".server\"><query xmlns=\"" + ns
                        + "\"><method name=\"" + name + "\">" + (data == null ? "" : data) + "</method></query>"
                        + (data == null ? "<error><info code=\"404\" key=\"unknown_method\">" + esc(name) + "</info></error>" : "")
                        + "</iq>";
            }
        } catch (Exception e) {
            StubServer.reply(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        StubServer.reply(exchange, 200, "text/xml; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private static String text(Element parent, String tag) {
        Element e = parent == null ? null : first(parent, tag);
        return e == null ? null : e.getTextContent();
    }

    private String data(String name, Element method) throws Exception {
        switch (name) {
            case "simple:magazine:source:type:list":
                return sourceTypes(method);
            case "simple:magazine:content:list:by:source":
                return contentsBySource(method);
            case "simple:push":
                return pushList();
            case "simple:switch":
                return switchList();
            default:
                return null;
        }
    }

    /** The source types and their sources, when the client's time "st" is older than the catalogue's (1). */
    private String sourceTypes(Element method) {
        String st = text(method, "st");
        boolean known = st != null && !st.trim().isEmpty() && Long.parseLong(st.trim()) >= 1;
        StringBuilder out = new StringBuilder("<simple_magazine_source_type_list_protocol><stl>");
        for (String[] t : known ? new ArrayList<String[]>() : types) {
            out.append("<magazine_source_type_data><i>").append(t[0]).append("</i><n>").append(esc(t[1]))
                    .append("</n><s>1</s><e>1</e><sl>");
            for (String[] s : sources) {
                if (s[1].equals(t[0])) {
                    out.append("<magazine_source_data><i>").append(s[0]).append("</i><n>").append(esc(s[2]))
                            .append("</n><s>1</s><e>1</e><ds>1</ds><description>").append(esc(s[3]))
                            .append("</description></magazine_source_data>");
                }
            }
            out.append("</sl></magazine_source_type_data>");
        }
        return out.append("</stl><st>1</st></simple_magazine_source_type_list_protocol>").toString();
    }

    /** Contents of the asked sources (all when none is asked) newer than the client's time "st". */
    private String contentsBySource(Element method) throws Exception {
        Element sl = method == null ? null : first(method, "sl");
        List<String> asked = new ArrayList<>();
        if (sl != null) {
            NodeList items = sl.getElementsByTagName("item");
            for (int i = 0; i < items.getLength(); i++) {
                asked.add(items.item(i).getTextContent());
            }
        }
        askedSources = asked;
        String st = text(method, "st");
        long since = st == null || st.isEmpty() ? 0 : Long.parseLong(st.trim());
        StringBuilder out = new StringBuilder("<simple_magazine_content_list_by_source_protocol><cl>");
        for (String[] c : contents) {
            long version = Long.parseLong(c[0]);
            if ((asked.isEmpty() || asked.contains(c[1])) && version > since) {
                File file = new File(folder, "files/" + c[3]);
                byte[] bytes = Files.readAllBytes(file.toPath());
                out.append("<magazine_conetent_data><id>").append(c[0]).append("</id><title>").append(esc(c[2]))
                        .append("</title><type>static</type><enabled>1</enabled><network>4</network><source>")
                        .append(c[1]).append("</source><source_data><magazine_source_data><i>").append(c[1])
                        .append("</i><n>").append(esc(sourceName(c[1]))).append("</n></magazine_source_data></source_data><file><file><url>").append(base).append("/files/").append(c[3])
                        .append("</url><path>magazine/").append(c[3]).append("</path><length>").append(bytes.length)
                        .append("</length><hash>").append(md5(bytes)).append("</hash></file></file></magazine_conetent_data>");
            }
        }
        long newest = 0;
        for (String[] c : contents) {
            newest = Math.max(newest, Long.parseLong(c[0]));
        }
        return out.append("</cl><st>").append(newest).append("</st></simple_magazine_content_list_by_source_protocol>").toString();
    }

    private String sourceName(String id) {
        for (String[] s : sources) {
            if (s[0].equals(id)) {
                return s[2];
            }
        }
        return id;
    }

    private String pushList() {
        StringBuilder out = new StringBuilder("<simple_push_message><pushMessageDataList>");
        for (String[] p : pushes) {
            out.append("<push_message_data><type>").append(p[0]).append("</type><time>").append(p[1])
                    .append("</time></push_message_data>");
        }
        return out.append("</pushMessageDataList></simple_push_message>").toString();
    }

    private String switchList() {
        StringBuilder out = new StringBuilder("<simple_switch_protocol><list>");
        for (String[] s : switches) {
            out.append("<switch_data><type>").append(s[0]).append("</type><name>").append(s[1]).append("</name><value>")
                    .append(s[2]).append("</value></switch_data>");
        }
        return out.append("</list></simple_switch_protocol>").toString();
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = new File(folder, "files/" + name);
        if (name.contains("..") || !file.isFile()) {
            StubServer.reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        StubServer.reply(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
    }

    /** Records the upload; answers 450 (refused) while failing. */
    private void stat(HttpExchange exchange) throws IOException {
        byte[] body = StubServer.readBody(exchange);
        if (failing) {
            StubServer.reply(exchange, 450, "text/plain", new byte[0]);
            return;
        }
        statUploads.add(body);
        // 206: the server's analysis of the upload, an iq result (length first, then gzip)
        byte[] result = ("<iq type=\"result\" from=\"upload.server\"><query xmlns=\"jabber:iq:interactive\">"
                + "<method name=\"upload:analysis\"><enable>true</enable></method></query></iq>")
                .getBytes(StandardCharsets.UTF_8);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream data = new java.io.DataOutputStream(out);
        data.writeInt(result.length);
        java.util.zip.GZIPOutputStream gzip = new java.util.zip.GZIPOutputStream(data);
        gzip.write(result);
        gzip.close();
        StubServer.reply(exchange, 206, "application/octet-stream", out.toByteArray());
    }
}
