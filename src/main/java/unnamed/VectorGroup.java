package unnamed;

import android.graphics.Matrix;
import android.util.ArrayMap;

import java.util.ArrayList;

/**
 * A group of a vector drawable: its children (groups and paths) and the transform that places
 * them, applied as translate(-pivot), scale, rotate, translate(pivot + translate).
 */
public class VectorGroup extends AbstractFilter {
    public final ArrayList children = new ArrayList();
    public final Matrix localMatrix = new Matrix();
    /**
     * The parent's matrix times localMatrix, set while drawing.
     */
    public final Matrix stackedMatrix = new Matrix();
    public String groupName;
    public float rotation;
    public float pivotX;
    public float pivotY;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public float translateX;
    public float translateY;

    public VectorGroup() {
    }

    /**
     * Deep copy. Every named group and path of the copy goes into targets under its name, so
     * animators can find the copy's objects.
     */
    public VectorGroup(VectorGroup copy, ArrayMap targets) {
        this.groupName = copy.groupName;
        this.rotation = copy.rotation;
        this.pivotX = copy.pivotX;
        this.pivotY = copy.pivotY;
        this.scaleX = copy.scaleX;
        this.scaleY = copy.scaleY;
        this.translateX = copy.translateX;
        this.translateY = copy.translateY;
        this.localMatrix.set(copy.localMatrix);
        if (this.groupName != null) {
            targets.put(this.groupName, this);
        }
        for (int i = 0; i < copy.children.size(); i++) {
            Object child = copy.children.get(i);
            if (child instanceof VectorGroup) {
                this.children.add(new VectorGroup((VectorGroup) child, targets));
            } else {
                VectorPath path;
                if (child instanceof VectorFullPath) {
                    path = new VectorFullPath((VectorFullPath) child);
                } else {
                    path = new EnabledWidgetState((EnabledWidgetState) child);
                }
                this.children.add(path);
                if (path.pathName != null) {
                    targets.put(path.pathName, path);
                }
            }
        }
    }

    public void updateLocalMatrix() {
        this.localMatrix.reset();
        this.localMatrix.postTranslate(-this.pivotX, -this.pivotY);
        this.localMatrix.postScale(this.scaleX, this.scaleY);
        this.localMatrix.postRotate(this.rotation, 0, 0);
        this.localMatrix.postTranslate(this.translateX + this.pivotX, this.translateY + this.pivotY);
    }

    /**
     * True when a child's colours depend on the view state.
     */
    public boolean isOpaque() {
        for (int i = 0; i < this.children.size(); i++) {
            if (((AbstractFilter) this.children.get(i)).isActive()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isActive() {
        return isOpaque();
    }

    /**
     * Hands the state to every child; true when any of them changed.
     */
    @Override
    public boolean handlesKeys(int[] state) {
        boolean changed = false;
        for (int i = 0; i < this.children.size(); i++) {
            changed |= ((AbstractFilter) this.children.get(i)).handlesKeys(state);
        }
        return changed;
    }

    // Setters named for ObjectAnimator properties

    public void setRotation(float rotation) {
        this.rotation = rotation;
        updateLocalMatrix();
    }

    public void setPivotX(float pivotX) {
        this.pivotX = pivotX;
        updateLocalMatrix();
    }

    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
        updateLocalMatrix();
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
        updateLocalMatrix();
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
        updateLocalMatrix();
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
        updateLocalMatrix();
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
        updateLocalMatrix();
    }
}
