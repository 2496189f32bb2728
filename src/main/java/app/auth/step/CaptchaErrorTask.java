package app.auth.step;

import app.auth.result.AuthCallbackApi;
import app.auth.result.AuthResult;
import app.auth.result.AuthStatus;

/**
 * Turns a captcha exception into a CAPTCHA_REQ result carrying the exception's response. Both kinds
 * build the same result.
 */
public final class CaptchaErrorTask implements Runnable {
    public final CaptchaException error;
    public final AuthCallbackApi callback;
    public final int kind;

    public CaptchaErrorTask(AuthCallbackApi callback, CaptchaException error, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.error = error;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                callback.onResult(new AuthResult(true, "", AuthStatus.CAPTCHA_REQ, error.response));
                break;
            default:
                callback.onResult(new AuthResult(true, "", AuthStatus.CAPTCHA_REQ, error.response));
                break;
        }
    }
}
