package com.lanlevan.mediameta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaMetaManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static ByteBuffer box(String type, int size) {
        return ByteBuffer.allocate(size).putInt(size).put(type.getBytes());
    }

    @Test
    public void tagsGoIntoUserDataAndChunksStayFound() throws Exception {
        // ftyp(16), moov(8) > trak > mdia > minf > stbl(8) > stco with one chunk, mdat "DATA"
        ByteBuffer stco = box("stco", 20).putInt(0).putInt(1).putInt(16 + 60 + 8);
        ByteBuffer stbl = box("stbl", 28).put(stco.array());
        ByteBuffer minf = box("minf", 36).put(stbl.array());
        ByteBuffer mdia = box("mdia", 44).put(minf.array());
        ByteBuffer trak = box("trak", 52).put(mdia.array());
        ByteBuffer moov = box("moov", 60).put(trak.array());
        ByteBuffer file = ByteBuffer.allocate(16 + 60 + 12);
        file.put(box("ftyp", 16).put("isom".getBytes()).array()).put(moov.array()).put(box("mdat", 12).put("DATA".getBytes()).array());
        File src = folder.newFile("in.mp4");
        File dst = new File(folder.getRoot(), "out.mp4");
        Files.write(src.toPath(), file.array());

        assertTrue(MediaMetaManager.getInstance().setVideoMetas(src.getPath(), dst.getPath(),
                Arrays.asList(new MetaItem("title", "Cam"), new MetaItem("copyright", "me"))));

        ByteBuffer out = ByteBuffer.wrap(Files.readAllBytes(dst.toPath()));
        int moovSize = out.getInt(16);
        assertEquals(60 + 8 + 15 + 14, moovSize);
        String text = new String(out.array(), "ISO-8859-1");
        assertTrue(text.contains("udta\u0000\u0000\u0000\u000f\u00a9nam\u0000\u0003"));
        assertTrue(text.contains("\u00a9cpy"));
        int chunk = out.getInt(16 + 8 + 8 + 8 + 8 + 8 + 16);
        assertEquals("DATA", new String(out.array(), chunk, 4, "ISO-8859-1"));
    }

    @Test
    public void fileWithoutMoovIsRefused() throws Exception {
        File src = folder.newFile("bad.mp4");
        Files.write(src.toPath(), box("mdat", 12).put("DATA".getBytes()).array());
        assertFalse(MediaMetaManager.getInstance().setVideoMetas(src.getPath(), new File(folder.getRoot(), "o.mp4").getPath(),
                Arrays.asList(new MetaItem("title", "Cam"))));
    }
}
