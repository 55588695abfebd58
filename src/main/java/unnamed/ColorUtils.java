/*
 * Helpers for packed ARGB ints: replace a color's alpha byte, or composite one color over another,
 * where each channel is weighted by the two alphas and divided by the combined alpha.
 */
package unnamed;

import android.graphics.Color;

public final class ColorUtils {
    static {
        new ThreadLocal<>();
    }

    public static int withAlpha(int color, int alpha) {
        if (alpha >= 0 && alpha <= 255) {
            // Masking with 16777215 (0xFFFFFF) keeps the RGB bytes, and the alpha fills the top
            // byte. For example, alpha 128 gives 0x80RRGGBB.
            return color & 16777215 | alpha << 24;
        } else {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
    }

    public static int blendColors(int foreground, int background) {
        int backgroundAlpha = Color.alpha(background);
        int foregroundAlpha = Color.alpha(foreground);
        // Combined alpha is 255 minus the product of the two transparencies. For example,
        // foreground 128 over background 255 gives 255 - 127*0/255 = 255.
        int alpha = 255 - (255 - foregroundAlpha) * (255 - backgroundAlpha) / 255;
        return Color.argb(alpha, compositeComponent(Color.red(foreground), foregroundAlpha, Color.red(background), backgroundAlpha, alpha), compositeComponent(Color.green(foreground), foregroundAlpha, Color.green(background), backgroundAlpha, alpha), compositeComponent(Color.blue(foreground), foregroundAlpha, Color.blue(background), backgroundAlpha, alpha));
    }

    public static int compositeComponent(int foreground, int foregroundAlpha, int background, int backgroundAlpha, int alpha) {
        // Alpha 0 can only mean both inputs are fully transparent, so it returns 0 instead of
        // dividing by zero.
        return alpha == 0 ? 0 : (background * backgroundAlpha * (255 - foregroundAlpha) + foreground * 255 * foregroundAlpha) / (alpha * 255);
    }
}
