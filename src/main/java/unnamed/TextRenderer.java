package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.Array;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The game's fonts and text drawing. Each font is the game's font (unnamed/game.ttf, a copy
 * of DejaVu Sans) drawn once by FreeType at 15 pixels, scaled to its size; sizes are pixels at
 * scale 2, so a font follows Game.scale. Text is placed by its top edge; align 0 is
 * left, 1 right, 2 centred (bit sets above 2 read as anchors: 1 centre, 8 right, 2 middle, 32
 * bottom). Colours are ARGB, or RGB when the top byte is 0. Widths are logical units.
 */
public class TextRenderer extends BitmapFont {
	public static final int NONE = 0;
	/** The edge colour one step down and right of the text. */
	public static final int SHADOW = 1;
	/** The edge colour on every side of the text. */
	public static final int OUTLINE = 2;
	public static final float DEFAULT_SIZE = 20.0F;
	public static final float SMALL_SIZE = 16.0F;
	public static final float LARGE_SIZE = 26.0F;
	/** The characters that table-coded strings index. */
	public static String characters = " 0123456789+-*='\"\\/_?.,\u02cb\u02ca~\u02c0:;|<>[]{}!@#$%^&*()a\u00e1\u00e0\u1ea3\u00e3\u1ea1\u00e2\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u0103\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7bcd\u0111e\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ea\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7fghi\u00ed\u00ec\u1ec9\u0129\u1ecbjklmno\u00f3\u00f2\u1ecf\u00f5\u1ecd\u00f4\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u01a1\u1edb\u1edd\u1edf\u1ee1\u1ee3pqrstu\u00fa\u00f9\u1ee7\u0169\u1ee5\u01b0\u1ee9\u1eeb\u1eed\u1eef\u1ef1vxy\u00fd\u1ef3\u1ef7\u1ef9\u1ef5zwA\u00c1\u00c0\u1ea2\u00c3\u1ea0\u00c2\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u0102\u1eae\u1eb0\u1eb2\u1eb4\u1eb6BCD\u0110E\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00ca\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6FGHI\u00cd\u00cc\u1ec8\u0128\u1ecaJKLMNO\u00d3\u00d2\u1ece\u00d5\u1ecc\u00d4\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u01a0\u1eda\u1edc\u1ede\u1ee0\u1ee2PQRSTU\u00da\u00d9\u1ee6\u0168\u1ee4\u01af\u1ee8\u1eea\u1eec\u1eee\u1ef0VXY\u00dd\u1ef2\u1ef6\u1ef8\u1ef4ZW";

	// Regular text.
	public static TextRenderer defaultFont, font, DEFAULT, instance, renderer, defaultRenderer, mainRenderer, regular,
			regularFont, normalFont, body, bodyFont, plain, labelFont, altRenderer, numberFont, outlineFont, wrapWidth,
			systemStyle, STYLE_NORMAL;
	// Small text.
	public static TextRenderer smallFont, smallRenderer, small, noticeFont;
	// Heavy text: titles, highlights, links.
	public static TextRenderer bold, boldFont, titleFont, highlightFont, accentFont, linkFont;
	public static TextRenderer largeFont;
	/** The font image, drawn once and shared by every font: its page, and the glyphs on it. */
	public static Array<TextureRegion> pages;
	public static PixmapPacker packer;
	public static BitmapFontData glyphs;
	public static GlyphLayout layout = new GlyphLayout();
	/** The font image as a pixmap, one per colour used, for text drawn into pixmaps. */
	public static Hashtable pagePixmaps = new Hashtable();

	/** Size in pixels at scale 2. */
	public float size;
	/** Drawn twice, a pixel apart, to look bold. */
	public boolean heavy;

	public TextRenderer(float size, boolean heavy) {
		super(glyphs(), pages(), false);
		this.size = size;
		this.heavy = heavy;
		applyScale();
	}

	/**
	 * A copy of the glyph data for one font (each font scales its own), the glyphs drawn on first
	 * use: every character of the table, and libGDX's default set.
	 */
	public static BitmapFontData glyphs() {
		if (glyphs == null) {
			FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.classpath("unnamed/game.ttf"));
			FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
			parameter.size = 15;
			parameter.flip = true;
			parameter.characters = FreeTypeFontGenerator.DEFAULT_CHARS + characters;
			parameter.packer = packer = new PixmapPacker(1024, 1024, Pixmap.Format.RGBA8888, 1, false);
			glyphs = generator.generateData(parameter);
			generator.dispose();
		}
		BitmapFontData data = new BitmapFontData();
		try {
			for (Field field : BitmapFontData.class.getFields()) {
				if (!Modifier.isFinal(field.getModifiers())) {
					field.set(data, field.get(glyphs));
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		System.arraycopy(glyphs.glyphs, 0, data.glyphs, 0, data.glyphs.length);
		return data;
	}

	public static Array<TextureRegion> pages() {
		if (pages == null) {
			pages = new Array<TextureRegion>();
			packer.updateTextureRegions(pages, Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest, false);
		}
		return pages;
	}

	/** Scales the font image (15 pixels, lines of 18) to size at the current Game.scale. */
	public void applyScale() {
		float scale = size * Math.max(1, Game.getInstance().scale) / 2.0F / 15.0F;
		getData().setScale(scale);
		setUseIntegerPositions(false);
	}

	/**
	 * Makes the fonts on first use; afterwards scales them again to Game.scale, so fonts already
	 * handed out stay valid.
	 */
	public static void reloadFonts() {
		if (defaultFont == null) {
			defaultFont = font = DEFAULT = instance = renderer = defaultRenderer = mainRenderer = regular = regularFont = normalFont = body = bodyFont = plain = labelFont = altRenderer = numberFont = outlineFont = wrapWidth = systemStyle = STYLE_NORMAL = new TextRenderer(DEFAULT_SIZE, false);
			smallFont = smallRenderer = small = noticeFont = new TextRenderer(SMALL_SIZE, false);
			bold = boldFont = titleFont = highlightFont = accentFont = linkFont = new TextRenderer(DEFAULT_SIZE, true);
			largeFont = new TextRenderer(LARGE_SIZE, true);
		} else {
			defaultFont.applyScale();
			smallFont.applyScale();
			boldFont.applyScale();
			largeFont.applyScale();
		}
	}

	// ----- measuring -----

	/** Width of s in logical units. */
	public static int stringWidth(BitmapFont font, String s) {
		if (font == null || s == null || s.length() == 0) {
			return 0;
		}
		return (int) Math.ceil(pixelWidth(font, stripMarks(s)) / Math.max(1, Game.getInstance().scale));
	}

	/** Width of s in pixels, as drawn. */
	public static float pixelWidth(BitmapFont font, String s) {
		synchronized (layout) {
			layout.setText(font, s);
			return layout.width;
		}
	}

	/** The text without its colour marks (TextToken), as it shows. */
	public static String stripMarks(String s) {
		for (int i = 0; i < TextToken.tokens.length; i++) {
			s = s.replaceAll("(?i)" + TextToken.tokens[i].code, "");
		}
		return s;
	}

	public static int getStringWidth(BitmapFont font, String s) {
		return stringWidth(font, s);
	}

	public static int getWidth(BitmapFont font, String s) {
		return stringWidth(font, s);
	}

	public static int measureWidth(BitmapFont font, String s) {
		return stringWidth(font, s);
	}

	public static int textWidth(BitmapFont font, String s) {
		return stringWidth(font, s);
	}

	public static int advanceWidth(BitmapFont font, String s) {
		return stringWidth(font, s);
	}

	public static int measurePrefix(BitmapFont font, String s) {
		return stringWidth(font, s);
	}

	/** Height of one line in logical units. */
	public static int getLineHeight(BitmapFont font) {
		if (font == null) {
			return 0;
		}
		return (int) Math.ceil(font.getLineHeight() / Math.max(1, Game.getInstance().scale));
	}

	public static int lineHeight(BitmapFont font) {
		return getLineHeight(font);
	}

	public static int getHeight(BitmapFont font) {
		return getLineHeight(font);
	}

	// ----- splitting -----

	/**
	 * Breaks text into lines no wider than width: at each "\n", and between words, where the one
	 * space of the break is dropped (TextEditor puts it back between its rows); every other space
	 * stays, and a word wider than a line has a line of its own.
	 */
	public static Vector wrap(BitmapFont font, String text, int width) {
		Vector lines = new Vector();
		if (text == null) {
			return lines;
		}
		String[] paragraphs = text.split("\n", -1);
		for (int p = 0; p < paragraphs.length; p++) {
			String[] words = paragraphs[p].split(" ", -1);
			String line = "";
			for (int i = 0; i < words.length; i++) {
				String joined = i == 0 ? words[i] : line + " " + words[i];
				if (i > 0 && stringWidth(font, joined) > width) {
					lines.addElement(line);
					joined = words[i];
				}
				line = joined;
			}
			lines.addElement(line);
		}
		return lines;
	}

	public static String[] wrapText(BitmapFont font, String text, int width) {
		Vector lines = wrap(font, text, width);
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	public static String[] wrapToArray(BitmapFont font, String text, int width) {
		return wrapText(font, text, width);
	}

	public static Vector splitLines(BitmapFont font, String text, int width) {
		return wrap(font, text, width);
	}

	/**
	 * Splits text into count lines of near equal length, breaking at the space nearest each
	 * even share; with too few spaces there are fewer lines.
	 */
	public static String[] split(String text, int count) {
		Vector lines = new Vector();
		String rest = text;
		for (int left = count; left > 1 && rest.length() > 0; left--) {
			int target = rest.length() / left;
			int best = -1;
			for (int i = 0; i < rest.length(); i++) {
				if (rest.charAt(i) == ' ' && (best < 0 || Math.abs(i - target) < Math.abs(best - target))) {
					best = i;
				}
			}
			if (best < 0) {
				break;
			}
			lines.addElement(rest.substring(0, best));
			rest = rest.substring(best + 1);
		}
		lines.addElement(rest);
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	// ----- drawing -----

	/**
	 * Draws text, each "\n" starting a new line, with an edge of edgeColor (SHADOW or OUTLINE,
	 * edgeWidth pixels, at most Game.scale) under it.
	 */
	public static void render(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int edgeColor, int edge, int edgeWidth) {
		if (font == null || text == null || g == null || !g.canDraw()) {
			return;
		}
		int scale = Math.max(1, Game.getInstance().scale);
		String[] lines = text.split("\n");
		float top = (y + g.translateY) * scale;
		if (align > 2) {
			int h = lines.length * getLineHeight(font) * scale;
			if ((align & 2) != 0) {
				top -= h / 2;
			} else if ((align & 32) != 0) {
				top -= h;
			}
		}
		int d = Math.max(1, Math.min(edgeWidth, scale));
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			float w = stringWidth(font, line) * scale;
			float left = (x + g.translateX) * scale;
			boolean right = align == 1 || (align > 2 && (align & 8) != 0);
			boolean centre = align == 2 || (align > 2 && (align & 1) != 0);
			if (right) {
				left -= w;
			} else if (centre) {
				left -= w / 2;
			}
			drawMarked(font, g, line, left, top, color, edgeColor, edge, d);
			top += font.getLineHeight();
		}
	}

	/**
	 * Draws one line from pixel (left, top) with its edge; each colour mark ("c#red", see
	 * TextToken) in it is not shown but draws the text after it in the mark's colour, and an icon
	 * code (ChatLookup) at the start of the line or after a mark shows as its icon.
	 */
	public static void drawMarked(BitmapFont font, Graphics g, String line, float left, float top, int color, int edgeColor, int edge, int d) {
		String lower = line.toLowerCase();
		int start = 0;
		while (true) {
			int end = line.length();
			TextToken mark = null;
			for (int i = 0; i < TextToken.tokens.length; i++) {
				int at = lower.indexOf(TextToken.tokens[i].code, start);
				if (at >= 0 && at < end) {
					end = at;
					mark = TextToken.tokens[i];
				}
			}
			String run = line.substring(start, end);
			Integer icon = ChatLookup.find(run);
			if (icon != null) {
				// An icon code (ChatLookup) at the start of a run shows as its icon.
				int s = Math.max(1, Game.getInstance().scale);
				ImageRenderer.drawIcon(g, ChatLookup.ICON_BASE + icon.intValue(), 0, (int) left / s - g.translateX, (int) top / s - g.translateY, 0);
				left += (ImageRenderer.PLACEHOLDER_SIZE + 2) * s;
				run = run.substring(ChatLookup.CODES[icon.intValue()].length());
			}
			if (edge == SHADOW) {
				drawRun(font, g, run, left + d, top + d, edgeColor);
			} else if (edge == OUTLINE) {
				for (int dx = -d; dx <= d; dx += d) {
					for (int dy = -d; dy <= d; dy += d) {
						if (dx != 0 || dy != 0) {
							drawRun(font, g, run, left + dx, top + dy, edgeColor);
						}
					}
				}
			}
			drawRun(font, g, run, left, top, color);
			if (mark == null) {
				return;
			}
			left += pixelWidth(font, run);
			color = mark.color;
			start = end + mark.code.length();
		}
	}

	/**
	 * Text drawn into a pixmap (an image being built), at logical (x, y) times Game.scale, with
	 * a shadow of edgeColor unless it is 0.
	 */
	public static void drawText(BitmapFont font, Pixmap target, String text, int x, int y, int align, int color, int edgeColor) {
		if (font == null || text == null || target == null) {
			return;
		}
		int scale = Math.max(1, Game.getInstance().scale);
		float left = x * scale;
		float width = stringWidth(font, text) * scale;
		if (align == 1) {
			left -= width;
		} else if (align == 2) {
			left -= width / 2;
		}
		if (edgeColor != 0) {
			drawRun(font, target, text, left + 1, y * scale + 1, edgeColor);
		}
		drawRun(font, target, text, left, y * scale, color);
	}

	/** Copies each glyph of the line from the font image, in color, to pixel (px, py). */
	public static void drawRun(BitmapFont font, Pixmap target, String line, float px, float py, int color) {
		Pixmap page = pagePixmap(color);
		BitmapFontData data = font.getData();
		float pen = px;
		for (int i = 0; i < line.length(); i++) {
			Glyph glyph = data.getGlyph(line.charAt(i));
			if (glyph == null) {
				continue;
			}
			if (glyph.width > 0 && glyph.height > 0) {
				synchronized (PixmapUtils.lock) {
					target.setBlending(Pixmap.Blending.SourceOver);
					target.drawPixmap(page, glyph.srcX, glyph.srcY, glyph.width, glyph.height,
							Math.round(pen + glyph.xoffset * data.scaleX), Math.round(py + glyph.yoffset * data.scaleY + data.ascent),
							Math.round(glyph.width * data.scaleX), Math.round(glyph.height * data.scaleY));
				}
			}
			pen += glyph.xadvance * data.scaleX;
		}
	}

	/** The font image with every pixel in color (ARGB, or RGB when the top byte is 0), keeping its alpha. */
	public static Pixmap pagePixmap(int color) {
		Integer key = Integer.valueOf(color);
		Pixmap page = (Pixmap) pagePixmaps.get(key);
		if (page == null) {
			Pixmap source = packer.getPages().first().getPixmap();
			page = new Pixmap(source.getWidth(), source.getHeight(), Pixmap.Format.RGBA8888);
			page.setBlending(Pixmap.Blending.None);
			int a = color >>> 24;
			if (a == 0) {
				a = 255;
			}
			int rgb = (color & 0xFFFFFF) << 8;
			for (int py = 0; py < source.getHeight(); py++) {
				for (int px = 0; px < source.getWidth(); px++) {
					int alpha = (source.getPixel(px, py) & 255) * a / 255;
					page.drawPixel(px, py, rgb | alpha);
				}
			}
			pagePixmaps.put(key, page);
		}
		return page;
	}

	/** One line at pixel (px, py) in color, times the alpha of g; heavy fonts twice. */
	public static void drawRun(BitmapFont font, Graphics g, String line, float px, float py, int color) {
		int a = color >>> 24;
		if (a == 0) {
			a = 255;
		}
		font.setColor(((color >> 16) & 255) / 255.0F, ((color >> 8) & 255) / 255.0F, (color & 255) / 255.0F, a / 255.0F * g.alpha);
		font.draw(g.batch, line, px, py);
		if (font instanceof TextRenderer && ((TextRenderer) font).heavy) {
			font.draw(g.batch, line, px + 1, py);
		}
	}

	public static void draw(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int edgeColor) {
		render(font, g, text, x, y, align, color, edgeColor, edgeColor == 0 ? NONE : SHADOW, 1);
	}
	public static void renderText(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int edgeColor) {
		render(font, g, text, x, y, align, color, edgeColor, edgeColor == 0 ? NONE : SHADOW, 1);
	}

	public static void drawBorderedString(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int edgeColor) {
		render(font, g, text, x, y, align, color, edgeColor, edgeColor == 0 ? NONE : OUTLINE, 1);
	}
	public static void drawCentered(Graphics g, String text, int x, int y, int align, int color) {
		render(defaultFont, g, text, x, y, align, color, 0, NONE, 1);
	}
	public static void drawCentered(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int edgeColor) {
		render(font, g, text, x, y, align, color, edgeColor, edgeColor == 0 ? NONE : SHADOW, 1);
	}
	/** Outlined in edgeColor, fading out and in again every period frames. */
	public static void drawFading(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int edgeColor, int width, int period) {
		float alpha = g.alpha;
		int step = Game.getInstance().frames % Math.max(1, period);
		g.alpha = alpha * (0.4F + 0.6F * Math.abs(period - 2 * step) / Math.max(1, period));
		render(font, g, text, x, y, align, color, edgeColor, OUTLINE, Math.max(1, width));
		g.alpha = alpha;
	}
	public static void drawLabel(Graphics g, String text, int x, int y, int align, int color) {
		render(defaultFont, g, text, x, y, align, color, 0, NONE, 1);
	}
	public static void drawLabel(BitmapFont font, Graphics g, String text, int x, int y, int align, int color) {
		render(font, g, text, x, y, align, color, 0, NONE, 1);
	}
	public static void drawLabel(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int edgeColor) {
		render(font, g, text, x, y, align, color, edgeColor, edgeColor == 0 ? NONE : SHADOW, 1);
	}
	public static void drawLine(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int edgeColor) {
		render(font, g, text, x, y, align, color, edgeColor, edgeColor == 0 ? NONE : SHADOW, 1);
	}
	public static void drawOutlined(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int edgeColor) {
		render(font, g, text, x, y, align, color, edgeColor, edgeColor == 0 ? NONE : OUTLINE, 1);
	}
	public static void drawOutlined(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int width, int around) {
		render(font, g, text, x, y, align, color, 0xFF000000, around == 1 ? OUTLINE : SHADOW, width);
	}
	public static void drawOutlined(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int width, int around, int layers) {
		render(font, g, text, x, y, align, color, 0xFF000000, around == 1 ? OUTLINE : SHADOW, width);
	}
	public static void drawOutlinedFont(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int edgeColor) {
		render(font, g, text, x, y, align, color, edgeColor, edgeColor == 0 ? NONE : OUTLINE, 1);
	}
	public static void drawOutlinedString(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int edgeColor) {
		render(font, g, text, x, y, align, color, edgeColor, edgeColor == 0 ? NONE : OUTLINE, 1);
	}
	public static void drawOutlinedText(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int edgeColor) {
		render(font, g, text, x, y, align, color, edgeColor, edgeColor == 0 ? NONE : OUTLINE, 1);
	}
	public static void drawPlain(BitmapFont font, Graphics g, String text, int x, int y, int align, int color) {
		render(font, g, text, x, y, align, color, 0, NONE, 1);
	}
	public static void drawPlainText(BitmapFont font, Graphics g, String text, int x, int y, int align, int color) {
		render(font, g, text, x, y, align, color, 0, NONE, 1);
	}
	public static void drawPlainText(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int edgeColor) {
		render(font, g, text, x, y, align, color, edgeColor, edgeColor == 0 ? NONE : SHADOW, 1);
	}
	public static void drawShadowString(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int edgeColor) {
		render(font, g, text, x, y, align, color, edgeColor, edgeColor == 0 ? NONE : SHADOW, 1);
	}
	public static void drawShadowed(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int edgeColor) {
		render(font, g, text, x, y, align, color, edgeColor, edgeColor == 0 ? NONE : SHADOW, 1);
	}
	public static void drawShadowed(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int width, int around) {
		render(font, g, text, x, y, align, color, 0xFF000000, around == 1 ? OUTLINE : SHADOW, width);
	}
	public static void drawShadowedText(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int edgeColor) {
		render(font, g, text, x, y, align, color, edgeColor, edgeColor == 0 ? NONE : SHADOW, 1);
	}
	public static void drawString(BitmapFont font, Graphics g, String text, int x, int y, int align, int color) {
		render(font, g, text, x, y, align, color, 0, NONE, 1);
	}
	public static void drawString(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int edgeColor) {
		render(font, g, text, x, y, align, color, edgeColor, edgeColor == 0 ? NONE : SHADOW, 1);
	}
	public static void drawString(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int width, int around) {
		render(font, g, text, x, y, align, color, 0xFF000000, around == 1 ? OUTLINE : SHADOW, width);
	}
	public static void drawStroked(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int width, int around) {
		render(font, g, text, x, y, align, color, 0xFF000000, around == 1 ? OUTLINE : SHADOW, width);
	}
	public static void drawStyled(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int edgeColor) {
		render(font, g, text, x, y, align, color, edgeColor, edgeColor == 0 ? NONE : OUTLINE, 1);
	}
	public static void drawStyled(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int width, int around, int layers) {
		render(font, g, text, x, y, align, color, 0xFF000000, around == 1 ? OUTLINE : SHADOW, width);
	}
	public static void drawStyled(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int width, int around, int layers, int spread) {
		render(font, g, text, x, y, align, color, 0xFF000000, around == 1 ? OUTLINE : SHADOW, width);
	}
	public static void drawStyledText(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int width, int around) {
		render(font, g, text, x, y, align, color, 0xFF000000, around == 1 ? OUTLINE : SHADOW, width);
	}
	public static void drawText(Graphics g, String text, int x, int y, int align, int color) {
		render(defaultFont, g, text, x, y, align, color, 0, NONE, 1);
	}
	public static void drawText(BitmapFont font, Graphics g, String text, int x, int y, int align, int color) {
		render(font, g, text, x, y, align, color, 0, NONE, 1);
	}
	public static void drawText(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int edgeColor) {
		render(font, g, text, x, y, align, color, edgeColor, edgeColor == 0 ? NONE : SHADOW, 1);
	}
	public static void drawTextAligned(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int edgeColor) {
		render(font, g, text, x, y, align, color, edgeColor, edgeColor == 0 ? NONE : SHADOW, 1);
	}
	public static void drawTextBox(BitmapFont font, Graphics g, String text, int x, int y, int align, int color) {
		render(font, g, text, x, y, align, color, 0, NONE, 1);
	}
	public static void drawTextCentered(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int edgeColor) {
		render(font, g, text, x, y, align, color, edgeColor, edgeColor == 0 ? NONE : SHADOW, 1);
	}
	public static void drawTextLine(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int edgeColor) {
		render(font, g, text, x, y, align, color, edgeColor, edgeColor == 0 ? NONE : SHADOW, 1);
	}
	public static void drawTextLines(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int edgeColor) {
		render(font, g, text, x, y, align, color, edgeColor, edgeColor == 0 ? NONE : SHADOW, 1);
	}
	public static void drawTextOutlined(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int width, int around) {
		render(font, g, text, x, y, align, color, 0xFF000000, around == 1 ? OUTLINE : SHADOW, width);
	}
	public static void drawTextRaw(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int edgeColor) {
		render(font, g, text, x, y, align, color, edgeColor, edgeColor == 0 ? NONE : SHADOW, 1);
	}
	public static void drawTitle(Graphics g, String text, int x, int y, int align, int color) {
		render(titleFont, g, text, x, y, align, color, 0, NONE, 1);
	}
	public static void drawWithFont(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int edgeColor) {
		render(font, g, text, x, y, align, color, edgeColor, edgeColor == 0 ? NONE : SHADOW, 1);
	}
	public static void drawWrapped(BitmapFont font, Graphics g, String text, int x, int y, int align, int color, int edgeColor) {
		render(font, g, text, x, y, align, color, edgeColor, edgeColor == 0 ? NONE : SHADOW, 1);
	}
}
