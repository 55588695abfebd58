package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The runner that CallableTask and CallableSignalTask are created for: runs them one after the
 * other on its own background thread, started on first use.
 */
public class TaskRunner {
    public HandlerThread thread;
    public Handler handler;

    public synchronized void post(Runnable runnable) {
        if (this.thread == null) {
            this.thread = new HandlerThread("fonts", android.os.Process.THREAD_PRIORITY_BACKGROUND);
            this.thread.start();
            this.handler = new Handler(this.thread.getLooper());
        }
        this.handler.post(runnable);
    }

    /**
     * Runs callable in the background; reply hears the result on the calling thread's looper (the
     * main one when the caller has none).
     */
    public void postAndReply(Callable callable, ResultCallback reply) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        post(new CallableTask(this, callable, new Handler(looper), reply));
    }

    /**
     * Runs callable in the background and waits up to timeoutMillis for its result.
     *
     * @throws InterruptedException when the time runs out first
     */
    public Object postAndWait(Callable callable, int timeoutMillis) throws InterruptedException {
        ReentrantLock lock = new ReentrantLock();
        Condition done = lock.newCondition();
        AtomicReference result = new AtomicReference();
        AtomicBoolean running = new AtomicBoolean(true);
        post(new CallableSignalTask(this, result, callable, lock, running, done));
        lock.lock();
        try {
            long remaining = TimeUnit.MILLISECONDS.toNanos(timeoutMillis);
            while (running.get()) {
                if (remaining <= 0) {
                    throw new InterruptedException("timeout");
                }
                remaining = done.awaitNanos(remaining);
            }
            return result.get();
        } finally {
            lock.unlock();
        }
    }
}
