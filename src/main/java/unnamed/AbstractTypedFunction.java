/*
 * Builds a result from a raw argument string. evaluate splits the string with Codec.splitArguments
 * and passes the pieces to createWithArgs. createWithArgs gets a result from the subclass's
 * createResult and appends every argument to that result's argument list. The default type is
 * always PrefDefaults.DEFAULT.
 */
package unnamed;

import java.util.List;

public abstract class AbstractTypedFunction extends Codec {
	public AbstractTypedFunction(Class c, String str) {
		super(c, str);
	}

	@Override
	public PrefDefaults getDefaultType(VCardVersion vCardVersion) {
		return PrefDefaults.DEFAULT;
	}

	@Override
	public ScopeBase evaluate(String str, PrefDefaults prefDefaults, VCardVersion vCardVersion, PriorityValue priorityValue, List list) {
		return createWithArgs(Codec.splitArguments(str));
	}

	public final ScopeBase createWithArgs(List list) {
		ScopeBase createResult = createResult();
		createResult.getArguments().addAll(list);
		return createResult;
	}

	public abstract ScopeBase createResult();
}
