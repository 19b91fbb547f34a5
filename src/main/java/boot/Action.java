/*
 * A single operation run through execute; KeyEventAction is one implementation.
 */
package boot;

public interface Action {
   void execute();
}
