/*
 * Lets FileInfo travel through an Android Parcel by writing its path, url, length and hash as four
 * strings and reading them back in the same order.
 */
package com.selrorix.common.lib.data.other;

import android.os.Parcel;
import android.os.Parcelable;

import app.protocol.FileInfo;

public class FileDataParcelable extends FileInfo implements Parcelable {
	/**
	 * The untyped createFromParcel and newArray hand off to the typed create and createArray
	 * helpers.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public FileDataParcelable create(Parcel parcel) {
			return new FileDataParcelable(parcel);
		}

		public FileDataParcelable[] createArray(int size) {
			return new FileDataParcelable[size];
		}

		@Override
		public Object createFromParcel(Parcel parcel) {
			return create(parcel);
		}

		@Override
		public Object[] newArray(int size) {
			return createArray(size);
		}
	};

	public FileDataParcelable() {
		super();
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, so changing the order in one
	 * method without the other would shift values into the wrong fields.
	 */
	public FileDataParcelable(Parcel parcel){
		this.setPath(parcel.readString());
		this.setUrl(parcel.readString());
		this.setLength(parcel.readString());
		this.setHash(parcel.readString());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getPath());
		dest.writeString(getUrl());
		dest.writeString(getLength());
		dest.writeString(getHash());
	}

}
