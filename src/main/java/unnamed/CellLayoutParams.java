package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewDebug;

/**
 * Per-child layout information for a cell layout.
 */
public class CellLayoutParams extends android.view.ViewGroup.LayoutParams {
	/**
	 * Whether this CellLayoutParams is visible.
	 */
	@ViewDebug.ExportedProperty
	public boolean visible;

	/**
	 * Whether this CellLayoutParams is expanded.
	 */
	@ViewDebug.ExportedProperty
	public boolean expanded;

	/**
	 * Indicates whether this CellLayoutParams should have divider above it.
	 */
	@ViewDebug.ExportedProperty
	public boolean hasDivider;

	/**
	 * Indicates whether this CellLayoutParams is pinned.
	 */
	public boolean pinned;

	/**
	 * The column of the cell to which this CellLayoutParams is attached.
	 */
	@ViewDebug.ExportedProperty
	public int column;

	/**
	 * The row of the cell to which this CellLayoutParams is attached.
	 */
	@ViewDebug.ExportedProperty
	public int row;

	/**
	 * Constructor.
	 * 
	 * @param w
	 *            The width.
	 * @param h
	 *            The height.
	 */
	public CellLayoutParams(int w, int h) {
		// A child given these parameters starts hidden until visible is set.
		super(w, h);
		visible = false;
	}

	/**
	 * Copy constructor.
	 * 
	 * @param source
	 *            The CellLayoutParams to copy from.
	 */
	public CellLayoutParams(CellLayoutParams source) {
		super(source);
		// Only visible is copied; expanded, hasDivider, pinned, column and row stay false or 0 in
		// the copy.
		visible = source.visible;
	}

	/**
	 * Constructor used when CellLayoutParams is created from XML.
	 * 
	 * @param c
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param attrs
	 *            The attributes from the XML file for this item.
	 */
	public CellLayoutParams(final Context c, final AttributeSet attrs) {
		// The extra fields are not read from attrs and keep their defaults of false and 0.
		super(c, attrs);
	}

	/**
	 * Constructor used when creating a CellLayoutParams from generic layout
	 * parameters.
	 * 
	 * @param layoutParams
	 *            The ViewGroup.LayoutParams that this CellLayoutParams is
	 *            replacing.
	 */
	public CellLayoutParams(final android.view.ViewGroup.LayoutParams layoutParams) {
		// The cell fields start at false and 0, whatever the source parameters hold.
		super(layoutParams);
	}

}
