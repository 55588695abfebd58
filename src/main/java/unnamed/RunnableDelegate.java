/*
 * Runnable whose run calls show on the Popup passed to its constructor.
 */
package unnamed;

public class RunnableDelegate implements Runnable
{
    public RunnableDelegate(Popup popup1)
    {
        target = popup1;
    }

    @Override
    public void run()
    {
        target.show();
    }

    public final Popup target;
}
