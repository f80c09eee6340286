/*
 * Small stand-in for the sdsu.io ASCIIInputStream class, which is not in a public repository.
 * Written from its callers: it reads lines of ASCII text from a stream.
 */
package sdsu.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class ASCIIInputStream {

	protected BufferedReader reader;

	public ASCIIInputStream(InputStream in) {
		reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
	}

	/** The next line without its terminator, or null at the end. */
	public String readLine() throws IOException {
		return reader.readLine();
	}

	/** True when no character is left. */
	public boolean eof() throws IOException {
		reader.mark(1);
		int c = reader.read();
		reader.reset();
		return c < 0;
	}

	public void close() throws IOException {
		reader.close();
	}
}
