/*
 * Shows a small dialog with a prompt and one or two check boxes, and sends the choice for a given
 * slot to the server when control 1001 is pressed. A skill bonus of type 19 gets one box and its
 * own prompt text; any other type gets two boxes.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class ChoiceDialog2 extends BaseDialog {

	public int slot;
	public ChoiceList choice;
	public SkillBonus info;

	public ChoiceDialog2(GameContext owner, int slotIndex, SkillBonus skill) {
		info = skill;
		slot = slotIndex;
		dialogType = 2;
		this.owner = owner;
		compact = false;
		setSize(190, 137);
		ChoiceList temp = new ChoiceList(1000, 0);
		choice = temp;
		int toggleY;
		String label;
		// Every box registers with the same ChoiceList, and only its subKind is read back when the
		// choice is sent.
		if (info.type == 19) {
			toggleY = 50;
			label = Caption.STR1011;
		} else {
			addCheckBox(20, 45, Caption.STRS165[0], this, temp);
			toggleY = 70;
			label = Caption.STRS165[1];

			temp = choice;
		}
		addCheckBox(20, toggleY, label, this, temp);
		addTextField(width / 2 - 25, height - 35, Caption.STR6, this, 1001, -8);
	}

	@Override
	public Vector buildElements() {
		super.buildElements();
		Vector vector = new Vector();
		UiEvent temp = new UiEvent(0, 0, 0, width, height, background, this);
		vector.addElement(temp);
		return vector;
	}

	@Override
	public void onEvent(UiEvent e, int a, int j) {
		switch (e.id) {
		// Any failure while building or sending is ignored, and with no break this case falls
		// through to close, so the dialog closes either way.
		case 1001:
			try {
				Packet2 packet2 = Packet2.createRequest((byte) -28);
				packet2.writeByte(slot);
				packet2.writeBoolean(choice.subKind == 1);
				packet2.sendIfConnected();
			} catch (Exception exception) {
			}
		case 1002:
			close();
		}
	}

	@Override
	public void draw(Graphics graphics) {
		drawBackground(graphics, 0, 0, width, height, 80, 55, 56);
		String s;
		if (info.type == 19) {
			s = Caption.STR1010;
		} else {
			s = Caption.STR975;
		}
		TextRenderer.drawShadowed(TextRenderer.defaultFont, graphics, s, 15, 30, 0, -1, -16777216);
	}

	@Override
	public void removeItem(int i, Object obj) {
	}

	@Override
	public void removeItemFromParent(int i, Object obj, Listener screen) {
	}

	@Override
	public void update() {
	}

}
