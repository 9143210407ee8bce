package stub.im;

// Stand-in for the messaging server (see README): the websocket of the messaging part and its
// HTTP calls, one store behind both. The stand-in program's main calls start().

import com.sun.net.httpserver.HttpServer;

import java.io.File;

public class ImServer {
    /**
     * Serves the websocket on 127.0.0.1:wsPort and adds the messaging HTTP paths to http, whose
     * address makes the urls of uploaded files (kept in the temp dir). dataDir holds im.json, the
     * seeded users and chat rooms.
     */
    public static ImSocket start(HttpServer http, int wsPort, File dataDir) throws Exception {
        ImStore store = new ImStore(new File(dataDir, "im.json"), new File(System.getProperty("java.io.tmpdir"), "im-stub-files"));
        ImSocket socket = new ImSocket(store, wsPort);
        socket.start();
        String host = "http://127.0.0.1:" + http.getAddress().getPort();
        new ImHttp(store, socket, host, "127.0.0.1", wsPort).register(http);
        PcLogin.install();
        return socket;
    }

    /** Runs the messaging side alone: ImServer HTTP_PORT WS_PORT DATA_DIR. */
    public static void main(String[] args) throws Exception {
        HttpServer http = HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        start(http, Integer.parseInt(args[1]), new File(args[2]));
        http.start();
    }
}
