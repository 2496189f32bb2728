package app.auth.step;

import app.util.Preconditions;

/**
 * All four fields start as empty strings, not null, so hashCode works on a fresh instance.
 */
public final class AuthData {
    public String exchangeToken;
    public String secret;
    public String accessToken;
    public String userId;

    public AuthData() {
        String str = "";
        this.accessToken = str;
        this.userId = str;
        this.exchangeToken = str;
        this.secret = str;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AuthData)) return false;
        AuthData that = (AuthData) other;
        // Fields are compared null-tolerantly here. hashCode instead calls accessToken.hashCode()
        // and secret.hashCode() directly.
        return Preconditions.areEqual(accessToken, that.accessToken)
                && Preconditions.areEqual(userId, that.userId)
                && Preconditions.areEqual(exchangeToken, that.exchangeToken)
                && Preconditions.areEqual(secret, that.secret);
    }

    @Override
    public int hashCode() {
        int result = accessToken.hashCode() * 31;
        result = (result + userId.hashCode()) * 31;
        result = (result + exchangeToken.hashCode()) * 31;
        return secret.hashCode() + result;
    }

    @Override
    public String toString() {
        return "AuthData(token=" + accessToken + ", user_id=" + userId + ", exchange_token=" + exchangeToken + ", secret=" + secret + ")";
    }
}
