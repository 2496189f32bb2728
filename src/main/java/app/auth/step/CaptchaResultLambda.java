/*
 * A single one-argument callback whose behaviour is chosen by kind. Kind 0 receives the captcha
 * page's JSON result, takes out the token and finishes the CaptchaWeb activity with it. The other
 * kinds are small string helpers that work against target. A JSONException from parsing is
 * rethrown unchecked, so invoke keeps the Function1 signature.
 */
package app.auth.step;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import app.util.Preconditions;

import kotlin.Unit;
import kotlin.collections.AbstractCollection;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

import com.tordania.syxme.vkmp.space.vk.authV2.CaptchaWeb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * kind picks the behaviour, and target must have the matching type. For 0 it is a CaptchaWeb, for
 * 1 an AbstractCollection, for 2 a String, and otherwise a CharSequence. A mismatch throws
 * ClassCastException.
 */
public final class CaptchaResultLambda extends Lambda<Object> implements Function1<Object, Object> {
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
            return switch (this.kind) {
                case 0 -> {
                    deliverResult((String) obj);
                    yield Unit.INSTANCE;
                }
                // If the element is the collection itself, it prints as "(this Collection)" rather
                // than recursing into its own text form.
                case 1 -> obj == (AbstractCollection<?>) this.target ? "(this Collection)" : String.valueOf(obj);
                // With target "a" and argument "b", the result is "ab".
                case 2 -> appendLine((String) obj);
                default -> slice((IntRange) obj);
            };
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    public final void deliverResult(String result) throws JSONException {
        Preconditions.checkNotNullParameter(result, "result");
        // A missing token gives "" rather than a failure, so the activity still finishes with
        // RESULT_OK; a body that is not valid JSON throws instead.
        String token = new JSONObject(result).optString("token", "");
        Intent intent = new Intent();
        // The token goes back to whoever started the activity, under the extra key success_token.
        intent.putExtra("success_token", token);
        Log.d("VKCaptcha", "Result received");
        Activity activity = (CaptchaWeb) this.target;
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    public final String appendLine(String acc) {
        Preconditions.checkNotNullParameter(acc, "line");
        return (String) this.target + acc;
    }

    public final CharSequence slice(IntRange it) {
        Preconditions.checkNotNullParameter(it, "it");
        // With target "hello" and range 1..3, the result is "ell", because IntRange includes both
        // ends.
        return StringsKt.slice((CharSequence) this.target, it);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes the cast to T a no-op at runtime, so the original exception is thrown
        // unchanged. The RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
