/*
 * GameWorld holds the state of the current map and builds it from a cached binary stream.
 * loadLevel reads the stream in a fixed order: sprite sheet, width, flags2, collision regions,
 * open and closed paths, skipped entries, then grouped item records. After that it resets
 * animations and creatures and fills effects3 and effects2 with sprite arrays chosen by tile-set
 * flags and map id. Scene.paused is set at the start of loading and is cleared only when the whole
 * try block succeeds. The other methods apply packet data, such as effects and item moves, and
 * query players and equipped items.
 */
package unnamed;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

public class GameWorld extends GameContext {
	public static GameWorld instance;
	public Messenger messenger;
	public boolean closing;
	public ChatPanel chatPanel;
	public int selectedIndex;

	public HudPanel grid;
	

	public Effect activeEffect;

	
	public int lastX;
	
	public long startTime;
	public long elapsedTime;

	
	public short flags2;
	public short mapHeightTiles;
	public int flagIndex;
	public short savedX;
	
	public int columnCount;
	
	public short mapId;
	/**
	 * Placed items read by loadLevel; it empties this list before refilling it, so it only ever
	 * holds the current map's items.
	 */
	public Vector entities = new Vector();

	public byte flags;
	public short mapWidth;
	
	
	/**
	 * Overlays whose sounds are stopped and which are removed at the start of every loadLevel.
	 */
	public Vector effectQueue;
	public Vector effects;
	
	
	
	public int lives;
	public int pendingCount4;
	public ProgressDialog2 activeSubscreen;
	
	
	public int dialogIndex;
	public GameSettingsScreen dialog;

	public Vector activePlayers;
	public PanelBase infoPanel;
	public String chatPrefix;
	public int seed;

	
	public boolean loaded;

	
	public Sprite2 effects2[];
	
	
	
	public Sprite2 effects3[];

	
	public Vector animations2;
	/**
	 * Type codes of the item groups read in loadLevel, in stream order; cleared on each load.
	 */
	public Vector shortIds = new Vector();

	/**
	 * Receives the renderer's previous image table when a new map loads, while the renderer gets a
	 * fresh table.
	 */
	public static Hashtable cache;

	
	
	
	
	
	/**
	 * Two-point segments cut from the closed paths of the current map; rebuilt on every load.
	 */
	public Vector edges2;
	
	public Vector behaviors;
	
	public long lastSyncTime;

	public void loadLevel()
	{
     
	  
	    // Walks backwards so removeElementAt never shifts an entry that has not been visited yet.
	    if(effectQueue.size()>0){
	  
	      for(int i=effectQueue.size()-1;i>=0;i--){
	        Overlay overlay=(Overlay)effectQueue.get(i);
	        overlay.stopSound();
	        effectQueue.removeElementAt(i);
	      }
	    }
	  
	    // All three timestamps get the same instant, so time measured from any of them starts at
	    // zero for the new map.
	    lastSyncTime=System.currentTimeMillis();                                           
	    lastFrameMillis=lastSyncTime;
	    lastUpdateMillis=lastSyncTime;

		
		startTime=Util.now();
		DataReader r=null;
		try{
			// Stays true if the reader is null or an exception is thrown, because it is only reset
			// at the end of the try block.
			Scene.paused=true;
			
			loaded=false;
			Input.instance().reset();
			// For example, mapId 69 loads "arr_map_69"; a missing entry returns early with loaded
			// still false.
			String name="arr_map_"+this.mapId;
			r=CacheStore.load(name);
		if(r==null){
			return;
		}
		
		
		
		Vector tmpimages=new Vector();
		
	
		// Every read below depends on this one consuming exactly its own part of the stream first.
		loadSpriteSheet(r);
		
	
		shortIds.clear();
				
		
		
		
		Vector abovePlayer = new Vector();
		this.mapWidth=r.readShort();
		// flags2 is used from here on as the map's vertical extent, both for the border rectangles
		// and for the sprite constructors.
		flags2=r.readShort();
		
	
		
		// Six fixed border rectangles are appended after the stream's polygons. For example, 3 in
		// the stream gives an array of 9: indices 0 to 2 are read, and 3 to 8 are borders.
		int numregions=r.readUnsignedByte()+6;
		
		Polygon regions[] = new Polygon[numregions];
		// Going by their coordinate pairs, the border shapes run from 50 units outside each edge
		// to 15 inside, with two larger blocks at the top corners.
		regions[numregions-1] = buildRectangle(-50,-50,128,70);	
		regions[numregions-2] = buildRectangle(mapWidth-100,-50,mapWidth+50,110);
		regions[numregions-3] = buildRectangle(-50,-50,mapWidth+50,15);	
		regions[numregions-4] = buildRectangle(-50,-50,15,flags2+50);
		
		regions[numregions-5] = buildRectangle(-50,flags2-15,mapWidth+50,flags2+50);
		
		regions[numregions-6] = buildRectangle(mapWidth-15,-50,mapWidth+50,flags2+50);
		for(int i=0;i<numregions-6;i++){
			regions[i]=new Polygon();
			
			// The vertex count is an unsigned byte, so a region has at most 255 points.
			regions[i].points=new ShortPoint[r.readUnsignedByte()];
			
			
			for(int j=0;j<regions[i].points.length;j++){
				regions[i].points[j]=new ShortPoint();
				regions[i].points[j].set(r.readShort(),r.readShort());
				
				// The bounding box starts at the first vertex and is widened by each later one; a
				// region with no vertices keeps its default bounds.
				if(j==0){
					regions[i].minX=regions[i].maxX=regions[i].points[j].x;
					regions[i].minY=regions[i].maxY=regions[i].points[j].y;
				}else{
					if(regions[i].points[j].x<regions[i].minX){
						regions[i].minX=regions[i].points[j].x;
					}
					if(regions[i].points[j].x>regions[i].maxX){
						regions[i].maxX=regions[i].points[j].x;
					}
					if(regions[i].points[j].y<regions[i].minY){
						regions[i].minY=regions[i].points[j].y;
					}
					if(regions[i].points[j].y>regions[i].maxY){
						regions[i].maxY=regions[i].points[j].y;
					}
				}
			
			}
			
			
		}
		// isBlocked and resolvePoint, used further down, query the regions built here.
		grid = new HudPanel(regions);
		
		short numpoints= r.readShort();
		
		
		Shape paths[] = new Shape[numpoints];
		Vector t_paths = new Vector();
		Vector t_paths2 = new Vector();
		for(int i=0;i<numpoints;i++){
			paths[i]=new Shape();
			// Open paths go to t_paths, for merging and edge building; closed ones go to t_paths2,
			// for snapping and segment building.
			paths[i].closed = r.readBoolean();
			if(paths[i].closed){
				t_paths2.add(paths[i]);
			}else{
				t_paths.add(paths[i]);
			}
			
			paths[i].points=new ShortPoint[r.readShort()];
			
			for(int j=0;j<paths[i].points.length;j++){
				paths[i].points[j]=new ShortPoint();
				paths[i].points[j].set(r.readShort(),r.readShort());
			}
			
			
			
		}
		Vector tmp_point = new Vector();
		Shape paths2[] = new Shape[t_paths.size()];
		//merge path points that lie close together
		for(int i=0;i<t_paths.size();i++){
			paths2[i] = (Shape)t_paths.get(i);
			// Each point within 10 of an earlier recorded point is replaced by that point's
			// object, so touching paths share one instance; if several match, the last one found
			// wins. For example, (100,100) followed later by (105,103), at a distance of about
			// 5.8, becomes the first object.
			for(int j=0;j<paths2[i].points.length;j++){
				if(tmp_point.size()==0){
					tmp_point.add(paths2[i].points[j]);
				}else{
					for(int k=0;k<tmp_point.size();k++){
						if(Util.distance((ShortPoint)tmp_point.get(k),paths2[i].points[j])<10){
							paths2[i].points[j] = (ShortPoint)tmp_point.get(k);
						}
					}
					tmp_point.add(paths2[i].points[j]);
				}		
			}
		}
	
		// Receives only the merged open paths.
		rebuildPathEdges(paths2);
		
		for(int i=0;i<t_paths2.size();i++){
			Shape tmp = (Shape)t_paths2.get(i); 
			
			for(int j=0;j<tmp.points.length;j++){
				
				ShortPoint p = tmp.points[j];
				
				// A closed-path point inside a blocked region is moved to the resolved position by
				// writing into the existing object, so every path that shares that object sees the
				// move.
				if(getInstance().grid.isBlocked(p.x,p.y)){
					
					p=getInstance().grid.resolvePoint(p.x,p.y);
					tmp.points[j].x=p.x ;
					tmp.points[j].y=p.y;
				}
	
			}
			
		}
		
		
		edges2.clear();
		// A closed path of n points gives n-1 segments; nothing joins the last point back to the
		// first.
		for(int i=0;i<t_paths2.size();i++){
			Shape tmp = (Shape)t_paths2.get(i); 
			
			for(int j=0;j<tmp.points.length-1;j++){
				
			
				Polygon p2 = new Polygon();
				p2.points=new ShortPoint[2];
				p2.points[0]=tmp.points[j];
				p2.points[1]=tmp.points[j+1];
				edges2.add(p2);
				
			}
			
		}
		
		
		
		short numHighlightPaths2=r.readShort();
		
		
	
		// These entries are read only to advance the stream past them.
		for(int i=0;i<numHighlightPaths2;i++){
		 r.readShort();
		
		}
		
		entities.removeAllElements();
		int numVanityItems=r.readShort();
		
		
		Vector sysvanity=new Vector();
		Short code=null;
		// Records come in groups: when j is 0, a type code and a count are read, and the following
		// records reuse that code while j counts down. For example, code 12 with count 2 gives two
		// items before the next header. A count of 0 acts like 1, because j is never decremented
		// from 0.
		for(int i=0,j=0;i<numVanityItems;i++){
			if(j==0){
				code=new Short(r.readShort());
				shortIds.addElement(code);
		
				j=r.readShort();
			}
			Item2 v=new Item2(code.shortValue());
			// The x position is copied into spriteWidth as well.
			v.posX=v.spriteWidth=r.readShort();
			v.posY=r.readShort();
			
			v.stateKind=r.readByte();
			// Type 303 items are kept out of entities; they are only counted in sysvanity, which
			// later adds one sprite each to effects2.
			if(v.typeId==303){
				sysvanity.add(Short.valueOf(v.typeId));
	       
			}else{
			
			
			entities.addElement(v);
			}
			
			
			if(j>0){
				j--;
			}
		}
			
			loaded=true;
		
		
			
			// The table is swapped before loadMapSmall and the sprite setup, so anything loaded
			// from here on goes into the new table.
			cache = ImageRenderer.imageCache;
			ImageRenderer.imageCache = new Hashtable(); 
			
			for(int i=tmpimages.size()-1;i>=0;i--){
				PendingTask task = (PendingTask)tmpimages.remove(i);
				cacheItemData(task.id, task.data);
				task.data=null;
				
			}
			
			
	

			loadMapSmall();

			for(int i=0;i<animations2.size();i++)
			{
				Animation2 ani =(Animation2)animations2.get(i);
				
				ani.reset();
			}
			
		
			// Creatures are snapped after grid has been rebuilt for this map.
			for(int i=0;i<behaviors.size();i++)
			{
				Creature b =(Creature)behaviors.get(i);
				b.snapToGround();
			}
			// Both are cleared, so a map that matches no case below has no such sprites.
			effects2=null;
			effects3=null;
			
			// The modulo tests pick sprite ids in order, and the first match wins. Under flags 1,
			// i=0 gives 186 because %4 is checked first, i=5 gives 184, and i=20 gives 186.
			if(getTileSet().flags==1){
				
			
				effects3= new Sprite2[30];
				for(int i=0;i<effects3.length;i++){
					int tmp=185;
					if(i%4==0){
						tmp=186;
					}else if(i%5==0){
						tmp=184;
					}
					effects3[i]=new Sprite2(tmp,5,5,2,i,effects3.length,mapWidth,flags2);
				}
			}else if(getTileSet().flags==2){
				
					effects3= new Sprite2[25];
					for(int i=0;i<effects3.length;i++){
						int tmp=181;
						if(i%4==0){
							tmp=182;
						}else if(i%5==0){
							tmp=180;
						}
						effects3[i]=new Sprite2(tmp,4,4,2,i,effects3.length,mapWidth,flags2);
					}
			}else if(getTileSet().flags==3){
				
				
				
				// Flags 3 and 6 pass 95, not the array length, as the sixth argument.
				effects3= new Sprite2[100];
				for(int i=0;i<effects3.length;i++){
					int tmp=187;
					if(i%2==0){
						tmp=188;
					}else if(i%3==0){
						tmp=189;
					}
					effects3[i]=new Sprite2(tmp,2,7,3,i,95,mapWidth,flags2);
				}
	}else if(getTileSet().flags==6){
		
		
		
		effects3= new Sprite2[250];
		for(int i=0;i<effects3.length;i++){
			int tmp=187;
			if(i%2==0){
				tmp=188;
			}else if(i%3==0){
				tmp=189;
			}
			effects3[i]=new Sprite2(tmp,3,8,6,i,95,mapWidth,flags2);
		}
	}else if(getTileSet().flags==4){
				
					effects3= new Sprite2[300];
					for(int i=0;i<effects3.length;i++){
						int tmp=407;
						if(i%2==0){
							tmp=408;
						}else if(i%3==0){
							tmp=409;
						}
						effects3[i]=new Sprite2(tmp,4,1,5,i,effects3.length,mapWidth,flags2);
					}
			}else if(getTileSet().flags==5){
				
				effects3= new Sprite2[150];
				for(int i=0;i<effects3.length;i++){
					// Under flags 5, i=60 gives 8, i=40 gives 6, i=10 gives 7, i=2 gives 5, and
					// odd i gives 4.
					int tmp=4;
					if(i%30==0){
						tmp=8;
					}else if(i%20==0){
						tmp=6;
					}else if(i%10==0){
						tmp=7;
					}else if(i%2==0){
						tmp=5;
					}
					effects3[i]=new Sprite2(tmp,4,1,5,i,effects3.length,mapWidth,flags2);
				}
			}
			
			if(mapId==69){
				
				effects2=new Sprite2[15];
				for(int i=0;i<effects2.length;i++){
					effects2[i]=new Sprite2(1,3,0,0,i,effects2.length,mapWidth,flags2);
				}
			}else if(mapId==60){
				
				effects2=new Sprite2[20];
				for(int i=0;i<effects2.length;i++){
					effects2[i]=new Sprite2(2,1,0,1,i,effects2.length,mapWidth,flags2);
				}
			}else if(mapId==68){
				
				// Four columns of 15 sprites. Column 0 sits at x 280, and each later sprite copies
				// y from its column-0 partner and adds 32, 64 or 96 to its x. For example, i=47 is
				// placed at effects2[2].x+96.
				effects2=new Sprite2[60];
				for(int i=0;i<effects2.length;i++){
					
					if(i>=45){
						effects2[i]=new Sprite2(242,0,2,4,i-45,15,mapWidth,flags2);
						effects2[i].setX(effects2[i-45].getX()+96);
						effects2[i].setY(effects2[i-45].getY());
					}else if(i>=30){
						effects2[i]=new Sprite2(242,0,2,4,i-30,15,mapWidth,flags2);
						effects2[i].setX(effects2[i-30].getX()+64);
						effects2[i].setY(effects2[i-30].getY());
					}else if(i>=15){
						effects2[i]=new Sprite2(242,0,2,4,i-15,15,mapWidth,flags2);
						effects2[i].setX(effects2[i-15].getX()+32);
						effects2[i].setY(effects2[i-15].getY());
					}else{
						effects2[i]=new Sprite2(242,0,2,4,i,15,mapWidth,flags2);
						effects2[i].setX(280);
						
					}
					
				}
				
			}else if(mapId==83){
				
				// Five columns starting at x 562, offset by 32 to 160, all clipped to the same
				// rectangle.
				effects2=new Sprite2[105];
				for(int i=0;i<effects2.length;i++){
					
					if(i>=75){
						effects2[i]=new Sprite2(242,0,2,4,i-45,15,mapWidth,flags2);
						effects2[i].setX(effects2[i-75].getX()+160);
						effects2[i].setY(effects2[i-75].getY());
					
					}else if(i>=60){
						effects2[i]=new Sprite2(242,0,2,4,i-45,15,mapWidth,flags2);
						effects2[i].setX(effects2[i-60].getX()+128);
						effects2[i].setY(effects2[i-60].getY());
					}else if(i>=45){
						effects2[i]=new Sprite2(242,0,2,4,i-45,15,mapWidth,flags2);
						effects2[i].setX(effects2[i-45].getX()+96);
						effects2[i].setY(effects2[i-45].getY());
					}else if(i>=30){
						effects2[i]=new Sprite2(242,0,2,4,i-30,15,mapWidth,flags2);
						effects2[i].setX(effects2[i-30].getX()+64);
						effects2[i].setY(effects2[i-30].getY());
					}else if(i>=15){
						effects2[i]=new Sprite2(242,0,2,4,i-15,15,mapWidth,flags2);
						effects2[i].setX(effects2[i-15].getX()+32);
						effects2[i].setY(effects2[i-15].getY());
					}else{
						effects2[i]=new Sprite2(242,0,2,4,i,15,mapWidth,flags2);
						effects2[i].setX(562);
						
					}
					effects2[i].setClip(546,212,224,520);
					
				}
				
			}else if(mapId==85){
				
				effects2=new Sprite2[25];
				for(int i=0;i<effects2.length;i++){
					effects2[i]=new Sprite2(229,2,0,1,i,effects2.length,mapWidth,flags2);
				}
			}else if(mapId==86){
				
				// The first three ifs have no else, so every i of 20 or more ends in the last
				// branch: it is placed 64 past the sprite 20 earlier. Columns therefore sit at
				// 1230, 1262, 1294, 1326, 1358 and 1390.
				effects2=new Sprite2[60];
				for(int i=0;i<effects2.length;i++){
					if(i>=50){
						effects2[i]=new Sprite2(242,0,1,4,i-50,10,mapWidth,flags2);
						effects2[i].setX(effects2[i-50].getX()+128);
						effects2[i].setY(effects2[i-50].getY());
					
					}
					if(i>=40){
						effects2[i]=new Sprite2(242,0,1,4,i-40,10,mapWidth,flags2);
						effects2[i].setX(effects2[i-40].getX()+96);
						effects2[i].setY(effects2[i-40].getY());
					
					}
					if(i>=30){
						effects2[i]=new Sprite2(242,0,1,4,i-30,10,mapWidth,flags2);
						effects2[i].setX(effects2[i-30].getX()+64);
						effects2[i].setY(effects2[i-30].getY());
					
					}
					if(i>=20){
						effects2[i]=new Sprite2(242,0,1,4,i-20,10,mapWidth,flags2);
						effects2[i].setX(effects2[i-20].getX()+64);
						effects2[i].setY(effects2[i-20].getY());
					}else if(i>=10){
						effects2[i]=new Sprite2(242,0,1,4,i-10,10,mapWidth,flags2);
						effects2[i].setX(effects2[i-10].getX()+32);
						effects2[i].setY(effects2[i-10].getY());
					}else{
						effects2[i]=new Sprite2(242,0,1,4,i,10,mapWidth,flags2);
						effects2[i].setX(1230);
					
					}
					effects2[i].setClip(1200,453,220,400);				
				}
				
			}
			// With no map sprites, one type-1 sprite is made per type 303 item; otherwise type-3
			// sprites are appended after the existing ones.
			if(sysvanity.size()>0){
				Sprite2 nameEffect[]=null;
				if(effects2==null){
					nameEffect=new Sprite2[sysvanity.size()];
					for(int i=0;i<sysvanity.size();i++){
						nameEffect[i]=new Sprite2(1,3,0,0,i,0,mapWidth,flags2);
					}
				}else{
					nameEffect=new Sprite2[sysvanity.size()+effects2.length];
					for(int i=0;i<effects2.length;i++){
						nameEffect[i]=effects2[i];
					}
					for(int i=0;i<sysvanity.size();i++){
						nameEffect[i+effects2.length]=new Sprite2(3,3,0,0,i,effects2.length,mapWidth,flags2);
					}
					
				}
				effects2=nameEffect;
			}
			rebuildLayout();
			
			infoPanel.setMapId( mapId);
			
			if(activeSubscreen == null)
				activeSubscreen = new ProgressDialog2(this);
			
			activeSubscreen.fastForward = true;
			
				Scene.paused=false;
		
		}catch(Exception e){
		// Any failure while loading sends a notice of type 4 when connected, and errors from
		// sending are ignored.
		try{
			Packet2.createNotice((byte)4).sendIfConnected();
		}catch(Exception e2){
			
		}
		}finally {
		
			// Runs on the early return for a null reader as well, and close failures are ignored.
			if(r!=null){
				try {
					r.close();
				} catch (Exception e) {
				}
			}		
		}
		
		
	}
	

	public OptionListView scrollBar;
	public AnimatedSprite creditIcons;
	public int stateIndex;
	public ComboGauge comboGauges[];

	

	public void readEffect(Packet2 k){
		try{
		// Reads three shorts and a byte in that order, so the packet must hold them in that
		// layout.
		Effect v=new Effect(k.readShort(),k.readShort(),k.readShort(),k.readByte());
		
		// Only one type 327 effect is tracked as active. A state2 of 0 zeroes the previous one's
		// state and drops it, and any other value replaces it. Every parsed effect is appended in
		// either case.
		if(v.typeId==327){
			
			if(v.state2==0){
				if(activeEffect!=null){
					activeEffect.state2=0;
				}
				activeEffect=null;
			}else{
				activeEffect=v;
			}
		}
		effects.addElement(v);
		
		}catch(Exception e){
			Util.logError();
		}
	}
	
	/**
	 * Linear exact-match search over activePlayers; returns null when no name matches.
	 */
	public Player findPlayerByName(String s){
		
		for(int i=0;i<activePlayers.size();i++){
			Player p=(Player)activePlayers.elementAt(i);
			if(p.name.equals(s)){
				return p;
			}
		}
		return null;
	}
	
	

	public int pendingCount2;
	
	/**
	 * Exceptions are swallowed, so a failure in the messenger skips the chat and dialog updates.
	 */
	public void refreshViews(){
		try{
			messenger.clearPending();
			messenger.flushPending();

			chatPanel.scroller.index = chatPanel.getCappedIndex();
			if(dialog != null)
				dialog.refreshSelection();

		}catch(Exception e){

		}
	
	}

	/**
	 * Moves equipped[itemA] into bag[itemB]. If that bag slot is occupied, the quantities are
	 * added and the moved object is dropped; otherwise the object is placed there and its slot
	 * set. Exceptions are swallowed, and changes made before a failure stay in place.
	 */
	public void mergeItem(Packet2 k){
		try{
		
		short itemA=k.readShort();
		short itemB=k.readShort();
	
		Item a=Player.current().equipped[itemA];
		Player.current().equipped[itemA]=null;
		
		if(Player.current().bag[itemB]!=null){
		Player.current().bag[itemB].setQuantity(  Player.current().bag[itemB].getQuantity()+a.getQuantity());
		
		}else{
			Player.current().bag[itemB]=a;
			Player.current().bag[itemB].slot=itemB;
		}
		
	
	
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Collects equipped items of kind 22 and sorts them. The backward loop leaves the earliest
	 * sorted item usable at the player's level; if none is usable, the first sorted item is kept,
	 * and -1 means none were found. For example, sorted minimum levels 10, 5, 1 at level 6 give
	 * the second item.
	 */
	public int findLowestItemId(){
		short lowest=-1;
		try{
	
			Vector tmpmemory=new Vector();
			for(int i=0;i<Player.current().equipped.length;i++){
				if(Player.current().equipped[i]!=null){
			if(Player.current().equipped[i].getDefinition().kind==22){
				tmpmemory.add(Player.current().equipped[i]);
			}
				}
			}
			Collections.sort(tmpmemory, Item.comparator);
			if(tmpmemory.size()>0){
				lowest=((Item)tmpmemory.firstElement()).getDefinition().slotId;
				
			}
			for(int i=tmpmemory.size()-1;i>=0;i--)
			{
				Item e=(Item)tmpmemory.elementAt(i);
	
				if(e.getDefinition().minLevel <= Player.current().getLevel())
				{
					lowest=e.getDefinition().slotId;
				}
			}
	
		}catch(Exception e){
		
		}
		return  (int)lowest;
	}
	
	
	public int effectDelay;

	

	/**
	 * Both are set to the load instant in loadLevel.
	 */
	public long lastUpdateMillis;
	public long lastFrameMillis;
}
