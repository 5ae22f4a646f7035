/*
 * Two ways to write a preference editor's changes: save blocks and reports success, apply queues
 * the write and reports nothing.
 */
package com.dorvinex.common.util;

import android.content.SharedPreferences;

/**
 * Writes preference edits: save() at once, apply() in the background.
 */
public class PreferencesSaver {

	public static boolean save(final SharedPreferences.Editor editor) {
		// commit returns false when the write failed.
		return editor.commit();
	}

	public static void apply(final SharedPreferences.Editor editor) {
		editor.apply();
	}
}
