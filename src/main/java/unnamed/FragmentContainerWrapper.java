/*
 * Adapts a Fragment as a FragmentHost: view lookups go to the fragment's mView, the host is active
 * only while that view exists, and instantiation requires the fragment's mHost.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class FragmentContainerWrapper extends FragmentHost {
	public final Fragment fragment;
	
	public FragmentContainerWrapper(Fragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public View findViewById(int id) {
		View v = this.fragment.mView;
		if (v == null) {
			throw new IllegalStateException("Fragment does not have a view");
		} else {
			return v.findViewById(id);
		}
	}
	
	@Override
	public boolean isActive() {
		return this.fragment.mView != null;
	}
	
	@Override
	public Fragment instantiateFragment(Context context, String s, Bundle bundle) {
		if (this.fragment.mHost != null) {
			return Fragment.instantiate(context, s, bundle);
		} else {
			throw null;
		}
	}
}
