/*
 * An entry that records a template id, placement, rank requirement, cooldown readiness and expiry.
 * Template data is fetched on demand by indexing the game's itemTemplates with templateId.
 * checkWarning combines expiry and player rank, and may show a red message.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Comparator;

public class ItemEntry implements Cloneable {


	public short posX;
	public short templateId;
	public byte state;
	public short width;
	public short rankLevel;
	public int count;
	public short baseIndex;
	public short sortKey;
	public byte slot;
	public long cooldown;
	public long readyTime;
	
	public byte quality;	
	public String label;
	public long expiry;
	public boolean dirty; 
	
        public int warnCounter = 0;

        /**
         * Returns true only when expiry is already past and the player's rank meets rankLevel,
         * which also resets warnCounter. Otherwise warnCounter goes 1, then wraps to 0 at 2.
         */
        public boolean checkWarning(Player player) {
            if (expiry < Util.now() && player.rank >= rankLevel) {
                warnCounter = 0;
                return true;
            }
            warnCounter++;
            if (warnCounter >= 2) {
                warnCounter = 0;
            }
            // A controlled player below the required base rank gets the message every call.
            // Otherwise the message appears only while AppState.warnPending is set, and clearing
            // the flag limits it to once.
            if (player.baseRank < rankLevel && player.isControlled()) {
                Game.getInstance().gameContext.showMessage(Caption.STR701 + " " + getTemplate().name, 0xFFFF0000);
            } else if (AppState.warnPending && player.rank < rankLevel && player.isControlled()) { 
                AppState.warnPending = false;
                Game.getInstance().gameContext.showMessage(Caption.STR701 + " " + getTemplate().name, 0xFFFF0000);
            }
            return false;
        }
        
	@Override
	public ItemEntry clone() {
		try {
			// Object.clone gives a field-by-field shallow copy. On failure the error is reported
			// and null is returned.
			return (ItemEntry) super.clone();
		} catch(Exception e) {
			Util.reportError();
			return null;
		}
	}
        public short getOffsetBase(int pos) {
            // The sum is cast to short, so values past 32767 wrap to negative.
            return (short) (baseIndex+pos);
        }
	public boolean isBuildable() {
		// Template types 0 to 4 and 6 count, while 5 and anything above 6 do not. getTemplate is
		// looked up twice.
		return getTemplate().type < 5 || getTemplate().type == 6;
	}
	public boolean isTypeOne() {
		return getTemplate().type == 1;
	}
	
	public static final Comparator PRIMARY_ORDER = new PrimaryItemComparator();
	
	public static final Comparator SECONDARY_ORDER = new SecondaryItemComparator();
	
	public void setBaseIndex(short s) {
		baseIndex = s;
	}
        public void setSortKey(short s) {
		sortKey = s;
	}
	
	/** Usable once its cooldown has run out. */
	public boolean isUsable() {
		return readyTime <= Util.now();
	}

	public ItemTemplate getTemplate() {
		// templateId is used directly as an array index, so an out-of-range id throws.
		return Game.getInstance().itemTemplates[templateId];
	}
}
