/*
 * Runs an AppXlet's lifecycle on its own thread: setUp once, then a loop that dispatches messages
 * and updates the application until its destroying flag is set, blocking in between while it is
 * paused. However the loop ends, whether by that flag or by an exception, tearDown is attempted
 * and notifyEnd is then called.
 */
package boot;

/**
 * Runs the main loop of an application on its own thread.
 *
 */
final class ApplicationThread extends Thread
{
	private final AppXlet application;
	
	/**
	 * Class constructor.
	 * 
	 * @param app the xlet to run the updateApplication method on.
	 */
	ApplicationThread(AppXlet app, String name)
	{
		super(name);
		application = app;
	}
    
    /**
     * runs the update application method on the xlet class that's set.
     */
    public final void
    run()
    {
    	try
    	{
    		DebugSettings.log(1, "start run");
    		
        	DebugSettings.log(1, "runApplication");
    		try
    		{
    	        // setUp runs once as the loop initializer, so an exception from it skips the loop
    	        // but still reaches tearDown and notifyEnd in the finally block.
    	        for (application.setUp();; )
    	        {
    	            if (application.destroying)
    	            {
    	                break;
    	            }
    	            
    	            if (application.isPausedFlag())
    	            {
        	        	// The order matters: paused is reported, waitForRestart blocks this thread
        	        	// until the pause ends, and restarted runs before the next dispatch and
        	        	// update.
        	        	application.paused();
        	        	application.waitForRestart();
        	        	application.restarted();
    	            }
    	            
    	            boolean dispatchedMessages = application.dispatchMessages();
    	            boolean needUpdate         = application.updateApplication();
    	            // Sleeps 1 ms only when neither call reported work, so an idle loop yields the
    	            // processor while a busy one runs without delay.
    	            if (!(dispatchedMessages || needUpdate))
    	            {
    	                sleep(1L);
    	            }
    	        }
    		}
    		catch (InterruptedException e)
    		{
            	DebugSettings.logError(1, "runApplication interrupted", e);
    		}
    		catch (Throwable t)
    		{
                t.printStackTrace();
            	DebugSettings.logError(1, "Application exception", t);
    		}
    		finally
    		{
    	        // tearDown has its own catch so that a failure there cannot stop notifyEnd from
    	        // running.
    	        try
    	        {
    	            application.tearDown();
	            }
	            catch (Throwable t)
	            {
                	DebugSettings.logError(1, "tearDown exception", t);
	            }
    	        
    	        application.notifyEnd();
    	    }
		}
		finally
		{
        	DebugSettings.log(1, "end run");
    	}
    }
}
