/*
 * Takes the text typed for a key binding and looks it up as a libGDX key name. A match is stored
 * in the options menu's keyCodes slot at the button's id, and the matching entry label is updated.
 * The bindings are then pushed to InputHandler. Blank input is ignored.
 */
package unnamed;

import com.badlogic.gdx.Input;
import com.weltarex.model.Caption;

public class KeyBindingEditor implements ClickListener {
    public final OptionsMenu screen;
    public final UiEvent button;

    public KeyBindingEditor(OptionsMenu screen, UiEvent button) {
        this.screen = screen;
        this.button = button;
    }

    @Override
    public void onPress(TextField field) {
        if (!field.text.trim().isEmpty()) {
            char first = field.text.toUpperCase().charAt(0);
            // Uppercasing lets "a" match the key name "A"; unknown names give -1.
            int code = Input.Keys.valueOf(field.text.toUpperCase());
            // Only a known key name starting with a letter is accepted. Anything else only shows a notice.
            if (first >= 'A' && first <= 'Z' && code != -1) {
                OptionsMenu menu = this.screen;
                // The button id indexes both keyCodes and listEntries, so the two arrays must line
                // up.
                menu.keyCodes[this.button.id] = (short) code;
                this.screen.listEntries[this.button.id].label = field.text.toUpperCase();
                this.screen.createKeyEntries();
                InputHandler.putKeys(this.screen.keyCodes);
                this.screen.createKeyEntries();
            } else {
                Notifier.getInstance().show(Caption.STR853, TextRenderer.font, -2560);
            }
        }

    }

    @Override
    public void onRelease(TextField field) {
    }
}
