/*
 * Pairs a fixed enabled flag with a Configuration that can be reassigned; the one-argument
 * constructor leaves configuration null.
 */
package unnamed;

import android.content.res.Configuration;

public final class ConfigHolder {
		public final boolean enabled;	public Configuration configuration;

	public ConfigHolder(boolean enabled, Configuration configuration) {
		this(enabled);
		this.configuration = configuration;
	}

	public ConfigHolder(boolean enabled) {
		this.enabled = enabled;
	}

	public final boolean getEnabled() {
		return enabled;
	}
}
