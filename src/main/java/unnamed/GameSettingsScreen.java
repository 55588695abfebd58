/*
 * A paged list dialog whose last page holds a tab bar that selects one of five FocusRect panels,
 * along with a text field, a mode selector, a toggle and several buttons. The constructor
 * registers the dialog as Game2's dialog, and onClose clears it. Clicks arrive through onEvent by
 * id (5002 to 5006, 5555), and results from popups and controls come back through
 * removeItemFromParent (6001 to 6008). The chosen tab is kept in the static lastSelectedTab, so a
 * new instance reopens on it. applySelection keeps the tab icons, the selected panel and the mode
 * selector in step, and update shows only the selected tab's panel.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class GameSettingsScreen extends ListMenu {

    public TabBar tabList;
    public TextField nameField;
    public OptionListView modeSelector;
    public Button confirmButton;
    public CheckBox soundToggle;
    public FocusRect[] optionButtons;
    /**
     * Static, so it is shared by all instances and outlives the dialog; applySelection writes it
     * and setSelectedIndex reads it when the last page is shown.
     */
    public static int lastSelectedTab;

    public GameSettingsScreen(GameContext ctx, int mode, String[] labels) {
        super(ctx);
        // Registered here and cleared in onClose.
        Game2.getInstance().dialog = this;

        this.compact = false;
        setSize(300, 220);
        ListConfig config = new ListConfig(5000);
        // Labels passed in are copied, and one more page titled Caption.STR15 is appended; with
        // null labels that page is the only one.
        config.labels = new String[1];
        if (labels != null) {
            config.labels = new String[labels.length + 1];
            for (int i = 0; i < labels.length; i++) {
                config.labels[i] = labels[i];
            }
        }

        config.labels[config.labels.length - 1] = Caption.STR15;
        // Up to three pages use 88 as the second argument; more pages use 66 and set rowHeight to
        // 4.
        if (config.labels.length <= 3) {
            setItems(config, 88, config.labels.length);
        } else {
            setItems(config, 66, config.labels.length);
            this.rowHeight = 4;
        }

        tabList = new TabBar(new ListConfig(5005, Caption.STRS15), 4, this.height - 49, this.width - 8, 23, 50, this, false);

        // The field is created with id 5002, the same id as the button at the right edge, which
        // triggers sendChatMessage in onEvent.
        nameField = this.addStyledTextLabel(25, this.height - 25, this.width - 111, "", this, 5002, 0);
        nameField.maxLength = 80;
        nameField.height = 20;
        nameField.paintBackground = false;
        nameField.showCaret = true;
        this.addItem(nameField, getLastIndex());

        modeSelector = this.addProgressBar(5, this.height - 24, 10, this, 6001);
        // Starts at the mode passed to the constructor; applySelection overrides it once the last
        // page is shown.
        modeSelector.model.selected = mode;
        this.addElement2(modeSelector);
        this.addItem(modeSelector, getLastIndex());

        // Four buttons on the last page: 5002 sends the field, 5003 opens the input box, 5004
        // opens the channel screen, and 5006 opens the menu for the selected entry.
        Button sendButton = this.addTextField(this.width - 23, this.height - 23, "", this, 5002, 33);
        items[this.getLastIndex()].addElement(sendButton);
        sendButton = this.addTextField(this.width - 43, this.height - 23, "", this, 5003, 38);
        items[this.getLastIndex()].addElement(sendButton);
        sendButton = this.addTextField(this.width - 23, this.height - 45, "", this, 5004, 39);
        items[this.getLastIndex()].addElement(sendButton);
        sendButton = this.addTextField(this.width - 83, this.height - 23, "", this, 5006, -25);
        items[this.getLastIndex()].addElement(sendButton);

        // When Util.getCount() exceeds lives, the pending reply and the prefix are reset; the same
        // check blocks the 5006 menu.
        if (Util.getCount() > Game2.getInstance().lives) {
            Game2.getInstance().hasPendingReply = -1;
            Game2.getInstance().chatPrefix = "";
        }
        confirmButton = this.addTextField(this.width - 63, this.height - 23, "", this, 5555, 942);
        this.addItem(confirmButton, getLastIndex());

        soundToggle = this.addLabel(this.width - 43, this.height - 45, "", this, 6002);
        // Starts from rangeBonusE, which removeItemFromParent updates on event 6002.
        soundToggle.checked = Game2.getInstance().rangeBonusE;
        this.addItem(soundToggle, getLastIndex());

        optionButtons = new FocusRect[5];
        // One panel for each tab index from 0 to 4, all in the same place; update shows only the
        // selected one.
        optionButtons[0] = new FocusRect(4, 35, this.width - 8, 128, this, (byte) 0, 5006, 16);
        optionButtons[1] = new FocusRect(4, 35, this.width - 8, 128, this, (byte) 1, 5006, 16);
        optionButtons[2] = new FocusRect(4, 35, this.width - 8, 128, this, (byte) 2, 5006, 16);
        optionButtons[3] = new FocusRect(4, 35, this.width - 8, 128, this, (byte) 3, 5006, 16);
        optionButtons[4] = new FocusRect(4, 35, this.width - 8, 128, this, (byte) 4, 5006, 16);

        for (int i = 0; i < optionButtons.length; i++) {
            this.addItem(optionButtons[i], getLastIndex());
        }
        // The last-page setup in setSelectedIndex runs here only when page 0 is also the last
        // page, which is the case when no labels were given.
        setSelectedIndex(0);
    }

    @Override
    public void setSelectedIndex(int index) {
        super.setSelectedIndex(index);
        if (menu.selected != getLastIndex()) {
            return;
        }
        // Restores the tab from lastSelectedTab whenever the last page becomes current.
        tabList.setSelectedIndex(lastSelectedTab);
        applySelection();
    }

    /**
     * Resets the selected panel, then rebuilds the tab icons from every panel's getValue, which
     * needs the tab bar to have no more labels than the five panels. With the toggle on, the
     * selected panel is also applied.
     */
    public final void applySelection() {
        optionButtons[tabList.model.selected].reset();
        tabList.model.icons = new short[tabList.model.labels.length];
        for (int i = 0; i < tabList.model.labels.length; i++) {
            tabList.model.icons[i] = optionButtons[i].getValue();
        }
        if (soundToggle.checked) {
            optionButtons[tabList.model.selected].apply();
        }

        // each tab has its own default mode
        switch (tabList.model.selected) {
            case 0:
                // Tab 0 restores the mode saved by removeItemFromParent on event 6001; tabs 1 to 4
                // use fixed modes, and any other tab leaves the selector as it was.
                modeSelector.model.selected = Game2.getInstance().chatMode;
                break;
            case 1:
                modeSelector.model.selected = 6;
                break;
            case 2:
                modeSelector.model.selected = 4;
                break;
            case 3:
                modeSelector.model.selected = 5;
                break;
            case 4:
                modeSelector.model.selected = 3;
                break;
        }
        // Saved last, so the next instance or page change reopens this tab.
        lastSelectedTab = tabList.model.selected;
    }

    public void refreshSelection() {
        // Selecting the current tab again and reapplying refreshes the icons and the panel without
        // changing the tab.
        tabList.setSelectedIndex(tabList.model.selected);
        applySelection();
    }

    public void resetListModel() {
        super.background = null;
        // The scroll bar's last argument follows the number of tab labels.
        tabList.scrollBar = new SpriteGroup(0, 0, 0, 0, (byte) 7, tabList.model.labels.length);
    }

    @Override
    public Vector buildElements() {
        Vector v = super.buildElements();
        if (getLastIndex() <= 0) {
            // With a single page, the first element from the base list is removed.
            v.removeElementAt(0);
        }
        if (menu.selected == getLastIndex()) {
            // The tab bar receives input only while the last page is shown.
            v.addElement(tabList.createButton());
        }

        return v;
    }

    /** A press on the voice button starts a recording through the launcher; its click (5555) sends it. */
    @Override
    public void pointerPressed(int px, int py) {
        super.pointerPressed(px, py);
        if (this.pressedTarget == confirmButton) {
            GameManager.getInstance().launcher.onResult(new VoiceRecordStarter(RecorderManager.getInstance(), true));
        }
    }

    @Override
    public void onEvent(UiEvent event, int x, int y) {
        super.onEvent(event, x, y);
        if (menu.selected == getLastIndex()) {
            switch (event.id) {
                case 5002:
                    Game2.getInstance().sendChatMessage(nameField);
                    break;
                case 5003:
                    // The input box opens 86 pixels left of and 88 above the clicked widget; its
                    // text comes back as event 6003 and is appended to the name field.
                    this.popup = new InputBox(((Widget) event.listener).x - 86, ((Widget) event.listener).y - 88, 6003, this);
                    this.addElement2(popup);
                    break;
                case 5004:
                    owner.openScreen(new ChannelPanel(owner));
                    break;
                case 5005:
                    int idx = event.area.selectedIndex;
                    // A negative index means no tab was hit, so the click is ignored.
                    if (idx >= 0) {
                        tabList.setSelectedIndex(idx);
                        applySelection();
                        if (tabList.model.selected == 1) {
                            // keep the current selection if it is still listed, else take the first entry
                            FocusRect btn = optionButtons[tabList.model.selected];
                            for (int j = 0; j < btn.entries.size(); j++) {
                                if (((RankedItem) btn.entries.elementAt(j)).name.equals(FocusRect.selectedName)) {
                                    // The return leaves onEvent entirely, which here only skips
                                    // the break.
                                    return;
                                }
                            }
                            if (btn.entries.size() > 0) {
                                // The first entry's name is stored in the static
                                // FocusRect.selectedName and selected; an empty list leaves the
                                // selection as it was.
                                btn.select(FocusRect.selectedName = ((RankedItem) btn.entries.firstElement()).name);
                            }
                        }
                    }

                    break;
                case 5006:
                    // Same limit as in the constructor: past it, the state is reset and a message
                    // is shown instead of the menu.
                    if (Util.getCount() > Game2.getInstance().lives) {
                        Game2.getInstance().hasPendingReply = -1;
                        Game2.getInstance().chatPrefix = "";
                        this.owner.showMessage(Caption.STR966, -1);
                        break;
                    }
                    // Menu items 6004 to 6008 come back through removeItemFromParent and act on
                    // FocusRect.selectedEntry.
                    this.popup = Widget.showMenu(this, event.point.x - 40, event.point.y - 88, new ListConfig(6010, new short[]{6004, 6005, 6006, 6007, 6008}, new String[]{Caption.STR37, Caption.STR282, Caption.STR199, Caption.STR197, Caption.STR280}));
                    this.addElement2(popup);
                    break;
                case 5555:
                    RecorderManager.getInstance().flush();
            }
        }
    }

    @Override
    public void draw(Graphics m) {
        // With no more than one page, a titled background replaces the base drawing; the tab bar
        // is drawn on top only on the last page.
        if (getLastIndex() <= 0) {
            drawTitledBackground(m, x, y, width, height, Caption.STR15, (byte) 2, this.compact);
        } else {
            super.draw(m);
        }
        if (menu.selected == getLastIndex()) {
            tabList.draw(m);
        }
    }

    @Override
    public void removeItem(int id, Object data) {

    }

    @Override
    public void removeItemFromParent(int id, final Object data, Listener parent) {
        if (menu.selected == getLastIndex()) {
            // Focus returns to the name field for every result except the toggle (6002) and 6009.
            if (id != 6002 && id != 6009) {
                bringToFront(nameField);
            }
            switch (id) {
                case 6001:
                    if (tabList.model.selected == 0) {
                        // Only modes 0, 1, 2, 7 and 8 are saved, and only on tab 0, so the fixed
                        // modes of the other tabs are never stored.
                        switch (modeSelector.model.selected) {
                            case 0:
                            case 1:
                            case 2:
                            case 7:
                            case 8:
                                Game2.getInstance().chatMode = (byte) modeSelector.model.selected;
                                break;
                        }
                    }

                    break;
                case 6002:
                    // The toggle is persisted as flag 6 and mirrored into rangeBonusE. When it is
                    // turned on, it is applied to the current panel at once.
                    ConfigStore.getInstance().setFlag(6, soundToggle.checked);
                    if (soundToggle.checked) {
                        optionButtons[tabList.model.selected].apply();
                        this.owner.showMessage(Caption.STR20, -1);
                    } else {
                        this.owner.showMessage(Caption.STR21, -1);
                    }
                    Game2.getInstance().rangeBonusE = soundToggle.checked;
                    break;
                case 6003:
                    nameField.append(data.toString());
                    break;
                case 6004:
                    // Each menu action passes the selected entry's name. Failures are logged,
                    // except for 6007, whose call is not wrapped.
                    try {
                        Game2.getInstance().sendChat(FocusRect.selectedEntry.name);
                    } catch (Exception e) {
                        Util.logError();
                    }
                    break;
                case 6005:
                    try {
                        Game2.getInstance().addChatLine(FocusRect.selectedEntry.name);
                    } catch (Exception e) {
                        Util.logError();
                    }
                    break;
                case 6006:
                    try {
                        Game2.getInstance().broadcastMessage(FocusRect.selectedEntry.name, this);
                    } catch (Exception e) {
                        Util.logError();
                    }
                    break;
                case 6007:
                    Game2.getInstance().sendChatRequest(FocusRect.selectedEntry.name);
                    break;
                case 6008:
                    try {
                        Game2.getInstance().sendTextCommand(FocusRect.selectedEntry.name);
                    } catch (Exception e) {
                        Util.logError();
                    }
            }

        }
    }

    @Override
    public void update() {
        // This update does not call the base update; only the layout is animated here.
        layout.animate();
        // All panels are hidden each update, then the current tab's panel is shown again while
        // this page is shown.
        for (int i = 0; i < optionButtons.length; i++) {
            optionButtons[i].hidden= true;
            optionButtons[i].update();
        }
        if (menu.selected == getLastIndex()) {
            // The tab bar is refreshed only while its page is shown.
            tabList.refresh();
            optionButtons[tabList.model.selected].hidden= false;
        }
    }

    @Override
    public void onClose() {
        // Undoes the registration made in the constructor.
        Game2.getInstance().dialog = null;
    }
}
