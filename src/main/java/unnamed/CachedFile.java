/*
 * A File that also carries a lastModified value, starting at -1.
 */
package unnamed;

import java.io.File;

public class CachedFile extends File {
	public long lastModified = -1;
	
	public CachedFile(File parent, String child) {
		super(parent, child);
	}
}
