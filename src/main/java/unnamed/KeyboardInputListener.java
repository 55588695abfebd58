package unnamed;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.TextInputListener;

/**
 * Receives text from the soft keyboard. On Android, a base character followed
 * by a tone mark is replaced with the combined character from the
 * {@link PixmapUtils} tables. The result is stored in the field and, if the
 * field is flagged, sent as packet 21 and the field is cleared.
 */
public final class KeyboardInputListener implements TextInputListener {

    /** The field this listener writes the converted text back into. */
    public final TextField owner;

    public KeyboardInputListener(TextField owner) {
        this.owner = owner;
    }

    @Override
    public void input(String text) {
        // Conversion runs only on Android and only when the text differs from the field's current
        // text.
        if (Gdx.app.getType() == ApplicationType.Android && !text.equals(owner.text)) {
            com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                int baseIndex = -1;
                for (int j = 0; j < PixmapUtils.toneBaseVowels.length; j++) {
                    if (text.charAt(i) == PixmapUtils.toneBaseVowels[j]) {
                        baseIndex = j;
                        break;
                    }
                }
                try {
                    int toneIndex = -1;
                    if (baseIndex > -1) {
                        for (int j = 0; j < PixmapUtils.toneMarks.length; j++) {
                            // Reads the next character. On the last character this throws, and the
                            // catch appends that same last character. With several matches, the
                            // last matching mark wins.
                            if (text.charAt(i + 1) == PixmapUtils.toneMarks[j]) {
                                toneIndex = j;
                            }
                        }
                    }
                    if (baseIndex == -1 || toneIndex == -1) {
                        sb.append(text.charAt(i));
                    } else {
                        sb.append(PixmapUtils.toneVowels[baseIndex][toneIndex]);
                        // Skips the tone mark that was merged into the combined character.
                        i++;
                    }
                } catch (Exception e) {
                    sb.append(text.charAt(text.length() - 1));
                }
            }
            text = sb.toString();
        }
        owner.setText(text);
        // When dirty2 is set, non-empty text is sent as a message and the field is cleared.
        if (owner.dirty2) {
            try {
                String message = owner.text;
                if (message.length() > 0) {
                    // The field is cleared before sending, so a failed send still leaves it empty.
                    owner.setText("");
                    try {
                        Packet2 packet = new Packet2((byte) 21);
                        packet.writer.writeString(message);
                        packet.send();
                    } catch (Exception e) {
                        Util.handleError();
                    }
                }
            } catch (Exception e) {
                Util.handleError();
            }
        }
    }

    @Override
    public void canceled() {
        // nothing to do on cancel
    }
}
