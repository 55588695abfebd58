package unnamed;

import java.util.List;

/**
 * The colours of a gradient and where each one sits, from 0 at the start to 1 at the end.
 */
public final class GradientStops {
    public final int[] colors;
    public final float[] offsets;

    public GradientStops(List colors, List offsets) {
        int size = colors.size();
        this.colors = new int[size];
        this.offsets = new float[size];
        for (int i = 0; i < size; i++) {
            this.colors[i] = (Integer) colors.get(i);
            this.offsets[i] = (Float) offsets.get(i);
        }
    }

    public GradientStops(int startColor, int endColor) {
        this.colors = new int[]{startColor, endColor};
        this.offsets = new float[]{0.0f, 1.0f};
    }

    public GradientStops(int startColor, int centerColor, int endColor) {
        this.colors = new int[]{startColor, centerColor, endColor};
        this.offsets = new float[]{0.0f, 0.5f, 1.0f};
    }
}
