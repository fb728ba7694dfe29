package unnamed;

public abstract class AbstractBaseTask extends MainDispatcher implements DispatcherElement {
	public AbstractBaseTask() {
	}

	// Constructor variant taking the default-arguments marker
	public AbstractBaseTask(DefaultArgsMarker unused) {
		this();
	}
}
