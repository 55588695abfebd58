/*
 * Parcelable state that holds the parent view state plus an iconified flag.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchViewSavedState extends SuperStateHolder
{
	public boolean iconified;
	
	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// Parent state goes first, then the flag; createFromParcel must read them in the same
		// order.
		out.writeParcelable(superState, flags);
		out.writeValue(iconified);
	}
	
	public SearchViewSavedState(Parcelable superState)
	{
		super(superState);
	}
	
	public static final Parcelable.Creator<SearchViewSavedState> CREATOR = new Parcelable.Creator<SearchViewSavedState>()
	{
		@Override
		public SearchViewSavedState createFromParcel(Parcel in)
		{
			Parcelable superState = in.readParcelable(SearchViewSavedState.class.getClassLoader());
			// A parent state that reads back as null is replaced by EMPTY_STATE before
			// construction.
			SearchViewSavedState state = new SearchViewSavedState(superState != null ? superState : EMPTY_STATE);
			// readValue returns the boxed flag, which is unboxed here.
			state.iconified = (Boolean) in.readValue(null);
			return state;
		}
		
		@Override
		public SearchViewSavedState[] newArray(int size)
		{
			return new SearchViewSavedState[size];
		}
	};
	
	@Override
	public String toString()
	{
		return "SearchView.SavedState{"

				+ Integer.toHexString(System.identityHashCode(this))

				+ (" isIconified=" + this.iconified) + "}";
	} // End of method toString
}
