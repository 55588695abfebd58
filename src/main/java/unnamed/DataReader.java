/*
 * Reads big-endian primitives and strings from a byte array or stream by wrapping a
 * DataInputStream. Each read method catches what the stream throws and rethrows it unchanged
 * through sneakyThrow, so IOException and EOFException reach callers without being declared. Reads
 * consume the stream in call order, so callers must read fields in the order they were written.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

public class DataReader {
   public DataInputStream input = null;

   public DataReader(DataInputStream input) {
      this.input = input;
   }

   public DataReader(InputStream stream) {
      this.input = new DataInputStream(stream);
   }

   public DataReader(byte[] bytes) {
      this.input = new DataInputStream(new ByteArrayInputStream(bytes));
   }

   /**
    * Errors on close are ignored, and a null stream is skipped.
    */
   public void close() {
      try {
         if (this.input != null) {
            this.input.close();
         }
      } catch (Exception e) {
      }

   }

   public byte[] readRemaining() {
      try {
         // The array is sized by available(); for a byte-array source that is every unread byte.
         int available = this.input.available();
         byte[] bytes = new byte[available];
         this.input.read(bytes);
         return bytes;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public boolean readBoolean() {
      try {
         boolean value = this.input.readBoolean();
         return value;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public byte readByte() {
      try {
         byte value = this.input.readByte();
         return value;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public int readInt() {
      try {
         int value = this.input.readInt();
         return value;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public short readShort() {
      try {
         short value = this.input.readShort();
         return value;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // A length of 0 means a UTF string follows; otherwise each byte indexes the character table.
   public String readString() {
      try {
         // Read unsigned, so the count is 0 to 255; 0 selects a length-prefixed UTF string
         // instead.
         short length = (short)this.input.readUnsignedByte();
         String result;
         if (length == 0) {
            result = this.input.readUTF();
         } else {
            String text = "";

            // Each following byte picks one character by its position in the table; e.g. a count
            // of 3 reads three more bytes. A byte past the table's end throws
            // StringIndexOutOfBoundsException, which reaches the caller like the stream errors.
            for(int index = 0; index < length; ++index) {
               StringBuilder builder = StringUtil.newBuilder(text);
               String characters = TextRenderer.characters;
               text = builder.append(" 0123456789+-*='\"\\/_?.,\u02cb\u02ca~\u02c0:;|<>[]{}!@#$%^&*()a\u00e1\u00e0\u1ea3\u00e3\u1ea1\u00e2\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u0103\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7bcd\u0111e\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ea\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7fghi\u00ed\u00ec\u1ec9\u0129\u1ecbjklmno\u00f3\u00f2\u1ecf\u00f5\u1ecd\u00f4\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u01a1\u1edb\u1edd\u1edf\u1ee1\u1ee3pqrstu\u00fa\u00f9\u1ee7\u0169\u1ee5\u01b0\u1ee9\u1eeb\u1eed\u1eef\u1ef1vxy\u00fd\u1ef3\u1ef7\u1ef9\u1ef5zwA\u00c1\u00c0\u1ea2\u00c3\u1ea0\u00c2\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u0102\u1eae\u1eb0\u1eb2\u1eb4\u1eb6BCD\u0110E\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00ca\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6FGHI\u00cd\u00cc\u1ec8\u0128\u1ecaJKLMNO\u00d3\u00d2\u1ece\u00d5\u1ecc\u00d4\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u01a0\u1eda\u1edc\u1ede\u1ee0\u1ee2PQRSTU\u00da\u00d9\u1ee6\u0168\u1ee4\u01af\u1ee8\u1eea\u1eec\u1eee\u1ef0VXY\u00dd\u1ef2\u1ef6\u1ef8\u1ef4ZW".charAt(this.input.readUnsignedByte())).toString();
            }

            result = text;
         }

         return result;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public short readUnsignedByte() {
      try {
         // Widened to short so the values 128 to 255 stay positive.
         short value = (short)this.input.readUnsignedByte();
         return value;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public int readUnsignedShort() {
      try {
         int value = this.input.readUnsignedShort();
         return value;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * T is inferred as RuntimeException at each call site, so checked exceptions pass undeclared;
    * it always throws, and the throw of its return value in callers only satisfies the compiler.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
