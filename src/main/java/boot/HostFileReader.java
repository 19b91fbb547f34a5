/*
 * Reads a host list from a file through SpecParser once, keeps it, and hands back its first entry.
 */
package boot;

import java.io.File;
import java.util.ArrayList;

public final class HostFileReader {
	private File file;
	private HostListParser parser;
	private ArrayList hosts;

	public HostFileReader(String path) {
		this.file = new File(path);
		this.parser = new HostListParser();
	}

	/**
	 * Only the first call parses; later calls reuse the list. A null first entry gives "", and an
	 * empty list makes get(0) throw.
	 */
	public final String readFirstHost() throws Exception {
		if (this.hosts == null) {
			SpecParser.parseFileTimed(this.file, this.parser);
			this.hosts = this.parser.hosts;
		}

		String line;
		if ((line = (String) this.hosts.get(0)) == null) {
			line = "";
		}

		return line;
	}
}
