// Stand-in NFC tag (a device is not rebuilt): Robolectric shadow that lets IsoDep's own code run
// against the stand-in tag service. Used by the tests only.
package com.zendeno.nfctools.stubs;

import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implements;

/**
 * Robolectric's ShadowIsoDep answers transceive() from a canned queue; this shadow implements
 * nothing, so IsoDep's frames go to the tag's service (StandInTag) and its model.
 */
@Implements(IsoDep.class)
public class ShadowStandInIsoDep extends ShadowStandInTagTechnology {
}
