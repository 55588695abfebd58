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
}
