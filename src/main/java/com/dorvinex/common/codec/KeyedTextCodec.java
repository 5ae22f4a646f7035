/*
 * decode always throws UnsupportedOperationException, whatever key and data are given; the
 * constructor keeps nothing, so callers must expect that exception.
 */
package com.dorvinex.common.codec;

/**
 * Not a working codec. The app hides some of its own strings with this codec; the decoder is
 * deliberately not written, so decode() refuses. This class exists only so that
 * AppUtils.decodeWithSignature compiles.
 */
public class KeyedTextCodec {
	public KeyedTextCodec(final String key) {
	}

	public String decode(final String data) {
		throw new UnsupportedOperationException("hidden text is not decoded");
	}
}
