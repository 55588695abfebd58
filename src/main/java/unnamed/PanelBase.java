/*
 * Draws the panel that names a map: the constructor stores its bounds as shorts and the scene as
 * parent, setMapId records the map and sets dirty, and draw paints a scaled background and then
 * the map's name centred on it. It builds no child elements and ignores input.
 */
package unnamed;

import java.util.Vector;

/**
 * Small HUD panel beside the messenger that names the current map.
 */
public class PanelBase extends ClippedPanel {
    public short mapId;

    public PanelBase(int x, int y, int width, int height, Scene scene) {
        this.x = (short) x;
        this.y = (short) y;
        this.width = (short) width;
        this.height = (short) height;
        this.parent = scene;
    }

    /** Shows the map with this id (an index into Game.tileSets). */
    public void setMapId(short mapId) {
        this.mapId = mapId;
        dirty = true;
    }

    @Override
    public Vector buildElements() {
        return new Vector();
    }

    @Override
    public void onEvent(UiEvent event, int px, int py) {
    }

    @Override
    public void draw(Graphics g) {
        translate(g, getOffsetX(), getOffsetY());
        PixmapUtils.drawScaled(g, 60, 0, 0, 0, width, height);
        TileSet[] maps = Game.getInstance().tileSets;
        // An id out of range or an empty slot leaves only the background, so setMapId needs no
        // checks.
        if (mapId >= 0 && mapId < maps.length && maps[mapId] != null) {
            TextRenderer.draw(TextRenderer.defaultFont, g, maps[mapId].name, width / 2, height / 2 - 6, 2, -1, -16777216);
        }
    }

    @Override
    public void update() {
    }
}
