/*
 * Writes and reads tagged fields inside a region of a Parcel, with each field led by an int size
 * and an int id. setOutputField closes the previous field and writes a placeholder header, and
 * closeField later patches the real size into it. hasField walks the headers forward from cursor
 * to endOffset. It leaves the parcel positioned just after the matching header.
 */
package unnamed;

import android.os.Parcel;
import android.util.SparseIntArray;

public class ParcelBlockWriter extends ParcelHelper {
    public final SparseIntArray fieldOffsets = new SparseIntArray();
    public int currentId = -1;
    public int cursor = 0;
    public final Parcel parcel;
    public final int startOffset;
    public final int endOffset;
    public final String tag;

    public ParcelBlockWriter(Parcel parcel, int startOffset, int endOffset, String tag) {
        this.parcel = parcel;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.cursor = startOffset;
        this.tag = tag;
    }

    // Writes the size of the field that is currently open into its header
    @Override
    public void closeField() {
        int id = this.currentId;
        if (id >= 0) {
            int headerPosition = this.fieldOffsets.get(id);
            int position = this.parcel.dataPosition();
            this.parcel.setDataPosition(headerPosition);
            // The size counts from the header start, so it includes the 8 header bytes; a header
            // at 100 followed by 12 data bytes gets size 20.
            this.parcel.writeInt(position - headerPosition);
            this.parcel.setDataPosition(position);
        }

    }

    // Walks the (size, id) headers until the requested field id is found
    @Override
    public boolean hasField(int fieldId) {
        int end;
        int found;
        while (true) {
            int position = this.cursor;
            end = this.endOffset;
            found = -1;
            if (position >= end) {
                break;
            }

            this.parcel.setDataPosition(position);
            int size = this.parcel.readInt();
            int id = this.parcel.readInt();
            // Adding size jumps to the next header, e.g. from 100 to 120; the cursor only moves
            // forward, so fields must be requested in stored order.
            this.cursor += size;
            if (id == fieldId) {
                found = this.parcel.dataPosition();
                break;
            }
        }

        if (found == -1) {
            return false;
        } else {
            this.parcel.setDataPosition(found);
            return true;
        }
    }

    @Override
    public void setOutputField(int fieldId) {
        this.closeField();
        this.currentId = fieldId;
        // Records where the header starts so closeField can return and fill in its size.
        this.fieldOffsets.put(fieldId, this.parcel.dataPosition());
        this.parcel.writeInt(0);
        this.parcel.writeInt(fieldId);
    }
}
