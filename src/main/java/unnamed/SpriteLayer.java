package unnamed;

import java.util.Vector;

/**
 * A part sprite from Game.parts: the layers it adds to a player's draw queue.
 */
public class SpriteLayer {
    public Attack[] layers = new Attack[0];

    public void addTo(Vector target) {
        for (int i = 0; i < this.layers.length; i++) {
            target.addElement(this.layers[i]);
        }
    }

    /**
     * Adds copies of the layers with every frame moved down by offset (up when negative).
     */
    public void addToWithOffset(Vector target, int offset) {
        for (int i = 0; i < this.layers.length; i++) {
            Attack source = this.layers[i];
            Attack moved = new Attack();
            moved.partId = source.partId;
            moved.layer = source.layer;
            moved.blendColor = source.blendColor;
            moved.parts = new FramePart[source.parts.length];
            for (int j = 0; j < source.parts.length; j++) {
                FramePart part = new FramePart();
                part.image = source.parts[j].image;
                part.transform = source.parts[j].transform;
                part.offsetX = source.parts[j].offsetX;
                part.offsetY = (short) (source.parts[j].offsetY + offset);
                part.depth = source.parts[j].depth;
                moved.parts[j] = part;
            }
            target.addElement(moved);
        }
    }
}
