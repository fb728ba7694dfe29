/*
 * Shows the details read from an NFC tag as a list, and turns a tap on a row into an action dialog
 * whose result drives tag operations, links or a profile launch. onCreateView wires up an
 * activity-scoped TagInfoViewModel, a RecyclerView and a DialogLauncher, and the view model's item
 * LiveData feeds onItemsChanged and then showItems. A row click passes the item key to
 * showTagDetails, which fills a map of string dialog keys based on the record type id or item
 * type, then hands it to showDialog. When the dialog closes, the launcher's result Bundle reaches
 * handleDialogEvent, which resets the view model's dialog state and dispatches to
 * handleOpenAction, handleSecondAction, the clipboard, a detail activity or a URL. The map keys
 * written in showTagDetails are read back on that return path, so both sides must change together.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctools.views.MoreRecordInformationActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Fragment affichant les informations détaillées du tag NFC lu.
 *
 * <p>Affiche la liste des {@link TagItem} dans un RecyclerView et ouvre, pour l'élément
 * choisi, un dialog d'actions ({@link #showTagDetails(String)}). Les actions validées
 * dans ce dialog sont exécutées par {@link #handleOpenAction} et {@link #handleSecondAction}.</p>
 *
 * @see TagInfoViewModel pour le modèle de données
 * @see TagItem pour les objets unitaires d'affichage
 */
public class TagInfoFragment extends Fragment implements ItemClickListener {

    /**
     * Taken from the activity's ViewModelStore in onCreateView, so it outlives this fragment's
     * view and holds the item list, dialog state and read-only flag shared with the hosting
     * activity.
     */
    public TagInfoViewModel viewModel;
    public RecyclerView recyclerView;
    public LinearLayout loadingLayout;
    /**
     * Created once per view in onCreateView and released in onDestroyView. showDialog reuses it
     * for every dialog, and its result listener is the only path by which dialog choices come back
     * to this fragment.
     */
    public DialogLauncher dialogHelper;

    /**
     * Crée la hiérarchie de vues du fragment.
     *
     * <p>Configure la vue de chargement et le RecyclerView, récupère le ViewModel partagé
     * avec l'activité, crée le DialogHelper puis installe les observateurs.</p>
     *
     * @return La vue du fragment
     * @see #onItemsChanged
     * @see DialogHelper
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(
                R.layout.section_tag_info,
                container,
                false
        );

        // Must be assigned before updateTopMargin runs, because that method reads its layout
        // params; if it were null there, the failure would only be logged by that method's catch.
        loadingLayout = view.findViewById(R.id.loading_layout);

        // Adapter la marge du loading layout selon la taille d'écran
        updateTopMargin();

        ((TextView) view.findViewById(R.id.loading_text))
                .setText(getString(R.string.loading_message));

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The divider decoration is added once per view creation, while the adapter is replaced on
        // every list update.
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

        // Scoping to requireActivity() returns the same instance after a view or configuration
        // recreation. The factory is used only when no instance exists yet, to pass in the task
        // profile repository.
        viewModel = new ViewModelProvider(requireActivity(),
                new TagInfoViewModel.ViewModelFactory(
                        AppServices.getInstance().taskProfileRepository
                )
        ).get(TagInfoViewModel.class);

        // Created before the observers and setDialogCallback below, because onViewAction and the
        // result listener both use it.
        dialogHelper = new DialogLauncher(this, ActionDialogFragment.class, "SectionReadNFC.DialogActionFragment");

        // Observers are bound to this fragment's view lifecycle, so they are removed when the
        // view is destroyed.
        viewModel.getItems().observe(getViewLifecycleOwner(), this::onItemsChanged);

        // These calls need both viewModel and dialogHelper, which the lines above have already
        // set.
        observeViewActions();
        observeViewEvents();
        setDialogCallback();

        return view;
    }

    /**
     * Libère le DialogHelper lorsque la vue du fragment est détruite.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing here ties the launcher's lifetime to the view, matching the
        // getViewLifecycleOwner observers; a new launcher is built on the next onCreateView.
        if (dialogHelper != null) dialogHelper.release();
    }

    // ========================
    // ItemClickListener
    // ========================

    /**
     * Affiche les détails de l'élément concerné.
     *
     * @param dialogData Élément de la liste, identifié par son ID
     */
    @Override
    public void onItemClick(ListItem dialogData) {
        // A row without a key has nothing to look up in the view model, so the click is ignored.
        if (dialogData.getKey() != null) {
            showTagDetails(dialogData.getKey());
        }
    }

    /**
     * Affiche les détails de l'élément concerné.
     *
     * @param dialogData Élément de la liste, identifié par son ID
     */
    @Override
    public void onItemLongClick(ListItem dialogData) {
        // A long click opens the same dialog as a short click; there is no separate long-press
        // action.
        if (dialogData.getKey() != null) {
            showTagDetails(dialogData.getKey());
        }
    }

    /**
     * Observateur de la liste des items du ViewModel.
     *
     * <p>Si la liste est vide, la vue de chargement reste affichée ; sinon
     * {@link #showItems(List)} peuple le RecyclerView.</p>
     *
     * @param items La liste des TagItem à afficher
     */
    public final void onItemsChanged(List<TagItem> items) {
        // An empty list does nothing: the loading view keeps its state, and any adapter already
        // set keeps showing the previous rows.
        if (!items.isEmpty()) showItems(items);
    }

    /**
     * Peuple le RecyclerView avec les TagItem.
     *
     * <p><b>Algorithme :</b></p>
     * <ol>
     *   <li>Cache la vue de chargement</li>
     *   <li>Si l'adapter en place correspond aux mêmes items ({@link #isAdapterUpToDate(List)}),
     *       sauvegarde l'état du scroll</li>
     *   <li>Crée et assigne un nouvel {@link ItemAdapter} avec ce fragment comme listener</li>
     *   <li>Restaure l'état du scroll s'il a été sauvegardé</li>
     * </ol>
     *
     * @param items Les items bruts (convertis via ItemMapper)
     */
    private void showItems(List<TagItem> items) {
        // Hidden on the first non-empty list; nothing in this class makes it visible again, even
        // when later lists arrive.
        loadingLayout.setVisibility(View.GONE);

        @Nullable RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        @Nullable Parcelable savedScroll = null;
        // The scroll state is captured only when the new list has the same keys in the same order
        // as the adapter in place, as when values are refreshed on the same rows. A changed list
        // is shown without restoring the old position.
        if (layoutManager != null && isAdapterUpToDate(items)) {
            savedScroll = layoutManager.onSaveInstanceState();
        }

        // A fresh adapter is built on every update instead of notifying the old one, which is why
        // the scroll position has to be carried across by hand.
        ItemAdapter adapter = new ItemAdapter(ItemMapper.toAdapterItems(items));
        // Routes this adapter's row clicks to onItemClick and onItemLongClick.
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);

        if (savedScroll != null) {
            // Restoring after setAdapter hands the saved position to the layout manager, which
            // applies it when the new adapter's rows are laid out. layoutManager is non-null here
            // because savedScroll is only set when it was.
            layoutManager.onRestoreInstanceState(savedScroll);
        }
    }

    /**
     * Vérifie si l'adapter en place correspond toujours à la liste d'items actuelle.
     *
     * <p>Compare l'adapter courant (ItemAdapter) avec les items fournis : si le nombre
     * diffère ou si un item a changé d'ID, retourne false.</p>
     *
     * @param items Les nouveaux items à comparer
     * @return true si l'adapter contient les mêmes items ; false sinon
     */
    public final boolean isAdapterUpToDate(List<TagItem> items) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // With no adapter yet, as on the first list, the result is not up to date, so no scroll
        // state is saved.
        if (!(adapter instanceof ItemAdapter)) return false;
        ItemAdapter itemAdapter = (ItemAdapter) adapter;
        // Example: an adapter with 5 rows and a new list of 6 returns false at once; with 5 and 5,
        // the adapter key at each position i must equal items.get(i).getId().
        if (itemAdapter.getItemCount() != items.size()) return false;
        for (int i = 0; i < items.size(); i++) {
            ListItem data = itemAdapter.getItem(i);
            // A row without a key cannot be matched, so it makes the whole adapter count as stale.
            if (data == null || data.getKey() == null) return false;
            if (!data.getKey().equals(items.get(i).getId())) return false;
        }
        return true;
    }

    /**
     * Observe les commandes du ViewModel pour fermer l'ActionDialog.
     */
    private void observeViewActions() {
        // Bound to the view lifecycle like the item observer, so this observer goes away with the
        // view that owns dialogHelper.
        viewModel.getViewAction().observe(getViewLifecycleOwner(), ResultConsumerAdapter.create(this::onViewAction));
    }

    /**
     * Ferme le dialog d'actions sur la commande {@code CLOSE_ACTION_DIALOG}.
     */
    public final void onViewAction(TagInfoViewModel.ViewAction action) {
        // Any other ViewAction value is ignored here.
        if (action == TagInfoViewModel.ViewAction.CLOSE_ACTION_DIALOG) dialogHelper.dismiss();
    }

    /**
     * Observe les événements du ViewModel sans les traiter.
     */
    private void observeViewEvents() {
        viewModel.getViewEvent().observe(getViewLifecycleOwner(), ResultConsumerAdapter.create(e -> {}));
    }

    /**
     * Configure le callback de DialogHelper.
     *
     * <p>Le lambda passe le Bundle reçu par DialogHelper directement à handleDialogEvent,
     * qui l'analysera selon le DialogEvent (ON_OPEN, ON_COPY_TO_CLIPBOARD, ON_MORE_INFO...).</p>
     */
    private void setDialogCallback() {
        // The Bundle handed to this listener is what handleDialogEvent decodes into an event and a
        // string map.
        dialogHelper.setResultListener(Bundle -> handleDialogEvent(Bundle));
    }

    /**
     * Traite les résultats Bundle émis par DialogHelper à la fermeture d'un dialog.
     *
     * <p><b>Switch sur DialogEvent :</b></p>
     * <ul>
     *   <li><b>ON_OPEN</b> → {@link #handleOpenAction(HashMap)}</li>
     *   <li><b>ON_SECOND_ACTION</b> → {@link #handleSecondAction(HashMap)}</li>
     *   <li><b>ON_COPY_TO_CLIPBOARD</b> → copie la description dans le presse-papiers</li>
     *   <li><b>ON_MORE_INFO</b> → lance {@link com.zendeno.nfctools.views.MoreRecordInformationActivity}</li>
     *   <li><b>ON_CHIP_INFO</b> → ouvre l'URL d'information sur le chip</li>
     * </ul>
     * <p>Chaque événement réinitialise d'abord l'état du dialog dans le ViewModel.</p>
     *
     * @param bundle Bundle retourné par DialogHelper contenant DialogEvent et les données
     */
    private void handleDialogEvent(Bundle bundle) {
        // The data map is cast unchecked to a String-to-String map, so every value the dialog
        // returns has to be a String for the get calls below to work.
        DialogLauncher.DialogEvent event = DialogLauncher.getEvent(bundle);
        HashMap<String, String> dialogData = (HashMap<String, String>) DialogLauncher.getData(bundle, HashMap.class);

        // A Bundle without an event is dropped without resetting the view model's dialog state.
        if (event == null) return;

        switch (event) {
            // Every handled event starts with resetDialogState, so the view model is cleared
            // before any activity or URL is launched.
            case ON_CANCEL:
            case ON_FINISHED:
                viewModel.resetDialogState();
                break;
            case ON_OPEN:
                viewModel.resetDialogState();
                // The returned map must still hold the keys showTagDetails wrote, such as
                // kDialogRefAction, kDialogIdAction and kDialogDescription, because the handlers
                // read only those.
                if (dialogData != null) handleOpenAction(dialogData);
                break;
            case ON_SECOND_ACTION:
                viewModel.resetDialogState();
                if (dialogData != null) handleSecondAction(dialogData);
                break;
            case ON_COPY_TO_CLIPBOARD:
                viewModel.resetDialogState();
                if (dialogData != null) {
                    // The description key is set in every dialog built by showTagDetails, but it
                    // can hold null when the model's description or value is null; then nothing is
                    // copied and no toast appears.
                    String description = dialogData.get("kDialogDescription");
                    if (description != null) {
                        FileUtils.copyToClipboard(description);
                        ToastUtils.showToast(getString(R.string.copied_to_clipboard));
                    }
                }
                break;
            case ON_MORE_INFO:
                viewModel.resetDialogState();
                // kDialogMore is only put for record dialogs other than type 25, so item-info
                // dialogs and task profiles never open the detail activity. The HTML text is
                // passed as the intent extra.
                if (dialogData != null && dialogData.containsKey("kDialogMore")) {
                    Intent intent = new Intent(getContext(), MoreRecordInformationActivity.class);
                    intent.putExtra("kIntentMoreInfo", dialogData.get("kDialogMore"));
                    startActivity(intent);
                }
                break;
            case ON_CHIP_INFO:
                viewModel.resetDialogState();
                if (dialogData != null) {
                    // The URL comes either from the TECH_ID case, through ChipInfoUrls, or from
                    // the PLATFORM case, which uses the item value as it is.
                    String url = dialogData.get("kDialogChipInfoURL");
                    if (url != null) UrlOpener.openUrl(url);
                }
                break;
        }
    }

    /**
     * Affiche les détails d'un TagItem spécifique via une ActionDialogFragment.
     *
     * <p><b>Workflow :</b></p>
     * <ol>
     *   <li>Récupère le {@link TagItem} du ViewModel par son ID</li>
     *   <li>Pour un record : construit description, données détaillées (format, type,
     *       payloads hex/UTF8/ASCII) et action selon l'identifiant du type de record</li>
     *   <li>Pour une information du tag (TechID, Serial, Password...) : construit titre,
     *       description et actions possibles selon le type</li>
     *   <li>Appelle {@link #showDialog(HashMap)} pour afficher</li>
     * </ol>
     *
     * @param id ID unique du TagItem dans le ViewModel
     */
    public final void showTagDetails(String id) {
        // If the view model does not resolve this id, the result is null and no dialog is shown.
        TagItem model = viewModel.getItem(id);

        if (model != null) {
            // Records and tag information take separate branches: records are keyed by a numeric
            // record type id, and other items by their TagItemType.
            if (model.getType() == TagItem.TagItemType.RECORD) {
                // This model has an ItemDetails
                ItemDetails tagRecord = model.getRecord();

                if (tagRecord != null) {
                    HashMap<String, String> dialogData = new HashMap<>();
                    // This record title is kept for every record type except 25, which overwrites
                    // it.
                    dialogData.put("kDialogTitle", getString(R.string.dialog_title_record));

                    String geExtraFormat = tagRecord.getFormat();
                    String geDefinedByExtra = tagRecord.getFormatDefinedBy();
                    String geExtraTypeHexExtra = tagRecord.getType();
                    String geExtraPayloadHexExtra = tagRecord.getPayloadHex();
                    String geExtraPayloadUtf8Extra = tagRecord.getPayloadUtf8();
                    String geExtraPayloadAsciiExtra = tagRecord.getPayloadAscii();

                    // Collects the optional FORMAT, TYPE, PAYLOAD, UTF8 and ASCII sections, each
                    // led by two line breaks. The chosen case later prepends a DATA section, so
                    // DATA comes first. Text values go through htmlEncode because the result is
                    // HTML.
                    String dialogMore = "";
                    if (geExtraFormat != null && !geExtraFormat.isEmpty()) {
                        String formatMore = TextUtils.htmlEncode(geExtraFormat);
                        if (geDefinedByExtra != null && !geDefinedByExtra.isEmpty()) {
                            // The defined-by line is only added under a non-empty format; a
                            // defined-by value with no format is dropped.
                            formatMore += "<br/>Defined by " + TextUtils.htmlEncode(geDefinedByExtra);
                        }
                        dialogMore += "<br/><br/><b>▪▪ FORMAT ▪▪</b><br/>" + formatMore;
                    }

                    if (geExtraTypeHexExtra != null && !geExtraTypeHexExtra.isEmpty()) {
                        dialogMore += "<br/><br/><b>▪▪ TYPE ▪▪</b><br/>" + TextUtils.htmlEncode(geExtraTypeHexExtra);
                    }

                    if (geExtraPayloadHexExtra != null && !geExtraPayloadHexExtra.isEmpty()) {
                        // The hex payload is not HTML-encoded. It gets a leading "0x", with " 0x"
                        // and a step of 2 passed to HexUtils, then a trim. If the separator goes
                        // every two characters, "0A1B" reads "0x0A 0x1B". The byte count comes
                        // from getPayloadLength, not from the string.
                        String payloadHexMore = "0x" + HexUtils.insertSeparator(geExtraPayloadHexExtra, " 0x", 2);
                        String payloadLenMore = "(" + tagRecord.getPayloadLength() + " bytes)";
                        dialogMore += "<br/><br/><b>▪▪ PAYLOAD " + payloadLenMore + " ▪▪</b><br/>" + payloadHexMore.trim();
                    }

                    if (geExtraPayloadUtf8Extra != null && !geExtraPayloadUtf8Extra.isEmpty()) {
                        dialogMore += "<br/><br/><b>▪▪ PAYLOAD (UTF8) ▪▪</b><br/>" + TextUtils.htmlEncode(geExtraPayloadUtf8Extra);
                    }

                    if (geExtraPayloadAsciiExtra != null && !geExtraPayloadAsciiExtra.isEmpty()) {
                        dialogMore += "<br/><br/><b>▪▪ PAYLOAD (ASCII) ▪▪</b><br/>" + TextUtils.htmlEncode(geExtraPayloadAsciiExtra);
                    }

                    String refDescription;
                    String idAction;
                    String refAction;

                    // Record type ids not listed, such as 9, 11, 42 and 43, fall through without a
                    // dialog. Ids 1, 2, 6, 10, 14, 15 and 57 put no kDialogRefAction or
                    // kDialogIdAction, so handleOpenAction returns at its numeric step for them.
                    switch (model.getRecordTypeId()) {
                        case 1:
                            dialogData.put("kDialogDescription", model.getDescription());
                            // Newlines in the description become <br/> after encoding, so "a\nb"
                            // becomes "a<br/>b" at the top of the DATA section.
                            dialogMore = "<b>▪▪ DATA ▪▪</b><br/>" + TextUtils.htmlEncode(model.getDescription()).replace("\n", "<br/>") + dialogMore;
                            dialogData.put("kDialogMore", dialogMore);

                            showDialog(dialogData);
                            break;
                        case 2:
                        case 6:
                        case 10:
                        case 14:
                        case 15:

                            dialogData.put("kDialogDescription", model.getDescription());
                            dialogMore = "<b>▪▪ DATA ▪▪</b><br/>" + TextUtils.htmlEncode(model.getDescription()).replace("\n", "<br/>") + dialogMore;
                            dialogData.put("kDialogMore", dialogMore);

                            showDialog(dialogData);

                            break;
                        case 4:
                            // Type 4 uses the record's own toString as both the shown text and the
                            // action reference, and unlike types 1 and 2 its newlines are not
                            // converted.
                            refDescription = tagRecord.toString();

                            dialogData.put("kDialogDescription", refDescription);
                            dialogData.put("kDialogRefAction", refDescription);
                            dialogData.put("kDialogIdAction", String.valueOf(model.getRecordTypeId()));
                            dialogMore = "<b>▪▪ DATA ▪▪</b><br/>" + TextUtils.htmlEncode(refDescription) + dialogMore;
                            dialogData.put("kDialogMore", dialogMore);

                            showDialog(dialogData);

                            break;
                        case 5:
                            // The action reference is the record data's toString, while the shown
                            // text is the display label. An empty label falls back to the record's
                            // toString.
                            String typeStringCase5 = tagRecord.getData().toString();
                            String label = tagRecord.getDisplayText();

                            // Use the record itself when it has no label
                            refDescription = label.isEmpty() ? tagRecord.toString() : label;

                            dialogData.put("kDialogDescription", refDescription);
                            dialogData.put("kDialogRefAction", typeStringCase5);
                            dialogData.put("kDialogIdAction", String.valueOf(model.getRecordTypeId()));
                            dialogMore = "<b>▪▪ DATA ▪▪</b><br/>" + TextUtils.htmlEncode(typeStringCase5) + dialogMore;
                            dialogData.put("kDialogMore", dialogMore);

                            showDialog(dialogData);

                            break;
                        case 3:
                        case 7:
                        case 8:
                        case 12:
                        case 13:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        case 20:
                        case 21:
                        case 22:
                        case 23:
                        case 24:
                        case 26:
                        case 27:
                        case 28:
                        case 29:
                        case 30:
                        case 31:
                        case 32:
                        case 33:
                        case 34:
                        case 35:
                        case 36:
                        case 37:
                        case 38:
                        case 39:
                        case 40:
                        case 41:
                        case 44:
                        case 45:
                        case 46:
                        case 47:
                        case 48:
                        case 49:
                        case 50:
                        case 51:
                        case 52:
                        case 53:
                        case 54:
                        case 55:
                        case 56:
                            // For this large group, the shown text, the action reference and the
                            // DATA section are all the data's toString. handleOpenAction later
                            // maps the id to a category that decides whether it opens as a URL, a
                            // URI or a profile.
                            String typeStringCaseRD = tagRecord.getData().toString();
                            idAction = String.valueOf(model.getRecordTypeId());

                            refDescription = typeStringCaseRD;
                            refAction = typeStringCaseRD;

                            dialogData.put("kDialogDescription", refDescription);
                            dialogData.put("kDialogRefAction", refAction);
                            dialogData.put("kDialogIdAction", idAction);
                            dialogMore = "<b>▪▪ DATA ▪▪</b><br/>" + TextUtils.htmlEncode(typeStringCaseRD) + dialogMore;
                            dialogData.put("kDialogMore", dialogMore);

                            showDialog(dialogData);

                            break;
                        case 25:
                            // Type 25 resolves the record with a new loader each time; if the
                            // loader or buildTaskProfile yields null, no dialog opens. The JSON
                            // text becomes kDialogRefAction and is parsed back in
                            // handleOpenAction, which expects a tasks.profile.config object inside
                            // it.
                            @Nullable
                            FilamentModel parsedRecord = new TagListLoader(AppCore.getInstance().getApplicationContext(), AppServices.getInstance().taskProfileRepository).resolve(tagRecord);
                            if (parsedRecord != null) {
                                @Nullable JSONObject recordInfo = viewModel.buildTaskProfile(parsedRecord);
                                if (recordInfo != null) {
                                    // This case replaces the record title and puts no kDialogMore,
                                    // so the sections built above go unused.
                                    dialogData.put("kDialogTitle", getString(R.string.dialog_title_task_profile));
                                    dialogData.put("kDialogTitleOpen", getString(R.string.dialog_open_task_profile));

                                    dialogData.put("kDialogDescription", model.getDescription());
                                    dialogData.put("kDialogRefAction", recordInfo.toString());
                                    dialogData.put("kDialogIdAction", String.valueOf(model.getRecordTypeId()));
                                    showDialog(dialogData);
                                }
                            }
                            break;
                        case 57:
                            dialogData.put("kDialogDescription", model.getDescription());
                            // Type 57 builds its DATA text with buildRecordText, which lists
                            // labelled fields when SpoolCodec recognizes the payload's format.
                            dialogMore = "<b>▪▪ DATA ▪▪</b><br/>" + TextUtils.htmlEncode(buildRecordText(tagRecord)).replace("\n", "<br/>") + dialogMore;
                            dialogData.put("kDialogMore", dialogMore);

                            showDialog(dialogData);

                            break;
                    }
                }
            } else {
                // For non-record items the title starts as a generic string that each case
                // overwrites; a type with no case here shows no dialog. pwd holds model.getValue()
                // for the cases that pick their buttons from it.
                TagItem.TagItemType type = model.getType();

                if (type != null) {
                    HashMap<String, String> dialogData = new HashMap<>();
                    dialogData.put("kDialogTitle", getString(R.string.dialog_title_default));

                    String pwd;
                    switch (type) {
                        case SERIAL:
                            dialogData.put("kDialogTitle", getString(R.string.serial_number));
                            dialogData.put("kDialogDescription", model.getDescription());

                            showDialog(dialogData);
                            break;
                        case ATQA:
                            dialogData.put("kDialogTitle", getString(R.string.atqa));
                            dialogData.put("kDialogDescription", model.getDescription());

                            showDialog(dialogData);
                            break;
                        case SAK:
                            dialogData.put("kDialogTitle", getString(R.string.sak));
                            dialogData.put("kDialogDescription", model.getDescription());

                            showDialog(dialogData);
                            break;
                        case SIGNATURE:
                            dialogData.put("kDialogTitle", getString(R.string.signature));
                            // The signature dialog shows the item's value, not its description as
                            // the other cases do.
                            dialogData.put("kDialogDescription", model.getValue());

                            showDialog(dialogData);
                            break;
                        case HEADER_ROM:
                            dialogData.put("kDialogTitle", getString(R.string.header_rom));
                            dialogData.put("kDialogDescription", model.getDescription());

                            showDialog(dialogData);
                            break;
                        case ATR:
                            dialogData.put("kDialogTitle", getString(R.string.atr));
                            dialogData.put("kDialogDescription", model.getDescription());

                            showDialog(dialogData);
                            break;
                        case MANUFACTURER_CODE:
                            dialogData.put("kDialogTitle", getString(R.string.manufacturer_code));
                            dialogData.put("kDialogDescription", model.getDescription());

                            showDialog(dialogData);
                            break;
                        case SYSTEM_CODE:
                            dialogData.put("kDialogTitle", getString(R.string.system_code));
                            dialogData.put("kDialogDescription", model.getDescription());

                            showDialog(dialogData);
                            break;
                        case AFI:
                            dialogData.put("kDialogTitle", getString(R.string.afi));
                            dialogData.put("kDialogDescription", model.getDescription());
                            // AFI and DSFID dialogs offer two buttons whatever the read-only mode.
                            // The set action later sends kDialogDescription as the new value.
                            dialogData.put("kDialogTitleOpen", getString(R.string.set_afi));
                            dialogData.put("kDialogRefAction", "SectionReadNFC.setAfi");
                            dialogData.put("kDialogTitleSecondAction", getString(R.string.lock_afi));
                            dialogData.put("kDialogRefSecondAction", "SectionReadNFC.lockAfi");

                            showDialog(dialogData);
                            break;
                        case DSFID:
                            dialogData.put("kDialogTitle", getString(R.string.dsfid));
                            dialogData.put("kDialogDescription", model.getDescription());
                            dialogData.put("kDialogTitleOpen", getString(R.string.set_dsfid));
                            dialogData.put("kDialogRefAction", "SectionReadNFC.setDsfid");
                            dialogData.put("kDialogTitleSecondAction", getString(R.string.lock_dsfid));
                            dialogData.put("kDialogRefSecondAction", "SectionReadNFC.lockDsfid");

                            showDialog(dialogData);
                            break;
                        case TT_STATUS:

                            dialogData.put("kDialogTitle", model.getTitle());
                            dialogData.put("kDialogDescription", model.getDescription());

                            // In read-only mode the status is shown with no button. Otherwise, a
                            // value of "3" offers Enable and "2" offers Disable; any other value,
                            // including null, offers none.
                            if (!viewModel.isReadOnlyMode()) {
                                pwd = model.getValue();

                                if (String.valueOf(3).equals(pwd)) {
                                    dialogData.put("kDialogTitleOpen", getString(R.string.enable));
                                    dialogData.put("kDialogRefAction", "SectionReadNFC.enableTagTamper");
                                } else if (String.valueOf(2).equals(pwd)) {
                                    dialogData.put("kDialogTitleOpen", getString(R.string.disable));
                                    dialogData.put("kDialogRefAction", "SectionReadNFC.disableTagTamper");
                                }
                            }

                            showDialog(dialogData);
                            break;
                        case NFC_COUNTER:
                            dialogData.put("kDialogTitle", getString(R.string.nfc_counter));
                            dialogData.put("kDialogDescription", model.getDescription());

                            if (!viewModel.isReadOnlyMode()) {
                                pwd = model.getValue();

                                // Same scheme with the values "-2" for enable and "-4" for
                                // disable. The comparison is an exact string match, so "-2.0"
                                // matches neither.
                                if (String.valueOf(-2).equals(pwd)) {
                                    dialogData.put("kDialogTitleOpen", getString(R.string.enable));
                                    dialogData.put("kDialogRefAction", "SectionReadNFC.enableNfcCounter");
                                } else if (String.valueOf(-4).equals(pwd)) {
                                    dialogData.put("kDialogTitleOpen", getString(R.string.disable));
                                    dialogData.put("kDialogRefAction", "SectionReadNFC.disableNfcCounter");
                                }
                            }

                            showDialog(dialogData);
                            break;
                        case TECH_ID:
                            dialogData.put("kDialogTitle", getString(R.string.tech_id));
                            dialogData.put("kDialogDescription", model.getDescription());

                            if (model.getValue() != null && !model.getValue().isEmpty()) {
                                try {
                                    // A value that is not a decimal int is logged and the dialog
                                    // still opens, just without a chip info URL; the same happens
                                    // when ChipInfoUrls returns null for the id.
                                    int icChipID = Integer.parseInt(model.getValue());
                                    String chipInfoURL = ChipInfoUrls.getUrl(icChipID);
                                    if (chipInfoURL != null) {
                                        dialogData.put("kDialogChipInfoURL", chipInfoURL);
                                    }
                                } catch (NumberFormatException e) {
                                    // Cannot parse
                                    AppCore.logException(e);
                                }
                            }

                            showDialog(dialogData);
                            break;
                        case TECH_LIST:
                            dialogData.put("kDialogTitle", getString(R.string.tech_list));
                            dialogData.put("kDialogDescription", model.getDescription());

                            showDialog(dialogData);
                            break;
                        case PLATFORM:
                            dialogData.put("kDialogTitle", getString(R.string.platform));
                            dialogData.put("kDialogDescription", model.getDescription());

                            if (model.getValue() != null && !model.getValue().isEmpty()) {
                                // The platform value is used directly as the chip info URL, with
                                // no parsing or check.
                                dialogData.put("kDialogChipInfoURL", model.getValue());
                            }

                            showDialog(dialogData);
                            break;
                        case SIZE:

                            dialogData.put("kDialogTitle", model.getTitle());
                            dialogData.put("kDialogDescription", model.getDescription());

                            pwd = model.getValue();

                            // Boolean.parseBoolean is only true for "true" in any letter case, so
                            // null or "yes" give no erase button. Unlike the status and counter
                            // cases, this one does not check read-only mode.
                            if (Boolean.parseBoolean(pwd)) {
                                dialogData.put("kDialogTitleOpen", getString(R.string.erase_tag));
                                dialogData.put("kDialogRefAction", "SectionReadNFC.eraseTag");
                            }

                            showDialog(dialogData);
                            break;
                        case WRITABLE:

                            dialogData.put("kDialogTitle", model.getTitle());
                            dialogData.put("kDialogDescription", model.getDescription());

                            pwd = model.getValue();

                            // Same rule as SIZE: the lock button only appears for a value of
                            // "true", and read-only mode is not checked.
                            if (Boolean.parseBoolean(pwd)) {
                                dialogData.put("kDialogTitleOpen", getString(R.string.lock_tag));
                                dialogData.put("kDialogRefAction", "SectionReadNFC.lockTag");
                            }

                            showDialog(dialogData);

                            break;
                        case MEMORY_INFORMATION:
                            dialogData.put("kDialogTitle", model.getTitle());
                            dialogData.put("kDialogDescription", model.getDescription());

                            pwd = model.getValue();

                            // The value is a comma-separated list of flags matched exactly, with
                            // no trimming. "read,format" gives Read as primary and Format as the
                            // second action; "format" alone makes Format the primary; "read,
                            // format" only sees read.
                            List<String> memFlags = pwd != null
                                    ? Arrays.asList(pwd.split(","))
                                    : new ArrayList<>();

                            boolean memIsReadable = memFlags.contains("read");
                            boolean memIsWritable = memFlags.contains("format");

                            if (memIsReadable) {
                                dialogData.put("kDialogTitleOpen", getString(R.string.read_memory));
                                dialogData.put("kDialogRefAction", "SectionReadNFC.readMemory");

                                if (memIsWritable) {
                                    dialogData.put("kDialogTitleSecondAction", getString(R.string.format_memory));
                                    dialogData.put("kDialogRefSecondAction", "SectionReadNFC.formatMemory");
                                }
                            } else if (memIsWritable) {
                                dialogData.put("kDialogTitleOpen", getString(R.string.format_memory));
                                dialogData.put("kDialogRefAction", "SectionReadNFC.formatMemory");
                            }

                            showDialog(dialogData);

                            break;
                        case DATA_FORMAT:
                        case CAN_MAKE_READ_ONLY:

                            dialogData.put("kDialogTitle", model.getTitle());
                            dialogData.put("kDialogDescription", model.getDescription());

                            showDialog(dialogData);

                            break;
                        case PWD:

                            dialogData.put("kDialogTitle", model.getTitle());
                            dialogData.put("kDialogDescription", model.getDescription());

                            pwd = model.getValue();

                            // A value of "2" offers unset and "3" offers set; other values show
                            // the dialog without a button. Read-only mode is not checked here.
                            if (String.valueOf(2).equals(pwd)) {
                                dialogData.put("kDialogTitleOpen", getString(R.string.unset_password));
                                dialogData.put("kDialogRefAction", "SectionReadNFC.unsetPassword");
                            } else if (String.valueOf(3).equals(pwd)) {
                                dialogData.put("kDialogTitleOpen", getString(R.string.set_password));
                                dialogData.put("kDialogRefAction", "SectionReadNFC.setPassword");
                            }

                            showDialog(dialogData);

                            break;
                    }
                }
            }
        }
    }

    /**
     * Construit et affiche une ActionDialogFragment avec la configuration donnée.
     *
     * <p><b>Préparation du dialog :</b></p>
     * <ul>
     *   <li>Copie dialogData ou crée une HashMap vierge si null</li>
     *   <li>Ajoute un titre par défaut si kDialogTitle n'est pas défini</li>
     *   <li>Définit le layout et les données du DialogHelper puis l'affiche</li>
     * </ul>
     *
     * @param dialogData HashMap avec les clés kDialogTitle, kDialogDescription, kDialogRefAction, etc.
     */
    private void showDialog(HashMap<String, String> dialogData) {
        // The copy keeps showDialog's changes off the caller's map; a null map still gets a dialog
        // with just the default title.
        HashMap<String, String> data = dialogData != null
                ? new HashMap<>(dialogData)
                : new HashMap<>();

        // Also covers a title key put with a null value, as model.getTitle() can give in the
        // status, size, memory and password cases.
        if (data.get("kDialogTitle") == null) {
            data.put("kDialogTitle", getString(R.string.dialog_title_default));
        }
        // Layout and data are set on the shared launcher before show, so each call replaces what
        // the previous dialog used.
        dialogHelper.setLayout(R.layout.dialog_action);
        dialogHelper.setData(data);
        dialogHelper.show();
    }

    /**
     * Handle open dialog action (user clicked primary action button)
     */
    public void handleOpenAction(HashMap<String, String> dicoData) {
        // Resets the dialog state here too, so the state is also cleared when this method is
        // called directly rather than through handleDialogEvent.
        viewModel.resetDialogState();

        String action = dicoData.get("kDialogRefAction");

        // String actions are matched first. Each group needs the host activity to implement
        // TagOperations and returns whether or not it does, so a matched string action never
        // reaches the numeric step below.
        if ("SectionReadNFC.setPassword".equals(action)
                || "SectionReadNFC.unsetPassword".equals(action)
                || "SectionReadNFC.readMemory".equals(action)
                || "SectionReadNFC.formatMemory".equals(action)
                || "SectionReadNFC.lockTag".equals(action)
                || "SectionReadNFC.eraseTag".equals(action)) {
            FragmentActivity context = getActivity();
            if (context instanceof TagOperations) {
                TagOperations op = (TagOperations) context;
                if ("SectionReadNFC.setPassword".equals(action)) {
                    op.pwdProtectTag(getView());
                } else if ("SectionReadNFC.unsetPassword".equals(action)) {
                    op.pwdUnprotectTag(getView());
                } else if ("SectionReadNFC.readMemory".equals(action)) {
                    op.readMemoryTag(getView());
                } else if ("SectionReadNFC.formatMemory".equals(action)) {
                    op.formatTagMemory(getView());
                } else if ("SectionReadNFC.lockTag".equals(action)) {
                    op.lockTag(getView());
                } else {
                    // Only eraseTag reaches this branch, because the outer test admits just these
                    // six strings.
                    op.eraseTag(getView());
                }
            }
            return;
        }

        if ("SectionReadNFC.enableNfcCounter".equals(action)
                || "SectionReadNFC.disableNfcCounter".equals(action)) {
            FragmentActivity context = getActivity();
            if (context instanceof TagOperations) {
                TagOperations op = (TagOperations) context;
                if ("SectionReadNFC.enableNfcCounter".equals(action)) {
                    op.enableNfcCounter(getView());
                } else {
                    op.disableNfcCounter(getView());
                }
            }
            return;
        }

        if ("SectionReadNFC.enableTagTamper".equals(action)
                || "SectionReadNFC.disableTagTamper".equals(action)) {
            FragmentActivity context = getActivity();
            if (context instanceof TagOperations) {
                TagOperations op = (TagOperations) context;
                if ("SectionReadNFC.enableTagTamper".equals(action)) {
                    op.enableTagTamper(getView());
                } else {
                    op.disableTagTamper(getView());
                }
            }
            return;
        }

        if ("SectionReadNFC.setAfi".equals(action)
                || "SectionReadNFC.setDsfid".equals(action)) {
            FragmentActivity context = getActivity();
            if (context instanceof TagOperations) {
                TagOperations op = (TagOperations) context;
                // The value sent is the dialog's description, which showTagDetails filled with the
                // item's description text.
                String value = dicoData.get("kDialogDescription");
                if ("SectionReadNFC.setAfi".equals(action)) {
                    op.setAfi(value);
                } else {
                    op.setDsfid(value);
                }
            }
            return;
        }

        // Numeric action type
        int idAction;

        // A missing kDialogIdAction makes requireNonNull throw, and a non-number makes parseInt
        // throw; both are caught and end the method, as does a null action or an id of 0. For
        // example, type 1 records set no id, so their Open press does nothing.
        try {
            String id = dicoData.get("kDialogIdAction");
            Objects.requireNonNull(id);
            idAction = Integer.parseInt(id);

            if (action == null || idAction == 0) return;
        } catch (Exception e) {
            return;
        }

        // The category decides the handling: 1 opens the action as a URL, 2 as a URI and 3 as a
        // task profile; any other category does nothing.
        int typeAction = TypeCategoryMapper.categoryOf(idAction);

        if (typeAction == 1) {
            UrlOpener.openUrl(action);
        } else if (typeAction == 2) {
            UrlOpener.openUri(action);
        } else if (typeAction == 3) {
            // The profile is only sent when the package checked here is installed; otherwise a
            // toast says it is not installed.
            if (PackageUtils.isInstalled("com.zendeno.nfctasks")) {
                // Prepare exchange map with tasks engine
                ArrayList<HashMap<String, String>> listItem = new ArrayList<>();
                HashMap<String, String> map = new HashMap<>();
                try {
                    // Parse source action
                    JSONObject tasksJSON = new JSONObject(action);
                    // The action text is the JSON from buildTaskProfile. A missing key or a value
                    // that is not a JSONObject throws, and the catch below shows the launch error
                    // toast. Only requestType, itemTask and itemTaskExtra are forwarded.
                    HashMap<String, String> curConfig = JsonMaps.jsonToMap(
                            (JSONObject) tasksJSON.get("tasks.profile.config"));

                    // Copy all to task map
                    map.put("requestType", curConfig.get("requestType"));
                    map.put("itemTask", curConfig.get("itemTask"));
                    map.put("itemTaskExtra", curConfig.get("itemTaskExtra"));
                    listItem.add(map);

                    // Create new intent with profile
                    Intent intent = new Intent("com.zendeno.nfctasks.LAUNCH_PROFILE");
                    // The extra is a list holding one map. If no activity handles this action,
                    // startActivity throws, and the same catch turns that into the error toast.
                    intent.putExtra("TasksProfile", listItem);
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.showToast(getString(R.string.error_launching_profile));
                }
            } else {
                ToastUtils.showToast(getString(R.string.nfc_tasks_not_installed));
            }
        }
    }

    /**
     * Handle second action dialog (memory format, AFI/DSFID lock)
     */
    public void handleSecondAction(HashMap<String, String> dicoData) {
        viewModel.resetDialogState();

        // Reads the second-action key, kept apart from kDialogRefAction so one dialog can carry
        // two actions; a null or unknown value does nothing.
        String action = dicoData.get("kDialogRefSecondAction");

        // Each branch needs the host activity to implement TagOperations and does nothing when it
        // does not.
        if ("SectionReadNFC.formatMemory".equals(action)) {
            FragmentActivity context = getActivity();
            if (context instanceof TagOperations) {
                TagOperations op = (TagOperations) context;
                op.formatTagMemory(getView());
            }
        } else if ("SectionReadNFC.lockAfi".equals(action)
                || "SectionReadNFC.lockDsfid".equals(action)) {
            FragmentActivity context = getActivity();
            if (context instanceof TagOperations) {
                TagOperations op = (TagOperations) context;
                if ("SectionReadNFC.lockAfi".equals(action)) {
                    op.lockAfi();
                } else {
                    op.lockDsfid();
                }
            }
        }
    }

    /**
     * Construit une description détaillée d'un ItemDetails : le format reconnu suivi
     * d'une ligne par champ, ou à défaut le texte générique du record.
     */
    public final String buildRecordText(ItemDetails record) {
        // The format is detected from both the type name and the raw payload; a null format or a
        // failed parse falls back to the payload read as ASCII.
        String format = SpoolCodec.detectFormat(record.getTypeName(), record.getPayload());
        if (format != null) {
            FieldValues spec = SpoolCodec.parse(format, record.getPayload());
            if (spec != null) {
                StringBuilder text = new StringBuilder(format);
                List<SpoolCodec.TagField> parts = SpoolCodec.collectFields(format, spec);
                for (SpoolCodec.TagField part : parts) {
                    text.append('\n');
                    // A resource id of 0 means no label is known for this field, so only its value
                    // is written. Example: format "F" with fields a=1 and b=2, where only a has
                    // the label "A:", gives "F\nA: 1\n2".
                    int labelId = PrintTagSpecs.findResIdFor(part.name, format);
                    if (labelId != 0) {
                        text.append(getString(labelId)).append(' ');
                    }
                    text.append(part.value);
                }
                return text.toString();
            }
        }

        return ConversionUtils.bytesToAscii(record.getPayload());
    }

    // ========================
    // Helper pour responsive design
    // ========================

    /**
     * Adapte la marge supérieure du loading layout selon la hauteur d'écran.
     *
     * <p>Appelé à la création et lors de changement de configuration (voir onConfigurationChanged).
     * Les écrans de faible hauteur (screenHeightDp <= 450) ont une marge réduite.</p>
     */
    public final void updateTopMargin() {
        // Ajuster la marge du loading layout selon la taille de l'écran
        try {
            // With density 2.0, the taller layout gets a 200 px margin; at screenHeightDp 450 or
            // less the margin is a fixed 24 px, not scaled by density.
            float scale = getResources().getDisplayMetrics().density;
            Configuration config = getResources().getConfiguration();

            // The cast requires the loading view's parent to give LinearLayout params. Any
            // exception here, including a failed cast or a null loadingLayout, is only logged, and
            // the margin stays unchanged.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) loadingLayout.getLayoutParams();
            if (config.screenHeightDp <= 450) {
                // Mode paysage ou petit écran
                params.topMargin = 24;
            } else {
                // Mode portrait normal
                params.topMargin = (int) (100 * scale);
            }
            loadingLayout.setLayoutParams(params);
        } catch (Exception e) {
            AppCore.logException(e);
        }
    }

    /**
     * This callback only runs for configuration changes the activity handles itself; otherwise the
     * view is rebuilt and onCreateView sets the margin again.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Ajuster la marge quand l'orientation change
        updateTopMargin();
    }
}
