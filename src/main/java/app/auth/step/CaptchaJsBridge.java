package app.auth.step;

import android.webkit.JavascriptInterface;

import app.func.Callback;
import app.util.Preconditions;

/**
 * Lets captcha page scripts hand their result to a CaptchaResultLambda.
 */
public final class CaptchaJsBridge {
    public final Callback callback;

    public CaptchaJsBridge(CaptchaResultLambda callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public final void VKCaptchaGetResult(String string) {
        Preconditions.checkNotNullParameter(string, "result");
        this.callback.invoke(string);
    }
}
