/*
 * One unit of work whose execute may throw any Exception.
 */
package boot;

public interface ThrowingTask
{
    
    public void execute()
        throws Exception;
    
}
