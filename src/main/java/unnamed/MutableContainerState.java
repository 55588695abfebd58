package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

/**
 * State of a StateDrawable: its children with, under the same index, the view state set each one
 * is shown for.
 */
public class MutableContainerState extends DrawableContainerState {
    public int[][] stateSets;

    /**
     * A copy shares the state sets until mutateChildren.
     */
    public MutableContainerState(MutableContainerState orig, DensityUtils owner, Resources res) {
        super(orig, owner, res);
        if (orig != null) {
            this.stateSets = orig.stateSets;
        } else {
            this.stateSets = new int[this.drawables.length][];
        }
    }

    /**
     * Gives this state its own state sets and mutated children.
     */
    public void mutateChildren() {
        int[][] sets = new int[this.stateSets.length][];
        for (int i = this.stateSets.length - 1; i >= 0; i--) {
            sets[i] = this.stateSets[i] != null ? this.stateSets[i].clone() : null;
        }
        this.stateSets = sets;
        createDrawable();
        for (int i = 0; i < this.childCount; i++) {
            if (this.drawables[i] != null) {
                this.drawables[i].mutate();
            }
        }
        this.mutated = true;
    }

    /**
     * Index of the first child whose state set matches stateSet, or -1.
     */
    public int findStateIndex(int[] stateSet) {
        for (int i = 0; i < this.childCount; i++) {
            if (StateSet.stateSetMatches(this.stateSets[i], stateSet)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds every child still held only as a constant state.
     */
    @Override
    public void createDrawable() {
        prepareDelayedDrawables();
    }

    @Override
    public Drawable newDrawable() {
        return new StateDrawable(this, null);
    }

    @Override
    public Drawable newDrawable(Resources res) {
        return new StateDrawable(this, res);
    }
}
