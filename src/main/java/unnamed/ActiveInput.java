package unnamed;

/** Draws a downloaded image (an avatar) whole, anchored at a point. */
public class ActiveInput {
    public static void drawImage(Graphics g, PixmapTexture image, int transform, int x, int y, int anchor) {
        if (image != null) {
            g.drawImage(image, 0, 0, ImageRenderer.getWidth(image), ImageRenderer.getHeight(image), transform, x, y, anchor);
        }
    }
}
