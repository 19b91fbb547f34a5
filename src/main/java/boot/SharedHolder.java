/*
 * Holds one RegisterHolder built when the class loads and hands that same object to every caller;
 * the class itself cannot be instantiated.
 */
package boot;

public final class SharedHolder {
    private SharedHolder() {}
    
    private static RegisterHolder instance = new RegisterHolder();
    
    public static RegisterHolder getInstance() {
        return instance;
    }
}
