/*
 * Callback that receives the entered captcha value and the holder it came from.
 */
package app.auth.step;

public interface CaptchaSubmitListener {
   void onSubmit(String valueRes, AuthStepHolder currentHolder);
}
