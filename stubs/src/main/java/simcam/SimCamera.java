/*
 * A simulated IP camera: the host the PPCS stand-in (com.p2p.pppp_api.PPCS_APIs) connects to, not device firmware.
 * It listens on TCP (loopback unless told otherwise) and serves P2P sessions framed as [channel u8][length u32 LE]
 * [bytes]. Channel 255: the hello ([mode u8][comma-separated ids], answered by an i32 status: 0 ok, -6 not online or
 * not this id, -17 too many sessions; mode 127 only asks whether it is online) and keep-alives each second.
 * Channel 0: IOCTRL [type i32][size i32][body], little-endian. It checks the password, then streams synthetic H.264
 * (Annex-B SPS/PPS/IDR every 25th frame, else a P slice) behind the 16-byte frame header on the channel a START names,
 * G.711A (a 400 Hz tone; AAC when audioCodec is 134) on the channel AUDIOSTART names, plays back its recordings on
 * channels 3/4 (at the speed a FORWARD sets), keeps the talk audio that arrives on the SPEAKERSTART channel, and keeps
 * its settings: motion detection, the one-value settings (switched on, auto tracking, human body, alarm buzzer, mic, preset points, watch point; a GET
 * answers [channel][value], a SET, GET + 2, [result]), its time zone and its abilities (a JSON object of texts).
 * Settable: offline (connects get -6), silent (it answers nothing: connects and sessions time out), closeSessions().
 * On its own: java -cp stubs/target/classes simcam.SimCamera [--host H] [--port N] [--did ID] [--password P] [--aac]
 */
package simcam;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SimCamera implements Closeable {
    public static final int START = 0x01FF, STOP = 0x02FF, AUDIOSTART = 0x0300, AUDIOSTOP = 0x0301;
    public static final int SPEAKERSTART = 0x0350, SPEAKERSTOP = 0x0351;
    public static final int LISTEVENT_REQ = 0x0318, LISTEVENT_RESP = 0x0319, PLAYCONTROL = 0x031A, PLAYCONTROL_RESP = 0x031B;
    public static final int SETMOTIONDETECT_REQ = 0x0324, SETMOTIONDETECT_RESP = 0x0325;
    public static final int GETMOTIONDETECT_REQ = 0x0326, GETMOTIONDETECT_RESP = 0x0327;
    public static final int CHECK_PASSWORD_REQ = 0x0810, CHECK_PASSWORD_RESP = 0x0811;
    public static final int GET_TIMEZONE_REQ = 0x03A0, GET_ABILITY_REQ = 0x0516;
    public static final int DEVICE_SWITCH = 0x0500, AUTO_TRACKING = 0x0504, HUMAN_BODY = 0x0508, ALARM_BUZZER = 0x050C;
    public static final int MIC = 0x0510, PRESET_ABILITY = 0x0512, WATCH_POINT = 0x0514;
    public static final int PLAY_PAUSE = 0x00, PLAY_STOP = 0x01, PLAY_FORWARD = 0x04, PLAY_START = 0x10;
    public static final int H264 = 78, AAC = 134, G711A = 138, GOP = 25, FRAME_MS = 40;

    public final String did;
    public final String password;
    public volatile boolean offline;
    public volatile boolean silent;
    public volatile int maxSessions = 8;
    public volatile int audioCodec = G711A;
    /** Bytes of junk sent ahead of the header of each live stream's first frame. */
    public volatile int junk;
    /** Connect modes of the hellos received, in order. */
    public final List<Integer> modes = new CopyOnWriteArrayList<>();
    /** Payloads of the talk-audio frames received. */
    public final List<byte[]> talk = new CopyOnWriteArrayList<>();
    /** Recordings on the SD card: {start, end} in epoch ms. */
    public final List<long[]> records = new CopyOnWriteArrayList<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private volatile short motionEnabled;
    private volatile int motionSensitivity = 50;
    /** The one-value settings by their GET command. */
    public final Map<Integer, Integer> values = new ConcurrentHashMap<>(Map.of(DEVICE_SWITCH, 1, AUTO_TRACKING, 0,
            HUMAN_BODY, 0, ALARM_BUZZER, 0, MIC, 1, PRESET_ABILITY, 6, WATCH_POINT, -1));
    public final Map<String, String> abilities = new ConcurrentHashMap<>(Map.of("auto_tracking", "Yes",
            "md_capabilities", "Yes", "cap_ai", "{\"hwAi\":[{\"type\":\"body\"}]}", "alert_sound", "Yes",
            "ext_instructions", "alarm", "support_ptz", "absolute,watchpos", "microphone", "tunevol", "network", "wifi", "resolutions", "FHD,HD"));
    public volatile String timeZone = java.util.TimeZone.getDefault().getID();
    private ServerSocket server;

    public SimCamera(String did, String password) {
        this.did = did;
        this.password = password;
    }

    /** Listens on host (null: loopback) and port (0: any free one). */
    public SimCamera start(String host, int port) throws IOException {
        server = new ServerSocket(port, 50, host == null ? InetAddress.getLoopbackAddress() : InetAddress.getByName(host));
        daemon(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    daemon(new Session(socket));
                }
            } catch (IOException closed) {
            }
        });
        return this;
    }

    /** "host:port", the server string to reach this camera. */
    public String server() {
        return server.getInetAddress().getHostAddress() + ":" + server.getLocalPort();
    }

    /** Closes every session from the camera's side. */
    public void closeSessions() {
        for (Session session : sessions) {
            session.close();
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
        closeSessions();
    }

    /** Video frame seq: SPS, PPS and an IDR slice on every GOP-th frame (an I-frame), else one P slice. */
    public static byte[] videoPayload(int seq) {
        Random random = new Random(seq);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (seq % GOP == 0) {
            nal(out, 0x67, 12, random);
            nal(out, 0x68, 4, random);
            nal(out, 0x65, 1500 + random.nextInt(2500), random);
        } else {
            nal(out, 0x41, 20 + random.nextInt(600), random);
        }
        return out.toByteArray();
    }

    /** Audio frame seq: 40 ms of a 400 Hz tone at 8 kHz in G.711 A-law, or a synthetic AAC frame. */
    public static byte[] audioPayload(int codec, int seq) {
        if (codec == AAC) {
            Random random = new Random(seq);
            byte[] frame = new byte[96 + random.nextInt(100)];
            random.nextBytes(frame);
            return frame;
        }
        byte[] frame = new byte[320];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = alaw((int) (8000 * Math.sin(2 * Math.PI * 400 * (seq * frame.length + i) / 8000.0)));
        }
        return frame;
    }

    private static void nal(ByteArrayOutputStream out, int header, int size, Random random) {
        out.write(0);
        out.write(0);
        out.write(0);
        out.write(1);
        out.write(header);
        for (int i = 0; i < size; i++) {
            out.write(1 + random.nextInt(255));
        }
    }

    /** ITU G.711 A-law of a 16-bit sample. */
    private static byte alaw(int pcm) {
        int mask = pcm >= 0 ? 0xD5 : 0x55;
        int value = pcm >= 0 ? pcm >> 3 : (-pcm - 1) >> 3;
        int segment = 0;
        while (segment < 8 && value > (0x1F << segment)) {
            segment++;
        }
        if (segment == 8) {
            return (byte) (0x7F ^ mask);
        }
        return (byte) (((segment << 4) | ((value >> (segment < 2 ? 1 : segment)) & 0x0F)) ^ mask);
    }

    /** The 16-byte frame header: codec i16, flags u8, content number u24 @5, size i32 @8, timestamp i32 @12. */
    static byte[] header(int codec, int flags, int number, int size, int timestamp) {
        return le(16).putShort((short) codec).put((byte) flags).put((byte) 0).put((byte) 0)
                .put((byte) number).put((byte) (number >> 8)).put((byte) (number >> 16)).putInt(size).putInt(timestamp).array();
    }

    static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    static int i32(byte[] b, int off) {
        return ByteBuffer.wrap(b, off, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "SimCamera");
        thread.setDaemon(true);
        thread.start();
    }

    /** One P2P session: its reader runs the IOCTRL commands and takes the talk audio, its streamer sends media. */
    private final class Session implements Runnable {
        final Socket socket;
        OutputStream out;
        boolean passed;
        /** Live video channels and the next frame number of each. */
        final Map<Integer, int[]> video = new ConcurrentHashMap<>();
        volatile int audioChannel = -1, talkChannel = -1, audioSeq;
        volatile boolean playing, paused;
        volatile long playPosition, playEnd;
        volatile int playSeq, playSpeed = 1;
        byte[] ioctrl = new byte[0], voice = new byte[0];

        Session(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try (Socket ignored = socket) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                in.readUnsignedByte();
                byte[] hello = frame(in);
                int mode = hello[0] & 0xff;
                modes.add(mode);
                if (silent) {
                    while (in.read() >= 0) {
                    }
                    return;
                }
                boolean mine = Arrays.asList(new String(hello, 1, hello.length - 1, StandardCharsets.UTF_8).split(",")).contains(did);
                int status = offline || !mine ? -6 : mode != 127 && sessions.size() >= maxSessions ? -17 : 0;
                send(255, le(4).putInt(status).array());
                if (status != 0 || mode == 127) {
                    return;
                }
                sessions.add(this);
                daemon(this::stream);
                while (true) {
                    int ch = in.readUnsignedByte();
                    byte[] data = frame(in);
                    if (ch == 0) {
                        ioctrl = commands(concat(ioctrl, data));
                    } else if (ch == talkChannel) {
                        voice = talk(concat(voice, data));
                    }
                }
            } catch (IOException closed) {
            } finally {
                sessions.remove(this);
            }
        }

        byte[] commands(byte[] b) {
            int off = 0;
            while (b.length - off >= 8 && b.length - off - 8 >= i32(b, off + 4)) {
                int size = i32(b, off + 4);
                command(i32(b, off), Arrays.copyOfRange(b, off + 8, off + 8 + size));
                off += 8 + size;
            }
            return Arrays.copyOfRange(b, off, b.length);
        }

        byte[] talk(byte[] b) {
            int off = 0;
            while (b.length - off >= 16 && b.length - off - 16 >= i32(b, off + 8)) {
                int size = i32(b, off + 8);
                int codec = b[off] & 0xff | (b[off + 1] & 0xff) << 8;
                if (codec == G711A || codec == AAC) {
                    talk.add(Arrays.copyOfRange(b, off + 16, off + 16 + size));
                }
                off += 16 + size;
            }
            return Arrays.copyOfRange(b, off, b.length);
        }

        void command(int type, byte[] body) {
            if (type == CHECK_PASSWORD_REQ) {
                passed = password.equals(new String(body, StandardCharsets.UTF_8));
                reply(CHECK_PASSWORD_RESP, le(4).putInt(passed ? 0 : -1).array());
            }
            if (!passed) {
                return;
            }
            int channel = body.length >= 4 ? i32(body, 0) : 0;
            switch (type) {
                case START: video.put(channel, new int[1]); break;
                case STOP: video.remove(channel); break;
                case AUDIOSTART: audioChannel = channel; break;
                case AUDIOSTOP: audioChannel = -1; break;
                case SPEAKERSTART: talkChannel = channel; break;
                case SPEAKERSTOP: talkChannel = -1; break;
                case LISTEVENT_REQ: reply(LISTEVENT_RESP, recordsOn(new String(body, StandardCharsets.UTF_8))); break;
                case PLAYCONTROL: playControl(i32(body, 4), body.length >= 16 ? ByteBuffer.wrap(body, 8, 8).order(ByteOrder.LITTLE_ENDIAN).getLong() : 0); break;
                case SETMOTIONDETECT_REQ:
                    motionEnabled = ByteBuffer.wrap(body, 4, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
                    motionSensitivity = i32(body, 8);
                    reply(SETMOTIONDETECT_RESP, le(4).putInt(0).array());
                    break;
                case GETMOTIONDETECT_REQ:
                    reply(GETMOTIONDETECT_RESP, le(12).putInt(channel).putShort(motionEnabled).putShort((short) 0).putInt(motionSensitivity).array());
                    break;
                case GET_TIMEZONE_REQ:
                    int offset = java.util.TimeZone.getTimeZone(timeZone).getOffset(System.currentTimeMillis()) / 60_000;
                    reply(type + 1, concat(le(8).putInt(channel).putInt(offset).array(), timeZone.getBytes(StandardCharsets.UTF_8)));
                    break;
                case GET_ABILITY_REQ:
                    StringBuilder json = new StringBuilder();
                    abilities.forEach((key, value) -> json.append(json.length() == 0 ? "{" : ",").append(quote(key)).append(':').append(quote(value)));
                    reply(type + 1, json.append(json.length() == 0 ? "{}" : "}").toString().getBytes(StandardCharsets.UTF_8));
                    break;
                case DEVICE_SWITCH + 2: case AUTO_TRACKING + 2: case HUMAN_BODY + 2: case ALARM_BUZZER + 2:
                    values.put(type - 2, i32(body, 4));
                    reply(type + 1, le(4).putInt(0).array());
                    break;
                default:
                    if (values.containsKey(type)) {
                        reply(type + 1, le(8).putInt(channel).putInt(values.get(type)).array());
                    }
            }
        }

        String quote(String text) {
            return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
        }

        /** [count i32] then {start i64, end i64} of each recording on the day ("yyyy-MM-dd", local time). */
        byte[] recordsOn(String day) {
            try {
                long start = new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime();
                ByteArrayOutputStream list = new ByteArrayOutputStream();
                int count = 0;
                for (long[] record : records) {
                    if (record[1] > start && record[0] < start + 24 * 3600_000L) {
                        list.write(le(16).putLong(record[0]).putLong(record[1]).array());
                        count++;
                    }
                }
                return concat(le(4).putInt(count).array(), list.toByteArray());
            } catch (ParseException | IOException e) {
                return le(4).putInt(-1).array();
            }
        }

        /** Answers [command i32][result i32]; a start at a time no recording holds fails with -1. FORWARD: time is the speed. */
        void playControl(int command, long time) {
            int result = 0;
            if (command == PLAY_START) {
                result = -1;
                for (long[] record : records) {
                    if (record[0] <= time && time < record[1]) {
                        playPosition = time;
                        playEnd = record[1];
                        playSeq = 0;
                        paused = false;
                        playing = true;
                        result = 0;
                    }
                }
            } else if (command == PLAY_PAUSE) {
                paused = !paused;
            } else if (command == PLAY_STOP) {
                playing = false;
            } else if (command == PLAY_FORWARD) {
                playSpeed = (int) Math.max(1, time);
            }
            reply(PLAYCONTROL_RESP, le(8).putInt(command).putInt(result).array());
        }

        void stream() {
            long next = System.currentTimeMillis();
            for (int tick = 0; !socket.isClosed(); tick++) {
                if (!silent) {
                    for (Map.Entry<Integer, int[]> channel : video.entrySet()) {
                        int seq = channel.getValue()[0]++;
                        videoFrame(channel.getKey(), seq);
                    }
                    if (audioChannel >= 0) {
                        audioFrame(audioChannel, audioSeq++);
                    }
                    for (int i = 0; i < playSpeed && playing && !paused; i++) {
                        videoFrame(3, playSeq);
                        audioFrame(4, playSeq++);
                        playPosition += FRAME_MS;
                        playing = playPosition < playEnd;
                    }
                    if (tick % 25 == 0) {
                        send(255, new byte[0]);
                    }
                }
                next += FRAME_MS;
                try {
                    Thread.sleep(Math.max(1, next - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        void videoFrame(int channel, int seq) {
            byte[] payload = videoPayload(seq);
            byte[] junkBytes = new byte[seq == 0 && channel != 3 ? junk : 0];
            Arrays.fill(junkBytes, (byte) 0x55);
            send(channel, concat(junkBytes, concat(header(H264, seq % GOP == 0 ? 1 : 0, seq, payload.length, seq * FRAME_MS), payload)));
        }

        void audioFrame(int channel, int seq) {
            byte[] payload = audioPayload(audioCodec, seq);
            send(channel, concat(header(audioCodec, 0, seq, payload.length, seq * FRAME_MS), payload));
        }

        void reply(int type, byte[] body) {
            send(0, concat(le(8).putInt(type).putInt(body.length).array(), body));
        }

        void send(int channel, byte[] data) {
            if (silent) {
                return;
            }
            byte[] frame = concat(le(5).put((byte) channel).putInt(data.length).array(), data);
            try {
                synchronized (this) {
                    out.write(frame);
                    out.flush();
                }
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    static byte[] frame(DataInputStream in) throws IOException {
        byte[] len = new byte[4];
        in.readFully(len);
        byte[] data = new byte[i32(len, 0)];
        in.readFully(data);
        return data;
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] joined = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, joined, a.length, b.length);
        return joined;
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i < args.length; i++) {
            options.put(args[i].replace("--", ""), i + 1 < args.length && !args[i + 1].startsWith("--") ? args[++i] : "");
        }
        SimCamera camera = new SimCamera(options.getOrDefault("did", "SIM-000001-ABCDE"), options.getOrDefault("password", "admin"));
        if (options.containsKey("aac")) {
            camera.audioCodec = AAC;
        }
        long now = System.currentTimeMillis();
        camera.records.add(new long[]{now - 3600_000L, now - 3000_000L});
        camera.start(options.get("host"), Integer.parseInt(options.getOrDefault("port", "0")));
        System.out.println("simulated camera " + camera.did + " (password " + camera.password + "): p2pPlatform ppcs:" + camera.server());
        Thread.currentThread().join();
    }
}
