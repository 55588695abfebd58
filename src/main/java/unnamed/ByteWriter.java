package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * Writes a packet body or a stored record through a DataOutputStream; by default into memory,
 * for toByteArray, or into a given stream such as the connection's socket.
 */
public class ByteWriter {
    public final DataOutputStream out;
    public final ByteArrayOutputStream buffer;

    public ByteWriter() {
        this.buffer = new ByteArrayOutputStream();
        this.out = new DataOutputStream(this.buffer);
    }

    public ByteWriter(OutputStream stream) {
        this.buffer = null;
        this.out = new DataOutputStream(stream);
    }

    public byte[] toByteArray() {
        return this.buffer.toByteArray();
    }

    /**
     * The form DataReader.readString reads: a zero length byte, then the UTF string.
     */
    public void writeString(String text) {
        try {
            this.out.writeByte(0);
            this.out.writeUTF(text);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Saves what was written as the local record of this name.
     */
    public void store(String name) {
        CacheStore.save(name, toByteArray());
    }

    /**
     * Errors on close are swallowed.
     */
    public void close() {
        try {
            this.out.close();
        } catch (Exception e) {
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
