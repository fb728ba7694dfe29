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

/**
 * ViewModel for the NFC commands screen.
 *
 * <p>User actions and the results of the async import and export are emitted as
 * {@link ViewState} events: navigation and dialogs through {@link #getActionEvents()},
 * errors through {@link #getMessageEvents()}.
 */
public class CommandsViewModel extends ViewModel {

    // --- Internal state ---
    public CommandRepository repository;
    public LiveData commandsLiveData;

    public MutableLiveValue messageEvents = new MutableLiveValue();

    public MutableLiveValue actionEvents = new MutableLiveValue();

    // Commands parsed from the last import, waiting to be saved.
    public ArrayList pendingImportCommands;
    public int importSkippedCount;

    // ---------------------------------------------------------------------------
    // Constructor / Factory
    // ---------------------------------------------------------------------------

    public CommandsViewModel(CommandRepository repository) {
        this.repository = repository;
        this.commandsLiveData = repository.getCommandsLiveData();
    }

    // Factory to inject the repository
    public static class Factory implements ViewModelProvider.Factory {
        public CommandRepository repository;

        public Factory(CommandRepository repository) {
            this.repository = repository;
        }

        @Override
        public ViewModel create(Class modelClass) {
            return new CommandsViewModel(repository);
        }
    }

    // ---------------------------------------------------------------------------
    // Getters for the Activity to read data
    // ---------------------------------------------------------------------------

    public LiveData getMessageEvents() {
        return messageEvents;
    }

    public LiveData getActionEvents() {
        return actionEvents;
    }

    public LiveData getCommandsLiveData() {
        return commandsLiveData;
    }

    public int getCommandCount() {
        return repository.count();
    }

    // ---------------------------------------------------------------------------
    // Navigation commands
    // ---------------------------------------------------------------------------

    public void cancelAndClose() {
        actionEvents.setEvent(new ViewState(CommandsViewModel.Action.CANCEL_AND_CLOSE));
    }

    public void clearPendingImport() {
        pendingImportCommands = null;
    }

    public void closeCommandDialog() {
        actionEvents.setEvent(new ViewState(CommandsViewModel.Action.CLOSE_COMMAND_DIALOG));
    }

    public void showProPopupForImportExport() {
        actionEvents.setEvent(new ViewState(CommandsViewModel.Action.SHOW_PRO_POPUP_FOR_IMPORT_EXPORT));
    }

    // ---------------------------------------------------------------------------
    // UI state events
    // ---------------------------------------------------------------------------

    public void showProPopup() {
        actionEvents.setEvent(new ViewState(CommandsViewModel.Action.SHOW_PRO_POPUP));
    }

    // ---------------------------------------------------------------------------
    // CRUD

    // ---------------------------------------------------------------------------
    public void deleteCommand(String commandName) {
        boolean ret = false;
        ret = repository.delete(commandName);
        if (!ret) {
            messageEvents.setEvent(new ViewState(CommandsViewModel.ErrorCode.UNABLE_TO_DELETE));
        }
    }

    public String findCommandValue(String commandName) {
        String value = null;
        NfcCommand command = repository.findByName(commandName);
        if (command != null) {
            value = command.getValue();
        }
        return value;
    }

    public int getImportSkippedCount() {
        return importSkippedCount;
    }

    public List getPendingImportCommands() {
        if (pendingImportCommands != null) {
            return new ArrayList(pendingImportCommands);
        } else {
            return new ArrayList();
        }
    }

    public void importAsync(Uri sourceUri) {
        BackgroundExecutor.getInstance().execute(() -> importCommands(sourceUri));
    }

    public final void saveImportedCommands() {
        ArrayList commands = pendingImportCommands;
        pendingImportCommands = null;

        if (commands != null && !commands.isEmpty() && repository.insertAll(commands)) {
            actionEvents.postEvent(new ViewState(Action.IMPORT_FINISHED));
            return;
        }
        messageEvents.postEvent(new ViewState(ErrorCode.IMPORT_FAILED));
    }

    public void saveImportAsync() {
        BackgroundExecutor.getInstance().execute(() -> saveImportedCommands());
    }

    public void exportAsync(Uri destinationUri) {
        BackgroundExecutor.getInstance().execute(() -> exportCommands(destinationUri));
    }

    public final void exportCommands(Uri destinationUri) {
        if (destinationUri == null) {
            return;
        }

        try {
            ArrayList commands = repository.getAll();
            if (commands.isEmpty()) {
                throw new Exception("Nothing to export");
            }

            JSONArray jsonCommands = new JSONArray();
            for (Object item : commands) {
                NfcCommand command = (NfcCommand) item;
                JSONObject jsonCommand = new JSONObject();
                jsonCommand.put("name", command.getName());
                jsonCommand.put("value", command.getValue());
                jsonCommands.put(jsonCommand);
            }

            JSONObject jsonRoot = new JSONObject();
            jsonRoot.put("type", "nfc-tools-commands");
            jsonRoot.put("version", 1);
            jsonRoot.put("commands", jsonCommands);

            try (OutputStream outputStream = AppCore.getContext()
                    .getApplicationContext()
                    .getContentResolver()
                    .openOutputStream(destinationUri, "wt")) {
                if (outputStream == null) {
                    throw new Exception("Cannot open stream");
                }
                outputStream.write(jsonRoot.toString(2).getBytes(StandardCharsets.UTF_8));
            }

            actionEvents.postEvent(new ViewState(CommandsViewModel.Action.EXPORT_FINISHED));
        } catch (Exception e) {
            AppCore.logException(e);
            messageEvents.postEvent(new ViewState(CommandsViewModel.ErrorCode.EXPORT_FAILED));
        }
    }

    public final void importCommands(Uri sourceUri) {
        if (sourceUri == null || (!ClipboardUtils.exists(sourceUri))) {
            messageEvents.postEvent(new ViewState(ErrorCode.IMPORT_FILE_NOT_FOUND));
            return;
        }

        long fileSize = ClipboardUtils.getSize(sourceUri);
        if (fileSize > 1048576L) {
            messageEvents.postEvent(new ViewState(ErrorCode.IMPORT_INVALID_FILE));
            return;
        }

        String jsonContent = ClipboardUtils.readText(sourceUri);
        if (jsonContent.isEmpty() || jsonContent.length() > 1048576) {
            messageEvents.postEvent(new ViewState(ErrorCode.IMPORT_INVALID_FILE));
            return;
        }

        try {
            JSONObject jsonRoot = new JSONObject(jsonContent);
            String type = jsonRoot.optString("type");
            if (!"nfc-tools-commands".equals(type) || jsonRoot.optInt("version", 0) < 1) {
                throw new Exception("Unsupported file format");
            }

            JSONArray jsonCommands = jsonRoot.getJSONArray("commands");
            HashSet existingKeys = new HashSet();
            for (Object item : repository.getAll()) {
                NfcCommand command = (NfcCommand) item;
                existingKeys.add(command.getName() + '\u0000' + command.getValue());
            }

            ArrayList commandsToImport = new ArrayList();
            int duplicateCount = 0;

            for (int i = 0; i < jsonCommands.length(); i++) {
                JSONObject jsonCommand = jsonCommands.optJSONObject(i);
                if (jsonCommand == null) {
                    continue;
                }

                String nfcCommandName = jsonCommand.optString("name").trim();
                String nfcCommandValue = jsonCommand.optString("value").trim();
                if (nfcCommandName.isEmpty() || nfcCommandValue.isEmpty() || !isValidHexList(nfcCommandValue)) {
                    continue;
                }

                String duplicateKey = nfcCommandName + '\u0000' + nfcCommandValue;
                if (!existingKeys.add(duplicateKey)) {
                    duplicateCount += 1;
                    continue;
                }

                NfcCommand command =  new NfcCommand();
                command.setId(IdGenerator.newId());
                command.setName(nfcCommandName);
                command.setValue(nfcCommandValue);
                commandsToImport.add(command);
            }

            if (commandsToImport.isEmpty()) {
                ErrorCode errorCode = duplicateCount > 0 ? ErrorCode.IMPORT_NOTHING_NEW : ErrorCode.IMPORT_INVALID_FILE;
                messageEvents.postEvent(new ViewState(errorCode));
                return;
            }

            pendingImportCommands = commandsToImport;
            importSkippedCount = jsonCommands.length() - commandsToImport.size();
            actionEvents.postEvent(new ViewState(Action.SHOW_IMPORT_SUMMARY_DIALOG));
        } catch (Exception e) {
            AppCore.logException(e);
            messageEvents.postEvent(new ViewState(ErrorCode.IMPORT_INVALID_FILE));
        }
    }

    public static boolean isValidHexList(String value) {
        String[] tokens = value.split(",", -1);
        for (String token : tokens) {
            String cleanedToken = token.replace(":", "");
            if (cleanedToken.length() < 2 || cleanedToken.length() % 2 != 0 || !cleanedToken.matches("[0-9A-Fa-f]+")) {
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------------------
    // VALUES CONSTANTS
    // ---------------------------------------------------------------------------

    static public enum ErrorCode {
        UNABLE_TO_DELETE,
        IMPORT_FILE_NOT_FOUND,
        IMPORT_INVALID_FILE,
        IMPORT_NOTHING_NEW,
        IMPORT_FAILED,
        EXPORT_FAILED
    }

    public enum Action {
        CANCEL_AND_CLOSE,
        CLOSE_COMMAND_DIALOG,
        SHOW_PRO_POPUP,
        SHOW_PRO_POPUP_FOR_IMPORT_EXPORT,
        SHOW_IMPORT_SUMMARY_DIALOG,
        IMPORT_FINISHED,
        EXPORT_FINISHED
    }

}
