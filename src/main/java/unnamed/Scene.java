/*
 * Base for screens that hold a list of child panels, route pointer input to them and manage their
 * stacking and focus. The last element is topmost and is tried first for presses. A press records
 * pressedTarget, drags go to that target, and the release delivers the resulting UiEvent. Factory
 * methods build controls and add them without duplicates, while bringToFront and advanceFocus
 * reorder the list. Subclasses supply the item add and remove handling.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public abstract class Scene extends GameScreen {

    public static boolean paused;
    public byte state;
    public GameScreen parent;
    /**
     * Child panels in stacking order; the last element is topmost and is hit-tested first.
     */
    public Vector elements = new Vector();
    /**
     * Popup that a press outside it takes down; removeElement clears this field when the popup
     * goes.
     */
    public WidgetGroup focusedItem;
    /** A panel the scene opened over itself (a menu, an item popup); null when none. */
    public ClippedPanel popup;
    /** Dialog layers that the owning context shows over this scene. */
    public int layerCount;
    /**
     * An open drop-down; detachChild casts it to DropdownList.
     */
    public GameScreen child;
    public Area font;
    /**
     * Built with the axis (0 for x, 1 for y) and the coordinate as it was before setAnchorX or
     * setAnchorY moved the scene.
     */
    public StepMover history;
    /** The widget whose touch region took the current press; null when none. */
    public GameScreen pressedTarget;

    @Override
    public void setPosition(int x, int y) {
        // Coordinates are narrowed to short, so values outside -32768..32767 wrap around.
        this.x = (short) x;
        this.y = (short) y;
    }

    /**
     * which picks the axis and sign: 0 sets x to result, 1 sets x to -result, 2 sets y to result
     * and 3 sets y to -result. Any other value does nothing. Each case records the old coordinate
     * in history first.
     */
    public void setAnchorX(int result, byte which) {
        switch (which) {
        case 3:
            history = new StepMover(this, (byte) 1, y);
            y = (short) -result;
            return;
        case 2:
            history = new StepMover(this, (byte) 1, y);
            y = (short) result;
            return;
        case 1:
            history = new StepMover(this, (byte) 0, x);
            x = (short) -result;
            return;
        case 0:
            history = new StepMover(this, (byte) 0, x);
            x = (short) result;
            return;
        default:
            return;
        }
    }

    /**
     * Same effect as setAnchorX with which equal to 2.
     */
    public void setAnchorY(int result) {
        history = new StepMover(this, (byte) 1, y);
        y = (short) result;
    }

    public void addElement2(ClippedPanel element) {
        if (element != null) {
            // An element already present is not added again, so its place in the stack stays
            // unchanged.
            if (!this.elements.contains(element)) {
                this.elements.addElement(element);
            }
        }
    }

    /**
     * A press at (px, py) on the screen: the elements are tried from the top one (listed last)
     * down, then the scene's own regions. A press outside the focused popup takes it down first.
     */
    public void pointerPressed(int px, int py) {
        // Cleared first so that a press hitting nothing leaves no target for the drag and release.
        this.pressedTarget = null;
        if (this.focusedItem != null && !this.focusedItem.contains(px, py)) {
            // A press on one of the popup's own regions (an item popup's buttons can stand out of
            // its box) is not outside it.
            this.focusedItem.loadEvents();
            // pressAt returns a negative index when no region matches. The popup is then removed
            // before the elements below it are tested.
            if (this.focusedItem.eventBuffer.pressAt(px, py) < 0) {
                removeElement(this.focusedItem);
            }
        }
        // Walking from the end tests the topmost element first, and the first hit wins, so
        // overlapped elements below never see the press.
        for (int i = this.elements.size() - 1; i >= 0; i--) {
            GameScreen element = (GameScreen) this.elements.elementAt(i);
            element.loadEvents();
            if (element.eventBuffer.pressAt(px, py) >= 0) {
                this.pressedTarget = element;
                return;
            }
        }
        loadEvents();
        // Elements are tested with screen coordinates, but the scene's own regions use scene
        // coordinates, so the scene's position is subtracted.
        if (this.eventBuffer.pressAt(px - this.x, py - this.y) >= 0) {
            this.pressedTarget = this;
        }
    }

    public void pointerDragged(int px, int py) {
        if (this.pressedTarget == this) {
            // Each drag uses the same coordinate space as the press did.
            this.eventBuffer.dragTo(px - this.x, py - this.y);
        } else if (this.pressedTarget != null) {
            this.pressedTarget.eventBuffer.dragTo(px, py);
        }
    }

    /**
     * The release: when it ends inside the pressed region, the widget that built the region gets
     * it through onEvent.
     */
    public void pointerReleased(int px, int py) {
        GameScreen target = this.pressedTarget;
        // Cleared before delivery, so every release ends the gesture even when no event results.
        this.pressedTarget = null;
        if (target == null) {
            return;
        }
        // releaseAt gives null when the release falls outside the pressed region.
        UiEvent event = target == this ? this.eventBuffer.releaseAt(px - this.x, py - this.y)
                : target.eventBuffer.releaseAt(px, py);
        if (event != null) {
            // The event goes to its listener when that listener is a GameScreen, and otherwise to
            // the widget that took the press.
            GameScreen receiver = event.listener instanceof GameScreen ? (GameScreen) event.listener : target;
            // The scene's own regions get the point on the scene, a control's the point on the
            // control (a text field puts its caret there).
            receiver.onEvent(event, target == this ? px - this.x : px - target.getOffsetX(), target == this ? py - this.y : py - target.getOffsetY());
        }
    }

    /**
     * Takes down what the scene shows over itself: the focused popup and an open drop-down.
     */
    public void hide() {
        if (this.focusedItem != null) {
            removeElement(this.focusedItem);
        }
        detachChild();
    }

    public void detachChild() {
        // child must be a DropdownList or the cast throws; it is collapsed before the reference is
        // dropped.
        if (this.child != null) {
            ((DropdownList) this.child).collapse();
            this.child = null;
        }
    }

    /**
     * Each add method builds the control named by its return type, adds it through addElement2 and
     * returns it.
     */
    public Button addTextField(int x, int y, String text, Scene owner, int width, int id) {
        Button button = new Button(x, y, text, owner, width, id);
        this.addElement2(button);
        return button;
    }

    public CheckBox addLabel(int x, int y, String text, Scene owner, int id) {
        CheckBox checkBox = new CheckBox(x, y, text, owner, id);
        this.addElement2(checkBox);
        return checkBox;
    }

    public DropdownList addSlider(int x, int y, int width, int height, ListConfig config, Scene owner, int id) {
        DropdownList list = new DropdownList(x, y, width, height, config, owner, id, true);
        this.addElement2(list);
        return list;
    }

    /**
     * Labels come from Caption.STRS14, with one icon per label. The size is fixed at 100 by 20,
     * and unlike the other factories the list is returned without being added to elements.
     */
    public OptionListView addProgressBar(int x, int y, int id, Scene owner, int configId) {
        ListConfig config = new ListConfig(configId);
        config.labels = Caption.STRS14;
        config.icons = new short[config.labels.length];

        for (int i = 0; i < config.icons.length; ++i) {
            // Index i gets icon 496 + i, except that index 7 gets 881 and index 8 reuses 497, the
            // id of index 1. For example, index 3 gets 499.
            if (i == 7) {
                config.icons[i] = 881;
            } else if (i != 8) {
                config.icons[i] = (short) (496 + i);
            } else {
                config.icons[i] = 497;
            }
        }

        return new OptionListView(x, y, 100, 20, id, config, owner, true);
    }

    public SelectableItem addCheckBox(int x, int y, String text, Scene owner, ChoiceList choices) {
        SelectableItem item = new SelectableItem(x, y, text, owner, choices);
        this.addElement2(item);
        return item;
    }

    public TextEditor addSpinner(int x, int y, int width, String text, Scene owner, int id) {
        // Passes -11 where addStyledTextLabel passes its caller-chosen style.
        TextEditor editor = new TextEditor(x, y, width, text, owner, -11, id);
        this.addElement2(editor);
        return editor;
    }

    public TextField addTextLabel(int x, int y, int width, String text, Scene owner, int id) {
        TextField field = new TextField(x, y, width, text, owner, -11, id);
        this.addElement2(field);
        return field;
    }

    public TextField addStyledTextLabel(int x, int y, int width, String text, Scene owner, int style, int id) {
        TextField field = new TextField(x, y, width, text, owner, style, id);
        this.addElement2(field);
        return field;
    }

    /**
     * Subclasses define what adding and removing an item by id means; the parent variants also
     * receive a Listener.
     */
    public abstract void addItem(int id, Object item);

    public abstract void addItemToParent(int id, Object item, Listener parent);

    public abstract void removeItem(int id, Object item);

    public abstract void removeItemFromParent(int id, Object item, Listener parent);

    public void removeElement(ClippedPanel element) {
        if (element != null) {
            this.elements.removeElement(element);
            // Removing the focused popup also clears focusedItem, so later presses no longer test
            // against it.
            if (this.focusedItem != null && element.equals(this.focusedItem)) {
                this.focusedItem = null;
            }

        }
    }

    public void bringToFront(ClippedPanel element) {
        if (element != null) {
            // Moving the element to the end makes it topmost, and dirty makes the next
            // advanceFocus re-sort the list.
            this.elements.removeElement(element);
            this.elements.addElement(element);
            element.dirty = true;
            // Inside an ItemPanel the element moves to the end of the panel's items, but the
            // panel's previous last item is then moved after it again. So the element ends second
            // to last unless it already was last. Whatever getLastItem returns is then raised to
            // the top of elements.
            if (element.itemPanel != null) {
                ItemPanel owner = element.itemPanel;
                Object previousLast = owner.items.lastElement();
                owner.items.removeElement(element);
                owner.items.addElement(element);

                if (!element.equals(previousLast)) {
                    owner.items.removeElement(previousLast);
                    owner.items.addElement(previousLast);
                }

                ClippedPanel last = element.itemPanel.getLastItem();
                this.elements.removeElement(last);
                this.elements.addElement(last);
            }
        }

    }

    /**
     * Moves focus to the next TextField after the first dirty element, in row-then-column order,
     * and raises it to the top. With no dirty element the last element is raised again. With an
     * empty list, or no other TextField, nothing moves. The element raised is dirty again, so it
     * can start the next call.
     */
    public void advanceFocus() {
        ClippedPanel next = null;
        ClippedPanel current = null;
        int i = 0;

        while (true) {
            if (i >= this.elements.size()) {
                next = current;
                break;
            }

            current = (ClippedPanel) this.elements.elementAt(i);
            if (current.dirty) {
                current.dirty = false;
                Vector list = this.elements;

                // order the elements by row, then by column
                try {
                    int nextStart;
                    // A selection sort: each pass swaps into the start position any later element
                    // that sits higher, or in the same row further left. For example, (y 10, x 50)
                    // followed by (y 10, x 20) are swapped.
                    for (int start = 0; start < list.size() - 1; start = nextStart) {
                        ShortPoint first = (ClippedPanel) list.elementAt(start);
                        int j;
                        nextStart = j = start + 1;
                        for (; j < list.size(); j++) {
                            ShortPoint other = (ClippedPanel) list.elementAt(j);
                            if (other.y < first.y || other.y == first.y && other.x < first.x) {
                                list.setElementAt(other, start);
                                list.setElementAt(first, j);
                                first = other;
                            }
                        }
                    }
                } catch (Exception ex) {
                }

                // The index is looked up after sorting, because the sort may have moved current.
                int index = this.elements.indexOf(current);

                do {
                    ++index;
                    if (index >= this.elements.size()) {
                        index = 0;
                    }

                    // Wrapping back to current means no other TextField exists; next is still null
                    // here, so bringToFront does nothing.
                    if (this.elements.elementAt(index).equals(current)) {
                        this.bringToFront(next);
                        return;
                    }
                } while (!(this.elements.elementAt(index) instanceof TextField));

                next = (ClippedPanel) this.elements.elementAt(index);
                break;
            }

            ++i;
        }

        this.bringToFront(next);
    }
}
