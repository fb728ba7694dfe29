/*
 * Reads a tag's NDEF records into its NfcTag on the running thread, then reports on the main
 * thread. run turns the read into a status code: 1 for success, -5 for a null tag, -11 when NDEF
 * is unsupported and -1 when anything throws. notifyResult then posts onTagRead or onReadError
 * through BackgroundExecutor. With no callback, nothing is reported.
 */
package unnamed;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.tech.Ndef;

import com.zendeno.libs.core.AppCore;

public class NfcReaderTask implements Runnable
{
    public MemoryListener callback;
    public NfcTag tag;

    public NfcReaderTask(MemoryListener callback, NfcTag nfcMemoryTask) {
        this.callback = callback;
        this.tag = nfcMemoryTask;
    }

    @Override
    public void run()
    {
        int messageID = -5;
        try
        {
            messageID = readNdefRecords();
        }
        catch (Exception e) {
            AppCore.logError("ReaderTask","Unexpected NFC read error");
            messageID = -1;
        }

        notifyResult(messageID);
    }


    public final void notifyResult(int messageID)
    {
        if (callback != null) {
            if (messageID == 1) {
                BackgroundExecutor.getInstance().postToMainThread( () -> { reportTagRead(); } );
            }
            else {
                BackgroundExecutor.getInstance().postToMainThread( () -> { reportError(messageID); } );
            }
        }
    }

    public final void reportTagRead()
    {
        callback.onTagRead(tag);
    }

    public final void reportError(int messageID)
    {
        callback.onReadError(messageID);
    }

    public final int readNdefRecords()
    {
        int messageID = -5;

        if (tag == null) {
            AppCore.logError("ReaderTask","Reading Error");
            return messageID;
        }

        Ndef ndef = tag.getNdef();
        // Check if Tag supports NDEF format
        if (ndef == null) {
            AppCore.logError("ReaderTask","NDEF is not supported by this Tag");
            messageID = -11;
            return messageID;
        }

        AppCore.logInfo("ReaderTask", "Reading NFC Records.");

        // Uses the message cached on the Ndef object, so no tag I/O happens here. When it is null,
        // no records are added but the result is still 1.
        NdefMessage ndefMessage = ndef.getCachedNdefMessage();

        if (ndefMessage != null) {
            NdefRecord[] records = ndefMessage.getRecords();

            // Falls back to size 0 where the runtime lacks getByteArrayLength.
            try {
                tag.setNdefSize(ndefMessage.getByteArrayLength());
            }
            catch (NoSuchMethodError e) {
                tag.setNdefSize(0);
            }

            for (NdefRecord record : records) {
                tag.addRecord(record);
            }
        }

        messageID = 1;
        return messageID;
    }
}
