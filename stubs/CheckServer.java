/*
 * Stand-in for the service-check server that Strings.isServiceValid asks (its real server cannot be had here).
 * It listens on this machine only and refuses every request: it never answers "valid".
 * Run: java stubs/CheckServer.java [port]   (default 8765); point /lang's mrcURL at http://127.0.0.1:<port>/
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class CheckServer {

    public static HttpServer start(int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] body = "refused".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
    }
}
