/*
 * Returns one random UUID per installation. It is created on the first call and stored under
 * "device_uuid" in the default shared preferences.
 */
package com.dorvinex.ichess.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorvinex.common.util.PreferencesSaver;

import java.util.UUID;

/**
 * The id of this installation: made once, then kept in the preferences.
 */
public class DeviceIds {

	/**
	 * Synchronized on the class, so two first calls cannot both find no id and store different
	 * ones.
	 */
	public static synchronized UUID getUuid(final Context context) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String id = prefs.getString("device_uuid", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putString("device_uuid", id);
			PreferencesSaver.save(editor);
		}
		// If the stored text is not a valid UUID, UUID.fromString throws.
		return UUID.fromString(id);
	}
}
