/*
 * Dialog with three text rows and a title button that sends a request carrying the name, the
 * password, the third field's value, the account id and the session key. The constructor lays out
 * the fields and registers button id 1002. onEvent handles that id by closing dialogs, showing
 * IntroScreen, saving and then sending the packet that buildRequest builds from values copied just
 * before.
 */
package unnamed;

import com.weltarex.model.Caption;

public class LoginPanel
    extends BaseDialog
{
  /**
   * Set by the constructor to the most recently created panel.
   */
  public static LoginPanel instance;
  public TextField passwordField;
  public TextField confirmField;
  public TextField nameField;
  public int rowOffset;
  public String nameValue;
  public String codeValue;


  public LoginPanel(GameContext owner)
  {
    this.owner = owner;
    instance = this;
    setSize(210, 147);
    rowOffset = 35;
    // The field rows sit at y 34, 60 and 86, 26 apart, each 124 wide at x 74.
    nameField = addTextLabel(74, 34, 124, "", this, 0);
    nameField.maxLength = 16;
    passwordField = addTextLabel(74, 60, 124, "", this, 1);
    confirmField = addTextLabel(74, 86, 124, "", this, 1);
    // 1002 is the id that onEvent matches.
    createTitleButton(Caption.STR6, 1002);
  }


  @Override
  public void onEvent(UiEvent ev, int x, int y)
  {
    if (ev.id == 1002)
    {
      owner.closeDialogs();
      owner.closeDialogs();
      // The wait for the server's answer; it goes back to the server list after 10 seconds.
      owner.pushScreen(new IntroScreen(owner));
      // Captured before buildRequest, which writes these two copies but reads passwordField
      // directly.
      nameValue = nameField.text;
      codeValue = confirmField.text;
      Database.saveAll();
      Packet2 req = null;
      try
      {
        req = buildRequest();
        // Sends only if a connection is already open; the finally block then releases the packet
        // when one was built.
        req.sendIfConnected();
      }
      catch (Exception _ex)
      {
        return;
      }
      finally
      {
        if (req != null)
        {
          req.release();
        }
      }

    }
  }


  /**
   * Writes the name, the password and the third field as strings, then the account id and the
   * session key as ints. On failure it reports the error and returns whatever packet exists, which
   * may be null or partly written.
   */
  public Packet2 buildRequest()
  {
    Packet2 packet = null;
    try
    {
      packet = Packet2.createRequest((byte) -124);
      packet.writer.writeString(nameValue);
      packet.writer.writeString(passwordField.text);
      packet.writer.writeString(codeValue);
      packet.writeInt(Game.getInstance().accountId);
      packet.writeInt(Game.getInstance().sessionKey);
    }
    catch (Exception _ex)
    {
      Util.reportError();
    }
    return packet;
  }


  @Override
  public void update()
  {
  }


  @Override
  public void draw(Graphics g)
  {
    // Label rows are drawn at rowOffset + 10, + 35 and + 60, so with rowOffset 35 they fall at 45,
    // 70 and 95, beside the fields.
    drawTitledBackground(g, x, y, width, height, Caption.STR76, (byte) 2, true);
    TextRenderer.drawText(TextRenderer.defaultFont, g, Caption.STRS2[0], 15, rowOffset + 10, 0, -1);
    TextRenderer.drawText(TextRenderer.defaultFont, g, Caption.STR77, 15, rowOffset + 25 + 10, 0, -1);
    TextRenderer.drawText(TextRenderer.defaultFont, g, Caption.STR78, 15, rowOffset + 50 + 10, 0, -1);
  }


  @Override
  public void removeItem(int id, Object object)
  {
  }


  @Override
  public void removeItemFromParent(int id, Object object, Listener screen)
  {
  }
}
