/*
 * Declares a single accessor through which implementers expose an int array state.
 */
package app.textlayout;

public interface StateHolder {

    public int[] getState();
}
