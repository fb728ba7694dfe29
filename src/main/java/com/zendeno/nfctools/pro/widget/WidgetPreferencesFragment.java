/*
 * Lets the user pick which saved tasks profile a home-screen widget uses, through a single list
 * preference. onCreate loads the preference XML and calls loadProfilesList, which fills the list
 * with profile names as labels and profile file paths as values. Picking an entry resolves the
 * profile name and writes both path and name to default shared preferences under keys ending in
 * the host activity's widgetId. It then calls finishWithResult. If loading throws or yields no
 * profiles, a toast explains the error and the list is disabled with the error as its title.
 */
package com.zendeno.nfctools.pro.widget;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.zendeno.libs.commons.WDInterface;
import com.zendeno.libs.commons.WDTasksProfilesHelper;
import com.zendeno.libs.commons.WDTasksProfilesHelperException;
import com.zendeno.libs.core.WDCore;
import com.zendeno.nfctools.pro.R;

import java.util.ArrayList;
import java.util.HashMap;

public class WidgetPreferencesFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    /**
     * This is the preference with key widget_profile_id. Its labels and values are filled in
     * matching order, so index i of each refers to the same profile.
     */
    private ListPreference mListProfile;
    private SharedPreferences mSharedPreferences;
    /**
     * Counts the profiles added by loadProfilesList. It stays zero when the helper throws before
     * returning any row, which triggers the disabled state.
     */
    private int countProfile = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.widget_preferences);

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(WDCore.getInstance().getApplicationContext());

        mListProfile = (ListPreference) findPreference("widget_profile_id");
        mListProfile.setOnPreferenceClickListener(this);

        mListProfile.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            // The host must be a WidgetPreferencesActivity, because its widgetId builds the
            // storage keys.
            @Override
            public boolean onPreferenceChange(Preference taskFiler, Object newValue) {
                // Get a reference to the activity if it is needed
                WidgetPreferencesActivity myPrefActivity = (WidgetPreferencesActivity) getActivity();

                new String();
                try
                {
                    // Get corresponding profile name
                    String profileFileName = WDTasksProfilesHelper.getProfileName((String) newValue);

                    // Save settings
                    mSharedPreferences.edit().putString("widget_profile_id_" + myPrefActivity.widgetId, (String) newValue).commit();
                    // Both keys carry the widget id: for widget 42 they are widget_profile_id_42
                    // and widget_profile_name_42, so each widget keeps its own profile.
                    mSharedPreferences.edit().putString("widget_profile_name_" + myPrefActivity.widgetId, profileFileName).commit();

                    // This is reached only after both values are written, so the host sees a
                    // complete setting.
                    myPrefActivity.finishWithResult();
                }
                catch (WDTasksProfilesHelperException e)
                {
                    WDInterface.showToast(myPrefActivity, getString(R.string.load_error));
                }

                // Returning false stops the ListPreference from saving the value under its own
                // key, so the choice exists only in the per-widget keys.
                return false;
            }
        });

        loadProfilesList();
    }

    public void loadProfilesList()
    {
        ArrayList<String> entriesList = new ArrayList<>();
        ArrayList<String> entryValuesList = new ArrayList<>();
        try
        {
            // Loop on results
            for (HashMap<String, String> mProfile : WDTasksProfilesHelper.loadProfilesList())
            {
                // Each profile map is read by these two keys. A map without them adds a null label
                // or value at the same index.
                String profileFileName = mProfile.get("tasks.profile.filepath");
                String profileName = mProfile.get("tasks.profile.name");

                countProfile++;

                entriesList.add(profileName);
                entryValuesList.add(profileFileName);
            }

            // ListPreference takes CharSequence arrays. Converting both lists in the same order
            // keeps each label paired with its path.
            CharSequence [] entries = entriesList.toArray(new CharSequence[entriesList.size()]);
            CharSequence [] entryValues = entryValuesList.toArray(new CharSequence[entryValuesList.size()]);

            mListProfile.setEntries(entries);
            mListProfile.setEntryValues(entryValues);
        }
        catch (WDTasksProfilesHelperException e)
        {
            WidgetPreferencesActivity myActivity = (WidgetPreferencesActivity) getActivity();

            switch(e.getCode())
            {
                // No profiles found
                case -6:
                    WDInterface.showToast(myActivity,getString(R.string.err_no_profiles_found));
                    break;
                // Any code other than the no-profiles case gets the generic load-error toast.
                default:
                    WDInterface.showToast(myActivity,getString(R.string.load_error));
                    break;
            }
        }

        // Handle case where no profiles are available
        if (countProfile == 0)
        {
            // A disabled preference cannot open its choice dialog, so the change listener above
            // never runs. The title shows the error instead.
            mListProfile.setEnabled(false);
            mListProfile.setTitle(getString(R.string.err_no_profiles_found));
        }

    }

    @Override
    public boolean onPreferenceClick(Preference clickedPreference) {
        // Returning true reports the click as handled. Opening the choice dialog is left to the
        // ListPreference itself.
        return true;
    }

}
