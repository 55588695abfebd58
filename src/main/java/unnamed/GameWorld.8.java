/*
 * Game-world context that applies server packets to players, friend and enemy lists, mail entries
 * and shortcut timers, and that builds the in-game HUD. Each packet handler reads its fields from
 * a Packet2 in a fixed order, updates the matching objects, then refreshes whichever screen shows
 * them; every handler catches its own exceptions, so a bad packet is only logged or dropped.
 * rebuildLayout clears the item panels and recreates every button, calling buildShortcutBar
 * partway through, which reads hudState and so needs rebuildLayout to have created it first.
 * cycleTarget and updateTarget share currentTarget, collidableList and needsRedraw: the first
 * steps through depth-sorted actors, the second drops a target that no longer qualifies.
 */
package unnamed;
import com.weltarex.model.Caption;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

    public class GameWorld extends GameContext {

        public static boolean isLoading;
        public static boolean initialized;
        /**
         * Last string read by showWarningDialog or showReportDialog; it is static, so it is shared
         * by every instance and kept after the prompt closes.
         */
        public static String lastMessage2 = "";
        public static Hashtable cache;
        public Button chatSendButton;
        public Button moneySprite;
        /**
         * Set from config flag 6 at the end of rebuildLayout.
         */
        public boolean pendingWait;
        public Button messageBox;
        public Button cursorRect;
        public Button cursor2;
        public Button hoverRect;
        public Button upperSlot;
        public Button footerPanel;
        public Button slotTwoRect;
        /**
         * Its polygons are the edges findConnection tests a segment against.
         */
        public Hotspot grid;
        public Button hoverRect2;
        public Button upperSlot2;
        /**
         * Created in buildShortcutBar; its x is the right-hand limit for the messenger and for the
         * shortcut-bar midpoint.
         */
        public Button defaultTarget2;
        public Actor prevTarget;
        public Button activeSprite;
        public TextField cursor;
        public OptionListView chatPanel;
        public FocusRect messenger;
        public ListButton attackButton;
        public PanelBase infoPanel;
        /**
         * Set by cycleTarget; updateTarget then keeps a target even when it is not in
         * collidableList.
         */
        public boolean needsRedraw;
        public int viewMode;
        /**
         * Selects the left-hand button in rebuildLayout: 0 or 1 shows attackButton, 2 shows
         * bottomAlt, and any other value shows neither.
         */
        public short widgetCount;
        public int hasPendingReply;
        public Button attackToggleButton;
        public boolean hasPendingAction;
        public AltMenuButton bottomAlt;
        public int chatIndex;
        public int pendingCount4;
        public long lastSentTime;
        public short inputTimer;
        public Button interactPrompt;
        public Actor currentTarget;
        public int flash;
        public boolean closing;
        public ItemEntry pendingAction2;
        /** panel holding the chat input, minimap widget and messenger */
        public ItemPanel mapData;
        /** bottom panel with the hover button and the shortcut bar */
        public ItemPanel bottomPanel;
        public int hide_timer;
        public byte inputPhase;
        public ItemPanel autoButton;
        public ItemPanel commands;
        /** right-hand column of action buttons */
        public ItemPanel actionButton;
        public ItemSlotWidget hudState;
        public HudPanel infoPanel2;
        public Button bodySprite;
        /**
         * Fixed-size slots that rebuildLayout fills without allocating: buttons needs at least 4
         * entries and rightButtons at least 3.
         */
        public Button[] buttons;
        public Button[] rightButtons;
        public int totalChatIndex;
        public int queuedTarget;
        public ActorCard actorCard;
        /**
         * Entries from actorList with quality above zero that are buildable, sorted by
         * ItemEntry.levelOrder; shortcut button i shows the icon of entry i, and updateBuffTimer
         * finds entries here by templateId.
         */
        public Vector npcList;
        /**
         * Parsed from the "shortcutItem" setting; Integer.MIN_VALUE means the setting was missing
         * or not a number.
         */
        public int shortcutItem;
        public String pendingMessage;
        public int pendingObject;
        public int queuedCount;
        public EffectLayer effectLayer;
        public Vector effectQueue;
        public Vector activePlayers;
        public Vector deferredPackets;
        public Vector skipList;
        /**
         * MailMessage entries that clearEffectEntry finds by id.
         */
        public Vector messageList;
        /**
         * Sorted in place by depth every time cycleTarget runs, so its order changes between
         * calls.
         */
        public Vector collidableList;
        public Vector isLoading2;
        public Vector infoList;
        public Marker[] markers;
        public Marker[] altMarkers;
        public Vector particles;

        /**
         * Fields arrive in this order: player id, mp, hp, a flag choosing the damage text style
         * and, only when hp is zero or below, two shorts and a string; reading them out of order
         * would misparse the rest.
         */
        public void applyHealthUpdate(Packet2 pk) {
            try {
                Player player = findPlayer(pk.readIntValue());
                // Unknown player ids end the handler without reading the remaining fields.
                if (player == null) return;

                int mp = pk.readIntValue();
                int hp = pk.readIntValue();

                boolean g = pk.readBoolean();

                // A heal (hp above currentHp) shows no text. Equal hp shows an empty text in style
                // 5. A loss shows the difference, e.g. currentHp 120 and hp 90 give "30" in style
                // 4 when the flag is set, otherwise style 3.
                if (hp <= player.currentHp) {
                    if (hp == player.currentHp) {
                        FloatingText.spawn("", player, player.height + 10, 5);
                    } else {
                        if (g) {
                            FloatingText.spawn(player.currentHp - hp + "", player, player.height + 10, 4);
                        } else {
                            FloatingText.spawn(player.currentHp - hp + "", player, player.height + 10, 3);
                        }
                    }
                }
                // Mana text appears only for a drop of at least 1000: currentMp 5000 and mp 3500
                // show "-1500"; a negative mp is clamped to 0 before both the text and the stored
                // value.
                if (mp <= player.currentMp - 1000) {
                    mp = (mp < 0) ? 0 : mp;
                    FloatingText.spawn((mp - player.currentMp) + "", player, player.height + 10, 13);
                }
                player.currentHp = hp;
                player.currentMp = mp;
                // The extra position and name fields are present only in the death form of the
                // packet, so they are read only here.
                if (hp <= 0) {
                    //0 means death
                    player.currentHp = 0;
                    player.lastX = pk.readShort();
                    player.lastY = pk.readShort();
                    player.setPlayerName(pk.readString());
                } else if (Util.nextInt(5) == 0) {
                    player.animFrame = 6;
                }
            } catch (Exception e) {
                Util.logError();
            }
        }

        public void showWarningDialog(Packet2 reader) {
            try {
                // Nothing is read from the packet when this guard matches. An empty screens or
                // isLoading2 vector makes lastElement throw, and the catch only logs it, so no
                // dialog appears.
                if (screens.lastElement() instanceof WorldScene &&
                    isLoading2.lastElement() != null &&
                    ((Mob) isLoading2.lastElement()).spec.code == 223 &&
                    OptionsMenu.getInstance().isSlot25Set()) {
                    return;
                }

                lastMessage2 = reader.readString();
                String dummy = reader.readString();
                byte stat = reader.readByte();
                String bonus = "";

                // Any stat value other than 3, 4 or 5 leaves the bonus text empty.
                if (stat == 5) {
                    bonus = Caption.STR268;
                } else if (stat == 4) {
                    bonus = Caption.STR269;
                } else if (stat == 3) {
                    bonus = Caption.STR270;
                }
                // Prompt ids 2985 and 2986 come back to this object as the listener.
                Game.getGame().activeContext.showPrompt(lastMessage2 + Caption.STR482 +
                                                        bonus + Caption.STR483 + dummy + Caption.STR484, Caption.STR152, 2985, 2986, this);
            } catch (Exception e) {
                Util.logError();
            }
        }

        public void removeStatusEntry(Packet2 reader) {
            try {
                String data = reader.readString();
                // Only the first friend with the matching name is removed; the break stops the
                // loop before the shifted indices could skip an entry.
                for (int i = 0; i < getInstance().friendList.size(); i++) {
                    SortableItem wr = (SortableItem) getInstance().friendList.get(i);
                    if (wr.name.equals(data)) {
                        getInstance().friendList.remove(wr);
                        break;
                    }
                }
                // The friends panel refreshes only if it is the screen currently shown; the HUD
                // refreshes every time.
                Scene active = getInstance().activeScreen;
                if (active instanceof FriendsPanel) {
                    ((FriendsPanel) active).refreshFriendList();
                }
                refreshHud();
            } catch (Exception e) {
                Util.logError();
            }
        }

        /**
         * hands the packet to the active shop screen, if any
         */
        public void onTradeUpdate(Packet2 reader) {
            try {
                Scene activeScreen = getInstance().activeScreen;
                // When any other screen is active, the rest of the packet is left unread.
                if (activeScreen instanceof ShopScreen2) {
                    ((ShopScreen2) activeScreen).handlePacket(reader);
                }
            } catch (Exception e) {
                Util.logError();
            }
        }

        /**
         * Moves currentTarget to the next selectable actor in depth order, wrapping from the end
         * back to the start.
         */
        public final void cycleTarget () {
            if (isPlayerFocused()) {
                return;
            }
            needsRedraw = true;

            // Sorting first makes the stepping order follow depth, not insertion order.
            Collections.sort(collidableList, Actor.DEPTH_ORDER);
            if (collidableList.size() > 0) {

                int count = collidableList.size();
                // When there is no target, or the target has left the list (indexOf gives -1), the
                // first step lands on index 0.
                int targetIndex = -1;
                Actor target = currentTarget;
                if (target != null) {
                    targetIndex = collidableList.indexOf(target);
                }
                // Iterate over all collidables
                for (int i = 0; i < count; i++) {
                    // Increment targeting index
                    targetIndex++;
                    if (targetIndex >= collidableList.size())
                        targetIndex = 0;
                    // Switch current target to reference found by targeting index
                    Actor collidable = (Actor) collidableList.elementAt(targetIndex);
                    if (!(collidable instanceof Animation2) || ((Animation2) collidable).isReady()) {
                        currentTarget = collidable;
                        return;
                    }
                }
            } else currentTarget = null;
        }

        public void showReportDialog(Packet2 reader) {
            try {
                // Same guard as showWarningDialog: matching it skips the packet without reading
                // it.
                if (screens.lastElement() instanceof WorldScene &&
                    isLoading2.lastElement() != null &&
                    ((Mob) isLoading2.lastElement()).spec.code == 223
                    && OptionsMenu.getInstance().isSlot25Set()) {
                    return;
                }
                lastMessage2 = reader.readString();
                // Prompt ids 2997 and 2996 come back to this object as the listener.
                Game.getGame().activeContext.showPrompt(lastMessage2 + Caption.STR473, Caption.STR152, 2997, 2996, this);
            } catch (Exception e) {
                Util.logError();
            }
        }

        /**
         * first crossing of the segment a-b with an edge of the grid's polygons, or null
         */
        public ShortPoint findConnection (ShortPoint a, ShortPoint b) {
            for (int k = 0; k < grid.polygons.length; k++) {
                Polygon h = grid.polygons[k];
                // Edges join consecutive points only, so there is no edge from the last point back
                // to the first unless a polygon repeats its first point. The first hit in polygon
                // and edge order is returned, which is not necessarily the hit closest to a.
                for (int i = 0; i < h.points.length - 1; i++) {
                    ShortPoint pos = Util.findIntersection(a, b, h.points[i], h.points[i + 1]);
                    if (pos != null) {
                        return pos;
                    }
                }
            }
            return null;
        }

        /**
         * Rebuilds the whole HUD. Panels are emptied and the old attack and alt buttons are taken
         * off the canvas before new ones are made, so repeated calls do not stack duplicates.
         */
        public void rebuildLayout () {
            try {
                // clear all removable elements from canvas
                this.autoButton.items.removeAllElements();
                mapData.items.removeAllElements();
                bottomPanel.items.removeAllElements();
                this.commands.items.removeAllElements();
                this.actionButton.items.removeAllElements();
                visualList.removeAllElements();
                clearTarget();
                if (attackButton != null)
                    removeElement(attackButton);
                if (bottomAlt != null)
                    removeElement(bottomAlt);
                // Both buttons share one spot at originX and half the screen height minus 40; with
                // a screenHeight of 320 that is y 120, and the two small fields above them go at y
                // 106.
                attackButton = new ListButton(GameManager.getInstance().originX, Game.getGame().screenHeight / 2 - 40, 90, 31, this);
                bottomAlt = new AltMenuButton(GameManager.getInstance().originX, Game.getGame().screenHeight / 2 - 40, 80, 32, this);
                this.autoButton.insertItem(addTextField(attackButton.x, attackButton.y - 14, "", this, 1101, 715));
                this.autoButton.insertItem(attackToggleButton = addTextField(attackButton.x + 16, attackButton.y - 14, "", this, 1102, 245));
                if (hasPendingReply != 0 && hasPendingReply != 1) {
                    if (hasPendingReply == 2) {
                        addElement2(bottomAlt);
                        autoButton.insertItem(bottomAlt);
                    }
                } else {
                    addElement2(attackButton);
                    autoButton.insertItem(attackButton);
                }
                // Brings the last button inserted into autoButton to the front, whichever button
                // the hasPendingReply check chose.
                bringToFront(autoButton.getLastItem());
                setAuxButtonVisible(ConfigStore.getInstance().isFlagSet(14));
                this.activeSprite = this.addTextField(GameManager.getInstance().originX, attackButton.y + 46,
                                                      "", this, 1012, -11);

                if (Game.getGame() != null) {
                    activeSprite.enabled = false;
                    mapData.insertItem(activeSprite);

                    // hudState is created here, before buildShortcutBar, which reads its x and
                    // width to place the messenger and the bar midpoint.
                    int widgetX = GameManager.getInstance().originX + 25;
                    int widgetY = height - 80;

                    ItemSlotWidget widget = new ItemSlotWidget(widgetX, widgetY,
                                              0, 0, "", this, 1011, 20, 19);
                    addElement2(widget);
                    hudState = widget;
                    // With the option on, the widget shifts right by 5 and sits 25 above the
                    // bottom edge instead of 20.
                    if (ConfigStore.getInstance().isOptionOn()) {
                        hudState.setPosition(hudState.x + 5, height - hudState.height - 25);
                    } else {
                        hudState.setPosition(hudState.x, height - hudState.height - 20);
                    }
                    hudState.resetState();
                    mapData.insertItem(hudState);
                    bringToFront(mapData.getLastItem());
                    buildShortcutBar();

                    // The chat input starts off screen at (-200, -200), with an 80-character limit
                    // and a visible caret.
                    TextField n = addStyledTextLabel(-200, -200, 100, "", this, 1083, 0);
                    cursor = n;
                    n.maxLength = 80;
                    n.enabled = true;
                    n.dirty2 = true;
                    n.showCaret = true;

                    // Right-hand column: two rows at y 5 and y 30, stepping left by 25 px per
                    // column. For example, with a screenWidth of 320, rightX is 234 and the
                    // columns are at 209, 184, 159 and 134.
                    int rightX = Game.getGame().screenWidth - 86;
                    if (Game.getGame() != null) {
                        Button n3 = this.addTextField(rightX - 14, 54, "", this, 1100, 715);
                        actionButton.insertItem(n3);
                        n3.angle = 180;
                        this.actionButton.insertItem(this.addTextField(rightX - 25, 5, "", this, 1063, 687));
                        this.actionButton.insertItem(this.addTextField(rightX - 25, 30, "", this, 1034, 82));
                        this.actionButton.insertItem(this.addTextField(rightX - 25 - 25, 5, "", this, 1032, 36));
                        this.actionButton.insertItem(this.addTextField(rightX - 25 - 25, 30, "", this, 1035, 648));
                        this.actionButton.insertItem(this.addTextField(rightX - 25 - 25 - 25, 5, "", this, 1033, 49));
                        this.actionButton.insertItem(this.addTextField(rightX - 25 - 25 - 25, 30, "", this, 1036, 647));
                        this.actionButton.insertItem(bodySprite = this.addTextField(rightX - 25 - 25 - 25 - 25, 5, "", this, 1067, 81));
                        this.actionButton.insertItem(cursor2 = this.addTextField(rightX - 25 - 25 - 25 - 25, 30, "", this, 1037, 660));
                        setHelmetVisible(ConfigStore.getInstance().isFlagSet(23));
                        moneySprite = this.addTextField(0, height - 186, "", this, 1040, 712);

                        cursorRect = this.addTextField(0, 0, "", this, 7000, -16);
                        rightButtons[0]  = this.addTextField(0, 0, Caption.STRS125[0], this, 7001, 734);
                        rightButtons[1]  = this.addTextField(0, 0, Caption.STRS125[1], this, 7002, 722);
                        rightButtons[2]  = this.addTextField(0, 0, Caption.STRS125[2], this, 7003, 728);
                        moneySprite.angle = -270;

                        buttons[0] = this.addTextField(18, height - 186, "", this, 1049, 373);
                        buttons[1] = this.addTextField(70, height - 186, "", this, 1050, 374);
                        buttons[2] = this.addTextField(82, height - 186 + 84, "", this, 1043, 38);
                        buttons[3] = this.addTextField(101, height - 186 + 84, "", this, 1042, 33);

                        // The messenger and infoPanel are created only once, so later rebuilds
                        // keep their first size and position.
                        if (messenger == null) {
                            short w2 = 220;
                            short h2 = 24;

                            // The messenger is centred with width 220. For example, with a width
                            // of 320 the left edge is 320/2 - 110 - 5 = 45; it is then pushed
                            // right of the slot widget and narrowed so it ends 18 px before
                            // defaultTarget2.
                            int d = this.width / 2 - w2 / 2 - 5;
                            int c = this.height - h2 - 8;

                            short d2 = (short) d;
                            short c2 = (short) c;
                            // keep the messenger between the slot widget and the right-hand buttons
                            if (d2 < hudState.x + hudState.width + 5)
                                d2 = (short) (hudState.x + hudState.width + 5);
                            if (d2 + w2 + 18 > defaultTarget2.x) {
                                w2 = (short) (defaultTarget2.x - d2 - 18);
                            }
                            messenger = new FocusRect(d2, c2, w2, h2, this, (byte) 0, 1048, 12);
                        }
                        if (infoPanel == null)
                            this.infoPanel = new PanelBase(0, height - 184 + 16, 84, 50, this);

                        // The send button is placed inside the messenger's right end, vertically
                        // centred on it.
                        this.mapData.insertItem(chatSendButton = this.addTextField(messenger.x + messenger.width - 6, messenger.y + messenger.height / 2 - 9, "", this, 1083, 73));

                        addElement2(messenger);
                        // add message control to panel
                        mapData.insertItem(messenger);
                        chatPanel = addProgressBar(2, height - 184 + 80, 4, this, 1047);
                        // Layout mode 0 is applied before the weapon rotation; then the configured
                        // mode from config value 4 is applied.
                        applyLayoutMode(0);

                        this.setWeaponRotation();

                        applyLayoutMode(ConfigStore.getInstance().getValue(4));
                        if (ConfigStore.getInstance().isFlagSet(5)) {
                            ItemPanel panel = this.actionButton;
                            if (panel == null) {
                                throw null;
                            }
                            if (panel == null) {
                                throw null;
                            }
                        }
                        pendingWait = ConfigStore.getInstance().isFlagSet(6);
                        // Re-applies the commands panel's own enabled state as its active state.
                        commands.setActive(commands.isEnabled());
                        return;
                    }
                }
                // Reached only when Game.getGame() is null; throw null raises a
                // NullPointerException that the catch below only logs.
                throw null;
            } catch (Exception e) {
                Util.logError();
            }
        }

        /**
         * clears the message entry with the received id
         */
        public void clearEffectEntry(Packet2 reader) {
            try {
                GameWorld g = getInstance();
                short id = reader.readShort();
                MailMessage wr = null;

                // Finds the first message with the id. If none matches, wr stays null, the field
                // writes throw, and the empty catch drops the packet without closing the dialog.
                for (int i = 0; i < g.messageList.size(); i++) {
                    MailMessage entry = (MailMessage) g.messageList.get(i);
                    if (entry.id == id) {
                        wr = entry;
                        break;
                    }
                }

                wr.sender = null;
                wr.count = 0;
                wr.size = 0;
                wr.flags = 0;
                wr.level = 0;
                wr.expiry = 0L;

                if (getInstance().activeScreen.focusedItem != null &&
                    getInstance().activeScreen.focusedItem instanceof ItemDialog) {
                    Visible dialog = (ItemDialog) getInstance().activeScreen.focusedItem;
                    dialog.parent.removeElement(dialog);
                }
            } catch (Exception e) {
            }
        }

        /**
         * Recreates the bottom panel: a hover button, four buttons arranged on a circle around it,
         * a slot pair, a message box, a row of 5 or 6 shortcut buttons and an interact prompt. It
         * depends on hudState and actorList being set.
         */
        public void buildShortcutBar () {
            if (this.bottomPanel != null) {
                // Old elements are taken off the canvas before the panel's list is cleared;
                // clearing alone would leave them drawn.
                for (int i = 0; i < this.bottomPanel.items.size(); i++)
                    this.removeElement((Visible) this.bottomPanel.items.elementAt(i));

                this.bottomPanel.items.clear();
                npcList.clear();
                Vector shortcutButtons = new Vector<>();
                // buttons arranged around the hover button
                Vector invisible = new Vector<>();
                // The hover button is placed again once its size is known, 8 px from the right
                // edge and 14 px from the bottom.
                hoverRect = this.addTextField(this.width - 52, this.height - 56, "", this, 1020, 17);
                hoverRect.setPosition(this.width - hoverRect.width - 8, this.height - hoverRect.height - 14);
                this.bottomPanel.insertItem(hoverRect);

                invisible.add(footerPanel = this.addTextField(hoverRect.x - 68, Game.getGame().screenHeight - 35, "", this, 1084, 554));
                this.bottomPanel.insertItem(footerPanel);
                invisible.add(slotTwoRect = this.addTextField(this.bottomPanel.width - 35, hoverRect.y - 73, "", this, 1080, -13));
                this.bottomPanel.insertItem(slotTwoRect);
                invisible.add(hoverRect2 = this.addTextField(hoverRect.x - 20, hoverRect.y - 52, "", this, 1081, -14));
                this.bottomPanel.insertItem(hoverRect2);
                invisible.add(upperSlot2 = this.addTextField(hoverRect.x - 34, Game.getGame().screenHeight - 65, "", this, 1082, -12));
                this.bottomPanel.insertItem(upperSlot2);

                try {
                    shortcutItem = Integer.parseInt(CacheStore.getSetting("shortcutItem"));
                } catch (Exception e) {
                    shortcutItem = Integer.MIN_VALUE;
                }
                int count = 5;
                int m;
                // With the option on, the circle radius is 64 and the spacing m is 7; otherwise
                // the radius is 48 and m is 5.
                if (ConfigStore.getInstance().isOptionOn()) {
                    bottomPanel.arrangeOnCircle(invisible, hoverRect.x + hoverRect.width / 2,
                                                hoverRect.y + hoverRect.height / 2, 64, 78, 38);
                    m = 7;
                } else {
                    bottomPanel.arrangeOnCircle(invisible, hoverRect.x + hoverRect.width / 2,
                                                hoverRect.y + hoverRect.height / 2, 48, 78, 38);
                    m = 5;
                }

                //adjust position of next element
                upperSlot = this.addTextField(footerPanel.x, footerPanel.y - footerPanel.height - m, "", this, 1085, -15);
                this.bottomPanel.insertItem(upperSlot);
                this.defaultTarget2 = this.addTextField(upperSlot2.x - upperSlot2.width - m, upperSlot2.y, "", this, 7004, -12);
                this.bottomPanel.insertItem(defaultTarget2);
                this.bottomPanel.insertItem(messageBox = this.addTextField(x + 35, 50, "", this, 6009, 716));
                // On screens 240 px tall or less, the message box moves up 12 px.
                if (Game.getGame().screenHeight <= 240) {
                    messageBox.setPosition(messageBox.x, messageBox.y - 12);
                }

                messageBox.visible = true;
                //calculate the middle point between minimap and hover button
                int transformedC = hudState.x + hudState.width;
                int c2 = (defaultTarget2.x - transformedC) / 2 + transformedC;
                if (Game.getGame().screenWidth > 400) {
                    c2 = Game.getGame().screenWidth / 2 + 6;
                }

                getInstance().npcList.clear();
                for (int i = 0; i < getInstance().actorList.length; i++) {
                    ItemEntry n = getInstance().actorList[i];
                    if (n.quality > 0 && n.isBuildable()) {
                        getInstance().npcList.addElement(n);
                    }
                }

                Collections.sort(getInstance().npcList, ItemEntry.levelOrder);
                // Get localized player reference.
                Player player = Player.getLocalPlayer();
                Item item = null;

                // Equipping an item with code 127 adds a sixth shortcut button.
                for (int i = 0; i < player.equippedSlots.length; i++) {
                    Item slot = player.equippedSlots[i];
                    if (slot != null && slot.code == 127) {
                        item = slot;
                        break;
                    }
                }
                if (item != null) count = 6;
                for (int i = 0; i < count; i++) {
                    // Buttons are spaced 31 px apart from a base of c2 - (count/2)*32 - 16. With
                    // c2 at 160 and 5 buttons, the base is 80 and the buttons sit at 80, 111, 142,
                    // 173 and 204. On narrow screens an even count shifts right by 28.
                    int buttonX = i * 31 + (c2 - count / 2 * 32 - 16);
                    Button lastButton = this.addTextField(buttonX, Game.getGame().screenHeight - 62, "", this, i + 1021, 460);
                    if (Game.getGame().screenWidth <= 400) {
                        lastButton.setPosition(buttonX + (count % 2 == 0 ? 28 : 0), lastButton.y);
                    }
                    // Set a icon id based on quick bar listing record
                    if (i < getInstance().npcList.size()) {
                        lastButton.iconIndex = (short) ((ItemEntry) getInstance().npcList.elementAt(i)).getTemplate().iconId;
                    }
                    this.bottomPanel.insertItem(lastButton);
                    shortcutButtons.addElement(lastButton);
                }

                int promptX;
                int promptY;
                // For example, with c2 at 160, the prompt goes to x 235 at 62 px above the bottom;
                // on a narrow screen with 6 buttons it goes to x 262 at 72 px above the bottom.
                if (Game.getGame().screenWidth <= 400 && count == 6) {
                    c2 -= 30;
                    promptX = c2 - 23 + 155;
                    promptY = Game.getGame().screenHeight - 72;
                } else {
                    c2 -= 64;
                    promptX = c2 - 16 + 155;
                    promptY = Game.getGame().screenHeight - 62;
                }
                this.interactPrompt = this.addTextField(promptX, promptY, "", this, 1090, 620);
                this.bottomPanel.insertItem(this.interactPrompt);
                shortcutButtons.addElement(this.interactPrompt);
                // pieces lists only the shortcut row and the prompt, not the circle buttons.
                bottomPanel.pieces = shortcutButtons;
            }
            // The game-wide redraw flag is cleared even when bottomPanel is null.
            Game.getGame().needsRedraw = false;
        }

        public void updateFlagEntry(Packet2 pk) {
            try {
                String playerName = pk.readString();

                // The flag boolean is read only when a name matches; when no entry matches, it is
                // left unread in the packet.
                for (int i = 0; i < getInstance().logList.size(); i++) {
                    SortEntry wr = (SortEntry) getInstance().logList.
                                   elementAt(i);
                    if (wr.name.equals(playerName)) {
                        wr.flagged = pk.readBoolean();
                        break;
                    }
                }
                // Uses this.activeScreen, not getInstance().activeScreen as the friend handlers
                // do.
                Scene s = this.activeScreen;
                if (s instanceof FriendsPanel) {
                    ((FriendsPanel) s).refreshEnemyList();
                }
            } catch (Exception e) {
                Util.logError();
            }
        }

        public void updatePlayerName(Packet2 pk) {
            try {
                String name = pk.readString();
                String msg = pk.readString();
                // The message is logged before the player lookup, so it is logged even when no
                // player matches.
                FocusRect.log(0, name, msg);
                Player player;

                // The local player is checked first; other names are searched in activePlayers,
                // and an unknown name gets no effect.
                if (Player.getLocalPlayer().playerName.equals(name)) {
                    player = Player.getLocalPlayer();
                } else {
                    player = null;
                    for (int i = 0; i < activePlayers.size(); i++) {
                        Player candidate = (Player) activePlayers.elementAt(i);
                        if (candidate.playerName.equals(name)) {
                            player = candidate;
                            break;
                        }
                    }
                }
                if (player != null) {
                    player.pendingAction = new Effect2(msg);
                }

            } catch (Exception x) {
            }
        }

        public void updateBuffTimer(Packet2 pk) {
            try {
                // The local player's mp is updated before the template lookup, so it changes even
                // when no template matches.
                Player.getLocalPlayer().currentMp = pk.readIntValue();
                short id = pk.readShort();
                long expires = pk.readLong();
                for (int i = 0; i < npcList.size(); i++) {
                    ItemEntry template = (ItemEntry) npcList.elementAt(i);
                    if (template != null && template.templateId == id) {

                        // For example, an expires value of 30000 gives Util.now() + 30000; zero or
                        // a negative value expires the entry at once.
                        if (expires > 0) {
                            template.expiry = Util.now() + expires;
                        } else {
                            template.expiry = Util.now() ;
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                Util.logError();
            }
        }

        public void applyEffectUpdate(Packet2 pk) {
            try {
                long exp = pk.readLong();
                Player p = Player.getLocalPlayer();

                // The local player is kept only when reading the id throws; otherwise findPlayer's
                // result replaces it.
                try {
                    p = findPlayer(pk.readIntValue());
                } catch (Exception ignored) {
                }

                int origLevel = p.getLevel();
                p.setExperience(exp);
                // The level-up effect and sound 23 play only for the local player, and only when
                // setExperience changed the level.
                if (p.getLevel() != origLevel && p.isLocal()) {
                    p.pendingEffects.addElement(new Effect(84, p.x, p.y));
                    // level-up sound
                    Input sound = Input.getInstance();
                    if (!sound.muted) {
                        try {
                            if (sound.sounds[23] != null) {
                                sound.sounds[23].play();
                            }
                        } catch (Exception e) {
                            Util.logError();
                        }
                    }
                    if (GameManager.getInstance() == null) {
                        throw null;
                    }
                }
                // The attack button is refreshed after every experience update, level change or
                // not.
                attackButton.refresh();
            } catch (Exception e) {
            }
        }

        public void printChatMessage(Packet2 pk) {
            try {
                String name = pk.readString();
                String message = pk.readString();
                // The prefix is added before logging, so the log entry holds the prefixed text
                // too.
                message = ":-loa" + message;
                // A name equal to Caption.STR165, ignoring case, is printed without the name; all
                // others print as "name: " followed by the message.
                if (name.toLowerCase().equals(Caption.STR165.toLowerCase())) {
                    Game.getGame().activeContext.appendText("c#yellow" + message, -7812062);
                } else {
                    Game.getGame().activeContext.appendText(name + ": " + "c#white" + message, -7812062);
                }
                FocusRect.log(8, name, message);
            } catch (Exception ex) {
            }
        }

        public void onMapChanged(Packet2 pk) {
            if (Game.getGame() == null) {
                throw null;
            }
            try {
                // Unknown player ids end the handler without reading the two coordinates.
                Player p = findPlayer(pk.readIntValue());
                if (p == null) {
                    return;
                }
                short x = pk.readShort();
                short y = pk.readShort();
                // Pending moves and the current animation are cleared before the position jumps,
                // so the player does not walk on from the old spot.
                p.clearMoveQueue();
                p.resetAnimation();
                if (p.isLocal()) {
                    // Runs while p.x and p.y still hold the old position; the cursor is moved to
                    // the new one.
                    p.cacheDestination();
                    CursorPos.x = x;
                    CursorPos.y = y;
                }
                p.x = x; //primary position
                p.y = y;
                if (p.isLocal()) {
                    // Only a local move closes dialogs and resets the static isLoading and closing
                    // flags.
                    closeDialogs();
                    isLoading = false;
                    closing = false;
                }
            } catch (Exception e) {
                Util.logError();
            }
        }

        /**
         * Drops currentTarget when it no longer qualifies; setFlag(false) runs only when there was
         * no target to begin with.
         */
        public final void updateTarget() {
            if (currentTarget != null) {
                if (!isBusyState(currentTarget)) {
                    // A busy target, or a Mob with spec code 224, is dropped at once.
                    if (!(currentTarget instanceof Mob) || ((Mob) currentTarget).spec.code != 224) {
                        if (OptionsMenu.getInstance().active) {
                            if (currentTarget instanceof VoiceCangue || currentTarget instanceof Animation2 && ((Animation2) currentTarget).kind == 30) {
                                currentTarget = null;
                                return;
                            }
                        }
                        if (currentTarget instanceof Player) {
                            Player player = (Player) currentTarget;
                            if (player.dead) {
                                currentTarget = null;
                                return;
                            }
                            // Players are dropped when dead, or when the selected record has code
                            // 45 and the player's stance is not 2; unless the record state is 5, 6
                            // or 10, any other player is kept with no further checks.
                            if (getSelectedRecord().code == 45 && player.stance != 2) {
                                currentTarget = null;
                                return;
                            }
                            if (getSelectedRecord().state != 6 && getSelectedRecord().state != 5 && getSelectedRecord().state != 10) {
                                return;
                            }
                            // In states 5, 6 and 10, busy players and players with a status of
                            // kind 46 are also dropped.
                            if (player.isBusy()) {
                                currentTarget = null;
                                return;
                            }
                            for (int i = 0; i < player.statuses.size(); i++) {
                                if (((Unit) player.statuses.elementAt(i)).kind == 46) {
                                    currentTarget = null;
                                    return;
                                }
                            }
                            return;
                        }
                        // other targets are kept only while listed and within range
                        if (collidableList.indexOf(currentTarget) >= 0 || needsRedraw) {
                            if (!(currentTarget instanceof Animation2) || !currentTarget.isBusy()) {
                                short playerX = Player.getLocalPlayer().x;
                                short playerY = Player.getLocalPlayer().y;
                                int range = Util.distance(playerX, playerY, currentTarget.x, currentTarget.y);
                                int ref = Game.getGame().screenWidth;
                                // The allowed range is the screen width, or getLevel2Percent()
                                // when the options menu is active and that is larger: with a width
                                // of 320 and a percent of 400, targets up to distance 400 are
                                // kept.
                                if (range <= (OptionsMenu.getInstance().active && OptionsMenu.getInstance().getLevel2Percent() > ref
                                        ? OptionsMenu.getInstance().getLevel2Percent() : ref)) {
                                    return;
                                }
                            }
                        }
                        currentTarget = null;
                        return;
                    }
                }
                currentTarget = null;
                return;
            }
            setFlag(false);
        }
    }
