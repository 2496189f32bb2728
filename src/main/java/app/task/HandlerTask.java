package app.task;

import com.tordania.syxme.vkmp.AuthActivity;

import app.auth.step.AuthStepHolder;
import app.auth.step.CaptchaSubmitListener;
import app.request.RequestParams;
import app.ui.AuthCallback;

/**
 * Small callbacks told apart by kind. Kind 14: submit listener of AuthActivity's code step (owner
 * the activity, arg the verification method the code came by); the code goes to the sign-in
 * through AuthCallback kind 3.
 */
public final class HandlerTask implements CaptchaSubmitListener {
    public final int kind;
    public final Object owner;
    public final Object arg;

    public HandlerTask(int kind, Object owner, Object arg) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public void onSubmit(String valueRes, AuthStepHolder currentHolder) {
        switch (kind) {
            case 14: {
                RequestParams params = new RequestParams(1);
                params.put("verification_method", (String) arg);
                new AuthCallback((AuthActivity) owner, 3).submit(valueRes, currentHolder, params);
                break;
            }
            default:
                break;
        }
    }
}
