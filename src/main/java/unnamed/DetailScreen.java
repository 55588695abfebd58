package unnamed;

import com.weltarex.model.Caption;

/**
 * Dialog that shows one item and a message about it. MenuScreen opens it empty; the server's
 * answer (GameWorld.showItemMessage) fills it through showResult while it is the open frame.
 */
public class DetailScreen
  extends BaseDialog
{
  public Item item;
  public String[] lines;

  public DetailScreen(GameContext gameWindow, Item item, String message)
  {
    owner = gameWindow;
    setSize(240, 150);
    compact = false;
    createTitleButton(Caption.STR6, 100);
    showResult(item, message);
  }

  /**
   * Shows item and message; a null message shows no text. Text wraps at 160 pixels, right of the
   * item.
   */
  public void showResult(Item item, String message)
  {
    this.item = item;
    lines = message == null ? new String[0] : TextRenderer.wrapText(TextRenderer.defaultFont, message, width - 80);
  }

  @Override
  public void onEvent(UiEvent event, int x, int y)
  {
    if (event.id == 100) {
      close();
    }
  }

  @Override
  public void update() {}

  @Override
  public void draw(Graphics g)
  {
    drawTitledBackground(g, x, y, width, height, Caption.STR276, (byte)2, compact);
    Widget.drawItemSlot(g, 14, 45, item, false);
    for (int i = 0; i < lines.length; i++) {
      TextRenderer.drawBorderedString(TextRenderer.defaultFont, g, lines[i], 60, 45 + i * 12, 0, -1, -16777216);
    }
  }

  @Override
  public void removeItem(int targetId, Object something) {}

  @Override
  public void removeItemFromParent(int targetId, Object someObject, Listener eventDestination) {}
}
