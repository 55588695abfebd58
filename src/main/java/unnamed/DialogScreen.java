/*
 * Base for centred modal dialogs that sit as a layer in a GameContext. setSize centres the dialog
 * and places a close button at its top-right corner, and the create methods lay out buttons from
 * the current width and height, so they need setSize first. buildElements exposes the title strip
 * as a hit area, plus the bottom strip when compact. addItemToParent routes button ids to the
 * owner, the parent panel or close, which hides the dialog and removes its layer.
 */
package unnamed;

import java.util.Vector;

public abstract class DialogScreen extends Scene {
  public Button closeButton;
  public GameContext owner;
  public Scrollbar background;
  /**
   * When true, buildElements adds a hit area over the bottom 32 px and getBottomY keeps 64 px
   * clear instead of 33.
   */
  public boolean compact;
  /** Kind of dialog: 0 plain, 1 a BaseDialog; subclasses set their own. */
  public int dialogType;

  @Override
  public void onExit() {
  }

  @Override
  public Vector buildElements() {
    // The strip is built only on the first call, with the width the dialog has then; setSize does
    // not touch it afterwards.
    if (this.background == null) {
      this.background = new Scrollbar((byte) 0, 0, 0, this.width, 28, 1, 1);
      this.background.listener = this;
    }
    final Vector<UiEvent> vector = new Vector<UiEvent>();
    vector.addElement(new UiEvent(-9999, 0, 0, this.background.width, this.background.height, this.background, this));
    if (this.compact) {
      vector.addElement(new UiEvent(-9999, 0, this.height - 32, this.background.width, this.height, this.background, this));
    }
    return vector;
  }

  @Override
  public void onEvent(final UiEvent uiEvent, final int n, final int n2) {
  }

  @Override
  public void addItem(final int n, final Object o) {
  }

  @Override
  public void addItemToParent(final int n, final Object o, final Listener listener) {
    // The cast runs before the switch, so every call needs a ClippedPanel listener, even for ids
    // that never use it.
    final ClippedPanel clippedPanel = (ClippedPanel) listener;
    switch (n) {
      case -11: {
        this.advanceFocus();
        return;
      }
      case -10: {
        GameManager.getInstance().shutdown();
        return;
      }
      case -9: {
        // When the title is already a Database the switch breaks and the dialog closes, as for -7;
        // otherwise a load scene is shown and the dialog stays open.
        if (Game.getInstance().titleIndex instanceof Database) {
          break;
        }
        final LoadScene loadScene = Database.createLoadScene();
        loadScene.setDelay(1000);
        Game.getInstance().showScene(loadScene);
        return;
      }
      case -8:
      case -6:
      case -5:
      case -4:
      case -3:
      case -1: {
        this.owner.handleAction(n, o, listener);
        return;
      }
      case -7: {
        break;
      }
      // Other ids, -2 included, go to the panel's parent: a null payload becomes a UiEvent with
      // that id, and anything else is passed to removeItemFromParent.
      default: {
        if (o == null) {
          clippedPanel.parent.onEvent(new UiEvent(n, 0, 0, 0, 0, null, listener), 0, 0);
          return;
        }
        clippedPanel.parent.removeItemFromParent(n, o, listener);
        return;
      }
    }
    this.close();
  }

  public void close() {
    // onClose runs before the layer is removed, and drawY is cleared only once the title frame has
    // no layers left.
    this.hide();
    this.onClose();
    this.owner.removeLayer(this.state);
    if (Game.getInstance().titleIndex.frame.layerCount == 0) {
      Game.getInstance().drawY = false;
    }
  }

  public void setSize(final int n, final int n2) {
    this.width = (short) n;
    this.height = (short) n2;
    // Centres by halving: a 299 x 212 dialog on a 480 x 320 screen lands at (91, 54).
    this.setPosition(Game.getInstance().screenWidth / 2 - n / 2, Game.getInstance().screenHeight / 2 - n2 / 2);
    if (this.closeButton == null) {
      this.closeButton = this.createCloseButton();
    } else {
      this.closeButton.setPosition(this.width - 14, -7);
    }
  }

  public DialogScreen() {
    this.compact = false;
    // state is the key close passes to removeLayer.
    this.state = 3;
  }

  public Button createTitleButton(final String text, final int e) {
    return this.addTextField(this.width / 2 - 37, this.height - 29, text, this, e, 7);
  }

  public Button createCloseButton() {
    return this.addTextField(this.width - 14, -7, "", this, -7, 6);
  }

  public Button createLeftButton(final String text, final int e) {
    // On a 240 px wide dialog the left button starts at x 55 and the right one at x 125.
    return this.addTextField(this.width / 2 - 65, this.height - 29, text, this, e, -8);
  }

  public Button createRightButton(final String text, final int e) {
    return this.addTextField(this.width / 2 + 5, this.height - 29, text, this, e, -8);
  }

  public CheckBox createLabel(final int n, final int n2, final String s, final int n3) {
    return this.addLabel(n, n2, s, this, n3);
  }

  public int getRightX() {
    return this.width - 8;
  }

  public int getBottomY() {
    return this.compact ? (this.height - 64) : (this.height - 33);
  }

  public void onClose() {
  }

  /**
   * The dialog's frame at (x, y), w x h: the panel, a title strip 28 px high with the title
   * centred, and with bottomBar a strip 32 px high along the bottom. style picks the panel image.
   */
  public void drawTitledBackground(final Graphics g, final int x, final int y, final int w, final int h, final String title, final byte style, final boolean bottomBar) {
    this.translate(g, x, y);
    PixmapUtils.drawScaled(g, 60, 0, 0, 0, w, h);
    PixmapUtils.drawScaled(g, 24, 0, 0, 0, w, 28);
    if (bottomBar) {
      PixmapUtils.drawScaled(g, 24, 0, 0, h - 32, w, 32);
    }
    if (title != null && title.length() > 0) {
      TextRenderer.draw(TextRenderer.defaultFont, g, title, w / 2, 8, 2, -2560, -16777216);
    }
  }
}
