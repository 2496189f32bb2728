/*
 * Builds a fixed table that binds Java types to JSON adapter factories, all held in static fields
 * set once when the class loads. Single-type factories bind one class. Pair factories bind two
 * classes to one factory, either a primitive and its boxed type or Calendar and GregorianCalendar.
 * Some factories are passed through wrapped() before binding, and some FactoryId values are
 * exposed without a type. Across the class, the FactoryId numbers 1 to 28 are each used exactly
 * once.
 */
package app.typeadapters;

import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Currency;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;

import app.json.element.AdapterFactory;
import app.json.element.FactoryId;
import app.json.element.JsonElement;

public abstract class TypeAdapters {
    /**
     * These two fields are set by their initializers, which run before the static block.
     */
    public static final SingleTypeFactory classAdapter = createFactory(Class.class, new FactoryId(11).wrapped());
    public static final SingleTypeFactory bitSetAdapter = createFactory(BitSet.class, new FactoryId(21).wrapped());
    /**
     * The plain FactoryId fields are handed out as they are, bound to no type here.
     */
    public static final FactoryId objectFactory;
    public static final PairTypeFactory booleanAdapter;
    public static final PairTypeFactory byteAdapter;
    public static final PairTypeFactory shortAdapter;
    public static final PairTypeFactory intAdapter;
    public static final SingleTypeFactory atomicIntegerAdapter;
    public static final SingleTypeFactory atomicBooleanAdapter;
    public static final SingleTypeFactory atomicIntegerArrayAdapter;
    public static final FactoryId keyFactory;
    public static final PairTypeFactory characterAdapter;
    public static final FactoryId numberFactory;
    public static final FactoryId jsonFactory;
    public static final FactoryId jsonObjectFactory;
    public static final SingleTypeFactory stringAdapter;
    public static final SingleTypeFactory stringBuilderAdapter;
    public static final SingleTypeFactory stringBufferAdapter;
    public static final SingleTypeFactory urlAdapter;
    public static final SingleTypeFactory uriAdapter;
    public static final SingleTypeFactory inetAddressAdapter;
    public static final SingleTypeFactory uuidAdapter;
    public static final SingleTypeFactory currencyAdapter;
    public static final PairTypeFactory calendarAdapter;
    public static final SingleTypeFactory localeAdapter;
    public static final FactoryId jsonElementFactory;
    public static final SingleTypeFactory jsonElementAdapter;
    public static final EnumAdapterFactory enumAdapter;

    /**
     * Always passes 0 as the last argument; the bindings the static block builds directly pass 1
     * instead.
     */
    public static SingleTypeFactory createFactory(Class type, AdapterFactory factory) {
        return new SingleTypeFactory(type, factory, 0);
    }

    /**
     * Binds a primitive type and its boxed class to one factory, as with Boolean.TYPE and
     * Boolean.class below, passing 0 as the last argument.
     */
    public static PairTypeFactory createPrimitiveFactory(Class primitiveType, Class boxedType, AdapterFactory factory) {
        return new PairTypeFactory(primitiveType, boxedType, factory, 0);
    }

    static {
        // Factories held only in locals can be reached later only through the adapter built from
        // them.
        FactoryId booleanFactory = new FactoryId(22);
        objectFactory = new FactoryId(23);
        booleanAdapter = createPrimitiveFactory(Boolean.TYPE, Boolean.class, booleanFactory);
        FactoryId byteFactory = new FactoryId(24);
        byteAdapter = createPrimitiveFactory(Byte.TYPE, Byte.class, byteFactory);
        FactoryId shortFactory = new FactoryId(25);
        shortAdapter = createPrimitiveFactory(Short.TYPE, Short.class, shortFactory);
        FactoryId intFactory = new FactoryId(26);
        intAdapter = createPrimitiveFactory(Integer.TYPE, Integer.class, intFactory);
        // The atomic types, like Class, BitSet and Currency, bind the wrapped() form of their
        // factory rather than the factory itself.
        atomicIntegerAdapter = createFactory(AtomicInteger.class, (new FactoryId(27)).wrapped());
        atomicBooleanAdapter = createFactory(AtomicBoolean.class, (new FactoryId(28)).wrapped());
        atomicIntegerArrayAdapter = createFactory(AtomicIntegerArray.class, (new FactoryId(1)).wrapped());
        keyFactory = new FactoryId(2);
        new FactoryId(3);
        new FactoryId(4);
        FactoryId characterFactory = new FactoryId(5);
        characterAdapter = createPrimitiveFactory(Character.TYPE, Character.class, characterFactory);
        FactoryId stringFactory = new FactoryId(6);
        numberFactory = new FactoryId(7);
        jsonFactory = new FactoryId(8);
        jsonObjectFactory = new FactoryId(9);
        // stringFactory is created before numberFactory, jsonFactory and jsonObjectFactory but
        // bound only here, so its number (6) sits among theirs.
        stringAdapter = createFactory(String.class, stringFactory);
        stringBuilderAdapter = createFactory(StringBuilder.class, new FactoryId(10));
        stringBufferAdapter = createFactory(StringBuffer.class, new FactoryId(12));
        urlAdapter = createFactory(URL.class, new FactoryId(13));
        uriAdapter = createFactory(URI.class, new FactoryId(14));
        Class inetAddressClass = InetAddress.class;
        FactoryId inetAddressFactory = new FactoryId(15);
        // Built with the constructor so it can pass 1 instead of createFactory's 0.
        inetAddressAdapter = new SingleTypeFactory(inetAddressClass, inetAddressFactory, 1);
        uuidAdapter = createFactory(UUID.class, new FactoryId(16));
        currencyAdapter = createFactory(Currency.class, (new FactoryId(17)).wrapped());
        Class calendarClass = Calendar.class;
        Class gregorianCalendarClass = GregorianCalendar.class;
        FactoryId calendarFactory = new FactoryId(18);
        // Pairs Calendar with GregorianCalendar rather than a primitive with its box, and passes 1
        // as the last argument.
        calendarAdapter = new PairTypeFactory(calendarClass, gregorianCalendarClass, calendarFactory, 1);
        localeAdapter = createFactory(Locale.class, new FactoryId(19));
        jsonElementFactory = new FactoryId(20);
        // Binds JsonElement with 1 as the last argument, like InetAddress and Calendar.
        jsonElementAdapter = new SingleTypeFactory(JsonElement.class, jsonElementFactory, 1);
        // The enum factory takes no type or FactoryId here, only the number 2.
        enumAdapter = new EnumAdapterFactory(2);
    }
}
