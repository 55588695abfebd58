/*
 * Modal dialog that shows wrapped message text and, for kinds 3 and 4, a live countdown that
 * re-inserts the remaining seconds on each update. The constructor clears focus from the owner and
 * its frame, wraps the text and adds a title button. onEvent maps event ids to server packets,
 * reloads or closing, and forwards some events to the overlay or the owner's frame. draw picks one
 * of four text layouts from image and kind, and update rebuilds the countdown lines.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class CountdownDialog extends DialogScreen {

    public GameScreen overlay;
    public String[] lines;
    public byte kind;
    public int startSeconds;
    public int durationSeconds;
    public Button timer;
    public String text;
    public byte code;
    public PixmapTexture image;
    public String title = Caption.STR5;

    public CountdownDialog(String text, GameContext owner, int kind) {

        // Clears the focused element from the owner and, when present, from its frame before this
        // dialog takes over.
        owner.removeElement(owner.focusedItem);
        Scene screen = owner.frame;
        if (screen != null) {
            screen.removeElement(screen.focusedItem);
        }
        this.state = 4;
        this.owner = owner;
        this.kind = (byte) kind;
        this.text = text;
        setSize(200, 140);
        if (kind == 3 || kind == 4) {
            // Countdown kinds record the start in whole seconds and put durationSeconds in place
            // of every '#' in the text.
            this.startSeconds = (int) (Util.nowMillis() / 1000L);
            this.lines = TextRenderer.wrapText(TextRenderer.font, text.replaceAll("#", "" + this.durationSeconds), this.width - 30);
        } else {
            this.lines = TextRenderer.wrapText(TextRenderer.font, text, this.width - 30);
        }
        // The title button fires event id -7 and is kept as timer so update can highlight it near
        // the end of a kind 4 countdown.
        Button sub = createTitleButton(Caption.STR6, -7);
        this.timer = sub;
    }

    @Override
    public void onEvent(UiEvent event, int wx, int wy) {
        int eid = event.id;
        // Any id from 2000 to 3000 inclusive closes this dialog and hands the event to overlay,
        // skipping the switch.
        if (eid >= 2000 && eid <= 3000) {
            close();
            overlay.onEvent(event, wx, wy);
            return;
        }
        switch (eid) {
            case 10000:
            case 10001:
                break;
            // Replies with this dialog's code; a send failure is only logged, and the dialog still
            // closes after the switch.
            case 10002:
                try {
                    Packet2 packet = Packet2.createReply(this.code);
                    packet.sendIfConnected();
                    break;
                } catch (Exception e) {
                    Util.logException();
                    break;
                }
            case 10003:
                // Closes first, then passes the same event to the owner's frame only when that
                // frame is a BaseDialog.
                close();
                if (this.owner.frame instanceof BaseDialog) {
                    BaseDialog dlg = (BaseDialog) this.owner.frame;
                    dlg.onEvent(event, wx, wy);
                    return;
                }
                return;
            case 10004:
                // Sends the input field's text with request byte -128; unlike the break cases, the
                // dialog stays open.
                sendCommand((byte) -128);
                return;
            case 10005:
                sendCommand((byte) -127);
                return;
            case 10006:
                try {
                    Packet2 packet = Packet2.createReply((byte) -122);
                    packet.sendIfConnected();
                    // After the reply, reloads the current scene when it is a Database.
                    if (Game.getInstance().currentScene instanceof Database) {
                        ((Database) Game.getInstance().currentScene).reload();
                    }
                    break;
                } catch (Exception e) {
                    Util.logException();
                    break;
                }
            case 10007:
                if (this.owner instanceof Database) {
                    ((Database) this.owner).reload();
                } else if (this.owner instanceof Database) {
                    ((Database) this.owner).reload();
                }
                break;
            case 10008:
                close();
                if (FrameSettings.getInstance().isEnabled()) {
                    Game.getInstance().nameY = true;
                    FrameSettings.getInstance().apply();
                }
                return;
            case 10009:
                close();
                Widget.dismissAll();
                return;
            case 10010:
                close();
                Game.overlay = 0;
                return;
            // Clears the elements of the owner's STR10 screen, flags a config reload and sets the
            // delay to 50, leaving this dialog open.
            case 20000:
                this.owner.getScreen(Caption.STR10).elements.clear();
                Config.reloadRequested = true;
                GameManager.getInstance().delay = 50;
                return;
            default:
                return;
        }
        // Reached only from the break cases 10000, 10001, 10002, 10006 and 10007, so each of them
        // closes the dialog.
        close();
    }

    @Override
    public Vector buildElements() {
        return super.buildElements();
    }

    @Override
    public void draw(Graphics g) {
        drawTitledBackground(g, this.x, this.y, this.width, this.height, this.title, (byte) 2, this.compact);
        drawBackground(g, 6, 6 + 27, this.width - 12, this.height - 33 - 15, -11, 55, 56);
        translate(g, this.x + 4, this.y + 29);
        if (this.image != null) {
            g.drawImage(this.image, 0, 0, this.image.width, this.image.height, 0, this.width / 2, 23, 3);
            for (int i = 0; i < this.lines.length; i++) {
                // With an image, text sits at x 10 and its block is centred 25 px below half of
                // getBottomY().
                TextRenderer.drawTextAligned(TextRenderer.font, g, this.lines[i], 10, i * 12 + (getBottomY() / 2 + 25) - this.lines.length * 6, 0, -1, -16777216);
            }
        } else if (this.kind == 1) {
            // Lines are 12 px apart and start n*6 above the midpoint, so the block is centred:
            // with 3 lines and getBottomY() 100, lines start at 28 and the block's centre is 46,
            // which is 100/2 - 4.
            for (int i = 0; i < this.lines.length; i++) {
                TextRenderer.drawTextOutlined(TextRenderer.font, g, this.lines[i], (this.width - 8) / 2, i * 12 + (getBottomY() / 2 - 4) - this.lines.length * 6, 2, -7812062, 3, 0);
            }
        } else if (this.kind == 2) {
            for (int i = 0; i < this.lines.length; i++) {
                TextRenderer.drawTextAligned(TextRenderer.font, g, this.lines[i], 10 + 5, i * 12 + (getBottomY() / 2 - 4) - this.lines.length * 6, 0, -1, -16777216);
            }
        } else {
            for (int i = 0; i < this.lines.length; i++) {
                TextRenderer.drawTextAligned(TextRenderer.font, g, this.lines[i], (this.width - 8) / 2, i * 12 + (getBottomY() / 2 - 4) - this.lines.length * 6, 2, -1, -16777216);
            }
        }
    }

    @Override
    public void removeItem(int i, Object s) {
    }

    @Override
    public void removeItemFromParent(int i, Object s, Listener screen) {
    }

    @Override
    public void update() {
        if (this.kind == 3 || this.kind == 4) {
            // Remaining seconds are durationSeconds minus the whole seconds elapsed, clamped at 0;
            // for example duration 30, start 100 and now 112 give 18.
            int sec = (int) (this.durationSeconds - (Util.nowMillis() / 1000L - this.startSeconds));
            if (sec < 0) {
                sec = 0;
            }
            if (this.kind == 4 && sec < 5) {
                // Only set here and nothing in this class clears it, so it stays on once fewer
                // than 5 seconds remain.
                this.timer.highlighted = true;
            }
            // Re-wrapped at width - 20, 10 px wider than the constructor's width - 30.
            this.lines = TextRenderer.wrapText(TextRenderer.font, Util.fillPlaceholder(this.text, "" + sec), this.width - 20);
        }
    }

    public void sendCommand(byte request) {
        try {
            String text = "";
            TextField tf = findInputField();
            if (tf != null) {
                text = tf.text;
                // The first text field is emptied once its text is read; with no field an empty
                // string is sent.
                tf.setText("");
            }
            // Packet -125 carries the request byte followed by the text; any failure is only
            // logged.
            Packet2 packet = new Packet2((byte) -125);
            packet.writer.out.writeByte(request);
            packet.writer.writeString(text);
            packet.sendIfConnected();
        } catch (Exception e) {
            Util.logException();
        }
    }

    public TextField findInputField() {
        // Returns the first TextField among elements in order, or null when there is none.
        for (int i = 0; i < this.elements.size(); i++) {
            if (this.elements.get(i) instanceof TextField) {
                return (TextField) this.elements.get(i);
            }
        }
        return null;
    }
}
