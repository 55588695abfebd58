package unnamed;

import java.util.Vector;

/**
 * The client's session with the game server: the open NetworkManager and the packets that wait
 * for it, plus the frame counters that the render loop (lagFrames) and SpeedLoop (delay) keep.
 */
public class FrameSettings {
    public static FrameSettings instance;
    public static int lagFrames;
    public static int delay;

    /**
     * Set when a connection is asked for and cleared by disconnect, so it stays set while the
     * socket is still being opened.
     */
    public boolean connected;
    /** Packets queued while no connection is open; sent once it is. */
    public final Vector pending = new Vector();
    public NetworkManager manager;
    public String host;
    public int port;

    public static FrameSettings getInstance() {
        if (instance == null) {
            instance = new FrameSettings();
        }
        return instance;
    }

    /**
     * Opens the connection to host:port on a thread of its own, closing any open one first, and
     * sends what was queued while it was closed.
     */
    public void connect(final String host, final int port) {
        disconnect();
        final int attempt = nextAttempt();
        this.host = host;
        this.port = port;
        this.connected = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NetworkManager opened = new NetworkManager(host, port);
                    synchronized (FrameSettings.this) {
                        if (!FrameSettings.this.connected || attempt != FrameSettings.this.attempts) {
                            opened.close();
                            return;
                        }
                        FrameSettings.this.manager = opened;
                        while (FrameSettings.this.pending.size() > 0) {
                            opened.send((byte[]) FrameSettings.this.pending.remove(0));
                        }
                    }
                } catch (Exception e) {
                    synchronized (FrameSettings.this) {
                        if (attempt == FrameSettings.this.attempts) {
                            FrameSettings.this.connected = false;
                        }
                    }
                    Util.logError();
                }
            }
        }).start();
    }

    private int attempts;

    private synchronized int nextAttempt() {
        return ++this.attempts;
    }

    public boolean isConnected() {
        NetworkManager current = this.manager;
        return current != null && current.running;
    }

    public synchronized void disconnect() {
        this.connected = false;
        if (this.manager != null) {
            this.manager.close();
            this.manager = null;
        }
    }

    /**
     * Frames the packet and hands it to the connection, or keeps it until one is open.
     */
    public synchronized void enqueue(Packet2 packet) {
        byte[] bytes = packet.toBytes();
        if (bytes == null) {
            return;
        }
        if (isConnected()) {
            this.manager.send(bytes);
        } else {
            this.pending.add(bytes);
        }
    }

    /**
     * Whether a server was connected to before, so that apply can connect to it again.
     */
    public boolean isEnabled() {
        return this.host != null && !isConnected();
    }

    /**
     * Connects again to the last server.
     */
    public void apply() {
        connect(this.host, this.port);
    }
}
