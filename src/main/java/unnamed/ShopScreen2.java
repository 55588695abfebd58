package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

/**
 * Shows one player: tab 0 his equipment, sub tab 0 equipItems and sub tab 1 fashionItems, 4 by 4;
 * tab 1 his skill entries with his skill bonuses. GameWorld opens it for the local player from
 * the menu and for another player from readPlayerInfo. current is the one open, so that Player
 * can refresh it when the skill bonuses change.
 */
public class ShopScreen2 extends ListMenu {
    public static ShopScreen2 current;
    /** The player shown. */
    public Player shopInfo;
    /** His skill entries; GameWorld puts the local list here again when the stats change. */
    public ItemEntry[] playerName;
    public int tab;
    public int subTab;
    public TabBar setTabs;
    public Grid slotGrid;
    public Grid entryGrid;
    public Vector bonusLines = new Vector();
    public Vector listLines = new Vector();
    public Item selectedItem;
    /** Set while a request of this screen waits for its answer. */
    public boolean locked;
    public boolean busy;
    public boolean dirtyFlag;

    public ShopScreen2(GameWorld owner, Player player, ItemEntry[] entries) {
        super(owner);
        current = this;
        this.shopInfo = player;
        this.playerName = entries;
        this.compact = false;
        this.setSize(299, 212);
        this.setItems(new ListConfig(-1000, Caption.STRS17), 80, 4);
        ListConfig sets = new ListConfig(500);
        sets.labels = Caption.STRS113;
        this.setTabs = new TabBar(sets, 7, 46, 128, 26, 62, this);
        this.refreshLayout();
        this.refreshBonuses();
        this.refreshList();
        this.showPage(0);
    }

    public int getTabIndex2() {
        return this.tab;
    }

    public int getSubTab() {
        return this.subTab;
    }

    public int getPage() {
        return this.tab;
    }

    public int getSelectedSlot() {
        return this.subTab;
    }

    public void showPage(int page) {
        this.tab = page;
        this.setSelectedIndex(page);
        this.selectedItem = null;
    }

    /**
     * Shows equipment set set (0 equipItems, 1 fashionItems) with nothing selected.
     */
    public void refreshSlots(int set) {
        this.subTab = set;
        this.setTabs.setSelectedIndex(set);
        this.slotGrid.selectedIndex = -1;
        this.selectedItem = null;
        this.dirtyFlag = true;
    }

    public Item[] getSlotItems() {
        return this.subTab == 1 ? this.shopInfo.fashionItems : this.shopInfo.equipItems;
    }

    /**
     * Rebuilds the grids; the skill list gets one row per entry and effect slot.
     */
    public void refreshLayout() {
        this.slotGrid = new Grid((byte) 1, 7, 74, 128, 128, 32, 4, 4);
        this.entryGrid = new Grid((byte) 0, 143, 40, 148, 128, 16, Math.max(1, this.playerName.length + this.shopInfo.effectSlots.length), 1);
    }

    /**
     * One line per skill bonus of the shown player.
     */
    public void refreshBonuses() {
        this.bonusLines.removeAllElements();
        for (int i = 0; i < this.shopInfo.skillBonuses.size(); i++) {
            SkillBonus bonus = (SkillBonus) this.shopInfo.skillBonuses.elementAt(i);
            this.bonusLines.addElement(Caption.STR397 + bonus.id + " +" + bonus.level);
        }
    }

    /**
     * One line per skill entry, followed by the bonus lines.
     */
    public void refreshList() {
        this.listLines.removeAllElements();
        for (int i = 0; i < this.playerName.length; i++) {
            ItemEntry entry = this.playerName[i];
            // quality is the level that the player's data gives (readPlayerData); readPlayerInfo gives none.
            this.listLines.addElement(entry.getTemplate().name + (entry.quality > 0 ? " " + Caption.STR255 + entry.quality : ""));
        }
        for (int i = 0; i < this.bonusLines.size(); i++) {
            this.listLines.addElement(this.bonusLines.elementAt(i));
        }
    }

    /**
     * The server's answer to a change on this screen: the shown player's stats, read as
     * readPlayerInfo reads them.
     */
    public void handlePacket(Packet2 reader) {
        try {
            this.shopInfo.readStats(reader);
            this.shopInfo.recalculate();
            this.locked = false;
            this.refreshList();
        } catch (Exception e) {
            Util.logError();
        }
    }

    @Override
    public Vector buildElements() {
        Vector elements = super.buildElements();
        if (this.tab == 0) {
            elements.addElement(this.setTabs.createButton());
            elements.addElement(this.slotGrid.createEvent(1010, this));
        } else if (this.tab == 1) {
            elements.addElement(this.entryGrid.createEvent(1011, this));
        }
        return elements;
    }

    @Override
    public void onEvent(UiEvent event, int x, int y) {
        super.onEvent(event, x, y);
        this.tab = this.menu.selected;
        if (this.locked || this.busy) {
            return;
        }
        switch (event.id) {
            case 500:
                if (event.source.selectedIndex >= 0) {
                    this.refreshSlots(event.source.selectedIndex);
                }
                break;
            case 1010:
                this.slotGrid.selectedIndex = event.source.selectedIndex;
                if (event.source.selectedIndex >= 0) {
                    this.selectedItem = this.getSlotItems()[event.source.selectedIndex];
                    this.popup = Widget.createItemPopup(event, this, this.selectedItem);
                }
                break;
            case 1011:
                this.entryGrid.selectedIndex = event.source.selectedIndex;
                break;
        }
    }

    @Override
    public void draw(Graphics g) {
        super.draw(g);
        TextRenderer.drawText(TextRenderer.font, g, this.shopInfo.name + " (Lv " + this.shopInfo.getLevel() + ")", 10, 32, 0, -2560, -16777216);
        if (this.tab == 0) {
            this.setTabs.draw(g);
            Item[] items = this.getSlotItems();
            for (int i = 0; i < this.slotGrid.rows; i++) {
                for (int j = 0; j < this.slotGrid.columns; j++) {
                    int index = i * this.slotGrid.columns + j;
                    Widget.drawItemSlot(g, this.slotGrid.x + j * this.slotGrid.cellSize, this.slotGrid.y + i * this.slotGrid.cellSize, index < items.length ? items[index] : null, index == this.slotGrid.selectedIndex);
                }
            }
        } else if (this.tab == 1) {
            for (int i = 0; i < this.listLines.size(); i++) {
                int color = i == this.entryGrid.selectedIndex ? -2560 : -1;
                TextRenderer.drawText(TextRenderer.font, g, this.listLines.elementAt(i).toString(), this.entryGrid.x, this.entryGrid.y + i * this.entryGrid.cellSize, 0, color, -16777216);
            }
        }
    }

    @Override
    public void update() {
        if (this.tab == 0) {
            this.slotGrid.animate();
        }
    }

    public void onClose() {
        if (current == this) {
            current = null;
        }
    }

    @Override
    public void removeItem(int index, Object item) {
    }

    @Override
    public void removeItemFromParent(int index, Object item, Listener listener) {
    }
}
