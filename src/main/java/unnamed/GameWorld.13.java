/*
 * Advances the game world by one frame and rebuilds the list of things to draw. update() first
 * handles session upkeep: idle mode, a periodic server packet, a loading subscreen and timed
 * auto-exit on desktop. It then resolves the pending navigation command, which walks the local
 * player to an NPC, an object or another map. Next it updates every entity group (units, items,
 * players, animations, falling objects, creatures, mobs, shots, effects and track segments).
 * Visible entities go into buffList, which is cleared at the start of the frame and sorted by Y
 * near the end; collidableList is rebuilt the same way. Prompts, countdowns, the current target
 * and soft keys are updated last.
 */
package unnamed;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import java.util.Collections;
import java.util.Vector;

/**
 * Holds the per-frame world state; update() reads and rewrites most of these fields once per
 * frame.
 */
public class GameWorld extends GameContext {

	/**
	 * Static, so every GameWorld shares it: the millisecond time when the desktop auto-exit
	 * conditions were first seen together, or 0 while they do not hold.
	 */
	public static long idleSince;

	public Button messageBox;

	/**
	 * When false and a subscreen is active, update() returns right after advancing the subscreen,
	 * so nothing else in the world moves that frame.
	 */
	public boolean loaded;

	/**
	 * Recomputed every frame: true if any animation in animations2 reported isActive() during the
	 * last update.
	 */
	public boolean anyActive;

	/**
	 * cooldownType6, autoPickCooldown, cooldownTicks and hitTimer are frame countdowns: update()
	 * lowers each by one per frame and stops at 0.
	 */
	public int cooldownType6;

	public int autoPickCooldown;

	public int cooldownTicks;

	public boolean moving;

	public int hitTimer;

	/**
	 * Copied into currentTarget on every frame while targetResetTimer is positive.
	 */
	public Actor defaultTarget;

	/**
	 * Server time in whole seconds of the last periodic packet; because it starts at 0, the first
	 * update sends one at once.
	 */
	public int lastSaveSecond;

	public int targetResetTimer;

	/**
	 * Delay in frames before a single onSelectionUpdate() call; 0 means none is pending.
	 */
	public int frameCount;

	public int selectionIndex;

	public Hud hud;

	public TutorialPanel chatPanel2;

	public boolean hasUnfinishedTasks;

	public long lastInputTime;

	public boolean autoContinue;

	/**
	 * Any positive value keeps messageBox active, the same as an open keyboard.
	 */
	public int dragOffsetY;

	public short mapId;

	public Button cursor2;

	public boolean hasPendingAction;

	public boolean hasPlayedIntro;

	public int pageIndex;

	public Button interactPrompt;

	/**
	 * Cleared each frame once it is dead, is a mob with data id 224, or is no longer in any of the
	 * four entity lists.
	 */
	public Actor currentTarget;

	public int scrollOffset;

	/**
	 * While set, idleFrames counts up and the player is halted at the map edges.
	 */
	public boolean closing;

	/**
	 * Set when tryMergeMessage() fails at the start of a frame; it is consumed at the end of the
	 * frame by refreshing Input.
	 */
	public boolean hidden;

	public Prompt craftingPanel;

	public Sprite2[] effects2;

	public Prompt removeItemsDialog;

	public Sprite2[] effects3;

	public Prompt prompt;

	/**
	 * Pending navigation command. It is kept across frames until the player reaches its NPC or
	 * point, or until its map path cannot be found.
	 */
	public Command activeMenu;

	public Overlay overlay;

	public Prompt upperPrompt;

	public Prompt lowerPrompt;

	public ProgressDialog2 activeSubscreen;

	/**
	 * Used as the largest distance at which the player can interact with the NPC named by
	 * activeMenu.
	 */
	public int buttonCount;

	public AnimatedSprite config;

	/**
	 * Added to the draw list only while it is not idle.
	 */
	public AnimatedSprite dropItem;

	/**
	 * Counts down once per frame while below 1000 and returns to 1000 after dropping below zero.
	 */
	public int actionCooldown;

	/**
	 * Frames spent with closing set; reset to 0 as soon as closing is clear.
	 */
	public int idleFrames;

	/**
	 * Shown in a MessageDialog3 whenever it is non-empty and only one screen is on the stack.
	 */
	public String lastMessage;

	public long lastActionTime;

	public int selectedSpriteId;

	public Unlockable options;

	public int tabIndex;

	/**
	 * Holds players waiting to leave: each is dropped when it is no longer in activePlayers, or
	 * when it stops moving, in which case it is also removed from activePlayers.
	 */
	public Vector deadPlayers;
	public Vector activePlayers;
	public Vector animations2;
	public Vector behaviors;
	/**
	 * Holds Mob instances, updated from the last index down.
	 */
	public Vector cards;
	/**
	 * Holds AimedShot instances; each is removed once checkArrived() returns true.
	 */
	public Vector pendingRemovals;
	public Vector effectList2;
	public Vector effects;
	/**
	 * Draw list for the frame: entities and DrawEntry wrappers, cleared at the start of update()
	 * and sorted with ShortPoint.byY near the end.
	 */
	public Vector buffList;
	public Vector pendingActions;
	public Vector messageList;
	/**
	 * Rebuilt each frame from on-screen players, animations, creatures and mobs that are not in an
	 * excluded state.
	 */
	public Vector collidableList;
	/**
	 * Animations that are forced to state 2 each frame until their fallTicks runs out.
	 */
	public Vector fallingList;
	/**
	 * Holds TimedMusicTrack entries whose segments are stepped and drawn until the track expires.
	 */
	public Vector effectQueue;

	public RecordData[] itemSlots;

	public Vector chatLog;

	/**
	 * Has three early exits: after the subscreen when not loaded, at a map edge while closing, and
	 * the normal return after the soft keys are updated. Any exception inside the main try is
	 * logged and then only the soft keys are updated.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void update() {
		// last stage reached, reported when an exception is caught
		int step = 0;
		// Enters idle mode after 15 minutes (900000 ms) without activity, unless the local player
		// has an active task. Both directions of the switch set maxSlots to 2.
		if ((System.currentTimeMillis() - Clock.lastActivity) > 15 * 60 * 1000 && !Player.getLocal().hasActiveTask()) {
			if (!Graphics.idleMode) {
				Graphics.idleMode = true;
				GameWorld.getInstance().maxSlots = 2;
			}
		} else {
			if (Graphics.idleMode) {
				GameWorld.getInstance().maxSlots = 2;
			}
			Graphics.idleMode = false;
		}
		// The result decides whether player and menu processing run later this frame; a failure
		// also marks the world hidden, so Input is refreshed at the end of the frame.
		if (tryMergeMessage()) {
			this.hidden = false;
		} else {
			this.hidden = true;
		}
		if (GameWorld.getInstance().closing) {
			// Once closing has lasted more than 50 frames, it is cleared and the local player
			// stops, so the 51st consecutive frame ends it.
			if (++this.idleFrames > 50) {
				GameWorld.getInstance().closing = false;
				Player.getLocal().stopMoving();
			}
		} else {
			this.idleFrames = 0;
		}
		if (messageBox != null) {
			if (Game.keyboardOpen || this.dragOffsetY > 0)
				messageBox.setActive(true);
			else
				messageBox.setActive(false);
		}

		try {
			long serverNow = Util.serverTime();
			// Sends the packet once every 300 seconds of server time; serverTime() is read again
			// so that the stored second matches the moment of sending.
			if (serverNow / 1000 - this.lastSaveSecond > 5 * 60) {
				this.lastSaveSecond = (int) (Util.serverTime() / 1000L);

				Packet2 packet = new Packet2((byte) -87);

				packet.sendIfConnected();
			}
			// Example: a value of 3 becomes 2, 1, 0 and then -1 on the fourth frame, which resets
			// it to 1000. The first test stops a resting 1000 from ever counting down.
			if (actionCooldown < 1000 && --actionCooldown < 0) {
				actionCooldown = 1000;
			}
			updateStatSums();
			// While a subscreen is up it is advanced every frame and its progress every second
			// tick, and only while progress is below 90. Any exception from it is swallowed so
			// that a failing subscreen cannot stop the world update.
			if (activeSubscreen != null) {
				onSelectionUpdate();
				try {
					this.activeSubscreen.update();

					if (Game.getInstance().tick % 2 == 0) {
						if (this.activeSubscreen.progress < 90) {
							this.activeSubscreen.advanceProgress();
						}
					}
				} catch (Exception ex) {
				}
				if (!loaded)
					return;
			}
			// Auto-exit on desktop only: it needs config flag 18 and an active OptionsMenu, with
			// timing from the first frame both held.
			if (ConfigStore.get().isFlagSet(18) && OptionsMenu.getInstance().isActive()
					&& Gdx.app.getType() == ApplicationType.Desktop) {
				if (idleSince == 0) {
					idleSince = System.currentTimeMillis();
				}
				if (ConfigStore.get().getValue(19) > 0) {
					// Config value 19 picks the limit: 1 means 30 minutes (1800000 ms), and n
					// above 1 means n-1 hours, so 3 gives 7200000 ms. The value 0 turns auto-exit
					// off and resets the timer.
					long limit = ConfigStore.get().getValue(19) == 1 ? 30 * 60 * 1000 : (ConfigStore.get().getValue(19) - 1) * 60 * 60 * 1000;
					if ((System.currentTimeMillis() - idleSince) > limit) {
						sendArrReset();
						GameManager.getInstance().exitGame();
					}
				} else {
					idleSince = 0;
				}
			} else {
				idleSince = 0;
			}
			if (frameCount > 0) {
				// Fires onSelectionUpdate() exactly once, on the frame the countdown reaches 0.
				if (--frameCount == 0) {
					onSelectionUpdate();
				}
			}
			// A resumeState of 2 is consumed once; the world resumes moving only if OptionsMenu
			// kept a saved turn.
			if (Game.resumeState == 2) {
				Game.resumeState = 0;
				if (OptionsMenu.savedTurn >= 0) {
					this.moving = true;
				}
			}

			// onEnter() here and onExit() after the player update bracket the menu and player
			// processing.
			this.options.onEnter();
			// Achievements are flushed only after a sync has happened and only while this world is
			// the only screen on the stack.
			if (GameWorld.getInstance().lastSyncTime2 > 0 && this.screenStack.size() == 1) {
				AchievementTracker.getInstance().flush();
			}
			// step is raised as stages complete, so the catch block knows which stage threw;
			// values such as 51 and 591 mark sub-stages of the menu handling.
			step = 1;
			// These lists are rebuilt from scratch every frame, so anything added elsewhere lasts
			// only until the next update.
			this.buffList.removeAllElements();
			this.collidableList.removeAllElements();
			this.pendingActions.removeAllElements();
			// Because && binds tighter than ||, the last clause clears the target only when it is
			// missing from all four entity lists at once.
			if (this.currentTarget != null
					&& (this.currentTarget instanceof Animation2 && !((Animation2) this.currentTarget).isAlive()
							|| this.currentTarget instanceof Mob && ((Mob) this.currentTarget).data.id == 224
							|| !this.cards.contains(this.currentTarget)
									&& !this.activePlayers.contains(this.currentTarget)
									&& !this.behaviors.contains(this.currentTarget)
									&& !this.animations2.contains(this.currentTarget))) {
				clearTarget();
			}
			step = 3;
			// Units are drawn with a 60-pixel margin around the view, and are skipped entirely
			// while an action is pending.
			if (!this.hasPendingAction) {
				for (int index = 0; index < GameWorld.getInstance().unitsC
						.size(); ++index) {
					ActorSprite sprite = (ActorSprite) GameWorld.getInstance().unitsC
							.elementAt(index);
					if (sprite != null
							&& Util.intersects(sprite.left() - 60,
									sprite.top() - 60,
									sprite.right() + 60,
									sprite.bottom() + 60,
									Game.getInstance().viewLeft, Game.getInstance().viewTop,
									Game.getInstance().viewRight, Game.getInstance().viewBottom)) {
						buffList
								.addElement(sprite);
					}
				}

			}
			// Every item updates its state even when off-screen; only items that overlap the view
			// exactly (no margin) are drawn.
			for (int i = 0; i < GameWorld.getInstance().entities
					.size(); i++) {
				Item2 entity = (Item2) GameWorld
						.getInstance().entities
						.elementAt(i);
				if (entity != null) {
					entity.updateState();
					if (Util.intersects(
							entity.left(),
							entity.top(),
							entity.right(),
							entity.bottom(),
							Game.getInstance().viewLeft,
							Game.getInstance().viewTop,
							Game.getInstance().viewRight,
							Game.getInstance().viewBottom)) {
						buffList
								.addElement(entity);
					}
				}
			}
			step = 5;
			// This local variable is reused by the player loops below, so later uses of player see
			// whatever those loops assigned last.
			Player player = Player.getLocal();
			Item weapon = player.equipment[14];
			// The prompt is hidden only when equipment slot 14 holds item 788, or an item whose
			// attributes contain that marker; an empty slot keeps it visible.
			if (weapon == null
					|| weapon.id != 788
							&& (weapon.attributes == null || !weapon.attributes
									.contains(";333,0"))) {
				interactPrompt.visible = true;
			} else {
				interactPrompt.visible = false;
			}

			if (tryMergeMessage()) {

				if (this.activeMenu != null) {
					if (mapId == activeMenu.targetMap) {
						if (activeMenu.npcId >= 0) {
							step = 51;
							// Only the first creature whose template matches npcId is considered:
							// the loop breaks after it whether or not the player is in range. The
							// command's coordinates follow the creature each frame.
							for (int i = 0; i < GameWorld.getInstance().behaviors.size(); i++) {
								Creature creature = (Creature) GameWorld
										.getInstance().behaviors
										.elementAt(i);
								if (creature.templateId != activeMenu.npcId) {
									continue;
								}
								activeMenu.targetX = creature.x;
								activeMenu.targetY = creature.y;
								// The player must be within buttonCount and at most 5 pixels above
								// the creature: for a creature at y=200, player y must be 195 to
								// 200.
								if (Util.distance(
										Player.getLocal().x,
										Player.getLocal().y,
										creature.x, creature.y) <= this.buttonCount
										&& Player.getLocal().y >= creature.y - 5
										&& Player.getLocal().y <= creature.y) {
									// A creature in state 6 is only acted on when the current
									// action is type 5 for its template and the player is under
									// 100 away.
									if (creature.state == 6) {
										Action action = GameWorld.getInstance().getCurrentItem();
										if (action != null
												&& action.type == 5
												&& action.targetId == creature.templateId
												&& Util.distanceTo(creature,
														Player.getLocal()) < 100) {
											GameWorld.getInstance().sendPosition2(creature.objectId,
													0);
										}
									} else {
										currentTarget = creature;

										Player.getLocal().stopMoving();
										// Keeps at least 20 pixels between the two: with the
										// creature at x=100 and the player at 90, the difference
										// is 10, so the player moves to 80. A player at 110 moves
										// to 120.
										if (Util.absDiff(
												Player.getLocal().x,
												creature.x) < 20) {
											if (creature.x >= Player
													.getLocal().x) {
												Player.getLocal().x = (short) (creature.x - 20);
											} else {
												Player.getLocal().x = (short) (creature.x + 20);
											}
										}
										refreshView();
										// For NPC 101, dialog options 13, 16, 24, 28 and 34 send 0
										// to 4; for NPC 45, options 11, 35, 25, 21 and 38 do. Any
										// other option sends nothing.
										if (activeMenu.npcId == 101) {
											if (activeMenu.dialogOption != 13) {
												if (activeMenu.dialogOption == 16) {
													sendPosition2(
															currentTarget.objectId,
															1);
												} else if (activeMenu.dialogOption == 24) {
													sendPosition2(
															currentTarget.objectId,
															2);
												} else if (activeMenu.dialogOption == 28) {
													sendPosition2(
															currentTarget.objectId,
															3);
												} else if (activeMenu.dialogOption == 34) {
													sendPosition2(
															currentTarget.objectId,
															4);
												}
											} else {
												sendPosition2(
														currentTarget.objectId,
														0);
											}
										} else if (activeMenu.npcId == 45) {
											if (activeMenu.dialogOption != 11) {
												if (activeMenu.dialogOption == 35) {
													sendPosition2(
															currentTarget.objectId,
															1);
												} else if (activeMenu.dialogOption == 25) {
													sendPosition2(
															currentTarget.objectId,
															2);
												} else if (activeMenu.dialogOption == 21) {
													sendPosition2(
															currentTarget.objectId,
															3);
												} else if (activeMenu.dialogOption == 38) {
													sendPosition2(
															currentTarget.objectId,
															4);
												}
											} else {
												sendPosition2(
														currentTarget.objectId,
														0);
											}
										}
									}
									// The command is consumed once the player is in range; out of
									// range it stays, and the walking branch below moves the
									// player toward the creature's position.
									activeMenu = null;
								}
								break;
							}
							step = 51;
						} else {
							step = 5;
						}
						if (activeMenu != null) {
							step = 53;
							// A target of (0,0) counts as no target. Movement is only started when
							// the player is idle: not busy, with no move target, an empty queue
							// and no pending inventory work. The move is therefore retried on each
							// frame until these all hold.
							if ((activeMenu.targetX != 0 || activeMenu.targetY != 0)
									&& (Player.getLocal().x != activeMenu.targetX || Player
											.getLocal().y != activeMenu.targetY)) {
								boolean busy = Player.getLocal().isBusy();
								step = 55;
								if (!busy
										&& Player.getLocal()
												.moveTarget == null
										&& Player.getLocal().moveQueue.size() == 0
										&& Inventory.pendingList().size() == 0) {
									step = 56;
									Player.getLocal().moveTo(activeMenu.targetX,
											activeMenu.targetY);
								}
							} else {
								Action action = getCurrentItem();
								boolean flag;
								// flag becomes true only when an object with the command's
								// objectId in state 0 was used; break ja10 skips the flag=false at
								// the end, and every other path reaches it.
								ja10: {
									if (activeMenu.objectId >= 0) {
										for (int i = 0; i < animations2
												.size(); i++) {
											Animation2 animation = (Animation2) animations2
													.get(i);
											if (animation.objectId == activeMenu.objectId
													&& animation.state == 0) {
												sendItemUse(animation);
												showDialog(new SpawnAction(
														this,
														animation.template().dialogId,
														animation.template().textId,
														0));
												flag = true;
												break ja10;
											}
										}
									} else if (action != null
											&& (action.type == 3 || action.type == 12
													|| action.type == 30 || action.type == 10)) {
										Item item = Player
												.getLocal().findItem(
														action.itemId());
										if (item != null) {
											sendItemRemove(item);
										}
									} else if (activeMenu.spriteId >= 0) {
										for (int i = 0; i < animations2
												.size(); i++) {
											Animation2 animation = (Animation2) animations2
													.get(i);
											if (animation.templateId == activeMenu.spriteId) {
												selectedSpriteId = animation.templateId;
												clearTarget();
												// Templates of kind 9 to 11 only record the
												// selection; other kinds enter options mode, with
												// sound enabled first when the command has a
												// follow-up.
												if (animation.template().kind < 9
														|| animation.template().kind > 11) {
													if (activeMenu.followUp >= 0) {
														OptionsMenu
																.getInstance()
																.setSoundEnabled(
																		true);
													}
													OptionsMenu
															.getInstance()
															.enterMode(
																	true);
												}
												break;
											}
										}
									}
									flag = false;
								}
								step = 54;
								// The command is cleared before the follow-up so that a new one
								// can be created below.
								activeMenu = null;

								if (!flag) {
									// When nothing was used and the action is type 2, a new
									// command is queued to the first matching animation in state
									// 0. Since its objectId is set, a later frame walks there and
									// then uses it through the objectId branch.
									if (action != null
											&& action.type == 2) {
										for (int i = 0; i < animations2
												.size(); i++) {
											Animation2 animation = (Animation2) animations2
													.get(i);
											if (animation.templateId == action.spriteId
													&& animation.state == 0) {
												activeMenu = new Command(
														mapId,
														animation.x,
														animation.y);
												activeMenu.objectId = animation.objectId;
												currentTarget = animation;
												setPaused(true);
												break;
											}
										}
									}
								}
							}
						}
					} else {
						step = 57;
						// The target is on another map: the path is found once and cached on the
						// command, and an empty path drops the command.
						if (isSupportedMode()) {
							activeMenu = null;
						} else {
							if (this.activeMenu.path == null) {
								step = 58;
								activeMenu.path = findPath(
										Game.worldMap(),
										mapId,
										activeMenu.targetMap,
										true);
								if (activeMenu.path.size() == 0) {
									step = 59;
									activeMenu.path = null;
									activeMenu = null;
								}
							}
							step = 591;
							if (activeMenu != null
									&& activeMenu.path != null) {
								step = 592;
								// When idle, the player walks to the first path waypoint on the
								// current map. While busy, standing exactly on that waypoint calls
								// checkBoundary with its x.
								if (!Player.getLocal().isBusy()
										&& !Inventory.hasPending()) {
									step = 593;
									for (int i = 0; i < activeMenu.path
											.size(); i++) {
										ActorSprite sprite = (ActorSprite) activeMenu.path
												.elementAt(i);
										if (sprite.mapId == mapId) {
											Player.getLocal().moveTo(sprite.x,
													sprite.y);
											break;
										}
									}
								} else {
									for (int i = 0; i < activeMenu.path
											.size(); i++) {
										ActorSprite sprite = (ActorSprite) activeMenu.path
												.elementAt(i);
										if (sprite.mapId == mapId) {
											if (Player.getLocal().x == sprite.x
													&& Player
															.getLocal().y == sprite.y) {
												checkBoundary(sprite.x);
												break;
											}
										}
									}
								}
							}
						}
					}
				}
				step = 595;
				// The local player is only updated when tryMergeMessage() succeeded this frame.
				player.update(); // update player
				step = 595;
			} else {
				step = 5;
			}
			this.options.onExit();
			// The local player is always in the draw list. It gets DrawEntry wrappers for itself,
			// its pet and its mount unless it is in state 6 or hidden.
			this.buffList.addElement(player);
			if (player.state != 6
					&& player.hideState == 0) {
				this.buffList.addElement(new DrawEntry(player.depth(),
						player.drawX, player.drawY, player));
				if (player.pet != null) {
					this.buffList.addElement(new DrawEntry(player.pet
							.depth(), player.pet.drawX,
							player.pet.drawY, player.pet));
				}
				if (player.mount != null) {
					this.buffList
							.addElement(new DrawEntry(player.mount
									.depth(), player.mount.drawX,
									player.mount.drawY, player.mount));
				}
			}
			step = 596;
			// The local player's particles tick and are drawn every frame, whatever the view.
			for (int i = 0; i < player.particles.size(); i++) {
				Particle particle = (Particle) player.particles
						.elementAt(i);
				particle.tick();
				this.buffList.addElement(particle);
			}
			step = 597;
			{ // update peers
				int drawnCount = 0;
				// All peers update every frame; on-screen peers past the 30th are simplified
				// unless they are the target. With 35 on-screen peers, the last 5 are simplified.
				// Off-screen peers keep their previous simplified value.
				for (int i = 0; i < activePlayers.size(); i++) {
					player = (Player) activePlayers
							.elementAt(i);
					player.update();
					if (Util.intersects(
							player.left(),
							player.top(),
							player.right(),
							player.bottom(),
							Game.getInstance().viewLeft,
							Game.getInstance().viewTop,
							Game.getInstance().viewRight,
							Game.getInstance().viewBottom)) {
						player.simplified = false;
						if (++drawnCount > 30
								&& !player.equals(currentTarget)
								&& !player.equals(Player
										.getLocal())) {
							player.simplified = true;
						}
						this.buffList.addElement(player);
						if (player.state != 6
								&& player.hideState == 0) {
							this.buffList
									.addElement(new DrawEntry(
											player.depth(),
											player.drawX,
											player.drawY, player));
							// Peers get a DrawEntry for their pet but, unlike the local player,
							// none for a mount.
							if (player.pet != null) {
								this.buffList
										.addElement(new DrawEntry(
												player.pet.depth(),
												player.pet.drawX,
												player.pet.drawY,
												player.pet));
							}
						}
						collidableList
								.add(player);
					}
					// Peer particles tick and are drawn even when the peer itself is off-screen.
					for (int j = 0; j < player.particles.size(); j++) {
						Particle particle = (Particle) player.particles
								.elementAt(j);
						particle.tick();
						this.buffList.addElement(particle);
					}
				}
			}
			step = 598;
			{
				// Iterating from the end lets removeElementAt(i) run without skipping the next
				// entry.
				for (int i = deadPlayers.size() - 1; i >= 0; i--) {
					player = (Player) deadPlayers
							.elementAt(i);
					if (!activePlayers.contains(player)) {
						deadPlayers
								.removeElementAt(i);
					} else if (player.moveTarget == null
							&& player.moveQueue.size() == 0) {
						deadPlayers
								.removeElementAt(i);
						activePlayers.remove(player);
					}
				}
			}
			step = 6;

			anyActive = false;
			{ // update animations
				for (int i = 0; i < animations2
						.size(); i++) {
					Animation2 animation = (Animation2) animations2
							.elementAt(i);
					animation.update();
					if (animation.isActive()) {
						anyActive = true;
					}
					// Animations that are off-screen skip this block, so their particles below
					// still tick whatever their state.
					if (Util.intersects(animation.left(), animation.top(),
							animation.right(), animation.visualBottom(),
							Game.getInstance().viewLeft, Game.getInstance().viewTop,
							Game.getInstance().viewRight, Game.getInstance().viewBottom)) {
						this.buffList.addElement(animation);
						if (animation.state != 4
								&& animation.state != 6) {
							this.buffList
									.addElement(new DrawEntry(
											animation.depth(),
											animation.drawX,
											animation.drawY, animation));
						}
						// these states are neither collidable nor have their particles drawn
						if (animation.state == 4
								|| animation.state == 6
								|| animation.state == 5) {
							continue;
						}
						this.collidableList
								.add(animation);
					}
					for (int j = 0; j < animation.particles.size(); j++) {
						Particle particle = (Particle) animation.particles
								.elementAt(j);
						particle.tick();
						this.buffList.addElement(particle);
					}
				}
			}
			{ // update falling objects
				// Walks backwards so that removals do not skip entries. The visibility test uses
				// player, which here is the last peer assigned above, or the local player only
				// when both peer lists were empty.
				for (int i = fallingList
						.size() - 1; i >= 0; i--) {
					Animation2 animation = (Animation2) fallingList
							.elementAt(i);
					animation.state = 2;
					animation.update();
					if (--animation.fallTicks < 0
							|| !Util.intersects(player
									.left(),
									player.top(),
									player.right(),
									player.bottom(),
									Game.getInstance().viewLeft,
									Game.getInstance().viewTop,
									Game.getInstance().viewRight,
									Game.getInstance().viewBottom)) {
						fallingList
								.removeElement(animation);
					} else {
						this.buffList
								.addElement(animation);
					}
				}
			}
			step = 7;
			{ // update creatures
				// Creatures get a DrawEntry at their x and y rather than drawX and drawY, and they
				// have no particles.
				for (int i = 0; i < behaviors
						.size(); i++) {
					Creature creature = (Creature) behaviors
							.elementAt(i);
					creature.update();
					if (Util.intersects(creature.left(), creature.top(),
							creature.right(), creature.visualBottom(),
							Game.getInstance().viewLeft, Game.getInstance().viewTop,
							Game.getInstance().viewRight, Game.getInstance().viewBottom)) {
						this.buffList.addElement(creature);
						if (creature.state != 6) {
							this.buffList
									.addElement(new DrawEntry(
											creature.depth(),
											creature.x,
											creature.y, creature));
						}
						if (creature.state != 4
								&& creature.state != 6
								&& creature.state != 5) {
							this.collidableList
									.add(creature);
						}
					}
				}
			}
			step = 8;
			{ // update units
				for (int i = cards.size() - 1; i >= 0; i--) {
					Mob mob = (Mob) cards
							.elementAt(i);
					mob.update();
					if (Util.intersects(
							mob.left(),
							mob.top(),
							mob.right(),
							mob.bottom(),
							Game.getInstance().viewLeft,
							Game.getInstance().viewTop,
							Game.getInstance().viewRight,
							Game.getInstance().viewBottom)) {
						buffList
								.addElement(mob);
						// Mobs with data id 224 are drawn but never collidable; they are also
						// never kept as currentTarget.
						if (mob.data.id != 224) {
							collidableList
									.add(mob);
						}
					}
				}
			}
			step = 9;
			{ // update projectiles
				for (int i = pendingRemovals
						.size() - 1; i >= 0; i--) {
					AimedShot shot = (AimedShot) pendingRemovals
							.elementAt(i);
					shot.update();
					// An arrived shot is removed before the draw test, so it is not drawn on its
					// final frame.
					if (shot.checkArrived()) {
						pendingRemovals
								.removeElement(shot);
					} else {
						if (Util.intersects(
								shot.left(),
								shot.top(),
								shot.right(),
								shot.bottom(),
								Game.getInstance().viewLeft,
								Game.getInstance().viewTop,
								Game.getInstance().viewRight,
								Game.getInstance().viewBottom)) {
							buffList
									.addElement(shot);
						}
					}
				}
			} // projectiles
			step = 10;
			{ // update effects
				// Null entries are skipped and finished effects removed. Effects within 50 pixels
				// of the view are drawn, so one whose right edge is 40 pixels left of the view
				// still appears.
				for (int i = effects.size() - 1; i >= 0; i--) {
					Effect effect = (Effect) effects
							.elementAt(i);

					if (effect != null) {
						effect.tick();
						if (effect.isFinished()) {
							effects.removeElement(effect);
						} else {
							if (Util.intersects(
									effect.left() - 50,
									effect.top() - 50,
									effect.right() + 50,
									effect.bottom() + 50,
									Game.getInstance().viewLeft,
									Game.getInstance().viewTop,
									Game.getInstance().viewRight,
									Game.getInstance().viewBottom)) {
								buffList.addElement(effect);
							}
						}
					}
				}
			}
			step = 11;
			{ // update effects 2
				for (int i = effectList2
						.size() - 1; i >= 0; i--) {
					AnimatedSprite sprite = (AnimatedSprite) effectList2
							.elementAt(i);
					sprite.advanceFrame();
					if (sprite.isIdle()) {
						effectList2
								.removeElement(sprite);
					} else {
						if (Util.intersects(
								sprite.left() - 50,
								sprite.top() - 50,
								sprite.right() + 50,
								sprite.bottom() + 50,
								Game.getInstance().viewLeft,
								Game.getInstance().viewTop,
								Game.getInstance().viewRight,
								Game.getInstance().viewBottom)) {
							buffList.addElement(sprite);
						}
					}
				}
			}
			step = 12;
			{
				// dropItem is tested before it advances, so the frame added here is the one from
				// before this tick; config advances but is never drawn here.
				if (!dropItem.isIdle()) {
					buffList.addElement(dropItem);
				}
				config.advanceFrame();
				dropItem.advanceFrame();
			}
			if (cooldownType6 > 0) {
				--cooldownType6;
			}
			if (autoPickCooldown > 0) {
				--autoPickCooldown;
			}
			if (cooldownTicks > 0) {
				--cooldownTicks;
			}
			if (hitTimer > 0) {
				--hitTimer;
			}
			Player.getLocal().updateEffects();
			if (effects2 != null) {
				for (int i = 0; i < effects2.length; i++) {
					if (effects2[i] != null) {
						effects2[i].step();
						// The slot is read again after step(), so a sprite cleared during its step
						// is not drawn.
						if (effects2[i] != null) {
							if (Util.intersects(
									effects2[i].left()
											- 50,
									effects2[i].top()
											- 50,
									effects2[i].right()
											+ 50,
									effects2[i].bottom()
											+ 50,
									Game.getInstance().viewLeft,
									Game.getInstance().viewTop,
									Game.getInstance().viewRight,
									Game.getInstance().viewBottom)) {
								buffList.add(effects2[i]);
							}
						}
					}
				}
			}
			if (effects3 != null) {
				for (int i = 0; i < effects3.length; i++) {
					if (effects3[i] != null) {
						effects3[i].step();
						if (effects3[i] != null) {
							if (Util.intersects(
									effects3[i].left()
											- 50,
									effects3[i].top()
											- 50,
									effects3[i].right()
											+ 50,
									effects3[i].bottom()
											+ 50,
									Game.getInstance().viewLeft,
									Game.getInstance().viewTop,
									Game.getInstance().viewRight,
									Game.getInstance().viewBottom)) {
								buffList.add(effects3[i]);
							}
						}
					}
				}
			}
			if (effectQueue.size() > 0) {
				for (int i = effectQueue
						.size() - 1; i >= 0; i--) {
					if (((TimedMusicTrack) effectQueue
							.get(i)).isExpired()) {
						effectQueue
								.removeElementAt(i);
					} else {
						Sprite2[] segments = ((TimedMusicTrack) effectQueue
								.get(i)).getSegments();
						for (int index = 0; index < segments.length; index++) {
							if (segments[index] != null) {
								segments[index].step();
								if (segments[index] != null) {
									// The horizontal window is centred on getTrackId() and spans
									// 1.5 view widths each way: with viewWidth 800 and track 1000,
									// x runs from -200 to 2200. The vertical range is the view's.
									if (Util.intersects(
											segments[index].left()
													- 50,
											segments[index].top()
													- 50,
											segments[index].right()
													+ 50,
											segments[index].bottom()
													+ 50,
											((TimedMusicTrack) effectQueue
													.get(i))
													.getTrackId()
													- Game.getInstance().viewWidth
													* 3
													/ 2,
											Game.getInstance().viewTop,
											((TimedMusicTrack) effectQueue
													.get(i))
													.getTrackId()
													+ Game.getInstance().viewWidth
													* 3
													/ 2,
											Game.getInstance().viewBottom)) {
										buffList.add(segments[index]);
									}
								}
							}
						}
					}
				}
			}

			try {
				// A failed sort is logged and the frame goes on with the list unsorted.
				Collections.sort(this.buffList,
						ShortPoint.byY);
			} catch (Exception ex2) {
				Util.logError();
			}
			if (upperPrompt != null) {
				upperPrompt.update();
			}
			if (lowerPrompt != null) {
				lowerPrompt.update();
			}
			if (prompt != null) {
				prompt.update();
				// hasPlayedIntro latches, so changeWeaponSlot runs once, on the first frame that
				// has both a prompt and chatPanel2.
				if (!hasPlayedIntro
						&& chatPanel2 != null) {
					hasPlayedIntro = true;
					changeWeaponSlot(ConfigStore.get()
							.getValue(13));
				}
				// cursor2 follows the prompt only while the prompt is not busy; it is active when
				// the prompt is disabled.
				if (!prompt.isBusy() && cursor2 != null) {
					cursor2.setActive(!prompt
							.isEnabled());
				}
			}
			if (craftingPanel != null) {
				craftingPanel.update();
			}
			if (removeItemsDialog != null) {
				removeItemsDialog.update();
			}
			step = 13;

			FloatingText.tickAll();
			// While the timer runs, currentTarget is pinned to defaultTarget each frame;
			// afterwards autoContinue keeps an existing target and only refreshes the view.
			if (targetResetTimer > 0) {
				--targetResetTimer;
				this.currentTarget = this.defaultTarget;
			} else {

				if (this.autoContinue && currentTarget != null) {
					refreshView();
				} else {
					updateTarget();
				}
			}

			hasUnfinishedTasks = false;
			// Becomes true if any MailMessage is unread; the loop stops at the first one.
			for (int i = 0; i < messageList.size(); i++) {
				if (!((MailMessage) messageList.elementAt(i)).read) {
					hasUnfinishedTasks = true;
					break;
				}
			}

			// lastMessage is not cleared here, so the dialog is shown again on later frames until
			// it is emptied or the stack holds more than one screen.
			if (lastMessage.length() > 0 && screenStack.size() == 1 && Game.getInstance().dialogsEnabled) {
				showDialog(new MessageDialog3(lastMessage, this));
			}
			if (closing) {
				// While closing, reaching x at or beyond maxLevel, or x at or below 0, halts the
				// player and returns early, skipping the hint overlay and soft keys.
				if (Player.getLocal().x >= GameWorld.getInstance().maxLevel
						|| Player.getLocal().x <= 0) {
					Player.getLocal().halt();
					sendPing2();
					return;
				}
			}
			if (hidden) {
				hidden = false;
				Input.getInstance().refresh();
			}
			updateHintOverlay();
			updateSoftKeys();
			return;
		} catch (Exception ex3) {
			Util.logError();
			String report = "steeep: " + step + "," + GameWorld.getInstance().entities + ","
					+ this.buffList;
			Util.dumpLog();
		}
		// Reached only after an exception, since every normal path returns earlier; it keeps the
		// soft keys current when the frame fails.
		updateSoftKeys();
	} // update

}
