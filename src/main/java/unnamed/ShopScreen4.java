/*
 * Builds a four-tab event window and turns clicks on it into game actions. A static table of timed
 * events for seven days is built once and shared by every instance. The constructor wraps the
 * event labels, reads a text page and a list of name/description pairs from the packet, and sets
 * up the scroll areas in infos, one row of areas per tab. buildElements turns the selected tab's
 * areas into clickable elements whose codes onEvent dispatches on, draw paints the same tab, and
 * update animates the areas each frame. Tabs 2 and 3 switch between a list and a detail view
 * through two flags set in onEvent and read by buildElements, draw and update, so each detail text
 * list is filled before its flag is set.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.weltarex.model.Caption;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.Vector;

/**
 * Event screen with four tabs: the weekly event timetable, a text page read
 * from the server, a list of options with their reward items, and a list of
 * descriptions.
 */
public class ShopScreen4 extends ListMenu {
    /**
     * Shared by all instances and built once by the static block; each constructor rewrites the
     * wrapped lines of these same event objects.
     */
    public static Vector TIMED_EVENTS = new Vector<>();
    /**
     * offerEvent and the three session fields are reassigned on every pass of the static loop, so
     * they end up holding the objects created for day 6; tryPurchase and the offer branches of
     * onEvent test only these.
     */
    public static ScheduledEvent offerEvent;
    public static ScheduledEvent firstSessionEvent;
    public static ScheduledEvent secondSessionEvent;
    public static ScheduledEvent thirdSessionEvent;
    /**
     * Grid of the shown day's events on tab 0, replaced by rebuildEventGrid whenever selectedTab
     * changes.
     */
    public Grid itemSpecialGrid;
    /**
     * Holds the x of the day tab drawn last, recomputed for each tab in draw.
     */
    public int tabX;
    /**
     * True while tab 2 shows one option's detail view instead of the option list; set by code 9980
     * and cleared by 9981. update also reads it to enable or disable the button.
     */
    public boolean m_dayIndexDirty;
    /**
     * Counterpart for tab 3: true while one description's detail view is shown, set by code 8980
     * and cleared by 8981.
     */
    public boolean m_optionSelected;
    /**
     * Index of the option opened on tab 2; it picks the name, text and reward row shown there and
     * the action the button runs for code 1011.
     */
    public int _pointContainer;
    /**
     * Index of the description opened on tab 3, used for the header text.
     */
    public int _skySelectIndex;
    /**
     * Reward items per option row, filled by initRewardItems; rows without ids stay null.
     * invItemAreas has the same shape, with one click area per item.
     */
    public Item[][] rewardItems;
    public Area[][] invItemAreas;
    /**
     * Last reward item clicked (code 3000); draw highlights the slot whose item equals it.
     */
    public Item selectedRewardItem;
    /**
     * Wrapped lines of the packet text shown on tab 1. optionDetails and descriptionDetails hold
     * the wrapped lines of the open detail text; each detail area's row count is set from their
     * size, so draw reads exactly that many lines.
     */
    public Vector offerDetails = new Vector<>();
    public Vector optionDetails = new Vector<>();
    public Vector descriptionDetails = new Vector<>();
    /**
     * Day of week shown on tab 0, 0 to 6, starting at Util.currentSlot().
     */
    public int selectedTab;
    public int tabWidth;
    public int cellHeight;
    public int gridLeft;
    public int gridTop;
    /**
     * Areas per tab, indexed by menu.selected: [0] holds the day tab strip, [1] the tab-1 text,
     * and [2] and [3] each hold the list, the detail text and the detail header, in that order.
     */
    public Area[][] infos;
    /**
     * Row 0 holds option names and row 1 their descriptions, both read from the packet; each
     * column is one option.
     */
    public String[][] bMagicItemGenes;
    /**
     * Same layout as bMagicItemGenes: titles in row 0, texts in row 1, taken from
     * Caption.textTable.
     */
    public String[][] description;
    /**
     * Button with code 1011; it runs the action of the option open on tab 2.
     */
    public Button defaultBtn;

    // Start and end times are seconds of the day.
    static {
        // Each day gets the same nine base events; for example 32400 to 36000 seconds is 9:00 to
        // 10:00, and 64800 to 67500 is 18:00 to 18:45.
        for (int day = 0; day < 7; day++) {
            TIMED_EVENTS.add(offerEvent = new ScheduledEvent(day, Caption.STRS129[0], 64800, 67500, -1, 30));
            TIMED_EVENTS.add(firstSessionEvent = new ScheduledEvent(day, Caption.STRS129[1], 32400, 36000, 57, -1));
            TIMED_EVENTS.add(secondSessionEvent = new ScheduledEvent(day, Caption.STRS129[1], 50400, 54000, 57, -1));
            TIMED_EVENTS.add(thirdSessionEvent = new ScheduledEvent(day, Caption.STRS129[1], 68400, 72000, 57, -1));
            TIMED_EVENTS.add(new ScheduledEvent(day, Caption.STRS129[2], 24600, 25200, -1, 99));
            TIMED_EVENTS.add(new ScheduledEvent(day, Caption.STRS129[2], 35400, 36000, -1, 99));
            TIMED_EVENTS.add(new ScheduledEvent(day, Caption.STRS129[2], 46200, 46800, -1, 99));
            TIMED_EVENTS.add(new ScheduledEvent(day, Caption.STRS129[2], 57000, 57600, -1, 99));
            TIMED_EVENTS.add(new ScheduledEvent(day, Caption.STRS129[2], 67800, 68400, -1, 99));
            // Days 0 to 5 get an evening pair chosen by parity, so days 0, 2 and 4 share one pair
            // and days 1, 3 and 5 the other. Day 2 and day 6 also get the same afternoon event.
            // Day 0, for example, ends with 11 events.
            if (day < 6) {
                if (day % 2 == 0) {
                    TIMED_EVENTS.add(new ScheduledEvent(day, Caption.STRS129[3], 73200, 73800, -1, 32));
                    TIMED_EVENTS.add(new ScheduledEvent(day, Caption.STRS129[7], 77400, 78000, -1, 105));
                    if (day == 2) {
                        TIMED_EVENTS.add(new ScheduledEvent(day, Caption.STRS129[5], 61200, 63000, -1, -2));
                    }
                } else {
                    TIMED_EVENTS.add(new ScheduledEvent(day, Caption.STRS129[4], 72000, 72600, -1, 32));
                    TIMED_EVENTS.add(new ScheduledEvent(day, Caption.STRS129[8], 75600, 76200, -1, 93));
                }
            }
            if (day == 6) {
                TIMED_EVENTS.add(new ScheduledEvent(day, Caption.STRS129[6], 39600, 41400, 85, 57));
                TIMED_EVENTS.add(new ScheduledEvent(day, Caption.STRS129[5], 61200, 63000, -1, -2));
            }
        }
        // Orders the shared list with ScheduledEvent.BY_TIME; getEvents keeps this order within
        // each day.
        Collections.sort(TIMED_EVENTS, ScheduledEvent.BY_TIME);
    }

    public ShopScreen4(GameContext game, Packet2 packet) {
        super(game);
        try {
            ListConfig params = new ListConfig(5000);
            params.labels = Caption.STRS116;
            setItems(params, 74, 4);
            compact = false;
            setSize(348, 216);
            // The window opens on today's column.
            selectedTab = Util.currentSlot();
            // With the width of 348 set just above, each of the seven day cells is (348 - 10) / 7
            // = 48 pixels wide.
            int cellWidth = (this.width - 10) / 7;
            tabWidth = cellWidth;
            // Labels wrap to a sixth of the inner width less 12: 338 / 6 = 56, so 44 pixels.
            int lineWidth = (this.width - 10) / 6;
            cellHeight = 35;
            gridLeft = 6;
            gridTop = 31;
            infos = new Area[4][];
            infos[0] = new Area[1];
            infos[0][0] = new Area((byte) 0, 6, 31, cellWidth * 7, 18, cellWidth, 7);
            // wrap every event label to the cell width
            for (int day = 0; day < 7; day++) {
                // These are the shared static events, so every new window rewraps the same objects
                // that getEvents hands out.
                for (ScheduledEvent event : (Vector<ScheduledEvent>) getEvents(day)) {
                    event.lines = TextRenderer.wrapToArray(TextRenderer.smallRenderer, event.label, lineWidth - 12);
                }
            }
            Collections.sort(TIMED_EVENTS, ScheduledEvent.BY_TIME);
            // The grid's row count depends on selectedTab, so this call has to follow its
            // assignment.
            rebuildEventGrid();
            // A failure while reading or wrapping the page is swallowed here, leaving infos[1]
            // unset, and reading goes on with the option list.
            try {
                // Each piece is wrapped on its own, so every split point starts a new line.
                String[] args = Util.split(packet.readString(), "\\n");
                offerDetails.clear();
                for (int i = 0; i < args.length; i++) {
                    offerDetails.addAll(TextRenderer.splitLines(TextRenderer.mainRenderer, args[i], this.width - 8 - 46));
                }
                infos[1] = new Area[1];
                // The area has one row per wrapped line, which draw relies on when it reads
                // offerDetails.
                infos[1][0] = new Area((byte) 1, 14, 43, this.width - 8 - 20, 154, 14, offerDetails.size());
            } catch (Exception e) {
            }
            // The option count comes as a single byte ahead of that many name/description pairs. A
            // negative count makes the array creation throw, which the outer catch logs.
            byte keyCount = packet.readByte();
            int[] dimensions = new int[2];
            dimensions[1] = keyCount;
            dimensions[0] = 2;
            // Two rows by keyCount columns; a count of 18 gives a [2][18] array.
            bMagicItemGenes = (String[][]) Array.newInstance(String.class, dimensions);
            for (int i = 0; i < bMagicItemGenes[0].length; i++) {
                // item name, then its description
                bMagicItemGenes[0][i] = packet.readString();
                bMagicItemGenes[1][i] = packet.readString();
            }
            // initRewardItems sizes its arrays from bMagicItemGenes[0].length, so it must run
            // after the array is filled.
            initRewardItems();
            infos[2] = new Area[3];
            // The option list gets one row per option. The detail text area starts with zero rows
            // until an option is opened, and the header is a single row.
            infos[2][0] = new Area((byte) 1, 13, 40, this.width - 8 - 18, 162, 27, bMagicItemGenes[0].length);
            infos[2][1] = new Area((byte) 1, 13, 74, this.width - 8 - 18, 105, 15, 0);
            infos[2][2] = new Area((byte) 1, 13, 40, this.width - 8 - 18, 27, 27, 1);
            description = Caption.textTable;
            infos[3] = new Area[3];
            infos[3][0] = new Area((byte) 1, 13, 40, this.width - 8 - 18, 162, 27, description[0].length);
            infos[3][1] = new Area((byte) 1, 13, 74, this.width - 8 - 18, 120, 15, 0);
            infos[3][2] = new Area((byte) 1, 13, 40, this.width - 8 - 18, 27, 27, 1);
            // Marks the world idle when none of today's events is running.
            GameWorld.getInstance().eventIdle = getCurrentEvent() == null;
            defaultBtn = addTextField(this.width - 75, this.height - 37, Caption.STR752, this, 1011, -8);
            items[2].addElement(defaultBtn);
            setSelectedIndex(0);
        } catch (Exception e) {
            // Any failure above is logged and leaves the screen only partly set up.
            Util.logError();
        }
    }

    /**
     * @return the events of the given day
     */
    public static Vector getEvents(int dayOfWeek) {
        // Filters the shared list by day and keeps its sorted order; a day outside 0 to 6 gives an
        // empty vector.
        Vector vector = new Vector<>();
        for (int i = 0; i < TIMED_EVENTS.size(); i++) {
            if (((ScheduledEvent) TIMED_EVENTS.get(i)).day == dayOfWeek) {
                vector.add(TIMED_EVENTS.get(i));
            }
        }
        return vector;
    }

    @Override
    public Vector buildElements() {
        // Adds only the selected tab's clickable elements to the base ones; the codes given here
        // are the ones onEvent switches on.
        Vector components = super.buildElements();
        int tab = menu.selected;
        if (tab == 0) {
            for (int i = 0; i < infos[menu.selected].length; i++) {
                // Tab 0 has a single area, so this yields code 1020, inside the 1020 to 1029 range
                // that onEvent treats as a day tab click.
                components.addElement(infos[menu.selected][i].createEvent(i + 1020, this));
            }
            if (itemSpecialGrid != null) {
                components.addElement(itemSpecialGrid.createEvent(1010, this));
            }
        } else if (tab == 1) {
            for (int i = 0; i < infos[menu.selected].length; i++) {
                components.addElement(infos[menu.selected][i].createEvent(1030, this));
            }
        } else if (tab == 2) {
            // Detail view: the header (9981 goes back to the list), the text area, and one element
            // per reward item carrying that item as payload for code 3000.
            if (m_dayIndexDirty) {
                components.addElement(infos[tab][2].createEvent(9981, this));
                components.addElement(infos[menu.selected][1].createEvent(1030, this));
                if (invItemAreas[_pointContainer] != null) {
                    for (int i = 0; i < invItemAreas[_pointContainer].length; i++) {
                        if (invItemAreas[_pointContainer][i] != null) {
                            components.addElement(invItemAreas[_pointContainer][i].createEvent(3000, this, rewardItems[_pointContainer][i]));
                        }
                    }
                }
            } else {
                // List view: clicking an option sends 9980.
                components.addElement(infos[tab][0].createEvent(9980, this));
            }
        } else if (tab == 3) {
            if (!m_optionSelected) {
                components.addElement(infos[tab][0].createEvent(8980, this));
            } else {
                // Detail view of tab 3: the header returns with 8981, and the text area takes code
                // 2030.
                components.addElement(infos[tab][2].createEvent(8981, this));
                components.addElement(infos[menu.selected][1].createEvent(2030, this));
            }
        }
        return components;
    }

    @Override
    public void onEvent(UiEvent event, int x, int y) {
        super.onEvent(event, x, y);
        int code = event.code;
        // day tabs
        if (code >= 1020 && code < 1030) {
            // The clicked column, 0 to 6, becomes the shown day.
            int index = event.source.selectedIndex;
            if (index >= 0) {
                selectedTab = index;
                rebuildEventGrid();
            }
        }
        // Fetched once for the cases below, after any day change above, so it lists the day now
        // shown.
        Vector vEvents = getEvents(selectedTab);
        switch (event.code) {
            case 1010: {
                // Grid indexes run left to right, then down, the same order draw uses to place
                // events.
                int index = itemSpecialGrid.selectedIndex;
                if (index >= 0 && index < vEvents.size()) {
                    String message;
                    // Only a player whose element is above zero gets an action; anyone else gets
                    // the STR751 message.
                    if (Player.current().element > 0) {
                        ScheduledEvent eventObj = (ScheduledEvent) vEvents.get(itemSpecialGrid.selectedIndex);
                        // Events whose command is -2 only show the STR973 message.
                        if (eventObj.command != -2) {
                            // Events with param 57 open a menu of five choices with ids 2001 to
                            // 2005; removeItemFromParent handles the pick.
                            if (eventObj.param == 57) {
                                Vector options = new Vector<>();
                                options.addElement(new RankedItem(2001, Caption.STRS127[0]));
                                options.addElement(new RankedItem(2002, Caption.STRS127[1]));
                                options.addElement(new RankedItem(2003, Caption.STRS127[2]));
                                options.addElement(new RankedItem(2004, Caption.STRS127[3]));
                                options.addElement(new RankedItem(2005, Caption.STRS127[4]));
                                if (options.size() > 0) {
                                    String[] names = new String[options.size()];
                                    short[] ids = new short[options.size()];
                                    for (int i = 0; i < options.size(); i++) {
                                        RankedItem item = (RankedItem) options.elementAt(i);
                                        names[i] = item.name;
                                        ids[i] = (short) item.id;
                                    }
                                    popup = Widget.showMenu(this, x, y, new ListConfig(3000, ids, names));
                                }
                                return;
                            }
                            // Other events ask for confirmation first; the alert answers with code
                            // 2001, handled below.
                            Game.getInstance().titleIndex.showAlert(Util.format(Caption.STR750, eventObj.label), 2001, this);
                            return;
                        }
                        message = Caption.STR973;
                    } else {
                        message = Caption.STR751;
                    }
                    popup = Widget.showText(message, this, x, y, 180);
                }
                break;
            }
            case 1011:
                // An element of 0 blocks the button with a chat message and leaves the window
                // open.
                if (Player.current().element == 0) {
                    GameWorld.getInstance().addChatLine(Caption.STR753, -1);
                    return;
                }
                // Options 2 and 6 to 9 share one ack code. Options 0, 1 and 12 and above send
                // nothing but still close the window.
                switch (_pointContainer) {
                    case 2:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        GameWorld.getInstance().sendAck(32);
                        break;
                    case 3:
                        GameWorld.getInstance().sendAck(102);
                        break;
                    case 4:
                        GameWorld.getInstance().sendAck(98);
                        break;
                    case 5:
                        GameWorld.getInstance().sendAck(59);
                        break;
                    case 10:
                        GameWorld.getInstance().sendAck(99);
                        break;
                    case 11:
                        // While the offer event is not running, only a message is shown and the
                        // window stays open.
                        if (!offerEvent.isActive()) {
                            GameWorld.getInstance().addChatLine(Caption.STR764, -1);
                            return;
                        }
                        // If menu 86 is already open, a message is shown instead of opening it
                        // again.
                        if (GameWorld.getInstance().menuId == 86) {
                            GameWorld.getInstance().addChatLine(Caption.STR765, -2560);
                        } else {
                            GameWorld.getInstance().activeMenu = new Command(86, 0, 0);
                        }
                        break;
                    default:
                        break;
                }
                close();
                break;
            case 2001: {
                // Reads the grid selection of the shown day, so it relies on the selection being
                // unchanged since the alert was raised.
                ScheduledEvent eventObj = (ScheduledEvent) vEvents.get(itemSpecialGrid.selectedIndex);
                // A param of zero or more opens a menu with the event's command and param.
                // Otherwise a non-negative command is sent as an ack, except 30, which opens menu
                // 86 during the offer event. If both are negative, the window just closes.
                if (eventObj.param >= 0) {
                    GameWorld.getInstance().activeMenu = new Command(eventObj.command, -1, -1, eventObj.param, 0, 0);
                } else if (eventObj.command >= 0) {
                    if (eventObj.command != 30) {
                        GameWorld.getInstance().sendAck(eventObj.command);
                    } else {
                        if (!offerEvent.isActive()) {
                            GameWorld.getInstance().addChatLine(Caption.STR764, -1);
                            return;
                        }
                        if (GameWorld.getInstance().menuId != 86) {
                            GameWorld.getInstance().activeMenu = new Command(86, 0, 0);
                        } else {
                            GameWorld.getInstance().addChatLine(Caption.STR765, -2560);
                        }
                    }
                }
                close();
                break;
            }
            case 3000:
                // The payload is the Item passed to createEvent in buildElements.
                selectedRewardItem = (Item) event.payload;
                popup = Widget.createPopup(this, event.left + 2, event.top, 32, selectedRewardItem);
                Feedback.getInstance().trigger();
                return;
            case 8980: {
                // Opening a description splits its text on "\\n", wraps each part to width - 48
                // and rebuilds the text area with one row per line before setting the flag,
                // because draw reads descriptionDetails up to that row count.
                int index = event.source.selectedIndex;
                if (index >= 0) {
                    _skySelectIndex = index;
                    String[] arg = Util.split(description[1][index], "\\n");
                    descriptionDetails.clear();
                    for (int i = 0; i < arg.length; i++) {
                        descriptionDetails.addAll(TextRenderer.splitLines(TextRenderer.mainRenderer, arg[i], width - 8 - 40));
                    }
                    infos[3][1] = new Area((byte) 1, 13, 74, width - 8 - 18, 120, 15, descriptionDetails.size());
                    m_optionSelected = true;
                }
                return;
            }
            case 8981:
                // Back to the description list; the wrapped lines stay until the next opening
                // replaces them.
                m_optionSelected = false;
                return;
            case 9980: {
                // Same steps as 8980, for the option list of tab 2, using bMagicItemGenes[1] as
                // the text.
                int index = event.source.selectedIndex;
                if (index >= 0) {
                    _pointContainer = index;
                    String[] arg = Util.split(bMagicItemGenes[1][index], "\\n");
                    optionDetails.clear();
                    for (int i = 0; i < arg.length; i++) {
                        optionDetails.addAll(TextRenderer.splitLines(TextRenderer.mainRenderer, arg[i], width - 8 - 40));
                    }
                    infos[2][1] = new Area((byte) 1, 13, 74, width - 8 - 18, 105, 15, optionDetails.size());
                    m_dayIndexDirty = true;
                }
                return;
            }
            case 9981:
                m_dayIndexDirty = false;
                return;
            default:
                return;
        }
    }

    @Override
    public void draw(Graphics g) {
        super.draw(g);
        int tab = menu.selected;
        if (tab == 0) {
            // The day strip comes first: seven cells across, one per day.
            drawSlot(g, infos[tab][0]);
            for (int i = 0; i < infos[menu.selected][0].columns; i++) {
                // The selected day gets white text and box style -20; the others get -6488 and
                // style -19.
                int color = selectedTab == i ? -1 : -6488;
                int cellWidth = tabWidth;
                tabX = i * cellWidth + 2;
                drawBox(g, tabX, 0, cellWidth - 4, 18, i == selectedTab ? -20 : -19, 84, 5, 1, 1);
                TextRenderer.drawOutlinedText(TextRenderer.mainRenderer, g, Caption.STRS114[i], tabWidth / 2 + tabX - 2,
                        TextRenderer.getLineHeight(TextRenderer.mainRenderer) / 2 + 2, 2, color, -10275328);
            }
            drawFrame(g);
            Vector vEvents = getEvents(selectedTab);
            if (vEvents.size() > 0) {
                drawSlot(g, itemSpecialGrid);
                int index = 0;
                // index ends up equal to row * columns + col, because it advances for empty cells
                // too.
                for (int row = 0; row < itemSpecialGrid.rowCount; row++) {
                    for (int col = 0; col < itemSpecialGrid.columns; col++) {
                        if (index < vEvents.size()) {
                            ScheduledEvent event = (ScheduledEvent) vEvents.get(index);
                            if (itemSpecialGrid.isRowVisible(row)) {
                                // An exception while drawing one cell is ignored, and drawing goes
                                // on with the next cell.
                                try {
                                    int color;
                                    // a running event of the shown day is highlighted
                                    if (event.isActive() && event.day == selectedTab) {
                                        color = -2560;
                                        // rowHeight is used as both the column and the row pitch,
                                        // so the cells are square.
                                        drawBox(g, itemSpecialGrid.rowHeight * col + 2, itemSpecialGrid.rowHeight * row + 7,
                                                tabWidth - 6, cellHeight + 5, -21, 84, 5, 1, 1);
                                    } else {
                                        drawBox(g, col * itemSpecialGrid.rowHeight + 2, itemSpecialGrid.rowHeight * row + 7,
                                                tabWidth - 6, cellHeight + 5, -14, 84, 5, 1, 1);
                                        color = -6488;
                                    }
                                    // Label lines stack from y = row * rowHeight + 15, one
                                    // small-font line height apart.
                                    int length = event.lines.length;
                                    for (int line = 0; line < length; line++) {
                                        BitmapFont font = Graphics.getFont(75);
                                        TextRenderer.drawOutlinedFont(font, g, event.lines[line],
                                                itemSpecialGrid.rowHeight * col + tabWidth / 2 - 1,
                                                TextRenderer.getLineHeight(TextRenderer.smallRenderer) * line + itemSpecialGrid.rowHeight * row + 15,
                                                2, color, -10275328);
                                    }
                                    BitmapFont font = Graphics.getFont(75);
                                    // The time range goes on the line after the wrapped label, in hours and minutes
                                    // (the minutes of the day, which formatTime shows as m:ss).
                                    String time = Util.formatTime(event.startTime / 60) + "-" + Util.formatTime(event.endTime / 60);
                                    // For example, an event from 64800 to 67500 seconds gives 1080
                                    // and 1125, drawn as 18:00-18:45.
                                    TextRenderer.drawOutlinedFont(font, g, time,
                                            itemSpecialGrid.rowHeight * col + tabWidth / 2 - 1,
                                            length * TextRenderer.getLineHeight(TextRenderer.smallRenderer) + itemSpecialGrid.rowHeight * row + 15,
                                            2, color, -10275328);
                                    // The selected cell gets a white outline one pixel larger than
                                    // its box.
                                    if (index == itemSpecialGrid.selectedIndex) {
                                        g.setColor(-1);
                                        g.drawRect(StringUtil.computeOffset(itemSpecialGrid.rowHeight, col, 2, -1),
                                                StringUtil.computeOffset(itemSpecialGrid.rowHeight, row, 7, -1),
                                                tabWidth - 6 + 1, cellHeight + 5 + 1);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                        index++;
                    }
                }
                drawFrame(g);
            }
        } else if (tab == 1) {
            drawBackground(g, 9, 34, this.width - 8 - 10, getBottomY() - 10, 4, 55, 56);
            drawSlot(g, infos[menu.selected][0]);
            // rowCount was set to offerDetails.size(), so get(i) stays in range.
            for (int i = 0; i < infos[menu.selected][0].rowCount; i++) {
                if (infos[menu.selected][0].isRowVisible(i)) {
                    TextRenderer.drawText(g, (String) offerDetails.get(i), 5, infos[menu.selected][0].rowHeight * i + 6, 0, -1);
                }
            }
            drawFrame(g);
        } else if (tab == 2) {
            drawBackground(g, 7, 34, this.width - 8 - 6, getBottomY() - 10, 4, 55, 56);
            // List view: one boxed row per option, with its reward icons at the right.
            if (!m_dayIndexDirty) {
                drawSlot(g, infos[menu.selected][0]);
                for (int i = 0; i < infos[menu.selected][0].rowCount; i++) {
                    Area list = infos[menu.selected][0];
                    if (list.isRowVisible(i)) {
                        drawBox(g, 0, list.rowHeight * i, list.width, 26, -17, 84, 5, 1, 1);
                        ImageRenderer.drawImage(g, 395, 0, 6, list.rowHeight * i + 8, 20);
                        // The selected row's name is drawn one pixel lower, for a pressed look.
                        if (list.selectedIndex == i) {
                            TextRenderer.drawText(g, bMagicItemGenes[0][i], 22, list.rowHeight * i + 13, 0, -1);
                        } else {
                            TextRenderer.drawText(g, bMagicItemGenes[0][i], 22, list.rowHeight * i + 12, 0, -1);
                        }
                        // reward items, right-aligned in the row
                        if (rewardItems != null && rewardItems[i] != null) {
                            for (int j = 0; j < rewardItems[i].length; j++) {
                                if (rewardItems[i][j] != null) {
                                    // With three rewards, the icons start 75 pixels from the right
                                    // edge of the row and sit 25 pixels apart.
                                    int left = list.width - rewardItems[i].length * 25;
                                    int offset = j * 25;
                                    PixmapUtils.drawScaled(g, 53, 0, left + offset, list.rowHeight * i + 2, 22, 22);
                                    short iIconGroupId = rewardItems[i][j].getDefinition().iconId;
                                    ImageRenderer.drawIcon(g, iIconGroupId, 0, left + offset + 12,
                                            StringUtil.computeOffset(list.rowHeight, i, 1, 12), 95, 3);
                                    // The showBadge flags set in initRewardItems decide whether
                                    // this overlay is drawn.
                                    if (rewardItems[i][j].showBadge) {
                                        PixmapUtils.drawAnchored(g, 44, 0, left + offset + 2, list.rowHeight * i + 2 + 2, 80);
                                    }
                                }
                            }
                        }
                    }
                }
                drawFrame(g);
                Area list = infos[menu.selected][0];
                // The scroll bar offsets are set just before it is drawn, because this area is
                // reused for each frame.
                list.scrollBarX = -4;
                list.scrollBarY = -10;
                list.drawScrollBar(g);
                return;
            }
            // Detail view: a header with the option name, its wrapped text, then the reward slots.
            Area header = infos[menu.selected][2];
            drawSlot(g, header);
            drawBox(g, 0, header.rowHeight * 0, header.width, 26, -17, 84, 5, 1, 1);
            // While the header's selectedIndex is 0, the name and the icon shift by one pixel and
            // the icon is drawn at alpha 30; restoreState undoes the alpha.
            if (header.selectedIndex == 0) {
                TextRenderer.drawText(g, bMagicItemGenes[0][_pointContainer], 22, 13, 0, -1);
                g.setAlpha(30);
                ImageRenderer.drawImage(g, 398, 0, header.width - 21, 5, 20);
                g.restoreState();
            } else {
                TextRenderer.drawText(g, bMagicItemGenes[0][_pointContainer], 22, 12, 0, -1);
                ImageRenderer.drawImage(g, 398, 0, header.width - 22, 4, 20);
            }
            ImageRenderer.drawImage(g, 396, 0, 6, header.rowHeight * 0 + 8, 20);
            drawFrame(g);
            Area text = infos[menu.selected][1];
            drawSlot(g, text);
            // rowCount was set from optionDetails.size() in case 9980, so every index read here
            // exists.
            for (int i = 0; i < text.rowCount; i++) {
                TextRenderer.drawLine(TextRenderer.mainRenderer, g, (String) optionDetails.get(i), 2, text.rowHeight * i + 6, 0, -1, 0);
            }
            drawFrame(g);
            text.scrollBarX = -12;
            text.scrollBarY = -10;
            text.drawScrollBar(g);
            // Reward slots go in one row under the text, 35 pixels apart from x = 75, the same x
            // positions as the click areas made in initRewardItems.
            if (rewardItems != null && rewardItems.length > 0 && rewardItems[_pointContainer] != null) {
                TextRenderer.drawText(g, Caption.STR793, 16, this.height + 29 - 52, 0, -1);
                for (int i = 0; i < rewardItems[_pointContainer].length; i++) {
                    Item item = rewardItems[_pointContainer][i];
                    if (item != null) {
                        Widget.drawItemSlot(g, i * 35 + 75, this.height + 29 - 72, item,
                                selectedRewardItem != null && selectedRewardItem.equals(item));
                    }
                }
            }
        } else if (tab == 3) {
            // Same list and detail layout as tab 2, with description titles and texts and no
            // rewards.
            drawBackground(g, 7, 34, this.width - 8 - 6, getBottomY() - 10, 4, 55, 56);
            if (!m_optionSelected) {
                drawSlot(g, infos[menu.selected][0]);
                for (int i = 0; i < infos[menu.selected][0].rowCount; i++) {
                    Area list = infos[menu.selected][0];
                    if (list.isRowVisible(i)) {
                        drawBox(g, 0, list.rowHeight * i, list.width, 26, -17, 84, 5, 1, 1);
                        ImageRenderer.drawImage(g, 395, 0, 6, list.rowHeight * i + 8, 20);
                        if (list.selectedIndex == i) {
                            TextRenderer.drawText(g, description[0][i], 22, list.rowHeight * i + 13, 0, -1);
                        } else {
                            TextRenderer.drawText(g, description[0][i], 22, list.rowHeight * i + 12, 0, -1);
                        }
                    }
                }
                drawFrame(g);
                return;
            }
            Area header = infos[menu.selected][2];
            drawSlot(g, header);
            drawBox(g, 0, header.rowHeight * 0, header.width, 26, -17, 84, 5, 1, 1);
            if (header.selectedIndex == 0) {
                TextRenderer.drawText(g, description[0][_skySelectIndex], 22, 13, 0, -1);
                g.setAlpha(30);
                ImageRenderer.drawImage(g, 398, 0, header.width - 21, 5, 20);
                g.restoreState();
            } else {
                TextRenderer.drawText(g, description[0][_skySelectIndex], 22, 12, 0, -1);
                ImageRenderer.drawImage(g, 398, 0, header.width - 22, 4, 20);
            }
            ImageRenderer.drawImage(g, 396, 0, 6, header.rowHeight * 0 + 8, 20);
            drawFrame(g);
            Area text = infos[menu.selected][1];
            drawSlot(g, text);
            for (int i = 0; i < text.rowCount; i++) {
                TextRenderer.drawLine(TextRenderer.mainRenderer, g, (String) descriptionDetails.get(i), 2, text.rowHeight * i + 6, 0, -1, 0);
            }
            drawFrame(g);
            text.scrollBarX = -12;
            text.scrollBarY = -10;
            text.drawScrollBar(g);
        }
    }

    @Override
    public void update() {
        // Each area is animated once per frame; null entries are skipped.
        for (int i = 0; i < infos.length; i++) {
            for (int j = 0; j < infos[i].length; j++) {
                if (infos[i][j] != null) {
                    infos[i][j].animate();
                }
            }
        }
        if (itemSpecialGrid != null) {
            itemSpecialGrid.animate();
        }
        // The button is disabled while the detail view shows options 2 to 11. It is enabled in the
        // list view and for every other option.
        if (m_dayIndexDirty && _pointContainer > 1 && _pointContainer < 12) {
            defaultBtn.enabled = false;
            return;
        }
        defaultBtn.enabled = true;
    }

    /**
     * @return the running event of today, or null if there is none
     */
    public static ScheduledEvent getCurrentEvent() {
        // Returns the first active event in today's sorted list, so when events overlap, the one
        // placed first by BY_TIME wins.
        Vector todayEvents = getEvents(Util.currentSlot());
        for (int i = 0; i < todayEvents.size(); i++) {
            ScheduledEvent event = (ScheduledEvent) todayEvents.get(i);
            if (event.isActive()) {
                return event;
            }
        }
        return null;
    }

    public void tryPurchase(int action, int category, int subcategory) {
        // Only the three session fields are tested, and those hold the day-6 objects. If none is
        // active, the STR766 message is shown and no menu opens.
        if (!firstSessionEvent.isActive() && !secondSessionEvent.isActive() && !thirdSessionEvent.isActive()) {
            GameWorld.getInstance().addChatLine(Caption.STR766, -1);
            return;
        }
        // If the requested menu is already open, a message is shown instead of replacing it.
        if (GameWorld.getInstance().menuId == action) {
            GameWorld.getInstance().addChatLine(Caption.STR767, -2560);
        } else {
            GameWorld.getInstance().activeMenu = new Command(action, category, subcategory);
        }
    }

    public final void rebuildEventGrid() {
        int cellWidth = tabWidth;
        // Seven columns and ceil(count / 7) rows, with a visible height of three cells. Day 0's 11
        // events give 2 rows, with 4 cells filled in the second.
        itemSpecialGrid = new Grid((byte) 1, 6, 54, cellWidth * 7, cellWidth * 3, cellWidth,
                Util.ceilDiv(getEvents(selectedTab).size(), 7), 7);
    }

    public void initRewardItems() {
        // Only rows 3 to 17 get items, and these writes assume at least 18 options; with fewer,
        // they throw into the constructor's catch.
        int length = bMagicItemGenes[0].length;
        int[][] itemIds = new int[length][];
        itemIds[3] = new int[]{164, 174, 5};
        itemIds[4] = new int[]{164, 175, 4};
        itemIds[5] = new int[]{164, 248, 6};
        itemIds[6] = new int[]{564, 428, 218};
        itemIds[7] = new int[]{164, 562, 5};
        itemIds[8] = new int[]{163, 5};
        itemIds[9] = new int[]{7, 163};
        itemIds[10] = new int[]{164, 310, 6};
        itemIds[11] = new int[]{216, 4, 163};
        itemIds[12] = new int[]{191, 599, 218};
        itemIds[13] = new int[]{163, 192};
        itemIds[14] = new int[]{163, 476};
        itemIds[15] = new int[]{6, 163};
        itemIds[16] = new int[]{8, 163, 354};
        itemIds[17] = new int[]{6, 163};
        // Rows whose ids stay null keep null in both arrays, and draw and buildElements check for
        // that.
        rewardItems = new Item[length][];
        invItemAreas = new Area[length][];
        for (int i = 0; i < length; i++) {
            if (itemIds[i] != null) {
                rewardItems[i] = new Item[itemIds[i].length];
                invItemAreas[i] = new Area[itemIds[i].length];
                for (int j = 0; j < itemIds[i].length; j++) {
                    rewardItems[i][j] = new Item(itemIds[i][j], true);
                    // The badge is cleared for every item in rows 3, 6 and 8 (j < 4 holds for all,
                    // as no row has more than three ids) and for items whose id is 685, 164 or
                    // 698. Other items keep the value the Item constructor gave. Row 3's three
                    // items, for example, all lose it.
                    if ((i == 3 || i == 6) && j < 4 || i == 8 || rewardItems[i][j].id == 685 || rewardItems[i][j].id == 164
                            || rewardItems[i][j].id == 698) {
                        rewardItems[i][j].showBadge = false;
                    }
                    // One 28-pixel click area per reward, 35 pixels apart from x = 75, at y =
                    // height - 34.
                    invItemAreas[i][j] = new Area((byte) 1, j * 35 + 75, 29 + height - 63, 28, 28, 1, 1);
                }
            }
        }
    }

    @Override
    public void removeItem(int id, Object data) {
    }

    @Override
    public void removeItemFromParent(int id, Object data, Listener source) {
        int action;
        int category;
        int subcategory;
        // Ids 2001 to 2005 match the menu built for param-57 events. Each maps to a fixed action,
        // category and subcategory for tryPurchase, and the window then closes. Any other id
        // returns and leaves the window open.
        switch (id) {
            case 2001:
                action = 57;
                category = 958;
                subcategory = 443;
                break;
            case 2002:
                action = 65;
                category = 906;
                subcategory = 137;
                break;
            case 2003:
                action = 87;
                category = 969;
                subcategory = 150;
                break;
            case 2004:
                action = 79;
                category = 1036;
                subcategory = 141;
                break;
            case 2005:
                action = 73;
                category = 751;
                subcategory = 178;
                break;
            default:
                return;
        }
        tryPurchase(action, category, subcategory);
        close();
    }
}
