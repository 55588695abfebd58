/*
 * One radio-style option in a ChoiceList. Each instance appends itself to the group's entries, and
 * tapping one clears every entry's selected flag, stores the tapped index in group.subKind and
 * notifies the parent with the event id. Its touch area spans the label width plus 18 pixels.
 */
package unnamed;

import java.util.Vector;

public class SelectableItem extends ClippedPanel {

	public String label;
	public boolean selected = false;
	public short textY = 10;

	public ChoiceList group;

	public SelectableItem(int x, int y, String n,
	                      Scene parent,
	                      ChoiceList g) {
		label = n;
		this.parent = parent;
		group = g;
		// Starts selected when its index, which is the entry count before appending, equals
		// group.subKind.
		if (g.entries.size() == g.subKind) {
			selected = true;
		}
		group.entries.addElement(this);

		this.x = (short) x;
		this.y = (short) y;
		setSize(TextRenderer.stringWidth(
				TextRenderer.font, n) + 18, 16);
	}

	@Override
	public void draw(Graphics m) {
		if (hidden) {
			return;
		}
		if (!disabled && isCooldownReady(0)) {
			m.setAlpha(30);
		}
		ImageRenderer.drawImage(
				m, textY, 0, 0, 0,
				20);
		m.resetAlpha();

		if (disabled || hidden) {
			TextRenderer.drawText(
					TextRenderer.font, m, label, 20,
					7, 0, disabled ? -3089954 : -1, -16777216);
		} else if (isCooldownReady(0)) {
			TextRenderer.drawText(
					TextRenderer.font, m, label, 21,
					8, 0, -1, -16777216);
		} else {
			TextRenderer.drawText(
					TextRenderer.font, m, label, 20,
					7, 0, -1, -16777216);
		}

		if (selected) {
			ImageRenderer.drawImage(
					m, 11, 0, 4, 4,
					20);
		}
	}

	@Override
	public void update() {
	}

	@Override
	public Vector buildElements() {
		Vector e = new Vector();
		// Disabled or hidden items produce no touch area, so they receive no taps.
		if (disabled || hidden) {
			return e;
		}
		e.addElement(new UiEvent(
				group.kind, this.x, this.y, this.x + this.width,
				this.y + this.height, null, this));
		return e;
	}

	@Override
	public void onEvent(UiEvent ia, int xoff,
	                    int yoff) {
		if (disabled || hidden) {
			return;
		}
		for (int i = 0; i < group.entries.size(); i++) {
			SelectableItem check = ((SelectableItem) group.entries.elementAt(
					i));
			check.selected = false;
			if (check.equals(this)) {
				group.subKind = i;
			}
		}

		this.selected = true;
		parent.addItemToParent(ia.id, group, this);
		AudioManager.getInstance().playClick();
	}

	/**
	 * Toggles hidden, which stops drawing, touch areas and taps.
	 */
	@Override
	public void setPressed(boolean d) {
		hidden = d;
	}
}
