/*
 * Adapts an AnimatedVector to Controller by passing start and stop straight to it; the Controller
 * superclass is given null.
 */
package unnamed;

public class StartStopHolder extends Controller {
   public final AnimatedVector handle;

   public StartStopHolder(AnimatedVector animatedVector) {
      super(null);
      this.handle = animatedVector;
   }

   @Override
   public void start() {
      this.handle.start();
   }

   @Override
   public void stop() {
      this.handle.stop();
   }
}
