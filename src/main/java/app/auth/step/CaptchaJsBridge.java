/*
 * Exposes VKCaptchaGetResult to page JavaScript in a WebView and passes each result string from
 * the page straight to the stored CaptchaResultLambda.
 */
package app.auth.step;

import android.webkit.JavascriptInterface;

import kotlin.jvm.functions.Function1;

import app.util.Preconditions;

public final class CaptchaJsBridge {
    public final Function1<Object, Object> callback;

    public CaptchaJsBridge(CaptchaResultLambda callback) {
        this.callback = callback;
    }

    /**
     * Page scripts call this method by its exact name, so renaming it breaks the bridge.
     */
    @JavascriptInterface
    public final void VKCaptchaGetResult(String result) {
        Preconditions.checkNotNullParameter(result, "result");
        this.callback.invoke(result);
    }
}
