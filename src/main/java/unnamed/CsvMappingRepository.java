package unnamed;

/**
 * The mapping screen's name for the app's RecordService.
 */
public class CsvMappingRepository {

    public static RecordService getDefault() {
        return RecordService.getInstance();
    }
}
