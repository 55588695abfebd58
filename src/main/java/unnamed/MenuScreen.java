/*
 * Information dialog with four text lines and three underlined links. buildElements replaces the
 * parent's last hit area with three boxes laid over the links that draw paints, and onEvent maps
 * ids to actions: 1001 opens a ListDialog popup, 1002 resets the owner and sends a request, 1004
 * sends an acknowledgement, and 1003 opens a DetailScreen. cursorX and cursorY are scratch
 * positions rewritten on every draw.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class MenuScreen extends BaseDialog {
  public int cursorX;
  public int cursorY;

  /** Sized so the link texts that draw places at y 144 and 158 fit above the bottom edge. */
  public MenuScreen(GameContext owner) {
    this.owner = owner;
    setSize(240, 175);
  }
  
  @Override
  public void onEvent(final UiEvent uiEvent, final int n, final int n2) {
    switch (uiEvent.id) {
      case 1001: {
        final String str180 = Caption.STR180;
        final String str676 = Caption.STR676;
        final int n4 = this.width / 2;
        final int n5 = this.height / 2;
        // The dialog is both added as an element and kept as the popup.
        final ListDialog dialog = new ListDialog(this, str180, str676);
        this.addElement2(dialog);
        this.popup = dialog;
        break;
      }
      case 1003: {
        this.owner.showScreen(new DetailScreen(this.owner, null, null));
        break;
      }
      case 1002: {
        this.owner.reset();
        Packet2 create = null;
        // A failed send leaves the switch by the catch; finally releases the request either way.
        try {
          create = Packet2.createRequest((byte)(-114));
          create.sendIfConnected();
        }
        catch (Exception ex) {
          break;
        }
        finally {
          if (create != null) {
            create.release();
          }
        }
        break;
      }
      case 1004: {
        GameWorld.getInstance().sendAck(58);
        break;
      }
    }
  }
  
  @Override
  public Vector buildElements() {
    final Vector buildElements = super.buildElements();
    buildElements.remove(buildElements.size() - 1);
    int n = 10;
    int n2 = 140;
    int n3 = 60;
    int n4 = 150;
    // Boxes are given by corners: 1001 spans (10, 140) to (60, 150) over the first left link at y
    // 144, and 1004 spans y 154 to 164 over the second at y 158.
    buildElements.addElement(new UiEvent(1001, n, n2, n3, n4, null, this));
    n2 = 154;
    n3 = 60;
    n4 = 164;
    buildElements.addElement(new UiEvent(1004, n, n2, n3, n4, null, this));
    // On the 240 px dialog the right box spans x 202 to 230, over the STR181 link drawn from x
    // 209.
    n = this.width - 38;
    n2 = 140;
    n3 = this.width - 10;
    n4 = 150;
    buildElements.addElement(new UiEvent(1003, n, n2, n3, n4, null, this));
    return buildElements;
  }
  
  @Override
  public void update() {
  }
  
  @Override
  public void draw(final Graphics graphics) {
    this.drawTitledBackground(graphics, this.x, this.y, this.width, this.height, Caption.STR176, (byte)2, false);
    this.cursorX = 68;
    this.cursorY = 35;
    final int n = 15;
    // Body lines start at x 15, at y 45 and then 75, 100 and 125 counted from cursorY 35.
    final int n2 = this.cursorY;
    TextRenderer.drawString(TextRenderer.regularFont, graphics, Caption.STRS79[0], n, 45, 0, -1);
    TextRenderer.drawString(TextRenderer.regularFont, graphics, Caption.STRS79[4], n, n2 + 40, 0, -1);
    TextRenderer.drawString(TextRenderer.regularFont, graphics, Caption.STRS79[1], n, n2 + 65, 0, -1);
    TextRenderer.drawString(TextRenderer.regularFont, graphics, Caption.STRS79[2], n, n2 + 90, 0, -1);
    this.cursorX = 10;
    this.cursorY = 130;
    final TextRenderer font = TextRenderer.linkFont;
    final String s = Caption.STRS79[3];
    this.cursorY += 14;
    TextRenderer.drawShadowed(font, graphics, s, this.cursorX + 7, this.cursorY, 0, -2560, -16777216);
    TextRenderer.drawShadowed(TextRenderer.linkFont, graphics, Caption.STR645, this.cursorX + 7, this.cursorY + 14, 0, -2560, -16777216);
    graphics.setColor(-2560);
    int n3 = this.cursorX + 7;
    // Each underline sits 4 px below its link's y and is as wide as the text in linkFont.
    graphics.drawLine(n3, this.cursorY + 4, TextRenderer.stringWidth(TextRenderer.linkFont, Caption.STRS79[3]) + n3, this.cursorY + 4);
    n3 = this.cursorX + 7;
    graphics.drawLine(n3, this.cursorY + 18, TextRenderer.stringWidth(TextRenderer.linkFont, Caption.STR645) + n3, this.cursorY + 18);
    this.cursorX = this.width - 38;
    this.cursorY = 130;
    final TextRenderer font2 = TextRenderer.linkFont;
    final String s2 = Caption.STR181;
    this.cursorY += 14;
    TextRenderer.drawShadowed(font2, graphics, s2, this.cursorX + 7, this.cursorY, 0, -2560, -16777216);
    graphics.setColor(-2560);
    n3 = this.cursorX + 7;
    graphics.drawLine(n3, this.cursorY + 4, TextRenderer.stringWidth(TextRenderer.linkFont, Caption.STR181) + n3, this.cursorY + 4);
  }
  
  @Override
  public void removeItem(final int n, final Object o) {
  }
  
  @Override
  public void removeItemFromParent(final int n, final Object o, final Listener listener) {
  }
}
