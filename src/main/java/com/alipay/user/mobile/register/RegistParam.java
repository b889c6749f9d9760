/*
 * Parcelable carrier for a registration account with its country code and name. writeToParcel
 * writes registAccount, country and countryName in that order, and the Parcel constructor reads
 * them back in the same order; changing one order without the other would swap the fields.
 */
package com.alipay.user.mobile.register;

import android.os.Parcel;
import android.os.Parcelable;

public class RegistParam implements Parcelable{
    public String country;
    public String countryName;
    public String registAccount;

    public RegistParam() {

    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(registAccount);
        dest.writeString(country);
        dest.writeString(countryName);
    }
    public static final Parcelable.Creator<RegistParam> CREATOR = new Parcelable.Creator<RegistParam>() {
        @Override
        public RegistParam createFromParcel(Parcel source) {
            return new RegistParam(source);
        }

        @Override
        public RegistParam[] newArray(int size) {
            return new RegistParam[size];
        }
    };

    public RegistParam(Parcel in) {
        registAccount = in.readString();
        country = in.readString();
        countryName = in.readString();
    }
}
