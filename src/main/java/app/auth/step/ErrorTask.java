/*
 * Converts an exception from a login step into an ERROR result for the callback, with the message
 * prefixed by "Err:". Each kind branch builds the same result. An exception without a message
 * gives the text "Err:null", because string concatenation prints a null message as "null".
 */
package app.auth.step;

import app.auth.result.AuthCallbackApi;
import app.auth.result.AuthResult;
import app.auth.result.AuthStatus;

public final class ErrorTask implements Runnable {
    public final Exception error;
    public final AuthCallbackApi callback;
    public final int kind;

    public ErrorTask(AuthCallbackApi callback, Exception error, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.error = error;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                callback.onResult(new AuthResult("Err:" + error.getMessage(), AuthStatus.ERROR));
                break;
            case 1:
                callback.onResult(new AuthResult("Err:" + error.getMessage(), AuthStatus.ERROR));
                break;
            case 2:
                callback.onResult(new AuthResult("Err:" + error.getMessage(), AuthStatus.ERROR));
                break;
            default:
                callback.onResult(new AuthResult("Err:" + error.getMessage(), AuthStatus.ERROR));
                break;
        }
    }
}
