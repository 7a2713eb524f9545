/*
 * Makes PluginData parcelable. writeToParcel writes id, package name, version and then the file
 * data, and the Parcel constructor reads them back in that same order. Adding or reordering a
 * field must change both sides together. CREATOR rebuilds instances and arrays.
 */
package com.selrorix.common.lib.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrorix.common.lib.data.other.FileDataParcelable;

import app.protocol.PluginData;

public class PluginDataParcelable extends PluginData implements Parcelable {

	public void setFileData(FileDataParcelable file_data) {
		this.fileData = file_data;
	}

	/**
	 * Starts non-null, but the Parcel constructor replaces it with whatever readParcelable
	 * returns, which may be null.
	 */
	private FileDataParcelable fileData = new FileDataParcelable();

	public PluginDataParcelable() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getId());
		dest.writeString(getPackageName());
		dest.writeString(getVersion());
		// The write flags are passed on to the nested object's own writeToParcel.
		dest.writeParcelable(fileData, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}

	public PluginDataParcelable(Parcel parcel) {
		setId(parcel.readString());
		setPackageName(parcel.readString());
		setVersion(parcel.readString());
		// FileDataParcelable's class loader is passed so the nested object can be found and
		// unmarshalled.
		FileDataParcelable file_data = parcel.readParcelable(FileDataParcelable.class.getClassLoader());
		setFileData(file_data);
	}

	/**
	 * createFromParcel and newArray delegate to the two helper methods.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public PluginDataParcelable createPluginData(Parcel parcel) {
			return new PluginDataParcelable(parcel);
		}

		public PluginDataParcelable[] newPluginArray(int size) {
			return new PluginDataParcelable[size];
		}

		@Override
		public PluginDataParcelable createFromParcel(Parcel parcel) {
			return createPluginData(parcel);
		}

		@Override
		public PluginDataParcelable[] newArray(int size) {
			return newPluginArray(size);
		}

	};
}
