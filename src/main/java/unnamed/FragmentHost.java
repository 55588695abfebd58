/*
 * Abstract base whose subclasses provide view lookup and an active flag; creating a fragment
 * defaults to Fragment.instantiate.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class FragmentHost
{
  public abstract View findViewById(int id);

  public abstract boolean isActive();

  /**
   * Delegates to Fragment.instantiate; subclasses may override it.
   */
  public Fragment instantiateFragment(Context ctx, String name, Bundle args)
  {
    return Fragment.instantiate(ctx, name, args);
  }
}
