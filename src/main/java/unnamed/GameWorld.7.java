/*
 * Handles the main game-world screen: it rebuilds inventory, partner links and confirm prompts
 * from server packets, turns joystick release angles into player moves, searches chains of points
 * for the shortest route, and dispatches numeric menu commands. Most handlers read or change the
 * shared Player.getInstance() singleton and then ask the delegate to refresh. Packet handlers read
 * fields in a fixed order and log any exception through Utils.logError instead of passing it on.
 * The static matchIndex links findPath to linkChain, so each call must run to its end before the
 * next one starts.
 */
package unnamed;
import com.weltarex.model.Caption;
import java.util.Vector;

/**
 * Game world screen: handles movement input, menu commands and several server packets.
 */
public class GameWorld extends GameContext {

    /**
     * Static handle used by the command handlers through getInstance() so that they reach the same
     * world object.
     */
    public static GameWorld instance;
    /**
     * Last name read by promptTargetName; it is static, so it stays readable after the confirm box
     * it fed has closed.
     */
    public static String lastMessage2 = "";
    /**
     * Index in the source list that findPath removes after each successful linkChain call, so that
     * the next pass finds a different chain.
     */
    public static int matchIndex;

    public Button footerPanel;
    public Button hoverRect;
    public Button hotspotRect;
    public EntryData[] frames;
    public Button cursorRect;
    public TextField chatInput;
    public InfoPanel infoPanel;
    public int dialogIndex;
    public SocialPanel socialPanel;
    public TaskPanel taskPanel;
    public EntityData[] entities;
    public GroupPanel groupPanel;
    public long savedTime;
    public boolean linked;
    public boolean hasPendingAction;
    public int healingSum;
    public int viewportX;
    public short mapId;
    public short mapWidth;
    public int commandStep;
    public short mapHeight;
    public int buttonCount;
    public Button menuButton;
    public boolean autoTargetEnabled;
    public int minRange;
    public boolean targetLocked;
    public long lastTime;
    public int columnCount;
    public Button interactPrompt;
    public Actor currentTarget;
    public int chatIndex;
    public boolean inputLocked;
    public Callback callback;
    public RecordData[] itemSlots;
    public int channelIndex;
    public TogglePanel quickMenuPanel;
    public TogglePanel statusPanel;
    public int lastCommand;
    public TogglePanel chatTogglePanel;
    public PendingTarget pendingTarget;
    public TogglePanel sideTogglePanel;
    public TogglePanel mapTogglePanel;
    public int tabIndex;
    public Joystick joystick;
    public EventInfo activeEvent;
    public Vector effectList = new Vector<>();
    public Vector chatList;
    public Vector logList;
    public Vector chatLog;
    public int rankIndex;
    public int selectedIndex;
    public Minimap minimap;
    public int minX;
    public String lastMessage;
    public int itemsC;
    public MessageList messageInbox;
    public Vector behaviors;
    public Vector effects;
    public Vector buffList;
    public Vector pendingRemovals;
    public Vector effectList2;
    public Vector edges2;
    public Vector pathPairs;
    public Vector npcList;
    public Vector dropList;
    public Vector portalList;
    public Vector messageList;
    public SkillSlot[] skillSlots;
    public Vector animationList;

    /**
     * Rebuilds the local player's inventory from a packet: it empties every slot, then places each
     * item at the slot that the item read for itself, then reads three trailing fields. The read
     * order is size, item count, items, state byte, tab byte, value, and it must match the sender.
     */
    public void loadPlayerState(Packet2 requestData) {
        try {
            // Slots are cleared first so that items missing from this packet do not survive from
            // an earlier one.
            for (int i = 0; i < (Player.getInstance()).inventory.length; i++) {
                (Player.getInstance()).inventory[i] = null;
            }

            (Player.getInstance()).inventorySize = requestData.readIntValue();

            // Number of item records that follow; a count of zero leaves the inventory empty.
            short num = requestData.readShort();

            for (int i = 0; i < num; ++i) {

                // Each Item reads its own fields, including slot, from the same packet, so the
                // cursor moves past that record.
                Item item = new Item();
                item.read(requestData);

                (Player.getInstance()).inventory[item.slot] = item;
            }

            (Player.getInstance()).inventoryState = requestData.readByte();
            (Player.getInstance()).inventoryTab = requestData.readByte();

            (Player.getInstance()).inventoryValue = requestData.readIntValue();
            // An open ShopScreen2 may still point at an item from the old inventory, so its
            // selection is dropped.
            if (this.frame instanceof ShopScreen2)
                ((ShopScreen2) this.frame).selectedItem = null;
        } catch (Exception ex) {
            // A read error stops the load partway, so slots already cleared or filled stay as they
            // are.
            Utils.logError();
        }
    }

    /**
     * Handles the joystick release (code 1011) and moves the local player by the pad angle in
     * degrees. Any other code is ignored.
     */
    @Override
    public void onKeyAction(int n, Object o3) {
        // Nothing is handled unless tryMergeMessage returns true.
        if (!tryMergeMessage()) {
            return;
        }
        // The three touch flags are reset first so the options menu does not treat the release as
        // a held or moved touch.
        if (n == 1011) {
            OptionsMenu.touchHeld = false;
            OptionsMenu.touchMoved = false;
            OptionsMenu.touchActive = false;
            // Mode 2 allows eight directions. Angles below 15 or above 345 fall through to
            // moveRight. For example, an angle of 200 lands in the 195–255 band and moves one step
            // left and one step down.
            if (Player.getInstance().moveMode == 2) {
                // angle ranges map to the four straight and four diagonal directions
                if (joystick.pad.angle >= 15 && joystick.pad.angle <= 345) {
                    // 75–115 is up. The straight bands are open intervals, so their edges go to
                    // the diagonal bands beside them.
                    if ((joystick.pad.angle > 75) && (joystick.pad.angle < 115)) {
                        // A successful move returns at once, so delegate.refresh runs only when
                        // the chosen move returned false.
                        if (Player.getInstance().moveUp()) return;
                    } else if ((joystick.pad.angle > 165) && (joystick.pad.angle < 195)) {
                        // 165–195 is left.
                        if (Player.getInstance().moveLeft()) return;
                    } else if ((joystick.pad.angle > 255) && (joystick.pad.angle < 285)) {
                        // 255–285 is down.
                        if (Player.getInstance().moveDown()) return;
                    } else if ((joystick.pad.angle >= 15) && (joystick.pad.angle <= 75)) {
                        // 15–75 is up-right: x grows and y shrinks by the same step, so screen y
                        // runs downward here.
                        Player player = Player.getInstance();
                        if (player.moveDiagonal(player.posX + player.step, player.posY - player.step, (byte) 2)) return;
                    } else if ((joystick.pad.angle >= 115) && (joystick.pad.angle <= 165)) {
                        // 115–165 is up-left.
                        Player player = Player.getInstance();
                        if (player.moveDiagonal(player.posX - player.step, player.posY - player.step, (byte) 3)) return;
                    } else if ((joystick.pad.angle >= 195) && (joystick.pad.angle <= 255)) {
                        // 195–255 is down-left.
                        Player player = Player.getInstance();
                        if (player.moveDiagonal(player.posX - player.step, player.posY + player.step, (byte) 3)) return;
                    } else {
                        // The remaining band is 285–345, down-right.
                        if (joystick.pad.angle < 285 || joystick.pad.angle > 345) return;
                        Player player = Player.getInstance();
                        if (player.moveDiagonal(player.posX + player.step, player.posY + player.step, (byte) 2)) return;
                    }
                } else if (Player.getInstance().moveRight()) {
                    return;
                }
                // Reached only when the selected move returned false, so the view is redrawn
                // without any change of position.
                delegate.refresh();
            } else if ((joystick.pad.angle >= 35) && (joystick.pad.angle < 145)) {
                Player.getInstance().moveUp();
            } else if ((joystick.pad.angle >= 145) && (joystick.pad.angle < 260)) {
                Player.getInstance().moveLeft();
            } else if ((joystick.pad.angle >= 260) && (joystick.pad.angle < 280))
                Player.getInstance().moveDown();
            else Player.getInstance().moveRight();
        }
    }

    /**
     * Reads two id/flag pairs and, when one of the two players is the local one, stores the other
     * as its partner, announces it and targets it.
     */
    public void linkPlayers(Packet2 requestData) {
        try {
            // If the first id matches no player, the method returns before reading the second
            // pair.
            Player player = findPlayer(requestData.readIntValue());
            if (player == null) return;

            player.teamFlag = requestData.readByte();
            Player partner = findPlayer(requestData.readIntValue());
            if (partner == null) return;

            partner.teamFlag = requestData.readByte();

            // The local player gets partnerId, and the other player becomes currentTarget and is
            // named in the message.
            if ((player.id) == (Player.getInstance()).id) {
                player.partnerId = (partner).id;
                Game.getInstance().messageBox.showMessage((partner).name + Caption.STR485, -2560);
                currentTarget = partner;
            } else {

                // A link between two other players changes only their teamFlag values and leaves
                // linked unchanged.
                if (partner.id != (Player.getInstance()).id)
                    return;
                partner.partnerId = (player).id;
                Game.getInstance().messageBox.showMessage(player.name + Caption.STR485, -2560);
                currentTarget = player;
            }
            // Set only after the local player has been linked, in either branch.
            linked = true;
        } catch (Exception e) {
            Utils.logError();
        }
    }

    /**
     * Starting at (x1, y1), collects every chain that linkChain can build from the points and
     * returns the shortest one, or an empty vector when none is found. The caller's vector is
     * changed: each matched entry is removed from it.
     */
    public Vector findPath(Vector pointsVector_source, int x1, int y1, boolean recursive) {

        // Untouched copy of the full point list, taken before the loop below removes entries from
        // the source.
        Vector iVector = new Vector();
        iVector.addAll(pointsVector_source);

        Vector result = new Vector();
        // Each successful linkChain call fills a new chain. Removing the entry at matchIndex stops
        // the same chain from being found again, and the loop ends at the first failure.
        while (true) {
            Vector pointsVector_result = new Vector();

            if (!linkChain(x1, y1, pointsVector_source, pointsVector_result)) break;
            result.add(pointsVector_result);

            pointsVector_source.remove(matchIndex);
        }
        Vector pointsVector2 = new Vector();
        for (int i = 0; i < result.size(); ++i) {

            Vector pointsVector_result = (Vector) result.elementAt(i);
            // With recursive set, walks each chain back from its third-to-last point and tries a
            // shorter non-recursive route from that point's x and the start y1.
            if (recursive) {
                Vector iVector2 = new Vector();

                for (int i2 = pointsVector_result.size() - 3; i2 >= 0; --i2) {

                    ItemEntry entry = (ItemEntry) pointsVector_result.elementAt(i2);
                    // Every sub-search gets a fresh copy of the full list, because findPath
                    // removes entries from the vector it is given.
                    iVector2.clear();
                    iVector2.addAll(iVector);

                    Vector pointsVector_3 = findPath(iVector2, entry.x, y1, false);
                    // A detour is used only when it is shorter than the tail it replaces. For
                    // example, with a chain of 6 and i2 = 3, a detour of 2 beats the tail of 3:
                    // entries 5..3 are removed, leaving 3, and the detour makes 5.
                    if (pointsVector_3.size() > 0)
                        if (pointsVector_3.size() < pointsVector_result.size() - i2) {
                            for (int i3 = pointsVector_result.size(); --i3 >= i2; )
                                pointsVector_result.removeElementAt(i3);
                            pointsVector_result.addAll(pointsVector_3);
                            // Restarts the backward walk near the new end; the loop decrement then
                            // resumes at size - 3 of the changed chain.
                            i2 = pointsVector_result.size() - 2;
                        }
                }
            }

            // Keeps the shortest chain. On a tie the earlier chain stays.
            if ((pointsVector2.size() == 0) || (pointsVector_result.size() < pointsVector2.size()))
                pointsVector2 = pointsVector_result;
        }

        return pointsVector2;
    }

    /**
     * Reads a name from the packet and asks the player to confirm it. The answer comes back to
     * this object as command 2993 or 2992.
     */
    public void promptTargetName(Packet2 requestData) {
        try {
            // The prompt is skipped only when a ChatScreen is on top, the last message-list entry
            // is a Mob whose data id is 223, and the options menu is open. In that case the packet
            // name is left unread.
            if ((this.chatPanel.lastElement() instanceof ChatScreen)) {
                if ((messageList.lastElement() != null) && (((Mob) messageList.lastElement()).data.id == 223)) {
                    if (OptionsMenu.getInstance().isOpen()) {
                        return;
                    }
                }

            }
            // Kept in the static lastMessage2 so it is still available after this method returns.
            lastMessage2 = requestData.readString();
            Game.getInstance().messageBox.showConfirm(lastMessage2 + Caption.STR474, Caption.STR152, 2993, 2992, this);
        } catch (Exception ex) {
            Utils.logError();
        }
    }

    /**
     * Runs menu and button commands by numeric id. Nothing happens while tryMergeMessage returns
     * false or inputLocked is set, and every path except the quick-slot one ends with a delegate
     * refresh.
     */
    @Override
    public void onCommand(int command, Object data, MenuItem source) {
        if (tryMergeMessage() && !inputLocked) {
            // Any command collapses the quick menu except 7000, which toggles it itself;
            // collapsing it first would make 7000 always expand it.
            if (command != 7000) {
                this.quickMenuPanel.setExpanded(false);
            }
            // Ids 1021–1028 choose quick slots 0–7, so 1023 selects slot 2. The pending target is
            // cleared first, and the method returns without the final refresh.
            if (command >= 1021 && command < 1029) {
                this.pendingTarget = null;
                selectQuickSlot(command - 1021);
                return;
            }
            switch (command) {
                // Opens the settings list with the ids as option keys and matching STRS110
                // captions; lite mode leaves out id 11.
                case 1012: {
                    short[] ids;
                    if (Game.liteMode) {
                        ids = new short[]{7, 9, 10, 12, 13, 6};
                    } else {
                        ids = new short[]{7, 9, 10, 11, 12, 13, 6};
                    }
                    int length = ids.length;
                    String[] texts = new String[length];
                    for (int i = 0; i < length; i++) {
                        texts[i] = Caption.STRS110[ids[i]];
                    }
                    showScreen(new SettingsListScreen(this, new MenuModel(0, ids, texts), 1));
                    break;
                }
                // A pending return flag is consumed here and keeps the options menu open;
                // otherwise the menu is closed. Either way the view then focuses on the player's
                // home entity.
                case 1020:
                    if (OptionsMenu.returnPending) {
                        OptionsMenu.returnPending = false;
                    } else {
                        OptionsMenu.getInstance().setOpen(false);
                    }
                    focusEntity(Player.getInstance().homeEntity, false);
                    break;
                // Toggles the side panel. Collapsing stores flag 3 as false, moves the panel to 16
                // pixels from the right edge and sets its content size to 90.
                case 1040:
                    if (sideTogglePanel.isExpanded()) {
                        ConfigStore.getInstance().setFlag(3, false);
                        sideTogglePanel.moveTo(this.width - 16, 0, false);
                        sideTogglePanel.layout();
                        ((Button) sideTogglePanel.getContent()).size = 90;
                    } else {
                        showSidePanel();
                    }
                    break;
                case 3006:
                    getInstance().openWindow(72);
                    break;
                case 3010:
                    openListPanel(2);
                    break;
                case 1030:
                    ConfigStore.getInstance().setFlag(5, false);
                    break;
                case 1031:
                    showScreen(new ActivityScreen(this));
                    break;
                case 1032:
                    showScreen(new RewardScreen(this));
                    break;
                case 1033:
                    openWindow(88);
                    break;
                case 1034:
                    openWindow(6);
                    break;
                case 1035:
                    showScreen(new RankScreen(this));
                    break;
                // Chooses the map screen by map type: 6 gives an instance map, 10 or 16 a battle
                // map, 18 an arena map, and any other type the world map.
                case 1036: {
                    byte mapType = getMapInfo().type;
                    Screen screen = mapType != 6
                            ? mapType != 10 && mapType != 16 ? mapType != 18 ? new WorldMapScreen(this) : new ArenaMapScreen(this)
                            : new BattleMapScreen(this) : new InstanceMapScreen(this);
                    showScreen(screen);
                    break;
                }
                case 1037:
                    showScreen(new OptionListScreen(this, Caption.STR822, Caption.STRS117, new int[]{1, 207, 0, 2, 201, 206}));
                    break;
                case 1042:
                    submitInput(chatInput);
                    break;
                case 1043:
                    addChild(this.popup = new InputBox(source.x - 44, source.y - 88, 1044, this));
                    break;
                case 1044:
                    chatInput.insertText(data.toString());
                    focusInput(chatInput);
                    break;
                case 1045:
                    showScreen(new MailScreen(this));
                    break;
                case 1046:
                case 1048:
                    Utils.showNotice();
                    break;
                case 1047:
                    focusInput(chatInput);
                    break;
                case 1049:
                    break;
                // Cycles the side tabs 0 → 1 → 2 → 0, refreshing the task panel when it returns to
                // 0. Any other tabIndex is left as it is but still saved.
                case 1050: {
                    // cycles the side tabs 0 -> 1 -> 2 -> 0
                    int tab = this.tabIndex;
                    if (tab == 0) {
                        showTab(1);
                    } else if (tab == 1) {
                        showTab(2);
                    } else if (tab == 2) {
                        showTab(0);
                        taskPanel.refresh();
                    }
                    sideTogglePanel.dirty = true;
                    // Saves the tab under config key 4 and marks the side panel dirty so it
                    // redraws.
                    ConfigStore.getInstance().setValue(4, this.tabIndex);
                    break;
                }
                case 1060:
                    showScreen(new ChatLogScreen(this));
                    break;
                case 1061:
                    showScreen(new ShopScreen2(this, Player.getInstance(), getInstance().entities));
                    break;
                case 1062:
                    showScreen(new StoreScreen(this, 0));
                    break;
                case 1063:
                    openWindow(56);
                    break;
                case 1064: {
                    Screen screen = getMapInfo().type == 6 ? new InstanceMapScreen(this) : new WorldMapScreen(this);
                    showScreen(screen);
                    break;
                }
                case 1065:
                    showScreen(new SystemScreen(this));
                    break;
                case 1067:
                    getInstance().openWindow(86);
                    break;
                // Shows the option list whose entries send commands 900–905. Lite mode drops the
                // third caption and its command 904, so captions and command ids stay matched.
                case 1068: {
                    String[] options = Caption.STRS76;
                    OptionListScreen screen;
                    if (Game.liteMode) {
                        // the lite build hides the third option
                        String[] reduced = new String[Caption.STRS76.length - 1];
                        int count = 0;
                        // Copies every caption except index 2. With six captions, five remain.
                        for (int i = 0; i < Caption.STRS76.length; i++) {
                            if (i != 2) {
                                reduced[count] = Caption.STRS76[i];
                                count++;
                            }
                        }
                        screen = new OptionListScreen(this, "", reduced, new int[]{903, 900, 901, 905, 902});
                    } else {
                        screen = new OptionListScreen(this, "", options, new int[]{903, 900, 904, 901, 905, 902});
                    }
                    showScreen(screen);
                    break;
                }
                case 1069:
                    openWindow(54);
                    break;
                // The attack mode comes from the command data's text, so the data must be a string
                // that parses as a byte.
                case 1070:
                    Player.getInstance().attackMode = Byte.valueOf(data.toString());
                    break;
                case 1080:
                    setStatusOpen(true);
                    break;
                case 1081:
                    setBagOpen(true);
                    break;
                case 1082:
                    openMenuPage();
                    break;
                // Chat input placement depends on config key 9. With 0 the box is cleared and
                // placed 122 pixels above the bottom. With 2 it is placed 85 above the bottom,
                // focused and added as a child. Any other value only resets the hint.
                case 1083: {
                    if (ConfigStore.getInstance().getValue(9) == 0) {
                        chatInput.setText("");
                        chatInput.active = false;
                        chatInput.setPosition(Game.getInstance().screenWidth / 2 - chatInput.width / 2, Game.getInstance().screenHeight - 122);
                    } else if (ConfigStore.getInstance().getValue(9) == 2) {
                        chatInput.setText("");
                        chatInput.active = false;
                        chatInput.setPosition(Game.getInstance().screenWidth / 2 - chatInput.width / 2, Game.getInstance().screenHeight - 85);
                        TextComponent component = chatInput;
                        component.focused = true;
                        addChild(component);
                    }
                    TextHelper.setHint(chatInput, chatInput.content, Caption.STR424, false);
                    break;
                }
                // In target mode with a locked target, sends packet -49 with kind, target id, an
                // id and the position. The primary id is used when it is zero or more, and the
                // fallback id otherwise. Any other state uses the item found for minX, if there is
                // one.
                case 1084: {
                    if (Player.getInstance().isTargetMode() && getInstance().targetLocked) {
                        PendingTarget target = getInstance().pendingTarget;
                        try {
                            Packet2 packet = Packet2.create((byte) -49);
                            packet.write(target.kind);
                            packet.write(target.targetId);
                            packet.write(target.primaryId >= 0 ? target.primaryId : target.fallbackId);
                            packet.write(target.posX);
                            packet.write(target.posY);
                            packet.send();
                        } catch (Exception e) {
                            Utils.logError();
                        }
                        break;
                    }
                    Item item = Player.getInstance().findItem(minX);
                    if (item != null) {
                        useItem(item);
                    }
                    break;
                }
                case 1085:
                    OptionsMenu.getInstance().setOpen(!OptionsMenu.getInstance().opened);
                    break;
                case 1086:
                    showScreen(new ActivityScreen(this));
                    break;
                case 1087:
                    getInstance().openWindow(54);
                    break;
                // Resets the options menu's state, layout, scroll and selection before showing it,
                // then empties the message list.
                case 1088: {
                    OptionsMenu menu = OptionsMenu.getInstance();
                    menu.resetState();
                    menu.reloadLayout();
                    menu.scrollOffset = 0;
                    menu.selectedRow = 0;
                    menu.setSize(menu.width, menu.height);
                    getInstance().showScreen(menu);
                    getInstance().messageList.clear();
                    break;
                }
                case 1089:
                    getInstance().showScreen(new SystemScreen(getInstance()));
                    break;
                case 1090:
                    // Sends packet -19 with the single byte 14. An exception here is ignored
                    // rather than logged.
                    try {
                        Packet2 packet = Packet2.create((byte) -19);
                        packet.output.stream.writeByte(14);
                        packet.send();
                    } catch (Exception e) {
                        // send failures are ignored here
                    }
                    break;
                case 1100:
                    setMapPanelVisible(!mapTogglePanel.isExpanded());
                    break;
                case 1101:
                    menuButton.highlighted = false;
                    setChatPanelVisible(!chatTogglePanel.isExpanded());
                    Game.getInstance().chatAlert = false;
                    break;
                // Builds the popup under the menu button. The channel line comes first, then the
                // quota lines only when some uses have been spent, then the inbox count. For
                // example, dailyUsed 3 shows 7/10 remaining.
                case 1102: {
                    Vector entries = new Vector<>();
                    // An index outside the channel list shows the STR559 caption instead of a
                    // channel name.
                    entries.addElement(channelIndex < Game.getInstance().channels.length
                            ? new MenuEntry(3000, "c#cyan" + Caption.STR557 + "c#white" + Game.getInstance().channels[channelIndex].name)
                            : new MenuEntry(3000, "c#cyan" + Caption.STR557 + "c#white" + Caption.STR559));
                    if (Player.getInstance().dailyUsed > 0) {
                        entries.addElement(new MenuEntry(3001, "c#yellow" + Caption.STR704 + "c#white"
                                + Caption.STR562 + (10 - Player.getInstance().dailyUsed) + "/10"));
                    }
                    if (Player.getInstance().weeklyUsed > 0) {
                        entries.addElement(new MenuEntry(3002, "c#yellow" + Caption.STR704 + "c#white"
                                + Caption.STR565 + (Player.getInstance().weeklyLimit - Player.getInstance().weeklyUsed)
                                + "/" + Player.getInstance().weeklyLimit));
                    }
                    // The points entry is shown only from level 20 up, with points above zero, and
                    // when no event is active or the active event is not finished.
                    if (Player.getInstance().getLevel() >= 20 && Player.getInstance().points > 0
                            && (getInstance().activeEvent == null || !getInstance().activeEvent.finished)) {
                        entries.addElement(new MenuEntry(3003, "c#yellow" + Caption.STR704 + "c#white" + Caption.STR745));
                    }
                    MessageList inbox = this.messageInbox;
                    // A null inbox is counted as zero messages.
                    int count = inbox != null ? inbox.entries.size() : 0;
                    entries.addElement(new MenuEntry(3010, Utils.format(Caption.STR980, Utils.formatNumber(count))));
                    String[] texts = new String[entries.size()];
                    short[] ids = new short[entries.size()];
                    for (int i = 0; i < entries.size(); i++) {
                        MenuEntry entry = (MenuEntry) entries.elementAt(i);
                        texts[i] = entry.text;
                        ids[i] = (short) entry.id;
                    }
                    Bounds bounds = menuButton;
                    this.popup = PopupMenu.show(this, bounds.x + 16, bounds.y, new MenuModel(0, ids, texts));
                    break;
                }
                case 1103:
                    Game.getInstance().messageBox.showConfirm(Caption.STR997, Caption.STR152, 2101, 2102, this);
                    break;
                // Commands 3000–3003 and 3010 come from the popup built under 1102. The task tab
                // is set before the list panel opens so that the panel starts on the right tab.
                case 3000:
                    openListPanel(0);
                    break;
                case 3001:
                    TaskPanel.tab = 0;
                    openListPanel(1);
                    break;
                case 3002:
                    TaskPanel.tab = 1;
                    openListPanel(1);
                    break;
                case 3003:
                    TaskPanel.tab = 2;
                    openListPanel(1);
                    break;
                // The social commands act on SocialPanel.selected, so a contact must be selected
                // before they arrive.
                case 6004:
                    chatWith(SocialPanel.selected.name);
                    break;
                case 6005:
                    addContact(SocialPanel.selected.name);
                    break;
                case 6006:
                    // The name is saved in SocialPanel.pendingName before the request, so it stays
                    // available when the callback of kind 6 runs.
                    SocialPanel.pendingName = SocialPanel.selected.name;
                    requestWithCallback(SocialPanel.selected.name, new SocialCallback(getInstance(), 6));
                    break;
                case 6007:
                    inviteToTeam(SocialPanel.selected.name);
                    break;
                case 6008:
                    removeContact(SocialPanel.selected.name);
                    break;
                case 6009:
                    openWindow(89);
                    break;
                case 7000: {
                    TogglePanel panel = this.quickMenuPanel;
                    panel.setExpanded(!panel.isExpanded());
                    break;
                }
                case 7001:
                    setViewMode(0);
                    break;
                case 7002:
                    setViewMode(2);
                    break;
                case 7003:
                    setViewMode(3);
                    break;
                case 7004:
                    showScreen(new ChatLogScreen(this));
                    break;
                default:
                    break;
            }
            // Runs after every handled or unknown command that breaks out of the switch, but not
            // after the quick-slot return above.
            this.delegate.refresh();
        }
    }
}
