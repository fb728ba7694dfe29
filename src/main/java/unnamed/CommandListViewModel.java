package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import android.net.Uri;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommandListViewModel extends ViewModelBase {

    public static class Factory implements ViewModelProvider.Factory {
        public RecordStore store;

        public Factory(RecordStore store) {
            this.store = store;
        }

        @Override
        public ViewModel create(Class modelClass) {
            return new CommandListViewModel(store);
        }
    }

    public RecordStore store;
    public LiveData<ArrayList<CommandEntry>> records;
    public EventLiveData errors = new EventLiveData();

    public LiveData<OneShot<CommandListViewModel.ErrorCode>> getErrors() {
        return errors;
    }

    public enum ErrorCode {
        UNABLE_TO_DELETE,
        IMPORT_FILE_NOT_FOUND,
        IMPORT_INVALID_FILE,
        IMPORT_NOTHING_NEW,
        IMPORT_FAILED,
        EXPORT_FAILED
    }

    public enum Event {
        CANCEL_AND_CLOSE,
        CLOSE_COMMAND_DIALOG,
        SHOW_PRO_POPUP,
        SHOW_PRO_POPUP_FOR_IMPORT_EXPORT,
        SHOW_IMPORT_SUMMARY_DIALOG,
        IMPORT_FINISHED,
        EXPORT_FINISHED
    }

    public EventLiveData events = new EventLiveData();

    public LiveData<OneShot<CommandListViewModel.Event>> getEvents() {
        return events;
    }

    public void showProPopup() {
        events.setValue(new OneShot(Event.SHOW_PRO_POPUP));
    }

    public void showProPopupForImportExport() {
        events.setValue(new OneShot(Event.SHOW_PRO_POPUP_FOR_IMPORT_EXPORT));
    }

    public void cancelAndClose() {
        events.setValue(new OneShot(Event.CANCEL_AND_CLOSE));
    }

    public ArrayList<CommandEntry> pendingImport;
    public int skippedCount;

    public int getSkippedCount() {
        return skippedCount;
    }

    public List<CommandEntry> getPendingImport() {
        return pendingImport != null ? new ArrayList<>(pendingImport) : new ArrayList<>();
    }

    public void confirmImport() {
        MainThreadHolder.getInstance().execute(this::finishImport);
    }

    public void clearPendingImport() {
        pendingImport = null;
    }

    public CommandListViewModel(RecordStore store) {
        super();
        this.store = store;
        records = store.getObservable();
    }

    public LiveData<ArrayList<CommandEntry>> getRecords() {
        return records;
    }

    public void closeCommandDialog() {
        events.setValue(new OneShot(Event.CLOSE_COMMAND_DIALOG));
    }

    public int getCount() {
        return store.count();
    }

    public void deleteRecord(String hash) {
        if (!store.delete(hash)) {
            errors.setValue(new OneShot(ErrorCode.UNABLE_TO_DELETE));
        }
    }

    public String getCommandValue(String hash) {
        CommandEntry record = store.getRecord(hash);
        if (record != null) {
            return record.getValue();
        }
        return null;
    }

    public void startImport(Uri fileUri) {
        MainThreadHolder.getInstance().submit(() -> importFromFile(fileUri));
    }

    public final void finishImport() {
        ArrayList<CommandEntry> imported = pendingImport;
        pendingImport = null;
        if (imported != null && !imported.isEmpty() && store.importRecords(imported)) {
            events.postValue(new OneShot(Event.IMPORT_FINISHED));
        } else {
            errors.postValue(new OneShot(ErrorCode.IMPORT_FAILED));
        }
    }

    public void startExport(Uri fileUri) {
        MainThreadHolder.getInstance().submit(() -> exportToFile(fileUri));
    }

    public final void exportToFile(Uri fileUri) {
        if (fileUri == null) return;
        try {
            ArrayList<CommandEntry> all = store.getAll();
            if (all.isEmpty()) {
                throw new Exception("Nothing to export");
            }
            JSONArray commands = new JSONArray();
            for (CommandEntry entry : all) {
                JSONObject cmd = new JSONObject();
                cmd.put("name", entry.getTitle());
                cmd.put("value", entry.getValue());
                commands.put(cmd);
            }

            JSONObject root = new JSONObject();
            root.put("type", "nfc-tools-commands");
            root.put("version", 1);
            root.put("commands", commands);

            try (OutputStream outputStream = AppCore.getInstance()
                    .getApplicationContext()
                    .getContentResolver()
                    .openOutputStream(fileUri, "wt")) {
                if (outputStream == null) {
                    throw new Exception("Cannot open stream");
                }
                outputStream.write(root.toString(2).getBytes(StandardCharsets.UTF_8));
            }

            events.postValue(new OneShot(Event.EXPORT_FINISHED));
        } catch (Exception ex) {
            AppCore.logException(ex);
            errors.postValue(new OneShot(ErrorCode.EXPORT_FAILED));
        }
    }

    public static boolean isValidHex(String value) {
        for (String part : value.split(",", -1)) {
            String stripped = part.replace(":", "");
            if (stripped.length() < 2 || stripped.length() % 2 != 0 || !stripped.matches("[0-9A-Fa-f]+")) {
                return false;
            }
        }
        return true;
    }

    public final void importFromFile(Uri fileUri) {
        if (fileUri == null || !FileUtils.isUriReadable(fileUri)) {
            errors.postValue(new OneShot(ErrorCode.IMPORT_FILE_NOT_FOUND));
            return;
        }

        final long MAX_FILE_SIZE = 1024 * 1024;
        if (FileUtils.getFileSize(fileUri) > MAX_FILE_SIZE) {
            errors.postValue(new OneShot(ErrorCode.IMPORT_INVALID_FILE));
            return;
        }

        String content = FileUtils.readTextFile(fileUri);
        if (content.isEmpty() || content.length() > MAX_FILE_SIZE) {
            errors.postValue(new OneShot(ErrorCode.IMPORT_INVALID_FILE));
            return;
        }

        try {
            JSONObject root = new JSONObject(content);
            if (!"nfc-tools-commands".equals(root.optString("type")) || root.optInt("version", 0) < 1) {
                throw new Exception("Unsupported file format");
            }

            JSONArray commands = root.getJSONArray("commands");

            // name and value joined by a NUL character to detect duplicates
            HashSet<String> existing = new HashSet<>();
            for (CommandEntry entry : store.getAll()) {
                existing.add(entry.getTitle() + "\u0000" + entry.getValue());
            }

            ArrayList<CommandEntry> toImport = new ArrayList<>();
            int skipped = 0;
            for (int i = 0; i < commands.length(); i++) {
                JSONObject cmd = commands.optJSONObject(i);
                if (cmd == null) continue;

                String name = cmd.optString("name").trim();
                String value = cmd.optString("value").trim();
                if (name.isEmpty() || value.isEmpty() || !isValidHex(value)) continue;

                if (!existing.add(name + "\u0000" + value)) {
                    skipped++;
                    continue;
                }

                CommandEntry entry = new CommandEntry();
                entry.setHash(DigestUtils.randomUuid());
                entry.setTitle(name);
                entry.setValue(value);
                toImport.add(entry);
            }

            if (toImport.isEmpty()) {
                errors.postValue(new OneShot(
                        skipped > 0 ? ErrorCode.IMPORT_NOTHING_NEW : ErrorCode.IMPORT_INVALID_FILE
                ));
                return;
            }

            pendingImport = toImport;
            skippedCount = commands.length() - toImport.size();
            events.postValue(new OneShot(Event.SHOW_IMPORT_SUMMARY_DIALOG));
        } catch (Exception ex) {
            AppCore.logException(ex);
            errors.postValue(new OneShot(ErrorCode.IMPORT_INVALID_FILE));
        }
    }

}
