/*
 * Base for field-tagged parcel access. readInt and readParcelable return the supplied default when
 * hasField reports the field id absent; otherwise they read from the ParcelBlockWriter's parcel.
 * writeInt marks the field through setOutputField before writing. These casts require the instance
 * to be a ParcelBlockWriter. findParcelizer loads, without initializing, the class named
 * package.SimpleNameParcelizer.
 */
package unnamed;

import android.os.Parcelable;

// Referenced classes of package unnamed:
//            ParcelBlockWriter

public abstract class ParcelHelper
{

    public abstract boolean hasField(int i);

    public abstract void setOutputField(int i);

    public abstract void closeField();

    public int readInt(int i, int j)
    {
        if(!hasField(j))
            return i;
        else
            return ((ParcelBlockWriter)this).parcel.readInt();
    }

    public Parcelable readParcelable(Parcelable parcelable, int i)
    {
        if(!hasField(i))
            return parcelable;
        else
            return ((ParcelBlockWriter)this).parcel.readParcelable(unnamed.ParcelBlockWriter.class.getClassLoader());
    }

    public void writeInt(int i, int j)
    {
        setOutputField(j);
        ((ParcelBlockWriter)this).parcel.writeInt(i);
    }

    public static Class findParcelizer(Class class1)
        throws ClassNotFoundException
    {
        return Class.forName(String.format("%s.%sParcelizer", new Object[] {
            class1.getPackage().getName(), class1.getSimpleName()
        }), false, class1.getClassLoader());
    }
}
