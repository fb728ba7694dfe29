package unnamed;

public class RecordEditViewModel {
}
