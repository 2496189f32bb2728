package com.tordania.syxme.vkmp.services;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Calls a method by name on every subscriber. Subscriber types need not share an interface.
 */
public class EventPool<E> {
    private final ArrayList<E> events = new ArrayList<E>();
    public void subscribe(E object) { events.add(object); }
    /**
     * Removes only the first occurrence. A subscriber added twice is invoked twice per set().
     */
    public void unsubscribe(E object) { events.remove(object); }

    public void set(String methodName, Object... args) {
        Method method = null;
        for (int i = 0; i < events.size(); i++) {
            // look the method up anew for each subscriber's own class
            method = null;
            Method[] allm = events.get(i).getClass().getMethods();
            for (int i2 = 0; i2 < allm.length; i2++){
                // Matches on name only: the first public method with that name is used, whatever
                // its parameters.
                if(allm[i2].getName().equals(methodName)){
                    method = allm[i2];
                    break;
                }
            }
            // Subscribers lacking the method are skipped.
            if (method != null) {
                try {
                    if (args == null) {
                        method.invoke(events.get(i));
                    } else {
                        method.invoke(events.get(i), args);
                    }
                } catch (IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
