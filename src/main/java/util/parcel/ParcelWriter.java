/*
 * Writes values into an android.os.Parcel as a run of entries, each led by an int whose low 16
 * bits hold the caller's id. Fixed-size values put their byte size in that int's upper 16 bits.
 * Variable-length values set the upper half to all ones and follow it with a length int, which is
 * filled in after the payload is written. An object is framed by calling beginObjectHeader,
 * writing its fields, then passing the returned position to finishObjectHeader. The nullable
 * writers either write a size-0 tag or nothing, as onNull says.
 */
package util.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Writes values into a Parcel as id-tagged entries, each with a size header.
 */
public class ParcelWriter {

    /**
     * Returns where the object's data begins. That value must reach finishObjectHeader after the
     * last field, or the length stays 0. Nested objects work because each begin/finish pair keeps
     * its own start position.
     */
    public static int beginObjectHeader(Parcel out) {
        return writeHeaderStart(out, 20293);
    }

    public static void finishObjectHeader(Parcel out, int startPosition) {
        finishHeader(out, startPosition);
    }

    /**
     * A boolean takes a full 4-byte int: 1 for true, 0 for false.
     */
    public static void writeBoolean(Parcel out, int id, boolean value) {
        writeHeaderTag(out, id, 4);
        out.writeInt(value ? 1 : 0);
    }

    /**
     * With onNull false a null value writes nothing, so no entry exists for this id. With onNull
     * true it writes a tag of size 0. The other nullable writers below follow the same rule.
     */
    public static void writeBundle(Parcel out, int id, Bundle value, boolean onNull) {
        if (value == null) {
            if (onNull) {
                writeHeaderTag(out, id, 0);
            }
        } else {
            int startPosition = writeHeaderStart(out, id);
            out.writeBundle(value);
            finishHeader(out, startPosition);
        }
    }

    public static void writeByteArray(Parcel out, int id, byte[] value, boolean onNull) {
        if (value == null) {
            if (onNull) {
                writeHeaderTag(out, id, 0);
            }
        } else {
            int startPosition = writeHeaderStart(out, id);
            out.writeByteArray(value);
            finishHeader(out, startPosition);
        }
    }

    public static void writeFloat(Parcel out, int id, float value) {
        writeHeaderTag(out, id, 4);
        out.writeFloat(value);
    }

    public static void writeStrongBinder(Parcel out, int id, IBinder value, boolean onNull) {
        if (value == null) {
            if (onNull) {
                writeHeaderTag(out, id, 0);
            }
        } else {
            int startPosition = writeHeaderStart(out, id);
            out.writeStrongBinder(value);
            finishHeader(out, startPosition);
        }
    }

    public static void writeIntValue(Parcel out, int id, int value) {
        writeHeaderTag(out, id, 4);
        out.writeInt(value);
    }

    public static void writeIntArray(Parcel out, int id, int[] value, boolean onNull) {
        if (value == null) {
            if (onNull) {
                writeHeaderTag(out, id, 0);
            }
        } else {
            int startPosition = writeHeaderStart(out, id);
            out.writeIntArray(value);
            finishHeader(out, startPosition);
        }
    }

    public static void writeLongValue(Parcel out, int id, long value) {
        writeHeaderTag(out, id, 8);
        out.writeLong(value);
    }

    /**
     * A non-null Long uses the fixed 8-byte tag rather than a filled-in length.
     */
    public static void writeLongObject(Parcel out, int id, Long value, boolean onNull) {
        if (value == null) {
            if (onNull) {
                writeHeaderTag(out, id, 0);
            }
        } else {
            writeHeaderTag(out, id, 8);
            out.writeLong(value);
        }
    }

    public static void writeParcel(Parcel out, int id, Parcel value, boolean onNull) {
        if (value == null) {
            if (onNull) {
                writeHeaderTag(out, id, 0);
            }
        } else {
            int startPosition = writeHeaderStart(out, id);
            // Copies every byte of the source parcel from offset 0, whatever that parcel's current
            // position is.
            out.appendFrom(value, 0, value.dataSize());
            finishHeader(out, startPosition);
        }
    }

    public static void writeParcelable(Parcel out, int id, Parcelable value, int flags, boolean onNull) {
        if (value == null) {
            if (onNull) {
                writeHeaderTag(out, id, 0);
            }
        } else {
            int startPosition = writeHeaderStart(out, id);
            value.writeToParcel(out, flags);
            finishHeader(out, startPosition);
        }
    }

    public static void writeString(Parcel out, int id, String value, boolean onNull) {
        if (value == null) {
            if (onNull) {
                writeHeaderTag(out, id, 0);
            }
        } else {
            int startPosition = writeHeaderStart(out, id);
            out.writeString(value);
            finishHeader(out, startPosition);
        }
    }

    public static void writeStringArray(Parcel out, int id, String[] value, boolean onNull) {
        if (value == null) {
            if (onNull) {
                writeHeaderTag(out, id, 0);
            }
        } else {
            int startPosition = writeHeaderStart(out, id);
            out.writeStringArray(value);
            finishHeader(out, startPosition);
        }
    }

    public static void writeStringList(Parcel out, int id, List<String> value, boolean onNull) {
        if (value == null) {
            if (onNull) {
                writeHeaderTag(out, id, 0);
            }
        } else {
            int startPosition = writeHeaderStart(out, id);
            out.writeStringList(value);
            finishHeader(out, startPosition);
        }
    }

    /**
     * The payload is the element count followed by each element. A null element is a single 0 int,
     * and the others go through writeNestedParcelable.
     */
    public static <T extends Parcelable> void writeParcelableArray(Parcel out, int id, T[] value, int flags, boolean onNull) {
        if (value == null) {
            if (onNull) {
                writeHeaderTag(out, id, 0);
            }
            return;
        }

        int start = writeHeaderStart(out, id);
        final int N = value.length;
        out.writeInt(N);
        for (int i = 0; i < N; i++) {
            T element = value[i];
            if (element == null) {
                out.writeInt(0);
            } else {
                writeNestedParcelable(out, element, flags);
            }
        }
        finishHeader(out, start);
    }

    /**
     * Elements of a list are always written with flags 0.
     */
    public static <T extends Parcelable> void writeParcelableList(Parcel out, int id, List<T> value, boolean onNull) {
        if (value == null) {
            if (onNull) {
                writeHeaderTag(out, id, 0);
            }
            return;
        }

        int start = writeHeaderStart(out, id);
        final int N = value.size();
        out.writeInt(N);
        for (int i = 0; i < N; i++) {
            T element = value.get(i);
            if (element == null) {
                out.writeInt(0);
            } else {
                writeNestedParcelable(out, element, 0);
            }
        }
        finishHeader(out, start);
    }

    // Writes the tag with a placeholder size and returns the position where the data begins
    private static int writeHeaderStart(Parcel out, int id) {
        // Id 5 gives 0xFFFF0005. The all-ones upper half marks that the length follows in the next
        // int and is not packed into the tag.
        int header = id | 0xFFFF0000;
        out.writeInt(header);
        out.writeInt(0);
        int position = out.dataPosition();
        return position;
    }

    // Goes back and fills in the size of the data written since startPosition
    private static void finishHeader(Parcel out, int startPosition) {
        int end = out.dataPosition();
        // The placeholder is the int just before startPosition. With the tag at 100, the
        // placeholder at 104 and data from 108 to 140, 32 is written at 104 and the position
        // returns to 140, so later writes append.
        out.setDataPosition(startPosition - 4);
        int length = end - startPosition;
        out.writeInt(length);
        out.setDataPosition(end);
    }

    // Packs the id and a fixed size into a single int
    private static void writeHeaderTag(Parcel out, int id, int size) {
        // Ids must stay below 65536, because higher bits would mix with the shifted size. Id 3
        // with size 4 gives 0x00040003.
        int header = id | (size << 16);
        out.writeInt(header);
    }

    private static void writeNestedParcelable(Parcel out, Parcelable value, int flags) {
        int start = out.dataPosition();
        // This 1 is overwritten below with the element's byte count, so a non-null element's
        // leading int is its size and a reader can skip it. Callers write a plain 0 for null
        // elements.
        out.writeInt(1);
        int before = out.dataPosition();
        value.writeToParcel(out, flags);
        int end = out.dataPosition();
        out.setDataPosition(start);
        int size = end - before;
        out.writeInt(size);
        // Returns to the end of the element so the next one is written after it.
        out.setDataPosition(end);
    }
}
