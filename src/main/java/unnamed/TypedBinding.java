/*
 * Abstract function reference that passes owner, return type, parameter types, method name and id
 * to KFunctionRef.
 */
package unnamed;

public abstract class TypedBinding extends KFunctionRef {
	public TypedBinding(Object owner, java.lang.Class<?> returnType, String paramTypes, String methodName, int methodId) {
		super(owner, returnType, paramTypes, methodName, methodId);
	}
}
