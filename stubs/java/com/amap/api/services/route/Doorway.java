// Stand-in for AMap search SDK's com.amap.api.services.route.Doorway: a subway entrance or exit
// (the stand-in's data has none, so its routes carry none).
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

public class Doorway implements Parcelable {
    private final String name;

    private Doorway(String name) { this.name = name; }

    public String getName() { return name; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeString(name); }

    public static final Creator<Doorway> CREATOR = new Creator<Doorway>() {
        @Override
        public Doorway createFromParcel(Parcel in) { return new Doorway(in.readString()); }

        @Override
        public Doorway[] newArray(int size) { return new Doorway[size]; }
    };
}
