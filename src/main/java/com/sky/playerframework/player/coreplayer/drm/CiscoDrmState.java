/*
 * Parcelable snapshot of the Cisco wrapper's DRM state together with two integer error values, so
 * it can be passed between Android components. It is written and read as three ints in a fixed
 * order: the state's enum ordinal, then errorCode, then detail.
 */
package com.sky.playerframework.player.coreplayer.drm;

import android.os.Parcel;
import android.os.Parcelable;

class CiscoDrmState implements Parcelable {


    /**
     * Android uses this Creator to rebuild instances from a Parcel; createFromParcel delegates to
     * the Parcel constructor.
     */
    public static final Creator<CiscoDrmState> CREATOR = new Creator<CiscoDrmState>() {

        @Override
        public CiscoDrmState createFromParcel(final Parcel source) {
            return new CiscoDrmState(source);
        }

        @Override
        public CiscoDrmState[] newArray(final int size) {
            return new CiscoDrmState[size];
        }
    };

    private CiscoDrmWrapper.DRMState drmState;
    private int errorCode;
    private int detail;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The ordinal ties the parcel to the declaration order of DRMState, so reordering its
        // constants changes which state is read back. drmState must not be null here, because
        // ordinal() is called on it.
        dest.writeInt(drmState.ordinal());
        dest.writeInt(errorCode);
        dest.writeInt(detail);
    }

    /**
     * Constructor. Creates new instance of the CiscoDrmState
     *
     * @param wrapperState The state of the Cisco DRM wrapper
     * @param errorCode the error code
     * @param detail the detailed error code
     */
    CiscoDrmState(final CiscoDrmWrapper.DRMState wrapperState, final int errorCode, final int detail) {

        this.drmState = wrapperState;
        this.errorCode = errorCode;
        this.detail = detail;
    }

    CiscoDrmState(final Parcel source) {
        // Reads must mirror the order in writeToParcel; an ordinal outside values() throws
        // ArrayIndexOutOfBoundsException.
        drmState = CiscoDrmWrapper.DRMState.values()[source.readInt()];
        errorCode = source.readInt();
        detail = source.readInt();
    }

    public final CiscoDrmWrapper.DRMState getDrmState() {
        return drmState;
    }

    private int getErrorCode() {
        return errorCode;
    }

    private int getDetail() {
        return detail;
    }
}
