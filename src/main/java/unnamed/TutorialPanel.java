/*
 * Builds and shows a small on-screen task tracker. rebuildList turns the game's task definitions,
 * player counts and effect slots into colored text lines, with a parallel list of Command objects;
 * it then wraps the lines to the panel width and resizes the panel. draw paints a frame into a
 * static cached texture once per rebuild and writes the visible lines over it. Each frame, update
 * moves, shows or hides the shared click marker according to rank and pending step. buildElements
 * offers one tap event over the whole panel, and onEvent turns that tap into the first command, a
 * mode switch or a message. Config flag 13 chooses between the rank task list and the alternate
 * list, whose source order comes from the static mode.
 */
package unnamed;

import com.badlogic.gdx.graphics.Pixmap;
import com.weltarex.model.Caption;

import java.util.Vector;

public class TutorialPanel extends ClippedPanel {
    /**
     * Commands that a tap can run, matched to the task-colored lines in lines; rebuildList clears
     * and refills it, inserting extra copies when one task line wraps into several task-colored
     * parts.
     */
    public Vector items = new Vector();
    /**
     * Row layout for the text: its width sets the wrap limit in rebuildList, its rowHeight spaces
     * the drawn lines, and its row visibility decides which lines draw.
     */
    public Area listView;
    /**
     * Header caption chosen by rebuildList; update compares it with STR557 to tell whether the
     * rank task list is showing.
     */
    public String title = "";
    public RankedItem[] lines;
    /**
     * Index of the last wrapped line holding c#red, or -1; a non-negative value with no commands
     * makes buildElements offer the 4002 message event instead of a command tap.
     */
    public int redLineIndex = -1;
    /**
     * Static, so every instance shares one cached background; draw releases the previous texture
     * before creating the next.
     */
    public static PixmapTexture tileCache;
    /**
     * Order in which the alternate list tries its sources, handled for 0 to 5; any other value
     * leaves that list empty.
     */
    public static int mode;
    /**
     * Set during update when the player already stands on the current action's target or a
     * selection exists; at the end of update a true value hides the marker unless layoutPass is 1.
     */
    public boolean hintShown;
    /**
     * False means the cached background is stale; rebuildList clears it and draw sets it once the
     * cache is repainted.
     */
    public boolean needsRedraw;

    public TutorialPanel(int n, int n2, int n3, int n4, Scene scene) {
        // Bounds are narrowed to short, so values outside the short range wrap around.
        this.x = (short)n;
        this.y = (short)n2;
        this.width = (short)n3;
        this.height = (short)n4;
        this.parent = scene;
        // listView must exist before rebuildList runs, because rebuildList wraps text to its width
        // and configures its row count.
        this.listView = new Area((byte)1, 0, 0, n3, 54, 9, 0);
        this.rebuildList();
    }

    @Override
    public void onEvent(UiEvent uiEvent, int n, int n2) {
        Vector vector;
        // The event types match what buildElements creates: 4000 when commands exist and 4002 when
        // only a red requirement line exists; 4001 flips the list mode.
        switch (uiEvent.type) {
            case 4000: {
                OptionsMenu.getInstance().enterMode(false);
                // At rank 22, while the rank task list is showing, the first two pending steps
                // switch to the alternate list and take a command from it instead of running the
                // stored one.
                if (GameWorld.getInstance().rankIndex == 22 && !ConfigStore.getInstance().isFlagSet(13)) {
                    if (GameWorld.getInstance().pendingIndex == 0) {
                        if (GameWorld.getInstance().effectSlot2 != null) {
                            // Mode 1 tries bonus progress first; toggleMode then sets flag 13 and
                            // rebuilds the panel in that order.
                            TutorialPanel.mode = 1;
                            this.toggleMode();
                            vector = new Vector();
                            // The helper's text lines go to a throwaway vector and only its
                            // command is kept; with spentPoints not positive it adds nothing, so
                            // the size check skips the assignment.
                            TutorialPanel.addBonusProgress(new Vector(), vector, "");
                            if (vector.size() <= 0) return;
                            GameWorld.getInstance().activeMenu = (Command)vector.get(0);
                            return;
                        }
                    } else if (GameWorld.getInstance().pendingIndex == 1 && GameWorld.getInstance().effectSlot6 != null) {
                        // Mode 0 tries step progress first; addStepProgress adds nothing when
                        // lives is not positive, which the size check below covers.
                        TutorialPanel.mode = 0;
                        this.toggleMode();
                        vector = new Vector();
                        TutorialPanel.addStepProgress(new Vector(), vector, "");
                        if (vector.size() <= 0) return;
                        GameWorld.getInstance().activeMenu = (Command)vector.get(0);
                        return;
                    }
                }
                // Every other case, including pending step 0 with no effectSlot2, runs the first
                // stored command; an empty list is caught and logged inside getTaskSlot.
                this.getTaskSlot(0);
                return;
            }
            case 4001: {
                this.toggleMode();
                return;
            }
            case 4002: {
                // Reached from the red requirement line, which has no command, so the tap shows
                // the STR939 message instead.
                Game.getInstance().dialogs.showMessage(Caption.STR939, 2100, GameWorld.getInstance());
                return;
            }
        }
    }

    @Override
    public void draw(Graphics g) {
        try {
            // The cache is repainted at most once per rebuildList, since rebuildList clears
            // needsRedraw and this branch sets it again.
            if (!this.needsRedraw) {
                this.needsRedraw = true;
                CacheStore.release(TutorialPanel.tileCache);
                // Sized in device pixels: a 100 by 33 panel at scale 2 gives a 200 by 66 pixmap.
                TutorialPanel.tileCache = PixmapTexture.create(this.width * Game.getInstance().scale, this.height * Game.getInstance().scale);
                Pixmap pixmap = TutorialPanel.tileCache.pixmap;
                // The frame is painted into the pixmap first; the upload to a texture below
                // follows, so the painted frame is what the texture holds.
                GameWorld.getInstance().drawFrame(pixmap, this, 0, 0, 0, -1278446549);
                if (TutorialPanel.tileCache != null) {
                    TutorialPanel.tileCache.toTexture();
                }
            }
            // The cached background draws every frame; only the text lines are drawn on top of it
            // each time.
            g.drawTexture(TutorialPanel.tileCache, 0, 0);
            int n = 0;
            while (n < this.lines.length) {
                // Rows the list view reports as hidden are skipped; text y is the row top plus
                // half a row plus 2, so with a rowHeight of 11, row 2 sits at 22 + 5 + 2 = 29.
                if (this.listView.isRowVisible(n)) {
                    TextRenderer.drawText(TextRenderer.font, g, this.lines[n].name, 6, this.listView.rowHeight * n + (this.listView.rowHeight / 2 + 2), 0, -1, -10275328);
                }
                ++n;
            }
        }
        catch (Exception exception) {}
    }

    @Override
    public void update() {
        GameContext gameContext;
        // The list view animates every frame, even when the marker logic below returns early.
        if (this.listView != null) {
            this.listView.animate();
        }
        // Marker logic runs only when either the rank task list (title STR557) shows with
        // GameWorld on top of the screen stack, or a VietnameseKeyboard is the second and last
        // screen; it also runs only for ranks up to 12 or exactly 14.
        if (!((gameContext = (GameContext)this.parent).screenStack.size() > 0 && this.title.equals(Caption.STR557) && gameContext.screenStack.lastElement().equals(GameWorld.getInstance()) || gameContext.screenStack.size() == 2 && gameContext.screenStack.lastElement() instanceof VietnameseKeyboard) || GameWorld.getInstance().rankIndex > 12 && GameWorld.getInstance().rankIndex != 14) {
            return;
        }
        // Before any step is pending (-1), the marker starts at offset 60,15 over the panel; the
        // rank cases below may move or hide it.
        if (GameWorld.getInstance().pendingIndex == -1) {
            Game.getInstance().clickMarker.setPosition(this.x + 60, this.y + 15);
            Game.getInstance().clickMarker.visible = true;
        }
        // actionInfo's target and selectedIndex feed the repeated "goal reached" test; taskDef's
        // requiredCount gates the item-count checks.
        Action actionInfo = GameWorld.getInstance().getCurrentItem();
        QuestLog taskDef = GameWorld.getInstance().getCurrentWindow();
        // Cleared each frame so that a hint from an earlier frame doesn't keep the marker hidden.
        this.hintShown = false;
        block0 : {
            switch (GameWorld.getInstance().rankIndex) {
                case 0: {
                    // Hidden first, so pending steps other than -1, 2 and 3 leave the marker
                    // hidden at rank 0.
                    Game.getInstance().clickMarker.visible = false;
                    switch (GameWorld.getInstance().pendingIndex) {
                        case -1: {
                            Game.getInstance().clickMarker.setPosition(this.x + 60, this.y + 15);
                            Game.getInstance().clickMarker.visible = true;
                            break block0;
                        }
                        case 2: {
                            Game.getInstance().clickMarker.setPosition(this.x + 60, this.y + 15);
                            Game.getInstance().clickMarker.visible = true;
                            // Standing on the action's target, or having any selection, sets the
                            // hint, which hides the marker at the end of update.
                            if (actionInfo != null && Player.getInstance().x == actionInfo.targetX && Player.getInstance().y == actionInfo.targetY || GameWorld.getInstance().selectedIndex > 0) {
                                this.hintShown = true;
                                break block0;
                            }
                            this.hintShown = false;
                            break block0;
                        }
                        case 3: {
                            this.highlightAt(60);
                            break block0;
                        }
                    }
                    break block0;
                }
                case 1: {
                    switch (GameWorld.getInstance().pendingIndex) {
                        case -1: {
                            Game.getInstance().clickMarker.setPosition(this.x + 60, this.y + 15);
                            Game.getInstance().clickMarker.visible = true;
                            break block0;
                        }
                        case 0: {
                            // At rank 1, pending step 0 either sets the hint or points the marker
                            // at offset 50 until the goal is reached.
                            if (actionInfo != null && Player.getInstance().x == actionInfo.targetX && Player.getInstance().y == actionInfo.targetY || GameWorld.getInstance().selectedIndex > 0) {
                                this.hintShown = true;
                                break block0;
                            }
                            Game.getInstance().clickMarker.setPosition(this.x + 50, this.y + 15);
                            Game.getInstance().clickMarker.visible = true;
                            break block0;
                        }
                        case 1: {
                            this.highlightAt(60);
                            if (actionInfo != null && Player.getInstance().x == actionInfo.targetX && Player.getInstance().y == actionInfo.targetY || GameWorld.getInstance().selectedIndex > 0) {
                                this.hintShown = true;
                                break block0;
                            }
                            this.hintShown = false;
                            break block0;
                        }
                        case 2: {
                            this.hintShown = false;
                            break block0;
                        }
                    }
                    break block0;
                }
                case 2: {
                    if (GameWorld.getInstance().rankIndex == 8) {
                        Game.getInstance().clickMarker.setPosition(this.x + 50, this.y + 55);
                        Game.getInstance().clickMarker.visible = true;
                    }
                    // At pending step 0 the item count is checked before the goal: with 3 items
                    // against 5 required the marker hides and no hint is set.
                    if (GameWorld.getInstance().pendingIndex == 0) {
                        if (Player.getInstance().getItemCount() < taskDef.requiredCount) {
                            Game.getInstance().clickMarker.visible = false;
                            break block0;
                        }
                        if (actionInfo != null && Player.getInstance().x == actionInfo.targetX && Player.getInstance().y == actionInfo.targetY || GameWorld.getInstance().selectedIndex > 0) {
                            this.hintShown = true;
                            break block0;
                        }
                        Game.getInstance().clickMarker.setPosition(this.x + 40, this.y + 15);
                        Game.getInstance().clickMarker.visible = true;
                        break block0;
                    }
                    // Pending steps other than 0 and 1 keep the marker where line setup left it.
                    if (GameWorld.getInstance().pendingIndex != 1) break block0;
                    this.highlightAt(40);
                    break block0;
                }
                case 3: {
                    switch (GameWorld.getInstance().pendingIndex) {
                        case 0: {
                            // Reads requiredCount from a fresh getCurrentWindow call instead of
                            // taskDef; both come from the same getter.
                            if (Player.getInstance().getItemCount() < GameWorld.getInstance().getCurrentWindow().requiredCount) {
                                Game.getInstance().clickMarker.visible = false;
                                break block0;
                            }
                            if (actionInfo != null && Player.getInstance().x == actionInfo.targetX && Player.getInstance().y == actionInfo.targetY || GameWorld.getInstance().selectedIndex > 0) {
                                this.hintShown = true;
                                break block0;
                            }
                            this.highlightAt(40);
                            break block0;
                        }
                        case 1: {
                            // Pending step 1 hides the marker at rank 3.
                            Game.getInstance().clickMarker.visible = false;
                            break block0;
                        }
                        case 3: {
                            Game.getInstance().clickMarker.setPosition(this.x + 50, this.y + 15);
                            Game.getInstance().clickMarker.visible = true;
                            if (actionInfo != null && Player.getInstance().x == actionInfo.targetX && Player.getInstance().y == actionInfo.targetY || GameWorld.getInstance().selectedIndex > 0) {
                                this.hintShown = true;
                                break block0;
                            }
                            this.highlightAt(40);
                            break block0;
                        }
                    }
                    // Pending steps other than 0, 1 and 3 point the marker at offset 40.
                    this.highlightAt(40);
                    break block0;
                }
                case 5: {
                    // Rank 5's plain breaks leave only the switch, so the tail after it sets the
                    // marker again for this rank.
                    if (GameWorld.getInstance().pendingIndex == 0) {
                        if (Player.getInstance().getItemCount() < taskDef.requiredCount) {
                            Game.getInstance().clickMarker.visible = false;
                        }
                        if (actionInfo != null && Player.getInstance().x == actionInfo.targetX && Player.getInstance().y == actionInfo.targetY || GameWorld.getInstance().selectedIndex > 0) {
                            this.hintShown = true;
                            break;
                        }
                        this.highlightAt(40);
                        break;
                    }
                    if (GameWorld.getInstance().pendingIndex == 3) {
                        Game.getInstance().clickMarker.visible = false;
                        break;
                    }
                    this.highlightAt(40);
                    break;
                }
                case 4: {
                    switch (GameWorld.getInstance().pendingIndex) {
                        case 0: {
                            // Positioned before the count check, so a later hint or highlightAt
                            // decides whether this position is used.
                            Game.getInstance().clickMarker.setPosition(this.x + 30, this.y + 15);
                            if (Player.getInstance().getItemCount() < taskDef.requiredCount) {
                                Game.getInstance().clickMarker.visible = false;
                                break block0;
                            }
                            if (actionInfo != null && Player.getInstance().x == actionInfo.targetX && Player.getInstance().y == actionInfo.targetY || GameWorld.getInstance().selectedIndex > 0) {
                                this.hintShown = true;
                                break block0;
                            }
                            this.highlightAt(25);
                            break block0;
                        }
                        case 1: {
                            // With a trade open the hint hides the marker; otherwise the case
                            // falls out of the inner switch to highlightAt(25).
                            if (GameWorld.getInstance().isTradeOpen) {
                                this.hintShown = true;
                                break block0;
                            }
                        }
                    }
                    this.highlightAt(25);
                    break block0;
                }
                case 6: 
                case 7: {
                    break;
                }
                case 12: {
                    switch (GameWorld.getInstance().pendingIndex) {
                        // At rank 12, before any step the marker sits at offset 35, step 1 hides
                        // it, and every other step uses offset 40.
                        case -1: {
                            Game.getInstance().clickMarker.setPosition(this.x + 35, this.y + 15);
                            Game.getInstance().clickMarker.visible = true;
                            break block0;
                        }
                        case 1: {
                            Game.getInstance().clickMarker.visible = false;
                            break block0;
                        }
                    }
                    Game.getInstance().clickMarker.setPosition(this.x + 40, this.y + 15);
                    Game.getInstance().clickMarker.visible = true;
                    break block0;
                }
                case 11: {
                    // The assignment stores the test result: pending steps 0 to 2 with the goal
                    // reached set the hint and skip the marker; anything else points it at offset
                    // 40.
                    if (this.hintShown = (GameWorld.getInstance().pendingIndex == 0 || GameWorld.getInstance().pendingIndex == 1 || GameWorld.getInstance().pendingIndex == 2) && (actionInfo != null && Player.getInstance().x == actionInfo.targetX && Player.getInstance().y == actionInfo.targetY || GameWorld.getInstance().selectedIndex > 0)) break block0;
                    Game.getInstance().clickMarker.setPosition(this.x + 40, this.y + 15);
                    Game.getInstance().clickMarker.visible = true;
                    break block0;
                }
                case 14: {
                    switch (GameWorld.getInstance().pendingIndex) {
                        // At rank 14, step 0 shows the marker at offset 50 only once the item
                        // count reaches requiredCount.
                        case 0: {
                            if (Player.getInstance().getItemCount() < taskDef.requiredCount) {
                                Game.getInstance().clickMarker.visible = false;
                                break block0;
                            }
                            Game.getInstance().clickMarker.setPosition(this.x + 50, this.y + 15);
                            Game.getInstance().clickMarker.visible = true;
                            break block0;
                        }
                        case 1: {
                            Game.getInstance().clickMarker.setPosition(this.x + 25, this.y + 15);
                            Game.getInstance().clickMarker.visible = true;
                            break block0;
                        }
                        case 2: {
                            Game.getInstance().clickMarker.visible = false;
                            break block0;
                        }
                    }
                    Game.getInstance().clickMarker.setPosition(this.x + 40, this.y + 15);
                    Game.getInstance().clickMarker.visible = true;
                    break block0;
                }
                case 10: {
                    // Only pending steps 2 and 4 with a selection count as done here; the player's
                    // position is not checked at rank 10.
                    this.hintShown = (GameWorld.getInstance().pendingIndex == 2 || GameWorld.getInstance().pendingIndex == 4) && GameWorld.getInstance().selectedIndex > 0;
                    if (this.hintShown) break block0;
                    // Rank 10 uses a lower offset, 22 instead of 15.
                    Game.getInstance().clickMarker.setPosition(this.x + 40, this.y + 22);
                    Game.getInstance().clickMarker.visible = true;
                    break block0;
                }
                case 9: {
                    // Starts at offset 50, but a path that reaches highlightAt moves the marker to
                    // offset 40.
                    Game.getInstance().clickMarker.setPosition(this.x + 50, this.y + 15);
                    Game.getInstance().clickMarker.visible = true;
                    if (GameWorld.getInstance().pendingIndex == 0 || GameWorld.getInstance().pendingIndex == 1 || GameWorld.getInstance().pendingIndex == 2 || GameWorld.getInstance().pendingIndex == 4) {
                        if (Player.getInstance().getItemCount() < taskDef.requiredCount) {
                            Game.getInstance().clickMarker.visible = false;
                            break block0;
                        }
                        if (actionInfo != null && Player.getInstance().x == actionInfo.targetX && Player.getInstance().y == actionInfo.targetY || GameWorld.getInstance().selectedIndex > 0) {
                            this.hintShown = true;
                            break block0;
                        }
                    }
                    this.highlightAt(40);
                    break block0;
                }
                case 8: {
                    switch (GameWorld.getInstance().pendingIndex) {
                        // At rank 8, pending steps 9 and 10 hide the marker.
                        case 9: 
                        case 10: {
                            Game.getInstance().clickMarker.visible = false;
                            break block0;
                        }
                        case 0: 
                        case 1: {
                            if (Player.getInstance().getItemCount() < taskDef.requiredCount) {
                                Game.getInstance().clickMarker.visible = false;
                                break block0;
                            }
                            if (actionInfo != null && Player.getInstance().x == actionInfo.targetX && Player.getInstance().y == actionInfo.targetY || GameWorld.getInstance().selectedIndex > 0) {
                                this.hintShown = true;
                                break block0;
                            }
                            this.highlightAt(40);
                            break block0;
                        }
                    }
                    this.highlightAt(40);
                    break block0;
                }
                // Ranks reaching this switch without a case of their own keep the marker as it was
                // set before the switch.
                default: {
                    break block0;
                }
            }
            // ranks 5 to 7 finish with the shared requirement check
            if (GameWorld.getInstance().pendingIndex < 0) break block0;
            Game.getInstance().clickMarker.setPosition(this.x + 40, this.y + 15);
            // Before any pending step the tail changes nothing; otherwise the marker shows at
            // offset 40 only once the item count reaches requiredCount, and a reached goal turns
            // it into a hint.
            if (Player.getInstance().getItemCount() >= taskDef.requiredCount) {
                if (actionInfo != null && Player.getInstance().x == actionInfo.targetX && Player.getInstance().y == actionInfo.targetY || GameWorld.getInstance().selectedIndex > 0) {
                    this.hintShown = true;
                    break block0;
                }
                this.highlightAt(40);
                break block0;
            }
            Game.getInstance().clickMarker.visible = false;
        }
        // layoutPass 1 overrides everything above and shows the marker at offset 30,10, even when
        // a hint was set.
        if (GameWorld.getInstance().layoutPass == 1) {
            Game.getInstance().clickMarker.setPosition(this.x + 30, this.y + 10);
            Game.getInstance().clickMarker.visible = true;
        } else if (GameWorld.getInstance().layoutPass == 1 || this.hintShown) {
            Game.getInstance().clickMarker.visible = false;
        }
    }

    /**
     * Points the marker n pixels right of the panel's left edge at the usual 15-pixel vertical
     * offset, and clears the hint so the end of update doesn't hide it.
     */
    public final void highlightAt(int n) {
        this.hintShown = false;
        Game.getInstance().clickMarker.setPosition(this.x + n, this.y + 15);
        Game.getInstance().clickMarker.visible = true;
    }

    /**
     * Adds a header and one task line to the text vector and one command to the command vector
     * while lives is positive; the header counts 10 minus lives, so 3 lives shows 7/10. Otherwise
     * it returns false with both vectors untouched, which lets rebuildList move on to the next
     * source.
     */
    public static boolean addStepProgress(Vector vector, Vector vector2, String string) {
        if (Player.getInstance().lives > 0) {
            vector.addElement(StringUtil.join("c#yellow", string, "c#white").append(Caption.STR562).append(10 - Player.getInstance().lives).append("/10").toString());
            Command command;
            // Without a cameraView, the line names item definition 102 with the STR560 ending, and
            // the command targets 102.
            if (GameWorld.getInstance().cameraView == null) {
                StringBuilder builder = StringUtil.begin("c#white");
                vector.addElement(builder.append(StringUtil.appendColored(builder, Caption.STR558, "c#task").itemDefs[102].name).append("c#white").append(Caption.STR560).toString());
                command = new Command(102, -1, -1, -1, 0, 0);
            } else {
                String name = GameWorld.getInstance().cameraView.name;
                // A counted entry gets a progress suffix, e.g. progress 2 of count 5 gives "name
                // 2/5"; kind 12 also adds the region named by arg2 in parentheses.
                if (GameWorld.getInstance().cameraView.count > 1) {
                    name = StringUtil.withSuffix(name, " ").append(GameWorld.getInstance().cameraView.progress).append("/").append(GameWorld.getInstance().cameraView.count).toString();
                    if (GameWorld.getInstance().cameraView.kind == 12) {
                        name = StringUtil.format(StringUtil.join(name, "c#white", " ("), Game.getInstance().regionDefs[GameWorld.getInstance().cameraView.arg2].name, ")");
                    }
                }
                // A finished entry points back to item 102 with the STR564 ending instead of its
                // own target.
                if (GameWorld.getInstance().cameraView.isDone()) {
                    StringBuilder builder = StringUtil.begin("c#white");
                    vector.addElement(builder.append(StringUtil.appendColored(builder, Caption.STR558, "c#task").itemDefs[102].name).append("c#white").append(Caption.STR564).toString());
                    command = new Command(102, -1, -1, -1, 0, 0);
                } else {
                    vector.addElement("c#blue  - c#task" + name);
                    // The command copies the entry's target, slot, arguments and coordinates, so a
                    // tap runs this step.
                    command = new Command(GameWorld.getInstance().cameraView.targetId, GameWorld.getInstance().cameraView.slot, GameWorld.getInstance().cameraView.arg1, GameWorld.getInstance().cameraView.arg2, GameWorld.getInstance().cameraView.targetX, GameWorld.getInstance().cameraView.targetY);
                }
            }
            vector2.addElement(command);
            return true;
        }
        return false;
    }

    /**
     * Follows the same two-line, one-command contract as addStepProgress, driven by effectSlot3:
     * when done it points to item 76, otherwise to the item named by targetId; both commands carry
     * effectSlot3's arg2.
     */
    public static boolean addItemRequirement(Vector vector, Vector vector2, String string) {
        if (GameWorld.getInstance().effectSlot3 != null) {
            vector.addElement(StringUtil.join("c#yellow", string, "c#white").append(Caption.STR901).toString());
            Command command;
            if (GameWorld.getInstance().effectSlot3.isDone()) {
                StringBuilder stringBuilder = StringUtil.begin("c#white");
                vector.addElement(stringBuilder.append(StringUtil.appendColored(stringBuilder, Caption.STR558, "c#task").itemDefs[76].name).append("c#white").append(Caption.STR564).toString());
                command = new Command(76, -1, -1, GameWorld.getInstance().effectSlot3.arg2, 0, 0);
            } else {
                StringBuilder stringBuilder = StringUtil.join("c#green", "- ", "c#task");
                vector.addElement(stringBuilder.append(StringUtil.appendColored(stringBuilder, Caption.STR902, " ").itemDefs[GameWorld.getInstance().effectSlot3.targetId].name).toString());
                command = new Command(GameWorld.getInstance().effectSlot3.targetId, -1, -1, GameWorld.getInstance().effectSlot3.arg2, 0, 0);
            }
            vector2.addElement(command);
            return true;
        }
        return false;
    }

    /**
     * Follows the same contract, driven by effectSlot5: when done it points to item 73, otherwise
     * the task line formats STR965 with the actor description indexed by arg1, and its command has
     * no target.
     */
    public static boolean addSpecialRequirement(Vector vector, Vector vector2, String string) {
        if (GameWorld.getInstance().effectSlot5 != null) {
            vector.addElement("c#yellow" + string + "c#white" + Caption.STR964);
            Command command;
            if (GameWorld.getInstance().effectSlot5.isDone()) {
                vector.addElement("c#white" + Caption.STR558 + "c#task" + Game.getInstance().itemDefs[73].name + "c#white" + Caption.STR560);
                command = new Command(73, -1, -1, 86, 0, 0, 5);
            } else {
                vector.addElement("c#green- c#task" + Util.formatText(Caption.STR965, Game.getInstance().actorDefs[GameWorld.getInstance().effectSlot5.arg1].description));
                command = new Command(-1, -1, -1, -1, 0, 0, 4);
            }
            vector2.addElement(command);
            return true;
        }
        return false;
    }

    /**
     * The header shows maxLevel minus spentPoints over maxLevel, so maxLevel 10 with 4 spent reads
     * 6/10; without effectSlot2 the line and command point to item 98.
     */
    public static boolean addBonusProgress(Vector vector, Vector vector2, String string) {
        if (Player.getInstance().spentPoints > 0) {
            vector.addElement("c#yellow" + string + "c#white" + Caption.STR565 + (Player.getInstance().maxLevel - Player.getInstance().spentPoints) + "/" + Player.getInstance().maxLevel);
            Command command;
            if (GameWorld.getInstance().effectSlot2 == null) {
                vector.addElement("c#white" + Caption.STR558 + "c#task" + Game.getInstance().itemDefs[98].name + "c#white" + Caption.STR560);
                command = new Command(98, -1, -1, -1, 0, 0);
            } else {
                String name = GameWorld.getInstance().effectSlot2.name;
                // A finished effectSlot2 entry also points back to item 98, using the STR564
                // ending instead of STR560.
                if (GameWorld.getInstance().effectSlot2.isDone()) {
                    vector.addElement("c#white" + Caption.STR558 + "c#task" + Game.getInstance().itemDefs[98].name + "c#white" + Caption.STR564);
                    command = new Command(98, -1, -1, -1, 0, 0);
                } else {
                    vector.addElement("c#blue- c#task" + name);
                    command = new Command(GameWorld.getInstance().effectSlot2.targetId, GameWorld.getInstance().effectSlot2.slot, GameWorld.getInstance().effectSlot2.arg1, GameWorld.getInstance().effectSlot2.arg2, GameWorld.getInstance().effectSlot2.targetX, GameWorld.getInstance().effectSlot2.targetY);
                }
            }
            vector2.addElement(command);
            return true;
        }
        return false;
    }

    /**
     * Applies only with at least 20 items and a positive element; unlike the other helpers, it
     * adds the header inside each branch, so the early false return leaves the text vector
     * untouched.
     */
    public static boolean addLevelRequirement(Vector vector, Vector vector2, String string) {
        if (Player.getInstance().getItemCount() >= 20 && Player.getInstance().element > 0) {
            Command command;
            if (GameWorld.getInstance().effectSlot6 == null) {
                vector.addElement(StringUtil.join("c#yellow", string, "c#white").append(Caption.STR745).toString());
                StringBuilder builder = new StringBuilder();
                builder.append("c#white");
                vector.addElement(builder.append(StringUtil.appendColored(builder, Caption.STR558, "c#task").itemDefs[100].name).append("c#white").append(Caption.STR560).toString());
                command = new Command(100, -1, -1, -1, 0, 0);
            } else {
                // a closed entry adds no line and counts as not handled
                if (GameWorld.getInstance().effectSlot6.done) {
                    return false;
                }
                vector.addElement(StringUtil.join("c#yellow", string, "c#white").append(Caption.STR745).toString());
                String description = GameWorld.getInstance().effectSlot6.getConfig().label;
                // A config value above 1 adds a count suffix, e.g. count 3 of value 5 gives "label
                // 3/5".
                if (GameWorld.getInstance().effectSlot6.getConfig().value > 1) {
                    description = StringUtil.withSuffix(description, " ").append(GameWorld.getInstance().effectSlot6.count).append("/").append(GameWorld.getInstance().effectSlot6.getConfig().value).toString();
                }
                // A complete entry points to item 100; an unfinished one gets a command with no
                // target and -2 as its fourth argument.
                if (GameWorld.getInstance().effectSlot6.isComplete()) {
                    StringBuilder builder = StringUtil.begin("c#white");
                    vector.addElement(builder.append(StringUtil.appendColored(builder, Caption.STR558, "c#task").itemDefs[100].name).append("c#white").append(Caption.STR564).toString());
                    command = new Command(100, -1, -1, -1, 0, 0);
                } else {
                    vector.addElement("c#green - c#task" + description);
                    command = new Command(-1, -1, -1, -2, 0, 0);
                }
            }
            vector2.addElement(command);
            return true;
        }
        return false;
    }

    /**
     * Follows the same contract, driven by effectSlot4: both commands carry its arg2 and end with
     * 4, and when done the line points to item 76.
     */
    public static boolean addEquipRequirement(Vector vector, Vector vector2, String string) {
        if (GameWorld.getInstance().effectSlot4 != null) {
            vector.addElement("c#yellow" + string + "c#white" + Caption.STR908);
            Command command;
            if (GameWorld.getInstance().effectSlot4.isDone()) {
                vector.addElement("c#white" + Caption.STR558 + "c#task" + Game.getInstance().itemDefs[76].name + "c#white" + Caption.STR564);
                command = new Command(76, -1, -1, GameWorld.getInstance().effectSlot4.arg2, 0, 0, 4);
            } else {
                vector.addElement("c#green- c#task" + Util.formatText(Caption.STR909, Game.getInstance().itemDefs[GameWorld.getInstance().effectSlot4.targetId].name));
                command = new Command(-1, -1, -1, GameWorld.getInstance().effectSlot4.arg2, 0, 0, 4);
            }
            vector2.addElement(command);
            return true;
        }
        return false;
    }

    @Override
    public Vector buildElements() {
        UiEvent uiEvent;
        Vector vector = new Vector();
        if (!GameWorld.getInstance().autoButton.isEnabled()) {
            return vector;
        }
        if (this.items.size() != 0) {
            uiEvent = new UiEvent(4000, this.x, this.y, this.x + this.width, this.y + this.height, this.listView, this);
        } else {
            if (this.redLineIndex < 0) return vector;
            uiEvent = new UiEvent(4002, this.x, this.y, this.x + this.width, this.y + this.height, this.listView, this);
        }
        vector.addElement(uiEvent);
        return vector;
    }

    @Override
    public void onEnter() {
        // Resets the event buffer's active index each time the panel is entered.
        this.eventBuffer.activeIndex = -1;
    }

    /**
     * Runs the n-th stored command. An entry with a window id takes the current mapId when that
     * window exists, and a still-negative slot is filled by chooseSpell. These edits change the
     * stored entry, which duplicated wrapped lines share, while a clone goes to handleCommand and
     * is returned. An out-of-range n or any failure is logged and gives null.
     */
    public Command getTaskSlot(int n) {
        Command command = null;
        try {
            Command entry = (Command)this.items.elementAt(n);
            if (entry.windowId >= 0) {
                if (GameWorld.getInstance().findWindowById(entry.windowId) != null) {
                    entry.slot = GameWorld.getInstance().mapId;
                }
                if (entry.slot < 0) {
                    GameWorld.getInstance().chooseSpell(entry);
                }
            }
            command = entry.clone();
            GameWorld.getInstance().handleCommand(command);
        }
        catch (Exception exception) {
            Util.logError();
        }
        return command;
    }

    public void toggleMode() {
        // XOR with true flips flag 13, which rebuildList reads to choose between the rank task
        // list and the alternate list.
        ConfigStore.getInstance().setFlag(13, ConfigStore.getInstance().isFlagSet(13) ^ true);
        AudioManager.getInstance().playSound();
        this.rebuildList();
    }

    /**
     * Works like toggleMode, but sets the flag to the given value and plays no sound.
     */
    public void setMode(boolean bl) {
        ConfigStore.getInstance().setFlag(13, bl);
        this.rebuildList();
    }

    /**
     * Rebuilds lines, items, redLineIndex, title and size from current game state; draw and
     * buildElements only read what this leaves behind, so it must run after that state changes.
     */
    public void rebuildList() {
        StringBuilder builder;
        // Both outputs start empty, so items holds only commands for the lines built in this pass.
        this.items.clear();
        this.redLineIndex = -1;
        Vector vector = new Vector();
        block0 : {
            if (!ConfigStore.getInstance().isFlagSet(13)) {
                this.title = Caption.STR557;
                // Ranks past the end of taskDefs show a single STR559 line and no command.
                if (GameWorld.getInstance().rankIndex < Game.getInstance().taskDefs.length) {
                    QuestLog taskDef = Game.getInstance().taskDefs[GameWorld.getInstance().rankIndex];
                    vector.addElement(StringUtil.begin("c#cyan").append(this.title).append("c#white").append(taskDef.label).toString());
                    MapData target = Game.getInstance().itemDefs[taskDef.targetId];
                    // From pending step 0 on there are three outcomes: too few items gives a red
                    // line with no command, a step index past the last step means returning to the
                    // task target, and otherwise the current step's line and command are added.
                    if (GameWorld.getInstance().pendingIndex >= 0) {
                        if (Player.getInstance().getItemCount() < taskDef.requiredCount) {
                            // The red line ends with the required count, e.g. 5; with no command,
                            // buildElements then offers the 4002 message.
                            vector.addElement(StringUtil.begin("c#red").append(Caption.STR561).append(taskDef.requiredCount).toString());
                        } else if (GameWorld.getInstance().pendingIndex >= taskDef.steps.size()) {
                            vector.addElement(StringUtil.begin("c#white").append(Caption.STR558).append("c#task").append(target.name).append("c#white").append(Caption.STR564).toString());
                            // Same command as the not-started case below, built from the task
                            // definition itself.
                            this.items.addElement(new Command(taskDef.index, -1, taskDef.targetId, taskDef.cost, taskDef.reward, taskDef.extra));
                        } else {
                            Action step = (Action)taskDef.steps.elementAt(GameWorld.getInstance().pendingIndex);
                            this.items.addElement(new Command(step.kind, step.getSlot(), step.arg1, step.arg2, step.targetX, step.targetY));
                            // A counted step shows selectedIndex over count, e.g. "label 2/4".
                            if (step.count <= 1) {
                                builder = StringUtil.join("c#blue", "- ", "c#task").append(step.label);
                                vector.addElement(builder.toString());
                            } else {
                                builder = StringUtil.join("c#blue", "- ", "c#task").append(step.label).append(" ").append(GameWorld.getInstance().selectedIndex).append("/").append(step.count);
                                vector.addElement(builder.toString());
                            }
                        }
                    } else {
                        // A negative pending step means the task hasn't started: one line points
                        // at the task target with the STR560 ending.
                        vector.addElement(StringUtil.begin("c#white").append(Caption.STR558).append("c#task").append(target.name).append("c#white").append(Caption.STR560).toString());
                        this.items.addElement(new Command(taskDef.index, -1, taskDef.targetId, taskDef.cost, taskDef.reward, taskDef.extra));
                    }
                } else {
                    builder = StringUtil.begin("c#cyan");
                    builder.append(this.title);
                    builder.append("c#white");
                    builder.append(Caption.STR559);
                    vector.addElement(builder.toString());
                }
            } else {
                this.title = Caption.STR704;
                // mode sets the order in which sources are tried; the first that returns true ends
                // the chain, and the STR566 line is the fallback when none apply.
                int order = mode;
                if (order == 0) {
                    if (TutorialPanel.addStepProgress(vector, this.items, this.title)) break block0;
                    if (TutorialPanel.addBonusProgress(vector, this.items, this.title)) break block0;
                    // addLevelRequirement returns false for a closed effectSlot6 without adding
                    // anything, so the chain goes on to the fallback line.
                    if (TutorialPanel.addLevelRequirement(vector, this.items, this.title)) break block0;
                    builder = new StringBuilder();
                    builder.append("c#yellow");
                    builder.append(this.title);
                    builder.append("c#white");
                    builder.append(Caption.STR566);
                    vector.addElement(builder.toString());
                } else if (order == 1) {
                    if (TutorialPanel.addBonusProgress(vector, this.items, this.title)) break block0;
                    if (TutorialPanel.addStepProgress(vector, this.items, this.title)) break block0;
                    if (TutorialPanel.addLevelRequirement(vector, this.items, this.title)) break block0;
                    builder = new StringBuilder();
                    builder.append("c#yellow");
                    builder.append(this.title);
                    builder.append("c#white");
                    builder.append(Caption.STR566);
                    vector.addElement(builder.toString());
                } else if (order == 2) {
                    // Mode 2 tries the level requirement before step and bonus progress.
                    if (TutorialPanel.addLevelRequirement(vector, this.items, this.title)) break block0;
                    if (TutorialPanel.addStepProgress(vector, this.items, this.title)) break block0;
                    if (TutorialPanel.addBonusProgress(vector, this.items, this.title)) break block0;
                    builder = new StringBuilder();
                    builder.append("c#yellow");
                    builder.append(this.title);
                    builder.append("c#white");
                    builder.append(Caption.STR566);
                    vector.addElement(builder.toString());
                } else if (order == 3) {
                    // Modes 3 to 5 first try the three effect-slot requirements, each in its own
                    // order, then the same three progress sources.
                    if (TutorialPanel.addItemRequirement(vector, this.items, this.title)) break block0;
                    if (TutorialPanel.addEquipRequirement(vector, this.items, this.title)) break block0;
                    if (TutorialPanel.addSpecialRequirement(vector, this.items, this.title)) break block0;
                    if (TutorialPanel.addStepProgress(vector, this.items, this.title)) break block0;
                    if (TutorialPanel.addBonusProgress(vector, this.items, this.title)) break block0;
                    if (TutorialPanel.addLevelRequirement(vector, this.items, this.title)) break block0;
                    builder = new StringBuilder();
                    builder.append("c#yellow");
                    builder.append(this.title);
                    builder.append("c#white");
                    builder.append(Caption.STR566);
                    vector.addElement(builder.toString());
                } else if (order == 4) {
                    if (TutorialPanel.addEquipRequirement(vector, this.items, this.title)) break block0;
                    if (TutorialPanel.addSpecialRequirement(vector, this.items, this.title)) break block0;
                    if (TutorialPanel.addItemRequirement(vector, this.items, this.title)) break block0;
                    if (TutorialPanel.addStepProgress(vector, this.items, this.title)) break block0;
                    if (TutorialPanel.addBonusProgress(vector, this.items, this.title)) break block0;
                    if (TutorialPanel.addLevelRequirement(vector, this.items, this.title)) break block0;
                    builder = new StringBuilder();
                    builder.append("c#yellow");
                    builder.append(this.title);
                    builder.append("c#white");
                    builder.append(Caption.STR566);
                    vector.addElement(builder.toString());
                } else {
                    // A mode outside 0 to 5 leaves the list empty, which gives zero lines and a
                    // three-row panel.
                    if (order != 5) break block0;
                    if (TutorialPanel.addSpecialRequirement(vector, this.items, this.title)) break block0;
                    if (TutorialPanel.addEquipRequirement(vector, this.items, this.title)) break block0;
                    if (TutorialPanel.addItemRequirement(vector, this.items, this.title)) break block0;
                    if (TutorialPanel.addStepProgress(vector, this.items, this.title)) break block0;
                    if (TutorialPanel.addBonusProgress(vector, this.items, this.title)) break block0;
                    if (TutorialPanel.addLevelRequirement(vector, this.items, this.title)) break block0;
                    builder = new StringBuilder();
                    builder.append("c#yellow");
                    builder.append(this.title);
                    builder.append("c#white");
                    builder.append(Caption.STR566);
                    vector.addElement(builder.toString());
                }
            }
        }
        Vector wrapped = new Vector();
        // itemIndex tracks the command for the current line by counting lines that contain c#task;
        // each task line above is added together with one command.
        int itemIndex = -1;
        for (int lineIndex = 0; lineIndex < vector.size(); ++lineIndex) {
            String line = String.valueOf(vector.elementAt(lineIndex));
            if (line.contains("c#task")) {
                ++itemIndex;
            }
            // The wrap width is the list width minus 8 pixels.
            Vector parts = TextRenderer.wrap(TextRenderer.font, line, this.listView.width - 8);
            int taskParts = 0;
            for (int partIndex = 0; partIndex < parts.size(); ++partIndex) {
                String part = (String)parts.elementAt(partIndex);
                if (part.contains("c#task")) {
                    ++taskParts;
                }
                wrapped.add(new RankedItem(1, part));
            }
            // every wrapped task line gets its own copy of the command
            if (taskParts > 1) {
                Command command = (Command)this.items.elementAt(itemIndex);
                for (int copy = 1; copy < taskParts; ++copy) {
                    // Inserting at itemIndex shifts the original right: with 3 task parts, two
                    // copies go in and itemIndex ends on the original, keeping later lines matched
                    // to their commands.
                    this.items.insertElementAt(command, itemIndex);
                    ++itemIndex;
                }
            }
        }
        this.lines = new RankedItem[wrapped.size()];
        int maxWidth = 0;
        for (int n = 0; n < wrapped.size(); ++n) {
            this.lines[n] = (RankedItem)wrapped.elementAt(n);
            // When several lines are red, the last one wins.
            if (this.lines[n].name.contains("c#red")) {
                this.redLineIndex = n;
            }
            int lineWidth = TextRenderer.measureWidth(TextRenderer.font, this.lines[n].name);
            if (lineWidth > maxWidth) {
                maxWidth = lineWidth;
            }
        }
        // The panel is at least three rows of 11 pixels tall: 2 lines give 33 and 5 lines give 55;
        // its width is the widest line plus 10.
        int rows = this.lines.length > 2 ? this.lines.length : 3;
        this.setSize(maxWidth + 10, rows * 11);
        // The list view keeps its columns and row height, and its row count follows the new number
        // of lines.
        this.listView.configure(this.listView.columns, this.listView.rowHeight, this.lines.length);
        // Marks the cached background stale, so the next draw repaints it at the new size.
        this.needsRedraw = false;
    }
}
