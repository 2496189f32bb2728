/*
 * Creates threads that all get the configured name and daemon flag. An executor built with this
 * factory names every worker the same way, and when daemon is true those workers do not keep the
 * JVM alive.
 */
package app.concurrent;

import java.util.concurrent.ThreadFactory;

import app.util.Preconditions;

public final class DaemonThreadFactory implements ThreadFactory {
    public final String name;
    public final boolean daemon;

    public DaemonThreadFactory(String name, boolean daemon) {
        this.name = name;
        this.daemon = daemon;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        String name = this.name;
        Preconditions.checkNotNullParameter(name, "$name");
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(this.daemon);
        return thread;
    }
}
