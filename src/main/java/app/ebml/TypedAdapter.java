package app.ebml;

import android.util.SparseArray;

import java.util.HashSet;

/**
 * Holder whose value is selected by {@link #kind}. Kind 24 (VkAuthClient.executor) holds the set of
 * cached track hashes; callers lock this object around every access to that set.
 */
public final class TypedAdapter {
    public int kind;
    public Object value;

    /**
     * Each kind is paired with the value type its callers cast to. A mismatched value fails with
     * ClassCastException at the first such call.
     */
    public TypedAdapter(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    // The kind selects which collection backs this adapter.
    public TypedAdapter(int i, int i2) {
        // The second argument is ignored.
        this.kind = i;
        Object instance;
        switch (i) {
            case 23:
                instance = new HashSet();
                break;
            case 24:
                // Kind 24 wraps a nested kind-23 adapter, so its set sits one level down.
                instance = new TypedAdapter(23, 0);
                break;
            default:
                // Any unlisted kind gets a SparseArray.
                instance = new SparseArray();
                break;
        }

        this.value = instance;
    }
}
