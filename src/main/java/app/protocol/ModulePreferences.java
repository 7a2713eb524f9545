package app.protocol;

import android.content.Context;
import android.content.SharedPreferences;

import com.selrorix.framework.provider.intf.IModuleProvider;

/**
 * Keeps each module's enabled and existing flags, so other processes can see the switches.
 */
public class ModulePreferences {

	private static final String NAME = "module_status";

	private SharedPreferences getPreferences() {
		return AppContext.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public void setModuleEnabled(IModuleProvider.ModuleType type, boolean enabled) {
		getPreferences().edit().putBoolean(type.name() + "_enable", enabled).commit();
	}

	public void setModuleExisting(IModuleProvider.ModuleType type, boolean exists) {
		getPreferences().edit().putBoolean(type.name() + "_exist", exists).commit();
	}
}
