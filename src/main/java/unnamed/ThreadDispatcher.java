/*
 * Reports main-thread status by comparing the current thread with the main Looper's thread. Also
 * holds a lock object and a two-thread fixed pool built by ThreadFactory.
 */
package unnamed;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadDispatcher extends ThreadChecker {
    public final Object lock;
    public final ExecutorService executor;

    public ThreadDispatcher() {
        this.lock = new Object();
        this.executor = Executors.newFixedThreadPool(2, new ThreadFactory(this));
    }

    @Override
    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
