/*
 * Tests TextRenderer's word wrap with a font built in memory, and the glyph coverage of the fonts
 * that reloadFonts loads. The wrap cases need no GL because sixWide's glyphs only carry widths.
 * The glyph check starts a headless application with a proxy GL20 built on GameManagerTest's GL
 * handler, and exits the application afterward.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class TextRendererTest {
    /** A font without an image whose every character is 6 units wide. */
    private static BitmapFont sixWide() {
        BitmapFont.BitmapFontData data = new BitmapFont.BitmapFontData();
        // One empty TextureRegion is passed as the page; only the glyph widths set below are used.
        BitmapFont font = new BitmapFont(data, Array.with(new TextureRegion()), false);
        // Only a, b, c and space get glyphs, each 6 wide with an advance of 6.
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
    public void wrapsBetweenWordsKeepingEveryOtherSpace() {
        BitmapFont font = sixWide();
        // At 6 per character, 45 fits 7 characters. "aaa bbb" is 42, and adding " ccc" would make
        // 66, so the break falls at the space.
        assertArrayEquals(new String[] {"aaa bbb", "ccc"}, TextRenderer.wrapText(font, "aaa bbb ccc", 45));
        // A 10-character word (60) wider than 45 stays whole on its own line instead of being
        // split.
        assertArrayEquals(new String[] {"aaaaaaaaaa", "b"}, TextRenderer.wrapText(font, "aaaaaaaaaa b", 45));
        // A newline forces a break whatever the width.
        assertArrayEquals(new String[] {"a", "b c"}, TextRenderer.wrapText(font, "a\nb c", 45));
        // Doubled and trailing spaces stay when the line fits, at 5 x 6 = 30.
        assertArrayEquals(new String[] {"a  b "}, TextRenderer.wrapText(font, "a  b ", 45));
        assertArrayEquals(new String[] {"aaa bbb", ""}, TextRenderer.wrapText(font, "aaa bbb ", 45));
    }

    /** The fonts drawn from the bundled font file have a glyph for every character of the wire's table. */
    @Test
    public void fontsDrawEveryCharacterOfTheTable() {
        new HeadlessApplication(new ApplicationAdapter() {
        });
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] {GL20.class}, GameManagerTest.GL);
        try {
            TextRenderer.reloadFonts();
            for (char c : TextRenderer.characters.toCharArray()) {
                BitmapFont.Glyph glyph = TextRenderer.defaultFont.getData().getGlyph(c);
                // Space may have zero width; every other character needs a glyph with some width.
                assertTrue("glyph " + c, glyph != null && (c == ' ' || glyph.width > 0));
            }
        } finally {
            Gdx.app.exit();
        }
    }
}
