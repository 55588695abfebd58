/*
 * Drives the in-world screen and handles a handful of world packets and player actions. Each
 * render pass advances the game manager, counts down to leaving the world, frees or refreshes
 * cached images, and then draws one of three things: a progress dialog, a loading image, or the
 * world with its HUD and panels. The fixed HUD artwork is drawn once into the off-screen hudImage
 * and reused every frame, and the EXP bar fill is painted over it each time. The other methods
 * keep the cities, presences, particles and alert dialog in step with incoming packets, and build
 * the action menu shown for another player.
 */
package unnamed;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.weltarex.model.Caption;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

public class GameWorld extends GameContext {

	/**
	 * While true, render draws only the centred loading image and returns before any world
	 * drawing.
	 */
	public static boolean			showLoading;
	/**
	 * Cleared during loading and set on the first world frame after it, so startBackgroundTask
	 * runs once for each time loading ends.
	 */
	public static boolean			worldShown;
	public static String			noticeText	= "";
	/**
	 * One-shot request, consumed and cleared by the next render pass.
	 */
	public static boolean			reloadImages;
	/**
	 * Any entries are handed to PixmapUtils.disposeAll at the start of every render pass.
	 */
	public static Hashtable			releasedImages;
	public static PixmapTexture		loadingImage;
	/**
	 * Off-screen copy of the fixed HUD artwork, rebuilt only when Game.hudBuilt is false and drawn
	 * at the screen origin on every frame.
	 */
	public static PixmapTexture		hudImage;

	public Button					avatarButton;
	public Button					menuButton;
	public Button					pointsButton;
	public Button					mapFrameButton;
	public boolean					showWarning;
	public Button					slotButton1;
	public Marker[]					markers;
	public Button					slotButton2;
	public int						tickCount;
	public Selection				selection;
	public Button					slotButton3;
	public Button					slotButton4;
	public Button					slotButton5;
	public int						viewX;
	public int						viewY;
	public int						messageCount;
	public ChatPanel				chatPanel;
	public InfoPanel				infoPanel;
	/**
	 * Time of the last ping sent while the progress dialog was up, measured with Util.now().
	 */
	public long						lastPingTime;
	public int						selectedTab;
	public int						zoneId;
	public short					areaWidth;
	public int						itemCount;
	public short					areaHeight;
	public Actor					focusedActor;
	public int						waitTicks;
	public QuestEntry				selectedQuest;
	public boolean					needsRefresh;
	public byte						displayMode;
	public ItemPanel				mainPanel;
	public ItemPanel				shortcutPanel;
	public ItemPanel				statusPanel;
	public ItemPanel				chatBar;
	public ItemPanel				menuPanel;
	public ItemPanel				skillPanel;
	public ItemPanel				actionPanel;
	/**
	 * While non-null, render draws only this dialog and sends periodic pings.
	 */
	public ProgressDialog2			progressDialog;
	public MiniMap					miniMap;
	public Button					autoButton;
	/**
	 * On an image reload, the cached image of every entry whose definition has extraFrames above
	 * zero is removed and released.
	 */
	public Vector					items		= new Vector<>();
	public Vector					effects;
	public Vector					labels;
	public short					mapId;
	public Button[]					tabButtons;
	public int						activeTab;
	public Vector					quests;
	public boolean					hudHidden;
	public String					chatInput;
	public int						focusIndex;
	public int						frameCounter;
	public BuildRequirement			buildRequirement;
	/**
	 * Cities retired by retireCity while they still held a building or units; they also stay in
	 * cities.
	 */
	public Vector					retiredCities;
	public Vector					cities;
	public Vector					npcs;
	public Vector					actors;
	public Vector					presences;
	public Vector					messages;
	public Vector					particles;
	public RecordData[]				records;
	public Vector					drops;

	@Override
	public void render(Graphics graphics) {
		// The whole pass is inside one try, so any exception skips the rest of the frame and is
		// logged through Util.logError.
		try {
			GameManager.getInstance().update();
			// The countdown drops by one per frame, and the frame that brings it to zero leaves
			// the world without drawing; a countdown of 3 exits on the third render.
			if ( GameManager.getInstance().countdown > 0 ) {
				GameManager.getInstance().countdown--;
				if ( GameManager.getInstance().countdown == 0 ) {
					Game.getInstance().exitWorld();
					return;
				}
			}
			cleanupCache();
			if ( releasedImages != null && releasedImages.size() > 0 ) {
				releasedImages.size();
				PixmapUtils.disposeAll(releasedImages);
			}
			// The reload works in three steps: icons listed in Game.releasedIcons are taken out of
			// iconCache and released, every remaining imageCache entry is refreshed, and images
			// for items with extra frames are removed. The flag is then cleared so the reload runs
			// once per request.
			if ( reloadImages ) {
				for ( int i = 0; i < Game.getInstance().releasedIcons.size(); i++ ) {
					short value = ( Short ) Game.getInstance().releasedIcons.elementAt(i);
					if ( ImageRenderer.iconCache.get(value) != null ) {
						CacheStore.release(( PixmapTexture ) ImageRenderer.iconCache.remove(Short.valueOf(value)));
					}
				}
				for ( Short key : ( Set<Short> ) ImageRenderer.imageCache.keySet() ) {
					short value = key;
					CacheStore.refresh(( PixmapTexture ) ImageRenderer.imageCache.get(value));
				}
				for ( int i = 0; i < items.size(); i++ ) {
					Item item = ( Item ) items.get(i);
					if ( item.getDefinition().extraFrames > 0 ) {
						// An exception while removing or releasing one item image is swallowed, so
						// the loop goes on to the next item.
						try {
							CacheStore.release(( PixmapTexture ) ImageRenderer.imageCache
									.remove(Short.valueOf(item.typeId)));
						} catch ( Exception exception ) {
						}
					}
				}
				reloadImages = false;
			}
			// The progress dialog and the loading image are drawn in screen space, with no camera
			// offset.
			translate(graphics, 0, 0);
			if ( progressDialog != null ) {
				progressDialog.render(graphics);
				// Keep the connection alive while waiting
				if ( Util.now() - lastPingTime >= 3000 ) {
					// lastPingTime is reset after each send, so pings are at least 3000 Util.now()
					// units apart for as long as the dialog stays open.
					sendPing();
					lastPingTime = Util.now();
				}
				return;
			}
			// When tryMergeMessage succeeds, this frame goes on to draw the world even if
			// showLoading is set.
			if ( tryMergeMessage() ) {
				progressDialog = null;
			} else if ( showLoading ) {
				worldShown = false;
				if ( loadingImage != null ) {
					graphics.drawRegion(loadingImage, 0, 0, loadingImage.getWidth(), loadingImage.getHeight(), 0,
							Game.getInstance().screenWidth / 2, Game.getInstance().screenHeight / 2,
							graphics.getScaleX(), graphics.getScaleY(), 3);
				}
				return;
			}
			if ( !worldShown ) {
				worldShown = true;
				startBackgroundTask();
			}
			// World content is drawn in camera space by translating by the negative camera
			// position.
			translate(graphics, -Game.getInstance().cameraX, -Game.getInstance().cameraY);
			// The first pass paints animated sprites and bodies, and the second pass paints every
			// actor's overlay, so all overlays end up above all bodies.
			for ( int i = 0; i < actors.size(); i++ ) {
				Actor actor = ( Actor ) actors.elementAt(i);
				if ( actor instanceof AnimatedSprite ) {
					( ( AnimatedSprite ) actor ).draw(graphics);
				} else if ( actor.selected ) {
					actor.paintOverlay(graphics);
				} else {
					actor.paintBody(graphics);
				}
			}
			for ( int i = 0; i < actors.size(); i++ ) {
				( ( Actor ) actors.elementAt(i) ).paintOverlay(graphics);
			}
			FloatingText.paintAll(graphics);
			// Setting Game.hudBuilt first makes this a one-time build until other code clears the
			// flag. It runs only while this screen is on top and no dialog is open.
			if ( !hudHidden && !Game.getInstance().hudBuilt && screens.lastElement().equals(this)
					&& Dialogs.openDialogs.size() == 0 ) {
				// Build the static HUD once into an off-screen image
				Game.getInstance().hudBuilt = true;
				// The old image is released before a new one of width*scale by height*scale is
				// made and cleared to fully transparent, so the world shows through wherever no
				// HUD art is drawn.
				CacheStore.release(hudImage);
				hudImage = CacheStore.create(width * Game.getInstance().scale, height * Game.getInstance().scale);
				Pixmap pixmap = hudImage.getPixmap();
				pixmap.setColor(new Color(0.0F, 0.0F, 0.0F, 0.0F));
				pixmap.fill();
				int screenWidth = Game.getInstance().screenWidth;

				// All coordinates drawn into the pixmap are logical units times Game.scale. For
				// example, at scale 2 a map-frame button at x 10 is drawn at pixel 20, with a 44
				// by 44 logical source stretched to the button's size.
				PixmapUtils.drawScaled(pixmap, ImageRenderer.getImage(17).getPixmap(), 0, 0,
						Game.getInstance().scale * 44, Game.getInstance().scale * 44,
						mapFrameButton.x * Game.getInstance().scale, mapFrameButton.y * Game.getInstance().scale,
						mapFrameButton.width * Game.getInstance().scale, mapFrameButton.height * Game.getInstance().scale,
						Pixmap.Blending.None);

				// Chat panel: translucent background, rounded corners and edges
				short panelX = chatPanel.x;
				// The frame starts 3 units above the chat panel and is 6 units taller than it. The
				// fill is inset by 1 on every side, so a panel 100 wide gets a fill 98 wide
				// starting at x+1.
				int panelY = chatPanel.y - 3;
				pixmap.setColor(Util.toColor(-1278446549L));
				pixmap.setBlending(Pixmap.Blending.SourceOver);
				pixmap.fillRectangle(( panelX + 1 ) * Game.getInstance().scale,
						( panelY + 1 ) * Game.getInstance().scale,
						( chatPanel.width - 2 ) * Game.getInstance().scale,
						( chatPanel.height + 6 - 2 ) * Game.getInstance().scale);

				// One corner image is placed at all four corners, with rotated copies for three of
				// them; each copy is disposed as soon as it is drawn. The right corners sit 6
				// units in from the right edge, so a panel at x 0 and 100 wide puts them at x 94.
				PixmapTexture cornerTL = ImageRenderer.getImage(84);
				PixmapUtils.draw(pixmap, cornerTL.getPixmap(), Game.getInstance().scale * panelX,
						Game.getInstance().scale * panelY, Pixmap.Blending.SourceOver);

				PixmapTexture cornerTR = PixmapTexture.rotate(cornerTL, 0, 0, cornerTL.getWidth(),
						cornerTL.getHeight(), -360);
				PixmapUtils.draw(pixmap, cornerTR.getPixmap(),
						( chatPanel.width + panelX - 6 ) * Game.getInstance().scale,
						Game.getInstance().scale * panelY, Pixmap.Blending.SourceOver);
				cornerTR.dispose();

				PixmapTexture cornerBL = PixmapTexture.rotate(cornerTL, 0, 0, cornerTL.getWidth(),
						cornerTL.getHeight(), -180);
				PixmapUtils.draw(pixmap, cornerBL.getPixmap(), Game.getInstance().scale * panelX,
						( panelY + chatPanel.height + 6 - 6 ) * Game.getInstance().scale,
						Pixmap.Blending.SourceOver);
				cornerBL.dispose();

				PixmapTexture cornerBR = PixmapTexture.rotate(cornerTL, 0, 0, cornerTL.getWidth(),
						cornerTL.getHeight(), -270);
				PixmapUtils.draw(pixmap, cornerBR.getPixmap(),
						( chatPanel.width + panelX - 6 ) * Game.getInstance().scale,
						( panelY + chatPanel.height + 6 - 6 ) * Game.getInstance().scale,
						Pixmap.Blending.SourceOver);
				cornerBR.dispose();

				// Edge tiles repeat between the corners over width-12 units starting at x+6. The
				// bottom edge row is panelY+height+6-20, the side edges are height+6-12 units tall
				// from panelY+6, and the right edge sits at x+width-20.
				PixmapTexture edgeH = ImageRenderer.getImage(5);
				Pixmap edgeTopPixmap = edgeH.getPixmap();
				int edgeX = panelX + 6;
				int topX = edgeX * Game.getInstance().scale;
				int topY = panelY * Game.getInstance().scale;
				int topWidth = chatPanel.width - 12;
				PixmapUtils.drawRepeated(pixmap, edgeTopPixmap, topX, topY, Game.getInstance().scale * topWidth, 0,
						Pixmap.Blending.SourceOver);

				PixmapTexture edgeHFlip = PixmapTexture.rotate(edgeH, 0, 0, edgeH.getWidth(), edgeH.getHeight(), 180);
				Pixmap edgeBottomPixmap = edgeHFlip.getPixmap();
				int bottomX = edgeX * Game.getInstance().scale;
				int bottomRow = panelY + chatPanel.height + 6 - 20;
				int bottomY = Game.getInstance().scale * bottomRow;
				int bottomWidth = chatPanel.width - 12;
				PixmapUtils.drawRepeated(pixmap, edgeBottomPixmap, bottomX, bottomY,
						Game.getInstance().scale * bottomWidth, 0, Pixmap.Blending.SourceOver);
				edgeHFlip.dispose();

				PixmapTexture edgeVL = PixmapTexture.rotate(edgeH, 0, 0, edgeH.getWidth(), edgeH.getHeight(), 270);
				Pixmap edgeLeftPixmap = edgeVL.getPixmap();
				int leftX = panelX * Game.getInstance().scale;
				int edgeY = panelY + 6;
				int leftY = edgeY * Game.getInstance().scale;
				int leftHeight = chatPanel.height + 6 - 12;
				PixmapUtils.drawRepeated(pixmap, edgeLeftPixmap, leftX, leftY, 0,
						Game.getInstance().scale * leftHeight, Pixmap.Blending.SourceOver);
				edgeVL.dispose();

				PixmapTexture edgeVR = PixmapTexture.rotate(edgeH, 0, 0, edgeH.getWidth(), edgeH.getHeight(), 90);
				Pixmap edgeRightPixmap = edgeVR.getPixmap();
				int rightEdgeX = ( panelX + chatPanel.width - 20 ) * Game.getInstance().scale;
				int rightY = edgeY * Game.getInstance().scale;
				int rightHeight = chatPanel.height + 6 - 12;
				PixmapUtils.drawRepeated(pixmap, edgeRightPixmap, rightEdgeX, rightY, 0,
						Game.getInstance().scale * rightHeight, Pixmap.Blending.SourceOver);
				edgeVR.dispose();

				short chatX = chatPanel.x;
				short chatWidth = chatPanel.width;
				short chatY = chatPanel.y;
				int chatHalfHeight = chatPanel.height / 2;
				PixmapUtils.draw(pixmap, ImageRenderer.getImage(73).getPixmap(),
						avatarButton.x * Game.getInstance().scale, avatarButton.y * Game.getInstance().scale,
						Pixmap.Blending.SourceOver);
				// The indicator's x position is read before Game.refreshLayout runs, and the image
				// is drawn 46 units below infoPanel.y.
				int indicatorX = GameManager.getInstance().getIndicatorX();
				Game.getInstance().refreshLayout();
				PixmapUtils.draw(pixmap, ImageRenderer.getImage(59).getPixmap(),
						indicatorX * Game.getInstance().scale, ( infoPanel.y + 46 ) * Game.getInstance().scale,
						Pixmap.Blending.SourceOver);
				// The minimap backdrop is drawn only while ConfigStore option 12 is not set.
				if ( !ConfigStore.getInstance().isSet(12) ) {
					PixmapUtils.drawScaled(pixmap, ImageRenderer.getImage(20).getPixmap(), 0, 0,
							Game.getInstance().scale * 60, Game.getInstance().scale * 60,
							miniMap.x * Game.getInstance().scale, miniMap.y * Game.getInstance().scale,
							miniMap.width * Game.getInstance().scale, miniMap.height * Game.getInstance().scale,
							Pixmap.Blending.None);
				}

				// The same 25 by 25 backdrop is stretched into each of the five slot buttons.
				PixmapUtils.drawScaled(pixmap, ImageRenderer.getImage(554).getPixmap(), 0, 0,
						Game.getInstance().scale * 25, Game.getInstance().scale * 25,
						slotButton1.x * Game.getInstance().scale, slotButton1.y * Game.getInstance().scale,
						slotButton1.width * Game.getInstance().scale, slotButton1.height * Game.getInstance().scale,
						Pixmap.Blending.None);
				PixmapUtils.drawScaled(pixmap, ImageRenderer.getImage(554).getPixmap(), 0, 0,
						Game.getInstance().scale * 25, Game.getInstance().scale * 25,
						slotButton2.x * Game.getInstance().scale, slotButton2.y * Game.getInstance().scale,
						slotButton2.width * Game.getInstance().scale, slotButton2.height * Game.getInstance().scale,
						Pixmap.Blending.None);
				PixmapUtils.drawScaled(pixmap, ImageRenderer.getImage(554).getPixmap(), 0, 0,
						Game.getInstance().scale * 25, Game.getInstance().scale * 25,
						slotButton3.x * Game.getInstance().scale, slotButton3.y * Game.getInstance().scale,
						slotButton3.width * Game.getInstance().scale, slotButton3.height * Game.getInstance().scale,
						Pixmap.Blending.None);
				PixmapUtils.drawScaled(pixmap, ImageRenderer.getImage(554).getPixmap(), 0, 0,
						Game.getInstance().scale * 25, Game.getInstance().scale * 25,
						slotButton4.x * Game.getInstance().scale, slotButton4.y * Game.getInstance().scale,
						slotButton4.width * Game.getInstance().scale, slotButton4.height * Game.getInstance().scale,
						Pixmap.Blending.None);
				PixmapUtils.drawScaled(pixmap, ImageRenderer.getImage(554).getPixmap(), 0, 0,
						Game.getInstance().scale * 25, Game.getInstance().scale * 25,
						slotButton5.x * Game.getInstance().scale, slotButton5.y * Game.getInstance().scale,
						slotButton5.width * Game.getInstance().scale, slotButton5.height * Game.getInstance().scale,
						Pixmap.Blending.None);

				// Slot icons are placed relative to the slot centre; a slot 4 at x 100 and 30 wide
				// puts its icon at x 100+15-5 = 110.
				PixmapUtils.draw(pixmap, ImageRenderer.getImage(553).getPixmap(),
						( slotButton4.x + slotButton4.width / 2 - 5 ) * Game.getInstance().scale,
						( slotButton4.y + slotButton4.height / 2 - 8 ) * Game.getInstance().scale,
						Pixmap.Blending.SourceOver);
				PixmapUtils.draw(pixmap, ImageRenderer.getImage(751).getPixmap(),
						( slotButton5.x + slotButton5.width / 2 - 8 ) * Game.getInstance().scale,
						( slotButton5.y + slotButton5.height / 2 - 8 ) * Game.getInstance().scale,
						Pixmap.Blending.SourceOver);

				int screenHeight = Game.getInstance().screenHeight;
				short miniMapX = miniMap.x;
				short miniMapWidth = miniMap.width;
				int slotGap = ( slotButton5.x - ( miniMap.x + miniMap.width ) ) / 2;
				if ( Game.getInstance().screenWidth > 400 ) {
					int centerX = Game.getInstance().screenWidth / 2;
				}
				// Shortcut icons for the buttons that match an active quest
				for ( int i20 = 0; i20 < shortcutPanel.children.size(); i20++ ) {
					if ( shortcutPanel.children.get(i20) instanceof Button ) {
						Button button = ( Button ) shortcutPanel.children.get(i20);
						for ( int iN = 0; iN < quests.size(); iN++ ) {
							if ( ( ( QuestEntry ) quests.get(iN) ).getTarget().iconId == button.iconId ) {
								PixmapTexture icon2 = ImageRenderer.getIcon(button.iconId);
								PixmapUtils.draw(pixmap, icon2.getPixmap(),
										button.x * Game.getInstance().scale, button.y * Game.getInstance().scale,
										Pixmap.Blending.None);
								icon2.dispose();
							}
						}
					}
				}
				PixmapUtils.draw(pixmap, ImageRenderer.getImage(34).getPixmap(),
						Game.getInstance().scale * 0, Game.getInstance().scale * 0,
						Pixmap.Blending.SourceOver);
				// The class icon is found by indexing Game.classes with the local player's classId
				// and is drawn at logical (3, 7) over the frame at the origin.
				PixmapUtils.draw(pixmap,
						ImageRenderer.getImage(Game.getInstance().classes[Player.getLocal().classId].iconId)
								.getPixmap(),
						Game.getInstance().scale * 3, Game.getInstance().scale * 7,
						Pixmap.Blending.SourceOver);

				// EXP bar frame: ten cells along the bottom edge
				for ( int i = 0; i < 10; i++ ) {
					// The width is split into ten cells of width/10, and the last cell takes the
					// remainder. With width 325 the cells are 32 wide and the last one is 325-288
					// = 37.
					int px = width / 10 * i;
					int cellW;
					if ( i == 9 ) {
						cellW = width - px;
					} else {
						cellW = width / 10;
					}
					int py1 = height - 4;
					pixmap.setColor(Util.toColor(-16777216L));
					pixmap.setBlending(Pixmap.Blending.SourceOver);
					int fillX = ( px + 1 ) * Game.getInstance().scale;
					int fillY = ( py1 + 1 ) * Game.getInstance().scale;
					// The dark strip is inset by 1 unit on each side and is 2 units tall, starting
					// one unit below height-4. Tick tiles are drawn at every unit offset from 2 up
					// to innerW-1.
					int innerW = cellW - 2;
					pixmap.fillRectangle(fillX, fillY, Game.getInstance().scale * innerW,
							Game.getInstance().scale * 2);
					PixmapTexture xTL = ImageRenderer.getImage(705);
					PixmapUtils.draw(pixmap, xTL.getPixmap(), Game.getInstance().scale * px,
							Game.getInstance().scale * py1, Pixmap.Blending.SourceOver);
					PixmapTexture xTR = PixmapTexture.rotate(xTL, 0, 0, xTL.getWidth(), xTL.getHeight(), -360);
					PixmapUtils.draw(pixmap, xTR.getPixmap(), ( cellW + px - 2 ) * Game.getInstance().scale,
							Game.getInstance().scale * py1, Pixmap.Blending.SourceOver);
					xTR.dispose();
					PixmapTexture tickH = ImageRenderer.getImage(706);
					for ( int i29 = 2; i29 < innerW; i29++ ) {
						PixmapUtils.draw(pixmap, tickH.getPixmap(), ( px + i29 ) * Game.getInstance().scale,
								Game.getInstance().scale * py1, Pixmap.Blending.SourceOver);
					}
				}

				// Name box in the top right corner
				int cx = Game.getInstance().screenWidth - 86;
				Game.getInstance().refreshLayout();
				pixmap.setColor(Util.toColor(-347593959L));
				pixmap.fillRectangle(Game.getInstance().scale * cx, Game.getInstance().scale * 0,
						Game.getInstance().scale * 86, Game.getInstance().scale * 16);
				TextRenderer.drawText(TextRenderer.smallFont, pixmap, getInstance().getProfile().name, cx + 43, 8, 2,
						-3476028, -16777216);
				PixmapTexture frameEdge = ImageRenderer.getImage(375);
				PixmapTexture frameLeft = PixmapTexture.rotate(frameEdge, 0, 0, frameEdge.getWidth(),
						frameEdge.getHeight(), -360);
				PixmapUtils.drawRepeated(pixmap, frameLeft.getPixmap(), cx * Game.getInstance().scale,
						Game.getInstance().scale * 0, 0, Game.getInstance().scale * 66,
						Pixmap.Blending.SourceOver);
				frameLeft.dispose();
				PixmapTexture frameBottom = PixmapTexture.rotate(frameEdge, 0, 0, frameEdge.getWidth(),
						frameEdge.getHeight(), 90);
				PixmapUtils.drawRepeated(pixmap, frameBottom.getPixmap(), cx * Game.getInstance().scale,
						Game.getInstance().scale * 66, Game.getInstance().scale * 86, 0,
						Pixmap.Blending.SourceOver);
				frameBottom.dispose();
				PixmapTexture frameCorner = ImageRenderer.getImage(376);
				PixmapTexture verticalFrame = PixmapTexture.rotate(frameCorner, 0, 0, frameCorner.getWidth(),
						frameCorner.getHeight(), -360);
				PixmapUtils.draw(pixmap, verticalFrame.getPixmap(), cx * Game.getInstance().scale,
						Game.getInstance().scale * 66, Pixmap.Blending.SourceOver);
				verticalFrame.dispose();
				// CacheStore.refresh is called only after every layer has been drawn into the
				// pixmap.
				CacheStore.refresh(hudImage);
			}

			// The HUD also appears when exactly two screens are stacked and a VietnameseKeyboard
			// is on top. The current translation is saved first so the panels below can be painted
			// back in camera space.
			if ( screens.size() > 0 && screens.lastElement().equals(this)
					|| screens.size() == 2 && screens.lastElement() instanceof VietnameseKeyboard ) {
				int x18 = graphics.getTranslateX();
				int y18 = graphics.getTranslateY();
				translate(graphics, 0, 0);
				if ( !hudHidden ) {
					graphics.drawImage(hudImage, 0, 0);
					// Only one status line is shown, at screenHeight-74, and the checks run in
					// this priority: busy, then warning, then dead, then options menu active.
					if ( Dialogs.busy ) {
						TextRenderer.drawString(TextRenderer.largeFont, graphics,
								Caption.STR1004, Game.getInstance().screenWidth / 2,
								Game.getInstance().screenHeight - 74, 2, -2560, 2, 1);
					} else {
						if ( showWarning ) {
							TextRenderer.drawString(TextRenderer.largeFont, graphics,
									Caption.STR836, Game.getInstance().screenWidth / 2,
									Game.getInstance().screenHeight - 74, 2, -32576, 4, 1);
						} else {
							if ( Player.getLocal().isDead() ) {
								TextRenderer.drawString(TextRenderer.largeFont, graphics,
										Caption.STR44, Game.getInstance().screenWidth / 2,
										Game.getInstance().screenHeight - 74, 2, -2560, 4, 1);
							} else {
								if ( OptionsMenu.getInstance().isActive() ) {
									TextRenderer.drawString(TextRenderer.largeFont, graphics,
											Caption.STR43, Game.getInstance().screenWidth / 2,
											Game.getInstance().screenHeight - 74, 2, -16711808, 4, 1);
								}
							}
						}
					}
				}
				long exp = Player.getLocal().exp;
				// Subtracting each level's requirement leaves the EXP earned within the current
				// level. With a table starting 100, 200 and exp 250, the loop stops at level 1
				// with 150 left, which is 150*100/200 = 75 percent.
				int currentLevel = 0;
				for ( ; currentLevel < Game.getInstance().expTable.length &&
						exp >= Game.getInstance().expTable[currentLevel]; currentLevel++ ) {
					exp -= Game.getInstance().expTable[currentLevel];
				}
				// If exp is beyond every table entry, or the current entry is zero, the division
				// or the index throws and the empty catch leaves the bar unfilled.
				try {
					// Fill the EXP bar cells by percentage of the current level
					int percent = ( int ) ( ( exp * 100 ) /
							Game.getInstance().expTable[currentLevel] );
					int total = 10;
					for ( int i = 0; i < total; i++ ) {
						int px = width / total * i;
						int cellW = ( i == total - 1 )
								? ( width - px )
								: width / total;
						// Each full 10 percent fills a whole cell, and what remains partly fills
						// the next one. At 75 percent and cellW 32, cells 0 to 6 are full and cell
						// 7 gets 5*10*32/100-2 = 14 units; percent then drops to -5 and the loop
						// stops.
						if ( percent > 0 ) {
							if ( percent >= 10 ) {
								PixmapUtils.drawImage(graphics, 707, 0,
										px + 1, height - 3,
										cellW - 2, 2);
							} else {
								cellW = percent * 10 * cellW / 100 - 2;
								PixmapUtils.drawImage(graphics, 707, 0,
										px + 1, height - 3, cellW, 2);
							}
							percent -= 10;
						} else {
							break;
						}
					}
				} catch ( Exception e ) {
				}
				if ( !hudHidden ) {
					drawExpBar(graphics);
				}
				autoButton.setActive(Game.autoPlay);
				// The points button is active exactly when the local player's points are zero or
				// below.
				pointsButton.setActive(Player.getLocal().points <= 0 ? true : false);
				// The saved translation is restored before the panels paint. They paint in this
				// fixed order, so later panels draw over earlier ones.
				translate(graphics, x18, y18);
				if ( !hudHidden ) {
					mainPanel.paint(graphics);
					statusPanel.paint(graphics);
					menuPanel.paint(graphics);
					shortcutPanel.paint(graphics);
					chatBar.paint(graphics);
					skillPanel.paint(graphics);
					actionPanel.paint(graphics);
				}
			}
		} catch ( Exception exception ) {
			Util.logError();
		}
	}

	/**
	 * The rectangle is built as a closed five-point outline that returns to its start. For
	 * (0,0,10,5) it runs (0,0), (10,0), (10,5), (0,5), (0,0).
	 */
	public Polygon buildRectangle(int i, int j, int k, int l) {
		Polygon polygon = new Polygon();
		polygon.points = new ShortPoint[5];
		polygon.points[0] = ShortPoint.of(i, j);
		polygon.points[1] = ShortPoint.of(k, j);
		polygon.points[2] = ShortPoint.of(k, l);
		polygon.points[3] = ShortPoint.of(i, l);
		polygon.points[4] = ShortPoint.of(i, j);
		return polygon;
	}

	/**
	 * Presences of kind 2 are skipped, and names must match exactly, case included, through
	 * String.equals.
	 */
	public boolean hasPresenceNamed(String s) {
		for ( int i = 0; i < presences.size(); i++ ) {
			SortableItem scrollbar = ( SortableItem ) presences.elementAt(i);
			if ( scrollbar.kind != 2 && scrollbar.name.equals(s) ) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Only the first city with the packet's id is handled. It is removed outright if it has no
	 * building and no units; otherwise it stays in cities and is also added to retiredCities. An
	 * unknown id changes nothing.
	 */
	public void retireCity(Packet2 packet) {
		int id = packet.readIntValue();
		for ( int i = 0; i < cities.size(); i++ ) {
			Player actor = ( Player )
					cities.elementAt(i);
			if ( actor.id == id ) {
				if ( actor.building == null && actor.units.size() <= 0 ) {
					cities.removeElementAt(i);
				} else {
					retiredCities.addElement(actor);
				}
				return;
			}
		}

	}

	/**
	 * This is true only when the focused actor is a Player whose id is the local player's leaderId
	 * and findPlayerById still finds it.
	 */
	public boolean isPlayerFocused() {
		Actor target = this.focusedActor;
		if ( target != null && ( target instanceof Player ) ) {
			Actor actor = ( Player ) target;
			if ( actor.id == Player.getLocal().leaderId &&
					findPlayerById(actor.id) != null ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * If an AlertDialog2 is already on the stack, every other BaseDialog is removed by walking
	 * from the top down, so removals never shift indices still to be visited; the existing alert
	 * is then updated with the packet. Otherwise a new alert is pushed.
	 */
	public void showAlert(Packet2 packet) {
		AlertDialog2 alertdialog = null;
		for ( int i = 0; i < screens.size(); i++ ) {
			if ( screens.get(i) instanceof AlertDialog2 ) {
				alertdialog = ( AlertDialog2 ) screens.get(i);
				break;
			}
		}
		if ( alertdialog != null ) {
			int size = screens.size();
			while ( --size >= 0 ) {
				if ( !screens.get(size).equals(alertdialog) &&
						screens.get(size) instanceof BaseDialog ) {
					screens.remove(size);
				}
			}
			alertdialog.update(packet);
			refresh();
		} else {
			pushScreen(new AlertDialog2(this, packet));
		}
	}

	/**
	 * Each of the 25 animations starts at a random point within 100 units of the local player,
	 * with a random direction from Util.random(4). Its target is offset from that start by the
	 * frame radius minus Util.random(twice the radius), and it is appended to particles.
	 */
	public void spawnParticles() {
		for ( int i = 0; i < 25; i++ ) {
			Animation2 spawnedpet = new Animation2();
			spawnedpet.spriteId = 290;
			spawnedpet.frameDelay = 1;
			spawnedpet.looping = true;
			spawnedpet.lifetime = 100;
			spawnedpet.direction = ( byte ) Util.random(4);
			spawnedpet.speed = 2;
			spawnedpet.setPosition(Util.randomBetween(Player.getLocal().posX - 100, Player.getLocal().posX +
					100), Util.randomBetween(Player.getLocal().posY - 100,
					Player.getLocal().posY + 100));
			spawnedpet.targetX = ( short ) ( ( spawnedpet.posX + spawnedpet.getFrameInfo().radius ) -
					Util.random(spawnedpet.getFrameInfo().radius * 2) );
			spawnedpet.targetY = ( short ) ( ( spawnedpet.posY + spawnedpet.getFrameInfo().radius ) -
					Util.random(spawnedpet.getFrameInfo().radius * 2) );
			spawnedpet.maxFrame = spawnedpet.getFrameInfo().frameCount;
			particles.add(spawnedpet);
		}

	}

	/**
	 * The id is read before the rest of the packet, so Player.read consumes what follows it. A
	 * city with the same id is removed first and the new one is appended, so a replaced city moves
	 * to the end of the list.
	 */
	public void addCity(Packet2 packet) {
		Player actor = new Player(packet.readIntValue());
		actor.read(packet);
		for ( int i = 0; i < ( ( Vector ) cities ).size(); i++ ) {
			if ( ( ( Player ) cities.elementAt(i) ).id == actor.id ) {
				cities.removeElementAt(i);
				break;
			}
		}

		cities.addElement(actor);
	}

	public void showCityMenu(Player actor) {
		Vector vector = new Vector();
		// The ids 50 to 61 go to ActionMenu together with their labels, which come from two
		// parallel arrays filled in the same order. The first entry depends on buildRequirement:
		// one label when it is missing or empty, another only when the local player leads it and
		// the actor is not yet a member.
		if ( buildRequirement == null || buildRequirement.isEmpty() ) {
			RankedItem playermenuitem1 = new RankedItem(50, Caption.STR163);
			vector.addElement(playermenuitem1);
		} else if ( buildRequirement.isLeader() && !buildRequirement.hasMember(actor.name) ) {
			RankedItem playermenuitem = new RankedItem(50, Caption.STR281);
			vector.addElement(playermenuitem);
		}
		if ( !hasPresenceNamed(actor.name) ) {
			RankedItem playermenuitem2 = new RankedItem(51, Caption.STR37);
			vector.addElement(playermenuitem2);
		}
		RankedItem playermenuitem3 = new RankedItem(54, Caption.STR153);
		vector.addElement(playermenuitem3);
		RankedItem playermenuitem4 = new RankedItem(53, Caption.STR199);
		vector.addElement(playermenuitem4);
		RankedItem playermenuitem5 = new RankedItem(55, Caption.STR249);
		vector.addElement(playermenuitem5);
		RankedItem playermenuitem6 = new RankedItem(59, Caption.STR282);
		vector.addElement(playermenuitem6);
		// This entry needs both players in state 0, a local player with no leader (leaderId -1),
		// and an actor that is not busy.
		if ( Player.getLocal().state == 0 && actor.state == 0 &&
				Player.getLocal().leaderId == -1 && !actor.busy ) {
			RankedItem playermenuitem7 = new RankedItem(52, Caption.STR447);
			vector.addElement(playermenuitem7);
		}
		if ( Player.getLocal().state != 1 && Player.getLocal().leaderId == -1 && !actor.busy ) {
			RankedItem playermenuitem11 = new RankedItem(58, Caption.STR448);
			vector.addElement(playermenuitem11);
		}
		// The two clan entries are mutually exclusive on which side has a clan, and each needs
		// that clan's value to be at least 3.
		if ( Player.getLocal().clan == null && actor.clan != null &&
				actor.clan.value >= 3 ) {
			RankedItem playermenuitem8 = new RankedItem(60, Caption.STR449);
			vector.addElement(playermenuitem8);
		}
		if ( Player.getLocal().clan != null && Player.getLocal().clan.value >= 3 &&
				actor.clan == null ) {
			RankedItem playermenuitem9 = new RankedItem(61, Caption.STR450);
			vector.addElement(playermenuitem9);
		}
		String as[] = new String[vector.size()];
		int j[] = new int[vector.size()];
		for ( int k = 0; k < vector.size(); k++ ) {
			RankedItem playermenuitem10 = ( RankedItem ) vector
					.elementAt(k);
			as[k] = playermenuitem10.name;
			j[k] = playermenuitem10.id;
		}

		pushScreen(new ActionMenu(this, actor.name +
				Caption.STR678, as, j, actor));
	}

}
