/*
 * StateListener whose methods do nothing, so subclasses override only the ones they need.
 */
package boot;

public class EmptyProgressListener implements StateListener {
   public void onStart() {
   }

   public void onStop() {
   }

   public void onProgress(int percent) {
   }
}
