package boot;

/**
 * Callbacks for parsed response data; onElementEnd is the only one that may not throw.
 */
public interface DataCallback {
	void onElementStart(String name) throws Exception;

	void onText(String text) throws Exception;

	void onAttribute(String name, String value) throws Exception;

	void onElementEnd(String status);

	int getCode();

	String getStatusText();

	String getStatusType();
}
