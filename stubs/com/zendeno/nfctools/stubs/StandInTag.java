// Stand-in NFC tag (a device is not rebuilt): an android.nfc.Tag whose tag service is answered by
// a small memory model (TagModel) instead of the NFC controller. Used by the tests and the
// README's start only.
package com.zendeno.nfctools.stubs;

import android.content.Intent;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.os.Bundle;

/**
 * present(model) gives an android.nfc.Tag as the NFC service would deliver it for the model; the
 * framework's own tech classes (NfcA, NfcV, IsoDep, MifareClassic, Ndef ...) talk to it through
 * the tag service below, which hands every frame to the model. intent(model) wraps the tag in a
 * TECH_DISCOVERED intent for an activity's onNewIntent.
 */
public final class StandInTag extends INfcTag.Default {

    public static final int HANDLE = 1;

    public final TagModel model;

    public StandInTag(TagModel model) {
        this.model = model;
    }

    public static Tag present(TagModel model) {
        model.onPresented();
        Bundle[] extras = model.techExtras();
        return new Tag(model.uid(), model.techs(), extras, HANDLE, 1L, new StandInTag(model));
    }

    public static Intent intent(TagModel model) {
        Intent intent = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED);
        intent.putExtra(NfcAdapter.EXTRA_TAG, present(model));
        intent.putExtra(NfcAdapter.EXTRA_ID, model.uid());
        return intent;
    }

    @Override
    public boolean isTagUpToDate(long cookie) {
        // Every cookie counts as current here, so a Tag from an earlier discovery never goes
        // stale, whereas the NFC service answers false once the tag that cookie was issued for is
        // gone.
        return true;
    }

    @Override
    public boolean isPresent(int handle) {
        return model.present;
    }

    @Override
    public int connect(int handle, int technology) {
        if (!model.present) {
            return -5;
        }
        model.connected(technology);
        return 0;
    }

    @Override
    public int reconnect(int handle) {
        return model.present ? 0 : -5;
    }

    @Override
    public int[] getTechList(int handle) {
        return model.techs();
    }

    @Override
    public TransceiveResult transceive(int handle, byte[] data, boolean raw) {
        if (!model.present) {
            return new TransceiveResult(TransceiveResult.RESULT_TAGLOST, null);
        }
        byte[] response = model.respond(data);
        if (response == null) {
            return new TransceiveResult(TransceiveResult.RESULT_FAILURE, null);
        }
        return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, response);
    }

    @Override
    public boolean isNdef(int handle) {
        return model.isNdef();
    }

    @Override
    public NdefMessage ndefRead(int handle) {
        return model.readNdef();
    }

    @Override
    public int ndefWrite(int handle, NdefMessage msg) {
        return model.writeNdef(msg) ? 0 : -1;
    }

    @Override
    public int ndefMakeReadOnly(int handle) {
        return model.makeReadOnly() ? 0 : -1;
    }

    @Override
    public boolean ndefIsWritable(int handle) {
        return model.isNdefWritable();
    }

    @Override
    public boolean canMakeReadOnly(int ndefType) {
        return true;
    }

    @Override
    public int getMaxTransceiveLength(int technology) {
        // The same 253-byte limit is given for every technology, whereas the NFC service reports a
        // separate limit for each technology.
        return 253;
    }
}
