package unnamed;

/**
 * Plays a voice message on its own thread: the rest of the packet is 16-bit samples, high byte
 * first, at 8000 Hz mono (the rate RecorderManager records at).
 */
public class PacketWorker implements Runnable {
    public final GameWorld world;
    public final Packet2 packet;

    public PacketWorker(GameWorld world, Packet2 packet) {
        this.world = world;
        this.packet = packet;
    }

    @Override
    public void run() {
        AudioOutput output = null;
        try {
            byte[] data = this.packet.reader.readRemaining();
            short[] samples = new short[data.length / 2];
            for (int i = 0; i < samples.length; i++) {
                samples[i] = (short) ((data[2 * i] << 8) | (data[2 * i + 1] & 255));
            }
            output = new AudioOutput(samples);
            output.device.writeSamples(output.samples, 0, output.samples.length);
        } catch (Exception e) {
            Util.logError();
        } finally {
            if (output != null) {
                output.dispose();
            }
        }
    }
}
