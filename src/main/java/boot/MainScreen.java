/*
 * A Scene whose constructor ignores both arguments and passes 41 to Scene.
 */
package boot;

final class MainScreen extends Scene {

    MainScreen(BaseXlet parent, int frameMillis) {
        super(41);
    }
}
