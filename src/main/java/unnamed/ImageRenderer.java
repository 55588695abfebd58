package unnamed;

import com.badlogic.gdx.graphics.Pixmap;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Draws every image by its numeric id. An image is taken from the images the server sent
 * (cache), else from the downloaded client data ("img_" + id in CacheStore), else it is a
 * placeholder: one solid rectangle in a colour of its own. Sizes given to the draw calls are
 * logical units unless a name says pixels; anchors as in Graphics.
 */
public class ImageRenderer {
	/** The shared image that stands for "nothing"; never released. */
	public static PixmapTexture EMPTY = new PixmapTexture();
	public static PixmapTexture emptyImage = EMPTY;
	/** Images the server sent, by id. */
	public static Hashtable cache = new Hashtable();
	/** Images loaded so far, by id. */
	public static Hashtable imageCache = new Hashtable();
	/** Icons loaded so far, by id. */
	public static Hashtable iconCache = new Hashtable();
	/** Side of a placeholder, in logical units. */
	public static final int PLACEHOLDER_SIZE = 16;

	public static PixmapTexture getImage(int id) {
		Short key = Short.valueOf((short) id);
		PixmapTexture image = (PixmapTexture) imageCache.get(key);
		if (image == null) {
			image = (PixmapTexture) cache.get(key);
			if (image == null) {
				image = load(id);
			}
			imageCache.put(key, image);
		}
		return image;
	}

	public static PixmapTexture getTexture(int id) {
		return getImage(id);
	}

	public static PixmapTexture getIcon(int id) {
		Short key = Short.valueOf((short) id);
		PixmapTexture image = (PixmapTexture) iconCache.get(key);
		if (image == null) {
			image = load(id);
			iconCache.put(key, image);
		}
		return image;
	}

	/** From the downloaded data when it holds the image, else the placeholder. */
	public static PixmapTexture load(int id) {
		try {
			byte[] data = CacheStore.loadBytes("img_" + id);
			if (data != null) {
				PixmapTexture image = CacheStore.decodeImage(data);
				if (image != null) {
					return image;
				}
			}
		} catch (Exception e) {
		}
		return placeholder(id);
	}

	/**
	 * A solid rectangle, PLACEHOLDER_SIZE units square, whose colour follows from the id: hues
	 * step by the golden angle so neighbouring ids differ, and stay dark enough for white text.
	 */
	public static PixmapTexture placeholder(int id) {
		int side = PLACEHOLDER_SIZE * Math.max(1, Game.getInstance().scale);
		PixmapTexture image = PixmapTexture.create(side, side);
		if (image == null) {
			return EMPTY;
		}
		image.pixmap.setColor(placeholderColor(id));
		image.pixmap.fill();
		return image;
	}

	/** RGBA8888 colour of the placeholder for this id. */
	public static int placeholderColor(int id) {
		float hue = ((id & 0xFFFF) * 137.508F) % 360.0F;
		float value = 0.45F + ((id >>> 3) & 3) * 0.1F;
		float saturation = id < 0 ? 0.25F : 0.65F;
		com.badlogic.gdx.graphics.Color c = new com.badlogic.gdx.graphics.Color();
		c.fromHsv(hue, saturation, value);
		c.a = 1.0F;
		return com.badlogic.gdx.graphics.Color.rgba8888(c);
	}

	/** Drops the loaded images so they are taken again from the client data just stored. */
	public static void reloadClient() {
		forgetServerImages();
		PixmapUtils.disposeTable(imageCache);
		PixmapUtils.disposeTable(iconCache);
	}

	/** Drops the loaded images so the characters' parts are taken again from the new data. */
	public static void reloadChar() {
		forgetServerImages();
		PixmapUtils.disposeTable(imageCache);
	}

	/** Takes the images the server sent out of imageCache, so disposing it keeps them usable. */
	private static void forgetServerImages() {
		for (Enumeration e = cache.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			if (imageCache.get(key) == cache.get(key)) {
				imageCache.remove(key);
			}
		}
	}

	/** The ids loaded so far, as work for the loading screen to fetch again. */
	public static Vector loadAll() {
		Vector ids = new Vector();
		for (Enumeration e = imageCache.keys(); e.hasMoreElements();) {
			ids.addElement(e.nextElement());
		}
		return ids;
	}

	/** Width in logical units. */
	public static int getWidth(PixmapTexture image) {
		return image.width / Math.max(1, Game.getInstance().scale);
	}

	public static int getHeight(PixmapTexture image) {
		return image.height / Math.max(1, Game.getInstance().scale);
	}

	// ----- at the image's own size -----

	public static void drawImage(Graphics g, int id, int transform, int x, int y, int anchor) {
		PixmapTexture image = getImage(id);
		g.drawRegion(image, 0, 0, image.width, image.height, transform, x, y, anchor);
	}

	public static void draw(Graphics g, int id, int transform, int x, int y, int anchor) {
		drawImage(g, id, transform, x, y, anchor);
	}

	public static void drawSprite(Graphics g, int id, int transform, int x, int y, int anchor) {
		drawImage(g, id, transform, x, y, anchor);
	}

	public static void drawFrame(Graphics g, int id, int transform, int x, int y, int anchor) {
		drawImage(g, id, transform, x, y, anchor);
	}

	public static void drawBackground(Graphics g, int id, int transform, int x, int y, int anchor) {
		drawImage(g, id, transform, x, y, anchor);
	}

	public static void drawBar(Graphics g, int id, int transform, int x, int y, int anchor) {
		drawImage(g, id, transform, x, y, anchor);
	}

	public static void drawGauge(Graphics g, int id, int transform, int x, int y, int anchor) {
		drawImage(g, id, transform, x, y, anchor);
	}

	public static void drawPanel(Graphics g, int id, int transform, int x, int y, int anchor) {
		drawImage(g, id, transform, x, y, anchor);
	}

	public static void drawRegion(Graphics g, int id, int transform, int x, int y, int anchor) {
		drawImage(g, id, transform, x, y, anchor);
	}

	public static void drawIcon(Graphics g, int id, int transform, int x, int y, int anchor) {
		PixmapTexture image = getIcon(id);
		g.drawRegion(image, 0, 0, image.width, image.height, transform, x, y, anchor);
	}

	/** Draws and returns the drawn size, in logical units. */
	public static short[] renderSprite(Graphics g, int id, int transform, int x, int y, int anchor) {
		drawImage(g, id, transform, x, y, anchor);
		return size(getImage(id), transform);
	}

	/** Turned by angle degrees about its anchor point; returns the drawn size. */
	public static short[] drawRotated(Graphics g, int id, int angle, int x, int y, int anchor) {
		PixmapTexture image = getImage(id);
		g.drawTurned(image, angle, x, y, anchor);
		return size(image, 0);
	}

	/** Mirrored left to right, then turned by angle degrees; returns the drawn size. */
	public static short[] drawRotatedFlipped(Graphics g, int id, int angle, int x, int y, int anchor) {
		boolean flipped = g.flipped;
		g.flipped = !flipped;
		short[] size = drawRotated(g, id, angle, x, y, anchor);
		g.flipped = flipped;
		return size;
	}

	public static short[] size(PixmapTexture image, int transform) {
		boolean quarter = transform == 90 || transform == -90 || transform == 270 || transform == -270;
		short w = (short) getWidth(image);
		short h = (short) getHeight(image);
		return quarter ? new short[] { h, w } : new short[] { w, h };
	}

	// ----- stretched -----

	/** At percent of its own size. */
	public static void drawImage(Graphics g, int id, int transform, int x, int y, int percent, byte anchor) {
		PixmapTexture image = getImage(id);
		g.drawRegion(image, 0, 0, image.width, image.height, transform, x, y, image.width * percent / 100, image.height * percent / 100, anchor);
	}

	public static void drawIcon(Graphics g, int id, int transform, int x, int y, int percent, int anchor) {
		PixmapTexture image = getIcon(id);
		g.drawRegion(image, 0, 0, image.width, image.height, transform, x, y, image.width * percent / 100, image.height * percent / 100, anchor);
	}

	/**
	 * A part (sx, sy, sw, sh in logical units; sw 0 for the whole image) stretched to dw by dh
	 * screen pixels.
	 */
	public static void drawRegionScaled(Graphics g, int id, int transform, int x, int y, int dw, int dh, int sx, int sy, int sw, int sh, int anchor) {
		PixmapTexture image = getImage(id);
		int s = Math.max(1, Game.getInstance().scale);
		if (sw == 0 || sh == 0) {
			g.drawRegion(image, 0, 0, image.width, image.height, transform, x, y, dw, dh, anchor);
		} else {
			g.drawRegion(image, sx * s, sy * s, sw * s, sh * s, transform, x, y, dw, dh, anchor);
		}
	}

	public static void drawPartial(Graphics g, int id, int transform, int x, int y, int dw, int dh, int sx, int sy, int sw, int sh, int anchor) {
		drawRegionScaled(g, id, transform, x, y, dw, dh, sx, sy, sw, sh, anchor);
	}

	/** Stretched to w by h units at (x, y), top left. */
	public static void drawRegion(Graphics g, int id, int transform, int x, int y, int w, int h) {
		int s = Math.max(1, Game.getInstance().scale);
		drawRegionScaled(g, id, transform, x, y, w * s, h * s, 0, 0, 0, 0, 20);
	}

	/**
	 * With effectMode set, frame picks one of the w by h frames stacked down the image;
	 * otherwise it is the transform. Stretched to w by h units, centred on (x, y).
	 */
	public static void drawImageFrame(Graphics g, int id, int frame, int x, int y, int w, int h) {
		PixmapTexture image = getImage(id);
		int s = Math.max(1, Game.getInstance().scale);
		if (g.effectMode) {
			int frames = Math.max(1, image.height / Math.max(1, h * s));
			int sh = image.height / frames;
			g.drawRegion(image, 0, frame % frames * sh, image.width, sh, 0, x, y, w * s, h * s, 3);
		} else {
			g.drawRegion(image, 0, 0, image.width, image.height, frame, x, y, w * s, h * s, 3);
		}
	}

	/**
	 * A box: fillId stretched over w by h units at (x, y), inside a one-unit border of
	 * borderId.
	 */
	public static void drawPanel(Graphics g, int borderId, int fillId, int x, int y, int w, int h) {
		drawRegion(g, fillId, 0, x, y, w, h);
		drawRegion(g, borderId, 0, x, y, w, 1);
		drawRegion(g, borderId, 0, x, y + h - 1, w, 1);
		drawRegion(g, borderId, 0, x, y, 1, h);
		drawRegion(g, borderId, 0, x + w - 1, y, 1, h);
	}

	public static void drawBox(Graphics g, int borderId, int fillId, int x, int y, int w, int h) {
		drawPanel(g, borderId, fillId, x, y, w, h);
	}

	public static void drawTile(Graphics g, int borderId, int fillId, int x, int y, int w, int h) {
		drawPanel(g, borderId, fillId, x, y, w, h);
	}

	public static void drawBar(Graphics g, int borderId, int fillId, int x, int y, int w, int h) {
		drawPanel(g, borderId, fillId, x, y, w, h);
	}

	/**
	 * The image repeated from (x, y) over length units: down when horizontal is 0, else
	 * across. The last copy is set against the end rather than running past it.
	 */
	public static void drawRepeated(Graphics g, int id, int x, int y, int length, int horizontal) {
		PixmapTexture image = getImage(id);
		int step = horizontal == 0 ? getHeight(image) : getWidth(image);
		if (step <= 0 || length <= 0) {
			return;
		}
		for (int at = 0; at < length; at += step) {
			int pos = at + step > length ? length - step : at;
			if (horizontal == 0) {
				g.drawRegion(image, 0, 0, image.width, image.height, 0, x, y + pos, 20);
			} else {
				g.drawRegion(image, 0, 0, image.width, image.height, 0, x + pos, y, 20);
			}
		}
	}
}
