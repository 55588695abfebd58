/*
 * Dialog for saving a game: the constructor reads the save state from a server message and builds
 * buttons, onEvent turns clicks into confirmation dialogs and save requests, and sendSaveRequest
 * sends them. Static fields carry the last request's user id, filename and auto-save flag, so the
 * next dialog built from a reply can write or delete the local auto-save cache entry.
 * loadLocalSave reads that entry back and re-sends it.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class SaveScreen extends BaseDialog
{
	public boolean hasSavedGame;
	public boolean hasAutoSave;
	public int savedScore;
	public TextField menu;
	public CheckBox continueButton;
	public static String savedData = "";
	/**
	 * -1 means no request is recorded; the constructor touches the cache only when this is 0 or
	 * more.
	 */
	public static int savedSlot = -1;
	public static boolean autoSave = true;

	public SaveScreen(GameContext c, Packet2 msg)
	{
		try
		{
			// The message must hold two booleans then an int, in this order; a short message ends
			// the constructor in the catch, leaving the dialog partly built.
			hasSavedGame = msg.readBoolean();
			hasAutoSave = msg.readBoolean();
			savedScore = msg.readIntValue();
			state = 2;
			owner = c;
			setSize(240, 160);
			if(hasAutoSave && savedSlot >= 0)
			{
				if(autoSave)
				{
					// The key joins the prefix with the user id stored by sendSaveRequest, the
					// same key loadLocalSave reads.
					CacheStore.writeString("aupro" + savedSlot, unnamed.Util.encode(savedData));
				}
				else
				{
					CacheStore.delete("aupro" + savedSlot + ".bin");
				}
			}
			menu = addTextLabel(62, 80, 150, "", this, 0);
			Button button;
			if(hasSavedGame)
			{
				button = createRightButton(Caption.STR916, 1002);
				if(hasAutoSave)
				{
					button.disabled = true;
				}
			}
			else
			{
				button = createRightButton(Caption.STR917, 1003);
			}
			// Centres whichever right button was created above.
			button.setPosition(width / 2 - button.width / 2, button.y);
			button = createLeftButton(Caption.STR918, 1004);
			button.setPosition(button.x - 30, button.y);
			button.disabled = !hasSavedGame;
			if(hasAutoSave && hasSavedGame)
			{
				button.label = Caption.STR919;
				button.disabled = true;
			}
			// The left and this right button are moved 30 pixels apart so they do not overlap the
			// centred one.
			button = createRightButton(Caption.STR920, 1005);
			button.setPosition(button.x + 30, button.y);
			button.disabled = !hasSavedGame;
			continueButton = createLabel(menu.x, menu.y + 24, Caption.STR921, 1001);
			// The checkbox starts from the flag of the last request, so the choice carries over
			// between dialogs.
			continueButton.checked = autoSave;
		}
		catch(Exception ex)
		{
			// Swallow
		}
	}

	public static void sendSaveRequest(int slot, String filename, boolean autoSave)
	{
		try
		{
			// The user id, not the slot argument, is kept so the dialog built from the reply knows
			// whose cache entry to update.
			SaveScreen.savedSlot = Player.instance().userId;
			SaveScreen.savedData = filename;
			SaveScreen.autoSave = autoSave;
			// The request is type -47, then the code byte, then the filename.
			Packet2 p = Packet2.createRequest((byte)-47);
			p.writer.out.writeByte(slot);
			p.writer.writeString(filename);
			p.sendIfConnected();
		}
		catch (Exception ex)
		{
			// Swallow
		}
	}

	@Override
	public void onEvent(UiEvent event, int cx, int cy)
	{
		switch (event.type)
		{
			// Codes 1002, 1003 and 1005 only open a confirmation dialog with this as listener; its
			// reply id 2012, 2013 or 2015 comes back here and sends code 0, 1 or 3, while 1004
			// sends code 2 with no confirmation.
			case 1002:
				Game.instance().dialogs.show(Caption.STR925, 2012, this);
				break;
	
			case 1003:
				Game.instance().dialogs.show(unnamed.Util.format(Caption.STR926, menu.text), 2013, this);
				break;
	
			case 1004:
				sendSaveRequest(2, menu.text, continueButton.checked);
				break;
	
			case 1005:
				Game.instance().dialogs.show(Caption.STR927, 2015, this);
				break;
	
			case 2012:
				sendSaveRequest(0, menu.text, continueButton.checked);
				break;
	
			case 2013:
				sendSaveRequest(1, menu.text, continueButton.checked);
				break;
	
			case 2015:
				sendSaveRequest(3, menu.text, continueButton.checked);
				break;
		}
	}

	public static void loadLocalSave()
	{
		// Clearing first means a missing entry leaves no slot recorded; sendSaveRequest sets both
		// again when an entry exists.
		savedData = "";
		savedSlot = -1;
		String filename = CacheStore.readString(new StringBuilder().append("aupro").append(Player.instance().userId).toString());
		if (filename != null)
		{
			sendSaveRequest(2, unnamed.Util.decode(filename), autoSave);
		}
	}

	@Override
	public Vector buildElements()
	{
		Vector container = super.buildElements();
		container.addElement(new UiEvent(0, 0, 0, width, height, background, this));
		return container;
	}

	@Override
	public void draw(Graphics g)
	{
		drawBackground(g, 0, 0, width, height, 80, 55, 56);
		if(savedScore > 0)
		{
			// The 1000L factor makes the product long, so a score of 3,000,000 gives 3,000,000,000
			// instead of overflowing int.
			TextRenderer.draw(TextRenderer.font, g, (new StringBuilder()).append(Caption.STR922).append(unnamed.Util.formatDuration(savedScore * 1000L)).toString(), 12, 21, 20, -2560, -10275328);
		}
		TextRenderer.draw(TextRenderer.font, g, Caption.STR915, 12, 37, 20, -1, -10275328);
		TextRenderer.draw(TextRenderer.font, g, Caption.STR923, 12, 53, 20, -1, -10275328);
		TextRenderer.draw(TextRenderer.font, g, Caption.STR924, 12, 69, 20, -1, -10275328);
		TextRenderer.draw(TextRenderer.font, g, Caption.STR913, 12, 91, 20, -1, -10275328);
	}

	
	@Override
	public void update()
	{
	}

	@Override
	public void addItem(int lstId, Object item)
	{
	}

	@Override
	public void removeItem(int lstId, Object item)
	{
	}

	@Override
	public void removeItemFromParent(int i, Object obj, Listener ds){}
}
