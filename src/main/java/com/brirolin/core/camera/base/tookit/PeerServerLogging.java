package com.brirolin.core.camera.base.tookit;

import android.net.Uri;

import com.tg.appcommon.android.TGLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * While a connect runs, shows on the console what the p2p state server says of the device: it connects to the first
 * server of the comma-separated list, sends the first p2p id and a newline (as the wake listener does), and enqueues
 * each line of the answer as "p2p_server_logging" until stopped.
 */
public class PeerServerLogging {
    private final String uid;
    private final String server;
    private final String p2pid;
    private Socket socket;
    private volatile boolean stopped;

    public PeerServerLogging(String uid, String p2pStateServer, String p2pid) {
        this.uid = uid;
        // Only the first server is used. An empty string yields one empty entry, which fails at
        // connect and is logged.
        this.server = p2pStateServer.split(",")[0];
        // A null id sends just the newline.
        this.p2pid = p2pid == null ? "" : p2pid.split(",")[0];
    }

    public void start() {
        // Created on the caller's thread so that stop can close it while the worker blocks.
        Socket socket = new Socket();
        this.socket = socket;
        Thread thread = new Thread(() -> {
            try (Socket s = socket) {
                Uri uri = Uri.parse(server);
                // The connect gives up after 3000 ms. A read has no time-out, so only stop or the
                // server closing the stream ends the loop.
                s.connect(new InetSocketAddress(uri.getHost(), uri.getPort()), 3000);
                OutputStream out = s.getOutputStream();
                out.write((p2pid + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                for (String line; !stopped && (line = in.readLine()) != null; ) {
                    ConsoleEvents.enqueue(ConsoleEvents.Level.INFO, uid, "p2p_server_logging", line);
                }
            } catch (Exception e) {
                // Closing the socket in stop throws here, and that exception is not logged.
                if (!stopped) {
                    TGLog.i("PeerServerLogging", "[" + uid + "] " + e);
                }
            }
        }, "PeerServerLogging");
        // Daemon, so a pending read never keeps the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        // Set before the close, so the resulting exception is treated as a stop.
        stopped = true;
        try {
            socket.close();
        } catch (Exception ignored) {
        }
    }
}
