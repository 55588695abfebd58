/*
 * Turns server packets about other players into local world state: skill casts, buffs, duels,
 * animations, effects, server menus and a timer message, plus one outgoing interaction packet and
 * an inventory compaction helper. Each handler reads packet fields in a fixed order, finds the
 * player by id with findPlayer and, in most handlers, returns early when none is found. Effects
 * are applied only to players whose layer differs from the local player's layer. Exceptions go to
 * Util.logError, except in compactItems, which ignores them.
 */
package unnamed;

import com.weltarex.model.Caption;
import java.util.Vector;

public class GameWorld
        extends GameWindow {

    /**
     * Set to 0 by onBuffAdded when the new status template has power 6.
     */
    public int cooldownType6;

    /**
     * Set to 0 by onBuffAdded when the new status template has power 7.
     */
    public int autoPickCooldown;

    /**
     * Set to 0 by onBuffAdded when the new status template has power 0.
     */
    public int cooldownTicks;

    public FocusRect messenger;

    public PanelBase bottomPanel;

    public long focusClock;

    public int selectedIndex;

    public long combatClock;

    public int pendingCount;

    public InfoBox itemInfo;

    public RecordData[] itemSlots;

    public ScrollList radar;

    public int hotbarCursor;

    public byte targetSelect;

    public ChatInput input;

    /**
     * Written only by updateTimer in this class; nothing here displays it.
     */
    public String lastMessage;

    public Vector effVec;

    public ServiceRecord[] serviceRecords;

    public Vector actorSprites;

    // Drops empty slots, merges stackable items of the same kind and renumbers the slots.
    public final void compactItems(Item[] items) {
        try {
            // Non-null items are gathered in array order and every cell is cleared, so cells past
            // the final count stay null.
            Vector<Item> list = new Vector();

            short i;

            for (i = 0; i < items.length; ++i) {

                if (items[i] != null) {
                    list.add(items[i]);
                }
                items[i] = null;
            }

            Item item;

            for (i = 0; i < list.size(); ++i) {
                item = (Item) list.get(i);

                if (item.getTemplate().stackable) {
                    // Scanning from the end down to i+1 keeps the indexes still to be visited
                    // valid after list.remove(j). Example: [A(3), null, B, A(2)] with A stackable
                    // gives the list [A, B, A]; A absorbs the last one, so the result is [A(5), B,
                    // null, null].
                    for (int j = list.size() - 1; j > i; --j) {
                        Item item1 = (Item) list.get(j);

                        if ((item1.typeId == item.typeId) && (item1.variant == item.variant) && (item1.quality == item.quality)) {
                            item.setCount(item.getCount() + item1.getCount());
                            list.remove(j);
                        }
                    }
                }
            }

            for (i = 0; i < list.size(); ++i) {
                items[i] = (Item) list.get(i);
                // After this, each item's slot equals its array index.
                items[i].slot = i;
            }

        } catch (Exception e) {
        }
    }

    public void onSkillCast(Packet p) {
        try {
            // Packet order: player id, dataId, item entry index, then unit id.
            int i = p.readIntValue();
            Player player = findPlayer(i);

            if (player == null) {
                return;
            }

            player.dataId = p.readIntValue();
            short element = p.readShort();
            ItemEntry entry = Game.getInstance().itemEntries[element].clone();

            // An entry with templateId 11 resets the player's state before the entry is applied.
            if (entry.templateId == 11) {
                player.resetState();
            }

            short unitId = p.readShort();
            Animation2 anim = findSlotById(unitId);

            // The unit found by this id is assigned the caster as its owner.
            if (anim != null) {
                anim.owner = player;
            }

            if (player.layer != Player.getInstance().layer) {
                // The pending route collapses to its last queued node, which becomes both route
                // and nextRoute before the entry is applied.
                if (player.routeQueue.size() > 0) {
                    player.nextRoute = player.route = (PathNode2) player.routeQueue.lastElement();
                    player.routeQueue.clear();
                } else {
                    player.nextRoute = player.route;
                }
                player.applyEntry(entry, anim);
            }

        } catch (Exception e) {
            Util.logError();
        }
    }

    public void onBuffAdded(Packet p) {
        try {
            int i = p.readIntValue();
            Player player = findPlayer(i);

            if (player == null) {
                return;
            }

            // Packet order after the player id: template index, an int, a long and an int, all
            // passed to the Unit constructor.
            short s = p.readShort();
            ItemTemplate template = Game.getInstance().itemTemplates[s];
            int j = 0;

            // Removes at most one existing status whose template power matches the new one, so the
            // player never gains a second status with that power from this handler.
            for (; j < player.statuses.size(); ++j) {
                if (((Unit) player.statuses.elementAt(j)).getTemplate().power == template.power) {
                    player.statuses.remove(j);
                    break;
                }
            }

            int k = p.readIntValue();
            long l = p.readLong();
            int i1 = p.readIntValue();
            Unit unit = new Unit(s, k, l, i1, player);

            player.addStatus(unit);

            if (unit.getTemplate().power == 6) {
                cooldownType6 = 0;
            }

            if (unit.getTemplate().power == 7) {
                autoPickCooldown = 0;
            }

            if (unit.getTemplate().power == 0) {
                cooldownTicks = 0;
            }

            // A new status with effectType 59 takes 20 from the player's energy.
            if (unit.effectType == 59) {
                player.energy -= 20;
            }

        } catch (Exception e) {
            Util.logError();
        }
    }

    public void startDuel(Packet p) {
        try {
            // Mode 1 sets both players' status to 1. Mode 2 sets challenger 2 and opponent 3, and
            // mode 3 swaps those values and the name order. Any other mode leaves the message
            // empty. Example: mode 2 builds "challengerName STR492 opponentName.".
            int i = p.readByte();
            int j = p.readIntValue();
            Player challenger = findPlayer(j);
            j = p.readIntValue();
            Player opponent = findPlayer(j);
            StringBuilder builder = new StringBuilder();

            if (i == 1) {
                opponent.status = (byte) i;
                challenger.status = (byte) i;
                builder.append(challenger.playerName);
                builder.append(Caption.STR490);
                builder.append(opponent.playerName);
                builder.append(Caption.STR491);
            } else {
                if (i == 2) {
                    challenger.status = 2;
                    opponent.status = 3;
                    builder.append(challenger.playerName);
                    builder.append(Caption.STR492);
                    builder.append(opponent.playerName);
                    builder.append(".");
                } else {
                    if (i == 3) {
                        challenger.status = 3;
                        opponent.status = 2;
                        builder.append(opponent.playerName);
                        builder.append(Caption.STR492);
                        builder.append(challenger.playerName);
                        builder.append(".");
                    }
                }
            }

            if (challenger != null) {
                // Each player found gets nextTime five seconds from now, waitTicks 0 and
                // comboCount -1.
                challenger.nextTime = Util.nowSeconds() + 5;
                challenger.waitTicks = 0;
                challenger.comboCount = -1;
            }

            if (opponent != null) {
                opponent.nextTime = Util.nowSeconds() + 5;
                opponent.waitTicks = 0;
                opponent.comboCount = -1;
            }

            if ((challenger != null) && (opponent != null)) {
                // The message is shown only when both players were found.
                FocusRect.show(0, Caption.STR152, builder.toString());
            }

        } catch (Exception e) {
            Util.logError();
        }
    }

    public void openServerDialog(Packet p) {
        try {
            short behaviorId = p.readShort();
            String text = p.readString();
            // The ";"-separated string supplies the menu's action labels, and behaviorId is passed
            // to the menu.
            String[] actions = Util.splitString(text, ";");
            showMenu(
                    new ActionMenu(
                            this, Caption.STR688 + " " + Player.getInstance().playerName, actions, behaviorId)
            );

            // Turn mode is checked first, and OptionsMenu.refresh runs only when it is off. Each
            // mode keeps sending sendPosition2 while the behavior's creature kind matches (99 for
            // turn and special mode, 28 for level mode) and clears its flag otherwise.
            if (OptionsMenu.startedTurnMode) { // During TurnMode
                if (((Creature) getInstance().behaviors.get(behaviorId)).kind != 99) {
                    OptionsMenu.startedTurnMode = false;
                } else {
                    sendPosition2(behaviorId, 1);
                }
            } else {
                OptionsMenu.refresh();

                if (OptionsMenu.startedSpecialMode) { // During SpecialMode
                    if (((Creature) getInstance().behaviors.get(behaviorId)).kind != 99) {
                        OptionsMenu.startedSpecialMode = false;
                    } else {
                        sendPosition2(behaviorId, 1);
                    }
                } else if (OptionsMenu.startedLevelMode) { // During LevelMode
                    if (((Creature) getInstance().behaviors.get(behaviorId)).kind != 28) {
                        OptionsMenu.startedLevelMode = false;
                    } else {
                        sendPosition2(behaviorId, 0);
                    }
                }
            }
        } catch (Exception e) {
            Util.logError();
        }
    }

    public void playAnimation(Packet p, boolean byPlayer) {
        try {
            int playerId = p.readIntValue();
            Player player = findPlayer(playerId);

            if (player.linkedPlayer == null) {
                return;
            }

            int itemId;

            // The entry index depends on element 1 to 5 and on whether level is above 40. Example:
            // element 2 at level 41 gives 112, and at level 40 gives 64. Any other element returns
            // without reading further.
            switch (player.element) {
                case 1:
                    itemId = (short) ((player.getLevel() > 40) ? 51 : 3);
                    break;
                case 2:
                    itemId = (short) ((player.getLevel() > 40) ? 112 : 64);
                    break;
                case 3:
                    itemId = (short) ((player.getLevel() > 40) ? 173 : 125);
                    break;
                case 4:
                    itemId = (short) ((player.getLevel() > 40) ? 233 : 186);
                    break;
                case 5:
                    itemId = (short) ((player.getLevel() > 40) ? 287 : 246);
                    break;
                default:
                    return;
            }

            // The entry is applied to the linked player, not to the player named in the packet.
            player = player.linkedPlayer;
            ItemEntry entry = Game.getInstance().itemEntries[itemId].clone();

            if (entry == null) {
                return;
            }

            Actor src = null;

            // With byPlayer, the source is read as an int player id. Otherwise it is a short
            // animation id whose owner becomes the linked player. Both paths read the source id
            // before checking the layer.
            if (byPlayer) {
                src = findPlayer(p.readIntValue());

                if (player.layer == Player.getInstance().layer) {
                    return;
                }
            } else {
                int dynamicId = p.readShort();
                Animation2 anim = findSlotById(dynamicId);
                src = anim;

                if (anim != null) {
                    anim.owner = player;
                }

                if (player.layer == Player.getInstance().layer) {
                    return;
                }

                // Same route collapse as in onSkillCast, done only in the animation branch.
                if (player.routeQueue.size() > 0) {
                    player.nextRoute = player.route = (PathNode2) player.routeQueue.lastElement();
                    player.routeQueue.clear();
                } else {
                    player.nextRoute = player.route;
                }
            }

            player.applyEntry(entry, src);

        } catch (Exception e) {
            Util.logError();
        }
    }

    public void onEffectStarted(Packet p) {
        try {
            int l = p.readIntValue();
            Player player = findPlayer(l);

            if (player == null) {
                return;
            }

            // Packet order: target id, dataId, entry index, source player id.
            player.dataId = p.readIntValue();
            short itemId = p.readShort();
            ItemEntry entry = Game.getInstance().itemEntries[itemId].clone();
            l = p.readIntValue();
            Player src = findPlayer(l);

            if (player.layer != Player.getInstance().layer) {
                player.applyEntry(entry, src);
            }

        } catch (Exception e) {
            Util.logError();
        }
    }

    public void sendInteract(Creature proximity) {
        try {
            // The local player's interaction is reset before packet 54 carries the creature's
            // layer as a short.
            Player.getInstance().resetInteraction();
            Packet packet = new Packet((byte) 54);
            packet.writeShort(proximity.layer);
            packet.sendIfConnected();
        } catch (Exception e) {
            Util.logError();
        }
    }

    public void updateTimer(Packet p) {
        try {
            long inUseTime = p.readLong();
            long totalTime = p.readLong();
            long minTime = p.readLong();
            String str = Caption.STR475;
            // The first two values are divided by 1000 before formatting, while minTime goes to
            // formatSeconds unchanged. Example: in-use 90000 and total 60000 format 90 and 60, and
            // since in-use is larger, STR478 ends the message.
            str = str + Util.formatTime((int) (inUseTime / 1000L));
            str = str + Caption.STR476;
            str = str + Util.formatTime((int) (totalTime / 1000L));
            str = str + ((inUseTime > totalTime) ? Caption.STR478 : Caption.STR477 + Util.formatSeconds(minTime));
            lastMessage = str;
        } catch (Exception e) {
            Util.logError();
        }
    }

}
