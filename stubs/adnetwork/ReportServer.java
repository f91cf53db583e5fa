package adnetwork;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the ad network's report endpoint: a JDK HttpServer on 127.0.0.1, port 0, that keeps each report it receives. */
public class ReportServer implements AutoCloseable {

    private final HttpServer server;
    private final List<String> reports = new CopyOnWriteArrayList<>();

    public ReportServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", exchange -> {
            reports.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
    }

    /** The address for the library's setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Waits until at least that many reports have arrived, and returns all of them. */
    public List<String> await(int count) throws InterruptedException {
        for (int i = 0; i < 500 && reports.size() < count; i++) {
            Thread.sleep(10);
        }
        return reports;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
