/*
 * Reads XML from a Reader one character at a time and reports element starts, attributes, element
 * ends and text to a DataCallback. nextChar keeps one character of lookahead in current, and
 * nextToken turns it into a numeric state. parse loops on that state: it skips processing
 * instructions and comments, reports the names and attributes of start tags and the names of end
 * tags, and sends CDATA and non-blank text to onText. readName, readUntil and readCData share one
 * char buffer that doubles when full. Malformed input ends parsing with an IOException.
 */
package boot;

import java.io.IOException;
import java.io.Reader;

final class XmlParser {
	private char[] buffer;
	private Reader reader;
	private DataCallback handler;
	private int current;
	/**
	 * Token codes set by nextToken: 1 '<', 2 '<?', 3 '?>', 4 a name character, 5 '/>', 6
	 * whitespace, 7 end of input, 8 '</', 9 '>', 10 '=', 11 and 12 single and double quote, 13
	 * comment start, 14 '-->', 15 CDATA start.
	 */
	private int state;
	/**
	 * The single character consumed by a state 4, 6, 11 or 12 token; readName and readUntil start
	 * their text with it.
	 */
	private char lastChar;

    private StringBuffer raw = new StringBuffer();
    private boolean echo;

    public XmlParser(){
		buffer = new char[1024];
    }
	
	public final void parse(Reader reader_, DataCallback handler_, boolean echoRaw) throws Exception {
        echo = echoRaw;
		reader = reader_;
		handler = handler_;
		
		String buf;
		String name;
		nextChar();
		nextToken();
		
		while (state != 7) {
			if (state == 2) {
				expectState(2);
				
				// Processing instructions are skipped token by token until "?>"; an input ending
				// first fails the expectState below.
				while (state != 3 && state != 7) {
					nextToken();
				}
				
				expectState(3);
			} else if (state == 1) {
				expectState(1);
				name = readName();
				handler.onElementStart(name);
				skipWhitespace();
				
				while (state == 4) {
					String attributeName = readName();
					skipWhitespace();
					expectState(10);
					skipWhitespace();
					
					String attributeValue;
					
					if (state != 11 && state != 12) {
						throw new IOException("Expected quote");
					}
					
					// The opening quote's state and character are kept so only the same kind of
					// quote closes the value. For a="ab", the next token is 'a' as lastChar, and
					// readUntil collects ab and stops at the closing quote, which expectState then
					// consumes.
					int start = state;
					char toSearch = lastChar;
					expectState(start);
					
					// A closing quote right after the opening one means an empty value.
					if (state == start) {
						attributeValue = "";
					} else {
						attributeValue = readUntil(toSearch);
					}
					
					expectState(start);
					handler.onAttribute(attributeName, attributeValue);
					skipWhitespace();
				}
				
				// '/>' reports the element end at once; '>' leaves it open until an end tag.
				if (state == 5) {
					expectState(5);
					handler.onElementEnd(name);
				} else if (state == 9) {
					expectState(9);
				}
			} else if (state == 8) {
				expectState(8);
				// The end tag's name is reported as written; open elements are not tracked.
				handler.onElementEnd(readName());
				expectState(9);
			} else if (state == 13) {
				readComment();
			} else if(state == 15){
                readCData();
            }else {
				// Text between tags is read up to the next '<' and passed to onText only when it
				// is not blank.
				buf = readUntil('<');
				if (buf.trim().length() > 0){
					handler.onText(buf);
                }
			}
		}

        // With echo on, the whole raw input is logged once after parsing.
        if(echo)DebugTrace.logAt(raw.toString(), 400);
	}
	
	private void readComment()
		throws IOException {
		expectState(13);
		// Comment bodies are discarded; running out of input inside a comment fails the
		// expectState below.
		while (state != 14 && state != 7){
			nextToken();
        }
		expectState(14);
	}

    private int appendChar(int len, int i){
        if (len == buffer.length){
           growBuffer();
        }
        buffer[len++] = (char)i;
        return len;
    }

    private void readCData() throws Exception {
        int bufLen=0;

        boolean end = false;
        while(!end){
            // End of input also ends the section. A ']' that does not start ']]>' is kept, so a]b
            // yields a]b and ]]x yields ]]x.
            if(current == -1){
                end = true;
            }else if(current == ']'){
                nextChar();
                if(current == ']'){
                    nextChar();
                    if(current == '>'){
                        end = true;
                        nextChar();
                    }else{
                        bufLen = appendChar(bufLen, 93);// ]
                        bufLen = appendChar(bufLen, 93);// ]
                        bufLen = appendChar(bufLen, current);
                        nextChar();
                    }
                }else{
                    bufLen = appendChar(bufLen, 93);// ]
                    bufLen = appendChar(bufLen, current);
                    nextChar();
                }
            }else{
                bufLen = appendChar(bufLen, current);
                nextChar();
            }
        }
        nextToken();

        // CDATA text goes to the same onText callback as plain text.
        handler.onText(new String(buffer, 0, bufLen));
    }

	private String readUntil(char search)
		throws IOException {
		int bufLen = 0;
		int limit = buffer.length;
		// If nextToken already took an '&' as lastChar, an entity starts at once and its '&' must
		// not be expected again; otherwise lastChar opens the text.
		boolean control = lastChar == '&';
		
		if (!control) {
			buffer[bufLen++] = lastChar;
		}
		
		while (current != -1 && current != search) {
			if (current != '&' && !control) {
				if (bufLen == limit) {
					growBuffer();
					limit = buffer.length;
				}
				
				buffer[bufLen++] = (char)current;
				nextChar();
			} else {
				if (bufLen == limit) {
					growBuffer();
					limit = buffer.length;
				}
				
				char c;
				// One slot is reserved here and filled later with the decoded character.
				int pos = bufLen++;
				
				if (!control) {
					expect('&');
				}
				
				// Only lt, gt, quot, amp and apos are named entities; after 'a', anything but 'm'
				// must spell pos.
				if (current == 'l') {
					expect('l');
					expect('t');
					expect(';');
					c = '<';
				} else if (current == 'g') {
					expect('g');
					expect('t');
					expect(';');
					c = '>';
				} else if (current == 'q') {
					expect('q');
					expect('u');
					expect('o');
					expect('t');
					expect(';');
					c = '"';
				} else if (current == 'a') {
					expect('a');
					
					if (current == 'm') {
						expect('m');
						expect('p');
						expect(';');
						c = '&';
					} else {
						expect('p');
						expect('o');
						expect('s');
						expect(';');
						c = '\'';
					}
				} else {
					if (current != '#') {
						throw new IOException("Invalid escape character \'" + current + '\'');
					}
					
					// Numeric reference: any 'x' switches to base 16, so "&#x41;" gives 0x41.
					StringBuffer digits = new StringBuffer();
					int radix = 10;
					nextChar();
					
					// A missing ';' before the end of input fails the expect below.
					while (current != ';' && current != -1) {
						if (current == 'x') {
							radix = 16;
						} else {
							digits.append((char)current);
						}
						
						nextChar();
					}
					
					expect(';');
					// "&#60;" gives '<'; empty digits, as in "&#;", make parseInt throw
					// NumberFormatException.
					c = (char)Integer.parseInt(digits.toString(), radix);
				}
				
				buffer[pos] = c;
				control = false;
			}
		}
		
		// Classifies the stop character, which is the search character or end of input.
		nextToken();
		return new String(buffer, 0, bufLen);
	}
	
	private void nextToken()
		throws IOException {
		if (current == -1) {
			state = 7;
		} else if (current == '<') {
			state = 1;
			nextChar();
			
			if (current == '?') {
				state = 2;
				nextChar();
			} else if (current == '/') {
				state = 8;
				nextChar();
			} else if (current == '!') {
				// After '<!', a '-' starts a comment; anything else must spell [CDATA[ or an
				// IOException is thrown.
				nextChar();
				
				if (current == '-') {
					state = 13;
					expect('-');
				} else {
					state = 15;
					expect('[');
					expect('C');
					expect('D');
					expect('A');
					expect('T');
					expect('A');
					expect('[');
				}
			}

		} else if (current == '>') {
			state = 9;
			nextChar();
		} else if (current == '?') {
			// '?', '/' and '-' count as name characters unless they form '?>', '/>' or '-->'.
			state = 4;
			lastChar = (char)current;
			nextChar();
			if (current == '>') {
				state = 3;
				nextChar();
			}
		} else if (current == '/') {
			state = 4;
			lastChar = (char)current;
			nextChar();
			
			if (current == '>') {
				state = 5;
				nextChar();
			}
		} else if (current == '-') {
			state = 4;
			lastChar = (char)current;
			nextChar();
			
			if (current == '-') {
				// A -- not followed by '>' throws, including inside a comment body.
				state = 14;
				nextChar();
				expect('>');
			}
		} else if (current != ' ' && current != '\n' && current != '\r' && current != '\t') {
			if (current == '=') {
				state = 10;
				nextChar();
			} else if (current == '\'') {
				state = 11;
				lastChar = (char)current;
				nextChar();
			} else if (current == '"') {
				state = 12;
				lastChar = (char)current;
				nextChar();
			} else {
				state = 4;
				lastChar = (char)current;
				nextChar();
			}
		} else {
			state = 6;
			lastChar = (char)current;
			nextChar();
		}
	}
	
	private void nextChar()
		throws IOException {
		current = reader.read();

        if(current > -1 && echo) raw.append((char)current);
	}
	
	private void expect(char c)
		throws IOException {
		if (current != c) {
			throw new IOException("Expected " + c + " but was " + current);
		}
		
		nextChar();
	}
	
	private void skipWhitespace()
		throws IOException {
		while (state == 6) {
			nextToken();
		}
	}
	
	private void expectState(int state_)
		throws IOException {
		if (state != state_) {
			throw new IOException("Expected " + state_ + " was " + state);
		}
		
		nextToken();
	}
	
	private String readName()
		throws IOException {
		int bufLen = 0;
		int limit = buffer.length;
		
		if (state != 4) {
			throw new IOException("Expected name");
		}
		
		buffer[bufLen++] = lastChar;
		
		// A name runs until whitespace, '=', '/', '>' or end of input; in <item/> it is item, and
		// the '/' then yields state 5.
		while (current != ' ' && current != '\n' && current != '\r' && current != '\t' && current != '='
				&& current != '/' && current != '>' && current != -1) {
			if (bufLen == limit) {
				growBuffer();
				limit = buffer.length;
			}
			
			buffer[bufLen++] = (char)current;
			nextChar();
		}
		
		nextToken();
		return new String(buffer, 0, bufLen);
	}
	
	private void growBuffer() {
		// Doubles capacity, for example 1024 to 2048, keeping the existing contents.
		char[] temp = new char[buffer.length << 1];
		System.arraycopy(buffer, 0, temp, 0, buffer.length);
		buffer = temp;
	}
}
