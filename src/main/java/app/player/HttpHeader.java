/*
 * Holds one HTTP header as a name and a mutable value; HttpUtils builds these from response
 * headers with lowercased names.
 */
package app.player;

import java.io.Serializable;

public final class HttpHeader implements Serializable {
    public final String name;
    public String value;

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public final String toString() {
        return this.name + "=" + this.value;
    }
}
