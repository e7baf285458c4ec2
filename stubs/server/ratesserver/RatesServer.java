// Replacement for the euro reference-rate feed that RatesFetchTask downloads (there is no network
// here): serves the day's rates from a rates file, in the feed's XML layout, over HTTPS on this
// machine. The app is pointed at it with the system property ratesUrl.
// Start: java stubs/server/ratesserver/RatesServer.java PORT RATES_FILE KEYSTORE PASSWORD
package ratesserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class RatesServer {

    public static final String PATH = "/stats/eurofxref/eurofxref-daily.xml";

    /** Serves the rates file on the given port of this machine (0 picks a free one). */
    public static HttpsServer start(int port, Path ratesFile, Path keystore, String password) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore.toFile())) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext(PATH, exchange -> {
            byte[] body = feed(ratesFile).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** The feed of today: one Cube per "CODE RATE" line of the rates file. */
    static String feed(Path ratesFile) throws java.io.IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<gesmes:Envelope xmlns:gesmes=\"http://www.gesmes.org/xml/2002-08-01\"")
                .append(" xmlns=\"http://www.ecb.int/vocabulary/2002-08-01/eurofxref\">\n")
                .append("\t<gesmes:subject>Reference rates</gesmes:subject>\n")
                .append("\t<Cube>\n\t\t<Cube time='").append(LocalDate.now()).append("'>\n");
        for (String line : Files.readAllLines(ratesFile)) {
            String[] rate = line.trim().split("\\s+");
            if (rate.length == 2) {
                xml.append("\t\t\t<Cube currency='").append(rate[0]).append("' rate='").append(rate[1]).append("'/>\n");
            }
        }
        return xml.append("\t\t</Cube>\n\t</Cube>\n</gesmes:Envelope>\n").toString();
    }

    public static void main(String[] args) throws Exception {
        HttpsServer server = start(Integer.parseInt(args[0]), Path.of(args[1]), Path.of(args[2]), args[3]);
        System.out.println("Rates on https://localhost:" + server.getAddress().getPort() + PATH);
    }
}
