/*
 * Turns a NAG token such as "$1" into its symbol through a map built once from SYMBOLS, where the
 * array index is the NAG number.
 */
package com.dorvinex.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The symbols of the numeric annotation glyphs ($1 to $19); an unknown one keeps its "$n" text.
 */
public class NagSymbols {
	private static final String[] SYMBOLS = { "", "!", "?", "!!", "??", "!?", "?!", "\u25a1", "", "",
			"=", "=", "=", "\u221e", "+/=", "=/+", "+/\u2212", "\u2212/+", "+\u2212", "\u2212+" };
	private static final Map<String, String> byNag = new HashMap<String, String>();

	static {
		for (int i = 1; i < SYMBOLS.length; i++) {
			// Empty entries, at 0, 8 and 9, get no map entry, so "$8" and "$9" come back
			// unchanged, as do numbers above 19.
			if (SYMBOLS[i].length() > 0) {
				byNag.put("$" + i, SYMBOLS[i]);
			}
		}
	}

	public static String getSymbol(final String nag) {
		final String symbol = byNag.get(nag);
		// "$1" gives "!", while "$42" gives "$42".
		return symbol != null ? symbol : nag;
	}
}
