/*
 * Named vector path that holds an array of PathNode commands plus an id. The copy constructor
 * duplicates another path's nodes through AppHolder.copyOf. setPathData either replaces the array
 * or updates it in place.
 */
package unnamed;

public abstract class VectorPath extends AbstractFilter{
    public String pathName;
    public PathNode[] pathData = null;
    public int pathId;

    public VectorPath() {
        super(null);
    }

    /**
     * Always false for this class.
     */
    public boolean canMorph() {
        return false;
    }

    public VectorPath(VectorPath p) {
        super(null);
        pathName = p.pathName;
        pathId = p.pathId;
        pathData = AppHolder.copyOf(p.pathData);
    }

    public String getPathName() {
        return this.pathName;
    }

    public PathNode[] getPathData() {
        return this.pathData;
    }

    public void setPathData(PathNode[] pathData) {
        // When AppHolder.canInterpolate rejects the pair, the array is replaced by a copy.
        // Otherwise each existing node's type and params are overwritten in place, keeping the
        // same node objects.
        if (!AppHolder.canInterpolate(this.pathData, pathData)) {
            this.pathData = AppHolder.copyOf(pathData);
        } else {
            // same shape: copy the values in place
            for (int i = 0; i < pathData.length; i++) {
                this.pathData[i].type = pathData[i].type;
                for (int j = 0; j < pathData[i].params.length; j++) {
                    this.pathData[i].params[j] = pathData[i].params[j];
                }
            }
        }
    }

}
