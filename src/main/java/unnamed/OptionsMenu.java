/*
 * Runs a tabbed options dialog whose tab 0 and tab 1 controls mirror a 50-byte per-player record,
 * saveData, stored under "auto" plus the player name. In that record a checkbox slot holds 0 when
 * on and -1 when off, and a dropdown slot holds its selected index. Tab 2 writes straight to
 * Settings and AudioManager. The desktop-only tab 3 edits ten key bindings and persists them under
 * "arr_keys". Widgets report changes through removeItemFromParent with numeric codes; raw hit
 * regions from buildElements come back through onEvent. A single shared instance is reached
 * through getInstance, which resyncs the controls from saveData on every call.
 */
package unnamed;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.weltarex.model.Caption;

import java.util.Vector;

public class OptionsMenu extends BaseDialog
{
    /**
     * Shared instance, assigned at the start of the constructor before any widget is built.
     */
    public static OptionsMenu instance = null;
    /**
     * Slot layout: tab-0 boxes use their own index as slot, except box 10, which uses slot 40.
     * Dropdown n uses slot 10+n. Tab-1 box 0 uses slot 17 and tab-1 box k>0 uses slot 20+k. The
     * tab-1 dropdown uses slot 30.
     */
    public byte[] saveData;
    /**
     * Goes from 0 to 1 the first time update sees tab 0 during the guided step; it has no other
     * use here.
     */
    public int stage;
    /**
     * Set only by enterMode; canContinue and getLevel2Percent read it.
     */
    public boolean active;
    /**
     * Holds the map id while the mode is active and -1 otherwise.
     */
    public short selectedIndex = -1;
    /**
     * This and the next two fields snapshot the map id and player position when enterMode(true)
     * runs.
     */
    public static int savedTurn = -1;
    public static int savedPosX = -1;
    public static int savedPosY = -1;
    /**
     * This and the next two flags are raised by the 3000, 3001 and 3002 handlers just before the
     * dialog closes.
     */
    public static boolean startedTurnMode = false;
    public static boolean startedLevelMode = false;
    public static boolean startedSpecialMode = false;
    public static boolean pendingCheck = false;
    /**
     * Copy of active made at the end of every enterMode call.
     */
    public static boolean savedActive = false;
    /**
     * Raised by codes 700 and 1006 and never cleared here.
     */
    public static boolean specialFlag = false;
    public int baseX;
    /**
     * Starts at 63. The constructor adds 20 before laying out the lower tab-2 rows, so it ends at
     * 83 in that case.
     */
    public int baseY;
    public TabBar menu;
    /**
     * Row 0 holds tab 0's checkboxes (codes 300+i) and row 1 holds tab 1's (codes 201+i).
     */
    public CheckBox[][] buttons;
    public ChoiceList[] values;
    public DropdownList[] sliders;
    public DropdownList[] altSliders;
    public CheckBox sfxButton;
    public CheckBox musicButton;
    public CheckBox hintButton;
    /**
     * One ChoiceList shared by two or three checkboxes on tab 2, so they act as a single choice.
     * Its subKind becomes setting 9.
     */
    public ChoiceList valueHolder;
    public SelectableItem labelRef;
    public CheckBox desktopButton;
    public DropdownList[] extraSliders;
    public CheckBox extraButton;
    public SelectableItem checkbox;
    public SelectableItem checkbox2;
    /**
     * Shared by checkbox and checkbox2. Setting flag 12 is true when its subKind is 1.
     */
    public ChoiceList toggleValue;
    /**
     * Static, rebuilt by each construction. Entry l backs dropdown l, whose code is 400+l.
     */
    public static ListConfig[] choiceGroups;
    public int rowHeight;
    /**
     * One-character masked field that captures keys. It is parked at -200,-200 until a binding row
     * is clicked.
     */
    public TextField textBox;
    public Area[] listItems;
    public Area scrollList;
    public Button[] listEntries;
    /**
     * Needs at least ten entries, because createKeyEntries writes indexes 0 to 9.
     */
    public short[] keyCodes;
    public Button backButton;
    /** Set while the menu waits for the server's answer. */
    public boolean pending;
    /** Auto play passes over world objects already used. */
    public boolean hideUsed;
    /** Targets are picked by hand: auto play does not pick the next one. */
    public boolean manualTarget;
    /** Auto play leaves monsters of rank 3 alone. */
    public boolean peaceMode;

    public boolean isPeaceMode() {
        return this.peaceMode;
    }
    
    /**
     * Pushes saveData into the tab-0 controls and tab-1 box 0. A box counts as checked for any
     * slot value other than -1.
     */
    public void updateButtonStates() {
        for (int n = 0; n < this.buttons[0].length; ++n) {
            // the checkbox at index 10 is stored in slot 40
            if (n == 10) {
                this.buttons[0][n].checked = (this.saveData[40] != -1);
            }
            else {
                this.buttons[0][n].checked = (this.saveData[n] != -1);
            }
        }
        for (int n2 = 0; n2 < this.sliders.length; ++n2) {
            // Dropdown n reads slot n+10, so dropdown 2 reads slot 12. A negative value such as -1
            // is shown as the first entry, index 0.
            byte selectedValue = this.saveData[n2 + 10];
            if (selectedValue < 0) {
                selectedValue = 0;
            }
            this.sliders[n2].model.selected = selectedValue;
        }
        // Tab-1 box 0 is on for any non-negative slot 17, unlike the -1 test used above.
        this.buttons[1][0].checked = this.isSlot17Set();
    }
    
    @Override
    public Vector buildElements() {
        final Vector s = super.buildElements();
        s.addElement(this.menu.createButton());
        if (this.menu.model.selected == 3) {
            for (int i = 0; i < this.listEntries.length; ++i) {
                // Converts list-relative coordinates to screen ones. The list origin is added and
                // the scroll offset subtracted: list y 59 plus row y 48 minus offset 30 gives 77.
                final int n = this.scrollList.x + this.listEntries[i].x;
                final int n2 = this.scrollList.y + this.listEntries[i].y - this.scrollList.offsetY;
                // only entries fully inside the visible list area are clickable
                if (Utils.containsPoint(this.scrollList.x, this.scrollList.y, this.scrollList.x + this.scrollList.width, this.scrollList.y + this.scrollList.height, n, n2) && Utils.containsPoint(this.scrollList.x, this.scrollList.y, this.scrollList.x + this.scrollList.width, this.scrollList.y + this.scrollList.height, n + this.listEntries[i].width, n2 + this.listEntries[i].height)) {
                    // Writes the screen position back into the hit area so the area and its
                    // UiEvent agree.
                    this.listItems[i].x = (short)n;
                    this.listItems[i].y = (short)n2;
                    s.addElement(new UiEvent(4000 + i, this.listItems[i].x, this.listItems[i].y, this.listItems[i].x + this.listItems[i].width, this.listItems[i].y + this.listItems[i].height, this.listItems[i], this));
                }
            }
            s.addElement(new UiEvent(1002, this.scrollList.x, this.scrollList.y, this.scrollList.x + this.scrollList.width, this.scrollList.y + this.scrollList.height, this.scrollList, this));
        }
        return s;
    }
    
    @Override
    public void onEvent(final UiEvent event, final int n, final int n2) {
        // Row codes come from buildElements, and subtracting 4000 recovers the row index: 4003
        // becomes row 3.
        if (event.code >= 4000 && event.code < 5000) {
            event.code -= 4000;
            // The editor reads the row under the event's other name.
            event.id = event.code;
            // The field is emptied, disabled, centred horizontally and placed 122 pixels above the
            // screen bottom. Key input is then handed to KeyBindingEditor with this menu and the
            // row event.
            this.textBox.setText("");
            this.textBox.enabled = false;
            this.textBox.setPosition((this.width - 8) / 2 - this.textBox.width / 2, Game.getInstance().screenHeight - 122);
            final int maxLength = this.textBox.maxLength;
            PixmapUtils.showScreen(this.textBox);
            PixmapUtils.screen.inputListener = new KeyBindingEditor(this, event);
            return;
        }
        switch (event.code) {
            // Codes 3000 to 3002 need player level 10 or more; below that, message STR200 is
            // logged and the dialog stays open. Otherwise the mode is turned off, that code's flag
            // is set, an ack is sent (99 for 3000 and 3002, 28 for 3001) and the dialog closes.
            case 3000: {
                if (Player.getInstance().getLevel() < 10) {
                    Game.getInstance().messageLog.addMessage(Caption.STR200, -2560);
                    return;
                }
                this.enterMode(false);
                OptionsMenu.startedTurnMode = true;
                Game2.getInstance().sendAck(99);
                this.close();
                break;
            }
            case 3001: {
                if (Player.getInstance().getLevel() < 10) {
                    Game.getInstance().messageLog.addMessage(Caption.STR200, -2560);
                    return;
                }
                this.enterMode(false);
                OptionsMenu.startedLevelMode = true;
                Game2.getInstance().sendAck(28);
                this.close();
                break;
            }
            case 3002: {
                if (Player.getInstance().getLevel() < 10) {
                    Game.getInstance().messageLog.addMessage(Caption.STR200, -2560);
                    return;
                }
                this.enterMode(false);
                OptionsMenu.startedSpecialMode = true;
                Game2.getInstance().sendAck(99);
                this.close();
                break;
            }
            // 2000 is the tab bar's own code. A negative selection leaves the tab unchanged.
            case 2000: {
                if (event.source.selectedIndex >= 0) {
                    this.menu.setSelectedIndex(event.source.selectedIndex);
                    break;
                }
                break;
            }
            case 5000: {
                // restore the default key bindings
                this.keyCodes = new short[] { 45, 51, 33, 46, 48, 19, 20, 21, 22, 34 };
                // The buttons are rebuilt from the new codes first, then the codes go to
                // InputHandler, and only then are they stored.
                this.createKeyEntries2();
                InputHandler.putKeys(this.keyCodes);
                this.createKeyEntries();
                break;
            }
        }
    }
    
    /**
     * True only outside the mode Game2 reports as supported, while active, and with slot 40 at 0
     * (tab-0 box 10 on).
     */
    public boolean canContinue() {
        return !Game2.getInstance().isSupportedMode() && this.active && this.saveData[40] == 0;
    }
    
    @Override
    public void draw(final Graphics graphics) {
        drawTitledBackground(graphics, this.x, this.y, this.width, this.height, Caption.STR160, (byte)2, this.compact);
        this.menu.draw(graphics);
        if (this.menu.model.selected == 3) {
            drawBox(graphics, 30, 54, this.width - 8 - 60, this.height - 72, -22, 84, 5, 1, 1);
            drawSlot(graphics, this.scrollList);
            final int x = graphics.x;
            final int y = graphics.y;
            for (int i = 0; i < this.scrollList.rowCount; ++i) {
                if (this.scrollList.isRowVisible(i)) {
                    TextRenderer.drawString(TextRenderer.defaultFont, graphics, Caption.STRS137[i], 50, i * this.scrollList.rowHeight + 10, 0, -1, -16777216);
                    translate(graphics, x + this.listEntries[i].x, y + this.listEntries[i].y);
                    this.listEntries[i].draw(graphics);
                    translate(graphics, x, y);
                }
            }
            drawFrame(graphics);
            // The scroll bar offsets are reapplied each frame before the bar is drawn.
            this.scrollList.scrollBarX = -57;
            this.scrollList.scrollBarY = -12;
            this.scrollList.drawScrollBar(graphics);
        }
    }
    
    // stores the current key bindings
    public final void createKeyEntries() {
        // Each code is written as a 16-bit short, 20 bytes in all. A shorter keyCodes array
        // throws, and the error goes to Utils.reportError. The writer is closed in finally on both
        // paths.
        ByteWriter packetWriter = null;
        try {
            packetWriter = new ByteWriter();
            packetWriter.out.writeShort(this.keyCodes[0]);
            packetWriter.out.writeShort(this.keyCodes[1]);
            packetWriter.out.writeShort(this.keyCodes[2]);
            packetWriter.out.writeShort(this.keyCodes[3]);
            packetWriter.out.writeShort(this.keyCodes[4]);
            packetWriter.out.writeShort(this.keyCodes[5]);
            packetWriter.out.writeShort(this.keyCodes[6]);
            packetWriter.out.writeShort(this.keyCodes[7]);
            packetWriter.out.writeShort(this.keyCodes[8]);
            packetWriter.out.writeShort(this.keyCodes[9]);
            Storage.write("arr_keys", packetWriter.toByteArray());
            Storage.loadKeys();
        }
        catch (Exception ex) {
            Utils.reportError();
        }
        finally {
            if (packetWriter != null) {
                packetWriter.close();
            }
        }
    }
    
    /**
     * Clears the selected sprite first. When turning on, it records the map id and player position
     * in the statics and in Game2's lastX and dialogIndex, then saves. Every call copies the state
     * to savedActive and clears isLoading2.
     */
    public void enterMode(final boolean active) {
        Game2.getInstance().selectedSpriteId = -1;
        this.active = active;
        if (active) {
            this.selectedIndex = Game2.getInstance().mapId;
            OptionsMenu.savedTurn = Game2.getInstance().mapId;
            OptionsMenu.savedPosX = Player.getInstance().x;
            OptionsMenu.savedPosY = Player.getInstance().y;
            final GameWorld playerController = Game2.getInstance();
            playerController.lastX = Player.getInstance().x;
            playerController.dialogIndex = Player.getInstance().y;
            this.writeSave();
        }
        else {
            this.selectedIndex = -1;
        }
        OptionsMenu.savedActive = this.active;
        Game2.getInstance().isLoading2.clear();
    }
    
    @Override
    public void update() {
        this.menu.refresh();
        // The current tab is kept in Game2.counter, and the constructor reopens that tab.
        Game2.counter = this.menu.model.selected;
        if (this.scrollList != null) {
            this.scrollList.animate();
        }
        // Guided step, only when Game2's rankIndex is 0 and pendingIndex is 1. With boxes 0 and 1
        // both on, the cursor goes to the dialog's top-right corner. On tab 0 with no dropdown
        // open, it points at box 0 (y+90) until that is on, then at box 1 (y+110). On any other
        // tab it points at x+60, y+42.
        if (Game2.getInstance().rankIndex == 0 && Game2.getInstance().pendingIndex == 1) {
            if (this.buttons[0][0].checked && this.buttons[0][1].checked) {
                Game.getInstance().cursor.setPosition(this.x + this.width - 5, this.y + 5);
                Game.getInstance().cursor.visible = true;
            }
            else if (this.menu.model.selected == 0) {
                if (this.stage == 0) {
                    this.stage = 1;
                }
                boolean expanded = false;
                for (int i = 0; i < this.sliders.length; ++i) {
                    if (this.sliders[i].expanded) {
                        expanded = true;
                        break;
                    }
                }
                if (!expanded) {
                    if (!this.buttons[0][0].checked) {
                        Game.getInstance().cursor.setPosition(this.x + 23, this.y + 90);
                        Game.getInstance().cursor.visible = true;
                    }
                    else if (!this.buttons[0][1].checked) {
                        Game.getInstance().cursor.setPosition(this.x + 23, this.y + 110);
                        Game.getInstance().cursor.visible = true;
                    }
                }
            }
            else {
                Game.getInstance().cursor.setPosition(this.x + 60, this.y + 42);
                Game.getInstance().cursor.visible = true;
            }
        }
        // Recomputed every frame so a buffLevel change applies while the dialog is open. Box 7 and
        // dropdown 5 need buffLevel below 5; box 9 and dropdown 6 need it below 1.
        this.buttons[0][7].enabled = (Player.getInstance().buffLevel < 5);
        this.buttons[0][9].enabled = (Player.getInstance().buffLevel < 1);
        this.sliders[5].enabled = (Player.getInstance().buffLevel < 5);
        this.sliders[6].enabled = (Player.getInstance().buffLevel < 1);
    }
    
    @Override
    public void removeItemFromParent(final int n, final Object o, final Listener listener) {
        // Sends packet -15 carrying values[2]'s index, with 0 sent as 0 and any other index plus 1
        // (index 2 sends 3). The send and the close each swallow their own exception, so a failed
        // send still closes the dialog.
        if (n == 100) {
            try {
                final Packet2 packet = new Packet2((byte)(-15));
                packet.writeByte((this.values[2].indexOfSelected() != 0) ? (this.values[2].indexOfSelected() + 1) : 0);
                packet.sendIfConnected();
            }
            catch (Exception ex) {}
            try {
                this.close();
            }
            catch (Exception ex2) {}
        }
        else {
            try {
                if (n == 200) {
                    final ChoiceList selection = (ChoiceList)o;
                    this.saveData[16] = (byte)selection.subKind;
                }
                else if (n >= 201 && n < 300) {
                    if (n - 201 == 0) {
                        this.saveData[17] = (byte)(this.buttons[1][n - 201].checked ? 0 : -1);
                    }
                    else {
                        this.saveData[n - 201 + 20] = (byte)(this.buttons[1][n - 201].checked ? 0 : -1);
                        if (this.buttons[1][n - 201].checked) {
                            this.saveData[30] = (byte)this.altSliders[0].model.selected;
                        }
                    }
                    Game2.getInstance().isLoading2.clear();
                }
                else if (n >= 300 && n < 400) {
                    // Tab-0 box n2 = n-300, with box 10 mapped to slot 40.
                    final int n2 = n - 300;
                    if (n2 == 10) {
                        this.saveData[40] = (byte)(this.buttons[0][n2].checked ? 0 : -1);
                    }
                    else {
                        this.saveData[n2] = (byte)(this.buttons[0][n2].checked ? 0 : -1);
                    }
                    if (n2 == 2) {
                        // Box 2 switches the mode, and enterMode(true) also saves at once.
                        this.enterMode(this.buttons[0][n2].checked);
                    }
                    if (n2 == 7 && this.buttons[0][n2].checked) {
                        Game.getInstance().messageLog.addNotice(Caption.STR859, -2560);
                    }
                    if (n2 == 9 && this.buttons[0][n2].checked) {
                        Game.getInstance().messageLog.addNotice(Caption.STR860, -2560);
                    }
                    // options 5 and 8 exclude each other
                    if (n2 == 8 && this.buttons[0][n2].checked) {
                        this.buttons[0][5].checked = false;
                        this.saveData[5] = -1;
                    }
                    if (n2 == 5 && this.buttons[0][n2].checked) {
                        this.buttons[0][8].checked = false;
                        this.saveData[8] = -1;
                    }
                }
                else if (n >= 400 && n < 500) {
                    // Dropdown n3 = n-400 goes to slot n3+10, so code 405 writes slot 15.
                    final int n3 = n - 400;
                    this.saveData[n3 + 10] = (byte)this.sliders[n3].model.selected;
                }
                else if (n >= 500 && n < 600) {
                    final int n4 = n - 500;
                    // Dropdown n4 = n-500 goes to slot n4+30.
                    this.saveData[n4 + 30] = (byte)this.altSliders[n4].model.selected;
                    Game2.getInstance().isLoading2.clear();
                }
                else {
                    switch (n) {
                        // 600 is the desktop list and stores setting 19. 700 is the list used
                        // elsewhere and stores setting 18; choosing its index 2 closes the dialog,
                        // and specialFlag is raised whatever the choice.
                        case 600: {
                            Settings.getInstance().setValue(19, this.extraSliders[0].model.selected);
                            break;
                        }
                        case 700: {
                            Settings.getInstance().setValue(18, this.extraSliders[0].model.selected);
                            if (this.extraSliders[0].model.selected == 2) {
                                this.close();
                            }
                            OptionsMenu.specialFlag = true;
                            break;
                        }
                        case 1000: {
                            Settings.getInstance().setValue(9, this.valueHolder.subKind);
                            break;
                        }
                        case 1001: {
                            AudioManager.getInstance().setSoundEnabled(this.sfxButton.checked);
                            break;
                        }
                        case 1002: {
                            AudioManager.getInstance().setMusicEnabled(this.musicButton.checked);
                            break;
                        }
                        case 1003: {
                            Settings.getInstance().setFlag(10, this.extraButton.checked);
                            break;
                        }
                        case 1004: {
                            Settings.getInstance().setFlag(11, this.hintButton.checked);
                            break;
                        }
                        // Setting flag 12 is stored before rebuildLayout, so the rebuild sees the
                        // new value.
                        case 1005: {
                            Settings.getInstance().setFlag(12, this.toggleValue.subKind == 1);
                            Game2.getInstance().rebuildLayout();
                            break;
                        }
                        case 1006: {
                            // On desktop the 600 list is usable only while desktopButton is
                            // unchecked.
                            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                                this.extraSliders[0].enabled = !this.desktopButton.checked;
                            }
                            Settings.getInstance().setFlag(18, this.desktopButton.checked);
                            OptionsMenu.specialFlag = true;
                            break;
                        }
                    }
                }
                // The record is saved only while tab 0 or 1 is showing. An exception in any branch
                // skips the save; slots already changed stay changed in memory.
                if (this.menu.model.selected == 0 || this.menu.model.selected == 1) {
                    this.writeSave();
                }
            }
            catch (Exception ex3) {}
        }
    }
    
    /**
     * Sound is flag 1 and music is flag 0, matching the constructor.
     */
    public void refreshToggles() {
        this.sfxButton.checked = Settings.getInstance().isFlagSet(1);
        this.musicButton.checked = Settings.getInstance().isFlagSet(0);
    }
    
    public OptionsMenu() {
        // loadSave must run before the widgets, because tab-1 boxes read saveData while being
        // built.
        try {
            OptionsMenu.instance = this;
            this.loadSave();
            this.owner = Game2.getInstance();
            this.setSize(260, 210);
            this.compact = false;
            String[] array;
            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                array = Caption.STRS64;
            }
            else {
                // the last tab is only shown on desktop
                array = new String[Caption.STRS64.length - 1];
                for (int i = 0; i < array.length; ++i) {
                    array[i] = Caption.STRS64[i];
                }
            }
            this.baseX = 16;
            this.baseY = 63;
            this.rowHeight = 20;
            this.menu = new TabBar(new ListConfig(2000, array), 4, 29, this.getRightX(), 23, 60, this);
            (this.buttons = new CheckBox[4][])[0] = new CheckBox[Caption.STRS60.length];
            this.values = new ChoiceList[3];
            for (int j = 0; j < this.buttons[0].length; ++j) {
                // Checkboxes 0 and 1 sit one row lower than their index. With baseY 63 and
                // rowHeight 20, they land at y 83 and 103, while 2 takes the top row and 3 is at 123.
                // Boxes 4, 8, 9 and 10 go in the right column at x 129.
                final int index = (j > 2) ? j : (j + 1) % 3;
                // By index: box 4 sits at y 123, box 8 at 143, box 9 at 163 and box 10 at 63.
                // Boxes 5 to 7 take the left column at 143, 163 and 183.
                if (j == 4) {
                    this.buttons[0][j] = this.addLabel(129, this.baseY + (j - 1) * this.rowHeight, Caption.STRS60[j], this, j + 300);
                }
                else if (j == 8) {
                    this.buttons[0][j] = this.addLabel(129, this.baseY + 4 * this.rowHeight, Caption.STRS60[j], this, j + 300);
                }
                else if (j == 9) {
                    this.buttons[0][j] = this.addLabel(129, this.baseY + 5 * this.rowHeight, Caption.STRS60[j], this, j + 300);
                }
                else if (j == 10) {
                    this.buttons[0][j] = this.addLabel(129, this.baseY + 0 * this.rowHeight, Caption.STRS60[j], this, j + 300);
                }
                else if (j > 4) {
                    this.buttons[0][j] = this.addLabel(this.baseX, this.baseY + (j - 1) * this.rowHeight, Caption.STRS60[j], this, j + 300);
                }
                else {
                    this.buttons[0][j] = this.addLabel(this.baseX, this.baseY + index * this.rowHeight, Caption.STRS60[j], this, j + 300);
                }
                this.menu.addItem(this.buttons[0][j], 0);
            }
            this.buttons[0][2].setEnabled(true);
            // Same buffLevel rules as update, applied before the first frame.
            this.buttons[0][7].setEnabled(Player.getInstance().buffLevel < 5);
            this.buttons[0][9].setEnabled(Player.getInstance().buffLevel < 1);
            this.buttons[1] = new CheckBox[Caption.STRS81.length];
            for (int k = 0; k < this.buttons[1].length; ++k) {
                // Tab-1 box 0 is at baseX and the others are indented 25, with y = 63 + 20k, so
                // box 2 is at 41,103.
                this.buttons[1][k] = this.addLabel(this.baseX + ((k > 0) ? 25 : 0), this.baseY + this.rowHeight * k, Caption.STRS81[k], this, k + 201);
                if (k == 0) {
                    this.buttons[1][k].setChecked(this.isSlot17Set());
                }
                else {
                    // Checked only when slot 20+k holds exactly 0.
                    this.buttons[1][k].setChecked(this.saveData[k + 20] == 0);
                }
                this.menu.addItem(this.buttons[1][k], 1);
            }
            (OptionsMenu.choiceGroups = new ListConfig[7])[0] = new ListConfig(400, new String[] { "5%", "10%", "15%", "20%", "25%", "30%", "35%", "40%", "45%", "50%", "55%", "60%", "65%", "70%", "75%", "80%", "85%", "90%", "95%" });
            OptionsMenu.choiceGroups[1] = new ListConfig(401, new String[] { "5%", "10%", "15%", "20%", "25%", "30%", "35%", "40%", "45%", "50%", "55%", "60%", "65%", "70%", "75%", "80%", "85%", "90%", "95%" });
            OptionsMenu.choiceGroups[2] = new ListConfig(402, Caption.STRS136);
            OptionsMenu.choiceGroups[3] = new ListConfig(403, Caption.STRS135);
            OptionsMenu.choiceGroups[4] = new ListConfig(404, Caption.STRS135);
            OptionsMenu.choiceGroups[5] = new ListConfig(405, Caption.STRS138);
            OptionsMenu.choiceGroups[6] = new ListConfig(406, Caption.STRS141);
            this.sliders = new DropdownList[OptionsMenu.choiceGroups.length];
            // Resulting y values: dropdown 0 at 82, 1 moved to 102, 2 at 62 (all at
            // getRightX()-180), 3 at 82 and 4 at 102 (x 129), 5 at 129,181 and 6 at 190,161.
            for (int l = 0; l < this.sliders.length; ++l) {
                if (l == 0) {
                    this.sliders[l] = this.addSlider(this.getRightX() - 180, this.baseY + l * this.rowHeight - 1 + this.rowHeight, 55, 5, OptionsMenu.choiceGroups[l], this, 0);
                }
                else if (l == 1) {
                    this.sliders[l] = this.addSlider(this.getRightX() - 63, this.baseY - 1, 55, 5, OptionsMenu.choiceGroups[l], this, 0);
                    this.sliders[l].setPosition(this.getRightX() - 180, this.baseY + this.rowHeight - 1 + this.rowHeight);
                }
                else if (l == 2) {
                    this.sliders[l] = this.addSlider(this.getRightX() - 180, this.baseY + l * this.rowHeight - 1 - this.rowHeight * 2, 55, 5, OptionsMenu.choiceGroups[l], this, 0);
                }
                else if (l == 3) {
                    this.sliders[l] = this.addSlider(129, this.baseY - 1 + this.rowHeight, 125, 5, OptionsMenu.choiceGroups[l], this, 0);
                }
                else if (l == 4) {
                    this.sliders[l] = this.addSlider(129, this.baseY + this.rowHeight - 1 + this.rowHeight, 125, 5, OptionsMenu.choiceGroups[l], this, 0);
                }
                else if (l == 5) {
                    this.sliders[l] = this.addSlider(129, 181, 125, 5, OptionsMenu.choiceGroups[l], this, 1);
                }
                else if (l == 6) {
                    this.sliders[l] = this.addSlider(190, 181 - this.rowHeight, 64, 5, OptionsMenu.choiceGroups[l], this, 1);
                }
                this.menu.addItem(this.sliders[l], 0);
            }
            this.altSliders = new DropdownList[1];
            this.altSliders[0] = this.addSlider(this.getRightX() - 145, this.baseY + this.rowHeight - 2, 123, 5, new ListConfig(500, Caption.STRS140), this, 0);
            // Restored from slot 30 when it is positive; otherwise index 0.
            this.altSliders[0].setSelected((this.saveData[30] > 0) ? this.saveData[30] : 0);
            this.menu.addItem(this.altSliders[0], 1);
            (this.sfxButton = this.createLabel(this.baseX, this.baseY, Caption.STR168, 1001)).setChecked(Settings.getInstance().isFlagSet(1));
            this.menu.addItem(this.sfxButton, 2);
            (this.musicButton = this.createLabel(this.baseX, this.baseY + 20, Caption.STR169, 1002)).setChecked(Settings.getInstance().isFlagSet(0));
            this.menu.addItem(this.musicButton, 2);
            (this.hintButton = this.createLabel(130, this.baseY, Caption.STR187, 1004)).setChecked(Settings.getInstance().isFlagSet(11));
            this.menu.addItem(this.hintButton, 2);
            // With a Game2 owner the shared-choice rows drop by 20, to y 128, 153 and 178.
            // labelRef ends up holding the last of them.
            final int n = (this.owner instanceof Game2) ? 20 : 0;
            this.labelRef = this.addCheckBox(this.baseX, this.baseY + 45 + n, Caption.STR184, this, this.valueHolder = new ChoiceList(1000, Settings.getInstance().getValue(9)));
            this.menu.addItem(this.labelRef, 2);
            this.labelRef = this.addCheckBox(this.baseX, this.baseY + 70 + n, Caption.STR185, this, this.valueHolder);
            this.menu.addItem(this.labelRef, 2);
            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                this.labelRef = this.addCheckBox(this.baseX, this.baseY + 95 + n, Caption.STR863, this, this.valueHolder);
                this.menu.addItem(this.labelRef, 2);
            }
            if (this.owner instanceof Game2) {
                (this.extraButton = this.createLabel(130, this.baseY + 20, Caption.STR186, 1003)).setChecked(Settings.getInstance().isFlagSet(10));
                this.menu.addItem(this.extraButton, 2);
                this.extraSliders = new DropdownList[1];
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    (this.desktopButton = this.createLabel(this.baseX, this.baseY + 40, Caption.STR879, 1006)).setChecked(Settings.getInstance().isFlagSet(18));
                    this.menu.addItem(this.desktopButton, 2);
                    // From here baseY is 83. checkbox lands at 130,128, checkbox2 at 130,153 and
                    // the extra list at y 103.
                    this.baseY += 20;
                    this.checkbox = this.addCheckBox(130, this.baseY + 45, Caption.STR686, this, this.toggleValue = new ChoiceList(1005, Settings.getInstance().isFlagSet(12) ? 1 : 0));
                    this.menu.addItem(this.checkbox, 2);
                    this.checkbox2 = this.addCheckBox(130, this.baseY + 70, Caption.STR687, this, this.toggleValue);
                    this.menu.addItem(this.checkbox2, 2);
                    this.extraSliders[0] = this.addSlider(130, this.baseY + 20, 115, 5, new ListConfig(600, Caption.STRS152), this, 0);
                    // Setting 19 is restored when positive, and the list starts disabled while
                    // desktopButton is checked.
                    this.extraSliders[0].setSelected((Settings.getInstance().getValue(19) > 0) ? ((int)Settings.getInstance().getValue(19)) : 0);
                    this.menu.addItem(this.extraSliders[0], 2);
                    this.extraSliders[0].setEnabled(!this.desktopButton.isChecked());
                }
                else {
                    this.baseY += 20;
                    this.checkbox = this.addCheckBox(130, this.baseY + 45, Caption.STR686, this, this.toggleValue = new ChoiceList(1005, Settings.getInstance().isFlagSet(12) ? 1 : 0));
                    this.menu.addItem(this.checkbox, 2);
                    this.checkbox2 = this.addCheckBox(130, this.baseY + 70, Caption.STR687, this, this.toggleValue);
                    this.menu.addItem(this.checkbox2, 2);
                    // Shows as many rows as STRS137 has entries and restores setting 18 when it is
                    // positive.
                    this.extraSliders[0] = this.addSlider(this.baseX, this.baseY + 20, 115, Caption.STRS167.length, new ListConfig(700, Caption.STRS167), this, 0);
                    this.extraSliders[0].setSelected((Settings.getInstance().getValue(18) > 0) ? ((int)Settings.getInstance().getValue(18)) : 0);
                    this.menu.addItem(this.extraSliders[0], 2);
                }
            }
            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                // key binding tab
                this.rowHeight = 24;
                (this.textBox = this.addStyledTextLabel(-200, -200, 100, "", this, 1083, 0)).setMaxLength(1);
                this.textBox.setMasked(true);
                this.textBox.setKeyCapture(true);
                this.listItems = new Area[Caption.STRS137.length];
                this.scrollList = new Area((byte)1, 9, 59, this.width - 10, this.rowHeight * 5, this.rowHeight, Caption.STRS137.length);
                this.listEntries = new Button[this.scrollList.rowCount];
                // Codes are loaded before createKeyEntries2 needs them. The button coded 5000
                // restores the defaults.
                this.keyCodes = Storage.loadKeys();
                this.createKeyEntries2();
                this.backButton = this.addTextField(this.width / 2 - 30, this.height - 30, Caption.STR18, this, 5000, -8);
                this.menu.addItem(this.backButton, 3);
            }
            this.updateButtonStates();
            this.menu.setSelectedIndex(Game2.counter);
        }
        catch (Exception ex) {
            Utils.reportError();
        }
    }
    
    /**
     * Resyncs on every call, so slot changes made elsewhere, such as by setSoundEnabled, show the
     * next time the dialog is fetched.
     */
    public static OptionsMenu getInstance() {
        if (OptionsMenu.instance == null) {
            OptionsMenu.instance = new OptionsMenu();
        }
        OptionsMenu.instance.updateButtonStates();
        return OptionsMenu.instance;
    }
    
    /**
     * Returns 0 when inactive. An out-of-range slot 12 is reset to 0 in memory only, and the last
     * entry yields 100000. Any other label must be a number apart from its "%" signs.
     */
    public int getLevel2Percent() {
        if (!this.active) {
            return 0;
        }
        if (this.saveData[12] < 0 || this.saveData[12] >= OptionsMenu.choiceGroups[2].labels.length) {
            this.saveData[12] = 0;
        }
        // the last choice means no limit
        if (this.saveData[12] == OptionsMenu.choiceGroups[2].labels.length - 1) {
            return 100000;
        }
        return Integer.parseInt(OptionsMenu.choiceGroups[2].labels[this.saveData[12]].replaceAll("%", ""));
    }
    
    /**
     * Returns 0 when box 7 is off; otherwise dropdown 5's index plus one, so index 2 gives 3.
     */
    public int getHintCount() {
        if (this.saveData[7] == -1) {
            return 0;
        }
        return this.saveData[15] + 1;
    }
    
    /**
     * Box 0 gates dropdown 0, in slot 10. The default index 9 parses "50%" to 50, and an
     * out-of-range index falls back to "5%".
     */
    public int getLevel0Percent() {
        if (this.saveData[0] == -1) {
            return 0;
        }
        if (this.saveData[10] < 0 || this.saveData[10] >= OptionsMenu.choiceGroups[0].labels.length) {
            this.saveData[10] = 0;
        }
        return Integer.parseInt(OptionsMenu.choiceGroups[0].labels[this.saveData[10]].replaceAll("%", ""));
    }
    
    /**
     * Same as above for box 1 and slot 11.
     */
    public int getLevel1Percent() {
        if (this.saveData[1] == -1) {
            return 0;
        }
        if (this.saveData[11] < 0 || this.saveData[11] >= OptionsMenu.choiceGroups[1].labels.length) {
            this.saveData[11] = 0;
        }
        return Integer.parseInt(OptionsMenu.choiceGroups[1].labels[this.saveData[11]].replaceAll("%", ""));
    }
    
    /**
     * Negative slot values, including the unset -1, read as 0.
     */
    public int getLineValue() {
        if (this.saveData[30] < 0) {
            return 0;
        }
        return this.saveData[30];
    }
    
    public boolean isActive() {
        return this.active;
    }
    
    /**
     * True for any value other than -1, unlike the two tests below, which need a non-negative
     * value.
     */
    public boolean isSlot4Set() {
        return this.saveData[4] != -1;
    }
    
    public boolean isSlot17Set() {
        return this.saveData[17] >= 0;
    }
    
    public boolean isSlot25Set() {
        return this.saveData[25] >= 0;
    }
    
    /**
     * Buttons sit at x width-110 (150 for a width of 260) and y = row times 24, sized 30 by 20.
     * The hit areas are children of the list, and buildElements fills in their positions later.
     * Needs at least rowCount key codes.
     */
    public final void createKeyEntries2() {
        for (int i = 0; i < this.scrollList.rowCount; ++i) {
            // arrow keys get an icon instead of a text label
            switch (this.keyCodes[i]) {
                case 19: {
                    this.listEntries[i] = new Button(this.width - 30 - 80, i * this.scrollList.rowHeight, "", this, 1000, -19);
                    break;
                }
                case 20: {
                    this.listEntries[i] = new Button(this.width - 30 - 80, i * this.scrollList.rowHeight, "", this, 1000, -20);
                    break;
                }
                case 21: {
                    this.listEntries[i] = new Button(this.width - 30 - 80, i * this.scrollList.rowHeight, "", this, 1000, -21);
                    break;
                }
                case 22: {
                    this.listEntries[i] = new Button(this.width - 30 - 80, i * this.scrollList.rowHeight, "", this, 1000, -22);
                    break;
                }
                default: {
                    // Any code other than the four above is labelled with libGDX's key name and
                    // marker -23.
                    this.listEntries[i] = new Button(this.width - 30 - 80, i * this.scrollList.rowHeight, Input.Keys.toString(this.keyCodes[i]), this, 1000, -23);
                    break;
                }
            }
            this.listEntries[i].setSize(30, this.rowHeight - 4);
            this.listItems[i] = new SubListLayout((byte)1, 0, 0, this.listEntries[i].width, this.listEntries[i].height, this.listEntries[i].height, 1, this.scrollList);
        }
    }
    
    public void loadSave() {
        // A missing record, or one under 50 bytes, is replaced by defaults. A longer one is kept
        // as is.
        this.saveData = Storage.read("auto" + Player.getInstance().name);
        if (this.saveData == null || this.saveData.length < 50) {
            // no valid save yet: fill in the defaults
            this.saveData = new byte[50];

            for (int i = 0; i < this.saveData.length; ++i) {
                this.saveData[i] = -1;
                if (i == 3 || i == 6) {
                    this.saveData[i] = 0;
                }
                if (i != 10 && i != 11) {
                    if (i == 12) {
                        this.saveData[i] = 3;
                    }
                    else if (i == 15) {
                        this.saveData[i] = 0;
                    }
                    else if (i >= 10 && i <= 16) {
                        this.saveData[i] = 0;
                    }
                    else if (i == 17) {
                        this.saveData[i] = 0;
                    }
                    else if (i == 19) {
                        this.saveData[i] = 0;
                    }
                    else if (i >= 21 && i <= 25) {
                        this.saveData[i] = 0;
                    }
                    else if (i == 30) {
                        this.saveData[i] = 0;
                    }
                }
                else {
                    this.saveData[i] = 9;
                }
            }
        }
    }
    
    /**
     * The key uses the player's name at call time, so a rename between load and save writes a
     * different record.
     */
    public final void writeSave() {
        Storage.write("auto" + Player.getInstance().name, this.saveData);
    }
    
    /**
     * Writes slot 17, which tab-1 box 0 shows, and saves at once.
     */
    public void setSoundEnabled(final boolean b) {
        this.saveData[17] = (byte)(b ? 0 : -1);
        this.writeSave();
    }
    
    @Override
    public void removeItem(final int n, final Object o) {
    }
    
    @Override
    public void onClose() {
        try {
            if (Game2.getInstance().getCurrentItem() != null && Game2.getInstance().getCurrentItem().actionType == 43) {
                Game2.getInstance().sendAck(92);
            }
        }
        catch (Exception ex) {}
    }
}
