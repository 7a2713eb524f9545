package app.protocol;

import android.os.Message;

import org.json.JSONArray;

import java.util.List;

/**
 * Builds the messages of the SDK's channels: a code, with an optional text.
 */
public class MessageFactory {

    public static Message createMessage(int code) {
        Message message = Message.obtain();
        message.what = code;
        return message;
    }

    /** The list travels as a JSON array, or as its items joined with "," when asJson is false. */
    public static Message createMessageWithList(int code, List list, boolean asJson) {
        Message message = createMessage(code);
        if (list != null) {
            if (asJson) {
                message.obj = new JSONArray(list).toString();
            } else {
                StringBuilder joined = new StringBuilder();
                for (Object item : list) {
                    if (joined.length() > 0) {
                        joined.append(',');
                    }
                    joined.append(item);
                }
                message.obj = joined.toString();
            }
        }
        return message;
    }
}
