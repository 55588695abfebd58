package unnamed;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

import java.util.Hashtable;

/**
 * The drawing surface handed to every draw call of a frame. Coordinates are logical units: they
 * are moved by the current translation and multiplied by Game.scale to give screen pixels.
 * Clips are set relative to the translation, as translate and setClip are on a phone canvas.
 * Anchors are the usual bit sets: 1 centre, 2 middle, 4 left, 8 right, 16 top, 32 bottom.
 */
public class Graphics {
	/** Set after 15 idle minutes; frames are then cleared and not drawn. */
	public static boolean idleMode;
	/** Fonts made by getFont, regularFont and boldFont, one per kind and size. */
	public static Hashtable fonts = new Hashtable();

	public BaseScreen screen;
	public SpriteBatch batch;
	public ShapeRenderer shapes;
	/** Screen-sized image used instead of the batch when textures are off (config value 18). */
	public PixmapTexture backBuffer;
	/** True while a scissor of this frame is pushed. */
	public boolean clipping;

	// The current translation, under the names the callers read.
	public int translateX, translateY;
	public int offsetX, offsetY;
	public int originX, originY;
	public int x, y;
	// The clip as given to setClip, and the translation that was current then, counted from the
	// current translation; clipX + clipOffsetX is the clip's left edge in current coordinates.
	public int clipX, clipY;
	public int clipWidth, clipHeight;
	public int clipW, clipH;
	public int clipOffsetX, clipOffsetY;
	public int transX, transY;

	public float alpha = 1.0F;
	public int color;
	public int tint;
	public int shift;
	public int blendMode;
	public float scale = 1.0F;
	public boolean useShadow;
	public boolean flipped;
	public boolean rotated;
	public boolean rotationEnabled;
	public boolean smooth;
	public boolean effectMode;

	// What save keeps for restore.
	public float savedAlpha = 1.0F;
	public int savedColor;
	public int savedTint;
	public boolean saved;

	/** One white pixel; rectangles and lines are this texture stretched. */
	public Texture white;

	public Graphics(BaseScreen screen) {
		this.screen = screen;
		this.batch = new BatchRenderer();
		this.shapes = new ShapeRenderer();
	}

	/**
	 * Rebuilds what depends on Game.scale: the fonts are made again at the new size.
	 */
	public static void updateScale() {
		fonts.clear();
		TextRenderer.reloadFonts();
	}

	public SpriteBatch getBatch() {
		return batch;
	}

	/** Back to the plain state: full alpha, no colour, tint, shift or blend mode. */
	public void reset() {
		restoreState();
	}

	/** Asks the next frame to start from the plain drawing state (see reset). */
	public void refresh() {
		BaseScreen.needsReset = true;
	}

	public void beginFrame() {
		// A scissor a failed frame left behind is dropped.
		while (ScissorStack.peekScissors() != null) {
			ScissorStack.popScissors();
		}
		translate(-translateX, -translateY);
		alpha = 1.0F;
		color = 0;
		tint = 0;
		shift = 0;
		saved = false;
	}

	public boolean isSuspended() {
		return idleMode;
	}

	public void initBackBuffer() {
		backBuffer = PixmapTexture.create(Game.getInstance().screenWidth * Game.getInstance().scale, Game.getInstance().screenHeight * Game.getInstance().scale);
	}

	/** True when no scissor is pushed: the clip was empty or off the screen. */
	public boolean isClipEmpty() {
		return ScissorStack.peekScissors() == null;
	}

	public int getScaleX() {
		return Game.getInstance().screenWidth * Game.getInstance().scale;
	}

	public int getScaleY() {
		return Game.getInstance().screenHeight * Game.getInstance().scale;
	}

	public int getTranslateX() {
		return translateX;
	}

	public int getTranslateY() {
		return translateY;
	}

	// ----- translation and clip -----

	public void translate(int dx, int dy) {
		translateX += dx;
		translateY += dy;
		offsetX = originX = x = translateX;
		offsetY = originY = y = translateY;
		clipOffsetX = transX = clipOffsetX - dx;
		clipOffsetY = transY = clipOffsetY - dy;
	}

	/** Moves the origin to the absolute point (x, y). */
	public void setOrigin(int x, int y) {
		translate(x - translateX, y - translateY);
	}

	/** Moves the origin by (x, y) from where it is. */
	public void offset(int x, int y) {
		translate(x, y);
	}

	public void setClip(int x, int y, int w, int h) {
		clipX = x;
		clipY = y;
		clipWidth = clipW = w;
		clipHeight = clipH = h;
		clipOffsetX = transX = 0;
		clipOffsetY = transY = 0;
		applyClip();
	}

	/** Sets the clip to the given rectangle: its callers (TabBar, IntroScreen) reset it to the full screen so. */
	public void clipRect(int x, int y, int w, int h) {
		setClip(x, y, w, h);
	}

	/**
	 * Replaces the pushed scissor by the current clip. A clip that is empty or off the screen
	 * pushes none and clips everything away.
	 */
	public void applyClip() {
		if (batch == null || !batch.isDrawing()) {
			return;
		}
		batch.flush();
		if (ScissorStack.peekScissors() != null) {
			ScissorStack.popScissors();
		}
		clipping = false;
		if (clipWidth <= 0 || clipHeight <= 0) {
			return;
		}
		int s = Game.getInstance().scale;
		Rectangle area = new Rectangle((clipX + translateX) * s, (clipY + translateY) * s, clipWidth * s, clipHeight * s);
		Rectangle scissor = new Rectangle();
		ScissorStack.calculateScissors(screen.camera, batch.getTransformMatrix(), area, scissor);
		clipping = ScissorStack.pushScissors(scissor);
	}

	// ----- state -----

	public void setColor(int color) {
		this.color = color;
	}

	public void setCaretColor(int color) {
		setColor(color);
	}

	public void resetColor() {
		color = 0;
	}

	/** A percentage: 30 draws at 30 %. */
	public void setAlpha(int percent) {
		alpha = percent / 100.0F;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public void setAlphaPercent(int percent) {
		setAlpha(percent);
	}

	public void resetAlpha() {
		alpha = 1.0F;
	}

	/** Saves the state, then sets the alpha; restore undoes both. */
	public void pushAlpha(int percent) {
		save();
		setAlpha(percent);
	}

	public void save() {
		savedAlpha = alpha;
		savedColor = color;
		savedTint = tint;
		saved = true;
	}

	/** Back to what save kept, or to the plain state when nothing was saved. */
	public void restore() {
		if (saved) {
			alpha = savedAlpha;
			color = savedColor;
			tint = savedTint;
			saved = false;
		} else {
			restoreState();
		}
		blendMode = 0;
	}

	public void restoreState() {
		alpha = 1.0F;
		color = 0;
		tint = 0;
		shift = 0;
		blendMode = 0;
	}

	/** An ARGB colour mixed into images; its alpha is how strongly. */
	public void setTint(int argb) {
		tint = argb;
	}

	public void clearTint() {
		tint = 0;
	}

	public void resetTint() {
		tint = 0;
	}

	public void setBlendColor(int argb) {
		tint = argb;
	}

	public void resetBlend() {
		tint = 0;
	}

	public void setBlendMode(int mode) {
		blendMode = mode;
	}

	/** Lightens the images drawn next by this percentage. */
	public void setShift(int percent) {
		shift = percent;
	}

	public void resetShift() {
		shift = 0;
	}

	public void setRotationEnabled(boolean enabled) {
		rotationEnabled = enabled;
	}

	// ----- shapes -----

	/** False outside a frame, and while the clip leaves nothing to draw in. */
	public boolean canDraw() {
		return batch != null && batch.isDrawing() && clipping;
	}

	public Texture whiteTexture() {
		if (white == null) {
			Pixmap p = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
			p.setColor(1, 1, 1, 1);
			p.fill();
			white = new Texture(p);
			p.dispose();
		}
		return white;
	}

	/** The current colour: RGB, or ARGB when the top byte is set; times alpha. */
	public void useColor(int c) {
		int a = c >>> 24;
		if (a == 0) {
			a = 255;
		}
		batch.setColor(((c >> 16) & 255) / 255.0F, ((c >> 8) & 255) / 255.0F, (c & 255) / 255.0F, a / 255.0F * alpha);
	}

	public void fillRect(int x, int y, int w, int h) {
		if (!canDraw() || w <= 0 || h <= 0) {
			return;
		}
		int s = Game.getInstance().scale;
		useColor(color);
		batch.draw(whiteTexture(), (x + translateX) * s, (y + translateY) * s, w * s, h * s);
		batch.setColor(1, 1, 1, 1);
	}

	/** The outline of a w by h box, one unit wide, as a phone canvas draws it (w + 1 wide). */
	public void drawRect(int x, int y, int w, int h) {
		fillRect(x, y, w + 1, 1);
		fillRect(x, y + h, w + 1, 1);
		fillRect(x, y, 1, h + 1);
		fillRect(x + w, y, 1, h + 1);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		if (!canDraw()) {
			return;
		}
		int s = Game.getInstance().scale;
		float ax = (x1 + translateX) * s, ay = (y1 + translateY) * s;
		float dx = (x2 - x1) * s, dy = (y2 - y1) * s;
		float length = (float) Math.sqrt(dx * dx + dy * dy) + s;
		float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
		useColor(color);
		batch.draw(whiteTexture(), ax, ay, 0, 0, length, s, 1, 1, angle, 0, 0, 1, 1, false, false);
		batch.setColor(1, 1, 1, 1);
	}

	// ----- images -----

	public void drawImage(PixmapTexture img, int x, int y) {
		if (img != null) {
			drawRegion(img, 0, 0, img.width, img.height, 0, x, y, 20);
		}
	}

	public void drawTexture(PixmapTexture img, int x, int y) {
		drawImage(img, x, y);
	}

	/** A part of img at its own pixel size; transform as PixmapTexture.rotate names them. */
	public void drawRegion(PixmapTexture img, int sx, int sy, int sw, int sh, int transform, int x, int y, int anchor) {
		boolean quarter = transform == 90 || transform == -90 || transform == 270 || transform == -270;
		drawRegion(img, sx, sy, sw, sh, transform, x, y, quarter ? sh : sw, quarter ? sw : sh, anchor);
	}

	public void drawImage(PixmapTexture img, int sx, int sy, int sw, int sh, int transform, int x, int y, int anchor) {
		drawRegion(img, sx, sy, sw, sh, transform, x, y, anchor);
	}

	public void drawImage(PixmapTexture img, int sx, int sy, int sw, int sh, int transform, int x, int y, int dw, int dh, int anchor) {
		drawRegion(img, sx, sy, sw, sh, transform, x, y, dw, dh, anchor);
	}

	public void drawBitmap(PixmapTexture img, int sx, int sy, int sw, int sh, int transform, int x, int y, int dw, int dh, int anchor) {
		drawRegion(img, sx, sy, sw, sh, transform, x, y, dw, dh, anchor);
	}

	public void drawRegionScaled(PixmapTexture img, int sx, int sy, int sw, int sh, int transform, int x, int y, int dw, int dh, int anchor) {
		drawRegion(img, sx, sy, sw, sh, transform, x, y, dw, dh, anchor);
	}

	/**
	 * A part of img stretched to dw by dh screen pixels (as drawn, after the transform), placed by
	 * the anchor at the logical point (x, y).
	 */
	public void drawRegion(PixmapTexture img, int sx, int sy, int sw, int sh, int transform, int x, int y, int dw, int dh, int anchor) {
		if (img == null || !canDraw() || sw <= 0 || sh <= 0) {
			return;
		}
		Texture texture = img.getTexture();
		if (texture == null) {
			return;
		}
		int s = Game.getInstance().scale;
		float px = (x + translateX) * s;
		float py = (y + translateY) * s;
		if ((anchor & 1) != 0) {
			px -= dw / 2;
		} else if ((anchor & 8) != 0) {
			px -= dw;
		}
		if ((anchor & 2) != 0) {
			py -= dh / 2;
		} else if ((anchor & 32) != 0) {
			py -= dh;
		}
		boolean flipX = flipped;
		float rotation = 0;
		switch (transform) {
			case 0:
				break;
			case -360:
				flipX = !flipX;
				break;
			case -180:
				flipX = !flipX;
				rotation = 180;
				break;
			case -90:
				flipX = !flipX;
				rotation = 270;
				break;
			case -270:
				flipX = !flipX;
				rotation = 90;
				break;
			default:
				rotation = transform;
				break;
		}
		drawQuad(texture, sx, sy, sw, sh, px, py, dw, dh, rotation, flipX);
	}

	/** img at its own size turned by angle degrees (clockwise on screen) about its centre. */
	public void drawTurned(PixmapTexture img, int angle, int x, int y, int anchor) {
		if (img == null || !canDraw()) {
			return;
		}
		Texture texture = img.getTexture();
		if (texture == null) {
			return;
		}
		int s = Game.getInstance().scale;
		float px = (x + translateX) * s;
		float py = (y + translateY) * s;
		if ((anchor & 1) != 0) {
			px -= img.width / 2;
		} else if ((anchor & 8) != 0) {
			px -= img.width;
		}
		if ((anchor & 2) != 0) {
			py -= img.height / 2;
		} else if ((anchor & 32) != 0) {
			py -= img.height;
		}
		boolean quarter = angle == 90 || angle == 270;
		int bw = quarter ? img.height : img.width;
		int bh = quarter ? img.width : img.height;
		drawQuad(texture, 0, 0, img.width, img.height, px + (img.width - bw) / 2.0F, py + (img.height - bh) / 2.0F, bw, bh, angle, flipped);
	}

	/**
	 * Draws into the box (px, py, bw, bh) in pixels, turned by rotation degrees about the box's
	 * centre (90 and 270 keep the box: the quad is laid across it), mirrored first with flipX.
	 * Tint, alpha and shift apply.
	 */
	public void drawQuad(Texture texture, int sx, int sy, int sw, int sh, float px, float py, int bw, int bh, float rotation, boolean flipX) {
		drawQuadOnce(texture, sx, sy, sw, sh, px, py, bw, bh, rotation, flipX);
		if (shift > 0) {
			// Drawn once more, added on top, to lighten it.
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			float a = alpha;
			alpha = alpha * shift / 100.0F;
			drawQuadOnce(texture, sx, sy, sw, sh, px, py, bw, bh, rotation, flipX);
			alpha = a;
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		}
	}

	public void drawQuadOnce(Texture texture, int sx, int sy, int sw, int sh, float px, float py, int bw, int bh, float rotation, boolean flipX) {
		boolean quarter = rotation == 90 || rotation == 270;
		// Size of the quad before it is turned.
		float w = quarter ? bh : bw;
		float h = quarter ? bw : bh;
		if (tint != 0) {
			float k = (tint >>> 24) / 255.0F;
			batch.setColor(1 - k + k * ((tint >> 16) & 255) / 255.0F, 1 - k + k * ((tint >> 8) & 255) / 255.0F, 1 - k + k * (tint & 255) / 255.0F, alpha);
		} else {
			batch.setColor(1, 1, 1, alpha);
		}
		boolean linear = smooth && rotation != 0;
		if (linear) {
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		float cx = px + bw / 2.0F, cy = py + bh / 2.0F;
		if (useShadow) {
			// A dark copy, a few pixels down and right, under the image.
			float shade = Game.getInstance().scale * 2;
			com.badlogic.gdx.graphics.Color c = batch.getColor().cpy();
			batch.setColor(0, 0, 0, alpha * 0.5F);
			batch.draw(texture, cx - w / 2 + shade, cy - h / 2 + shade, w / 2, h / 2, w, h, 1, 1, rotation, sx, sy, sw, sh, flipX, true);
			batch.setColor(c);
		}
		// The camera looks down the y axis, so images are drawn flipped to stand upright.
		batch.draw(texture, cx - w / 2, cy - h / 2, w / 2, h / 2, w, h, 1, 1, rotation, sx, sy, sw, sh, flipX, true);
		if (linear) {
			texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		}
		batch.setColor(1, 1, 1, 1);
	}

	// ----- fonts -----

	/** The game's font at the given size, in pixels at scale 2. */
	public static BitmapFont regularFont(float size) {
		return font("r", size);
	}

	/** As regularFont, drawn heavier. */
	public static BitmapFont boldFont(float size) {
		return font("b", size);
	}

	public static BitmapFont getFont(float size) {
		return regularFont(size);
	}

	/** The font at this percentage of the default size. */
	public static BitmapFont getFont(int percent) {
		return regularFont(TextRenderer.DEFAULT_SIZE * percent / 100.0F);
	}

	public static BitmapFont font(String kind, float size) {
		String key = kind + size;
		TextRenderer f = (TextRenderer) fonts.get(key);
		if (f == null) {
			f = new TextRenderer(size, kind.equals("b"));
			fonts.put(key, f);
		}
		return f;
	}
}
