/*
 * Shows a menu dialog that turns an array of strings into list rows. A few frames after a row is
 * picked, it either sends a packet or runs the code stored for that row. init parses the strings
 * into options and hints, sizes and places the dialog, and builds the list Area and the close
 * button. The constructor then sets the mode: a non-negative actionCode sends packets that carry
 * the chosen row, and an entry with comma parts first opens a sub-menu; -2, -3 and -4 send without
 * closing; any other value makes update switch on actionCodes. onEvent arms refreshTimer when the
 * list reports a row, and update counts it down and acts; the showLevel and openFeature methods
 * check the local player's buffLevel before opening further menus or sending acks.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class ActionMenu extends BaseDialog {

    /**
     * Rows after init's parsing, one per non-empty input string. Each may hold comma-separated
     * parts: only the first part is drawn, and the remaining parts become a sub-menu in update.
     */
    public String[] options;
    /**
     * Caption wrapped into lines; it is empty when the caption is empty. Each line takes 14 pixels
     * above the list.
     */
    public Vector labels;
    /**
     * Row model for the list; its selectedIndex drives update's dispatch, and its selectedIndex
     * and hoverIndex drive draw's highlight and text offset.
     */
    public Area list;
    /**
     * Frames left before the chosen row is acted on. onEvent sets it to 3, update acts on the tick
     * it reaches 0, and 0 means idle.
     */
    public int refreshTimer;
    /**
     * Sub-menu captions taken from the middle '#' part of an entry, otherwise empty. It has one
     * slot per raw input string, empty strings included, and update reads it by list row.
     */
    public String[] hints;
    /**
     * Set when the caption lines plus the entries reach 11. It draws the caption and list higher
     * and fixes the dialog height at 10 rows.
     */
    public boolean wideLayout;
    /**
     * Row of the parent menu that opened this sub-menu, or -1 for a top-level menu. When it is
     * set, update writes it as an extra byte before the chosen row.
     */
    public int itemIndex = -1;
    /**
     * Event id of the close button; onEvent closes the dialog on it.
     */
    static final int BUTTON_BASE = 1000;
    /**
     * Event id that buildElements gives the list; onEvent arms refreshTimer on it.
     */
    static final int LIST_BASE = 1001;
    /**
     * Mode read by update: 0 or above sends opcode 53 packets (opcode -25 for 30000), -2, -3 and
     * -4 send without closing, and any other value dispatches on actionCodes.
     */
    public int actionCode = -1;
    /**
     * Per-row case numbers for update's switch, parallel to options. init leaves every entry 0,
     * and only the int[] constructors fill it with real codes.
     */
    public int[] actionCodes;
    /**
     * Actor a player-action menu was opened for. Cases 50 to 62 cast it to Player and use its
     * name; a failed cast is logged.
     */
    public Actor owner2;

    /**
     * Opens the level-5 menu when the local player's buffLevel is at least 5; otherwise it shows
     * STR777 filled with "5". Its rows pass through update's switch: codes 122 to 126 send acks 81
     * to 85, and 202 to 205 send acks 87, 90, 94 and 95. Any exception, including a code array
     * shorter than the row count, is logged.
     */
    public final void showLevel5Menu() {
        try {
            if (Player.getLocalPlayer().buffLevel < 5) {
                Game.getInstance().titleIndex.showMessage(Util.format(Caption.STR777, "5"), -1);
                return;
            }
            owner.showScreen(new ActionMenu(owner, "",
                    Caption.STRS43, new int[]{
                        122, 123, 124, 125, 126, 202, 203, 204, 205
                    }));
        } catch (Exception exception) {
            Util.logError();
        }
    }

    /**
     * Requires buffLevel 2. Its two rows map to cases 100 and 101, which send acks 0 and 1.
     */
    public final void showLevel2Menu() {
        try {
            if (Player.getLocalPlayer().buffLevel < 2) {
                Game.getInstance().titleIndex.showMessage(Util.format(Caption.STR777, "2"), -1);
                return;
            }
            owner.showScreen(new ActionMenu(owner, "",
                    Caption.STRS29, new int[]{
                        100, 101
                    }));
        } catch (Exception exception) {
            Util.logError();
        }
    }

    /**
     * Sends ack 49 when buffLevel is at least 1; case 207 reaches it.
     */
    public final void openFeature49() {
        try {
            if (Player.getLocalPlayer().buffLevel < 1) {
                Game.getInstance().titleIndex.showMessage(Util.format(Caption.STR777, "1"), -1);
                return;
            }
            GameWorld.getInstance().sendAck(49);
        } catch (Exception exception) {
            Util.logError();
        }
    }

    /**
     * Sends ack 50 when buffLevel is at least 4; case 201 comes here. Cases 7 and 9 send ack 50
     * directly, with no level check.
     */
    public final void openFeature50() {
        try {
            if (Player.getLocalPlayer().buffLevel < 4) {
                Game.getInstance().titleIndex.showMessage(Util.format(Caption.STR777, "4"), -1);
                return;
            }
            GameWorld.getInstance().sendAck(50);
        } catch (Exception exception) {
            Util.logError();
        }
    }

    /**
     * Requires buffLevel 1. Its rows map to cases 102 and 103, which send acks 2 and 3.
     */
    public final void showLevel1Menu() {
        try {
            if (Player.getLocalPlayer().buffLevel < 1) {
                Game.getInstance().titleIndex.showMessage(Util.format(Caption.STR777, "1"), -1);
                return;
            }
            owner.showScreen(new ActionMenu(owner, "",
                    Caption.STRS30, new int[]{
                        102, 103
                    }));
        } catch (Exception exception) {
            Util.logError();
        }
    }

    /**
     * Requires buffLevel 3. Its rows map to cases 104 and 105, which send acks 4 and 5.
     */
    public final void showLevel3Menu() {
        try {
            if (Player.getLocalPlayer().buffLevel < 3) {
                Game.getInstance().titleIndex.showMessage(Util.format(Caption.STR777, "3"), -1);
                return;
            }
            owner.showScreen(new ActionMenu(owner, "",
                    Caption.STRS31, new int[]{
                        104, 105
                    }));
        } catch (Exception exception) {
            Util.logError();
        }
    }

    /**
     * Runs each frame. It advances the list, points the bag at a marked row when the player is
     * near the current target, and performs the selected row's action when refreshTimer expires.
     * Every exception inside is caught and logged, so a failed action does not stop the game loop.
     */
    @Override
    public void update() {
        try {
            list.animate();
            // Row to point the bag at, or -1; see findSelectedIndex.
            int actor = findSelectedIndex();
            int action = -1;
            // The target id comes from the current item's actionId. With no item it falls back to
            // the current window's taskId, and it stays -1 when neither exists.
            Action action1 = GameWorld.getInstance().getCurrentItem();
            if (action1 != null) {
                action = action1.actionId;
            }
            if (action == -1) {
                QuestLog questLog = GameWorld.getInstance().getCurrentWindow();
                if (questLog != null) {
                    action = questLog.taskId;
                }
            }
            // Point for that id; null means there is no target, so no pointer is shown.
            ShortPoint shortPoint = GameWorld.getInstance().findWindowById(action);
            // The pointer shows only when this dialog is the last element of owner.direction, a
            // row was found, and the player is within 40 units of the target point.
            if (owner.direction.lastElement().equals(this) && actor >= 0
                    && shortPoint != null
                    && Util.distance(Player.getLocalPlayer().x,
                            Player.getLocalPlayer().y, shortPoint.x,
                            shortPoint.y) < 40) {
                // The bag goes 60 pixels right and 14 pixels per row down. For example, row 1 in
                // the narrow layout lands at y + 29 + 26 + 14 = y + 69, and the wide layout puts
                // it 16 pixels higher. This code only makes the bag visible; nothing here hides it
                // again.
                if (wideLayout) {
                    Game.getInstance().bag.setPosition(x + 60,
                            y + 29 + 10 + actor * 14);
                } else {
                    Game.getInstance().bag.setPosition(x + 60,
                            y + 29 + 26 + actor * 14);
                }
                Game.getInstance().bag.visible = true;
            }
            // The short-circuit keeps the timer from going below 0. With refreshTimer set to 3,
            // the action runs on the third update after the click.
            if ((refreshTimer > 0) && (--refreshTimer == 0)) {
                // Ignores a selection outside options, such as -1 or a list row past the parsed
                // entries.
                if (list.selectedIndex >= 0 && list.selectedIndex < options.length) {
                    Packet2 packet2;
                    int hero = 0;
                    int quantity = -1;
                    // Packet modes: the dialog closes before sending, and every packet ends with
                    // the chosen row byte written after the branches.
                    if (actionCode >= 0) {
                        close();
                        // Top-level menu: an entry with comma parts opens a sub-menu instead of
                        // sending.
                        if (itemIndex < 0) {
                            // For example, option "Go,North,South" opens a menu of North and
                            // South, with this row's hint as caption and the same actionCode.
                            // itemIndex is set to this row, so that menu's packet adds the byte.
                            String[] hotkeys = Util.split(options[list.selectedIndex], ",");
                            if (hotkeys.length >= 2) {
                                String[] captionCode = new String[hotkeys.length - 1];
                                for (int dialog = 0; dialog < captionCode.length; dialog++) {
                                    captionCode[dialog] = hotkeys[dialog + 1];
                                }
                                GameWorld.getInstance().showScreen(new ActionMenu(owner, hints[list.selectedIndex], captionCode, actionCode, list.selectedIndex));
                                return;
                            }
                            // Code 30000 sends opcode -25 with the quantity of the item at
                            // world.minX in place of the code. The quantity stays -1 if that
                            // lookup throws.
                            if (actionCode == 30000) {
                                packet2 = new Packet2((byte) -25);
                                GameWorld world = GameWorld.getInstance();
                                try {
                                    quantity = Player.getLocalPlayer().getItemQuantity(world.minX).value;
                                } catch (Exception exception) {
                                    Util.logError();
                                }
                                packet2.writeShort(quantity);
                            } else {
                                // Any other non-negative code sends opcode 53 with the code as a
                                // short.
                                packet2 = new Packet2((byte) 53);
                                packet2.writeShort(actionCode);
                            }
                        } else if (actionCode == 30000) {
                            packet2 = new Packet2((byte) -25);
                            GameWorld world = GameWorld.getInstance();
                            try {
                                quantity = Player.getLocalPlayer().getItemQuantity(world.minX).value;
                            } catch (Exception exception) {
                                Util.logError();
                            }
                            packet2.writeShort(quantity);
                            packet2.writeByte(itemIndex);
                        } else {
                            packet2 = new Packet2((byte) 53);
                            packet2.writeShort(actionCode);
                            packet2.writeByte(itemIndex);
                        }
                        // Final byte shared by all four packet shapes.
                        packet2.writeByte(list.selectedIndex);
                        packet2.sendIfConnected();
                    } else if (actionCode == -2) {
                        packet2 = new Packet2((byte) 5);
                        packet2.writeByte(list.selectedIndex);
                        packet2.sendIfConnected();
                    } else if (actionCode == -3 || actionCode == -4) {
                        packet2 = new Packet2((byte) 53);
                        packet2.writeShort(actionCode);
                        packet2.writeByte(list.selectedIndex);
                        packet2.sendIfConnected();
                    } else {
                        // Code-dispatch mode: the menu closes, then actionCodes picks the case.
                        // Codes with no case, such as 12 or 56, do nothing more.
                        close();
                        switch (actionCodes[list.selectedIndex]) {
                            // Cases 0, 1, 2 and 10 open the level-checked menus. Cases 3 to 6 open
                            // further code menus with no level check.
                            case 0: {
                                showLevel2Menu();
                                return;
                            }
                            case 1: {
                                showLevel1Menu();
                                return;
                            }
                            case 2: {
                                showLevel3Menu();
                                return;
                            }
                            // Its rows map to 106, 107 and 127, which send acks 18, 19 and 30.
                            case 3: {
                                try {
                                    owner.showScreen(new ActionMenu(owner, "",
                                            Caption.STRS32, new int[]{
                                                106, 107, 127
                                            }));
                                } catch (Exception exception) {
                                    Util.logError();
                                }
                                return;
                            }
                            // Rows 108 to 112 call sendPosition(8, 1) to (8, 5); case 8 covers (8,
                            // 0).
                            case 4: {
                                try {
                                    owner.showScreen(new ActionMenu(owner,
                                            Caption.STR79,
                                            Caption.STRS33, new int[]{
                                                108, 109, 110, 111, 112
                                            }));
                                } catch (Exception exception) {
                                    Util.logError();
                                }
                                return;
                            }
                            // Rows 118 to 121 send positions 14 to 17 with the weapon type.
                            case 6: {
                                try {
                                    owner.showScreen(new ActionMenu(owner,
                                            Caption.STR106,
                                            Caption.STRS40, new int[]{
                                                118, 119, 120, 121
                                            }));
                                } catch (Exception exception) {
                                    Util.logError();
                                }
                                return;
                            }
                            // Rows 113 to 117 send positions 9 to 13 with the local player's
                            // weaponType.
                            case 5: {
                                try {
                                    owner.showScreen(new ActionMenu(owner,
                                            Caption.STR42,
                                            Caption.STRS39,
                                            new int[]{
                                                113, 114, 115, 116, 117
                                            }));
                                } catch (Exception exception) {
                                    Util.logError();
                                }
                                return;
                            }
                            // Cases 7 and 9 both send ack 50 without openFeature50's level-4
                            // check.
                            case 7: {
                                try {
                                    GameWorld.getInstance().sendAck(50);
                                } catch (Exception exception) {
                                    Util.logError();
                                }
                                return;
                            }
                            case 8: {
                                GameWorld.getInstance().sendPosition(8, 0);
                                return;
                            }
                            case 9: {
                                try {
                                    GameWorld.getInstance().sendAck(50);
                                } catch (Exception exception) {
                                    Util.logError();
                                }
                                return;
                            }
                            case 10: {
                                showLevel5Menu();
                                return;
                            }
                            case 11: {
                                try {
                                    GameWorld.getInstance().sendAck(86);
                                } catch (Exception exception) {
                                    Util.logError();
                                }
                                return;
                            }
                            case 13: {
                                try {
                                    owner.showScreen(new StashScreen(owner,
                                            Caption.STRS86, (byte) 0x4e));
                                } catch (Exception exception) {
                                    Util.logError();
                                }
                                return;
                            }
                            case 14: {
                                try {
                                    owner.showScreen(new SpinWheelScreen(owner));
                                } catch (Exception exception) {
                                    Util.logError();
                                }
                                return;
                            }
                            case 15: {
                                try {
                                    owner.showScreen(new ItemListScreen(owner));
                                } catch (Exception exception) {
                                    Util.logError();
                                }
                                return;
                            }
                            // Interacts with the first entry in behaviors whose kind is 59,
                            // casting each entry to Creature. If none matches, nothing is sent;
                            // hero is only the scan index.
                            case 16: {
                                while (hero < GameWorld.getInstance().behaviors.size()) {
                                    Creature npc = (Creature) GameWorld.getInstance().behaviors.get(hero);
                                    if (npc.kind == 59) {
                                        GameWorld.getInstance().sendInteract(npc);
                                        return;
                                    }
                                    ++hero;
                                }
                                return;
                            }
                            // Codes 200 to 208 open the trade dialog, call the level-checked
                            // features, or send acks 87, 90, 94, 95 and 99.
                            case 200: {
                                GameWorld.getInstance().showScreen(new TradeDialog(GameWorld.getInstance()));
                                return;
                            }
                            case 201: {
                                openFeature50();
                                return;
                            }
                            case 202: {
                                GameWorld.getInstance().sendAck(87);
                                return;
                            }
                            case 203: {
                                GameWorld.getInstance().sendAck(90);
                                return;
                            }
                            case 204: {
                                GameWorld.getInstance().sendAck(94);
                                return;
                            }
                            case 205: {
                                GameWorld.getInstance().sendAck(95);
                                return;
                            }
                            case 206: {
                                showLevel5Menu();
                                return;
                            }
                            case 207: {
                                openFeature49();
                                return;
                            }
                            case 208: {
                                GameWorld.getInstance().sendAck(99);
                                return;
                            }
                            // Cases 50 to 62 act by name on the player in owner2, so they need the
                            // constructor that takes an Actor. With owner2 null or not a Player,
                            // the cast or name read throws and is logged.
                            case 50: {
                                try {
                                    Player player = (Player) owner2;
                                    GameWorld.getInstance().sendTextCommand(player.playerName);
                                } catch (Exception exception) {
                                    Util.logError();
                                }
                                return;
                            }
                            // This case has no inner try, so a failure reaches the outer catch and
                            // is logged the same way.
                            case 51: {
                                Player player = (Player) owner2;
                                GameWorld.getInstance().sendChat(player.playerName);
                                return;
                            }
                            case 52: {
                                try {
                                    Player player = (Player) owner2;
                                    Packet2 packet = new Packet2((byte) 32);
                                    packet.writer.writeString(player.playerName);
                                    packet.sendIfConnected();
                                } catch (Exception exception) {
                                    Util.logError();
                                }
                                return;
                            }
                            // Stores the name in FocusRect.targetName, then broadcasts it with a
                            // Navigator built with 6.
                            case 53: {
                                try {
                                    Player player = (Player) owner2;
                                    FocusRect.targetName = player.playerName;
                                    Navigator navigator = new Navigator(GameWorld.getInstance(), 6);
                                    GameWorld.getInstance().broadcastMessage(player.playerName, navigator);
                                } catch (Exception exception) {
                                    Util.logError();
                                }
                                return;
                            }
                            case 54: {
                                try {
                                    Player player = (Player) owner2;
                                    GameWorld.getInstance().sendNameQuery(player.playerName);
                                } catch (Exception exception) {
                                    Util.logError();
                                }
                                return;
                            }
                            case 55: {
                                try {
                                    Player player = (Player) owner2;
                                    GameWorld.getInstance().sendChatRequest(player.playerName);
                                } catch (Exception exception) {
                                    Util.logError();
                                }
                                return;
                            }
                            // Cases 60 and 61 build their packet with createRequest rather than
                            // the constructor.
                            case 60: {
                                try {
                                    Player player = (Player) owner2;
                                    Packet2 packet = Packet2.createRequest((byte) -104);
                                    packet.writer.writeString(player.playerName);
                                    packet.sendIfConnected();
                                } catch (Exception exception) {
                                    Util.logError();
                                }
                                return;
                            }
                            case 61: {
                                try {
                                    Player player = (Player) owner2;
                                    Packet2 packet = Packet2.createRequest((byte) -105);
                                    packet.writer.writeString(player.playerName);
                                    packet.sendIfConnected();
                                } catch (Exception exception) {
                                    Util.logError();
                                }
                                return;
                            }
                            case 58: {
                                try {
                                    Player player = (Player) owner2;
                                    Packet2 packet = new Packet2((byte) 0x13);
                                    packet.writer.writeString(player.playerName);
                                    packet.sendIfConnected();
                                } catch (Exception exception) {
                                    Util.logError();
                                }
                                return;
                            }
                            case 59: {
                                try {
                                    Player player = (Player) owner2;
                                    GameWorld.getInstance().addChatLine(player.playerName);
                                } catch (Exception exception) {
                                    Util.logError();
                                }
                                return;
                            }
                            case 62: {
                                sendTargetName();
                                return;
                            }
                            // Cases 100 to 107 come from the level menus and case 3's menu; they
                            // send acks 0 to 5, 18 and 19.
                            case 100: {
                                GameWorld.getInstance().sendAck(0);
                                return;
                            }
                            case 101: {
                                GameWorld.getInstance().sendAck(1);
                                return;
                            }
                            case 102: {
                                GameWorld.getInstance().sendAck(2);
                                return;
                            }
                            case 103: {
                                GameWorld.getInstance().sendAck(3);
                                return;
                            }
                            case 104: {
                                GameWorld.getInstance().sendAck(4);
                                return;
                            }
                            case 105: {
                                GameWorld.getInstance().sendAck(5);
                                return;
                            }
                            case 106: {
                                GameWorld.getInstance().sendAck(18);
                                return;
                            }
                            case 107: {
                                GameWorld.getInstance().sendAck(19);
                                return;
                            }
                            case 108: {
                                GameWorld.getInstance().sendPosition(8, 1);
                                return;
                            }
                            case 109: {
                                GameWorld.getInstance().sendPosition(8, 2);
                                return;
                            }
                            case 110: {
                                GameWorld.getInstance().sendPosition(8, 3);
                                return;
                            }
                            case 111: {
                                GameWorld.getInstance().sendPosition(8, 4);
                                return;
                            }
                            case 112: {
                                GameWorld.getInstance().sendPosition(8, 5);
                                return;
                            }
                            // The second argument is the local player's weaponType at the moment
                            // of selection.
                            case 113: {
                                GameWorld.getInstance().sendPosition(9,
                                        Player.getLocalPlayer().weaponType);
                                return;
                            }
                            case 114: {
                                GameWorld.getInstance().sendPosition(10,
                                        Player.getLocalPlayer().weaponType);
                                return;
                            }
                            case 115: {
                                GameWorld.getInstance().sendPosition(11,
                                        Player.getLocalPlayer().weaponType);
                                return;
                            }
                            case 116: {
                                GameWorld.getInstance().sendPosition(12,
                                        Player.getLocalPlayer().weaponType);
                                return;
                            }
                            case 117: {
                                GameWorld.getInstance().sendPosition(13,
                                        Player.getLocalPlayer().weaponType);
                                return;
                            }
                            case 118: {
                                GameWorld.getInstance().sendPosition(14,
                                        Player.getLocalPlayer().weaponType);
                                return;
                            }
                            case 119: {
                                GameWorld.getInstance().sendPosition(15,
                                        Player.getLocalPlayer().weaponType);
                                return;
                            }
                            case 120: {
                                GameWorld.getInstance().sendPosition(16,
                                        Player.getLocalPlayer().weaponType);
                                return;
                            }
                            case 121: {
                                GameWorld.getInstance().sendPosition(17,
                                        Player.getLocalPlayer().weaponType);
                                return;
                            }
                            // Level-5 rows 122 to 126 send acks 81 to 85; 127 comes from case 3's
                            // menu.
                            case 122: {
                                GameWorld.getInstance().sendAck(81);
                                return;
                            }
                            case 123: {
                                GameWorld.getInstance().sendAck(82);
                                return;
                            }
                            case 124: {
                                GameWorld.getInstance().sendAck(83);
                                return;
                            }
                            case 125: {
                                GameWorld.getInstance().sendAck(84);
                                return;
                            }
                            case 126: {
                                GameWorld.getInstance().sendAck(85);
                                return;
                            }
                            case 127: {
                                GameWorld.getInstance().sendAck(30);
                                return;
                            }
                            // Clears the items of the STR544 notice, sets Config.attacking and
                            // switches GameManager to mode 50.
                            case 901: {
                                GameWorld.getInstance().showNotice(Caption.STR544).items.clear();
                                Config.attacking = true;
                                GameManager.getInstance().mode = 50;
                                return;
                            }
                            // Opens the STR545 dialog, passing 2991 and titleIndex.
                            case 902: {
                                Game.getInstance().titleIndex.showDialog(
                                        Caption.STR545, 2991, Game
                                                .getInstance().titleIndex);
                                return;
                            }
                            case 903: {
                                GameWorld.getInstance().sendAck(56);
                                return;
                            }
                            // Codes 900, 904 and 905 open the resolution, name-input and login
                            // screens.
                            case 900: {
                                owner.showScreen(new ResolutionScreen(owner));
                                return;
                            }
                            case 904: {
                                owner.showScreen(new NameInputDialog(owner));
                                return;
                            }
                            // The last case needs no return because nothing follows the switch.
                            case 905: {
                                owner.showScreen(new LoginPanel(owner));
                            }
                        }
                    }
                }
            }
        } catch (Exception exception) {
            // Catches failures from any branch, such as casts or an actionCodes array that is too
            // short, and only logs them.
            Util.logError();
        }
    }

    /**
     * Shared setup for every constructor. It must run before actionCode, itemIndex or actionCodes
     * are set, because it replaces actionCodes. It parses the entries, sizes the dialog from text
     * widths and row count, and places it just right of menuWidth near the screen bottom. It then
     * builds the list and the close button.
     */
    public final void init(GameContext owner_in, String caption, String[] stringsData) {
        owner = owner_in;
        compact = false;
        // Hints start empty, so a row without a '#' hint opens a sub-menu with an empty caption.
        hints = new String[stringsData.length];
        for (int i = 0; i < stringsData.length; i++) {
            hints[i] = "";
        }
        int actionCode;
        Vector vector = new Vector();
        int strings = 0;
        for (strings = 0; strings < stringsData.length; ++strings) {
            if (stringsData[strings].length() > 0) {
                // '#' splits an entry into text, hint and trailing text. With three or more parts,
                // the option becomes part 0 followed by part 2, and the hint is part 1, so
                // "Go#Pick#,North" gives option "Go,North" and hint "Pick". With two parts, the
                // second is dropped.
                String[] splits = Util.split(stringsData[strings], "#");
                String actionIndex = splits[0];
                if (splits.length > 2) {
                    actionIndex = splits[0] + splits[2];
                    hints[strings] = splits[1];
                }
                // Entries that ChatLookup does not find get the ":-chat" prefix; entries it finds
                // are kept as they are.
                if (ChatLookup.find(actionIndex) == null) {
                    vector.addElement(":-chat" + actionIndex);
                } else {
                    vector.addElement(actionIndex);
                }
            }
        }
        // options has one slot per non-empty entry, so it can be shorter than stringsData.
        options = new String[vector.size()];
        for (actionCode = 0; actionCode < vector.size(); ++actionCode) {
            options[actionCode] = (String) vector.elementAt(actionCode);
        }
        // Zero-filled placeholder. The int[] constructors replace it, and update reads it only in
        // code-dispatch mode.
        actionCodes = new int[options.length];
        for (actionCode = 0; actionCode < actionCodes.length; ++actionCode) {
            actionCodes[actionCode] = actionCodes[actionCode];
        }
        // Width starts at 160 and grows to the widest first comma part plus 50; for example, text
        // 140 wide gives 190. A first part that contains '#' is not measured.
        setSize(160, 200);
        for (actionCode = 0; actionCode < stringsData.length; ++actionCode) {
            String[] parts = Util.split(stringsData[actionCode], ",");
            String label = parts[0];
            if (!label.contains("#")) {
                int textWidth = TextRenderer.textWidth(TextRenderer.defaultFont, label)
                        + 50;
                if (textWidth > width) {
                    setSize(textWidth, height);
                }
            }
        }
        // The caption wraps at width minus 18; an empty caption gives no lines.
        labels = (caption.length() > 0) ? TextRenderer.wrap(TextRenderer.defaultFont, caption, width - 18) : new Vector();
        // Counts all raw entries plus caption lines, capped at 11. Reaching 11 switches to the
        // wide layout with a 10-row height.
        int optionRows = stringsData.length + labels.size();
        if (optionRows > 11) {
            optionRows = 11;
        }
        int listHeight = 10;
        if (optionRows > 10) {
            wideLayout = true;
        } else {
            listHeight = optionRows;
        }
        // Height is 68 plus 17 per row, with a minimum of 172. Four rows give 136, which is raised
        // to 172; ten rows give 238.
        int neededHeight = 18 + 50 + listHeight * 17;
        // Subtracting the caption lines gives the visible list rows. For example, 3 entries and 1
        // caption line give 4 - 1 = 3 rows, or 51 pixels.
        optionRows -= labels.size();
        if (neededHeight < 172) {
            neededHeight = 172;
        }
        setSize(width, neededHeight);
        // Places the dialog 5 pixels right of menuWidth and 5 pixels above the screen bottom.
        setPosition(GameManager.getInstance().menuWidth + 5, Game.getInstance().screenHeight - height - 5);
        // The list top is 29 plus 14 per caption line, 8 higher in the wide layout and 8 lower
        // otherwise. Rows are 17 pixels high, and the row count is the raw entry count.
        if (wideLayout) {
            list = new Area((byte) 1, 15,
                    29 + labels.size() * 14 - 8, width - 20,
                    optionRows * 17, 17, stringsData.length);
        } else {
            list = new Area((byte) 1, 15,
                    29 + labels.size() * 14 + 8, width - 20,
                    optionRows * 17, 17, stringsData.length);
        }
        // Close button near the bottom right, reported to onEvent as BUTTON_BASE.
        addTextField(width - 67, height - 30, Caption.STR38, this,
                BUTTON_BASE, -8);
    }

    /**
     * Packet-mode menu: rows are sent with actionCode, and itemIndex stays -1, so comma entries
     * open sub-menus.
     */
    public ActionMenu(GameContext owner_in, String caption, String[] actions, int actionCode) {
        init(owner_in, caption, actions);
        this.actionCode = actionCode;
    }

    /**
     * Sub-menu form used by update. dialog is the parent row, and it is written into every packet
     * this menu sends.
     */
    public ActionMenu(GameContext owner_in, String caption, String[] actions, int actionCode, int dialog) {
        init(owner_in, caption, actions);
        itemIndex = dialog;
        this.actionCode = actionCode;
    }

    /**
     * Code-dispatch menu: actionCode stays -1, and each row's code is copied from actionCodes_in.
     * actionCodes_in must hold at least one value per non-empty entry; extra values are ignored.
     */
    public ActionMenu(GameContext owner_in, String caption, String[] actions, int[] actionCodes_in) {
        init(owner_in, caption, actions);
        actionCodes = new int[options.length];
        for (int scale = 0; scale < actionCodes.length; ++scale) {
            actionCodes[scale] = actionCodes_in[scale];
        }
    }

    /**
     * Same as the code-dispatch form, but also keeps the actor that cases 50 to 62 act on.
     */
    public ActionMenu(GameContext owner_in, String caption, String[] actions, int[] actionCodes_in, Actor selected) {
        init(owner_in, caption, actions);
        owner2 = selected;
        actionCodes = new int[options.length];
        for (int scale = 0; scale < actionCodes.length; ++scale) {
            actionCodes[scale] = actionCodes_in[scale];
        }
    }

    /**
     * Picks the row to point at: the first option whose first comma part starts with ":-!" or
     * ":-?". Otherwise it returns row 1 when rankIndex is 3 with pendingIndex 0, when rankIndex is
     * 9, or when rankIndex is 10 with pendingIndex 0 or 2, and -1 in all other cases.
     */
    public final int findSelectedIndex() {
        int index2;
        for (index2 = 0; index2 < options.length; ++index2) {
            String[] strings = Util.split(options[index2], ",");
            String string = strings[0];
            if (string.startsWith(":-!") || string.startsWith(":-?")) {
                return index2;
            }
        }
        if ((GameWorld.getInstance().rankIndex == 3)
                && (GameWorld.getInstance().pendingIndex == 0)) {
            return 1;
        }
        if (GameWorld.getInstance().rankIndex == 9) {
            return 1;
        }
        return (GameWorld.getInstance().rankIndex == 10)
                && ((GameWorld.getInstance().pendingIndex == 0)
                || (GameWorld.getInstance().pendingIndex == 2)) ? 1 : -1;
    }

    /**
     * Adds the list's event region, tagged LIST_BASE, to the base dialog's elements.
     */
    @Override
    public Vector buildElements() {
        Vector vector = super.buildElements();
        vector.addElement(list.createEvent(LIST_BASE, this));
        return vector;
    }

    /**
     * The close button closes the dialog at once. A list event with a non-negative source y arms
     * refreshTimer, so the action runs a few frames later in update rather than here. The
     * LIST_BASE case falls into default, which does nothing.
     */
    @Override
    public void onEvent(UiEvent action, int actionCode, int accumulatedDelta) {
        switch (action.id) {
            case BUTTON_BASE: {
                close();
                break;
            }
            case LIST_BASE: {
                if (action.source.y >= 0) {
                    refreshTimer = 3;
                }
            }
            default: {
                break;
            }
        }
    }

    /**
     * Draws the background, then the caption lines, then the list rows inside the list's area via
     * drawSlot. Each row is offset by its index times rowHeight, and only rows the list reports
     * visible are drawn.
     */
    @Override
    public void draw(Graphics g) {
        drawTitledBackground(g, x, y, width, height, "", (byte) 2, compact);
        int i;
        if (wideLayout) {
            for (i = 0; i < labels.size(); ++i) {
                TextRenderer.drawText(TextRenderer.defaultFont, g,
                        (String) labels.elementAt(i), 10, 13 + i * 14, 0,
                        -1, -16777216);
            }
        } else {
            for (i = 0; i < labels.size(); ++i) {
                TextRenderer.drawText(TextRenderer.defaultFont, g,
                        (String) labels.elementAt(i), 10, 39 + i * 14, 0,
                        -1, -16777216);
            }
        }
        drawSlot(g, list);
        for (i = 0; i < options.length; ++i) {
            if (list.isRowVisible(i)) {
                if (i == list.selectedIndex) {
                    // Highlight behind the selected row.
                    PixmapUtils.drawScaled(g, -7, 0, 20,
                            i * list.rowHeight,
                            list.width - 25,
                            list.rowHeight);
                }
                // Only the first comma part is shown; the later parts are sub-menu items.
                String[] parts = Util.split(options[i], ",");
                String value = parts[0];
                // The hovered row's text moves 1 pixel right and down.
                if (i == list.hoverIndex) {
                    TextRenderer.drawText(TextRenderer.defaultFont, g, value,
                            1, 8 + i * list.rowHeight, 0, -1, -16777216);
                } else {
                    TextRenderer.drawText(TextRenderer.defaultFont, g, value,
                            0, 7 + i * list.rowHeight, 0, -1, -16777216);
                }
            }
        }
        drawFrame(g);
    }

    /**
     * Removal requests are ignored by this menu.
     */
    @Override
    public void removeItem(int index, Object item) {
    }

    /**
     * Removal requests from a parent are ignored too.
     */
    @Override
    public void removeItemFromParent(int index, Object item, Listener what) {
    }

    /**
     * Sends the name of the player in owner2 through sendString; case 62 uses it. A missing or
     * non-Player owner2 is logged.
     */
    public void sendTargetName() {
        try {
            Player player = (Player) owner2;
            GameWorld.getInstance().sendString(player.playerName);
        } catch (Exception exception) {
            Util.logError();
        }
    }
}
