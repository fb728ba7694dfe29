/*
 * Passes a reported misuse message to AppCore's error log and returns, so the caller carries on.
 */
package unnamed;

import com.zendeno.libs.core.AppCore;

/**
 * Reports a misuse that the caller goes on past (SourceMergeLiveData.addSource).
 */
public final class Logger2 {

    public static void report(String message) {
        AppCore.logError(message);
    }
}
