/*
 * A 240 by 155 dialog centred on screen that shows a title, the given text split on CRLF as list
 * rows, and a close button. leftList covers the rows at 12 pixels each and rightList overlays the
 * button. buildElements turns both areas into hit regions, and onEvent removes the dialog from its
 * parent when region 1001 fires. update animates both areas and highlights the button while
 * rightList reports a hovered row.
 */
package unnamed;

import java.util.Vector;

public class ListDialog extends WidgetGroup {

    public Vector lines;
    public String title;
    public Area leftList;
    public Area rightList;
    public Button textBox;

    public ListDialog(Scene scene, String text, String title) {
        this.title = title;
        setSize(240, 155);
        // Centres on the screen, then subtracts the scene offset; for example a 480-wide screen
        // with scene x 0 gives x = 240 - 120 = 120.
        setPosition(Game.getInstance().screenWidth / 2 - width / 2 - scene.x, Game.getInstance().screenHeight / 2 - height / 2 - scene.y);
        this.parent = scene;
        // The button sits 19 pixels in from the dialog's right edge.
        textBox = new Button(this.width - 19, 5, "", scene, 1001, 52);
        lines = new Vector();
        // Built first with zero rows so both areas exist even if splitting fails below; they are
        // rebuilt once the line count is known.
        this.leftList = new Area((byte) 1, 5, 30, this.width - 10, 120, 12, lines.size());
        this.rightList = new Area((byte) 1, textBox.x, textBox.y, textBox.width, textBox.height, textBox.height, 1);

        try {
            // A null text throws here and is caught, leaving the list empty and the zero-row areas
            // in place.
            String[] parts = text.split("\r\n");
            lines.clear();

            for (int i = 0; i < parts.length; ++i) {
                lines.addElement(parts[i]);
            }

            this.leftList = new Area((byte) 1, 5, 30, this.width - 10, 120, 12, lines.size());
            this.rightList = new Area((byte) 1, textBox.x, textBox.y, textBox.width, textBox.height, textBox.height, 1);
        } catch (Exception e) {
            Util.logError();
        }

    }

    @Override
    public void draw(Graphics g) {
        int translateX = g.translateX;
        int translateY = g.translateY;
        drawBackground(g, 0, 0, width, height, -11, 55, 56);
        g.setColor(16577687);
        g.fillRect(3, 25, width - 3, 1);
        TextRenderer.drawText(TextRenderer.titleFont, g, title, width / 2, 13, 2, -2560, -16777216);
        drawSlot(g, leftList);

        for (int i = 0; i < lines.size(); ++i) {
            if (leftList.isRowVisible(i)) {
                // Row i is drawn at y = i * 12 + 6, matching the 12-pixel row size given to
                // leftList; rows that leftList reports as not visible are skipped.
                TextRenderer.drawPlain(TextRenderer.defaultFont, g, lines.elementAt(i).toString(), 5, i * 12 + 6, 0, -1);
            }
        }

        drawFrame(g);
        // Resets to the translation saved at entry, then offsets to the button's position to draw
        // it, then resets again.
        translate(g, translateX, translateY);
        g.offset(textBox.x, textBox.y);
        textBox.draw(g);
        translate(g, translateX, translateY);
    }

    @Override
    public Vector buildElements() {
        Vector v = new Vector();
        v.addElement(new UiEvent(1000, leftList.x, leftList.y, leftList.x + leftList.width, leftList.y + leftList.height, leftList, this));
        v.addElement(new UiEvent(1001, rightList.x, rightList.y, rightList.x + rightList.width, rightList.y + rightList.height, rightList, this));
        // Region covering the whole dialog with id 1000, which onEvent does not act on.
        v.addElement(new UiEvent(1000, 0, 0, this.width, this.height, null, this));
        return v;
    }

    @Override
    public void onEvent(UiEvent event, int x, int y) {
        if (event.id == 1001) {
            this.parent.removeElement(this);
        }

    }

    @Override
    public void update() {
        leftList.animate();
        rightList.animate();
        textBox.highlighted = rightList.hoverIndex != -1;
    }
}
