package boot;

import java.io.File;
import java.util.ArrayList;

/**
 * Reads hosts from a spec file once and keeps them for later calls.
 */
public final class HostFileReader {
	private File file;
	private HostListParser parser;
	private ArrayList lines;

	public HostFileReader(String path) {
		this.file = new File(path);
		this.parser = new HostListParser();
	}

	public final String readFirstLine() throws Exception {
		if (this.lines == null) {
			SpecParser.parseFileTimed(this.file, this.parser);
			this.lines = this.parser.hosts;
		}

		String line;
		// An empty host list throws IndexOutOfBoundsException here; a null first entry becomes "".
		if ((line = (String) this.lines.get(0)) == null) {
			line = "";
		}

		return line;
	}
}
