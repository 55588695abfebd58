/*
 * Runs a lobby with two modes, switched by setRoomMode and kept in inRoom. In seat mode it shows
 * up to three player slots at once from the list that readPlayerList loads into the static seats
 * array and the players vector; the next and previous arrows rotate offset through them, and a
 * click on a slot sends a join request for that player's index. In room mode it shows a two-column
 * grid of nine tabs, a text panel for the selected tab, a preview figure (footer) and a name field
 * whose text is sent with the tab number. buildHitAreas returns the clickable regions that onClick
 * receives as UiEvent ids, and button presses arrive in onEvent as ids 2005 to 2008. Each call to
 * update steps the animations, enables or disables controls while lists slide, and every five
 * seconds may join automatically.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class LobbyScreen extends GameContext {

    /**
     * Static, so every LobbyScreen shares it; readPlayerList replaces it with an array of at least
     * three entries, and seats past the received count stay null.
     */
    public static PlayerSlot[] seats = new PlayerSlot[3];
    public boolean inRoom;
    public int leftMargin;
    public int infoX;
    public Area mainPanel;
    public Button leftButton;
    public Button rightButton;
    public TextField nameField;
    /**
     * Set by setRoomMode: 0 when pickedIndex is 2, otherwise 1.
     */
    public int mode;
    /**
     * Tab number from 0 to 8: tabs below 5 sit in the left column of rightList row selectedTab,
     * and tabs 5 to 8 sit in the right column of row selectedTab - 5.
     */
    public int selectedTab;
    public int pickedIndex;
    /**
     * Index into seats used by layoutPanel; reset to 0 by readPlayerList and on entering seat
     * mode.
     */
    public int seat;
    public SpriteGroup leftList;
    public SpriteGroup rightList;
    /**
     * Grows by 10 on each room-mode paint until it reaches both panel width + 10 and panel height
     * + 10, which drives the panel reveal.
     */
    public int animTick;
    /**
     * Image ids for the tab grid: the first row gives the five left-column cells and the second
     * row the four right-column cells, nine in all, matching the nine tabs.
     */
    public byte[][] labelCodes = {new byte[]{68, 69, 70, 71, 72}, new byte[]{87, 88, 89, 90}};
    public ListConfig menu;
    public Sprite2[] widgets;
    public String[] labels = null;
    /**
     * PlayerSlot entries in the order readPlayerList read them; paint and onClick index it through
     * offset.
     */
    public Vector players = new Vector();
    /**
     * Preview slot for the selected tab; switchTab replaces it each time the tab changes.
     */
    public PlayerSlot footer = null;
    /**
     * 15 in debug mode and 0 otherwise; it moves the exit label and the exit hit area down by that
     * many pixels.
     */
    public int layoutOffset = 0;
    /**
     * First player index shown in seat mode; onEvent keeps it within 0 to players.size() - 1 by
     * wrapping.
     */
    public int offset;
    public Button nextButton;
    public Button prevButton;
    /**
     * Time of the last automatic join check in update, used for the five-second throttle.
     */
    public long lastRefresh;

    public LobbyScreen() {
        if (Game.debugMode) {
            // Shifts the exit controls 15 pixels lower in debug mode.
            this.layoutOffset = 15;
        }
        GameWorld.getInstance().setViewport(AppContext.getInstance().screenSize.getWidth(), AppContext.getInstance().screenSize.getHeight());
        GameWorld world = GameWorld.getInstance();
        // Loads the world on a background thread only when it is not already loaded, so the screen
        // can be built without waiting.
        if (!LoadState.isLoaded()) {
            new Thread(new WorldLoader(world)).start();
        }
        Config.hasCompanions = true;
        this.menu = new ListConfig(0);
        // Labels come from entries 1 onward, skipping entry 0, so four entries give three labels.
        this.menu.labels = new String[(Game.getInstance().entries.length - 1)];
        for (int i = 0; i < this.menu.labels.length; i++) {
            this.menu.labels[i] = Game.getInstance().entries[i + 1].name;
        }
        this.menu.icons = new short[this.menu.labels.length];
        this.widgets = new Sprite2[5];
        for (int i = 0; i < this.widgets.length; i++) {
            // Five background sprites, each given its own index and the total count.
            this.widgets[i] = new Sprite2(1, 3, 0, 0, i, this.widgets.length, Game.getInstance().width, Game.getInstance().height / 2);
        }
        try {
            loadSeatInfo();
            // Creates the two bottom buttons and leftList and builds the seat-mode mainPanel,
            // which the next lines need to place the arrow buttons just above the panel's top-left
            // and top-right corners.
            setRoomMode(false);
            this.nextButton = addTextField(this.mainPanel.x - 2, this.mainPanel.y - 27, "", this, 2005, 59);
            // Only the next arrow gets angle -360; the previous arrow keeps its default.
            this.nextButton.angle = -360;
            this.prevButton = addTextField(((this.mainPanel.x - 2) + this.mainPanel.width) - 20, this.mainPanel.y - 27, "", this, 2006, 59);
        } catch (Exception e) {
        }
    }

    @Override
    public Vector buildHitAreas() {
        Vector result = new Vector();
        if (!this.inRoom) {
            int qh = Game.getInstance().height - (123 - this.layoutOffset);
            // Exit region 4000: x from 5 to 60 and a band 20 pixels high, since the bottom edge is
            // 20 pixels below qh.
            result.addElement(new UiEvent(4000, 5, qh, 60, (Game.getInstance().height - (103 - this.layoutOffset)), null, this, null));
            // The panel and seat regions are added only after leftList has stopped sliding, so
            // clicks cannot land on moving slots.
            if (!this.leftList.running) {
                result.addElement(this.mainPanel.createEvent(3000, this));
                for (int i = 0; i < seats.length; i++) {
                    if (seats[i] != null) {
                        Player obj = seats[i].player;
                        // The seat's own rectangle, shifted by the panel origin, with its bottom
                        // edge at the player's y; the seat is passed as payload so onClick can
                        // look up its index.
                        result.addElement(new UiEvent(3001, this.mainPanel.x + obj.getLeft(), this.mainPanel.y + obj.getTop(), this.mainPanel.x + obj.getRight(), this.mainPanel.y + obj.y, this.mainPanel, this, seats[i]));
                    }
                }
            }
        } else {
            result.addElement(new UiEvent(2001, this.mainPanel.x, this.mainPanel.y, this.mainPanel.x + this.mainPanel.width, this.mainPanel.y + this.mainPanel.height, this.mainPanel, this));
            if (!this.rightList.running) {
                for (int i = 0; i < this.rightList.items.size(); i++) {
                    Widget cell = (Widget) this.rightList.items.elementAt(i);
                    // Both tab regions of a row use a fixed top of 4 and extend to cell.y +
                    // cell.height + 5.
                    result.addElement(new UiEvent(i + 1000, cell.x + 5, 4, cell.width + (AppContext.getInstance().inset + 5), cell.height + (cell.y + 5), (Area) null, this));
                    result.addElement(new UiEvent(i + 1005, cell.x + 42, 4, cell.width + (AppContext.getInstance().inset + 42), cell.height + (cell.y + 5), (Area) null, this));
                }
            }
        }
        return result;
    }

    @Override
    public void paint(Graphics m) {
        int titleLeft;
        int titleTop;
        // Exit actions set timer to 50; it drops by one on each paint, and when it reaches 0 the
        // game is left and that frame is not drawn.
        if (AppContext.getInstance().timer > 0) {
            AppContext.getInstance().timer--;
            if (AppContext.getInstance().timer == 0) {
                Game.getInstance().leaveGame();
                return;
            }
        }
        m.drawImage(AppContext.background, 0, 0, AppContext.background.width, AppContext.background.height, 0, Game.getInstance().width / 2, Game.getInstance().height / 2, Game.getInstance().scaleX, Game.getInstance().scaleY, 3);
        for (int i = 0; i < this.widgets.length; i++) {
            this.widgets[i].draw(m);
        }
        if (!this.inRoom) {
            ImageRenderer.drawImage(m, 29, -360, 32, Game.getInstance().height - (60 - this.layoutOffset), 33);
            TextRenderer.drawText(TextRenderer.defaultFont, m, "Exit", 36, Game.getInstance().height - (112 - this.layoutOffset), 2, -1, -2560);
            // Moves the origin to the panel, so the cell positions below are panel-relative.
            translate(m, this.mainPanel.x, this.mainPanel.y);
            // Draws a base image under at most the first three cells.
            for (int i = 0; i < this.leftList.items.size() && i < 3; i++) {
                Widget cell = (Widget) this.leftList.items.elementAt(i);
                int cx = (this.mainPanel.cellSize * i) + (this.mainPanel.cellSize / 2);
                ImageRenderer.drawImage(m, 16, 0, cx, cell.y + this.mainPanel.height, 33);
            }
            for (int i = 0; i < this.leftList.items.size(); i++) {
                Widget cell = (Widget) this.leftList.items.elementAt(i);
                // Slot i goes to column i + 1, except slot 2 goes to column 0; with cell size c
                // the x positions are 1.5c for slot 0, 2.5c for slot 1 and 0.5c for slot 2.
                int cx = (this.mainPanel.cellSize * (i + 1)) + (this.mainPanel.cellSize / 2);
                int cy = cell.y + 8;
                // The third slot is drawn in the leftmost position
                if (i == 2) {
                    cx = this.mainPanel.cellSize / 2;
                }
                if (!this.leftList.running) {
                    // Slots beyond the number of players get an empty-seat image and caption
                    // instead of a figure.
                    if (i < this.players.size()) {
                        int index = i + this.offset;
                        if (index >= this.players.size()) {
                            // offset is always below players.size(), so one subtraction wraps the
                            // index: with 5 players, offset 4 and i = 2, index 6 becomes 1.
                            index -= this.players.size();
                        }
                        PlayerSlot slot = (PlayerSlot) this.players.get(index);
                        slot.player.setPosition(cx, cy);
                        // Setup runs once per slot; layoutPanel and readPlayerList clear
                        // initialized so it runs again after a relayout.
                        if (!slot.initialized) {
                            slot.initialized = true;
                            PlayerSlot.setup(slot);
                        }
                        // With an active view the name, caption, base image and body are drawn;
                        // otherwise the view draws itself.
                        if (slot.view.isActive()) {
                            TextRenderer.drawText(TextRenderer.accentFont, m, slot.player.playerName, cx, slot.player.y - 56, 2, -1, -16777216);
                            TextRenderer.drawText(TextRenderer.defaultFont, m, Caption.STR72 + slot.player.getLabel(), cx, slot.player.y - 66, 2, -2560, -16777216);
                            ImageRenderer.drawImage(m, 642, 0, slot.player.x, slot.player.y, 3);
                            slot.player.paintBody(m);
                        } else {
                            slot.view.draw(m, 0, 0);
                        }
                    } else {
                        ImageRenderer.drawImage(m, 57, 0, cx, cy + 40, 3);
                        TextRenderer.drawText(TextRenderer.accentFont, m, Caption.STR45, cx, cy + 55, 2, -1, -16777216);
                    }
                }
            }
        } else {
            // Room mode uses the single leftList cell only for the vertical position of the
            // centred base image.
            Widget first = (Widget) this.leftList.items.firstElement();
            ImageRenderer.drawImage(m, 16, 0, Game.getInstance().width / 2, Game.getInstance().height + first.y, 33);
            for (int i = 0; i < this.rightList.items.size(); i++) {
                Widget cell = (Widget) this.rightList.items.elementAt(i);
                // rightList has five rows, so the first code row covers each row, while the second
                // covers rows 0 to 3 only.
                ImageRenderer.drawImage(m, this.labelCodes[0][i], 0, cell.x + 5, 6 + cell.y, 20);
                if (i < 4) {
                    ImageRenderer.drawImage(m, this.labelCodes[1][i], 0, cell.x + 45, 6 + cell.y, 20);
                }
            }
            // Places the highlight over the selected tab: tab 7 gives row 2 at x + 44, tab 2 gives
            // row 2 at x + 4.
            if (this.selectedTab < 5) {
                Widget cell = (Widget) this.rightList.items.get(this.selectedTab);
                titleLeft = cell.x + 4;
                titleTop = 5 + cell.y;
            } else {
                Widget cell = (Widget) this.rightList.items.get(this.selectedTab - 5);
                titleLeft = cell.x + 44;
                titleTop = 5 + cell.y;
            }
            ImageRenderer.drawImage(m, 97, 0, titleLeft, titleTop, 20);
            // Width and height are clamped separately, so the shorter side stops growing first
            // while the longer one continues.
            if (this.animTick < this.mainPanel.width + 10 || this.animTick < this.mainPanel.height + 10) {
                this.animTick += 10;
            }
            int lwidth = this.animTick;
            if (lwidth > this.mainPanel.width + 10) {
                lwidth = this.mainPanel.width + 10;
            }
            int lheight = this.animTick;
            if (lheight > this.mainPanel.height + 10) {
                lheight = this.mainPanel.height + 10;
            }
            drawBackground(m, this.mainPanel.x - 5, this.mainPanel.y - 5, lwidth, lheight, 61, 55, 56);
            // The preview and text are drawn only once both lists have stopped and the reveal has
            // reached full size.
            if (!this.leftList.running && !this.rightList.running && this.animTick >= this.mainPanel.width + 10 && this.animTick >= this.mainPanel.height + 10) {
                // footer is set here because room-mode layoutPanel always calls switchTab, which
                // builds it.
                PlayerSlot copy = this.footer;
                copy.player.setPosition(Game.getInstance().width / 2, Game.getInstance().height - 72);
                if (!copy.initialized) {
                    copy.initialized = true;
                    PlayerSlot.setup(copy);
                }
                if (copy.view.isActive()) {
                    ImageRenderer.drawImage(m, 642, 0, copy.player.x, copy.player.y, 3);
                    copy.player.paintBody(m);
                } else {
                    copy.view.draw(m, 0, 0);
                }
                drawSlot(m, this.mainPanel);
                // Row 0 of the panel holds the tab title, and label line i is drawn in row i + 1,
                // so the panel is built with one more row than there are lines.
                TextRenderer.drawCentered(TextRenderer.accentFont, m, Game.debugMode ? Caption.STRS169[this.selectedTab] : Caption.STRS102[this.selectedTab], 3, this.mainPanel.cellSize / 2, 0, -3407617, 0);
                for (int i = 0; i < this.labels.length; i++) {
                    // Only rows the panel reports as visible are drawn.
                    if (this.mainPanel.isRowVisible(i)) {
                        TextRenderer.drawCentered(TextRenderer.defaultFont, m, this.labels[i], 3, ((i + 1) * this.mainPanel.cellSize) + (this.mainPanel.cellSize / 2), 0, -6488, 0);
                    }
                }
                drawFrame(m);
            }
        }
        // The lobby's controls (its two buttons, the name field), each at its place on the screen.
        Object[] controls = this.elements.toArray();
        for (int i = 0; i < controls.length; i++) {
            ((GameScreen) controls[i]).drawWithOffset(m);
        }
        if (Widget.showHint) {
            TextRenderer.drawTextOutlined(TextRenderer.defaultFont, m, Caption.STR1004, Game.getInstance().width / 2, Game.getInstance().height - 52, 2, -2560, 2, 1);
        }
        // Key state is cleared at the end of each paint.
        this.timing.clearKey(-1);
    }

    public void loadSeatInfo() {
        if (this.inRoom) {
            int currentMode = this.mode;
        } else if (seats[this.seat] != null) {
            byte job = seats[this.seat].player.job;
            byte element = seats[this.seat].player.element;
        }
    }

    /**
     * Reads a count byte, then for each player an int id followed by that player's data. seats
     * gets max(count, 3) entries, so 2 players give 3 seats with seats[2] null, and 5 give 5. If
     * reading one player throws, that seat is cleared and the rest are skipped, while the players
     * already read stay in players. A negative count gives 3 empty seats.
     */
    public void readPlayerList(Packet2 packet) {
        byte count = packet.readByte();
        byte len = count >= 3 ? count : (byte) 3;
        this.players.clear();
        // Rotation starts again from the first player.
        this.offset = 0;
        seats = new PlayerSlot[len];
        for (int i = 0; i < count; i++) {
            try {
                seats[i] = new PlayerSlot(this, null);
                // The id must be read before the player data, to match the packet layout.
                seats[i].player = new Player(packet.readIntValue());
                seats[i].player.readPlayerData(packet);
                seats[i].player.active = 1;
                seats[i].player.ready = true;
                seats[i].player.state = 0;
                // Makes paint run the slot setup again for the new player.
                seats[i].initialized = false;
                this.players.add(seats[i]);
            } catch (Exception e) {
                seats[i] = null;
                break;
            }
        }
        this.seat = 0;
        // Rebuilds the panel for the new seat count.
        layoutPanel();
    }

    public final void layoutPanel() {
        if (!this.inRoom) {
            // The seat-mode panel has one cell per seat and is centred horizontally near the
            // bottom of the screen.
            this.mainPanel = new Area((byte) 0, 0, Game.getInstance().height - 80, 348, 80, 116, seats.length);
            this.mainPanel.setPosition((Game.getInstance().width - this.mainPanel.width) / 2, this.mainPanel.y);
            if (seats[this.seat] != null) {
                // pickedIndex takes the selected seat's element value.
                this.pickedIndex = seats[this.seat].player.element;
                loadSeatInfo();
            }
            for (int i = 0; i < seats.length; i++) {
                if (seats[i] != null) {
                    seats[i].initialized = false;
                }
            }
        } else {
            // In room mode the starting tab comes from Util.nextInt(9), and switchTab rebuilds
            // mainPanel and footer for it.
            switchTab(Util.nextInt(9));
        }
    }

    public void submitName() {
        Packet2 packet = null;
        try {
            String text = this.nameField.text.trim();
            // Looped because one replaceAll pass does not collapse longer runs: three spaces
            // become two and then one.
            while (text.contains("  ")) {
                text = text.replaceAll("  ", " ");
            }
            // Shows the cleaned text back in the field.
            this.nameField.setText(text);
            // Writes the type -124, then the byte -128, then the tab number, then the name.
            Packet2 request = new Packet2((byte) -124);
            request.writer.out.writeByte(-128);
            packet = request;
            packet.writeByte(this.selectedTab);
            packet.writer.writeString(text);
            packet.sendIfConnected();
            resetInput();
        } catch (Exception e) {
            // On a failure the error is logged and the packet is released if it was created; other
            // throwables release it and are rethrown, and the normal path releases it at the end.
            Util.logError();
            if (packet != null) {
                packet.release();
                return;
            }
            return;
        } catch (Throwable th) {
            if (packet != null) {
                packet.release();
            }
            throw th;
        }
        packet.release();
    }

    public void sendJoinRequest(int slot) {
        // Sleeps in 100 ms steps until the game is ready, blocking the caller, which may be update
        // or onClick.
        while (true) {
            Packet2 packet = null;
            try {
                if (!Game.getInstance().isReady()) {
                    Thread.sleep(100);
                    continue;
                }
                // The reload flag is consumed here, so Widget.reset runs once per request that
                // sees it set.
                if (Game.getInstance().needsReload) {
                    // Clears the flag before resetting, so one request handles the reload and
                    // later ones skip it.
                    Game.getInstance().needsReload = false;
                    Widget.resetAll();
                }
                // The reply carries the slot index as one byte.
                packet = Packet2.createReply((byte) -127);
                packet.writer.out.writeByte(slot);
                packet.sendIfConnected();
                resetInput();
            } catch (Exception e) {
                Util.logError();
                if (packet != null) {
                    packet.release();
                    return;
                }
                return;
            } catch (Throwable th) {
                if (packet != null) {
                    packet.release();
                }
                throw th;
            }
            packet.release();
            return;
        }
    }

    @Override
    public void update() {
        try {
            long now = Util.currentTime();
            // Runs at most every 5000 ms while overlay is positive. A local player with an empty
            // name joins slot 0 if any player exists; otherwise it joins the first player whose
            // name matches the local name, ignoring case. overlay becomes 2 before each request.
            if (Game.overlay > 0 && now - this.lastRefresh > 5000) {
                this.lastRefresh = now;
                if (Player.getLocalPlayer().playerName.length() == 0 && this.players.size() > 0) {
                    Game.overlay = 2;
                    sendJoinRequest(0);
                } else {
                    int i = 0;
                    while (true) {
                        if (i < this.players.size()) {
                            if (((PlayerSlot) this.players.get(i)).player.playerName.toLowerCase().equals(Player.getLocalPlayer().playerName.toLowerCase())) {
                                Game.overlay = 2;
                                sendJoinRequest(i);
                                break;
                            }
                            i++;
                        } else {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        for (int i = 0; i < this.widgets.length; i++) {
            this.widgets[i].step();
        }
        if (this.mainPanel != null) {
            this.mainPanel.animate();
        }
        if (this.leftList != null) {
            // Speed is set to 5 on each update before the list moves.
            this.leftList.speed = 5;
            this.leftList.advance();
        }
        if (this.rightList != null) {
            this.rightList.speed = 5;
            this.rightList.advance();
        }
        // The arrows are released only in seat mode with leftList settled and more than three
        // players, the one case where rotating offset shows players that are otherwise hidden.
        if (this.inRoom || this.leftList == null || this.leftList.running) {
            this.nextButton.pressed = true;
            this.prevButton.pressed = true;
        } else if (this.players.size() > 3) {
            this.nextButton.pressed = false;
            this.prevButton.pressed = false;
        } else {
            this.nextButton.pressed = true;
            this.prevButton.pressed = true;
        }
        // While either list is sliding, or rightList does not yet exist, the name field and both
        // buttons stay pressed. Once both have settled, seat mode still presses both buttons and
        // room mode releases them.
        if (this.leftList == null || this.leftList.running || this.rightList == null || this.rightList.running) {
            if (this.nameField != null) {
                this.nameField.pressed = true;
            }
            if (this.rightButton != null) {
                this.rightButton.pressed = true;
            }
            if (this.leftButton != null) {
                this.leftButton.pressed = true;
            }
        } else {
            if (this.nameField != null) {
                this.nameField.pressed = false;
            }
            if (this.rightButton != null) {
                this.rightButton.pressed = !this.inRoom;
            }
            if (this.leftButton != null) {
                this.leftButton.pressed = !this.inRoom;
            }
        }
        for (int i = 0; i < seats.length; i++) {
            if (seats[i] != null) {
                // Each seat is moved off screen before its refresh; paint places again only the
                // slots it shows.
                seats[i].player.setPosition(-100, -100);
                PlayerSlot.refresh(seats[i], i);
            }
        }
        if (this.footer != null) {
            // The preview is refreshed as index 3, and its phase is forced to 2 on each update.
            PlayerSlot.refresh(this.footer, 3);
            this.footer.player.phase = 2;
        }
    }

    public final void switchTab(int tab) {
        this.selectedTab = tab;
        String[] captionStrings;
        TextRenderer textRenderer = TextRenderer.defaultFont;
        if (Game.debugMode) {
            captionStrings = Caption.STRS170;
        } else {
            captionStrings = Caption.STRS26;
        }
        // Tabs 5 to 8 reuse the text of tabs 0 to 3: tab 7 shows text 2, wrapped to width 110.
        this.labels = TextRenderer.wrapText(textRenderer, captionStrings[this.selectedTab - (this.selectedTab < 5 ? 0 : 5)], 110);
        // One row per wrapped line plus the title row that paint draws first.
        this.mainPanel = new Area((byte) 1, this.width - 119, 9, 110, 84, 14, this.labels.length + 1);
        this.footer = new PlayerSlot(this, null);
        this.footer.player = new Player();
        // The preview player takes the tab number as its slot type.
        this.footer.player.slotType = (byte) this.selectedTab;
        this.footer.player.active = 1;
        this.footer.player.ready = true;
        this.footer.player.state = 0;
    }

    @Override
    public void onUpdate() {
        // Input 12 toggles between seat mode and room mode.
        if (this.timing.pressed[12]) {
            setRoomMode(!this.inRoom);
        }
    }

    public final void setRoomMode(boolean roomMode) {
        this.inRoom = roomMode;
        // Restarts the panel reveal in paint.
        this.animTick = 0;
        loadSeatInfo();
        // Both buttons are created on the first call only; later calls just move them.
        if (this.leftButton == null) {
            this.leftButton = addTextField(0, 0, Caption.STR66, this, 2007, 15);
            this.leftButton.setSize(48, 20);
        }
        if (this.rightButton == null) {
            this.rightButton = addTextField(this.infoX + 17, this.height - 28, Caption.STR67, this, 2008, 15);
            this.rightButton.setSize(48, 20);
        }
        if (!roomMode) {
            this.seat = 0;
            this.leftMargin = AppContext.getInstance().inset + 20;
            if (Game.getInstance().width < 350) {
                // Screens narrower than 350 pixels use a margin of 5.
                this.leftMargin = 5;
            }
            this.leftButton.setPosition(this.leftMargin, this.height - 23);
            this.rightButton.setPosition(this.leftMargin + 82, this.height - 23);
            // Seat mode slides one cell per seat in leftList.
            this.leftList = new SpriteGroup(0, 0, Game.getInstance().height + 100, 1, (byte) 7, seats.length, 80);
            if (this.nameField != null) {
                // The name field exists only in room mode; it is removed here and made again when
                // room mode is entered.
                removeElement(this.nameField);
                this.nameField = null;
            }
        } else {
            this.pickedIndex = Util.nextInt(this.menu.labels.length);
            // mode is 0 only when the random pick is 2.
            this.mode = this.pickedIndex != 2 ? 1 : 0;
            loadSeatInfo();
            this.leftMargin = AppContext.getInstance().inset + 15;
            this.infoX = this.width - 110;
            this.nameField = addTextLabel((Game.getInstance().width / 2) - 50, this.height - 29, 100, Caption.STR68, this, 0);
            // Names are limited to 12 characters.
            this.nameField.maxLength = 12;
            this.leftButton.setPosition(Game.getInstance().width - 57, this.height - 26);
            this.rightButton.setPosition(AppContext.getInstance().inset + 9, this.height - 26);
            this.leftList = new SpriteGroup(0, 0, Game.getInstance().height + 100, 1, (byte) 7, 1, 80);
            // Five rows for the two-column grid of tabs.
            this.rightList = new SpriteGroup(AppContext.getInstance().inset, 0, 0, 2, (byte) 1, 5, 34);
        }
        // Done last because it branches on the new inRoom value and, in room mode, rebuilds
        // mainPanel through switchTab.
        layoutPanel();
    }

    @Override
    public void onEvent(int id, Object obj, Listener win) {
        switch (id) {
            case 2005:
                int next = this.offset + 1;
                this.offset = next;
                // Wraps forward: with 5 players, offset 4 becomes 0.
                if (next >= this.players.size()) {
                    this.offset = 0;
                    return;
                }
                return;
            case 2006:
                int previous = this.offset - 1;
                this.offset = previous;
                // Wraps backward: offset 0 becomes players.size() - 1.
                if (previous < 0) {
                    this.offset = this.players.size() - 1;
                    return;
                }
                return;
            case 2007:
                try {
                    if (!this.inRoom) {
                        int filled = 0;
                        for (int i = 0; i < seats.length; i++) {
                            if (seats[i] != null) {
                                filled++;
                            }
                        }
                        // When every seat is taken a message is shown instead of opening room
                        // mode.
                        if (filled == seats.length) {
                            Game.getInstance().titleIndex.showMessage(Caption.STR230, -65536);
                            return;
                        } else {
                            setRoomMode(true);
                            return;
                        }
                    } else if (this.nameField.text.length() == 0) {
                        TextField field = this.nameField;
                        int maxLength = this.nameField.maxLength;
                        int inputMode = this.nameField.inputType;
                        PixmapUtils.openScreen(field, "", "", false);
                        return;
                    } else {
                        submitName();
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
            case 2008:
                if (!this.inRoom) {
                    // Outside room mode, leaving shows a notice and sets the 50-frame timer after
                    // which paint leaves the game; inside room mode it returns to seat mode.
                    showNotice(Caption.STR231).items.clear();
                    AppContext.getInstance().timer = 50;
                    return;
                }
                setRoomMode(false);
                return;
            default:
                return;
        }
    }

    @Override
    public void onBack() {
        if (!this.inRoom) {
            // Same two cases as button 2008.
            showNotice(Caption.STR231).items.clear();
            AppContext.getInstance().timer = 50;
            return;
        }
        setRoomMode(false);
    }

    @Override
    public void onClick(UiEvent e, int cx, int cy) {
        int index;
        if (e.id == 4000) {
            // The exit region uses the same notice and timer as leaving.
            showNotice(Caption.STR544).items.clear();
            AppContext.getInstance().timer = 50;
        } else if (e.id >= 1000 && e.id < 2000) {
            int tab = e.id - 1000;
            // Ids 1000 to 1008 select a tab and restart the reveal; higher ids in the range are
            // ignored.
            if (tab < 9) {
                switchTab(tab);
                this.animTick = 0;
            }
        } else if (!(e.id == 3000 || e.id == 3001)) {
            return;
        } else {
            if (e.id == 3000) {
                int row = e.source.selectedIndex;
                if (row >= 0) {
                    // This undoes the column layout in paint: row 0 shows slot 2, so it maps to
                    // offset + 2, and row r from 1 maps to offset + r - 1. With 5 players and
                    // offset 4, row 2 gives 5, which wraps to 0.
                    int candidate = (this.offset + row) - 1;
                    if (row == 0) {
                        candidate = this.offset + row + 2;
                    }
                    if (this.players.size() <= 3 || candidate < this.players.size()) {
                        index = candidate;
                    } else {
                        index = candidate - this.players.size();
                    }
                    // An index with no player behind it opens room mode instead: with 2 players,
                    // row 0 gives 2.
                    if (index < 0 || index >= this.players.size()) {
                        setRoomMode(true);
                        return;
                    }
                } else {
                    return;
                }
            } else {
                // A click on a seat's own region joins that seat's position in players.
                index = this.players.indexOf((PlayerSlot) e.payload);
            }
            sendJoinRequest(index);
            return;
        }
        // Only the exit and tab clicks reach this point; the other cases return earlier.
        resetInput();
    }

    @Override
    public void onNotify(int notification, Object data) {
    }

    @Override
    public void onEnter() {
    }
}
