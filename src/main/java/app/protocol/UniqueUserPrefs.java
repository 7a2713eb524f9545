package app.protocol;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id made once per installation and reported as the device's unique id.
 */
public class UniqueUserPrefs {

    public String getUniqueId() {
        SharedPreferences preferences = AppContext.getContext().getSharedPreferences("unique_user", Context.MODE_PRIVATE);
        String id = preferences.getString("unique_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("unique_id", id).commit();
        }
        return id;
    }
}
