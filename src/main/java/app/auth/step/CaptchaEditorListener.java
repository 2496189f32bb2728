/*
 * Submits the captcha value when the keyboard action key is pressed. It does the same as
 * CaptchaClickListener's non-zero kind: it reads the holder's input text and passes it, with the
 * holder, to its CaptchaSubmitListener.
 */
package app.auth.step;

import android.view.KeyEvent;
import android.widget.TextView;

import app.util.Preconditions;

public final class CaptchaEditorListener implements TextView.OnEditorActionListener {
    public final AuthStepHolder holder;

    public CaptchaEditorListener(AuthStepHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        AuthStepHolder holder = this.holder;
        Preconditions.checkNotNullParameter(holder, "this$0");
        CaptchaSubmitListener callbacks = holder.getCallbacks();
        String value = holder.getValueInput().getText().toString();
        callbacks.onSubmit(value, holder);
        // Returning true marks every actionId as handled, so the editor runs no default action of
        // its own.
        return true;
    }
}
