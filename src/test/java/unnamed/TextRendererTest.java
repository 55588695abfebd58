package unnamed;

import static org.junit.Assert.assertArrayEquals;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;

public class TextRendererTest {
    /** A font without an image whose every character is 6 units wide. */
    private static BitmapFont sixWide() {
        BitmapFont.BitmapFontData data = new BitmapFont.BitmapFontData();
        BitmapFont font = new BitmapFont(data, Array.with(new TextureRegion()), false);
        for (char c : "abc ".toCharArray()) {
            BitmapFont.Glyph glyph = new BitmapFont.Glyph();
            glyph.id = c;
            glyph.width = 6;
            glyph.xadvance = 6;
            data.setGlyph(c, glyph);
        }
        return font;
    }

    @Test
    public void wrapsBetweenWordsAndCutsWordsWiderThanALine() {
        BitmapFont font = sixWide();
        assertArrayEquals(new String[] {"aaa bbb", "ccc"}, TextRenderer.wrapText(font, "aaa bbb ccc", 45));
        assertArrayEquals(new String[] {"aaaaaaa", "aaa b"}, TextRenderer.wrapText(font, "aaaaaaaaaa b", 45));
        assertArrayEquals(new String[] {"a", "b c"}, TextRenderer.wrapText(font, "a\nb c", 45));
    }
}
