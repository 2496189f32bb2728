/*
 * Holds a named request with optional HttpHeaders and an enabled flag. The flag is false unless
 * the Boolean constructor sets it, and that constructor also fixes the name to ERROR.
 */
package app.player;

import java.util.ArrayList;

public final class Request {
    // HTTP-запрос
    // заголовки запроса
    public final String name;
    /**
     * Stays null when the object is built without HttpHeaders.
     */
    public HttpHeaders headers;
    public Boolean enabled;

    public Request(final String ky) {
        enabled = (Boolean) false;
        name = ky;
        enabled = (Boolean) false;
        new ArrayList();
    }

    public Request(final String ky, final HttpHeaders items) {
        enabled = (Boolean) false;
        name = ky;
        headers = items;
        enabled = (Boolean) false;
    }

    public Request(final Boolean is) {
        enabled = (Boolean) false;
        name = "ERROR";
        enabled = (Boolean) is;
        new ArrayList();
    }
}
