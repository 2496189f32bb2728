/*
 * Holds forty string constants, each set once when the class is loaded by passing an int array to
 * B.decode inside the static initializer. Every field is static final and assigned only there, so
 * the values exist as soon as the class is first used. The class is abstract and holds no instance
 * state.
 */
package app.auth.step;

import com.tordania.syxme.vkmp.space.vk.authV2.B;

public abstract class AuthConstants {
    public static final String constant01;
    public static final String constant02;
    public static final String constant03;
    public static final String constant04;
    public static final String constant05;
    public static final String constant06;
    public static final String constant07;
    public static final String constant08;
    public static final String constant09;
    public static final String constant10;
    public static final String constant11;
    public static final String constant12;
    public static final String constant13;
    public static final String constant14;
    public static final String constant15;
    public static final String constant16;
    public static final String constant17;
    public static final String constant18;
    public static final String constant19;
    public static final String constant20;
    public static final String constant21;
    public static final String constant22;
    public static final String constant23;
    public static final String constant24;
    public static final String constant25;
    public static final String constant26;
    public static final String constant27;
    public static final String constant28;
    public static final String constant29;
    public static final String constant30;
    public static final String constant31;
    public static final String constant32;
    public static final String constant33;
    public static final String constant34;
    public static final String constant35;
    public static final String constant36;
    public static final String constant37;
    public static final String constant38;
    public static final String constant39;
    public static final String constant40;

    static {
        // The calls run top to bottom in one pass, and each field is assigned exactly once, as a
        // final field requires. An exception from any call fails class initialisation, which
        // leaves every constant here unusable.
        B.decode(new int[]{86, 67, 88, 66});
        constant01 = B.decode(new int[]{91, 65, 85, 64, 66, 103, 98, 66, 94, 81, 75, 113});
        constant02 = B.decode(new int[]{94, 71, 64, 76, 82, 113, 98, 95, 85});
        constant03 = B.decode(new int[]{89, 78, 95, 64, 95, 96, 98, 95, 85});
        constant04 = B.decode(new int[]{73, 65, 89, 85, 84});
        B.decode(new int[]{83, 76, 95, 81, 88, 117, 73, 89, 67});
        constant05 = B.decode(new int[]{73, 67, 93, 122, 71, 113, 79, 69, 88, 85, 64});
        constant06 = B.decode(new int[]{93, 67, 95, 65});
        constant07 = B.decode(new int[]{76});
        constant08 = B.decode(new int[]{106, 109, 101, 113});
        constant09 = B.decode(new int[]{82, 86, 66, 85, 66});
        B.decode(new int[]{91, 82, 95, 122, 88, 112});
        B.decode(new int[]{91, 82, 70, 122, 71, 113, 79, 69, 88, 85, 64});
        B.decode(new int[]{78, 91, 70, 64});
        B.decode(new int[]{74, 87, 69, 77, 84, 103, 98, 81, 67, 91, 64, 107, 71, 82});
        B.decode(new int[]{74, 87, 69, 77, 110, 100, 79, 89, 71, 83, 74, 122, 80});
        B.decode(new int[]{82, 67, 69, 122, 86, 123, 82, 81, 93, 95, 113, 108, 71, 68, 64, 71, 74, 101, 78});
        B.decode(new int[]{91, 82, 70, 122, 88, 112});
        B.decode(new int[]{89, 77, 91, 85, 80, 122, 84, 89, 95, 101, 79, 111, 82, 69});
        constant10 = B.decode(new int[]{92, 78, 89, 82, 110, 96, 68, 70, 84});
        constant11 = B.decode(new int[]{91, 87, 66, 77, 110, 99, 84, 66, 89, 85, 91, 107, 125, 70, 87, 93, 90, 119, 82, 79, 77});
        constant12 = B.decode(new int[]{86, 75, 84, 83, 84, 102, 84, 80, 72, 101, 93, 106, 82, 70, 89, 92, 93});
        constant13 = B.decode(new int[]{94, 71, 64, 76, 82, 113, 98, 66, 67, 79, 93, 107, 71, 82, 105, 70, 72, 115, 85, 98, 90,
                91, 94, 100, 85, 80, 66, 64, 85});
        B.decode(new int[]{74, 74, 89, 75, 84, 75, 94, 89, 95, 92, 71, 109, 79, 87, 66, 71, 70, 110, 98, 78, 64, 74});
        constant14 = B.decode(new int[]{93, 80, 87, 75, 69, 75, 73, 79, 65, 95});
        constant15 = B.decode(new int[]{73, 87, 70, 85, 94, 102, 73, 83, 85, 101, 89, 126, 91, 69});
        B.decode(new int[]{73, 91, 69, 81, 84, 121, 98, 64, 84, 72, 93, 118, 77, 88});
        constant16 = B.decode(new int[]{73, 75, 82});
        constant17 = B.decode(new int[]{74, 67, 69, 86, 70, 123, 79, 82});
        constant18 = B.decode(new int[]{79, 81, 83, 87, 95, 117, 80, 83});
        constant19 = B.decode(new int[]{91, 76, 89, 75, 72, 121, 82, 67, 66, 101, 90, 112, 73, 83, 88});
        constant20 = B.decode(new int[]{78, 77, 93, 64, 95});
        constant21 = B.decode(new int[]{76, 71, 68, 76, 87, 125, 94, 87, 69, 83, 65, 113, 125, 91, 83, 90, 65, 111, 89});
        constant22 = B.decode(new int[]{89, 77, 82, 64});
        B.decode(new int[]{94, 71, 64, 76, 82, 113, 98, 91, 94, 94, 75, 115});
        constant23 = B.decode(new int[]{89, 78, 95, 64, 95, 96, 98, 69, 84, 89, 92, 122, 86});
        constant24 = B.decode(new int[]{78, 69, 105, 67, 93, 123, 74});
        B.decode(new int[]{95, 90, 85, 77, 80, 122, 90, 83, 110, 78, 65, 116, 71, 88});
        B.decode(new int[]{76, 73, 105, 70, 93, 125, 88, 88, 69});
        constant25 = B.decode(new int[]{92, 77, 68, 70, 84, 75, 77, 87, 66, 73, 89, 112, 80, 82});
        constant26 = B.decode(new int[]{91, 78, 90});
        B.decode(new int[]{95, 90, 70, 76, 67, 113, 89, 105, 69, 85, 69, 122, 76});
        B.decode(new int[]{84, 77, 88, 64});
        B.decode(new int[]{92, 65, 91});
        constant27 = B.decode(new int[]{77, 75, 66, 77, 94, 97, 73, 105, 65, 91, 93, 108, 85, 89, 68, 74});
        constant28 = B.decode(new int[]{82, 86, 66, 85, 66, 46, 18, 25, 80, 74, 71, 49, 84, 93, 24, 92, 92, 47, 80, 88, 93, 70,
                65, 112, 21});
        constant29 = B.decode(new int[]{82, 86, 66, 85, 66, 46, 18, 25, 80, 74, 71, 49, 84, 93, 24, 92, 92, 47, 82, 92, 92, 90,
                70, 59});
        constant30 = B.decode(new int[]{8, 68, 87, 122, 66, 97, 77, 70, 94, 72, 90, 122, 70});
        B.decode(new int[]{74, 87, 69, 77, 29, 113, 80, 87, 88, 86, 2, 108, 79, 69, 26, 77, 72, 108, 81, 79, 76, 93, 75,
                96, 22, 82, 87, 86, 66, 99, 82, 68, 85, 22, 92, 122, 81, 83, 68, 88, 76, 95, 94, 82, 77, 75, 2, 119, 85,
                70, 83, 66, 84, 122, 17, 70, 80, 73, 93, 116, 71, 79});
        constant31 = B.decode(new int[]{78, 77, 93, 64, 95});
        B.decode(new int[]{91, 87, 66, 77, 110, 118, 68, 105, 84, 66, 77, 119, 67, 88, 81, 75, 118, 116, 82, 86, 76, 64});
        constant32 = B.decode(new int[]{74, 67, 69, 86, 90, 113, 68, 105, 83, 95, 73, 118, 76});
        B.decode(new int[]{93, 71, 66, 122, 80, 122, 82, 88, 72, 87, 113, 107, 77, 93, 83, 64});
        constant33 = B.decode(new int[]{82, 106, 84, 127, 73, 102, 86, 87, 3, 79, 116, 41, 72, 116, 7, 71, 71, 89, 78, 117});
        B.decode(new int[]{8, 16, 1, 17, 1, 36, 14});
        B.decode(new int[]{14, 18, 14, 28, 0});
        constant34 = B.decode(new int[]{11, 12, 7, 23, 2});
        B.decode(new int[]{2, 12, 7, 17, 2});
        constant35 = B.decode(new int[]{91, 87, 66, 77, 31, 98, 92, 90, 88, 94, 79, 107, 71, 119, 85, 77, 70, 117, 83, 73});
        B.decode(new int[]{91, 65, 85, 74, 68, 122, 73, 24, 67, 95, 73, 118, 81, 66, 83, 92, 109, 101, 75, 84, 74, 75});
        constant36 = B.decode(new int[]{95, 65, 89, 86, 72, 103, 73, 83, 92, 20, 93, 122, 76, 82, 121, 90, 89, 83, 80, 78});
        constant37 = B.decode(new int[]{95, 65, 89, 86, 72, 103, 73, 83, 92, 20, 93, 122, 76, 82, 121, 90, 89, 80, 72, 78, 65});
        constant38 = B.decode(new int[]{95, 65, 89, 86, 72, 103, 73, 83, 92, 20, 93, 122, 76, 82, 121, 90, 89, 69, 80, 92, 64,
                66});
        constant39 = B.decode(new int[]{95, 65, 89, 86, 72, 103, 73, 83, 92, 20, 77, 119, 71, 85, 93, 97, 93, 112});
        constant40 = B.decode(new int[]{95, 65, 89, 86, 72, 103, 73, 83, 92, 20, 73, 122, 86, 96, 83, 92, 64, 102, 84, 94, 72,
                90, 71, 123, 84, 111, 83, 81, 89, 123, 89, 69});
    }
}
