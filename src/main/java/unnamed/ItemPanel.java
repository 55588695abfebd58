/*
 * Groups ClippedPanel items into one panel whose box is computed from the items, and which opens
 * and closes by tweening its width and height between zero and a stored natural size. expand and
 * collapse start the tween and set moveState, update advances it and calls setActive to settle the
 * end state, and render clips drawing to the changing box according to the anchor while it moves.
 * Every item but the last is drawn inside that clip, along with extra content picked by
 * displayMode; the last item is drawn afterwards, outside the clip. update can also slide the last
 * item with two handle movers, drag the other items along, then reopen the panel.
 */
package unnamed;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.weltarex.model.Caption;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Vector;

public class ItemPanel extends Widget {
	/**
	 * Built on first use in display mode 3 and shared by every instance; later renders reuse it as
	 * it was first composed.
	 */
	public static PixmapTexture badgeTexture;
	/**
	 * 0 when idle, 1 while opening, 2 while closing; a pending move makes isEnabled report the
	 * target state rather than active.
	 */
	public byte moveState;
	/**
	 * savedX through clipHeight are written by setClip and read back near the end of render to
	 * undo the animation clip.
	 */
	public int savedX;
	public int savedY;
	public Vector items;
	public boolean active;
	public byte anchor;
	public int clipRight;
	public int clipBottom;
	public int clipWidth;
	public int clipHeight;
	/**
	 * Full size that expand returns to; recalculateBounds and setSize set it from the content, and
	 * an idle collapse from the current size.
	 */
	public short naturalWidth;
	public short naturalHeight;
	/**
	 * When set, the panel reopens itself once both handle movers from setHandles stop.
	 */
	public boolean loopEnabled;
	public boolean extraFlag;
	/**
	 * Movers built by setHandles on the last item; update drops both once neither is moving.
	 */
	public StepMover startHandle;
	public StepMover endHandle;
	/**
	 * Set by expand and collapse and cleared by setActive, so render keeps drawing content during
	 * a close while some size remains.
	 */
	public boolean pendingReset;
	public StepMover widthTween;
	public StepMover heightTween;
	public int centerX;
	public int centerY;
	public int radius;
	public int startAngle;
	public int angleStep;
	/**
	 * Selects what render adds: 2 text lines, 3 the badge, 5 piece timers, 6 status icons; 0 with
	 * anchor 4 draws the header.
	 */
	public byte displayMode;
	/**
	 * Only stored here by arrangeOnCircle, which positions these items.
	 */
	public Vector links;
	/**
	 * Read only in display mode 5, where piece k pairs with entry k of the world's npcList.
	 */
	public Vector pieces;

	/**
	 * Puts the item at index 0 so the current last item, the one drawn on top and moved by the
	 * handles, stays last: inserting A then B gives [B, A]. Bounds are then recomputed to include
	 * it.
	 */
	public void insertItem(final ClippedPanel item) {
		item.itemPanel = this;
		this.items.insertElementAt(item, 0);
		this.recalculateBounds();
	}

	/**
	 * Draws in a fixed order: the animation clip, the earlier items and mode content, the header,
	 * then the clip is undone and the last item drawn on top; the translation found on entry is
	 * restored at the end.
	 */
	public void render(final Graphics graphics) {
		final int savedCx = graphics.translateX;
		final int savedCy = graphics.translateY;
		// The anchor picks which edges stay fixed while the box changes; with naturalWidth 100 and
		// width 40, anchor 1 clips from x + 60 so the right-hand 40 pixels show. Anchors 4 to 7
		// keep one dimension at its natural size.
		if (this.widthTween.isMoving() || this.heightTween.isMoving()) {
			switch (this.anchor) {
				case 0: {
					this.setClip(graphics, this.x, this.y, this.width, this.height);
					break;
				}
				case 1: {
					this.setClip(graphics, this.x + this.naturalWidth - this.width, this.y, this.width, this.height);
					break;
				}
				case 2: {
					this.setClip(graphics, this.x, this.y + this.naturalHeight - this.height, this.width, this.height);
					break;
				}
				case 3: {
					this.setClip(graphics, this.x + this.naturalWidth - this.width, this.y + this.naturalHeight - this.height, this.width, this.height);
					break;
				}
				case 4: {
					this.setClip(graphics, this.x, this.y, this.naturalWidth, this.height);
					break;
				}
				case 5: {
					this.setClip(graphics, this.x, this.y + this.naturalHeight - this.height, this.naturalWidth, this.height);
					break;
				}
				case 6: {
					this.setClip(graphics, this.x + this.naturalWidth - this.width, this.y, this.width, this.naturalHeight);
					break;
				}
				case 7: {
					this.setClip(graphics, this.x, this.y, this.width, this.naturalHeight);
					break;
				}
			}
		}
		// Content is drawn when open, or while closing until both width and height reach zero.
		if ((this.pendingReset && (this.width > 0 || this.height > 0)) || this.active) {
			this.translate(graphics, this.x + Game.getInstance().titleIndex.x, this.y + Game.getInstance().titleIndex.y);
			if (this.displayMode == 3) {
				// The badge is composed once at scaled size from icon images; the hideMap and
				// buffLevel icons reflect those values only at that first build.
				if (ItemPanel.badgeTexture == null) {
					ItemPanel.badgeTexture = PixmapTexture.create(95 * Game.getInstance().scale, 45 * Game.getInstance().scale);
					final Pixmap pixmap = ItemPanel.badgeTexture.pixmap;
					pixmap.setColor(new Color(0.0f, 0.0f, 0.0f, 0.0f));
					pixmap.fill();
					PixmapUtils.drawOverlay(pixmap, ImageRenderer.getImage(687).pixmap, 75 * Game.getInstance().scale, 0 * Game.getInstance().scale, Pixmap.Blending.None);
					PixmapUtils.drawOverlay(pixmap, ImageRenderer.getImage(82).pixmap, 75 * Game.getInstance().scale, 25 * Game.getInstance().scale, Pixmap.Blending.None);
					PixmapUtils.drawOverlay(pixmap, ImageRenderer.getImage(36).pixmap, 50 * Game.getInstance().scale, 0 * Game.getInstance().scale, Pixmap.Blending.None);
					PixmapUtils.drawOverlay(pixmap, ImageRenderer.getImage(648).pixmap, 50 * Game.getInstance().scale, 25 * Game.getInstance().scale, Pixmap.Blending.None);
					PixmapUtils.drawOverlay(pixmap, ImageRenderer.getImage(49).pixmap, 25 * Game.getInstance().scale, 0 * Game.getInstance().scale, Pixmap.Blending.None);
					PixmapUtils.drawOverlay(pixmap, ImageRenderer.getImage(647).pixmap, 25 * Game.getInstance().scale, 25 * Game.getInstance().scale, Pixmap.Blending.None);
					if (!Game.hideMap) {
						PixmapUtils.drawOverlay(pixmap, ImageRenderer.getImage(81).pixmap, 0 * Game.getInstance().scale, 0 * Game.getInstance().scale, Pixmap.Blending.None);
					}
					if (Player.getLocalPlayer().buffLevel > 0) {
						PixmapUtils.drawOverlay(pixmap, ImageRenderer.getImage(660).pixmap, 0 * Game.getInstance().scale, 25 * Game.getInstance().scale, Pixmap.Blending.None);
					}
					if (ItemPanel.badgeTexture != null) {
						ItemPanel.badgeTexture.toTexture();
					}
				}
				graphics.drawImage(ItemPanel.badgeTexture, 0, 0);
			}
			// The last item is left out here and drawn at the end, after the clip is removed.
			for (int i = 0; i < this.items.size() - 1; ++i) {
				final ClippedPanel frame = (ClippedPanel) this.items.elementAt(i);
				this.translate(graphics, frame.getOffsetX(), frame.getOffsetY());
				frame.draw(graphics);
			}
			// Mode content is placed relative to the panel again, since each item step moved the
			// origin.
			this.translate(graphics, this.x + Game.getInstance().titleIndex.x, this.y + Game.getInstance().titleIndex.y);
			switch (this.displayMode) {
				case 6: {
					// Icons run left to right 18 pixels apart, each also told its screen position.
					int currentX = GameManager.getInstance().slotX + 5;
					final int currentY = GameManager.getInstance().slotX / 2 + 47;
					for (int k = 0; k < Player.getLocalPlayer().statuses.size(); ++k) {
						final StatusEffect unit = (StatusEffect) Player.getLocalPlayer().statuses.elementAt(k);
						Player.getLocalPlayer();
						unit.drawIcon(graphics, currentX, currentY);
						// The position on the screen: the world's touch area for the status (event
						// 6000 plus its index) and its popup are placed from it.
						unit.setPosition(this.x + currentX, this.y + currentY);
						currentX += 18;
					}
					break;
				}
				case 5: {
					graphics.save();
					if (this.pieces != null) {
						for (int k = 0; k < this.pieces.size(); ++k) {
							final ClippedPanel panel = (ClippedPanel) this.pieces.elementAt(k);
							this.translate(graphics, panel.getOffsetX(), panel.getOffsetY());
							if (k < GameWorld.getInstance().npcList.size() && !panel.pressed) {
								final ItemEntry entry = (ItemEntry) GameWorld.getInstance().npcList.elementAt(k);
								// Milliseconds left divided by count / 25 gives the overlay
								// extent; an expired entry or zero divisor yields 26, past the 25
								// limit, so nothing is drawn. For example count 2500 with 1500 ms
								// left gives 15, so filled is 15 and 25 - 15 is 10.
								final float remaining = (int) (entry.expiry - Util.now());
								final float blend = entry.count / 25;
								float totalWidth;
								if (remaining <= 0.0f || blend == 0.0f) {
									totalWidth = 26.0f;
								} else {
									totalWidth = remaining / blend;
								}
								if (totalWidth <= 25 && totalWidth > 0.0f) {
									final int x = Game.getInstance().scale * 25;
									final int filled = (int) totalWidth;
									final int blendOffset = Game.getInstance().scale * filled;
									ImageRenderer.drawPartial(graphics, 102, 0, 0, 25, x, blendOffset, 0, 25 - filled, 25, filled, 36);
								}
								if (entry.expiry - Util.now() > 0.0f) {
									// Seconds left with two decimals and half-up rounding (mode
									// 4); building the BigDecimal from Float.toString keeps binary
									// float noise out of the digits, so 1234 ms shows 1.23.
									TextRenderer.drawTextRaw(TextRenderer.instance, graphics, new StringBuilder().append(new BigDecimal(Float.toString((float) (entry.expiry - Util.now()) / 1000.0f)).setScale(2, 4)).toString(), 12, 12, 2, -1, -16777216);
								}
							}
						}
					}
					// Undoes the per-piece offsets before leaving this mode.
					this.translate(graphics, this.x + Game.getInstance().titleIndex.x, this.y + Game.getInstance().titleIndex.y);
					break;
				}
				case 2: {
					final int posY = this.height;
					final int px = this.width - 5;
					int lineY = posY + 10;
					TextRenderer.drawText(graphics, new StringBuilder().append("XY: ").append(Player.getLocalPlayer().x).append(", ").append(Player.getLocalPlayer().y).toString(), px, lineY, 1, -1);
					if (GameWorld.getInstance().isSupportedMode() && GameWorld.getInstance().pendingCount != 0) {
						// Shows time since elapsedTime when buffListDirty, otherwise a countdown
						// of pendingCount minus that time in seconds; tile kinds 5, 6, 8 and 10
						// show the countdown even at zero or below, other kinds only while
						// positive.
						if (GameWorld.getInstance().buffListDirty) {
							lineY += 10;
							TextRenderer.drawText(graphics, new StringBuilder().append(Caption.STR369).append(Util.formatTime((int) ((Util.now() - GameWorld.getInstance().elapsedTime) / 1000L))).toString(), px, lineY, 1, -1);
							if (GameWorld.getInstance().getTileSet().kind == 6) {
								lineY += 10;
								TextRenderer.drawText(graphics, new StringBuilder().append(Caption.STR370).append(GameWorld.getInstance().hostIndex).toString(), px, lineY, 1, -1);
							} else if (GameWorld.getInstance().getTileSet().kind == 10 || GameWorld.getInstance().getTileSet().kind == 16) {
								lineY += 10;
								TextRenderer.drawText(graphics, new StringBuilder().append(Caption.STR371).append(GameWorld.getInstance().groupIndex).toString(), px, lineY, 1, -1);
							}
							if (GameWorld.getInstance().getTileSet().kind == 6 || GameWorld.getInstance().getTileSet().kind == 17) {
								lineY += 10;
								TextRenderer.drawText(graphics, new StringBuilder().append(Caption.STR370).append(GameWorld.getInstance().groupIndex).toString(), px, lineY, 1, -1);
							}
						} else {
							// pendingCount 60000 with 15000 ms passed gives 45 seconds.
							final int elap = (int) ((GameWorld.getInstance().pendingCount - (Util.now() - GameWorld.getInstance().elapsedTime)) / 1000L);
							if (GameWorld.getInstance().getTileSet().kind == 5 || GameWorld.getInstance().getTileSet().kind == 6 || GameWorld.getInstance().getTileSet().kind == 8 || GameWorld.getInstance().getTileSet().kind == 10) {
								lineY += 10;
								TextRenderer.drawText(graphics, new StringBuilder().append(Caption.STR372).append(Util.formatSeconds(elap)).toString(), px, lineY, 1, -1);
							} else if (elap > 0) {
								lineY += 10;
								TextRenderer.drawText(graphics, new StringBuilder().append(Caption.STR373).append(Util.formatSeconds(elap)).toString(), px, lineY, 1, -1);
							}
						}
					}
					final ScheduledEvent entry = ShopScreen4.getCurrentEvent();
					if (Player.getLocalPlayer().element > 0 && entry != null) {
						// the event time is given in seconds after midnight of the current day
						final Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(Util.now());
						calendar.set(Calendar.HOUR_OF_DAY, 0);
						calendar.set(Calendar.MINUTE, 0);
						calendar.set(Calendar.SECOND, 0);
						calendar.setTimeInMillis(entry.startTime * 1000L + calendar.getTimeInMillis());
						final long now = Util.now();
						final String title = new StringBuilder().append(entry.label).append(Caption.STR640).append(Util.formatTime((int) (calendar.getTimeInMillis() - now) / 1000)).toString();
						final int r = -1;
						final int n = -2560;
						// The text takes the second color for 6 of every 16 ticks, when tick % 16
						// is 10 to 15; tick 26 gives 10.
						TextRenderer.drawTextRaw(TextRenderer.defaultFont, graphics, title, px, lineY + 10, 1, (Game.getInstance().tick % 16 >= 10) ? n : r, -16777216);
					}
					break;
				}
			}
		}
		// The header is drawn from the base translation whether or not the panel is open or drew
		// content.
		if (this.anchor == 4 && this.displayMode == 0) {
			this.translate(graphics, 0, 0);
			TextRenderer.drawCentered(Graphics.getFont(80), graphics, GameWorld.getInstance().getTileSet().title, Game.getInstance().screenWidth - 43, 7, 2, -6488, -10275328);
			PixmapUtils.drawScaled(graphics, -9, 0, 35, 12, 73, 7);
			PixmapUtils.drawScaled(graphics, 30, 0, 35, 12, Player.getLocalPlayer().hpWidth(73), 7);
			PixmapUtils.drawScaled(graphics, -9, 0, 39, 23, 66, 7);
			PixmapUtils.drawScaled(graphics, 31, 0, 39, 23, Player.getLocalPlayer().mpWidth(66), 7);
			ImageRenderer.drawIcon(graphics, 45, 0, 35, 10, 0);
			if (Player.getLocalPlayer().element != 0 && (GameWorld.getInstance().pendingCount2 > 0 || GameWorld.getInstance().moveCount > 0)) {
				ImageRenderer.drawIcon(graphics, 713, 0, 18, 37, 0);
			}
			TextRenderer.drawCentered(Graphics.getFont(78), graphics, Player.getLocalPlayer().getName(), 72, 15, 2, -1, -10275328);
			TextRenderer.drawCentered(Graphics.getFont(78), graphics, Player.getLocalPlayer().getSubtitle(), 72, 26, 2, -1, -10275328);
			if (FrameSettings.getInstance().pending.size() > 0) {
				TextRenderer.drawLabel(TextRenderer.titleFont, graphics, Caption.STR977, Game.getInstance().screenWidth / 2, Game.getInstance().screenHeight / 2, 2, -16711681, -10275328);
			}
			// Any exception while drawing the target is dropped, so the clip restore and last item
			// below still run.
			try {
				if (GameWorld.getInstance().currentTarget != null) {
					if (GameWorld.getInstance().currentTarget instanceof Player) {
						final Player player = (Player) GameWorld.getInstance().currentTarget;
						PixmapUtils.drawScaled(graphics, -9, 0, 158, 17, 63, 7);
						PixmapUtils.drawScaled(graphics, 30, 0, 158, 17, player.hpWidth(63), 7);
						PixmapUtils.drawScaled(graphics, -9, 0, 157, 27, 61, 7);
						PixmapUtils.drawScaled(graphics, 31, 0, 157, 27, player.mpWidth(61), 7);
						ImageRenderer.drawIcon(graphics, 28, 0, 130, 10, 0);
						TextRenderer.drawTextRaw(TextRenderer.defaultFont, graphics, GameWorld.getInstance().currentTarget.getLabel(), 180, 6, 2, -16646423, -11184811);
						TextRenderer.drawCentered(Graphics.getFont(78), graphics, GameWorld.getInstance().currentTarget.getName(), 188, 21, 2, -1, -10275328);
						TextRenderer.drawCentered(Graphics.getFont(78), graphics, GameWorld.getInstance().currentTarget.getSubtitle(), 188, 30, 2, -1, -10275328);
						PixmapUtils.drawAnchored(graphics, Game.getInstance().raceInfos[player.race].iconId, 0, 131, 11, 83);
					} else if (GameWorld.getInstance().currentTarget instanceof Monster) {
						final Monster monster = (Monster) GameWorld.getInstance().currentTarget;
						PixmapUtils.drawScaled(graphics, 30, 0, 158, 17, 63, 7);
						PixmapUtils.drawScaled(graphics, 31, 0, 157, 27, 63, 7);
						ImageRenderer.drawIcon(graphics, 28, 0, 130, 10, 0);
						if (!Game.hideMap) {
							TextRenderer.drawTextRaw(TextRenderer.defaultFont, graphics, GameWorld.getInstance().currentTarget.getLabel(), 180, 6, 2, -16646423, -11184811);
						}
						TextRenderer.drawCentered(Graphics.getFont(78), graphics, GameWorld.getInstance().currentTarget.getName(), 188, 21, 2, -1, -10275328);
						TextRenderer.drawCentered(Graphics.getFont(78), graphics, GameWorld.getInstance().currentTarget.getSubtitle(), 188, 30, 2, -1, -10275328);
						// kind % 5 picks the caption and kind % 5 + 1 the color; kind 7 gives
						// caption 2 and color 3.
						TextRenderer.drawTextRaw(TextRenderer.defaultFont, graphics, Caption.STRS33[monster.kind % 5 + 1 - 1], 145, 25, 2, Util.colorFor(monster.kind % 5 + 1), -11184811);
					} else if (GameWorld.getInstance().currentTarget instanceof Animation2) {
						final Animation2 npc = (Animation2) GameWorld.getInstance().currentTarget;
						if (npc.getInfo().type != 10) {
							PixmapUtils.drawScaled(graphics, -9, 0, 158, 17, 63, 7);
							PixmapUtils.drawScaled(graphics, 30, 0, 158, 17, npc.hpWidth(63), 7);
							PixmapUtils.drawScaled(graphics, 32, 0, 157, 27, 61, 7);
							ImageRenderer.drawIcon(graphics, 28, 0, 130, 10, 0);
							TextRenderer.drawTextRaw(TextRenderer.defaultFont, graphics, GameWorld.getInstance().currentTarget.getLabel(), 180, 6, 2, -16646423, -11184811);
							TextRenderer.drawCentered(Graphics.getFont(78), graphics, GameWorld.getInstance().currentTarget.getName(), 188, 21, 2, -1, -10275328);
							TextRenderer.drawCentered(Graphics.getFont(78), graphics, GameWorld.getInstance().currentTarget.getSubtitle(), 188, 30, 2, -1, -10275328);
							// Direction 1 maps to caption 0; targets of type 10 get no target
							// display at all.
							TextRenderer.drawTextRaw(TextRenderer.defaultFont, graphics, Caption.STRS33[npc.direction - 1], 145, 25, 2, Util.colorFor(npc.direction), -11184811);
						}
					}
				}
			} catch (Exception ex) {
			}
		}
		// Restores what setClip saved; it must run before the last item is drawn so that item
		// appears outside the animation clip.
		if (this.widthTween.isMoving() || this.heightTween.isMoving()) {
			this.translate(graphics, this.savedX, this.savedY);
			graphics.setClip(this.clipRight, this.clipBottom, this.clipWidth, this.clipHeight);
		}
		final ClippedPanel lastItem = this.getLastItem();
		if (lastItem != null) {
			this.translate(graphics, lastItem.getOffsetX(), lastItem.getOffsetY());
			lastItem.draw(graphics);
		}
		// Puts back the translation found on entry so callers see no change.
		this.translate(graphics, savedCx, savedCy);
	}

	/**
	 * Snaps both tweens to the new size by writing their fields directly and records it as natural
	 * size, then applies moveState: a pending close or open settles at once through setActive, an
	 * open idle panel keeps the size, a closed idle panel has its tweens reset to zero.
	 */
	public void setSize(final short width, final short height) {
		this.width = width;
		this.height = height;
		final StepMover widthTween = this.widthTween;
		widthTween.phase = 0;
		widthTween.carry = 0;
		widthTween.remainder = 0;
		widthTween.targetValue = width;
		widthTween.startValue = width;
		final StepMover heightTween = this.heightTween;
		heightTween.phase = 0;
		heightTween.carry = 0;
		heightTween.remainder = 0;
		heightTween.targetValue = height;
		heightTween.startValue = height;
		this.naturalWidth = width;
		this.naturalHeight = height;
		if (this.moveState == 2) {
			this.setActive(false);
		} else if (this.moveState == 1) {
			this.setActive(true);
		} else if (this.active) {
			widthTween.phase = 0;
			widthTween.carry = 0;
			widthTween.remainder = 0;
			widthTween.targetValue = width;
			widthTween.startValue = width;
			heightTween.phase = 0;
			heightTween.carry = 0;
			heightTween.remainder = 0;
			heightTween.targetValue = height;
			heightTween.startValue = height;
		} else {
			widthTween.reset(0);
			this.heightTween.reset(0);
		}
	}

	/**
	 * Places each link item on a circle around the centre, stepping the angle by angleStep per
	 * item, then recomputes bounds. Offsets are table value times r / 1000, split by quadrant so
	 * indexes stay in 0..90; every visited angle must lie in 0..360 or an index leaves the table.
	 * For 300, x uses index 60 and y index 30, both added.
	 */
	public void arrangeOnCircle(final Vector v, final int centerX, final int centerY, final int r, int startAngle, final int angleStep) {
		this.links = v;
		this.centerX = centerX;
		this.centerY = centerY;
		this.radius = r;
		this.startAngle = startAngle;
		this.angleStep = angleStep;
		for (int i = 0; i < this.links.size(); ++i) {
			final ClippedPanel frame = (ClippedPanel) this.links.elementAt(i);
			int xx2 = 0;
			int yy2 = 0;
			// pick the quadrant, then look up both offsets in the 0..90 table
			if (startAngle > 270) {
				xx2 += Projectile.COS_TABLE[90 - (startAngle - 270)] * r / 1000;
				yy2 += Projectile.COS_TABLE[startAngle - 270] * r / 1000;
			} else if (startAngle > 180) {
				xx2 -= Projectile.COS_TABLE[startAngle - 180] * r / 1000;
				yy2 += Projectile.COS_TABLE[90 - (startAngle - 180)] * r / 1000;
			} else if (startAngle > 90) {
				xx2 -= Projectile.COS_TABLE[90 - (startAngle - 90)] * r / 1000;
				yy2 -= Projectile.COS_TABLE[startAngle - 90] * r / 1000;
			} else {
				xx2 += Projectile.COS_TABLE[startAngle] * r / 1000;
				yy2 -= Projectile.COS_TABLE[90 - startAngle] * r / 1000;
			}
			// The circle point becomes the item's centre: set receives it minus half the item's
			// size.
			frame.x = (short) (xx2 + this.centerX);
			frame.y = (short) (yy2 + this.centerY);
			frame.set(frame.x - frame.width / 2, frame.y - frame.height / 2);
			startAngle += this.angleStep;
		}
		this.recalculateBounds();
	}

	/**
	 * Saves the current translation and absolute clip for the restore in render, moves the origin
	 * to absolute (x, y) by first undoing the current translation, and clips to w by h capped at
	 * the old clip size; w 300 against an old clip 200 wide gives 200.
	 */
	public final void setClip(final Graphics graphics, final int x, final int y, final int w, final int h) {
		this.savedX = graphics.translateX;
		this.savedY = graphics.translateY;
		this.clipRight = graphics.clipX + graphics.clipOffsetX;
		this.clipBottom = graphics.clipY + graphics.clipOffsetY;
		this.clipWidth = graphics.clipWidth;
		this.clipHeight = graphics.clipHeight;
		final int clippedWidth = w > this.clipWidth ? this.clipWidth : w;
		final int clippedHeight = h > this.clipHeight ? this.clipHeight : h;
		graphics.translate(-graphics.translateX, -graphics.translateY);
		graphics.translate(x, y);
		graphics.setClip(0, 0, clippedWidth, clippedHeight);
	}

	@Override
	public void update() {
		final boolean widthDone = this.widthTween.advance();
		final boolean heightDone = this.heightTween.advance();
		if ((widthDone && !this.heightTween.isMoving()) || (heightDone && !this.widthTween.isMoving())) {
			this.setActive(this.moveState == 1);
		}
		// Handles run only while closed and idle: not enabled and not busy means moveState is not
		// above 0, active is false and no tween moves.
		if (this.startHandle != null && this.endHandle != null && !this.isEnabled() && !this.isBusy()) {
			final ClippedPanel lastItem = this.getLastItem();
			if (lastItem != null && !lastItem.isCooldownReady(0)) {
				final short px = lastItem.x;
				final short py = lastItem.y;
				this.startHandle.advance();
				this.endHandle.advance();
				// The last item's movement this step is applied to all other items so the group
				// moves as one; equals skips the mover's own item.
				final int dx = lastItem.x - px;
				final int dy = lastItem.y - py;
				for (int i = 0; i < this.items.size(); ++i) {
					final ShortPoint puzzlePiece = (ClippedPanel) this.items.elementAt(i);
					if (!puzzlePiece.equals(lastItem)) {
						puzzlePiece.set(puzzlePiece.x + dx, puzzlePiece.y + dy);
					}
				}
				this.recalculateBounds();
				// When both handles stop they are dropped, and loopEnabled reopens the panel.
				if (!this.startHandle.isMoving() && !this.endHandle.isMoving()) {
					this.startHandle = null;
					this.endHandle = null;
					if (this.loopEnabled) {
						this.expand();
					}
				}
			}
		}
	}

	/**
	 * anchor selects the clip edges used while animating; displayMode stays 0.
	 */
	public ItemPanel(final Scene parent, final byte anchor) {
		this.items = new Vector();
		this.active = true;
		this.pendingReset = false;
		this.widthTween = new StepMover(this, (byte) 2, this.width);
		this.heightTween = new StepMover(this, (byte) 3, this.height);
		this.anchor = anchor;
	}

	/**
	 * Same setup, with displayMode taken from the low byte of the third argument.
	 */
	public ItemPanel(final Scene parent, final byte anchor, final int anchorsView) {
		this.items = new Vector();
		this.active = true;
		this.pendingReset = false;
		this.widthTween = new StepMover(this, (byte) 2, this.width);
		this.heightTween = new StepMover(this, (byte) 3, this.height);
		this.anchor = anchor;
		this.displayMode = (byte) anchorsView;
	}

	/**
	 * Settles the panel at once at full natural size or zero, with both tweens snapped there and
	 * any move and pendingReset cleared.
	 */
	public void setActive(final boolean active) {
		this.active = active;
		this.moveState = 0;
		this.pendingReset = false;
		if (active) {
			this.height = this.naturalHeight;
			this.width = this.naturalWidth;
			this.widthTween.reset(this.naturalWidth);
		} else {
			this.height = 0;
			this.width = 0;
			this.widthTween.reset(0);
		}
		this.heightTween.reset(this.height);
	}

	/**
	 * The item drawn last, outside the clip, and the one moved by the handles; null when there are
	 * no items.
	 */
	public ClippedPanel getLastItem() {
		return (this.items.size() > 0) ? ((ClippedPanel) this.items.lastElement()) : null;
	}

	/**
	 * While a move is pending it reports where the panel is heading, otherwise active.
	 */
	public boolean isEnabled() {
		return (this.moveState <= 0) ? this.active : (this.moveState == 1);
	}

	/**
	 * True while either tween runs or a move is pending.
	 */
	public boolean isBusy() {
		return this.widthTween.isMoving() || this.heightTween.isMoving() || this.moveState > 0;
	}

	/**
	 * If a tween is already running the panel jumps straight to full size; otherwise moveState 1
	 * is set and both tweens get the natural size, which update advances and setActive(true)
	 * finalizes.
	 */
	public void expand() {
		this.pendingReset = true;
		if (this.widthTween.isMoving() || this.heightTween.isMoving()) {
			this.setActive(true);
			this.width = this.naturalWidth;
			this.height = this.naturalHeight;
			this.widthTween.reset(this.naturalWidth);
		} else {
			this.moveState = 1;
			this.widthTween.reset(this.naturalWidth);
		}
		this.heightTween.reset(this.naturalHeight);
	}

	/**
	 * Mirrors expand; an idle close first stores the current size as natural size so a later
	 * expand returns to it.
	 */
	public void collapse() {
		this.pendingReset = true;
		if (this.widthTween.isMoving() || this.heightTween.isMoving()) {
			this.setActive(false);
			this.height = 0;
			this.width = 0;
			this.widthTween.reset(0);
			this.heightTween.reset(this.height);
		} else {
			this.naturalWidth = this.width;
			this.naturalHeight = this.height;
			this.moveState = 2;
			this.widthTween.reset(0);
			this.heightTween.reset(0);
		}
	}

	/**
	 * Bounds are the smallest item x and y, and the largest right and bottom edge minus those; no
	 * items gives zero everywhere. Items at (10, 20) sized 30x10 and (5, 40) sized 10x10 give x 5,
	 * y 20, width 35, height 30. The result becomes the natural size and moveState is applied as
	 * in setSize.
	 */
	public final void recalculateBounds() {
		this.height = 0;
		this.width = 0;
		this.y = 0;
		this.x = 0;
		for (int i = 0; i < this.items.size(); ++i) {
			final ClippedPanel frame = (ClippedPanel) this.items.elementAt(i);
			if (i == 0) {
				this.x = frame.x;
				this.y = frame.y;
			} else {
				if (frame.x < this.x) {
					this.x = frame.x;
				}
				if (frame.y < this.y) {
					this.y = frame.y;
				}
			}
		}
		for (int i = 0; i < this.items.size(); ++i) {
			final ClippedPanel frame = (ClippedPanel) this.items.elementAt(i);
			if (frame.x + frame.width - this.x > this.width) {
				this.width = (short) (frame.x + frame.width - this.x);
			}
			if (frame.y + frame.height - this.y > this.height) {
				this.height = (short) (frame.y + frame.height - this.y);
			}
		}
		this.widthTween.reset(this.width);
		this.heightTween.reset(this.height);
		this.naturalWidth = this.width;
		this.naturalHeight = this.height;
		if (this.moveState == 2) {
			this.setActive(false);
		} else if (this.moveState == 1) {
			this.setActive(true);
		} else {
			if (this.active) {
				this.widthTween.reset(this.width);
			} else {
				this.height = 0;
				this.width = 0;
				this.widthTween.reset(0);
			}
			this.heightTween.reset(this.height);
		}
	}

	/**
	 * Builds fresh handle movers on the current last item, replacing any earlier pair; update runs
	 * them only while the panel is closed and idle.
	 */
	public void setHandles(final int stopTime, final int finishTime, final boolean flag) {
		this.loopEnabled = flag;
		final ClippedPanel last = this.getLastItem();
		this.startHandle = new StepMover(last, (byte) 0, stopTime);
		this.endHandle = new StepMover(last, (byte) 1, finishTime);
	}
}
