package unnamed;

import com.weltarex.model.Caption;

/**
 * Character creation, the context shown while the account has no character: stage 0 asks for
 * the name and the role; the create button sends them (request -125) and moves to stage 1, where
 * the context waits for the server to log the new character in. A story told on this context
 * (StoryDialog) before the character is sent points at its next button on its first five pages.
 */
public class CreateScreen extends GameContext {
    public int stage;
    public TextField nameField;
    public DropdownList roleList;
    public Button createButton;

    public CreateScreen() {
        this.stage = 0;
        setSize(Game.getInstance().screenWidth, Game.getInstance().screenHeight);
        // The name has the 16 characters of the login panel's name field.
        this.nameField = addTextLabel(this.width / 2 - 50, 60, 124, "", this, 0);
        this.nameField.maxLength = 16;
        String[] names = new String[Game.getInstance().roles.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = Game.getInstance().roles[i].name;
        }
        this.roleList = addSlider(this.width / 2 - 50, 90, 124, names.length, new ListConfig(1000, names), this, 0);
        this.createButton = addTextField(this.width / 2 - 35, 130, Caption.STR6, this, 1001, 15);
    }

    /** The create button (1001) hands its id on here, as the context's controls do. */
    @Override
    public void onKeyAction(int id, Object data) {
        if (id != 1001 || this.stage != 0) {
            return;
        }
        try {
            // Name, then the index of the chosen role.
            Packet2 packet = Packet2.createRequest((byte) -125);
            packet.writer.writeString(this.nameField.text);
            packet.writeByte(this.roleList.model.selected);
            packet.sendIfConnected();
            this.stage = 1;
        } catch (Exception e) {
            Util.reportError();
        }
    }

    /** The context's own controls tick here, as RootContext ticks those of the screens on it. */
    @Override
    public void update() {
        Object[] controls = this.elements.toArray();
        for (int i = 0; i < controls.length; i++) {
            ((GameScreen) controls[i]).update();
        }
    }

    @Override
    public void draw(Graphics g) {
        TextRenderer.drawText(TextRenderer.defaultFont, g, Caption.STRS2[0], this.width / 2 - 60, 64, 1, -1);
        Object[] controls = this.elements.toArray();
        for (int i = 0; i < controls.length; i++) {
            ((GameScreen) controls[i]).drawWithOffset(g);
        }
    }
}
