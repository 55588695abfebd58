package unnamed;

//Common UI base for dialog windows.
public abstract class BaseDialog extends DialogScreen
{
    /**
     * Subclasses that set dialogType in their own constructors override this 1.
     */
    public BaseDialog()
    {
        dialogType=1;
    }

    /**
     * The table the item is kept in (bag, box, equipment, fashion, pet), by its storageId.
     */
    public Item[] getItemTable(Item item)
    {
        return Player.getInstance().getItemArray(item.storageId);
    }
}
