package unnamed;

public class ScrollPane extends Area {
	/** Last scroll step added to the accumulator (four times the remaining distance). */
	public int lastDelta;

	/** Sub-pixel accumulator of the scroll animation, range [0, 15]. */
	public int subPixelOffset;

	/** Snapped pixel target = scrollRow * visibleCols. */
	public int snappedOffset;

	/** Minimum scroll offset in pixels. */
	public int minOffset;

	/** Maximum scroll offset in pixels. */
	public int maxOffset;

	/** Current scroll offset in pixels. */
	public int currentOffset;

	/** Row height in pixels. */
	public int visibleCols;

	/** Number of rows. */
	public int visibleRows;

	/** Current scroll row. */
	public int scrollRow;

	/** Row of the tapped cell; -1 if none. */
	public int hoverCol = -1;

	/** Row under the finger at the start of the press; -1 if none. */
	public int hoverRow = -1;

	/** Drag anchor: scroll row at the moment the user started dragging. */
	public int pressRow = -1;

	/**
	 * {@code cols} and {@code rows} are also passed to {@link #configure}.
	 */
	public ScrollPane(byte orientation,
	           int w, int h,
	           int innerW, int innerH,
	           int cols, int rows) {
		super(orientation, w, h, innerW, innerH, cols, rows);
		configure(0, cols, rows);
	}

	/** Computes the vertical scroll limits for {@code rows} rows of {@code cols} pixels each. */
	private void layout(int cols, int rows) {
		this.visibleCols = cols;
		this.visibleRows = rows;
		int area = cols * rows;

		if (height < area) {
			minOffset = -(padding * cols);

			maxOffset = area - height;

			// Rounds maxOffset up to a whole row.
			if (maxOffset % cols != 0) {
				maxOffset = maxOffset / cols * cols + cols;
			}

			maxOffset = cols * padding + maxOffset;
		} else {
			minOffset = 0;

			maxOffset = area - height;
		}

		// Content shorter than the pane would give a negative maximum.
		if (maxOffset < 0) {
			maxOffset = 0;
		}
	}

	@Override
	public boolean isTap() {
		// Returns false when neither the column nor the row changed since beginDrag. Either way,
		// the drag anchors reset to -1.
		if (anchorCol == scrollCol && pressRow == scrollRow) {
			pressCol = anchorCol = -1;
			hoverRow = pressRow = -1;
			return false;
		}
		pressCol = anchorCol = -1;
		hoverRow = pressRow = -1;
		return true;
	}

	/** Scrolls the pane contents by ({@code dx}, {@code dy}) pixels from the drag anchor. */
	@Override
	public void dragBy(int dx, int dy) {
		if (cellWidth != 0) {
			// Integer division, so moves shorter than one cell do nothing. Dragging up (negative
			// dy) raises scrollRow. For example, cellWidth 32 and dx -70 gives anchor + 2.
			scrollCol = anchorCol - dx / cellWidth;
		}
		if (visibleCols != 0) {
			scrollRow = pressRow - dy / visibleCols;
		}
	}

	@Override
	public void beginDrag(int px, int py) {
		hoverCol = -1;
		selectedIndex = -1;
		clampScroll();
		anchorCol = scrollCol;
		pressRow = scrollRow;
		if (cellWidth != 0) {
			pressCol = (offsetX + px) / cellWidth;
		}
		if (visibleCols != 0) {
			hoverRow = (currentOffset + py) / visibleCols;
		}
	}

	@Override
	public void hover(int px, int py) {
		clampScroll();
		if (!Util.contains(0, 0, width, height, px, py)) {
			pressCol = -1;
			selectedIndex = -1;
			hoverRow = -1;
			hoverCol = -1;
		} else if (anchorCol == scrollCol && pressRow == scrollRow) {
			if (cellWidth != 0
					&& pressCol < lineCount
					&& pressCol == (offsetX + px) / cellWidth) {
				selectedIndex = pressCol;
				hoverCol = hoverRow;
			} else if (visibleCols != 0
					&& hoverRow < visibleRows
					&& hoverRow == (currentOffset + py) / visibleCols) {
				selectedIndex = pressCol;
				hoverCol = hoverRow;
			}
		} else {
			selectedIndex = -1;
			hoverCol = -1;
		}
		// onTap fires only when both a cell and a row were hit.
		if (selectedIndex >= 0 && hoverCol >= 0) {
			AudioManager.getInstance().playClick();
		}
	}

	@Override
	public void clampScroll() {
		try {
			super.clampScroll();
			if (scrollRow < 0) scrollRow = 0;
			// In orientation 0, visibleCols is 0 and this division throws. The catch absorbs that.
			if (scrollRow > maxOffset / visibleCols) scrollRow = maxOffset / visibleCols;
		} catch (Exception e) {
		}
	}

	@Override
	public void drawContent(Graphics g, int x, int y, int w, int h) {
		super.drawContent(g, x, y, w, h);
		if (orientation == 2) {
			// Content offset is applied only in orientation 2.
			g.translate(-offsetX, -currentOffset);
		}
	}

	/**
	 * Sets the padding and lays out columns and rows for the pane's orientation:
	 * 0 = columns only, 1 = rows only, 2 = both.
	 *
	 * @param padding  extra space in cells before and after the rows
	 * @param w        column count
	 * @param h        row count
	 */
	@Override
	public void configure(int padding, int w, int h) {
		this.padding = padding;
		switch (orientation) {
			case 0: {
				// Orientation 0 leaves visibleCols at 0. The zero checks in dragBy, beginDrag and
				// hover then skip all row logic.
				layoutColumns(1, w);
				layout(0, 0);
				break;
			}
			case 1: {
				layoutColumns(0, 0);
				layout(1, h);
				break;
			}
			case 2: {
				layoutColumns(1, w);
				layout(1, h);
				break;
			}
		}
	}

	// Snaps the scroll to whole rows and eases currentOffset towards snappedOffset.
	@Override
	public void animate() {
		try {
			super.animate();

			if (scrollRow < minOffset / visibleCols) {
				scrollRow = minOffset / visibleCols;
			}

			if (scrollRow > maxOffset / visibleCols) {
				scrollRow = maxOffset / visibleCols;
			}

			snappedOffset = scrollRow * visibleCols;

			if (snappedOffset < minOffset) {
				snappedOffset = minOffset;
			}

			if (snappedOffset > maxOffset) {
				snappedOffset = maxOffset;
			}

			if (currentOffset != snappedOffset) {
				// Adds four times the distance to a 1/16 accumulator, so each frame moves a
				// quarter of the gap and keeps the fraction. From 0 to 64 the moves are 16, then
				// 12, and so on. >> 4 floors negative values, and & 15 keeps the remainder in [0,
				// 15].
				lastDelta = (snappedOffset - currentOffset) << 2;
				subPixelOffset += lastDelta;
				currentOffset += subPixelOffset >> 4;
				subPixelOffset &= 15;
			}
		} catch (Exception e) {
		}
	}
}
