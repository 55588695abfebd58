/*
 * Point with short coordinates; of, set and setPosition narrow ints by cast, so 40000 wraps to
 * -25536.
 */
package unnamed;

import java.util.Comparator;

public class ShortPoint {

	public static final Comparator byX = new ByXComparator();
	public static final Comparator byY = new RankComparator();

	public ShortPoint()
	{
	}

	public static ShortPoint of(int x, int y)
	{
		ShortPoint r = new ShortPoint();
		r.x = (short)x;
		r.y = (short)y;
		return r;
	}

	public void set(int x, int y)
	{
		this.x = (short)x;
		this.y = (short)y;
	}

	public void setPosition(int x, int y)
	{
		set(x, y);
	}
	
	 public short x;
	 public short y;
}
