/*
 * Holds one game's data in public fields that stay null until set; PlaybackState.prepare fills
 * fen, result, white, black, event and date from tags, and fullText from the whole game text.
 */
package com.dorvinex.common.model;

/**
 * One game of a PGN file: its header values, and for a loaded puzzle its start FEN (fen) and
 * whole text (fullText, what toString gives).
 */
public class PgnGameInfo {
	public String event;
	public String white;
	public String black;
	public String result;
	public String date;
	public String eco;
	public String annotator;
	public String whiteElo;
	public String blackElo;
	public String fen;
	public String fullText;

	@Override
	public String toString() {
		// Null until fullText is set.
		return fullText;
	}
}
