package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Server command 86 opens the bonus wheel as a centred 350 by 230 dialog, and the round packet
 * (63) sends its marker to the target cell.
 */
public class BonusWheelTest {

    @Test
    public void command86OpensTheWheelAndPacket63StartsARound() {
        GameWorld world = GameWorld.getInstance();
        // no saved choice, 120 wheel points
        world.onServerCommand(new Packet2((byte) 122, new byte[] {86, 0, 0, 0, 0, 120}));
        assertTrue(world.frame instanceof BonusWheelScreen);
        BonusWheelScreen wheel = (BonusWheelScreen) world.frame;
        assertEquals(350, wheel.width);
        assertEquals(230, wheel.height);

        // category, target cell 7, row, running
        world.readPlayerStatus(new Packet2((byte) 63, new byte[] {0, 7, 0, 1}));
        assertTrue(wheel.inRound);
        assertEquals(7, wheel.targetIndex);
    }
}
