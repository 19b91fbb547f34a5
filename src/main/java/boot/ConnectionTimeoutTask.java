package boot;

import java.util.TimerTask;

/**
 * Marks the owning request as timed out and wakes it when no server time stamp
 * has been received by the time this task runs.
 */
final class ConnectionTimeoutTask
	extends TimerTask
{
	private final ConnectionRequest owner;
	
	
	ConnectionTimeoutTask(final ConnectionRequest op)
	{
		owner = op;
	}


	public final void run()
	{
		// Locks the request so the flag and notify pair with a thread waiting on it.
		synchronized( owner )
		{
			String status = "";
			
			try
			{
				status = owner.connection.serverTimeStamp;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			// An empty server time stamp means no response has arrived yet, so the request is
			// marked timed out and woken. If reading the stamp throws, it also counts as a
			// timeout.
			if("".equals(status))
			{
				owner.timedOut = true;
				
				owner.notify();
			}
			else
			{
				// A stamp is present, so a response arrived and the request is not marked timed
				// out.
				owner.timedOut = false;
			}
		}
	}
}
