/*
 * Holds a segment's byte array together with the count of bytes in it that are meaningful. The
 * array may be longer than size. equals, hashCode and toString all take both fields into account,
 * and hashCode reads the whole array's contents through Arrays.hashCode.
 */
package app.hls;

import java.util.Arrays;

import app.util.Preconditions;

public final class AudioSegment {
    public final byte[] bytes;
    public final int size;

    public AudioSegment(int size, byte[] bytes) {
        this.bytes = bytes;
        this.size = size;
    }

    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AudioSegment) {
                AudioSegment audioSegment = (AudioSegment) other;
                return Preconditions.byteArrayEquals(this.bytes, audioSegment.bytes) && this.size == audioSegment.size;
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return Arrays.hashCode(this.bytes) * 31 + this.size;
    }

    public final String toString() {
        return "AudioSegment(bytes=" + Arrays.toString(this.bytes) + ", size=" + this.size + ")";
    }
}
