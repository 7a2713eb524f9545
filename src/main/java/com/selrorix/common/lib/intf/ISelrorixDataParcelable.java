/*
 * Supplies one shared Parcelable.Creator that rebuilds data objects from a Parcel. A leading type
 * string selects a concrete class, which is loaded by name through reflection. createFromParcel
 * and newArray only forward to readFromParcel and createArray. Those two share the dataType field,
 * so createArray works from whatever type the latest read stored. Failures are logged and become a
 * null result rather than an exception.
 */
package com.selrorix.common.lib.intf;

import android.os.Parcel;
import android.os.Parcelable;

import app.protocol.LogTag;
import app.protocol.LoggerFactory;
import app.protocol.EventAttributes;

public interface ISelrorixDataParcelable extends Parcelable {
    static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        // Shared by all callers of this single creator instance, and null until the first
        // readFromParcel.
        private String dataType;

        public ISelrorixDataParcelable readFromParcel(Parcel in) {
            // The writer must put this string first, because the chosen class's Parcel constructor
            // then reads on from just after it.
            dataType = in.readString();
            try {
                // For example, a string that parses to panel calls the panel class's Parcel
                // constructor with this same parcel, while a type with no case returns null.
                EventAttributes.ModuleType type = EventAttributes.ModuleType.parse(dataType);
                switch (type) {
                case panel:
                    return (ISelrorixDataParcelable) Class.forName("com.fenrovel.ipc.data.PanelDataParcelable")
                            .getConstructor(Parcel.class).newInstance(in);
                case flash_content:
                    return (ISelrorixDataParcelable) Class.forName("com.fenrovel.ipc.data.FlashContentDataParcelable")
                            .getConstructor(Parcel.class).newInstance(in);
                case wallpaper_recommended:
                    return (ISelrorixDataParcelable) Class
                            .forName("com.fenrovel.ipc.data.WallpaperRecommendedContentDataParcelable")
                            .getConstructor(Parcel.class).newInstance(in);
                default:
                    break;
                }

            } catch (Exception e) {
                // Catches missing classes or constructors and exceptions thrown inside them. A
                // null from parse also ends up here, because a switch on a null enum throws
                // NullPointerException.
                LoggerFactory.getLoggerByClass(ISelrorixDataParcelable.class).errorAuthored(LogTag.liujianghui, e);
            }
            return null;
        }

        public ISelrorixDataParcelable[] createArray(int size) {
            // This line sits outside the try, so a negative size throws NegativeArraySizeException
            // to the caller instead of being logged.
            ISelrorixDataParcelable[] V = new ISelrorixDataParcelable[size];
            try {
                // The type comes from the previous read, not from an argument. After a
                // flash_content read, size 3 yields three instances built with no-argument
                // constructors, and an unmatched type leaves every slot null.
                EventAttributes.ModuleType type = EventAttributes.ModuleType.parse(dataType);
                switch (type) {
                case panel:
                    for (int i = 0; i < size; i++) {
                        V[i] = (ISelrorixDataParcelable) Class.forName("com.fenrovel.ipc.data.PanelDataParcelable")
                                .newInstance();
                    }
                    break;
                case flash_content:
                    for (int i = 0; i < size; i++) {
                        V[i] = (ISelrorixDataParcelable) Class.forName("com.fenrovel.ipc.data.FlashContentDataParcelable")
                                .newInstance();
                    }
                    break;
                case wallpaper_recommended:
                    for (int i = 0; i < size; i++) {
                        V[i] = (ISelrorixDataParcelable) Class.forName(
                                "com.fenrovel.ipc.data.WallpaperRecommendedContentDataParcelable").newInstance();
                    }
                    break;
                default:
                    break;
                }

            } catch (Exception e) {
                // If one instantiation fails, earlier slots stay filled and later ones stay null,
                // and that partly filled array is still returned.
                LoggerFactory.getLoggerByClass(ISelrorixDataParcelable.class).errorAuthored(LogTag.liujianghui, e);
            }
            return V;
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }
    };
}
