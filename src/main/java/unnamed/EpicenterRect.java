/*
 * Reports one fixed rectangle, stored at construction, as the epicenter of any transition that
 * asks.
 */
package unnamed;

import android.graphics.Rect;
import android.transition.Transition;

public class EpicenterRect extends Transition.EpicenterCallback {
  public final Rect epicenter;

  public EpicenterRect(TransitionSetImpl transitionSet, Rect rect) {
    super();
    epicenter = rect;
  }

  @Override
  public Rect onGetEpicenter(Transition transition) {
    return epicenter;
  }
}
