/*
 * Plays a full-screen story sequence. Two bars slide in, then each StoryPage in pages is typed out
 * line by line beside an optional portrait. After the last page the bars slide away and the dialog
 * closes. update() runs every tick and advances the bar movers, the typing position and the button
 * states. onEvent handles a tap anywhere (id 1000) and the three buttons, while draw only reads
 * pageIndex, lineIndex and charIndex. mode decides which buttons open on the last page and which
 * packets onClose sends.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class StoryDialog extends DialogScreen {
	public StepMover[] sliders;
	public Widget[] sliderBars;
	public Vector pages;

	/**
	 * Stays -1 until the bars settle. A value equal to pages.size() means the sequence is over and
	 * the exit slide is running.
	 */
	public int pageIndex;

	/**
	 * Lines before this index are drawn whole. A value equal to the page's line count means the
	 * whole page is shown.
	 */
	public int lineIndex;
	/**
	 * Never exceeds the current line's length, so draw's substring stays in range.
	 */
	public int charIndex;
	/**
	 * False while a line is typing. It becomes true once the page is fully shown or a tap cuts
	 * typing short, and it gates the click marker for CreateScreen.
	 */
	public boolean hasMore;

	public Button nextButton;
	public Button backButton;
	public Button closeButton3;

	public int mode;

	public StoryDialog(GameContext owner, Vector pages, int mode) {
		this.sliders = new StepMover[2];
		this.sliderBars = new Widget[2];
		this.pageIndex = -1;
		this.owner = owner;
		this.pages = pages;
		this.compact = false;

		this.mode = mode;

		setSize(Game.get().screenWidth, Game.get().screenHeight);

		this.sliderBars[0] = new Widget();
		sliderBars[0].setSize(width, 50);
		// The top bar starts 30 pixels above the screen (y = 20 - 50). On exit its mover is
		// rebuilt with -height and the bottom bar's with height.
		this.sliderBars[0].setPosition(0, 20 - this.sliderBars[0].height);
		sliders[0] = new StepMover(this.sliderBars[0], (byte) 1, 0);
		this.sliderBars[1] = new Widget();
		sliderBars[1].setSize(width, 100);
		this.sliderBars[1].setPosition(0, height);
		sliders[1] = new StepMover(this.sliderBars[1], (byte) 1, height - sliderBars[1].height);

		// Ids 202, 201 and 200 come back to onEvent as next, back and skip. On a 480-wide screen,
		// next spans x 207 to 273, back 185 to 235 and skip 245 to 295.
		this.nextButton = addTextField(width / 2 - 33, height - 28, Caption.STR549, this, 202, 15);
		this.backButton = addTextField(width / 2 - 30 - 25, height - 28, Caption.STR550, this, 201, 15);
		this.closeButton3 = addTextField(width / 2 + 30 - 25, height - 28, Caption.STR551, this, 200, 15);

		this.nextButton.setSize(66, nextButton.height);
		this.backButton.setSize(50, backButton.height);
		this.closeButton3.setSize(50, backButton.height);
	}

	@Override
	public Vector buildElements() {
		super.buildElements();
		Vector elements = new Vector();
		// A single element covers the whole screen, so a tap anywhere arrives as event 1000.
		elements.addElement(new UiEvent(1000, 0, 0, width, height, null, this));
		return elements;
	}

	@Override
	public void draw(Graphics g) {
		for (int i = 0; i < this.sliderBars.length; i++) {
			PixmapUtils.drawBar(g, -6, 0, sliderBars[i].x, sliderBars[i].y, sliderBars[i].width, sliderBars[i].height);
		}

		// The bars are drawn even while pageIndex is out of range, that is before the first page
		// and during the exit slide.
		if ((this.pageIndex < 0) || (this.pages == null) || (this.pages.size() <= 0) || (this.pageIndex >= this.pages.size())) {
			return;
		}
		
		StoryPage page = (StoryPage) this.pages.elementAt(this.pageIndex);
		int lineY = height - 60;
		// With side 2 the text is drawn alone from the screen's middle. Side 0 puts a portrait at
		// the left with text from x + 60, and side 1 mirrors this at the right.
		if (page.side == 2) {
			int lineX = width / 2;

			for (int i = 0; i < page.lines.size(); i++) {
				String line = page.lines.elementAt(i).toString();
				TextRenderer renderer = null;
				// Later lines are skipped and the current one is cut to charIndex, so the page
				// appears to type.
				if (i == lineIndex) {
					renderer = TextRenderer.defaultRenderer;
					line = line.substring(0, charIndex);
				} else
				if (i < lineIndex) {
					renderer = TextRenderer.defaultRenderer;
				} else {
					continue;
				}
				TextRenderer.drawString(renderer, g, line, lineX, lineY + i * 12, 2, -1, 0x000000);
			}
		} else if (page.side == 0) {
			if (page.avatar != null) {
				Player.getLocal().drawAvatar(g, x + 30, height - 20, page.avatar, 0, 0, false);
			} else if (page.figure != null) {
				for (int i = 0; i < page.figure.items.length; i++) {
					short animId = page.figure.items[i].col;
					short dirId = Util.leftDirection(page.figure.items[i].flag);
					ImageRenderer.drawSprite(g, animId, dirId, x + 30 - page.figure.items[i].row, height - 20 + page.figure.items[i].span, 33);
				}
			}
			int lineX = x + 60;
			for (int i = 0; i < page.lines.size(); i++) {
				String line = page.lines.elementAt(i).toString();
				TextRenderer renderer = null;
				if (i == lineIndex) {
					renderer = TextRenderer.defaultRenderer;
					line = line.substring(0, charIndex);
				} else
				if (i < lineIndex) {
					renderer = TextRenderer.defaultRenderer;
				} else {
					continue;
				}
				TextRenderer.drawString(renderer, g, line, lineX, lineY + i * 12, 0, -1, 0x000000);
			}
		} else 
		if (page.side == 1) {
			if (page.avatar != null) {
				Player.getLocal().drawAvatar(g, width - 30, height - 20, page.avatar, 0, 0, true);
			} else if (page.figure != null) {
				for (int i = 0; i < page.figure.items.length; i++) {
					short animId = page.figure.items[i].col;
					short dirId = Util.rightDirection(page.figure.items[i].flag);
					ImageRenderer.drawSprite(g, animId, dirId, width - 30 + page.figure.items[i].row, height - 20 + page.figure.items[i].span, 33);
				}
			}
			int lineX = width - 60;
			for (int i = 0; i < page.lines.size(); i++) {
				String line = page.lines.elementAt(i).toString();
				TextRenderer renderer = null;
				if (i == lineIndex) {
					renderer = TextRenderer.defaultRenderer;
					line = line.substring(0, charIndex);
				} else
				if (i < lineIndex) {
					renderer = TextRenderer.defaultRenderer;
				} else {
					continue;
				}
				TextRenderer.drawString(renderer, g, line, lineX, lineY + i * 12, 1, -1, 0x000000);
			}
		}
	}

	@Override
	public void removeItem(int index, Object item) {}

	@Override
	public void removeItemFromParent(int index, Object item, Listener screen) {}

	@Override
	public void onEvent(UiEvent event, int i1, int i2) {
		switch (event.id) {
			case 1000:
				// Past the last page the bars slide out before the dialog closes; no page is left.
				if (pageIndex >= pages.size()) {
					break;
				}
				boolean goNext = false;
				StoryPage page = (StoryPage) this.pages.elementAt(pageIndex);
				// A tap on a page still typing shows the rest at once, and a tap on a finished
				// page turns it. For example, with 3 lines and lineIndex 1, the first tap sets
				// lineIndex to 3. The next tap sees 3 >= 2 and 3 != 2, so it turns the page.
				if (lineIndex >= page.lines.size() - 1) {
					if (lineIndex == page.lines.size() - 1) {
						String textLine = page.lines.elementAt(lineIndex).toString();
						if (charIndex < textLine.length() - 1) {
							hasMore = true;
						} else {
							goNext = true;
						}
					} else {
						goNext = true;
					}
				} else {
					hasMore = true;
				}
				if (goNext) {
					// On the last page, modes -1 and -2 ignore taps and leave the player to the
					// buttons that update unlocks.
					if (pageIndex >= pages.size() - 1) {
						if (mode == -1) {
							return;
						} else if (mode == -2) {
							return;
						}
					}
					pageIndex++;
					lineIndex = 0;
					charIndex = 0;
					
					// Turning past the last page starts the exit slide, and update closes the
					// dialog once both bars stop.
					if (pageIndex >= pages.size()) {
						sliders[0] = new StepMover(this.sliderBars[0], (byte) 1, -sliderBars[0].height);
						sliders[1] = new StepMover(this.sliderBars[1], (byte) 1, height);
					}
				} else {
					// show the rest of the page at once
					charIndex = 0;
					lineIndex = page.lines.size();
				}
				break;
			case 200:
				// Skips all remaining pages and starts the same exit slide.
				pageIndex = pages.size();
				lineIndex = 0;
				charIndex = 0;
				if (pageIndex >= pages.size()) {
					sliders[0] = new StepMover(this.sliderBars[0], (byte) 1, -sliderBars[0].height);
					sliders[1] = new StepMover(this.sliderBars[1], (byte) 1, height);
				}
				break;
			case 201:
				// Back and next close at once, without the exit slide.
				close();
				new Packet2((byte) 11).sendIfConnected();
				break;
			case 202:
				close();
				new Packet2((byte) 10).sendIfConnected();
				break;
		}
	}

	@Override
	public void onClose() {
		QuestLog questLog = GameWorld.getInstance().getCurrentWindow();
		// Here mode serves as an index into the current window's actions. Packet 12 is sent only
		// when that action exists and has type 5.
		if ((questLog != null) && (mode >= 0) && (mode < questLog.actions.size()) && (((Action) questLog.actions.elementAt(mode)).type == 5)) {
			new Packet2((byte) 12).sendIfConnected();
		}
		
		try {
			// A failure building or sending this request is dropped, so closing still completes.
			if (mode == -10) {
				Packet2.createRequest((byte) -51).sendIfConnected();
			}
		} catch (Exception ignored) {}
	}

	@Override
	public void update() {
		int movingSlidesCount = 0;
		for (int i = 0; i < this.sliderBars.length; i++) {
			sliders[i].advance();
			if (sliders[i].isMoving()) {
				movingSlidesCount++;
			}
		}

		// Once past the last page, the dialog closes on a tick where neither slider is moving.
		if ((pageIndex >= pages.size()) && (movingSlidesCount == 0)) {
			close();
		} else if ((movingSlidesCount <= 1) && (pageIndex < 0)) {
			// Typing starts as soon as at most one bar is still moving.
			pageIndex = 0;
		}

		if ((pageIndex >= 0) && (pageIndex < pages.size())) {
			StoryPage page = (StoryPage) pages.elementAt(pageIndex);
			if (lineIndex < page.lines.size()) {
				// Typing advances 10 characters per tick. A 25-character line shows 10 characters,
				// then 20, and on the third tick moves on to the next line, unless a token
				// stretches a step.
				charIndex += 10;
				String textLine = page.lines.elementAt(lineIndex).toString();
				if (charIndex < textLine.length()) {
					hasMore = false;
					// Tokens are searched up to 10 characters past charIndex, so a code that
					// starts before the cut is still found.
					int charLimit = charIndex + 10;
					if (charLimit > textLine.length()) {
						charLimit = textLine.length();
					}
					String line = textLine.substring(0, charLimit);

					// move the typing position past every text token in view so none is shown cut
					int[] token = null;
					// Each pass finds one token code in the remaining text. Earlier text is
					// blanked with spaces, so indexOf positions stay absolute. When none is left,
					// charIndex jumps to the last token's end if that lies beyond it. For example,
					// with charIndex 10, a 4-character code at position 8 moves charIndex to 12.
					while (true) {
						int start = 0;
						if (token != null) {
							start = token[0] + token[1];
						}
						String lower = line.toLowerCase();
						String padded = "";
						for (int i1 = 0; i1 < start; i1++) {
							padded = StringUtil.concat(padded, " ");
						}
						padded = StringUtil.builderOf(padded).append(lower.substring(start, lower.length())).toString();
						int[] found = null;
						// The first code in TextToken.tokens order that occurs is taken, which is
						// not necessarily the earliest one in the line.
						for (int k = 0; k < TextToken.tokens.length; k++) {
							if (padded.indexOf(TextToken.tokens[k].code) != -1) {
								found = new int[] { padded.indexOf(TextToken.tokens[k].code), TextToken.tokens[k].code.length() };
								break;
							}
						}
						if (found == null) {
							if (token != null && token[0] + token[1] > charIndex) {
								charIndex = (token[0] + token[1]);
							}
							break;
						}
						token = found;
					}
				} else {
					charIndex = 0;
					lineIndex += 1;
					// After the last line, lineIndex equals the line count, which marks the page
					// as fully shown.
					hasMore = (lineIndex == page.lines.size());
				}
			}
		}
		
		// Collapsed to 0 or 1, because only the zero test below uses it.
		if (movingSlidesCount > 0) {
			movingSlidesCount = 1;
		} else {
			movingSlidesCount = 0;
		}
		// Every button is marked pressed each tick. They are cleared only on the last page, fully
		// typed, while no slider is moving: close and back for mode -1, next for mode -2.
		nextButton.pressed = true;
		backButton.pressed = true;
		closeButton3.pressed = true;
		if ((movingSlidesCount == 0) && (pageIndex == pages.size() - 1)) {
			StoryPage page = (StoryPage) pages.elementAt(pageIndex);
			if (lineIndex == page.lines.size()) {
				if (mode == -1) {
					closeButton3.pressed = false;
					backButton.pressed = false;
				} else if (mode == -2) {
					nextButton.pressed = false;
				}
			}
		}
		
		// point the click marker at what the player should tap next
		Game.get().clickMarker.visible = false;
		if ((owner instanceof CreateScreen)) {
			// For CreateScreen the marker appears at the bottom right only at stage 0, on the
			// first five pages, and once hasMore is true.
			if ((((CreateScreen) owner).stage != 0) || (pageIndex >= 5) || (!hasMore)) {
				return;
			}
			Game.get().clickMarker.setPosition(width - 100, height - 30);
			Game.get().clickMarker.visible = true;

		} 
		else if (((owner instanceof GameWorld)) && owner.dialogs.lastElement().equals(this)) {
			// On the top GameWorld dialog at rank 12 or below, or rank 14, an open next button
			// places the marker under it. An open back button then moves the marker under itself
			// instead.
			if ((GameWorld.getInstance().rankIndex <= 12) || (GameWorld.getInstance().rankIndex == 14)) {
				if (!nextButton.pressed) {
					Game.get().clickMarker.setPosition(width / 2, height - 15);
					Game.get().clickMarker.visible = true;
				}
				if (backButton.pressed) {
					return;
				} else {
					Game.get().clickMarker.setPosition(width / 2 - 30, height - 15);
					Game.get().clickMarker.visible = true;
				}
			}
		}
	}
}
