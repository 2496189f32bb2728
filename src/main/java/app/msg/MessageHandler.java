/*
 * Handler callback that passes the object of messages coded 0 or 1 to a_2.q and declines any other
 * message by returning false.
 */
package app.msg;

import android.os.Handler;
import android.os.Message;
import android.support.v4.media.a_2;

public final class MessageHandler implements Handler.Callback {
    // обработка сообщений
    // handleMessage - сообщение, полученное обработчиком
    @Override public final  boolean handleMessage (Message msg) {

        if (msg.what == 0) {
            a_2.q(msg.obj);
            throw null;
        }

        if (msg.what == 1) {
            a_2.q(msg.obj);
            throw null;
        }

        // Returning false lets the Handler run its own handleMessage for this message.
        return false;
    }
}
