/*
 * Turns comma-separated result lines into MoveAnalysis objects that keep the first three fields as
 * unparsed strings.
 */
package com.dorvinex.analysis;

import android.text.TextUtils;

import java.util.List;

/**
 * Class that holds the result of the analysis 
 * returned by the Engines
 */
public class MoveAnalysis {
	public String centiPawns;
	public String mateIn;
	public String notation;
	
	public MoveAnalysis[] parseMoves(List<String> strings) {
		
		MoveAnalysis[] moves = null;
		if (strings != null) {
			// The array is sized to the whole list, but lines with fewer than three fields are
			// skipped, so its tail holds nulls: ["35,0,e4", "x"] gives length 2 with slot 1 null.
			// Fields past the third are dropped, and a null list returns null.
			moves = new MoveAnalysis[strings.size()];
			int count = 0;
			for (String string : strings) {
				// centiPawns,mateIn,notation
				final String[] splits = TextUtils.split(string, ",");
				if (splits.length >= 3) {
					MoveAnalysis analysis = new MoveAnalysis();
					analysis.centiPawns = splits[0];
					analysis.mateIn = splits[1];
					analysis.notation = splits[2];
					moves[count++] = analysis;
				}
			}
		} 
		return moves;
	}
	
	@Override
	public String toString() {
		String movestring = "";
		movestring += "centiPawns : " + centiPawns ;
		movestring += " mateIn " + mateIn ;
		movestring += " notation " + notation ;
		return movestring;
	}
}
