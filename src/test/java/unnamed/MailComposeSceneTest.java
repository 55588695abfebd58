package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The mail compose screen: its compose fields are on the tab before the last, and the bag tab
 * (the last, ListMenu.getTabCount) gets the item screen's confirm and open buttons back.
 */
public class MailComposeSceneTest {

    @Test
    public void composeFieldsAndBagButtonsSitOnTheirTabs() {
        MailComposeScene scene = new MailComposeScene(GameWorld.getInstance(), new String[0]);

        scene.setSelectedIndex(scene.getTabCount() - 1);
        assertTrue(scene.elements.contains(scene.nameField));
        assertFalse(scene.elements.contains(scene.confirmButton));

        scene.setSelectedIndex(scene.getTabCount());
        assertTrue(scene.elements.contains(scene.confirmButton));
        assertTrue(scene.elements.contains(scene.openButton));
        assertFalse(scene.elements.contains(scene.nameField));
    }
}
