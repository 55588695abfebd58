/*
 * Loops until Unlockable.isAvailable() returns true. Under Widget.lock it waits up to 3,600,000 ms
 * while Widget.queue is empty. It then drains the queue through Widget.process and notifies
 * Widget.notifier. Errors are logged and the loop continues. When the loop exits, Widget.running
 * is set to false.
 */
package unnamed;

public final class EventLoopWorker implements Runnable
{

    @Override
    public void run()
    {
        while(!Unlockable.isAvailable()) 
            try
            {
                synchronized(Widget.lock)
                {
                    try
                    {
                        if(Widget.queue.size() == 0)
                            Widget.lock.wait(0x36ee80L);
                    }
                    catch(Exception e)
                    {
                        Util.logError();
                    }
                }
                while(Widget.queue.size() > 0) 
                    Widget.process((ResourceEntry)Widget.queue.remove(0));
                Object obj = Widget.notifier;
                synchronized(obj)
                {
                    Widget.notifier.notify();
                }
            }
            catch(Exception e)
            {
                Util.logError();
            }

        Widget.running = false;
    }
}
