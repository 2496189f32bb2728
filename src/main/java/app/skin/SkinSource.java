/*
 * Lets an object report the skin manager and name it belongs to.
 */
package app.skin;

public interface SkinSource {
    SkinManager getSkin();

    String getName();
}
