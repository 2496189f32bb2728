/*
 * Holds an ExecuteRequest with a mutable count checked against a fixed limit of 3.
 */
package app.player;

import app.auth.step.ExecuteRequest;

public final class Holder {
    public final ExecuteRequest source;
    public final int limit = 3;
    public int count;

    public Holder(ExecuteRequest r) {
        this.source = r;
    }
}
