/*
 * Wraps a byte stream and adds writeWord, which encodes a string as US-ASCII and passes the bytes
 * on in a single write call.
 */
package net.galdaza.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Writes text as ASCII bytes (other characters become '?'). */
public class ASCIIOutputStream extends FilterOutputStream {

	public ASCIIOutputStream(OutputStream out) {
		super(out);
	}

	/** Writes the characters of word, with no separator added. */
	public void writeWord(String word) throws IOException {
		// Writes straight to the wrapped stream, bypassing FilterOutputStream's byte-at-a-time
		// write.
		out.write(word.getBytes(StandardCharsets.US_ASCII));
	}
}
