/*
 * Shows a fixed list of record kinds, each with an icon, title and description, and opens the
 * matching editor screen when one is tapped. onCreate builds the entries as NfcEvent objects
 * through createItem and hands them to RecordListAdapter, which reports taps back through the
 * NfcEventListener methods. openRecord maps the tapped item's id back to a RecordType and starts
 * the chosen screen through the result launcher. When that screen returns RESULT_OK, handleResult
 * and finishWithResult pass its data on as this screen's own result and close it; any other result
 * code leaves the list open so another kind can be picked.
 */
package com.zendeno.nfctools.views.records;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import unnamed.AnimRes;
import unnamed.BaseActivity;
import unnamed.DialogHelper;
import unnamed.IdRes;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.NfcEvent;
import unnamed.NfcEventListener;
import unnamed.RecordListAdapter;
import unnamed.RecordType;
import unnamed.ResourceIds9;
import unnamed.StringRes;

public class ChooseRecordActivity extends BaseActivity implements NfcEventListener {

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, since
     * the activity result API requires registration before the STARTED state. Its callback
     * receives the result of whichever screen openRecord launched.
     */
    private final ActivityResultLauncher launcher = registerForActivityResult(
            new IntentPassthroughContract(),
            result -> handleResult((ActivityResult) result)
    );

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityChooseRecord);

        // Setup toolbar
        Toolbar toolbar = findViewById(IdRes.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        // Once the toolbar is the support action bar, a click on its navigation icon arrives in
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        RecyclerView rvChooserList = findViewById(IdRes.chooseRecordList);
        rvChooserList.setLayoutManager(new LinearLayoutManager(this));
        rvChooserList.addItemDecoration(new DividerItemDecoration(rvChooserList.getContext(), DividerItemDecoration.VERTICAL));
        // The order of additions is the order shown on screen. Each entry carries its RecordType
        // id, so a tap is mapped back to a type by id and not by list position.
        ArrayList<NfcEvent> eventList = new ArrayList<>();
        eventList.add(createItem(RecordType.RECORD_TEXT,
                ResourceIds9.recordTextIcon,
                StringRes.recordTextTitle,
                StringRes.recordTextDescription)
        );
        eventList.add(createItem(RecordType.RECORD_URI,
                ResourceIds9.recordUriIcon,
                StringRes.recordUriTitle,
                StringRes.recordUriDescription)
        );
        eventList.add(createItem(RecordType.RECORD_CUSTOM_URI,
                ResourceIds9.recordCustomUriIcon,
                StringRes.recordCustomUriTitle,
                StringRes.recordCustomUriDescription)
        );
        eventList.add(createItem(RecordType.RECORD_UNITLINK,
                ResourceIds9.recordUnitLinkIcon,
                StringRes.recordUnitLinkTitle,
                StringRes.recordUnitLinkDescription)
        );
        // Search, payment link, social and video entries follow the same pattern as every other
        // entry: type id, icon resource, title resource, description resource.
        eventList.add(createItem(RecordType.RECORD_SEARCH,
                ResourceIds9.recordSearchIcon,
                StringRes.recordSearchTitle,
                StringRes.recordSearchDescription)
        );
        eventList.add(createItem(RecordType.RECORD_PAYMENT_LINK,
                ResourceIds9.recordPaymentLinkIcon,
                StringRes.recordPaymentLinkTitle,
                StringRes.recordPaymentLinkDescription)
        );
        eventList.add(createItem(RecordType.RECORD_SOCIAL,
                ResourceIds9.recordSocialIcon,
                StringRes.recordSocialTitle,
                StringRes.recordSocialDescription)
        );
        eventList.add(createItem(RecordType.RECORD_VIDEO,
                ResourceIds9.recordVideoIcon,
                StringRes.recordVideoTitle,
                StringRes.recordVideoDescription)
        );
        eventList.add(createItem(RecordType.RECORD_FILE,
                ResourceIds9.recordFileIcon,
                StringRes.recordFileTitle,
                StringRes.recordFileDescription)
        );
        eventList.add(createItem(RecordType.RECORD_APP,
                ResourceIds9.recordAppIcon,
                StringRes.recordAppTitle,
                StringRes.recordAppDescription)
        );
        eventList.add(createItem(RecordType.RECORD_MAIL,
                ResourceIds9.recordMailIcon,
                StringRes.recordMailTitle,
                StringRes.recordMailDescription)
        );
        eventList.add(createItem(RecordType.RECORD_CONTACT,
                ResourceIds9.recordContactIcon,
                StringRes.recordContactTitle,
                StringRes.recordContactDescription)
        );
        eventList.add(createItem(RecordType.RECORD_TEL,
                ResourceIds9.recordTelIcon,
                StringRes.recordTelTitle,
                StringRes.recordTelDescription)
        );
        eventList.add(createItem(RecordType.RECORD_SMS,
                ResourceIds9.recordSmsIcon,
                StringRes.recordSmsTitle,
                StringRes.recordSmsDescription)
        );
        eventList.add(createItem(RecordType.RECORD_GEO,
                ResourceIds9.recordGeoIcon,
                StringRes.recordGeoTitle,
                StringRes.recordGeoDescription)
        );
        eventList.add(createItem(RecordType.RECORD_CUSTOM_GEO,
                ResourceIds9.recordCustomGeoIcon,
                StringRes.recordCustomGeoTitle,
                StringRes.recordCustomGeoDescription)
        );
        eventList.add(createItem(RecordType.RECORD_ADDRESS,
                ResourceIds9.recordAddressIcon,
                StringRes.recordAddressTitle,
                StringRes.recordAddressDescription)
        );
        eventList.add(createItem(RecordType.RECORD_DESTINATION,
                ResourceIds9.recordDestinationIcon,
                StringRes.recordDestinationTitle,
                StringRes.recordDestinationDescription)
        );
        eventList.add(createItem(RecordType.RECORD_POI,
                ResourceIds9.recordPoiIcon,
                StringRes.recordPoiTitle,
                StringRes.recordPoiDescription)
        );
        eventList.add(createItem(RecordType.RECORD_STREETVIEW,
                ResourceIds9.recordStreetViewIcon,
                StringRes.recordStreetViewTitle,
                StringRes.recordStreetViewDescription)
        );
        eventList.add(createItem(RecordType.RECORD_EMERGENCY,
                ResourceIds9.recordEmergencyIcon,
                StringRes.recordEmergencyTitle,
                StringRes.recordEmergencyDescription)
        );
        eventList.add(createItem(RecordType.RECORD_BLUETOOTH,
                ResourceIds9.recordBluetoothIcon,
                StringRes.recordBluetoothTitle,
                StringRes.recordBluetoothDescription)
        );
        eventList.add(createItem(RecordType.RECORD_WIFI,
                ResourceIds9.recordWifiIcon,
                StringRes.recordWifiTitle,
                StringRes.recordWifiDescription)
        );
        eventList.add(createItem(RecordType.RECORD_PRINTER3D,
                ResourceIds9.recordPrinter3dIcon,
                StringRes.recordPrinter3dTitle,
                StringRes.recordPrinter3dDescription)
        );
        // Each of the 25 types added here has a case in openRecord. A type added without a
        // matching case would show in the list, but tapping it would open nothing.
        eventList.add(createItem(RecordType.RECORD_CUSTOM,
                ResourceIds9.recordCustomIcon,
                StringRes.recordCustomTitle,
                StringRes.recordCustomDescription)
        );
        // The adapter calls back into this activity for taps, so the listener is set before the
        // adapter is attached and the list can be used.
        RecordListAdapter eventBaseAdapter = new RecordListAdapter(eventList);
        eventBaseAdapter.setListener(this);
        rvChooserList.setAdapter(eventBaseAdapter);
    }

    /**
     * A missing data intent is replaced with an empty one, so an OK result passed upward always
     * carries a non-null intent.
     */
    private void handleResult(ActivityResult result) {
        finishWithResult(result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }

    /**
     * Packs one entry: the RecordType id for lookup, the given icon, a shared action icon, and the
     * title and description. Those two are resolved to text here with getString, so the adapter
     * receives plain strings.
     */
    private NfcEvent createItem(RecordType record, int recordId, int title, int description) {
        NfcEvent event = new NfcEvent();
        event.setItemId(record.getId());
        event.setIcon(recordId);
        event.setActionIcon(ResourceIds9.itemActionIcon);
        event.setTitle(getString(title));
        event.setDescription(getString(description));
        return event;
    }

    /**
     * Only RESULT_OK sets a result and closes this screen. A cancelled or other result code does
     * nothing, so the user returns to this list with no result set.
     */
    public void finishWithResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
            // Called after finish() so the closing transition applies to this screen's exit.
            overridePendingTransition(AnimRes.closeEnter, AnimRes.closeExit);
        }
    }

    @Override
    public void onItemClick(NfcEvent recordItem) {
        openRecord(recordItem);
    }

    /**
     * Resolves the tapped item's stored id with RecordType.fromId. If there is no matching type,
     * or the type has no case, intent stays null and nothing is launched. Most types open an
     * editor directly, but RECORD_SOCIAL and RECORD_VIDEO open further chooser screens. For
     * example, picking the social entry opens ChooseRecordSocialActivity, and its OK result comes
     * back through handleResult and closes this screen too.
     */
    @Override
    public void openRecord(NfcEvent recordItem) {
        Intent intent = null;
        RecordType recordType = RecordType.fromId(recordItem.getItemId());
        if (recordType != null) {
            switch (recordType) {
                case RECORD_TEXT:
                    intent = new Intent(this, RecordTextActivity.class);
                    break;

                case RECORD_URI:
                    intent = new Intent(this, RecordUriActivity.class);
                    break;

                case RECORD_APP:
                    intent = new Intent(this, RecordApplicationActivity.class);
                    break;

                case RECORD_MAIL:
                    intent = new Intent(this, RecordMailActivity.class);
                    break;

                case RECORD_CONTACT:
                    intent = new Intent(this, RecordContactActivity.class);
                    break;

                case RECORD_TEL:
                    intent = new Intent(this, RecordTelActivity.class);
                    break;

                case RECORD_SMS:
                    intent = new Intent(this, RecordSmsActivity.class);
                    break;

                case RECORD_GEO:
                    intent = new Intent(this, RecordGeocodeActivity.class);
                    break;

                case RECORD_CUSTOM_GEO:
                    intent = new Intent(this, RecordCustomGeoCodeActivity.class);
                    break;

                case RECORD_ADDRESS:
                    intent = new Intent(this, RecordAddressActivity.class);
                    break;

                case RECORD_BLUETOOTH:
                    intent = new Intent(this, RecordBluetoothActivity.class);
                    break;

                case RECORD_CUSTOM:
                    intent = new Intent(this, RecordCustomActivity.class);
                    break;

                case RECORD_PRINTER3D:
                    intent = new Intent(this, RecordPrinter3dActivity.class);
                    break;

                case RECORD_CUSTOM_URI:
                    intent = new Intent(this, RecordCustomUriActivity.class);
                    break;

                case RECORD_WIFI:
                    intent = new Intent(this, RecordWifiActivity.class);
                    break;

                case RECORD_SOCIAL:
                    intent = new Intent(this, ChooseRecordSocialActivity.class);
                    break;

                case RECORD_FILE:
                    intent = new Intent(this, RecordFileActivity.class);
                    break;

                case RECORD_VIDEO:
                    intent = new Intent(this, ChooseRecordVideoActivity.class);
                    break;

                case RECORD_SEARCH:
                    intent = new Intent(this, RecordSearchActivity.class);
                    break;

                case RECORD_PAYMENT_LINK:
                    intent = new Intent(this, RecordPaymentLinkActivity.class);
                    break;

                case RECORD_DESTINATION:
                    intent = new Intent(this, RecordDestinationActivity.class);
                    break;

                case RECORD_POI:
                    intent = new Intent(this, RecordProximitySearchActivity.class);
                    break;

                case RECORD_STREETVIEW:
                    intent = new Intent(this, RecordStreetViewActivity.class);
                    break;
                case RECORD_EMERGENCY:
                    intent = new Intent(this, RecordEmergencyActivity.class);
                    break;
                case RECORD_UNITLINK:
                    intent = new Intent(this, RecordUnitLinkActivity.class);
                    break;
            }
        }
        if (intent != null) {
            // Started through the registered launcher rather than startActivity, so the launched
            // screen's result reaches handleResult.
            launcher.launch(intent);
            // Applies the opening transition to the screen just launched.
            overridePendingTransition(AnimRes.openEnter, AnimRes.openExit);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow is routed through the back dispatcher, so it behaves like a system
        // back press and reaches any callbacks registered there.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
