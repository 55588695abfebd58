/*
 * A two-button message dialog. showMessage must run before the first draw, because draw reads the
 * lines it sets. It clears focus and input in the given context, sizes the dialog, splits the text
 * into lines and adds a left button sending 1001 and a right button sending 1002. onEvent closes
 * the dialog on either id; 1001 then reloads or opens the database screen, and 1002 lets
 * GameManager proceed.
 */
package unnamed;

import com.weltarex.model.Caption;

public class MessageBox extends DialogScreen {
    public String title;
    public String[] lines;

    public MessageBox() {
        this.title = Caption.STR5;
    }

    @Override
    public void onEvent(UiEvent event, int x, int y) {
        switch (event.commandId) {
            case 1001:
                this.close();
                Game game = Game.getInstance();
                // When the title entry is a Config, the data is fetched again. Otherwise the
                // saved state is made pending before switching to the database screen.
                if (game.titleIndex instanceof Config) {
                    GameManager.getInstance().showLoading();
                } else {
                    Config.pendingState = Config.savedState;
                    Game.getInstance().setScreen(Database.getScreen());
                }
                break;
            case 1002:
                this.close();
                GameManager.getInstance().proceed();
                break;
            default:
                // Any other command id leaves the dialog open.
                return;
        }

    }

    @Override
    public void draw(Graphics g) {
        this.drawTitledBackground(g, this.x, this.y, this.width, this.height, this.title, (byte) 2, this.compact);
        this.drawBox(g, 6, 33, this.width - 12, this.height - 48, -11, 84, 5, 1, 1);
        this.translate(g, this.x + 4, this.y + 29);

        for (int i = 0; i < this.lines.length; ++i) {
            // Lines are 12 pixels apart and centred on half of getBottomY(). With 3 lines and
            // getBottomY() 100 they sit at y 26, 38 and 50, centred across the width less the
            // 8-pixel inset.
            TextRenderer.drawCentered(g, this.lines[i], (this.width - 8) / 2, (this.getBottomY() / 2 - 6) - this.lines.length * 6 + i * 12, 2, -1);
        }

    }

    @Override
    public void update() {
    }

    public void showMessage(String message, GameContext context) {
        // Removes the focused element of the context, and of its frame if there is one, before the
        // dialog takes over.
        context.removeElement(context.focusedItem);
        if (context.frame != null) {
            context.frame.removeElement(context.frame.focusedItem);
        }

        context.resetInput();

        this.dialogType = 4;
        this.owner = context;
        this.setSize(200, 140);
        this.elements.clear();
        // A message without line breaks gives a single line.
        this.lines = message.split("\n");
        this.createLeftButton(Caption.STR342, 1001);
        this.createRightButton(Caption.STR343, 1002);
    }

    @Override
    public void removeItem(int index, Object item) {
    }

    @Override
    public void removeItemFromParent(int index, Object item, Listener screen) {
    }
}
