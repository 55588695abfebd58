/*
 * A dialog with a rotating wheel image, two 4-cell item columns and one action button. Opening it
 * sends packet −10, and pressing the button sends packet −11; below stage 2 the press also starts
 * a spin. While spinning, update advances the angle every frame. Once selectedSlot is set, the
 * wheel slows every fourth frame until it stops inside that sector. While idle, update copies the
 * saved zone, item count and stage into the shown fields, relabels the button and rebuilds the
 * reward items from itemCount.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class SpinWheelScreen extends BaseDialog {
    /**
     * Wheel sectors with their angle ranges
     */
    public WheelSector[] sectors = {
        new WheelSector(this, 0, 72),
        new WheelSector(this, 73, 144),
        new WheelSector(this, 145, 216),
        new WheelSector(this, 217, 288),
        new WheelSector(this, 289, 360)
    };

    /** Current rotation angle of the wheel (degrees 0-359) */
    public int wheelAngle = 0;

    /** Current spin speed (decreases over time to create deceleration) */
    public int spinSpeed = 50;

    /** Whether the wheel is currently spinning */
    public boolean spinning;

    /** Frame counter for spin animation timing */
    public int frameCounter = 0;

    /**
     * Shown under the wheel. At stage 0 a value of 0 disables the button.
     */
    public int spinsLeft;

    /** Random angle offset subtracted from the wheel angle when checking the landing sector */
    public int startAngle = 0;

    /**
     * Used as the cell size of both panes and to place the right pane.
     */
    public int slotSize = 32;

    /**
     * The left pane shows entries 0–3 and the right pane shows entries 4–7.
     */
    public Item[] wheelItems = new Item[8];

    /** Bottom button; its label depends on the current stage */
    public Button actionButton;

    /** Sector the wheel has to stop in; -1 while it is not known */
    public int selectedSlot;

    public Grid[] listPanes = new Grid[2];

    /** The last spin result from the server as shown: slot, prize and state. */
    public int shownSlot;
    public int prize;
    public int shownPrize;
    public int shownState;

    @Override
    public void removeItem(int id, Object element) {}

    @Override
    public void removeItemFromParent(int id, Object item, Listener screen) {}

    /**
     * Index into Game's zones array, whose name is drawn once stage is above 0.
     */
    public int zoneIndex;

    /** Number of items to show next to the wheel */
    public int itemCount;

    /** Current stage; selects the action button's label */
    public int stage;

    /** Values copied into zoneIndex, itemCount and stage while the wheel is idle */
    public int currentZone;
    public int savedItemCount;
    public int savedStage;

    public SpinWheelScreen(GameContext owner) {
        dialogType = 1;
        this.owner = owner;
        compact = false;
        setSize(250, 230);
        actionButton = addTextField(width / 2 - 30,
                height - 36,
                Caption.STRS50[1],
                this,
                SpinWheelScreen.Button_SPIN_ACTION, -8);
        // Left pane at x 14; right pane at x 250 − 8 − 7 − 32 = 203. Both have 4 rows of one 32 px
        // cell.
        listPanes[0] = new Grid((byte)1, 14,
                51,
                slotSize, slotSize * 4, slotSize, 4, 1);

        listPanes[1] = new Grid((byte)1, width - 8 - 7 - slotSize,
                51,
                slotSize, slotSize * 4, slotSize, 4, 1);

        new Packet2((byte) -10).sendIfConnected();
    }

    @Override
    public void onEvent(UiEvent event, int px, int py) {
        // A tap in one pane clears the other pane's selection so only one cell is highlighted. A
        // tap outside any cell returns before the switch, so no packet is sent.
        if (event.id == SpinWheelScreen.SpinPaneTap_A) {
            listPanes[1].selectedIndex = -1;
            if (event.area.selectedIndex < 0) return;
            popup = Widget.createItemPopup(event, this, wheelItems[listPanes[0].selectedIndex]);
        }
        if (event.id == SpinWheelScreen.SpinPaneTap_B) {
            listPanes[0].selectedIndex = -1;
            if (event.area.selectedIndex < 0) return;
            // The +4 offset maps right-pane cell 2 to wheelItems[6].
            popup = Widget.createItemPopup(event, this, wheelItems[listPanes[1].selectedIndex + 4]);
        }

        switch (event.id) {
            case Button_SPIN_ACTION:
                // Setting selectedSlot to −1 keeps the wheel at full speed until a target sector
                // is set. startAngle gets a new value from Util.random(5, 50) for each spin.
                if (stage < 2) {
                    spinning = true;
                    spinSpeed = 50;
                    wheelAngle = 0;
                    selectedSlot = -1;
                    startAngle = Util.random(5, 50);
                     listPanes[0].selectedIndex = -1;
                     listPanes[1].selectedIndex = -1;
                }
                new Packet2((byte) -11).sendIfConnected();
                break;
            default: break;
        }

    }

    @Override
    public void draw(Graphics g) {
        drawTitledBackground(g, x, y, width, height, Caption.STRS50[0], (byte) 2, compact);
        // Smoothing is on only while the rotated wheel image is drawn. It is centred at (250 − 8)
        // / 2 + 4 = 125 and passes wheelAngle where the fixed overlay passes 0.
        g.smooth = true;
        ImageRenderer.drawImage(g, 306,
                wheelAngle, (width - 8)/2 + 4,
                114, 3);
        g.smooth = false;

        ImageRenderer.drawImage(g, 301, 0,(width - 8)/2 + 4, 117, 33);

        TextRenderer.drawText(TextRenderer.defaultFont, g, Caption.STR286 + spinsLeft,
                15, height - 40, 0, -1);

        // Zone and item count lines appear only after stage 0.
        if (stage > 0) {
            TextRenderer.drawText(TextRenderer.defaultFont, g, Caption.STR287 + Game.getInstance().zones[zoneIndex].name,
                    15, height - 28, 0, -1);

            TextRenderer.drawText(TextRenderer.defaultFont, g, Caption.STR288 + itemCount,
                    15, height - 16, 0, -1);
        }

        drawSlot(g, listPanes[0]);
        for (int j = 0; j < listPanes[0].lineCount; j++) {
            Widget.drawItemSlot(g, 2, listPanes[0].cellWidth * j + 1,
                    wheelItems[j],
                    j == listPanes[0].selectedIndex, Caption.STR29);
        }
        drawFrame(g);

        drawSlot(g, listPanes[1]);
        for (int j = 0; j < listPanes[1].lineCount; j++) {
            Widget.drawItemSlot(g, 2, listPanes[1].cellWidth * j + 1,
                    wheelItems[j + 4],
                    j == listPanes[1].selectedIndex, Caption.STR29);
        }
        drawFrame(g);

        translate(g, x + 4, y + 29);
    }

    @Override
    public void update() {
        int angleStep;
        if (spinning) {
            actionButton.disabled = true;
            frameCounter++;
            angleStep = spinSpeed;
            wheelAngle += angleStep;
            // The angle wraps by resetting to 0 rather than by modulo, so 350 + 50 gives 0, not
            // 40.
            if (wheelAngle >= 360) {
                wheelAngle = 0;
            }
            // Every fourth frame the speed drops by 5, from 50 to 5 after nine drops. The tenth
            // drop goes below 5 and is clamped back. From then on, every fourth frame tests
            // whether the wheel has reached the target sector.
            if (frameCounter % 4 == 0 && selectedSlot >= 0) {
                spinSpeed -= 5;
                if (spinSpeed < 5) {
                    spinSpeed = 5;
                    WheelSector sector = sectors[selectedSlot];
                    int relativeAngle = wheelAngle - startAngle;
                    if (relativeAngle >= sector.startAngle && wheelAngle <= sector.endAngle) {
                        spinning = false;
                    }
                }
            }
        } else {
             // These are copied only while idle, so values that arrive mid-spin appear only after
             // the wheel stops.
             zoneIndex = currentZone;
             itemCount = savedItemCount;
             stage = savedStage;

            actionButton.disabled = false;

            // A stage outside 0–2 leaves the previous label in place.
            if (stage == 1) {
                actionButton.label = Caption.STR284;
            } else if (stage == 0) {
                actionButton.label = Caption.STR213;
                if (spinsLeft == 0) {
                    actionButton.disabled = true;
                }
            } else if (stage == 2) {
                actionButton.label = Caption.STR285;
            }

            // The list grows with itemCount: 1 gives 1 entry, 2 gives 4, 3 gives 5, and 6 or more
            // gives 8, which fills wheelItems exactly. The first entry carries itemCount as its
            // count.
            Vector items = new Vector();
            if (itemCount >= 1) {
                items.add(new Item(164, true, itemCount));
            }

            if (itemCount > 1) {
                items.add(new Item(364, true));
                items.add(new Item(265, true));
                items.add(new Item(4, true));
            }

            if (itemCount > 2) {
                items.add(new Item(217, false));
            }

            if (itemCount > 3) {
                items.add(new Item(218, false));
            }

            if (itemCount > 4) {
                items.add(new Item(219, false));
            }

            if (itemCount > 5) {
                items.add(new Item(7, false));
            }

            // Slots past the list's size are cleared, so a smaller itemCount leaves no stale items
            // behind.
            for (int i = 0; i < wheelItems.length; i++) {
                if (i >= items.size()) {
                    wheelItems[i] = null;
                } else {
                    wheelItems[i] = (Item) items.elementAt(i);
                }
            }
        }
    }

    @Override
    public Vector buildElements() {
        Vector elements = super.buildElements();
        // Both panes always get tap regions; onEvent tells them apart by SpinPaneTap_A and
        // SpinPaneTap_B.
        elements.addElement(listPanes[0].createEvent(SpinPaneTap_A, this));
        elements.addElement(listPanes[1].createEvent(SpinPaneTap_B, this));
        return elements;
    }

    static final int Button_SPIN_ACTION = 1001;
    static final int SpinPaneTap_A = 5001;
    static final int SpinPaneTap_B = 5002;

}
