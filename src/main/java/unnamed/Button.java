package unnamed;

import java.util.Vector;

/**
 * A push button on a scene: a box with a label or an icon. A press and release inside it sends
 * its id to the owning scene through addItemToParent. style picks the look and size: 7 a wide
 * text button, -8 a medium one, 15 a small one, 6 the close cross, any value above 20 an icon id.
 */
public class Button extends ClippedPanel {
    /** Image of the pressed/expired marker that subclasses draw. */
    public static final int FINISH_TIME = 305;

    public int id;
    public String label;
    public int style;
    /** Icon drawn instead of a label; -1 when none. */
    public short iconId = -1;
    /** Not drawn and not touchable. */
    public boolean invisible;
    /** Drawn highlighted (a selected toggle). */
    public boolean highlighted;
    /** Rotation of the icon in degrees (0, 90, 180, 270; a multiple of 360 is upright). */
    public int angle;
    /** Cleared to take the button off the screen without removing it. */
    public boolean visible = true;
    /** Time of the last release; expire() pushes it back. */
    public long timestamp;
    /** Scale effect frames left. */
    public int effect;

    public Button(int x, int y, String label, Listener owner, int id, int style) {
        this.x = (short) x;
        this.y = (short) y;
        this.label = label;
        this.id = id;
        if (owner instanceof Scene) {
            this.parent = (Scene) owner;
        }
        setStyle(style);
    }

    /**
     * Takes the look and size of style: 7 a wide text button, -8 a medium one, 15 a small one,
     * 6 the close cross, above 20 the icon with that id.
     */
    public void setStyle(int style) {
        this.style = style;
        switch (style) {
        case 7:
            setSize(74, 22);
            break;
        case -8:
            setSize(60, 22);
            break;
        case 15:
            setSize(48, 20);
            break;
        case 6:
            setSize(21, 21);
            break;
        default:
            if (style > 20) {
                this.iconId = (short) style;
                setSize(28, 28);
            } else {
                // Other small styles: a square sized to the label height.
                setSize(label != null && label.length() > 0 ? 60 : 16, 16);
            }
            break;
        }
    }

    /** Pressed look: true while the press on region index is held. */
    public boolean isActive(int index) {
        return isCooldownReady(index);
    }

    @Override
    public Vector buildElements() {
        Vector v = new Vector();
        if (visible && !invisible && !hidden && !pressed) {
            v.addElement(new UiEvent(id, x, y, x + width, y + height, null, this));
        }
        return v;
    }

    @Override
    public void onEvent(UiEvent event, int x, int y) {
        if (disabled || !enabled || !visible || hidden || invisible || pressed || parent == null) {
            return;
        }
        timestamp = Util.now();
        parent.addItemToParent(id, null, this);
    }

    @Override
    public void draw(Graphics g) {
        // Style -1 is a bare touch area that its screen draws itself (the keyboard's keys).
        if (!visible || invisible || hidden || pressed || style == -1) {
            return;
        }
        // Drawn at the origin that its drawer set: its screen's drawWithOffset, or the panel or
        // group (WidgetGroup.drawAll) that holds it.
        boolean down = isActive(0) || highlighted;
        if (disabled || !enabled) {
            g.setAlpha(30);
        }
        if (iconId >= 0) {
            ImageRenderer.drawImage(g, iconId, getTransform(), width / 2, height / 2 + (down ? 1 : 0), 3);
        } else {
            // Styles below -8 are images of their own (the key rows' arrows -19 to -22, the key
            // face -23), drawn as the button's face under its label.
            PixmapUtils.drawScaled(g, style < -8 ? style : down ? 24 : 60, 0, 0, 0, width, height);
            if (label != null) {
                TextRenderer.draw(TextRenderer.defaultFont, g, label, width / 2, height / 2 - 6 + (down ? 1 : 0), 2, -1, -16777216);
            }
        }
        if (disabled || !enabled) {
            g.resetAlpha();
        }
    }

    @Override
    public void update() {
        if (effect > 0) {
            effect--;
        }
    }

    /** The image transform for angle: none, 90, 180 or 270 degrees turned. */
    public int getTransform() {
        switch (((angle % 360) + 360) % 360) {
        case 90:
            return 5;
        case 180:
            return 3;
        case 270:
            return 6;
        default:
            return 0;
        }
    }

    /** Makes the last release count as long past. */
    public void expire() {
        timestamp = 0L;
    }
}
