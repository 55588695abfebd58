/*
 * Runs a Callable on the current thread and posts a ResultDelivery built from this task and the
 * result to the Handler, so delivery happens on that handler's thread; an exception becomes a null
 * result.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Callable;

public class CallableTask implements Runnable {

    public final Callable callable;
    public final Handler handler;
    public final ResultCallback listener;

    public CallableTask(TaskRunner runner, Callable callable, Handler handler, ResultCallback listener) {
        this.callable = callable;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void run() {
        Object result = null;

        try {
            result = this.callable.call();
        } catch (Exception e) {
            // a failed call delivers a null result
        }

        this.handler.post(new ResultDelivery(this, result));
    }
}
