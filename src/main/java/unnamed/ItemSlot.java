/*
 * Tracks progress for one slot, which is complete once count reaches the value of Game's slot
 * config at index.
 */
package unnamed;

public class ItemSlot
{
    public boolean done;
    public int index;
    public int count;
    
    public ItemSlot(final int index) {
        this.index = index;
    }
    
    public boolean isComplete() {
        return this.count >= this.getConfig().value;
    }
    
    public MenuItem2 getConfig() {
        return Game.getInstance().slotConfigs[this.index];
    }
}
