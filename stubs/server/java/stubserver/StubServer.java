/*
 * One FileHandler serves both ports, so HTTP and HTTPS return the same files.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app names (https://moreapps.example/moreapps/list.php and
 * http://content.example/idea/...), which cannot be reached from here. It serves the files of one
 * folder for any GET or POST path (URL-decoded, 404 when there is no such file) on the loopback
 * address, port 80 over HTTP and port 443 over HTTPS. The HTTPS key is the one in the JVM's trust
 * store (-Djavax.net.ssl.trustStore, made by keytool in the build), and the hosts file given with
 * -Djdk.net.hosts.file points both names at the loopback address.
 */
public class StubServer {
    private static HttpServer httpServer;
    private static HttpsServer httpsServer;

    /**
     * Starts both servers on the given folder; later calls do nothing.
     */
    public static synchronized void start(File folder) throws Exception {
        if (httpServer != null) {
            return;
        }
        HttpHandler handler = new FileHandler(folder);
        InetAddress loopback = InetAddress.getLoopbackAddress();

        httpsServer = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        httpsServer.createContext("/", handler);
        httpsServer.start();

        httpServer = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        httpServer.createContext("/", handler);
        httpServer.start();
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    private static class FileHandler implements HttpHandler {
        private final File folder;

        FileHandler(File folder) {
            this.folder = folder;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                // A POST body is read and not used.
                exchange.getRequestBody().readAllBytes();
                // The decoded path starts with "/", and this resolves it inside the folder.
                File file = new File(folder, exchange.getRequestURI().getPath());
                if (!file.isFile()) {
                    // The -1 sends the 404 with no body.
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                byte[] body = Files.readAllBytes(file.toPath());
                String type = URLConnection.guessContentTypeFromName(file.getName());
                // Names with no known type, such as list.php, fall back to UTF-8 HTML.
                exchange.getResponseHeaders().set("Content-Type", type != null ? type : "text/html; charset=UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } finally {
                // This runs on the 404 return as well, so every exchange is closed.
                exchange.close();
            }
        }
    }
}
