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
    private String endpointUrl;

    private String soapAction;

    private DataCallback listener;

    private long timeoutMillis;

    protected boolean timedOut;

    /** The FeatureData request XML being built */
    public StringBuffer requestBuffer;

    private String hostName;
	
	/**
	 * The constructor for a FeatureRequest object.
	 * 
	 * @param   host	The server to be polled.
	 * @param timeout	time in milliseconds after which the request times out
	 */
	public FeatureRequest (String host, HttpHeaders headers, long timeout)
	{
		// An EmptyCallback is passed up; the listener that is actually used is the one given to
		// post.
		super(new EmptyCallback());
		
		this.timeoutMillis = timeout;
		this.hostName = host;

        this.headers = headers;
		
	}
	
	
	/**
	 * Appends the feature element of the request.
	 */
	public abstract void disableTimeout();
	
	/**
	 * Builds the FeatureData request and posts it to the host.
	 * 
	 * @param overlay	The overlay which may track the status of this request.
	 * @throws Exception
	 */
	public final void sendRequest(StatusMessage overlay)
	   	throws Exception
	{
		// Construct the XML information for your request
		requestBuffer = new StringBuffer();
		requestBuffer.append("xmlString=");
		requestBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		// Subclasses must append an opening feature element in disableTimeout, because this method
		// always writes the closing tag.
		requestBuffer.append("<api type=\"FeatureData\" typeId=\"50\" messageType=\"Request\">");

		// let the subclass append the feature element
    	this.disableTimeout();
		
		requestBuffer.append("</feature>");
		requestBuffer.append("</api>");
		
		// The XML goes in post's url parameter and the host in its xml parameter; execute passes
		// them on in that same order.
		this.post(requestBuffer.toString(), hostName, overlay);
	}
	
	
	/**
	 * Stores the post parameters, hands this request to the worker and waits until
	 * it has completed or timed out. Errors raised by the post are rethrown.
	 */
	protected final void post(String url, String xml, DataCallback listener) throws Exception
	{
		this.endpointUrl = url;
		this.soapAction = xml;
		this.listener = listener;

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
		super.post( endpointUrl, soapAction, listener );
	}
}
