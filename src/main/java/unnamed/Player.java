/*
 * Models a player character: the local player, kept as the lazily created singleton returned by
 * instance(), plus other players read from the server and helper copies such as afterimages and
 * the clone follower. readPlayerData and readOtherPlayer fill the fields from Packet2 streams in a
 * fixed order. updateSelf is the per-tick driver: it rebuilds status flags and draw parts,
 * dispatches on state to moveAlongRoute (2), advanceRoute (3), updateMoveTarget (4),
 * updateSpawnReturn (5) or updateCombat (7), and always ends with sendPositionSync. draw, drawBody
 * and drawOverlay paint from the drawQueue and flags that updateSelf left behind. Input methods
 * and runAutoPlay steer through the shared route, pathQueue, walkTask and pendingAction fields.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

/**
 * Builds on Actor, whose x, y, state, width, height and id fields these methods read and write;
 * getType reports 3 for this class.
 */
public class Player extends Actor {
   /**
    * The local player. isLocalPlayer compares each Player against this object with equals, so
    * every other instance is treated as remote, and replacing it changes which player counts as
    * local.
    */
   public static Player instance;
   public static int[] speedTable = {-10, -10, -10, -10, -10, -8, -5, -5, -3, -2, -2, -1, -1, -1, -1, -1};
   /**
    * Body frame captured when a status of type 38 first applies. drawBody shows it while
    * petrified, and updateSelf puts it back to -1 on any tick without petrification, so the next
    * petrification captures a fresh frame.
    */
   public byte lockedFrame;
   /**
    * Position handed to drawing. It matches x, y in most states, but in state 5 drawY sits 50
    * below y, clamped to deathY, and drawX only follows once x reaches deathX.
    */
   public short drawX;
   public byte rank;
   public short drawY;
   public byte team;
   public int textOffsetY;
   public byte noticeType;
   /**
    * Anchor for death and return. resetMove copies the current position here, updateMoveTarget
    * pins the player to it each tick, and updateSpawnReturn flies back to it.
    */
   public short deathX;
   public byte flagType;
   public short deathY;
   /**
    * Step length per tick. The server sends it scaled by 100 and integer division drops the rest,
    * so 350 becomes 3.
    */
   public short speed;
   /**
    * Landing point of a jump or fall. tryMoveBackward and startFall set it, and updateCombat moves
    * y toward jumpY until the player stands exactly on it.
    */
   public short jumpX;
   public int initialY;
   public boolean marked;
   public short jumpY;
   /**
    * Ticks the local player has stayed on lastX, lastY while a travel target exists. At 40
    * updateSelf parks the target in savedTravelTarget and resets the count, and runAutoPlay leaves
    * auto-return once it reaches 40.
    */
   public int stuckTicks;
   public boolean burning;
   public Item[] inventory;
   public int lastX;
   public boolean frozen;
   public Item[] boxItems;
   public int lastY;
   public boolean shocked;
   /**
    * Travel target parked here when the stuck counter fires, and put back into Game2.travelTarget
    * by updateSelf's other branch.
    */
   public TravelTarget savedTravelTarget;
   public boolean petrified;
   /**
    * Helper Player created while a status of type 99 is active. It follows this player, gets its
    * own updateSelf call each tick, and is dropped again when the status ends.
    */
   public Player cloneFollower;
   public boolean afterimageActive;
   /**
    * Speed carried across consecutive waypoints that lie straight below in moveAlongRoute. It
    * rises to at least the waypoint's own speed, sometimes by one more, and resets to 0 on any
    * other waypoint.
    */
   public byte stepBoost;
   public boolean invisible;
   public boolean hideOverlay;
   public WalkTask walkTask;
   public long lastAttackTime;
   public boolean hideWeapon;
   /**
    * Deferred skill use for skills 11 and 36. interactWith creates it, drawBody shows its sprite,
    * and updateSelf runs the skill once isReady reports true and then clears the field.
    */
   public PendingAction pendingAction;
   public int noticeExpire;
   public Skill currentSkill;
   /**
    * Counts down from 10 after updateSpawnReturn lands. While it is non-zero, drawName keeps its
    * normal offset even in state 4.
    */
   public int landingTicks;
   public int reputation;
   public Effect auraEffect;
   public int auxValue;
   public int kills;
   public int auxCount;
   public int auxTimer;
   public int auxFlags;
   public boolean ready;
   /**
    * Current waypoint being walked toward. moveAlongRoute clears it on arrival and then takes the
    * next one from pathQueue.
    */
   public Route route;
   public Tag teamTag;
   /**
    * Waypoint that advanceRoute switches to before doing anything else, moving along it at once.
    */
   public Route nextRoute;
   public int currentHp;
   /**
    * Bubble shown above the player. updateSelf drops it once updatePosition returns true.
    */
   public Effect2 chatBubble;
   public int currentMp;
   public int fallTicks;
   public int maxHp;
   public int maxMp;
   public int intelligence;
   public Monster petMonster;
   public int dexterity;
   public Monster spiritMonster;
   public int vitality;
   /**
    * Pixel width of playerName in the normal font, set by measureName. drawOverlay uses it to
    * place the team badge to the right of the name.
    */
   public int nameY;
   public int strength;
   /**
    * Frames left of the hurt pose, body frame 15. onHurt sets 6 when Utils.random(5) returns 0,
    * and drawBody lowers it once per draw call.
    */
   public int hurtTicks;
   public int honor;
   /**
    * Countdown for the dash echoes drawn 40 px to each side. Skill 28 sets it to 100,
    * recordAfterimage lowers it by one per update, and drawing any afterimage sets it to 0.
    */
   public int dashTicks;
   public byte job;
   /**
    * Status of type 59 or 100 found on this tick. hasDecoy is true while it is set, and
    * showFloatingText picks the matching draw part from it.
    */
   public StatusEffect channelEffect;
   public byte element;
   /**
    * Status of type 92. While it is set, buildStatEffects returns part 114 alone in place of all
    * equipment layers.
    */
   public StatusEffect sideEffect;
   public byte weaponType;
   /**
    * Status of type 99. While it is set, updateSelf keeps cloneFollower alive.
    */
   public StatusEffect specialEffect;
   public boolean hideCape;
   public byte vipLevel;
   public boolean immobilized;
   public long experience;
   public boolean hideMount;
   public String playerName;
   public boolean isClone;
   /**
    * Row into Game.animations chosen each tick. It is separate from direction, which only tells
    * left (3) from right (2), and from moveDir, which records the input direction.
    */
   public byte facing;
   public int shieldAmount;
   /**
    * Hide setting from the server: 1 sets hideCape, 2 sets hideMount and 3 sets both. updateSelf
    * recomputes the two flags from it every tick, before the statuses may force hideCape on.
    */
   public int hideFlags;
   public int prevX;
   public int bonusPoints;
   public int prevY;
   public int spareValue;
   public String accountName;
   public int fallSpeed;
   public int spareCounter;
   public byte race;
   public int stepX;
   public byte bodyFrame;
   /**
    * Phase of updateSpawnReturn. In phase 0 the player glides toward a point 60 px above deathY,
    * and in phase 1 it drops onto deathY.
    */
   public int fallPhase;
   public byte legFrame;
   /**
    * Jump phase: 0 means no jump, 1 means a jump was requested, 2 means falling toward (jumpX,
    * jumpY). tryMoveBackward, startFall, updateCombat and tryAutoTarget move between these values.
    */
   public int jumpState;
   /**
    * -1 selects nothing. getSelectedItem returns null for any index outside 0 to inventory.length
    * - 1.
    */
   public int selectedIndex = -1;
   /**
    * -1 until an item fills slot 10 of equipItems. readPlayerData then sets it to 50,
    * moveAlongRoute counts it up while it is at most 50, and skill use and startChat reset it to
    * -1.
    */
   public byte idleLimit = -1;
   /**
    * Title position in titles, equal to the server index plus one. The value 0 makes getNameY draw
    * the name of equipItems[12] instead of a title.
    */
   public byte titleIndex = -1;
   /**
    * Seventeen slots indexed by each item's slot. buildStatEffects reads slots 1, 2, 10, 12, 14,
    * 15 and 16 from it.
    */
   public Item[] equipItems = new Item[17];
   public Item[] fashionItems = new Item[17];
   public Item[] petItems = new Item[3];
   public Item[] extraItems = new Item[6];
   /**
    * Built during field initialisation from whatever Actor's x and y hold at that time.
    * updateEffects removes it from effects on every tick.
    */
   public Effect baseEffect = new Effect(83, x, y, -1);
   /**
    * Top-level StatusEffect objects. addStatus nests a grouped status inside an existing parent's
    * children, and updateSelf applies the children before their parent.
    */
   public Vector statuses = new Vector<>();
   /**
    * Up to three snapshot Players taken by recordAfterimage, oldest first.
    */
   public Vector afterimages = new Vector<>();
   /**
    * Waypoints still to be walked. moveAlongRoute takes the first one whenever route is null, and
    * each queued entry adds one to a speed-based step, so a long backlog walks faster.
    */
   public Vector pathQueue = new Vector<>();
   /**
    * Sprite layers for the current tick. updateSelf clears and rebuilds it, and drawSortedLayer
    * sorts it in place while drawing.
    */
   public Vector drawQueue = new Vector<>();
   public Vector effects = new Vector<>();
   public Title[] titles = new Title[0];
   public Vector skillBonuses = new Vector<>();
   /**
    * Ticks spent by tryAutoTarget above a found grid point before a fall starts.
    */
   public int wanderTicks = 0;
   /**
    * Timestamps that throttle playHitSound to one sound per 400 ms and playStepSound to one per
    * 850 ms.
    */
   public long lastHitSoundTime = 0L;
   public long lastStepSoundTime = 0L;
   public int morphIndex = -1;
   public int priorityHigh = 3;
   public int priorityMid = 2;
   public int priorityLow = 1;
   public int secondaryHigh = 3;
   public int secondaryMid = 2;
   public int secondaryLow = 1;
   public int tickInterval = 10;
   public int tickOffset = 0;
   /**
    * Moves buffered by queueMove before they join pathQueue: when more than five are held, on a
    * flush, or after a second without a new move.
    */
   public Vector pendingMoves = new Vector<>();
   public byte direction;

   /**
    * Loads the local player's full state from one packet. Every read consumes bytes, so the fields
    * must be read in exactly this order, and adding or moving a read shifts everything after it.
    * Besides this object, it also fills account data, item entries, sort entries and enemies on
    * Game2. The last block, with the bonus values and skill bonuses, runs inside a try, so an
    * exception there is swallowed and all earlier fields stay loaded.
    */
   public void readPlayerData(Packet2 packet) {
      // Statuses are cleared first because addStatus below appends; without this, a reload would
      // stack duplicates.
      this.statuses.clear();
      this.accountName = packet.readString();
      this.id = packet.readIntValue();
      this.playerName = packet.readString();
      // Keeps the general name field equal to playerName for code that reads name.
      this.name = this.playerName;
      this.job = packet.readByte();
      this.race = packet.readByte();
      this.weaponType = packet.readByte();
      this.element = packet.readByte();
      this.team = packet.readByte();
      this.rank = packet.readByte();
      this.honor = packet.readIntValue();
      // Integer division: a raw 250 becomes 2, and any raw value under 100 becomes 0.
      this.speed = (short) (packet.readShort() / 100);
      this.kills = packet.readByte();
      this.currentHp = packet.readIntValue();
      this.maxHp = packet.readIntValue();
      this.currentMp = packet.readIntValue();
      this.maxMp = packet.readIntValue();
      this.experience = packet.readLong();
      this.intelligence = packet.readIntValue();
      this.dexterity = packet.readIntValue();
      this.strength = packet.readIntValue();
      this.vitality = packet.readIntValue();
      // One short fills both buffLevel and the account level on Game2.
      this.buffLevel = Game2.getInstance().accountLevel = packet.readShort();
      Game2.getInstance().accountVip = packet.readByte();
      Game2.getInstance().accountPoints = packet.readIntValue();
      this.reputation = packet.readIntValue();
      Game2.getInstance().coins = packet.readIntValue();
      Game2.getInstance().refreshCurrency();
      // The bag and the box share one array here, sized by the next short; getItemArray kinds 0
      // and 1 therefore return the same array.
      this.inventory = this.boxItems = new Item[packet.readShort()];
      // Pet slots are cleared first so that a pet missing from this packet does not linger.
      Item[] pets = this.petItems;
      for (int i = 0; i < pets.length; i++) {
         pets[i] = null;
      }

      byte petCount = packet.readByte();
      for (int i = 0; i < petCount; i++) {
         Item item = new Item();
         item.id = packet.readShort();
         item.bound = packet.readBoolean();
         // The slot byte follows id and bound and is used directly as the index. petItems has
         // three entries, so a slot of 3 or more throws and ends the whole read.
         pets[item.slot = packet.readByte()] = item;
      }

      // Equipment and fashion are read with readItems, which places each item by its template's
      // slot type; the bag is read with readEquipSlots, which uses the slot number from the
      // stream.
      this.readItems(packet, this.equipItems);
      this.readItems(packet, this.fashionItems);
      this.readEquipSlots(packet, this.inventory);
      // An item in slot 10 starts idleLimit at 50, the point where moveAlongRoute stops counting
      // it up.
      if (this.equipItems[10] != null) {
         this.idleLimit = 50;
      }

      byte statusCount = packet.readByte();
      for (int i = 0; i < statusCount; i++) {
         // Each status arrives as short, int, long and int. addStatus may nest it under an earlier
         // status of the same group.
         this.addStatus(new StatusEffect(packet.readShort(), packet.readIntValue(), packet.readLong(), packet.readIntValue(), this));
      }

      // Each entry is a clone of the itemEntries template named by its SlotEntry id, with quality
      // copied from the entry's level.
      Game2.getInstance().entries = new ItemEntry[packet.readShort()];
      for (int i = 0; i < Game2.getInstance().entries.length; i++) {
         SlotEntry entry = new SlotEntry();
         entry.read(packet);
         (Game2.getInstance().entries[i] = Game.getInstance().itemEntries[entry.id].clone()).quality = entry.level;
      }

      // The sort list is replaced and then refreshed, so screens that show it see the new
      // contents.
      Game2.getInstance().sortEntries.clear();
      short sortCount = packet.readShort();
      for (int i = 0; i < sortCount; i++) {
         SortEntry entry = new SortEntry();
         entry.name = packet.readString();
         entry.status = packet.readByte();
         entry.flagged = packet.readBoolean();
         Game2.getInstance().sortEntries.add(entry);
      }

      Game2.getInstance().refreshSortEntries();
      // Enemy entries have the same shape as sort entries but no status byte.
      Game2.getInstance().enemies.clear();
      short enemyCount = packet.readShort();
      for (int i = 0; i < enemyCount; i++) {
         SortEntry enemy = new SortEntry();
         enemy.name = packet.readString();
         enemy.flagged = packet.readBoolean();
         Game2.getInstance().enemies.add(enemy);
      }

      // Appearance is followed by the title list, then the title index, the VIP level and the hide
      // flags, in stream order.
      this.readPlayerAppearance(packet);
      this.readSkillBonusList(packet);
      // Adding one turns the server's -1 into 0, which getNameY treats as no chosen title.
      this.titleIndex = (byte) (packet.readByte() + 1);
      this.vipLevel = packet.readByte();
      this.hideFlags = packet.readByte();

      try {
         Game2.getInstance().bonusValue = packet.readIntValue();
         Game2.getInstance().bonusLevel = packet.readByte();
         Game2.getInstance().bonusEnabled = packet.readBoolean();
         this.readSkillBonuses(packet);
      } catch (Exception e) {
      }

      // Visual effects, afterimages, queued moves and draw parts from before the reload are
      // dropped, and the name width is measured again for the new name.
      this.effects.clear();
      this.afterimages.clear();
      this.clearPath();
      this.drawQueue.clear();
      this.measureName();
      this.cloneFollower = null;
   }

   /**
    * Sets the strength shown for the local player and reports the change. A gain builds its text
    * with Utils.formatNumber; a loss builds it with StringUtil.appendAmount on the absolute
    * difference. The chat line appears only when canShowFeedback allows it, and the screen message
    * and floating number follow the two flags. Both the difference and the stored value use
    * Player.instance(), whatever object the method is called on. An equal value reports nothing
    * and only stores it.
    */
   public void setStrengthWithFeedback(int value, boolean showMessage, boolean showFloat) {
      if (value - Player.instance().strength > 0) {
         String text = Caption.STR14 + " " + Utils.formatNumber(value - Player.instance().strength) + " " + Caption.STRS38[0];
         if (this.canShowFeedback()) {
            ChannelState.addMessage(7, Caption.STR152, text);
         }

         if (showMessage) {
            Game.getInstance().currentScreen.showMessage(text, -1);
         }

         if (showFloat) {
            // Floating text type 9 marks strength; the vitality, intelligence and dexterity
            // setters use 10, 7 and 8.
            FloatingText.spawn("+" + (value - Player.instance().strength), Player.instance(), Player.instance().textOffsetY, 9);
         }
      } else if (value - Player.instance().strength < 0) {
         StringBuilder builder = new StringBuilder();
         builder.append(Caption.STR228);
         builder.append(" ");
         StringUtil.appendAmount(-(value - Player.instance().strength), builder, " ");
         String text = builder.append(Caption.STRS38[0]).toString();
         if (this.canShowFeedback()) {
            ChannelState.addMessage(7, Caption.STR152, text);
         }

         if (showMessage) {
            Game.getInstance().currentScreen.showMessage(text, -1);
         }

         if (showFloat) {
            // The prefix is empty because a negative difference already prints its own minus sign.
            FloatingText.spawn("" + (value - Player.instance().strength), Player.instance(), Player.instance().textOffsetY, 9);
         }
      }

      Player.instance().strength = value;
   }

   /**
    * Feedback is suppressed while any of the loading, server-select, create or intro screens is
    * the current frame.
    */
   public boolean canShowFeedback() {
      return !(Game2.getInstance().frame instanceof LoadingScreen) && !(Game2.getInstance().frame instanceof ServerSelectScreen)
            && !(Game2.getInstance().frame instanceof CreateScreen) && !(Game2.getInstance().frame instanceof IntroScreen);
   }

   /**
    * Same flow as setStrengthWithFeedback, applied to vitality, using STRS38[1] for the stat name
    * and floating text type 10.
    */
   public void setVitalityWithFeedback(int value, boolean showMessage, boolean showFloat) {
      if (value - Player.instance().vitality > 0) {
         String text = Caption.STR14 + " " + Utils.formatNumber(value - Player.instance().vitality) + " " + Caption.STRS38[1];
         if (this.canShowFeedback()) {
            ChannelState.addMessage(7, Caption.STR152, text);
         }

         if (showMessage) {
            Game.getInstance().currentScreen.showMessage(text, -1);
         }

         if (showFloat) {
            FloatingText.spawn("+" + (value - Player.instance().vitality), Player.instance(), Player.instance().textOffsetY, 10);
         }
      } else if (value - Player.instance().vitality < 0) {
         StringBuilder builder = new StringBuilder();
         builder.append(Caption.STR228);
         builder.append(" ");
         StringUtil.appendAmount(-(value - Player.instance().vitality), builder, " ");
         String text = builder.append(Caption.STRS38[1]).toString();
         if (this.canShowFeedback()) {
            ChannelState.addMessage(7, Caption.STR152, text);
         }

         if (showMessage) {
            Game.getInstance().currentScreen.showMessage(text, -1);
         }

         if (showFloat) {
            FloatingText.spawn("" + (value - Player.instance().vitality), Player.instance(), Player.instance().textOffsetY, 10);
         }
      }

      Player.instance().vitality = value;
   }

   /**
    * State-3 handler. It steps the skill animation held in walkTask by one frame and then advances
    * the leg animation. A queued nextRoute comes first: it becomes the route and moveAlongRoute
    * runs at once, which skips the animation for this tick. With neither a next route nor a task,
    * the player is stopped.
    */
   public void advanceRoute() {
      Route next = this.nextRoute;
      if (next != null) {
         this.route = next;
         this.nextRoute = null;
         this.moveAlongRoute();
         return;
      }

      WalkTask task = this.walkTask;
      if (task != null) {
         try {
            // The frame index is raised first. Once it passes the last frame of the chosen
            // animation row, the skill ends in the branch below.
            int frame = task.frame + 1;
            task.frame = frame;
            if (frame >= task.def.frames[task.animIndex].length) {
               // Skill 39 also tells Game2 to finish a teleport when its animation ends.
               if (task.skill.id == 39) {
                  Game2.getInstance().finishTeleport();
               }

               // The task's caster is cleared, not necessarily this player. Remote casters only
               // drop back to state 0, because stopMoving would also switch off the shared
               // joystick flag.
               task.caster.walkTask = null;
               if (task.caster.isLocalPlayer()) {
                  task.caster.stopMoving();
               } else {
                  task.caster.state = 0;
               }

               // The impact effect appears only when no projectile was fired earlier (hitDone) and
               // the definition names an effect. Mode 1 centres it on the target; any other mode
               // places it at the target's x and y.
               if (!task.hitDone && task.target != null && task.def.effectId > 0) {
                  Effect hit = new Effect(task.def.effectId, task.target.x, task.target.y);
                  Effect shown = task.def.mode == 1 ? new Effect(task.def.effectId, task.target.getCenterX(), task.target.getCenterY()) : hit;
                  Game2.getInstance().effects.add(shown);
               }

               // A monster is turned toward the caster and pushed away from it. A target left of
               // the caster gets knockX -2, otherwise 2, and the same test on y gives knockY -1 or
               // 1.
               if (task.target != null && task.target instanceof Monster) {
                  Monster monster = (Monster) task.target;
                  task.target.faceTowards(task.caster);
                  if (task.target.x < task.caster.x) {
                     monster.knockX = -2;
                  } else {
                     monster.knockX = 2;
                  }

                  if (task.target.y < task.caster.y) {
                     monster.knockY = -1;
                  } else {
                     monster.knockY = 1;
                  }

                  // A target already in state 3 is not sent onHurt.
                  if (task.target.state != 3) {
                     task.target.onHurt();
                  }
               }
            } else {
               // Mid-animation, the body takes the frame's pose, and any frame effect spawns at
               // the frame's offset. The x offset is mirrored, and the effect flagged, when the
               // caster faces left (direction 3).
               task.caster.bodyFrame = task.def.frames[task.animIndex][frame].bodyFrame;
               if (task.def.frames[task.animIndex][frame].effectId > 0) {
                  Effect effect;
                  if (task.caster.direction == 3) {
                     effect = new Effect(task.def.frames[task.animIndex][frame].effectId, task.caster.x - task.def.frames[task.animIndex][frame].offsetX,
                           task.caster.y + task.def.frames[task.animIndex][frame].offsetY);
                     effect.facingLeft = true;
                  } else {
                     effect = new Effect(task.def.frames[task.animIndex][frame].effectId, task.caster.x + task.def.frames[task.animIndex][frame].offsetX,
                           task.caster.y + task.def.frames[task.animIndex][frame].offsetY);
                  }

                  Game2.getInstance().effects.add(effect);
               }

               // A frame with a projectile id fires it at the target and sets hitDone, so the
               // end-of-animation impact effect is skipped.
               if (task.def.frames[task.animIndex][task.frame].projectileId > 0 && task.target != null) {
                  task.hitDone = true;
                  int startX;
                  short baseY;
                  SkillFrame step;
                  if (task.caster.direction == 3) {
                     startX = task.caster.x + task.def.frames[task.animIndex][task.frame].projectileX;
                     baseY = task.caster.y;
                     step = task.def.frames[task.animIndex][task.frame];
                  } else {
                     startX = task.caster.x - task.def.frames[task.animIndex][task.frame].projectileX;
                     baseY = task.caster.y;
                     step = task.def.frames[task.animIndex][task.frame];
                  }

                  int startY = baseY + step.projectileY;
                  // Half the screen width. On a 480 px screen, the eight extra shots of a kind-5
                  // projectile start 240 px from the target on each axis, at the eight compass
                  // points, and all head for the target's position at firing time.
                  int spread = Game.getInstance().screenWidth / 2;
                  int projectileId = task.def.frames[task.animIndex][task.frame].projectileId;
                  Game2.getInstance().projectiles.add(new Projectile(projectileId, startX, startY, task.target, task.def.effectId, task.def.mode));
                  // A second Projectile is built here only to read its frame kind; the one fired
                  // is the first.
                  if (new Projectile(projectileId, startX, startY, task.target, task.def.effectId, task.def.mode).getFrame().kind == 5) {
                     // area projectiles also rain down around the target
                     Game2.getInstance().projectiles.add(new Projectile(projectileId, task.target.x + spread, task.target.y,
                           new TargetPoint(task.target.x, task.target.y), task.def.effectId, task.def.mode));
                     Game2.getInstance().projectiles.add(new Projectile(projectileId, task.target.x + spread, task.target.y + spread,
                           new TargetPoint(task.target.x, task.target.y), task.def.effectId, task.def.mode));
                     Game2.getInstance().projectiles.add(new Projectile(projectileId, task.target.x + spread, task.target.y - spread,
                           new TargetPoint(task.target.x, task.target.y), task.def.effectId, task.def.mode));
                     Game2.getInstance().projectiles.add(new Projectile(projectileId, task.target.x - spread, task.target.y,
                           new TargetPoint(task.target.x, task.target.y), task.def.effectId, task.def.mode));
                     Game2.getInstance().projectiles.add(new Projectile(projectileId, task.target.x - spread, task.target.y + spread,
                           new TargetPoint(task.target.x, task.target.y), task.def.effectId, task.def.mode));
                     Game2.getInstance().projectiles.add(new Projectile(projectileId, task.target.x - spread, task.target.y - spread,
                           new TargetPoint(task.target.x, task.target.y), task.def.effectId, task.def.mode));
                     Game2.getInstance().projectiles.add(new Projectile(projectileId, task.target.x, task.target.y + spread,
                           new TargetPoint(task.target.x, task.target.y), task.def.effectId, task.def.mode));
                     Game2.getInstance().projectiles.add(new Projectile(projectileId, task.target.x, task.target.y - spread,
                           new TargetPoint(task.target.x, task.target.y), task.def.effectId, task.def.mode));
                  }
               }
            }
         } catch (Exception e) {
            // Any exception while stepping the animation ends the task and stops the caster, so
            // the player cannot stay stuck in state 3.
            Player caster = task.caster;
            caster.walkTask = null;
            caster.stopMoving();
         }
      } else {
         this.stopMoving();
      }

      // The leg frame advances on every call, whatever happened to the task. A decoy forces row 0,
      // and the index wraps at that row's length.
      this.frameIndex++;
      if (this.hasDecoy()) {
         this.facing = 0;
      }

      if (this.frameIndex >= Game.getInstance().animations[this.facing].length) {
         this.frameIndex = 0;
      }

      this.legFrame = Game.getInstance().animations[this.facing][this.frameIndex];
   }

   /**
    * State-4 handler, run every tick. It pins the player to (deathX, deathY) and moves that spot
    * onto a grid point when getPlayerAt finds one. For the local player it then chooses between
    * StartMenu.sendAcceptRequest and an automatic decline. Because it runs each tick, these
    * requests can repeat until the state changes.
    */
   public void updateMoveTarget() {
      this.x = this.deathX;
      this.y = this.deathY;
      if (this.isLocalPlayer()) {
         Game2.getInstance().travelTarget = null;
      }

      // getPlayerAt returns a point only when grid.findPoint finds one whose y differs from the
      // player's by more than 1. The saved spot then moves to that point.
      ShortPoint ground = this.getPlayerAt();
      if (ground != null) {
         this.x = this.deathX = ground.x;
         this.y = this.deathY = ground.y;
      } else if (this.isLocalPlayer()) {
         // Accept is sent when settings[5] is not -1, the tile set kind is not 10, and the local
         // player's vitality or strength is above zero. Apart from the tile set check, this is
         // exactly the opposite of the condition under which resetMove opens the start menu.
         byte reviveSetting = AppState.getInstance().settings[5];
         if (reviveSetting != -1 && Game2.getInstance().getTileSet().kind != 10 && (Player.instance().vitality > 0 || Player.instance().strength > 0)) {
            StartMenu.sendAcceptRequest();
            return;
         }

         // Otherwise, an auto-return already under way, or auto mode with settings[8] at 0 outside
         // a safe zone, sends a decline and arms a 120-tick delay that runAutoPlay counts down.
         if (Game2.getInstance().autoReturning
               || AppState.getInstance().settings[8] == 0 && AppState.getInstance().autoMode && !Game2.getInstance().isInSafeZone()) {
            Game2.getInstance().autoReturning = true;
            Game2.getInstance().autoReturnDelay = 120;
            StartMenu.sendDeclineRequest();
         }
      }
   }

   /**
    * Advances the body and leg frame together by one step through Game.animations[facing]. A
    * living player on a jump route first gets its row from jumpType: 1 gives row 2, 3 gives row 4
    * and 2 gives row 6. For example, with a six-frame row, frameIndex 5 becomes 6, wraps to 0, and
    * both frames take animations[facing][0].
    */
   public void updateFrame() {
      if (!this.isDead()) {
         Route current = this.route;
         if (current != null) {
            if (current.jumpType == 1) {
               this.facing = 2;
            } else if (this.route.jumpType == 3) {
               this.facing = 4;
            } else if (this.route.jumpType == 2) {
               this.facing = 6;
            }
         }
      }

      this.frameIndex++;
      // The decoy override sits between the increment and the wrap, so the index is checked
      // against row 0's length.
      if (this.hasDecoy()) {
         this.facing = 0;
      }

      if (this.frameIndex >= Game.getInstance().animations[this.facing].length) {
         this.frameIndex = 0;
      }

      this.bodyFrame = this.legFrame = Game.getInstance().animations[this.facing][this.frameIndex];
   }

   /**
    * Moves the player one step toward route and picks the facing and sound for that step. When the
    * route is reached, it takes the next waypoint from pathQueue. It returns true only for a
    * local, non-diagonal step that leaves both x and y different from the position
    * sendPositionSync last sent. Every exception is swallowed and gives false.
    */
   public boolean moveAlongRoute() {
      try {
         // The previous position is saved before any change.
         this.prevX = this.x;
         this.prevY = this.y;
         // With an item in slot 10, idleLimit counts up by one per step until it passes 50.
         if (this.equipItems[10] != null && this.idleLimit <= 50) {
            this.idleLimit++;
         }

         int dx;
         int dy;
         int diagonal;
         if (this.route != null) {
            this.faceRoute(this.route);
            // A route with a speed adds one per queued waypoint, so a remote player with a backlog
            // catches up. A route with speed 0 uses its own stepX and stepY instead.
            if (this.route.speed != 0) {
               dx = this.route.speed + this.pathQueue.size();
               dy = this.route.speed + this.pathQueue.size();
            } else {
               dx = this.route.stepX;
               dy = this.route.stepY;
            }

            // A jumpType of 0 or less means plain walking; positive values hand the move to the
            // route's applyJump.
            if (this.route.jumpType <= 0) {
               // Both axes differ, so the step is shared between them to follow the line. First
               // each step is capped at the remaining distance on its axis.
               if (this.x != this.route.x && this.y != this.route.y) {
                  int distX = Utils.axisDistance(this.x, this.route.x);
                  int distY = Utils.axisDistance(this.y, this.route.y);
                  if (distX < dx) {
                     dx = distX;
                  }

                  if (distY < dy) {
                     dy = distY;
                  }

                  // The shorter axis gets its step scaled by the distance ratio, using integer
                  // division. For example, distX 100, distY 40 and step 5 give dy = 40 / (100 / 5)
                  // = 2, so the player moves 5 by 2. With distY 30 the result is 30 / 20 = 1.
                  if (distX > distY) {
                     dy = distY / (distX / dx);
                  } else if (distY > distX) {
                     dx = distX / (distY / dy);
                  }

                  // Signs are applied only after the step sizes are fixed.
                  if (this.route.x < this.x) {
                     dx = -dx;
                  }

                  if (this.route.y < this.y) {
                     dy = -dy;
                  }

                  // Marks the step as diagonal, so the method returns false for it.
                  diagonal = 1;
               } else {
                  // One axis already matches, so only one axis moves. If y differs from route.y,
                  // only y moves toward it; otherwise x moves toward route.x. The branch for
                  // targets under 20 px away and the general branch apply the same tests.
                  if (Utils.distance(this.x, this.y, this.route.x, this.route.y) < 20) {
                     if (this.y < this.route.y) {
                        dx = 0;
                     } else if (this.y <= this.route.y) {
                        if (this.x >= this.route.x) {
                           if (this.x > this.route.x) {
                              dx = -dx;
                           } else {
                              dx = 0;
                           }
                        }

                        dy = 0;
                     } else {
                        dy = -dy;
                        dx = 0;
                     }
                  } else if (this.y < this.route.y) {
                     dx = 0;
                  } else if (this.y <= this.route.y) {
                     if (this.x >= this.route.x) {
                        if (this.x > this.route.x) {
                           dx = -dx;
                        } else {
                           dx = 0;
                        }
                     }

                     dy = 0;
                  } else {
                     dy = -dy;
                     dx = 0;
                  }

                  // Clamps the step so it never passes the target: distX 3 with dx -5 becomes -3.
                  int distX = Utils.axisDistance(this.x, this.route.x);
                  int distY = Utils.axisDistance(this.y, this.route.y);
                  if (distX < Utils.abs(dx)) {
                     dx = dx <= 0 ? -distX : distX;
                  }

                  if (distY < Utils.abs(dy)) {
                     if (dy > 0) {
                        dy = distY;
                     } else {
                        dy = -distY;
                     }
                  }

                  diagonal = 0;
               }
            } else {
               // Jump routes move the player through applyJump and only refresh the animation; the
               // shared step below then adds nothing.
               this.route.applyJump(this);
               this.updateFrame();
               dx = 0;
               dy = 0;
               diagonal = 0;
            }
         } else {
            dx = 0;
            dy = 0;
            diagonal = 0;
         }

         // The new position is also the draw position.
         short newX = this.x += dx;
         short newY = this.y += dy;
         this.drawX = newX;
         this.drawY = newY;
         // Facing follows the step. A pure dy < 0 step uses row 2 with a step sound. A pure dy > 0
         // step uses row 4, plus a puff effect and hit sound when no grid point is found. Any
         // other step uses row 3 with a step sound when a point is found, or row 1 with a hit
         // sound when none is. Remote players also get moveDir 1 or 0 for the two vertical cases.
         if (dy < 0 && dx == 0) {
            this.facing = 2;
            this.playStepSound();
            if (!this.isLocalPlayer()) {
               this.moveDir = 1;
            }
         } else if (dy > 0 && dx == 0) {
            this.facing = 4;
            if (!this.isLocalPlayer()) {
               this.moveDir = 0;
            }

            if (this.getPlayerAt() == null) {
               Game2.getInstance().effects.add(new Effect(131, this.x, this.y));
               this.playHitSound();
            }
         } else {
            ShortPoint ground = this.getPlayerAt();
            if (ground != null) {
               this.facing = 3;
               this.playStepSound();
            } else {
               this.facing = 1;
               this.playHitSound();
            }
         }

         // Landing exactly on the route, or having neither a route nor anything queued, ends the
         // move through stopMoving.
         if (this.route != null && this.x == this.route.x && this.y == this.route.y || this.route == null && this.pathQueue.size() == 0) {
            this.route = null;
            this.stopMoving();
         }

         // For the next waypoint, one straight below (same x, larger y) builds up stepBoost, so
         // successive drops speed up; any other waypoint resets the boost.
         if (this.route == null && this.pathQueue.size() > 0) {
            Route next = (Route) this.pathQueue.firstElement();
            this.route = next;
            if (this.x == next.x && next.y > this.y) {
               if (this.stepBoost < next.speed) {
                  this.stepBoost = next.speed;
               }

               // When Utils.random(3) returns less than 2, the boost grows by one more.
               if (Utils.random(3) < 2) {
                  this.stepBoost++;
               }

               this.route.speed = this.stepBoost;
            } else {
               this.stepBoost = 0;
            }

            this.pathQueue.removeElement(this.route);
            this.faceRoute(this.route);
         }

         // Every 20 calls, a shocked player adds a SparkTrail to attachedEffects.
         if (++this.tickCount >= 20) {
            this.tickCount = 0;
            if (this.shocked) {
               SparkTrail trail = new SparkTrail(this);
               attachedEffects.addElement(trail);
            }
         }

         // The comparison uses the last position sendPositionSync sent, not the position before
         // this step.
         if (diagonal == 0 && this.isLocalPlayer() && this.x != SyncedPosition.lastX && this.y != SyncedPosition.lastY) {
            return true;
         }
      } catch (Exception e) {
      }

      return false;
   }

   /**
    * Starts a local walk toward (targetX, targetY) in direction 2 or 3. It refuses near a gated
    * map edge, when the player is dead (opening the start menu instead), and while a task, lock,
    * jump or pending action is active. A change to direction 2 or 3 only turns the player and
    * returns true without moving. The finally block refreshes every status's direction whenever
    * direction changed, on any path. An exception still returns true.
    */
   public boolean requestMove(int targetX, int targetY, byte newDirection) {
      byte oldDirection = this.direction;
      try {
         // Within 15 px of either map edge, a gate whose y window (gate.y - 50 to gate.y + 5)
         // holds the player and whose x is within 300 px of the target hands the move to
         // checkBoundary, and the move is refused.
         if (!Game2.getInstance().mapEdgeLocked && (targetX <= 15 || targetX >= Game2.getInstance().mapWidth - 15)) {
            for (int i = 0; i < Game2.getInstance().gates.size(); i++) {
               ShortPoint gate = (Gate) Game2.getInstance().gates.elementAt(i);
               if (gate != null && gate.y - 50 <= this.y && this.y <= gate.y + 5 && Utils.axisDistance(gate.x, targetX) < 300) {
                  Game2.getInstance().checkBoundary(this.x);
                  return false;
               }
            }
         }

         // A manual move cancels any travel target and touch movement.
         Game2.getInstance().travelTarget = null;
         Game2.getInstance().touchMoved = false;
         if (Player.instance().isDead()) {
            Player.instance().openStartMenu();
            return false;
         }

         if (this.walkTask != null || this.isBusy() || this.jumpState == 1 || this.pendingAction != null) {
            return false;
         }

         // The player is stopped first, so the new route starts from state 0.
         Player.instance().stopMoving();
         if ((newDirection == 3 || newDirection == 2) && this.direction != newDirection) {
            this.direction = newDirection;
            return true;
         }

         this.moveDir = newDirection;
         this.state = 2;
         Game2.getInstance().joystick.active = true;
         // adjustRoute may replace the target with an axis-only route or a nudged point when
         // something blocks the straight line.
         this.route = this.adjustRoute(new Route((short) targetX, (short) targetY, this.speed, this.speed));
         return true;
      } catch (Exception e) {
         return true;
      } finally {
         if (oldDirection != this.direction) {
            for (int i = 0; i < this.statuses.size(); i++) {
               ((StatusEffect) this.statuses.elementAt(i)).refreshDirection();
            }
         }
      }
   }

   /**
    * Handles the forward input with moveDir 0. It refuses when the player is dead, busy, jumping
    * or has a pending action. Otherwise it starts a route one speed step along +y when a decoy is
    * active, or when getPlayerAt finds a grid point; in the second case, if the spot one step away
    * cannot be stood on, the route goes to the found point instead. It returns false when neither
    * case applies.
    */
   public boolean tryMoveForward() {
      Game2.getInstance().travelTarget = null;
      Game2.getInstance().touchMoved = false;
      this.moveDir = 0;
      if (Player.instance().isDead()) {
         Player.instance().openStartMenu();
         return false;
      }

      if (this.walkTask == null && !this.isBusy() && this.jumpState != 1 && this.pendingAction == null) {
         Player.instance().stopMoving();
         if (this.moveDir != 0) {
            this.moveDir = 0;
            return true;
         }

         if (this.hasDecoy()) {
            this.state = 2;
            Game2.getInstance().joystick.active = true;
            short step = this.speed;
            this.route = new Route(this.x, (short) (this.y + step), step, step);
            return true;
         }

         ShortPoint ground = this.getPlayerAt();
         if (ground != null) {
            this.state = 2;
            Game2.getInstance().joystick.active = true;
            short step = this.speed;
            Route down = new Route(this.x, (short) (this.y + step), step, step);
            this.route = !this.canStand(down.x, down.y) ? new Route(ground.x, ground.y, this.speed) : down;
            return true;
         }
      }

      return false;
   }

   /**
    * Asks PathFinder for a path to (targetX, targetY). On a tile set of kind 10, the target is
    * first checked against a fixed five-point outline and dropped if it fails. The path is
    * recomputed only when PathFinder.mode is 1 or when the map, target or start position differs
    * from the cached request, so repeated calls for the same goal do not restart the search.
    */
   public void sendMoveRequest(int targetX, int targetY) {
      if (Game2.getInstance().getTileSet().kind == 10) {
         // Closed outline: the last point repeats the first, so the four edges run from points[0]
         // around to points[4].
         ShortPoint[] points = new ShortPoint[5];
         boolean blocked = false;
         points[0] = new ShortPoint();
         points[0].setPosition(481, 674);
         points[1] = new ShortPoint();
         points[1].setPosition(1029, 395);
         points[2] = new ShortPoint();
         points[2].setPosition(1029, 446);
         points[3] = new ShortPoint();
         points[3].setPosition(489, 705);
         points[4] = new ShortPoint();
         points[4].setPosition(481, 674);
         int index = 0;
         // the target is rejected only when it lies on the inner side of every edge
         while (true) {
            if (index < points.length - 1) {
               try {
                  int[] from = {points[index].x, points[index].y};
                  int[] to = new int[2];
                  index++;
                  to[0] = points[index].x;
                  to[1] = points[index].y;
                  int[] edge = {to[0] - from[0], to[1] - from[1]};
                  int[] toTarget = {to[0] - targetX, to[1] - targetY};
                  // Cross product of the edge with the vector from the target to the edge's end
                  // point. A value of 0 or below moves on to the next edge. For example, edge (10,
                  // 0) and toTarget (0, 5) give 10 * 5 - 0 * 0 = 50, which breaks out and lets the
                  // target through.
                  if (edge[0] * toTarget[1] - edge[1] * toTarget[0] <= 0) {
                     continue;
                  }
               } catch (Exception e) {
               }
            } else {
               blocked = true;
            }

            if (blocked) {
               return;
            }

            break;
         }
      }

      // Busy players and players with a pending action send no path request.
      if (!this.isBusy() && this.pendingAction == null) {
         this.stopMoving();
         short mapId = Game2.getInstance().mapId;
         if (PathFinder.mode == 1 || mapId != PathFinder.mapId || targetX != PathFinder.targetX || targetY != PathFinder.targetY
               || PathFinder.currentMapId != Game2.getInstance().mapId || PathFinder.startX != Player.instance().x
               || PathFinder.startY != Player.instance().y) {
            PathFinder.mapId = mapId;
            PathFinder.targetX = targetX;
            PathFinder.targetY = targetY;
            PathFinder.path.removeAllElements();
            PathFinder.currentMapId = Game2.getInstance().mapId;
            PathFinder.startX = Player.instance().x;
            PathFinder.startY = Player.instance().y;
            PathFinder.dirty = true;
            PathFinder.compute();
         }
      }
   }

   /**
    * Paints the body unless a pending action has ticks of 10 or below, or minimal mode is on.
    * Other players are hidden when option flag 10 is set on the Game2 screen, except the current
    * target and, on tile sets of kind 10, players on a non-zero team. Errors are logged and
    * swallowed so that one player cannot stop the frame.
    */
   @Override
   public void draw(Graphics g) {
      try {
         if (this.pendingAction != null && this.pendingAction.ticks <= 10 || Utils.isMinimalMode()) {
            return;
         }

         if (this.isLocalPlayer() || !(Game.getInstance().currentScreen instanceof Game2) || !ConfigStore.getInstance().isFlagSet(10)
               || Game2.getInstance().currentTarget != null && Game2.getInstance().currentTarget.equals(this)
               || Game2.getInstance().getTileSet().kind == 10 && this.team != 0) {
            this.drawBody(g);
         }
      } catch (Exception e) {
         Utils.logError();
      }
   }

   /**
    * Handles the input with moveDir 1. On the ground (jumpState 0), it starts a jump from the
    * current spot in state 7. While falling (jumpState 2), it starts a route one speed step toward
    * smaller y instead. In jumpState 1, or when dead, busy or waiting on a pending action, it
    * returns false.
    */
   public boolean tryMoveBackward() {
      Game2.getInstance().travelTarget = null;
      Game2.getInstance().touchMoved = false;
      this.moveDir = 1;
      if (Player.instance().isDead()) {
         Player.instance().openStartMenu();
         return false;
      }

      if (this.walkTask == null && !this.isBusy() && this.pendingAction == null) {
         int currentJump = this.jumpState;
         if (currentJump == 0) {
            this.state = 7;
            this.jumpX = this.x;
            this.jumpY = this.y;
            this.jumpState = 1;
            return true;
         }

         if (currentJump == 2) {
            this.state = 2;
            Game2.getInstance().joystick.active = true;
            short step = this.speed;
            this.route = this.adjustRoute(new Route(this.x, (short) (this.y - step), step, step));
            return true;
         }

         return false;
      }

      return false;
   }

   /**
    * Draws the name block, stacked upward from the player: name, team badge, team tag, VIP icon,
    * title, class or notice text, a row of status icons, the target highlight and the chat bubble.
    * Each draw helper returns the y where the next line goes, so changing one shifts everything
    * drawn above it. The block is skipped for hideOverlay, for invisible remote players, when
    * players are hidden globally, and for clones.
    */
   @Override
   public void drawOverlay(Graphics g) {
      try {
         if (this.hideOverlay || !this.isLocalPlayer() && this.invisible || Game2.getInstance().hidePlayers || this.isClone) {
            return;
         }

         short left = this.x;
         int textY = this.drawTextLine(g, left, this.drawName(g, left, -12), 2);
         if (this.team == 2) {
            // Team 2 and team 3 badges cycle through six sprites, one per three ticks; tick 9
            // gives frame 3, which is sprite 725 for team 2.
            int sprite = Game.getInstance().tick / 3 % 6 + 722;
            int width = this.nameY;
            ImageRenderer.drawImage(g, sprite, 0, width / 2 + left + 2, textY, 6);
         } else if (this.team == 3) {
            int sprite = Game.getInstance().tick / 3 % 6 + 728;
            int width = this.nameY;
            ImageRenderer.drawImage(g, sprite, 0, width / 2 + left + 2, textY, 6);
         }

         // drawTitle returns the height it used, 10 or 0, and subtracting it climbs above the tag.
         int titleY = textY - this.drawTitle(g, left, textY);
         // VIP levels 1 to 10 pick icons 661 to 670 and move the line up by 9 px; any other level
         // draws nothing.
         if (this.vipLevel > 0 && this.vipLevel <= 10) {
            int icon = (new int[]{661, 662, 663, 664, 665, 666, 667, 668, 669, 670})[this.vipLevel - 1];
            titleY -= 9;
            ImageRenderer.drawImage(g, icon, 0, left, titleY, 3);
         }

         int iconY = this.drawClassText(g, left, this.getNameY(g, left, titleY));
         // Only statuses that have an icon are shown, in a row of 17 px cells centred on x. Three
         // icons are drawn at x - 24, x - 7 and x + 10.
         Vector visible = new Vector<>();
         for (int i = 0; i < this.statuses.size(); i++) {
            StatusEffect status = (StatusEffect) this.statuses.elementAt(i);
            if (status.hasIcon()) {
               visible.add(status);
            }
         }

         if (visible.size() > 0) {
            int offset = -(visible.size() - 1) * 17 / 2;
            for (int i = 0; i < visible.size(); i++) {
               ((StatusEffect) visible.elementAt(i)).drawIcon(g, i * 17 + (this.x + offset - 7), iconY - 7);
            }

            // The icon row takes 16 px, so the highlight box is placed above it.
            iconY -= 16;
         }

         if (Game2.getInstance().currentTarget != null && Game2.getInstance().currentTarget.equals(this)) {
            Game2.getInstance().highlightBox.setPosition(this.x, iconY + 4);
            Game2.getInstance().highlightBox.drawAt(g, 0, 0);
         }

         if (this.chatBubble != null) {
            this.chatBubble.drawBubble(g);
         }
      } catch (Exception e) {
         Utils.logError();
      }
   }

   /**
    * Draws the body in a fixed order: afterimages, tint, an override for a pending action, the
    * body itself, dash echoes, and finally the pending action's sprite on top. The frame used is
    * the locked frame while petrified, the hurt pose 15 while hurtTicks counts down, or pose 2
    * once a pending action without a sprite passes 15 ticks.
    */
   public void drawBody(Graphics g) {
      byte frame = this.bodyFrame;
      if (this.petrified) {
         frame = this.lockedFrame;
      } else {
         // hurtTicks counts down once per draw call, not once per update.
         int hurt = this.hurtTicks;
         if (hurt > 0) {
            hurt--;
            this.hurtTicks = hurt;
            frame = 15;
         }
      }

      int drawn;
      // Afterimages standing at a different spot from the player are drawn at 80% alpha, with this
      // player's drawQueue and body frame but their own legFrame. Drawing any of them sets
      // dashTicks to 0, which keeps the dash echoes below off.
      if (this.afterimageActive) {
         drawn = 0;
         for (int i = 0; i < this.afterimages.size(); i++) {
            Player shadow = (Player) this.afterimages.get(i);
            if (shadow.x != this.x || shadow.y != this.y) {
               drawn++;
               g.setAlphaPercent(80);
               shadow.drawSortedLayer(g, shadow.x, shadow.y, this.drawQueue, this.bodyFrame, shadow.legFrame, this.isFacingLeft());
               g.alpha = 1.0F;
            }
         }

         if (drawn > 0) {
            this.dashTicks = 0;
         }
      } else {
         drawn = 0;
      }

      // Only one tint applies, checked in the order burning, frozen, then shocked or petrified.
      if (this.burning) {
         g.setTint(-1090781674);
      } else if (this.frozen) {
         g.setTint(-419606318);
      } else if (this.shocked || this.petrified) {
         g.setTint(-263996674);
      }

      PendingAction action = this.pendingAction;
      if (action != null) {
         HeroEffect sprite = action.sprite;
         // A pending action without a sprite shows image 4336 alone during its first 15 ticks and
         // returns before the body is drawn; after that, the body is drawn in pose 2.
         if (sprite == null) {
            if (action.ticks <= 15) {
               if (sprite != null) {
                  sprite.drawAt(g, this.x, this.y);
                  this.pendingAction.sprite.update();
               }

               ImageRenderer.drawRegion(g, 4336, this.isFacingLeft() ? -360 : 0, this.x, this.y, 33);
               return;
            }

            frame = 2;
         } else if (sprite.isFinished()) {
            return;
         }
      }

      // An invisible player is skipped entirely for other viewers and drawn at 40% alpha for the
      // local player.
      if (this.invisible) {
         if (!this.isLocalPlayer()) {
            return;
         }

         g.setAlphaPercent(40);
      }

      this.drawSortedLayer(g, this.x, this.y, this.drawQueue, frame, this.legFrame, this.isFacingLeft());
      // Dash echoes sit 40 px to each side. The first appears once dashTicks drops below 95 and
      // the second below 90, so after skill 28 sets 100 they appear 6 and 11 updates later. Which
      // side comes first depends on direction.
      if (drawn == 0) {
         int dash = this.dashTicks;
         if (dash > 0) {
            if (this.direction == 2) {
               if (dash < 95) {
                  this.drawSortedLayer(g, this.x + 40, this.y, this.drawQueue, frame, this.legFrame, this.isFacingLeft());
               }

               if (this.dashTicks < 90) {
                  this.drawSortedLayer(g, this.x - 40, this.y, this.drawQueue, frame, this.legFrame, this.isFacingLeft());
               }
            } else {
               if (dash < 95) {
                  this.drawSortedLayer(g, this.x - 40, this.y, this.drawQueue, frame, this.legFrame, this.isFacingLeft());
               }

               if (this.dashTicks < 90) {
                  this.drawSortedLayer(g, this.x + 40, this.y, this.drawQueue, frame, this.legFrame, this.isFacingLeft());
               }
            }
         }
      }

      // Alpha and tint are reset before the pending action's sprite, so that sprite is drawn
      // plain.
      g.alpha = 1.0F;
      g.resetTint();
      PendingAction after = this.pendingAction;
      if (after != null) {
         HeroEffect sprite = after.sprite;
         if (sprite != null) {
            sprite.drawAt(g, this.x, this.y);
            this.pendingAction.sprite.update();
         }
      }
   }

   /**
    * Sorts parts in place for the given body frame, then draws each one at (posX, posY) plus its
    * frame offset, mirroring x and the transform when flip is set. The sort puts lower depth
    * first; at equal depth, larger offsetY comes first, then larger offsetX, so later entries draw
    * on top. Layer-1 parts use legFrame and all others use bodyFrame. Layer-2 parts are clipped
    * when a layer-3 or layer-4 part is present, unless part 713 or 787 is in the list.
    */
   public void drawSortedLayer(Graphics g, int posX, int posY, Vector parts, int bodyFrame, int legFrame, boolean flip) {
      try {
         int next;
         // A selection-style pass: position i swaps with any later part that should come before
         // it, and first tracks the part now held at i so the comparisons continue against it.
         for (int i = 0; i < parts.size() - 1; i = next) {
            Attack first = (Attack) parts.elementAt(i);
            int j;
            next = j = i + 1;
            for (; j < parts.size(); j++) {
               Attack other = (Attack) parts.elementAt(j);
               if (first.parts[bodyFrame].depth > other.parts[bodyFrame].depth || first.parts[bodyFrame].depth == other.parts[bodyFrame].depth
                     && (first.parts[bodyFrame].offsetY < other.parts[bodyFrame].offsetY || first.parts[bodyFrame].offsetY == other.parts[bodyFrame].offsetY
                     && first.parts[bodyFrame].offsetX < other.parts[bodyFrame].offsetX)) {
                  parts.setElementAt(other, i);
                  parts.setElementAt(first, j);
                  first = other;
               }
            }
         }
      } catch (Exception e) {
      }

      boolean noClip = false;
      int clipOffset = Integer.MIN_VALUE;
      for (int i = 0; i < parts.size(); i++) {
         Attack part = (Attack) parts.elementAt(i);
         if (part.layer == 3) {
            // Layer 3 sets a 35 px clip offset and layer 4 sets 22 px, both 34 for element 3 with
            // job 1. The last such part in the list decides the value.
            clipOffset = this.element == 3 && this.job == 1 ? 34 : 35;
         }

         if (part.layer == 4) {
            clipOffset = this.element == 3 && this.job == 1 ? 34 : 22;
         }

         int partId = part.partId;
         if (partId == 713 || partId == 787) {
            noClip = true;
         }
      }

      if (noClip) {
         clipOffset = Integer.MIN_VALUE;
      }

      for (int i = 0; i < parts.size(); i++) {
         Attack part = (Attack) parts.elementAt(i);
         int frame;
         if (part.layer == 1) {
            frame = legFrame;
         } else {
            frame = bodyFrame;
         }

         int oldTranslateX = g.translateX;
         int oldTranslateY = g.translateY;
         // The clip box is 100 px wide, centred on posX, 200 px tall, and starts clipOffset above
         // the part's own y offset.
         if (part.layer == 2 && clipOffset != Integer.MIN_VALUE) {
            g.setClip(posX - 50, posY + part.parts[frame].offsetY - clipOffset, 100, 200);
         }

         int color = part.blendColor;
         if (color != 0) {
            g.setBlendColor(color);
         }

         FramePart[] frameParts = part.parts;
         short image;
         short transform;
         int drawX;
         FramePart framePart;
         if (flip) {
            image = frameParts[frame].image;
            transform = Utils.mirrorTransform(frameParts[frame].transform);
            drawX = posX - part.parts[frame].offsetX;
            framePart = part.parts[frame];
         } else {
            image = frameParts[frame].image;
            transform = Utils.normalTransform(frameParts[frame].transform);
            drawX = posX + part.parts[frame].offsetX;
            framePart = part.parts[frame];
         }

         ImageRenderer.drawRegion(g, image, transform, drawX, posY + framePart.offsetY, 33);
         if (part.blendColor != 0) {
            g.resetBlend();
         }

         // The clip is reset in screen coordinates by undoing the current translation first, and
         // the earlier translation is then restored.
         if (part.layer == 2 && clipOffset != Integer.MIN_VALUE) {
            g.translate(-g.translateX, -g.translateY);
            g.translate(0, 0);
            g.setClip(0, 0, Game.getInstance().screenWidth, Game.getInstance().screenHeight);
            g.translate(oldTranslateX, oldTranslateY);
         }
      }
   }

   /**
    * Buffers a move as a Route at this player's speed and records the time in lastAttackTime. The
    * buffer moves into pathQueue, in state 2, once it holds more than five routes or flush is set.
    * For example, five calls without flush only buffer, and the sixth moves all six. updateSelf
    * flushes whatever is left after a second without a new call.
    */
   public void queueMove(short targetX, short targetY, boolean flush) {
      try {
         this.pendingMoves.addElement(new Route(targetX, targetY, this.speed));
         this.lastAttackTime = System.currentTimeMillis();
         if (this.pendingMoves.size() > 5 || flush) {
            this.pathQueue.addAll(this.pendingMoves);
            this.state = 2;
            this.pendingMoves.clear();
         }
      } catch (Exception e) {
      }
   }

   /**
    * Adds the draw part for the active channel status (hasDecoy) to drawQueue. Type 59 uses part
    * 46. Type 100 picks by skinId: 1056, 1031 and 1094 map to parts 132, 129 and 146, and 1117
    * gives 156 when the status has exactly two children and 152 otherwise. Any other type or skin
    * adds nothing.
    */
   public final void showFloatingText() {
      if (this.hasDecoy()) {
         StatusEffect channel = this.channelEffect;
         int type = channel.type;
         Vector target;
         int partId;
         if (type == 59) {
            target = this.drawQueue;
            partId = 46;
         } else {
            if (type != 100) {
               return;
            }

            int skin = channel.skinId;
            if (skin == 1056) {
               target = this.drawQueue;
               partId = 132;
            } else if (skin == 1031) {
               target = this.drawQueue;
               partId = 129;
            } else if (skin == 1094) {
               target = this.drawQueue;
               partId = 146;
            } else {
               if (skin != 1117) {
                  return;
               }

               if (channel.children.size() == 2) {
                  target = this.drawQueue;
                  partId = 156;
               } else {
                  target = this.drawQueue;
                  partId = 152;
               }
            }
         }

         this.addPart(target, partId, 0, 0);
      }
   }

   /**
    * Plays the skill's sound for the local player, or for another player whose box, using y as its
    * bottom, overlaps the view rectangle. The last argument tells AudioManager whether the sound
    * belongs to the local player.
    */
   public final void playSkillSound(Skill skill) {
      if (this.isLocalPlayer() || Utils.overlaps(this.getLeft(), this.getTop(), this.getRight(), this.y, Game.getInstance().viewLeft,
            Game.getInstance().viewTop, Game.getInstance().viewRight, Game.getInstance().viewBottom)) {
         AudioManager.getInstance().playSkill(skill.id, this.isLocalPlayer());
      }
   }

   /**
    * Starts a skill on a target. A remote player first drops its route. The skill proceeds only
    * when isActionLocked(true) finds no lock and the player is not already in state 3, unless the
    * skill is marked ready. ready is then cleared and canUse decides. Skills 11 and 36 become a
    * PendingAction that updateSelf runs later; all others start a WalkTask in state 3, notify the
    * server and start the cooldown. A null skill only shows a message to the local player.
    */
   public void interactWith(Skill skill, Actor target) {
      try {
         boolean local = this.isLocalPlayer();
         if (!local && this.route != null) {
            this.pathQueue.indexOf(this.route, 0);
            this.route = null;
         }

         if (!this.isActionLocked(true) && (this.state != 3 || skill != null && skill.ready)) {
            if (skill != null) {
               skill.ready = false;
               if (skill.canUse(this)) {
                  this.stopMoving();
                  if (!this.isBusy()) {
                     // Turning is skipped while busy, so a lock keeps the old facing; direction
                     // then copies the moveDir that faceTowards set.
                     super.faceTowards(target);
                     this.direction = this.moveDir;
                  }

                  short skillId = skill.id;
                  // The pending route needs a target, and is used only when no other pending
                  // action exists; if one is already waiting, the skill falls through to the walk
                  // task.
                  if ((skillId == 11 || skillId == 36) && this.pendingAction == null) {
                     if (target == null) {
                        return;
                     }

                     this.pendingAction = new PendingAction(skill, target);
                     if (skill.id == 36) {
                        this.playSkillSound(skill);
                     }

                     return;
                  }

                  this.walkTask = new WalkTask(skill, this, target);
                  this.sendSkillUse(target, skill);
                  // A local player without a side effect also sends packet 21 with the skill's
                  // name for skills 28, 5, 10, 23 and 29; a failure there is ignored.
                  if (this.isLocalPlayer() && this.sideEffect == null
                        && (skill.id == 28 || skill.id == 5 || skill.id == 10 || skill.id == 23 || skill.id == 29)) {
                     String skillName = skill.getDef().name;
                     try {
                        Packet2 packet = new Packet2((byte) 21);
                        packet.writer.writeString(skillName);
                        packet.send();
                     } catch (Exception e) {
                     }
                  }

                  // Skill 28 starts the 100-tick dash countdown that drawBody turns into echoes.
                  if (skill.id == 28) {
                     this.dashTicks = 100;
                  }

                  // State 3 makes updateSelf call advanceRoute each tick until the task ends.
                  this.state = 3;
                  this.markDirty();
                  // The cooldown ends at the current time plus the skill's cooldown length.
                  skill.cooldownEnd = Utils.currentTime() + skill.cooldown;
                  this.idleLimit = -1;
                  // Skill 36 has already played its sound when its pending action was created.
                  if (skill.id != 36) {
                     this.playSkillSound(skill);
                  }

                  if (!this.isLocalPlayer() && !this.isLocalPlayer()) {
                     Utils.overlaps(this.getLeft(), this.getTop(), this.getRight(), this.y, Game.getInstance().viewLeft, Game.getInstance().viewTop,
                           Game.getInstance().viewRight, Game.getInstance().viewBottom);
                  }
               }
            } else if (this.isLocalPlayer()) {
               Game.getInstance().currentScreen.showMessage(Caption.STR229, -2560);
            }
         }
      } catch (Exception e) {
         Utils.logError();
      }
   }

   /**
    * Reads the player's title list: a count byte, then a string and an int for each entry, with
    * entry 0 always the built-in default text. A title takes its color from the appearance whose
    * name equals STR769, a space and the trimmed text, compared in lower case. A raw text starting
    * with a space is followed by one more int that overrides that color. For example, a count of 2
    * gives a three-entry array.
    */
   public void readSkillBonusList(Packet2 packet) {
      byte count = packet.readByte();
      int total = count + 1;
      Title[] list = new Title[total];
      list[0] = new Title();
      list[0].text = Caption.STR708;
      for (int i = 1; i < total; i++) {
         list[i] = new Title();
         String raw = packet.readString();
         list[i].text = raw;
         list[i].value = packet.readIntValue();
         Title title = list[i];
         title.text = title.text.trim();
         String key = (Caption.STR769 + " " + title.text).toLowerCase();
         int index = 0;
         while (index < Game.getInstance().appearances.length) {
            if (!Game.getInstance().appearances[index].name.toLowerCase().equals(key)) {
               index++;
               continue;
            }

            try {
               // A color string that is not an integer leaves the title's color at its default.
               title.color = Integer.parseInt(Game.getInstance().appearances[index].colorValue);
            } catch (Exception e) {
            }

            // Only the first matching appearance is used.
            break;
         }

         // a leading space marks a title that carries its own color
         if (raw.startsWith(" ")) {
            list[i].color = packet.readIntValue();
         }
      }

      this.titles = list;
   }

   /**
    * Runs one tick of automatic play for the local player, in three parts: picking up nearby
    * drops, the labelled auto-combat block, and trying potion slots. The combat block either walks
    * back to the saved spot (OptionsMenu.savedTurn, savedPosX, savedPosY) during an auto-return,
    * or works inside a square of getAutoRange around that spot: it casts support skills, picks a
    * player, drop or monster target, and then casts the current skill or walks toward the target.
    * Breaking out of the block only happens after auto mode has been switched off.
    */
   public void runAutoPlay() {
      GameWorld game = Game2.getInstance();
      if (AppState.getInstance().isAutoPickup() && !Player.instance().isDead() && !(game.screenStack.lastElement() instanceof StartMenu)) {
         for (int i = 0; i < game.cards.size(); i++) {
            Mob drop = (Mob) game.cards.elementAt(i);
            // Drops within 50 px are requested on every tick, except those holding item 223.
            if (drop != null && drop.item.id != 223 && Utils.distanceBetween(Player.instance(), drop) < 50) {
               game.requestPickup(drop);
            }
         }
      }

      GameWorld auto = Game2.getInstance();
      autoPlay:
      {
         // The auto-return branch runs only while autoReturning is set, savedTurn is 0 or more,
         // the player is alive and stuckTicks is below 40; otherwise the normal path runs.
         if (!Game2.getInstance().autoReturning || OptionsMenu.savedTurn < 0 || Player.instance().isDead() || Player.instance().stuckTicks >= 40) {
            if (Player.instance().pendingAction == null) {
               // Square with sides twice getAutoRange around the saved spot; with range 300 and
               // saved x 1000, it spans 700 to 1300.
               int areaLeft = OptionsMenu.savedPosX - AppState.getInstance().getAutoRange();
               int areaRight = OptionsMenu.savedPosX + AppState.getInstance().getAutoRange();
               int areaTop = OptionsMenu.savedPosY - AppState.getInstance().getAutoRange();
               int centerY = OptionsMenu.savedPosY;
               int areaBottom = AppState.getInstance().getAutoRange() + centerY;
               // Acting requires auto mode, a living player, no StartMenu on top, no walk in
               // progress and pickupTimer at 1000 or more.
               if (AppState.getInstance().autoMode && !Player.instance().isDead() && !(auto.screenStack.lastElement() instanceof StartMenu)
                     && !Player.instance().isBusyWithPath() && auto.pickupTimer >= 1000) {
                  // A SpawnAction on top is confirmed only when pickupTimer is exactly 1000 and
                  // auto-confirm is on, and only if the last requested mob holds item 223;
                  // otherwise auto mode stops.
                  if (auto.screenStack.lastElement() instanceof SpawnAction && auto.pickupTimer == 1000 && AppState.getInstance().isAutoConfirm()) {
                     if (auto.requestedMobs.lastElement() == null || ((Mob) auto.requestedMobs.lastElement()).item.id != 223) {
                        AppState.getInstance().setAutoMode(false);
                        break autoPlay;
                     }

                     ((SpawnAction) auto.screenStack.lastElement()).confirm();
                  }

                  // The player acts only when the joystick is idle and autoMapId is negative or
                  // matches the current map; otherwise auto mode is switched off.
                  if (!auto.joystick.active && (AppState.getInstance().autoMapId < 0 || AppState.getInstance().autoMapId == auto.mapId)) {
                     try {
                        // When settings[3] is not -1, each listed skill that is an attack or one
                        // of the named ids, and is learned at the player's level, usable and below
                        // level 60, is cast on the current target on every tick.
                        if (AppState.getInstance().settings[3] != -1) {
                           for (int i = 0; i < auto.skillList.length; i++) {
                              Skill skill = auto.skillList[i];
                              if (skill != null && (skill.isAttack() || skill.id == 4 || skill.id == 7 || skill.id == 31 || skill.id == 1
                                    || skill.id == 32 || skill.id == 13 || skill.id == 34 || skill.id == 19 || skill.id == 33 || skill.id == 25)
                                    && Player.instance().getLevel() >= skill.getDef().level && skill.canUse(Player.instance())
                                    && skill.getDef().level < 60) {
                                 Player.instance().interactWith(skill, auto.currentTarget);
                              }
                           }
                        }
                     } catch (Exception e) {
                        Utils.logError();
                     }

                     // Target selection waits until PathFinder is idle.
                     if (!PathFinder.isActive()) {
                        auto.autoFight = true;
                        Vector candidates = new Vector<>();
                        int rangeLeft;
                        int rangeTop;
                        int rangeRight;
                        int rangeBottom;
                        // A square around the player, reaching the current skill's range (for the
                        // current shield amount) on each side; it is all zeros without a current
                        // skill.
                        if (Player.instance().currentSkill != null) {
                           rangeLeft = Player.instance().x - Player.instance().currentSkill.getRange(Player.instance().shieldAmount);
                           short selfX = Player.instance().x;
                           rangeRight = Player.instance().currentSkill.getRange(Player.instance().shieldAmount) + selfX;
                           rangeTop = Player.instance().getCenterY() - Player.instance().currentSkill.getRange(Player.instance().shieldAmount);
                           int selfY = Player.instance().getCenterY();
                           rangeBottom = Player.instance().currentSkill.getRange(Player.instance().shieldAmount) + selfY;
                        } else {
                           rangeLeft = 0;
                           rangeTop = 0;
                           rangeRight = 0;
                           rangeBottom = 0;
                        }

                        Actor selected = auto.currentTarget;
                        // An attackable player target is kept; otherwise the first attackable
                        // player whose box overlaps the auto area is taken.
                        if (selected == null || !(selected instanceof Player) || !auto.canAttack((Player) selected)) {
                           for (int i = 0; i < auto.players.size(); i++) {
                              Player candidate = (Player) auto.players.elementAt(i);
                              if (candidate != null && auto.canAttack(candidate)
                                    && Utils.overlaps(candidate.getLeft(), candidate.getTop(), candidate.getRight(), candidate.y, areaLeft, areaTop, areaRight, areaBottom)) {
                                 auto.currentTarget = candidate;
                                 break;
                              }
                           }
                        }

                        Actor chosen = auto.currentTarget;
                        if (chosen != null && chosen instanceof Player) {
                           Player other = (Player) chosen;
                           // A player target carrying a status of type 46 is dropped, and
                           // findNextTarget picks another.
                           for (int i = 0; i < other.statuses.size(); i++) {
                              if (((StatusEffect) other.statuses.elementAt(i)).type == 46) {
                                 auto.currentTarget = null;
                                 auto.findNextTarget(true);
                                 break;
                              }
                           }
                        }

                        Actor current = auto.currentTarget;
                        if (current != null) {
                           // A drop is abandoned when it will not fit in the bag (item 223
                           // excepted), picked up within 50 px, and walked to otherwise.
                           if (current instanceof Mob) {
                              Mob drop = (Mob) current;
                              if (Player.instance().cannotHold(drop) && drop.item.id != 223) {
                                 auto.currentTarget = null;
                              } else {
                                 ShortPoint position = auto.currentTarget;
                                 if (Utils.distance(position.x, position.y, Player.instance().x, Player.instance().y) <= 50) {
                                    auto.requestPickup(drop);
                                    auto.currentTarget = null;
                                 } else {
                                    Player.instance().faceTowards(auto.currentTarget);
                                    Player self = Player.instance();
                                    ShortPoint goal = auto.currentTarget;
                                    self.route = new Route(goal.x, goal.y, Player.instance().speed);
                                 }
                              }
                           } else if (current instanceof Player && !auto.canAttack((Player) current)) {
                              auto.currentTarget = null;
                           } else if (Player.instance().currentSkill != null) {
                              if (Utils.overlaps(Player.instance().getLeft(), Player.instance().getTop(), Player.instance().getRight(), Player.instance().y,
                                    rangeLeft, rangeTop, rangeRight, rangeBottom)) {
                                 Skill skill = Player.instance().currentSkill;
                                 Player self = Player.instance();
                                 boolean canCast;
                                 // Casting needs a skill below level 60, an expired cooldown and
                                 // enough MP.
                                 if (skill.getDef().level < 60) {
                                    if (skill.cooldownEnd < Utils.currentTime() && self.currentMp >= skill.mpCost) {
                                       canCast = true;
                                    } else {
                                       // When max MP is below the cost, the message shows on every
                                       // tick; when only current MP is short, it shows once, until
                                       // AppState.warnLowMp is set again.
                                       if (self.maxMp < skill.mpCost && self.isLocalPlayer()) {
                                          Game.getInstance().currentScreen.showMessage(new StringBuilder().append(Caption.STR701).append(" ")
                                                .append(skill.getDef().name).toString(), -65536);
                                       } else if (AppState.warnLowMp && self.currentMp < skill.mpCost && self.isLocalPlayer()) {
                                          AppState.warnLowMp = false;
                                          Game.getInstance().currentScreen.showMessage(new StringBuilder().append(Caption.STR701).append(" ")
                                                .append(skill.getDef().name).toString(), -65536);
                                       }

                                       canCast = false;
                                    }
                                 } else {
                                    canCast = false;
                                 }

                                 if (canCast) {
                                    Player.instance().interactWith(Player.instance().currentSkill, auto.currentTarget);
                                 }
                              } else if (!Utils.overlaps(Player.instance().getLeft(), Player.instance().getTop(), Player.instance().getRight(), Player.instance().y,
                                    areaLeft, areaTop, areaRight, areaBottom)) {
                                 auto.currentTarget = null;
                              } else {
                                 Player self = Player.instance();
                                 ShortPoint goal = auto.currentTarget;
                                 self.route = new Route(goal.x, goal.y, Player.instance().speed);
                              }
                           }
                        } else {
                           // With no target, drops in the area are gathered first.
                           auto.currentTarget = null;
                           Vector drops = new Vector<>();
                           if (AppState.getInstance().isAutoPickup() && !Player.instance().isDead()) {
                              for (int i = 0; i < auto.cards.size(); i++) {
                                 Mob drop = (Mob) auto.cards.elementAt(i);
                                 int dropLeft = drop.getLeft();
                                 int dropTop = drop.getTop();
                                 int dropRight = drop.getRight();
                                 short dropY = drop.y;
                                 if (Utils.overlaps(dropLeft, dropTop, dropRight, dropY, areaLeft, areaTop, areaRight, areaBottom)) {
                                    // A drop holding item 224 is not collected. If it belongs to
                                    // the player, has no owner (-1) or belongs to a party member,
                                    // it triggers the use of the first item 265 or 285 in
                                    // Item.BY_ORDER whose level is met. That happens only with no
                                    // status of type 47, settings[6] not -1 and cooldownTicks
                                    // spent, after which cooldownTicks is set to 50.
                                    if (drop.item.id == 224) {
                                       if (drop.ownerId != Player.instance().id) {
                                          int owner = drop.ownerId;
                                          if (owner != -1) {
                                             boolean inParty = false;
                                             for (int k = 0; k < Game2.getInstance().buildRequirement.members.size(); k++) {
                                                Actor member = auto.findPlayerByName(((ItemInfo) Game2.getInstance().buildRequirement.members.elementAt(k)).name);
                                                if (member != null && member.id == owner) {
                                                   inParty = true;
                                                   break;
                                                }
                                             }

                                             if (!inParty) {
                                                continue;
                                             }
                                          }
                                       }

                                       if (auto.cooldownTicks <= 0 && !Player.instance().isDead()) {
                                          Player self = Player.instance();
                                          boolean hasBlocker = false;
                                          for (int k = 0; k < self.statuses.size(); k++) {
                                             if (((StatusEffect) self.statuses.elementAt(k)).type == 47) {
                                                hasBlocker = true;
                                                break;
                                             }
                                          }

                                          if (!hasBlocker && AppState.getInstance().settings[6] != -1) {
                                             Vector usable = new Vector<>();
                                             for (int k = 0; k < Player.instance().inventory.length; k++) {
                                                if (Player.instance().inventory[k] != null) {
                                                   int itemId = Player.instance().inventory[k].id;
                                                   if (itemId == 265 || itemId == 285) {
                                                      usable.add(Player.instance().inventory[k]);
                                                   }
                                                }
                                             }

                                             Collections.sort(usable, Item.BY_ORDER);
                                             for (int k = 0; k < usable.size(); k++) {
                                                Item item = (Item) usable.elementAt(k);
                                                if (item.getTemplate().requiredLevel <= Player.instance().getLevel()) {
                                                   auto.cooldownTicks = 50;
                                                   auto.sendItemRemove(item);
                                                   break;
                                                }
                                             }
                                          }
                                       }
                                    } else if (!auto.isIgnored(drop) && !auto.requestedMobs.contains(drop) && !Player.instance().cannotHold(drop)
                                          && (drop.ownerId == Player.instance().id || drop.ownerId == -1)) {
                                       int itemId = drop.item.id;
                                       // A drop missing from pickupWhitelist is skipped when all
                                       // the nested item tests hold; otherwise it joins the list.
                                       if (!auto.pickupWhitelist.contains(itemId)
                                             && ((!drop.item.getTemplate().stackable || drop.item.serial != -1L || drop.item.isConsumable())
                                             && (drop.item.getLockTime() <= 0
                                             && (AppState.getInstance().settings[21] < 0 || !drop.item.isEquipment()
                                             || AppState.getInstance().getItemLevelLimit() != 0 && drop.item.id < AppState.getInstance().getItemLevelLimit())
                                             && (AppState.getInstance().settings[22] < 0 || !drop.item.isMaterial())
                                             && (AppState.getInstance().settings[23] < 0 || !drop.item.isConsumable())
                                             && (AppState.getInstance().settings[24] < 0 || drop.item.isEquipment() || drop.item.isMaterial()
                                             || drop.item.isConsumable())))) {
                                          continue;
                                       }

                                       drops.add(drop);
                                    }
                                 }
                              }
                           }

                           // The nearest drop by Actor.BY_DISTANCE wins over any monster.
                           if (drops.size() > 0) {
                              Collections.sort(drops, Actor.BY_DISTANCE);
                              auto.currentTarget = (Actor) drops.firstElement();
                           } else {
                              // Monsters in the area that are not in states 4, 5 or 6, are not
                              // hidden, are ready and are not ignored become candidates, and the
                              // nearest one is chosen.
                              if (candidates.size() == 0) {
                                 for (int i = 0; i < auto.monsters.size(); i++) {
                                    Animation2 monster = (Animation2) auto.monsters.elementAt(i);
                                    byte monsterState = monster.state;
                                    if (monsterState != 4 && monsterState != 6 && monsterState != 5 && !monster.isHidden()) {
                                       Utils.distanceBetween(monster, Player.instance());
                                       int monsterLeft = monster.getLeft();
                                       int monsterTop = monster.getTop();
                                       int monsterRight = monster.getRight();
                                       short monsterY = monster.y;
                                       if (Utils.overlaps(monsterLeft, monsterTop, monsterRight, monster.height + monsterY, areaLeft, areaTop, areaRight, areaBottom)
                                             && monster.isReady() && !auto.isIgnored(monster)) {
                                          candidates.add(monster);
                                       }
                                    }
                                 }
                              }

                              if (auto.currentTarget == null && candidates.size() > 0) {
                                 Collections.sort(candidates, Actor.BY_DISTANCE);
                                 auto.currentTarget = (Actor) candidates.firstElement();
                              }
                           }

                           Actor picked = auto.currentTarget;
                           byte pickedState;
                           // With no target, or a target in state 4, 5 or 6, the player walks back
                           // to the saved spot unless already on it.
                           if ((picked == null || (pickedState = picked.state) == 4 || pickedState == 6 || pickedState == 5)
                                 && (Player.instance().x != OptionsMenu.savedPosX || Player.instance().y != OptionsMenu.savedPosY)) {
                              Player.instance().sendMoveRequest(OptionsMenu.savedPosX, OptionsMenu.savedPosY);
                           }
                        }
                     }
                  } else {
                     AppState.getInstance().setAutoMode(false);
                  }
               } else if (AppState.getInstance().autoMode && Player.instance().isBusyWithPath()) {
                  Actor selected = auto.currentTarget;
                  if (selected != null && selected instanceof Player && !Utils.overlaps(selected.getLeft(), auto.currentTarget.getTop(),
                        auto.currentTarget.getRight(), auto.currentTarget.getBottom(), areaLeft, areaTop, areaRight, areaBottom)) {
                     auto.currentTarget = null;
                  }
               }
            }
         } else {
            // During an auto-return, the travel target points back to the saved spot and the delay
            // counts down by one per tick.
            Game2.getInstance().travelTarget = new TravelTarget(OptionsMenu.savedTurn, OptionsMenu.savedPosX, OptionsMenu.savedPosY);
            int delay = auto.autoReturnDelay;
            if (delay > 0) {
               auto.autoReturnDelay = delay - 1;
            }

            // Arriving on the saved map and spot once the delay is spent ends the return and turns
            // auto mode back on; until then auto mode stays off.
            if (auto.autoReturnDelay == 0 && OptionsMenu.savedTurn == auto.mapId && OptionsMenu.savedPosX == Player.instance().x && OptionsMenu.savedPosY == Player.instance().y) {
               Game2.getInstance().autoReturning = false;
               AppState.getInstance().setAutoMode(true);
            } else {
               AppState.getInstance().setAutoMode(false);
            }
         }
      }

      GameWorld potions = Game2.getInstance();
      try {
         // At least a second after lastTime, and never on the exchange or shop screens, slots are
         // tried from getSlotCount down to 0 until sendUnitSelection accepts one. A count below 1
         // tries none.
         if (System.currentTimeMillis() - potions.lastTime >= 1000L && !(Game2.getInstance().frame instanceof ExchangeScreen)
               && !(Game2.getInstance().frame instanceof ShopScreen)) {
            int slot = AppState.getInstance().getSlotCount();
            if (slot >= 1) {
               for (; slot >= 0 && !potions.sendUnitSelection(slot); slot--) {
               }
            }
         }
      } catch (Exception e) {
      }
   }

   /**
    * Plays sound 25 at 0.7 no more than once per 850 ms, and never while a decoy is active. The
    * timestamp updates for any player, but only the local player produces sound, so a remote
    * player's call only resets its own timer.
    */
   public final void playStepSound() {
      if (Utils.currentTime() - this.lastStepSoundTime > 850L && !this.hasDecoy()) {
         this.lastStepSoundTime = Utils.currentTime();
         if (this.isLocalPlayer()) {
            AudioManager sound = AudioManager.getInstance();
            if (!sound.muted) {
               try {
                  if (sound.sounds[25] != null) {
                     sound.sounds[25].play(0.7F);
                  }
               } catch (Exception e) {
                  Utils.logError();
               }
            }
         }
      }
   }

   /**
    * Same throttle pattern as playStepSound, with a 400 ms gap and sound 3.
    */
   public final void playHitSound() {
      if (Utils.currentTime() - this.lastHitSoundTime > 400L && !this.hasDecoy()) {
         this.lastHitSoundTime = Utils.currentTime();
         if (this.isLocalPlayer()) {
            AudioManager sound = AudioManager.getInstance();
            if (!sound.muted) {
               try {
                  if (sound.sounds[3] != null) {
                     sound.sounds[3].play(0.7F);
                  }
               } catch (Exception e) {
                  Utils.logError();
               }
            }
         }
      }
   }

   /**
    * Picks the animation row for the current state, advances the frame, then calls tryAutoTarget.
    * State 0, or any state when force is set, uses row 0 without a grid point and row 2 with one.
    * State 2 uses row 1 without a point; with a point it uses moveDir 1 for row 2, moveDir 0 for
    * row 4 and row 3 otherwise. States 1 and 4 use rows 5 and 6, and other states keep the row but
    * still run tryAutoTarget.
    */
   public void updateAnimState(boolean force) {
      byte current = this.state;
      if (current != 0 && !force) {
         if (current != 2) {
            if (current == 1) {
               this.facing = 5;
               this.updateFrame();
            } else if (current == 4) {
               this.facing = 6;
               this.updateFrame();
            }
         } else {
            ShortPoint ground = this.getPlayerAt();
            if (ground == null) {
               this.facing = 1;
            } else {
               byte dir = this.moveDir;
               if (dir != 1) {
                  this.facing = dir != 0 ? (byte) 3 : (byte) 4;
               } else {
                  this.facing = 2;
               }
            }

            this.updateFrame();
         }
      } else {
         if (this.getPlayerAt() == null) {
            this.facing = 0;
         } else {
            this.facing = 2;
         }

         this.updateFrame();
      }

      this.tryAutoTarget();
   }

   /**
    * Sends the local player's position to the server as a change from the SyncedPosition values,
    * which record what was last sent. Other players send nothing.
    */
   public void sendPositionSync() {
      if (this.isLocalPlayer()) {
         try {
            // y is raised to at least 30 before syncing.
            if (Player.instance().y < 30) {
               Player.instance().y = 30;
            }

            Player.instance();
            // Nothing is sent while teleporting or in offline mode.
            if (!Game2.getInstance().teleporting && !Game2.offlineMode) {
               int dx = Player.instance().x - SyncedPosition.lastX;
               int dy = Player.instance().y - SyncedPosition.lastY;
               // A move on both axes, or one too large for a signed byte (-128 to 127), sends the
               // absolute position. For example, dx 200 goes absolute, while dx 5 with dy 0 sends
               // only the delta 5.
               if (dx != 0 && dy != 0 || dx > 127 || dx < -128 || dy > 127 || dy < -128) {
                  SyncedPosition.lastX = Player.instance().x;
                  SyncedPosition.lastY = Player.instance().y;
                  // States 2 and 7 use the jump messages and all other states the walk messages;
                  // the same choice is made for each branch.
                  if (Player.instance().state != 2 && Player.instance().state != 7) {
                     MoveSender.getInstance().sendWalkTo(SyncedPosition.lastX, SyncedPosition.lastY);
                  } else {
                     MoveSender.getInstance().sendJumpTo(SyncedPosition.lastX, SyncedPosition.lastY);
                  }
               } else if (dx != 0) {
                  SyncedPosition.lastX = Player.instance().x;
                  SyncedPosition.lastY = Player.instance().y;
                  if (Player.instance().state != 2 && Player.instance().state != 7) {
                     MoveSender.getInstance().sendWalkDx(dx);
                  } else {
                     MoveSender.getInstance().sendJumpDx(dx);
                  }
               } else if (dy != 0) {
                  SyncedPosition.lastX = Player.instance().x;
                  SyncedPosition.lastY = Player.instance().y;
                  if (Player.instance().state != 2 && Player.instance().state != 7) {
                     MoveSender.getInstance().sendWalkDy(dy);
                  } else {
                     MoveSender.getInstance().sendJumpDy(dy);
                  }
               }
            }
         } catch (Exception e) {
            Utils.logError();
         }
      }
   }

   /**
    * Enters state 4 at the current spot: deathX, deathY and the draw position all take x and y.
    * The local player opens the start menu when settings[5] is -1, or when both vitality and
    * strength are 0 or below.
    */
   public void resetMove() {
      this.state = 4;
      short posX = this.deathX = this.x;
      short posY = this.deathY = this.y;
      this.drawX = posX;
      this.drawY = posY;
      if (this.isLocalPlayer() && (AppState.getInstance().settings[5] == -1 || Player.instance().vitality <= 0 && Player.instance().strength <= 0)) {
         this.openStartMenu();
      }
   }

   /**
    * Pushes a StartMenu only while Game2 is the current frame and the tile set kind is not 10.
    */
   public void openStartMenu() {
      if (Game2.getInstance().frame instanceof Game2 && Game2.getInstance().getTileSet().kind != 10) {
         Game2.getInstance().pushScreen(new StartMenu(Game2.getInstance()));
      }
   }

   /**
    * Replaces skillBonuses with clones of Game.bonusDefs, one for each (id, level) byte pair. An
    * id without a definition is skipped, and the first definition with a matching id wins. An open
    * ShopScreen2 refreshes its bonuses, and also its list on tabs 0 and 1. Any exception ends the
    * read silently, possibly with only part of the list filled.
    */
   public void readSkillBonuses(Packet2 packet) {
      try {
         this.skillBonuses.clear();
         byte count = packet.readByte();
         for (int i = 0; i < count; i++) {
            byte bonusId = packet.readByte();
            byte level = packet.readByte();
            for (int j = 0; j < Game.getInstance().bonusDefs.size(); j++) {
               SkillBonus def = (SkillBonus) Game.getInstance().bonusDefs.get(j);
               if (def.id == bonusId) {
                  SkillBonus bonus = def.clone();
                  bonus.setLevel(level);
                  this.skillBonuses.add(bonus);
                  break;
               }
            }
         }

         if (ShopScreen2.current != null) {
            ShopScreen2.current.refreshBonuses();
            if (ShopScreen2.current.tab == 0 || ShopScreen2.current.tab == 1) {
               ShopScreen2.current.refreshList();
            }
         }
      } catch (Exception e) {
      }
   }

   /**
    * Starts a fall for the local player when getPlayerAt finds a grid point and the player is free
    * to move. That means no walk in progress, no status of type 12, 35, 36, 38 or 106, not in
    * states 4, 5 or 7, no task or pending action, no decoy, not teleporting, not in auto mode and
    * no dialog frame. Every path that starts no fall resets wanderTicks.
    */
   public void tryAutoTarget() {
      try {
         if (!this.isBusyWithPath()) {
            boolean blocked = false;
            for (int i = 0; i < this.statuses.size(); i++) {
               int type = ((StatusEffect) this.statuses.elementAt(i)).type;
               if (type == 12 || type == 38 || type == 106 || type == 35 || type == 36) {
                  blocked = true;
                  break;
               }
            }

            if (!blocked && this.state != 7 && this.state != 4 && this.state != 5 && this.walkTask == null && this.pendingAction == null
                  && !this.hasDecoy() && this.isLocalPlayer() && !Game2.getInstance().teleporting && !AppState.getInstance().autoMode
                  && Game2.getInstance().frame != Game2.getInstance().dialog) {
               ShortPoint ground = this.getPlayerAt();
               if (ground != null) {
                  // The fall starts after more than 10 counted ticks, or at once when the point is
                  // less than 40 px away vertically; it aims one pixel above the point.
                  if (++this.wanderTicks > 10 || Utils.abs(this.y - ground.y) < 40) {
                     this.wanderTicks = 0;
                     this.startFall(this.x, ground.y - 1);
                  }

                  return;
               }

               // Without a grid point, any jump state is cleared.
               this.jumpState = 0;
            }
         }

         this.wanderTicks = 0;
      } catch (Exception e) {
      }
   }

   /**
    * Builds the equipment sprite layers for items in a fixed order. It adds a body from slot 16 or
    * 14, then a part from slot 16, 14 or 2, or the default part 0, then slot 10, then a body from
    * a morph, slot 15 or slot 1, and finally a hat from fashion slot 12 or equipment slot 12. A
    * side effect replaces all of this with part 114. hideMount suppresses slot 16 and hideCape
    * suppresses slot 14's part, and skipWeapon drops the slot-2 or default part.
    */
   public Vector buildStatEffects(Item[] items, boolean skipWeapon) {
      Vector parts = new Vector<>();
      if (this.sideEffect != null) {
         this.addPart(parts, 114, 0, 0);
         return parts;
      }

      if (items[16] != null && items[16].getTemplate().bodySprite > 0 && !this.hideMount) {
         // When slot 14's part is also shown, slot 16's body is drawn with variant 10 for cape ids
         // 813 and 863, and 9 for any other id.
         if (!this.hideCape && items[14] != null && items[14].getTemplate().partSprite > 0) {
            short body = items[16].getTemplate().bodySprite;
            int variant;
            if (items[14] != null) {
               int capeId = items[14].id;
               if (capeId == 813 || capeId == 863) {
                  variant = 10;
               } else {
                  variant = 9;
               }
            } else {
               variant = 9;
            }

            this.addPart(parts, body, 0, variant);
         } else {
            this.addPart(parts, items[16].getTemplate().bodySprite, 0, 0);
         }
      } else if (items[14] != null && items[14].getTemplate().bodySprite > 0) {
         this.addPart(parts, items[14].getTemplate().bodySprite, 0, 0);
      }

      if (items[16] != null && items[16].getTemplate().partSprite > 0 && !this.hideMount) {
         this.addPart(parts, items[16].getTemplate().partSprite, 0, 0);
      } else if (!this.hideCape && items[14] != null && items[14].getTemplate().partSprite > 0) {
         this.addPart(parts, items[14].getTemplate().partSprite, 0, 0);
      } else if (items[2] == null) {
         if (!skipWeapon) {
            this.addPart(parts, 0, 0, 0);
         }
      } else if (!skipWeapon) {
         this.addPart(parts, items[2].getTemplate().partSprite, 0, 0);
      }

      if (items[10] != null && items[10].getTemplate().partSprite > 0) {
         this.addPart(parts, items[10].getTemplate().partSprite, 0, 0);
      }

      // A morph appearance with a body id overrides every slot-15 and slot-1 choice below.
      if (this.morphIndex >= 0 && Game.getInstance().appearances[this.morphIndex].bodyId > 0) {
         this.addPart(parts, Game.getInstance().appearances[this.morphIndex].bodyId, 0, 0);
      } else {
         // Slot 15 ids 908 to 911 use their body sprite as is, whether in equipment or, as a
         // second choice, in fashion.
         if (items[15] != null && items[15].id >= 908 && items[15].id <= 911) {
            this.addPart(parts, items[15].getTemplate().bodySprite, 0, 0);
         } else {
            Item[] fashion = this.fashionItems;
            if (fashion[15] != null && fashion[15].id >= 908 && fashion[15].id <= 911) {
               this.addPart(parts, fashion[15].getTemplate().bodySprite, 0, 0);
            } else if (items[15] != null && items[15].getTemplate().bodySprite > 0) {
               // Slot 15's body gets a third argument of 9 when slot 16 has a part sprite, or slot
               // 14's part is shown, so it matches those overlays.
               if (items[16] != null && items[16].getTemplate().partSprite > 0) {
                  this.addPart(parts, items[15].getTemplate().bodySprite, 9, 0);
               } else if (this.hideCape || items[14] == null || items[14].getTemplate().partSprite <= 0) {
                  this.addPart(parts, items[15].getTemplate().bodySprite, 0, 0);
               } else {
                  this.addPart(parts, items[15].getTemplate().bodySprite, 9, 0);
               }
            } else if (items[15] == null || items[15].id < 908 || items[15].id > 911) {
               if (items[1] != null) {
                  short sprite;
                  byte refine;
                  int variant;
                  Item weapon;
                  // Slot 1 goes through addWeaponPart, with variant 9 under the same overlay
                  // conditions and 0 otherwise.
                  if (items[16] != null && items[16].getTemplate().partSprite > 0) {
                     sprite = items[1].getTemplate().partSprite;
                     refine = items[1].refine;
                     variant = 9;
                     weapon = items[1];
                  } else if (!this.hideCape && items[14] != null && items[14].getTemplate().partSprite > 0) {
                     sprite = items[1].getTemplate().partSprite;
                     refine = items[1].refine;
                     variant = 9;
                     weapon = items[1];
                  } else {
                     sprite = items[1].getTemplate().partSprite;
                     refine = items[1].refine;
                     variant = 0;
                     weapon = items[1];
                  }

                  this.addWeaponPart(parts, sprite, refine, variant, weapon.getTemplate().requiredLevel);
               }
            } else {
               this.addPart(parts, items[15].getTemplate().bodySprite, 0, 0);
            }
         }
      }

      Item[] fashion = this.fashionItems;
      Item hat;
      // Fashion slot 12 overrides only when it holds id 127. Otherwise equipment slot 12 is used,
      // unless a shown slot-16 item has id 861, which leaves the hat out.
      if (fashion[12] != null && fashion[12].id == 127) {
         hat = fashion[12];
      } else {
         if (items[12] == null || !this.hideMount && items[16] != null && items[16].id == 861) {
            return parts;
         }

         hat = items[12];
      }

      this.addPart(parts, hat.getTemplate().partSprite, 0, 0);
      return parts;
   }

   /**
    * Same flow as setStrengthWithFeedback, applied to intelligence, using STRS38[2] and floating
    * text type 7.
    */
   public void setIntelligenceWithFeedback(int value, boolean showMessage, boolean showFloat) {
      if (value - Player.instance().intelligence > 0) {
         String text = Caption.STR14 + " " + Utils.formatNumber(value - Player.instance().intelligence) + " " + Caption.STRS38[2];
         if (this.canShowFeedback()) {
            ChannelState.addMessage(7, Caption.STR152, text);
         }

         if (showMessage) {
            Game.getInstance().currentScreen.showMessage(text, -1);
         }

         if (showFloat) {
            FloatingText.spawn("+" + (value - Player.instance().intelligence), Player.instance(), Player.instance().textOffsetY, 7);
         }
      } else if (value - Player.instance().intelligence < 0) {
         StringBuilder builder = new StringBuilder();
         builder.append(Caption.STR228);
         builder.append(" ");
         StringUtil.appendAmount(-(value - Player.instance().intelligence), builder, " ");
         String text = builder.append(Caption.STRS38[2]).toString();
         if (this.canShowFeedback()) {
            ChannelState.addMessage(7, Caption.STR152, text);
         }

         if (showMessage) {
            Game.getInstance().currentScreen.showMessage(text, -1);
         }

         if (showFloat) {
            FloatingText.spawn("" + (value - Player.instance().intelligence), Player.instance(), Player.instance().textOffsetY, 7);
         }
      }

      Player.instance().intelligence = value;
   }

   /**
    * Same flow as setStrengthWithFeedback, applied to dexterity, using STRS38[3] and floating text
    * type 8.
    */
   public void setDexterityWithFeedback(int value, boolean showMessage, boolean showFloat) {
      if (value - Player.instance().dexterity > 0) {
         String text = Caption.STR14 + " " + Utils.formatNumber(value - Player.instance().dexterity) + " " + Caption.STRS38[3];
         if (this.canShowFeedback()) {
            ChannelState.addMessage(7, Caption.STR152, text);
         }

         if (showMessage) {
            Game.getInstance().currentScreen.showMessage(text, -1);
         }

         if (showFloat) {
            FloatingText.spawn("+" + (value - Player.instance().dexterity), Player.instance(), Player.instance().textOffsetY, 8);
         }
      } else if (value - Player.instance().dexterity < 0) {
         StringBuilder builder = new StringBuilder();
         builder.append(Caption.STR228);
         builder.append(" ");
         StringUtil.appendAmount(-(value - Player.instance().dexterity), builder, " ");
         String text = builder.append(Caption.STRS38[3]).toString();
         if (this.canShowFeedback()) {
            ChannelState.addMessage(7, Caption.STR152, text);
         }

         if (showMessage) {
            Game.getInstance().currentScreen.showMessage(text, -1);
         }

         if (showFloat) {
            FloatingText.spawn("" + (value - Player.instance().dexterity), Player.instance(), Player.instance().textOffsetY, 8);
         }
      }

      Player.instance().dexterity = value;
   }

   /**
    * Default size 30 by 48, facing left (direction 3).
    */
   public Player() {
      this.setSize(30, 48);
      this.direction = 3;
   }

   /**
    * Same size, but direction is left at 0 and id comes from the caller.
    */
   public Player(int id) {
      this.setSize(30, 48);
      this.id = id;
   }

   /**
    * Lazily creates the local player on first use; every later call returns the same object.
    */
   public static Player instance() {
      if (instance == null) {
         instance = new Player();
      }

      return instance;
   }

   /**
    * Returns the point from grid.findPoint when its y differs from posY by more than 1, and null
    * otherwise. For example, at y 200 a point at y 201 gives null, while one at y 240 is returned.
    * Any exception also gives null.
    */
   public static ShortPoint getPlayerAtPoint(int posX, int posY) {
      try {
         ShortPoint ground = Game2.getInstance().grid.findPoint(posX, posY);
         if (ground != null && Utils.abs(posY - ground.y) > 1) {
            return ground;
         }
      } catch (Exception e) {
      }

      return null;
   }

   /**
    * True only when no bag slot can take the drop. An empty slot, or a stackable slot with the
    * same id and serial, makes it false. A null target only asks for an empty slot.
    */
   public boolean cannotHold(Mob target) {
      for (int i = 0; i < this.inventory.length; i++) {
         Item slot = this.inventory[i];
         if (slot == null || target != null && target.item.id == slot.id && slot.getTemplate().stackable && slot.serial == target.item.serial) {
            return false;
         }
      }

      return true;
   }

   /**
    * Per-tick update of this player. In order, it checks for being stuck, flushes buffered moves,
    * refreshes the pet and aura, settles the state from HP and tasks, uses items automatically,
    * rebuilds every status flag and the drawQueue, updates the spirit and clone followers,
    * dispatches on state, runs a ready pending action and nudges the player out of spots it cannot
    * stand on. The finally block syncs the local player's position even when an exception cut the
    * tick short.
    */
   public void updateSelf() {
      Route current = this.route;
      // A route recorded for another map is dropped.
      if (current != null && current.mapId != Game2.getInstance().mapId) {
         this.route = null;
      }

      if (this.isLocalPlayer() && !this.isDead()) {
         // With a travel target, 40 ticks on the same spot park the target in savedTravelTarget
         // and stop the player; any movement records the new spot and resets the count.
         if (this.hasTradeTarget()) {
            if (this.x == this.lastX && this.y == this.lastY) {
               if (++this.stuckTicks >= 40) {
                  this.stuckTicks = 0;
                  this.savedTravelTarget = Game2.getInstance().travelTarget;
                  Game2.getInstance().travelTarget = null;
                  this.stopMoving();
               }
            } else {
               this.lastX = this.x;
               this.lastY = this.y;
               this.stuckTicks = 0;
            }
         } else {
            // Without a travel target, a count that has reached 40 keeps rising, and on passing 42
            // it resets and restores the parked target.
            int ticks = this.stuckTicks;
            if (ticks >= 40 && (this.stuckTicks = ticks + 1) > 42) {
               this.stuckTicks = 0;
               if (this.savedTravelTarget != null) {
                  Game2.getInstance().travelTarget = this.savedTravelTarget;
               }
            }
         }
      }

      try {
         // Buffered moves flush once a second has passed since the last queueMove.
         if (this.pendingMoves.size() > 0 && System.currentTimeMillis() - this.lastAttackTime > 1000L) {
            this.flushPendingMoves();
         }

         this.recordAfterimage();
         // The hide flags are recomputed from hideFlags here, before statuses may force hideCape
         // and hideMount on.
         this.hideCape = this.hideFlags == 1 || this.hideFlags == 3;
         this.hideMount = this.hideFlags == 2 || this.hideFlags == 3;
         // A slot-10 item with a positive body sprite gets a following pet monster; a negative one
         // gets an aura effect whose id is the sprite's absolute value, so -12 gives effect 12.
         if (this.equipItems[10] != null) {
            if (this.equipItems[10].getTemplate().bodySprite > 0) {
               if (this.petMonster == null) {
                  (this.petMonster = new Monster()).spriteId = this.equipItems[10].getTemplate().bodySprite;
                  this.petMonster.followMode = 1;
                  this.petMonster.init(this.x, this.y);
                  this.petMonster.animFrame = this.petMonster.getDef().idleFrame;
                  this.petMonster.moveDir = this.direction;
                  // The pet starts 35 px behind the player: to the right when facing left, to the
                  // left otherwise.
                  this.petMonster.x = (short) (this.x + (this.isFacingLeft() ? 35 : -35));
                  this.petMonster.y = this.y;
               }

               this.petMonster.update();
               this.petMonster.ownerX = (short) this.getCenterX();
               this.petMonster.ownerY = (short) this.getCenterY();
               // Pets of moveType 4 are pinned behind the player every tick instead of moving on
               // their own.
               if (this.petMonster.getDef().moveType == 4) {
                  this.petMonster.x = (short) (this.x + (this.isFacingLeft() ? 35 : -35));
                  this.petMonster.moveDir = this.direction;
               }

               // A new DrawProxy is added each tick so the pet is drawn in depth order with
               // everything else.
               DrawProxy proxy = new DrawProxy(0);
               proxy.setPosition(this.petMonster.x, this.petMonster.y);
               proxy.linked = this.petMonster;
               Game2.getInstance().addDrawable(proxy);
            } else if (this.equipItems[10].getTemplate().bodySprite < 0) {
               if (this.auraEffect == null) {
                  this.auraEffect = new Effect(-this.equipItems[10].getTemplate().bodySprite, this.x, this.y, -1);
               }

               this.auraEffect.attachTo(this);
            }
         } else {
            this.petMonster = null;
            this.auraEffect = null;
         }

         // Floating text starts 4 px above the player's height.
         this.textOffsetY = this.height + 4;
         if (this.chatBubble != null && this.chatBubble.updatePosition(this.getCenterX(), this.y - this.height - 6)) {
            this.chatBubble = null;
         }

         int now = Utils.currentSeconds();
         // The notice expires once its second has passed.
         if (this.noticeExpire < now) {
            this.noticeType = 0;
         }

         // HP at 0 or below enters state 4 unless the player is already in state 4 or 5; an active
         // walk task forces state 3; a route in state 0 moves the player into state 2.
         if (this.currentHp <= 0 && this.state != 4 && this.state != 5) {
            this.resetMove();
         } else if (this.walkTask != null) {
            this.state = 3;
            this.markDirty();
         } else if (this.route != null && (this.state == 0 || this.state == 2)) {
            this.state = 2;
         }

         if (this.isLocalPlayer()) {
            // Thresholds are percentages of the maximum: a threshold of 30 with maxHp 1000 gives
            // 300, so HP 299 triggers pickAutoItem unless a status of category 6 is active. MP
            // uses category 7 and pickItem, and a cure uses category 0.
            if (AppState.getInstance().getHpThreshold() > 0) {
               int hp = this.currentHp;
               float max = this.maxHp;
               if (hp < (int) (AppState.getInstance().getHpThreshold() / 100.0F * max) && !this.hasEffectCategory(6)) {
                  Game2.getInstance().pickAutoItem(false);
               }
            }

            if (AppState.getInstance().getMpThreshold() > 0) {
               int mp = this.currentMp;
               float max = this.maxMp;
               if (mp < (int) (AppState.getInstance().getMpThreshold() / 100.0F * max) && !this.hasEffectCategory(7)) {
                  Game2.getInstance().pickItem(false);
               }
            }

            if (AppState.getInstance().needsCure() && !this.hasEffectCategory(0)) {
               Game2.getInstance().autoTarget(false);
            }
         }

         // Every status-driven flag is cleared here and set again by applyStatus below, so the
         // flags reflect only the statuses present on this tick.
         this.hideOverlay = false;
         this.hideWeapon = false;
         this.immobilized = false;
         this.invisible = false;
         this.afterimageActive = false;
         this.petrified = false;
         this.shocked = false;
         this.frozen = false;
         this.burning = false;
         this.specialEffect = null;
         this.sideEffect = null;
         this.channelEffect = null;
         this.drawQueue.clear();
         this.shieldAmount = 0;
         StatusEffect morph = null;
         StatusEffect morphLock = null;
         int spiritSprite = 0;
         // Children are applied before their parent, so the parent's settings are applied last.
         for (int i = 0; i < this.statuses.size(); i++) {
            StatusEffect status = (StatusEffect) this.statuses.elementAt(i);
            for (int j = 0; j < status.children.size(); j++) {
               this.applyStatus((StatusEffect) status.children.get(j));
            }

            this.applyStatus(status);
            // Type 79 picks spirit sprite 282 when its value is 1 and 295 otherwise, and type 80
            // picks 221; the last matching status wins.
            if (status.type == 79) {
               if (status.value == 1) {
                  spiritSprite = 282;
               } else {
                  spiritSprite = 295;
               }
            }

            if (status.type == 80) {
               spiritSprite = 221;
            }

            if (status.type == 92) {
               this.sideEffect = status;
            }

            if (status.type == 99) {
               this.specialEffect = status;
            }

            if (status.type == 68) {
               morph = status;
            }

            if (status.type == 101) {
               morphLock = status;
            }
         }

         // A type-68 status together with a type-101 status cancels the first; type 68 alone sets
         // its owner's race to -1.
         if (morph != null && morphLock != null) {
            morph.cancel();
         } else if (morph != null) {
            morph.owner.race = -1;
         }

         if (spiritSprite > 0) {
            if (this.spiritMonster == null) {
               Monster spirit = new Monster();
               this.spiritMonster = spirit;
               spirit.spriteId = (short) spiritSprite;
               spirit.followMode = 1;
               spirit.init(this.x, this.y);
               this.spiritMonster.animFrame = this.spiritMonster.getDef().idleFrame;
               this.spiritMonster.x = this.x;
               this.spiritMonster.y = this.y;
            }

            // The spirit aims 35 px behind the player. Beyond 300 px it jumps to the player's
            // spot; beyond 20 px it keeps animating; closer than that it rests on its idle frame.
            this.spiritMonster.targetX = (short) (this.x + (this.isFacingLeft() ? 35 : -35));
            this.spiritMonster.targetY = this.y;
            this.spiritMonster.state = 2;
            if (Utils.distance(this.spiritMonster.x, this.spiritMonster.y, this.spiritMonster.targetX, this.spiritMonster.targetY) > 300) {
               this.spiritMonster.animFrame++;
               this.spiritMonster.x = this.x;
               this.spiritMonster.y = this.y;
            } else if (Utils.distance(this.spiritMonster.x, this.spiritMonster.y, this.spiritMonster.targetX, this.spiritMonster.targetY) > 20) {
               this.spiritMonster.animFrame++;
            } else {
               this.spiritMonster.animFrame = this.spiritMonster.getDef().idleFrame;
            }

            short oldX = this.spiritMonster.x;
            short oldY = this.spiritMonster.y;
            this.spiritMonster.update();
            this.spiritMonster.prevX = this.spiritMonster.x;
            this.spiritMonster.prevY = this.spiritMonster.y;
            // A spirit that did not move on this update takes the player's direction.
            if (this.spiritMonster.x == oldX && this.spiritMonster.y == oldY) {
               this.spiritMonster.moveDir = this.direction;
            }

            DrawProxy proxy = new DrawProxy(0);
            proxy.setPosition(this.spiritMonster.x, this.spiritMonster.y);
            proxy.linked = this.spiritMonster;
            Game2.getInstance().addDrawable(proxy);
         } else {
            this.spiritMonster = null;
         }

         // The clone is created in front of the player, 35 px to the left when facing left, and is
         // given very large HP and MP on every tick.
         if (this.specialEffect != null) {
            boolean created = this.cloneFollower == null;
            if (this.cloneFollower == null) {
               (this.cloneFollower = new Player()).setPosition(this.x, this.y);
               this.cloneFollower.speed = this.speed;
               this.cloneFollower.x = (short) (this.x + (this.isFacingLeft() ? -35 : 35));
               this.cloneFollower.y = this.y;
               this.cloneFollower.element = this.element;
               this.cloneFollower.isClone = true;
            }

            this.cloneFollower.statuses.clear();
            this.cloneFollower.maxHp = 1000000;
            this.cloneFollower.currentHp = 1000000;
            this.cloneFollower.maxMp = 1000000;
            this.cloneFollower.currentMp = 1000000;
            if (!this.cloneFollower.isDead()) {
               if (this.cloneFollower.walkTask == null) {
                  // More than 40 px away, the clone heads for a spot 40 px behind the player.
                  // Beyond 300 px it jumps there; beyond 20 px its speed rises by one per tick;
                  // otherwise it returns to the player's speed.
                  if (Utils.distance(this.cloneFollower.x, this.cloneFollower.y, this.x, this.y) > 40) {
                     if (this.cloneFollower.route == null) {
                        this.cloneFollower.route = new Route(this.x, this.y, this.speed);
                     }

                     this.cloneFollower.route.x = (short) (this.x + (this.isFacingLeft() ? 40 : -40));
                     this.cloneFollower.route.y = this.y;
                     this.cloneFollower.state = 2;
                     if (Utils.distance(this.cloneFollower.x, this.cloneFollower.y, this.cloneFollower.route.x, this.cloneFollower.route.y) > 300) {
                        this.cloneFollower.speed++;
                        this.cloneFollower.x = this.x;
                        this.cloneFollower.y = this.y;
                     } else if (Utils.distance(this.cloneFollower.x, this.cloneFollower.y, this.cloneFollower.route.x, this.cloneFollower.route.y) > 20) {
                        this.cloneFollower.speed++;
                     } else {
                        this.cloneFollower.speed = this.speed;
                     }
                  } else if (this.getPlayerAt() == null && this.cloneFollower.getPlayerAt() != null) {
                     short targetX = (short) (this.x + (this.isFacingLeft() ? 40 : -40));
                     Player follower;
                     if (getPlayerAtPoint(targetX, this.y) == null) {
                        follower = this.cloneFollower;
                        follower.queueMove(targetX, this.y, true);
                     } else {
                        targetX = (short) (this.x + (this.isFacingLeft() ? -40 : 40));
                        if (getPlayerAtPoint(targetX, this.y) != null) {
                           this.cloneFollower.queueMove(this.x, this.y, true);
                        } else {
                           follower = this.cloneFollower;
                           follower.queueMove(targetX, this.y, true);
                        }
                     }
                  } else {
                     // In every other case, the clone stops and its queue is cleared.
                     this.cloneFollower.route = null;
                     this.cloneFollower.pathQueue.clear();
                     this.cloneFollower.state = 0;
                  }
               }
            } else if (!created && this.cloneFollower.currentHp > 0) {
               this.cloneFollower.revive();
            }

            // The clone runs its own full update and draws the owner's equipment layers.
            this.cloneFollower.updateSelf();
            this.cloneFollower.drawQueue.clear();
            this.cloneFollower.drawQueue.addAll(this.buildStatEffects(this.equipItems, false));
            if (!Utils.isMinimalMode()) {
               Game2.getInstance().addDrawable(this.cloneFollower);
            }
         } else {
            this.cloneFollower = null;
         }

         // Resetting lockedFrame when not petrified lets applyStatus capture a fresh frame the
         // next time petrification applies.
         if (!this.petrified) {
            this.lockedFrame = -1;
         }

         // Immobilising statuses drop the route and every queued move.
         if (this.immobilized) {
            this.route = null;
            this.clearPath();
         }

         // Passing immobilized forces the idle row choice.
         this.updateAnimState(this.immobilized);
         if (this.landingTicks > 0) {
            this.landingTicks--;
         }

         // Equipment layers follow the status parts already added by applyStatus, and the channel
         // part from showFloatingText comes last.
         this.drawQueue.addAll(this.buildCurrentParts());
         this.showFloatingText();
         // In the lobby the player is stopped; a remote player with queued waypoints, outside
         // states 2 and 7, takes its first step here.
         if (Game.getInstance().currentState() instanceof LobbyScreen) {
            this.stopMoving();
         } else if (!this.isLocalPlayer() && this.pathQueue.size() > 0 && this.state != 2 && this.state != 7) {
            this.moveAlongRoute();
         }

         // Dispatch on state: 0 idle, 2 walk, 3 skill animation, 4 death spot, 5 return flight, 6
         // stand still, 7 jump or fall.
         switch (this.state) {
            case 0:
               this.sendPositionSync();
               this.resetAnimState();
               this.drawX = this.x;
               this.drawY = this.y;
               break;
            case 2:
               if (!this.immobilized) {
                  this.moveAlongRoute();
                  break;
               }

               this.stopMoving();
               break;
            case 3:
               this.sendPositionSync();
               this.advanceRoute();
               this.drawX = this.x;
               this.drawY = this.y;
               break;
            case 4:
               this.updateMoveTarget();
               this.drawX = this.x;
               this.drawY = this.y;
               break;
            // During the return flight, drawY sits 50 below y but never past deathY, and drawX
            // updates only once x reaches deathX.
            case 5:
               this.updateSpawnReturn();
               if (this.deathX == this.x) {
                  this.drawX = this.x;
               }

               if ((this.drawY = (short) (this.y + 50)) > this.deathY) {
                  this.drawY = this.deathY;
               }
               break;
            case 6:
               this.drawX = this.x;
               this.drawY = this.y;
               break;
            case 7:
               // A jump route shakes the screen while in state 7.
               if (this.hasRouteDelay()) {
                  Game.getInstance().shake();
               }

               this.updateCombat();
               break;
            default:
               break;
         }

         // fallTicks only counts within state 5 and restarts at 0 in any other state.
         if (this.state != 5) {
            this.fallTicks = 0;
         }

         // PathFinder advances once per player update, then attached effects follow the player.
         PathFinder.step();
         this.updateEffects();
         // More than 5 s after resumeTime, if the resume point equals the current position, a
         // route to it is set and the point is cleared, so this happens only once.
         if (this.isLocalPlayer() && Utils.currentTime() - Game2.getInstance().resumeTime > 5000L && Game2.getInstance().resumeX != 0
               && Game2.getInstance().resumeY != 0 && Game2.getInstance().resumeX == this.x && Game2.getInstance().resumeY == this.y) {
            this.route = new Route(Game2.getInstance().resumeX, Game2.getInstance().resumeY, this.speed);
            GameWorld game = Game2.getInstance();
            Game2.getInstance().resumeY = 0;
            game.resumeX = 0;
         }

         // A ready pending action runs through interactWith. For the local player it also becomes
         // the current and last target, locked for 100 ticks.
         if (this.pendingAction != null && this.pendingAction.isReady()) {
            this.interactWith(this.pendingAction.skill, this.pendingAction.target);
            if (this.isLocalPlayer()) {
               Game2.getInstance().setAttackMode(true);
               Game2.getInstance().currentTarget = this.pendingAction.target;
               Game2.getInstance().lastTarget = this.pendingAction.target;
               Game2.getInstance().targetLockTicks = 100;
            }

            this.pendingAction = null;
         }

         // A player standing where canStand fails is moved to the nearest spot found by
         // findFreeSpot, except while teleporting.
         if (!this.canStand(this.x, this.y) && !Game2.getInstance().teleporting) {
            ShortPoint spot = new Route(this.x, this.y, this.speed);
            this.findFreeSpot(spot, 1, false);
            this.x = spot.x;
            this.y = spot.y;
         }
      } catch (Exception e) {
      } finally {
         // Runs on every path, including after an exception; sendPositionSync itself does nothing
         // for remote players.
         Player.instance().sendPositionSync();
      }
   }

   /**
    * True only for the local player while Game2 holds a travel target.
    */
   public boolean hasTradeTarget() {
      return this.isLocalPlayer() && Game2.getInstance().travelTarget != null;
   }

   public boolean hasDecoy() {
      return this.channelEffect != null;
   }

   /**
    * True while the current route is a jump route (jumpType above 0); moveLeft and moveRight then
    * nudge that route instead of walking.
    */
   public boolean hasRouteDelay() {
      Route current = this.route;
      return current != null && current.jumpType > 0;
   }

   /**
    * Lets the status apply itself, then sets this player's flags and extra parts by type. Parts
    * come from Game.parts at fixed indices, and several types also force hideCape, hideMount,
    * hideWeapon or hideOverlay. Type 82 adds its value to shieldAmount, so two such statuses of 30
    * give 60. updateSelf clears all of these first, so they last only for the tick.
    */
   public void applyStatus(StatusEffect status) {
      status.apply(this);
      switch (status.type) {
         case 31:
            Game.getInstance().parts[450].addTo(this.drawQueue);
            this.hideCape = true;
            break;
         case 38:
            this.immobilized = true;
            this.petrified = true;
            if (this.lockedFrame == -1) {
               this.lockedFrame = this.bodyFrame;
            }
            break;
         case 51:
            this.afterimageActive = true;
            break;
         case 53:
            this.invisible = true;
            break;
         case 59:
         case 100:
            this.channelEffect = status;
            break;
         case 64:
            Game.getInstance().parts[383].addTo(this.drawQueue);
            this.hideCape = true;
            break;
         case 74:
            Game.getInstance().parts[447].addTo(this.drawQueue);
            this.hideCape = true;
            this.hideWeapon = true;
            break;
         case 82:
            this.shieldAmount += status.value;
            break;
         case 12:
         case 35:
         case 36:
         case 71:
         case 106:
            this.immobilized = true;
            break;
         case 68:
            Game.getInstance().parts[451].addTo(this.drawQueue);
            this.hideMount = true;
            this.hideCape = true;
            this.hideOverlay = true;
            break;
         case 69:
            Game.getInstance().parts[448].addTo(this.drawQueue);
            this.hideCape = true;
            break;
         case 72:
            Game.getInstance().parts[449].addTo(this.drawQueue);
            this.hideCape = true;
            break;
         case 101:
            this.hideOverlay = true;
            break;
         case 8:
            this.burning = true;
            break;
         case 9:
            this.frozen = true;
            break;
         case 10:
            this.shocked = true;
            break;
         default:
            break;
      }
   }

   /**
    * A hard lock only: the soft status type 78 does not count here.
    */
   public boolean isBusy() {
      return this.isActionLocked(false);
   }

   /**
    * State-7 handler. With jumpState 1 it turns the jump into a fall toward (jumpX, jumpY) and
    * hands over to walking if a route or queue exists. With jumpState 2 it moves y by fallSpeed,
    * which grows by one per tick, so the moves are 0, 1, 2, 3, 4 and a 10 px drop takes five
    * ticks. Landing exactly on the point shows a puff, plays the hit sound and stops.
    */
   public void updateCombat() {
      this.playStepSound();
      int currentJump = this.jumpState;
      if (currentJump == 1) {
         this.startFall(this.jumpX, this.jumpY);
         if (this.route != null || this.pathQueue.size() > 0) {
            this.state = 2;
         }

         this.facing = 2;
      } else if (currentJump == 2) {
         this.y = (short) (this.y + this.fallSpeed);
         this.fallSpeed++;
         if (this.y > this.jumpY) {
            this.y = this.jumpY;
         }

         this.facing = 4;
         if (this.x == this.jumpX && this.y == this.jumpY) {
            Game2.getInstance().effects.add(new Effect(131, this.x, this.y));
            this.playHitSound();
            this.jumpState = 0;
            this.stopMoving();
            this.markDirty();
         }
      }

      this.updateFrame();
   }

   /**
    * Turns toward the target only when not busy, and copies the resulting moveDir into direction.
    */
   @Override
   public void faceTowards(Actor target) {
      if (!this.isBusy()) {
         super.faceTowards(target);
         this.direction = this.moveDir;
      }
   }

   /**
    * A dead player is always locked, and so is the local player while input is locked. Otherwise
    * statuses of type 12, 36, 38 and 75 lock the player, and type 78 does too when includeSoft is
    * set. Only top-level statuses are checked, not nested children.
    */
   public boolean isActionLocked(boolean includeSoft) {
      if (!this.isDead() && (!Game2.getInstance().inputLocked || !this.isLocalPlayer())) {
         for (int i = 0; i < this.statuses.size(); i++) {
            int type = ((StatusEffect) this.statuses.elementAt(i)).type;
            if (type == 12 || type == 36 || type == 38 || type == 75) {
               return true;
            }

            if (type == 78 && includeSoft) {
               return true;
            }
         }

         return false;
      }

      return true;
   }

   public boolean isLocalPlayer() {
      if (Player.instance().equals(this)) {
         return true;
      }

      return false;
   }

   /**
    * Counts a running PathFinder as busy for every player, not just the local one.
    */
   public boolean isBusyWithPath() {
      return this.pathQueue.size() != 0 || this.route != null || PathFinder.isActive();
   }

   /**
    * Walks the list backwards so that removing a finished effect does not skip the next one.
    */
   public void updateEffects() {
      this.effects.removeElement(this.baseEffect);
      for (int i = this.effects.size() - 1; i >= 0; i--) {
         Effect effect = (Effect) this.effects.elementAt(i);
         effect.attachTo(this);
         if (effect.isFinished()) {
            this.effects.removeElement(effect);
         }
      }
   }

   @Override
   public boolean isFacingLeft() {
      return this.direction == 3;
   }

   /**
    * Matches only top-level statuses, by their definition's category.
    */
   public boolean hasEffectCategory(int category) {
      for (int i = 0; i < this.statuses.size(); i++) {
         if (((StatusEffect) this.statuses.elementAt(i)).getDef().category == category) {
            return true;
         }
      }

      return false;
   }

   public void resetAnimState() {
      this.facing = 0;
   }

   @Override
   public int getType() {
      return 3;
   }

   /**
    * Subtracts each level's cost from Game.expTable in turn. For example, with a table starting
    * 100, 200 and experience 250, level 0 costs 100, leaving 150, which is less than 200, so the
    * level is 1. Experience beyond the whole table gives the table's length.
    */
   public int getLevel() {
      long remaining = this.experience;
      int level = 0;
      for (; level < Game.getInstance().expTable.length && remaining >= Game.getInstance().expTable[level];
            remaining -= Game.getInstance().expTable[level], level++) {
      }

      return level;
   }

   /**
    * State-5 handler. In phase 0, each tick moves a quarter of the remaining gap toward (deathX,
    * deathY - 60), at least 1 px per axis. With deathX 500, x 420, deathY 300 and y 200, the
    * target y is 240, so x steps 20 and y steps 10. After arriving, or after more than 10 ticks,
    * phase 1 drops straight down on deathX with a growing speed until y reaches deathY; landing
    * then sets landingTicks, calls resetMove and shows effect 206.
    */
   public void updateSpawnReturn() {
      this.fallTicks++;
      if (this.fallPhase == 0) {
         int targetY = this.deathY - 60;
         int distX = Utils.abs(this.deathX - this.x);
         int distY = Utils.abs(targetY - this.y);
         int stepH = this.stepX = distX / 4;
         this.fallSpeed = distY / 4;
         if (stepH <= 0) {
            this.stepX = 1;
         }

         if (this.fallSpeed <= 0) {
            this.fallSpeed = 1;
         }

         short currentX = this.x;
         short targetX = this.deathX;
         if (currentX > targetX) {
            this.x = (short) (currentX - this.stepX);
         } else if (currentX < targetX) {
            this.x = (short) (currentX + this.stepX);
         }

         short currentY = this.y;
         if (currentY > targetY) {
            this.y = (short) (currentY - this.fallSpeed);
         } else if (currentY < targetY) {
            this.y = (short) (currentY + this.fallSpeed);
         }

         if (this.x == this.deathX && this.y == targetY || this.fallTicks > 10) {
            this.fallPhase = 1;
            this.fallSpeed = 0;
         }
      } else {
         short newY = this.y = (short) (this.y + this.fallSpeed);
         this.fallSpeed++;
         this.x = this.deathX;
         if (newY > this.deathY) {
            this.y = this.deathY;
         }

         if (this.y == this.deathY) {
            this.landingTicks = 10;
            this.resetMove();
            Game2.getInstance().effectList2.addElement(new HeroEffect(206, this.getCenterX(), this.y));
         }
      }
   }

   @Override
   public int getRight() {
      return this.width / 2 + this.x;
   }

   /**
    * Caches the name width in nameY for drawOverlay.
    */
   public final void measureName() {
      this.nameY = TextRenderer.stringWidth(TextRenderer.normalFont, this.playerName);
   }

   /**
    * Starts the return flight of state 5 from phase 0 and clears all movement. The local player's
    * text is also stored in Game2.chatText.
    */
   public void startChat(String text) {
      Game2.getInstance().touchMoved = false;
      if (this.isLocalPlayer()) {
         Game2.chatText = text;
      }

      this.state = 5;
      this.bodyFrame = 0;
      this.fallPhase = 0;
      this.route = null;
      this.clearPath();
      this.idleLimit = -1;
   }

   @Override
   public int getBottom() {
      return this.y;
   }

   @Override
   public int getLeft() {
      return this.x - this.width / 2;
   }

   /**
    * Moves all buffered moves into pathQueue in order and switches to walking.
    */
   public void flushPendingMoves() {
      this.pathQueue.addAll(this.pendingMoves);
      this.state = 2;
      this.pendingMoves.clear();
   }

   /**
    * A dead player's top is 5 px higher.
    */
   @Override
   public int getTop() {
      if (this.isDead()) {
         return this.y - this.height - 5;
      }

      return this.y - this.height;
   }

   @Override
   public String getHpText() {
      return this.currentHp + "/" + this.maxHp;
   }

   /**
    * Cancels any PathFinder walk first. During a jump route it shifts the route's x by 5 toward
    * the left and returns false; otherwise it requests a step of speed to the left in direction 3.
    * moveRight mirrors this with direction 2.
    */
   public boolean moveLeft() {
      PathFinder.cancel();
      if (this.hasRouteDelay()) {
         this.route.x -= 5;
         return false;
      }

      return this.requestMove(this.x - this.speed, this.y, (byte) 3);
   }

   @Override
   public String getMpText() {
      return this.currentMp + "/" + this.maxMp;
   }

   public boolean moveRight() {
      PathFinder.cancel();
      if (this.hasRouteDelay()) {
         this.route.x += 5;
         return false;
      }

      return this.requestMove(this.x + this.speed, this.y, (byte) 2);
   }

   @Override
   public String getLabel() {
      return this.playerName + " (Lv " + this.getLevel() + ")";
   }

   /**
    * Draws the HP bar for other players and returns the y just above it. For example, with y 300
    * and offset -12 the bar background starts at 244 and 242 is returned; the local player draws
    * no bar and gets 247. In state 4 with landingTicks at 0, the offset becomes -20. The fill
    * color depends on canAttack, the team, and whether the name is in buildRequirement.
    */
   public int drawName(Graphics g, int centerX, int offset) {
      if (this.state == 4 && this.landingTicks == 0) {
         offset = -20;
      }

      if (this.isLocalPlayer()) {
         return this.y - offset - 65;
      }

      g.setColor(-16777216);
      g.fillRect(centerX - 15, this.y - offset - 68, 30, 4);
      if (!Game2.getInstance().canAttack(this)) {
         byte side = this.team;
         if (side == 2) {
            if (Game2.getInstance().buildRequirement == null || !Game2.getInstance().buildRequirement.contains(this.playerName)) {
               g.setColor(-9942667);
            } else {
               g.setColor(-16711681);
            }
         } else if (side != 3 && Player.instance().team != 3) {
            g.setColor(-65536);
         } else if (Game2.getInstance().buildRequirement == null || !Game2.getInstance().buildRequirement.contains(this.playerName)) {
            g.setColor(-9942667);
         } else {
            g.setColor(-16711681);
         }
      } else {
         g.setColor(-3407617);
      }

      g.fillRect(centerX - 14, this.y - offset - 67, this.hpWidth(28), 2);
      return this.y - offset - 70;
   }

   /**
    * Sets a 6-frame hurt pose when Utils.random(5) returns 0.
    */
   @Override
   public void onHurt() {
      if (Utils.random(5) == 0) {
         this.hurtTicks = 6;
      }
   }

   /**
    * Draws the team tag with a prefix for kinds 5, 4 and 3 (none for other kinds), 10 px above
    * baseY, and returns the 10 px it used, or 0 without a tag.
    */
   public int drawTitle(Graphics g, int centerX, int baseY) {
      Tag tag = this.teamTag;
      if (tag != null) {
         int kind = tag.kind;
         String prefix = kind == 5 ? "TT-" : kind == 4 ? "TP-" : kind == 3 ? "TL-" : "";
         TextRenderer.drawShadowed(TextRenderer.normalFont, g, StringUtil.newBuilder(prefix).append(this.teamTag.name).toString(), centerX, baseY - 10, 2,
               -2560, -16777216);
         return 10;
      }

      return 0;
   }

   /**
    * Looks in effects for the first one of type 84 or 85 and draws its caption, sliding with the
    * effect's frame. Frames above 24 draw at baseY - 15, frames 20 to 24 at -10, 15 to 19 at -5,
    * and lower frames draw nothing. Without either effect, it draws notice types 1 to 3, then the
    * marked caption, the team-1 caption, or the flag caption for flagType above 0. It always
    * returns baseY - 13.
    */
   public int drawClassText(Graphics g, int centerX, int baseY) {
      int index = 0;
      Effect guardEffect;
      Effect levelEffect;
      while (true) {
         int size = this.effects.size();
         guardEffect = null;
         if (index >= size) {
            levelEffect = null;
            break;
         }

         levelEffect = (Effect) this.effects.elementAt(index);
         short effectId = levelEffect.typeId;
         if (effectId == 84) {
            break;
         }

         if (effectId == 85) {
            guardEffect = levelEffect;
            levelEffect = null;
            break;
         }

         index++;
      }

      if (guardEffect != null) {
         byte frame = guardEffect.frame;
         if (frame <= 24) {
            if (frame > 19) {
               TextRenderer.drawFading(TextRenderer.smallFont, g, Caption.STR549, centerX, baseY - 10, 2, -1, -6817632, 0, 8);
            } else if (frame > 14) {
               TextRenderer.drawFading(TextRenderer.smallFont, g, Caption.STR549, centerX, baseY - 5, 2, -1, -6817632, 0, 8);
            }
         } else {
            TextRenderer.drawFading(TextRenderer.smallFont, g, Caption.STR549, centerX, baseY - 15, 2, -1, -6817632, 0, 8);
         }
      } else if (levelEffect == null) {
         byte notice = this.noticeType;
         if (notice != 0) {
            if (notice == 1) {
               TextRenderer.drawFading(TextRenderer.smallFont, g, Caption.STR595, centerX, baseY - 14, 2, -1, -2560, 0, 20);
            } else if (notice != 2) {
               if (notice == 3) {
                  TextRenderer.drawFading(TextRenderer.smallFont, g, Caption.STR597, centerX, baseY - 5, 2, -1, -2560, 0, 20);
               }
            } else {
               TextRenderer.drawFading(TextRenderer.smallFont, g, Caption.STR596, centerX, baseY - 14, 2, -1, -2560, 0, 20);
            }
         } else if (this.marked) {
            TextRenderer.drawOutlined(TextRenderer.boldFont, g, Caption.STR685, centerX, baseY - 13, 2, -52295, 4, 1);
         } else if (this.team != 1) {
            if (this.flagType > 0) {
               TextRenderer.drawOutlined(TextRenderer.boldFont, g, Caption.STR153, centerX, baseY - 13, 2, -1, 4, 1);
            }
         } else {
            TextRenderer.drawOutlined(TextRenderer.boldFont, g, Caption.STR684, centerX, baseY - 13, 2, -52225, 4, 1);
         }
      } else {
         byte frame = levelEffect.frame;
         if (frame <= 24) {
            if (frame > 19) {
               TextRenderer.drawFading(TextRenderer.smallFont, g, Caption.STR594 + " " + this.getLevel(), centerX, baseY - 10, 2, -1, -16711681, 0, 8);
            } else if (frame > 14) {
               TextRenderer.drawFading(TextRenderer.smallFont, g, Caption.STR594 + " " + this.getLevel(), centerX, baseY - 5, 2, -1, -16711681, 0, 8);
            }
         } else {
            TextRenderer.drawFading(TextRenderer.smallFont, g, Caption.STR594 + " " + this.getLevel(), centerX, baseY - 15, 2, -1, -16711681, 0, 8);
         }
      }

      return baseY - 13;
   }

   /**
    * Draws the player's name 3 px above baseY and returns that line's y.
    */
   public int drawTextLine(Graphics g, int centerX, int baseY, int anchor) {
      int top = baseY - 3;
      TextRenderer.drawShadowed(TextRenderer.normalFont, g, this.playerName, centerX, top, anchor, -1, -16777216);
      return top;
   }

   /**
    * Adds a status, nesting it under an existing one of its group when there is one. For example,
    * a status with definition id 52 arriving while one with 51 is present goes into that status's
    * children instead of statuses. Ids 70 and 73 appear in two groups each, so they can nest under
    * either group's member. Statuses outside every group are always added at the top level.
    */
   public void addStatus(StatusEffect status) {
      // statuses of the same group are stacked under the first one already present
      int[][] groups = {{51, 52}, {53, 54}, {55, 56, 76}, {57, 58}, {59, 60}, {34, 61}, {62, 63}, {64, 65}, {69, 70},
            {68, 70}, {72, 73}, {31, 73}, {74, 77}, {100, 104, 105}};
      Vector target;
      for (int i = 0; i < 14; i++) {
         for (int j = 0; j < groups[i].length; j++) {
            if (groups[i][j] == status.getDef().id) {
               for (int k = 0; k < this.statuses.size(); k++) {
                  StatusEffect existing = (StatusEffect) this.statuses.get(k);
                  for (int m = 0; m < groups[i].length; m++) {
                     if (groups[i][m] == existing.getDef().id) {
                        target = existing.children;
                        target.add(status);
                        return;
                     }
                  }
               }
            }
         }
      }

      target = this.statuses;
      target.add(status);
   }

   /**
    * Draws the title line above baseY and returns the y for the next line up. With titleIndex 0,
    * it draws the name of equipItems[12], styled by getTitleStyle, with the two caption strings
    * removed; it returns baseY - 10 for a style above 0 and baseY + 2 otherwise. A list title with
    * a positive color is drawn styled with the negated color and returns baseY - 12, otherwise
    * outlined and returns baseY - 10. An index past the list draws nothing.
    */
   public int getNameY(Graphics g, int centerX, int baseY) {
      byte title = this.titleIndex;
      if (title == 0) {
         Item[] equip = this.equipItems;
         if (equip[12] != null) {
            String text = equip[12].getTemplate().name.replaceAll(Caption.STR683, "").trim().replaceAll(Caption.STR865, "").trim();
            switch (this.getTitleStyle()) {
               case 1:
               case 2:
               case 3:
               case 4:
                  TextRenderer.drawOutlined(TextRenderer.smallFont, g, text, centerX, baseY - 10, 2, -16609665, 5, 0);
                  break;
               case 5:
                  TextRenderer.drawOutlined(TextRenderer.smallFont, g, text, centerX, baseY - 10, 2, -37888, 4, 0);
                  break;
               case 6:
                  TextRenderer.drawOutlined(TextRenderer.smallFont, g, text, centerX, baseY - 10, 2, -1506443, 4, 0);
                  break;
               case 7:
                  TextRenderer.drawOutlined(TextRenderer.smallFont, g, text, centerX, baseY - 10, 2, -65536, 4, 0);
                  break;
               case 8:
                  TextRenderer.drawOutlined(TextRenderer.smallFont, g, text, centerX, baseY - 10, 2, -16733953, 3, 0);
                  break;
               case 9:
                  TextRenderer.drawOutlined(TextRenderer.smallFont, g, text, centerX, baseY - 10, 2, -16711774, 3, 0);
                  break;
               case 10:
                  TextRenderer.drawOutlined(TextRenderer.smallFont, g, StringUtil.wrap("<<", text, ">>"), centerX, baseY - 10, 2, -590080, 3, 0);
                  break;
               case 11:
                  TextRenderer.drawOutlined(TextRenderer.smallFont, g, StringUtil.wrap(">>", text, "<<"), centerX, baseY - 10, 2, -2161936, 2, 0);
                  break;
               case 12:
                  TextRenderer.drawOutlined(TextRenderer.smallFont, g, StringUtil.wrap("*", text, "*"), centerX, baseY - 10, 2, -4390367, 3, 0);
                  break;
               case 13: {
                  int top = baseY - 10;
                  TextRenderer.drawOutlined(TextRenderer.outlineFont, g, StringUtil.wrap("+", text, "+"), centerX + 1, top + 1, 2, -16569312, 2, 0);
                  TextRenderer.drawOutlined(TextRenderer.outlineFont, g, StringUtil.wrap("+", text, "+"), centerX, top, 2, -16004447, 3, 0);
                  break;
               }
               default:
                  TextRenderer.drawOutlined(TextRenderer.smallFont, g, text, centerX, baseY - 10, 2, -6487297, 2, 0);
                  break;
            }

            if (this.getTitleStyle() > 0) {
               return baseY - 10;
            }
         }
      } else {
         Title[] list = this.titles;
         if (title < list.length) {
            if (list[title].color > 0) {
               TextRenderer.drawStyled(TextRenderer.outlineFont, g, list[title].text.trim(), centerX, baseY - 10, 2, -this.titles[this.titleIndex].color, 3, 1, 1, 3);
               return baseY - 12;
            }

            int top = baseY - 10;
            TextRenderer.drawOutlined(TextRenderer.smallFont, g, list[title].text.trim(), centerX, top, 2, this.titles[this.titleIndex].color, 3, 0);
            return top;
         }
      }

      return baseY + 2;
   }

   /**
    * Resolves the part id for this player's job, element and race, then adds that sprite's layer
    * to target. Any exception, such as an unknown sprite index, adds nothing.
    */
   public final void addPart(Vector target, int partId, int refine, int variant) {
      try {
         short sprite = PartResolver.resolve(partId, this.job, this.element, this.race, refine, variant);
         Game.getInstance().parts[sprite].addTo(target);
      } catch (Exception e) {
      }
   }

   /**
    * Draws name, team tag, title and class text in that order, each above the last, as drawOverlay
    * does but without badges or icons.
    */
   public void drawTextAbove(Graphics g, int centerX, int baseY) {
      try {
         int textY = this.drawTextLine(g, centerX, baseY, 2);
         this.drawClassText(g, centerX, this.getNameY(g, centerX, textY - this.drawTitle(g, centerX, textY)));
      } catch (Exception e) {
         Utils.logError();
      }
   }

   /**
    * On every fourth game tick, snapshots position, state, directions, body frame and draw parts
    * into a new Player, dropping the oldest first once three are held. It also lowers dashTicks by
    * one per call.
    */
   public final void recordAfterimage() {
      if (Game.getInstance().tick % 4 == 0) {
         if (this.afterimages.size() >= 3) {
            this.afterimages.remove(0);
         }

         Player shadow = new Player();
         shadow.setPosition(this.x, this.y);
         shadow.state = this.state;
         shadow.moveDir = this.moveDir;
         shadow.direction = this.direction;
         shadow.bodyFrame = this.bodyFrame;
         shadow.drawQueue.addAll(this.drawQueue);
         this.afterimages.add(shadow);
      }

      int dash = this.dashTicks;
      if (dash > 0) {
         dash--;
         this.dashTicks = dash;
      }
   }

   /**
    * Adds a weapon layer with an offset chosen by refine and tier, where tier is the level divided
    * by 10. Refine 19 at tier 6 uses 10, refine 18 at tier 5 uses 70 and refine 17 at tier 4 uses
    * -130; for example, level 47 with refine 17 gives tier 4 and -130. Every other pair adds the
    * layer without an offset.
    */
   public final void addWeaponPart(Vector target, int partId, int refine, int variant, int level) {
      try {
         int tier = level / 10;
         short sprite = PartResolver.resolve(partId, this.job, this.element, this.race, refine, variant);
         if (refine == 19 && tier == 6) {
            Game.getInstance().parts[sprite].addToWithOffset(target, 10);
         } else {
            SpriteLayer layer;
            int offset;
            if (refine == 18 && tier == 5) {
               layer = Game.getInstance().parts[sprite];
               offset = 70;
            } else {
               if (refine != 17 || tier != 4) {
                  Game.getInstance().parts[sprite].addTo(target);
                  return;
               }

               layer = Game.getInstance().parts[sprite];
               offset = -130;
            }

            layer.addToWithOffset(target, offset);
         }
      } catch (Exception e) {
      }
   }

   /**
    * Clears items, then reads a short count of items, each placed at the slot that Item.read sets;
    * an out-of-range slot is ignored.
    */
   public void readEquipSlots(Packet2 packet, Item[] items) {
      for (int i = 0; i < items.length; i++) {
         items[i] = null;
      }

      short count = packet.readShort();
      for (int i = 0; i < count; i++) {
         Item item = new Item();
         item.read(packet);
         try {
            items[item.slot] = item;
         } catch (Exception e) {
         }
      }
   }

   /**
    * Clears items, then reads a byte count of entries: id, bound, serial, class, refine (copied
    * into level, upgradeLevel and enhance) and a string. Each item goes to the slot from its
    * template. Items in the fashionItems array get group 3 and all others 2.
    */
   public void readItems(Packet2 packet, Item[] items) {
      for (int i = 0; i < items.length; i++) {
         items[i] = null;
      }

      byte count = packet.readByte();
      for (int i = 0; i < count; i++) {
         Item item = new Item();
         item.id = packet.readShort();
         item.bound = packet.readBoolean();
         item.serial = packet.readLong();
         item.itemClass = packet.readByte();
         item.refine = item.level = item.upgradeLevel = packet.readByte();
         item.enhance = item.refine;
         item.setSlot(item.getTemplate().slotType);
         item.storageId = item.containerId = item.group = (byte) (items == this.fashionItems ? 3 : 2);
         item.extraData = packet.readString();
         items[item.slot] = item;
      }
   }

   /**
    * Replaces Game2.skillList with clones read by index from Game.skillDefs and sorts it by level.
    * currentSkill becomes the one whose key matches the first short, or else a clone of
    * skillDefs[1].
    */
   public void readPlayerAppearance(Packet2 packet) {
      this.currentSkill = Game.getInstance().skillDefs[1].clone();
      short selected = packet.readShort();
      Game2.getInstance().skillList = new Skill[packet.readShort()];
      for (int i = 0; i < Game2.getInstance().skillList.length; i++) {
         short skillIndex = packet.readShort();
         Skill skill = Game.getInstance().skillDefs[skillIndex].clone();
         Game2.getInstance().skillList[i] = skill;
         if (selected == skill.key) {
            this.currentSkill = skill;
         }
      }

      Arrays.sort(Game2.getInstance().skillList, Skill.BY_LEVEL);
   }

   /**
    * Searches outward from spot for a place where canStand holds, at distances of dir, 2 * dir and
    * so on, up to 499 steps. At each distance it tests +x, -x, +y, -y, then the four diagonals,
    * and moves spot to the first that fits and returns it. With snap set, the result is also
    * dropped to one pixel above a found grid point. An exception returns null after the optional
    * snap, and an Error is rethrown.
    */
   public ShortPoint findFreeSpot(ShortPoint spot, int dir, boolean snap) {
      int step = 1;
      while (step < 500) {
         try {
            int offset = step * dir;
            if (this.canStand(spot.x + offset, spot.y)) {
               spot.setPosition(spot.x + offset, spot.y);
            } else if (this.canStand(spot.x - offset, spot.y)) {
               spot.setPosition(spot.x - offset, spot.y);
            } else if (this.canStand(spot.x, spot.y + offset)) {
               spot.setPosition(spot.x, spot.y + offset);
            } else if (this.canStand(spot.x, spot.y - offset)) {
               spot.setPosition(spot.x, spot.y - offset);
            } else if (this.canStand(spot.x + offset, spot.y - offset)) {
               spot.setPosition(spot.x + offset, spot.y - offset);
            } else if (this.canStand(spot.x + offset, spot.y + offset)) {
               spot.setPosition(spot.x + offset, spot.y + offset);
            } else if (this.canStand(spot.x - offset, spot.y - offset)) {
               spot.setPosition(spot.x - offset, spot.y - offset);
            } else if (this.canStand(spot.x - offset, spot.y + offset)) {
               spot.setPosition(spot.x - offset, spot.y + offset);
            } else {
               step++;
               continue;
            }
         } catch (Exception e) {
            if (snap) {
               ShortPoint ground = getPlayerAtPoint(spot.x, spot.y);
               if (ground != null) {
                  spot.setPosition(ground.x, ground.y - 1);
                  return null;
               }
            }

            return null;
         } catch (Error error) {
            if (snap) {
               ShortPoint ground = getPlayerAtPoint(spot.x, spot.y);
               if (ground != null) {
                  spot.setPosition(ground.x, ground.y - 1);
               }
            }

            throw error;
         }

         if (snap) {
            ShortPoint ground = getPlayerAtPoint(spot.x, spot.y);
            if (ground != null) {
               spot.setPosition(ground.x, ground.y - 1);
            }
         }

         return spot;
      }

      // After 499 steps without a fit, spot is only snapped when requested, and null is returned
      // either way.
      if (!snap) {
         return null;
      }

      ShortPoint ground = getPlayerAtPoint(spot.x, spot.y);
      if (ground == null) {
         return null;
      }

      spot.setPosition(ground.x, ground.y - 1);
      return null;
   }

   /**
    * Clears the queues of this player but stops the local player.
    */
   public void stopAll() {
      this.clearPath();
      Player.instance().stopMoving();
   }

   /**
    * With a walk task the player stays in state 3 so the animation can finish; otherwise it goes
    * idle, drops the route and switches off the shared joystick flag.
    */
   public void stopMoving() {
      if (this.walkTask != null) {
         this.state = 3;
         this.markDirty();
      } else {
         this.state = 0;
         this.route = null;
         Game2.getInstance().joystick.active = false;
      }
   }

   /**
    * Checks the straight route for a blocker. If one is found, it tries an x-only route and then a
    * y-only route, and as a last resort moves the target to a free spot near the blocker;
    * findFreeSpot moves the blocker point itself, which then becomes the target.
    */
   public Route adjustRoute(Route path) {
      ShortPoint blocker = Game2.getInstance().findBlocker(path, this);
      if (blocker != null) {
         Route horizontal = new Route(path.x, this.y, path.speed);
         if (Game2.getInstance().findBlocker(horizontal, this) == null) {
            return horizontal;
         }

         Route vertical = new Route(this.x, path.y, path.speed);
         if (Game2.getInstance().findBlocker(vertical, this) == null) {
            return vertical;
         }

         this.findFreeSpot(blocker, 1, false);
         path.setPosition(blocker.x, blocker.y);
      }

      return path;
   }

   /**
    * Enters state 7 falling toward the given point, starting at fall speed 0.
    */
   public final void startFall(int targetX, int targetY) {
      this.jumpX = (short) targetX;
      this.jumpY = (short) targetY;
      this.jumpState = 2;
      this.fallSpeed = 0;
      this.state = 7;
   }

   /**
    * Clears buffered moves and the queue but leaves route alone.
    */
   public void clearPath() {
      this.pendingMoves.clear();
      this.pathQueue.clear();
   }

   /**
    * For the local player only, syncs the position first so it reaches the server before the cast.
    * A player target sends packet 20 with the skill id and an int target id; other targets send
    * packet 61 with the skill id, and a short target id only when a target exists.
    */
   public void sendSkillUse(Actor target, Skill skill) {
      try {
         if (this.isLocalPlayer()) {
            this.sendPositionSync();
            Packet2 packet;
            if (target != null && target instanceof Player) {
               packet = new Packet2((byte) 20);
               packet.writeShort(skill.id);
               packet.writeInt(target.id);
            } else {
               packet = new Packet2((byte) 61);
               packet.writeShort(skill.id);
               if (target != null) {
                  packet.writeShort(target.id);
               }
            }

            packet.send();
         }
      } catch (Exception e) {
         Utils.logError();
      }
   }

   /**
    * Clears the selection and touch movement, then stops only if this is the local player.
    */
   public void cancelTarget() {
      Game2.getInstance().currentTarget = null;
      Game2.getInstance().touchMoved = false;
      this.stopLocal();
   }

   /**
    * Sums the stack quantities of every bag slot with the id; getItemCount, by contrast, counts
    * occupied slots.
    */
   public int countItem(int itemId) {
      int total = 0;
      for (int i = 0; i < this.inventory.length; i++) {
         if (this.inventory[i] != null && this.inventory[i].id == itemId) {
            total = this.inventory[i].getQuantity() + total;
         }
      }

      return total;
   }

   /**
    * Faces along x only: the direction changes when the target lies left or right, and equal x
    * keeps the old one. Statuses refresh their direction whenever it changes.
    */
   public void faceRoute(Route path) {
      byte oldDirection = this.direction;
      short currentX = this.x;
      short targetX = path.x;
      if (currentX < targetX) {
         this.moveDir = 2;
         this.direction = 2;
      } else if (currentX > targetX) {
         this.moveDir = 3;
         this.direction = 3;
      }

      if (oldDirection != this.direction) {
         for (int i = 0; i < this.statuses.size(); i++) {
            ((StatusEffect) this.statuses.elementAt(i)).refreshDirection();
         }
      }
   }

   public ShortPoint getPlayerAt() {
      return getPlayerAtPoint(this.x, this.y);
   }

   /**
    * Back to state 0, with effect 142 at the centre; it does not restore HP.
    */
   public void revive() {
      this.state = 0;
      this.markDirty();
      this.effects.addElement(new Effect(142, this.getCenterX(), this.getCenterY(), 4));
   }

   /**
    * Scales fullWidth by HP. For example, 50 of 200 HP with width 28 gives 50 * 28 / 200 = 7. HP
    * above max keeps the full width, negative HP gives 0, and a max of 0 throws, logs and gives 0.
    */
   public int hpWidth(int fullWidth) {
      int fallback = 0;
      try {
         int scaled = this.currentHp * fullWidth / this.maxHp;
         if (scaled <= fullWidth) {
            fullWidth = scaled;
         }
      } catch (Exception e) {
         Utils.logError();
         fullWidth = 0;
      }

      return fullWidth >= 0 ? fullWidth : fallback;
   }

   /**
    * Same scaling as hpWidth, using MP.
    */
   public int mpWidth(int fullWidth) {
      int fallback = 0;
      try {
         int scaled = this.currentMp * fullWidth / this.maxMp;
         if (scaled <= fullWidth) {
            fullWidth = scaled;
         }
      } catch (Exception e) {
         Utils.logError();
         fullWidth = 0;
      }

      return fullWidth >= 0 ? fullWidth : fallback;
   }

   /**
    * Only the local player raises the sync flag on Game2.
    */
   public final void markDirty() {
      if (this.isLocalPlayer()) {
         Game2.getInstance().needsSync = true;
      }
   }

   /**
    * Returns the first bag item with the id, or null.
    */
   public Item findItem(int itemId) {
      for (int i = 0; i < this.inventory.length; i++) {
         Item item = this.inventory[i];
         if (item != null && item.id == itemId) {
            return item;
         }
      }

      return null;
   }

   /**
    * Only the local player is stopped, including any PathFinder walk.
    */
   public void stopLocal() {
      if (this.isLocalPlayer()) {
         this.route = null;
         this.clearPath();
         this.stopMoving();
         PathFinder.cancel();
      }
   }

   /**
    * Pixel position of the first slot holding the id, on a grid nine cells wide with 32 px cells:
    * slot 11 gives (64, 32).
    */
   public int[] getSlotPoint(int itemId) {
      for (int i = 0; i < Player.instance().inventory.length; i++) {
         if (this.inventory[i] != null && this.inventory[i].id == itemId) {
            return new int[]{i % 9 * 32, i / 9 * 32};
         }
      }

      return null;
   }

   /**
    * Maps weaponType 1 to 5 onto styles 2, 3, 4, 5 and 1; any other type gives 0.
    */
   public int getWeaponStyle() {
      byte type = this.weaponType;
      if (type != 1) {
         if (type != 2) {
            if (type != 3) {
               if (type != 4) {
                  if (type != 5) {
                     return 0;
                  }

                  return 1;
               }

               return 5;
            }

            return 4;
         }

         return 3;
      }

      return 2;
   }

   /**
    * Scans the bag from the last slot down and returns the first slot-type-1 item whose class
    * equals the local player's weaponType.
    */
   public Item getOffHandItem() {
      for (int i = Player.instance().inventory.length - 1; i >= 0; i--) {
         if (this.inventory[i] != null && this.inventory[i].getTemplate().slotType == 1) {
            byte type = Player.instance().weaponType;
            if (type == this.inventory[i].itemClass) {
               return this.inventory[i];
            }
         }
      }

      return null;
   }

   /**
    * Maps weaponType 1 to 5 onto orders 5, 1, 2, 3 and 4; any other type gives 0.
    */
   public int getWeaponOrder() {
      byte type = this.weaponType;
      if (type != 1) {
         if (type != 2) {
            if (type != 3) {
               if (type != 4) {
                  if (type != 5) {
                     return 0;
                  }

                  return 4;
               }

               return 3;
            }

            return 2;
         }

         return 1;
      }

      return 5;
   }

   /**
    * Kinds 0 to 4 give the bag, box, equipment, fashion and pet arrays; other kinds give null.
    */
   public Item[] getItemArray(int kind) {
      if (kind != 0) {
         if (kind != 1) {
            if (kind != 2) {
               if (kind != 3) {
                  if (kind != 4) {
                     return null;
                  }

                  return this.petItems;
               }

               return this.fashionItems;
            }

            return this.equipItems;
         }

         return this.boxItems;
      }

      return this.inventory;
   }

   public Vector buildCurrentParts() {
      return this.buildStatEffects(this.equipItems, this.hideWeapon);
   }

   /**
    * Style 11 for id 535, 12 for id 124, 13 for id 345, otherwise the id minus 123, so id 125
    * gives 2 and ids below 123 give a negative style. An empty slot gives 0.
    */
   public int getTitleStyle() {
      Item[] equip = this.equipItems;
      if (equip[12] != null) {
         if (equip[12].id == 535) {
            return 11;
         }

         if (equip[12].id == 124) {
            return 12;
         }

         if (equip[12].id == 345) {
            return 13;
         }

         return equip[12].id - 123;
      }

      return 0;
   }

   /**
    * Loads another player from a packet in its own field order, which differs from
    * readPlayerData's: race comes before job, and position and flag type follow experience. Bag
    * and box are set to null, so methods that scan inventory need the local player. A player
    * arriving in state 4 enters it through resetMove, which fixes the death spot at the position
    * just read.
    */
   public void readOtherPlayer(Packet2 packet) {
      this.statuses.clear();
      this.inventory = null;
      this.boxItems = null;
      this.equipItems = new Item[17];
      this.fashionItems = new Item[17];
      this.petItems = new Item[3];
      this.state = packet.readByte();
      this.playerName = packet.readString();
      this.name = this.playerName;
      this.race = packet.readByte();
      this.job = packet.readByte();
      this.element = packet.readByte();
      this.team = packet.readByte();
      this.rank = packet.readByte();
      this.speed = (short) (packet.readShort() / 100);
      this.currentHp = packet.readIntValue();
      this.maxHp = packet.readIntValue();
      this.currentMp = packet.readIntValue();
      this.maxMp = packet.readIntValue();
      this.experience = packet.readLong();
      this.x = this.drawX = packet.readShort();
      short posY = packet.readShort();
      this.drawY = posY;
      this.y = posY;
      this.initialY = posY;
      this.flagType = packet.readByte();
      this.readItems(packet, this.equipItems);
      if (this.state == 4) {
         this.resetMove();
      }

      byte statusCount = packet.readByte();
      for (int i = 0; i < statusCount; i++) {
         this.addStatus(new StatusEffect(packet.readShort(), packet.readIntValue(), packet.readLong(), packet.readIntValue(), this));
      }

      this.readSkillBonusList(packet);
      this.titleIndex = (byte) (packet.readByte() + 1);
      this.vipLevel = packet.readByte();
      this.hideFlags = packet.readByte();
      this.measureName();
   }

   /**
    * Stores the new experience. For the local player it first reports the change: a gain always
    * shows a floating number but adds a chat line only above 1,000,000, while a loss adds the chat
    * line whenever feedback is allowed.
    */
   public void setExperience(long value) {
      if (this.isLocalPlayer()) {
         long previous = this.experience;
         if (value - previous > 0L) {
            if (this.canShowFeedback() && value - this.experience > 1000000L) {
               ChannelState.addMessage(7, Caption.STR152, Caption.STR14 + " " + Utils.formatLong(value - this.experience) + " " + Caption.STR164);
            }

            FloatingText.spawn("+" + (value - this.experience), this, this.textOffsetY, 6);
         } else if (value - previous < 0L) {
            if (this.canShowFeedback()) {
               ChannelState.addMessage(7, Caption.STR152, Caption.STR228 + " " + Utils.formatLong(-(value - this.experience)) + " " + Caption.STR164);
            }

            FloatingText.spawn("" + (value - this.experience), this, this.textOffsetY, 6);
         }
      }

      this.experience = value;
   }

   // ===== Members other parts of the client use =====
   public byte frameIndex;
   public byte moveDir;
   public int tickCount;
   /** Effects that follow the player while they last (sparks of a shocked player). */
   public Vector attachedEffects = new Vector<>();
   public int playerId;
   public long uid;
   public int userId;
   public String name = "";
   public String nameText = "";
   public boolean nameVisible = true;
   public byte actionState;
   public byte allyTeam;
   public int animFrame;
   public short attackSpeed;
   public int moveSpeed;
   public boolean autoAccept;
   public int avatarIndex;
   public int avatarType;
   public long balance;
   public int gold;
   public byte baseRank;
   public Vector buffs = new Vector<>();
   public boolean busy;
   public Object cachedImage;
   public byte captionIndex;
   public byte chatMode;
   public byte partyMode;
   public byte tradeMode;
   public Definition clan;
   public NamedCounter counter;
   public NamedCounter tag;
   public int dataId;
   public boolean dead;
   public byte defaultMode;
   public boolean dueling;
   public Item[] effectSlots = new Item[0];
   public int energy;
   public int entryIndex;
   public int extraValue;
   public int floatOffset;
   public boolean friendly;
   public int bossId = -1;
   public int leaderId = -1;
   public byte grade;
   public int groupId;
   public boolean hidden;
   public int hideState;
   public int hp;
   public byte jobClass;
   public Player linkedPlayer;
   public byte markFlag;
   public byte modeFlag;
   public byte statusFlag;
   public byte styleFlag;
   public byte teamFlag;
   public Animation2 mount;
   public Animation2 pet;
   public Vector routeQueue = new Vector<>();
   public Vector particles = new Vector<>();
   public int partnerId;
   public Vector parts = new Vector<>();
   public Vector pendingEffects = new Vector<>();
   public Vector units = new Vector<>();
   public int pendingTarget = -1;
   public int progress;
   public int rankIndex;
   public byte roleId;
   public boolean simplified;
   public byte stage;
   public byte stance;
   public byte tier;
   public byte titleId;
   public short warpTarget;
   public int step = 4;
   public int points;

   /**
    * getInstance, getLocal, getLocalPlayer, current and getCurrent all return the same lazily
    * created instance.
    */
   public static Player getInstance() {
      return instance();
   }

   public static Player getLocal() {
      return instance();
   }

   public static Player getLocalPlayer() {
      return instance();
   }

   public static Player current() {
      return instance();
   }

   public static Player getCurrent() {
      return instance();
   }

   /** The spot a creature at (x, y) lands on, or null when it already stands on the ground. */
   public static ShortPoint findStandPoint(short x, short y) {
      return getPlayerAtPoint(x, y);
   }

   public static ShortPoint locate(short x, short y) {
      return getPlayerAtPoint(x, y);
   }

   /** Dead: state 4, until revived. */
   public boolean isDead() {
      return this.state == 4;
   }

   public boolean isLocal() {
      return this.isLocalPlayer();
   }

   public boolean isControlled() {
      return this.isLocalPlayer();
   }

   /** False while the game runs without a server (Game2.offlineMode). */
   public boolean isOnline() {
      return !Game2.offlineMode;
   }

   /**
    * State 6 is the only state that counts as inactive; isInMap also requires hidden to be false.
    */
   public boolean isActive() {
      return this.state != 6;
   }

   public boolean isInMap() {
      return this.state != 6 && !this.hidden;
   }

   public boolean isInvisible() {
      return this.invisible;
   }

   /**
    * Uses the same overlap test against the view rectangle as playSkillSound, but with getBottom,
    * which is y.
    */
   public boolean isOnScreen() {
      return Utils.overlaps(this.getLeft(), this.getTop(), this.getRight(), this.getBottom(), Game.getInstance().viewLeft,
            Game.getInstance().viewTop, Game.getInstance().viewRight, Game.getInstance().viewBottom);
   }

   public boolean hasState(int state) {
      return this.state == state;
   }

   public short getX() {
      return this.x;
   }

   public short getY() {
      return this.y;
   }

   public long gold() {
      return this.gold;
   }

   public String getLevelText() {
      return String.valueOf(this.getLevel());
   }

   /**
    * Counts occupied bag slots, not quantities.
    */
   public int getItemCount() {
      int total = 0;
      for (int i = 0; i < this.inventory.length; i++) {
         if (this.inventory[i] != null) {
            total++;
         }
      }

      return total;
   }

   /**
    * Other players have no active target.
    */
   public Actor getActiveTarget() {
      return this.isLocalPlayer() ? Game2.getInstance().currentTarget : null;
   }

   /** Shortcut binding: the entry is used on the listener's target at once. */
   public void bind(Actor listener, ItemEntry entry) {
      this.applyEntry(entry, listener);
   }

   /** Uses an entry (a skill or item shortcut) on a target: faces it and plays its effect. */
   public void applyEntry(ItemEntry entry, Actor target) {
      if (target != null) {
         super.faceTowards(target);
         this.effects.addElement(new Effect(entry.templateId, target.getCenterX(), target.getCenterY()));
      }

      this.state = 3;
      this.markDirty();
   }

   /** Sets the gold, with a chat line, a message and a floating number for the change. */
   public void applyAmount(int value, boolean showMessage, boolean showFloat) {
      this.gold = (int) this.changeAmount(this.gold, value, showMessage, showFloat);
   }

   /**
    * Keeps all three name fields in step and measures the new width.
    */
   public void setPlayerName(String name) {
      this.playerName = name;
      this.name = name;
      this.nameText = name;
      this.measureName();
   }

   /** Dies where the server says, with its last words shown above. */
   public void die(String text) {
      this.state = 4;
      this.route = null;
      this.clearPath();
      if (text != null && text.length() > 0) {
         this.chatBubble = new Effect2(text);
      }
   }

   /**
    * Also clears routeQueue, which the movement code in this class does not read.
    */
   public void clearMoveQueue() {
      this.routeQueue.clear();
      this.clearPath();
      this.route = null;
   }

   public void resetAnimation() {
      this.frameIndex = 0;
      this.bodyFrame = 0;
      this.legFrame = 0;
      this.stateTimer = 0;
   }

   /**
    * Clearing walkTask first means a later stopMoving goes to state 0 rather than 3.
    */
   public void resetState() {
      this.state = 0;
      this.walkTask = null;
      this.pendingAction = null;
      this.resetAnimation();
   }

   /** Keeps the current spot as the place to come back to. */
   public void cacheDestination() {
      this.lastX = this.x;
      this.lastY = this.y;
   }

   @Override
   public void paintBody(Graphics g) {
      this.draw(g);
   }

   @Override
   public void paintOverlay(Graphics g) {
      this.drawOverlay(g);
   }

   @Override
   public int getAnchorX() {
      return this.getType();
   }

   @Override
   public String getName() {
      return this.getHpText();
   }

   @Override
   public String getDescription() {
      return this.playerName;
   }

   public int portrait;
   public int active;
   public int phase;
   public byte slotType;
   public byte attackMode;
   public boolean autoMode;
   public int autoEquipLevel;
   public long boundGold;
   public long coins;
   public long money;
   public long exp;
   public int level;
   public int maxLevel;
   public int spentPoints;
   public int lives;
   public int buffLevel;
   public int region;
   public int classId;
   public byte classType;
   public byte zoneType;
   public byte moveMode;
   public int dailyUsed;
   public int weeklyUsed;
   public int weeklyLimit;
   public int wheelPoints;
   public int targetId = -1;
   public int comboCount;
   public long nextTime;
   public int waitTicks;
   public int status;
   public Actor focus;
   public Actor homeEntity;
   public Actor decoy;
   public Actor building;
   public Object weaponCache;
   public int inventorySize;
   public byte inventoryState;
   public byte inventoryTab;
   public int inventoryValue;

   /** Changes a currency with a chat line, a message and a floating number for the change. */
   private long changeAmount(long old, long value, boolean showMessage, boolean showFloat) {
      long change = value - old;
      if (change != 0) {
         String text = (change > 0 ? Caption.STR14 + " " : Caption.STR228 + " ") + Utils.formatNumber((int) Math.abs(change));
         if (this.canShowFeedback()) {
            ChannelState.addMessage(7, Caption.STR152, text);
         }

         if (showMessage) {
            Game.getInstance().currentScreen.showMessage(text, -1);
         }

         if (showFloat) {
            FloatingText.spawn((change > 0 ? "+" : "") + change, this, this.textOffsetY, 9);
         }
      }

      return value;
   }

   public void updateGold(int value, boolean showMessage, boolean showFloat) {
      this.gold = (int) this.changeAmount(this.gold, value, showMessage, showFloat);
   }

   public void setMoney(int value, boolean showMessage, boolean showFloat) {
      this.money = this.changeAmount(this.money, value, showMessage, showFloat);
   }

   public void removeEntity(int value, boolean showMessage, boolean showFloat) {
      this.updateGold(value, showMessage, showFloat);
   }

   public void updateCoins(int value, boolean showMessage, boolean showFloat) {
      this.coins = this.changeAmount(this.coins, value, showMessage, showFloat);
   }

   public void setBoundMoney(int value, boolean showMessage, boolean showFloat) {
      this.boundGold = this.changeAmount(this.boundGold, value, showMessage, showFloat);
   }

   public void setPoints(int value, boolean showMessage, boolean showFloat) {
      this.points = (int) this.changeAmount(this.points, value, showMessage, showFloat);
   }

   public void setEquipped(int value, boolean showMessage, boolean showFloat) {
      this.honor = (int) this.changeAmount(this.honor, value, showMessage, showFloat);
   }

   public void setSecondaryEquipped(int value, boolean showMessage, boolean showFloat) {
      this.reputation = (int) this.changeAmount(this.reputation, value, showMessage, showFloat);
   }

   public void applyBonusAmount(int value, boolean showMessage, boolean showFloat) {
      this.bonusPoints = (int) this.changeAmount(this.bonusPoints, value, showMessage, showFloat);
   }

   public void applyCreditAmount(int value, boolean showMessage, boolean showFloat) {
      this.wheelPoints = (int) this.changeAmount(this.wheelPoints, value, showMessage, showFloat);
   }

   public void applyRewardAmount(int value, boolean showMessage, boolean showFloat) {
      this.exp = this.changeAmount(this.exp, value, showMessage, showFloat);
   }

   /** Reads hp, max hp, mp, max mp, strength, dexterity, intelligence, vitality (int). */
   public void readStats(Packet2 packet) {
      this.currentHp = packet.readIntValue();
      this.maxHp = packet.readIntValue();
      this.currentMp = packet.readIntValue();
      this.maxMp = packet.readIntValue();
      this.strength = packet.readIntValue();
      this.dexterity = packet.readIntValue();
      this.intelligence = packet.readIntValue();
      this.vitality = packet.readIntValue();
      this.refreshStats();
   }

   /** Reads honor, reputation (int) and kills (byte). */
   public void readExtra(Packet2 packet) {
      this.honor = packet.readIntValue();
      this.reputation = packet.readIntValue();
      this.kills = packet.readByte();
   }

   /** Reads a move: x, y (short) and state (byte); the player walks there. */
   public void readUpdate(Packet2 packet) {
      short tx = packet.readShort();
      short ty = packet.readShort();
      byte newState = packet.readByte();
      if (this.isLocalPlayer()) {
         this.state = newState;
      } else {
         this.queueMove(tx, ty, true);
      }
   }

   /** Reads a count (byte) of part ids (short) into parts. */
   public void readInfo(Packet2 packet, Vector parts) {
      parts.clear();
      byte count = packet.readByte();
      for (int i = 0; i < count; i++) {
         parts.addElement(Short.valueOf(packet.readShort()));
      }
      this.refreshDisplay();
   }

   /** Keeps hp and mp within their maximum. */
   public void refreshStats() {
      if (this.currentHp > this.maxHp) {
         this.currentHp = this.maxHp;
      }

      if (this.currentMp > this.maxMp) {
         this.currentMp = this.maxMp;
      }
   }

   public void refreshDisplay() {
      this.measureName();
      this.markDirty();
   }

   public void recalculate() {
      this.refreshStats();
      this.refreshDisplay();
   }

   /**
    * Returns null when nothing is selected or the index lies outside the bag.
    */
   public Item getSelectedItem() {
      return this.selectedIndex >= 0 && this.selectedIndex < this.inventory.length ? this.inventory[this.selectedIndex] : null;
   }

   public boolean hasActiveTask() {
      return this.walkTask != null || this.pendingAction != null;
   }

   /**
    * Checks top-level statuses only; a status nested under a group parent is not found.
    */
   public boolean hasBuff(int type) {
      for (int i = 0; i < this.statuses.size(); i++) {
         if (((StatusEffect) this.statuses.elementAt(i)).type == type) {
            return true;
         }
      }

      return false;
   }

   /**
    * Tests one bit of statusFlag: a flag of 5 (binary 101) has bit 2 set and bit 1 clear.
    */
   public boolean hasFlag(int bit) {
      return (this.statusFlag >> bit & 1) != 0;
   }

   public boolean isAutoRunning() {
      return this.autoMode;
   }

   public boolean isTargetMode() {
      return this.attackMode != 0;
   }

   /**
    * Clearing both tasks before stopMoving sends the player to state 0 instead of keeping state 3.
    */
   public void cancelAction() {
      this.walkTask = null;
      this.pendingAction = null;
      this.stopMoving();
   }

   public void stopAction() {
      this.cancelAction();
   }

   public void halt() {
      this.stopLocal();
   }

   /**
    * Leaves pathQueue untouched, so already released moves continue.
    */
   public void clearPending() {
      this.pendingMoves.clear();
      this.pendingAction = null;
   }

   public void resetSelection() {
      this.selectedIndex = -1;
      if (this.isLocalPlayer()) {
         Game2.getInstance().currentTarget = null;
      }
   }

   public void resetInteraction() {
      this.pendingAction = null;
      this.targetId = -1;
   }

   /** Up: jump. */
   public void startPrimary() {
      this.tryMoveBackward();
   }

   /** A press: left and right walk; another key uses the current skill on the selected target. */
   public void startSecondary() {
      InputState keys = Game2.getInstance().inputState;
      if (keys.held[4] || keys.held[6]) {
         this.startTertiary();
      } else if (this.currentSkill != null) {
         this.interactWith(this.currentSkill, Game2.getInstance().currentTarget);
      }
   }

   /** A hold: left and right keep walking. */
   public void startTertiary() {
      InputState keys = Game2.getInstance().inputState;
      if (keys.held[4]) {
         this.moveLeft();
      } else if (keys.held[6]) {
         this.moveRight();
      }
   }

   /** Uses the player's skill with that id on the target. */
   public void useSkill(short skillId, Actor target) {
      Skill[] skills = Game2.getInstance().skillList;
      for (int i = 0; skills != null && i < skills.length; i++) {
         if (skills[i].id == skillId) {
            this.interactWith(skills[i], target);
            return;
         }
      }
   }

   /** The spot nearest (x, y) where the local player can stand, searched in growing squares. */
   public static ShortPoint nearestWalkable(short x, short y) {
      Player local = instance();
      for (int r = 0; r <= 200; r += 4) {
         for (int dx = -r; dx <= r; dx += 4) {
            for (int dy = -r; dy <= r; dy += 4) {
               if ((Math.abs(dx) == r || Math.abs(dy) == r) && local.canStand(x + dx, y + dy)) {
                  return ShortPoint.of(x + dx, y + dy);
               }
            }
         }
      }

      return null;
   }

   /** Draws a portrait image with its bottom centre at (x + dx, y + dy), mirrored when flip. */
   public void drawAvatar(Graphics g, int x, int y, Integer portrait, int dx, int dy, boolean flip) {
      ImageRenderer.drawImage(g, portrait.intValue(), flip ? Util.toMirroredTransform(0) : Util.toTransform(0), x + dx, y + dy, 33);
   }

   /** The stack size of the bag slot, 0 when it is empty. */
   public ShortValue getItemQuantity(int slot) {
      ShortValue quantity = new ShortValue(0);
      quantity.value = (short) (this.inventory[slot] == null ? 0 : this.inventory[slot].getQuantity());
      return quantity;
   }
}
