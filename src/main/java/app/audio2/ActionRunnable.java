package app.audio2;

/**
 * Runnable that passes a pair of flags chosen by an action code to a target callback.
 */
public final class ActionRunnable implements Runnable {

    /**
     * Action code selected by the caller.
     */
    public final int action;
    /**
     * Callback target that receives the flags.
     */
    public final PlaybackCallback target;

    /**
     * Creates a runnable that will notify a target callback for an action code.
     */
    public ActionRunnable(PlaybackCallback target, int action) {
        this.action = action;
        this.target = target;
    }

    /**
     * Calls the target with the flag pair that belongs to the stored action code.
     */
    @Override
    public final void run() {
        // Codes 0, 2 and 3 send (true, true), 1 sends (false, false), and any other code sends
        // (false, true).
        switch (action) {
            case 0:
                this.target.onStateChange(true, true);
                return;
            case 1:
                this.target.onStateChange(false, false);
                return;
            case 2:
                this.target.onStateChange(true, true);
                return;
            case 3:
                this.target.onStateChange(true, true);
                return;
            default:
                this.target.onStateChange(false, true);
        }
    }

}
