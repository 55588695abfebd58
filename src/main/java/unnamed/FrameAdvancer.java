/*
 * Runnable that queues the current modal image for disposal, loads the image for the current
 * column index into GameWorld.modalImage, then advances the index, wrapping it back to zero.
 */
package unnamed;

public class FrameAdvancer implements Runnable {
    public final GameWorld panel;

    public FrameAdvancer(GameWorld gamewindow)
    {
        panel = gamewindow;
    }

    @Override
    public void run()
    {
        if (GameWorld.modalImage != null)
        {
            GameContext.disposed.add(GameWorld.modalImage);
        }
        GameWorld.modalImage = PixmapUtils.loadImage((new String[]{"f"})[panel.columnCount]);
        GameWorld world = panel;
        if (++world.columnCount >= 1)
        {
            world.columnCount = 0;
        }
    }
}
