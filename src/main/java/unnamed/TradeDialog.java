/*
 * Dialog with a number field and a dropdown of amounts. draw previews totals from both controls on
 * every frame. The title button's event 100 sends them to the server as packet -89.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class TradeDialog extends BaseDialog {
  /**
   * Its value is read as an int both for the request and for the cost preview.
   */
  public StatusBadge nameField;
  public DropdownList amountSlider;

  @Override
  public void onEvent(final UiEvent event,final int index,final int controlId) {

    // Id 100 comes from the title button created in the constructor.
    if (event.id == 100) {
      try {
        Packet2 packet = Packet2.createRequest((byte)-89);
        packet.writeInt(this.nameField.getIntValue());
        // Dropdown index i maps to (i + 1) * 100, so index 2 sends 300. Exceptions while building
        // or sending are caught and discarded.
        packet.writeInt((this.amountSlider.model.selected + 1) * 100);
        packet.sendIfConnected();
      } catch (Exception e) {
      }


    }
  }

  @Override
  public void draw(final Graphics g) {
    this.drawBackground(g, 0, 0, this.width, this.height, 80, 55, 56);
    TextRenderer.drawTextAligned(TextRenderer.font, g, Caption.STR201, 9, 14, 0, -1, -16777216);
    TextRenderer.drawTextAligned(TextRenderer.font, g, Caption.STR202, 84, 34, 1, -1, -16777216);
    TextRenderer.drawTextAligned(TextRenderer.font, g, Caption.STR203, 84, 79, 1, -1, -16777216);
    TextRenderer.drawTextAligned(TextRenderer.font, g, Caption.STR204, 84, 99, 1, -1, -16777216);
    TextRenderer.drawTextAligned(TextRenderer.font, g, "50%", 94, 99, 0, -1, -16777216);
    TextRenderer.drawTextAligned(TextRenderer.font, g, Caption.STR205, 84, 119, 1, -1, -16777216);
    TextRenderer.drawTextAligned(TextRenderer.font, g, Utils.formatNumber(Player.getInstance().vitality) + Caption.STR206, 94, 119, 0, -1, -16777216);
    TextRenderer.drawTextAligned(TextRenderer.font, g, Caption.STR207, 84, 139, 1, -1, -16777216);
    // Total is (selected + 1) * 100 times the field value. For example, index 1 with value 5 shows
    // 1,000 through Utils.formatNumber.
    TextRenderer.drawTextAligned(TextRenderer.font, g, Caption.STR208 + Utils.formatNumber((this.amountSlider.model.selected + 1) * 100 * this.nameField.getIntValue()) + Caption.STR206, 94, 139, 0, -1, -16777216);
    // The second figure is half the amount per step: index 2 shows 150.
    TextRenderer.drawTextAligned(TextRenderer.font, g, Caption.STR209 + Utils.formatNumber((this.amountSlider.model.selected + 1) * 50) + Caption.STR210, 94, 154, 0, -1, -16777216);
  }

  public TradeDialog(final GameContext window) {
    this.dialogType = 2;
    this.owner = window;
    this.compact = false;
    this.setSize(260, 200);
    // The dropdown's entries come from Caption.STRS85, starting at index 0.
    final String[] values = Caption.STRS85;
    final ListConfig sliderButton = new ListConfig(0, values);
    this.addElement2(this.nameField = new StatusBadge(90, 25, 100, "", this, 0, 2, 1));
    this.amountSlider = this.addSlider(90, 70, 100, 5, sliderButton, this, 0);
    this.createTitleButton(Caption.STR110, 100);
  }

  @Override
  public Vector buildElements() {
    // The superclass builds its elements but the result is discarded. Only one full-dialog event
    // with id 0 is returned.
    super.buildElements();
    final Vector elements = new Vector();
    elements.addElement(new UiEvent(0, 0, 0, this.width, this.height, this.background, this));
    return elements;
  }

  @Override
  public void update() {
  }

    @Override
    public void removeItem(int i, Object o) {

    }

    @Override
    public void removeItemFromParent(int index, Object item, Listener parent) {

  }


}
