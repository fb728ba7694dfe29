package unnamed;

/**
 * The write options' name for the app's RecordService.
 */
public class CsvImporterFactory {

    public static RecordService create() {
        return RecordService.getInstance();
    }
}
