/*
 * Delivers a finished AuthResult to the callback when the posted Runnable runs. Every branch of
 * the kind switch calls onResult with the same result, so kind has no effect on what the callback
 * sees.
 */
package app.auth.step;

import app.auth.result.AuthCallbackApi;
import app.auth.result.AuthResult;

public final class CallbackResultTask implements Runnable {
    public final AuthCallbackApi callback;
    public final AuthResult result;
    public final int kind;

    public CallbackResultTask(AuthCallbackApi callback, AuthResult result, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                callback.onResult(result);
                break;
            case 1:
                callback.onResult(result);
                break;
            case 2:
                callback.onResult(result);
                break;
            case 3:
                callback.onResult(result);
                break;
            default:
                callback.onResult(result);
                break;
        }
    }
}
