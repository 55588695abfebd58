package unnamed;

/**
 * One option line of an item (an attribute): values[0] is the option id (Game.itemProps), [1] its
 * value, [2] the linked item or limit, [3] its level, [4] non-zero when locked. Items keep their
 * options as text, ";id,value,...;id,value,..." (Item.attributes).
 */
public class Move {
    public int[] values;

    public Move(int[] values) {
        this.values = values;
    }

    /** A new level-0 option for the upgrade type. */
    public static Move create(int type) {
        return new Move(new int[]{keyFor(type), 0, 0, 0});
    }

    /** The option id an upgrade type writes. */
    public static int keyFor(int type) {
        return type;
    }

    /** Parses one ";"-separated part: "id,value,...". */
    public Move(String text) {
        String[] parts = text.split(",");
        this.values = new int[Math.max(4, parts.length)];
        for (int i = 0; i < parts.length; i++) {
            this.values[i] = Integer.parseInt(parts[i].trim());
        }
    }

    /** The text form used in Item.attributes. */
    public String encode() {
        StringBuilder out = new StringBuilder(";");
        for (int i = 0; i < this.values.length; i++) {
            if (i > 0) {
                out.append(',');
            }
            out.append(this.values[i]);
        }
        return out.toString();
    }

    private int at(int index) {
        return index < this.values.length ? this.values[index] : 0;
    }

    public int id() {
        return at(0);
    }

    public int getId() {
        return at(0);
    }

    public int getCode() {
        return at(0);
    }

    public int getTypeId() {
        return at(0);
    }

    public int getValue() {
        return at(1);
    }

    public int getAmount() {
        return at(1);
    }

    public int getCount() {
        return at(1);
    }

    public void setValue(int value) {
        this.values[1] = value;
    }

    public int getItemIndex() {
        return at(2);
    }

    public int getIndex() {
        return at(2);
    }

    public int getLimit() {
        return at(2);
    }

    public int getLevel() {
        return at(3);
    }

    public boolean isLocked() {
        return at(4) != 0;
    }

    /** The option's definition. */
    public Definition getOption() {
        return Game.getInstance().itemProps[at(0)];
    }

    public Definition getSpec() {
        return getOption();
    }

    public Definition spec() {
        return getOption();
    }

    public Definition getInfo() {
        return getOption();
    }

    /** "Name +value". */
    public String describe() {
        return describe(getValue());
    }

    public String describe(int value) {
        return getOption().name + " +" + value;
    }

    /** The option's name alone. */
    public String describeShort() {
        return getOption().name;
    }
}
