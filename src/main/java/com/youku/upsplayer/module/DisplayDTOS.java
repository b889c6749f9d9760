/*
 * Holds a display timing (start and duration) plus a position and size, and carries these values
 * across Parcel boundaries through CREATOR and the Parcel constructor.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

public class DisplayDTOS implements Parcelable {
	public int duration;// 显示时长
	public int start;// 开始显示时间
	public float posX;
	public float posY;
	public int width;
	public int height;

	public DisplayDTOS() {
	};

	public static final Parcelable.Creator<DisplayDTOS> CREATOR = new Parcelable.Creator<DisplayDTOS>() {
		@Override
		public DisplayDTOS createFromParcel(android.os.Parcel in) {
			return new DisplayDTOS(in);
		};

		@Override
		public DisplayDTOS[] newArray(int size) {
			return new DisplayDTOS[size];
		};
	};

	@Override
	public void writeToParcel(Parcel dest, int parcelableFlags) {
		dest.writeInt(duration);
		dest.writeInt(start);
		dest.writeFloat(posX);
		dest.writeFloat(posY);
		dest.writeInt(width);
		dest.writeInt(height);
	}

	public DisplayDTOS(Parcel in) {
		duration = in.readInt();
		start = in.readInt();
		posX = in.readFloat();
		posY = in.readFloat();
		width = in.readInt();
		height = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
