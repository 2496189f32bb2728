/*
 * Carries the outcome of one API call: an error flag, the parsed JSON body, a numeric code and the
 * client's shared header set. ExecuteRequest builds one for each outcome and always passes
 * defaults 8, so cookie is the shared VkAuthClient.sequence. equals, hashCode and toString all
 * cover the same four fields.
 */
package app.auth.step;

import app.player.HttpHeaders;
import app.util.Preconditions;

import org.json.JSONObject;

public final class ApiResponse {
    public final boolean error;
    public JSONObject json;
    public int code;
    public final HttpHeaders cookie;
    /**
     * message starts as "" and is left out of equals, hashCode and toString, so two responses that
     * differ only in message compare equal.
     */
    public String message;

    // Bit 4 of defaults resets code to 0, bit 8 uses the client's shared cookie.
    public ApiResponse(boolean error, JSONObject json, int code, int defaults) {
        // With defaults 12 (4 and 8 both set), a code passed as 6 is stored as 0.
        if ((defaults & 4) != 0) {
            code = 0;
        }
        HttpHeaders cookie;
        // When the 8 bit is clear, cookie stays null and is handed to the non-null check below;
        // every call in ExecuteRequest passes 8.
        if ((defaults & 8) != 0) {
            cookie = VkAuthClient.sequence;
        } else {
            cookie = null;
        }
        Preconditions.checkNotNullParameter(cookie, "cookie");
        this.error = error;
        this.json = json;
        this.code = code;
        this.cookie = cookie;
        this.message = "";
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ApiResponse)) return false;
        ApiResponse that = (ApiResponse) other;
        if (this.error != that.error) return false;
        if (!Preconditions.areEqual(this.json, that.json)) return false;
        if (this.code != that.code) return false;
        if (!Preconditions.areEqual(this.cookie, that.cookie)) return false;
        return true;
    }

    public int hashCode() {
        int result = 0;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = (result * 31) + (this.error ? 1231 : 1237);
        result = (result * 31) + this.json.hashCode();
        result = (result * 31) + this.code;
        result = (result * 31) + this.cookie.hashCode();
        return result;
    }

    public String toString() {
        return "ApiRes(error=" + this.error + ", json=" + this.json + ", code=" + this.code + ", cookie=" + this.cookie + ")";
    }

}
