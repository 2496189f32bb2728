/*
 * Checked exception with the message "need captcha" that carries the CaptchaData for the
 * challenge.
 */
package app.auth.step;

import app.captcha.CaptchaData;

public final class CaptchaException extends Exception {
    public final CaptchaData response;

    public CaptchaException(CaptchaData response) {
        super("need captcha");
        this.response = response;
    }
}
