/*
 * Abstract base that always passes 0 to the FunctionBase constructor and adds no members of its
 * own.
 */
package unnamed;

public abstract class SuspendLambdaBase extends FunctionBase implements Node, StackFrame {
	protected SuspendLambdaBase() {
		super(0);
	}
}
