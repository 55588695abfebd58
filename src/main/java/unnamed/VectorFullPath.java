package unnamed;

import android.graphics.Paint;

/**
 * A drawn path of a vector drawable: fill and stroke colours (plain or from a ComplexColor), their
 * alphas and the stroke width.
 */
public class VectorFullPath extends VectorPath {
    public ComplexColor fillColor;
    public ComplexColor strokeColor;
    public float strokeWidth;
    public float fillAlpha = 1.0f;
    public float strokeAlpha = 1.0f;
    public Paint.Cap strokeLineCap = Paint.Cap.BUTT;
    public Paint.Join strokeLineJoin = Paint.Join.MITER;

    public VectorFullPath() {
    }

    public VectorFullPath(VectorFullPath copy) {
        super(copy);
        this.fillColor = copy.fillColor;
        this.strokeColor = copy.strokeColor;
        this.strokeWidth = copy.strokeWidth;
        this.fillAlpha = copy.fillAlpha;
        this.strokeAlpha = copy.strokeAlpha;
        this.strokeLineCap = copy.strokeLineCap;
        this.strokeLineJoin = copy.strokeLineJoin;
    }

    @Override
    public boolean isActive() {
        return (this.fillColor != null && this.fillColor.isStateful())
                || (this.strokeColor != null && this.strokeColor.isStateful());
    }

    /**
     * Picks the fill and stroke colours for the state; true when either changed.
     */
    @Override
    public boolean handlesKeys(int[] state) {
        boolean changed = this.fillColor != null && this.fillColor.updateState(state);
        return (this.strokeColor != null && this.strokeColor.updateState(state)) | changed;
    }

    // Setters named for ObjectAnimator properties; they replace a plain colour only

    public void setFillColor(int color) {
        this.fillColor = new ComplexColor(null, null, color);
    }

    public void setStrokeColor(int color) {
        this.strokeColor = new ComplexColor(null, null, color);
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setFillAlpha(float fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    public void setStrokeAlpha(float strokeAlpha) {
        this.strokeAlpha = strokeAlpha;
    }
}
