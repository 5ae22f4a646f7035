/*
 * Static helpers for PGN files on storage. findPgnFiles walks the external storage for .pgn files
 * and returns rows keyed line1 to line3, PGN_FILE_COMPARATOR orders those rows by name, and
 * detectEncoding guesses a file's charset from its first 64 KiB. removeExtension and isNonEmpty
 * work on path text and file size alone.
 */
package com.dorvinex.common.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finding PGN files on the device's storage, and telling their text encoding.
 */
public class FileEncodings {

	/**
	 * Sorts the rows of findPgnFiles by file name, ignoring case.
	 */
	public static final Comparator<Map> PGN_FILE_COMPARATOR = new Comparator<Map>() {
		@Override
		public int compare(final Map a, final Map b) {
			// Each row must hold a String under "line1", as findPgnFiles puts there.
			return ((String) a.get("line1")).compareToIgnoreCase((String) b.get("line1"));
		}
	};

	/**
	 * Lists the .pgn files under the external storage. Each row holds the name ("line1"), the folder
	 * ("line2") and the full path ("line3").
	 */
	public static List<Map> findPgnFiles() {
		final List<Map> rows = new ArrayList<Map>();
		// The walk starts at the storage root with depth 0.
		collect(Environment.getExternalStorageDirectory(), rows, 0);
		return rows;
	}

	private static void collect(final File dir, final List<Map> rows, final int depth) {
		// Folders more than eight levels below the root, and folders that cannot be listed
		// (listFiles gives null), are skipped without error.
		final File[] files = dir == null || depth > 8 ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (final File file : files) {
			if (file.isDirectory()) {
				collect(file, rows, depth + 1);
			} else if (file.getName().toLowerCase().endsWith(".pgn")) {
				final Map<String, String> row = new HashMap<String, String>();
				row.put("line1", file.getName());
				row.put("line2", file.getParent());
				row.put("line3", file.getAbsolutePath());
				rows.add(row);
			}
		}
	}

	public static boolean isNonEmpty(final String fileName) {
		// A missing file has length 0, so it counts as empty, as does a null name.
		return fileName != null && new File(fileName).length() > 0;
	}

	/**
	 * "a/b.pgn" gives "a/b"; a name without a dot after the last slash is returned as it is.
	 */
	public static String removeExtension(final String fileName) {
		final int dot = fileName.lastIndexOf('.');
		// Only a dot after the last slash counts, so "a.b/c" is kept whole, and ".pgn" gives an
		// empty string.
		return dot > fileName.lastIndexOf('/') ? fileName.substring(0, dot) : fileName;
	}

	/**
	 * "UTF-8" when the file's text is valid UTF-8 with a byte above 127, "windows-1252" when it is
	 * not valid UTF-8, and null for plain ASCII or a file that cannot be read.
	 */
	public static String detectEncoding(final String fileName) {
		// Only the first 64 KiB is checked; the rest of the file is never read.
		final byte[] head = new byte[65536];
		int length = 0;
		try {
			final InputStream in = new FileInputStream(fileName);
			try {
				int read;
				// Reads until the buffer is full or the stream ends, since one read may return
				// fewer bytes than asked.
				while (length < head.length && (read = in.read(head, length, head.length - length)) > 0) {
					length += read;
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
		boolean ascii = true;
		for (int i = 0; i < length; i++) {
			// Bytes above 127 are negative as Java bytes, so any one of them clears ascii.
			ascii &= head[i] >= 0;
		}
		if (ascii) {
			return null;
		}
		// A multi-byte sequence cut at the end of a full sample is left out of the check.
		int end = length;
		// Only a full sample is trimmed, by at most four trailing bytes above 127; a shorter file
		// was read to its end, so its last bytes are complete.
		while (length == head.length && end > length - 4 && head[end - 1] < 0) {
			end--;
		}
		try {
			// REPORT makes a bad sequence throw instead of being replaced, so the exception means
			// the sample is not UTF-8.
			Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(head, 0, end));
			return "UTF-8";
		} catch (CharacterCodingException e) {
			return "windows-1252";
		}
	}
}
