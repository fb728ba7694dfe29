// Stand-in NFC tag (a device is not rebuilt): Robolectric shadow that lets the framework's own
// tag technology code run against the stand-in tag service. Used by the tests only.
package com.zendeno.nfctools.stubs;

import org.robolectric.annotation.Implements;

/**
 * Robolectric's ShadowBasicTagTechnology only sets a flag on connect(), so the real transceive()
 * then throws "Call connect() first!". This shadow implements nothing: connect, close and
 * transceive run the framework's code, which talks to the tag's service (StandInTag).
 * Use with @Config(shadows = {ShadowStandInTagTechnology.class, ShadowStandInIsoDep.class}).
 */
@Implements(className = "android.nfc.tech.BasicTagTechnology")
public class ShadowStandInTagTechnology {
}
