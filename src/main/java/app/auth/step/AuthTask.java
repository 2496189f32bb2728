/*
 * Carries one auth request from a worker thread to the main looper. The client's step method runs
 * synchronously inside run, and its AuthResult or exception is wrapped in a Runnable and posted to
 * the client's mainHandler. The callback therefore runs on the main thread, and never on the
 * thread that made the network call.
 */
package app.auth.step;

import android.os.Handler;

import app.auth.result.AuthCallbackApi;
import app.auth.result.AuthResult;
import app.request.RequestParams;

/**
 * Runs a login step off the main thread and posts its outcome to the main handler.
 * Kind 0 runs the login step, kind 2 the code step, any other kind the password step.
 */
public final class AuthTask implements Runnable {
    public final RequestParams params;
    public final String credential;
    /**
     * Values other than 0 and 2 all fall into the default branch.
     */
    public final int kind;
    public final VkAuthManager client;
    public final AuthCallbackApi callback;

    public AuthTask(VkAuthManager client, String credential, RequestParams params, AuthCallbackApi callback, int kind) {
        this.kind = kind;
        this.client = client;
        this.credential = credential;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                Handler handler = client.mainHandler;
                try {
                    // CaptchaException is caught before the general Exception clause, so a captcha
                    // challenge becomes a CAPTCHA_REQ result instead of a plain error.
                    AuthResult result = client.startPhoneAuth(credential, params);
                    // The kind numbers passed on (1, 2 and 4 for results) differ per branch, but
                    // CallbackResultTask runs the same call for every kind, so only the payload
                    // affects the outcome.
                    handler.post(new CallbackResultTask(callback, result, 1));
                } catch (CaptchaException ce) {
                    handler.post(new CaptchaErrorTask(callback, ce, 0));
                } catch (Exception e) {
                    // The stack trace is printed on the worker thread, while the callback receives
                    // only the exception message.
                    e.printStackTrace();
                    handler.post(new ErrorTask(callback, e, 0));
                }
                break;

            case 2:
                Handler handler3 = client.mainHandler;
                try {
                    AuthResult result = client.checkCode(credential, params);
                    handler3.post(new CallbackResultTask(callback, result, 2));
                } catch (CaptchaException ce) {
                    handler3.post(new CaptchaErrorTask(callback, ce, 2));
                } catch (Exception e) {
                    e.printStackTrace();
                    handler3.post(new ErrorTask(callback, e, 2));
                }
                break;

            default:
                Handler handler2 = client.mainHandler;
                try {
                    AuthResult result = client.passwordLogin(credential, params);
                    handler2.post(new CallbackResultTask(callback, result, 4));
                } catch (CaptchaException ce) {
                    handler2.post(new CaptchaErrorTask(callback, ce, 1));
                } catch (Exception e) {
                    e.printStackTrace();
                    handler2.post(new ErrorTask(callback, e, 3));
                }
                break;
        }
    }
}
