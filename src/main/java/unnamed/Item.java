package unnamed;

import java.util.Comparator;
import java.util.Vector;

/**
 * An item a player holds (bag, equipment, storage, trade, mail ...). id picks its template in
 * Game.itemTemplates; slot is where it lies in its container; quantity is the stack size.
 * Options (upgrades, sockets, ...) are kept as text in attributes, ";id,value,...;id,value,...",
 * and read back with getMoves.
 */
public class Item implements Cloneable {
    /** Category, highest first, then placeable items, then slot. */
    public static final Comparator ORDER = new ItemOrderComparator();
    public static final Comparator BY_ORDER = ORDER;
    public static final Comparator SORT_ORDER = ORDER;
    public static final Comparator comparator = ORDER;
    /** Template level, highest first. */
    public static final Comparator LEVEL_ORDER = (a, b) -> ((Item) b).getTemplate().level - ((Item) a).getTemplate().level;

    /** Template equipment slots: 0 weapon, 1 off hand; 2 to 9 armour, 10 pet, 11 to 16 jewellery. */
    public static final int SLOT_WEAPON = 0;
    public static final int SLOT_PET = 10;
    public static final int SLOT_JEWELRY = 11;

    public short id;
    public short templateId;
    public short typeId;
    public short itemId;
    public int slot;
    public int slotIndex;
    public int index;
    public int inventorySlot;
    public int position;
    public int storageId;
    public int storage;
    public int container;
    public int containerId;
    public int bagType;
    public int slotType;
    public int slotGroup;
    public int typeIndex;
    public int quantity = 1;
    public int count;
    public long amount;
    public int maxCount;
    public boolean bound;
    public int bindState;
    public long serial = -1L;
    public byte itemClass;
    public byte refine;
    public byte level;
    public byte upgradeLevel;
    public int enhance;
    public byte tier;
    public byte element;
    public byte quality;
    public byte variant;
    public byte rarity;
    public byte kind;
    public byte type;
    public byte group;
    public byte category;
    public int code;
    public int bonus;
    public int attack;
    public int defense;
    public int hp;
    public int mp;
    public int speed;
    public long price;
    public int cost;
    public int upgradeCost;
    public int upgradeChance;
    public int strengthCost;
    public int dexterityCost;
    public int intelligenceCost;
    public int vitalityCost;
    public int specialCost;
    public long expiry = -1L;
    public long expireTime = -1L;
    public String name = "";
    public String extraData = "";
    public String extraText = "";
    public String attributes = "";
    public boolean placeable;
    public boolean preview;
    public boolean highlighted;
    public boolean removed;
    public boolean modified;
    public boolean showBadge;
    public boolean typeOne;
    public boolean locked;
    public boolean flagged;
    public boolean equipped;
    public long ownerId = -1L;

    public Item() {
    }

    public Item(int id) {
        this.id = (short) id;
        this.templateId = this.typeId = this.itemId = (short) id;
    }

    public Item(int id, boolean bound) {
        this(id);
        this.bound = bound;
    }

    public Item(int id, boolean bound, int quantity) {
        this(id, bound);
        this.quantity = quantity;
    }

    /**
     * Reads an item: id (short), slot (short), quantity (int), bound (flag), serial (long), class
     * (byte), refine (byte), expiry (long), options (UTF) and extra data (UTF).
     */
    public void read(Packet2 packet) {
        this.id = packet.readShort();
        this.templateId = this.typeId = this.itemId = this.id;
        this.slot = this.slotIndex = this.index = packet.readShort();
        this.quantity = this.count = packet.readIntValue();
        this.bound = packet.readBoolean();
        this.serial = packet.readLong();
        this.itemClass = packet.readByte();
        this.refine = this.level = this.upgradeLevel = packet.readByte();
        this.enhance = this.refine;
        this.expiry = this.expireTime = packet.readLong();
        this.attributes = packet.readString();
        this.extraData = packet.readString();
    }

    public void readFrom(Packet2 packet) {
        read(packet);
    }

    @Override
    public Item clone() {
        try {
            return (Item) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public ItemTemplate getTemplate() {
        return Game.getInstance().itemTemplates[this.id];
    }

    public ItemTemplate getDefinition() {
        return getTemplate();
    }

    public ItemTemplate getProperties() {
        return getTemplate();
    }

    public ItemTemplate getInfo() {
        return getTemplate();
    }

    public ItemTemplate getItemDef() {
        return getTemplate();
    }

    public ItemTemplate getStats() {
        return getTemplate();
    }

    public ItemEntry getEntry() {
        return Game.getInstance().itemEntries[this.id];
    }

    public String getName() {
        return getTemplate().name;
    }

    public int getIconId() {
        return getTemplate().iconId;
    }

    public int getIcon() {
        return getIconId();
    }

    public int getQuantity() {
        return this.quantity;
    }

    public int getCount() {
        return this.quantity;
    }

    /** The price a shop row asks (ItemGridPanel's "Cost:"). */
    public long getAmount() {
        return getPrice();
    }

    public int getStock() {
        return this.quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setCount(int count) {
        this.quantity = count;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = this.upgradeLevel = (byte) level;
    }

    public void setSlot(int slot) {
        this.slot = this.slotIndex = this.index = slot;
    }

    public void setLocation(int slot) {
        setSlot(slot);
    }

    /** What the slot holds: the stack size (the gain messages show the new one minus the old). */
    public int getValue() {
        return this.quantity;
    }

    /** The whole stack, as getValue. */
    public int getTotalValue() {
        return getValue();
    }

    public long getPrice() {
        return this.price > 0 ? this.price : getTemplate().cost;
    }

    public int getCost() {
        return this.cost > 0 ? this.cost : getTemplate().cost;
    }

    public int getAttack() {
        return this.attack > 0 ? this.attack : getTemplate().power;
    }

    public int getDurability() {
        return getMaxDurability() - this.enhance;
    }

    public int getMaxDurability() {
        return getTemplate().durability;
    }

    public int getElementLevel() {
        return this.level;
    }

    /** Option places an item has for upgrades: one per ten template levels. */
    public int capacity() {
        return 1 + getTemplate().level / 10;
    }

    /** What the item adds when used as upgrade material: its value times the stack. */
    public int weight() {
        return getTotalValue();
    }

    /** 0 when usable now, 1 while its expiry has passed. */
    public int getStatus() {
        return this.expiry > 0 && this.expiry < System.currentTimeMillis() ? 1 : 0;
    }

    public boolean isAvailable() {
        return !this.removed && this.quantity > 0;
    }

    /** Seconds left on a timed item, 0 when not timed or run out. */
    public long getLockTime() {
        return this.expiry > 0 ? Math.max(0L, (this.expiry - System.currentTimeMillis()) / 1000L) : 0L;
    }

    public int getLockCount() {
        return this.locked ? 1 : 0;
    }

    public int getAffinity(int tab, Object shop) {
        return getTemplate().category == tab ? 1 : 0;
    }

    public Choice[] getChoices() {
        Move[] moves = getMoves();
        Choice[] choices = new Choice[moves.length];
        for (int i = 0; i < moves.length; i++) {
            choices[i] = new Choice(moves[i]);
        }
        return choices;
    }

    public String getBriefInfo() {
        return getTemplate().name;
    }

    public String getFullInfo() {
        return getTemplate().name + " - " + getTemplate().description;
    }

    public Move[] getMoves() {
        Vector moves = new Vector();
        if (this.attributes != null) {
            String[] parts = this.attributes.split(";");
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].trim().length() > 0) {
                    moves.addElement(new Move(parts[i]));
                }
            }
        }
        Move[] result = new Move[moves.size()];
        moves.copyInto(result);
        return result;
    }

    public static String fromList(Vector moves) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < moves.size(); i++) {
            out.append(((Move) moves.elementAt(i)).encode());
        }
        return out.toString();
    }

    public static String fromArray(Move[] moves) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < moves.length; i++) {
            out.append(moves[i].encode());
        }
        return out.toString();
    }

    /** Template type: 0 weapon, 1 armour, 2 jewellery, 3 mount, 4 pet. */
    public int templateType() {
        return getTemplate().type;
    }

    public boolean isEquipment() {
        return getTemplate().slotType >= 0;
    }

    public boolean isEquippable() {
        return isEquipment();
    }

    public boolean isWearable() {
        return isEquipment();
    }

    public boolean isWeapon() {
        return isEquipment() && getTemplate().slotType == SLOT_WEAPON;
    }

    public boolean isArmor() {
        return isEquipment() && getTemplate().slotType > 1 && getTemplate().slotType < SLOT_PET;
    }

    public boolean isJewelry() {
        return isEquipment() && getTemplate().slotType >= SLOT_JEWELRY;
    }

    public boolean isMountable() {
        return templateType() == 3;
    }

    public boolean isCategoryA() {
        return isWeapon();
    }

    public boolean isCategoryB() {
        return isArmor();
    }

    public boolean isCategoryC() {
        return isJewelry();
    }

    /** Type 5: used up on use (potions, food). */
    public boolean isConsumable() {
        return templateType() == 5;
    }

    /** Usable now: not run out (getStatus 0); the forge, storage and equipment lists take these. */
    public boolean isUsable() {
        return getStatus() == 0;
    }

    /** Type 6: forging and upgrade material. */
    public boolean isMaterial() {
        return templateType() == 6;
    }

    public boolean isMaterialA() {
        return isMaterial() && getTemplate().category == 0;
    }

    public boolean isMaterialB() {
        return isMaterial() && getTemplate().category == 1;
    }

    /** What ListScreen takes (ItemMenu's Put in): the items it lists. */
    public boolean isMaterialC() {
        return isUpgradable();
    }

    /** What ForgeDialog takes (ItemMenu 112): the equipment to forge, or a material for its bag. */
    public boolean isForgeItem() {
        return isEquipment() || isMaterial();
    }

    public boolean isForgeable() {
        return isEquipment() && getMoves().length < capacity();
    }

    public boolean isUpgradable() {
        return isEquipment() && this.level < getTemplate().level;
    }

    /** Type 7: gems put into sockets. */
    public boolean isSocketItem() {
        return templateType() == 7;
    }

    /** Type 8: refine stones. */
    public boolean isRefineItem() {
        return templateType() == 8;
    }

    /** Type 12: infusion items. */
    public boolean isInfuseItem() {
        return templateType() == 12;
    }

    /** Type 13: fusion items. */
    public boolean isFusionItem() {
        return templateType() == 13;
    }

    /** Type 14: recipes. */
    public boolean isRecipeItem() {
        return templateType() == 14;
    }

    public boolean isCraftable() {
        return isRecipeItem();
    }

    /** Type 15: husks left after breaking down an item. */
    public boolean isHusk() {
        return templateType() == 15;
    }

    /** What TradeWindow3 takes (ItemMenu 118): type 16, barter tokens, and type 13 for its target slot. */
    public boolean isBarterItem() {
        return templateType() == 16 || templateType() == 13;
    }

    /** What TradeWindow takes (ItemMenu 116): equipment, and type 25 for its third slot. */
    public boolean isTradeItem() {
        return isEquipment() || templateType() == 25;
    }

    public boolean isTradeable() {
        return !this.bound;
    }

    public boolean isSellable() {
        return !this.bound && getTemplate().cost > 0;
    }

    public boolean isStorable() {
        return !getTemplate().restricted;
    }

    public boolean canDeposit() {
        return isStorable();
    }

    public boolean isBindable() {
        return !this.bound;
    }

    public boolean isProtected() {
        return this.bindState == 1;
    }

    public boolean isCharged() {
        return this.bindState == 2;
    }

    public boolean isSealed() {
        return this.bindState == 3;
    }

    public boolean isBoostedA() {
        return this.enhance >= 10;
    }

    public boolean isBoostedB() {
        return this.enhance >= 15;
    }

    public boolean isBoostKindA() {
        return this.element == 1;
    }

    public boolean isBoostKindB() {
        return this.element == 2;
    }

    public boolean isBoostKindC() {
        return this.element == 3;
    }

    /** The four storage tabs take weapons, armour, jewellery and the rest. */
    public boolean fitsStashSlotA() {
        return isWeapon();
    }

    public boolean fitsStashSlotB() {
        return isArmor();
    }

    public boolean fitsStashSlotC() {
        return isJewelry();
    }

    public boolean fitsStashSlotD() {
        return !isEquipment();
    }
}
