package unnamed;

public final class SpeedLoop implements Runnable {
    public SpeedLoop() {
    }

    @Override
    public void run() {
        // Repeats until Unlockable.isAvailable() is true, then clears Widget.running.
        while (!Unlockable.isAvailable()) {
            try {
                long time = System.currentTimeMillis();
                Util.sleep(5000L);
                time = System.currentTimeMillis() - time;
                // Raise the frame delay when the 5 s sleep returned early
                if (time < 4000) {
                    FrameSettings.delay += 150;
                } else if (time < 5000) {
                    // For example, a sleep of 4600 ms adds (5000 - 4600) / 20 = 20. The delay is
                    // never lowered here.
                    FrameSettings.delay = (int) (((long) FrameSettings.delay) + ((5000 - time) / 20));
                }
            } catch (Exception e) {
                Util.logError();
            }
        }
        Widget.running = false;
    }
}
