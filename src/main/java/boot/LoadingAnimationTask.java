package boot;

/**
 * Builds a loading animation: waitForResult blocks until its images are loaded, getResult is the
 * animation, and cancel releases the images.
 */
public abstract class LoadingAnimationTask {
   public abstract TimedAction getResult();

   /**
    * Call before getResult; the wait can be interrupted.
    */
   public abstract void waitForResult() throws InterruptedException;

   public abstract void cancel();
}
