/*
 * Bundles mutable scan fields: nesting depth, a state code, a byte count, an owner adapter, an
 * 8-byte scratch buffer, a pending-element deque and its own VarintReader.
 */
package app.ebml;

import java.util.ArrayDeque;

public final class EbmlScanState {
    public final byte[] buffer;
    public int depth;
    public final ArrayDeque pendingElements;
    public TypedAdapter owner;
    public int state;
    public long bytesRead;
    public final VarintReader varintReader;

    public EbmlScanState() {
        byte[] scratch = new byte[8];
        this.buffer = scratch;
        this.varintReader = new VarintReader();
        this.pendingElements = new ArrayDeque<>();
    }
}
