package app.auth.result;

/**
 * Where a login step ended. SUCCESS means the tokens are stored; the *_REQ, *_REQUIRED and
 * *_CONFIRM values name the prompt the screen shows next; the rest are errors shown on the step.
 */
public enum AuthStatus {
    SUCCESS,
    ERROR,
    IN_PROCESS_ERROR,
    FAIL_PASSWORD,
    PASSWORD_REQ,
    CAPTCHA_REQ,
    SMS_CONFIRM_REQUIRED,
    EMAIL_CONFIRM_CODE_REQUIRED,
    PUSH_CONFIRM,
    TWOFA_APP_REQ,
    RESERVE_CODE_REQ,
    SEND_OTP,
    TWOFA_USED_CODE
}
