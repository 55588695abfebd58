/*
 * Shows a word-wrapped message in a fixed 240×150 dialog whose only button is a titled one with id
 * 100, and that button's event closes the dialog. Closing sends a packet when connected and clears
 * the world's last message.
 */
package unnamed;

import com.weltarex.model.Caption;

public class MessageDialog3
  extends BaseDialog
{
  public String[] lines;
  
  public MessageDialog3(String message, GameContext gameWindow)
  {
    owner = gameWindow;
    setSize(240, 150);
    compact = false;
    
    createTitleButton(Caption.STR6, 100);
    // The default close button is removed, so the titled button is the on-screen way to dismiss
    // the dialog.
    removeElement(closeButton);
    
    // Wrapping uses the dialog width minus 40, so 200 pixels for the size set above, leaving a
    // 10-pixel margin on each side when drawn at x 10.
    lines = TextRenderer.wrapText(TextRenderer.defaultFont, message, width - 40);
  }
  
  @Override
  public void onEvent(UiEvent event, int itemId, int something)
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
    drawBackground(g, 6, 33, width - 12, height - 48, -11, 55, 56);
    
    for (int i = 0; i < lines.length; i++) {
      // Lines are 12 pixels apart and the block is centred vertically by subtracting half its
      // height (6 per line); with 3 lines the first sits 6 pixels above getBottomY()/2.
      TextRenderer.drawBorderedString(TextRenderer.defaultFont, g, lines[i], 10, getBottomY() / 2 + 12 + i * 12 - lines.length * 6, 0, -1, -16777216);
    }
  }
  
  @Override
  public void removeItem(int targetId, Object something) {}
  
  @Override
  public void removeItemFromParent(int targetId, Object someObject, Listener eventDestination) {}
  
  @Override
  public void onClose()
  {
    new Packet2((byte) -89).sendIfConnected();
    GameWorld.getInstance().lastMessage = "";
  }
}
