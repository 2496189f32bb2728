/*
 * Decodes variable-length integers of one to eight bytes, where the first set bit of the first
 * byte marks the length. readVarintFromInput reads that first byte, records the length, reads the
 * remaining bytes into the same buffer, and then readVarint joins them big-endian.
 */
package app.ebml;

import java.io.IOException;

import t1.n_2;

public final class VarintReader {
    public static final long[] LENGTH_MASKS = {128, 64, 32, 16, 8, 4, 2, 1};
    public final byte[] buffer = new byte[8];
    public int varintLength;
    public int state;

    public static long readVarint(byte[] array, int length, boolean removeLengthMask) {
        long value = array[0] & 255;
        if (removeLengthMask) {
            // Clears the length marker; for example, first byte 0x42 with length 2 keeps 0x02, and
            // the second byte is then appended below it.
            value &= ~LENGTH_MASKS[length - 1];
        }
        for (int i = 1; i < length; i++) {
            value = (value << 8) | (long) (array[i] & 255);
        }
        return value;
    }

    public final long readVarintFromInput(n_2 input, boolean allowEndOfInput, boolean removeLengthMask, int maximumLength) throws IOException {
        if (this.state == 0) {
            if (!input.c(this.buffer, 0, 1, allowEndOfInput)) {
                // A false result from the first-byte read is reported as -1.
                return -1L;
            }
            int firstByte = this.buffer[0] & 255;
            int length = -1;
            int index = 0;
            // The position of the first set bit in the first byte gives the varint length.
            while (true) {
                if (index >= 8) {
                    break;
                } else if ((LENGTH_MASKS[index] & ((long) firstByte)) != 0) {
                    length = index + 1;
                    break;
                } else {
                    index++;
                }
            }
            this.varintLength = length;
            if (length == -1) {
                throw new IllegalStateException("No valid varint length mask found");
            }
            // State 1 keeps the consumed first byte and its length, so a later call resumes with
            // the remaining bytes.
            this.state = 1;
        }
        int length = this.varintLength;
        if (length > maximumLength) {
            // An over-long varint returns -2 with its first byte already consumed and the state
            // reset.
            this.state = 0;
            return -2L;
        }
        if (length != 1) {
            input.n(this.buffer, 1, length - 1);
        }
        this.state = 0;
        return readVarint(this.buffer, this.varintLength, removeLengthMask);
    }
}
