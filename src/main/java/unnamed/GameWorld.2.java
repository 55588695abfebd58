/*
 * Builds and drives the in-game world screen: it loads a map snapshot from a server packet, turns
 * taps and menu picks into selections, movement or outgoing packets, and keeps inventory tallies
 * and HUD layout current. loadWorldState refills the drop, city, animation, creature and portal
 * lists and clears requestedMobs, so requestPickup evaluates each drop at most once per map load.
 * onInput and the tap hit-test share the selection state in actor, actionTarget, autoTargetEnabled
 * and autoContinue, which processDestination then acts on. mapId, set on load, switches
 * map-specific rules in targeting and tallying, and creature ids double as indexes for later name
 * updates.
 */
package unnamed;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.weltarex.model.Caption;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Main game world: entities on the current map, the HUD layout,
 * input dispatch and the handling of world packets from the server.
 */
public class GameWorld extends GameContext {
    public static boolean isLoading;
    public static GameWorld instance;
    /**
     * Payload string for the popup menu codes 2985 to 2997; each of those requests writes it as
     * the packet's only field.
     */
    public static String lastMessage2 = "";
    public static Hashtable xSlots;
    public Button hotspotRect;
    public Button background;
    /**
     * Time of the last auto-equip flag send; updateStatSums sends no further flags until at least
     * 1000 ms have passed since it.
     */
    public long lastAutoSaveTime;
    public int tick;
    public TextField cursor;
    public FocusRect imageSmall;
    public long elapsedTime;
    public int messageCount;
    public Hud hud;
    public OptionsPanel optionsPanel;
    public ItemEntry[] entries;
    public PanelBase infoPanel;
    public int pendingCount4;
    public boolean autoTargetEnabled;
    public int item720Count;
    public boolean autoContinue;
    public int type22Count;
    public int item160Count;
    public int type23Count;
    public int viewMode;
    public int warheadSum;
    /**
     * Set from each world packet; 41 adds player targeting limits and 45 changes which items count
     * into type22Count.
     */
    public short mapId;
    public int trackedItemCount;
    public short mapVersion;
    public short mapGroup;
    public boolean hasPendingAction;
    public boolean portalTravelBlocked;
    public boolean hasQuestUnit;
    public int selectedSlot;
    /**
     * Selected world object from a tap or menu pick; cleared again when map 41 or the hideUsed
     * option rejects the choice.
     */
    public Actor actor;
    public int scrollOffset;
    public boolean closing;
    public ItemEntry actionTarget;
    /**
     * When non-zero, loadWorldState copies it into the local player's mode and defaultMode; zero
     * means both get mode 2.
     */
    public byte zoomplier;
    public ItemPanel bottomBar;
    public int messageIndex;
    public byte chatChannel;
    public Command pendingCommand;
    public ItemPanel commandBar;
    public int layoutPass;
    public StatusBar statusBar;
    public Vector pendingMessages;
    public Vector chatHistory;
    public Vector systemMessages;
    public Button[] buttons;
    public Button[] barButtons;
    public int dragStartX;
    public int dragStartY;
    public Vector timerEntries;
    /**
     * requestPickup does nothing while this is below 1000, and a pickup of item 223 sets it to
     * 999.
     */
    public int pickupTimer;
    /**
     * Inventory stacks with this id add to trackedItemCount instead of item160Count, even when the
     * id is 160.
     */
    public int trackedItemId;
    public int questProgress;
    public int idleTime;
    public Requirement buildRequirement;
    public Vector cityList;
    public Vector animations;
    /**
     * Index in this list equals each creature's id, which is what applyNameChange relies on.
     */
    public Vector creatures;
    public Vector mobs;
    public Vector npcs;
    public Vector effects;
    public Vector portals;
    public Vector visibleActors;
    public Vector labels;
    public Vector markers;
    public Vector tasks;
    /**
     * Drops already handled by requestPickup, recorded before any filtering so a rejected drop is
     * never retried until loadWorldState clears the list.
     */
    public Vector requestedMobs;
    public Slot[] slots;
    /**
     * Item ids that bypass every pickup filter in requestPickup.
     */
    public Vector pickupWhitelist;
    /**
     * lastSyncTime, lastFrameMillis and lastUpdateMillis hold when each empty-category notice in
     * updateStatSums was last shown, each with its own wait.
     */
    public long lastSyncTime;
    public long lastFrameMillis;
    public long lastUpdateMillis;

    // Asks the server to pick up a dropped item if the pickup filters allow it
    public final void requestPickup(Mob mob) {
        // Gate on the pickup timer: any value of 1000 or more lets the request through.
        if (pickupTimer < 1000) {
            return;
        }
        // The drop is recorded before the checks below, so item 244, foreign drops and filtered
        // drops all stay recorded and are skipped on later calls.
        if (mob != null && !requestedMobs.contains(mob)) {
            requestedMobs.add(mob);
            if (mob.item.id == 244) {
                return;
            }
            // Only drops owned by the local player, or unowned ones marked with owner -1, that the
            // player has not blocked are requested.
            if (!Player.getLocalPlayer().isBlocked(mob)
                    && (mob.ownerId == Player.getLocalPlayer().id || mob.ownerId == -1)) {
                int itemId = mob.item.id;
                Item item;
                // The drop is skipped only when every clause holds. A clause fails, forcing
                // pickup, for a restricted template with expiry -1 that isn't material, for a
                // locked item while auto pickup is on, or for a kind whose setting in saveData 21
                // to 24 is non-negative. Example: a consumable with saveData[22] = 0 fails its
                // clause, so the packet is sent. Equipment with a non-negative saveData[21] is
                // still skipped when the id limit is non-zero and the id is below it.
                if (!pickupWhitelist.contains(itemId)
                        && (!mob.item.getTemplate().restricted || (item = mob.item).expiry != -1L || item.isMaterial())
                        && (!OptionsMenu.getInstance().isAutoPickup() || mob.item.getLockCount() <= 0)
                        && (OptionsMenu.getInstance().saveData[21] < 0 || !mob.item.isEquipment()
                                || OptionsMenu.getInstance().getItemIdLimit() != 0
                                        && mob.item.id < OptionsMenu.getInstance().getItemIdLimit())
                        && (OptionsMenu.getInstance().saveData[22] < 0 || !mob.item.isConsumable())
                        && (OptionsMenu.getInstance().saveData[23] < 0 || !mob.item.isMaterial())
                        && (OptionsMenu.getInstance().saveData[24] < 0 || mob.item.isEquipment()
                                || mob.item.isConsumable() || mob.item.isMaterial())) {
                    return;
                }
                // With auto pickup off, item 223 is only recorded and never requested.
                if (!OptionsMenu.getInstance().isAutoPickup() && mob.item.id == 223) {
                    requestedMobs.add(mob);
                } else {
                    if (mob.item.id == 223) {
                        // Dropping to 999 shuts the gate above until the timer reaches 1000 again.
                        pickupTimer = 999;
                    }
                    // The current action stops before the request, which carries the drop id as a
                    // short under opcode 59.
                    Player.getLocalPlayer().stopAction();
                    Packet2 packet = new Packet2((byte) 59);
                    packet.writeShort(mob.id);
                    packet.send();
                }
            }
        }
    }

    /**
     * Passes the notice on only when the screen shown is a BaseDialog; errors are logged, not
     * raised.
     */
    public void onSelectionUpdate() {
        try {
            UiScreen current = this.screen;
            if (current instanceof BaseDialog) {
                ((BaseDialog) current).onSelectionChanged();
            }
        } catch (Exception e) {
            Util.logError();
        }
    }

    /**
     * Reads a creature index and a string and puts a new overlay built from that string on the
     * creature. The index is looked up directly in creatures, so a stale or out-of-range value
     * throws and is only logged.
     */
    public void applyNameChange(Packet2 packet2) {
        try {
            short index = packet2.readShort();
            Creature creature = (Creature) creatures.elementAt(index);
            String readString = packet2.readString();
            creature.overlay = new Effect2(readString);
        } catch (Exception e) {
            Util.logError();
        }
    }

    @Override
    public void onInput(UiEvent event, int x, int y) {
        // Input is ignored while tryMergeMessage returns false or the world is closing.
        if (tryMergeMessage() && !closing) {
            bottomBar.setActive(false);
            // The feedback effect is placed in world coordinates by adding the camera offset to
            // the screen point.
            effects.add(new Effect(146, Game.current().offsetX + x, y + Game.current().offsetY, 1));
            int code = event.code;
            if (code >= 2000 && code < 6000) {  // popup menu
                try {
                    Packet2 packet;
                    // Cases that return send nothing; cases that break fall through to the single
                    // send after the switch.
                    switch (code) {
                        case 2100:
                            optionsPanel.toggleMode();
                            return;
                        case 2101:
                            findPanel(Caption.STR544).buttons.clear();
                            GameManager.getInstance().countdown = 50;
                            return;
                        case 2102:
                            return;
                        // Codes 2985 to 2988 build their packets through createRequest, while 2989
                        // to 2997 use the plain constructor with other opcodes.
                        case 2985:
                            packet = Packet2.createRequest((byte) -100);
                            packet.writer.writeString(GameWorld.lastMessage2);
                            break;
                        case 2986:
                            packet = Packet2.createRequest((byte) -102);
                            packet.writer.writeString(GameWorld.lastMessage2);
                            break;
                        case 2987:
                            packet = Packet2.createRequest((byte) -101);
                            packet.writer.writeString(GameWorld.lastMessage2);
                            break;
                        case 2988:
                            packet = Packet2.createRequest((byte) -103);
                            packet.writer.writeString(GameWorld.lastMessage2);
                            break;
                        case 2989:
                            packet = new Packet2((byte) -90);
                            packet.writer.writeString(GameWorld.lastMessage2);
                            break;
                        case 2990:
                            packet = new Packet2((byte) -91);
                            packet.writer.writeString(GameWorld.lastMessage2);
                            break;
                        case 2991:
                            GameManager.getInstance().reset();
                            return;
                        case 2992:
                            packet = new Packet2((byte) 30);
                            packet.writer.writeString(GameWorld.lastMessage2);
                            break;
                        case 2993:
                            packet = new Packet2((byte) 31);
                            packet.writer.writeString(GameWorld.lastMessage2);
                            break;
                        case 2994:
                            packet = new Packet2((byte) 40);
                            packet.writer.writeString(GameWorld.lastMessage2);
                            break;
                        case 2995:
                            packet = new Packet2((byte) 41);
                            packet.writer.writeString(GameWorld.lastMessage2);
                            break;
                        case 2996:
                            packet = new Packet2((byte) 38);
                            packet.writer.writeString(GameWorld.lastMessage2);
                            break;
                        case 2997:
                            packet = new Packet2((byte) 39);
                            packet.writer.writeString(GameWorld.lastMessage2);
                            break;
                        // 2998 and 2999 send their opcodes with an empty body.
                        case 2998:
                            packet = new Packet2((byte) 85);
                            break;
                        case 2999:
                            packet = new Packet2((byte) 84);
                            break;
                        default:
                            if (isPlayerFocused()) {
                                return;
                            }
                            // Menu picks tied to a world object follow the same selection rules as
                            // a direct tap in code 9000, but they work from event.source, not a
                            // hit-test.
                            if (event.source != null) {
                                this.actor = (Actor) event.source;
                                if (event.source instanceof Player) {
                                    if (mapId == 41) {
                                        Player player = (Player) event.source;
                                        // On map 41, players in state 4 or 6, or whose group
                                        // matches buildRequirement, can't be selected; the
                                        // selection is undone.
                                        if (player.state == 4 || player.state == 6 || buildRequirement.matches(player.groupId)) {
                                            this.actor = null;
                                            return;
                                        }
                                    }
                                    this.actionTarget = null;
                                    autoTargetEnabled = true;
                                } else if (event.source instanceof Creature) {
                                    OptionsMenu.getInstance().enterMode(false);
                                    autoTargetEnabled = true;
                                } else if (event.source instanceof Animation2 && ((Animation2) event.source).isInteractive()) {
                                    // actor has just been set to event.source, so the cast matches
                                    // the instanceof check above.
                                    if (OptionsMenu.getInstance().hideUsed && ((Animation2) this.actor).isUsed()) {
                                        this.actor = null;
                                        this.actionTarget = null;
                                        return;
                                    }
                                    this.actionTarget = null;
                                    autoTargetEnabled = true;
                                } else if (event.source instanceof Mob) {
                                    OptionsMenu.getInstance().enterMode(false);
                                    autoTargetEnabled = true;
                                } else {
                                    // Portal labels are acted on only when portal travel is
                                    // allowed and the local player is in state 0, and they never
                                    // start auto-targeting.
                                    if (event.source instanceof MultiLineLabel && !portalTravelBlocked
                                            && Player.getLocalPlayer().state == 0) {
                                        MultiLineLabel f = (MultiLineLabel) event.source;
                                        // Walks to the portal only when more than 80 from both its
                                        // ends. Example: player at (100,100), portal at (300,100)
                                        // with exit at (500,100) gives 200 and 400, so
                                        // moveTo(300,100); within 80 of either end, checkBoundary
                                        // runs instead.
                                        if (Util.distance(f.exitX, f.exitY, Player.getLocalPlayer().posX, Player.getLocalPlayer().posY) > 80
                                                && Util.distance(f.posX, f.posY, Player.getLocalPlayer().posX, Player.getLocalPlayer().posY) > 80) {
                                            moveTo(f.posX, f.posY);
                                        } else {
                                            checkBoundary(x);
                                        }
                                    }
                                    return;
                                }
                                // Players, creatures, interactive animations and drops all reach
                                // this point, setting autoContinue before processDestination acts
                                // on the selection.
                                autoContinue = true;
                                processDestination();
                            }
                            return;
                    }
                    packet.send();
                    return;
                } catch (Exception ex) {
                    // After a logged error, control leaves the if chain and runs the switch below,
                    // which has no case in this range, and then the touch-state reset.
                    Util.logError();
                }
            } else if (code >= 6000 && code < 7000) {
                // The code offset picks the unit by index, so 6003 opens the menu for the fourth
                // unit; an index past the end throws.
                Unit item = (Unit) Player.getLocalPlayer().units.elementAt(code - 6000);
                Input.getInstance().openFeedback();

                short drawX = item.x;
                int drawY = item.y + 20;

                MenuPopup menu = new MenuPopup(drawX, drawY, this, item);
                // Clamp order matters: right edge first; then if that pushed the menu more than
                // 100 left of the unit, it moves to the far side of the anchor; then the left and
                // bottom edges win. Example: screen width 480, this.x 0, width 150, unit at x 400
                // gives 330, which stays because it isn't below 300.
                if (menu.x > Game.current().screenWidth - menu.width - this.x) {
                    menu.x = (short) (Game.current().screenWidth - menu.width - this.x);
                }
                if (menu.x < drawX - 100) {
                    menu.x = (short) (drawX - (menu.width + 200 + 3));
                }
                if (menu.x < -this.x) {
                    menu.x = (short) (-this.x);
                }
                if (menu.y > Game.current().screenHeight - menu.height - this.y) {
                    menu.y = (short) (Game.current().screenHeight - menu.height - this.y);
                }
                addElement2(menu);
                popup = menu;
                return;
            }

            handled:
            switch (code) {
                case 1001:
                    new Packet2((byte) -95).send();
                    // The shop opens right after opcode -95 is sent, without waiting for a reply,
                    // and uses the entries list already held.
                    showScreen(new ShopScreen2(this, Player.getLocalPlayer(), GameWorld.getInstance().entries));
                    Input.getInstance().clickFeedback();
                    break;
                case 1002:
                    // A pending command is dropped whenever the action button is pressed, even
                    // when nothing is selected.
                    pendingCommand = null;
                    if (this.actor != null) {
                        Input.getInstance().clickFeedback();
                        Actor target = this.actor;
                        if (target instanceof Creature) {
                            handleTargetSelection(null, false);
                        } else if (target instanceof Player) {
                            showCityMenu((Player) target);
                        } else if (target instanceof Animation2) {
                            Animation2 f2 = (Animation2) target;
                            // The context menu starts at a fixed (122,45) and goes through the
                            // same edge clamps as the unit menu, with 22 as the flip threshold.
                            ContextMenu f3 = new ContextMenu(122, 45, this, f2);
                            if (f3.x > Game.current().screenWidth - f3.width - this.x) {
                                f3.x = (short) (Game.current().screenWidth - f3.width - this.x);
                            }
                            if (f3.x < 22) {
                                f3.x = (short) (122 - (f3.width + 200 + 3));
                            }
                            if (f3.x < -this.x) {
                                f3.x = (short) (-this.x);
                            }
                            if (f3.y > Game.current().screenHeight - f3.height - this.y) {
                                f3.y = (short) (Game.current().screenHeight - f3.height - this.y);
                            }
                            addElement2(f3);
                            popup = f3;
                        }
                    }
                    break;
                case 9000:
                    // On desktop the first tap only hides the cursor by moving it off screen
                    if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                        TextField field = this.cursor;
                        // A cursor at -200 on either axis counts as already hidden, so the tap
                        // goes on to the hit-test.
                        if (!field.pressed && field.x != -200 && field.y != -200) {
                            field.set(-200, -200);
                            this.cursor.pressed = true;
                            break;
                        }
                    }

                    // Screen coordinates become world coordinates by adding the camera offset, as
                    // the actor bounds are in world space.
                    int wx = Game.current().offsetX + x;
                    int wy = y + Game.current().offsetY;

                    // The scan runs from the end of visibleActors, so the last listed actor under
                    // the point wins and the scan stops at the first hit.
                    for (int i = visibleActors.size() - 1; i >= 0; i--) {
                        Actor target = (Actor) visibleActors.elementAt(i);
                        if (!target.isHidden()) {
                            boolean isPlayer = target instanceof Player;
                            if ((isPlayer && target != Player.getLocalPlayer() || target instanceof Creature
                                    || target instanceof Animation2 || target instanceof Mob || target instanceof MultiLineLabel)
                                    && Util.inRect(target.boundsX(), target.boundsY(), target.boundsWidth(), target.boundsHeight(), wx, wy)) {
                                this.actor = target;
                                if (isPlayer) {
                                    if (mapId == 41) {
                                        Player player = (Player) target;
                                        byte state = player.state;
                                        if (state == 4 || state == 6 || buildRequirement.matches(player.groupId)) {
                                            this.actor = null;
                                            // Breaking out of the labelled switch skips the
                                            // walk-to-point below but still reaches the
                                            // touch-state reset.
                                            break handled;
                                        }
                                    }
                                    this.actionTarget = null;
                                } else if (target instanceof Creature) {
                                    OptionsMenu.getInstance().enterMode(false);
                                } else if (!(target instanceof Animation2) || !((Animation2) target).isInteractive()) {
                                    if (!(target instanceof Mob)) {
                                        if (target instanceof MultiLineLabel && !portalTravelBlocked
                                                && Player.getLocalPlayer().state == 0) {
                                            MultiLineLabel f = (MultiLineLabel) target;
                                            if (Util.distance(f.exitX, f.exitY, Player.getLocalPlayer().posX, Player.getLocalPlayer().posY) > 80
                                                    && Util.distance(f.posX, f.posY, Player.getLocalPlayer().posX, Player.getLocalPlayer().posY) > 80) {
                                                moveTo(f.posX, f.posY);
                                            } else {
                                                checkBoundary(wx);
                                            }
                                        }
                                        break handled;
                                    }
                                    OptionsMenu.getInstance().enterMode(false);
                                } else {
                                    if (OptionsMenu.getInstance().hideUsed && ((Animation2) this.actor).isUsed()) {
                                        this.actor = null;
                                        this.actionTarget = null;
                                        break handled;
                                    }
                                    this.actionTarget = null;
                                }
                                this.autoTargetEnabled = true;
                                this.autoContinue = true;
                                processDestination();
                                break handled;
                            }
                        }
                    }

                    // Reached only when no selectable actor lies under the point: the player walks
                    // to the tapped world point and the cursor is removed.
                    moveTo(wx, wy);
                    removeElement(this.cursor);
                    break;
                case 9001: {
                    Input.getInstance().clickFeedback();
                    // The timer page opens 32 pixels below the command bar's height.
                    int offsetY = commandBar.height + 32;
                    TimerPage timerLayout = new TimerPage(offsetY, this);
                    addElement2(timerLayout);
                    popup = timerLayout;
                    break;
                }
                case 9002:
                    showScreen(new ActionMenu2(this));
                    break;
                case 9003:
                    Input.getInstance().openFeedback();
                    sendAck(89);
                    break;
                default:
                    break;
            }
            // Resets touch state for every code outside the two menu ranges, including codes with
            // no case.
            touchState.reset();
        }
    }

    /**
     * Tallies the local inventory into per-category counts and flags, sends auto-equip flags when
     * allowed, and shows a notice when a category runs out. Counters are zeroed first, so every
     * call is a full recount.
     */
    public void updateStatSums() {
        warheadSum = 0;
        item160Count = 0;
        trackedItemCount = 0;
        type23Count = 0;
        type22Count = 0;
        item720Count = 0;
        hasQuestUnit = false;
        try {
            // Worked out once per call, so several items can be flagged in one pass; the next pass
            // waits at least 1000 ms after the last send.
            boolean saveLocation = System.currentTimeMillis() - lastAutoSaveTime > 1000L;
            for (int j = 0; j < Player.getLocalPlayer().inventory.length; j++) {
                Item k = Player.getLocalPlayer().inventory[j];
                if (k != null) {
                    if (k.id == 601) {
                        hasQuestUnit = true;
                    }

                    // On map 45 only item 659 feeds type22Count and the other category tallies
                    // stay zero; elsewhere an item counts in its first matching branch, so item
                    // 720 counts only outside categories 22 to 24.
                    if (mapId == 45) {
                        if (k.id == 659) {
                            type22Count += k.getCount();
                        }
                    } else if (k.getTemplate().category == 22) {
                        type22Count += k.getCount();
                    } else if (k.getTemplate().category == 23) {
                        type23Count += k.getCount();
                    } else if (k.getTemplate().category == 24) {
                        warheadSum += k.getCount();
                    } else if (k.id == 720) {
                        item720Count += k.getCount();
                    }

                    if (k.id == trackedItemId) {
                        trackedItemCount += k.getCount();
                    } else if (k.id == 160) {
                        item160Count += k.getCount();
                    }

                    // Auto-equip needs saveData[9] at 0, auto-equip level 1 or more, and an
                    // equippable, unbound (bindState 0), unlocked item.
                    if (saveLocation && OptionsMenu.getInstance().saveData[9] == 0 && Player.getLocalPlayer().autoEquipLevel >= 1
                            && k.isEquippable() && k.bindState == 0 && k.getLockCount() == 0) {
                        Move[] missiles = k.getMoves();
                        int len = missiles != null ? missiles.length : 0;
                        byte cAt = OptionsMenu.getInstance().saveData[16];
                        // saveData[16] caps the item's move count, and 0 or less means no cap.
                        // Example: a cap of 3 lets an item with 2 moves through and stops one with
                        // 4; an item with no moves counts as 0.
                        if (cAt <= 0 || len <= cAt) {
                            sendUnitFlag(k, true);
                            lastAutoSaveTime = System.currentTimeMillis();
                        }
                    }
                }
            }
            // From level 10 on, at most one notice is shown per call, in priority order: category
            // 22, then 23, then 24 while buff 0 is absent, each only after its own wait since it
            // last showed.
            if (Player.getLocalPlayer().getLevel() >= 10) {
                if (type22Count == 0 && System.currentTimeMillis() - lastFrameMillis >= 800000L) {
                    Notifier.getInstance().show(Caption.STR943, TextRenderer.noticeFont, -2560);
                    lastFrameMillis = System.currentTimeMillis();
                } else if (type23Count == 0 && System.currentTimeMillis() - lastSyncTime >= 900000000L) {
                    Notifier.getInstance().show(Caption.STR944, TextRenderer.noticeFont, -2560);
                    lastSyncTime = System.currentTimeMillis();
                } else if (warheadSum == 0 && System.currentTimeMillis() - lastUpdateMillis >= 1000000000L
                        && !Player.getLocalPlayer().hasBuff(0)) {
                    Notifier.getInstance().show(Caption.STR945, TextRenderer.noticeFont, -2560);
                    lastUpdateMillis = System.currentTimeMillis();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Clears both bars and the HUD widgets, then places them again: bottom-bar items in a row, and
     * the command-bar widgets relative to a hotspot pinned to the right edge.
     */
    public void rebuildLayout(int dx) {
        layoutPass = 2;
        commandBar.items.clear();
        bottomBar.items.clear();
        removeElement(hotspotRect);
        removeElement(cursor);
        for (int i = 0; i < buttons.length; i++) {
            removeElement(buttons[i]);
        }
        removeElement(infoPanel);
        removeElement(imageSmall);
        // Bottom-bar items sit 25 pixels apart at y 37, starting at x 36.
        background.set(36, 37);
        barButtons[0].set(61, 37);
        barButtons[1].set(86, 37);
        barButtons[2].set(111, 37);
        bottomBar.insertItem(background);
        bottomBar.insertItem(barButtons[0]);
        bottomBar.insertItem(barButtons[1]);
        bottomBar.insertItem(barButtons[2]);
        bottomBar.setActive(false);

        // The hotspot sits 16 pixels in from the right edge, and every command-bar widget below is
        // offset from it. Example: width 480 puts it at x 464, buttons[0] at 394 and buttons[1] at
        // 446.
        hotspotRect.set(this.width - 16, 0);
        short curX = hotspotRect.x;
        short curY = hotspotRect.y;
        buttons[0].set(curX - 70, curY);
        buttons[1].set(curX - 18, curY);
        int lowerY = curY + 84;
        buttons[2].set(curX + 82 - 106, lowerY);
        buttons[3].set(curX + 101, lowerY);
        cursor.set(curX + 20, curY + 82 - 1);
        imageSmall.set(curX + 2, curY + 80);
        infoPanel.set(curX - 68, curY + 16);

        hotspotRect.pressed = true;
        buttons[1].pressed = true;
        buttons[0].pressed = true;

        layoutPass = 2;
        commandBar.insertItem(hotspotRect);
        commandBar.insertItem(buttons[0]);
        commandBar.insertItem(buttons[1]);

        // A blank tile-set label leaves the button text empty; otherwise the first line wrapped at
        // width 43 is used, marked with " ..." when wrapping cut it short.
        String label = getInstance().getTileSet().label;
        String trimmed = label.trim();
        String name = "";
        if (!trimmed.equals("")) {
            name = TextRenderer.wrap(TextRenderer.wrapWidth, label, 43).firstElement().toString();
            if (!name.equals(label)) {
                name = StringUtil.truncate(name, " ...");
            }
        }
        buttons[0].text = name;

        commandBar.insertItem(infoPanel);

        // Only command-bar items are added to the view here; bottom-bar items are just inserted
        // into their bar.
        for (int i = 0; i < commandBar.items.size(); i++) {
            addElement2((ClippedPanel) commandBar.items.elementAt(i));
        }

        // The last inserted item, infoPanel, becomes the pushed screen.
        pushScreen(commandBar.getLastItem());
    }

    /**
     * Reads a timer id and restarts the cooldown of the first entry with that id. Example: now
     * 10000 and cooldown 3000 give readyTime 13000; an unknown id changes nothing.
     */
    public void refreshTimer(Packet2 packet) {
        try {
            short cTimerType = packet.readShort();
            for (int i = 0; i < getInstance().timerEntries.size(); i++) {
                ItemEntry zipper = (ItemEntry) getInstance().timerEntries.elementAt(i);
                if (zipper.id == cTimerType) {
                    zipper.readyTime = Util.now() + zipper.cooldown;
                    return;
                }
            }
        } catch (Exception e) {
            Util.logError();
        }
    }

    public void loadWorldState(Packet2 data) {
        // Local player state and target are reset before any map data is read.
        Player.getLocalPlayer().resetState();
        Player.getLocalPlayer().targetId = -1;

        // Fields must be read in exactly the order the packet was written, since every section
        // depends on the position left by the one before.
        mapGroup = data.readShort();
        mapId = data.readShort();
        Player.getLocalPlayer().posX = Session.playerX = data.readShort();
        Player.getLocalPlayer().posY = Session.playerY = data.readShort();

        // Lists are cleared before filling, and clearing requestedMobs lets every new drop be
        // evaluated for pickup again.
        mobs.clear();
        cityList.clear();
        animations.clear();
        creatures.clear();
        portals.clear();
        requestedMobs.clear();

        short ysize = data.readShort();
        for (int i = 0; i < ysize; i++) {
            Mob items = new Mob();
            items.ownerId = data.readIntValue();
            items.id = data.readShort();
            // Both the drawn position and the logical position of the drop start at the packet's
            // coordinates.
            items.posX = items.x = data.readShort();
            items.posY = items.y = data.readShort();
            (items.item = new Item()).readFrom(data);
            mobs.addElement(items);
        }

        // The city count is read as unsigned, unlike the other section counts.
        short xsize = data.readUnsignedShort();
        for (int i = 0; i < xsize; i++) {
            addCity(data);
        }

        ysize = data.readShort();
        for (short i = 0; i < ysize; i++) {
            Animation2 animation = new Animation2();
            animation.readFrom(data);
            animations.addElement(animation);
        }

        ysize = data.readShort();
        for (short i = 0; i < ysize; i++) {
            Actor creature = new Creature(data.readByte(), data.readShort(), data.readShort(), data.readShort());
            // The loop counter becomes the creature id, keeping id equal to list index for
            // applyNameChange.
            creature.id = i;
            creatures.addElement(creature);
        }

        // Portals whose either end lies on the current map
        for (int i = 0; i < Game.current().mapLinks.length; i++) {
            // When column 0 matches, the portal uses columns 1 to 4 and 10 to 11 with column 5 as
            // the far map; when column 5 matches, it mirrors this with columns 6 to 9 and 12 to 13
            // and column 0 as the far map.
            if (Game.current().mapLinks[i][0] == mapId) {
                MultiLineLabel f = new MultiLineLabel(0, 0);
                f.setItem(Game.current().mapLinks[i][0], Game.current().mapLinks[i][5], Game.current().mapLinks[i][1], Game.current().mapLinks[i][2], Game.current().mapLinks[i][3], Game.current().mapLinks[i][4], Game.current().mapLinks[i][10], Game.current().mapLinks[i][11]);
                portals.addElement(f);
            } else if (Game.current().mapLinks[i][5] == mapId) {
                MultiLineLabel f = new MultiLineLabel(0, 0);
                f.setItem(Game.current().mapLinks[i][5], Game.current().mapLinks[i][0], Game.current().mapLinks[i][6], Game.current().mapLinks[i][7], Game.current().mapLinks[i][8], Game.current().mapLinks[i][9], Game.current().mapLinks[i][12], Game.current().mapLinks[i][13]);
                portals.addElement(f);
            }
        }

        // Level setup runs once all entity sections are read; the trailing fields come after it in
        // the packet and are read next.
        applyPendingActions();
        recalculateSort2();
        loadLevel();
        // Loading and closing flags clear once the level is built, so onInput responds again.
        isLoading = false;
        closing = false;
        Player.getLocalPlayer().zoneType = data.readByte();
        elapsedTime = data.readLong();
        pendingCount4 = data.readIntValue();
        hasPendingAction = data.readBoolean();
        portalTravelBlocked = data.readBoolean();

        if (zoomplier != 0) {
            Player.getLocalPlayer().defaultMode = Player.getLocalPlayer().mode = zoomplier;
        } else {
            Player player = Player.getLocalPlayer();
            Player.getLocalPlayer().mode = 2;
            player.defaultMode = 2;
        }
    }
}
