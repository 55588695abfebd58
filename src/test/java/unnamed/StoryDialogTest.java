/*
 * Opens a StoryDialog through GameWorld.showDialog with packet 109, after one quest, one role and
 * rankIndex 0 are placed in the shared singletons, then checks its pages and how it handles
 * events.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Packet 109 shows the current quest's start text as a story, one page per line of it. */
public class StoryDialogTest {

    @Test
    public void startTextOfTheCurrentQuestGivesOnePagePerLine() {
        StoryDialog story = openStory();

        assertEquals(2, story.pages.size());
    }

    @Test
    public void aTapWhileTheBarsSlideOutAfterCloseTurnsNoPage() {
        StoryDialog story = openStory();

        // Event 200 is sent first, then 1000. pageIndex must stay at 2, one past the last of the
        // two pages, so the second event turns no page.
        story.onEvent(new UiEvent(200, 0, 0, 0, 0, null, story), 0, 0);
        story.onEvent(new UiEvent(1000, 0, 0, 0, 0, null, story), 0, 0);

        assertEquals(2, story.pageIndex);
    }

    private static StoryDialog openStory() {
        QuestLog quest = new QuestLog();
        // The two lines split at '\n' give the two pages counted above.
        quest.startText = "Welcome.\nThe elder waits.";
        Definition role = new Definition();
        role.name = "Hero";
        Game.getInstance().quests = new QuestLog[] {quest};
        Game.getInstance().roles = new Definition[] {role};
        GameWorld world = GameWorld.getInstance();
        world.rankIndex = 0;

        // The single byte -1 is the whole packet body.
        world.showDialog(new Packet2((byte) 109, new byte[] {-1}));

        assertTrue(world.frame instanceof StoryDialog);
        return (StoryDialog) world.frame;
    }
}
