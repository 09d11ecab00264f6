package parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

/**
 * Reads and writes length-prefixed fields in a Parcel, bounded to [startPosition, endPosition);
 * each field starts with an int size covering the whole field, then an int field id.
 */
public final class VersionedParcelReader extends w.a_2 {
    public final Parcel parcel;

    public final int startPosition;
    public final int endPosition;
    public int position;

    public final String prefix;

    public final SparseIntArray positions;
    public int lastField;
    public int currentField;

    public VersionedParcelReader(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new i.a_2(), new i.a_2(), new i.a_2());
    }

    /**
     * The three caches go straight to the superclass; a() passes this reader's own a, b, c so
     * child readers share them.
     */
    public VersionedParcelReader(Parcel parcel, int start, int end, String prefix, i.a_2 firstCache, i.a_2 secondCache, i.a_2 thirdCache) {
        super(firstCache, secondCache, thirdCache);
        positions = new SparseIntArray();
        lastField = -1;
        currentField = -1;

        this.parcel = parcel;
        this.startPosition = start;
        this.endPosition = end;
        this.position = start;
        this.prefix = prefix;
    }

    /**
     * Child reader starts at the parcel's current position; if this reader has not advanced yet it
     * falls back to endPosition as the child's end.
     */
    @Override
    public final VersionedParcelReader a() {
        Parcel parcel = this.parcel;
        int position = parcel.dataPosition();

        int end = this.position;
        if (end == startPosition) {
            end = endPosition;
        }

        return new VersionedParcelReader(parcel, position, end, prefix + "  ", a, b, c);
    }

    /**
     * Walks field headers forward until field is found; stops early once the current id's decimal
     * string sorts after the wanted one, so ids are compared as text, not as numbers.
     */
    @Override
    public final boolean e(int field) {
        while (position < endPosition) {
            if (currentField == field) {
                return true;
            }

            String current = String.valueOf(currentField);
            String wanted = String.valueOf(field);
            if (current.compareTo(wanted) > 0) {
                return false;
            }

            Parcel parcel = this.parcel;
            parcel.setDataPosition(position);

            int size = parcel.readInt();
            currentField = parcel.readInt();
            // size includes its own header, so this jumps to the next field's start; a size of 0
            // would never advance and loops forever.
            position = position + size;
        }

        return currentField == field;
    }

    /**
     * Before starting a new field, patches the previous field's size slot with the bytes written
     * since it began.
     */
    @Override
    public final void h(int field) {
        Parcel parcel = this.parcel;
        int position;
        int prevPosition;
        if (lastField >= 0) {
            position = positions.get(lastField);
            prevPosition = parcel.dataPosition();
            parcel.setDataPosition(position);
            parcel.writeInt(prevPosition - position);
            parcel.setDataPosition(prevPosition);
        }

        lastField = field;
        positions.put(field, parcel.dataPosition());

        // Size placeholder, filled in when the next field starts.
        parcel.writeInt(0);
        parcel.writeInt(field);
    }
}
