package unnamed;

/**
 * The auto-play settings as the player's auto mode reads them: a view on OptionsMenu, whose
 * saved bytes and state it shows under the names the player uses.
 */
public class AppState {
    public static AppState instance;
    /** One-shot warnings: low MP for a skill, too low a rank for an item. */
    public static boolean warnLowMp = true;
    public static boolean warnPending = true;
    public byte[] settings;
    public boolean autoMode;
    public int autoMapId;
    public OptionsMenu menu;

    public static AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        OptionsMenu menu = OptionsMenu.getInstance();
        instance.menu = menu;
        instance.settings = menu.saveData;
        instance.autoMode = menu.isActive();
        instance.autoMapId = menu.selectedIndex;
        return instance;
    }

    public void setAutoMode(boolean on) {
        this.menu.enterMode(on);
        this.autoMode = on;
    }

    public int getAutoRange() {
        return this.menu.getLevel2Percent();
    }

    public int getHpThreshold() {
        return this.menu.getLevel0Percent();
    }

    public int getMpThreshold() {
        return this.menu.getLevel1Percent();
    }

    public int getSlotCount() {
        return this.menu.getHintCount();
    }

    public boolean needsCure() {
        return this.menu.isSlot4Set();
    }

    public boolean isAutoPickup() {
        return this.menu.isSlot17Set();
    }

    public boolean isAutoConfirm() {
        return this.menu.isSlot25Set();
    }

    public int getItemLevelLimit() {
        return this.menu.getLineValue();
    }
}
