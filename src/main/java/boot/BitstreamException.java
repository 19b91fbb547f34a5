package boot;

/**
 * Exception raised while reading a bitstream.
 */
public final class BitstreamException
	extends Exception
{
	public BitstreamException(String message)
	{
		super(message);
	}
}
