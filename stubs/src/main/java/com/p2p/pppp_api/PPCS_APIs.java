/*
 * Stand-in for the PPCS P2P SDK's Java API (the real one is a native library that no registry serves). Only the calls
 * the camera code makes. Each session is one TCP connection to a simulated camera (simcam.SimCamera), with frames
 * [channel u8][length u32 LE][bytes] both ways; channel 255 carries the hello ([mode u8][did], answered by an i32 LE
 * status) and the camera's keep-alives. Where the camera is: the server string of PPCS_ConnectByServer ("host:port"),
 * or for PPCS_Connect the system property ppcs.server; the connect time-out is the system property
 * ppcs.connectTimeoutMs (default 5000). Results: a session handle >= 0, or 0 ok, -1 not initialized, -2 already
 * initialized, -3 time out, -5 bad server string, -6 device not online, -11 no such session, -12 closed by the
 * remote, -13 closed by time-out (no keep-alive for SessAliveSec), -17 too many sessions.
 */
package com.p2p.pppp_api;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PPCS_APIs {
    static final int CONTROL = 255;
    private static boolean initialized;
    private static int sessAliveSec = 8;
    private static volatile boolean serverReached;
    private static final AtomicInteger NEXT_HANDLE = new AtomicInteger();
    private static final Map<Integer, Session> SESSIONS = new ConcurrentHashMap<>();

    public static synchronized int PPCS_Initialize(byte[] param) {
        if (initialized) {
            return -2;
        }
        Matcher alive = Pattern.compile("\"SessAliveSec\"\\s*:\\s*(\\d+)").matcher(new String(param, StandardCharsets.UTF_8));
        if (alive.find()) {
            sessAliveSec = Integer.parseInt(alive.group(1));
        }
        initialized = true;
        return 0;
    }

    public static synchronized int PPCS_DeInitialize() {
        for (Integer handle : SESSIONS.keySet()) {
            PPCS_Close(handle);
        }
        initialized = false;
        return 0;
    }

    /**
     * udpPort is ignored here, while the SDK binds its local UDP socket to that port, 0 letting it
     * pick one.
     */
    public static int PPCS_Connect(String did, byte mode, int udpPort) {
        return PPCS_ConnectByServer(did, mode, udpPort, System.getProperty("ppcs.server", ""));
    }

    /** Mode 127 only asks whether the device is online (0) or not (-6); it opens no session. */
    public static int PPCS_ConnectByServer(String did, byte mode, int udpPort, String server) {
        if (!initialized) {
            return -1;
        }
        int colon = server.lastIndexOf(':');
        if (colon < 0) {
            return -5;
        }
        Socket socket = new Socket();
        try {
            int timeout = Integer.getInteger("ppcs.connectTimeoutMs", 5000);
            socket.connect(new InetSocketAddress(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1))), timeout);
            serverReached = true;
            socket.setSoTimeout(timeout);
            byte[] id = did.getBytes(StandardCharsets.UTF_8);
            byte[] hello = new byte[1 + id.length];
            hello[0] = mode;
            System.arraycopy(id, 0, hello, 1, id.length);
            write(socket.getOutputStream(), CONTROL, hello, hello.length);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            in.readUnsignedByte();
            int status = readInt(readFrame(in), 0);
            if (status != 0 || mode == 127) {
                socket.close();
                return status;
            }
            socket.setSoTimeout(sessAliveSec * 1000);
            int handle = NEXT_HANDLE.getAndIncrement();
            Session session = new Session(socket, in);
            SESSIONS.put(handle, session);
            Thread reader = new Thread(session, "PPCS-session-" + handle);
            reader.setDaemon(true);
            reader.start();
            return handle;
        } catch (IOException | RuntimeException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            return -3;
        }
    }

    /** Reads size[0] bytes of a channel; on -3 size[0] holds the bytes read before the time-out. */
    public static int PPCS_Read(int sessionHandle, byte channel, byte[] buf, int[] size, int timeoutMs) {
        Session session = SESSIONS.get(sessionHandle);
        if (session == null) {
            size[0] = 0;
            return -11;
        }
        return session.read(channel & 0xff, buf, size, timeoutMs);
    }

    public static int PPCS_Write(int sessionHandle, byte channel, byte[] buf, int len) {
        Session session = SESSIONS.get(sessionHandle);
        if (session == null) {
            return -11;
        }
        if (session.state != 0) {
            return session.state;
        }
        try {
            write(session.out, channel & 0xff, buf, len);
            return len;
        } catch (IOException e) {
            session.end(-12);
            return -12;
        }
    }

    /** Writes go out at once, so nothing is ever left in the write buffer. */
    public static int PPCS_Check_Buffer(int sessionHandle, byte channel, int[] writeSize, int[] readSize) {
        Session session = SESSIONS.get(sessionHandle);
        if (session == null) {
            return -11;
        }
        if (session.state != 0) {
            return session.state;
        }
        if (writeSize != null) {
            writeSize[0] = 0;
        }
        if (readSize != null) {
            synchronized (session) {
                readSize[0] = session.channel(channel & 0xff).length;
            }
        }
        return 0;
    }

    /** The session runs straight to the camera, so its mode is P2P (0). */
    public static int PPCS_Check(int sessionHandle, st_PPCS_Session info) {
        Session session = SESSIONS.get(sessionHandle);
        if (session == null) {
            return -11;
        }
        info.MyWanIP = session.socket.getLocalAddress().getHostAddress();
        info.RemoteIP = session.socket.getInetAddress().getHostAddress();
        info.RemotePort = session.socket.getPort();
        info.bMode = 0;
        return 0;
    }

    public static int PPCS_NetworkDetect(st_PPCS_NetInfo info, int udpPort) {
        // Every flag here only says whether some connect once reached the server, unlike the SDK,
        // which tests internet access, the host lookup and the server hello one by one.
        int reached = serverReached ? 1 : 0;
        info.bFlagInternet = reached;
        info.bFlagHostResolved = reached;
        info.bFlagServerHello = reached;
        // The NAT type is always 0 (unknown) here; the SDK reports the type it detects.
        info.NAT_Type = 0;
        // Both addresses are the loopback address here, where the SDK reports the device's actual
        // LAN and WAN addresses.
        info.MyLanIP = InetAddress.getLoopbackAddress().getHostAddress();
        info.MyWanIP = info.MyLanIP;
        return 0;
    }

    public static int PPCS_Close(int sessionHandle) {
        Session session = SESSIONS.remove(sessionHandle);
        if (session == null) {
            return -11;
        }
        session.end(-11);
        return 0;
    }

    /**
     * Same as PPCS_Close here; in the SDK, PPCS_Close sends what is left in the write buffer first
     * and ForceClose drops it.
     */
    public static int PPCS_ForceClose(int sessionHandle) {
        return PPCS_Close(sessionHandle);
    }

    static void write(OutputStream out, int channel, byte[] buf, int len) throws IOException {
        byte[] frame = ByteBuffer.allocate(5 + len).order(ByteOrder.LITTLE_ENDIAN).put((byte) channel).putInt(len).put(buf, 0, len).array();
        synchronized (out) {
            out.write(frame);
            out.flush();
        }
    }

    static byte[] readFrame(DataInputStream in) throws IOException {
        byte[] len = new byte[4];
        in.readFully(len);
        byte[] data = new byte[readInt(len, 0)];
        in.readFully(data);
        return data;
    }

    static int readInt(byte[] b, int off) {
        return ByteBuffer.wrap(b, off, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    /** One session: a reader thread sorts the camera's frames into a byte stream per channel. */
    static final class Session implements Runnable {
        final Socket socket;
        final DataInputStream in;
        final OutputStream out;
        final byte[][] channels = new byte[256][];
        /** 0 while open, else what reads and writes return once the buffered bytes are gone. */
        volatile int state;

        Session(Socket socket, DataInputStream in) throws IOException {
            this.socket = socket;
            this.in = in;
            this.out = socket.getOutputStream();
        }

        byte[] channel(int ch) {
            return channels[ch] == null ? channels[ch] = new byte[0] : channels[ch];
        }

        @Override
        public void run() {
            try {
                while (true) {
                    int ch = in.readUnsignedByte();
                    byte[] data = readFrame(in);
                    if (ch != CONTROL) {
                        synchronized (this) {
                            byte[] old = channel(ch);
                            channels[ch] = Arrays.copyOf(old, old.length + data.length);
                            System.arraycopy(data, 0, channels[ch], old.length, data.length);
                            notifyAll();
                        }
                    }
                }
            } catch (SocketTimeoutException e) {
                end(-13);
            } catch (IOException e) {
                end(-12);
            }
        }

        synchronized int read(int ch, byte[] buf, int[] size, int timeoutMs) {
            int wanted = size[0];
            long deadline = System.currentTimeMillis() + timeoutMs;
            try {
                long left;
                while (channel(ch).length < wanted && state == 0 && (left = deadline - System.currentTimeMillis()) > 0) {
                    wait(left);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] data = channel(ch);
            if (state != 0 && data.length < wanted) {
                size[0] = 0;
                return state;
            }
            size[0] = Math.min(wanted, data.length);
            System.arraycopy(data, 0, buf, 0, size[0]);
            channels[ch] = Arrays.copyOfRange(data, size[0], data.length);
            return size[0] == wanted ? 0 : -3;
        }

        synchronized void end(int code) {
            if (state == 0) {
                state = code;
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            notifyAll();
        }
    }
}
