/*
 * Holds the shareable state of an animated vector icon. The copy constructor builds an independent
 * drawable plus one animator per target and groups the animators into a single AnimatorSet. It
 * clones the source drawable through that drawable's own constant state. It then clones each
 * source animator and retargets it, by name, into the new drawable's target map, so the copy never
 * drives the source's objects. Creating drawables from this state is not supported: both
 * newDrawable calls throw IllegalStateException.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.ArrayMap;

import java.util.ArrayList;

public class AnimatedStateConstant extends Drawable.ConstantState {
   public int changingConfigs;
   public VectorIconDrawable drawable;
   /**
    * Animator objects in the order they were cloned; targetNames maps each of these animator
    * objects to the name of the target it drives.
    */
   public ArrayList animators;
   public ArrayMap targetNames;
   public AnimatorSet animatorSet;

   public AnimatedStateConstant(AnimatedStateConstant copy, Drawable.Callback owner, Resources res) {
      if (copy != null) {
         this.changingConfigs = copy.changingConfigs;
         if (copy.drawable != null) {
            Drawable.ConstantState state = copy.drawable.getConstantState();
            VectorIconDrawable clone;
            if (res != null) {
               clone = (VectorIconDrawable)state.newDrawable(res);
            } else {
               clone = (VectorIconDrawable)state.newDrawable();
            }

            // mutate gives the clone its own state, so later changes to it do not leak into other
            // drawables that share the source's state.
            clone.mutate();
            this.drawable = clone;
            clone.setCallback(owner);
            clone.setBounds(copy.drawable.getBounds());
            clone.allowCaching = false;
         }

         // Requires a non-null copy.drawable whenever animators are present, because each target
         // is looked up in the new drawable's target map.
         if (copy.animators != null) {
            int count = copy.animators.size();
            this.animators = new ArrayList(count);
            this.targetNames = new ArrayMap(count);

            // Clone every animator and point it at the same named target in the new drawable
            for(int i = 0; i < count; ++i) {
               Animator animator = (Animator)copy.animators.get(i);
               Animator clonedAnimator = animator.clone();
               String targetName = (String)copy.targetNames.get(animator);
               clonedAnimator.setTarget(this.drawable.state.vectorState.targetMap.get(targetName));
               this.animators.add(clonedAnimator);
               this.targetNames.put(clonedAnimator, targetName);
            }

            if (this.animatorSet == null) {
               this.animatorSet = new AnimatorSet();
            }

            this.animatorSet.playTogether(this.animators);
         }
      }

   }

   @Override
   public Drawable newDrawable() {
      throw new IllegalStateException("No constant state support for SDK < 24.");
   }

   @Override
   public Drawable newDrawable(Resources res) {
      throw new IllegalStateException("No constant state support for SDK < 24.");
   }

   @Override
   public int getChangingConfigurations() {
      return this.changingConfigs;
   }
}
