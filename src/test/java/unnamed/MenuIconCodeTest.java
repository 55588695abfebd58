package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A server menu row that starts with an icon code keeps it (ChatLookup), so the menu points at
 * the quest row; other rows get the ":-chat" icon.
 */
public class MenuIconCodeTest {

    @Test
    public void questRowKeepsItsCodeAndIsPointedAt() {
        ActionMenu menu = new ActionMenu(null, "", new String[] {"Talk", ":-!Quest"}, 0);
        assertEquals(":-chatTalk", menu.options[0]);
        assertEquals(1, menu.findSelectedIndex());
    }
}
