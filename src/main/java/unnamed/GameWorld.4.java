/*
 * Applies incoming server packets to the current player's state and to whichever screen is open in
 * `frame`. It covers effect slots, backpack and equipment arrays, friend, enemy and rank lists,
 * trade windows and status counts. Each `read*` method parses its fields in wire order, writes
 * them into `Player.current()` or into fields of this class, then refreshes the open screen only
 * if it has the expected type. Most readers swallow exceptions; some log them through
 * `Util.logError`. `rebuildPathEdges` turns shape outlines into merged paths in `edges` and flat
 * segments in `effectList`, and two senders emit chat and single-byte packets.
 */
package unnamed;
import com.weltarex.model.Caption;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

public class GameWorld extends GameContext{
	public FocusRect messenger;
	public TutorialPanel chatPanel2;
	public boolean hasUnfinishedTasks;
	public boolean autoTargetEnabled;
	public int pendingCount2;
	public boolean autoContinue;
	public int meleeDamageSum;
	public int maxSlots;
	public int flagIndex;
	public long lastTime;
	public int lastX;
	public int dialogIndex;
	/**
	 * Player picked out by `readDuelRequest`, either the duel target or the challenger, depending
	 * on which side is on the current player's team.
	 */
	public Actor currentTarget;
	public int pendingCount4;
	public boolean hidden;
	public GameSettingsScreen dialog;
	/**
	 * Slot for kind 0 in `readEffectSlots`; null means that slot is empty, and `effectSlot2` to
	 * `effectSlot6` hold kinds 1, 3, 4, 5 and 2.
	 */
	public Battlefield cameraView;
	public Battlefield effectSlot2;
	public Battlefield effectSlot3;
	public Battlefield effectSlot4;
	public Battlefield effectSlot5;
	public ItemSlot effectSlot6;
	/**
	 * Replaced as a whole by `readStatusList` with every entry in wire order, duplicates included.
	 */
	public java.util.Vector pathPairs = new java.util.Vector();
	/**
	 * One aggregate per distinct name from `readStatusList`, whose count is the number of times
	 * that name appeared.
	 */
	public java.util.Vector statusEntries = new java.util.Vector();
	/**
	 * Paths built by `rebuildPathEdges`; it must be non-null before that method runs, because the
	 * method clears it rather than creating it.
	 */
	public java.util.Vector edges;
	/**
	 * Flat list of two-point segments taken from `edges`, rebuilt at the end of
	 * `rebuildPathEdges`.
	 */
	public java.util.Vector effectList;
	public int buttonCount;
	public SlotState actionQueue;
	public String chatPrefix;
	public Unlockable options;
	public int kills;
	public int columnCount;
	/**
	 * Its `entries` list is cleared and refilled by `readRankList`.
	 */
	public BuildRequirement buildRequirement;
	/**
	 * `Mob` records appended by `readPlaySound`; nothing here ever removes them.
	 */
	public java.util.Vector cards;
	public java.util.Vector effectQueue;
	public RecordData[] itemSlots;
	public java.util.Vector chatLog;
	public long lastSyncTime;
	public long lastUpdateMillis;

	/**
	 * Reads a slot kind and an id, where a negative id clears that slot. Each kind has its own
	 * field layout after the id. The kind-0 layout, for example, is eight shorts, then two strings
	 * that are read and discarded, then a third string kept as `extra`.
	 */
	public void readEffectSlots(Packet2 packet) {
		try {
			byte byte0 = packet.readByte();
			byte byte1 = packet.readByte();
			switch (byte0) {
			case 0:
				if (byte1 < 0) {
					cameraView = null;
					// Clearing a slot always queues this effect.
					Player.current().pendingEffects.addElement(new Effect(105, 0, 0, 2));
				} else {
					// When the slot was empty before, this queues the same effect as a clear, so a
					// first arrival and a removal look alike.
					if (cameraView == null) {
						Player.current().pendingEffects.addElement(new Effect(105, 0, 0, 2));
					}
					Battlefield battlefield = new Battlefield(byte0);
					battlefield.id = byte1;
					battlefield.amount = packet.readShort();
					battlefield.value1 = packet.readShort();
					battlefield.value2 = packet.readShort();
					battlefield.lifetime = packet.readShort();
					battlefield.value3 = packet.readShort();
					battlefield.value4 = packet.readShort();
					battlefield.value5 = packet.readShort();
					battlefield.level = packet.readShort();
					// These two strings are consumed only to keep the read position aligned with
					// `extra`.
					packet.readString();
					packet.readString();
					battlefield.extra = packet.readString();
					cameraView = battlefield;
					if (cameraView.isActive()) {
						Player.current().pendingEffects.addElement(new Effect(85, 0, 0));
					}
				}
				// Whenever the slot ends up filled, the panel is switched to this kind so it shows
				// the slot just updated.
				if (cameraView != null) {
					TutorialPanel.mode = byte0;
					chatPanel2.setMode(true);
					if (cameraView.isActive() && getInstance().options == null) {
						throw null;
					}
				}
				break;
			case 1:
				if (byte1 < 0) {
					effectSlot2 = null;
					Player.current().pendingEffects.addElement(new Effect(105, 0, 0, 2));
				} else {
					if (effectSlot2 == null) {
						Player.current().pendingEffects.addElement(new Effect(105, 0, 0, 2));
					}
					Battlefield battlefield = new Battlefield(byte0);
					battlefield.id = byte1;
					battlefield.amount = packet.readByte();
					battlefield.lifetime = packet.readShort();
					battlefield.value3 = packet.readShort();
					battlefield.value4 = packet.readShort();
					battlefield.value5 = packet.readShort();
					battlefield.extra = packet.readString();
					effectSlot2 = battlefield;
					if (effectSlot2.isActive()) {
						Player.current().pendingEffects.addElement(new Effect(85, 0, 0));
					}
				}
				if (effectSlot2 != null) {
					TutorialPanel.mode = byte0;
					chatPanel2.setMode(true);
					if (effectSlot2.isActive() && getInstance().options == null) {
						throw null;
					}
				}
				break;
			case 2:
				if (byte1 < 0) {
					effectSlot6 = null;
					Player.current().pendingEffects.addElement(new Effect(105, 0, 0, 2));
				} else {
					if (effectSlot6 == null) {
						Player.current().pendingEffects.addElement(new Effect(105, 0, 0, 2));
					}
					ItemSlot itemSlot = new ItemSlot(byte1);
					itemSlot.count = packet.readShort();
					itemSlot.done = packet.readBoolean();
					effectSlot6 = itemSlot;
					if (effectSlot6.isComplete() && !effectSlot6.done) {
						Player.current().pendingEffects.addElement(new Effect(85, 0, 0));
					}
				}
				if (effectSlot6 != null) {
					TutorialPanel.mode = byte0;
					chatPanel2.setMode(true);
					if (effectSlot6.isComplete() && getInstance().options == null) {
						throw null;
					}
				}
				break;
			case 3:
				if (byte1 < 0) {
					effectSlot3 = null;
					Player.current().pendingEffects.addElement(new Effect(105, 0, 0, 2));
				} else {
					Battlefield battlefield = new Battlefield(byte0);
					// Kind 3 fixes `value3` here instead of reading it, and it reads level and
					// amount as single bytes.
					battlefield.value3 = 86;
					battlefield.level = packet.readByte();
					battlefield.amount = packet.readByte();
					battlefield.value2 = packet.readShort();
					effectSlot3 = battlefield;
					// Kinds 3, 4 and 5 have no first-arrival effect; they choose between the two
					// effects by `isActive` instead.
					if (effectSlot3.isActive()) {
						Player.current().pendingEffects.addElement(new Effect(85, 0, 0));
					} else {
						Player.current().pendingEffects.addElement(new Effect(105, 0, 0, 2));
					}
				}
				if (effectSlot3 != null) {
					TutorialPanel.mode = byte0;
					chatPanel2.setMode(true);
					if (effectSlot3.isActive() && getInstance().options == null) {
						throw null;
					}
				}
				break;
			case 4:
				if (byte1 < 0) {
					effectSlot4 = null;
					Player.current().pendingEffects.addElement(new Effect(105, 0, 0, 2));
				} else {
					Battlefield battlefield = new Battlefield(byte0);
					battlefield.level = packet.readByte();
					battlefield.amount = packet.readByte();
					battlefield.value2 = packet.readShort();
					effectSlot4 = battlefield;
					if (effectSlot4.isActive()) {
						Player.current().pendingEffects.addElement(new Effect(85, 0, 0));
					} else {
						Player.current().pendingEffects.addElement(new Effect(105, 0, 0, 2));
					}
				}
				if (effectSlot4 != null) {
					TutorialPanel.mode = byte0;
					chatPanel2.setMode(true);
					if (effectSlot4.isActive() && getInstance().options == null) {
						throw null;
					}
				}
				break;
			case 5:
				if (byte1 < 0) {
					effectSlot5 = null;
					Player.current().pendingEffects.addElement(new Effect(105, 0, 0, 2));
				} else {
					Battlefield battlefield = new Battlefield(byte0);
					// Kind 5 always gets level 1, and only amount and lifetime come from the
					// packet.
					battlefield.level = 1;
					battlefield.amount = packet.readByte();
					battlefield.lifetime = packet.readShort();
					effectSlot5 = battlefield;
					if (effectSlot5.isActive()) {
						Player.current().pendingEffects.addElement(new Effect(85, 0, 0));
					} else {
						Player.current().pendingEffects.addElement(new Effect(105, 0, 0, 2));
					}
				}
				if (effectSlot5 != null) {
					TutorialPanel.mode = byte0;
					chatPanel2.setMode(true);
					if (effectSlot5.isActive() && getInstance().options == null) {
						throw null;
					}
				}
				break;
			}
			// Also runs for unknown kinds, where no slot changed. A failed read throws past it, so
			// the list is then left as it was.
			chatPanel2.rebuildList();
		} catch (Exception ex) {
		}
	}

	/**
	 * The two leading flags select the forge result: first flag set gives 1; otherwise a clear
	 * second flag gives 2 and a set second flag gives 3.
	 */
	public void readItemSwapInfo(Packet2 packet) {
		try {
			boolean flag = packet.readBoolean();
			boolean flag1 = packet.readBoolean();
			Player.current().setEquipped(packet.readIntValue(), false, false);
			Player.current().setSecondaryEquipped(packet.readIntValue(), false, false);
			byte byte0 = packet.readByte();
			// A count byte, then that many backpack indices to clear.
			for (int i = 0; i < byte0; i++) {
				Player.current().backpack[packet.readShort()] = null;
			}

			// One more optional backpack index; a negative value means there is none.
			short word0 = packet.readShort();
			if (word0 >= 0) {
				Player.current().backpack[word0] = null;
			}
			Item item = new Item();
			item.readFrom(packet);
			byte0 = packet.readByte();
			item.typeId = byte0;
			// Types 2 and 3 take their slot from the item definition instead of the wire, so
			// equipped items always land in their fixed position.
			if (byte0 == 2 || byte0 == 3) {
				item.slot = item.getDefinition().slot;
			}
			Player.current().slotsFor(item.typeId)[item.slot] = item;
			Scene scene = frame;
			if (scene instanceof ForgeDialog) {
				ForgeDialog forgeDialog = (ForgeDialog) scene;
				forgeDialog.animTimer = 100;
				forgeDialog.overlay = new Effect(114, 0, 0);
				if (flag) {
					forgeDialog.resultState = 1;
				} else if (!flag1) {
					forgeDialog.resultState = 2;
				} else {
					forgeDialog.resultState = 3;
				}
				for (int j = 0; j < forgeDialog.bag.length; j++) {
					forgeDialog.bag[j] = null;
				}
				for (int k = 0; k < forgeDialog.slotArray.length; k++) {
					forgeDialog.slotArray[k] = null;
				}
				// The result item is shown in the dialog's first slot and taken back out of the
				// player's array on the next line, so it sits only in the dialog.
				forgeDialog.slotArray[0] = item;
				Player.current().slotsFor(item.typeId)[item.slot] = null;
			}
		} catch (Exception exception) {
		}
	}

	//补齐 edges
	public void rebuildPathEdges(Shape shapes[]) {
		// Splits every shape outline into consecutive point pairs. A shape with n points gives n-1
		// segments, and one with a single point gives none.
		java.util.Vector segments = new java.util.Vector();
		for (int i = 0; i < shapes.length; i++) {
			for (int j = 0; j < shapes[i].points.length - 1; j++) {
				segments.add(new ShortPoint[]{shapes[i].points[j], shapes[i].points[j + 1]});
			}
		}
		edges.clear();
		for (int k = 0; k < segments.size(); k++) {
			ShortPoint start = ((ShortPoint[]) segments.get(k))[0];
			ShortPoint end = ((ShortPoint[]) segments.get(k))[1];
			java.util.Vector rows = edges;
			boolean startShared = false;
			boolean endShared = false;
			int l = 0;
			do {
				if (l >= segments.size()) {
					break;
				}
				ShortPoint p2 = ((ShortPoint[]) segments.get(l))[0];
				ShortPoint p3 = ((ShortPoint[]) segments.get(l))[1];
				// Skips any segment equal to the current one in either direction, the current one
				// included, so a segment never counts as sharing with itself.
				if ((!p2.equals(start) || !p3.equals(end)) && (!p3.equals(start) || !p2.equals(end))) {
					if (p2.equals(start) || p3.equals(start)) {
						startShared = true;
					}
					if (p2.equals(end) || p3.equals(end)) {
						endShared = true;
					}
					// Stops scanning once both ends are known to be shared, since the result
					// cannot change after that.
					if (startShared && endShared) {
						break;
					}
				}
				l++;
			} while (true);
			// 两端都与其他线段相连时跳过
			if (startShared && endShared) {
				continue;
			}
			java.util.Vector polyline = new java.util.Vector();
			// Each polyline starts at the free end. Example: with A=(0,0)-(1,0) and B=(1,0)-(2,0),
			// A gives [(0,0),(1,0)] and B gives [(2,0),(1,0)].
			if (startShared) {
				polyline.add(end);
				polyline.add(start);
			} else if (endShared) {
				polyline.add(start);
				polyline.add(end);
			} else {
				// A segment touching nothing becomes its own two-point path right away. It still
				// goes through `buildPaths`, with an empty polyline.
				Polygon path = new Polygon();
				path.points = new ShortPoint[]{start, end};
				rows.add(path);
			}
			buildPaths(segments, polyline, rows);
		}

		java.util.Vector dedup = new java.util.Vector();
		// Walks backwards so that `remove(i1)` never shifts entries not yet visited, and the
		// highest-indexed copy of each path is the one kept.
		for (int i1 = edges.size() - 1; i1 >= 0; i1--) {
			Polygon path = (Polygon) edges.get(i1);
			java.util.Vector points = new java.util.Vector();
			for (int j1 = 0; j1 < path.points.length; j1++) {
				points.add(path.points[j1]);
			}

			// Sorting by x makes the key independent of walk direction, so a path and its reverse
			// get the same key. The sort is stable, so points with equal x keep their path order.
			Collections.sort(points, ShortPoint.byX);
			String key = "";
			for (int k1 = 0; k1 < points.size(); k1++) {
				ShortPoint point = (ShortPoint) points.get(k1);
				key = StringUtil.appendPair(StringUtil.newBuilder(key).append(point.x).append(","), point.y, ";");
			}

			if (!dedup.contains(key)) {
				dedup.add(key);
			} else {
				edges.remove(i1);
			}
		}

		effectList.clear();
		// Flattens each surviving path into its consecutive point pairs, from the last path back
		// to the first.
		for (int i = edges.size() - 1; i >= 0; i--) {
			Polygon path = (Polygon) edges.get(i);
			for (int j = 0; j < path.points.length - 1; j++) {
				ShortPoint start = path.points[j];
				ShortPoint end = path.points[j + 1];
				effectList.add(new ShortPoint[]{start, end});
			}
		}
	}

	/**
	 * Reads two player ids; if either player is not found, nothing changes.
	 */
	public void readDuelRequest(Packet2 packet) {
		try {
			Player player = findPlayer(packet.readIntValue());
			Player target = findPlayer(packet.readIntValue());
			if (player == null || target == null) {
				return;
			}

			// A challenger on the current player's team takes the target's team as `allyTeam`, and
			// the target becomes the focus. If both players are on that team, this branch wins.
			if (player.team == Player.current().team) {
				player.allyTeam = target.team;
				String message = Caption.STR486 + target.name + ".";
				FocusRect.showMessage(7, Caption.STR152, message);
				Game.getCurrent().renderer.refresh();
				Notifier.getShared().show(message, TextRenderer.STYLE_NORMAL, -2560);
				currentTarget = target;
			} else if (target.team == Player.current().team) {
				player.dueling = true;
				String message = player.name + Caption.STR487;
				FocusRect.showMessage(7, Caption.STR152, message);
				Game.getCurrent().renderer.refresh();
				Notifier.getShared().show(message, TextRenderer.STYLE_NORMAL, -2560);
				currentTarget = player;
			} else {
				return;
			}

			autoTargetEnabled = true;
		} catch (Exception exception) {
			Util.logError();
		}
	}

	//读取 移动物品的信息
	public void readItemMove(Packet2 packet) {
		try {
			short index = packet.readShort();
			// An empty slot at this index makes `source` null, so the next line throws and the
			// move is only logged.
			Item source = Player.current().backpack[index];

			// 是绑定道具
			source.bound = packet.readBoolean();
			// Vacating the index first lets the swapped-out equipment drop into it below.
			Player.current().backpack[index] = null;

			if (source.isEquipment()) { // 装备类型 交换装备
				Item equipped = Player.current().equippedSlots[source.getDefinition().slot];
				if (equipped != null) {
					// The previous equipped item takes the moved item's old slot number and goes
					// back into the same backpack index.
					equipped.slot = source.slot;
					Player.current().backpack[index] = equipped;
				}

				source.slot = source.getDefinition().slot;
				Player.current().equippedSlots[source.slot] = source;
				// 检测装备 是否为 特定装备
				Player.current().quickSlot = (byte) (Player.current().equippedSlots[10] != null ? 50 : -1);

				if (source.getDefinition().slot == 10) {
					Player.current().weaponCache = null;
				}
			} else if (source.getDefinition().slot == 28) {
				// The packet gives the new backpack size. The copy loop runs over the old length,
				// so a smaller new size throws here and the rest of the move is skipped and
				// logged.
				Item bag[] = new Item[packet.readShort()];
				for (int i = 0; i < Player.current().backpack.length; i++) {
					bag[i] = Player.current().backpack[i];
				}

				Player.current().backpack = bag;

				// The item goes into the first empty temp slot; when every temp slot is full it is
				// kept in none of the player's arrays.
				for (int j = 0; j < Player.current().tempSlots.length; j++) {
					// 存放地方找一个空格
					if (Player.current().tempSlots[j] == null) {
						source.slot = j;
						Player.current().tempSlots[j] = source;
						break;
					}
				}
			} else {
				// Any other item stays at its backpack index with a new location read from the
				// wire.
				source.setLocation(packet.readIntValue());
				Player.current().backpack[index] = source;
			}

			Scene scene = frame;
			// Unlocks an open option screen and returns it to its first tab.
			if (scene instanceof OptionScreen) {
				OptionScreen window = (OptionScreen) scene;
				window.locked = false;
				window.switchTab(0);
			}
			boolean flag = source.rarity == 127;
			if (flag) {
				buildShortcutBar();
				Game.getCurrent().redrawNeeded = false;
			}
		} catch (Exception exception) {
			Util.logError();
		}
	}

	/**
	 * Parses an `Enemy` record, a name and a flag, appends it to `chatList`, and redraws the enemy
	 * list if the friends panel is open.
	 */
	public void readBuffAdd(Packet2 packet) {
		try {
			final Enemy user = new Enemy();
			user.name = packet.readString();
			user.flagged = packet.readBoolean();
			getInstance().chatList.add(user);

			Scene scene = frame;
			if (scene instanceof FriendsPanel) {
				((FriendsPanel) scene).refreshEnemyList();
			}
		} catch (Exception exception) {
			Util.logError();
		}
	}

	/**
	 * Same item placement as `readItemSwapInfo`, without the result flags or equip ids. An open
	 * barracks screen shows the item in its first slot, and the item is removed from the player's
	 * array.
	 */
	public void readItemPlace(Packet2 packet) {
		try {
			byte byte0 = packet.readByte();
			for (int i = 0; i < byte0; i++) {
				Player.current().backpack[packet.readShort()] = null;
			}

			Item item = new Item();
			item.readFrom(packet);
			byte0 = packet.readByte();
			item.typeId = byte0;
			if (byte0 == 2 || byte0 == 3) {
				item.slot = item.getDefinition().slot;
			}
			Player.current().slotsFor(item.typeId)[item.slot] = item;
			Scene scene = frame;
			if (scene instanceof BarracksScreen) {
				BarracksScreen barrack = (BarracksScreen) scene;
				barrack.cooldown = 100;
				barrack.popup = new Effect(114, 0, 0);
				for (int j = 0; j < barrack.storage.length; j++) {
					barrack.storage[j] = null;
				}

				for (int k = 0; k < barrack.slotArray.length; k++) {
					barrack.slotArray[k] = null;
				}

				barrack.slotArray[0] = item;
				Player.current().slotsFor(item.typeId)[item.slot] = null;
			}
		} catch (Exception exception) {
			Util.logError();
		}
	}

	//移除装备
	public void readItemRemove(Packet2 packet) {
		try {
			byte byte0 = packet.readByte();
			if (byte0 == 2) {
				Player.current().equippedSlots[packet.readShort()] = null;
			} else if (byte0 == 3) {
				Player.current().secondaryEquip[packet.readShort()] = null;
			} else {
				Player.current().backpack[packet.readShort()] = null;
			}
			Item item = new Item();
			item.readFrom(packet);
			// A slot of -1 marks the parsed item as being in none of the player's arrays; here it
			// is shown only on the list screen.
			item.slot = -1;
			Scene scene = frame;
			if (scene instanceof ListScreen) {
				ListScreen screen = (ListScreen) scene;
				screen.dirty = true;
				screen.overlay = new Effect(114, 0, 0);
				for (int i = 0; i < screen.slotItems.length; i++) {
					screen.slotItems[i] = null;
				}

				for (int j = 0; j < screen.slotArray.length; j++) {
					screen.slotArray[j] = null;
				}

				screen.savedItems = null;
				screen.slotArray[0] = item;
			}
		} catch (Exception exception) {
		}
	}

	/**
	 * Appends a friend entry (name, status byte, flag) and updates the quest flag before any
	 * screen is refreshed.
	 */
	public void readSkillEntry(Packet2 packet) {
		try {
			SortEntry entry = new SortEntry();
			entry.name = packet.readString();
			entry.status = packet.readByte();
			entry.flagged = packet.readBoolean();
			getInstance().friendList.add(entry);
			updateQuestFlag();
			FriendsPanel panel;
			Scene scene = frame;
			if (scene instanceof CityScreen) {
				CityScreen cityscreen = (CityScreen) scene;
				// On the city screen the panel is opened first and its `callback` panel is the one
				// refreshed.
				cityscreen.openPanel();
				panel = cityscreen.callback;
			} else
				if (scene instanceof FriendsPanel) {
					panel = (FriendsPanel) scene;
				} else {
					return;
				}
			panel.refreshFriendList();
		} catch (Exception exception) {
			Util.logError();
		}
	}

	public void readRankList(Packet2 packet) {
		try {
			// Old entries are dropped before parsing, so a failed read leaves a partial list that
			// is still marked with the new `ready` value.
			buildRequirement.entries.clear();
			buildRequirement.ready = packet.readBoolean();
			// Read as unsigned, so the count runs from 0 to 65535.
			int count = packet.readUnsignedShort();
			for (int i = 0; i < count; i++) {
				RankEntry rankdata = new RankEntry();
				rankdata.type = packet.readByte();
				rankdata.level = packet.readByte();
				rankdata.score = packet.readShort();
				rankdata.name = packet.readString();
				buildRequirement.entries.addElement(rankdata);
			}

			Scene scene = frame;
			if (scene instanceof FriendsPanel) {
				FriendsPanel panel = (FriendsPanel) scene;
				panel.refreshState();
			}
		} catch (Exception exception) {
			Util.logError();
		}
	}

	/**
	 * Only handled while a `TradeWindow2` is open; otherwise the packet body is left unread.
	 */
	public void readTradeUpdate(Packet2 packet) {
		try {
			Scene scene = frame;
			if (scene instanceof TradeWindow2) {
				TradeWindow2 window = (TradeWindow2) scene;
				window.partnerStage = 1;
				window.partnerOffer = packet.readIntValue();
				byte byte0 = packet.readByte();
				// `partnerItems` must have room for the item count sent, or the loop throws and
				// the update stops partway through.
				for (int i = 0; i < byte0; i++) {
					window.partnerItems[i] = new Item();
					window.partnerItems[i].readFrom(packet);
				}
				// When both sides reach the same stage a countdown starts: with `now()` at 10000
				// the deadline becomes 15999.
				if (window.myStage == window.partnerStage) {
					window.deadline = Util.now() + 6000L - 1L;
				}
			}
		} catch (Exception exception) {
		}
	}

	public final void readInventory(Packet2 packet) {
		try {
			// Replaces the bag with a new array of the sent size, then fills it from the packet.
			Player.current().bag = new Item[packet.readShort()];
			Player.current().readItemArray(packet, Player.current().bag);
			Scene scene = frame;
			CargoWindow cargo = null;
			// Reuses an open cargo window so its state is kept; otherwise it creates one.
			if (scene instanceof CargoWindow) {
				cargo = (CargoWindow) scene;
			} else {
				cargo = new CargoWindow(this);
			}
			// The flag and cost fields are optional. If the packet ends early the window keeps its
			// defaults and is still shown. Costs arrive in the order 0, 2, 1, 3.
			try {
				cargo.expanded = packet.readBoolean();
				cargo.cost0 = packet.readIntValue();
				cargo.cost2 = packet.readIntValue();
				cargo.cost1 = packet.readIntValue();
				cargo.cost3 = packet.readIntValue();
			} catch (Exception exception2) {
			}
			showScreen(cargo);
		} catch (Exception exception1) {
			Util.logError();
		}
	}

	public void readCardPlace(Packet2 packet) {
		try {
			Item item = new Item();
			item.readFrom(packet);
			byte byte0 = packet.readByte();
			item.typeId = byte0;
			if (byte0 == 2 || byte0 == 3) {
				item.slot = item.getDefinition().slot;
			}
			Player.current().slotsFor(item.typeId)[item.slot] = item;
			Scene scene = frame;
			if (scene instanceof EquipmentScreen) {
				EquipmentScreen npcshop = (EquipmentScreen) scene;
				npcshop.hasPendingChange = true;
				npcshop.panel2 = new Effect(114, 0, 0);
				for (int i = 0; i < npcshop.inventoryItems.length; i++) {
					npcshop.inventoryItems[i] = null;
				}

				for (int j = 0; j < npcshop.slotArray.length; j++) {
					npcshop.slotArray[j] = null;
				}

				// Unlike the other result screens, this one uses index 1 and leaves the item in
				// the player's array as well.
				npcshop.slotArray[1] = item;
			}
		} catch (Exception exception) {
		}
	}

	/**
	 * Creates a `Mob` placed relative to the centre of the sending player, with an attached item,
	 * and appends it to `cards`. After that, sound clip 21 plays unless input is muted.
	 */
	public void readPlaySound(Packet2 packet) {
		Input input;
		boolean muted;
		try {
			// An unknown player id leaves `entity` null, so the centre lookup throws: nothing is
			// added, nothing plays, and the failure is logged.
			Actor entity = findPlayer(packet.readIntValue());
			Mob mod = new Mob();
			mod.sourceId = packet.readIntValue();
			mod.kind = packet.readShort();
			mod.placeAt(packet.readShort(), packet.readShort(), entity.getCenterX(), entity.getCenterY());
			mod.item = new Item();
			mod.item.readFrom(packet);
			cards.addElement(mod);
			input = Input.get();
			muted = input.muted;
		} catch (Exception exception) {
			Util.logError();
			return;
		}

		// 未静音时播放音效
		try {
			if (!muted && input.clips[21] != null) {
				input.clips[21].play();
			}
		} catch (Exception exception) {
		}
	}

	/**
	 * Wraps the text in a packet with opcode 79; `sendIfConnected` decides whether it actually
	 * goes out.
	 */
	public void sendChat(String chat) {
		try {
			Packet2 packet = new Packet2((byte) 79);
			packet.writer.writeString(chat);
			packet.sendIfConnected();
		} catch (Exception exception) {
			Util.logError();
		}
	}

	/**
	 * Reads two items with the same typeId slot rule and stores both, then clears one backpack
	 * index. An open trade window shows the first item at slot 0 and the second at slot 1.
	 */
	public void readSwapItems(Packet2 packet) {
		try {
			Item source = new Item();
			source.readFrom(packet);
			byte byte0 = packet.readByte();
			source.typeId = byte0;
			if (byte0 == 2 || byte0 == 3) {
				source.slot = source.getDefinition().slot;
			}
			Player.current().slotsFor(source.typeId)[source.slot] = source;
			Item placed = new Item();
			placed.readFrom(packet);
			byte0 = packet.readByte();
			placed.typeId = byte0;
			if (byte0 == 2 || byte0 == 3) {
				placed.slot = placed.getDefinition().slot;
			}
			Player.current().slotsFor(placed.typeId)[placed.slot] = placed;
			Player.current().backpack[packet.readShort()] = null;
			Scene scene = frame;
			if (scene instanceof TradeWindow) {
				TradeWindow shop = (TradeWindow) scene;
				shop.confirmed = true;
				shop.overlay = new Effect(114, 0, 0);
				for (int i = 0; i < shop.slotArray.length; i++) {
					shop.slotArray[i] = null;
				}
				shop.slotArray[0] = source;
				shop.slotArray[1] = placed;
			}
		} catch (Exception exception) {
		}
	}

	public void readStatusList(Packet2 packet) {
		try {
			Hashtable table = new Hashtable();
			Vector vector = new Vector();
			byte byte0 = packet.readByte();
			// Each entry keeps its sent count in `vector`, but `table` counts occurrences per
			// name. Example: ("a",5), ("a",7), ("b",1) gives a total of 2 for "a" and 1 for "b".
			for (int i = 0; i < byte0; i++) {
				final CountEntry entry = new CountEntry();
				entry.name = packet.readString();
				entry.count = packet.readShort();
				vector.add(entry);
				CountEntry total = (CountEntry) table.get(entry.name);
				if (total == null) {
					total = new CountEntry();
					total.name = entry.name;
				}
				total.count++;
				table.put(total.name, total);
			}

			// Both lists are replaced only after the whole packet has been parsed, so a failed
			// read keeps the previous lists. `Hashtable` gives the aggregate order no fixed
			// sequence.
			statusEntries = new Vector(table.values());
			pathPairs = vector;
			if (ActionMenu2.activeMenu != null) {
				ActionMenu2.activeMenu.refresh();
			}
		} catch (Exception exception) {
		}
	}

	/**
	 * Sends a one-byte packet with opcode 122; any failure to build or send it is silently
	 * ignored.
	 */
	public void sendAck(int value) {
		try {
			Packet2 packet = new Packet2((byte) 122);
			packet.writer.out.writeByte(value);
			packet.sendIfConnected();
		} catch (Exception exception) {
		}
	}
}
