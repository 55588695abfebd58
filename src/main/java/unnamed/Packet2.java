/*
 * Builds outgoing messages through a ByteWriter or reads incoming ones through a DataReader; each
 * constructor sets only one of the two. Each factory writes the caller's opcode as the first
 * payload byte under a fixed outer opcode. toBytes frames the payload with a header and deflates
 * large payloads, while send and sendIfConnected hand the packet to the FrameSettings queue.
 * Checked stream exceptions are rethrown unchecked through sneakyThrow, and release closes
 * whichever stream exists.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;

public class Packet2
  implements Cloneable
{
  public DataReader reader = null;
  /**
   * Outer opcode, which toBytes writes into the header.
   */
  public byte opcode;
  public ByteWriter writer = null;


  /**
   * Returns a writable packet whose payload starts with opcode. The other factories differ only in
   * the outer opcode and in declaring IOException instead of rethrowing it.
   */
  public static Packet2 createRequest(byte opcode)
  {
    try
    {
      final Packet2 packet = new Packet2((byte) -123);
      packet.writer.out.writeByte(opcode);
      return packet;
    }
    catch (Throwable thrown)
    {
      throw sneakyThrow(thrown);
    }
  }


  public static Packet2 createReply(byte opcode)
      throws IOException
  {
    final Packet2 packet = new Packet2((byte) -122);
    packet.writer.out.writeByte(opcode);
    return packet;
  }


  public static Packet2 createNotice(byte opcode)
      throws IOException
  {
    final Packet2 packet = new Packet2((byte) -111);
    packet.writer.out.writeByte(opcode);
    return packet;
  }


  public static Packet2 createQuery(byte opcode)
      throws IOException
  {
    Packet2 packet = new Packet2((byte) -112);
    packet.writer.out.writeByte(opcode);
    return packet;
  }


  @Override
  public Object clone()
      throws CloneNotSupportedException
  {
    return (Packet2) super.clone();
  }


  public byte[] readBytes()
  {
    try
    {
      final DataReader reader = this.reader;
      // Expects the four-byte length prefix that writeBytes produces; for example, a length of 8
      // with only 5 bytes available is rejected before the buffer is allocated.
      final int length = reader.input.readInt();
      if (length < 0 || length > reader.input.available())
      {
        throw new IOException("Invalid byte array length: " + length);
      }
      byte[] buffer = new byte[length];
      reader.input.read(buffer);
      return buffer;
    }
    catch (Throwable thrown)
    {
      throw sneakyThrow(thrown);
    }
  }


  public long readLong()
  {
    try
    {
      return reader.input.readLong();
    }
    catch (Throwable thrown)
    {
      throw sneakyThrow(thrown);
    }
  }


  /**
   * Connects first when no connection is open: clears the output pending for the closed one,
   * reconnects, and waits at most 20 × 500 ms = 10 s.
   */
  public void send()
  {
    if (!FrameSettings.getInstance().isConnected())
    {
    FrameSettings.getInstance().pending.clear();
    try
    {
      if (!FrameSettings.getInstance().connected)
      {
        Game.getInstance().connect();
      }
      for (int attempt = 20; attempt > 0 && !FrameSettings.getInstance().isConnected(); --attempt)
      {
        Util.sleep(500L);
      }
    }
    catch (Exception _ex)
    {
      Util.reportError();
    }
    }
    // This point is also reached when the wait runs out without a connection.
    FrameSettings.getInstance().enqueue(this);
    release();
  }


  /**
   * Returns null when there is no writer or when an error occurs. The finally block releases the
   * packet after every call, so its streams are closed after conversion.
   */
  public byte[] toBytes()
  {
    byte[] bytes;
    try {
      if (writer == null)
      {
        bytes = null;
        return bytes;
      }
      // Flushes so that buffered writes reach the byte array.
      writer.out.flush();
      final byte[] data = writer.toByteArray();
      final ByteArrayOutputStream out = new ByteArrayOutputStream();
      int length = data.length;
      int compressedLength;
      // Larger payloads are deflated; the deflated form is kept only when it helps
      if (data.length > 99)
      {
        byte[] compressed;
        int decompressedLength;
        final Deflater compressor = new Deflater();
        compressor.setLevel(9);
        compressor.setInput(data);
        compressor.finish();
        // Four placeholder bytes, overwritten below by the header
        out.write(data, 0, 4);
        // compressed ends up as the 4 placeholder bytes followed by the deflated stream, so its
        // length minus 4 is the deflated size.
        for (final byte[] chunk = new byte[1024]; !compressor.finished();)
        {
          final int lengthAdd = compressor.deflate(chunk);
          out.write(chunk, 0, lengthAdd);
        }
        compressor.end();
        compressed = out.toByteArray();
        // The long form is checked first and taken whenever the result exceeds 32767 bytes,
        // whatever the raw size. Two bytes are prepended, which shifts the placeholders to indices
        // 2 to 5.
        if (compressed.length > 32767)
        {
          // Long form: marker, opcode and a four-byte length
          final int compressedLength2 = compressed.length - 4;
          out.reset();
          out.write(new byte[]{-128, opcode});
          out.write(compressed);
          compressed = out.toByteArray();
          decompressedLength = compressedLength2;
          // For example, 40000 deflated bytes are written as the length bytes 0, 0, 156 and 64.
          compressed[2] = (byte) (decompressedLength >> 24 & 255);
          compressed[3] = (byte) (decompressedLength >> 16 & 255);
          compressed[4] = (byte) (decompressedLength >> 8 & 255);
          compressed[5] = (byte) (decompressedLength & 255);
        }
        else if (compressed.length < data.length)
        {
          // Short form: marker, opcode and a two-byte length
          compressedLength = compressed.length - 4;
          // For example, 500 raw bytes that deflate to 120 give 124 bytes headed -80, opcode, 0,
          // 120, since 124 < 500.
          compressed[0] = -80;
          compressed[1] = opcode;
          compressed[2] = (byte) (compressedLength >> 8 & 255);
          compressed[3] = (byte) (compressedLength & 255);
        }
        else
        {
          // Deflating did not shrink the payload, so the plain form with a three-byte header is
          // used instead.
          int hLength = length;
          out.reset();
          out.write(new byte[]{opcode, (byte) (hLength >> 8), (byte) hLength});
          out.write(data);
          compressed = out.toByteArray();
        }
        bytes = compressed;
      }
      else
      {
        // For example, 40 bytes become opcode, 0, 40 followed by the data, 43 bytes in all.
        int hLength = length;
        out.write(new byte[]{opcode, (byte) (hLength >> 8), (byte) hLength});
        out.write(data);
        bytes = out.toByteArray();
      }
      out.close();
    } catch (Exception _ex)
    {
      Util.reportError();
      bytes = null;
    } finally {
      release();
    }
    return bytes;
  }


  public void writeBoolean(boolean z)
  {
    try
    {
      writer.out.writeBoolean(z);
    }
    catch (Throwable thrown)
    {
      throw sneakyThrow(thrown);
    }
  }


  public void writeByte(int v)
  {
    try
    {
      writer.out.writeByte(v);
    }
    catch (Throwable thrown)
    {
      throw sneakyThrow(thrown);
    }
  }


  /**
   * Writes an int length and then the bytes, the format that readBytes reads back.
   */
  public void writeBytes(byte[] v)
      throws IOException
  {
    final ByteWriter writer = this.writer;
    int length = v.length;
    writer.out.writeInt(length);

    writer.out.write(v);
  }


  public void writeInt(int v)
  {
    try
    {
      writer.out.writeInt(v);
    }
    catch (Throwable thrown)
    {
      throw sneakyThrow(thrown);
    }
  }


  public void writeLong(long v)
      throws IOException
  {
    writer.out.writeLong(v);
  }


  public void writeShort(int v)
  {
    try
    {
      writer.out.writeShort(v);
    }
    catch (Throwable thrown)
    {
      throw sneakyThrow(thrown);
    }
  }




  /**
   * Outgoing form: only writer is set, so the read methods cannot be used.
   */
  public Packet2(byte opcode)
  {
    this.opcode = opcode;
    this.writer = new ByteWriter();
  }


  /**
   * Incoming form over buffer: only reader is set, so the write methods and toBytes cannot be
   * used.
   */
  public Packet2(byte opcode, byte[] buffer)
  {
    this.opcode = opcode;
    this.reader = new DataReader(buffer);
  }


  public void release()
  {
    if (reader != null)
    {
      reader.close();
    }
    if (writer != null)
    {
      writer.close();
    }
  }


  public boolean readBoolean()
  {
    return reader.readBoolean();
  }


  public byte readByte()
  {
    return reader.readByte();
  }


  public int readIntValue()
  {
    return reader.readInt();
  }


  public short readShort()
  {
    return reader.readShort();
  }


  public String readString()
  {
    return reader.readString();
  }


  public short readUnsignedShort()
  {
    return reader.readUnsignedByte();
  }


  public int readVarInt()
  {
    return reader.readUnsignedShort();
  }


  /**
   * Unlike send, makes no attempt to connect, and leaves the packet unqueued and unreleased when
   * there is no connection.
   */
  public void sendIfConnected()
  {
    if (!FrameSettings.getInstance().isConnected())
    {
      return;
    }
    FrameSettings.getInstance().enqueue(this);
    release();
  }


  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
      throws T
  {
    // The cast is unchecked and erased, so the original throwable is thrown unchanged. The
    // RuntimeException return type only lets callers write throw sneakyThrow(...).
    throw (T) thrown;
  }
}
