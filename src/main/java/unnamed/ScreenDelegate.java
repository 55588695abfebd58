/*
 * Forwards to the host's fragments: checkStatus refreshes them and always returns false, and flush
 * flushes pending ones.
 */
package unnamed;

public class ScreenDelegate {
   public final HostCallbacks host;

   public ScreenDelegate(HostCallbacks host) {
      this.host = host;
   }

   public boolean checkStatus() {
      this.host.fragments.refresh();
      return false;
   }

   public void flush() {
      this.host.fragments.flushPending();
   }
}
