package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the pooled threads of a ThreadDispatcher, numbered from 0 in the order they are made.
 */
public class ThreadFactory implements java.util.concurrent.ThreadFactory {
    public final ThreadDispatcher dispatcher;
    public final AtomicInteger threadId = new AtomicInteger(0);

    public ThreadFactory(ThreadDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setName("dispatcher_" + this.threadId.getAndIncrement());
        return thread;
    }
}
