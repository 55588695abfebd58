/*
 * Runs a prize wheel of 22 slots around the border of a grid on page 0, and a choice list with a
 * confirm button on page 1, with the selected tab deciding what buildElements, onEvent and draw
 * do. A round starts through resetRound with a target slot. update then moves currentIndex one
 * slot per step, waiting more frames per step as the stage rises. It ends the round once the final
 * stage is reached and the marker sits on the target. Outside a round, update reads GameWorld's
 * actionQueue to set the button states and pick the prize row that draw shows. Button presses
 * become Packet2 messages, and onEvent drops every event while a round runs.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

/**
 * Prize wheel screen with two pages: page 0 holds the wheel and its buttons, page 1 holds the
 * result dropdown and confirm button. The selected tab picks which content is drawn and handled.
 */
public class BonusWheelScreen extends ItemGridScreen {

    /**
     * Side in pixels of one wheel cell; every cell position is the origin plus column or row times
     * this value.
     */
    public int cellSize;
    /**
     * Speed stage of the running round: a step happens once frameCounter exceeds it, so stage 0
     * steps every update and stage 3 every fourth update. It is set to 7 once it passes 5.
     */
    public int stage;
    /**
     * Slot index of the moving marker, from 0 to slots.length - 1, wrapping back to 0 after the
     * last slot.
     */
    public int currentIndex;
    /**
     * Counts down from 4 by one per step and stops at 0. draw adds one more trailing sprite behind
     * the marker at 2, at 1 and at 0.
     */
    public int fadeCounter;
    /**
     * Wheel slots in travel order: the 22 coordinate pairs (first value 0 to 6, second 0 to 5)
     * walk a closed loop around the edge of the grid. Each pair is next to the one before it, so
     * stepping the index by one moves the marker to an adjacent cell.
     */
    public BonusSlot[] slots;
    /**
     * Icon per slot, indexed like slots, so it needs the same 22 entries.
     */
    public int[] slotIcons = new int[]{295,294,292,220,296,292,291,289,298,295,293,289,300,298,220,290,298,297,295,292,289,299};
    /**
     * Updates since the last step; reset to 0 on each step.
     */
    public int frameCounter;
    /**
     * Steps taken in the current stage; reset when the stage advances.
     */
    public int stepCounter;
    /**
     * Slot the round must end on; it is only compared once bonusReady is set.
     */
    public int targetIndex;
    /**
     * True from resetRound until the marker lands on the target. While it is true, onEvent ignores
     * input and update animates the wheel.
     */
    public boolean inRound;
    /**
     * Item passed to Widget.drawItemSlot for every wheel cell.
     */
    public Item wheelMarker;

    public Button spinButton;
    /**
     * Slot whose tooltip was opened last, drawn highlighted; -1 means none, and it is cleared
     * whenever the page changes.
     */
    public int highlightIndex;
    public Button stopButton;
    public Button hintLabel;
    /**
     * Shared choice of the three checkboxes. Its subKind indexes buttons in update and is sent
     * with event 1001, so it has to stay between 0 and 2.
     */
    public ChoiceList selectedOption;
    public SelectableItem[] buttons;
    /**
     * Set when the marker rests on a won slot; draw then shows a still sprite on currentIndex.
     */
    public boolean hasPrize;
    public DropdownList resultBox;
    public Player player;
    /**
     * Prize row for the status text: -1 means none, 0 or more is a row taken from
     * actionQueue.itemId, and -2 means a row that was shown and is gone. draw frames the matching
     * pyramid row.
     */
    public int selectedRow;
    /**
     * Column of Game's prizeTable for the status text, taken from actionQueue.groupId; it is set
     * to -1 and -2 together with selectedRow.
     */
    public int selectedCategory;
    /**
     * Top-left pixel of the wheel grid inside the screen.
     */
    public int originX;
    public int originY;
    /**
     * Updates spent outside a round. selectedRow is refreshed from actionQueue only once this
     * count reaches 3, and a round resets it.
     */
    public int idleTicks;
    /**
     * Set when the final stage is reached. From then on the round ends as soon as currentIndex
     * equals targetIndex.
     */
    public boolean bonusReady;

    /**
     * Both removal hooks do nothing, so no item leaves this screen through them.
     */
    @Override
    public void removeItem(int id, Object item) {
    }

    @Override
    public void removeItemFromParent(int id, Object parent, Listener listener) {
    }

    /**
     * Builds both pages: wheel controls go to page 0, and the choice list and confirm button go to
     * page 1. It ends showing page 0 with the choice list filled.
     */
    public BonusWheelScreen(GameContext context) {
        super(context, Caption.STRS123);
        this.cellSize = 32;

        this.slots = new BonusSlot[]{new BonusSlot(this, 0, 0),
                new BonusSlot(this, 1, 0), new BonusSlot(this, 2, 0), new BonusSlot(this, 3, 0), new BonusSlot(this, 4, 0),
                new BonusSlot(this, 5, 0),
                new BonusSlot(this, 6, 0), new BonusSlot(this, 6, 1), new BonusSlot(this, 6, 2), new BonusSlot(this, 6, 3),
                new BonusSlot(this, 6, 4), new BonusSlot(this, 6, 5), new BonusSlot(this, 5, 5), new BonusSlot(this, 4, 5),
                new BonusSlot(this, 3, 5), new BonusSlot(this, 2, 5), new BonusSlot(this, 1, 5), new BonusSlot(this, 0, 5),
                new BonusSlot(this, 0, 4), new BonusSlot(this, 0, 3), new BonusSlot(this, 0, 2), new BonusSlot(this, 0, 1)};

        this.stage = 0;
        // Start slot before any round; it is replaced from actionQueue below when a result is
        // pending.
        this.currentIndex = 2;
        this.fadeCounter = 4;
        this.frameCounter = 0;
        this.stepCounter = 0;
        this.targetIndex = 10;
        this.inRound = false;
        this.buttons = new SelectableItem[3];
        this.selectedRow = -1;
        this.selectedCategory = -1;
        this.originX = 6;
        this.originY = 31;
        this.setSize(350, 230);
        this.compact = false;
        this.wheelMarker = new Item(-1);

        // onEvent dispatches on the ids given here: 1002 and 1003 for the two wheel buttons, 1001
        // for the hint label and 200 for confirm.
        this.spinButton = addTextField(StringUtil.layoutX(this.width, -8, 4, -110),
                getBottomY() + 29 - 28, Caption.STRS49[4], this, 1002, 15);
        this.spinButton.setSize(50, 20);
        this.addItem(this.spinButton, 0);

        this.highlightIndex = -1;

        this.stopButton = addTextField(StringUtil.layoutX(this.width, -8, 4, -55),
                getBottomY() + 29 - 28, Caption.STRS49[5], this, 1003, 15);
        this.stopButton.setSize(50, 20);
        this.addItem(this.stopButton, 0);

        this.hintLabel = addTextField(StringUtil.layoutX(this.width, -8, 4, -85),
                getBottomY() + 29 - 60, Caption.STRS49[2], this, 1001, -8);
        this.items[0].addElement(this.hintLabel);

        this.selectedOption = new ChoiceList(0);

        // The three checkboxes share selectedOption; update keeps only the box at its subKind
        // marked.
        this.buttons[0] = addCheckBox(StringUtil.mulAdd(this.cellSize, 7,
                this.originX, 16), 99,
                StringUtil.startBuilder("2 ").append(Caption.STRS49[3]).toString(),
                this, this.selectedOption);

        this.buttons[1] = addCheckBox(StringUtil.mulAdd(this.cellSize, 7,
                this.originX, 16), 119, StringUtil.startBuilder("10 ").append(Caption.STRS49[3]).toString(),
                this, this.selectedOption);

        this.buttons[2] = addCheckBox(StringUtil.mulAdd(this.cellSize, 7,
                this.originX, 16), 139, StringUtil.startBuilder("50 ").append(Caption.STRS49[3]).toString(),
                this, this.selectedOption);


        this.addItem(this.buttons[0], 0);
        this.addItem(this.buttons[1], 0);
        this.addItem(this.buttons[2], 0);
        // These start disabled; update sets their real states from actionQueue on any call outside
        // a round.
        this.buttons[0].enabled = false;
        this.buttons[1].enabled = false;
        this.buttons[2].enabled = false;
        this.hintLabel.enabled = false;

        this.spinButton.enabled = true;
        this.stopButton.enabled = true;

        // A pending or checked result means a prize already exists, so the marker starts on the
        // queue's slot and draws as landed.
        if (GameWorld.getInstance().actionQueue.itemId >= 0 ||
                GameWorld.getInstance().actionQueue.checked) {
            this.hasPrize = true;
            this.currentIndex = GameWorld.getInstance().actionQueue.slotIndex;
        }
        // Choice list on page 1. Its selected index is what sendChoice sends, and it picks the
        // texts that draw shows.
        this.resultBox = addSlider(this.width / 2 - 60, 90, 120, 0,
                new ListConfig(100000, new String[0]), this, 0);
        this.items[1].addElement(this.resultBox);

        Button confirmButton = addTextField(139, this.height - 41, Caption.STR240,
                this, 200, -8);
        this.items[1].addElement(confirmButton);
        this.player = Player.getInstance();

        // Shows page 0 and clears the highlight; loadMessages then fills the list, which needs
        // resultBox to exist.
        this.setSelectedIndex(0);
        this.loadMessages();
    }

    @Override
    public Vector buildElements() {
        Vector elements = super.buildElements();
        // Hit areas exist only on page 0, so slot ids reach onEvent only there.
        if (this.menu.selected == 0) {

            // one clickable area per wheel slot, ids start at 3000
            for (byte i = 0; i < this.slots.length; ++i) {
                BonusSlot slot = this.slots[i];
                int cellX = this.originX + slot.column * this.cellSize;
                int cellY = this.originY + slot.row * this.cellSize;
                // StringUtil.mulAdd gets the same column or row, cell size and origin, plus one
                // extra cell size, for the far edge of the area.
                int right = StringUtil.mulAdd(slot.column, this.cellSize, this.originX, this.cellSize);
                int bottom = StringUtil.mulAdd(slot.row, this.cellSize, this.originY, this.cellSize);
                // Ids run from 3000 to 3021; onEvent subtracts 3000 to get the slot back.
                UiEvent event = new UiEvent(3000 + i, cellX, cellY,
                        right, bottom, null, this);
                elements.add(event);
            }
        }

        return elements;
    }

    @Override
    public void onEvent(UiEvent event, int pointerX, int pointerY) {
        // While a round runs, every event is dropped, even before the base class sees it.
        if (!this.inRound) {
            super.onEvent(event, pointerX, pointerY);
            // Slot hit areas on page 0 open a tooltip; every other id falls through to the
            // per-page switch.
            if (this.menu.selected == 0 && event.id >= 3000 && event.id < 4000) {
                this.highlightIndex = event.id - 3000;

                // The tooltip anchors 27 pixels past the slot's cell offset and shows that slot's
                // icon. It is then pushed back on screen in the steps below.
                InfoDialog tooltip = new InfoDialog(27 + this.slots[this.highlightIndex].column * this.cellSize,
                        27 + this.slots[this.highlightIndex].row * this.cellSize,
                        180, this, this.slotIcons[this.highlightIndex]);
                // Clamp so the right edge stays within the screen width; x here is this screen's
                // own left offset.
                if (tooltip.x > Game.getInstance().screenWidth - tooltip.width - x) {
                    tooltip.x = (short) (Game.getInstance().screenWidth - tooltip.width - x);
                }

                // If clamping moved it left of the anchor, it flips to the left of the slot with a
                // 3 pixel gap. Example: column 6 gives an anchor of 27 + 192 = 219, so the dialog
                // ends 3 pixels before 219.
                if (tooltip.x < 27 + this.slots[this.highlightIndex].column * this.cellSize) {
                    tooltip.x = (short) (27 + this.slots[this.highlightIndex].column * this.cellSize - (tooltip.width + 3));
                }

                // Never start left of the visible screen edge.
                if (tooltip.x < -x) {
                    tooltip.x = (short) (-x);
                }

                // Keep the bottom within the screen height.
                if (tooltip.y > Game.getInstance().screenHeight - tooltip.height - this.y) {
                    tooltip.y = (short) (Game.getInstance().screenHeight - tooltip.height - this.y);
                }

                // Shown as the focused popup, so a press outside it takes it down.
                this.addElement2(this.focusedItem = tooltip);
                this.popup = tooltip;
            } else {
                switch (this.menu.selected) {
                    case 0:
                        switch (event.id) {
                            // Confirm also works on page 0 and sends the list choice just as on
                            // page 1.
                            case 200: {
                                sendChoice();
                                break;
                            }
                            // With a checked result the hint sends opcode 74 with no payload;
                            // otherwise it sends opcode 72 with the chosen checkbox index.
                            case 1001: {
                                try {
                                    Packet2 packet;
                                    if (GameWorld.getInstance().actionQueue.checked) {
                                        packet = new Packet2((byte) 74);
                                    } else {
                                        packet = new Packet2((byte) 72);
                                        packet.writeByte(this.selectedOption.subKind);
                                    }

                                    packet.sendIfConnected();
                                } catch (Exception e) {
                                    Utils.reportError();
                                }
                                break;
                            }
                            // Both wheel buttons send opcode 74, with byte 0 here and byte 1 for
                            // event 1003.
                            case 1002: {
                                try {
                                    Packet2 packet = new Packet2((byte) 74);
                                    packet.writeByte(0);
                                    packet.sendIfConnected();
                                } catch (Exception e) {
                                    Utils.reportError();
                                }
                                break;
                            }
                            case 1003: {
                                try {
                                    Packet2 packet = new Packet2((byte) 74);
                                    packet.writeByte(1);
                                    packet.sendIfConnected();
                                } catch (Exception e) {
                                    Utils.reportError();
                                }
                                break;
                            }
                        }
                        break;
                    // Page 1 reacts only to the confirm button.
                    case 1:
                        if (event.id == 200) {
                            sendChoice();
                        }
                }

            }
        }
    }

    @Override
    public void draw(Graphics g) {
        super.draw(g);
        if (this.menu.selected == 0) {
            // One time value serves the whole frame for the marker blink.
            long time = Utils.now();

            for (byte i = 0; i < this.slots.length; ++i) {
                Widget.drawItemSlot(g, this.originX + this.slots[i].column * this.cellSize,
                         this.originY + this.slots[i].row * this.cellSize,
                        this.wheelMarker, this.highlightIndex == i);
                ImageRenderer.drawImage(g, this.slotIcons[i], 0,
                        this.slots[i].column * this.cellSize + this.cellSize/2 + 5,
                        this.originY + this.slots[i].row * this.cellSize + 15, 3);
                // Only the marker's slot gets extra sprites: a blinking one during a round and a
                // still one after landing.
                if (this.currentIndex == i) {
                    if (this.inRound) {
                        // Time mod 5 of 3 or 4 picks one sprite, and 0 to 2 the other.
                        ImageRenderer.drawSprite(g, time % 5L > 2L ? 891 : 893, 0,
                                this.originX + this.slots[i].column * this.cellSize,
                                this.originY + this.slots[i].row * this.cellSize, 20);
                        int trailIndex;
                        BonusSlot[] ring;
                        // The trail behind the marker is drawn only in the two fast stages and
                        // grows as fadeCounter falls. Indexes wrap, so at i = 1 the trail covers
                        // slots 0, 21 and 20.
                        if (this.stage < 2) {
                            trailIndex = i - 1;
                            if (trailIndex < 0) {
                                trailIndex = this.slots.length - 1;
                            }

                            if (this.fadeCounter < 3) {
                                ring = this.slots;
                                ImageRenderer.drawSprite(g, 893, 0,
                                        this.originX + ring[trailIndex].column * this.cellSize,
                                        this.originY + ring[trailIndex].row * this.cellSize, 20);
                            }

                            if (this.fadeCounter < 2) {
                                trailIndex = i - 2;
                                if (trailIndex < 0) {
                                    trailIndex += this.slots.length;
                                }

                                ring = this.slots;
                                ImageRenderer.drawSprite(g, 892, 0,
                                        this.originX + ring[trailIndex].column * this.cellSize,
                                        this.originY + ring[trailIndex].row * this.cellSize, 20);
                            }

                            if (this.fadeCounter < 1) {
                                trailIndex = i - 3;
                                if (trailIndex < 0) {
                                    trailIndex += this.slots.length;
                                }

                                ring = this.slots;
                                ImageRenderer.drawSprite(g, 891, 0,
                                        this.originX + ring[trailIndex].column * this.cellSize,
                                        this.originY + ring[trailIndex].row * this.cellSize, 20);
                            }
                        }
                    } else if (this.hasPrize) {
                        ImageRenderer.drawSprite(g, 893, 0,
                                this.originX + this.slots[i].column * this.cellSize,
                                this.originY + this.slots[i].row * this.cellSize, 20);
                    }
                }
            }

            // Status line: a checked result blinks STR215, using the first colour while tick mod
            // 10 is 0 to 5. Otherwise it shows the prize row text, or otherwise the -2 message.
            if (!this.inRound && GameWorld.getInstance().actionQueue != null && GameWorld.getInstance().actionQueue.checked) {
                if (Game.getInstance().tick % 10 <= 5) {
                    GameFont.drawOutlined(GameFont.regular, g,
                            Caption.STR215, this.originX + 110,
                            this.originY + 41, 2, -2560, -16777216);
                } else {
                    GameFont.drawOutlined(GameFont.regular, g,
                            Caption.STR215, this.originX + 110,
                            this.originY + 41, 2, -1, -16777216);
                }
            } else if (this.selectedRow >= 0) {
                int row = this.selectedRow;
                String text;
                // Rows 0 and 1 get the STR216 prefix, except in category 3.
                if (row >= 2 || this.selectedCategory == 3) {
                    text = "";
                } else {
                    text = Caption.STR216;
                }

                // Each category pairs its prizeTable value with entry 4 of the table for the same
                // row, with its own caption between them.
                if (this.selectedCategory == 0) {
                    text = StringUtil.joinBuilder(text, " ").append(Utils.formatNumber(Game.getInstance().prizeTable[this.selectedCategory][this.selectedRow])).append(Caption.STR217).append(Utils.formatNumber(Game.getInstance().prizeTable[4][this.selectedRow])).append(Caption.STR218).toString();
                } else if (this.selectedCategory == 1) {
                    text = StringUtil.joinBuilder(text, " ").append(Utils.formatNumber(Game.getInstance().prizeTable[this.selectedCategory][this.selectedRow])).append(Caption.STR219).append(Utils.formatNumber(Game.getInstance().prizeTable[4][this.selectedRow])).append(Caption.STR218).toString();
                } else if (this.selectedCategory == 2) {
                    text = StringUtil.joinBuilder(text, " ").append(Utils.formatNumber(Game.getInstance().prizeTable[this.selectedCategory][this.selectedRow])).append(Caption.STR220).append(Utils.formatNumber(Game.getInstance().prizeTable[4][this.selectedRow])).append(Caption.STR218).toString();
                } else if (this.selectedCategory == 3) {
                    // Category 3 shows its table value plus one, unformatted, so 2 shows as 3.
                    text = StringUtil.startBuilder(text).append(Caption.STR222).append(Game.getInstance().prizeTable[this.selectedCategory][this.selectedRow] + 1).append(Caption.STR221).append(Utils.formatNumber(Game.getInstance().prizeTable[4][this.selectedRow])).append(Caption.STR218).toString();
                }

                GameFont.drawOutlined(GameFont.regular, g, text,
                        this.originX + 110, this.originY + 41, 2, -1, -16777216);
                g.setColor(-2560);
                // Frames pyramid row selectedRow + 1: row 0 gives y = originY + 46, one pixel
                // above the first pyramid row at originY + 47.
                g.drawRect(this.originX + 35, this.originY + 46 + this.selectedRow * 15, 150, 14);
            } else if (this.selectedRow == -2) {
                GameFont.drawOutlined(GameFont.regular, g,
                        Caption.STR223, this.originX + 110,
                        this.originY + 41, 2, -1, -16777216);
            }

            // Draws a pyramid of 28 icons: row i, from 1 to 7, holds i icons spaced 15 pixels
            // apart at y = originY + 32 + 15i.
            for (byte i = 1; i <= 7; ++i) {
                for (byte column = 0; column < i; ++column) {
                    ImageRenderer.drawImage(g, 51, 0,
                            this.originX + 38 + column * 15 - 2,
                            this.originY + 32 + i * 15, 0);
                }
            }

            GameFont.drawOutlined(GameFont.regular, g, Caption.STRS49[8],
                    this.originX + this.cellSize + 3,
                    this.originY + this.cellSize + 5, 0, -1, -16777216);


            GameFont.drawOutlined(GameFont.regular, g, Caption.STRS49[0],
                    StringUtil.mulAdd(this.cellSize, 7, this.originX, 13),
                    this.originY + 5, 0, -1, -16777216);

            ImageRenderer.drawPanel(g, 26, 27,
                    this.originX + this.cellSize * 7 + 13 + 2,
                    this.originY + 35 - 21, 88, 21);

            PixmapUtils.drawIcon(g, 228, 0,
                    StringUtil.mulAdd(this.cellSize, 7, this.originX, 18),
                    this.originY + 17, 80);
            GameFont.drawOutlined(GameFont.regular, g, Utils.formatNumber(Player.getInstance().countItem(176)),
                    StringUtil.mulAdd(this.cellSize, 7, this.originX, 43),
                    this.originY + 24, 0, -1, -16777216);

            GameFont.drawOutlined(GameFont.regular, g, Caption.STRS49[1],
                    StringUtil.mulAdd(this.cellSize, 7, this.originX, 13),
                    this.originY + 55, 0, -1, -16777216);
        } else if (this.menu.selected == 1) {
            // Any exception while drawing page 1 closes the screen instead of escaping from draw.
            try {
                drawBackground(g, this.width / 2 - 10 - 100, 32, 220, this.getBottomY() - 6, 61, 55, 56);
                // progress counts in levels of 100, so 250 shows level 3 here and 50/100 on the
                // next line.
                GameFont.drawText(GameFont.regular, g, Caption.STR255 + (this.player.progress / 100 + 1), 100, 55, 0, -6488, 0);
                GameFont.drawText(GameFont.regular, g, Caption.STR256 + this.player.progress % 100 + "/100", 100, 70, 0, -6488, 0);

                GameFont.drawText(GameFont.regular, g, Caption.STR257, 100, this.height - 74, 0, -6488, 0);
                GameFont.drawText(GameFont.regular, g, "- " + Utils.formatNumber(this.player.balance) + Caption.STR258, 100, this.height - 62, 0, -6488, 0);
                // Indexes 5 to 8 show the held count of a matching item. Any other index shows the
                // summed quantity of unbound inventory items of type 160.
                if (this.resultBox.list.selectedIndex >= 5 && this.resultBox.list.selectedIndex <= 8) {
                    int itemId;
                    switch (this.resultBox.list.selectedIndex) {
                        case 5:
                            itemId = 562;
                            break;
                        case 6:
                            itemId = 564;
                            break;
                        case 7:
                            itemId = 566;
                            break;
                        case 8:
                            itemId = 354;
                            break;
                        default:
                            itemId = 0;
                    }

                    GameFont.drawText(GameFont.regular, g, "- " + Utils.formatNumber(this.player.countItem(itemId)) + " " + Game.getInstance().itemTemplates[itemId].name, 100, this.height - 50, 0, -6488, 0);
                } else {
                    int total = 0;

                    // Empty inventory cells are skipped.
                    for (int i = 0; i < this.player.inventory.length; ++i) {
                        if (this.player.inventory[i] != null && this.player.inventory[i].typeId == 160 && !this.player.inventory[i].bound) {
                            total += this.player.inventory[i].getQuantity();
                        }
                    }

                    GameFont.drawText(GameFont.regular, g, "- " + Utils.formatNumber(total) + Caption.STR259, 100, this.height - 50, 0, -6488, 0);
                }

                GameFont.drawText(GameFont.regular, g, Caption.STRS97[this.resultBox.list.selectedIndex], 100, 125, 0, -6488, 0);
            } catch (Exception e) {
                this.close();
            }


        }

    }

    /**
     * Starts a round toward target: it resets stage, counters and trail and clears the landed
     * state. The marker restarts at slot 2 only when actionQueue.itemId is -1; otherwise it spins
     * on from where it is.
     */
    public void resetRound(int target) {
        if (GameWorld.getInstance().actionQueue.itemId == -1) {
            this.currentIndex = 2;
        }

        this.inRound = true;
        this.bonusReady = false;
        this.hasPrize = false;
        this.targetIndex = target;
        this.frameCounter = 0;
        this.stepCounter = 0;
        this.stage = 0;
        this.fadeCounter = 4;
        // The controls stay enabled during the round, because update sets them only outside one.
        this.hintLabel.enabled = true;
        this.spinButton.enabled = true;
        this.stopButton.enabled = true;
        this.buttons[0].enabled = true;
        this.buttons[1].enabled = true;
        this.buttons[2].enabled = true;
    }

    /**
     * Sends opcode 232 with the list's selected index; errors are reported, not thrown.
     */
    public final void sendChoice() {
        try {
            Packet2 packet = new Packet2((byte) 232);
            packet.writeByte(this.resultBox.list.selectedIndex);
            packet.sendIfConnected();
        } catch (Exception e) {
            Utils.reportError();
        }

    }

    @Override
    public void update() {
        super.update();
        // A result of 1 disables tab 0, 2 disables tab 1, and 3 disables both.
        int hiddenMask = GameWorld.getInstance().countSpecialItems();

        // Clears every disabled flag except the last one before the new flags are applied.
        for (byte i = 0; i < this.disabled.length - 1; ++i) {
            this.disabled[i] = false;
        }

        if (hiddenMask == 1 || hiddenMask == 3) {
            this.disabled[0] = true;
        }

        if (hiddenMask == 2 || hiddenMask == 3) {
            this.disabled[1] = true;
        }

        // Only the checkbox at subKind stays marked.
        for (byte i = 0; i < this.buttons.length; ++i) {
            this.buttons[i].selected = false;
        }

        this.buttons[this.selectedOption.subKind].selected = true;
        if (!this.inRound) {
            // selectedRow is left alone for the first three updates outside a round.
            if (this.idleTicks < 3) {
                ++this.idleTicks;
            } else {
                if (GameWorld.getInstance().actionQueue == null ||
                        GameWorld.getInstance().actionQueue.itemId < 0) {
                    // A shown row with no pending item becomes -2, which makes draw show STR223
                    // instead of the row.
                    if (this.selectedRow >= 0) {
                        this.selectedRow = -2;
                        this.selectedCategory = -2;
                    }
                } else {
                    this.selectedRow = GameWorld.getInstance().actionQueue.itemId;
                    this.selectedCategory = GameWorld.getInstance().actionQueue.groupId;
                }
            }

            // Controls follow actionQueue. checked enables everything but the hint, and itemId of
            // 6 or more enables only the hint and checkboxes. A negative itemId enables only the
            // wheel buttons, and 0 to 5 enables only the checkboxes.
            if (GameWorld.getInstance().actionQueue.checked) {
                this.hintLabel.label = Caption.STR211;
                this.hintLabel.enabled = false;
                this.spinButton.enabled = true;
                this.stopButton.enabled = true;
                this.buttons[0].enabled = true;
                this.buttons[1].enabled = true;
                this.buttons[2].enabled = true;
            } else if (GameWorld.getInstance().actionQueue.itemId >= 6) {
                this.hintLabel.label = Caption.STR212;
                this.hintLabel.enabled = true;
                this.spinButton.enabled = false;
                this.stopButton.enabled = false;
                this.buttons[0].enabled = true;
                this.buttons[1].enabled = true;
                this.buttons[2].enabled = true;
            } else if (GameWorld.getInstance().actionQueue.itemId < 0) {
                this.hintLabel.label = Caption.STR213;
                this.hintLabel.enabled = false;
                this.spinButton.enabled = true;
                this.stopButton.enabled = true;
                this.buttons[0].enabled = false;
                this.buttons[1].enabled = false;
                this.buttons[2].enabled = false;
            } else {
                this.hintLabel.label = Caption.STR214;
                this.hintLabel.enabled = false;
                this.spinButton.enabled = false;
                this.stopButton.enabled = false;
                this.buttons[0].enabled = true;
                this.buttons[1].enabled = true;
                this.buttons[2].enabled = true;
            }
        } else {
            // A round resets the idle count and hides the -2 message.
            this.idleTicks = 0;
            if (this.selectedRow == -2) {
                this.selectedRow = -1;
                this.selectedCategory = -1;
            }

            // This is checked before stepping, so the marker stops on the target instead of moving
            // past it.
            if (this.bonusReady && this.currentIndex == this.targetIndex) {
                this.hasPrize = true;
                this.inRound = false;
            }

            // the wheel slows down: each stage waits more frames per step
            ++this.frameCounter;
            if (this.frameCounter > this.stage) {
                this.frameCounter = 0;
                ++this.stepCounter;
                boolean advanceStage = false;
                // Stages 0 and 1 end at a threshold from Utils.randomBetween(30, 45), drawn again
                // at every step. Stages 2 and 3 last 5 steps, stage 4 lasts 3, and stage 5 and
                // later last 2.
                if (this.stage < 2) {
                    advanceStage = this.stepCounter >= Utils.randomBetween(30, 45);
                } else if (this.stage < 4) {
                    advanceStage = this.stepCounter >= 5;
                } else if (this.stage < 5) {
                    advanceStage = this.stepCounter >= 3;
                } else {
                    advanceStage = this.stepCounter >= 2;
                }

                if (advanceStage) {
                    this.stepCounter = 0;
                    ++this.stage;
                    // Passing stage 5 jumps to 7, which means one step every 8 updates, and arms
                    // the landing check. A later advance from 7 gives 8, which is set back to 7,
                    // so that speed holds until the target is reached.
                    if (this.stage >= 6) {
                        this.stage = 7;
                        this.bonusReady = true;
                    }
                }

                // Move to the next slot, wrapping from 21 to 0.
                ++this.currentIndex;
                if (this.currentIndex >= this.slots.length) {
                    this.currentIndex = 0;
                }

                --this.fadeCounter;
                if (this.fadeCounter < 0) {
                    this.fadeCounter = 0;
                }
            }

        }
    }

    @Override
    public void setSelectedIndex(int index) {
        super.setSelectedIndex(index);
        this.highlightIndex = -1;
    }

    /**
     * Fills the page 1 list from STRS144; sendChoice later sends the chosen index.
     */
    public void loadMessages() {
        this.resultBox.setOptions(new ListConfig(100000, Caption.STRS144), 6);
    }
}
