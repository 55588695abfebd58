package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A yes/no question shows its two buttons only: the dialog's own Ok button would overlap them. */
public class ConfirmDialogTest {

    @Test
    public void aQuestionHasNoOkButtonBetweenYesAndNo() {
        GameContext context = new ContextTouchTest.ShownContext();
        context.showConfirm("Sure?", "Title", 2000, 2001, null);
        CountdownDialog dialog = (CountdownDialog) context.screenStack.lastElement();
        assertTrue(dialog.timer != null);
        assertFalse(dialog.elements.contains(dialog.timer));
    }
}
