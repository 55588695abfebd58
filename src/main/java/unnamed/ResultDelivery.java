package unnamed;

/**
 * Posted by CallableTask to its handler: hands the result to the task's listener on the
 * handler's thread.
 */
public class ResultDelivery implements Runnable {
    public final CallableTask task;
    public final Object result;

    public ResultDelivery(CallableTask task, Object result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        this.task.listener.onResult(this.result);
    }
}
