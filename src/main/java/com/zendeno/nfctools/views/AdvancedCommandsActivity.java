/*
 * Sends raw hexadecimal frames to a detected NFC tag over NfcA, NfcB, NfcF, NfcV or IsoDep, and
 * keeps a coloured log of each exchange. The dispatcher reports tags to onTagDetected, which
 * stores the session and logs the tag's ID and technologies. A send click parses the text field
 * into mCommandList and shows a confirmation dialog. Confirming calls sendCommands, which converts
 * the commands to bytes and runs runCommands on a background thread. runCommands connects,
 * transceives each frame and posts every log line to the main thread, where appendLog updates both
 * the TextView and the HTML string mTextLog that is saved with instance state.
 */
package com.zendeno.nfctools.views;

import android.content.Intent;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;

import com.zendeno.libs.core.AppCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import unnamed.ActivityCallbacks;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.InputDialogFragment;
import unnamed.AnimRes;
import unnamed.BackgroundExecutor;
import unnamed.BaseActivity;
import unnamed.FileUtils;
import unnamed.DialogHelper;
import unnamed.DialogLauncher;
import unnamed.DrawableRes;
import unnamed.HexUtils;
import unnamed.IdRes;
import unnamed.LayoutRes;
import unnamed.MemoryListener;
import unnamed.NfcEvent;
import unnamed.NfcForegroundDispatcher;
import unnamed.NfcTag;
import androidx.activity.result.contract.ActivityResultContracts;
import unnamed.StringRes;
import unnamed.TagInfo;
import unnamed.TextFieldUtils;
import unnamed.ToastUtils;

/**
 * Activité permettant d'envoyer des commandes avancées à un tag NFC (A, B, F, V, IsoDep).
 */
public class AdvancedCommandsActivity extends BaseActivity implements MemoryListener {

    // --- CONSTANTES ---
    public static final String DEFAULT_TAG = null;
    /**
     * Bundle key under which onSaveInstanceState stores mTextLog, the HTML markup of the whole
     * log, and from which onRestoreInstanceState reads it back.
     */
    private static final String SAVE_STATE_TEXT_LOG_KEY = "kLogSaveState";
    /**
     * Extra naming the field that should receive a chosen command; it is sent to
     * ChooseAdvancedCommandsActivity and must come back in the result for handleActivityResult to
     * insert anything.
     */
    private static final String TARGET_FIELD_KEY = "kTargetField";
    /**
     * Extra carrying the command field's cursor position at the moment the chooser is opened.
     */
    private static final String SELECT_FIELD_KEY = "kSelectionField";
    /**
     * Tag technologies listed by onTagDetected, in the same order as the indices runCommands maps
     * to technologies, from 0 for NfcA to 4 for IsoDep.
     */
    public static final String[] NFC_TECH_CLASSES = {
            "android.nfc.tech.NfcA",
            "android.nfc.tech.NfcB",
            "android.nfc.tech.NfcF",
            "android.nfc.tech.NfcV",
            "android.nfc.tech.IsoDep"
    };

    /**
     * Value sent under TARGET_FIELD_KEY; a returned command is inserted only when the returned
     * target equals this string.
     */
    private static final String REQUEST_KEY_ACTIVITY_RESULT = "field1";

    // --- ATTRIBUTS ---
    public String mTextLog = "";

    // Vues
    public TextView mLogTextView;
    public EditText mCommandEditText;
    /**
     * Its selected position picks the technology in runCommands: 0 NfcA, 1 NfcB, 2 NfcF, 3 NfcV, 4
     * IsoDep. Any other position makes runCommands throw and log the transceive-error line.
     */
    public Spinner mCommandTypeSpinner;

    // Objets métiers
    public DialogLauncher mDialogHelper;
    /**
     * Created and initialised in onCreate, then paused and resumed with the activity and given
     * every new intent in onNewIntent.
     */
    public NfcForegroundDispatcher mHandlerNFC;

    // Commandes en attente d'envoi
    public ArrayList<String> mCommandList = new ArrayList<>();
    /**
     * Registered in a field initialiser, so the registration happens while the activity is
     * constructed and before it starts, as AndroidX requires for result launchers.
     */
    public final ActivityResultLauncher mActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),(ActivityResult result) -> {
                // Passes a fixed request code of 2, which handleActivityResult checks, and
                // substitutes an empty Intent when the result has no data, so the later hasExtra
                // calls always have an object to query.
                handleActivityResult(2, result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
            }
    );

    @Override
    public void onStateChanged(int state) {
        ActivityCallbacks.handleStateChanged(this, state);
    }

    /**
     * Affiche une erreur quand NfcB n'est pas disponible pour le tag.
     */
    public final void logNoTagError() {
        // Posted by runCommands when NfcB.get returns null for type index 1.
        logError(getString(StringRes.log_nfcb_unavailable));
    }

    /**
     * Affiche une erreur quand la connexion NfcB échoue.
     */
    public final void logReaderError() {
        // Posted when NfcB connect returns but isConnected is false; logPermissionDenied writes
        // the same string for NfcF.
        logError(getString(StringRes.log_connection_failed));
    }
    /**
     * Journalise le choix de la technologie NfcF.
     */
    public final void logConnectionError() {
        // Writes the NfcF-selected string as a white success line; runCommands posts it first when
        // type index 2 is chosen.
        logSuccess(getString(StringRes.log_nfcf_selected));
    }

    /**
     * Affiche une erreur quand NfcF n'est pas disponible pour le tag.
     */
    public final void logUnsupportedTag() {
        // Posted when NfcF.get returns null for the tag.
        logError(getString(StringRes.log_nfcf_unavailable));
    }

    /**
     * Configure le listener sur le dialogue d'alerte.
     */
    public final void setupDialogCallback() {
        // Must run after mDialogHelper is created in onCreate; every dialog result then goes to
        // onDialogResult.
        mDialogHelper.setResultListener(this::onDialogResult);
    }

    // --- ACTIONS PRINCIPALES ---

    @Override
    public void onTagDetected(NfcTag nfcTag) {
        try {
            // Stored first inside the try, so the session is kept for sendCommands even if reading
            // its ID or technology list below throws.
            currentTagSession = nfcTag;
            String tagTech = nfcTag.getTagId();
            // A tag without an ID is logged as "?", so toUpperCase never runs on null.
            String tagID = tagTech == null ? "?" : tagTech;

            logInfo(getString(StringRes.log_tag_id) +  " " + tagID.toUpperCase());

            StringBuilder listString = new StringBuilder();
            for (String s : currentTagSession.getTechList()) {
                // Only technologies from NFC_TECH_CLASSES are listed; any others reported by the
                // tag are skipped.
                if (Arrays.asList(NFC_TECH_CLASSES).contains(s)) {
                    // Drops the package prefix and appends a separator, e.g.
                    // "android.nfc.tech.IsoDep" becomes "IsoDep, ".
                    listString.append(s.replaceAll("android.nfc.tech.", "")).append(", ");
                }
            }

            StringBuilder builder = listString;
            // Removes the trailing ", ": for NfcA and IsoDep the builder holds "NfcA, IsoDep, "
            // (14 chars), and the first 12 give "NfcA, IsoDep". An empty builder is left as is, so
            // substring never gets a negative end.
            if (listString.length() > 0) {
                builder = new StringBuilder(listString.substring(0, listString.length() - 2));
            }

            logSuccess(getString(StringRes.log_tag_techs) + " " + builder);
        } catch (Exception unused) {
            // Any failure while reading the tag becomes a red read-error line instead of escaping
            // this callback.
            logError(getString(StringRes.log_tag_read_error));
        }
    }

    @Override
    public void onTagLost(NfcTag nfcTag) {

    }

    @Override
    public void onTagUpdated(NfcTag nfcTag) {

    }

    /**
     * Efface le contenu du TextView.
     */
    public void onClearLogClick(View view) {
        // Resets both the view and mTextLog to the header, so a later save of instance state
        // matches what is shown.
        String string = getString(StringRes.log_header);
        mLogTextView.setText(string);
        mTextLog = string;
        // Scrolls back to the top because appendLog may have left the view scrolled down.
        mLogTextView.scrollTo(0, 0);
    }

    /**
     * Copie le contenu du TextView dans le presse-papiers système.
     */
    public void onCopyToClipBoardClick(View view) {
        // Copies the displayed text, so the colour markup held in mTextLog is not included.
        FileUtils.copyToClipboard(mLogTextView.getText().toString());
        ToastUtils.showToastOnUiThread(this, getString(StringRes.copied_to_clipboard));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutRes.activity_advancedcommands);

        Toolbar toolbar = findViewById(IdRes.toolbar);
        toolbar.setNavigationIcon(DrawableRes.ic_arrow_left_white_24dp);
        setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        mLogTextView = findViewById(IdRes.textView_LogsWriteNFC);
        mCommandEditText = findViewById(IdRes.editText_CommandsInput);
        mCommandTypeSpinner = findViewById(IdRes.spinner_AdvancedCommandsType);

        // The log starts as the plain header; appendLog then adds HTML-formatted lines after it.
        String string = getString(StringRes.log_header);
        mLogTextView.setText(string);
        mTextLog = string;

        // Récupération des boutons de l'interface utilisateur.
        Button chooseCommandButton = findViewById(IdRes.button_AdvancedCommands_ChooseCommands);
        Button sendCommandButton = findViewById(IdRes.button_AdvancedCommands_SendCommands);
        Button clearLogButton = findViewById(IdRes.button_AdvancedCommands_ClearLogs);
        Button copyToClipboardButton = findViewById(IdRes.button_AdvancedCommands_CopyToClipBoard);

        // Attachement des gestionnaires d'événement (onClick).
        chooseCommandButton.setOnClickListener(this::onSelectCommandButtonClick);
        sendCommandButton.setOnClickListener(this::onSendCommandClick);
        clearLogButton.setOnClickListener(this::onClearLogClick);
        copyToClipboardButton.setOnClickListener(this::onCopyToClipBoardClick);

        // Initialisation du DialogHelper pour les alertes.
        mDialogHelper = new DialogLauncher(this, InputDialogFragment.class, "AdvancedCommandsActivity.DialogAlertFragment.dialogSendConfirmationTag");

        // Configuration de l'affichage du TextView (scroll et monoligne pour l'EditText).
        mLogTextView.setMovementMethod(new ScrollingMovementMethod());
        // The command field is single line; several commands are typed on it separated by commas,
        // as onSendCommandClick expects.
        mCommandEditText.setSingleLine(true);

        // Configuration du gestionnaire de callback de dialogue.
        setupDialogCallback();

        // The NFC dispatcher gets this activity as listener and the DEFAULT_TAG filter before it
        // is initialised.
        mHandlerNFC = new NfcForegroundDispatcher(this);
        mHandlerNFC.setListener(this);
        mHandlerNFC.setFilter(DEFAULT_TAG);
        mHandlerNFC.initialize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the dialog launcher only if onCreate got as far as creating it.
        if (mDialogHelper != null) {
            mDialogHelper.release();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Hands each new intent to the NFC dispatcher first, then to the base class.
        mHandlerNFC.handleIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The toolbar's back arrow goes through the back-pressed dispatcher, so it behaves
            // like the system back action.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        // The dispatcher is paused before the base pause and resumed after the base resume, so it
        // is active only between those two calls.
        mHandlerNFC.pause();
        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Falls back to the header when nothing was saved. The saved string is HTML, so it is
        // rendered with Html.fromHtml to bring the colours back.
        String string = bundle.getString(SAVE_STATE_TEXT_LOG_KEY, getString(StringRes.log_header));
        mTextLog = string;
        mLogTextView.setText(Html.fromHtml(string));
    }

    @Override
    public void onResume() {
        super.onResume();
        mHandlerNFC.resume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saves the HTML markup rather than the view text, so the colours survive recreation.
        bundle.putString(SAVE_STATE_TEXT_LOG_KEY, mTextLog);
    }

    /**
     * Lance l'Activité pour choisir une commande prédéfinie.
     */
    public void onSelectCommandButtonClick(View v) {
        Intent intent = new Intent(this, ChooseAdvancedCommandsActivity.class);
        // The chooser gets the target key and the cursor position; only the target key is checked
        // when the result returns.
        intent.putExtra(TARGET_FIELD_KEY, REQUEST_KEY_ACTIVITY_RESULT);
        intent.putExtra(SELECT_FIELD_KEY, mCommandEditText.getSelectionStart());
        mActivityLauncher.launch(intent);
        // Applies the custom enter and exit animations to this transition.
        overridePendingTransition(AnimRes.enter_anim, AnimRes.exit_anim);
    }

    /**
     * Prépare et affiche la boîte de dialogue de confirmation d'envoi de commande.
     */
    public void onSendCommandClick(View view) {
        String str;
        String inputText = mCommandEditText.getText().toString();
        // Cleared on every click, so commands from an earlier input never carry over into this
        // confirmation.
        mCommandList.clear();

        // Vérification de la validité de la saisie.
        if (inputText.isEmpty() || inputText.length() < 2) {
            // Rejects input shorter than two characters, the length of one hex byte.
            logError(getString(StringRes.log_invalid_command));
            return;
        }

        // Gère les saisies multiples séparées par des virgules.
        if (inputText.contains(",")) {
            // String.split drops trailing empty pieces, and the check below skips inner ones.
            // "00A4,,B0" gives "00A4", "" and "B0", of which two are kept, while ",," gives no
            // pieces at all.
            String[] splitCommands = inputText.split(",");
            for (String str2 : splitCommands) {
                // Colons are removed before each piece is reformatted with a colon every two
                // characters.
                String cleanCommand = str2.replace(":", "");
                if (!cleanCommand.isEmpty()) {
                    // Formate la commande en hexadécimal standard (avec :)
                    String formattedCommand = HexUtils.addSeparator(cleanCommand, ":", 2);
                    mCommandList.add(formattedCommand);
                }
            }
            // Input made only of commas and colons ends here with no command queued.
            if (mCommandList.isEmpty()) {
                logError(getString(StringRes.log_invalid_command));
                return;
            }
        } else {
            // Commande unique
            String formattedCommand = HexUtils.addSeparator(inputText.replace(":", ""), ":", 2);
            // A single command is reformatted the same way and queued without an emptiness check.
            mCommandList.add(formattedCommand);
        }

        String commandsForMessage;

        // Construction du message de confirmation pour l'utilisateur.
        if (mCommandList.size() > 1) {
            // With several commands, each goes on its own line prefixed by "> ", giving "\n>
            // first\n> second\n"; a single command is shown inline.
            commandsForMessage = "\n";
            Iterator<String> it = mCommandList.iterator();
            while (it.hasNext()) {
                commandsForMessage += "> " + it.next() + "\n";
            }
        } else {
            commandsForMessage = mCommandList.get(0);
        }

        // Détermination du type de commande choisi.
        String commandType = mCommandTypeSpinner.getSelectedItem().toString();

        // The dialog text is the chosen type followed, on the next line, by the commands.
        String greetingMsg = getString(StringRes.dialog_command_type) + " " + commandType.toString();
        String dialogMessage = greetingMsg +
                "\n" + getString(StringRes.dialog_commands) + " " +
                commandsForMessage;

        // Masque le clavier.
        View currentFocus = getCurrentFocus();
        // Hides the soft keyboard only when a view has focus, since the window token comes from
        // that view.
        if (currentFocus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
        // Prépare et affiche la boîte de dialogue de confirmation.
        mDialogHelper.setArguments(InputDialogFragment.createArgs(getString(StringRes.dialog_send_title), dialogMessage, getString(StringRes.dialog_send_yes), getString(StringRes.dialog_send_no), DrawableRes.ic_send_confirmation));
        // The user's choice comes back through onDialogResult, wired up by setupDialogCallback.
        mDialogHelper.show();
    }

    /**
     * Gère le clic sur les boutons "Confirmer" ou "Annuler" du dialogue.
     */
    public final void onDialogResult(Bundle bundle) {
        // Bundles without a recognised event are ignored.
        DialogLauncher.DialogEvent action = DialogLauncher.getEvent(bundle);
        if (action == null) {
            return;
        }
        switch (action) {
            case ON_SELECT_YES:
                // On yes the dialog is dismissed and then the queued commands are sent. No only
                // dismisses, and other events do nothing.
                mDialogHelper.dismiss();
                sendCommands();
                return;
            case ON_SELECT_NO:
                mDialogHelper.dismiss();
                return;
            default:
                return;
        }
    }

    // --- AUTRES MÉTHODES ANNEXES ---

    @Override
    public void onDialogAction(int action) {
        // An action of -3 selects the neutral status message; every other value selects the
        // default one.
        String toast = action == -3
                ? getString(StringRes.status_message_neutral)
                : getString(StringRes.status_message_default);
        ToastUtils.showToastOnUiThread(this, toast);
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onCancel(int requestCode) {

    }

    @Override
    public void onTimeout(int requestCode) {

    }

    @Override
    public void onFailure(int requestCode) {

    }

    @Override
    public void onRetry(int requestCode) {

    }

    @Override
    public void onCleared() {

    }

    @Override
    public void onRecoverableError(int errorCode) {

    }

    @Override
    public void onNfcError(TagInfo tagInfo) {
        ActivityCallbacks.handleNfcError(this, tagInfo);
    }

    /**
     * Gère le résultat de l'Activité de sélection de commande.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results that carry the request code set in mActivityLauncher are
        // handled.
        if (resultCode == RESULT_OK && requestCode == 2) {
            if (data.hasExtra("kResultValue") && data.hasExtra(TARGET_FIELD_KEY)) {
                String result = data.getStringExtra("kResultValue");
                String target = data.getStringExtra(TARGET_FIELD_KEY);
                // Both extras must be non-empty and the target must equal
                // REQUEST_KEY_ACTIVITY_RESULT, e.g. a result "00A4" with target "field1" is
                // inserted.
                if (result != null && (!result.isEmpty() && target != null) && !target.isEmpty() && REQUEST_KEY_ACTIVITY_RESULT.equals(target)) {
                    // Inserts at the cursor position at return time, not at the position sent
                    // under SELECT_FIELD_KEY.
                    TextFieldUtils.insertText(this.mCommandEditText, result, this.mCommandEditText.getSelectionStart());
                }
            }
        }
    }

    @Override
    public void onNfcEvent(NfcEvent nfcEvent) {

    }

    // --- MÉTHODES D'AFFICHAGE DE LOG ---

    public final void logConnected() {
        // Writes the NfcV-selected line, which runCommands posts first for type index 3.
        logSuccess(getString(StringRes.log_nfcv_selected));
    }

    public final void logPermissionDenied() {
        logError(getString(StringRes.log_connection_failed));
    }

    /**
     * Posted when the IsoDep connection is not up after connect.
     */
    public final void logTimeoutError() {
        logError(getString(StringRes.log_isodep_not_connected));
    }

    public final void logConnectFailed() {
        // Posted when NfcV.get returns null for the tag.
        logError(getString(StringRes.log_nfcv_unavailable));
    }

    public final void logTransceiveError() {
        // Posted when NfcV connect returns but isConnected is false.
        logError(getString(StringRes.log_nfcv_not_connected));
    }
    public final void logSessionStart() {
        // Writes the NfcB-selected line, which runCommands posts first for type index 1.
        logSuccess(getString(StringRes.log_nfcb_selected));

    }

    /**
     * Vérifie le tag, convertit les commandes et lance leur envoi dans un thread séparé.
     */
    public final void sendCommands() {
        // Exceptions here only go to AppCore.logException; nothing is written to the on-screen
        // log.
        try {
            // Vérification de la session Tag.
            if (currentTagSession == null) {
                // No tag has been detected since the activity started, so there is nothing to send
                // to.
                logError(getString(StringRes.log_no_tag));
            } else {
                // Récupération du Tag et du type de commande.
                Tag tag = currentTagSession.getTag();
                // The spinner position is read here on the UI thread and passed by value, so
                // runCommands never touches the spinner.
                int commandTypeIndex = mCommandTypeSpinner.getSelectedItemPosition();

                if (tag == null) {
                    logError(getString(StringRes.log_no_tag));
                    return;
                }

                // Préparation de la liste des commandes en bytes.
                ArrayList<byte[]> commandsToSend = new ArrayList<>();
                byte[] rawCommand;
                // Builds a separate byte list from mCommandList, so the background task does not
                // share the string list with the UI thread.
                Iterator<String> commandIterator = mCommandList.iterator();

                // Conversion des commandes Hex (String) en tableaux de bytes.
                while (commandIterator.hasNext()) {
                    String currentCommand = commandIterator.next();
                    // Colons are stripped and the hex is upper-cased before conversion.
                    rawCommand = HexUtils.hexToBytes(currentCommand.replace(":", "").toUpperCase());
                    commandsToSend.add(rawCommand);

                    // A command that does not convert to bytes stops the whole send before the
                    // background task is scheduled.
                    if (rawCommand == null) {
                        logError(getString(StringRes.log_invalid_command));
                        return;
                    }
                }
                // Exécution de la transmission en arrière-plan.
                BackgroundExecutor.getInstance().executeInBackground(() -> AdvancedCommandsActivity.this.runCommands(commandTypeIndex, tag, commandsToSend)
                );
            }
        } catch (Exception ex) {
            AppCore.logException(ex);
        }
    }

    /**
     * Exécute les commandes sur le Tag NFC.
     */
    public final void runCommands(int typeNumber, Tag nfcTag, ArrayList<byte[]> commandList) {
        // Holds the reply of the current transceive and is reassigned for each command.
        byte[] receivedData;

        // Définition des objets de communication NFC (initialisés à null).
        NfcA nfcA = null;
        // Only the object matching typeNumber is ever assigned; the others stay null, which the
        // closing block relies on to skip them.
        NfcB nfcB = null;
        NfcF nfcF = null;
        NfcV nfcV = null;
        IsoDep isoDep = null;

        // A missing or unconnected technology posts a specific red line and returns; exceptions
        // from connect or transceive fall to the catch below.
        try {
            // Connexion en fonction du type de commande choisi.
            switch (typeNumber) {
                case 0:
                    // Every log call is posted to the main thread because this method runs on the
                    // background executor and appendLog changes views.
                    BackgroundExecutor.getInstance().executeOnMainThread(() -> {
                        AdvancedCommandsActivity.this.logDisconnected();
                    });
                    // A null result means the tag does not support NfcA.
                    nfcA = NfcA.get(nfcTag);
                    if (nfcA == null) {
                        BackgroundExecutor.getInstance().executeOnMainThread(() -> {
                            AdvancedCommandsActivity.this.logNoCommands();
                        });
                        return;
                    }

                    // connect is blocking I/O and may throw, which the outer catch handles; a
                    // false isConnected afterwards is logged and ends the method.
                    nfcA.connect();
                    if (!nfcA.isConnected()) {
                        BackgroundExecutor.getInstance().executeOnMainThread(() -> {
                            AdvancedCommandsActivity.this.logNotConnected();
                        });
                        return;
                    }
                    break;

                case 1:
                    BackgroundExecutor.getInstance().executeOnMainThread(() -> {
                        AdvancedCommandsActivity.this.logSessionStart();
                    });
                    nfcB = NfcB.get(nfcTag);
                    if (nfcB == null) {
                        BackgroundExecutor.getInstance().executeOnMainThread(() -> {
                            AdvancedCommandsActivity.this.logNoTagError();
                        });
                        return;
                    }

                    nfcB.connect();
                    if (!nfcB.isConnected()) {
                        BackgroundExecutor.getInstance().executeOnMainThread(() -> {
                            AdvancedCommandsActivity.this.logReaderError();
                        });
                        return;
                    }
                    break;

                case 2:
                    BackgroundExecutor.getInstance().executeOnMainThread(() -> {
                        AdvancedCommandsActivity.this.logConnectionError();
                    });
                    nfcF = NfcF.get(nfcTag);
                    if (nfcF == null) {
                        BackgroundExecutor.getInstance().executeOnMainThread(() -> {
                            AdvancedCommandsActivity.this.logUnsupportedTag();
                        });
                        return;
                    }

                    nfcF.connect();
                    if (!nfcF.isConnected()) {
                        BackgroundExecutor.getInstance().executeOnMainThread(() -> {
                            AdvancedCommandsActivity.this.logPermissionDenied();
                        });
                        return;
                    }
                    break;

                case 3:
                    BackgroundExecutor.getInstance().executeOnMainThread(() -> {
                        AdvancedCommandsActivity.this.logConnected();
                    });
                    nfcV = NfcV.get(nfcTag);
                    if (nfcV == null) {
                        BackgroundExecutor.getInstance().executeOnMainThread(() -> {
                            AdvancedCommandsActivity.this.logConnectFailed();
                        });
                        return;
                    }

                    nfcV.connect();
                    if (!nfcV.isConnected()) {
                        BackgroundExecutor.getInstance().executeOnMainThread(() -> {
                            AdvancedCommandsActivity.this.logTransceiveError();
                        });
                        return;
                    }
                    break;

                case 4:
                    BackgroundExecutor.getInstance().executeOnMainThread(() -> {
                        AdvancedCommandsActivity.this.logTagConnecting();
                    });
                    isoDep = IsoDep.get(nfcTag);
                    if (isoDep == null) {
                        BackgroundExecutor.getInstance().executeOnMainThread(() -> {
                            AdvancedCommandsActivity.this.logConnectFailure();
                        });
                        return;
                    }

                    isoDep.connect();
                    if (!isoDep.isConnected()) {
                        BackgroundExecutor.getInstance().executeOnMainThread(() -> {
                            AdvancedCommandsActivity.this.logTimeoutError();
                        });
                        return;
                    }
                    break;

                default:
                    // An unknown type index is turned into an exception, so the catch posts the
                    // transceive-error line.
                    throw new Exception();
            }

            // Début de la transmission.
            BackgroundExecutor.getInstance().executeOnMainThread(() -> {
                // Posted only after a successful connection, just before the first frame.
                AdvancedCommandsActivity.this.logStartTransmit();
            });

            // Boucle d'envoi et réception des commandes.
            Iterator<byte[]> it = commandList.iterator();
            // Frames are sent in input order. An exception on one frame skips all later frames but
            // still reaches the close block.
            while (it.hasNext()) {
                byte[] commandBytes = it.next();
                // Kept in an effectively final local so the posted lambda can capture it; each
                // frame's sent line is posted before its transceive.
                String commandHex = HexUtils.formatWithSeparator(HexUtils.bytesToHex(commandBytes), ":",2, false);

                // Affichage du log de la commande envoyée.
                BackgroundExecutor.getInstance().executeOnMainThread(() -> {
                    AdvancedCommandsActivity.this.logSentFrame(commandHex);
                });


                // Envoi et réponse en fonction du type de commande.
                switch (typeNumber) {
                    case 0:
                        // The first switch used the same typeNumber, so the object used here was
                        // assigned and connected there.
                        receivedData = nfcA.transceive(commandBytes);
                        break;
                    case 1:
                        receivedData = nfcB.transceive(commandBytes);
                        break;
                    case 2:
                        receivedData = nfcF.transceive(commandBytes);
                        break;
                    case 3:
                        receivedData = nfcV.transceive(commandBytes);
                        break;
                    case 4:
                        receivedData = isoDep.transceive(commandBytes);
                        break;
                    default:
                        throw new Exception();
                }

                // Affichage du log de la réponse.
                if (receivedData != null) {
                    String receivedHex = HexUtils.formatWithSeparator(HexUtils.bytesToHex(receivedData), ":",2, false);

                    BackgroundExecutor.getInstance().executeOnMainThread(() -> {
                        AdvancedCommandsActivity.this.logReceivedFrame(receivedHex);
                    });

                } else {
                    BackgroundExecutor.getInstance().executeOnMainThread(() -> {
                        AdvancedCommandsActivity.this.logNullResponse();
                    });
                }
            }
        } catch (Exception ex) {
            // The exception goes to AppCore and a red transceive-error line is posted; execution
            // then continues to the close block.
            AppCore.logException(ex);
            BackgroundExecutor.getInstance().executeOnMainThread(() -> {
                AdvancedCommandsActivity.this.logCleanupError();
            });
        }

        // Fermeture de tous les objets NFC.
        try {
            // Closes whichever object was opened. The isConnected checks skip nulls and links
            // already down, and a failure here is only logged through AppCore.
            if (nfcA != null && nfcA.isConnected())
                nfcA.close();

            if (nfcB != null && nfcB.isConnected())
                nfcB.close();

            if (nfcF != null && nfcF.isConnected())
                nfcF.close();

            if (nfcV != null && nfcV.isConnected())
                nfcV.close();

            if (isoDep != null && isoDep.isConnected()) {
                isoDep.close();
            }
        } catch (Exception ex2) {
            AppCore.logException(ex2);
        }
    }


    /**
     * Set by onTagDetected and read by sendCommands. It is null until the first tag arrives, and
     * in that case sendCommands logs that no tag is present.
     */
    public NfcTag currentTagSession;
    /**
     * Ajoute un message d'erreur au log.
     */
    public void logError(String message) {
        // Red for errors; logSuccess uses white and logInfo uses green.
        appendLog(message, "#EE0000");
    }

    public final void logTagConnecting() {
        logSuccess(getString(StringRes.log_isodep_selected));
    }

    /**
     * Ajoute un message de succès au log.
     */
    public void logSuccess(String message) {
        appendLog(message, "#FFFFFF");
    }
    /**
     * Ajoute un message d'information au log.
     */
    public void logInfo(String message) {
        appendLog(message, "#00EE00");
    }

    /**
     * Ajoute un message au TextView de log avec une couleur spécifique.
     */
    public void appendLog(String message, String color) {
        // The same HTML fragment goes into mTextLog, which onSaveInstanceState stores, and into
        // the view, so both stay in step; the message is placed into the markup as given.
        mTextLog = mTextLog + "<br/>> <font color='" + color + "'>" + message + "</font>";
        mLogTextView.append(Html.fromHtml("<br/>> <font color='" + color + "'>" + message + "</font>"));

        // Défilement automatique vers le bas du log.
        int lineHeight = mLogTextView.getLineHeight();
        int lineCount = mLogTextView.getLineCount();
        int textViewHeight = mLogTextView.getHeight();
        // Scrolls so the last line sits at the bottom. With 40 px lines, 12 lines and a 300 px
        // view, scrollY is 480 - 300 = 180; with 5 lines it is 200 - 300 = -100, and the view
        // stays at the top.
        int scrollY = (lineHeight * lineCount) - textViewHeight;
        if (scrollY > 0) {
            mLogTextView.scrollTo(0, scrollY);
        } else {
            mLogTextView.scrollTo(0, 0);
        }
    }

    public final void logDisconnected() {
        // Writes the NfcA-selected line, which runCommands posts first for type index 0.
        logSuccess(getString(StringRes.log_nfca_selected));
    }

    public final void logStartTransmit() {
        // Green line posted once the chosen technology is connected, just before the first frame.
        logInfo(getString(StringRes.log_connected));
    }

    public final void logSentFrame(String str) {
        // White line showing each frame as colon-separated hex before it is transceived.
        logSuccess(getString(StringRes.log_sent) + " " + str);
    }

    public final void logReceivedFrame(String str) {
        logInfo(getString(StringRes.log_received) + " " + str);
    }

    public final void logNullResponse() {
        // Green received line ending in "null" when transceive returns no array.
        logInfo(getString(StringRes.log_received) + " null");
    }

    public final void logCleanupError() {
        // Red transceive-error line posted from the catch in runCommands.
        logError(getString(StringRes.log_transceive_error));
    }

    public final void logNotConnected() {
        // Posted when NfcA connect returns but isConnected is false.
        logError(getString(StringRes.log_nfca_not_connected));
    }

    public final void logConnectFailure() {
        // Posted when IsoDep.get returns null for the tag.
        logError(getString(StringRes.log_isodep_unavailable));
    }

    public final void logNoCommands() {
        // Posted when NfcA.get returns null for the tag.
        logError(getString(StringRes.log_nfca_unavailable));
    }
}
