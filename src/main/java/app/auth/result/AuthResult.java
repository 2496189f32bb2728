package app.auth.result;

/**
 * The outcome of one login step: its status, the text shown with it (error or phone mask) and
 * the data the next prompt needs (a CaptchaData for CAPTCHA_REQ, the server's JSON otherwise).
 */
public final class AuthResult {
    public final boolean error;
    public final String info;
    public final AuthStatus status;
    public final Object data;

    public AuthResult(boolean error, String info, AuthStatus status, Object data) {
        this.error = error;
        this.info = info;
        this.status = status;
        this.data = data;
    }

    public AuthResult(String info, AuthStatus status) {
        this(true, info, status, null);
    }
}
