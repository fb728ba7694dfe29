/*
 * Lists the profiles loaded by the view model, sorted by title, and returns a launcher shortcut
 * for the one the user taps. Profile lists arrive through LiveData and rebuild the RecyclerView
 * adapter. A tap goes through onItemClick to finishWithShortcut, which finishes with RESULT_OK and
 * an intent that runs the profile by name. A NO_PROFILE_FOUND error or a cancel from the view
 * model finishes with RESULT_CANCELED instead.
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

import unnamed.AnimRes;
import unnamed.AppResourceIds;
import unnamed.BackPressCallback;
import unnamed.BaseActivity;
import unnamed.DialogUtils;
import unnamed.DrawableRes;
import unnamed.IdRes;
import unnamed.ItemAdapter;
import unnamed.ItemClickListener;
import unnamed.ListItem;
import unnamed.LambdaAdapter;
import unnamed.Record;
import unnamed.ProfileParser;
import unnamed.ResourceIds;
import unnamed.ShortcutViewModel;
import unnamed.ToastUtils;

/**
 Shortcut Activity
 */
public class ShortcutActivity extends BaseActivity implements ItemClickListener
{
    /** Back pressed callback */
    public final BackPressCallback backCallback = new BackPressCallback(true)
    {
        @Override
        public void handleBackPressed()
        {
            handleBack();
        }
    };

    // Views
    public RecyclerView recyclerView;
    public ShortcutViewModel viewModel;

    /**
     Shows shortcut profiles
     @param profiles profiles to show
     */
    private void showShortcuts(List profiles)
    {
        // The observer can deliver null before anything is loaded, and that leaves the list as it
        // is.
        if (profiles != null)
        {
            // Unchecked cast, because the LiveData is observed as a raw List.
            populateList((List<Record>)profiles);
        }
    }

    /**
     Handles back button press
     */
    public void handleBack()
    {
        viewModel.cancel();
    }

    /**
     Handles a result from the View Model
     @param outcome Outcome
     */
    public final void handleResult(ShortcutViewModel.ProfileAction outcome)
    {
        switch (outcome)
        {
            case CANCEL_AND_CLOSE:
            setResult(Activity.RESULT_CANCELED);
            finish();
            overridePendingTransition(AnimRes.finish_enter, AnimRes.finish_exit);
            break;
        }
    }

    /**
     Handles an error from the View Model
     @param failure Failure
     */
    public final void handleError(ShortcutViewModel.ProfileError failure)
    {
        switch (failure)
        {
            case NO_PROFILE_FOUND:
            String toastMessage = getString(ResourceIds.global_toast_no_profile_found);
            ToastUtils.show(toastMessage);

            setResult(Activity.RESULT_CANCELED);
            finish();
            overridePendingTransition(AnimRes.finish_enter, AnimRes.finish_exit);
            break;
        }
    }

    /**
     Populate the recycler view
     @param profilesList profile list to display
     */
    private void populateList(List<Record> profilesList)
    {
        ArrayList<ListItem> adapterData = new ArrayList<>();

        for (Record e : profilesList)
        {
            String counterValue;

            // offset is shown as the task count, with singular or plural wording: offset 1 gives
            // "1 " plus the task string, and offset 3 gives "3 " plus the tasks string.
            if (e.offset == 1)
                counterValue = e.offset + " " + getString(ResourceIds.common_global_task);
            else
                counterValue = e.offset + " " + getString(ResourceIds.common_global_tasks);

            ListItem item = new ListItem();
            item.setTitle(e.title);
            item.setIcon(DrawableRes.profile_icon);
            // The profile date is shown as the row's secondary text.
            item.setDescription(e.date);
            item.setInfo(counterValue);

            adapterData.add(item);
        }

        // Sort the list by name
        Collections.sort(adapterData, (first, second) -> {
            // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha". A null title on
            // either side compares as equal.
            if (first.getTitle() != null && second.getTitle() != null)
            {
                return first.getTitle().compareTo(second.getTitle());
            }

            return 0;
        });

        // Fill the list with the items
        ItemAdapter newAdapter = new ItemAdapter(adapterData);
        // Taps on a row come back to this activity through onItemClick.
        newAdapter.setItemClickListener(this);

        // Each new profile list builds a fresh adapter that replaces the previous one.
        recyclerView.setAdapter(newAdapter);
    }

    /**
     Finishes the activity and generate a shortcut based on the list item
     @param dialogData Shortcut list item
     */
    public void finishWithShortcut(ListItem dialogData)
    {
        // A row without a title produces no result, and the activity stays open.
        if (dialogData.getTitle() != null)
        {
            // The shortcut fires this custom action. FLAG_ACTIVITY_NEW_TASK lets it start from the
            // launcher, outside any task of this app.
            Intent shortcutIntent = new Intent("com.zendeno.nfctools.pro.action.RUN_PROFILE");
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The profile is identified only by its title, which the handler of the action must
            // look up.
            shortcutIntent.putExtra("PROFILE_NAME", dialogData.getTitle());

            Intent intent = new Intent();
            // The result uses the legacy launcher-shortcut extras: the intent to run, the label
            // and the icon resource.
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, dialogData.getTitle());

            // ShortcutIconResource names the drawable by package and resource, so the launcher can
            // load it from this app.
            Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(this, DrawableRes.shortcut_icon);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

            // The caller receives RESULT_OK with the shortcut description. Unlike the other exits,
            // no custom transition is applied here.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onItemClick(ListItem dialogData)
    {
        finishWithShortcut(dialogData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(AppResourceIds.activity_shortcut);
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(IdRes.toolbar);
        toolbar.setNavigationIcon(DrawableRes.navigation_back_icon);
        setSupportActionBar(toolbar);

        DialogUtils.initActivity(this);
        setTitle(ResourceIds.shortcuts_title);

        recyclerView = findViewById(IdRes.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

        viewModel = new ViewModelProvider(this, new ShortcutViewModel.Factory(
                new ProfileParser()
        )).get(ShortcutViewModel.class);

        // Each posted profile list is rendered through showShortcuts.
        viewModel.getProfiles().observe(this, data -> showShortcuts((List)data));
        viewModel.getResults().observe(this, LambdaAdapter.wrap(this::handleResult));
        viewModel.getErrors().observe(this, LambdaAdapter.wrap(this::handleError));

        // Loading starts only after all three observers are registered, so the profiles, results
        // and errors it produces are all observed.
        viewModel.loadProfiles();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
            // The toolbar home button cancels the same way as back, leaving the view model to
            // close the screen.
            viewModel.cancel();
            return true;

            default:
            return super.onOptionsItemSelected(item);
        }
    }
}
