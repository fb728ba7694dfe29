package com.zendeno.nfctools.views;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.zendeno.nfctools.views.tasks.ChooseTaskAppActivity;
import com.zendeno.nfctools.views.tasks.ChooseTaskConfigActivity;
import com.zendeno.nfctools.views.tasks.ChooseTaskConnectivityActivity;
import com.zendeno.nfctools.views.tasks.ChooseTaskFileOperationsActivity;
import com.zendeno.nfctools.views.tasks.ChooseTaskMediaActivity;
import com.zendeno.nfctools.views.tasks.ChooseTaskPhoneActivity;
import com.zendeno.nfctools.views.tasks.ChooseTaskRootActivity;
import com.zendeno.nfctools.views.tasks.ChooseTaskSamsungActivity;
import com.zendeno.nfctools.views.tasks.ChooseTaskScreenActivity;
import com.zendeno.nfctools.views.tasks.ChooseTaskSettingsActivity;
import com.zendeno.nfctools.views.tasks.ChooseTaskVariousActivity;

import java.util.ArrayList;

import unnamed.BaseActivity;

/**
 * The task category chooser: lists the task choosers, each under its own label, and opens the one
 * picked. Once a task has been added there (RESULT_OK), this chooser closes as well.
 */
public class ChooseTaskActivity extends BaseActivity {

    public static final Class<?>[] CATEGORIES = {
            ChooseTaskConnectivityActivity.class,
            ChooseTaskSettingsActivity.class,
            ChooseTaskConfigActivity.class,
            ChooseTaskScreenActivity.class,
            ChooseTaskMediaActivity.class,
            ChooseTaskPhoneActivity.class,
            ChooseTaskAppActivity.class,
            ChooseTaskFileOperationsActivity.class,
            ChooseTaskVariousActivity.class,
            ChooseTaskRootActivity.class,
            ChooseTaskSamsungActivity.class,
    };

    public final ActivityResultLauncher<Intent> categoryLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    setResult(RESULT_OK, result.getData());
                    finish();
                }
            });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<CharSequence> labels = new ArrayList<>();
        for (Class<?> category : CATEGORIES) {
            labels.add(getLabel(category));
        }

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener((parent, view, position, id) ->
                categoryLauncher.launch(new Intent(this, CATEGORIES[position])));
        setContentView(list);
    }

    /**
     * The label the manifest gives the chooser, or its class name when it has none.
     */
    public CharSequence getLabel(Class<?> category) {
        PackageManager packageManager = getPackageManager();
        try {
            ActivityInfo info = packageManager.getActivityInfo(new ComponentName(this, category), 0);
            if (info.labelRes != 0 || info.nonLocalizedLabel != null) {
                return info.loadLabel(packageManager);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Not declared: the class name stands for it.
        }
        return category.getSimpleName();
    }
}
