/*
 * Parcelable copy of a Profile, so a profile can cross the binder in the getProfile reply of
 * TudcRemote. writeToParcel writes ten string fields and then the open id. The private constructor
 * reads them back in the same order, and CREATOR calls it on the receiving side.
 */
package com.transsion.tudcui.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.transsion.tudcui.bean.Profile;

/**
 * The profile as the remote service hands it to TUDC.
 */
public class InternalProfile extends Profile implements Parcelable {
    public InternalProfile(Profile p) {
        super(p);
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. A new field has to be
     * added at the same position in both methods, or every value after it is read into the wrong
     * field.
     */
    private InternalProfile(Parcel in) {
        avatar = in.readString();
        birthdate = in.readString();
        country = in.readString();
        sex = in.readString();
        nickname = in.readString();
        cc = in.readString();
        state = in.readString();
        city = in.readString();
        phone = in.readString();
        email = in.readString();
        openid = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(avatar);
        out.writeString(birthdate);
        out.writeString(country);
        out.writeString(sex);
        out.writeString(nickname);
        out.writeString(cc);
        out.writeString(state);
        out.writeString(city);
        out.writeString(phone);
        out.writeString(email);
        out.writeLong(openid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InternalProfile> CREATOR = new Creator<InternalProfile>() {
        @Override
        public InternalProfile createFromParcel(Parcel in) {
            return new InternalProfile(in);
        }

        @Override
        public InternalProfile[] newArray(int size) {
            return new InternalProfile[size];
        }
    };
}
