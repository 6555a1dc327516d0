package app.res;

/**
 * Process wide settings of the rating/update feature; debug mode is set through
 * AppsFeature.setDebugMode and turns on DebugLog output.
 */
public class AppSettings {
    private static AppSettings instance;
    private boolean debugMode;

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
