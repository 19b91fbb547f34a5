package boot;

import java.net.ConnectException;
import java.util.Timer;

/**
 * This class handles the Features phase for the Player.
 */
public abstract class FeatureRequest
	extends HttpPoster
	implements ThrowingTask
{
    private String postBody;

    private String postUrl;

    private DataCallback callback;

    private long timeoutMillis;

    protected boolean timedOut;

    /** The FeatureData request XML being built */
    public StringBuffer requestBuffer;

    private String url;
	
	/**
	 * The constructor for a FeatureRequest object.
	 * 
	 * @param   url	The FeatureData service URL.
	 * @param timeout	time in milliseconds after which the request times out
	 */
	public FeatureRequest (String url, HttpHeaders headers, long timeout)
	{
		// An EmptyMarker is passed up; the callback that is actually used is the one given to
		// post.
		super(new EmptyMarker());
		
		this.timeoutMillis = timeout;
		this.url = url;

        this.headers = headers;
		
	}
	
	
	/**
	 * Appends the feature element of the request.
	 */
	public abstract void appendFeatureElement();
	
	/**
	 * Builds the FeatureData request and posts it to the host.
	 * 
	 * @param parser	The parser that reads the reply of this request.
	 * @throws Exception
	 */
	public final void sendRequest(StatusMessage parser)
	   	throws Exception
	{
		// Construct the XML information for your request
		requestBuffer = new StringBuffer();
		requestBuffer.append("xmlString=");
		requestBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		// Subclasses must append an opening feature element in appendFeatureElement, because this method
		// always writes the closing tag.
		requestBuffer.append("<api type=\"FeatureData\" typeId=\"50\" messageType=\"Request\">");

		// let the subclass append the feature element
    	this.appendFeatureElement();
		
		requestBuffer.append("</feature>");
		requestBuffer.append("</api>");
		
		this.post(requestBuffer.toString(), url, parser);
	}
	
	
	/**
	 * Stores the post parameters, hands this request to the worker and waits until
	 * it has completed or timed out. Errors raised by the post are rethrown.
	 */
	protected final void post(String body, String url, DataCallback callback) throws Exception
	{
		this.postBody = body;
		this.postUrl = url;
		this.callback = callback;

		Timer timer = new Timer();
		WaitingTask waiter = new WaitingTask(this);
		
		synchronized( this )
		{
			// spawn a timer to handle things on a timeout
			timer.schedule(new ReadyCheckTask(this), timeoutMillis);
			BootContext.getInstance().getManager().enqueue( waiter );
			// The timer and the worker both notify under this monitor, so neither can notify
			// before the wait begins.
			wait();
		}

		// if the request timed out, then throw an exception to the caller
		synchronized( this )
		{
			timer.cancel();
			if ( timedOut )
			{
				// After a timeout the pending task is taken off the manager.
				BootContext.getInstance().getManager().cancel( waiter );
				
				throw new ConnectException( "Connection Timed Out" );
			}
			else
			{
				Throwable fault;
				
				if ( ( fault = waiter.getError() ) != null )
				{
	                if ( fault instanceof Exception )
	                {
	                    throw (Exception)fault;
	                }
	                else
	                {
	                	// Errors that are not Exceptions are passed to DebugTrace instead of
	                	// being thrown.
	                	DebugTrace.reportErrorLevel(fault, 1);
	                }
				}
			}
		}
	}
	
	public final void execute() throws Exception
	{
		super.post( postBody, postUrl, callback );
	}
}
