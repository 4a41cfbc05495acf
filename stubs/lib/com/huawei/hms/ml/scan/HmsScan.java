// Stand-in for the HMS scan kit's HmsScan (not served by any registry): one decoded code.
package com.huawei.hms.ml.scan;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/** The text of a decoded code and the box it was found in, in the scanned frame's pixels. */
public class HmsScan implements Parcelable {
    /** Format flag: QR codes only. */
    public static final int QRCODE_SCAN_TYPE = 1;

    private final String originalValue;
    public final String showResult;
    private final Rect borderRect;

    public HmsScan(String originalValue, Rect borderRect) {
        this.originalValue = originalValue;
        this.showResult = originalValue;
        this.borderRect = borderRect == null ? new Rect() : borderRect;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public Rect getBorderRect() {
        return new Rect(borderRect);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalValue);
        dest.writeParcelable(borderRect, flags);
    }

    public static final Creator<HmsScan> CREATOR = new Creator<HmsScan>() {
        @Override
        public HmsScan createFromParcel(Parcel in) {
            return new HmsScan(in.readString(), in.readParcelable(Rect.class.getClassLoader()));
        }

        @Override
        public HmsScan[] newArray(int size) {
            return new HmsScan[size];
        }
    };
}
