/*
 * Maps subscription ids to helpers through register and unregister. callbackUrl starts, once, a
 * daemon thread that serves connections one at a time. For each one, handle reads the headers,
 * reads the body by Content-Length and looks up the helper under the lock. It writes the reply
 * before the body is parsed and handed to that helper's onEvent.
 */
package com.galsaza.service;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The app's end of the devices' status events (UPnP GENA): one small HTTP server that takes the
 * devices' NOTIFY requests and hands each event's values to the {@link DlnaHelper} whose
 * subscription id (SID) it carries. A PlayQueue event holds a LastChange document,
 * {@code <Event><InstanceID val="0"><CurrentIndex val="2"/>...}, read as name to value.
 */
public class DlnaEventListener {
    private static final DlnaEventListener INSTANCE = new DlnaEventListener();

    /**
     * Guarded by this; a SID must be registered before the device's first NOTIFY arrives, or that
     * event is answered 412 and dropped.
     */
    private final Map<String, DlnaHelper> helpers = new HashMap<>();
    private ServerSocket server;

    public static DlnaEventListener getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String sid, DlnaHelper helper) {
        helpers.put(sid, helper);
    }

    public synchronized void unregister(String sid) {
        helpers.remove(sid);
    }

    /** The URL the device at host:port reaches this listener on; starts the listener the first time. */
    public synchronized String callbackUrl(String host, int port) throws IOException {
        if (server == null) {
            // Port 0 lets the system pick any free port; the chosen one is read back into the URL
            // below.
            server = new ServerSocket(0);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    accept();
                }
            }, "DlnaEventListener");
            thread.setDaemon(true);
            thread.start();
        }
        InetAddress local;
        // Connecting a UDP socket sends nothing; it only makes the system choose the local
        // interface that routes to host, so the URL holds an address the device can reach.
        try (DatagramSocket probe = new DatagramSocket()) {
            probe.connect(InetAddress.getByName(host), port);
            local = probe.getLocalAddress();
        }
        return "http://" + local.getHostAddress() + ":" + server.getLocalPort() + "/event";
    }

    private void accept() {
        // Never exits; an exception on one connection is printed, its socket closed by the try,
        // and the next connection is served.
        while (true) {
            try (Socket socket = server.accept()) {
                // Ten seconds without data makes a read throw, so a silent client cannot block the
                // single listener thread.
                socket.setSoTimeout(10000);
                handle(socket.getInputStream(), socket.getOutputStream());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Reads one NOTIFY request, answers it and passes its values on. */
    private void handle(InputStream in, OutputStream out) throws Exception {
        Map<String, String> headers = new HashMap<>();
        String requestLine = readLine(in);
        // Header names are upper-cased so "Sid" matches "SID"; lines without a colon, or starting
        // with one, are skipped. The empty line, or end of stream, ends the loop.
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toUpperCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        // No Content-Length means an empty body; a non-numeric one throws, so the connection
        // closes without a reply.
        int length = headers.containsKey("CONTENT-LENGTH") ? Integer.parseInt(headers.get("CONTENT-LENGTH")) : 0;
        byte[] body = new byte[length];
        // One read may return fewer bytes than asked; if the stream ends early, the rest of the
        // body stays zero bytes.
        for (int read = 0; read < length; ) {
            int n = in.read(body, read, length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        DlnaHelper helper;
        synchronized (this) {
            helper = helpers.get(headers.get("SID"));
        }
        // Anything other than a NOTIFY for a registered SID gets 412 Precondition Failed.
        boolean known = requestLine.startsWith("NOTIFY ") && helper != null;
        out.write(((known ? "HTTP/1.1 200 OK" : "HTTP/1.1 412 Precondition Failed")
                + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.flush();
        if (known) {
            helper.onEvent(values(new String(body, StandardCharsets.UTF_8)));
        }
    }

    /** The event's values: each property, and the LastChange document's elements by their val. */
    static Map<String, String> values(String propertySet) throws Exception {
        Map<String, String> values = new LinkedHashMap<>();
        for (Node property = parse(propertySet).getFirstChild(); property != null; property = property.getNextSibling()) {
            for (Node value = property.getFirstChild(); value != null; value = value.getNextSibling()) {
                // Skips the whitespace text nodes between elements.
                if (!(value instanceof Element)) {
                    continue;
                }
                if ("LastChange".equals(value.getLocalName())) {
                    lastChange(parse(value.getTextContent()), values);
                } else {
                    values.put(value.getLocalName(), value.getTextContent());
                }
            }
        }
        return values;
    }

    private static void lastChange(Node node, Map<String, String> values) {
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                Element element = (Element) child;
                // InstanceID only wraps the changed values, so it is left out; every element is
                // still recursed into, so nested values come out flat.
                if (element.hasAttribute("val") && !"InstanceID".equals(element.getLocalName())) {
                    values.put(element.getLocalName(), element.getAttribute("val"));
                }
                lastChange(element, values);
            }
        }
    }

    private static Element parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness getLocalName returns null, and every name lookup here would
        // fail.
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                // Any external DTD or entity reference resolves to empty input, so parsing never
                // fetches anything.
                return new InputSource(new StringReader(""));
            }
        });
        // Trimmed because whitespace before an XML declaration makes the parser fail.
        return builder.parse(new InputSource(new StringReader(xml.trim()))).getDocumentElement();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        // Reads byte by byte up to LF and drops every CR, so both CRLF and LF line ends work.
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("UTF-8");
    }
}
