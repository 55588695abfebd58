/*
 * A 240x170 menu whose three buttons depend on the tile set kind and the game mode. Its events
 * close it, send request packets with no payload, or open a confirmation dialog whose reply (2003)
 * switches the options menu mode and sends the accept request. Both static senders send nothing
 * while the world's frame is a MessageWindow. update, removeItem and removeItemFromParent are
 * empty, so the menu ignores per-frame updates and item removal.
 */
package unnamed;

import com.weltarex.model.Caption;

public class StartMenu extends BaseDialog {
    public static void sendDeclineRequest() {
        if (GameWorld.getInstance().frame instanceof MessageWindow) {
            return;
        }
        Packet2 outgoingPacket = new Packet2((byte) 48);
        outgoingPacket.sendIfConnected();
    }

    public static void sendAcceptRequest() {
        if (GameWorld.getInstance().frame instanceof MessageWindow) {
            return;
        }
        Packet2 outgoingPacket = new Packet2((byte) 49);
        outgoingPacket.sendIfConnected();
    }

    @Override
    public void onEvent(final UiEvent event, final int n, final int n2) {
        switch (event.id) {
            // The first button's id when the tile set kind is not 4; it only closes the menu.
            case 100: {
                this.close();
                break;
            }
            case 101: {
                // The menu closes before the decline request is sent and the options menu mode is
                // switched.
                this.close();
                sendDeclineRequest();
                OptionsMenu.getInstance().enterMode(false);
                break;
            }
            case 102: {
                // The third button only asks for confirmation; the reply comes back as event 2003.
                Game.getInstance().titleIndex.showDialog(Caption.STR337, 2003, this);
                break;
            }
            case 103: {
                try {
                    // The first button's id when the kind is 4; returning here skips the send,
                    // which has the same effect as the break.
                    if (GameWorld.getInstance().frame instanceof MessageWindow) {
                        return;
                    }
                    Packet2 outgoingPacket = Packet2.createRequest((byte) -41);
                    outgoingPacket.sendIfConnected();
                }
                catch (Exception e) {
                    // a failed request is ignored
                }
                break;
            }
            case 2003: {
                OptionsMenu.getInstance().enterMode(false);
                sendAcceptRequest();
                break;
            }
        }
    }

    public StartMenu(final GameContext owner) {
        this.owner = owner;
        this.setSize(240, 170);
        this.compact = false;
        final int kind = GameWorld.getInstance().getTileSet().kind;
        // Tile set kind 4 changes both the first button's label and its event id (103 instead of
        // 100).
        this.addElement2(this.addTextField(this.width / 2 - 37, 70, (kind == 4) ? Caption.STR939 : Caption.STRS58[0], this, (kind == 4) ? 103 : 100, 7));
        // Only the label depends on isSupportedMode; the event id is 101 either way.
        this.addElement2(this.addTextField(this.width / 2 - 37, 100, GameWorld.getInstance().isSupportedMode() ? Caption.STRS58[2] : Caption.STRS58[1], this, 101, 7));
        this.addElement2(this.addTextField(this.width / 2 - 37, 130, Caption.STRS58[3], this, 102, 7));
    }

    /**
     * Called when a player's HP and MP are set again; the menu closes once the local player lives.
     */
    public void refreshView() {
        if (!Player.getInstance().isDead()) {
            this.close();
        }
    }

    @Override
    public void update() {
    }

    @Override
    public void draw(final Graphics graphics) {
        this.drawTitledBackground(graphics, this.x, this.y, this.width, this.height, Caption.STR276, (byte) 2, this.compact);
        // A non-empty world message is shown between STR338 and STR339; otherwise STR340 stands in
        // its place.
        if (GameWorld.message.length() > 0) {
            TextRenderer.drawText(TextRenderer.font, graphics, Caption.STR338 + GameWorld.message + Caption.STR339, this.width / 2, 44, 2, -2560, -16777216);
        }
        else {
            TextRenderer.drawText(TextRenderer.font, graphics, Caption.STR340, this.width / 2, 44, 2, -2560, -16777216);
        }
        TextRenderer.drawText(TextRenderer.font, graphics, Caption.STR341, this.width / 2, 57, 2, -2560, -16777216);
    }

    @Override
    public void removeItem(final int n, final Object o) {
    }

    @Override
    public void removeItemFromParent(final int n, final Object o, final Listener listener) {
    }
}
