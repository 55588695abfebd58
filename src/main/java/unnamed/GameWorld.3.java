/*
 * A game-screen context that turns server packets into item lists and opens or refreshes the
 * matching grid screens. It also tracks quest progress, uses that progress to place a hint arrow,
 * folds map notices into the chat box, and paints framed panels into a Pixmap. The packet readers
 * clear and refill unitList before touching any screen, so a screen refreshed afterwards sees only
 * the latest packet. readStateUpdate writes rankIndex and pendingIndex, and updateHintOverlay
 * reads them to pick where the hint arrow goes, so it reflects the last state packet received.
 */
package unnamed;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Blending;
import com.weltarex.model.Caption;
import java.util.Hashtable;
import java.util.Vector;

public class GameWorld extends GameContext {

	public int gridOffsetX;
	public int columnCount;
	public int selectedIndex;
	/**
	 * Index into Game's itemTemplates chosen by selectShortcut; it is also saved under the
	 * "shortcutItem" cache key.
	 */
	public int shortcutItem;
	/**
	 * Set to 10 by readUnitDetails after the special-mode flags are sent.
	 */
	public int frameCount;

	/**
	 * Quest rank from readStateUpdate; together with pendingIndex it selects the hint-arrow case
	 * in updateHintOverlay.
	 */
	public int rankIndex;
	/**
	 * Current step within the rank; readStateUpdate compares its old and new value to decide
	 * whether to play a step effect.
	 */
	public int pendingIndex;
	public int buttonCount;

	public int minX;

	public byte inputPhase;

	public boolean hasPendingAction;

	public boolean closing;
	/**
	 * One-shot flag consumed by tryMergeMessage, which builds a single map notice per set.
	 */
	public boolean pendingMessage;

	public long elapsedTime;
	public long lastFrameMillis;
	public long lastInputTime;

	public TextField inputField;
	public Button footerPanel;
	public Vector chatLog;
	public Vector npcList;
	public Vector activePlayers;
	public Vector effectList;
	/**
	 * Cleared at the start of both item packet readers, so it never mixes entries from two
	 * packets.
	 */
	public Vector unitList;
	public HudPanel grid;
	public AnimatedSprite sprite;
	public TutorialPanel chatPanel2;
	public FocusRect focusRect;
	public Button chatLayer;
	public RecordData[] itemSlots;

	public short mapId;
	public short mapX;
	public short mapY;

	/**
	 * readCardPacket either overwrites four fields of the existing object or replaces it with a
	 * fresh SlotState.
	 */
	public SlotState actionQueue;
	public Vector edges;
	public Actor currentTarget;

	public SubScreen activeSubscreen;
	public static boolean skipNextHint;

	public static boolean mapSmallLoaded;
	public static Hashtable cache;
	
	
	/**
	 * Reads a category byte and a count, then fixed item fields in packet order; any read failure
	 * is swallowed and leaves the items parsed so far in unitList.
	 */
	public final void readUnitPacket(byte actionType, Packet2 packet) {
		try {
			unitList.clear();
			byte width = packet.readByte();
			// The category byte minus one becomes the slot argument for the grid panel; for
			// example a byte of 3 gives initSlots(2).
			int height = width - 1;
			short count = packet.readShort();
			for (int i = 0; i < count; i++) {
				Item u = new Item();
				u.category = (byte) width;
				u.id = packet.readShort();
				u.templateId = packet.readShort();
				u.price = packet.readLong();
				u.name = packet.readString();
				u.attack = packet.readIntValue();
				u.hp = packet.readIntValue();
				u.mp = packet.readIntValue();
				u.speed = packet.readIntValue();
				u.defense = packet.readIntValue();
				u.bonus = packet.readIntValue();
				// Only the types 20–29, 32, 35 and 36 mark items as highlighted; types 8–17 share
				// the same captions below but leave items unmarked.
				switch (actionType) {
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
				case 25:
				case 26:
				case 27:
				case 28:
				case 29:
				case 32:
				case 35:
				case 36:
					u.highlighted = true;
				}
				unitList.add(u);
			}
			// An action type outside the listed cases keeps an empty title.
			String s = "";
			switch (actionType) {
			case 8:
			case 20:
				s = Caption.STR80;
				break;
			case 9:
			case 21:
				s = Caption.STR92;
				break;
			case 10:
			case 22:
				s = Caption.STR93;
				break;
			case 11:
			case 23:
				s = Caption.STR94;
				break;
			case 12:
			case 24:
				s = Caption.STR95;
				break;
			case 13:
			case 25:
				s = Caption.STR96;
				break;
			case 14:
			case 26:
				s = Caption.STR98;
				break;
			case 15:
			case 27:
				s = Caption.STR99;
				break;
			case 16:
			case 28:
				s = Caption.STR100;
				break;
			case 17:
			case 29:
				s = Caption.STR101;
				break;
			case 32:
				s = Caption.STRS98[0];
				break;
			case 33:
				s = Caption.STRS98[1];
				break;
			case 34:
				s = Caption.STRS98[2];
				break;
			case 35:
				s = Caption.STRS98[3];
				break;
			case 36:
				s = Caption.STR103;
				break;
			}
			// An already open ItemGridPanel only has its slots reset, so its original action type
			// and title stay as they were.
			Scene widget = currentScene;
			if (widget instanceof ItemGridPanel) {
				((ItemGridPanel) widget).initSlots(height);
			} else {
				showScreen(new ItemGridPanel(this, actionType, s, height));
			}
		} catch (Exception exception) {
		}
	}

	/**
	 * Parses an item list whose per-item layout depends on actionType: 39 adds a merge flag and
	 * three nested items, 40 adds upgrade cost and chance, and 40 also ends the packet with two
	 * longs. The reads must follow this order or every later field shifts.
	 */
	public final void readUnitDetails(byte actionType, Packet2 packet) {
		try {
			unitList.clear();
			int pageCount = 0;
			short count = packet.readShort();
			// Allocated for every type but filled only for type 39, so for types 6 and 7 loadCells
			// receives null slots and false flags.
			Item[][] unitSlots = new Item[count][3];
			boolean[] mergeFlags = new boolean[count];
			for (int i = 0; i < count; i++) {
				Item u = new Item();
				u.id = packet.readShort();
				u.templateId = packet.readShort();
				u.highlighted = packet.readBoolean();
				u.price = packet.readLong();
				u.name = packet.readString();
				u.attack = packet.readIntValue();
				u.hp = packet.readIntValue();
				u.mp = packet.readIntValue();
				u.speed = packet.readIntValue();
				u.defense = packet.readIntValue();
				unitList.add(u);
				if (actionType == 39) {
					mergeFlags[i] = packet.readBoolean();
					for (int j = 0; j < unitSlots[i].length; j++) {
						unitSlots[i][j] = new Item();
						unitSlots[i][j].read(packet);
					}
				} else if (actionType == 40) {
					u.upgradeCost = packet.readIntValue();
					u.upgradeChance = packet.readIntValue();
				}
			}
			// -1 stands for "not sent"; these values reach the panel only for type 40.
			long recoveryR = -1L;
			long maxValue = -1L;
			if (actionType == 40) {
				recoveryR = packet.readLong();
				maxValue = packet.readLong();
			}
			String title = "";
			switch (actionType) {
			case 0:
				title = Caption.STRS29[0];
				break;
			case 1:
				title = Caption.STRS29[0];
				pageCount = 1;
				break;
			case 2:
				title = Caption.STRS30[0];
				break;
			case 3:
				title = Caption.STRS30[0];
				pageCount = 1;
				break;
			case 4:
				title = Caption.STRS31[0];
				break;
			case 5:
				title = Caption.STRS31[0];
				pageCount = 1;
				break;
			case 18:
				title = Caption.STR83;
				break;
			case 19:
				title = Caption.STR83;
				pageCount = 2;
				break;
			case 30:
				title = Caption.STR83;
				pageCount = 1;
				break;
			case 7:
				pageCount = 1;
				break;
			case 37:
				title = Caption.STR83;
				pageCount = 3;
				break;
			case 38:
				title = Caption.STR83;
				pageCount = 4;
				break;
			case 39:
				pageCount = 2;
				break;
			case 40:
				pageCount = 3;
			}
			Scene widget = currentScene;
			// Types 6, 7, 39 and 40 use the ItemGridScreen2 layout; every other type goes to
			// ItemGridPanel with the page index chosen above.
			if (actionType == 6 || actionType == 7 || actionType == 39 || actionType == 40) {
				if (widget instanceof ItemGridScreen2) {
					ItemGridScreen2 panel = (ItemGridScreen2) widget;
					if (actionType == 40) {
						panel.recoveryValue = recoveryR;
						panel.maxValue = maxValue;
					}
					panel.loadCells(pageCount, unitSlots, mergeFlags);
				} else {
					showScreen(new ItemGridScreen2(this));
				}
			} else {
				if (widget instanceof ItemGridPanel) {
					((ItemGridPanel) widget).initSlots(pageCount);
				} else {
					showScreen(new ItemGridPanel(this, actionType, title, pageCount));
				}
				// Each mode flag is cleared before it is acted on, so the follow-up runs once per
				// request.
				if (OptionsMenu.startedTurnMode) {
					OptionsMenu.startedTurnMode = false;
					Player player = Player.getInstance();
					int freeSlots = 0;
					for (int i = 0; i < player.inventory.length; i++) {
						if (player.inventory[i] == null)
							freeSlots++;
					}
					// Free inventory slots are clamped to 1..3; for example 5 free slots give 3
					// and 0 free slots still give 1.
					int upgradeAmount;
					if (freeSlots > 3)
						upgradeAmount = 3;
					else
						upgradeAmount = freeSlots;
					if (upgradeAmount < 1)
						upgradeAmount = 1;
					// Rounds the level down to a multiple of 5, so level 23 looks for a type-24
					// template of level 20; only the first match is sent in packet 121.
					int maxCharging = (Player.getInstance().getLevel() / 5) * 5;
					for (int i2 = 0; i2 < unitList.size(); i2++) {
						Item u = (Item) unitList.get(i2);
						if (u.getTemplate().type == 24 && u.getTemplate().level == maxCharging) {
							Packet2 upgradePacket = new Packet2((byte) 121);
							upgradePacket.writeShort(u.id);
							upgradePacket.writeShort(upgradeAmount);
							upgradePacket.sendIfConnected();
							break;
						}
					}
				} else if (OptionsMenu.startedSpecialMode) {
					OptionsMenu.startedSpecialMode = false;
					// Sends a flag for every inventory item that is available and has status 0.
					for (int i = 0; i < Player.getInstance().inventory.length; i++) {
						Item u = Player.getInstance().inventory[i];
						if (u != null && u.isAvailable() && u.getStatus() == 0) {
							sendUnitFlag(u, true);
						}
					}
					frameCount = 10;
				}
			}
		} catch (Exception e) {
			// Unlike readUnitPacket, failures here are reported instead of silently dropped.
			Util.reportError();
		}
	}

	/**
	 * Reads rank (short), step (byte) and selection (varint) in that order, then applies pending
	 * actions with the new values before any effects or list refreshes run. Exceptions are
	 * swallowed.
	 */
	public void readStateUpdate(Packet2 packet) {
		try {
			chatPanel2.setMode(false);
			int prevPending = pendingIndex;
			rankIndex = packet.readShort();
			pendingIndex = packet.readByte();
			selectedIndex = packet.readVarInt();
			applyPendingActions();
			if (prevPending != pendingIndex) {
				QuestLog qs = getCurrentWindow();
				// With three quest steps, a new pendingIndex of 3 counts as past the last step and
				// plays effect 85; an index of 2 plays effect 105.
				if (qs != null && pendingIndex >= qs.steps.size()) {
					Player.getInstance().effects.addElement(new Effect(85, 0, 0));
				} else {
					Player.getInstance().effects.addElement(new Effect(105, 0, 0, 2));
				}
			}
			Action action = getInstance().getCurrentItem();
			Scene koScreen = currentScene;
			if (koScreen instanceof QuestScreen) {
				QuestScreen questScreen = (QuestScreen) koScreen;
				questScreen.refreshList();
				questScreen.refreshDetails();
			}
			chatPanel2.rebuildList();
			if (GameManager.getInstance() == null) {
				throw null;
			}
			if (action != null && getInstance().options == null) {
				throw null;
			}
		} catch (Exception e) {
		}
	}

	public void loadMapSmall() {
		// When config flag 18 is set, mapSmallLoaded is left unchanged.
		if (ConfigStore.getInstance().isFlagSet(18)) {
			return;
		}
		try {
			mapSmallLoaded = true;
		} catch (Exception e) {
			CacheStore.remove("mapsmall_" + mapId + "_");
			mapSmallLoaded = true;
		}
	}

	// Folds the map notice into a matching recent chat entry, or appends it as a new entry.
	public boolean tryMergeMessage() {
		// Returns false only while hints are suppressed or a subscreen is open; otherwise it
		// returns true, even when no notice was pending.
		if (skipNextHint || activeSubscreen != null)
			return false;
		if (pendingMessage) {
			pendingMessage = false;
			// The notice is the tile set name, a newline, a caption and mapY.
			String msg = getTileSet().name + "\n" + Caption.STR445 + mapY;
			refreshHud();
			PopupMenu chatBox = PopupMenu.getInstance();
			TextRenderer categoryHeader = TextRenderer.systemStyle;
			if (chatBox == null) {
				throw null;
			}
			// Only system-style entries with priority -0xa00 and labels shorter than 80 characters
			// are merge candidates.
			for (int index = 0; index < chatBox.items.size(); index++) {
				MenuItem3 entry = (MenuItem3) chatBox.items.elementAt(index);
				if (entry.target.equals(categoryHeader) && entry.priority == -0xa00 && entry.label != null && entry.label.length() < 80 && entry.label.startsWith(Caption.STR14) && msg.startsWith(Caption.STR14)) {
					int prefixEnd = Caption.STR14.length() + 1;
					String oldText = entry.label + " ";
					String newText = msg + " ";
					int orivalue = 0;
					int oldEnd = 0;
					// Grows the substring after the prefix one character at a time and keeps the
					// last value that parsed, stopping at the first space. Dots are removed first,
					// so "1.200" reads as 1200.
					for (oldEnd = prefixEnd; oldEnd < oldText.length(); oldEnd++) {
						try {
							orivalue = Integer.parseInt(chatBox.replaceText(oldText.substring(prefixEnd, oldEnd), ".", "").trim());
						} catch (Exception exception) {
						}
						if (oldText.charAt(oldEnd) == ' ')
							break;
					}
					// A missing or non-positive count is treated as 1, so a notice without a
					// number still adds one.
					if (orivalue <= 0) {
						orivalue = 1;
					}
					oldText = oldText.substring(oldEnd).trim();
					int msgvalue = 0;
					int newEnd = 0;
					for (newEnd = prefixEnd; newEnd < newText.length(); newEnd++) {
						try {
							msgvalue = Integer.parseInt(chatBox.replaceText(newText.substring(prefixEnd, newEnd), ".", "").trim());
						} catch (Exception exception) {
						}
						if (newText.charAt(newEnd) == ' ')
							break;
					}
					if (msgvalue <= 0) {
						msgvalue = 1;
					}
					newText = newText.substring(newEnd).trim();
					// When the texts after the counts match, the counts are summed, for example 2
					// and 3 give " 5 "; otherwise the new count and text are appended after a
					// comma.
					if (newText.equals(oldText)) {
						entry.label = Caption.STR14 + " " + Util.formatNumber(orivalue + msgvalue) + " " + newText;
					} else {
						entry.label += ", " + Util.formatNumber(msgvalue) + " " + newText;
					}
					// A merge into any entry other than the first returns without a relayout;
					// index 0 falls through to layout().
					if (index != 0)
						return true;
				} else {
					if (!entry.target.equals(categoryHeader) || entry.priority != -0xa00 || entry.label == null || entry.label.length() >= 80) {
						continue;
					}
					// A notice already contained in an entry is not added again.
					if (entry.label.equals(msg) || entry.label.indexOf(msg) >= 0) {
						if (index != 0)
							return true;
					} else if (entry.label.length() >= 8 && msg.substring(0, 8).equals(entry.label.substring(0, 8))) {
						int k_f = 7;
						while (k_f < msg.length() && k_f < entry.label.length() && msg.charAt(k_f) == entry.label.charAt(k_f)) {
							k_f++;
						}
						String diff = msg.substring(k_f, msg.length());
						entry.label += ", " + diff;
						if (index != 0)
							return true;
					} else {
						continue;
					}
				}
				chatBox.layout();
				return true;
			}
			// Dropping the oldest entry once there are more than 15 keeps the box at most 16
			// entries after the add.
			if (chatBox.items.size() > 15) {
				chatBox.items.removeElementAt(0);
			}
			chatBox.items.addElement(new MenuItem3(chatBox, msg, categoryHeader, -0xa00));
			return true;
		} else {
			return true;
		}
	}

	/**
	 * A true flag carries a button index and four slot fields written into the existing
	 * actionQueue; a false flag resets the queue and selects button 0. A fresh BonusWheelScreen is
	 * built on every call.
	 */
	public final void readCardPacket(Packet2 packet) {
		try {
			byte buttonIndex;
			if (packet.readBoolean()) {
				buttonIndex = packet.readByte();
				actionQueue.groupId = packet.readByte();
				actionQueue.itemId = packet.readByte();
				actionQueue.slotIndex = packet.readByte();
				actionQueue.checked = packet.readBoolean();
			} else {
				actionQueue = new SlotState();
				buttonIndex = 0;
			}
			Player.getInstance().wheelPoints = packet.readIntValue();
			BonusWheelScreen anotherScreen = new BonusWheelScreen(this);
			anotherScreen.selectedOption.index = buttonIndex;
			for (int i = 0; i < anotherScreen.buttons.length; i++) {
				anotherScreen.buttons[buttonIndex].selected = false;
			}
			// An out-of-range button index throws here, so the error is reported and the screen is
			// not shown.
			anotherScreen.buttons[buttonIndex].selected = true;
			showScreen(anotherScreen);
		} catch (Exception e) {
			Util.reportError();
		}
	}

	/**
	 * i must be a valid index into itemTemplates, or the notice lookup throws before the choice is
	 * saved.
	 */
	public void selectShortcut(int i) {
		shortcutItem = i;
		footerPanel.visible = false;
		showNotice(Game.getInstance().itemTemplates[i].name + Caption.STR446, -1);
		CacheStore.putInt("shortcutItem", i);
	}

	public final void updateHintOverlay() {
		// The arrow is hidden only in this branch; the cases below that return early leave its
		// visibility as it was.
		if (screenStack.lastElement() instanceof SpawnAction || activeSubscreen != null || screenStack.lastElement() instanceof DialogScreen) {
			Game.getInstance().hintArrow.visible = false;
			return;
		} else if (((rankIndex == 0 && pendingIndex == 1) || (rankIndex == 14 && pendingIndex == 0 && Player
				.getInstance().getLevel() >= 15)) && screenStack.lastElement().equals(this)) {
			Game.getInstance().hintArrow.setPosition(GameManager.getInstance().menuWidth + 5, screenHeight / 2 + 20);
		} else if (getCurrentItem() != null && getCurrentItem().type == 2 && currentTarget != null
				&& currentTarget instanceof Animation2 && screenStack.lastElement().equals(this)) {
			// The arrow moves to the bottom-right only when the target's template matches the
			// current action's target and the x distance to the player is under 40.
			if (currentTarget instanceof Animation2
					&& (((Animation2) currentTarget).templateId == getCurrentItem().targetId)
					&& Util.distance(Player.getInstance().x, currentTarget.x) < 40) {
				Game.getInstance().hintArrow.setPosition(screenWidth - 30, screenHeight - 30);
			} else {
				return;
			}
		} else if ((rankIndex == 3 && pendingIndex == 1) || (rankIndex == 0 && pendingIndex == 0) || (rankIndex == 8 && (pendingIndex == 9 || pendingIndex == 10 || pendingIndex == 11))) {
			Game.getInstance().hintArrow.setPosition(20, 20);
		} else if ((rankIndex == 6 && pendingIndex >= 0) || (rankIndex == 9 && (pendingIndex == 1 || pendingIndex == 2)) || rankIndex == 11) {
			// Only shown while the player stands on the current action's target tile
			Action action = getCurrentItem();
			if (action == null || Player.getInstance().x != action.targetX || Player.getInstance().y != action.targetY) {
				return;
			}
			Game.getInstance().hintArrow.setPosition(20, 20);
		} else {
			return;
		}
		Game.getInstance().hintArrow.visible = true;
	}

	/**
	 * Paints a framed box whose top is centerY minus half of extraHeight and whose border spans
	 * w.height plus extraHeight; for example centerY 100 and extraHeight 20 give a top of 90.
	 * Positions are logical units multiplied by the game scale.
	 */
	public void drawFrame(Pixmap pixmap, Widget w, int x, int centerY, int extraHeight, int colorIdx) {
		int top = centerY - extraHeight / 2;
		pixmap.setColor(Util.toColor(colorIdx));
		pixmap.setBlending(Blending.SourceOver);
		pixmap.fillRectangle((x + 1) * Game.getInstance().scale, (top + 1) * Game.getInstance().scale, (w.width - 2) * Game.getInstance().scale, (w.height - 2) * Game.getInstance().scale);
		// Corner sprite 84 is drawn as-is at the top-left and rotated for the other three corners;
		// cornerSize converts its pixel width back to logical units.
		PixmapTexture cornerTex = ImageRenderer.getTexture(84);
		int cornerSize = cornerTex.width / Game.getInstance().scale;
		PixmapUtils.drawOverlay(pixmap, cornerTex.pixmap, x * Game.getInstance().scale, top * Game.getInstance().scale, Blending.SourceOver);
		PixmapTexture rotatedCorner = PixmapTexture.rotate(cornerTex, 0, 0, cornerTex.width, cornerTex.height, -360);
		PixmapUtils.drawOverlay(pixmap, rotatedCorner.pixmap, (x + w.width - cornerSize) * Game.getInstance().scale, top * Game.getInstance().scale,
				Blending.SourceOver);
		rotatedCorner.dispose();
		rotatedCorner = PixmapTexture.rotate(cornerTex, 0, 0, cornerTex.width, cornerTex.height, -180);
		PixmapUtils.drawOverlay(pixmap, rotatedCorner.pixmap, x * Game.getInstance().scale,
				(w.height + top + extraHeight - cornerSize) * Game.getInstance().scale, Blending.SourceOver);
		rotatedCorner.dispose();
		rotatedCorner = PixmapTexture.rotate(cornerTex, 0, 0, cornerTex.width, cornerTex.height, -270);
		PixmapUtils.drawOverlay(pixmap, rotatedCorner.pixmap, (x + w.width - cornerSize) * Game.getInstance().scale,
				(w.height + top + extraHeight - cornerSize) * Game.getInstance().scale, Blending.SourceOver);
		rotatedCorner.dispose();
		// Edge sprite 5 is tiled between the corners, rotated for the bottom, left and right
		// sides. Each rotated copy is disposed right after drawing, while the shared base textures
		// are kept.
		PixmapTexture edge = ImageRenderer.getTexture(5);
		PixmapUtils.tilePixmap(pixmap, edge.pixmap, (x + cornerSize) * Game.getInstance().scale, top * Game.getInstance().scale,
				(w.width - cornerSize * 2) * Game.getInstance().scale, 0, Blending.SourceOver);
		PixmapTexture rotatedEdge = PixmapTexture.rotate(edge, 0, 0, edge.width, edge.height, 180);
		PixmapUtils.tilePixmap(pixmap, rotatedEdge.pixmap, (x + cornerSize) * Game.getInstance().scale,
				(w.height + top + extraHeight - edge.width / Game.getInstance().scale) * Game.getInstance().scale, (w.width - cornerSize * 2) * Game.getInstance().scale, 0,
				Blending.SourceOver);
		rotatedEdge.dispose();
		rotatedEdge = PixmapTexture.rotate(edge, 0, 0, edge.width, edge.height, 270);
		PixmapUtils.tilePixmap(pixmap, rotatedEdge.pixmap, x * Game.getInstance().scale, (top + cornerSize) * Game.getInstance().scale, 0,
				(w.height + extraHeight - cornerSize * 2) * Game.getInstance().scale, Blending.SourceOver);
		rotatedEdge.dispose();
		rotatedEdge = PixmapTexture.rotate(edge, 0, 0, edge.width, edge.height, 90);
		PixmapUtils.tilePixmap(pixmap, rotatedEdge.pixmap, (x + w.width - edge.width / Game.getInstance().scale) * Game.getInstance().scale,
				(top + cornerSize) * Game.getInstance().scale, 0, (w.height + extraHeight - cornerSize * 2) * Game.getInstance().scale, Blending.SourceOver);
		rotatedEdge.dispose();
	}
	
}
