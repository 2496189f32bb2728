/*
 * Holds either a list of HTTP name/value pairs or, in mode 2, an arbitrary object, and applies the
 * list to an HttpURLConnection. In mode 0 the list acts as a cookie jar: storeCookies merges
 * Set-Cookie response headers into it, and applyTo and toString send it as one header built by
 * cookieHeader. In other list modes, applyTo adds each entry as its own request property.
 */
package app.player;

import android.text.TextUtils;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/*
* Набор HTTP-заголовков или cookie-файлов для запросов.
* Режим 0 - cookie, 1 - заголовки, 2 - произвольное значение.
* */
public final class HttpHeaders implements Serializable {
    /**
     * Fixed at construction; it selects the branch taken by applyTo and toString.
     */
    public final int mode;
    /**
     * A List of HttpHeader in every mode except 2, where it stays null until assigned and toString
     * prints it.
     */
    public Object entries;

    public HttpHeaders(String[][] pairs) {
        mode = 1;
        entries = new ArrayList();

        // заполнить из массива
        try {
            // Each pair needs at least two elements. A short pair or a null array throws, the
            // exception is printed, and the pairs added before it are kept.
            for (final String[] pair : pairs) ((List)this.entries).add(new HttpHeader(pair[0], pair[1]));
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    // Отправить заголовки
    public final void applyTo(final HttpURLConnection connection) {
        switch (this.mode) {
            case 0:
                // setRequestProperty replaces any earlier cookie value, so all stored cookies
                // travel in this single header.
                connection.setRequestProperty("cookie", this.cookieHeader());
                return;

            default:
                // addRequestProperty keeps repeated names as separate values instead of
                // overwriting them.
                for (final HttpHeader header : (List<HttpHeader>)this.entries)
                    connection.addRequestProperty(header.name, header.value);
                return;
        }
    }

    /**
     * Expects a list of HttpHeader. Names are matched case-insensitively with Locale.ROOT, so
     * "Set-Cookie" and "set-cookie" both count.
     */
    public final void storeCookies(final List headers) {
        if (headers == null) return;
        for (int i = 0; i <= headers.size() - 1; i++)
            // cookie item
            if (((HttpHeader)headers.get(i)).name.toLowerCase(Locale.ROOT).equals("set-cookie")) {
                // Only the text before the first ';' is kept, which drops attributes. For example,
                // "sid=abc; Path=/" becomes "sid=abc".
                final String[] delimited = ((HttpHeader)headers.get(i)).value.split(";");
                if (delimited.length < 1) continue;

                // куки, без атрибутов
                final String s = delimited[0];
                if (s != null)
                    // пара ключ-значение
                    for (final String pair : s.split(";")) {
                        if (pair == null) continue;

                        // A value such as "sid=" splits into one part and is skipped. Only the
                        // text between the first and second '=' becomes the value.
                        final String[] keyval = pair.split("=");
                        if (keyval.length > 1) {
                            final String key = keyval[0].trim();
                            final String value = keyval[1].trim();
                            Boolean found = false;

                            // поиск в списке
                            for (int z = 0; z <= ((List)this.entries).size() - 1; z++)
                                if (((HttpHeader)((List)this.entries).get(z)).name.equals(key)) {
                                    // Значение удалено - удаляем из массива
                                    if (value.equals("DELETED")) {
                                        ((List)this.entries).remove(z);
                                    } else {
                                        ((HttpHeader)((List)this.entries).get(z)).value = value;
                                    }
                                    // Only the first entry with a matching key (case-sensitive) is
                                    // changed. A value of exactly DELETED removes that entry and
                                    // is never added as a new one.
                                    found = true;
                                    break;
                                }
                            // не найдено
                            // не добавляем удаленные
                            if (!found && !value.equals("DELETED"))
                                ((List)this.entries).add(new HttpHeader(key, value));
                        }
                    }
            }
    }

    // Cookie header
    public final String cookieHeader() {
        // пары ключ-значение
        final String[] items = new String[((List)this.entries).size()];
        // Joins "name=value" items with "; ". For example, entries sid=abc and lang=ru give
        // "sid=abc; lang=ru", and an empty list gives "".
        for (int i = 0; i <= ((List)this.entries).size() - 1; i++) {
            final String key = ((HttpHeader)((List)this.entries).get(i)).name;
            final String value = ((HttpHeader)((List)this.entries).get(i)).value;
            items[i] = key + "=" + value;
        }
        return TextUtils.join("; ", items);
    }

    public final void printHeaders() {
        System.out.println("========HEADERS_PRINT=========");
        for (final HttpHeader header : (List<HttpHeader>)this.entries)
            System.out.println(header.name + ":" + header.value);
        System.out.println("---------HEADERS_PRINT---------");
    }

    // задать или изменить значение
    public final void setHeader(final String ky, final String value) {
        // Updates the first entry whose name matches exactly, or appends a new one, so an existing
        // name is never duplicated here.
        Boolean found = false;
        for (final HttpHeader header : (List<HttpHeader>)this.entries)
            if (header.name.equals(ky)) {
                header.value = value;
                found = true;
                break;
            }

        if (!found) ((List)this.entries).add(new HttpHeader(ky, value));
    }

    @Override public final  String toString() {
        // Mode 0 returns the cookie header, mode 2 the stored object's text, and other modes
        // Object's default text.
        switch (this.mode) {
            case 0:
                return cookieHeader();

            case 2:
                return String.valueOf(this.entries);
        }
        return super.toString();
    }

    public HttpHeaders(final int mode) {
        this.mode = mode;
        // Every mode except 2 starts with an empty list.
        switch (mode) {
            case 1:
                entries = new ArrayList();
                break;

            case 2:
                break;

            default:
                entries = new ArrayList();
        }
    }
}
