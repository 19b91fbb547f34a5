/*
 * An IOException that also carries a public numeric code. getMessage returns the details text
 * given to the constructor.
 */
package boot;

import java.io.IOException;

public final class CodedException extends IOException {
	public int code;
	private String message;

	public CodedException(int code, String message, String details) {
		this.code = code;
		this.message = details;
	}

	public final String getMessage() {
		return this.message;
	}
}
