package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class MessageDialog2 extends BaseDialog {

   public TextField nameField;
   public TextField valueField;
   public String[] lines;
   public int code;

   public MessageDialog2(GameContext owner, String message, int titleCode, int code) {
      dialogType = 2;
      this.owner = owner;
      this.code = code;
      compact = false;
      setSize(180, 130);
      // nameField starts at 1 with a minimum of 1 and is marked pressed. For codes 828 and 835,
      // update clears pressed, which makes draw show an extra caption beside the field.
      nameField = addTextLabel(70, 76, 70, "", this, 2);
      nameField.minValue = 1;
      nameField.setText("1");
      nameField.pressed = true;
      addElement2(nameField);
      valueField = addStyledTextLabel(20, 52, 120, "", this, 0, titleCode);
      addElement2(valueField);
      lines = TextRenderer.wrapText(TextRenderer.defaultFont, message, width - 20);
      createTitleButton(Caption.STR110, code);
   }

   @Override
    public void onEvent(UiEvent event, int arg1, int action) {
      Packet2 packet2;
      int num = event.id;
        if (num != 100) {
            // Id 101 sends valueField's integer value. Ids 102 and 100 send its text under
            // different request codes, and 102 is built through createRequest.
            if (num == 101) {
                try {
                    Packet2 pkt = new Packet2((byte) -92);
                    pkt.writeInt(this.valueField.getIntValue());
                    pkt.sendIfConnected();
                    this.close();
                } catch (Exception ex) {
                }
            } else if (num != 102) {
                // Any other id does nothing. Exceptions are dropped, and because close comes after
                // the send, a failed send leaves the dialog open.
                if (num == 300) {
                  try {
                       packet2 = new Packet2((byte) -33);
                     String text = this.valueField.text;
                        packet2.writer.writeString(text);
                       packet2.writeShort(code);
                      packet2.writeInt(nameField.getIntValue());
                  packet2.sendIfConnected();
                    } catch (Exception e2) {
                    }
               }
          } else {
            try {
                    Packet2 pkt = Packet2.createRequest((byte) -92);
                    String string = this.valueField.text;
                    pkt.writer.writeString(string);
                    pkt.sendIfConnected();
                    this.close();
                } catch (Exception ex3) {
                }
          }
        } else {
            try {
                Packet2 pkt = new Packet2((byte) -93);
                String string = this.valueField.text;
                pkt.writer.writeString(string);
                pkt.sendIfConnected();
                this.close();
            } catch (Exception ex4) {
            }
        }
   }

   @Override
    public void draw(final Graphics graphics) {
        drawBackground(graphics, 0, 0, width, this.height, 80, 55, 56);
        for (int i = 0; i < this.lines.length; ++i) {
            TextRenderer.drawOutlined(TextRenderer.defaultFont, graphics, this.lines[i], (width - 8) / 2, getBottomY() / 2 - this.lines.length * 6 + i * 12, 2, -1, -16777216);
        }
        if (!nameField.pressed) {
        TextRenderer.drawOutlined(TextRenderer.defaultFont, graphics, Caption.STR864, valueField.x, nameField.y+10, 0, -1, -16777216);
    }
}
   
   @Override
   public void removeItem(int i, Object obj) {
   }

   @Override
   public void removeItemFromParent(int i, Object obj, Listener screen) {
   }

   @Override
   public void update() {
      if (code == 828 || code == 835) {
         nameField.pressed = false;
    }
  }

   @Override
   public Vector buildElements() {
      Vector vector = super.buildElements();
      vector.addElement(new UiEvent(0, 0, 0, width, height, background, this));
      return vector;
   }
}
