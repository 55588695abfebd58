/*
 * Shows a list of labels from a ListConfig and stores the picked index back into it. Tapping a row
 * that has a selection starts a four-frame countdown. When the countdown ends, update copies the
 * selected index into model.selected and, if notify is set, reports to the owner at once. Without
 * notify, a title button is shown instead, and pressing it sends the same two owner calls. All
 * events are ignored while the countdown runs.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class ListDialog2 extends DialogScreen {

	public Area list;
	/**
	 * Number of update calls left before the pending selection is applied; zero means nothing is
	 * pending.
	 */
	public int countdown;
	public UiEvent pendingEvent;
	public ListConfig model;
	/**
	 * Label layout: 2 centres the text, 0 left-aligns it at x 20, and any other value draws no
	 * labels.
	 */
	public byte mode;
	public boolean notify;

	public ListDialog2(ListConfig config, GameContext notifier, byte style, boolean flag) {
		owner = notifier;
		model = config;
		mode = style;
		notify = flag;
		setSize(200, 200);
		list = new Area((byte) 1, 3, 29, width - 6, height - 62, 35, config.labels.length);
		if (!flag) {
			createTitleButton(Caption.STR6, -1000);
		}
	}

	@Override
	public Vector buildElements() {
		Vector vector = super.buildElements();
		vector.addElement(new UiEvent(-1001, list.x, list.y, list.x + list.width, list.y + list.height, list, this));
		return vector;
	}

	@Override
	public void onEvent(UiEvent e, int a, int h) {
		if (countdown > 0)
			return;
		try {
			switch (e.id) {
			case -1001:
				// The selection is applied a few frames later in update()
				if (e.target.selectedIndex >= 0) {
					countdown = 4;
					pendingEvent = e;
				}
				return;
			case -1000:
				// Makes two owner calls: first the -7 code with this dialog, then the model's own
				// code with the model. Execution then falls into default and returns.
				owner.addItemToParent(-7, this, this);
				owner.addItemToParent(model.code, model, this);

			default:
				return;
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void draw(Graphics graphics) {
		drawTitledBackground(graphics, x, y, width, height, Caption.STR7, mode, compact);
		drawSlot(graphics, list);
		for (int i = 0; i < model.labels.length; i++) {
			if (i == list.selectedIndex) {
				graphics.setColor(7173754);
				graphics.fillRect(0, i * list.rowHeight + 2, list.width, list.rowHeight - 2);
			}
			if (mode == 2) {
				// The hovered row's text is drawn one pixel right and one pixel down.
				if (i == list.hoverIndex) {
					TextRenderer.drawText(TextRenderer.defaultFont, graphics, model.labels[i], width / 2 + 1, i * list.rowHeight + 1
							+ list.rowHeight / 2, 2, -1);
				} else {
					TextRenderer.drawText(TextRenderer.defaultFont, graphics, model.labels[i], width / 2, i * list.rowHeight
							+ list.rowHeight / 2, 2, -1);
				}
			} else if (mode == 0) {
				if (i == list.hoverIndex)
					TextRenderer.drawText(TextRenderer.defaultFont, graphics, model.labels[i], 21, i * list.rowHeight + 1
							+ list.rowHeight / 2, 0, -1);
				else
					TextRenderer.drawText(TextRenderer.defaultFont, graphics, model.labels[i], 20, i * list.rowHeight
							+ list.rowHeight / 2, 0, -1);
			}
			graphics.setColor(1585983);
			graphics.fillRect(15, i * list.rowHeight + list.rowHeight, list.width - 30, 1);
			graphics.setColor(7173754);
			graphics.fillRect(15, StringUtil.mulAdd(i, list.rowHeight, list.rowHeight, 1), list.width - 30, 1);
		}
		drawFrame(graphics);
	}

	@Override
	public void update() {
		list.clear();
		if (countdown > 0) {
			countdown--;
			if (countdown == 0) {
				model.selected = pendingEvent.target.selectedIndex;
				if (notify) {
					owner.addItemToParent(-7, this, this);
					owner.addItemToParent(model.code, model, this);
				}
				pendingEvent = null;
			}
		}
	}

	@Override
	public void removeItemFromParent(int a, Object obj, Listener gamescreen) {
	}

	@Override
	public void removeItem(int a, Object obj) {
	}

}
