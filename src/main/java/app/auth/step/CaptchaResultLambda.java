package app.auth.step;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.lifecycle.i0_2;

import android.support.v4.media.a_2;

import app.collections.AbstractCollection2;
import app.func.Callback;
import app.model.BaseIntValue;
import app.ranges.IndexRange;
import app.text.StringExtensions;
import app.util.Preconditions;
import app.util.VoidResult;

import com.tordania.syxme.vkmp.space.vk.authV2.CaptchaWeb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * kind picks the behaviour, and target must have the matching type. For 0 it is a CaptchaWeb, for
 * 1 an AbstractCollection2, for 2 a String, and otherwise a CharSequence. A mismatch throws
 * ClassCastException.
 */
public final class CaptchaResultLambda extends BaseIntValue implements Callback {
    public final int kind;
    public final Object target;

    public CaptchaResultLambda(int kind, Object target) {
        super(1);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke(Object obj) {
        try {
            // kind values 0 to 2 are explicit. Any other value falls to slice.
            return switch (this.kind) {
                case 0 -> {
                    deliverResult((String) obj);
                    yield VoidResult.INSTANCE;
                }
                case 1 -> obj == (AbstractCollection2) this.target ? "(this Collection)" : String.valueOf(obj);
                case 2 -> appendLine((String) obj);
                default -> slice((IndexRange) obj);
            };
        } catch (JSONException e) {
            // A JSONException from an unparsable captcha result is rethrown unchecked, because
            // invoke cannot declare it.
            throw rethrow(e);
        }
    }

    /**
     * Parses the page's JSON result. It returns the token as the "success_token" extra and closes
     * the captcha screen.
     */
    public final void deliverResult(String result) throws JSONException {
        Preconditions.checkNotNullParameter(result, "result");
        String string4 = i0_2.g(new JSONObject(result), "token", "");
        Intent intent = new Intent();
        intent.putExtra("success_token", string4);
        Log.d("VKCaptcha", "Result received");
        Activity activity = (CaptchaWeb) this.target;
        // -1 is Activity.RESULT_OK, so the caller treats the result as a success.
        activity.setResult(-1, intent);
        activity.finish();
    }

    public final String appendLine(String acc) {
        Preconditions.checkNotNullParameter(acc, "line");
        return a_2.m(new StringBuilder(), (String) this.target, acc);
    }

    public final CharSequence slice(IndexRange it) {
        Preconditions.checkNotNullParameter(it, "it");
        return StringExtensions.slice((CharSequence) this.target, it);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
