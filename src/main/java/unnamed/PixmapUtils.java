/*
 * Static helpers that build, load, free and draw Pixmap-backed images, plus the tables and entry
 * points for Vietnamese text input. Each direct Pixmap write sets the blending mode and then draws
 * while holding the shared lock, because blending is state on the target pixmap that must not
 * change between those two steps. composeFrame builds on tint, which copies a sprite and recolours
 * its visible pixels. loadImage reads and decodes a resource, then rescales it through resize,
 * which disposes its input. The Graphics overloads forward to ImageRenderer, in places multiplying
 * sizes by the game scale.
 */
package unnamed;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;

import java.util.Hashtable;
import java.util.Vector;

public class PixmapUtils {
	/**
	 * Replaced by each call to showScreen or to the on-screen branch of openScreen.
	 */
	public static VietnameseKeyboard screen;
	// Unicode combining marks: grave, acute, tilde, hook above, dot below
	public static final int[] toneMarks = new int[] { 768, 769, 771, 777, 803 };
	/**
	 * Positions here match rows of toneVowels, and positions in toneMarks match columns: 'e'
	 * (index 3) with the acute mark 769 (index 1) gives toneVowels[3][1], 'é'.
	 */
	public static final char[] toneBaseVowels = new char[] { 'a', 'ă', 'â', 'e', 'ê', 'i', 'y', 'o', 'ô', 'ơ', 'u', 'ư' };
	// One row per base vowel, one column per tone mark
	public static final char[][] toneVowels = {
		{ 'à', 'á', 'ã', 'ả', 'ạ' },
		{ 'ằ', 'ắ', 'ẵ', 'ẳ', 'ặ' },
		{ 'ầ', 'ấ', 'ẫ', 'ẩ', 'ậ' },
		{ 'è', 'é', 'ẽ', 'ẻ', 'ẹ' },
		{ 'ề', 'ế', 'ễ', 'ể', 'ệ' },
		{ 'ì', 'í', 'ĩ', 'ỉ', 'ị' },
		{ 'ỳ', 'ý', 'ỹ', 'ỷ', 'ỵ' },
		{ 'ò', 'ó', 'õ', 'ỏ', 'ọ' },
		{ 'ồ', 'ố', 'ỗ', 'ổ', 'ộ' },
		{ 'ờ', 'ớ', 'ỡ', 'ở', 'ợ' },
		{ 'ù', 'ú', 'ũ', 'ủ', 'ụ' },
		{ 'ừ', 'ứ', 'ữ', 'ử', 'ự' }
	};
	// Guards all Pixmap drawing
	public static Object lock = new Object();
	/**
	 * Copies s with blending None so alpha is copied exactly. When color is not -1, it then
	 * repaints each pixel whose alpha is above zero with the colour's RGB and that pixel's own
	 * alpha, so a half-covered edge pixel under 0xFFFF0000 becomes red at alpha 0.5, and
	 * transparent pixels stay transparent. Returns null if the copy fails; the caller owns the
	 * result and must dispose it.
	 */
	public static PixmapTexture tint (PixmapTexture s, int color) {
		int len = s.width, height = s.height;
		PixmapTexture image;
		try {
			image = new PixmapTexture();
			image.pixmap = new Pixmap (len, height, Pixmap.Format.RGBA8888);
			image.readSize();
			drawSection (image.pixmap, s.pixmap, 0, 0, 0, 0, len, height, Pixmap.Blending.None);
		} catch (Exception e) {
			Util.reportError();
			return null;
		}
		if (color != -1) {
			Color color1 = new Color();
			Color pixel = new Color();

			Color.argb8888ToColor (color1, color);
			for (int i = 0; i < image.height; ++i) {
				for (int j = 0; j < image.width; ++j) {
					Color.rgba8888ToColor (pixel, image.pixmap.getPixel (j, i));
					float alpha = pixel.a;
					if (alpha > 0.0F) {
						// The colour's own alpha is overwritten, so only its RGB from the ARGB
						// value matters.
						color1.a = alpha;
						// drawPixel uses blending None, so the new RGBA replaces the pixel instead
						// of blending over the copied colour.
						drawPixel (image, j, i, Color.rgba8888 (color1));
					}
				}
			}
		}
		return image;
	}

	/**
	 * When option 18 is above 1, it returns the shared ImageRenderer.emptyImage instead of a new
	 * image. With an outline, the result is 2 pixels larger each way: a 10x12 sprite gives 12x14.
	 * The outline tint is drawn at (1,0), (0,1), (1,2) and (2,1), one pixel above, left, below and
	 * right of the body's spot at (1,1). The body is drawn last so it covers the outline's
	 * interior.
	 */
	public static PixmapTexture composeFrame (PixmapTexture image, int color, int outline) {
		if (ConfigStore.getInstance().getValue (18) > 1) {
			return ImageRenderer.emptyImage;
		}
		PixmapTexture composite;

		if (outline == 0) {
			composite = CacheStore.createImage (image.width, image.height);
			PixmapTexture tinted = tint (image, color);
			if (tinted != null) {
				drawOverlay (composite.pixmap, tinted.pixmap, 0, 0, Pixmap.Blending.SourceOver);
				// drawOverlay copied the pixels into composite, so the temporary can be freed
				// here.
				tinted.dispose();
			}
		} else {
			composite = CacheStore.createImage (image.width + 2, image.height + 2);

			PixmapTexture tempImage = tint (image, outline);
			PixmapTexture tintedImage = tint (image, color);

			Pixmap compositePixmap = composite.pixmap;
			if (tempImage != null) {
				drawOverlay (compositePixmap, tempImage.pixmap, 1, 0, Pixmap.Blending.SourceOver);
				drawOverlay (compositePixmap, tempImage.pixmap, 0, 1, Pixmap.Blending.SourceOver);
				drawOverlay (compositePixmap, tempImage.pixmap, 1, 2, Pixmap.Blending.SourceOver);
				drawOverlay (compositePixmap, tempImage.pixmap, 2, 1, Pixmap.Blending.SourceOver);
			}
			if (tintedImage != null) {
				drawOverlay (compositePixmap, tintedImage.pixmap, 1, 1, Pixmap.Blending.SourceOver);
			}

			if (tempImage != null) {
				tempImage.dispose();
			}
			if (tintedImage != null) {
				tintedImage.dispose();
			}

		}

		return composite;
	}

	/**
	 * Blending None makes the pixel an exact overwrite.
	 */
	public static void drawPixel (PixmapTexture image, int x, int y, int color) {
		synchronized (lock) {
			image.pixmap.setBlending (Pixmap.Blending.None);
			image.pixmap.drawPixel (x, y, color);
		}
	}

	public static PixmapTexture loadImage (String name) {
		DataReader data = null;
		// close failures are only reported when the load ended abnormally
		boolean handled = false;
		try {
			name = ("/" + name).substring (1);
			data = new DataReader (Util.openResource (name).read());
			byte[] data2 = data.readRemaining();
			Util.decode (data2);
			PixmapTexture im = CacheStore.decodeImage (data2);
			// Resources are stored for scale 4, and other scales shrink or grow by scale/4 with
			// integer division: at scale 3 a 64x30 image becomes 48x22. resize disposes the
			// decoded image it was given.
			if (Game.getInstance().scale != 4) {
				im = PixmapUtils.resize (im, im.width * Game.getInstance().scale / 4, im.height * Game.getInstance().scale / 4);
			}
			// Images loaded under these three names are also added to GameContext.retainedImages.
			if (name.equals ("a") || name.equals ("d") || name.equals ("e")) {
				GameContext.retainedImages.add (im);
			}
			handled = true;
			return im;
		} catch (Exception ex) {
			// Any failure yields the shared empty image, never null.
			Util.reportLoadFailure();
			handled = true;
			return ImageRenderer.emptyImage;
		} finally {
			try {
				if (data != null) {
					data.close();
				}
			} catch (Exception ex) {
				if (!handled) {
					Util.reportError();
				}
			}
		}

	}

	public static void showScreen (TextField f) {
		screen = new VietnameseKeyboard (Game.getInstance().titleIndex, f, false, false);
		Game.getInstance().titleIndex.pushScreen (screen);
	}

	/**
	 * Option 9 equal to 1, or normal, uses the text input dialog. Option 9 equal to 0 uses the
	 * on-screen keyboard. Any other value (2, on desktop) opens nothing: the field takes the typed
	 * keys instead, as Tab gives them.
	 */
	public static void openScreen (TextField f, String cancel, String ok, boolean normal) {
		if (ConfigStore.getInstance().getValue (9) == 1 || normal) {
			AppHolder.launcher.show (new KeyboardInputListener (f), ok, cancel, "");
		} else if (ConfigStore.getInstance().getValue (9) == 0) {
			screen = new VietnameseKeyboard (Game.getInstance().titleIndex, f, false, true);
			Game.getInstance().titleIndex.pushScreen (screen);
		} else {
			// Clears key capture on every TextField among f's siblings first, so after the next
			// step f is the only one capturing keys.
			for (int i = 0; i < f.parent.elements.size (); i++) {
				if (f.parent.elements.elementAt (i) instanceof TextField) {
					((TextField) f.parent.elements.elementAt (i)).setKeyCapture (false);
				}
			}
			f.setKeyCapture (true);
		}
	}

	/**
	 * Stretches all of s into a new w x h image. s is disposed in finally whether or not this
	 * succeeds, so callers must not use s afterwards. Returns null on failure.
	 */
	public static PixmapTexture resize (PixmapTexture s, int w, int h) {
		PixmapTexture im;
		try {
			PixmapTexture im2 = CacheStore.createImage (w, h);
			drawRegion (im2.pixmap, s.pixmap, 0, 0, s.width, s.height, 0, 0, w, h, Pixmap.Blending.None);
			im = im2;
		} catch (Exception e) {
			im = null;
		} finally {
			s.dispose();
		}
		return im;
	}

	/**
	 * Disposes each non-null value, skipping any entry whose cast or dispose throws, then clears
	 * the table. An exception outside the per-entry handler stops the pass silently and leaves the
	 * table uncleared.
	 */
	public static void disposeTable (Hashtable ht) {
		try {
			for (Object key : ht.keySet()) {
				try {
					PixmapTexture img = (PixmapTexture) ht.get (key);
					if (img != null) {
						img.dispose();
					}
				} catch (Exception e) {
				}
			}
			ht.clear();
		} catch (Exception e) {
		}
	}

	/**
	 * Same rules as disposeTable, walking the vector by index.
	 */
	public static void disposeList (Vector v) {
		try {
			for (int i = 0; i < v.size(); ++i) {
				try {
					PixmapTexture img = (PixmapTexture) v.get (i);
					if (img != null) {
						img.dispose();
					}
				} catch (Exception e) {
				}
			}
			v.clear();
		} catch (Exception e) {
		}
	}

	/**
	 * Stretches the sAtlas rectangle (sX, sY, sWidth, sHeight) onto the rectangle (x, y, width,
	 * height) of s.
	 */
	public static void drawRegion (Pixmap s, Pixmap sAtlas, int sX, int sY,
								   int sWidth, int sHeight, int x, int y, int width, int height,
								   Pixmap.Blending blend) {
		synchronized (lock) {
			s.setBlending (blend);
			s.drawPixmap (sAtlas, sX, sY, sWidth, sHeight, x, y, width, height);
		}
	}

	/**
	 * Unscaled copy: x and y are the destination in s, and xo and yo are the top left of the width
	 * x height area taken from ss.
	 */
	public static void drawSection (Pixmap s, Pixmap ss, int x, int y,
									int xo, int yo, int width, int height, Pixmap.Blending blend) {
		synchronized (lock) {
			s.setBlending (blend);
			s.drawPixmap (ss, x, y, xo, yo, width, height);
		}
	}

	public static void drawOverlay (Pixmap dest, Pixmap src, int x, int y,
									Pixmap.Blending blend) {

		synchronized (lock) {
			dest.setBlending (blend);
			dest.drawPixmap (src, x, y, 0, 0, src.getWidth(), src.getHeight());

		}
	}

	public static void drawScaledImage (Graphics g, PixmapTexture img, int x,
										int y, int sx, int sy, int x0, int y0,
										int sWidth, int sHeight, int offsetX,
										int offsetY, int deltaX, int deltaY) {
		// non-zero x0 / y0 override the sizes given in sx / sy
		int scaledHeight = y0 == 0 ? sy : y0;
		// With x0 at 0 and game scale 2, a width of sx 10 becomes 20.
		g.drawImage (img, x, y, (x0 == 0 ? sx : x0)
				* Game.getInstance().scale, scaledHeight * Game.getInstance().scale,
				sWidth, sHeight, offsetX, offsetY, deltaX, deltaY);
	}

	/**
	 * "map" gives "gamestudio/map.bin".
	 */
	public static String binPath (String s) {
		return StringUtil.concat ("gamestudio/", s, ".bin");
	}

	/**
	 * ("a", "png") gives "gamestudio/a.png".
	 */
	public static String resourcePath (String a, String b) {
		return "gamestudio/" + a + "." + b;
	}

	public static void drawAnchored (Graphics g, int image, int x, int y, int width, int height) {
		ImageRenderer.drawImage (g, image, x, y, width, height, (byte) 20);
	}

	public static void drawWithAnchor (Graphics gl, int img, int x, int y, int deltaX, int deltaY, byte offsetY) {
		ImageRenderer.drawImage (gl, img, x, y, deltaX, deltaY, offsetY);
	}

	public static void drawScaled (Graphics g, int img, int x0, int y0, int width, int sx, int sy) {
		// Only sx and sy are multiplied by the game scale, and the trailing region arguments are
		// fixed at 0.
		ImageRenderer.drawRegionScaled (g, img, x0, y0, width, sx * Game.getInstance().scale, sy * Game.getInstance().scale, 0, 0, 0, 0, (byte) 20);
	}

	public static void drawScaledAt (Graphics gl, int img, int x, int y, int offsetX, int deltaX, int deltaY) {
		ImageRenderer.drawRegionScaled (gl, img, x, y, offsetX, deltaX * Game.getInstance().scale, deltaY * Game.getInstance().scale, 0, 0, 0, 0, (byte) 20);
	}

	public static void drawScaledIfSized (Graphics g, int img, int x, int y, int width, int sx, int sy) {
		// A zero width or height skips the draw entirely.
		if (sx != 0 && sy != 0) {
			drawScaled (g, img, x, y, width, sx, sy);
		}
	}

	public static void drawImageScaled (Graphics g, PixmapTexture img, int x, int y, int sx, int sy, int x0, int y0,
										int offsetX, int offsetY, int deltaX, int deltaY) {
		// Passes 0 for the override pair, so sx and sy always give the size, and this method's x0
		// and y0 become the sWidth and sHeight arguments.
		drawScaledImage (g, img, x, y, sx, sy, 0, 0, x0, y0, offsetX, offsetY, deltaX, deltaY);
	}

	public static void tilePixmap (Pixmap dest, Pixmap src, int x, int y, int width, int height,
								   Pixmap.Blending blend) {
		synchronized (lock) {
			dest.setBlending (blend);

			// A width of 0 selects vertical tiling over height; otherwise tiles run horizontally
			// over width, and height is unused. The last tile is aligned to the end and overlaps
			// the previous one rather than being cut. For a 16-high src with y 0 and height 40,
			// tiles land at 0, 16 and then 24. A src taller than the span is drawn once, ending at
			// end, and starts above y.
			if (width == 0) {
				int end = y + height;
				while (y < end) {
					if (y + src.getHeight() >= end) {
						dest.drawPixmap (src, x, end - src.getHeight());
						break;
					}
					dest.drawPixmap (src, x, y);
					y += src.getHeight();
				}
			} else {
				int end = x + width;
				while (x < end) {
					if (x + src.getWidth() >= end) {
						dest.drawPixmap (src, end - src.getWidth(), y);
						break;
					}
					dest.drawPixmap (src, x, y);
					x += src.getWidth();
				}
			}

		}
	}

	public static DataReader openStream (String path) {
		// Drops the first character, expecting a leading slash; the caller must close the returned
		// reader.
		String realPath = path.substring (1);
		return new DataReader (Util.openResource (realPath).read());
	}

	// ----- the same drawing under the names other callers use -----

	public static void disposeAll (Hashtable ht) {
		disposeTable (ht);
	}

	public static void draw (Pixmap dest, Pixmap src, int x, int y, Pixmap.Blending blend) {
		drawOverlay (dest, src, x, y, blend);
	}

	public static void drawRepeated (Pixmap dest, Pixmap src, int x, int y, int width, int height, Pixmap.Blending blend) {
		// Width 0 selects vertical tiling, as in tilePixmap.
		tilePixmap (dest, src, x, y, width, height, blend);
	}

	public static void drawScaled (Pixmap dest, Pixmap src, int sX, int sY, int sWidth, int sHeight, int x, int y, int width, int height, Pixmap.Blending blend) {
		drawRegion (dest, src, sX, sY, sWidth, sHeight, x, y, width, height, blend);
	}

	/**
	 * Image img stretched to width by height units at (x, y), top left.
	 */
	public static void drawRegion (Graphics g, int img, int transform, int x, int y, int width, int height) {
		ImageRenderer.drawRegion (g, img, transform, x, y, width, height);
	}

	public static void drawImage (Graphics g, int img, int transform, int x, int y, int width, int height) {
		// Same call as the drawRegion overload for Graphics.
		ImageRenderer.drawRegion (g, img, transform, x, y, width, height);
	}

	/** Image img over what is drawn below it, half see-through (TradeWindow2's sent-offer cells). */
	public static void drawOverlay (Graphics g, int img, int transform, int x, int y, int width, int height) {
		g.setAlpha(50);
		ImageRenderer.drawRegion (g, img, transform, x, y, width, height);
		// Resetting after the draw keeps the reduced alpha from affecting what g draws next.
		g.resetAlpha();
	}

	public static void drawBar (Graphics g, int img, int transform, int x, int y, int width, int height) {
		// Same call as the drawRegion overload for Graphics.
		ImageRenderer.drawRegion (g, img, transform, x, y, width, height);
	}

	public static void fillFrame (Graphics g, int img, int transform, int x, int y, int width, int height) {
		// Same call as the drawRegion overload for Graphics.
		ImageRenderer.drawRegion (g, img, transform, x, y, width, height);
	}

	/**
	 * Icon img at percent of its size, top left at (x, y).
	 */
	public static void drawIcon (Graphics g, int img, int transform, int x, int y, int percent) {
		ImageRenderer.drawIcon (g, img, transform, x, y, percent, 20);
	}
}
