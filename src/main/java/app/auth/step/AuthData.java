package app.auth.step;

import android.support.v4.media.a_2;

import app.util.Preconditions;

/**
 * All four fields start as empty strings, not null, so hashCode works on a fresh instance. secret
 * is final and stays empty.
 */
public final class AuthData {
    public String exchangeToken;
    public final String secret;
    public String token;
    public String userId;

    public AuthData() {
        String str = "";
        this.token = str;
        this.userId = str;
        this.exchangeToken = str;
        this.secret = str;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AuthData)) return false;
        AuthData that = (AuthData) other;
        // Fields are compared null-tolerantly here. hashCode instead calls token.hashCode() and
        // secret.hashCode() directly.
        return Preconditions.areEqual(token, that.token)
                && Preconditions.areEqual(userId, that.userId)
                && Preconditions.areEqual(exchangeToken, that.exchangeToken)
                && Preconditions.areEqual(secret, that.secret);
    }

    @Override
    public int hashCode() {
        int result = token.hashCode() * 31;
        result = a_2.g(userId, result, 31);
        result = a_2.g(exchangeToken, result, 31);
        return secret.hashCode() + result;
    }

    @Override
    public String toString() {
        return "AuthData(token=" + token + ", user_id=" + userId + ", exchange_token=" + exchangeToken + ", secret=" + secret + ")";
    }
}
