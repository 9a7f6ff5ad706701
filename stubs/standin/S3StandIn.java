package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * STAND-IN for Amazon S3, where the app uploads its logs (StatisticManager's log upload, through
 * the AWS S3 SDK's TransferUtility). A plain HTTPS server on a loopback port that takes
 * {@code PUT /<bucket>/<key>} and records what arrives (bucket, key, bytes, metadata headers,
 * the session token); not part of the app, and it checks no key.
 *
 * <p>{@link #start()} points the SDK at it: it writes an AWS regions file with the region
 * {@link #REGION}, whose S3 endpoint is this server, and names it in the SDK's system property
 * {@code com.amazonaws.regions.RegionUtils.fileOverride} (the statistics stand-in hands out that
 * region with the upload credentials); its certificate (self-signed, made with the JDK's keytool,
 * for 127.0.0.1) is trusted by the JVM's HTTPS connections besides the default ones.
 * The body of a streaming-signed PUT (aws-chunked) is decoded; the ETag answered is its MD5.
 */
public class S3StandIn {
    public static final String REGION = "omnia-standin-1";
    static final String REGIONS_PROPERTY = "com.amazonaws.regions.RegionUtils.fileOverride";

    /** One object that arrived. */
    public static class Upload {
        public String bucket;
        public String key;
        public byte[] content;
        public Map<String, String> headers = new LinkedHashMap<>();
    }

    private final List<Upload> uploads = new ArrayList<>();
    private HttpsServer server;
    private File dir;

    public static synchronized S3StandIn start() throws Exception {
        S3StandIn s3 = new S3StandIn();
        s3.dir = Files.createTempDirectory("s3-standin").toFile();
        File keystore = new File(s3.dir, "s3.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keyalg", "RSA", "-keysize", "2048", "-alias", "s3", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", keystore.getPath(),
                "-storepass", "standin", "-keypass", "standin").redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "standin".toCharArray());
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), null, null);
        // the JDK's TLS classes set up now, with the JDK's providers: under Robolectric's Conscrypt (the
        // first provider once the app runs) their first setup fails, and an upload's TLS with it
        serverContext.createSSLEngine();
        s3.server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s3.server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        s3.server.createContext("/", s3::handle);
        s3.server.start();
        trust((X509Certificate) ks.getCertificate("s3"));

        File regions = new File(s3.dir, "regions.xml");
        Files.write(regions.toPath(), ("<XmlFile><Regions><Region><Name>" + REGION + "</Name><Domain>amazonaws.com</Domain>"
                + "<Endpoint><ServiceName>s3</ServiceName><Http>false</Http><Https>true</Https>"
                + "<Hostname>127.0.0.1:" + s3.port() + "</Hostname></Endpoint></Region></Regions></XmlFile>")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty(REGIONS_PROPERTY, regions.getPath());
        com.amazonaws.regions.RegionUtils.init();
        return s3;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        System.clearProperty(REGIONS_PROPERTY);
        server.stop(0);
    }

    public synchronized List<Upload> uploads() {
        return new ArrayList<>(uploads);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] raw = exchange.getRequestBody().readAllBytes();
        if (!"PUT".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        Upload upload = new Upload();
        exchange.getRequestHeaders().forEach((k, v) -> upload.headers.put(k.toLowerCase(Locale.US), v.get(0)));
        String[] parts = path.substring(1).split("/", 2);
        upload.bucket = parts[0];
        upload.key = parts.length > 1 ? parts[1] : "";
        String sha = upload.headers.getOrDefault("x-amz-content-sha256", "");
        String encoding = upload.headers.getOrDefault("content-encoding", "");
        upload.content = sha.startsWith("STREAMING-") || encoding.contains("aws-chunked") ? unchunk(raw) : raw;
        synchronized (this) {
            uploads.add(upload);
        }
        exchange.getResponseHeaders().add("ETag", "\"" + md5(upload.content) + "\"");
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    /** The data of an aws-chunked body: "size;chunk-signature=..\r\n" data "\r\n", up to size 0. */
    static byte[] unchunk(byte[] raw) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < raw.length) {
            int eol = indexOf(raw, pos);
            if (eol < 0) {
                break;
            }
            String header = new String(raw, pos, eol - pos, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";")[0].trim(), 16);
            if (size == 0) {
                break;
            }
            out.write(raw, eol + 2, size);
            pos = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] raw, int from) {
        for (int i = from; i + 1 < raw.length; i++) {
            if (raw[i] == '\r' && raw[i + 1] == '\n') {
                return i;
            }
        }
        return -1;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** HTTPS connections of this JVM trust the stand-in's certificate as well as the default ones. */
    private static void trust(final X509Certificate cert) throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        final X509TrustManager defaults = (X509TrustManager) tmf.getTrustManagers()[0];
        X509TrustManager both = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {
                defaults.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {
                if (chain.length > 0 && chain[0].equals(cert)) {
                    return;
                }
                defaults.checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return defaults.getAcceptedIssuers();
            }
        };
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{both}, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }
}
