/*
 * Lets the player choose a quantity from 1 to 999 of an item and buy it, paying in whichever of
 * five resources the item has a positive cost in. The constructor picks that resource once into
 * level, which serves as the currency icon index. Each update recomputes the total cost and
 * affordability from the player's or world's balance, and draw renders both. onEvent handles the
 * slot popup, the quantity buttons and the purchase. A purchase sends the item id and quantity in
 * packet 121 only when the cost is positive and affordable; otherwise it starts a cooldown that
 * makes the warning blink.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class UpgradeDialog extends BaseDialog
{
	/**
	 * Starts true so the warning stays hidden until the first update recomputes it.
	 */
	public boolean canAfford = true;
	public String costText = "";
	public long cost;
	public Item unit;
	public Grid icon;
	public boolean clicked;
	public TextField quantityField;
	/**
	 * Ticks left of the warning blink after a refused purchase: set to 50 in onEvent and counted
	 * down in update.
	 */
	public int cooldown = 0;
	/**
	 * Stays 0 when no cost field is positive, the same value intelligence maps to.
	 */
	public byte level;
	public byte type;
	
	public UpgradeDialog(GameContext parent, Item military, byte type)
	{
		this.type = type;
		dialogType = 2;
		owner = parent;
		unit = military;
		compact = false;
		// The first positive cost wins, in the order strength, dexterity, intelligence, vitality,
		// special; update and draw test in that same order, so all three agree on one resource.
		if (military.strengthCost > 0)
		{
			level = 2;
		}
		else if (military.dexterityCost > 0)
		{
			level = 3;
		}
		else if (military.intelligenceCost > 0)
		{
			level = 0;
		}
		else if (military.vitalityCost > 0)
		{
			level = 1;
		}
		else if (military.specialCost > 0)
		{
			level = 4;
		}
		setSize(220, 155);
		quantityField = addTextLabel(54, 43, 60, "", this, 2);
		quantityField.inputType = 4;
		quantityField.minValue = 1;
		quantityField.maxValue = 999;
		quantityField.setText("1");
		addElement2(quantityField);
		// Ids 1001 and 1002 reach onEvent as the decrement and increment steps.
		Button decreaseButton = addTextField(119, 46, "", this, 1001, 58);
		Button increaseButton = addTextField(140, 46, "", this, 1002, 57);
		// Id 1003 triggers the purchase; the cancel id -7 has no case in onEvent.
		Button upgrade = createTitleButton(Caption.STR6, 1003);
		upgrade.setStyle(-8);
		upgrade.setPosition(upgrade.x - 26, upgrade.y);
		Button cancelButton = createTitleButton(Caption.STR27, -7);
		cancelButton.setStyle(-8);
		cancelButton.setPosition(cancelButton.x + 40, cancelButton.y);
		// Its event is registered with id 1000 in buildElements, which opens the item popup.
		icon = new Grid((byte) 1, 9, 9, 30, 30, 30, 1, 1);
		// this dialog type does not allow changing the quantity
		if (type == 40)
		{
			decreaseButton.disabled = true;
			increaseButton.disabled = true;
			quantityField.disabled = true;
		}
	}
	
	@Override
	public void onEvent(UiEvent src, int mx, int my)
	{
		// Reset on every event, so the slot highlight lasts only until the next event.
		clicked = false;
		switch (src.id)
		{
			case 1000:
				clicked = true;
				popup = Widget.createPopup(this, 39, 10, 30, unit);
				break;
			
			case 1001:
				// Steps down and clamps, e.g. at 1 it goes to 0 and is set back to minValue 1.
				quantityField.setIntValue(quantityField.getIntValue() - 1);
				if (quantityField.getIntValue() < quantityField.minValue)
				{
					quantityField.setIntValue(quantityField.minValue);
				}
				break;
			
			case 1002:
				// Steps up and clamps, e.g. at 999 it goes to 1000 and is set back to 999.
				quantityField.setIntValue(quantityField.getIntValue() + 1);
				if (quantityField.getIntValue() > quantityField.maxValue)
				{
					quantityField.setIntValue(quantityField.maxValue);
				}
				break;
			
			case 1003:
				// Cost was last computed by update as quantity times price; below 1 nothing
				// happens, not even the warning.
				if (cost < 1)
				{
					return;
				}
				if (!canAfford)
				{
					cooldown = 50;
					break;
				}
				else
				{
					try
					{
						Packet2 packet = new Packet2((byte) 121);
						packet.writeInt(unit.id);
						packet.writeInt(quantityField.getIntValue());
						packet.send();
					}
					catch (Exception ex)
					{
						// A failure while building or sending is reported instead of thrown.
						Util.reportError();
					}
				}
				break;
		}
	}
	
	@Override
	public void addItem(int type, Object addition)
	{
	}
	
	@Override
	public void removeItem(int type, Object removal)
	{
	}
	
	@Override
	public Vector buildElements()
	{
		super.buildElements();
		Vector elements = new Vector();
		
		// The icon's event comes before the full-size background event in the list.
		elements.addElement(icon.createEvent(1000, this));
		elements.addElement(new UiEvent(0, 0, 0, width, height, background, this));
		return elements;
	}
	
	@Override
	public void removeItemFromParent(int type, Object removal, Listener v)
	{
	}
	
	@Override
	public void update()
	{
		canAfford = true;
		// Widening to long before multiplying keeps e.g. 999 × 3,000,000 = 2,997,000,000 from
		// overflowing int.
		cost = (long) quantityField.getIntValue() * unit.getPrice();
		// costText holds the current balance, not the cost; when no cost field is positive, it
		// keeps its last value and canAfford stays true.
		if (unit.strengthCost > 0)
		{
			costText = Player.getInstance().strength + "";
			if (Player.getInstance().strength < cost)
			{
				canAfford = false;
			}
		}
		else if (unit.dexterityCost > 0)
		{
			costText = Player.getInstance().dexterity + "";
			if (Player.getInstance().dexterity < cost)
			{
				canAfford = false;
			}
		}
		else if (unit.intelligenceCost > 0)
		{
			costText = Player.getInstance().intelligence + "";
			if (Player.getInstance().intelligence < cost)
			{
				canAfford = false;
			}
		}
		else if (unit.vitalityCost > 0)
		{
			costText = Player.getInstance().vitality + "";
			if (Player.getInstance().vitality < cost)
			{
				canAfford = false;
			}
		}
		else if (unit.specialCost > 0)
		{
			costText = GameWorld.getInstance().specialCurrency + "";
			if (GameWorld.getInstance().specialCurrency < cost)
			{
				canAfford = false;
			}
		}
		if (cooldown > 0)
		{
			cooldown--;
		}
		// tutorial: point the guide arrow at the right control
		if ((GameWorld.getInstance()).rankIndex == 3 && (GameWorld.getInstance()).pendingIndex == 0)
		{
			// At a cost of 3 or more the arrow goes to y+140, low in the dialog; below that it
			// goes to x+150, y+48, beside the increase button at 140, 46.
			if (cost >= 3)
			{
				(Game.getInstance()).guideArrow.setPosition(this.x + 75, y + 140);
			}
			else
			{
				(Game.getInstance()).guideArrow.setPosition(this.x + 150, y + 48);
			}
			(Game.getInstance()).guideArrow.visible = true;
		}
	}
	
	@Override
	public void draw(Graphics g)
	{
		drawBackground(g, 0, 0, width, height, 80, 55, 56);
		Widget.drawItemSlot(g, icon.x, icon.y, unit, clicked);
		TextRenderer.drawText(TextRenderer.instance, g, unit.getInfo().name, 44, 15, 0, -1, -16777216);
		TextRenderer.drawText(TextRenderer.instance, g, Caption.STR84, 44, 30, 0, -10831436, -16777216);
		TextRenderer.drawText(TextRenderer.instance, g, unit.getPrice() + "", 64, 30, 0, -1, -16777216);
		Widget.drawCurrency(g, 64, 30, unit.getPrice() + "", level);
		TextRenderer.drawText(TextRenderer.instance, g, Caption.STR88, 9, 55, 0, -10831436, -16777216);
		TextRenderer.drawText(TextRenderer.instance, g, Caption.STR89, 9, 75, 0, -10831436, -16777216);
		// The total cost is drawn here and the balance from costText below, both with the icon
		// chosen by level.
		TextRenderer.drawText(TextRenderer.instance, g, cost + "", 54, 75, 0, -1, -16777216);
		Widget.drawCurrency(g, 54, 75, cost + "", level);
		TextRenderer.drawText(TextRenderer.instance, g, Caption.STR90, 9, 95, 0, -10831436, -16777216);
		TextRenderer.drawText(TextRenderer.instance, g, costText, 54, 95, 0, -2560, -16777216);
		Widget.drawCurrency(g, 54, 95, costText, level);
		// Without cooldown the warning is steady; during cooldown it shows only when cooldown % 10
		// is 6 to 9, e.g. shown at 49 to 46 and hidden at 45 to 40.
		if (!canAfford && (cooldown == 0 || cooldown % 10 > 5))
		{
			// The resource name follows the same cost order as the constructor; with no positive
			// cost it falls back to an empty suffix.
			TextRenderer.drawText(TextRenderer.instance, g, Caption.STR107 + " " + (unit.strengthCost > 0 ? Caption.STRS38[0] : unit.dexterityCost > 0 ? Caption.STRS38[1] : unit.intelligenceCost > 0 ? Caption.STRS38[2] : unit.vitalityCost > 0 ? Caption.STRS38[3] : unit.specialCost > 0 ? Caption.STRS38[4] : ""), 9, 113, 0, -65536, -16777216);
		}
	}
}
