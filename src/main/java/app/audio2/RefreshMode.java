/*
 * Two refresh modes, STATUS and UPDATE, as plain constants without data.
 */
package app.audio2;

public enum RefreshMode {
    STATUS,
    UPDATE
}
