package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * The map's sprite frames (GameWorld.loadSpriteSheet) give the placed sprites (Item2) their size
 * and draw layer: an item stands on its point, centred, and sorts by the frame's layer.
 */
public class MapSpriteFrameTest {

    @Test
    public void placedSpriteTakesSizeAndLayerOfItsFrame() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // one frame: kind (none), width, layer, height, no shapes; then no sprite slots
        out.writeShort(1);
        out.writeShort(-1);
        out.writeShort(40);
        out.writeByte(5);
        out.writeShort(30);
        out.writeByte(0);
        out.writeShort(0);
        GameWorld.getInstance().loadSpriteSheet(new DataReader(bytes.toByteArray()));

        Item2 tree = new Item2(0);
        tree.posX = 100;
        tree.posY = 200;
        assertEquals(80, tree.getLeft());
        assertEquals(120, tree.getRight());
        assertEquals(170, tree.getTop());
        assertEquals(5, tree.getAnchorX());
    }
}
