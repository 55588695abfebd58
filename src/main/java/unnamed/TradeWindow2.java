/*
 * A two-sided trade screen with a 12-slot grid each for the player and the partner, plus the
 * offered currency amounts. stage tracks the player's progress: 0 is open, 1 is the offer sent and
 * locked, and 2 is the final accept sent. partnerStage is only read here. Accept (event 1001)
 * drives the stage changes and sends packets 82 and 81. update turns the accept button into a
 * countdown once both sides are locked. onClose returns offered items to the inventory and sends
 * packet 83.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class TradeWindow2 extends ItemGridScreen {
	
	public int stage = 0;
        public int partnerStage = 0;
        
        public int myOffer = 0;
        public int partnerOffer = 0;
        
	public int slotSize = 32;
	
        public Item[] myItems = new Item[12];
	public Item[] partnerItems = new Item[12];
	
	public Button acceptButton;
	public Button cancelButton;
	public Grid myGrid, partnerGrid;		
        public String title = "";
        /**
         * The countdown end time, first set about six seconds after construction. It is reset when
         * both sides reach stage 1.
         */
        public long deadline = Util.now() + 6000;
	
        public int selectedSide;
	
	public Button lockButton;
	
	public TradeWindow2(GameContext window, String winTitle) {
		super(window, new String[]{Caption.STR153});
                title = winTitle;
		
		acceptButton = addTextField(width/2-29, height-31, Caption.STR157, this, 1001, -8);
		cancelButton = addTextField(width-70, height-33, Caption.STR154, this, 1002, -8);
		
		// Each grid has 4 columns, ceilDiv(12,4) = 3 rows and 32 px cells, starting 45 px down
		// (16+29). The player's grid starts at x 7 and the partner's at x 167 (32*5+7).
		myGrid = new Grid((byte) 1, 7, slotSize/2+29, slotSize * 4, slotSize * 4, slotSize, Util.ceilDiv(myItems.length, 4), 4);
		partnerGrid = new Grid((byte) 1, slotSize * 5+7, slotSize/2 + 29, slotSize * 4, slotSize * 4, slotSize, Util.ceilDiv(partnerItems.length, 4), 4);
		
		// The lock button fires event 1002 as well, so it shares the refund handling below.
		lockButton = addTextField(112, 145, "", this, 1002, 288);
		
                items[0/*ITEMS*/].addElement(lockButton);
                
                addItem(acceptButton, 0);
		addItem(cancelButton, getLastIndex());		
		// Tab 0 holds the grids, buttons and offer logic; the last tab leads to the confirm
		// dialog.
		setSelectedIndex(0/*ITEMS*/);
	}
	
	@Override
	public Vector buildElements() {
		Vector e = super.buildElements();
		// Grid touch events exist only on tab 0, with ids 5001 for the player's side and 5002 for
		// the partner's.
		if(menu.selected == 0/*ITEMS*/) {
                    e.addElement(myGrid.createEvent(5001/*GRID_MY_OFFER*/, this));
                    e.addElement(partnerGrid.createEvent(5002/*GRID_PARTNER_OFFER*/, this));
		}
		return e;
	}

	@Override
	public void onEvent(UiEvent ev, int x, int y) {
		super.onEvent(ev, x, y);
		
		int tab = menu.selected;
		if(tab == 0/*ITEMS*/) {
				switch(ev.id) {
                                    case 1001:
                                        try {
                                            // The first accept moves to stage 1 and sends packet
                                            // 82: the offer amount as an int, the item count as a
                                            // byte, then each item's inventory slot as a short.
                                            // Null grid cells are skipped, so items in cells 0 and
                                            // 5 give a count of 2.
                                            if(stage == 0) {
                                                stage = 1; 
                                                // send offer
                                                Vector send = new Vector();
                                                for(int i = 0; i < myItems.length; i++) {
                                                    if(myItems[i] != null)
                                                        send.add(myItems[i]);
                                                }
                                                Packet2 k = new Packet2((byte) 82);
                                                k.writeInt(myOffer);
                                                k.writeByte(send.size());
                                                for(int i = 0; i < send.size(); i++) {
                                                    k.writeShort(((Item)send.elementAt(i)).slot);
                                                }
                                                k.sendIfConnected();
                                                
                                                // Reaching this with partnerStage equal to 1 means
                                                // both sides are locked, so the countdown restarts
                                                // at about six seconds.
                                                if(stage == partnerStage) {//the other guy already sent the trade...
                                                    deadline = Util.now() + 5999;
                                                }
                                            } else if(stage == 1 && partnerStage > 0 && deadline <= Util.now() + 1000) {
                                                //trade partner already locked, and the countdown is nearly over
                                                stage = 2;
                                                new Packet2((byte) 81).sendIfConnected();
                                            }
                                        } catch(Exception e) {
                                            Util.reportError();
                                        }
                                        break;
                                    case 1002:
                                        // return the offered amount while the offer is still open
                                        if(stage == 0 && myOffer > 0) {
                                            Player.getInstance().intelligence += myOffer;
                                            myOffer = 0;
                                        }
                                        break;
				case 5001:
                                    selectedSide = 1;
                                    // The grid's selectedIndex indexes the item array directly,
                                    // and the chosen side is remembered in selectedSide.
                                    popup = Widget.createItemPopup(ev, this, myItems[ev.target.selectedIndex]);
                                    break;
                                case 5002:
                                    selectedSide = 2;
                                    popup = Widget.createItemPopup(ev, this, partnerItems[ev.target.selectedIndex]);
                                    break;
				}				
		} else if(tab == getLastIndex() && ev.id == 1002) {
			GameContext context = this.owner;
			context.showDialog(new TradeConfirmDialog(context, this));
		}
	}

	@Override
	public void draw(Graphics m) {
		super.draw(m);
		switch(menu.selected) {
		case 0/*ITEMS*/:
			drawSlot(m, myGrid);
			
			for(int j = 0; j< myGrid.rows; j++)
				for(int i = 0; i<myGrid.columns; i++) {
					// Cells map row-major to array slots: row 1, column 2 is slot 1*4+2 = 6. After
					// the player locks, every cell of their grid gets an overlay.
					Widget.drawItemSlot(m, i*myGrid.cellSize, j*myGrid.cellSize, myItems[j*myGrid.columns+i], j*myGrid.columns+i == myGrid.selectedIndex);
                                        
                                        if(stage > 0) PixmapUtils.drawOverlay(m, -13, 0, 2+i*myGrid.cellSize, 2+j*myGrid.cellSize, 25, 25);
				}                        
			
			drawSlot(m, partnerGrid);
			
			for(int j = 0; j< partnerGrid.rows; j++)
				for(int i = 0; i<partnerGrid.columns; i++)
						{
					Widget.drawItemSlot(m, i*partnerGrid.cellSize, j*partnerGrid.cellSize, partnerItems[j*partnerGrid.columns+i], j*partnerGrid.columns+i == partnerGrid.selectedIndex);
                                                if(partnerStage > 0) PixmapUtils.drawOverlay(m, -13, 0, 2+i*partnerGrid.cellSize, 2+j*partnerGrid.cellSize, 25, 25);
                                                }
					
			
			drawFrame(m);
			translate(m, x+4, y+29);
			
                        // Three progress markers are drawn per side, and marker i is lit when the
                        // stage is at least i. Stage 0 lights one marker and stage 2 lights all
                        // three.
                        for(int i = 0; i<3; i++) {
                            SpriteRenderer.drawFrame(m, 10, 0, 27+i*30, getBottomY() + 29-64, 6);
                            SpriteRenderer.drawFrame(m, 10, 0, 188+i*30, getBottomY() + 29-64, 6);
                            if(stage >= i)
                                SpriteRenderer.drawFrame(m, 11, 0, 31+i*30, getBottomY() + 29-64, 6);
                            if(partnerStage >= i)
                                SpriteRenderer.drawFrame(m, 11, 0, 192+i*30, getBottomY() + 29-64, 6);
                        }
                        
                        SpriteRenderer.drawBar(m, 26, 27, 3, 112+0, 125, 21);
                        Widget.drawCurrency(m, 3, 112+10, "", (byte)0);
                        // The offer amounts are drawn in two bars, the player's at x 3 and the
                        // partner's at x 163.
                        GameFont.drawString(GameFont.regular, m, Util.formatNumber(myOffer), 30, 112+10, 20, 0xFFD0D9DE, 0xFF000000);
                        
                        SpriteRenderer.drawBar(m, 26, 27, 163, 112+0, 125, 21);
                        Widget.drawCurrency(m, 163, 112+10, "", (byte)0);
                        GameFont.drawString(GameFont.regular, m, Util.formatNumber(partnerOffer), 190, 112+10, 20, 0xFFD0D9DE, 0xFF000000);
                        
                        // The player's name is centred over the left quarter and the partner's
                        // title over the right three-quarters.
                        GameFont.drawString(GameFont.regular, m, Player.getInstance().playerName, (width-8)/4-5, 7, 2, -1, -16777216);
                        GameFont.drawString(GameFont.regular, m, title, (width-8)*3/4-10+slotSize/2, 7, 2, -1, -16777216);
                        break;
		}
	}
	
	public int getMode() {
                return menu.selected;
        }
	
	@Override
	public void update() {
		super.update();
		
		switch(menu.selected) {
		case 0/*ITEMS*/:
                    // Once locked, the lock and cancel buttons are removed on every update of tab
                    // 0.
                    if(stage > 0) {
                        removeElement(lockButton);
                        removeElement(cancelButton);
                    }
                    
                    myGrid.animate();
                    partnerGrid.animate();
                    break;
		}
                if(stage > 0 && partnerStage > 0) {
                    long cur = Util.now();
                    // With both sides locked, the button enables with label STR110 in the last
                    // second. Before that, it shows the remaining whole seconds and stays
                    // disabled: a gap of 4500 ms displays 4.
                    if(deadline <= cur + 1000) {
                        acceptButton.label = Caption.STR110;
                        acceptButton.disabled = false;
                    } else {
                        acceptButton.label = Util.format(Caption.STR158, ((deadline-cur)/1000)+"");
                        acceptButton.disabled = true;
                    }
                } else if(stage > 0) {
                    acceptButton.disabled = true;
                }
                // After the final accept, the button is disabled regardless of the countdown.
                if(stage >= 2) {
                    acceptButton.disabled = true;
                }
	}

	@Override
	public void setSelectedIndex(int index) {
                super.setSelectedIndex(index);
		// The cancel button is always removed first and re-added only on the last tab while the
		// offer is still open. The confirm and open buttons are hidden on that tab.
		removeElement(cancelButton);
		if(index == getLastIndex()) {
			if(stage == 0)
				addElement2(cancelButton);
			removeElement(confirmButton);
			removeElement(openButton);
		}
	}

	@Override
	public void removeItem(int selection, Object selectedItem) {
        }
	
	@Override
	public void onClose() {
		// Each offered item goes back to the player inventory at its own slot, and its
		// grid slot is cleared.
		for(int i = 0; i< myItems.length; i++) {
			if(myItems[i] != null) {
				Player.getInstance().inventory[myItems[i].slot] = myItems[i];
				myItems[i] = null;
			}
		}
                try {
                    // Packet 83 is sent only after the offered items are back in the inventory. A
                    // send failure is reported without stopping the close.
                    new Packet2((byte) 83).sendIfConnected();
                } catch(Exception e) { Util.reportError(); }
	}
}
