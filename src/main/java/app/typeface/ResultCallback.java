/*
 * Receives a FontResult and routes it by kind. Kind 0 hands the result to its k_2 payload and
 * replaces a null result with a -3 result, so a failed load still reports a code. Any other kind
 * treats the payload as a request key. It removes that key's list of waiting callbacks from
 * FontLoader.pending under FontLoader.lock, then passes the same result to each of them.
 */
package app.typeface;

import app.callback.ResultListener;
import app.store.PendingRequests;

import java.util.ArrayList;

public final class ResultCallback implements ResultListener {
    public final int kind;
    public final Object payload;

    public ResultCallback(int kind, Object args) {
        this.kind = kind;
        this.payload = args;
    }

    public final void deliver(FontResult result) {
        switch (this.kind) {
            case 0:
                if (result == null) {
                    result = new FontResult(-3);
                }

                ((android.support.v4.media.session.k_2) this.payload).F(result);
                return;
            default:
                Object obj = FontLoader.lock;
                ArrayList callbacks;
                synchronized (obj) {
                    PendingRequests pending = FontLoader.pending;
                    callbacks = (ArrayList) pending.getOrDefault((String) payload, null);
                    // No list means the key was already delivered or never registered, so a
                    // repeated delivery does nothing.
                    if (callbacks == null) {
                        return;
                    }
                    // Because removal happens inside the lock, only one delivery can take the list
                    // for a given key.
                    pending.remove((String) this.payload);
                }
                // listeners are notified outside the lock
                for (int i = 0; i < callbacks.size(); i++) {
                    ((ResultCallback) callbacks.get(i)).onResult(result);
                }
        }
    }

    public final void onResult(Object result) {
        switch (this.kind) {
            case 0:
                deliver((FontResult) result);
                return;
            default:
                deliver((FontResult) result);
                return;
        }
    }
}
