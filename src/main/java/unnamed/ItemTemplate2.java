/*
 * Item template record. Its clone copies each field except enabled, which stays false in the copy.
 * Its display name is the trimmed name alone, or, when the suffix is non-empty, the trimmed name
 * combined through StringUtil with " (", the suffix and ")".
 */
package unnamed;

public class ItemTemplate2 {

    public short id;
    public String name;
    public String description;
    public short level;
    public short rank;
    public String suffix = "";
    public String note = "";
    public boolean enabled;

    @Override
    public ItemTemplate2 clone() {
        ItemTemplate2 copy = new ItemTemplate2();
        copy.id = id;
        copy.name = name;
        copy.description = description;
        copy.level = level;
        copy.rank = rank;
        copy.suffix = suffix;
        copy.note = note;
        return copy;
    }

    public String getDisplayName() {
        String trimmed = name.trim();
        return suffix.length() > 0 ? StringUtil.concatThree(StringUtil.concat(trimmed, " ("), suffix, ")") : trimmed;
    }
}
