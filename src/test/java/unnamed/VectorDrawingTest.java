package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.StateSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VectorDrawingTest {

    @Test
    public void pathDataIsParsedAndFilledInTheScaledViewport() {
        VectorIconDrawable drawable = new VectorIconDrawable();
        VectorRenderer renderer = drawable.state.vectorState;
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

        assertEquals(Color.RED, out.getPixel(10, 4));
        assertEquals(Color.TRANSPARENT, out.getPixel(10, 15));
    }

    @Test
    public void stateDrawableShowsTheFirstMatchingChild() {
        StateDrawable drawable = new StateDrawable(null, null);
        ColorDrawable pressed = new ColorDrawable(Color.RED);
        ColorDrawable other = new ColorDrawable(Color.BLUE);
        drawable.stateList.stateSets[drawable.stateList.addChild(pressed)] = new int[]{android.R.attr.state_pressed};
        drawable.stateList.stateSets[drawable.stateList.addChild(other)] = StateSet.WILD_CARD;

        drawable.setState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled});
        assertSame(pressed, drawable.getCurrent());
        drawable.setState(new int[]{android.R.attr.state_enabled});
        assertSame(other, drawable.getCurrent());
    }
}
