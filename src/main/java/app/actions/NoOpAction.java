package app.actions;

import app.player.AuthActionListener;

/**
 * Action of a row that only carries a title: tapping it does nothing.
 */
public final class NoOpAction implements AuthActionListener {
    @Override
    public final void run() {
    }
}
