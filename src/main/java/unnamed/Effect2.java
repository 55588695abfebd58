package unnamed;

import java.util.Vector;

public class Effect2 extends Widget {

	public Vector extras;

	public String[] lines;

	public int lineHeight;

	public long startTime;

	public Effect2(String text) {
		this.extras = new Vector<>();
		this.lineHeight = 8;
		this.setSize(80, 20);
		// Counts filter words in a lowercase copy, removing each hit from the copy;
		// on the fifth hit that word's first occurrence is cut from the text and
		// the scan starts over.
		try {
			// Any exception stops filtering and keeps the text as cut so far.
			boolean count = true;
			while (count) {
				count = false;
				String lower = text.toLowerCase();
				int hits = 0;
				for (int i = 0; i < WordFilter.entries.length; i++) {
					int index = lower.indexOf(WordFilter.entries[i].word);
					if (index < 0) {
						continue; // not present
					}
					hits++;
					// The fifth hit in one pass cuts the word from the real text.
					if (hits > 4) {
						int cutIndex = text.toLowerCase().indexOf(WordFilter.entries[i].word);
						text = text.substring(0, cutIndex) + text.substring(cutIndex + WordFilter.entries[i].word.length(), text.length());
						count = true;
						break; // restart the scan
					} else {
						// Removing the hit from the copy lets the same word be counted again.
						lower = lower.substring(0, index) + lower.substring(index + WordFilter.entries[i].word.length(), lower.length());
						i = -1; // re-scan from the start
					}
				}
			}
		} catch (Exception ex) {
		}
		int l = this.extras.size() * 20;
		this.startTime = Util.currentTime();
		// Leaves 5 pixels of padding on each side, so the default width of 80 wraps at 70.
		this.lines = TextRenderer.wrapText(TextRenderer.normalFont, text, this.width - 10);
		TextRenderer font = TextRenderer.normalFont;
		int lineWidth = 0;
		for (int i = 0; i < this.lines.length; i++) {
			int w = TextRenderer.stringWidth(font, this.lines[i]);
			if (w > lineWidth) {
				lineWidth = w;
			}
		}
		// Width only shrinks, to the widest line plus 10. For example, a widest line of 30 gives
		// width 40.
		lineWidth += 10;
		if (lineWidth < this.width) {
			this.width = (short) lineWidth;
		}
		if (this.width < l) {
			this.width = (short) l;
		}
		// One extra line height of padding. Two lines at 8 give height 24.
		this.height = (short) ((this.lineHeight * this.lines.length) + this.lineHeight);
		if (((this.lineHeight * this.lines.length) + this.lineHeight) > 20) {
			this.height = (short) ((this.lineHeight * this.lines.length) + this.lineHeight);
		}
		if (this.extras.size() > 0) {
			this.height += 16;
		}
		// The minimum size is 40 by 20.
		if (this.width < 40) {
			this.width = 40;
		}
		if (this.height < 20) {
			this.height = 20;
		}
	}

	public boolean updatePosition(int x, int y) {
		this.x = (short) (x - (this.width / 2));
		// Centred horizontally above the point, leaving 7 pixels for the tail.
		this.y = (short) ((y - this.height) - 7);
		// Returns true once more than 10000 has passed since creation, signalling expiry.
		return Util.currentTime() - this.startTime > 10000;
	}

	public void drawBubble(Graphics g) {
		g.setColor(-7056866);
		drawBackground(g, this.x, this.y, this.width, this.height, -12, 380, -12);
		// Draws the tail under the bubble's centre, in the 7-pixel gap.
		ImageRenderer.drawImage(g, 381, 0, this.x + (this.width / 2) + 3, this.y + this.height + 7, 33);
		g.resetColor();
		for (int i = 0; i < this.lines.length; i++) {
			TextRenderer.drawString(TextRenderer.normalFont, g, this.lines[i], this.x + (this.width / 2), this.y + this.lineHeight + (this.lineHeight * i), 2, -1, 0);
		}

	}

	/**
	 * The bubble's box: filled with the current colour, with a one-unit frame of image frameId.
	 * The plain frame takes no colours of its own, so outerColor and innerColor are not used.
	 */
	public void drawPanel(Graphics g, int x, int y, int w, int h, int outerColor, int frameId, int innerColor) {
		g.fillRect(x, y, w, h);
		ImageRenderer.drawRegion(g, frameId, 0, x, y, w, 1);
		ImageRenderer.drawRegion(g, frameId, 0, x, y + h - 1, w, 1);
		ImageRenderer.drawRegion(g, frameId, 0, x, y, 1, h);
		ImageRenderer.drawRegion(g, frameId, 0, x + w - 1, y, 1, h);
	}
}
