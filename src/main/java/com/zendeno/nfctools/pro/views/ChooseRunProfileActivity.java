/*
 * Lists the task profiles delivered by ProfileViewModel2 in title order and returns the chosen one
 * to the calling activity. onCreate sets up the views, registers observers for the profile list,
 * close events and error events, then calls loadProfiles. A tap or long press finishes with
 * RESULT_OK and the title under intentResultProfileName. Back, the toolbar home button and a
 * no-profile error call viewModel.requestClose, and a CANCEL_AND_CLOSE close event finishes with
 * RESULT_CANCELED.
 */
package com.zendeno.nfctools.pro.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.IdRes;
import unnamed.ItemAdapter;
import unnamed.ItemClickListener;
import unnamed.LayoutRes;
import unnamed.ListItem;
import unnamed.ProfileViewModel2;
import unnamed.ResourceIds9;
import unnamed.ResultConsumerAdapter;
import unnamed.StringRes;
import unnamed.Record;
import unnamed.TaskProfileManager;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;

public class ChooseRunProfileActivity extends BaseActivity implements ItemClickListener {

    public RecyclerView profileList;
    public ProfileViewModel2 viewModel;

    /**
     * Created enabled and registered with the back-pressed dispatcher in onCreate, so the system
     * back action runs handleBack instead of finishing the activity directly.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            handleBack();
        }
    };

    private void populateProfiles(List<Record> profiles) {

        ArrayList<ListItem> itemList = new ArrayList<>();

        for(Record profile: profiles) {
            String subTitle;
            // An offset of exactly 1 picks the singular label; an offset of 3 with length 5 reads
            // as 3, the plural label, a dash, 5 and the count suffix.
            if (profile.offset == 1) {
                subTitle = "" + profile.offset + " " + getString(StringRes.singleCountLabel) + " - " + profile.length + " " + getString(StringRes.countSuffix);
            }
            else {
                subTitle = "" + profile.offset + " " + getString(StringRes.multipleCountLabel) + " - " + profile.length + " " + getString(StringRes.countSuffix);
            }

            ListItem listItem = new ListItem();
            listItem.setTitle(profile.title);
            listItem.setIcon(ResourceIds9.resIdUpperC5);
            listItem.setDescription(profile.date);
            listItem.setInfo(subTitle);

            itemList.add(listItem);
        }

        // Sorting happens after the items are built, so the incoming profile order is lost; if
        // either title is null, the pair compares as equal.
        Collections.sort(itemList, (a, b) -> {
            String nameA = a.getTitle();
            String nameB = b.getTitle();
            if (nameA != null && nameB != null) {
                return nameA.compareTo(nameB);
            }
            else {
                return 0;
            }
        });

        // Each delivered list builds a new adapter that replaces the previous one, with this
        // activity receiving the clicks.
        ItemAdapter adapter = new ItemAdapter(itemList);
        adapter.setItemClickListener(this);
        profileList.setAdapter(adapter);
    }

    public void handleBack() {
        viewModel.requestClose();
    }

    /**
     * Other action values are ignored; the result is set before finish so the caller receives
     * RESULT_CANCELED.
     */
    public final void onCancelAndClose(ProfileViewModel2.ProfileAction action) {
        if (action == ProfileViewModel2.ProfileAction.CANCEL_AND_CLOSE) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
        }
    }

    /**
     * Only NO_PROFILE_FOUND is handled: a toast is shown, then a close is requested from the view
     * model, as back does.
     */
    public final void onNoProfileFound(ProfileViewModel2.ProfileError error) {
        if (error == ProfileViewModel2.ProfileError.NO_PROFILE_FOUND) {
            ToastUtils.showToast(getString(StringRes.noProfileFound));
            viewModel.requestClose();
        }
    }

    public final void onProfilesLoaded(List<Record> profiles) {
        // A null list is ignored, and the current adapter stays in place.
        if (profiles != null) {
            this.populateProfiles(profiles);
        }
    }

    public final void observeActions() {
        viewModel.getCloseEvent().observe(this, ResultConsumerAdapter.create(e -> onCancelAndClose((ProfileViewModel2.ProfileAction) e)));
    }

    public final void observeNoProfileEvents() {
        viewModel.getErrorEvent().observe(this, ResultConsumerAdapter.create(e -> onNoProfileFound((ProfileViewModel2.ProfileError) e)));
    }

    @Override
    public void onItemClick(ListItem item) {
        Intent resultIntent = new Intent();
        // The caller identifies the chosen profile by the title stored under this key.
        resultIntent.putExtra("intentResultProfileName", item.getTitle());
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
        overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
    }

    @Override
    public void onItemLongClick(ListItem item) {
        // A long press selects the item exactly as a tap does.
        onItemClick(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activityChooseRunProfile);

        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        profileList = (RecyclerView) findViewById(IdRes.profileList);
        profileList.setLayoutManager(new LinearLayoutManager(this));
        profileList.addItemDecoration(new DividerItemDecoration(profileList.getContext(), LinearLayoutManager.VERTICAL));

        // The factory supplies a TaskProfileManager, and ViewModelProvider returns the view model
        // kept in this activity's store, so the view model is reused when the activity is
        // recreated.
        viewModel = new ViewModelProvider(this, new ProfileViewModel2.ProfileViewModelFactory(new TaskProfileManager())).get(ProfileViewModel2.class);

        // Each list the view model posts rebuilds the adapter through onProfilesLoaded.
        viewModel.getProfiles().observe(this, profiles -> onProfilesLoaded((List<Record>) profiles));

        observeActions();
        observeNoProfileEvents();

        viewModel.loadProfiles();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The toolbar navigation icon reports android.R.id.home and closes through the view
            // model, the same way back does.
            case android.R.id.home: viewModel.requestClose(); return true;
            default: return super.onOptionsItemSelected(item);
        }
    }
}
