/*
 * Shows a settings dialog of fourteen check boxes and keeps each box in step with the stored
 * option it stands for. Boxes 0 to 7 mirror entries of ChannelState.channelStates, and boxes 8 to
 * 13 mirror ConfigStore flags. The constructor lays out the boxes and calls loadChannels, which
 * resets the defaults, overlays the cached byte array and refreshes every box. Each toggle writes
 * its own option, re-syncs all boxes and saves the channel array under the "chanels" cache key.
 * The title button restores defaults and saves them.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class ChannelPanel extends BaseDialog
{
	public static byte[] channelIds;
	public static CheckBox[] channelButtons;
	
	/**
	 * Builds the boxes with their own index as the event id, so removeItemFromParent can use the
	 * id directly as an index into channelButtons.
	 */
	public ChannelPanel(GameContext owner)
	{
		this.state = 2;
		super.compact = false;
		
		setSize(250, 200);
		this.owner = owner;
		
		ShortPoint titlePos = createTitleButton(Caption.STR18, 2001);
		titlePos.set(titlePos.x, titlePos.y - 5);
		
		channelButtons = new CheckBox[14];
		// Runs seven times and places two boxes per pass, one left (x 20) and one right (x 135).
		// For passes 0 to 2 the pair is i and i+4. Pass 3 swaps them, putting box 7 on the left
		// and box 3 on the right at y 79, so boxes 0 to 7 fill four rows. Passes 4 to 6 place
		// boxes 2i and 2i+1 lower down; for example, pass 4 puts box 8 at y 118 and box 9 at y
		// 100.
		for (int i = 0; i < channelButtons.length/2; i++)
		{
			if (i == 3)
			{
				channelButtons[3 + 4] = createLabel(20, 3 * 18 + 25, Caption.STRS66[3 + 4], 3 + 4);
				channelButtons[3] = createLabel(135, 3 * 18 + 25, Caption.STRS66[3], 3);
			}
			else if (i == 4 || i == 5)
			{
				channelButtons[2 * i] = createLabel(20, (i + 1) * 18 + 28, Caption.STRS66[2 * i], 2 * i);
				channelButtons[2 * i + 1] = createLabel(135, i * 18 + 28, Caption.STRS66[2 * i + 1], 2 * i + 1);
			}
			else if (i == 6)
			{
				channelButtons[2 * i] = createLabel(20, (i + 1) * 18 + 28, Caption.STRS66[2 * i], 2 * i);
				channelButtons[2 * i].disabled = true;
				channelButtons[2 * i + 1] = createLabel(135, i * 18 + 28, Caption.STRS66[2 * i + 1], 2 * i + 1);
			}
			else
			{			
				channelButtons[i] = createLabel(20, i * 18 + 25, Caption.STRS66[i], i);
				channelButtons[i + 4] = createLabel(135, i * 18 + 25, Caption.STRS66[i + 4], i + 4);
			}
		}
		channelButtons[9].disabled = true;
		
		loadChannels();
	}

	/**
	 * Copies stored values into the boxes' checked state. It skips null entries and returns early
	 * before the constructor has created the array, since it is static and also runs from
	 * resetChannels.
	 */
	public static void syncChannelButtons()
	{
		try
		{
		if (channelButtons == null)
			return;
		
		for (int i = 0; i < channelButtons.length; i ++)
		{
			if (channelButtons[i] == null)
				continue;
			
			switch(i)
			{
				case 8:
					channelButtons[i].checked = ConfigStore.getInstance().isFlagSet(20);
					break;
				case 9:
					channelButtons[i].checked = ConfigStore.getInstance().isFlagSet(16);
					break;
				case 10:
					channelButtons[i].checked = ConfigStore.getInstance().isFlagSet(21);
					break;
				case 11:
					channelButtons[i].checked = ConfigStore.getInstance().isFlagSet(1);
					break;
				case 12:
					channelButtons[i].checked = ConfigStore.getInstance().isFlagSet(22);					
					break;
				case 13:
					channelButtons[i].checked = ConfigStore.getInstance().isFlagSet(0);		
					break;		
				default:
					// Boxes 0 to 7 count as checked when their channel entry is not -1; entry 8 of
					// the array has no box of its own, because box 8 reads flag 20.
					channelButtons[i].checked = ChannelState.channelStates[i] > -1;
					break;
			}
		}
		
		}
		catch (Exception e)
		{
			Util.logError();
		}
	}

	@Override
	public void onEvent(UiEvent event, int type, int actionData)
	{
		switch (event.id)
		{
		// The title button, created with id 2001, clears flags 16, 21 and 22, sets flag 20,
		// restores the default channels and persists them.
		case 2001:
			ConfigStore.getInstance().setFlag(16, false);
			ConfigStore.getInstance().setFlag(20, true);
			ConfigStore.getInstance().setFlag(21, false);
			ConfigStore.getInstance().setFlag(22, false);
			resetChannels();
			CacheStore.saveBytes("chanels", ChannelState.channelStates);
			break;
		}
	}
	
	@Override
	public void removeItemFromParent(int id, Object object, Listener parent)
	{			
		// The id is the box index given at creation. The box's checked value has already changed,
		// so each case copies it into the matching flag. Boxes 11 and 13 also push the value to
		// the options menu and the audio manager.
		switch (id)
		{
		case 8:
			ConfigStore.getInstance().setFlag(20, channelButtons[id].checked);
			break;
		case 9:
			ConfigStore.getInstance().setFlag(16, channelButtons[id].checked);
			break;
		case 10:
			ConfigStore.getInstance().setFlag(21, channelButtons[id].checked);
			break;
		case 12:
			ConfigStore.getInstance().setFlag(22, channelButtons[id].checked);
			break;
		case 11:
			ConfigStore.getInstance().setFlag(1, channelButtons[id].checked);
			OptionsMenu.getInstance().refreshToggles();
			AudioManager.getInstance().setSoundEnabled(channelButtons[id].checked);
			break;
		case 13:
			ConfigStore.getInstance().setFlag(0, channelButtons[id].checked);
			OptionsMenu.getInstance().refreshToggles();
			AudioManager.getInstance().setMusicEnabled(channelButtons[id].checked);
			break;			
		default:
			// A checked channel stores its id from channelIds, which resetChannels makes equal to
			// the index, and an unchecked one stores -1.
			ChannelState.channelStates[id] = (channelButtons[id].checked) ? channelIds[id] :  -1;
			break;
		}
		
		// Re-syncs all boxes so they show the stored state again before the array is written to
		// the cache.
		syncChannelButtons();
		CacheStore.saveBytes("chanels", ChannelState.channelStates);
	}
	
	/**
	 * Defaults enable channels 0, 1, 2, 7 and 8 and disable 3 to 6. This also sets channelIds,
	 * which removeItemFromParent reads.
	 */
	public static void resetChannels()
	{
		channelIds = new byte[]{0,1,2,3,4,5,6,7,8};
		ChannelState.channelStates = new byte[]{0,1,2,-1,-1,-1,-1,7,8};
		
		syncChannelButtons();
	}

	public static void loadChannels()
	{
	    try
	    {
	    	resetChannels();
	    	
	    	byte[] loadBytes = CacheStore.loadBytes("chanels");
	    	
	    	// A cached array is used only when it has exactly the nine entries of the defaults;
	    	// otherwise the defaults stay in place.
	    	if (loadBytes != null && loadBytes.length == ChannelState.channelStates.length)
	    	{
	    		for (int i=0; i < loadBytes.length; i++)
		    		ChannelState.channelStates[i] = loadBytes[i];
	    	}
	    }
	    catch (Exception e)
	    {
	    	Util.logError();
	    }
	    
	    // Runs after the cached values are copied, and also after a caught exception, so the boxes
	    // show whatever state ended up stored.
	    syncChannelButtons();
	}
	
	@Override
	public Vector buildElements()
	{		
		super.buildElements();
		
    	Vector v = new Vector();
    	// One event spans the whole dialog with its background.
    	v.addElement(new UiEvent(0, 0, 0, width, height, background, this));
    	
		return v;
	}
	
	@Override
	public void update()
	{
	}
	
	@Override
	public void draw(Graphics g) 
	{
		drawBackground(g, 0, 0, width, height, 80, 55, 56);

		// Two section headings, the second at y 105 above the lower group of boxes.
		TextRenderer.drawText(TextRenderer.font, g, Caption.STR16, 15, 15, 0, -1);
		TextRenderer.drawText(TextRenderer.font, g, Caption.STR720, 15, 105, 0, -1);
	}
	
	@Override
	public void removeItem(int type, Object object) {}
}
