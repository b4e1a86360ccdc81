package standin;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the outside servers (remote config, the player SDK's settings server and the
 * analytics collector), which can't be reached here: an HTTP server on 127.0.0.1, on a free port,
 * that answers from the folder the run gives it. A request's answer is the file at its path under
 * that folder or, where that path is a folder, the file in it named by the query ("id=9"); else
 * 404 with no body. It records each request and writes it to the Android log under "StandInServer".
 */
public class StandInServer {

    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final File folder;
    private final HttpServer server;

    public StandInServer(File folder) throws IOException {
        this.folder = folder;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        this.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        this.server.start();
    }

    /**
     * The base address, http://127.0.0.1:port, for the settings that name a server.
     */
    public String address() {
        return "http://127.0.0.1:" + this.server.getAddress().getPort();
    }

    public void stop() {
        this.server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        this.requests.add(uri.toString());
        File file = new File(this.folder, uri.getPath());
        if (file.isDirectory() && uri.getQuery() != null) {
            file = new File(file, uri.getQuery());
        }
        byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        Log.i("StandInServer", exchange.getRequestMethod() + " " + uri + " -> " + (file.isFile() ? file.getName() : "404"));
        exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
