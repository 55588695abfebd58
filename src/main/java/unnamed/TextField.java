/*
 * A single-line text input panel. Each onExit call takes one typed character or key code from
 * timing and edits text at cursorPos through applyText or deleteChar. It then rebuilds the mask,
 * the horizontal scroll and the layout's scroll column, in that order. update counts idleTicks
 * down and calls onTextChanged whenever text differs from lastText. buildElements yields hit areas
 * with ids -1001 (place the caret and open a screen) and -1000 (toggle masking), which onEvent
 * handles; draw paints the background, optional icon, prompt or text, and a blinking caret.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.util.Vector;

public class TextField extends ClippedPanel {

    /**
     * Content of the field; applyText and setText pass every value through sanitize first.
     */
    public String text;
    public String prompt;
    /**
     * What is drawn: maskedText while isMasked is true, otherwise text; updateScroll and draw
     * reassign it.
     */
    public String displayText;
    /**
     * One asterisk per character of text, rebuilt by updateMask only while masked.
     */
    public String maskedText;
    /**
     * Copy of text from the last update tick, used to detect changes.
     */
    public String lastText;

    /**
     * 1 gives a masked field with a toggle icon; 2 accepts digits only and keeps text as a parsed
     * integer.
     */
    public int inputType;
    public Area layout;
    public int actionId;
    public boolean showCaret;
    /**
     * Caret index into text, from 0 to text.length().
     */
    public int cursorPos;
    public int scrollX;
    /**
     * When idleTicks runs out with repeatMode 1, repeatMode is reset unless lastKey equals this
     * value.
     */
    public int repeatKey;
    /**
     * Last key code that was not a caret move; Integer.MIN_VALUE means none.
     */
    public int lastKey;
    /**
     * Countdown decremented by update; while positive, updateMask leaves the character before the
     * caret unmasked.
     */
    public int idleTicks;
    public int repeatMode;
    public boolean dirty2;
    public int pendingFlag;
    public int minValue;
    public int maxValue;

    public int iconSize;
    /**
     * Horizontal space kept for the icon: 22 for inputType 1, otherwise 0.
     */
    public int iconWidth;
    public boolean masked;
    /**
     * With inputType 1, whether the text is shown as asterisks; the -1000 event flips it.
     */
    public boolean maskToggle;
    /**
     * Length cap applied by sanitize and replaceRange; typed characters are refused once it is
     * reached.
     */
    public int maxLength;
    public boolean paintBackground;

    public TextField(int x, int y, int width, String text, Scene scene,
                     int actionId, int inputType) {
        this.maxLength = 999;
        this.maskedText = "";
        this.displayText = "";
        this.repeatMode = 0;
        this.scrollX = 0;
        this.idleTicks = 0;
        this.lastKey = Integer.MIN_VALUE;
        this.repeatKey = 11;
        this.prompt = "";
        this.text = "";
        this.paintBackground = true;
        this.maskToggle = false;
        this.iconSize = 50;
        this.minValue = Integer.MIN_VALUE;
        this.maxValue = Integer.MAX_VALUE;
        this.lastText = "";
        // The text argument becomes the prompt shown while the field is empty, not its initial
        // content.
        this.prompt = text;
        this.parent = scene;
        this.actionId = actionId;
        this.inputType = inputType;
        this.x = (short) x;
        this.y = (short) y;
        this.width = (short) width;
        this.height = (short) 22;

        // Masked fields start masked and keep 22 pixels at the right for the toggle icon.
        if (inputType == 1) {
            this.iconWidth = 22;
            this.maskToggle = true;
        }

        // The inner area is inset 5 and 2 pixels and narrowed by the icon; for example, width 200
        // with inputType 1 gives 200 - 10 - 22 = 168.
        this.layout = new ScrollPane((byte) 0,
                5,
                2,
                this.width - 10 - this.iconWidth,
                this.height - 4,
                this.width,
                0);
    }

    @Override
    public void onEvent(UiEvent item, int actionValue, int indexInList) {
        // Clicks are ignored while the field is active or pressed.
        if (this.active || this.pressed) {
            return;
        }

        // Converts the click x into text coordinates by removing the layout's left edge and adding
        // its current scroll offset.
        int mouseX = this.layout.offsetX + (actionValue - this.layout.x);
        int charWidth;
        int charCenterX;
        try {
            switch (item.id) {
                case -1001 -> {
                    // In a GameSettingsScreen whose mode is 6 with a non-empty commandTarget, the
                    // text is reset to "/target: " unless it already starts that way.
                    if (this.parent instanceof
                            GameSettingsScreen gameSettingsScreen &&
                            gameSettingsScreen.modeSelector.getMode() == 6 &&
                            FocusRect.commandTarget.length() > 0 &&
                            !this.text.startsWith("/" + FocusRect.commandTarget + ": ")) {
                        this.setText("/" + FocusRect.commandTarget + ": ");
                    }
                    if (mouseX > 1) {
                        charWidth = 0;

                        // charWidth carries the previous character's centre, so index i is chosen
                        // when the click lies between that centre and character i's centre; for
                        // example, with "ab" and 6-pixel glyphs the centres are 3 and 9, and x 5
                        // puts the caret at 1. A click past every centre puts the caret at the
                        // end, and empty text leaves the caret unchanged.
                        for (int index = 0; index < this.text.length(); index++) {
                            charCenterX = TextRenderer.stringWidth(TextRenderer.defaultFont,
                                    this.text.substring(0, index)) +
                                    TextRenderer
                                            .stringWidth(TextRenderer.defaultFont,
                                                    "" + this.text.charAt(index)) / 2;

                            if (charWidth <= mouseX && mouseX <= charCenterX) {
                                this.cursorPos = index;
                                break;
                            }

                            if (index == this.text.length() - 1) {
                                this.cursorPos = this.text.length();
                            }

                            charWidth = charCenterX;
                        }
                    } else {
                        // Clicks at or left of x 1 put the caret at the start.
                        this.cursorPos = 0;
                    }

                    this.updateLayout();
                    PixmapUtils.openScreen(this, this.text, this.prompt, false);
                }
                case -1000 -> {
                    // Toggling is skipped on empty text; the refresh order matters because
                    // updateScroll reads maskedText and updateLayout reads the displayText that
                    // updateScroll sets.
                    if (!this.text.equals("")) {
                        this.maskToggle = !this.maskToggle;
                        this.updateMask();
                        this.updateScroll();
                        this.updateLayout();
                    }
                }
            }
        } catch (Exception e) {
            Utils.handleError();
        }
    }

    @Override
    public void update() {
        try {
            // When the countdown reaches zero, lastKey is cleared and the mask is rebuilt, so any
            // revealed character turns back into an asterisk.
            if (this.idleTicks > 0) {
                this.idleTicks -= 1;
                if (this.idleTicks == 0) {
                    if (this.repeatMode == 1 && this.lastKey != this.repeatKey) {
                        this.repeatMode = 0;
                    }

                    this.lastKey = Integer.MIN_VALUE;
                    this.updateMask();
                }
            }
            this.layout.animate();
            // Fires onTextChanged once per tick in which text differs, including after setText and
            // replaceRange.
            if (!this.lastText.equals(this.text)) {
                this.lastText = this.text;
                this.onTextChanged();
            }
        } catch (Exception ex) {
            Utils.handleError();
        }
    }

    @Override
    public void onExit() {
        // 0: nothing to refresh, 1: refresh view, 2: refresh view and consume the input
        int mode = 0;
        try {
            // A typed character takes priority; the raw key code is handled only when pollChar
            // returns Integer.MIN_VALUE.
            int typed = timing.pollChar();
            if (typed == Integer.MIN_VALUE) {
                // no typed character, so handle the pressed key code
                int keyCode = timing.keyCode;
                if (keyCode == Integer.MIN_VALUE) {
                    return;
                }
                mode = 1;
                // Enter (10) passes actionId to the parent and consumes the key.
                if (keyCode == 10) {
                    this.parent.addItemToParent(this.actionId, null, this);
                    timing.consume();
                } else if (keyCode == 127) {
                    this.deleteChar(false);
                    mode = 2;
                } else if (keyCode == 3) {
                    this.cursorPos = 0;
                    return;
                } else if (keyCode == 132) {
                    this.cursorPos = this.text.length();
                    return;
                }
                // Codes 8, -8 and 204 delete the character before the caret.
                if (keyCode == 8 || keyCode == -8 || keyCode == 204) {
                    this.deleteChar(true);
                    mode = 2;
                }
                // Any other code from 32 up, except 127 and 204, is inserted at the caret as a
                // character, up to maxLength.
                if (keyCode >= 32 && keyCode != 127 && keyCode != 204) {
                    if (this.text.length() >= 0 && this.text.length() < this.maxLength) {
                        String text = this.text.substring(0, this.cursorPos) + (char) keyCode;
                        this.applyText(this.cursorPos < this.text.length() ? text + this.text.substring(this.cursorPos, this.text.length()) : text);
                        this.cursorPos = Math.min(this.text.length(), this.cursorPos + 1);
                    }
                    mode = 2;
                }
                // Left and right move the caret, clamped to the text; 19 also deletes backward;
                // any other key is remembered in lastKey.
                this.lastKey = Integer.MIN_VALUE;
                if (timing.isLeft()) {
                    this.cursorPos = Math.max(0, this.cursorPos - 1);
                } else if (timing.isRight()) {
                    this.cursorPos = Math.min(this.text.length(), this.cursorPos + 1);
                } else if (keyCode == 19) {
                    this.deleteChar(true);
                    mode = 2;
                } else {
                    this.lastKey = keyCode;
                }
                return;
            }

            char keyChar = (char) typed;
            mode = 2;
            // Character 22 pastes the clipboard string at the caret; if reading the clipboard
            // fails, the text is left unchanged.
            if (typed == 22) {
                try {
                    Clipboard clipboard = Toolkit.getDefaultToolkit()
                            .getSystemClipboard();
                    DataFlavor df = DataFlavor.stringFlavor;
                    if (clipboard.isDataFlavorAvailable(df)) {
                        String pasted = (String) clipboard.getData(df);
                        String text = this.text.substring(0, this.cursorPos) +
                                pasted;
                        this.applyText(this.cursorPos < this.text.length() ?
                                text + this.text.substring(this.cursorPos,
                                        this.text.length()) :
                                text);
                        // The caret advance is clamped because sanitize may truncate or reparse
                        // the pasted result.
                        this.cursorPos = Math.min(this.text.length(), this.cursorPos + pasted.length());
                    }
                } catch (Exception e) {
                }
            } else if (this.masked) {
                // With masked set, each typed character replaces the whole text.
                this.applyText("" + keyChar);
            } else if (keyChar == 127) {
                this.deleteChar(false);
            } else if (keyChar == 8) {
                this.deleteChar(true);
            } else {
                // For inputType 2, only '0' to '9' (48 to 57) are inserted.
                if (this.text.length() >= 0 && this.text.length() < this.maxLength && (this.inputType != 2 || keyChar >= 48 && keyChar <= 57)) {
                    String text = this.text.substring(0, this.cursorPos) + keyChar;
                    this.applyText(this.cursorPos < this.text.length() ? text + this.text.substring(this.cursorPos, this.text.length()) : text);
                    this.cursorPos = Math.min(this.text.length(), this.cursorPos + 1);
                }
            }
        } catch (Exception e) {
        } finally {
            // Mode 2 refreshes and consumes the input; mode 1 only refreshes.
            if (mode == 2) {
                this.updateMask();
                this.updateScroll();
                this.updateLayout();
                timing.consume();
            } else if (mode == 1) {
                this.updateMask();
                this.updateScroll();
                this.updateLayout();
            }

        }

    }

    public void append(String suffix) {
        this.setText(this.text + suffix);
    }

    /**
     * Truncates to maxLength, then for inputType 2 normalises through Integer.parseInt: "007"
     * becomes "7", while empty, non-numeric, null or overflowing input becomes "". Null is
     * returned as is for other types.
     */
    public final String sanitize(String text) {
        if (text != null && text.length() > this.maxLength) {
            text = text.substring(0, this.maxLength);
        }

        if (this.inputType == 2) {
            try {
                text = "" + Integer.parseInt(text);
            } catch (Exception e) {
                text = "";
            }
        }

        return text;
    }

    /**
     * Backward removes the character before the caret and moves the caret left; forward removes
     * the character at the caret and leaves the caret in place. For example, "abc" with the caret
     * at 2 gives "ac" (caret 1) or "ab" (caret 2).
     */
    public void deleteChar(boolean backward) {
        if (backward) {
            if (this.cursorPos > 0 && this.text.length() > 0) {
                this.applyText(this.text.substring(0, this.cursorPos - 1) +
                        this.text.substring(this.cursorPos, this.text.length()));
                --this.cursorPos;
            }
        } else {
            if (this.cursorPos < this.text.length() &&
                    this.text.length() > 0) {
                this.applyText(this.text.substring(0, this.cursorPos) +
                        this.text.substring(this.cursorPos + 1,
                                this.text.length()));
            }
        }

    }

    public int getMinValue() {
        return this.minValue;
    }

    public int getMode() {
        return 0;
    }

    /**
     * Returns 0 for empty or non-numeric text.
     */
    public int getIntValue() {
        try {
            return Integer.parseInt(this.text);
        } catch (Exception e) {
            return 0;
        }
    }

    public final void updateMask() {
        // When not masked, maskedText keeps its previous value.
        if (this.isMasked()) {
            this.maskedText = "";

            for (int index = 0; index < this.text.length(); index++) {
                this.maskedText = StringUtil.concat(
                        new StringBuilder(),
                        this.maskedText,
                        "*");
            }

            // briefly reveal the character just typed
            if (this.idleTicks > 0 && this.cursorPos > 0) {
                // For example, text "abc" with the caret at 3 and idleTicks positive gives "**c".
                this.maskedText = this.maskedText.substring(0,
                        this.cursorPos - 1) +
                        this.text.charAt(this.cursorPos - 1) +
                        this.maskedText.substring(this.cursorPos,
                                this.maskedText.length());
            }
        }

    }

    /**
     * Keeps text before startIndex, inserts replacement, then keeps text from the current
     * cursorPos onward; endIndex becomes the new caret. For example, "hello" with cursorPos 3,
     * startIndex 1, "XY" and endIndex 3 gives "hXYlo" with the caret at 3. Only the length cap is
     * applied, not sanitize.
     */
    public void replaceRange(String replacement, int startIndex, int endIndex) {
        String result = this.text.substring(0, startIndex) + replacement +
                this.text.substring(this.cursorPos, this.text.length());
        if (result.length() > this.maxLength) {
            result = result.substring(0, this.maxLength);
        }

        this.displayText = result;
        this.text = result;
        this.cursorPos = endIndex;
        this.lastKey = Integer.MIN_VALUE;
        this.idleTicks = 0;
        this.updateMask();
        this.updateScroll();
        this.updateLayout();
    }

    public final boolean isMasked() {
        // Only inputType 1 fields with maskToggle on are masked.
        return this.inputType == 1 && this.maskToggle;
    }

    /**
     * Hook called from update after text changes; it does nothing here.
     */
    public void onTextChanged() {
    }

    /** With on, the field takes the keys (it is the focused field) wherever it is drawn. */
    public void setKeyCapture(boolean on) {
        this.dirty = on;
    }

    public void setMaxLength(int length) {
        this.maxLength = length;
    }

    public final void updateScroll() {
        // Keeps scrollX at or below 0 so the caret stays visible.
        this.displayText = this.isMasked() ? this.maskedText : this.text;
        // When scrolled left and the text end would leave a gap, scrolls back so the text ends at
        // width - iconWidth - 10.
        if (this.scrollX < 0) {
            int visibleEnd = TextRenderer.stringWidth(TextRenderer.defaultFont, this.displayText) + this.scrollX;
            if (visibleEnd < this.width - this.iconWidth - 4 - 13) {
                this.scrollX = this.width - this.iconWidth - 10 -
                        TextRenderer.stringWidth(TextRenderer.defaultFont, this.displayText);
            }
        }

        // A caret at or left of the view edge is scrolled to sit 40 pixels in. A caret near the
        // right edge is placed at width - iconWidth - 18; for example, width 200, no icon and
        // caret x 250 give scrollX -68.
        if (this.scrollX + TextRenderer.stringWidth(TextRenderer.defaultFont,
                this.displayText.substring(0,
                        this.cursorPos)) <= 0) {
            this.scrollX = -TextRenderer
                    .stringWidth(TextRenderer.defaultFont, this.displayText.substring(0,
                            this.cursorPos)) + 40;
        } else if (this.scrollX +
                TextRenderer.stringWidth(TextRenderer.defaultFont,
                        this.displayText.substring(0,
                                this.cursorPos)) >=
                this.width - this.iconWidth - 12) {
            this.scrollX = this.width - this.iconWidth - 10 -
                    TextRenderer.stringWidth(TextRenderer.defaultFont, this.displayText.substring(
                            0, this.cursorPos)) -
                    8;
        }

        // Short text stays left-aligned, since scrollX is never positive.
        if (this.scrollX > 0) {
            this.scrollX = 0;
        }

    }

    public void setMasked(boolean masked) {
        this.masked = masked;
    }

    public void setText(String text) {
        // Null is ignored.
        if (text == null) return;

        String sanitized = sanitize(text);
        // Puts the caret at the end and clears lastKey and idleTicks, so no character is revealed;
        // updateScroll then replaces displayText with maskedText if masked.
        this.cursorPos = sanitized.length();
        this.displayText = sanitized;
        this.text = sanitized;
        this.lastKey = Integer.MIN_VALUE;
        this.idleTicks = 0;
        this.updateMask();
        this.updateScroll();
        this.updateLayout();
    }

    public void setIntValue(int intValue) {
        this.setText("" + intValue);
    }

    public void updateLayout() {
        // Content width is at least the visible width, so short text does not shrink the scroll
        // range.
        int contentWidth = TextRenderer.stringWidth(TextRenderer.defaultFont, this.displayText);
        if (contentWidth < this.layout.width) {
            contentWidth = this.layout.width;
        }

        this.layout.configure(5, contentWidth, 0);
        int caretOffset = this.text.length() > 0 ?
                TextRenderer.stringWidth(TextRenderer.defaultFont,
                        this.text.substring(0, this.cursorPos)) :
                0;
        // Centres the scroll view on the caret. For example, a caret at 100 with a 168-wide area
        // gives a scroll of 16.
        this.layout.scrollCol = caretOffset - this.layout.width / 2;
    }

    /**
     * Only sanitizes and stores; callers adjust the caret, and the refresh happens later (in
     * onExit's finally block).
     */
    public final void applyText(String text) {
        this.text = sanitize(text);
    }

    @Override
    public Vector buildElements() {
        // No hit areas, and null rather than an empty list, while active.
        if (this.active) {
            return null;
        }

        Vector elements = new Vector();
        // The icon hit area lies inside the full-field -1001 area added next, and is added ahead
        // of it. Both sit at the field's place in its screen, as a Button's does.
        if (this.inputType == 1) {
            elements.addElement(new UiEvent(-1000,
                    this.x + this.width - this.iconWidth,
                    this.y,
                    this.x + this.width,
                    this.y + this.height,
                    (Area) null,
                    this));
        }

        elements.addElement(new UiEvent(-1001,
                this.x,
                this.y,
                this.x + this.width,
                this.y + this.height,
                this.layout,
                this));
        return elements;
    }

    @Override
    public void draw(Graphics g) {
        if (this.pressed) {
            return;
        }

        if (this.paintBackground) {
            // A focused field (dirty) is tinted before the panel is drawn.
            if (this.dirty) {
                g.setTint(-3089954);
            }

            ImageRenderer.drawPanel(g,
                    14,
                    67,
                    0,
                    1,
                    this.width,
                    20);
            g.clearTint();
        } else {
            // Without a background, frame 3 is drawn when focused; otherwise frame 305 is drawn 1
            // pixel lower and 1 pixel shorter.
            int frame = this.dirty ? 3 : 305;
            int offsetYAdjust = this.dirty ? 0 : 1;
            int drawWidth = this.width;
            int drawHeight = this.height - (this.dirty ? 0 : 1);

            PixmapUtils.drawScaled(g,
                    frame,
                    0,
                    0,
                    offsetYAdjust,
                    drawWidth,
                    drawHeight);
        }

        // Recomputed on every draw, so masking changes show even before updateScroll runs.
        this.displayText = this.isMasked() ? this.maskedText : this.text;
        if (this.inputType == 1) {
            // The icon is faded to alpha 30 while isCooldownReady(0) is true.
            if (this.isCooldownReady(0)) {
                g.setAlpha(30);
            }

            ImageRenderer.drawIcon(g,
                    this.iconSize,
                    0,
                    this.width - this.iconWidth + this.iconWidth / 2 - 2,
                    this.height / 2,
                    3);
            g.resetAlpha();
        }

        this.drawSlot(g, this.layout);
        // The prompt is shown only while the field is empty and not focused.
        if (this.displayText.equals("") && !this.dirty) {
            TextRenderer.drawString(TextRenderer.defaultFont,
                    g,
                    this.prompt,
                    1,
                    this.height / 2 - 3,
                    0,
                    -4738643,
                    0);
        } else {
            // Masked text is drawn at height / 2 instead of 3 pixels higher.
            TextRenderer.drawString(TextRenderer.defaultFont,
                    g,
                    this.displayText,
                    1,
                    this.inputType == 1 && this.maskToggle ?
                            this.height / 2 :
                            this.height / 2 - 3,
                    0,
                    -1,
                    -16777216);
            // blinking caret
            if (this.dirty && Game.getInstance().ticks % 20 > 15) {
                // The caret shows only while focused, on ticks whose remainder mod 20 is 16 to 19.
                int caretHeight;

                g.setColor(11382189);
                // Despite its name, this holds the caret's x: the advance width of displayText up
                // to the caret, left at 0 on failure or a negative result.
                caretHeight = 0;
                try {
                    int advance;
                    if (this.displayText.length() > 0) {
                        advance = TextRenderer.advanceWidth(TextRenderer.defaultFont,
                                this.displayText.substring(0, this.cursorPos));
                    } else {
                        advance = 0;
                    }

                    if (advance >= 0) {
                        caretHeight = advance;
                    }
                } catch (Exception exc) {
                }

                // Draws a 1-by-16 bar; for the 22-pixel height its top is (22 - 16) / 2 - 2 = 1.
                g.fillRect(
                        caretHeight + 1,
                        (this.height - 16) / 2 - 2,
                        1,
                        16);
            }
        }

        // The frame is drawn last so it lies over the content.
        this.drawFrame(g);
    }
}
