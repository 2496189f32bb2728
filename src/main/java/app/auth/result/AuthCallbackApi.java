package app.auth.result;

/**
 * Receives the result of a login step on the main thread.
 */
public interface AuthCallbackApi {
    void onResult(AuthResult result);
}
