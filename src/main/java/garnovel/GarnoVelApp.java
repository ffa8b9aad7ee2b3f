package garnovel;

import java.awt.Window;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class GarnoVelApp extends SingleFrameApplication {

    /**
     * At startup create and show the main frame of the application.
     */
    @Override protected void startup() {
        // The view receives the application instance, and show() displays it as the single main
        // frame.
        show(new GarnoVelView(this));
    }

    /**
     * This method is to initialize the specified window by injecting
     * resources. Windows shown in our application come fully
     * initialized from the GUI builder, so this additional
     * configuration is not needed.
     */
    @Override protected void configureWindow(Window root) {
    }

    /**
     * A convenient static getter for the application instance.
     * @return the instance of GarnoVelApp
     */
    public static GarnoVelApp getApplication() {
        // Returns the one instance created by launch().
        return Application.getInstance(GarnoVelApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        // Startup continues through the framework, which calls startup() for this class.
        launch(GarnoVelApp.class, args);
    }
}
