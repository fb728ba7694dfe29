/*
 * Shows the items read from an NFC tag as a list, and for a tapped row opens an information dialog
 * built from the item. onCreateView takes the view model from the activity's provider and observes
 * three things: the item list, which fills the list, the close-dialog event, and the UI state. Row
 * clicks go to showTagInfo, which fills a string map keyed "kDialog…" and hands it to showDialog.
 * The dialog's button result comes back to handleDialogAction. It closes the dialog through the
 * view model and then copies text, opens the more-info activity, opens a chip-info URL or calls
 * performAction. performAction uses the stored category and action reference to open a URL or deep
 * link, or to launch a tasks profile.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctools.views.MoreRecordInformationActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class TagReadFragment extends Fragment implements ItemClickListener {

    public RecyclerView recyclerView;
    public LinearLayout messageLayout;
    /**
     * Owned by the activity's ViewModelProvider, so this fragment and a recreated one share the
     * same instance while the activity lives.
     */
    public TagReadViewModel viewModel;
    /**
     * Created in onCreateView and used to show, dismiss and receive results from the action dialog
     * identified by its tag string.
     */
    public DialogLauncher dialogHelper;

    // -----------------------------------------------------
    // Life cycle
    // -----------------------------------------------------

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_section_read, container, false);

        messageLayout = rootView.findViewById(R.id.messageLayout);
        // Must come after messageLayout is assigned, because updateLayoutMargins reads its layout
        // params.
        updateLayoutMargins();

        TextView message = rootView.findViewById(R.id.txtMessage);
        message.setText(getString(R.string.nfctools_txt_tag_read_hint));

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                recyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);

        TagReadViewModel.ViewModelFactory dvmFactory = new TagReadViewModel.ViewModelFactory(
                AppServices.getInstance().itemStore,
                AppServices.getInstance().serializer);
        // Scoping to requireActivity means this call throws if the fragment is not attached to an
        // activity.
        viewModel = new ViewModelProvider(requireActivity(), dvmFactory)
                .get(TagReadViewModel.class);

        // Built before the observers below because observeDialogActions registers its result
        // listener on this object.
        dialogHelper = new DialogLauncher(this, ActionDialogFragment.class, "SectionReadNFC.DialogActionFragment");
        // The observer is bound to the view lifecycle, so it stops when the view is destroyed and
        // is registered again on the next onCreateView.
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), list -> onItemsChanged((List<NfcTagInfo>) list));

        observeCloseAction();
        observeEvents();
        observeDialogActions();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes the result listener set by observeDialogActions. The null check covers
        // onDestroyView running without a completed onCreateView.
        if (dialogHelper != null) {
            dialogHelper.clearResultListener();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Update layout depending on the display orientation/size
        updateLayoutMargins();
    }

    // -----------------------------------------------------
    // ItemClickListener
    // -----------------------------------------------------

    @Override
    public void onItemClick(ListItem io) {
        // Rows without a key open nothing. A long click behaves the same as a click.
        if (io.getKey() != null) {
            showTagInfo(io.getKey());
        }
    }

    @Override
    public void onItemLongClick(ListItem io) {
        if (io.getKey() != null) {
            showTagInfo(io.getKey());
        }
    }

    // -----------------------------------------------------
    // Other methods
    // -----------------------------------------------------

    /**
     * Builds a multi-line description of an NFC record.
     * <p>
     * If the payload has a recognized format, the format name is followed by the parsed
     * fields, one per line, each prefixed with its localized label when one exists.
     * Otherwise the payload is converted to ASCII.
     *
     * @param record The NFC record.
     * @return The multi-line record content.
     */
    public final String describeRecord(ItemDetails record) {
        // A null format means the payload is not recognized, and the ASCII fallback at the end is
        // used.
        String format = SpoolCodec.detectFormat(record.getTypeName(), record.getPayload());
        if (format != null) {
            FieldValues values = SpoolCodec.parse(format, record.getPayload());
            // A recognized format whose payload fails to parse also falls back to ASCII.
            if (values != null) {
                StringBuilder sb = new StringBuilder(format);
                for (SpoolCodec.TagField field : (List<SpoolCodec.TagField>) SpoolCodec.collectFields(format, values)) {
                    sb.append('\n');
                    // A resource id of 0 means the field has no localized label, so only its value
                    // is written. For example, a format F with fields labelled "L:"=a and
                    // unlabelled b gives "F\nL: a\nb".
                    int labelRes = PrintTagSpecs.findResIdFor(field.name, format);
                    if (labelRes != 0) {
                        sb.append(getString(labelRes)).append(' ');
                    }
                    sb.append(field.value);
                }
                return sb.toString();
            }
        }
        return ConversionUtils.bytesToAscii(record.getPayload());
    }

    public final void closeDialogIfRequested(TagReadViewModel.DialogAction action) {
        // Only CLOSE_ACTION_DIALOG dismisses the dialog; any other action value is ignored.
        if (action == TagReadViewModel.DialogAction.CLOSE_ACTION_DIALOG) {
            dialogHelper.dismissExisting();
        }
    }

    private void handleDialogAction(Bundle result) {
        DialogLauncher.DialogEvent buttonId = DialogLauncher.getEvent(result);
        // The dialog returns the map that showDialog passed in. It may be null, so every branch
        // below checks it before reading keys.
        HashMap<String, String> thirdVal = (HashMap<String, String>) DialogLauncher.getData(result, HashMap.class);
        if (buttonId == null) return;
        switch (buttonId) {
            case ON_FINISHED:
            case ON_CANCEL:
                // Every handled button first asks the view model to close the dialog, and then
                // does its own work.
                viewModel.closeDialog();
                break;
            case ON_OPEN:
                viewModel.closeDialog();
                if (thirdVal != null) {
                    performAction(thirdVal);
                }
                break;
            case ON_COPY_TO_CLIPBOARD:
                viewModel.closeDialog();
                if (thirdVal != null) {
                    // Copies the dialog's description text, not the longer HTML stored under
                    // kDialogMore.
                    String strVal = thirdVal.get("kDialogDescription");
                    if (strVal != null) {
                        FileUtils.copyToClipboard(strVal);
                        ToastUtils.showToast(getString(R.string.nfctools_txt_copied));
                    }
                }
                break;
            case ON_MORE_INFO:
                viewModel.closeDialog();
                // Record types set up without kDialogMore, such as category 25 and the non-record
                // tag types, start no activity here.
                if (thirdVal != null && thirdVal.containsKey("kDialogMore")) {
                    Intent intent = new Intent(getContext(), MoreRecordInformationActivity.class);
                    intent.putExtra("kIntentMoreInfo", thirdVal.get("kDialogMore"));
                    startActivity(intent);
                }
                break;
            case ON_CHIP_INFO:
                viewModel.closeDialog();
                if (thirdVal != null) {
                    String strVal = thirdVal.get("kDialogChipInfoURL");
                    if (strVal != null) {
                        ExternalLinks.openUrl(strVal);
                    }
                }
                break;
        }
    }

    private void observeCloseAction() {
        viewModel.getCloseDialogEvent().observe(
                getViewLifecycleOwner(),
                ResultConsumerAdapter.create(this::closeDialogIfRequested)
        );
    }

    private void observeDialogActions() {
        dialogHelper.setResultListener(this::handleDialogAction);
    }

    private void observeEvents() {
        viewModel.getUiState().observe(getViewLifecycleOwner(), ResultConsumerAdapter.create(status -> {

        }));
    }

    public final void onItemsChanged(List<NfcTagInfo> list) {
        if (!list.isEmpty()) {
            showItems(list);
        }
    }

    public void performAction(HashMap<String, String> data) {
        // Closes the dialog again because performAction can also be called directly, not only from
        // ON_OPEN.
        viewModel.closeDialog();

        int idAction = 0;
        String refAction = data.get("kDialogRefAction");
        try {
            // A missing kDialogIdAction makes requireNonNull throw, and a non-numeric value makes
            // parseInt throw. Both are caught below, so maps from categories set up without an
            // action simply do nothing.
            idAction = Integer.parseInt(Objects.requireNonNull(data.get("kDialogIdAction")));
            // A zero id or a missing reference also ends the action silently.
            if (refAction == null || idAction == 0) return;
        } catch (Exception ex) {
            return;
        }

        // Action category of the record type
        switch (TypeCategoryMapper.categoryOf(idAction)) {
            case 1:
                ExternalLinks.openUrl(refAction);
                break;
            case 2:
                ExternalLinks.openDeepLink(refAction);
                break;
            case 3: {
                // The profile can only be launched when the tasks app package is installed;
                // otherwise a toast explains it is missing.
                if (PackageUtils.isPackageInstalled("com.zendeno.nfctasks")) {
                    ArrayList<HashMap<String, String>> tasksArray = new ArrayList<>();
                    HashMap<String, String> task = new HashMap<>();
                    try {
                        // The reference must be JSON whose "tasks.profile.config" entry is an
                        // object holding string values. A parse error, a missing key or a wrong
                        // type all end in the error toast.
                        JSONObject jsonRef = new JSONObject(refAction);
                        HashMap<?, ?> temp = JsonMaps.jsonToMap((JSONObject) jsonRef.get("tasks.profile.config"));
                        task.put("requestType", (String) temp.get("requestType"));
                        task.put("itemTask", (String) temp.get("itemTask"));
                        task.put("itemTaskExtra", (String) temp.get("itemTaskExtra"));
                        tasksArray.add(task);
                        // startActivity is inside the try, so failing to start the activity also
                        // shows the profile error toast.
                        Intent intent = new Intent("com.zendeno.nfctasks.LAUNCH_PROFILE");
                        intent.putExtra("TasksProfile", tasksArray);
                        startActivity(intent);
                    } catch (Exception ignored) {
                        String res = getString(R.string.nfctools_msg_error_in_profile);
                        ToastUtils.showToast(res);
                    }
                } else {
                    String res = getString(R.string.nfctools_msg_tasks_not_installed);
                    ToastUtils.showToast(res);
                }
            }
            break;
        }
    }

    private void showDialog(HashMap<String, String> data) {
        // Copies the map so that adding the default title never changes the caller's map. A null
        // map gives a dialog with only the default title.
        HashMap<String, String> map = data != null ? new HashMap<>(data) : new HashMap<>();
        String title = map.get("kDialogTitle");
        if (title == null) {
            title = getString(R.string.nfctools_txt_tag_read_dialog_title);
            map.put("kDialogTitle", title);
        }

        // Layout and data are set before show so the dialog is created with both.
        dialogHelper.setLayout(R.layout.information_dialog_fragment);
        dialogHelper.setData(map);
        dialogHelper.show();
    }

    private void showItems(List<NfcTagInfo> items) {
        // Hides the read hint once there are items. A new adapter replaces the old one on each
        // update.
        messageLayout.setVisibility(View.GONE);
        ItemAdapter itemAdapter = new ItemAdapter(ItemMapper.fromTagInfos(items));
        itemAdapter.setItemClickListener(this);
        recyclerView.setAdapter(itemAdapter);
    }

    public final void showTagInfo(String serialNumber) {
        HashMap<String, String> map;
        // The key passed from a row is used to look up the item. An unknown key opens no dialog.
        NfcTagInfo item = viewModel.findItem(serialNumber);
        if (item == null) return;
        if (item.getTagType() == NfcTagInfo.TagType.RECORD) {
            ItemDetails cardInfo = item.getCardInfo();
            if (cardInfo == null) return;
            map = new HashMap<>();
            map.put("kDialogTitle", getString(R.string.nfctools_txt_tag_card_record_dialog_title));
            String format = cardInfo.getFormat();
            String definedBy = cardInfo.getDefinedBy();
            String type = cardInfo.getTypeDescription();
            String payloadHex = cardInfo.getPayloadHex();
            String payloadUtf8 = cardInfo.getPayloadUtf8();
            String payloadAscii = cardInfo.getPayloadAscii();

            // Each section string stays empty when its source is null or empty, so the details
            // list only the parts that exist.
            String formatStr = "";
            if (format != null && !format.isEmpty()) {
                String s = format;
                if (definedBy != null && !definedBy.isEmpty()) {
                    s = s + "<br/>Defined by " + definedBy;
                }
                formatStr = "<br/><br/><b>▪▪ FORMAT ▪▪</b><br/>" + s;
            }

            String typeStr = "";
            if (type != null && !type.isEmpty()) {
                typeStr = "<br/><br/><b>▪▪ TYPE ▪▪</b><br/>" + type;
            }

            String payloadStr = "";
            if (payloadHex != null && !payloadHex.isEmpty()) {
                // The hex string is chunked two characters at a time with " 0x" as the separator,
                // the first chunk is prefixed with "0x", and trim removes surrounding spaces.
                String s = "0x" + ByteUtils.chunkWithSeparator(payloadHex, " 0x", 2);
                int payloadLen = cardInfo.getPayloadLength();
                // The header shows the payload length reported by the record, for example "(4
                // bytes)".
                String sufix = "(" + payloadLen + " bytes" + ")";
                payloadStr = "<br/><br/><b>▪▪ PAYLOAD " + sufix + " ▪▪</b><br/>" + s.trim();
            }

            String payloadUtf8Str = "";
            if (payloadUtf8 != null && !payloadUtf8.isEmpty()) {
                payloadUtf8Str = "<br/><br/><b>▪▪ PAYLOAD (UTF8) ▪▪</b><br/>" + payloadUtf8;
            }

            String payloadAsciiStr = "";
            if (payloadAscii != null && !payloadAscii.isEmpty()) {
                payloadAsciiStr = "<br/><br/><b>▪▪ PAYLOAD (ASCII) ▪▪</b><br/>" + payloadAscii;
            }

            // The block count is used as the record category that picks the dialog layout. It is
            // also stored as kDialogIdAction for performAction. Categories not listed open no
            // dialog.
            int category = item.getBlockCount();
            switch (category) {
                case 2:
                case 6:
                case 10:
                case 14:
                case 15:
                    // Records shown without an action
                    map.put("kDialogDescription", item.getSerialNumber());
                    // No action keys are stored, so ON_OPEN reaches performAction without an id
                    // and does nothing. Newlines become <br/> because the details are HTML.
                    map.put("kDialogMore", "<b>▪▪ DATA ▪▪</b><br/>" + item.getSerialNumber().replace("\n", "<br/>") + formatStr + typeStr + payloadStr + payloadUtf8Str + payloadAsciiStr);
                    showDialog(map);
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
                    // Records with an action: the content is also the action reference
                    String data = cardInfo.getContent().toString();
                    String descr = data;
                    String type2 = "<b>▪▪ DATA ▪▪</b><br/>" + data + formatStr + typeStr + payloadStr + payloadUtf8Str + payloadAsciiStr;
                    map.put("kDialogDescription", descr);
                    map.put("kDialogRefAction", data);
                    map.put("kDialogIdAction", String.valueOf(category));
                    map.put("kDialogMore", type2);
                    showDialog(map);
                    break;
                case 4:
                    // Unlike the other action categories, this one uses the record's own toString
                    // as both description and reference.
                    String data2 = cardInfo.toString();
                    String descr2 = data2;
                    String type22 = "<b>▪▪ DATA ▪▪</b><br/>" + data2 + formatStr + typeStr + payloadStr + payloadUtf8Str + payloadAsciiStr;
                    map.put("kDialogDescription", descr2);
                    map.put("kDialogRefAction", data2);
                    map.put("kDialogIdAction", String.valueOf(category));
                    map.put("kDialogMore", type22);
                    showDialog(map);
                    break;
                case 5:
                    // The display text is shown if there is one, the content is the action reference
                    String data5 = cardInfo.getContent().toString();
                    String displayText = cardInfo.getDisplayText();
                    // An empty display text falls back to the record's toString, while the action
                    // reference is still the content.
                    map.put("kDialogDescription", displayText.isEmpty() ? cardInfo.toString() : displayText);
                    map.put("kDialogRefAction", data5);
                    map.put("kDialogIdAction", String.valueOf(category));
                    map.put("kDialogMore", "<b>▪▪ DATA ▪▪</b><br/>" + data5 + formatStr + typeStr + payloadStr + payloadUtf8Str + payloadAsciiStr);
                    showDialog(map);
                    break;
                case 25:
                    // The resolved filament is passed as JSON action reference
                    Context context = AppCore.getInstance().getApplicationContext();
                    // Resolves the record to a filament through a loader built on the application
                    // context and shared serializer. When resolution or JSON conversion gives
                    // null, no dialog is shown.
                    TagListLoader recordsManager = new TagListLoader(context, AppServices.getInstance().serializer);
                    FilamentModel spoolInfo = recordsManager.resolve(cardInfo);
                    if (spoolInfo != null) {
                        JSONObject json = this.viewModel.toJson(spoolInfo);
                        if (json != null) {
                            String data3 = json.toString();
                            String descr3 = getString(R.string.nfctools_txt_spool_3d_title);
                            String type3 = getString(R.string.nfctools_txt_spool_3d_copied);
                            String more3 = item.getSerialNumber();
                            // Replaces the default record title. No kDialogMore is set, so this
                            // dialog offers no extra details.
                            map.put("kDialogTitle", descr3);
                            map.put("kDialogTitleOpen", type3);
                            map.put("kDialogDescription", more3);
                            map.put("kDialogRefAction", data3);
                            map.put("kDialogIdAction", String.valueOf(category));
                            showDialog(map);
                        }
                    }
                    break;
                case 57:
                    // The decoded record content is shown in the details
                    map.put("kDialogDescription", item.getSerialNumber());
                    // describeRecord output is HTML-escaped before its newlines become <br/>, so
                    // parsed values appear as text and not as markup.
                    map.put("kDialogMore", "<b>▪▪ DATA ▪▪</b><br/>" + TextUtils.htmlEncode(describeRecord(cardInfo)).replace("\n", "<br/>") + formatStr + typeStr + payloadStr + payloadUtf8Str + payloadAsciiStr);
                    showDialog(map);
                    break;
            }

        } else {
            NfcTagInfo.TagType tagType = item.getTagType();
            // An item with no tag type opens no dialog.
            if (tagType == null) return;
            map = new HashMap<>();
            // Every case below overwrites this default title. A tag type not listed leaves the map
            // unused and shows nothing.
            map.put("kDialogTitle", getString(R.string.nfctools_txt_tag_read_dialog_title));
            switch (tagType) {
                case TECH_ID:
                    map.put("kDialogTitle", getString(R.string.nfctools_txt_chip_info_dialog_title));
                    map.put("kDialogDescription", item.getSerialNumber());
                    if (item.getDescription() != null && !item.getDescription().isEmpty()) {
                        try {
                            // The description is read as an index into the chip-info URLs. A
                            // non-numeric description is only logged, and the dialog still opens
                            // without a link.
                            int idx = Integer.parseInt(item.getDescription());
                            String url = ChipInfoUrls.urlFor(idx);
                            if (url != null) {
                                map.put("kDialogChipInfoURL", url);
                            }
                        } catch (NumberFormatException e) {
                            AppCore.logException(e);
                        }
                    }
                    showDialog(map);
                    break;
                case PLATFORM:
                    map.put("kDialogTitle", getString(R.string.nfctools_txt_platform_info_dialog_title));
                    map.put("kDialogDescription", item.getSerialNumber());
                    if (item.getDescription() != null && !item.getDescription().isEmpty()) {
                        // For the platform row, the description itself is the link opened by
                        // ON_CHIP_INFO.
                        map.put("kDialogChipInfoURL", item.getDescription());
                    }
                    showDialog(map);
                    break;
                case SERIAL:
                    map.put("kDialogTitle", getString(R.string.nfctools_txt_uid_dialog_title));
                    map.put("kDialogDescription", item.getSerialNumber());
                    showDialog(map);
                    break;
                case TECH_LIST:
                    map.put("kDialogTitle", getString(R.string.nfctools_txt_tech_list_dialog_title));
                    map.put("kDialogDescription", item.getSerialNumber());
                    showDialog(map);
                    break;
                case ATQA:
                    map.put("kDialogTitle", getString(R.string.nfctools_txt_atqa_dialog_title));
                    map.put("kDialogDescription", item.getSerialNumber());
                    showDialog(map);
                    break;
                case SAK:
                    map.put("kDialogTitle", getString(R.string.nfctools_txt_sak_dialog_title));
                    map.put("kDialogDescription", item.getSerialNumber());
                    showDialog(map);
                    break;
                case ATR:
                    map.put("kDialogTitle", getString(R.string.nfctools_txt_atr_dialog_title));
                    map.put("kDialogDescription", item.getSerialNumber());
                    showDialog(map);
                    break;
                case MANUFACTURER_CODE:
                    map.put("kDialogTitle", getString(R.string.nfctools_txt_manufacturer_code_dialog_title));
                    map.put("kDialogDescription", item.getSerialNumber());
                    showDialog(map);
                    break;
                case DSFID:
                    map.put("kDialogTitle", getString(R.string.nfctools_txt_dsfid_dialog_title));
                    map.put("kDialogDescription", item.getSerialNumber());
                    showDialog(map);
                    break;
                case SYSTEM_CODE:
                    map.put("kDialogTitle", getString(R.string.nfctools_txt_system_code_dialog_title));
                    map.put("kDialogDescription", item.getSerialNumber());
                    showDialog(map);
                    break;
                case NFC_COUNTER:
                    map.put("kDialogTitle", getString(R.string.nfctools_txt_nfc_counter_dialog_title));
                    map.put("kDialogDescription", item.getSerialNumber());
                    showDialog(map);
                    break;
                case HEADER_ROM:
                    map.put("kDialogTitle", getString(R.string.nfctools_txt_header_rom_dialog_title));
                    map.put("kDialogDescription", item.getSerialNumber());
                    showDialog(map);
                    break;
                case SIGNATURE:
                    map.put("kDialogTitle", getString(R.string.nfctools_txt_signature_dialog_title));
                    // The signature row shows the item's description rather than its serial
                    // number.
                    map.put("kDialogDescription", item.getDescription());
                    showDialog(map);
                    break;
            }
        }
    }

    public final void updateLayoutMargins() {

        try {

            float density = getResources().getDisplayMetrics().density;

            Configuration config = getResources().getConfiguration();

            LinearLayout.LayoutParams os = (LinearLayout.LayoutParams) messageLayout.getLayoutParams();
            // Screens at most 450 dp tall get a 24 px top margin, which is not scaled by density.
            // Taller screens get 100 dp in pixels, for example 200 px at density 2.0.
            if (config.screenHeightDp <= 450) {
                os.topMargin = 24;
            } else {
                os.topMargin = (int) (100 * density);
            }
            messageLayout.setLayoutParams(os);
        } catch (Exception ex) {
            // Failures are only logged. For example, messageLayout is null when the configuration
            // changes before onCreateView has run.
            AppCore.logException(ex);
        }
    }
}
