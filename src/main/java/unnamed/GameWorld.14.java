/*
 * Handles server packets and local game events for the world view. It updates the shared Player
 * and Game singletons, keeps the world lists (cards, animations2, effectQueue, buffList) current,
 * and opens screens through pushScreen on the inherited screens stack. Packet handlers read fields
 * in a fixed order, and each read advances the packet, so they must consume exactly the layout the
 * sender wrote. Most handlers catch every exception and either call Util.reportError or ignore it,
 * so a short or malformed packet stops a handler partway and keeps whatever it had already
 * applied. loadSpriteSheet fills frames and then animations with collision polygons from a
 * DataReader, and buildMenuItems turns scripted text into DialogLine lists.
 */
package unnamed;
import com.weltarex.model.Caption;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

public class GameWorld extends GameContext
{
	/**
	 * Holds Animation2 objects that readPetEvent adds after reading them from a packet.
	 */
	public Vector animations2;
	public Vector pendingActions;
	/**
	 * Receives TimedMusicTrack bursts built by spawnBurstEffect and spawnLargeEffect.
	 */
	public Vector effectQueue;
	/**
	 * Filled by addPendingEffect, which appends without checking for duplicates.
	 */
	public Vector buffList;

	public Sprite2[] effects3;
	public boolean inBattle;
	public short flags2;

	/**
	 * Holds Mob records; readItemList replaces the whole contents and removeItem drops one by its
	 * short id.
	 */
	public Vector cards;

	/**
	 * Built by loadSpriteSheet after frames; each slot's shapes combine translated template
	 * polygons with its own extra polygons.
	 */
	public GridSlot[] animations;

	public Vector chatLog;

	public Button chatLayer;
	public boolean ready;
	public boolean hasQuest;
	public FocusRect messenger;
	/**
	 * Indexes Game.tileSets in getTileSet, so it must stay within that array.
	 */
	public short mapId;
	public int flagIndex, effectDelay, columnCount, minX;
	public AltMenuButton attackButton;
	public short mapWidth;
	/**
	 * Set by checkBoundary to 2 when the player leaves at the right edge and to 3 at the left
	 * edge.
	 */
	public byte filterMode;
	public byte inputPhase;
	public int lastTick;
	public byte flags;
	public int pendingCount3, pendingCount4;
	public int seed;
	public long lastTime;
	public byte flagBits;

	public int idleFrames;
	public GameSettingsScreen dialog;
	public boolean isChatEnabled;
	public boolean paused;
	/**
	 * Once checkBoundary sets this, later checkBoundary calls do nothing, so an exit is started
	 * only once.
	 */
	public boolean closing;
	public boolean hasPendingAction;
	public boolean hasQuestUnit;

	public boolean hasPlayedIntro;
	/**
	 * autoTarget runs only while this is zero or negative and sets it to 50 after it sends an
	 * item.
	 */
	public int cooldownTicks;
	public int maxDistance, minDistance;
	public ItemPanel mapData;
	public SlotState actionQueue;

	/**
	 * selectTarget checks this before it acts on an entry that is not usable.
	 */
	public Actor currentTarget;


	/**
	 * Filled first by loadSpriteSheet; an entry whose record has no polygons keeps shapes unset.
	 */
	public EntryData[] frames;

	public RecordData[] equipSlots, itemSlots;

	/**
	 * The layout is short slot, int count, short newSlot, int newCount. For example 3,6,7,4 sets
	 * slot 3 to count 6 and makes slot 7 a copy of it with count 4. Any exception is swallowed,
	 * which can leave the first slot updated and the second not.
	 */
	public void swapSlots(Packet2 packet) {
		try {
			short slot = packet.readShort();
			int count = packet.readIntValue();
			Player.getInstance().inventory[slot].setCount(count);
			Player.getInstance().inventory[slot].slot = slot;
			short newSlot = packet.readShort();
			int newCount = packet.readIntValue();
			// Cloning gives the destination its own object, so setting its count and slot does not
			// change the source item.
			Player.getInstance().inventory[newSlot] = Player.getInstance().inventory[slot].clone();
			Player.getInstance().inventory[newSlot].setCount(newCount);
			Player.getInstance().inventory[newSlot].slot = newSlot;
		} catch (Exception e) {
		}

	}

	public void handleWarp(Packet2 packet) {
		try {
			Player player = Player.getInstance();
			SpawnAction action = new SpawnAction(this, packet.readIntValue(), packet.readString(), packet.readByte());

			// The target player id and warp target at the end are optional; if reading them fails,
			// player stays the local Player.
			try {
				player = this.findPlayer(packet.readIntValue());
				player.warpTarget = packet.readShort();
			} catch (Exception e) {
			}

			// The SpawnAction is built for every packet but is pushed only when the chosen player
			// is active.
			if(player.isActive()) {
				this.pushScreen(action);
			}
		} catch (Exception e) {
			Util.reportError();
		}

	}

	/**
	 * This method has no catch. A failed read throws before cards is touched, because the new list
	 * is fully built first and only then swapped in.
	 */
	public void readItemList(Packet2 packet) {
		Vector list = new Vector();
		short count = packet.readShort();

		Mob mob;
		for(short i = 0; i < count; ++i) {
			mob = new Mob();
			mob.ownerId = packet.readIntValue();
			mob.id = packet.readShort();
			// The position read is used both as the mob's current x/y and as its stored posX/posY.
			mob.posX = mob.x = packet.readShort();
			mob.posY = mob.y = packet.readShort();
			mob.item = new Item();
			mob.item.read(packet);
			list.addElement(mob);
		}

		this.cards.clear();
		this.cards.addAll(list);
	}

	public void readTileDefs(Packet2 packet) {
		try {
			// The leading boolean is read only to keep the stream aligned; its value is not used.
			packet.readBoolean();
			short count = packet.readUnsignedShort();
			// Each record is byte kind, string title, short itemId, long value, byte status,
			// string detail. This is the same layout readSpriteDefs reads; only the screen type
			// differs.
			ItemInfo2[] infos = new ItemInfo2[count];

			short i;
			for(i = 0; i < count; ++i) {
				infos[i] = new ItemInfo2();
				infos[i].kind = packet.readByte();
				infos[i].title = packet.readString();
				infos[i].itemId = packet.readShort();
				infos[i].value = packet.readLong();
				infos[i].status = packet.readByte();
				infos[i].detail = packet.readString();
			}

			FilteredListScreen screen = new FilteredListScreen(this);
			screen.entries = infos;
			screen.refreshList();
			this.pushScreen(screen);
		} catch (Exception e) {
			Util.reportError();
		}

	}

	public void spawnBurstEffect() {
		// The burst sets a 120 effectDelay and queues 600 sprites anchored to mapWidth and flags2.
		this.effectDelay = 120;
		Sprite2[] sprites = new Sprite2[600];

		for(int i = 0; i < sprites.length; ++i) {
			// Even indices use frame 408, odd multiples of 3 use 409, and the rest use 407. For
			// example 0→408, 1→407, 3→409, 5→407, 9→409.
			int frame = i%2 == 0?408:(i%3 == 0?409:407);
			sprites[i] = new Sprite2(frame, 1, 5, 7, i, 95, this.mapWidth, this.flags2);
		}

		this.effectQueue.addElement(new TimedMusicTrack(Player.getInstance().posX, System.currentTimeMillis(), sprites, 7));
	}

	public void readPlayerInfo(Packet2 packet) {
		try {
			// A new Player is filled from the packet and shown in ShopScreen2; the local Player
			// singleton is not changed.
			Player player = new Player();
			player.name = packet.readString();
			player.uid = packet.readLong();
			player.x = packet.readByte();
			player.grade = packet.readByte();
			player.roleId = packet.readByte();
			player.captionIndex = packet.readByte();
			player.titleId = packet.readByte();
			player.readEquipment(packet, player.primaryEquip);
			player.readEquipment(packet, player.secondaryEquip);
			short itemCount = packet.readShort();
			ItemEntry[] entries = new ItemEntry[itemCount];

			for(short i = 0; i < itemCount; ++i) {
				short entryId = packet.readShort();
				// Entries are clones of Game.itemEntries looked up by id, so sorting them later
				// leaves the shared table as it is.
				entries[i] = Game.getInstance().itemEntries[entryId].clone();
			}

			String counterName = packet.readString();
			// The counter block is present only when its name is not empty. The string after the
			// name is read and discarded to keep the stream aligned.
			if(counterName.length() > 0) {
				player.counter = new NamedCounter();
				player.counter.name = counterName;
				packet.readString();
				player.counter.count = packet.readByte();
			}

			player.readStats(packet);
			// The stage byte is stored one higher than the value sent, so 0 becomes 1.
			player.stage = (byte)(packet.readByte() + 1);
			player.tier = packet.readByte();
			player.readExtra(packet);

			// These trailing fields are optional; if the packet ends early they keep their
			// defaults and loading continues.
			try {
				player.statusFlag = packet.readByte();
				player.markFlag = packet.readByte();
				player.extraValue = packet.readIntValue();
				player.styleFlag = packet.readByte();
				player.modeFlag = packet.readByte();
			} catch (Exception e) {
			}

			// Runs only after all stats, equipment and flags are read, so derived values use the
			// complete data.
			player.recalculate();
			Arrays.sort(entries, ItemEntry.comparator);
			ShopScreen2 screen = new ShopScreen2(this, player, entries);
			this.pushScreen(screen);
		} catch (Exception e) {
			Util.reportError();
		}

	}

	public void readPetEvent(Packet2 packet) {
		try {
			Animation2 animation = new Animation2();
			animation.read(packet);
			// The position that read() loaded is applied again through setPosition, so anything
			// setPosition derives from it is also updated.
			animation.setPosition(animation.posX, animation.posY);
			animation.visible = true;
			// Type 236 gets a fixed lifeTime of 60; other types keep what read() set.
			if(animation.typeId == 236) {
				animation.lifeTime = 60;
			}

			this.animations2.addElement(animation);
		} catch (Exception e) {
			Util.reportError();
		}

	}

	/**
	 * The outer loop only looks for the first MenuDialog on the stack and always returns after a
	 * single pass.
	 */
	public void toggleMenu(Packet2 packet) {
		MenuDialog menu = null;
		int index = 0;

		while(true) {
			if(index < this.screens.size()) {
				if(!(this.screens.get(index) instanceof MenuDialog)) {
					++index;
					continue;
				}

				menu = (MenuDialog)this.screens.get(index);
			}

			// If a menu exists, every other BaseDialog is closed, the menu is updated in place,
			// and the screens are refreshed. Otherwise a new MenuDialog is pushed.
			if(menu != null) {
				index = this.screens.size();

				// The scan goes backward so that removing an entry does not shift the indices
				// still to be checked.
				while(true) {
					--index;
					if(index < 0) {
						break;
					}

					if(!this.screens.get(index).equals(menu) && this.screens.get(index) instanceof BaseDialog) {
						this.screens.remove(index);
					}
				}

				menu.update(packet);
				this.refreshScreens();
			} else {
				this.pushScreen(new MenuDialog(this, packet));
			}

			return;
		}
	}

	public void spawnLargeEffect() {
		// Uses the same frame rule as spawnBurstEffect with frames 188, 189 and 187, over 3000
		// sprites spread across three screen widths from the player's posX.
		Sprite2[] sprites = new Sprite2[3000];

		for(int i = 0; i < sprites.length; ++i) {
			int frame = i%2 == 0?188:(i%3 == 0?189:187);
			sprites[i] = new Sprite2(frame, 8, 8, 8, i, 95, Player.getInstance().posX, Game.getInstance().screenWidth*3, this.flags2);
		}

		this.effectQueue.addElement(new TimedMusicTrack(Player.getInstance().posX, System.currentTimeMillis(), sprites, 8));
	}

	public void addPendingEffect(Actor actor) {
		this.buffList.add(actor);
	}

	/**
	 * The decoded texture is stored in ImageRenderer.cache under the boxed id.
	 */
	public void cacheItemData(short id, byte[] data) {
		PixmapTexture texture = CacheStore.decode(data);
		ImageRenderer.cache.put(new Short(id), texture);
	}

	public final void selectTarget(int index) {
		ItemEntry entry = (ItemEntry) getInstance().npcList.elementAt(index);
		// A usable entry is always selected. Otherwise the current target must be null, an
		// Animation2, or a Player that canAttack accepts; any other actor cancels the selection.
		if(!entry.isUsable()) {
			Actor target = this.currentTarget;
			if(target != null && !(target instanceof Animation2)) {
				if(target instanceof Player) {
					if(!this.canAttack((Player)target)) {
						return;
					}
				} else {
					return;
				}
			}
		}

		// The entry is marked dirty before it is handed to handleTargetSelection with false.
		entry.dirty = true;
		this.handleTargetSelection(entry, false);
	}

	public void moveMobs(Packet2 packet) {
		try {
			Player owner = this.findPlayer(packet.readIntValue());
			Player target = this.findPlayer(packet.readIntValue());
			// Both ids must resolve, and only units with a controller are redirected at the target
			// player.
			if(owner != null && target != null) {
				for(int i = 0; i < owner.units.size(); ++i) {
					Unit unit = (Unit)owner.units.get(i);
					if(unit.controller != null) {
						unit.controller.setTarget(target);
					}
				}

			}
		} catch (Exception e) {
			Util.reportError();
		}

	}

	public void readSpriteDefs(Packet2 packet) {
		try {
			packet.readBoolean();
			short count = packet.readUnsignedShort();
			ItemInfo2[] infos = new ItemInfo2[count];

			short i;
			for(i = 0; i < count; ++i) {
				infos[i] = new ItemInfo2();
				infos[i].kind = packet.readByte();
				infos[i].title = packet.readString();
				infos[i].itemId = packet.readShort();
				infos[i].value = packet.readLong();
				infos[i].status = packet.readByte();
				infos[i].detail = packet.readString();
			}

			EntryListScreen screen = new EntryListScreen(this);
			screen.entries = infos;
			screen.refreshList();
			this.pushScreen(screen);
		} catch (Exception e) {
			Util.reportError();
		}

	}

	/**
	 * Each line is either plain text spoken by the player, or "speaker@text" spoken by a creature.
	 * Only the part after the first "@" is used as text, so "12@Hi #" becomes "Hi " plus the
	 * player name, spoken by window 12.
	 */
	public final Vector buildMenuItems(String[] lines) {
		Vector vec = new Vector();
		// variant carries over between lines. A "%" speaker sets it after that line's text is
		// built, so it affects the "_" placeholder only in later lines.
		int variant = 0;

		int i;
		for (i = 0; i < lines.length; i++) {
			String[] splt = lines[i].split("@");
			if (splt.length == 1) {
				// Tokens are replaced with replaceAll, whose first argument is a regex; that is
				// why "$", "*", "^" and the others are escaped. "#" is the name, "$" the role
				// name, "_" the variant caption, and the rest are caption strings picked by
				// captionIndex.
				String text = lines[i].replaceAll("#", Player.getInstance().name).replaceAll("\\$",
						Game.getInstance().roles[Player.getInstance().roleId].name).replaceAll("\\*",
						Caption.STRS104[Player.getInstance().captionIndex]).replaceAll("\\&",
						Caption.STRS105[Player.getInstance().captionIndex]).replaceAll("\\^",
						Caption.STRS106[Player.getInstance().captionIndex]).replaceAll("\\%",
						Caption.STRS107[Player.getInstance().captionIndex]).replaceAll("\\~",
						Caption.STRS108[Player.getInstance().captionIndex]).replaceAll("\\_",
						Caption.STRS109[variant]);
				// Player lines use the player's portrait and type 1; creature lines use type 0.
				vec.addElement(new DialogLine(Player.getInstance().portrait, text, (byte) 1));
			} else {
				String text = splt[1].replaceAll("#", Player.getInstance().name).replaceAll("\\$",
						Game.getInstance().roles[Player.getInstance().roleId].name).replaceAll("\\*",
						Caption.STRS104[Player.getInstance().captionIndex]).replaceAll("\\&",
						Caption.STRS105[Player.getInstance().captionIndex]).replaceAll("\\^",
						Caption.STRS106[Player.getInstance().captionIndex]).replaceAll("\\%",
						Caption.STRS107[Player.getInstance().captionIndex]).replaceAll("\\~",
						Caption.STRS108[Player.getInstance().captionIndex]).replaceAll("\\_",
						Caption.STRS109[variant]);
				int speaker = -1;
				// For "%", the speaker follows roleId: 1→4, 2→7, 3→6, 4→8, 5→5. Any other role
				// leaves speaker at -1.
				if (splt[0].equals("%")) {
					// the speaker depends on the player's role
					switch (Player.getInstance().roleId) {
						case 1:
							speaker = 4;
							variant = 1;
							break;
						case 2:
							speaker = 7;
							variant = 1;
							break;
						case 3:
							speaker = 6;
							variant = 0;
							break;
						case 4:
							speaker = 8;
							variant = 1;
							break;
						case 5:
							speaker = 5;
							variant = 1;
					}
				} else {
					// A speaker that is not numeric throws NumberFormatException; there is no
					// catch here, so it goes to the caller.
					speaker = Integer.parseInt(splt[0]);
				}

				Creature creature = this.findWindowById(speaker);
				vec.addElement(new DialogLine(creature.getAvatar().frames[0], text, (byte) 0));
			}
		}

		return vec;
	}

	public void removeNpcs(Packet2 packet) {
		try {
			// Points and bound money are set first, then the inventory slot named by the short is
			// cleared.
			Player.getInstance().setPoints(packet.readIntValue(), false, true);
			Player.getInstance().setBoundMoney(packet.readIntValue(), false, true);
			Player.getInstance().inventory[packet.readShort()] = null;
		} catch (Exception e) {
			Util.reportError();
		}

	}

	public void applyEffectToPlayers(Packet2 packet) {
		try {
			Player owner = this.findPlayer(packet.readIntValue());
			if(owner != null) {
				// The target is a slot found by its short id instead of a player; every controlled
				// unit of the owner is pointed at it.
				Animation2 target = this.findSlotById(packet.readShort());

				for(int i = 0; i < owner.units.size(); ++i) {
					Unit unit = (Unit)owner.units.get(i);
					if(unit.controller != null) {
						unit.controller.setTarget(target);
					}
				}

			}
		} catch (Exception e) {
			Util.reportError();
		}

	}

	/**
	 * The stream holds all frame records first, then all grid slots. The inner loop handles one
	 * frame per pass, and the method returns only after the slot section is read.
	 */
	public void loadSpriteSheet(DataReader reader) {
		this.frames = new EntryData[reader.readUnsignedShort()];
		Vector shapes = new Vector();
		short index = 0;

		while(true) {
			short i;
			short j;
			while(true) {
				if(index >= this.frames.length) {
					this.animations = new GridSlot[reader.readUnsignedShort()];

					for(int slot = 0; slot < this.animations.length; ++slot) {
						// shapes is shared by every frame and slot, so it is cleared before each
						// one.
						shapes.removeAllElements();
						this.animations[slot] = new GridSlot();
						this.animations[slot].posX = reader.readShort();
						this.animations[slot].posY = reader.readShort();
						this.animations[slot].items = new Item2[reader.readUnsignedByte()];

						for(i = 0; i < this.animations[slot].items.length; ++i) {
							this.animations[slot].items[i] = new Item2(reader.readShort());
							// The item position is stored both as posX/posY and as y/z.
							this.animations[slot].items[i].posX = this.animations[slot].items[i].y = reader.readShort();
							this.animations[slot].items[i].posY = this.animations[slot].items[i].z = reader.readShort();
							this.animations[slot].items[i].transform = reader.readByte();
							if(this.animations[slot].items[i].getTemplate().shapes != null) {
								for(j = 0; j < this.animations[slot].items[i].getTemplate().shapes.polygons.length; ++j) {
									// The template polygon is cloned so that flipping and
									// translating it do not change the shared template.
									Polygon polygon = this.animations[slot].items[i].getTemplate().shapes.polygons[j].clone();
									// Transform 7 mirrors the points through Util.flipPoints
									// before they are translated.
									if(this.animations[slot].items[i].transform == 7) {
										polygon.points = Util.flipPoints(polygon.points);
									}

									// move the template shape to the item's position and recompute its bounds
									for(int k = 0; k < polygon.points.length; ++k) {
										polygon.points[k].x += this.animations[slot].items[i].posX;
										polygon.points[k].y += this.animations[slot].items[i].posY;
										if(k == 0) {
											polygon.minX = polygon.maxX = polygon.points[k].x;
											polygon.minY = polygon.maxY = polygon.points[k].y;
										} else {
											if(polygon.points[k].x < polygon.minX) {
												polygon.minX = polygon.points[k].x;
											}

											if(polygon.points[k].x > polygon.maxX) {
												polygon.maxX = polygon.points[k].x;
											}

											if(polygon.points[k].y < polygon.minY) {
												polygon.minY = polygon.points[k].y;
											}

											if(polygon.points[k].y > polygon.maxY) {
												polygon.maxY = polygon.points[k].y;
											}
										}
									}

									shapes.addElement(polygon);
								}
							}
						}

						// j is reused as the number of extra polygon groups that follow the slot's
						// items.
						j = reader.readUnsignedByte();

						for(i = 0; i < j; ++i) {
							short groupSize = reader.readUnsignedByte();

							for(short n = 0; n < groupSize; ++n) {
								Polygon polygon = new Polygon();
								// The byte is a count of coordinates, so 8 gives 4 points. Each
								// point is then read as two shorts.
								polygon.points = new ShortPoint[reader.readByte()/2];

								for(int k = 0; k < polygon.points.length; ++k) {
									polygon.points[k] = new ShortPoint();
									polygon.points[k].set(reader.readShort(), reader.readShort());
									if(k == 0) {
										polygon.minX = polygon.maxX = polygon.points[k].x;
										polygon.minY = polygon.maxY = polygon.points[k].y;
									} else {
										if(polygon.points[k].x < polygon.minX) {
											polygon.minX = polygon.points[k].x;
										}

										if(polygon.points[k].x > polygon.maxX) {
											polygon.maxX = polygon.points[k].x;
										}

										if(polygon.points[k].y < polygon.minY) {
											polygon.minY = polygon.points[k].y;
										}

										if(polygon.points[k].y > polygon.maxY) {
											polygon.maxY = polygon.points[k].y;
										}
									}
								}

								shapes.addElement(polygon);
							}
						}

						// A slot whose items and groups give no polygons keeps shapes unset.
						if(shapes.size() > 0) {
							Polygon[] polygons = new Polygon[shapes.size()];

							// Copies the vector into an array for HudPanel; the loop body is empty
							// because the copy happens in the update step.
							for(i = 0; i < shapes.size(); polygons[i] = (Polygon)shapes.elementAt(i++)) {
							}

							this.animations[slot].shapes = new HudPanel(polygons);
						}
					}

					return;
				}

				shapes.removeAllElements();
				this.frames[index] = new EntryData();
				this.frames[index].id = reader.readShort();
				this.frames[index].imageId = reader.readShort();
				this.frames[index].type = reader.readByte();
				this.frames[index].depth = reader.readShort();
				i = reader.readUnsignedByte();

				for(j = 0; j < i; ++j) {
					short groupSize = reader.readUnsignedByte();

					for(int n = 0; n < groupSize; ++n) {
						Polygon polygon = new Polygon();
						polygon.points = new ShortPoint[reader.readByte()/2];

						for(int k = 0; k < polygon.points.length; ++k) {
							polygon.points[k] = new ShortPoint();
							polygon.points[k].set(reader.readShort(), reader.readShort());
							if(k == 0) {
								polygon.minX = polygon.maxX = polygon.points[k].x;
								polygon.minY = polygon.maxY = polygon.points[k].y;
							} else {
								if(polygon.points[k].x < polygon.minX) {
									polygon.minX = polygon.points[k].x;
								}

								if(polygon.points[k].x > polygon.maxX) {
									polygon.maxX = polygon.points[k].x;
								}

								if(polygon.points[k].y < polygon.minY) {
									polygon.minY = polygon.points[k].y;
								}

								if(polygon.points[k].y > polygon.maxY) {
									polygon.maxY = polygon.points[k].y;
								}
							}
						}

						shapes.addElement(polygon);
					}
				}

				// A frame with no polygons leaves its shapes unset and moves on to the next index.
				if(shapes.size() <= 0) {
					break;
				}

				Polygon[] polygons = new Polygon[shapes.size()];

				for(j = 0; j < shapes.size(); polygons[j] = (Polygon)shapes.elementAt(j++)) {
				}

				this.frames[index].shapes = new HudPanel(polygons);
				break;
			}

			++index;
		}
	}

	public void checkBoundary(int position) {
		// Positions at or past screenWidth-200 send the player to mapWidth+20 with mode 2, and
		// positions of 200 or less send the player to -20 with mode 3. For example, with width
		// 800: 650 exits right, 200 exits left, 400 stops and pings.
		if(!this.closing) {
			if(position >= Game.getInstance().screenWidth - 200) {
				this.filterMode = 2;
				this.closing = true;
				Player.getInstance().moveTarget = new PathNode2((short)(getInstance().mapWidth + 20), Player.getInstance().posY, Player.getInstance().facing);
			} else {
				if(position > 200) {
					Player.getInstance().stopMoving();
					this.sendPing2();
					return;
				}

				this.filterMode = 3;
				this.closing = true;
				Player.getInstance().moveTarget = new PathNode2((short) -20, Player.getInstance().posY, Player.getInstance().facing);
			}
		}

	}

	public void showDialog(Packet2 packet) {
		try {
			byte index = packet.readByte();
			QuestLog log = this.getCurrentWindow();
			// Index -1 picks startText, -2 picks endText, and any other value picks that action's
			// text.
			String text = index == -1?log.startText:(index == -2?log.endText:((Action)log.actions.elementAt(index)).text);
			String[] lines = Util.split(text, "\\n");
			StoryDialog storyDialog = new StoryDialog(this, this.buildMenuItems(lines), index);
			this.pushScreen(storyDialog);
		} catch (Exception e) {
			Util.reportError();
		}

	}

	public TileSet getTileSet() {
		return Game.getInstance().tileSets[this.mapId];
	}

	public void showEffectNumber(Packet2 packet) {
		try {
			int amount = packet.readIntValue();
			Player player = Player.getInstance();
			// Shows "+amount" above the local player; failures are ignored and nothing is
			// reported.
			FloatingText.spawn("+" + amount, player, player.floatOffset, 6);
		} catch (Exception e) {
		}

	}

	public void openTrade(Packet2 packet) {
		try {
			// MatchScreen reads the packet itself, so its layout is defined there.
			MatchScreen screen = new MatchScreen(this, packet);
			this.pushScreen(screen);
		} catch (Exception e) {
			Util.reportError();
		}

	}

	public void refreshPlayers(Packet2 packet) {
		try {
			// Reads money, bound money and points, in that order. It differs from
			// updatePlayerState only in which setter gets true as its last argument.
			Player.getInstance().setMoney(packet.readIntValue(), false, false);
			Player.getInstance().setBoundMoney(packet.readIntValue(), false, true);
			Player.getInstance().setPoints(packet.readIntValue(), false, false);
		} catch (Exception e) {
			Util.reportError();
		}

	}

	public void autoTarget(boolean showHint) {
		if(this.cooldownTicks <= 0 && !Player.getInstance().isBusy()) {
			Player player = Player.getInstance();
			// Only inventory items of category 24 are candidates. After sorting, the first one
			// whose requiredLevel is at or below the player's level is sent, and the 50-tick
			// cooldown starts.
			if(!player.hasState(0)) {
				Vector candidates = new Vector();

				int i;
				for(i = 0; i < Player.getInstance().inventory.length; ++i) {
					if(Player.getInstance().inventory[i] != null && Player.getInstance().inventory[i].getInfo().category == 24) {
						candidates.add(Player.getInstance().inventory[i]);
					}
				}

				Collections.sort(candidates, Item.comparator);

				for(i = 0; i < candidates.size(); ++i) {
					Item item = (Item)candidates.elementAt(i);
					if(item.getInfo().requiredLevel <= Player.getInstance().getLevel()) {
						this.cooldownTicks = 50;
						this.sendItemRemove(item);
						return;
					}
				}

				// The hint appears only when candidates exist but none fits the level; an empty
				// candidate list shows nothing.
				if(candidates.size() > 0 && showHint) {
					this.showMessage(Caption.STR464, -1);
				}
			}

		}
	}

	public void removeItem(Packet2 packet) {
		try {
			short id = packet.readShort();

			// Only the first Mob with a matching id is removed.
			for(int i = 0; i < this.cards.size(); ++i) {
				if(((Mob)this.cards.elementAt(i)).id == id) {
					this.cards.remove(i);
					break;
				}
			}

		} catch (Exception e) {
			Util.reportError();
		}

	}

	/**
	 * Clears the equipment slot and builds an inventory array of the size given in the packet.
	 * Items are copied until the first empty slot, where the removed item is placed with its slot
	 * updated. For example, with slots 0–4 filled and size 40, the removed item goes to slot 5 and
	 * the rest stay null.
	 */
	public void replaceUnits(Packet2 packet) {
		try {
			byte equipIndex = packet.readByte();
			short size = packet.readShort();
			Item[] items = new Item[size];
			Item removed = Player.getInstance().equipment[equipIndex];
			Player.getInstance().equipment[equipIndex] = null;
			this.compactItems(Player.getInstance().inventory);

			for(int i = 0; i < size; ++i) {
				if(Player.getInstance().inventory[i] == null) {
					removed.slot = i;
					items[i] = removed;
					break;
				}

				items[i] = Player.getInstance().inventory[i];
			}

			Player.getInstance().inventory = items;
		} catch (Exception e) {
		}

	}

	public void updatePlayerState(Packet2 packet) {
		try {
			Player.getInstance().setMoney(packet.readIntValue(), false, false);
			Player.getInstance().setBoundMoney(packet.readIntValue(), false, false);
			Player.getInstance().setPoints(packet.readIntValue(), false, true);
		} catch (Exception e) {
			Util.reportError();
		}

	}

	public void addFightEvent(Packet2 packet) {
		try {
			Player player = this.findPlayer(packet.readIntValue());
			if(player == null) {
				return;
			}

			// Effect types 322 and 323 start the large and burst world effects; every other type
			// is added to that player's own effects.
			Effect effect = new Effect(packet.readShort(), 0, 0);
			if(effect.typeId == 322) {
				this.spawnLargeEffect();
			} else if(effect.typeId == 323) {
				this.spawnBurstEffect();
			} else {
				player.effects.addElement(effect);
			}
		} catch (Exception e) {
			Util.reportError();
		}

	}

	/**
	 * The local player is matched by id directly; all other ids go to findPlayerById.
	 */
	public Player findPlayer(int id) {
		if(id == Player.getInstance().id) {
			return Player.getInstance();
		} else {
			return this.findPlayerById(id);
		}
	}

}
