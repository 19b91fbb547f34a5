/*
 * Reads a small subset of XML from a file into a tree of TagNode objects and returns the root
 * element, or null after logging an error. Leading "<?" and "<!" declarations are skipped. Each
 * other tag is split into a name and its attributes, and its text runs up to the next '<'. A stack
 * holds the ancestors of the element that is open now. The tree is built in place as tags are
 * read, and parsing stops at the close tag of the root.
 */
package boot;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Stack;

public final class DomParser {
	/**
	 * Maps the five predefined XML entity references to their characters; only unescape reads it.
	 */
	private static final HashMap ENTITIES;
	private Reader reader;
	/**
	 * The stack holds the ancestors of current, and current is the element that new children
	 * attach to.
	 */
	private Stack stack = new Stack();
	private TagNode current = null;

	static {
		ENTITIES = new HashMap();
		ENTITIES.put("&lt;", "<");
		ENTITIES.put("&gt;", ">");
		ENTITIES.put("&amp;", "&");
		ENTITIES.put("&quot;", "\"");
		ENTITIES.put("&apos;", "'");
	}

	/**
	 * Any failure, such as a missing file, bad syntax or early end of input, is logged and gives
	 * null; the reader is closed in finally whether or not parsing succeeds.
	 */
	public final TagNode parse(File file) {
		TagNode root;

		try {
			BufferedReader r = new BufferedReader(new FileReader(file));
			try {
				root = this.parseStream(r);
			} finally {
				r.close();
			}
		} catch (Exception e) {
			DebugLog.getInstance().logError("DomParser.parse", e);
			root = null;
		}

		return root;
	}

	private TagNode parseStream(Reader r) throws IOException {
		this.reader = r;
		// Each parse starts a new tree; nothing of an earlier document is kept.
		this.current = null;
		this.stack.clear();

		while (true) {
			this.skipWhitespace();
			int[] c = new int[2];
			// The mark allows two characters of read-ahead, so reset can push the peeked
			// characters back and readTag can see the '<' again.
			this.reader.mark(c.length);

			for (int i = 0; i < c.length; ++i) {
				c[i] = this.reader.read();
			}

			this.reader.reset();
			if (c[0] != '<') {
				throw new IOException(new StringBuffer().append("Expected < Found ").append((char) c[0]).toString());
			}

			// "<?" and "<!" start a declaration, which skipDeclaration skips; any other '<' starts
			// the element tree.
			if (c[1] != '?' && c[1] != '!') {
				while (true) {
					String tag;
					// Entities are unescaped in each attribute value once the tag is split.
					while (!(tag = this.readTag().trim()).startsWith("</")) {
						if (!tag.startsWith("<!--")) {
							int pos;
							String name;
							String rest;
							// With no space the tag has no attributes: "<a>" gives name "a" and
							// empty rest, and "<a/>" gives name "a" and rest "/>".
							if ((pos = tag.indexOf(" ")) < 0) {
								if (tag.endsWith("/>")) {
									name = tag.substring(1, tag.length() - 2);
									rest = "/>";
								} else {
									name = tag.substring(1, tag.length() - 1);
									rest = "";
								}
							} else {
								// "<a x='1'>" gives name "a" and rest "x='1'>".
								name = tag.substring(1, pos);
								rest = tag.substring(pos + 1);
							}

							TagNode node = new TagNode(name);
							boolean selfClosing = false;

							// Each pass takes one name=value pair off rest. For rest "x='1' y=2>",
							// the first pass stores x=1 and leaves " y=2>". The second pass stores
							// y=2 and leaves "", which ends the loop.
							while (rest.length() > 0) {
								String attribute;
								if ((attribute = rest.trim()).equals("/>")) {
									selfClosing = true;
									break;
								}

								if (attribute.equals(">")) {
									break;
								}

								if ((pos = attribute.indexOf("=")) < 0) {
									throw new IOException(new StringBuffer().append("Invalid attribute for tag ").append(name).toString());
								}

								String attributeName = attribute.substring(0, pos);
								rest = attribute.substring(pos + 1);
								boolean quoted = false;
								if (rest.startsWith("\"")) {
									// Codes 34 and 39 are the double and single quote; a quoted
									// value ends at the matching quote, so it may hold spaces.
									pos = rest.indexOf(34, 1);
									quoted = true;
								} else if (rest.startsWith("'")) {
									pos = rest.indexOf(39, 1);
									quoted = true;
								} else if ((pos = rest.indexOf(32)) < 0 && (pos = rest.indexOf(62)) < 0) {
									pos = rest.indexOf(47);
								}

								if (pos < 0) {
									throw new IOException(new StringBuffer().append("Invalid attribute for tag ").append(name).toString());
								}

								String attributeValue;
								if (quoted) {
									attributeValue = rest.substring(1, pos);
								} else {
									attributeValue = rest.substring(0, pos);
								}

								node.attributes.put(attributeName, unescape(attributeValue));
								rest = rest.substring(pos + 1);
							}

							if (!selfClosing) {
								// Text up to the next '<' becomes node text. Content that starts with a
								// child element or the close tag has empty text.
								node.text = this.readText();
							}

							// The node joins its parent before it may become the new current
							// element.
							if (this.current != null) {
								this.current.children.add(node);
							}

							// An element with content becomes current and its parent is pushed. A
							// self-closing element at the top level is a whole document, so it is
							// returned at once.
							if (!selfClosing) {
								if (this.current != null) {
									this.stack.push(this.current);
								}

								this.current = node;
							} else if (this.current == null) {
								return node;
							}
						}
					}

					// "</a>" gives "a", which must match the open element.
					String closeName = tag.substring(2, tag.length() - 1);
					if (this.current == null) {
						throw new IOException(new StringBuffer().append("Close tag ").append(closeName).append(" without open tag.").toString());
					}

					if (!closeName.equals(this.current.tagName)) {
						throw new IOException(new StringBuffer().append("Expected close tag for ").append(this.current.tagName).append(" but found ").append(closeName).toString());
					}

					// An empty stack means current is the root, so its close tag ends the parse
					// and nothing after it is read.
					if (this.stack.empty()) {
						return this.current;
					}

					this.current = (TagNode) this.stack.pop();
				}
			}

			this.skipDeclaration();
		}
	}

	private int peekChar() throws IOException {
		this.reader.mark(1);
		int c = this.reader.read();
		this.reader.reset();
		// Every loop reads on until a character it looks for, so input that ends first is an
		// error.
		if (c < 0) {
			throw new IOException("Unexpected end of input");
		}

		return c;
	}

	private void skipWhitespace() throws IOException {
		while (Character.isWhitespace((char) this.peekChar())) {
			this.reader.read();
		}

	}

	/**
	 * Skips the two opening characters and reads up to the matching '>'. A nested '<' recurses, so
	 * "<!DOCTYPE x [<!ENTITY e 'v'>]>" is consumed whole.
	 */
	private void skipDeclaration() throws IOException {
		this.reader.skip(2L);

		while (true) {
			int c;
			if ((c = this.peekChar()) != '>') {
				if (c != '<') {
					this.reader.read();
					continue;
				}

				this.skipDeclaration();
				continue;
			}

			this.reader.read();
			break;
		}

	}

	/**
	 * Returns the text from '<' through the first '>', both included, after skipping leading
	 * whitespace.
	 */
	private String readTag() throws IOException {
		this.skipWhitespace();
		StringBuffer tag = new StringBuffer();
		int c;
		if ((c = this.peekChar()) != '<') {
			throw new IOException(new StringBuffer().append("Expected < Found ").append((char) c).toString());
		} else {
			tag.append((char) this.reader.read());

			while (this.peekChar() != '>') {
				tag.append((char) this.reader.read());
			}

			tag.append((char) this.reader.read());
			return tag.toString();
		}
	}

	/**
	 * Stops before the '<' and leaves it unread for readTag.
	 */
	private String readText() throws IOException {
		StringBuffer text = new StringBuffer();
		while (this.peekChar() != '<') {
			text.append((char) this.reader.read());
		}

		return text.toString();
	}

	/**
	 * Only strings that hold '&' are rebuilt. "a&lt;b" becomes "a<b". An unknown reference such as
	 * "&x;" keeps its '&' and the rest is copied as it stands. An '&' with no ';' after it gives
	 * an empty candidate, so the '&' is kept too.
	 */
	private static String unescape(String value) {
		if (value.indexOf(38) > -1) {
			StringBuffer out = new StringBuffer();
			int index = 0;

			int ampersand;
			while ((ampersand = value.indexOf("&", index)) >= 0) {
				out.append(value.substring(index, ampersand));
				int entityLength;
				if ((entityLength = value.substring(ampersand).indexOf(";") + 1) > -1) {
					String entity = value.substring(ampersand, ampersand + entityLength);
					int length;
					if (ENTITIES.containsKey(entity)) {
						out.append((String) ENTITIES.get(entity));
						length = entity.length();
					} else {
						length = 1;
						out.append(value.substring(ampersand, ampersand + 1));
					}

					index = ampersand + length;
				}
			}

			out.append(value.substring(index));
			return out.toString();
		} else {
			return value;
		}
	}
}
