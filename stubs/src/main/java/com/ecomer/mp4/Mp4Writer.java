package com.ecomer.mp4;

import org.jcodec.common.Codec;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.MP4TrackType;
import org.jcodec.containers.mp4.boxes.AudioSampleEntry;
import org.jcodec.containers.mp4.boxes.VideoSampleEntry;
import org.jcodec.containers.mp4.demuxer.AbstractMP4DemuxerTrack;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.containers.mp4.demuxer.MP4DemuxerTrack;
import org.jcodec.containers.mp4.muxer.CodecMP4MuxerTrack;
import org.jcodec.containers.mp4.muxer.MP4Muxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native MP4 library com.ecomer.mp4, which no registry serves: writes and reads MP4 files through
 * jcodec's MP4 muxer and demuxer. Media types: 1 H.264, 12 MJPEG, 13 H.265 (video) and 2 G.711A (audio, 8 kHz mono).
 * Times are in ms and a file's times start at its first frame. H.264 is kept as avc1 (with avcC) and read back as
 * Annex-B with SPS/PPS before each IDR frame; MJPEG is kept as "mjpg", G.711A as "alaw" and H.265 as "hev1" samples
 * in Annex-B without hvcC (so only this reader reads H.265 back). Handles are positive; 0 means failure.
 */
public class Mp4Writer {
    /** readData: buf is too small, len[0] is the size needed. */
    public static final int READ_BUFFER_TOO_SMALL = -1104;
    /** readData: no frame is left. */
    public static final int READ_END = -1105;
    private static final int TIMESCALE = 1000;

    private static final AtomicLong HANDLES = new AtomicLong();
    private static final Map<Long, Writer> WRITERS = new ConcurrentHashMap<>();
    private static final Map<Long, Reader> READERS = new ConcurrentHashMap<>();

    public static long writeBegin(String path) {
        try {
            long handle = HANDLES.incrementAndGet();
            WRITERS.put(handle, new Writer(path));
            return handle;
        } catch (IOException e) {
            return 0;
        }
    }

    /** Returns 0, or -1 when the handle is unknown or the frame could not be written. */
    public static int writeVideo(long handle, int mediaType, byte[] frame, long timestampMs, boolean keyFrame) {
        return write(handle, mediaType, frame, timestampMs, keyFrame);
    }

    public static int writeAudio(long handle, byte[] g711a, long timestampMs) {
        return write(handle, 2, g711a, timestampMs, true);
    }

    public static void writeEnd(long handle) {
        Writer writer = WRITERS.remove(handle);
        if (writer != null) {
            writer.end();
        }
    }

    public static long readBegin(String path) {
        try {
            long handle = HANDLES.incrementAndGet();
            READERS.put(handle, new Reader(path));
            return handle;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /**
     * The next frame in time order into buf: len is in/out (capacity in, frame size out), mediaType, timestampMs and
     * flag (1 for a key frame) are out. Returns 0, {@link #READ_BUFFER_TOO_SMALL}, {@link #READ_END}, or -1 when the
     * handle is unknown or the file cannot be read.
     */
    public static long readData(long handle, int[] mediaType, byte[] buf, int[] len, int[] timestampMs, int[] flag) {
        Reader reader = READERS.get(handle);
        try {
            return reader == null ? -1 : reader.read(mediaType, buf, len, timestampMs, flag);
        } catch (IOException e) {
            return -1;
        }
    }

    /** Moves every track to the key frame at or before ms (audio to that frame's time). */
    public static void seekKeyFrame(long handle, int ms) {
        Reader reader = READERS.get(handle);
        if (reader != null) {
            try {
                reader.seek(ms);
            } catch (IOException ignored) {
                // the next readData reports the failure
            }
        }
    }

    public static void readEnd(long handle) {
        Reader reader = READERS.remove(handle);
        if (reader != null) {
            NIOUtils.closeQuietly(reader.in);
        }
    }

    private static int write(long handle, int mediaType, byte[] frame, long timestampMs, boolean keyFrame) {
        Writer writer = WRITERS.get(handle);
        if (writer == null) {
            return -1;
        }
        try {
            writer.write(mediaType, frame, timestampMs, keyFrame);
            return 0;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    private static class Writer {
        final FileChannelWrapper out;
        final MP4Muxer muxer;
        final Map<Integer, TrackWriter> tracks = new HashMap<>();
        long firstTimestamp = -1;

        Writer(String path) throws IOException {
            out = NIOUtils.writableChannel(new File(path));
            muxer = MP4Muxer.createMP4MuxerToChannel(out);
        }

        synchronized void write(int mediaType, byte[] frame, long timestampMs, boolean keyFrame) throws IOException {
            TrackWriter track = tracks.get(mediaType);
            if (track == null) {
                track = new TrackWriter(addTrack(mediaType), mediaType);
                tracks.put(mediaType, track);
            }
            if (firstTimestamp < 0) {
                firstTimestamp = timestampMs;
            }
            track.add(frame, Math.max(0, timestampMs - firstTimestamp), keyFrame);
        }

        private CodecMP4MuxerTrack addTrack(int mediaType) {
            int id = muxer.getNextTrackId();
            switch (mediaType) {
                case 1: // its sample entry comes from the stream's SPS/PPS
                    return muxer.addTrack(new CodecMP4MuxerTrack(id, MP4TrackType.VIDEO, Codec.H264));
                case 12:
                case 13:
                    CodecMP4MuxerTrack video = muxer.addTrack(new CodecMP4MuxerTrack(id, MP4TrackType.VIDEO, mediaType == 12 ? Codec.JPEG : Codec.RAW));
                    video.addSampleEntry(VideoSampleEntry.videoSampleEntry(mediaType == 12 ? "mjpg" : "hev1", new Size(0, 0), null));
                    return video;
                case 2:
                    CodecMP4MuxerTrack audio = muxer.addTrack(new CodecMP4MuxerTrack(id, MP4TrackType.SOUND, Codec.ALAW));
                    audio.addSampleEntry(AudioSampleEntry.compressedAudioSampleEntry("alaw", 1, 8, 1, 8000, 0, 0, 0));
                    return audio;
                default:
                    throw new IllegalArgumentException("media type " + mediaType);
            }
        }

        synchronized void end() {
            try {
                for (TrackWriter track : tracks.values()) {
                    track.flush();
                }
                if (!tracks.isEmpty()) {
                    muxer.finish();
                }
            } catch (IOException | RuntimeException ignored) {
                // the file stays unreadable, as one cut off while recording
            } finally {
                NIOUtils.closeQuietly(out);
            }
        }
    }

    /** Holds each frame back until the next one gives its duration. */
    private static class TrackWriter {
        final CodecMP4MuxerTrack track;
        final int mediaType;
        Packet pending;
        long lastDuration;

        TrackWriter(CodecMP4MuxerTrack track, int mediaType) {
            this.track = track;
            this.mediaType = mediaType;
        }

        void add(byte[] frame, long pts, boolean keyFrame) throws IOException {
            if (pending != null) {
                lastDuration = Math.max(0, pts - pending.getPts());
                flush();
            }
            // jcodec finds the IDR frames of H.264 itself; every MJPEG frame stands alone
            Packet.FrameType type = mediaType == 1 ? Packet.FrameType.UNKNOWN
                    : keyFrame || mediaType == 12 ? Packet.FrameType.KEY : Packet.FrameType.INTER;
            pending = Packet.createPacket(ByteBuffer.wrap(frame.clone()), pts, TIMESCALE, 0, 0, type, null);
        }

        void flush() throws IOException {
            if (pending != null) {
                pending.setDuration(lastDuration);
                track.addFrame(pending);
                pending = null;
            }
        }
    }

    private static class Reader {
        final FileChannelWrapper in;
        final List<AbstractMP4DemuxerTrack> tracks;
        final int[] mediaTypes;
        final Packet[] next;

        Reader(String path) throws IOException {
            in = NIOUtils.readableChannel(new File(path));
            try {
                if (!hasMovieBox(in)) {
                    throw new IOException("no moov box in " + path);
                }
                tracks = MP4Demuxer.createMP4Demuxer(in).getTracks();
            } catch (IOException | RuntimeException e) {
                NIOUtils.closeQuietly(in);
                throw e;
            }
            mediaTypes = new int[tracks.size()];
            next = new Packet[tracks.size()];
            for (int i = 0; i < tracks.size(); i++) {
                mediaTypes[i] = mediaType(tracks.get(i).getFourcc());
                next[i] = tracks.get(i).nextFrame();
            }
        }

        /** jcodec loops on a file cut off while recording (its mdat size is not written yet): find the moov box first. */
        private static boolean hasMovieBox(FileChannelWrapper in) throws IOException {
            ByteBuffer header = ByteBuffer.allocate(16);
            for (long position = 0; position + 8 <= in.size(); ) {
                header.clear();
                in.setPosition(position);
                NIOUtils.readFromChannel(in, header);
                header.flip();
                long size = header.getInt() & 0xFFFFFFFFL;
                byte[] type = new byte[4];
                header.get(type);
                if ("moov".equals(new String(type, StandardCharsets.US_ASCII))) {
                    in.setPosition(0);
                    return true;
                }
                if (size == 1 && header.remaining() >= 8) {
                    size = header.getLong();
                }
                if (size < 8) {
                    return false;
                }
                position += size;
            }
            return false;
        }

        private static int mediaType(String fourcc) {
            if ("avc1".equals(fourcc)) return 1;
            if ("mjpg".equals(fourcc)) return 12;
            if ("hev1".equals(fourcc)) return 13;
            if ("alaw".equals(fourcc)) return 2;
            return 0;
        }

        private static long ms(Packet packet) {
            return packet.getPts() * 1000 / packet.getTimescale();
        }

        synchronized long read(int[] mediaType, byte[] buf, int[] len, int[] timestampMs, int[] flag) throws IOException {
            int pick = -1;
            for (int i = 0; i < next.length; i++) {
                if (next[i] != null && (pick < 0 || ms(next[i]) < ms(next[pick]))) {
                    pick = i;
                }
            }
            if (pick < 0) {
                return READ_END;
            }
            Packet packet = next[pick];
            ByteBuffer data = packet.getData().duplicate();
            int size = data.remaining();
            if (size > len[0] || size > buf.length) {
                len[0] = size;
                return READ_BUFFER_TOO_SMALL;
            }
            data.get(buf, 0, size);
            len[0] = size;
            mediaType[0] = mediaTypes[pick];
            timestampMs[0] = (int) ms(packet);
            flag[0] = packet.isKeyFrame() ? 1 : 0;
            next[pick] = tracks.get(pick).nextFrame();
            return 0;
        }

        synchronized void seek(int ms) throws IOException {
            long keyMs = ms;
            for (int pass = 0; pass < 2; pass++) {
                for (int i = 0; i < tracks.size(); i++) {
                    AbstractMP4DemuxerTrack track = tracks.get(i);
                    boolean audio = mediaTypes[i] == 2;
                    if (audio != (pass == 1)) {
                        continue;
                    }
                    track.seekPts((audio ? keyMs : ms) * track.getTimescale() / 1000);
                    if (!audio) {
                        ((MP4DemuxerTrack) track).gotoSyncFrame(track.getCurFrame());
                    }
                    next[i] = track.nextFrame();
                    if (!audio && next[i] != null) {
                        keyMs = Math.min(keyMs, ms(next[i]));
                    }
                }
            }
        }
    }
}
