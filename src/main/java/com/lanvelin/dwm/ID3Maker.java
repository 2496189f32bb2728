/*
 * Builds an ID3 tag in memory. The constructor and each writer method append one frame to the
 * shared data buffer: the frame id bytes, a four-byte big-endian size from toSize, a prefix array,
 * and then the payload. compile puts a prefix and a syncsafe total size from toId3size in front of
 * everything written so far. Frames appear in call order, starting with the constructor's artist
 * and title. compile does not clear data, so frames appended after it are included in any later
 * compile.
 */
package com.lanvelin.dwm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class ID3Maker {
    private final String FRAME_TAG_TITLE = "";
    private final String FRAME_TAG_ARTIST = "";
    private final String FRAME_TAG_IMAGE = "APIC";
    private final String FRAME_TAG_TRACK_NUMBER = "";
    private final String FRAME_IMAGE_MIME = "image/jpg";
    private ByteArrayOutputStream data = new ByteArrayOutputStream();

    public ID3Maker(String title, String artist) throws IOException {
        byte[] nullByte = {};
        // Text is encoded as UTF-16LE, two bytes per BMP character, so "Hi" gives 4 bytes and a
        // frame size of 4 + 3 = 7.
        byte[] bTitle = title.getBytes(StandardCharsets.UTF_16LE);
        byte[] bArtist = artist.getBytes(StandardCharsets.UTF_16LE);
        data.write(FRAME_TAG_ARTIST.getBytes());
        data.write(toSize(bArtist.length + 3));
        data.write(nullByte);
        data.write(bArtist);
        data.write(FRAME_TAG_TITLE.getBytes());
        data.write(toSize(bTitle.length + 3));
        data.write(nullByte);
        data.write(bTitle);
    }

    public void setImage(byte[] image) throws IOException {
        byte[] nullByte = {0, 0, 0};
        data.write(FRAME_TAG_IMAGE.getBytes());
        // the size counts the encoding byte, the MIME type and its end, the picture type and the empty description's end
        data.write(toSize(image.length + FRAME_IMAGE_MIME.length() + 4));
        data.write(nullByte);
        data.write(FRAME_IMAGE_MIME.getBytes());
        data.write(nullByte);
        data.write(image);
    }

    public void writeTextTag(String tag, String text) throws IOException {
        byte[] nullByte = {};
        byte[] bText = text.getBytes(StandardCharsets.UTF_16LE);
        data.write(tag.getBytes());
        data.write(toSize(bText.length + 3));
        data.write(nullByte);
        data.write(bText);
    }

    /**
     * This has the same layout as writeTextTag, but the text uses the platform default charset and
     * the size adds 2 instead of 3, so ASCII "12" gives a size of 4.
     */
    public void writeTextTag8(String tag, String text) throws IOException {
        byte[] nullByte = {};
        byte[] bText = text.getBytes();
        data.write(tag.getBytes());
        data.write(toSize(bText.length + 2));
        data.write(nullByte);
        data.write(bText);
    }

    public void setTrackNumber(String trackNumber) throws IOException {
        byte[] nullByte = {};
        byte[] bTrackNumber = trackNumber.getBytes(StandardCharsets.UTF_16LE);
        data.write(FRAME_TAG_TRACK_NUMBER.getBytes());
        data.write(toSize(bTrackNumber.length + 3));
        data.write(nullByte);
        data.write(bTrackNumber);
    }

    public byte[] compile() throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] nullByte = {};
        output.write(nullByte);
        // The size covers only the frames in data, not the prefix or this size field. For example,
        // 1000 bytes of frames give 00 00 07 68.
        byte[] id3Size = toId3size(data.size());
        output.write(id3Size);
        output.write(data.toByteArray());
        return output.toByteArray();
    }

    // ID3 syncsafe size: 7 bits per byte
    private byte[] toId3size(int i) {
        byte[] res = new byte[4];
        // Every byte keeps its top bit clear, so 1000 = 7 << 7 plus 104 gives 00 00 07 68. Values
        // of 2^28 or more lose their upper bits.
        res[3] = (byte) (i & 0x7F);
        res[2] = (byte) ((i>>7) & 0x7F);
        res[1] = (byte) ((i>>14) & 0x7F);
        res[0] = (byte) ((i>>21) & 0x7F);
        return res;
    }

    // big-endian 32-bit size
    private byte[] toSize(int i) {
        byte[] res = new byte[4];
        // The most significant byte comes first, so 1013 = 3 × 256 + 245 gives 00 00 03 F5.
        res[3] = (byte) (i & 0xFF);
        res[2] = (byte) ((i>>8) & 0xFF);
        res[1] = (byte) ((i>>16) & 0xFF);
        res[0] = (byte) ((i>>24) & 0xFF);
        return res;
    }
}
