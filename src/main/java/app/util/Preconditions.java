/*
 * Static helpers, most of which hand straight off to the Kotlin standard library or java.util. The
 * only ones with their own logic are the two index-range checks at the end. None of them keep
 * state, so they can be called in any order from any thread.
 */
package app.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;

/**
 * The null and equality checks the Kotlin compiler emits, under the names the recovered callers
 * use; each one is the Kotlin standard library call.
 */
public final class Preconditions {
    private Preconditions() {
    }

    /**
     * Same result as equal below; both are null-tolerant equality and are true when both arguments
     * are null.
     */
    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static boolean equal(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void checkNotNull(Object value, String message) {
        Intrinsics.checkNotNull(value, message);
    }

    public static void checkParameterNotNull(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkNotNullParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkExpressionValueIsNotNull(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** A lateinit property read before it was set. */
    public static void fail(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    /**
     * Returns a negative number, zero or a positive number, as first is below, equal to or above
     * second.
     */
    public static int compareChars(int first, int second) {
        return Intrinsics.compare(first, second);
    }

    public static int checkRadix(int radix) {
        return CharsKt.checkRadix(radix);
    }

    /**
     * True when both arrays are null, or when they have the same length and equal bytes at every
     * index.
     */
    public static boolean byteArrayEquals(byte[] first, byte[] second) {
        return Arrays.equals(first, second);
    }

    /**
     * Closes the closeable. When cause is non-null, an exception thrown by close is added to cause
     * as suppressed instead of replacing it.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    public static String readText(Reader reader) throws IOException {
        return TextStreamsKt.readText(reader);
    }

    /**
     * The list is immutable and has a fixed size of one.
     */
    public static <T> List<T> singletonList(T element) {
        return Collections.singletonList(element);
    }

    /**
     * Valid indexes run from 0 to size - 1. With size 3, index 3 throws, as does any negative
     * index.
     */
    public static void checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
    }

    /**
     * toIndex is exclusive, so from 2 to 2 with size 2 passes as an empty range, while from 3 to 2
     * throws.
     */
    public static void checkFromToIndex(int fromIndex, int toIndex, int size) {
        if (fromIndex < 0 || toIndex > size || fromIndex > toIndex) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
        }
    }
}
