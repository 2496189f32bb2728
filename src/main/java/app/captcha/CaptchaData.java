package app.captcha;

/**
 * A captcha the sign-in asked for: its id, the picture to show or the page to open, and the
 * answer typed by the user.
 */
public final class CaptchaData {
    public final String sid;
    public final String imageUrl;
    public final String webUrl;
    public String value = "";

    public CaptchaData(String sid, String imageUrl, String webUrl) {
        this.sid = sid;
        this.imageUrl = imageUrl;
        this.webUrl = webUrl;
    }
}
