/*
 * Adds text tags to an MP4 by rewriting only its moov box. setVideoMetas finds the top-level moov
 * through boxSize and boxType and reads it into memory. addUserData grows it with the new atoms,
 * and shiftChunkOffsets corrects the sample table offsets for the growth. The bytes before moov,
 * the new moov and the bytes after it then go to dst. Any IOException or RuntimeException is
 * logged and turns into false.
 */
package com.lanlevan.mediameta;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.List;

/**
 * 视频元数据：writes text tags into the user data (moov/udta) of an MP4 as QuickTime text atoms,
 * such as ©nam for "title" and ©cpy for "copyright". Media data is copied unchanged; chunk
 * offsets behind the grown moov box are moved along with it.
 */
public class MediaMetaManager {
    private static final String TAG = "MediaMetaManager";
    private static MediaMetaManager instance;

    public static synchronized MediaMetaManager getInstance() {
        if (instance == null) {
            instance = new MediaMetaManager();
        }
        return instance;
    }

    /**
     * Copies src to dst with the tags added; false when src is no readable MP4.
     */
    public boolean setVideoMetas(String src, String dst, List<MetaItem> items) {
        try (RandomAccessFile in = new RandomAccessFile(src, "r");
             OutputStream out = new FileOutputStream(dst)) {
            long moovStart = -1, moovSize = 0;
            // Walks the top-level boxes one by one; with more than one moov, the last one found is
            // used.
            for (long pos = 0; pos < in.length(); pos += boxSize(in, pos)) {
                if (boxType(in, pos).equals("moov")) {
                    moovStart = pos;
                    moovSize = boxSize(in, pos);
                }
            }
            if (moovStart < 0) {
                return false;
            }
            byte[] moov = new byte[(int) moovSize];
            in.seek(moovStart);
            in.readFully(moov);
            byte[] newMoov = addUserData(moov, items);
            // Offsets are shifted in the grown copy, starting past its 8-byte header, by exactly
            // the number of bytes added.
            shiftChunkOffsets(ByteBuffer.wrap(newMoov), 8, newMoov.length, moovStart, newMoov.length - moov.length);
            copy(in, 0, moovStart, out);
            out.write(newMoov);
            copy(in, moovStart + moovSize, in.length() - moovStart - moovSize, out);
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "setVideoMetas failed: " + src, e);
            return false;
        }
    }

    private static long boxSize(RandomAccessFile in, long pos) throws IOException {
        in.seek(pos);
        // The 32-bit size is read unsigned. A size of 1 means a 64-bit size follows the type
        // field, hence the 4 skipped bytes, and 0 means the box runs to the end of the file.
        long size = in.readInt() & 0xffffffffL;
        if (size == 1) {
            in.skipBytes(4);
            size = in.readLong();
        } else if (size == 0) {
            size = in.length() - pos;
        }
        if (size < 8) {
            throw new IOException("bad box size at " + pos);
        }
        return size;
    }

    private static String boxType(RandomAccessFile in, long pos) throws IOException {
        byte[] type = new byte[4];
        in.seek(pos + 4);
        in.readFully(type);
        return new String(type, Charset.forName("ISO-8859-1"));
    }

    private static void copy(RandomAccessFile in, long from, long length, OutputStream out) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        in.seek(from);
        while (length > 0) {
            // Reads at most one buffer or the bytes still owed; an early end of file stops the
            // copy without error.
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, length));
            if (n < 0) {
                break;
            }
            out.write(buffer, 0, n);
            length -= n;
        }
    }

    /**
     * moov with the text atoms appended to its udta box, or to a new one at its end.
     */
    private static byte[] addUserData(byte[] moov, List<MetaItem> items) throws IOException {
        ByteArrayOutputStream atoms = new ByteArrayOutputStream();
        for (MetaItem item : items) {
            // Each atom is a 4-byte size, the 4-byte name, a 16-bit text length, the fixed value
            // 0x55c4, then the text: "My trip" gives a 19-byte atom.
            byte[] text = item.value.getBytes("UTF-8");
            ByteBuffer atom = ByteBuffer.allocate(12 + text.length);
            atom.putInt(12 + text.length).put(atomName(item.key)).putShort((short) text.length).putShort((short) 0x55c4).put(text);
            atoms.write(atom.array());
        }
        ByteBuffer buffer = ByteBuffer.wrap(moov);
        // Walks only moov's direct children; a child size under 8 ends the search, so a zero size
        // cannot loop forever.
        for (int pos = 8; pos + 8 <= moov.length && buffer.getInt(pos) >= 8; pos += buffer.getInt(pos)) {
            if (new String(moov, pos + 4, 4, "ISO-8859-1").equals("udta")) {
                int udtaEnd = pos + buffer.getInt(pos);
                ByteBuffer grown = ByteBuffer.allocate(moov.length + atoms.size());
                grown.put(moov, 0, udtaEnd).put(atoms.toByteArray()).put(moov, udtaEnd, moov.length - udtaEnd);
                // Both enclosing sizes must grow by the atoms' length: moov's at offset 0 and
                // udta's at its own position.
                grown.putInt(0, grown.capacity());
                grown.putInt(pos, buffer.getInt(pos) + atoms.size());
                return grown.array();
            }
        }
        // Without a udta child, a new one with an 8-byte header holding all atoms is appended at
        // the end of moov.
        ByteBuffer grown = ByteBuffer.allocate(moov.length + 8 + atoms.size());
        grown.put(moov).putInt(8 + atoms.size()).put("udta".getBytes("ISO-8859-1")).put(atoms.toByteArray());
        grown.putInt(0, grown.capacity());
        return grown.array();
    }

    private static byte[] atomName(String key) throws IOException {
        String name;
        switch (key) {
            case "title":
                name = "nam";
                break;
            case "copyright":
                name = "cpy";
                break;
            default:
                // Other keys are padded with spaces and cut to three characters: "ab" gives "ab "
                // and "artist" gives "art".
                name = (key + "   ").substring(0, 3);
                break;
        }
        return ("\u00a9" + name).getBytes("ISO-8859-1");
    }

    /**
     * Moves every stco/co64 offset that points behind the old moov start by delta.
     */
    private static void shiftChunkOffsets(ByteBuffer moov, int from, int to, long moovStart, int delta) {
        for (int pos = from; pos + 8 <= to; pos += moov.getInt(pos)) {
            int size = moov.getInt(pos);
            String type = new String(moov.array(), pos + 4, 4, Charset.forName("ISO-8859-1"));
            if ("trak mdia minf stbl".contains(type)) {
                shiftChunkOffsets(moov, pos + 8, pos + size, moovStart, delta);
            } else if (type.equals("stco") || type.equals("co64")) {
                // In a full box the entry count follows the size, type and 4-byte version/flags,
                // at pos+12, and entries start at pos+16.
                int count = moov.getInt(pos + 12);
                for (int i = 0; i < count; i++) {
                    if (type.equals("stco")) {
                        int at = pos + 16 + i * 4;
                        long offset = moov.getInt(at) & 0xffffffffL;
                        // Only chunks stored after the old moov start move: with moov at 1000
                        // growing by 40, an offset of 5000 becomes 5040 while 48 stays.
                        moov.putInt(at, (int) (offset > moovStart ? offset + delta : offset));
                    } else {
                        int at = pos + 16 + i * 8;
                        long offset = moov.getLong(at);
                        moov.putLong(at, offset > moovStart ? offset + delta : offset);
                    }
                }
            }
            if (size < 8) {
                return;
            }
        }
    }
}
