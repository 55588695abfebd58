/*
 * Runs a Callable on whatever thread executes this task and stores its return value in a shared
 * AtomicReference. It then takes the shared lock, clears the running flag and signals the
 * condition, so a thread waiting on that condition can wake and read the result.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class CallableSignalTask implements Runnable {

    public final AtomicReference result;
    public final Callable callable;
    public final ReentrantLock lock;
    public final AtomicBoolean running;
    public final Condition done;

    public CallableSignalTask(TaskRunner runner, AtomicReference result, Callable callable, ReentrantLock lock, AtomicBoolean running, Condition done) {
        this.result = result;
        this.callable = callable;
        this.lock = lock;
        this.running = running;
        this.done = done;
    }

    @Override
    public void run() {
        try {
            result.set(callable.call());
        } catch (Exception e) {
            // a failed call leaves the result unset
        }

        // Condition.signal on a ReentrantLock condition needs the lock held, so the flag change
        // and the signal happen between lock and unlock.
        lock.lock();

        try {
            running.set(false);
            done.signal();
        } finally {
            lock.unlock();
        }

    }
}
