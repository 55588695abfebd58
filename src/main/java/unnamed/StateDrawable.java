/*
 * Stateful drawable container that picks one child by matching the current state set against its
 * MutableContainerState, falling back to the wildcard entry when nothing matches. The constructors
 * and setConstantState keep stateList pointing at the container state. Construction with
 * Resources, applyTheme and each state change rerun the lookup and selectIndex.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

public class StateDrawable extends DensityUtils {
   public boolean mutated;
   public MutableContainerState stateList;

   public StateDrawable(MutableContainerState state) {
      if (state != null) {
         this.setConstantState(state);
      }
   }

   public StateDrawable(MutableContainerState src, Resources resources) {
      MutableContainerState state = new MutableContainerState(src, this, resources);
      this.setConstantState(state);
      // Selects the child for the current state immediately, before any state change arrives.
      this.onStateChange(this.getState());
   }

   public void applyTheme(Resources.Theme t) {
      super.applyTheme(t);
      this.onStateChange(this.getState());
   }

   /**
    * Both this and newStateList copy stateList with this drawable as owner and no Resources.
    */
   public DrawableContainerState copyConstantState() {
      return this.newStateList();
   }

   public void setConstantState(DrawableContainerState state) {
      super.setConstantState(state);
      // Other DrawableContainerState types still reach the superclass but leave stateList
      // unchanged.
      if (state instanceof MutableContainerState) {
         this.stateList = (MutableContainerState)state;
      }

   }

   public MutableContainerState newStateList() {
      return new MutableContainerState(this.stateList, this, (Resources)null);
   }

   public boolean isStateful() {
      return true;
   }

   public Drawable mutate() {
      // Children are mutated only on the first call; later calls just return this.
      if (!this.mutated) {
         super.mutate();
         if (this == this) {
            this.stateList.mutateChildren();
            this.mutated = true;
         }
      }
      return this;
   }

   public boolean onStateChange(int[] stateSet) {
      boolean changed = super.onStateChange(stateSet);
      int idx = this.stateList.findStateIndex(stateSet);
      // fall back to the wildcard entry when no state set matches
      if(idx < 0) {
         idx = this.stateList.findStateIndex(StateSet.WILD_CARD);
      }

      // Reports a change if either the superclass or the new selection changed.
      return this.selectIndex(idx) || changed;
   }
}
