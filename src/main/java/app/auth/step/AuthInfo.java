/*
 * Holds one login step's session fields as a mutable value object whose fields all start non-null:
 * empty strings, true for other methods, "sms", false and "phone_confirmation_sid". Equality and
 * hashing cover all seven fields, and toString prints them under snake_case labels.
 */
package app.auth.step;

public final class AuthInfo {
    public String sid = "";
    public String login = "";
    public String rememberHash = "";
    public boolean hasAnotherVerificationMethods = true;
    public String verificationMethod = "sms";
    public boolean canSkipPassword = false;
    public String grantType = "phone_confirmation_sid";

    /**
     * Compares all seven fields. Strings go through Objects.equals, so two nulls in the same field
     * still count as equal.
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof AuthInfo)) return false;
        AuthInfo that = (AuthInfo) obj;
        if (!java.util.Objects.equals(this.sid, that.sid)) return false;
        if (!java.util.Objects.equals(this.login, that.login)) return false;
        if (!java.util.Objects.equals(this.rememberHash, that.rememberHash)) return false;
        if (this.hasAnotherVerificationMethods != that.hasAnotherVerificationMethods) return false;
        if (!java.util.Objects.equals(this.verificationMethod, that.verificationMethod)) return false;
        if (this.canSkipPassword != that.canSkipPassword) return false;
        if (!java.util.Objects.equals(this.grantType, that.grantType)) return false;
        return true;
    }

    /**
     * Folds the fields in declaration order with multiplier 31 and maps each boolean to 1231 or
     * 1237, as Boolean.hashCode does. Each string's hashCode is called directly, so every string
     * field must be non-null here, although equals accepts nulls.
     */
    public int hashCode() {
        int h = this.sid.hashCode() * 31;
        h = (h + this.login.hashCode()) * 31;
        h = ((h + this.rememberHash.hashCode()) * 31 + (this.hasAnotherVerificationMethods ? 1231 : 1237)) * 31;
        h = ((h + this.verificationMethod.hashCode()) * 31 + (this.canSkipPassword ? 1231 : 1237)) * 31;
        h = this.grantType.hashCode() + h;
        return h;
    }

    public String toString() {
        return "AuthInfo(sid=" + this.sid +
                ", login=" + this.login +
                ", remember_hash=" + this.rememberHash +
                ", has_another_verification_methods=" + this.hasAnotherVerificationMethods +
                ", verification_method=" + this.verificationMethod +
                ", can_skip_password=" + this.canSkipPassword +
                ", grant_type=" + this.grantType +
                ")";
    }
}
