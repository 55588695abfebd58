package unnamed;

/**
 * Routes raw touch coordinates to the touch region under the finger and
 * forwards press, drag and release to that region's area.
 */
public class TouchDispatcher {
	/** Active touch regions. */
	public UiEvent[] hitTargets;
	public int touchX;
	public int touchY;

	public ShortPoint dragTarget;
	public ShortPoint hoverTarget;
	/**
	 * -1 means no active region. In that case the array access in releaseAt, dragTo and moveTarget
	 * throws and the catch turns them into no-ops.
	 */
	public short activeIndex = -1;
	/** Distance in pixels a finger has to move before the press counts as a drag. */
	public int dragThreshold = 5;

	/**
	 * Called on touch-down. Hit-tests all active regions and initialises
	 * drag state for the first region under the touch point.
	 * Returns the index of the hit region, or -1 if no region was hit.
	 */
	public short pressAt(int px, int py) {
		activeIndex = -1;
		touchX = px;
		touchY = py;

		// The first hit in array order wins. Entries after it are not visited, so their pressTime
		// is left unchanged.
		for (short i = 0; i < hitTargets.length; i++) {
			if (hitTargets[i] == null) continue;

			if (!Util.contains(hitTargets[i].left, hitTargets[i].top, hitTargets[i].right, hitTargets[i].bottom, px, py)) {
				hitTargets[i].pressTime = 0;
				continue;
			}

			activeIndex = i;
			hitTargets[i].pressTime = Util.now();

			if (hitTargets[i].area != null) {
				// If the region matches its area's size, coordinates are relative to the region.
				// Otherwise the margins are added back, e.g. left 100, marginX 4, px 110 gives 14.
				// inset records which case applied.
				if (hitTargets[i].right - hitTargets[i].left == hitTargets[i].area.width
						&& hitTargets[i].bottom - hitTargets[i].top == hitTargets[i].area.height) {
					hitTargets[i].area.beginDrag(px - hitTargets[i].left, py - hitTargets[i].top);
					hitTargets[i].area.inset = false;
				} else {
					hitTargets[i].area.beginDrag(px - (hitTargets[i].left - hitTargets[i].marginX),
							py - (hitTargets[i].top - hitTargets[i].marginY));
					hitTargets[i].area.inset = true;
				}
			}
			break;
		}
		return activeIndex;
	}

	/**
	 * Called on touch-up. Returns the active region if the finger was lifted
	 * inside it, otherwise {@code null}.
	 */
	public UiEvent releaseAt(int px, int py) {
		UiEvent result = null;
		try {
			if (hitTargets[activeIndex] != null) {
				if (hitTargets[activeIndex].area != null) {
					if (hitTargets[activeIndex].right - hitTargets[activeIndex].left
								== hitTargets[activeIndex].area.width
							&& hitTargets[activeIndex].bottom - hitTargets[activeIndex].top
								== hitTargets[activeIndex].area.height) {
						hitTargets[activeIndex].area.hover(px - hitTargets[activeIndex].left,
								py - hitTargets[activeIndex].top);
					} else {
						hitTargets[activeIndex].area.hover(px - (hitTargets[activeIndex].left - hitTargets[activeIndex].marginX),
								py - (hitTargets[activeIndex].top - hitTargets[activeIndex].marginY));
					}
				}
				if (Util.contains(hitTargets[activeIndex].left, hitTargets[activeIndex].top,
						hitTargets[activeIndex].right, hitTargets[activeIndex].bottom, px, py)) {
					result = hitTargets[activeIndex];
				}
				// pressTime is cleared even when the finger lifts outside the region.
				hitTargets[activeIndex].pressTime = 0;
			}
			activeIndex = -1;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Called on touch-drag. Once the finger has moved at least the drag threshold
	 * inside the active region, drags its area and returns the region; leaving the
	 * region releases it.
	 */
	public UiEvent dragTo(int px, int py) {
		UiEvent result = null;
		try {
			if (hitTargets[activeIndex] != null) {
				if (Util.contains(hitTargets[activeIndex].left, hitTargets[activeIndex].top,
						hitTargets[activeIndex].right, hitTargets[activeIndex].bottom, px, py)) {
					// The distance is measured from the touch-down point, and dragBy receives the
					// total offset since the press. With threshold 5, a 4 px move returns null.
					if (Util.abs(px - touchX) >= dragThreshold
							|| Util.abs(py - touchY) >= dragThreshold) {
						result = hitTargets[activeIndex];
						if (hitTargets[activeIndex].area != null) {
							hitTargets[activeIndex].area.dragBy(px - touchX, py - touchY);
						}
					}
				} else {
					// Leaving the region ends the press, so later drags and the release do nothing
					// until the next press.
					if (hitTargets[activeIndex].area != null) {
						hitTargets[activeIndex].area.hover(px - (hitTargets[activeIndex].left - (hitTargets[activeIndex].area.inset ? hitTargets[activeIndex].marginX : 0)),
								py - (hitTargets[activeIndex].top - (hitTargets[activeIndex].area.inset ? hitTargets[activeIndex].marginY : 0)));
					}
					hitTargets[activeIndex].pressTime = 0;
					activeIndex = -1;
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Drags {@code area}, or the active region's area if {@code area} is null.
	 */
	public void moveTarget(Area area, int px, int py) {
		try {
			if (area != null) {
				// Offsets are relative to the touch-down point, not the previous move.
				area.dragBy(px - touchX, py - touchY);
			} else if (hitTargets[activeIndex] != null && hitTargets[activeIndex].area != null) {
				hitTargets[activeIndex].area.dragBy(px - touchX, py - touchY);
			}
		} catch (Exception e) {
		}
	}
}
