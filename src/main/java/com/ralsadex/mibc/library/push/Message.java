package com.ralsadex.mibc.library.push;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push message, read from the JSON of the message's "data" entry.
 */
public class Message implements Parcelable {
    /**
     * 1 open startActivityIntent, 2 open url in a browser, 5 open url in WebActivity.
     */
    public int action;
    public int id;
    public int messageType;
    public boolean showOnLockScreen;
    public String title;
    public String content;
    public String url;
    public boolean nonWifiConfirm;
    /**
     * The intent of action 1 as an intent URI; JSON cannot carry an Intent.
     */
    public String intentUri;
    public transient Intent startActivityIntent;
    /**
     * When to show and to take away the notification (milliseconds since the epoch, 0 = at once / never).
     */
    public long showTime;
    public long dismissTime;

    public Message() {
    }

    protected Message(Parcel in) {
        action = in.readInt();
        id = in.readInt();
        messageType = in.readInt();
        showOnLockScreen = in.readInt() != 0;
        title = in.readString();
        content = in.readString();
        url = in.readString();
        nonWifiConfirm = in.readInt() != 0;
        intentUri = in.readString();
        startActivityIntent = in.readParcelable(Intent.class.getClassLoader());
        showTime = in.readLong();
        dismissTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(action);
        dest.writeInt(id);
        dest.writeInt(messageType);
        dest.writeInt(showOnLockScreen ? 1 : 0);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeInt(nonWifiConfirm ? 1 : 0);
        dest.writeString(intentUri);
        dest.writeParcelable(startActivityIntent, flags);
        dest.writeLong(showTime);
        dest.writeLong(dismissTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    @Override
    public String toString() {
        return "Message{id=" + id + ", action=" + action + ", title=" + title + ", url=" + url + "}";
    }
}
