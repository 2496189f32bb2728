/*
 * Delivers an event to subscribers by method name: set scans each subscriber's public methods for
 * the first one with that name and invokes it reflectively with the given arguments. Subscribers
 * without such a method are skipped silently, and post, emit and dispatch all forward to set
 * unchanged.
 */
package app.events;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class EventBus<E> {
    public final ArrayList<E> listeners = new ArrayList<E>();
    /**
     * kind is 0 for the service and downloader buses, 1 for MainActivity's window stack.
     */
    public final int kind;

    public EventBus(int kind) { this.kind = kind; }
    /**
     * ArrayList keeps duplicates, so an object subscribed twice is called twice per event, and
     * unsubscribe removes only its first occurrence.
     */
    public void subscribe(E object) { listeners.add(object); }
    public void unsubscribe(E object) { listeners.remove(object); }

    public void set(String methodName, Object... args) {
        Method method = null;
        for (int i = 0; i < listeners.size(); i++) {
            // look the method up anew for each subscriber's own class
            method = null;
            Method[] allm = listeners.get(i).getClass().getMethods();
            // Matching is by name only, so with overloads whichever one getMethods returns first
            // is used. Arguments of the wrong count or type raise IllegalArgumentException, which
            // the catch below does not handle.
            for (int i2 = 0; i2 < allm.length; i2++){
                if(allm[i2].getName().equals(methodName)){
                    method = allm[i2];
                    break;
                }
            }
            if (method != null) {
                try {
                    if (args == null) {
                        method.invoke(listeners.get(i));
                    } else {
                        method.invoke(listeners.get(i), args);
                    }
                } catch (IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // the same call under the names the callers use
    public void post(String methodName, Object... args) { set(methodName, args); }

    public void emit(String methodName, Object... args) { set(methodName, args); }

    public void dispatch(String methodName, Object... args) { set(methodName, args); }
}
