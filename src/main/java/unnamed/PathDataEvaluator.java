/*
 * Interpolates between two compatible PathNode arrays for an animator, writing into one cached
 * array. The same array object is returned on each compatible call, so a returned value changes on
 * the next evaluation.
 */
package unnamed;

import android.animation.TypeEvaluator;

public class PathDataEvaluator implements TypeEvaluator {
    public PathNode[] nodeArray;

    @Override
    public Object evaluate(float f, Object startValue, Object endValue) {
        PathNode[] fromNodes = (PathNode[]) startValue;
        PathNode[] toNodes = (PathNode[]) endValue;
        if (AppHolder.canInterpolate(fromNodes, toNodes)) {
            // The cache is rebuilt as a copy of the start nodes when it is absent or no longer
            // compatible with them.
            if (this.nodeArray == null || !AppHolder.canInterpolate(this.nodeArray, fromNodes)) {
                this.nodeArray = AppHolder.copyOf(fromNodes);
            }
            for (int i = 0; i < fromNodes.length; i++) {
                PathNode target = this.nodeArray[i];
                PathNode from = fromNodes[i];
                PathNode to = toNodes[i];
                // Linear interpolation of every parameter of the node
                for (int j = 0; j < from.params.length; j++) {
                    // For example, f = 0.25 from 10 to 20 gives 12.5.
                    target.params[j] = to.params[j] * f + (1.0F - f) * from.params[j];
                }
            }
            return this.nodeArray;
        }
        throw new IllegalArgumentException("Can't interpolate between two incompatible pathData");
    }
}
