/*
 * Handles taps on the captcha step's views, chosen by kind. Kind 0 opens a FAQ page through a VIEW
 * intent. Any other kind reads the holder's value input and passes it, with the holder, to the
 * holder's CaptchaSubmitListener.
 */
package app.auth.step;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.util.Preconditions;

public final class CaptchaClickListener implements View.OnClickListener {
    public final int kind;
    public final AuthStepHolder holder;

    public CaptchaClickListener(AuthStepHolder holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        switch (this.kind) {
            case 0:
                openFaq(this.holder);
                return;
            default:
                submit(this.holder);
        }
    }

    private static void openFaq(AuthStepHolder holder) {
        Preconditions.checkNotNullParameter(holder, "this$0");
        // The address goes through Hosts.url before it is parsed, and the intent is started from
        // the root view's context.
        Uri uri = Uri.parse(app.player.Hosts.url("https://vk.com/faq22099"));
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        holder.getRoot().getContext().startActivity(intent);
    }

    private static void submit(AuthStepHolder holder) {
        Preconditions.checkNotNullParameter(holder, "this$0");
        CaptchaSubmitListener callbacks = holder.getCallbacks();
        // The text is read at tap time, so the submitted value is whatever the field holds then,
        // including an empty string.
        String value = holder.getValueInput().getText().toString();
        callbacks.onSubmit(value, holder);
    }
}
