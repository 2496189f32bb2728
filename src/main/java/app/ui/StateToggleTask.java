/*
 * Calls handleStartup on the listener with true for mode 0 and false for any other mode, so a
 * startup result can be posted as a Runnable.
 */
package app.ui;

public final class StateToggleTask implements Runnable {
	public final int mode;
	public final StartupListener listener;

	public StateToggleTask(StartupListener parent, int method) {
		mode = method;
		listener = parent;
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0:
				this.listener.handleStartup(true);
			break;
			default:
				this.listener.handleStartup(false);
		}
	}
}
