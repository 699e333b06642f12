/*
 * Wraps the "configlauncher" SharedPreferences file in typed getters and setters, each of which
 * first rebinds the shared static preferences and editor from the given Context.
 */
package app.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPrefs {
	public static SharedPreferences preferences;
	public static SharedPreferences.Editor editor;

	@SuppressLint({"CommitPrefEdits"})
	public static void initEditor(Context context) {
		preferences = context.getSharedPreferences("configlauncher", 0);
		editor = preferences.edit();
	}

	public boolean contains(Context context, String key) {
		initEditor(context);
		return preferences.contains(key);
	}

	public boolean getBoolean(Context context, String key) {
		initEditor(context);
		if (preferences.contains(key)) {
			return preferences.getBoolean(key, false);
		}

		return false;
	}

	public int getInt(Context context, String key) {
		initEditor(context);
		if (preferences.contains(key)) {
			return preferences.getInt(key, 0);
		}

		return 0;
	}

	/**
	 * A missing key yields null here, whereas the boolean and int getters fall back to false and
	 * 0.
	 */
	public String getString(Context context, String key) {
		initEditor(context);
		if (preferences.contains(key)) {
			return preferences.getString(key, "");
		}

		return null;
	}

	public void putBoolean(Context context, String key, boolean value) {
		initEditor(context);
		editor.putBoolean(key, value);
		// apply updates the in-memory copy at once and writes to disk in the background, so a get
		// that follows sees the new value.
		editor.apply();
	}

	public void putInt(Context context, String key, int value) {
		initEditor(context);
		editor.putInt(key, value);
		editor.apply();
	}

	public void putString(Context context, String key, String value) {
		initEditor(context);
		editor.putString(key, value);
		editor.apply();
	}
}
