package app.ui;

import android.content.Intent;

import com.tordania.syxme.vkmp.AuthActivity;

import app.auth.result.AuthCallbackApi;
import app.auth.result.AuthResult;
import app.auth.result.AuthStatus;
import app.auth.step.AuthStepHolder;
import app.auth.step.AuthTask;
import app.auth.step.CaptchaSubmitListener;
import app.captcha.CaptchaData;
import app.request.RequestParams;

/**
 * The submit listener of a login step and the receiver of its result. Kind 1 submits the login,
 * kind 2 the password, kind 3 a confirmation code (AuthTask kind = kind - 1); kind 0 only takes the
 * result of AuthActivity.retryAuth. A granted sign-in ends the screen with RESULT_OK; any other
 * result goes to AuthActivity.handleStep with the step it came from.
 */
public final class AuthCallback implements CaptchaSubmitListener, AuthCallbackApi {
   public final int kind;
   public final AuthActivity activity;
   public AuthStepHolder holder;

   public AuthCallback(AuthActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   public final void onSubmit(String valueRes, AuthStepHolder currentHolder) {
      submit(valueRes, currentHolder, new RequestParams(1));
   }

   public final void submit(String value, AuthStepHolder currentHolder, RequestParams params) {
      this.holder = currentHolder;
      // A captcha shown in this step goes with the next request, answered or not.
      CaptchaData captcha = currentHolder.takeCaptchaRequest();
      if (captcha != null) {
         params.put("captcha_sid", captcha.sid);
         params.put("captcha_key", captcha.value);
      }
      // The button stays hidden while the request runs; getBlock or the result shows it again.
      currentHolder.getViewRegistry().setVisibilityById("button", false);
      if (activity.logoView != null) activity.logoView.startWobble();
      new Thread(new AuthTask(activity.authApi, value, params, this, kind - 1)).start();
   }

   public final void onResult(AuthResult result) {
      if (activity.logoView != null) activity.logoView.resetRotation();
      AuthStepHolder step = holder != null ? holder : activity.getCurrentBlock();
      if (result.status == AuthStatus.SUCCESS) {
         activity.setResult(-1, new Intent());
         activity.finish();
         return;
      }
      if (step == null) return;
      step.getViewRegistry().setVisibilityById("button", true);
      activity.handleStep(result, step);
   }
}
