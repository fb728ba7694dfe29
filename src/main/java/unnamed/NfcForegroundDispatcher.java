package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;

import com.zendeno.libs.core.AppCore;

/**
 * NFC foreground dispatch for one activity (its screens also call it NfcManager, NfcHelper and
 * NfcReader). While the activity is resumed, discovered tags come back to it through onNewIntent;
 * handleIntent wraps the tag in an NfcTag and hands it to the listener's onTagDetected. With
 * autoRead on, the tag is then read at once (readTag). While emulation mode is on, tags are
 * ignored.
 */
public class NfcForegroundDispatcher {

    public static final int ADAPTER_MISSING = -1;
    public static final int ADAPTER_DISABLED = -3;

    public final Activity activity;
    public MemoryListener listener;
    /** An NDEF MIME type to filter on; null takes every tag. */
    public String filter;
    public boolean autoRead = true;
    public boolean emulationMode = false;
    public NfcAdapter adapter;
    public NfcTag currentTag;

    public NfcForegroundDispatcher(Activity activity) {
        this.activity = activity;
    }

    public void setListener(MemoryListener listener) {
        this.listener = listener;
    }

    public void setCallback(MemoryListener listener) {
        setListener(listener);
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setTagKey(String filter) {
        setFilter(filter);
    }

    public void setTagFilter(String filter) {
        setFilter(filter);
    }

    public void setFragmentTag(String filter) {
        setFilter(filter);
    }

    /** Finds the NFC adapter; reports -1 when the device has none and -3 when NFC is off. */
    public void initialize() {
        adapter = NfcAdapter.getDefaultAdapter(activity);
        checkAdapter();
    }

    public void start() {
        initialize();
    }

    public void init() {
        initialize();
    }

    /** Ready for a new tag: forgets the last one. */
    public void prepare() {
        currentTag = null;
    }

    public boolean checkAdapter() {
        if (adapter == null) {
            notifyAdapterError(ADAPTER_MISSING);
            return false;
        }
        if (!adapter.isEnabled()) {
            notifyAdapterError(ADAPTER_DISABLED);
            return false;
        }
        return true;
    }

    public final void notifyAdapterError(int code) {
        if (listener != null) {
            listener.onNfcAdapterError(code);
        }
    }

    public void resume() {
        if (adapter == null || !checkAdapter()) {
            return;
        }
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, flags);
        IntentFilter[] filters = null;
        if (filter != null) {
            IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
            try {
                ndef.addDataType(filter);
            } catch (IntentFilter.MalformedMimeTypeException e) {
                AppCore.logException(e);
            }
            filters = new IntentFilter[]{ndef};
        }
        try {
            adapter.enableForegroundDispatch(activity, pendingIntent, filters, null);
        } catch (Exception e) {
            AppCore.logException(e);
        }
    }

    public void resumeReader() {
        resume();
    }

    public void pause() {
        if (adapter == null) {
            return;
        }
        try {
            adapter.disableForegroundDispatch(activity);
        } catch (Exception e) {
            AppCore.logException(e);
        }
    }

    public void pauseReader() {
        pause();
    }

    /** Takes a tag intent (NDEF, TECH or TAG discovered); any other intent is ignored. */
    public void handleIntent(Intent intent) {
        if (intent == null || emulationMode) {
            return;
        }
        String action = intent.getAction();
        if (!NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
                && !NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                && !NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            return;
        }
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            return;
        }
        NfcTag nfcTag = new NfcTag(tag);
        currentTag = nfcTag;
        if (listener != null) {
            listener.onTagDetected(nfcTag);
        }
        if (autoRead) {
            readTag(nfcTag);
        }
    }

    /**
     * Reads the tag on the worker thread: its NDEF records into the NfcTag (onTagRead, or
     * onReadError with NfcReaderTask's code when that fails and no memory could be read either),
     * then its memory (onCardResponse). Results come on the main thread.
     */
    public void readTag(NfcTag tag) {
        final MemoryListener target = listener;
        BackgroundExecutor.getInstance().execute(() -> {
            int code;
            try {
                code = new NfcReaderTask(target, tag).readNdefRecords();
            } catch (Exception e) {
                AppCore.logException(e);
                code = -1;
            }
            byte[] data = null;
            int type = -1;
            byte[] uid = null;
            if (tag != null) {
                try {
                    data = new TagReader(tag).readTag();
                    type = tag.getTypeCode();
                    uid = tag.getUid();
                } catch (Exception e) {
                    AppCore.logException(e);
                }
            }
            final int result = code;
            final CardResponse response = new CardResponse(data, type, uid);
            BackgroundExecutor.getInstance().postToMainThread(() -> {
                if (target == null) {
                    return;
                }
                if (result == 1) {
                    target.onTagRead(tag);
                } else if (response.data == null) {
                    target.onReadError(result);
                }
                target.onCardResponse(response);
            });
        });
    }

    public void processTag(NfcTag tag) {
        readTag(tag);
    }

    /** Forgets the current tag. */
    public void stop() {
        currentTag = null;
    }

    public void stopReading() {
        stop();
    }

    public void resetTagReader() {
        stop();
    }

    /** While on, the device is emulating a tag (HostService) and discovered tags are ignored. */
    public void setEmulationMode(boolean emulationMode) {
        this.emulationMode = emulationMode;
    }
}
