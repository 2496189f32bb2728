/*
 * Strips MPEG transport stream packet headers and joins the remaining payload bytes, using four
 * variants with the same per-packet rules. Packets are 188 bytes long. Bytes 1–2 give the PUSI
 * flag (0x4000) and a 13-bit PID, and the high nibble of byte 3 selects payload-only handling (1)
 * or adaptation-field-plus-payload handling (3). A packet with any other nibble, with no payload,
 * or with PID 8191, 0 or 4095 adds nothing. clear, clearFix and clearMpegts return new arrays,
 * while clearFixFix compacts its input in place.
 */
package com.lanvelin.dwm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class Mpegts {
    public static byte[] clear(byte[] arrayAudio){
        long time0 = System.currentTimeMillis();

        ByteArrayInputStream inputStream = new ByteArrayInputStream(arrayAudio);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        byte[] buf = new byte[188];
        // Only full 188-byte reads are processed, so a trailing partial packet is dropped. The
        // first byte is skipped unchecked, so the input must start on a packet boundary.
        while ((inputStream.read(buf, 0, 188)) == 188) {
            ByteBuffer bb = ByteBuffer.allocate(188);
            bb.put(buf,0, 188);
            bb.clear();
            bb.get();
            boolean PUSI;
            PUSI = false;
            short test = bb.getShort();
            int PID = 0;
            if((test & 0x4000) != 0) PUSI = true;
            PID = test & 0x1FFF;
            byte tmpByte;
            tmpByte = bb.get();

            // This nibble holds the two scrambling-control bits above the two
            // adaptation-field-control bits, so 1 and 3 match only unscrambled packets. Type 2
            // yields no payload.
            int currentPacketType = (tmpByte & 0xFF) >> 4;
            int adaptationFieldLength = 0;
            int payloadLen = 0;
            byte[] payload = null;
            if(currentPacketType == 3){
                adaptationFieldLength = bb.get()&0xFF;
                // The position is 5 here, so a 7-byte adaptation field with PUSI set gives 5 + 7 +
                // 14 = 26 and a 162-byte payload. A start past 188 leaves payload null.
                int payloadStart = bb.position() + adaptationFieldLength;
                if(PUSI) payloadStart += 4 + 1 + 8 + 1;
                if(payloadStart <= 188){
                    payloadLen = 188 - payloadStart;
                    payload = new byte[payloadLen];
                    System.arraycopy(buf, payloadStart, payload, 0, payloadLen);
                }
            }
            if(currentPacketType == 1){
                payloadLen = 188 - 4;
                payload = new byte[payloadLen];
                System.arraycopy(buf,4, payload, 0, payloadLen);
            }
            // skip null packets and PAT
            if(payload != null) if(PID != 8191 && PID != 0 && PID != 4095)try {outputStream.write(payload);}catch (IOException e) {e.printStackTrace();}

        }
        long time1 = System.currentTimeMillis();
        System.out.println("CLEARFIX" + (time1-time0));
        return outputStream.toByteArray();
    }

    public static byte[] clearFix(byte[] arrAudio){
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        long time0 = System.currentTimeMillis();
        ByteBuffer bb = ByteBuffer.wrap(arrAudio);
        long time1 = System.currentTimeMillis();
        System.out.println("ByteBuffer WRAP " + (time1-time0));
        // This one buffer is reused for every packet, and only its first payloadLen bytes are
        // written each round.
        byte[] payload = new byte[188];
        while (bb.remaining() >= 188){
            int start = bb.position();
            bb.get();
            short test = bb.getShort();
            boolean PUSI = (test & 0x4000) != 0;
            int PID = test & 0x1FFF;
            int currentPacketType = (bb.get()&0xFF) >> 4;
            int payloadLen = 0;
            if(currentPacketType == 3){
                int adaptationFieldLength = bb.get()&0xFF;
                int payloadStart = bb.position() + adaptationFieldLength;
                if(PUSI) payloadStart += 4 + 1 + 8 + 1;
                // These checks keep payloadLen non-negative and keep the read inside the array.
                if(payloadStart - start <= 188 && payloadStart <= bb.limit()){
                    bb.position(payloadStart);
                    payloadLen = 188 - (payloadStart - start);
                    bb.get(payload, 0, payloadLen);
                }
            }
            if(currentPacketType == 1){
                payloadLen = 188 - 4;
                bb.get(payload, 0, payloadLen);
            }
            // A packet that gives output has already been read up to start + 188. Any other packet
            // has its position reset there, which also skips type-2 and other types.
            if(payloadLen != 0 && PID != 8191 && PID != 0 && PID != 4095){
                outputStream.write(payload, 0 , payloadLen);
            } else bb.position(start + 188);
        }
        return outputStream.toByteArray();
    }

    // Strips TS headers in place; returns the length of the payload data now at the start of the array
    public static int clearFixFix(byte[] mpegts, int len){
        int shift = 0;
        // Skips leading bytes up to the first 0x47 sync byte. If there is no sync byte at all,
        // scanning starts at 0.
        for(int k = 0; k < len; k++) if(mpegts[k] == 0x47){shift = k; break;}
        int pidCnt = 0;
        for(int k = shift; k + 188 <= len;){
            boolean PUSI = false;
            int pid = 0;
            int idx = k + 1;
            // The shift sign-extends, so the mask restores an unsigned 16-bit value. For example,
            // bytes 0x41 0x00 give 0x4100, which means PUSI is set and the PID is 256.
            int test = (mpegts[idx] << 8 | (mpegts[idx + 1] & 0xFF)) & 0xFFFF;
            idx+=2;
            PUSI = (test & 0x4000) != 0;
            pid = test & 0x1FFF;
            int currentPacketType = (mpegts[idx++] & 0xFF) >> 4;
            int payloadLen = 0;
            if(currentPacketType == 3){
                int adaptationFieldLength = mpegts[idx]&0xFF;
                idx += 1 + adaptationFieldLength;
                if(PUSI) idx  += 14;
                // This goes negative when the adaptation field plus 14 bytes runs past the packet,
                // and the clamp to 0 then skips the packet.
                payloadLen = 188 - (idx - k);
                if(payloadLen < 0) payloadLen = 0;
            }
            if(currentPacketType == 1){
                payloadLen = 188 - 4;
            }
            if(payloadLen != 0 && idx + payloadLen <= len && pid != 8191 && pid != 0 && pid != 4095){
                // pidCnt stays at or below k, because each packet adds at most 184 bytes while k
                // grows by 188. System.arraycopy copies overlapping ranges correctly, so packets
                // not yet read are never overwritten.
                System.arraycopy(mpegts, idx, mpegts, pidCnt, payloadLen);
                // This equals idx + payloadLen, which is k + 188 for both handled types; for type
                // 1 it is (k + 4) + 184.
                k += idx - k + payloadLen;
                pidCnt += payloadLen;
            } else k += 188;
        }
        // Bytes past the returned length still hold the old packet data.
        return pidCnt;
    }
    public static int getShortW(byte[] data, int k){
        // Reads an unsigned little-endian 16-bit value at k, so bytes 0x12 0x34 give 0x3412;
        // getShort gives 0x1234 for the same bytes.
        return ((data[k + 1] << 8 | (data[k] & 0xFF)) & 0xFFFF);
    }
    public static int getShort(byte[] data, int k){
        return ((data[k] << 8 | (data[k + 1] & 0xFF)) & 0xFFFF);
    }

    public static byte[] clearMpegts(byte[] mpegts) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ByteBuffer bb = ByteBuffer.allocate(mpegts.length);
        bb.put(mpegts).rewind();
                byte[] payload = new byte[188];
                while (bb.remaining() >= 188) {
                    int start = bb.position();
                    bb.get();
                    boolean PUSI;
                    PUSI = false;
                    short test = bb.getShort();
                    int PID = 0;
                    if ((test & 0x4000) != 0) PUSI = true;
                    PID = test & 0x1FFF;

                    int currentPacketType = (bb.get() & 0xFF) >> 4;
                    int adaptationFieldLength = 0;
                    int payloadLen = 0;
                    if (currentPacketType == 3) {
                        adaptationFieldLength = bb.get() & 0xFF;
                        int payloadStart = bb.position() + adaptationFieldLength;
                        if (PUSI) payloadStart += 4 + 1 + 8 + 1;
                        if (payloadStart - start <= 188 && payloadStart <= bb.limit()) {
                            bb.position(payloadStart);
                            payloadLen = 188 - (payloadStart - start);
                            bb.get(payload, 0, payloadLen);
                        }
                    } else payloadLen = 0;
                    if (currentPacketType == 1) {
                        payloadLen = 188 - 4;
                        // Reads the 184 bytes after the 4-byte header, which leaves the position
                        // at start + 188.
                        bb.get(payload, 0, 184);
                    }
                    if (payloadLen != 0 && PID != 8191 && PID != 0 && PID != 4095) {
                        outputStream.write(payload, 0, payloadLen);
                    } else bb.position(start + 188);
                }
        return outputStream.toByteArray();
    }
}
