/*
 * Runs work on Android Handler threads, on two fixed-size background pools, after a delay on a
 * single scheduler thread, or periodically on one shared Timer. The executors are static, are
 * created when the class loads, and nothing here shuts them down. Task wraps a unit of work with a
 * name, an interrupt flag and an Event that waiters block on until the task ends. Its priority
 * decides which pool runInThread uses.
 */
package com.tordania.syxme.vkmp.skinner.utils;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class Threads {

    private static class ThreadPool extends ThreadPoolExecutor {
        ThreadPool(int size) {
            // Core and maximum size are equal and the queue is unbounded, so the pool never grows
            // past size threads and extra work waits in the queue.
            super(size, size, 10, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>());
        }
    }

    private static final int MinThreadCount = 2;
    /**
     * Half the processors, but at least two: 8 processors give 4, and 2 processors give 2.
     */
    private static final int CoreThreadCount = Math.max(MinThreadCount, Runtime.getRuntime().availableProcessors() / 2);

    /**
     * A single scheduler thread, so delayed runnables run one after another and a slow one holds
     * back the rest.
     */
    private static final ScheduledThreadPoolExecutor fExec = new ScheduledThreadPoolExecutor(1);
    /**
     * One Timer thread serves every scheduleTimerTask call, so a long TimerTask delays all the
     * others.
     */
    private static final Timer fGlobalTimer = new Timer();
    private static final ThreadPool fLowPriorityThreadPool = new ThreadPool(MinThreadCount);
    private static final ThreadPool fThreadPool = new ThreadPool(CoreThreadCount);

    public static void runInContext(Runnable r, Handler context) {
        runInContext(r, context, 0);
    }

    /**
     * A positive delay always posts. Otherwise the runnable runs at once when the caller is
     * already the Handler's looper thread, so its order relative to queued messages differs from a
     * post.
     */
    public static void runInContext(Runnable r, Handler context, int delay) {
        if (delay > 0){
            context.postDelayed(r, delay);
        } else{
            if (context.getLooper().getThread() == Thread.currentThread())
                r.run();
            else {
                context.post(r);
            }
        }
    }

    public static final int WAIT_FOR_STARTING = 1;
    public static final int WAIT_FOR_FINISHED = 2;

    /**
     * Polls every 10 ms until the wrapper reaches the requested stage: WAIT_FOR_STARTING returns
     * once r begins, and WAIT_FOR_FINISHED returns after r returns. Called from the Handler's own
     * thread, r runs inline and the loop exits at once.
     */
    public static void runInContextAndWait(final Runnable r, Handler context, final int waitFor) {
        final Integer[] waitFlag = new Integer[]{0};
        runInContext(new Runnable() {
            @Override
            public void run() {
                waitFlag[0] = 1;
                r.run();
                waitFlag[0] = 2;
            }
        }, context);
        while (waitFlag[0] < waitFor) { // 0|1|2
            sleep(10);
        }
    }

    /**
     * A delay of 0 or less runs r on the calling thread and returns null, so callers must handle a
     * null future.
     */
    public static ScheduledFuture runDelayed(Runnable r, int delay) {
        if (delay > 0){
            return fExec.schedule(r, delay, TimeUnit.MILLISECONDS);
        }
        else{
            r.run();
            return null;
        }
    }

    /**
     * Any non-zero delay, including a negative one, goes through the scheduler and then hops to
     * the Handler; only exactly 0 calls runInContext directly and returns null.
     */
    public static ScheduledFuture runDelayed(final Runnable r, int delay, final Handler context) {
        if (delay != 0)
            return fExec.schedule( new Runnable() {
                public void run() {
                    runInContext(r, context);
                }}, delay, TimeUnit.MILLISECONDS);
        else runInContext(r, context);
        return null;
    }

    /**
     * Manual-reset event: once set, it stays signaled and every waitFor returns at once until
     * reset is called.
     */
    public static class Event {

        private boolean fSignaled = false;

        public void set() {
            try {
                synchronized (Event.this) {
                    fSignaled = true;
                    notifyAll();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        public void reset() {
            synchronized (Event.this) {
                fSignaled = false;
            }
        }

        /**
         * Returns immediately if already signaled; an interrupt while waiting is printed and the
         * method returns without the event being set.
         */
        public void waitFor() {
            try {
                synchronized (Event.this) {
                    if (!fSignaled) {
                        wait();
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public enum TaskPriority {
        LOW, STANDARD
    }

    /**
     * Subclasses override runCore for the work and finished for a completion hook; run is final,
     * so the bookkeeping around them always happens.
     */
    public static class Task implements Runnable {
        private final Event fEvent = new Event();
        private final String fName;
        private boolean fFinished = false;

        private boolean fInterrupted = false;
        private Thread fCurrentThread;

        public Task(String name) {
            fName = name;
        }

        public TaskPriority getPriority() {
            return TaskPriority.STANDARD;
        }

        /**
         * Synchronized with setCurrentThread, so the interrupt reaches the executing thread only
         * while the task is attached to it; before run starts, the flag alone makes run skip
         * runCore.
         */
        public synchronized void interrupt() {
            fInterrupted = true;
            if (fCurrentThread != null)
                fCurrentThread.interrupt();
        }

        public String getName() {
            return fName;
        }

        public boolean isFinished() {
            return fFinished;
        }

        public void waitFor() {
            fEvent.waitFor();
        }

        /**
         * Thread.interrupted reads and clears the calling thread's status, so it reflects the
         * task's thread only when called on that thread; once true, the result stays true.
         */
        public boolean isInterrupted() {
            if (fCurrentThread != null) {
                fInterrupted |= Thread.interrupted();
            }
            return fInterrupted;
        }

        @Override
        public final void run() {
            try {
                setCurrentThread(Thread.currentThread());
                if (!isInterrupted())
                    runCore();
                // Folds any pending interrupt into fInterrupted and clears it from the pooled
                // thread before detaching, so the next task on that thread does not start
                // interrupted.
                isInterrupted();
                setCurrentThread(null);

                // If anything above throws, the catch only sets the event: waiters are released,
                // but isFinished stays false and finished() is not called.
                fFinished = true;
                finished();
                fEvent.set();
            } catch (Throwable e) {
                fEvent.set();
            }
        }

        public void runCore() {
            // do nothing
        }

        public void finished() {
            // do nothing
        }

        /**
         * Renames the outgoing thread "Idle" before swapping, then names the incoming one after
         * the task; detaching with null leaves the pool thread named Idle.
         */
        private synchronized void setCurrentThread(Thread currentThread) {
            if (fCurrentThread != currentThread) {
                setCurrentThreadName("Idle");
                fCurrentThread = currentThread;
                setCurrentThreadName(fName);
            }
        }

        private synchronized void setCurrentThreadName(String name) {
            try {
                if (fCurrentThread != null) {
                    fCurrentThread.setName("AIMP::" + name);
                }
            } catch (Throwable e) {
                // do nothing
            }
        }
    }

    /**
     * Its LOW priority sends every runInThread(Runnable, String) call to the two-thread
     * low-priority pool.
     */
    private static class RunnableTask extends Task {
        private final Runnable fRunnable;

        RunnableTask(Runnable runnable, String name) {
            super(name);
            fRunnable = runnable;
        }

        @Override
        public TaskPriority getPriority() {
            return TaskPriority.LOW;
        }

        @Override
        public void runCore() {
            fRunnable.run();
        }
    }

    public static Task runInThread(Runnable r, String name) {
        return runInThread(new RunnableTask(r, name));
    }

    public static Task runInThread(Task task) {
        if (task.getPriority() == TaskPriority.LOW) {
            fLowPriorityThreadPool.execute(task);
        } else {
            fThreadPool.execute(task);
        }
        return task;
    }

    /**
     * Coalesces requests: while a run is queued but not started the flag is true, and new calls
     * are dropped. The flag is cleared as the run starts, so a request made during execution
     * queues one more run; synchronizing on the flag keeps runs that share it from overlapping.
     */
    public static void runInThread(final Runnable r, final AtomicBoolean flag, String name) {
        if (flag.compareAndSet(false, true)) {
            runInThread(new Runnable() {
                public void run() {
                    flag.set(false);
                    synchronized (flag) {
                        r.run();
                    }
                }
            }, name);
        }
    }

    /**
     * Uses fixed-delay repetition through Timer.schedule; a TimerTask instance can be scheduled
     * only once, and a non-positive period throws.
     */
    public static TimerTask scheduleTimerTask(TimerTask task, long period) {
        return scheduleTimerTask(task, period, period);
    }

    public static TimerTask scheduleTimerTask(TimerTask task, long delay, long period) {
        fGlobalTimer.schedule(task, delay, period);
        return task;
    }


    public static void waitFor(Task task) {
        if (task != null)
            task.waitFor();
    }

    /**
     * Returns false when interrupted; the exception clears the interrupt status and nothing
     * restores it.
     */
    public static boolean sleep(int interval) {
        try {
            Thread.sleep(interval);
            return true;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }
}
