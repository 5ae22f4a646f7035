/*
 * Maps a font index to an asset file name; only index 0 exists, so any other index is out of
 * range.
 */
package com.dorvinex.common;

/**
 * Piece fonts in the assets, by the board's font index.
 */
public class FontNames {
	public static final String[] FONT_FILES = { "ChessCases.ttf" };
}
