package app.auth.step;

import android.content.Context;

import app.auth.result.AuthResult;
import app.auth.result.AuthStatus;
import app.captcha.CaptchaData;
import app.player.Hosts;
import app.request.RequestParams;

import org.json.JSONObject;

/**
 * The login steps of AuthActivity on top of the API client: the login is kept, the password is
 * posted to the sign-in with the login, and a confirmation code is posted with both. A granted
 * sign-in stores the tokens and the user id where VkAuthClient.loadAuth2 reads them. Each step runs
 * on AuthTask's worker thread.
 */
public final class VkAuthManager extends VkAuthClient {
    /** "?success_token=..." from CaptchaWeb, sent once with the next sign-in request. */
    public String successTokenQuery = "";
    public String login = "";
    public String password = "";

    public VkAuthManager(Context ctx) {
        super(ctx);
    }

    /**
     * The login step. The sign-in takes login and password together, so the login is only kept
     * and the password is asked for; an empty login cannot go on to that request.
     */
    public final AuthResult startPhoneAuth(String login, RequestParams params) throws CaptchaException {
        String value = login.trim();
        if (value.length() == 0) {
            return new AuthResult("Введите телефон или почту", AuthStatus.IN_PROCESS_ERROR);
        }
        this.login = value;
        return new AuthResult(false, "", AuthStatus.PASSWORD_REQ, null);
    }

    public final AuthResult passwordLogin(String password, RequestParams params) throws CaptchaException {
        this.password = password;
        return signIn(params);
    }

    /** The code step: the same sign-in again, with the code the user got. */
    public final AuthResult checkCode(String code, RequestParams params) throws CaptchaException {
        params.put("code", code.trim());
        return signIn(params);
    }

    private AuthResult signIn(RequestParams params) throws CaptchaException {
        params.put("grant_type", "password");
        params.put("client_id", "YOUR_VK_APP_ID");
        params.put("scope", "all");
        params.put("2fa_supported", "1");
        params.put("username", this.login);
        params.put("password", this.password);
        String url = Hosts.url("https://api.vk.ru/oauth/token") + this.successTokenQuery;
        this.successTokenQuery = "";
        ApiResponse response = postRequest(params, url, "auth_password");
        JSONObject json = response.json;
        String token = json.optString("access_token", "");
        if (token.length() > 0) {
            AuthData auth = this.authStore;
            auth.accessToken = token;
            auth.userId = json.optString("user_id", "");
            auth.exchangeToken = json.optString("exchange_token", "");
            auth.secret = json.optString("secret", "");
            this.storage.saveAuth(auth);
            this.loggedIn = true;
            return new AuthResult(false, "", AuthStatus.SUCCESS, json);
        }
        String error = json.optString("error", "");
        String description = json.optString("error_description", "");
        switch (error) {
            case "need_captcha":
                throw new CaptchaException(new CaptchaData(json.optString("captcha_sid", ""),
                        json.optString("captcha_img", ""), json.optString("redirect_uri", "")));
            case "need_validation":
                String type = json.optString("validation_type", "");
                if (type.equals("2fa_app")) {
                    return new AuthResult(true, "", AuthStatus.TWOFA_APP_REQ, json);
                }
                return new AuthResult(true, json.optString("phone_mask", ""), AuthStatus.SMS_CONFIRM_REQUIRED, json);
            case "invalid_client":
                return new AuthResult(true, description, AuthStatus.FAIL_PASSWORD, json);
            case "":
                return new AuthResult("Нет ответа от сервера", AuthStatus.ERROR);
            default:
                return new AuthResult(true, description.length() > 0 ? description : error,
                        AuthStatus.IN_PROCESS_ERROR, json);
        }
    }
}
