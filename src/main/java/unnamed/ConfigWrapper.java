/*
 * Holds a final enabled flag and a replaceable Configuration; built with the flag alone,
 * configuration starts as null.
 */
package unnamed;

import android.content.res.Configuration;

public final class ConfigWrapper {
		public Configuration configuration;	public final boolean enabled;

	public ConfigWrapper(boolean enabled, Configuration configuration) {
		this(enabled);
		this.configuration = configuration;
	}

	public ConfigWrapper(boolean enabled) {
		this.enabled = enabled;
	}

	public final boolean getEnabled() {
		return enabled;
	}
}
