/*
 * Stands in for the router that the app talks to through socket.SocketClient: a plain TCP server
 * on 127.0.0.1. Each request line "Name,{json}" is answered with one line "/Name,{"ErrorCode":N}"
 * (the form socket.ResponseUtil reads). N is 0 unless setErrorCode gave other codes; with
 * setSilent(true) requests get no answer.
 */
package router;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RouterStub {

    private final ServerSocket server;
    private final List<Socket> clients = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private int[] errorCodes = {0};
    private int answered;
    private volatile boolean silent;

    /**
     * Binds a free port on 127.0.0.1.
     */
    public RouterStub() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /**
     * Codes for the next answers in turn; the last one is used for every answer after them.
     */
    public synchronized void setErrorCode(int... codes) {
        errorCodes = codes;
        answered = 0;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * The request lines received so far, oldest first.
     */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    public void start() {
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    Socket client = server.accept();
                    synchronized (this) {
                        clients.add(client);
                    }
                    Thread worker = new Thread(() -> serve(client), "router-stub-client");
                    worker.setDaemon(true);
                    worker.start();
                }
            } catch (IOException e) {
                // The server socket was closed by stop().
            }
        }, "router-stub");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public synchronized void stop() throws IOException {
        server.close();
        for (Socket client : clients) {
            client.close();
        }
        clients.clear();
    }

    private void serve(Socket client) {
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = client.getOutputStream();
            String line;
            while ((line = reader.readLine()) != null) {
                String reply = answer(line);
                if (reply != null) {
                    out.write(reply.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            }
        } catch (IOException e) {
            // The app or stop() closed the connection.
        }
    }

    private synchronized String answer(String line) {
        requests.add(line);
        if (silent) {
            return null;
        }
        int comma = line.indexOf(',');
        String name = comma < 0 ? line : line.substring(0, comma);
        int code = errorCodes[Math.min(answered++, errorCodes.length - 1)];
        return "/" + name + ",{\"ErrorCode\":" + code + "}\n";
    }
}
