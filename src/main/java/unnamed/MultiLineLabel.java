/*
 * An actor that draws a one- or two-line name, looked up from the game's labels, on top of sprite
 * frame 29. Its bounds are fixed offsets around (x, y): 56 px wide, from y-61 down to y-46.
 * setItem chooses the label and anchors the actor; paintBody draws it.
 */
package unnamed;

public class MultiLineLabel extends Actor {

	public short category, nameIndex;
	public String[] lines = null;
        public int wrapWidth, heightHint;

	@Override
	public int getAnchorX() {
		return 4;
	}
	@Override
	public int getBottom() {
		return y - 46;
	}
	@Override
	public int getLeft() {
		return x - 28;
	}
	@Override
	public int getRight() {
		return x + 28;
	}
        @Override
        public int getTop() {
		return y - 61;
	}

	@Override
	public String getName() {
		return null;
	}
	@Override
	public String getDescription() {
		return null;
	}
	@Override
	public String getLabel() {
		return null;
	}
	@Override
	public void paintBody(Graphics m) {

		// When Player.locate finds a point, the actor's y is moved to it permanently, not just for
		// this frame.
		ShortPoint p = Player.locate(x, y);
                if(p != null) {
			y = p.y;
		}

                int dx = 0;

		int scrollX = x;
		int xp, xp2;

		// Left of x=300 the text shifts 5 px right and the frame is drawn with offset -360.
		// Otherwise the text shifts 5 px left with offset 0.
		if(scrollX < 300) {
			xp = x+5;
			xp2 = x + 5;
			dx = -360;
		} else {
			xp = x-5;
			xp2 = x - 5;
			dx = 0;
		}

		SpriteRenderer.drawFrame(m, 29, dx, x, y, 33);

                // Two lines are drawn at y-57 and y-49, while a single line sits between them at
                // y-54.
                if(lines.length > 1) {
                    GameFont.drawOutlined(GameFont.small, m, lines[0], xp2, y-57, 2, 0xFFFFF600, 0xFF555555);
                    GameFont.drawOutlined(GameFont.small, m, lines[1], xp, y-49, 2, 0xFFFFF600, 0xFF555555);
                } else {
                    GameFont.drawOutlined(GameFont.small, m, lines[0], xp2, y-54, 2, 0xFFFFF600, 0xFF555555);
                }
	}

	@Override
	public void paintOverlay(Graphics m) {
	}

	public void setItem(short category, short index, short x, short y, short x2, short y2, short wrapWidth, short heightHint) {
		this.category = category;
		this.nameIndex = index;
		// The actor is anchored at the horizontal midpoint of x..x2 and at y2. For example, x=10
		// and x2=50 gives 30.
		setPosition((x2-x)/2+x, y2);
		String data = Game.getInstance().labels[index].name;
                // long names are split over two lines
                if(data.length() <= 13)
                    lines = new String[]{data};
                else
                    lines = GameFont.split(data, 2);
                this.wrapWidth = wrapWidth;
                this.heightHint = heightHint;
	}

	public MultiLineLabel(int x, int y) {
                // The constructor's coordinates are also stored as wrapWidth and heightHint until
                // setItem overwrites them.
                this.wrapWidth = x;
                this.heightHint = y;
		this.x = (short) x;
		this.y = (short) y;
	}
}
