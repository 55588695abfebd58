/*
 * A button that draws a backdrop region and a square highlight region centred on a DragPoint.
 * expire pushes the timestamp to Long.MIN_VALUE and resets offsets, the backdrop position and the
 * drag point back to its origin.
 */
package unnamed;

import java.util.Vector;

public class ItemSlotWidget extends Button {
	public short slotIndex;
	
	public short offsetX, offsetY;
	public DragPoint highlight;
	public Widget backdrop;
	

	@Override
	public void expire() {
		timestamp = Long.MIN_VALUE;
		resetState();
	}

	@Override
	public void draw(Graphics m) {
		short x = iconId;
		int y = FINISH_TIME;

		// While isActive(0) holds, both regions are drawn at alpha 30. resetAlpha restores the
		// alpha afterwards.
		if( isActive(0) ) {
			m.setAlpha(30);
		}

                ConfigStore config = ConfigStore.getInstance();
		if( config.isFlagSet(12)  || isActive(0) ) {
                    PixmapUtils.drawRegion(m, x, y, backdrop.x, backdrop.y, backdrop.width, backdrop.height);
		}

		int size;
                if(config.isOptionOn()) {
                    // The highlight square is 40 px when the option is on and 30 px otherwise. It
                    // is centred on the drag point: at (50,40) with size 40, it is drawn from
                    // (30,20).
                    size = 30+10;
		} else {
                    size = 30;
		}
                PixmapUtils.drawRegion(m, slotIndex, y, highlight.x - size/2, highlight.y - size/2, size, size);

		m.resetAlpha();
		if(effect > 0)
			m.scale = 1.0f;
	}

	public void resetState() {
		offsetX = offsetY = 0;
		backdrop.setPosition(0,0);
		if(highlight != null) {
			highlight.x = highlight.originX;
			highlight.y = highlight.originY;
		}
	}

	public ItemSlotWidget(int crd, int y, int minX, int minY, String emptyMsg, Scene screen, int w, int h, int slotIdx) {
		super(crd, y, emptyMsg, screen, w, h);
		slotIndex = (short)slotIdx;
		
		// The drag point starts at the widget's centre and spans its full width and height.
		highlight = new DragPoint((byte) 0, width/2, height/2, (short)width, (short)height, 1, 1, this);
		
		backdrop = new Widget();
		backdrop.setSize(width, height);		
	}	

	@Override
	public Vector buildElements() {
		Vector v = new Vector();
		// A single event covers the widget's bounds and targets the drag point rather than the
		// button itself.
		v.addElement(new UiEvent(id, x, y, x + width, y + height, highlight, this));
		return v;
	}

        @Override
        public void update() {
            super.update();
        }
}
