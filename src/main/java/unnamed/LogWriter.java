/*
 * Sends written text to the Android debug log under tag, one call per line. Characters collect in
 * buffer until a newline, which is dropped. flush and close emit a partial line, and empty lines
 * are skipped.
 */
package unnamed;

import android.util.Log;

import java.io.Writer;

public class LogWriter extends Writer {
	public final String tag;
	
	public StringBuilder buffer = new StringBuilder(128);
	
	public LogWriter(String tag) {
		this.tag = tag;
	}
	
	public final void flushBuffer() {
		if (buffer.length() > 0) {
			Log.d(tag, buffer.toString());
			buffer.delete(0, buffer.length());
		}
	}
	
	public void close() {
		flushBuffer();
	}
	
	public void flush() {
		flushBuffer();
	}
	
	public void write(char[] map, int start, int length) {
		for (int i = 0; i < length; ++i) {
			char c = map[start + i];
			if (c == '\n')
				flushBuffer();
			else
				buffer.append(c);
		}
	}
}
