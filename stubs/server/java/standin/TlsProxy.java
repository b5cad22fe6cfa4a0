/*
 * HTTPS side of the stand-in server: a local proxy that accepts CONNECT host:port, answers the
 * TLS handshake with a certificate for that host and passes the decrypted HTTP on to the
 * FleetServer's port. start() sets https.proxyHost/Port and javax.net.ssl.trustStore to a trust
 * store holding the stand-in's own CA, so HttpsURLConnection and OkHttp reach FleetServer for
 * https:// URLs as they do for http:// ones. The CA and per-host certificates are made with the
 * JDK's keytool in a temp directory, once per JVM.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

final class TlsProxy {

    private static final String PASS = "standin";
    private static final Map<String, SSLContext> CONTEXTS = new ConcurrentHashMap<>();
    private static volatile int targetPort;
    private static ServerSocket listener;
    private static File dir;

    private TlsProxy() {
    }

    /** Starts the proxy once per JVM; each call points it at the current FleetServer port. */
    static synchronized void start(int fleetPort) throws IOException {
        targetPort = fleetPort;
        if (listener == null) {
            dir = Files.createTempDirectory("standin-tls").toFile();
            keytool("-genkeypair", "-alias", "ca", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=Stand-in CA", "-ext", "bc:c", "-storetype", "PKCS12", "-keystore", file("ca.p12"));
            keytool("-exportcert", "-alias", "ca", "-keystore", file("ca.p12"), "-file", file("ca.cer"));
            keytool("-importcert", "-noprompt", "-alias", "standin-ca", "-file", file("ca.cer"),
                    "-storetype", "JKS", "-keystore", file("trust.jks"));
            listener = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            Thread accept = new Thread(TlsProxy::acceptLoop, "standin-tls-accept");
            accept.setDaemon(true);
            accept.start();
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(listener.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", file("trust.jks"));
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "JKS");
    }

    private static void acceptLoop() {
        while (true) {
            try {
                final Socket client = listener.accept();
                Thread t = new Thread(() -> serve(client), "standin-tls");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String head = readHead(in);
            String[] first = head.split("\r\n", 2)[0].split(" ");
            OutputStream out = c.getOutputStream();
            if (first.length < 2 || !"CONNECT".equalsIgnoreCase(first[0])) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            String authority = first[1];
            int colon = authority.lastIndexOf(':');
            String host = colon < 0 ? authority : authority.substring(0, colon);
            int port = colon < 0 ? 443 : Integer.parseInt(authority.substring(colon + 1));
            SSLContext context = contextFor(host);
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            SSLSocket tls = (SSLSocket) context.getSocketFactory().createSocket(c, host, port, true);
            tls.setUseClientMode(false);
            tls.startHandshake();
            try (Socket up = new Socket("127.0.0.1", targetPort)) {
                Thread back = new Thread(() -> pipe(up, tls), "standin-tls-back");
                back.setDaemon(true);
                back.start();
                pipe(tls, up);
                back.join(30000);
            }
        } catch (Exception e) {
            // the client went away or the handshake failed; nothing to answer
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException | UnsupportedOperationException e) {
            try {
                to.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            bo.write(b);
            byte[] a = bo.toByteArray();
            int n = a.length;
            if (n >= 4 && a[n - 4] == '\r' && a[n - 3] == '\n' && a[n - 2] == '\r' && a[n - 1] == '\n') {
                break;
            }
        }
        return new String(bo.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** A server context with a certificate for host signed by the stand-in CA, made on first use. */
    private static SSLContext contextFor(String host) throws Exception {
        SSLContext context = CONTEXTS.get(host);
        if (context != null) {
            return context;
        }
        synchronized (TlsProxy.class) {
            context = CONTEXTS.get(host);
            if (context != null) {
                return context;
            }
            String name = host.replaceAll("[^A-Za-z0-9.-]", "_");
            String ks = file(name + ".p12");
            boolean ip = host.matches("[0-9.]+") || host.contains(":");
            keytool("-genkeypair", "-alias", "host", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + name, "-storetype", "PKCS12", "-keystore", ks);
            keytool("-certreq", "-alias", "host", "-keystore", ks, "-file", file(name + ".csr"));
            keytool("-gencert", "-alias", "ca", "-keystore", file("ca.p12"), "-infile", file(name + ".csr"),
                    "-outfile", file(name + ".cer"), "-validity", "3650", "-ext", "SAN=" + (ip ? "ip:" : "dns:") + host);
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(ks)) {
                store.load(in, PASS.toCharArray());
            }
            Key key = store.getKey("host", PASS.toCharArray());
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate leaf;
            Certificate ca;
            try (InputStream in = new FileInputStream(file(name + ".cer"))) {
                leaf = cf.generateCertificate(in);
            }
            try (InputStream in = new FileInputStream(file("ca.cer"))) {
                ca = cf.generateCertificate(in);
            }
            store.setKeyEntry("host", key, PASS.toCharArray(), new Certificate[]{leaf, ca});
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, PASS.toCharArray());
            context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            CONTEXTS.put(host, context);
            return context;
        }
    }

    private static String file(String name) {
        return new File(dir, name).getPath();
    }

    private static void keytool(String... args) throws IOException {
        List<String> cmd = new ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        cmd.addAll(Arrays.asList(args));
        cmd.add("-storepass");
        cmd.add(PASS);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String output = new String(FleetServer.readAll(p.getInputStream()), StandardCharsets.UTF_8);
        try {
            if (p.waitFor() != 0) {
                throw new IOException("keytool " + args[0] + ": " + output);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }
}
