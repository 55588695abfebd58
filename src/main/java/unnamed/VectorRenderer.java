package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.ArrayMap;

/**
 * Draws the tree of a vector drawable. The viewport (viewportWidth x viewportHeight) is scaled to
 * the size it is drawn at.
 */
public class VectorRenderer {
    public static final Matrix IDENTITY = new Matrix();
    public final Path path = new Path();
    public final Path renderPath = new Path();
    public final Matrix finalPathMatrix = new Matrix();
    /**
     * Stroke paint and fill paint, made on first use.
     */
    public Paint primaryPaint;
    public Paint secondaryPaint;
    public final VectorGroup root;
    public float baseWidth;
    public float baseHeight;
    public float viewportWidth;
    public float viewportHeight;
    public int rootAlpha = 255;
    public String rootName;
    /**
     * Whether the tree depends on the view state; null until computed.
     */
    public Boolean opaque;
    /**
     * Named groups and paths, by name, for animators.
     */
    public final ArrayMap targetMap = new ArrayMap();

    public VectorRenderer() {
        this.root = new VectorGroup();
    }

    public VectorRenderer(VectorRenderer copy) {
        this.root = new VectorGroup(copy.root, this.targetMap);
        this.path.set(copy.path);
        this.renderPath.set(copy.renderPath);
        this.baseWidth = copy.baseWidth;
        this.baseHeight = copy.baseHeight;
        this.viewportWidth = copy.viewportWidth;
        this.viewportHeight = copy.viewportHeight;
        this.rootAlpha = copy.rootAlpha;
        this.rootName = copy.rootName;
        this.opaque = copy.opaque;
        if (copy.rootName != null) {
            this.targetMap.put(copy.rootName, this);
        }
    }

    /**
     * Draws group and its children onto canvas at w x h pixels; currentMatrix is the parent's.
     */
    public void draw(VectorGroup group, Matrix currentMatrix, Canvas canvas, int w, int h, ColorFilter filter) {
        group.stackedMatrix.set(currentMatrix);
        group.stackedMatrix.preConcat(group.localMatrix);
        // Clip paths only reach the siblings drawn after them.
        canvas.save();
        for (int i = 0; i < group.children.size(); i++) {
            Object child = group.children.get(i);
            if (child instanceof VectorGroup) {
                draw((VectorGroup) child, group.stackedMatrix, canvas, w, h, filter);
            } else {
                drawPath(group, (VectorPath) child, canvas, w, h, filter);
            }
        }
        canvas.restore();
    }

    public void drawPath(VectorGroup group, VectorPath vPath, Canvas canvas, int w, int h, ColorFilter filter) {
        float scaleX = w / this.viewportWidth;
        float scaleY = h / this.viewportHeight;
        float minScale = Math.min(scaleX, scaleY);
        this.finalPathMatrix.set(group.stackedMatrix);
        this.finalPathMatrix.postScale(scaleX, scaleY);
        // Stroke widths scale with the matrix, as far as it does not skew.
        float matrixScale = matrixScale(group.stackedMatrix);
        if (matrixScale == 0) {
            return;
        }
        this.path.reset();
        if (vPath.pathData != null) {
            PathNode.toPath(vPath.pathData, this.path);
        }
        this.renderPath.reset();
        if (vPath.canMorph()) {
            // a clip path
            this.renderPath.addPath(this.path, this.finalPathMatrix);
            canvas.clipPath(this.renderPath);
            return;
        }
        this.renderPath.addPath(this.path, this.finalPathMatrix);
        if (!(vPath instanceof VectorFullPath)) {
            return;
        }
        VectorFullPath full = (VectorFullPath) vPath;
        if (full.fillColor != null && (full.fillColor.hasShader() || full.fillColor.defaultColor != 0)) {
            if (this.secondaryPaint == null) {
                this.secondaryPaint = new Paint();
                this.secondaryPaint.setStyle(Paint.Style.FILL);
                this.secondaryPaint.setAntiAlias(true);
            }
            setColor(this.secondaryPaint, full.fillColor, full.fillAlpha);
            this.secondaryPaint.setColorFilter(filter);
            canvas.drawPath(this.renderPath, this.secondaryPaint);
        }
        if (full.strokeColor != null && (full.strokeColor.hasShader() || full.strokeColor.defaultColor != 0)) {
            if (this.primaryPaint == null) {
                this.primaryPaint = new Paint();
                this.primaryPaint.setStyle(Paint.Style.STROKE);
                this.primaryPaint.setAntiAlias(true);
            }
            this.primaryPaint.setStrokeCap(full.strokeLineCap);
            this.primaryPaint.setStrokeJoin(full.strokeLineJoin);
            setColor(this.primaryPaint, full.strokeColor, full.strokeAlpha);
            this.primaryPaint.setColorFilter(filter);
            this.primaryPaint.setStrokeWidth(full.strokeWidth * minScale * matrixScale);
            canvas.drawPath(this.renderPath, this.primaryPaint);
        }
    }

    // A shader is drawn in path space; a plain colour has its alpha scaled by alpha
    private void setColor(Paint paint, ComplexColor color, float alpha) {
        if (color.hasShader()) {
            Shader shader = color.shader;
            shader.setLocalMatrix(this.finalPathMatrix);
            paint.setShader(shader);
            paint.setAlpha(Math.round(alpha * 255));
        } else {
            paint.setShader(null);
            paint.setAlpha(255);
            int c = color.defaultColor;
            paint.setColor(Color.argb((int) (Color.alpha(c) * alpha), Color.red(c), Color.green(c), Color.blue(c)));
        }
    }

    // Scale of the matrix from the area of the parallelogram it maps the unit square to
    private static float matrixScale(Matrix m) {
        float[] v = {0, 1, 1, 0};
        m.mapVectors(v);
        float len1 = (float) Math.hypot(v[0], v[1]);
        float len2 = (float) Math.hypot(v[2], v[3]);
        float cross = v[0] * v[3] - v[1] * v[2];
        float max = Math.max(len1, len2);
        return max > 0 ? Math.abs(cross) / max : 0;
    }

    public void setRootAlpha(int alpha) {
        this.rootAlpha = alpha;
    }

    // Named for ObjectAnimator: the root alpha as 0..1
    public void setAlpha(float alpha) {
        this.rootAlpha = (int) (alpha * 255);
    }
}
