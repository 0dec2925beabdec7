/*
 * Stand-in for the internet between the app and its two outside services: one HTTPS server on
 * this machine's loopback port 443 (binding it needs root, as the machines here run) that hands
 * each request to {@link MailingListStandIn} or {@link UserServiceStandIn} by its Host header. The
 * app's fixed URLs reach it through JVM settings, not code: the JVM hosts file
 * ({@code -Djdk.net.hosts.file}, pom.xml) maps both host names to loopback, and
 * {@code -Djavax.net.ssl.trustStore=<file>} (with {@code trustStorePassword}) names the trust
 * store that this class fills, on first use, with a self-signed certificate for both names made
 * by the JDK's keytool. The same file holds the server's key.
 */
package com.quasavex.cortex_scan.stub;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class StandInServer extends Dispatcher implements AutoCloseable {
    public final MailingListStandIn mailingList = new MailingListStandIn();
    public final UserServiceStandIn userService = new UserServiceStandIn();
    private final MockWebServer mServer = new MockWebServer();

    public StandInServer() throws Exception {
        mServer.setDispatcher(this);
        // HTTP/1.1 only, so every request carries its Host header.
        mServer.setProtocolNegotiationEnabled(false);
        mServer.useHttps(sslContext().getSocketFactory(), false);
        mServer.start(InetAddress.getLoopbackAddress(), 443);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
        String host = request.getHeader("Host");
        host = host == null ? "" : host.replaceFirst(":443$", "");
        if (MailingListStandIn.HOST.equals(host)) return mailingList.dispatch(request);
        if (UserServiceStandIn.HOST.equals(host)) return userService.dispatch(request);
        // Any other host name gets an empty 404 here, where the real network would carry the
        // request to that host.
        return new MockResponse().setResponseCode(404);
    }

    @Override
    public void close() throws IOException {
        mServer.shutdown();
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore");
        if (path == null) throw new IllegalStateException("set -Djavax.net.ssl.trustStore (see StandInServer)");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        File file = new File(path);
        if (!file.exists()) {
            file.getAbsoluteFile().getParentFile().mkdirs();
            // The certificate is self-signed and trusted only through the named trust store, while
            // the real hosts' certificates chain to public authorities.
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                    "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=stand-in",
                    "-ext", "SAN=dns:" + MailingListStandIn.HOST + ",dns:" + UserServiceStandIn.HOST,
                    "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", new String(password))
                    .inheritIO().start();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }
}
