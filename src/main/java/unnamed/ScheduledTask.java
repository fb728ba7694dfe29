/*
 * Delayed task that runs a wrapped action and then resets its dispatcher.
 */
package unnamed;

public final class ScheduledTask extends DelayedTask {
	public final Runnable action;

	public ScheduledTask(Runnable action, long delay, Countable dispatcher) {
		super(delay, dispatcher);
		this.action = action;
	}

	@Override
	public void run() {
		try {
			action.run();
		} finally {
			dispatcher.reset();
		}
	}

	@Override
	public String toString() {
		return "Task[" + ObjectNames.className(action) + '@'
			+ ObjectNames.identity(action) + ", "
			+ delay + ", " + dispatcher + ']';
	}
}
