/*
 * Immutable width-by-height pair that can be parsed from text such as "1280x720", printed back in
 * the same form by toString, compared by value and sent through an Android Parcel.
 */
package com.milavia.components.entry;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavia.components.utils.StringUtils2;

public final class TRSize implements Parcelable {

    private final int mWidth;
    private final int mHeight;

    public TRSize(int width, int height) {
        super();
        this.mWidth = width;
        this.mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEquals = false;
        if (obj != null) {
            if (this == obj) {
                isEquals = true;
            } else if (obj instanceof TRSize) {
                TRSize rhs = (TRSize) obj;
                isEquals = this.mWidth == rhs.mWidth && this.mHeight == rhs.mHeight;
            }
        }

        return isEquals;
    }

    @Override
    public String toString() {
        return this.mWidth + "x" + this.mHeight;
    }

    /**
     * Splits at the first '*', falling back to the first 'x', and parses both sides as ints, so
     * "640*480" gives 640 and 480. A blank string, a missing separator, a separator at index 0, or
     * any parse failure such as "12x" all yield 0x0 rather than null, so callers never get null
     * back.
     */
    public static TRSize parseSize(String sizeString) {
        if (!StringUtils2.isBlank(sizeString)) {
            int index = sizeString.indexOf('*');
            if (index < 0) {
                index = sizeString.indexOf('x');
            }
            if (index > 0) {
                try {
                    return new TRSize(Integer.parseInt(sizeString.substring(0, index)),
                            Integer.parseInt(sizeString.substring(index + 1)));
                } catch (Exception e) {
                }
            }
        }
        return new TRSize(0, 0);
    }

    @Override
    public int hashCode() {
        // Swaps the two 16-bit halves of the width and XORs in the height, so sizes that are equal
        // under equals hash alike; width 1 and height 2 give 65536 ^ 2 = 65538.
        return (this.mWidth << 16 | this.mWidth >>> 16) ^ this.mHeight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Width is written before height, and the Parcel constructor reads them in the same order;
        // changing the order on only one side would swap the two values.
        dest.writeInt(this.mWidth);
        dest.writeInt(this.mHeight);
    }

    protected TRSize(Parcel in) {
        this.mWidth = in.readInt();
        this.mHeight = in.readInt();
    }

    public static final Parcelable.Creator<TRSize> CREATOR = new Parcelable
            .Creator<TRSize>() {
        @Override
        public TRSize createFromParcel(Parcel source) {
            return new TRSize(source);
        }

        @Override
        public TRSize[] newArray(int size) {
            return new TRSize[size];
        }
    };
}
