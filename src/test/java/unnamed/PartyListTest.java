package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/** The party packet (28) fills the party whose members the friends panel lists; the first leads. */
public class PartyListTest {

    @Test
    public void partyPacketFillsTheMembersTheFriendsPanelShows() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // not ready, one member: kind, level, id, name
        out.writeBoolean(false);
        out.writeByte(1);
        out.writeByte(1);
        out.writeByte(1);
        out.writeShort(1);
        out.writeByte(0);
        out.writeUTF("Hero");
        GameWorld world = GameWorld.getInstance();
        Player.getLocal().playerName = "Hero";
        world.readRankList(new Packet2((byte) 28, bytes.toByteArray()));

        assertEquals(1, world.buildRequirement.members.size());
        assertTrue(world.buildRequirement.isLeader());
    }
}
