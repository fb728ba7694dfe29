/*
 * Forwards every call to RecordService.getInstance(), adding no caching or state.
 */
package unnamed;

/**
 * The main screen's and write tab's name for the app's RecordService.
 */
public class ServiceProvider {

    public static RecordService getRepository() {
        return RecordService.getInstance();
    }
}
