/*
 * Three Robolectric tests check drawing helpers. The first parses path data into a vector
 * drawable, fills it scaled from its viewport to the bounds, and reads back the pixels. The second
 * checks that a state drawable shows the first child whose state set matches. The third checks
 * that a tint list is applied to a loaded AppCompat image, and that a theme colour's disabled
 * value comes from its state list. Each test builds its own objects.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.util.StateSet;
import android.view.ContextThemeWrapper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Canvas drawing write real pixels into the Bitmap, which getPixel
 * reads back below.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VectorDrawingTest {

    @Test
    public void pathDataIsParsedAndFilledInTheScaledViewport() {
        VectorIconDrawable drawable = new VectorIconDrawable();
        VectorRenderer renderer = drawable.state.vectorState;
        // A 10 by 10 viewport drawn into 20 by 20 bounds scales by 2, so the path's top half (y 0
        // to 5) covers pixel rows 0 to 10.
        renderer.viewportWidth = 10;
        renderer.viewportHeight = 10;
        VectorFullPath path = new VectorFullPath();
        // the top half, with relative commands and a comma-free number run
        path.pathData = PathNode.parse("M0,0 h10 v5 h-10z");
        path.fillColor = new ComplexColor(null, null, Color.RED);
        renderer.root.children.add(path);

        drawable.setBounds(0, 0, 20, 20);
        Bitmap out = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(out));

        // Pixel (10, 4) lies inside the scaled rectangle, and (10, 15) lies below it, where
        // nothing is drawn.
        assertEquals(Color.RED, out.getPixel(10, 4));
        assertEquals(Color.TRANSPARENT, out.getPixel(10, 15));
    }

    @Test
    public void stateDrawableShowsTheFirstMatchingChild() {
        StateDrawable drawable = new StateDrawable(null, null);
        ColorDrawable pressed = new ColorDrawable(Color.RED);
        ColorDrawable other = new ColorDrawable(Color.BLUE);
        // addChild returns the child's index into stateSets; the pressed child goes first, so it
        // is checked before the wildcard.
        drawable.stateList.stateSets[drawable.stateList.addChild(pressed)] = new int[]{android.R.attr.state_pressed};
        // WILD_CARD matches any state, so this child is chosen whenever the pressed one is not.
        drawable.stateList.stateSets[drawable.stateList.addChild(other)] = StateSet.WILD_CARD;

        drawable.setState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled});
        assertSame(pressed, drawable.getCurrent());
        // Without pressed in the state, only the wildcard child matches.
        drawable.setState(new int[]{android.R.attr.state_enabled});
        assertSame(other, drawable.getCurrent());
    }

    @Test
    public void tintHelpersLoadAppCompatImagesAndThemeColours() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light);
        ImageView view = new ImageView(context);
        ImageViewTintHelper helper = new ImageViewTintHelper(view);
        // The tint is set up before the image is loaded, so setImageResourceWithTint has a tint
        // list to apply.
        helper.internalTint = new TintInfo();
        helper.internalTint.tintList = ColorStateList.valueOf(Color.RED);
        helper.internalTint.hasTintList = true;
        helper.setImageResourceWithTint(androidx.appcompat.R.drawable.abc_ic_search_api_material);
        assertEquals(new PorterDuffColorFilter(Color.RED, TintHelper.DEFAULT_MODE), view.getDrawable().getColorFilter());

        // The theme's control colour is a state list: its disabled colour is the list's own.
        ColorStateList normal = ThemeColors.getColorStateListFromAttr(context, androidx.appcompat.R.attr.colorControlNormal);
        assertTrue(normal.isStateful());
        assertEquals(normal.getColorForState(ThemeColors.DISABLED_STATE_SET, 0),
                ThemeColors.getDisabledColor(context, androidx.appcompat.R.attr.colorControlNormal));
    }
}
