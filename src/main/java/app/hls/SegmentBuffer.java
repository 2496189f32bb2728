package app.hls;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import app.util.Preconditions;

/** Output buffer for one segment, limited to 16 MiB. */
public final class SegmentBuffer extends ByteArrayOutputStream {
    public SegmentBuffer() {
        // The buffer starts at 128 KiB and grows as needed.
        super(131072);
    }

    @Override // java.io.ByteArrayOutputStream
    public final void write(byte[] bytes, int offset, int length) {
        try {
            Preconditions.checkNotNullParameter(bytes, "bytes");
            // The check is written as a subtraction so that count + length cannot overflow an int.
            // A write that would exceed 16777216 bytes fails and adds nothing.
            if (length > 16777216 - this.count) {
                throw new IOException("Слишком большой HLS-сегмент");
            }
            super.write(bytes, offset, length);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /** Returns the internal buffer without copying; only the first size() bytes are valid. */
    public final byte[] getBuffer() {
        byte[] buffer = this.buf;
        Preconditions.checkNotNullExpressionValue(buffer, "buf");
        return buffer;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
