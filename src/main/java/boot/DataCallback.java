package boot;

/**
 * Callbacks for parsed response data; onStatus is the only one that may not throw.
 */
public interface DataCallback {
	void onData(String label) throws Exception;

	void onError(String error) throws Exception;

	void onPair(String name, String value) throws Exception;

	void onStatus(String status);

	int getCode();

	String getFirst();

	String getSecond();
}
