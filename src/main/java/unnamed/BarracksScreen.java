/*
 * Runs a tabbed panel where the player puts one item in the left slot and fills a sixteen-cell
 * storage grid with items of a single kind. Every tick on the first tab, update() builds a preview
 * in the right slot: it clones the item, adds or raises the move tied to the stored kind, and
 * spends the stored items' summed weight on levels. The confirm button sends the item and the
 * stored indices to the server only when that preview shows a gain. The upgrade button asks to buy
 * more move capacity. Stored items have their inventory cells nulled, and returnStorage() and
 * onClose() write them back by their own index.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class BarracksScreen extends ShopPanel
{
    /**
     * Preview result, rebuilt each tick on the first tab: [0] the stored kind, [1] the move level
     * before, [2] the level reached and [3] the bonus spent. It is null when no preview can be
     * computed.
     */
    public int[] upgradeInfo;
    /**
     * [0] is the item being upgraded; [1] is the preview clone, which update() clears and rebuilds
     * every tick and nulls unless it gains a level.
     */
    public Item[] picked;
    /**
     * Sixteen cells behind the 4x4 grid slots[2]; cell i sits at row i / 4, column i % 4.
     */
    public Item[] storage;
    /**
     * Purchased extra capacity, added to the item's capacity() when deciding whether a new move
     * fits; from 3 upward the upgrade button only shows a message.
     */
    public int upgradeLevel;
    public int mode;
    /**
     * Ticks left on the blinking warning; confirm sets it to 100 when the preview shows no gain,
     * and update() lowers it by one per tick.
     */
    public int cooldown;
    /**
     * Sum of weight() over the stored items, counted only up to the first item of a different
     * kind.
     */
    public int bonus;
    /**
     * Hit areas: [0] the chosen item, [1] the preview, [2] the storage grid; their click event ids
     * are 1001, 1002 and 1003 in that order.
     */
    public Grid[] slots;
    public Button confirmButton;
    /**
     * Definitions of category 32 in itemProps order; entry i matches label i of itemList.
     */
    public Vector shopItems;
    public DropdownList itemList;
    /**
     * Effect drawn centred on slot 0 until it reports finished.
     */
    public Effect popup;
    public Button upgradeButton;
    public Button sellButton;
    public BarracksScreen(GameContext plt, int upLvl) {
        super(plt, new String[] { Caption.STRS43[5], Caption.STR39 });
        this.picked = new Item[2];
        this.storage = new Item[16];
        this.cooldown = 0;
        this.bonus = 0;
        this.upgradeLevel = upLvl;
        this.slots = new Grid[3];
        this.slots[0] = new Grid((byte)1, 162, 49, 30, 30, 30, 1, 1);
        this.slots[1] = new Grid((byte)1, 242, 49, 30, 30, 30, 1, 1);
        this.slots[2] = new Grid((byte)1, 14, 49, 128, 128, 32, 4, 4);
        // The event ids given to the buttons are the cases of onEvent: 1000 asks to buy capacity,
        // 0 confirms and 2002 fills storage.
        this.upgradeButton = this.addTextField(this.width - 136, this.height - 33, Caption.STR741, this, 1000, -8);
        this.items[0].addElement(this.upgradeButton);
        this.confirmButton = this.addTextField(this.width - 70, this.height - 33, Caption.STR260, this, 0, -8);
        this.items[0].addElement(this.confirmButton);
        (this.sellButton = this.addTextField(89, this.height - 33, Caption.STR629, this, 2002, -8)).setSize(this.sellButton.width + 1, this.sellButton.height);
        this.addItem(this.sellButton, 0);
        this.shopItems = new Vector();
        for (int i = 0; i < Game.instance().itemProps.length; ++i) {
            if (Game.instance().itemProps[i].category == 32) {
                this.shopItems.add(Game.instance().itemProps[i]);
            }
        }
        final String[] labels = new String[this.shopItems.size()];
        for (int i = 0; i < this.shopItems.size(); ++i) {
            labels[i] = ((Definition)this.shopItems.get(i)).name;
        }
        final ListConfig config = new ListConfig(2000, labels);
        this.itemList = this.addSlider(14, this.height - 32, 70, config.labels.length, config, this, 1);
        // Starting at entry 0 lets the 2002 button use a kind before the player touches the list.
        this.itemList.model.selected = 0;
        this.items[0].addElement(this.itemList);
    }
    
    @Override
    public Vector buildElements() {
        final Vector list = super.buildElements();
        if (this.menu.selected != 0) {
            return list;
        }
        for (int i = 0; i < this.slots.length; ++i) {
            list.addElement(this.slots[i].createEvent(1001 + i, this));
        }
        return list;
    }
    
    @Override
    public void onEvent(final UiEvent e, final int x, final int y) {
        // Confirming on the last tab closes the panel; onClose() hands the chosen and stored items
        // back before the base class sees the event.
        if (this.menu.selected == this.getLastIndex() && e.id == 0) {
            this.onClose();
        }
        super.onEvent(e, x, y);
        if (this.menu.selected != 0) {
            return;
        }
        switch (e.id) {
            case 1000:
                // Capacity can be bought three times. The price shown is taken from {500, 1000,
                // 1500} at the current level, so level 1 shows 1000, and an accepted dialog comes
                // back as event 2001.
                if (this.upgradeLevel >= 3) {
                    Game.instance().context.showMessage(Caption.STR468, -65536);
                    return;
                }
                if (Player.current().gold() >= 40) {
                    Game.instance().context.showDialog(Util.format(Caption.STR467, Util.toText(new int[] { 500, 1000, 1500 }[this.upgradeLevel])), 2001, this);
                }
                else {
                    Game.instance().context.showMessage(Caption.STR742, -1);
                }
                return;
            // Clicking the item slot opens its popup; with the slot empty, index 2 is selected and
            // the player gets a prompt.
            case 1001: {
                this.mode = 1;
                this.selectSlot(e.area, e.area.selectedIndex);
                this.focusedItem = Widget.createItemPopup(e, this, this.picked[0]);
                if (this.picked[0] == null) {
                    this.setSelectedIndex(2);
                    Game.instance().context.showMessage(Caption.STR771, -1);
                }
                return;
            }
            case 1002: {
                this.mode = 2;
                this.selectSlot(e.area, e.area.selectedIndex);
                this.focusedItem = Widget.createItemPopup(e, this, this.picked[1]);
                return;
            }
            case 1003: {
                this.mode = 3;
                this.selectSlot(e.area, e.area.selectedIndex);
                this.focusedItem = Widget.createItemPopup(e, this, this.storage[e.area.selectedIndex]);
                return;
            }
            // Sent after the purchase dialog is accepted; any failure to send is swallowed.
            case 2001: {
                try {
                    Packet2.createRequest((byte)(-69)).sendIfConnected();
                }
                catch (Exception ex) {}
                return;
            }
            case 2002: {
                // move every inventory item of the selected kind into the storage grid
                this.returnStorage();
                final short type = ((Definition)this.shopItems.get(this.itemList.model.selected)).id;
                for (int i = 0; i < Player.current().inventory.length; ++i) {
                    if (Player.current().inventory[i] != null && Player.current().inventory[i].id == type) {
                        final Item item = Player.current().inventory[i];
                        try {
                            boolean placed = false;
                            // Items go into the first free cells. Once all 16 are full the rest
                            // stay in the inventory, and an inventory cell is cleared only when
                            // its item was placed.
                            for (int j = 0; j < this.storage.length; ++j) {
                                if (this.storage[j] == null) {
                                    this.storage[j] = item;
                                    placed = true;
                                    break;
                                }
                            }
                            if (placed) {
                                // The cell is located through item.index, which returnStorage()
                                // later uses to put the item back.
                                Player.current().inventory[item.index] = null;
                            }
                            continue;
                        }
                        catch (Exception ex2) {
                            Util.logError();
                            continue;
                        }
                    }
                }
                return;
            }
            case 0: {
                // Confirm needs a chosen item and at least one stored item.
                int n3 = 0;
                try {
                    for (int k = 0; k < this.storage.length; ++k) {
                        if (this.storage[k] != null) {
                            ++n3;
                        }
                    }
                    if (this.picked[0] == null || n3 == 0) {
                        Game.instance().context.showMessage(Caption.STR661, -65536);
                        return;
                    }
                    final int level = this.picked[0].getLevel();
                    // When the preview has the move already at the item's level, or no level
                    // gained (e.g. {kind, 2, 2, 0}), nothing is sent and the cooldown makes the
                    // warning lines blink.
                    if (this.upgradeInfo != null && (this.upgradeInfo[1] >= level || this.upgradeInfo[1] == this.upgradeInfo[2])) {
                        this.cooldown = 100;
                        return;
                    }
                    // Request layout: group byte, item index short, count byte, then one index
                    // short per stored item in cell order. For example, cells 0 and 5 filled gives
                    // count 2 followed by those two items' indices.
                    final Packet2 packet2 = new Packet2((byte)(-46));
                    packet2.writeByte(this.picked[0].group);
                    packet2.writeShort(this.picked[0].index);
                    int n4 = 0;
                    for (int l = 0; l < this.storage.length; ++l) {
                        if (this.storage[l] != null) {
                            ++n4;
                        }
                    }
                    packet2.writeByte(n4);
                    for (int n5 = 0; n5 < this.storage.length; ++n5) {
                        if (this.storage[n5] != null) {
                            packet2.writeShort(this.storage[n5].index);
                        }
                    }
                    packet2.sendIfConnected();
                }
                catch (Exception ex3) {
                    Util.logError();
                }
                return;
            }
            default: {}
        }
    }
    
    @Override
    public void draw(final Graphics g) {
        // With more than one tab the base class draws the frame and tabs; otherwise only a titled
        // background is drawn.
        if (this.getLastIndex() > 0) {
            super.draw(g);
        }
        else {
            this.drawTitledBackground(g, this.x, this.y, this.width, this.height, Caption.STR22, (byte)2, this.compact);
        }
        if (this.menu.selected != 0) {
            return;
        }
        TextRenderer.renderer.drawText(TextRenderer.renderer, g, Caption.STR194, 14, 38, 0, -10831436, -16777216);
        Widget.drawItemSlot(g, this.slots[0].x, this.slots[0].y, this.picked[0], this.slots[0].selectedIndex >= 0, Caption.STR39);
        Widget.drawItemSlot(g, this.slots[1].x, this.slots[2].y, this.picked[1], this.slots[1].selectedIndex >= 0, Caption.STR40);
        // The image index cycles 210, 209, 208, changing every third frame.
        ImageRenderer.drawImage(g, 95, 0, 210 - Game.instance().frame / 3 % 3, 54, 20);
        if (this.upgradeLevel > 0) {
            TextRenderer.renderer.drawText(TextRenderer.renderer, g, StringUtil.startBuilder("- ").append(Util.format(Caption.STR469, "" + this.upgradeLevel)).toString(), 150, 89, 0, -2560, -16777216);
        }
        if (this.picked[0] != null) {
            // Shown capacity includes upgradeLevel, the same sum update() compares against the
            // number of kind-8 moves.
            TextRenderer.renderer.drawText(TextRenderer.renderer, g, StringUtil.startBuilder("- ").append(Util.format(Caption.STR466, "" + (this.picked[0].capacity() + this.upgradeLevel))).toString(), 150, 103, 0, -1, -16777216);
        }
        if (this.upgradeInfo != null) {
            // the lines blink while the cooldown runs
            if (this.cooldown == 0 || this.cooldown % 12 > 2) {
                // The text is hidden when cooldown % 12 is 0, 1 or 2, so 3 of every 12 ticks are
                // blank while the warning runs.
                final int level = this.picked[0].getLevel();
                // A before-level at or above the item's level means the move cannot rise further.
                if (this.upgradeInfo[1] >= level) {
                    final StringBuilder builder = StringUtil.startBuilder("- ");
                    TextRenderer.renderer.drawText(TextRenderer.renderer, g, builder.append(StringUtil.appendColored(builder, Caption.STR260, " ").itemProps[this.upgradeInfo[0]].name).append(" ").append(Caption.STR733).toString(), 150, 131, 0, -2560, -16777216);
                }
                else {
                    // No level gained: the lines show the next level info[1] + 1 and its cost from
                    // upgradeCosts, in red.
                    if (this.upgradeInfo[1] == this.upgradeInfo[2]) {
                        final StringBuilder builder = StringUtil.startBuilder("- ");
                        TextRenderer.renderer.drawText(TextRenderer.renderer, g, builder.append(StringUtil.appendColored(builder, Caption.STR260, " ").itemProps[this.upgradeInfo[0]].name).append(" ").append(Caption.STR261).append(" ").append(this.upgradeInfo[1] + 1).toString(), 150, 131, 0, -65536, -16777216);
                        final StringBuilder builder1 = StringUtil.startBuilder("- ");
                        TextRenderer.renderer.drawText(TextRenderer.renderer, g, builder1.append(StringUtil.appendColored(builder1, Caption.STR735, " ").upgradeCosts[this.upgradeInfo[1] + 1]).append(" ").append(Caption.STR736).toString(), 150, 145, 0, -65536, -16777216);
                    }
                    else {
                        // Normal preview: the lines show reached level info[2], starting level
                        // info[1] and bonus spent info[3].
                        final StringBuilder builder = StringUtil.startBuilder("- ");
                        TextRenderer.renderer.drawText(TextRenderer.renderer, g, builder.append(StringUtil.appendColored(builder, Caption.STR260, " ").itemProps[this.upgradeInfo[0]].name).append(" ").append(Caption.STR261).append(" ").append(this.upgradeInfo[2]).toString(), 150, 117, 0, -1, -16777216);
                        TextRenderer.renderer.drawText(TextRenderer.renderer, g, StringUtil.startBuilder("- ").append(Caption.STR247).append(this.upgradeInfo[1]).toString(), 150, 131, 0, -1, -16777216);
                        TextRenderer.renderer.drawText(TextRenderer.renderer, g, StringUtil.startBuilder("- ").append(Caption.STR735).append(" ").append(this.upgradeInfo[3]).append(" ").append(Caption.STR736).toString(), 150, 145, 0, -1, -16777216);
                        // The extra line appears when the stored bonus exceeds what was spent, so
                        // part of the weight would go unused.
                        if (this.bonus > this.upgradeInfo[3]) {
                            TextRenderer.renderer.drawText(TextRenderer.renderer, g, StringUtil.startBuilder("- ").append(Caption.STR737).toString(), 150, 159, 0, -2560, -16777216);
                        }
                    }
                    // Extra note once the reached level is 18 or more, in either of the two
                    // branches above.
                    if (this.upgradeInfo[2] >= 18) {
                        TextRenderer.renderer.drawText(TextRenderer.renderer, g, StringUtil.startBuilder("- ").append(Caption.STR1009).toString(), 150, 173, 0, -2560, -16777216);
                    }
                }
            }
        }
        else if (this.cooldown > 0 && this.cooldown % 14 > 2) {
            // Reached only without a preview; here the confirm warning is hidden when cooldown %
            // 14 is 0 to 2.
            TextRenderer.renderer.drawText(TextRenderer.renderer, g, Caption.STR647, 150, 159, 0, -2560, -16777216);
        }
        this.drawSlot(g, this.slots[2]);
        int n = 0;
        // Cell index i * columns + j equals the running counter n, which is compared with the
        // grid's selectedIndex. Even columns get one label and odd columns another.
        for (int i = 0; i < this.slots[2].rows; ++i) {
            for (int j = 0; j < this.slots[2].columns; ++j) {
                if (j % 2 == 0) {
                    Widget.drawItemSlot(g, j * this.slots[2].cellSize, i * this.slots[2].cellSize, this.storage[i * this.slots[2].columns + j], n == this.slots[2].selectedIndex, Caption.STRS24[2]);
                }
                else {
                    Widget.drawItemSlot(g, j * this.slots[2].cellSize, i * this.slots[2].cellSize, this.storage[i * this.slots[2].columns + j], n == this.slots[2].selectedIndex, Caption.STRS24[3]);
                }
                ++n;
            }
        }
        // drawFrame resets the origin to the panel corner and the clip to the full screen before
        // the popup is drawn over slot 0.
        this.drawFrame(g);
        if (this.popup != null) {
            this.popup.drawAt(g, this.slots[0].x + this.slots[0].cellSize / 2, this.slots[0].y + this.slots[0].cellSize / 2);
        }
    }
    
    @Override
    public void update() {
        super.update();
        // Other tabs only refresh the stackable inventory list. On the first tab the preview below
        // is rebuilt from scratch each tick.
        if (this.menu.selected != 0) {
            this.refreshItems();
        }
        else {
            // Resetting here means a removed item or emptied storage clears the preview.
            this.picked[1] = null;
            this.upgradeInfo = null;
            this.bonus = 0;
            if (this.picked[0] != null) {
                // all stored items must be of one type
                boolean b = true;
                // type stays -1 when storage is empty. At the first different kind, b turns false
                // and summing stops, so bonus counts only up to that cell.
                int type = -1;
                for (int i = 0; i < this.storage.length; ++i) {
                    if (this.storage[i] != null) {
                        if (type == -1) {
                            type = this.storage[i].id;
                            this.bonus += this.storage[i].weight();
                        }
                        else {
                            if (type != this.storage[i].id) {
                                b = false;
                                break;
                            }
                            this.bonus += this.storage[i].weight();
                        }
                    }
                }
                this.picked[1] = this.picked[0].clone();
                final Vector vector = new Vector();
                // vector gathers the clone's kind-8 moves, and move is the one whose id equals the
                // key for the stored kind.
                int keyFor = Move.keyFor(type);
                Move move = null;
                final Move[] moves = this.picked[1].getMoves();
                if (moves != null) {
                    for (int j = 0; j < moves.length; ++j) {
                        if (moves[j].spec().kind == 8) {
                            vector.add(moves[j]);
                            if (moves[j].id() == keyFor) {
                                move = moves[j];
                            }
                        }
                    }
                }
                // An existing move for this kind is kept. If its recorded level values[3] already
                // reaches the item's level, no preview is offered; a level that cannot be read
                // counts as not reached.
                if (move != null) {
                    boolean reached;
                    try {
                        reached = move.values[3] >= this.picked[1].getLevel();
                    }
                    catch (Exception ex) {
                        reached = false;
                    }
                    if (reached) {
                        b = false;
                    }
                }
                else if (this.picked[1].capacity() + this.upgradeLevel > vector.size()) {
                    // With no such move, one is added only while kind-8 moves number fewer than
                    // capacity() + upgradeLevel. For example, capacity 2, upgradeLevel 1 and two
                    // kind-8 moves leave room for a third.
                    final Vector vector2 = new Vector();
                    final Move[] moves2 = this.picked[1].getMoves();
                    if (moves2 != null) {
                        for (int k = 0; k < moves2.length; ++k) {
                            vector2.add(moves2[k]);
                        }
                    }
                    boolean b3;
                    // b3 is set when any move has id 148 or is locked.
                    final Move[] moves3 = this.picked[1].getMoves();
                    if (moves3 != null) {
                        b3 = false;
                        for (int l = 0; l < moves3.length; ++l) {
                            if (moves3[l].id() == 148 || moves3[l].isLocked()) {
                                b3 = true;
                                break;
                            }
                        }
                    }
                    else {
                        b3 = false;
                    }
                    // the new move goes before the last one when such a move is present
                    if (b3) {
                        vector2.insertElementAt(Move.create(type), vector2.size() - 1);
                    }
                    else {
                        vector2.add(Move.create(type));
                    }
                    this.picked[1].attributes = Item.fromList(vector2);
                }
                else {
                    // No room for another move, so no preview.
                    b = false;
                }
                // remaining is the bonus still to spend; without stored weight no preview is
                // computed.
                int remaining = this.bonus;
                if (remaining > 0) {
                    final Item item = this.picked[1];
                    final Move[] moves4 = item.getMoves();
                    int[] info;
                    if (moves4 == null) {
                        info = null;
                    }
                    else {
                        final int key = Move.keyFor(type);
                        final int level = item.getLevel();
                        info = null;
                        for (int n = 0; n < moves4.length; ++n) {
                            if (moves4[n].spec().kind == 8 && moves4[n].id() == key) {
                                final Move move2 = moves4[n];
                                if (move2 == null) {
                                    throw null;
                                }
                                int n2 = 0;
                                try {
                                    n2 = move2.values[3];
                                }
                                catch (Exception ex) {}
                                // info starts as {kind, current level, current level, 0}; n2 stays
                                // 0 if values[3] cannot be read.
                                info = new int[4];
                                info[0] = type;
                                info[1] = n2;
                                info[2] = n2;
                                final int[] levels = moves4[n].spec().levels();
                                // Each level m above the current one is bought if the remaining
                                // bonus covers upgradeCosts[m] and m does not exceed the item's
                                // level. For example, from level 2 with 30 left and costs 10, 15,
                                // 20 for levels 3 to 5, levels 3 and 4 are bought, giving {kind,
                                // 2, 4, 25} with 5 left. upgradeCosts needs an entry for every m
                                // up to levels.length.
                                for (int m = n2 + 1; m <= levels.length; ++m) {
                                    if (remaining >= Game.instance().upgradeCosts[m] && m <= level) {
                                        info[1] = n2;
                                        info[2] = m;
                                        info[3] += Game.instance().upgradeCosts[m];
                                        remaining -= Game.instance().upgradeCosts[m];
                                        // levels is indexed from 0 for level 1; the move takes
                                        // that level's value and records m as its level.
                                        moves4[n].setValue(levels[m - 1]);
                                        moves4[n].values[3] = m;
                                    }
                                }
                            }
                        }
                        // Writes the raised moves back into the preview item.
                        item.attributes = Item.fromArray(moves4);
                    }
                    this.upgradeInfo = info;
                }
                else {
                    this.upgradeInfo = null;
                }
                // A preview stays only with a single stored kind, a move that can still be added
                // or raised, and at least one level gained.
                if (!b || this.upgradeInfo == null || this.upgradeInfo[1] == this.upgradeInfo[2]) {
                    this.picked[1] = null;
                }
            }
            for (int n6 = 0; n6 < this.slots.length; ++n6) {
                this.slots[n6].animate();
            }
        }
        if (this.popup != null) {
            this.popup.advance();
            if (this.popup.isFinished()) {
                this.popup = null;
            }
        }
        // The cooldown runs down on every tab.
        if (this.cooldown > 0) {
            --this.cooldown;
        }
    }
    
    /**
     * Clears the selection of all three slots, then marks index in area, so when area is one of
     * them at most one slot shows a selection.
     */
    public void selectSlot(final Area area, final int index) {
        for (int i = 0; i < this.slots.length; ++i) {
            this.slots[i].selectedIndex = -1;
        }
        area.selectedIndex = index;
    }
    
    @Override
    public void refreshItems() {
        this.items2 = new Item[Player.current().inventory.length];
        int n = 0;
        for (int i = 0; i < Player.current().inventory.length; ++i) {
            if (Player.current().inventory[i] != null && Player.current().inventory[i].getTemplate().stackable) {
                this.items2[n] = Player.current().inventory[i];
                ++n;
            }
        }
    }
    
    /**
     * Puts each stored item back into the inventory cell named by its index, then empties the
     * cell; used before refilling storage and on close.
     */
    public void returnStorage() {
        for (int i = 0; i < this.storage.length; ++i) {
            if (this.storage[i] != null) {
                Player.current().inventory[this.storage[i].index] = this.storage[i];
                this.storage[i] = null;
            }
        }
    }
    
    @Override
    public void onClose() {
        if (this.picked[0] != null) {
            Player.current().getItemArray(this.picked[0].group)[this.picked[0].index] = this.picked[0];
            this.picked[0] = null;
        }
        this.returnStorage();
    }
}
