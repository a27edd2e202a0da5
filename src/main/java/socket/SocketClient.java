/*
 * Every send is queued on one writer thread, so writes leave in the order they were sent and a
 * connect started from send never runs alongside another from send. When no socket is open, the
 * queued task connects first, stores the new socket in the shared field and starts a daemon reader
 * thread for it; that thread posts lines until the stream ends, then closes the socket. A failed
 * write also closes the socket, so the next send reconnects. close only clears the shared field
 * while it still holds the socket being closed, so an old reader finishing late leaves a newer
 * connection in place.
 */
package socket;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;

import event.SocketMessageEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.NetUtils;

import org.greenrobot.eventbus.EventBus;

import utils.AppManager;

/**
 * TCP connection to the router. Requests are written on a background thread, connecting first
 * when needed; every reply line is posted as SocketMessageEvent type 22. The router's address is
 * read from the preferences file "router" (keys router_host, router_port) at each connect;
 * without them it is the Wi-Fi gateway on DEFAULT_PORT.
 */
public class SocketClient {

    public static final String PREFS = "router";
    public static final String KEY_HOST = "router_host";
    public static final String KEY_PORT = "router_port";
    public static final int DEFAULT_PORT = 5000;

    /**
     * Path of the request last sent, e.g. "/SetWizardWan".
     */
    public static String currentRequest;

    /**
     * Made on first use by getInstance, which is synchronized so two threads cannot each create
     * one.
     */
    private static SocketClient instance;

    /**
     * Daemon thread, so a pending write does not keep the process alive.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "socket-writer");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Volatile because the caller's thread, the writer thread and the reader thread all read or
     * replace it.
     */
    private volatile Socket socket;

    public static synchronized SocketClient getInstance() {
        if (instance == null) {
            instance = new SocketClient();
        }
        return instance;
    }

    public boolean isConnected() {
        // Read once into a local so all three checks apply to the same socket even if another
        // thread replaces the field.
        Socket current = socket;
        return current != null && current.isConnected() && !current.isClosed();
    }

    public void send(byte[] data) {
        // A screen must be open. The context is taken on the caller's thread before the task is
        // queued.
        Context context = AppManager.currentActivity().getApplicationContext();
        writer.execute(() -> {
            Socket current = socket;
            try {
                if (!isConnected()) {
                    current = connect(context);
                }
                current.getOutputStream().write(data);
                current.getOutputStream().flush();
            } catch (IOException e) {
                e.printStackTrace();
                // Closing here empties the shared field, so isConnected is false and the next send
                // reconnects. When connect itself threw, current is still the old value, and a
                // null one is ignored by close.
                close(current);
            }
        });
    }

    private Socket connect(Context context) throws IOException {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String host = preferences.getString(KEY_HOST, null);
        if (host == null) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            host = NetUtils.intToIp(wifiManager.getDhcpInfo().gateway);
        }
        Socket current = new Socket();
        current.connect(new InetSocketAddress(host, preferences.getInt(KEY_PORT, DEFAULT_PORT)), 5000);
        // Stored before the reader starts, so a send queued next finds it connected and does not
        // open a second socket.
        socket = current;
        Thread reader = new Thread(() -> read(current), "socket-reader");
        reader.setDaemon(true);
        reader.start();
        return current;
    }

    private void read(Socket current) {
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(current.getInputStream(), StandardCharsets.UTF_8));
            String line;
            // readLine returns null once the router closes its side, which ends the loop and
            // closes the socket here.
            while ((line = reader.readLine()) != null) {
                EventBus.getDefault().post(new SocketMessageEvent(22, line));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        close(current);
    }

    private synchronized void close(Socket current) {
        if (current == null) {
            return;
        }
        // An older socket being closed late must not clear the field that now holds a newer
        // connection.
        if (socket == current) {
            socket = null;
        }
        try {
            current.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
