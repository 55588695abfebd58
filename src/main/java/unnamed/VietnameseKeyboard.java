/*
 * A text-entry panel with a Vietnamese letter layer and a digit and symbol layer. The constructor
 * lifts the target text field out of its screen into this panel, shifts the other scenes so the
 * field stays visible, and builds 46 key buttons through layoutKeys. onEvent turns a pressed key's
 * index into a pending character in currentChar. update then applies that character to the field,
 * either as a plain insertion or as a tone mark placed on a vowel of the word before the cursor.
 * draw paints the keys and a preview of the pressed key, addItem repeats deletion while backspace
 * is held, and onClose undoes the constructor's moves and may send the text as a chat message.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.weltarex.model.Caption;

import java.util.Vector;

public class VietnameseKeyboard extends DialogScreen {

    /**
     * Pending character for update: -1 means nothing pending, -2 asks onClose to send the text as
     * chat, values below 32 are control codes such as 8 for backspace, and anything else is
     * inserted into the field.
     */
    public int currentChar = -1;
    /**
     * Holds the raw event code only briefly in onEvent, then the key index 0 to 45 (code minus
     * 1000); update uses it to tell the tone keys 4 to 8 apart from the period key 44.
     */
    public int keyCode = -1;
    /**
     * Index into layout: 0 is the letter layer, 1 the digit and symbol layer; numeric fields are
     * locked to 1.
     */
    public int layer = 0;
    public int keyWidth = 0;
    public int keyHeight = 0;
    public int keyboardX;
    public int keyboardY;
    public int keyGap;
    public Button[] keys;
    /**
     * Time of the last recorded tick in addItem; 0 means no timing is running.
     */
    public long pressTime;
    /**
     * Set once a held backspace has already deleted through addItem, so the release handled in
     * onEvent does not delete one more character.
     */
    public boolean longPressed;
    public boolean wideScreen;
    public TextField textField;
    /**
     * The word before the cursor and its start index, rebuilt by update before each printable
     * character and used to place tone marks.
     */
    public String currentWord = "";
    public int wordStart;
    /**
     * True for input type 2; it locks the digit layer and makes onEvent reject every non-digit key
     * except the close key.
     */
    public boolean numericOnly;
    /**
     * One row per layer, each with 46 characters indexed by key number; entries for keys 31, 39,
     * 40 and 45 are placeholders, because those keys act by number (caps, backspace, layer switch,
     * close), and key 41 acts by number only when its popup is available.
     */
    public char[][] layout = new char[2][];
    /**
     * Six rows of 24 vowels; a column holds one vowel, row 0 its unmarked form and rows 1 to 5 its
     * forms with one tone mark, so swapping the row while keeping the column retones a vowel.
     */
    public char[][] accentVariants = new char[6][];
    /**
     * When set, the panel draws no keys and shows the system on-screen keyboard instead; onEvent
     * closes the panel on any event.
     */
    public boolean onscreenKeyboard;
    /**
     * Pixel buffer sized to the panel in device pixels, or 1 by 1 when the system keyboard is
     * used; onClose disposes it.
     */
    public PixmapTexture canvas;
    public TextRenderer font2;
    /**
     * Vertical shift, zero or negative, applied to the other scenes so the field stays above the
     * panel; onClose shifts them back by the same amount.
     */
    public int scrollOffset;
    public Scene previousScreen;
    /**
     * Field position in its old parent, restored by onClose.
     */
    public short savedX;
    public short savedY;
    /**
     * fieldWidth and fieldHeight hold the field's getOffsetX and getOffsetY at open time and are
     * used to place the field inside this panel.
     */
    public short fieldWidth;
    public short fieldHeight;
    public boolean capsLock;
    /**
     * Set when a space follows a period, which also turns capsLock on; the next non-space
     * character turns both off, so only one letter is capitalized.
     */
    public boolean sentenceStart;
    /**
     * The previous screen, when it is a ClickListener; it gets onRelease when the field moves here
     * and onPress when it returns, and in that case it takes over the range checks in onClose.
     */
    public ClickListener inputListener;

    public VietnameseKeyboard(GameContext context, TextField field, boolean isCompact, boolean showKeyboard) {
        try {
            // Stored before layoutKeys runs, because layoutKeys uses it to choose the canvas size.
            onscreenKeyboard = isCompact;
            compact = false;
            state = 5;
            owner = context;

            wideScreen = Game.getInstance().width > 400;
            textField = field;

            // Must run after wideScreen is set, because it sets the panel's size and y, and the
            // scroll check below reads y.
            layoutKeys();

            boolean useNumericLayer = field.inputType == 2;
            numericOnly = useNumericLayer;
            layer = useNumericLayer ? 1 : 0;

            font2 = wideScreen ? TextRenderer.largeFont : TextRenderer.smallFont;

            // If the field's bottom falls below the panel's top, the other scenes move up by the
            // overlap plus one pixel: a field bottom of 250 and a panel top of 175 give 175 - 250
            // - 1 = -76.
            if (field.getOffsetY() + field.height > y) {
                scrollOffset = y - field.getOffsetY() - field.height - 1;
            }
            // Without the visible keyboard nothing moves, but shiftOthers still runs with zero and
            // onClose undoes zero.
            if (!showKeyboard) {
                scrollOffset = 0;
            }

            shiftOthers(scrollOffset);

            // Saved before reparenting so onClose can put the field back where it was.
            savedX = field.x;
            savedY = field.y;
            fieldWidth = (short) field.getOffsetX();
            fieldHeight = (short) field.getOffsetY();

            previousScreen = field.parent;
            previousScreen.removeElement(field);
            textField = field;
            field.parent = this;

            // The keyboardX terms cancel, so x equals fieldWidth.
            field.x = (short) (keyboardX + fieldWidth - keyboardX);

            // A field that would be covered sits directly above the panel; otherwise y becomes
            // fieldHeight minus the panel top: with screen height 320, panel height 145 and
            // fieldHeight 100, offset is 75 and y is -75.
            if (savedY + field.height > y) {
                field.y = (short) -field.height;
            } else {
                int offset = Game.getInstance().height - height - fieldHeight;
                field.y = (short) -offset;
            }

            addElement2(field);

            if (previousScreen instanceof ClickListener) {
                inputListener = (ClickListener) previousScreen;
                inputListener.onRelease(field);
            }

            // field.parent now points to this panel, so this clears the panel's own history.
            field.parent.history = null;
        } catch (Exception e) {
            // Errors are only logged, and construction returns normally.
            Util.logError();
        }
    }

    /**
     * Turns a key event into a pending character or an immediate action; the text itself is
     * changed later, in update.
     */
    @Override
    public void onEvent(UiEvent event, int x, int y) {
        keyCode = event.code;

        // 5000 comes from the touch area built in buildElements and 1045 from key 45; both close
        // the panel.
        if (keyCode == 5000 || keyCode == 1045) {
            // Cleared first so that onClose sends nothing unless the next check sets -2.
            currentChar = -1;
            // -2 tells onClose to submit the text
            if (keyCode == 1045 && textField.showCaret) {
                currentChar = -2;
            }
            close();
            return;
        }

        if (onscreenKeyboard) {
            close();
            return;
        }

        // Key buttons carry event codes 1000 to 1045, so this gives the index into keys and
        // layout.
        int code = event.code - 1000;
        keyCode = code;

        // Key 39 is backspace; a release after a long press only clears the flag, because addItem
        // already deleted while the key was held.
        if (code == 39) {
            if (!longPressed) {
                currentChar = 8;
            }
            longPressed = false;
            return;
        }

        // Read before the special-key checks below, so each of those keys must reset currentChar
        // to -1 itself.
        char c = layout[layer][code];
        currentChar = c;

        // Key 45 returned earlier, so submitting still works on numeric fields; every other
        // non-digit key, including space and the layer switch, is ignored here.
        if (numericOnly && (c < '0' || c > '9')) {
            currentChar = -1;
            return;
        }

        // Uppercasing goes through String.toUpperCase, so Vietnamese letters such as ă and đ also
        // get their capital forms.
        if (layer == 0 && capsLock) {
            currentChar = String.valueOf(layout[0][keyCode]).toUpperCase().charAt(0);
        }

        // Caps toggles only on the letter layer; on layer 1 key 31 does nothing.
        if (keyCode == 31) {
            if (layer == 0) {
                capsLock = !capsLock;
            }
            currentChar = -1;
            return;
        }

        // Rebuilds the keys so that draw shows the other layer; numeric fields never get here,
        // because the digit check above has already returned.
        if (keyCode == 40 && !numericOnly) {
            layer = layer == 0 ? 1 : 0;
            layoutKeys();
            currentChar = -1;
            return;
        }

        // Key 41 either opens a small input popup, whose result comes back through
        // removeItemFromParent with code 8001, or appends .com when the result fits in maxLength.
        if (keyCode == 41) {
            if (textField.showCaret && layer == 0) {
                // For this key the event's listener field carries the touch point; the popup is
                // placed 44 pixels left of it and 88 pixels above it.
                ShortPoint point = (ShortPoint) event.listener;
                int popupX = point.x - 44;
                int popupY = point.y - 88;
                InputBox dialog = new InputBox(popupX, popupY, 8001, this);
                // Stored in focusedItem so that draw paints it last, on top of the keys.
                addElement2(focusedItem = dialog);
            } else {
                String suffixed = StringUtil.appendSuffix(textField.text, ".com");
                if (suffixed.length() <= textField.maxLength) {
                    textField.setText(suffixed);
                }
            }
            currentChar = -1;
        }
    }

    /**
     * Applies the pending character from onEvent once and then clears it; with the system keyboard
     * it also keeps that keyboard shown.
     */
    @Override
    public void update() {
        String text = textField.text;
        int length = text.length();
        TextField field = textField;

        // When the field is full, typed characters are dropped, but control keys still go through.
        // The exception is a masked field with a pending key: there the text is cleared and typing
        // starts over.
        if (length >= field.maxLength && (field.masked || currentChar < 0 || currentChar >= 32)) {
            if (!field.masked || currentChar == -1) {
                if (currentChar >= 0) {
                    currentChar = -1;
                }
                return;
            }
            // The local copy is cleared too, so the word search below sees empty text.
            field.setText("");
            text = "";
        }

        if (currentChar >= 0) {
            // Control codes such as backspace (8) go to the field's own handler instead of being
            // inserted.
            if (currentChar < 32) {
                textField.timing.typeChar(currentChar);
                textField.onExit();
            } else {
                TextField field2 = textField;
                currentWord = "";
                wordStart = 0;

                if (text.length() > 0) {
                    // Text indices run getMode() ahead of cursor positions, so the scan and the
                    // substring add it and wordStart subtracts it back.
                    int delimiterWidth = field2.getMode();

                    // Scans left from just before the cursor to the nearest space: with offset 0,
                    // text "xin cha" and cursor 7, the space at index 3 gives wordStart 4 and
                    // currentWord "cha"; with no space, wordStart stays 0.
                    for (int index = field2.cursorPos + delimiterWidth - 1; index >= 0; index--) {
                        if (text.charAt(index) == ' ') {
                            wordStart = index + 1 - delimiterWidth;
                            break;
                        }
                    }

                    currentWord = text.substring(wordStart + delimiterWidth, field2.cursorPos + delimiterWidth);
                }

                boolean typedAccent = false;

                // On the digit layer, or with no word before the cursor, there is no tone
                // handling.
                typing:
                if (layer != 0 || currentWord.length() <= 0) {
                    // Tone keys are not typed on their own
                    boolean insertKey;
                    if (layer == 0) {
                        // Keys 4 to 8 are the tone keys, and with no word to mark they are
                        // dropped; the period key 44 lies outside that range and is typed.
                        insertKey = keyCode < 4 || keyCode > 8;
                    } else {
                        insertKey = layer == 1;
                    }

                    if (insertKey) {
                        // Capitalize the first letter after ". "
                        if (currentChar == 32 && !sentenceStart && text.endsWith(".")) {
                            sentenceStart = true;
                            capsLock = true;
                        } else if (sentenceStart && currentChar != 32) {
                            capsLock = false;
                            sentenceStart = false;
                        }

                        // replaceRange over cursorPos to cursorPos + 1 with the single new
                        // character.
                        field2.replaceRange("" + (char) currentChar, field2.cursorPos, field2.cursorPos + 1);
                    }
                } else {
                    int accentIndex = 0;
                    int accentCount = 0;
                    int lastAccentPos = -1;
                    boolean hasY = false;

                    // Counts the word's vowels (any entry of any accentVariants row), notes
                    // whether an unmarked y or Y is present, keeps the row of the last toned vowel
                    // in accentIndex and the position of the last vowel in lastAccentPos.
                    for (int i = 0; i < currentWord.length(); i++) {
                        for (int row = 0; row < accentVariants.length; row++) {
                            for (int col = 0; col < accentVariants[row].length; col++) {
                                if (currentWord.charAt(i) == accentVariants[row][col]) {
                                    accentCount++;
                                    if (accentVariants[row][col] == 'y' || accentVariants[row][col] == 'Y') {
                                        hasY = true;
                                    }
                                    if (row > 0) {
                                        accentIndex = row;
                                    }
                                    lastAccentPos = i;
                                }
                            }
                        }
                    }

                    if (layer == 0) {
                        // Tone keys 4 to 8. Key 8 and the period key 44 share the same character,
                        // so keyCode tells them apart, and key 44 falls through to be typed as
                        // text.
                        if (currentChar == layout[0][4] || currentChar == layout[0][5]
                                || currentChar == layout[0][6] || currentChar == layout[0][7]
                                || keyCode != 44 && currentChar == layout[0][8]) {

                            // A tone key puts its mark on the chosen vowel of the current word
                            if (accentCount == 1
                                    || accentCount == 2 && lastAccentPos == currentWord.length() - 1) {

                                // With one vowel, or with two where the word ends in the second,
                                // the first vowel found takes the mark: "ban" with key 5 becomes
                                // "bán", and "hoa" puts the mark on the o. String.replace changes
                                // every copy of that character in the word.
                                search:
                                for (int i = 0; i < currentWord.length(); i++) {
                                    for (int row = 0; row < accentVariants.length; row++) {
                                        for (int col = 0; col < accentVariants[row].length; col++) {
                                            if (currentWord.charAt(i) != accentVariants[row][col]) {
                                                continue;
                                            }

                                            // Key 4 maps to row 4, key 5 to row 1, key 6 to row 3,
                                            // key 7 to row 2 and key 8 to row 5; the column keeps
                                            // the vowel itself.
                                            if (currentChar == layout[0][4]) {
                                                currentWord = currentWord.replace(currentWord.charAt(i), accentVariants[4][col]);
                                            } else if (currentChar == layout[0][5]) {
                                                currentWord = currentWord.replace(currentWord.charAt(i), accentVariants[1][col]);
                                            } else if (currentChar == layout[0][6]) {
                                                currentWord = currentWord.replace(currentWord.charAt(i), accentVariants[3][col]);
                                            } else if (currentChar == layout[0][7]) {
                                                currentWord = currentWord.replace(currentWord.charAt(i), accentVariants[2][col]);
                                            } else if (currentChar == layout[0][8]) {
                                                currentWord = currentWord.replace(currentWord.charAt(i), accentVariants[5][col]);
                                            }

                                            typedAccent = true;
                                            break search;
                                        }
                                    }
                                }
                            } else {
                                // Otherwise a later vowel takes the mark. With two vowels not at
                                // the word end it is the second ("toan" with key 5 becomes
                                // "toán"); with three it is the second, or the third when an
                                // unmarked y is among them. Zero vowels, or four or more, match no
                                // case, so typedAccent stays false and the key is dropped.
                                int occurrence = 0;

                                search:
                                for (int i = 0; i < currentWord.length(); i++) {
                                    for (int row = 0; row < accentVariants.length; row++) {
                                        for (int col = 0; col < accentVariants[row].length; col++) {
                                            if (currentWord.charAt(i) != accentVariants[row][col]) {
                                                continue;
                                            }

                                            // occurrence counts the vowels passed so far, so
                                            // occurrence > 0 means the second vowel or later and
                                            // occurrence > 1 the third.
                                            boolean replaceLeft = accentCount == 2 && occurrence > accentCount - 2 && lastAccentPos == i;
                                            boolean replaceRightWithoutY = accentCount == 3 && occurrence > 0 && !hasY;
                                            boolean replaceRightWithY = accentCount == 3 && occurrence > 1 && hasY;

                                            if (replaceLeft || replaceRightWithoutY || replaceRightWithY) {
                                                if (currentChar == layout[0][4]) {
                                                    currentWord = currentWord.replace(currentWord.charAt(i), accentVariants[4][col]);
                                                } else if (currentChar == layout[0][5]) {
                                                    currentWord = currentWord.replace(currentWord.charAt(i), accentVariants[1][col]);
                                                } else if (currentChar == layout[0][6]) {
                                                    currentWord = currentWord.replace(currentWord.charAt(i), accentVariants[3][col]);
                                                } else if (currentChar == layout[0][7]) {
                                                    currentWord = currentWord.replace(currentWord.charAt(i), accentVariants[2][col]);
                                                } else if (currentChar == layout[0][8]) {
                                                    currentWord = currentWord.replace(currentWord.charAt(i), accentVariants[5][col]);
                                                }

                                                typedAccent = true;
                                                break search;
                                            }

                                            occurrence++;
                                        }
                                    }
                                }
                            }

                            // Only the word up to the cursor is rewritten; the tone key's own
                            // character is never inserted.
                            if (typedAccent) {
                                field2.replaceRange(currentWord, wordStart, field2.cursorPos);
                            }
                            // Leaves the typing block whether or not a mark was placed, skipping
                            // both the tone move and the plain insertion below.
                            break typing;
                        }
                    }

                    // Moves an existing tone mark onto the last vowel
                    if (accentCount >= 2 && currentChar != 32 && currentChar != 46
                            && currentChar != 44 && accentIndex > 0) {

                        // For a word with two or more vowels and a tone already on one of them,
                        // typing a letter clears the mark from each earlier vowel and puts the
                        // accentIndex mark on the last vowel: "hóa" followed by n becomes "hoán".
                        // Space, period and comma skip this step.
                        search:
                        for (int i = 0; i < currentWord.length(); i++) {
                            for (int row = 0; row < accentVariants.length; row++) {
                                for (int col = 0; col < accentVariants[row].length; col++) {
                                    if (currentWord.charAt(i) != accentVariants[row][col]) {
                                        continue;
                                    }

                                    if (i == lastAccentPos) {
                                        currentWord = currentWord.replace(currentWord.charAt(i), accentVariants[accentIndex][col]);
                                        break search;
                                    }

                                    currentWord = currentWord.replace(currentWord.charAt(i), accentVariants[0][col]);
                                    typedAccent = true;
                                }
                            }
                        }
                    }

                    if (typedAccent) {
                        // The rebuilt word plus the typed character replace the range from
                        // wordStart to one past the cursor.
                        field2.replaceRange(currentWord + (char) currentChar, wordStart, field2.cursorPos + 1);
                    } else {
                        // Capitalize the first letter after ". "
                        if (currentChar == 32 && !sentenceStart && text.endsWith(".")) {
                            sentenceStart = true;
                            capsLock = true;
                        } else if (sentenceStart && currentChar != 32) {
                            capsLock = false;
                            sentenceStart = false;
                        }

                        currentWord = currentWord + (char) currentChar;
                        field2.replaceRange((char) currentChar + "", field2.cursorPos, field2.cursorPos + 1);
                    }
                }
            }

            // Marks the character as consumed, so a later update with no new key changes nothing.
            currentChar = -1;
        }

        // Reached on every update that passes the length check, even when nothing was typed.
        textField.dirty = true;

        if (onscreenKeyboard) {
            Gdx.input.setOnscreenKeyboardVisible(true);
        }
    }

    /**
     * Runs when the panel closes: it may send the text as a chat message, undoes the scene shift
     * and the reparenting, then tidies the field.
     */
    @Override
    public void onClose() {
        if (currentChar == -2) {
            GameWorld.getInstance().sendChatMessage(textField);
        }

        // The constructor's amount, negated, so the other scenes end where they started.
        shiftOthers(-scrollOffset);
        textField.parent = previousScreen;
        textField.x = savedX;
        textField.y = savedY;

        // Numeric fields get their text rewritten from the parsed int value.
        if (textField.inputType == 2) {
            textField.setText(textField.getIntValue() + "");
        }

        removeElement(textField);
        previousScreen.addElement2(textField);

        // A listening screen handles the field itself; otherwise the value is clamped to minValue
        // and maxValue, and Integer.MIN_VALUE or Integer.MAX_VALUE means that bound is unset.
        if (inputListener != null) {
            inputListener.onPress(textField);
        } else {
            if (textField.minValue != Integer.MIN_VALUE && textField.getIntValue() < textField.minValue) {
                textField.setText("" + textField.minValue);
            }

            if (textField.maxValue != Integer.MAX_VALUE && textField.getIntValue() > textField.maxValue) {
                textField.setText("" + textField.maxValue);
            }
        }

        // Released here and set to null, so a layoutKeys call on a later panel creates a new
        // canvas.
        if (canvas != null) {
            canvas.dispose();
            canvas = null;
        }

        textField.dirty = false;

        // When the field is the game world's cursor, or the options menu's text box, it is moved
        // to -200, -200 and marked pressed.
        if (GameWorld.getInstance().cursor != null
                && GameWorld.getInstance().cursor.equals(textField)) {
            textField.setPosition(-200, -200);
            textField.pressed = true;
        }

        if (OptionsMenu.getInstance().textBox != null
                && OptionsMenu.getInstance().textBox.equals(textField)) {
            textField.setPosition(-200, -200);
            textField.pressed = true;
        }

        PixmapUtils.screen = null;

        if (onscreenKeyboard) {
            Gdx.input.setOnscreenKeyboardVisible(false);
        }
    }

    /**
     * Supplies the touch area with code 5000, which onEvent treats as a close; with the system
     * keyboard it is twice the screen height tall and starts one screen height above the panel.
     */
    @Override
    public Vector buildElements() {
        Vector vector = new Vector();
        UiEvent blocker;

        if (onscreenKeyboard) {
            blocker = new UiEvent(5000, 0, -Game.getInstance().height,
                    Game.getInstance().width, Game.getInstance().height * 2, null, this);
        } else {
            blocker = new UiEvent(5000, 0, -y,
                    Game.getInstance().width, Game.getInstance().height - Game.getInstance().height, null, this);
        }

        vector.add(blocker);
        return vector;
    }

    /**
     * Paints the child elements and, unless the system keyboard is used, the key grid, the labels,
     * a preview above the pressed key and finally the popup.
     */
    @Override
    public void draw(Graphics m) {
        try {
            for (int k = 0; k < elements.size(); k++) {
                ClippedPanel element = (ClippedPanel) elements.elementAt(k);

                // The InputBox popup is skipped here and drawn last through focusedItem, so the
                // keys don't cover it.
                if (element instanceof InputBox) {
                    continue;
                }

                element.drawWithOffset(m);
            }

            if (onscreenKeyboard) {
                return;
            }

            m.setColor(-7319266);
            m.fillRect(0, 0, width, height);

            // Each key shows its character from the current layer unless one of the cases below
            // replaces it.
            for (int index = 0; index < keys.length; index++) {
                m.setColor(-7056866);
                m.fillRect(keys[index].x, keys[index].y, keys[index].width, keys[index].height);
                m.setColor(-4489148);
                m.drawRect(keys[index].x, keys[index].y, keys[index].width, keys[index].height);

                String label = String.valueOf(layout[layer][index]);
                int iconX = keys[index].x + keys[index].width / 2;
                int iconId = -1;

                // Keys 31 and 39 always show icons 98 and 99; key 41 shows icon 38 in exactly the
                // case where onEvent opens the popup; key 45 shows one of two captions chosen by
                // showCaret.
                if (index == 31) {
                    iconId = 98;
                } else if (index == 39) {
                    iconId = 99;
                } else if (index == 40) {
                    if (layer == 0) {
                        label = "?123";
                    } else {
                        label = "ABC";
                    }
                } else if (index == 41) {
                    if (textField.showCaret && layer == 0) {
                        iconX = keys[index].x + keys[index].width / 2 + 1;
                        iconId = 38;
                    } else {
                        label = ".com";
                    }
                } else if (index == 45) {
                    if (textField.showCaret) {
                        label = Caption.STR406;
                    } else {
                        label = Caption.STR407;
                    }
                }

                // Some keys show an icon instead of a label
                if (iconId >= 0) {
                    ImageRenderer.draw(m, iconId, 0, iconX, keys[index].y + keys[index].height / 2, 3);
                    continue;
                }

                if (capsLock) {
                    label = label.toUpperCase();
                }

                boolean keyPressed = keys[index].isActive(0);
                int pressedInset = keyPressed ? 1 : 0;
                // On numeric fields the non-digit keys other than 45 are grayed, because onEvent
                // ignores them.
                int labelColor = numericOnly && index >= 10 && index != 45 ? -11184811 : -1;

                // The tone labels ˀ, ˊ and ˋ are drawn as ?, / and \ in a 20-point font, and a
                // small rectangle in the key's fill color is then painted over part of the glyph.
                if (label.equals("ˀ")) {
                    BitmapFont font = Graphics.getFont(20.0F);
                    int textX = keys[index].x + keys[index].width / 2;
                    int textY = StringUtil.baselineY(keys[index].y, keys[index].height / 2, pressedInset, 1);
                    TextRenderer.drawWithFont(font, m, "?", textX, textY, 2, labelColor, 0);
                    m.setColor(-7056866);
                    m.fillRect(keys[index].x - 3 + keys[index].width / 2,
                            keys[index].y + keys[index].height / 2 + 1 + pressedInset - 5 + 5, 6, 3);
                } else if (label.equals("ˊ")) {
                    BitmapFont font = Graphics.getFont(20.0F);
                    int textX = keys[index].x + keys[index].width / 2;
                    int textY = StringUtil.baselineY(keys[index].y, keys[index].height / 2, 1, pressedInset);
                    TextRenderer.drawWithFont(font, m, "/", textX, textY, 2, labelColor, 0);
                    m.setColor(-7056866);
                    m.fillRect(keys[index].x - 3 + keys[index].width / 2,
                            keys[index].y + keys[index].height / 2 + 1 + pressedInset - 3 + 3, 6, 5);
                } else if (label.equals("ˋ")) {
                    BitmapFont font = Graphics.getFont(20.0F);
                    int textX = keys[index].x + keys[index].width / 2;
                    int textY = StringUtil.baselineY(keys[index].y, keys[index].height / 2, 1, pressedInset);
                    TextRenderer.drawWithFont(font, m, "\\", textX, textY, 2, labelColor, 0);
                    m.setColor(-7056866);
                    m.fillRect(keys[index].x - 3 + keys[index].width / 2,
                            keys[index].y + keys[index].height / 2 + 1 + pressedInset - 3 + 3, 6, 5);
                } else {
                    TextRenderer renderer = font2;
                    int textX = keys[index].x + keys[index].width / 2;
                    int textY = StringUtil.baselineY(keys[index].y, keys[index].height / 2, 1, pressedInset);
                    TextRenderer.drawText(renderer, m, label, textX, textY, 2, labelColor, 0);
                }

                // The preview box sits one key height plus 2 pixels above the pressed key; it is
                // left out for keys 40, 42 and 45 and for non-digits on numeric fields.
                if (keys[index].isActive(0) && keys[index].isActive(0)
                        && (!numericOnly && index != 40 && index != 42 && index != 45
                        || numericOnly && index < 10)) {

                    m.setColor(-7978471);
                    m.fillRect(keys[index].x, keys[index].y - keys[index].height - 2,
                            keys[index].width, keys[index].height);
                    m.setColor(-2789047);
                    m.drawRect(keys[index].x, keys[index].y - keys[index].height - 2,
                            keys[index].width, keys[index].height);

                    if (label.equals("ˀ")) {
                        BitmapFont font = Graphics.getFont(20.0F);
                        int textX = keys[index].x + keys[index].width / 2;
                        int textY = keys[index].y + keys[index].height / 2 - keys[index].height - 2 + 1;
                        TextRenderer.drawWithFont(font, m, "?", textX, textY, 2, labelColor, 0);
                        m.setColor(-7912675);
                        m.fillRect(keys[index].x - 3 + keys[index].width / 2,
                                keys[index].y + keys[index].height / 2 - keys[index].height - 2 - 4 + 5, 6, 3);
                    } else if (label.equals("ˊ")) {
                        BitmapFont font = Graphics.getFont(20.0F);
                        int textX = keys[index].x + keys[index].width / 2;
                        int textY = keys[index].y + keys[index].height / 2 - keys[index].height - 2;
                        TextRenderer.drawWithFont(font, m, "/", textX, textY, 2, labelColor, 0);
                        m.setColor(-7912675);
                        m.fillRect(keys[index].x - 3 + keys[index].width / 2,
                                keys[index].y + keys[index].height / 2 - keys[index].height - 2 - 5 + 5, 6, 5);
                    } else if (label.equals("ˋ")) {
                        BitmapFont font = Graphics.getFont(20.0F);
                        int textX = keys[index].x + keys[index].width / 2;
                        int textY = keys[index].y + keys[index].height / 2 - keys[index].height - 2;
                        TextRenderer.drawWithFont(font, m, "\\", textX, textY, 2, labelColor, 0);
                        m.setColor(-7912675);
                        m.fillRect(keys[index].x - 3 + keys[index].width / 2,
                                keys[index].y + keys[index].height / 2 - keys[index].height - 2 - 5 + 5, 6, 5);
                    } else {
                        TextRenderer renderer = TextRenderer.largeFont;
                        int textX = keys[index].x + keys[index].width / 2;
                        int textY = keys[index].y + keys[index].height / 2 - keys[index].height - 2;
                        TextRenderer.drawText(renderer, m, label, textX, textY, 2, -1, 0);
                    }
                }
            }

            // Translated to its own offset before drawing, so it appears on top of everything
            // else.
            if (focusedItem != null) {
                translate(m, focusedItem.getOffsetX(), focusedItem.getOffsetY());
                focusedItem.draw(m);
            }
        } catch (Exception e) {
            Util.logError();
        }
    }

    /**
     * Timer for a held key: the first call records the time, calls within 100 ms do nothing, and a
     * later call resets the timer and, for backspace (1039), deletes one character and sets
     * longPressed. Held backspace therefore deletes at most once per 100 ms.
     */
    @Override
    public void addItem(int code, Object data) {
        long now = Util.now();

        if (pressTime == 0L) {
            pressTime = now;
        } else if (now - pressTime > 100L) {
            if (code != 1039) {
                pressTime = 0L;
            } else {
                longPressed = true;
                pressTime = 0L;
                textField.timing.typeChar(8);
            }
        }
    }

    @Override
    public void removeItem(int code, Object arg) {
    }

    /**
     * Receives the popup's result: code 8001 appends its text to the field and brings the field to
     * the front; with the system keyboard this is ignored.
     */
    @Override
    public void removeItemFromParent(int code, Object value, Listener source) {
        if (onscreenKeyboard) {
            return;
        }
        if (code == 8001) {
            textField.append(value.toString());
            bringToFront(textField);
        }
    }

    /**
     * Moves each of the owner's scenes vertically by offset, except VietnameseKeyboard panels and
     * the game world; it is called with +scrollOffset on open and -scrollOffset on close, so those
     * two calls must stay balanced.
     */
    public void shiftOthers(int offset) {
        for (int i = 0; i < owner.scenes.size(); i++) {
            Scene element = (Scene) owner.scenes.elementAt(i);

            if (element instanceof VietnameseKeyboard || element instanceof GameWorld) {
                continue;
            }

            element.setPosition(element.x, element.y + offset);
        }
    }

    /**
     * Sizes the panel and builds 46 key buttons in five rows, where index i carries event code
     * 1000 + i. It also fills layout and accentVariants, so it must run before any key is handled;
     * onEvent calls it again on a layer switch.
     */
    public final void layoutKeys() {
        if (wideScreen) {
            // Wide screens get a 145-pixel panel with 25-pixel keys, narrow screens 120 and 20; in
            // both cases the panel is pinned to the bottom of the screen.
            setSize(Game.getInstance().width, 145);
            setPosition(0, Game.getInstance().height - height);
            keyHeight = 25;
            // The canvas is created only when none exists, so rebuilding on a layer switch keeps
            // it.
            if (canvas == null) {
                if (onscreenKeyboard) {
                    canvas = PixmapTexture.create(1, 1);
                } else {
                    canvas = PixmapTexture.create(Game.getInstance().width * Game.getInstance().scale,
                            Game.getInstance().scale * 145);
                }
            }
        } else {
            setSize(Game.getInstance().width, 120);
            setPosition(0, Game.getInstance().height - height);
            keyHeight = 20;
            if (canvas == null) {
                if (onscreenKeyboard) {
                    canvas = PixmapTexture.create(1, 1);
                } else {
                    canvas = PixmapTexture.create(Game.getInstance().width * Game.getInstance().scale,
                            Game.getInstance().scale * 120);
                }
            }
        }

        // Eleven key widths across with 32 pixels left over: a width of 480 gives keyWidth 40 and
        // keyboardX 21 + (240 - 252) = 9, so the 11-key row runs from 9 to 469.
        keyWidth = (Game.getInstance().width - 32) / 11;
        keyGap = 2;
        keyboardX = (keyWidth + keyGap) / 2 + (Game.getInstance().width / 2 - (keyWidth + keyGap) * 6);
        keyboardY = 5;
        keys = new Button[46];

        int i;

        // The 10-key rows are shifted half a key pitch to the right of the 11-key row.
        for (i = 0; i < 10; i++) {
            keys[i] = addTextField((keyWidth + keyGap) * i + (keyWidth + keyGap) / 2 + keyboardX,
                    keyboardY, "", this, i + 1000, -1);
            keys[i].setSize(keyWidth, keyHeight);
        }

        for (i = 0; i < 11; i++) {
            keys[i + 10] = addTextField((keyWidth + keyGap) * i + keyboardX,
                    keyboardY + keyHeight + keyGap, "", this, i + 1010, -1);
            keys[i + 10].setSize(keyWidth, keyHeight);
        }

        for (i = 0; i < 10; i++) {
            keys[i + 21] = addTextField((keyWidth + keyGap) * i + (keyWidth + keyGap) / 2 + keyboardX,
                    keyboardY + (keyHeight + keyGap) * 2, "", this, i + 1021, -1);
            keys[i + 21].setSize(keyWidth, keyHeight);
        }

        // Key 31 reaches from the left edge to the middle of key 22, minus one gap; keys 32 to 38
        // follow it, and key 39 takes key 31's width plus one gap.
        keys[31] = addTextField(keyboardX, keyboardY + (keyHeight + keyGap) * 3, "", this, 1031, -1);
        keys[31].setSize(keys[22].x + keys[22].width / 2 - keyboardX - keyGap, keyHeight);

        for (i = 0; i < 7; i++) {
            keys[i + 32] = addTextField(keys[31].width + keyboardX + keyGap + (keyWidth + keyGap) * i,
                    keyboardY + (keyHeight + keyGap) * 3, "", this, i + 1032, -1);
            keys[i + 32].setSize(keyWidth, keyHeight);
        }

        keys[39] = addTextField(keys[38].x + keys[38].width + keyGap,
                keyboardY + (keyHeight + keyGap) * 3, "", this, 1039, -1);
        keys[39].setSize(keys[22].x + keys[22].width / 2 - keyboardX, keyHeight);

        keys[40] = addTextField(keyboardX, keyboardY + (keyHeight + keyGap) * 4, "", this, 1040, -1);
        keys[40].setSize(keys[22].x + keys[22].width / 2 - keyboardX - keyGap, keyHeight);
        keys[41] = addTextField(keys[40].x + keys[40].width + keyGap,
                keyboardY + (keyHeight + keyGap) * 4, "", this, 1041, -1);
        keys[41].setSize(keyWidth, keyHeight);
        keys[42] = addTextField(keys[41].x + keys[41].width + keyGap,
                keyboardY + (keyHeight + keyGap) * 4, "", this, 1042, -1);
        // Key 42 is the wide key: its width is key 36's right edge plus one key pitch, minus key
        // 34's x; key 45 then takes key 39's width.
        keys[42].setSize(keys[36].x + keys[36].width + keyWidth + keyGap - keys[34].x, keyHeight);
        keys[43] = addTextField(keys[42].x + keys[42].width + keyGap,
                keyboardY + (keyHeight + keyGap) * 4, "", this, 1043, -1);
        keys[43].setSize(keyWidth, keyHeight);
        keys[44] = addTextField(keys[43].x + keys[43].width + keyGap,
                keyboardY + (keyHeight + keyGap) * 4, "", this, 1044, -1);
        keys[44].setSize(keyWidth, keyHeight);
        keys[45] = addTextField(keys[44].x + keys[44].width + keyGap,
                keyboardY + (keyHeight + keyGap) * 4, "", this, 1045, -1);
        keys[45].setSize(keys[22].x + keys[22].width / 2 - keyboardX, keyHeight);

        // Each row must keep exactly 46 entries, because onEvent and draw index these rows by key
        // number with no bounds check.
        layout[0] = new char[]{'ă', 'â', 'ê', 'ô', 'ˋ', 'ˊ', '~', 'ˀ', '.', 'đ',
                'q', 'w', 'e', 'r', 't', 'y', 'u', 'i', 'o', 'p', 'ư',
                'a', 's', 'd', 'f', 'g', 'h', 'j', 'k', 'l', 'ơ',
                ' ', 'z', 'x', 'c', 'v', 'b', 'n', 'm', ' ', ' ',
                '@', ' ', ',', '.', ' '};
        layout[1] = new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0',
                '@', '#', '$', '%', '&', '-', '+', '(', ')', '_',
                '*', '"', '\'', ':', ';', '!', '?', '\\', '/', '{',
                '}', ' ', '~', '[', ']', '=', '<', '>', '|', ' ',
                ' ', '_', ' ', ',', '.', ' '};
        // The columns must line up across all six rows, because tone changes swap the row and keep
        // the column; update's key-to-row mapping is what ties each tone key to a row.
        accentVariants[0] = new char[]{'a', 'ă', 'â', 'o', 'ơ', 'ô', 'ê', 'e', 'ư', 'u',
                'i', 'y', 'A', 'Ă', 'Â', 'O', 'Ơ', 'Ô', 'Ê', 'E', 'Ư', 'U', 'I', 'Y'};
        accentVariants[1] = new char[]{'á', 'ắ', 'ấ', 'ó', 'ớ', 'ố', 'ế', 'é', 'ứ', 'ú',
                'í', 'ý', 'Á', 'Ắ', 'Ấ', 'Ó', 'Ớ', 'Ố', 'Ế', 'É', 'Ứ', 'Ú', 'Í', 'Ý'};
        accentVariants[2] = new char[]{'ả', 'ẳ', 'ẩ', 'ỏ', 'ở', 'ổ', 'ể', 'ẻ', 'ử', 'ủ',
                'ỉ', 'ỷ', 'Ả', 'Ẳ', 'Ẩ', 'Ỏ', 'Ở', 'Ổ', 'Ể', 'Ẻ', 'Ử', 'Ủ', 'Ỉ', 'Ỷ'};
        accentVariants[3] = new char[]{'ã', 'ẵ', 'ẫ', 'õ', 'ỡ', 'ỗ', 'ễ', 'ẽ', 'ữ', 'ũ',
                'ĩ', 'ỹ', 'Ã', 'Ẵ', 'Ẫ', 'Õ', 'Ỡ', 'Ỗ', 'Ễ', 'Ẽ', 'Ữ', 'Ũ', 'Ĩ', 'Ỹ'};
        accentVariants[4] = new char[]{'à', 'ằ', 'ầ', 'ò', 'ờ', 'ồ', 'ề', 'è', 'ừ', 'ù',
                'ì', 'ỳ', 'À', 'Ằ', 'Ầ', 'Ò', 'Ờ', 'Ồ', 'Ề', 'È', 'Ừ', 'Ù', 'Ì', 'Ỳ'};
        accentVariants[5] = new char[]{'ạ', 'ặ', 'ậ', 'ọ', 'ợ', 'ộ', 'ệ', 'ẹ', 'ự', 'ụ',
                'ị', 'ỵ', 'Ạ', 'Ặ', 'Ậ', 'Ọ', 'Ợ', 'Ộ', 'Ệ', 'Ẹ', 'Ự', 'Ụ', 'Ị', 'Ỵ'};
    }
}
