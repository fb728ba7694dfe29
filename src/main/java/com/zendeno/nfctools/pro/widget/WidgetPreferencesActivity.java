package com.zendeno.nfctools.pro.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;

import unnamed.BaseActivity;

/**
 Entry point for configuring the widget / Settings
 */

public class WidgetPreferencesActivity extends BaseActivity
{
    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent carries no id.
     */
    public int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     Finishes the activity and set the result with the widget's id
     */
    public void finishWithResult()
    {
        Intent returnIntent = new Intent();
        // The host only keeps the new widget if RESULT_OK comes back with its EXTRA_APPWIDGET_ID.
        returnIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

        setResult(RESULT_OK, returnIntent);
        finish();

        // Update the widget with the new configuration
        WidgetProvider appWidget = new WidgetProvider();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

        // The system sends no update for a widget being configured, so the first refresh is run
        // directly here.
        appWidget.onUpdate(this, appWidgetManager, new int[]{ widgetId });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Get the widget's id from the activity's extra
        Intent intent = getIntent();
        if (intent != null)
        {
            Bundle extras = intent.getExtras();
            if (extras != null)
            {
                widgetId = extras.getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID
                );
            }

            // No valid widget id
            if (widgetId == 0)
            {
                // INVALID_APPWIDGET_ID has the value 0, so this catches a missing id.
                finish();
                return;
            }

            // Display Preference Fragment
            getFragmentManager().beginTransaction().replace(
                    android.R.id.content,
                    new WidgetPreferencesFragment()
            ).commit();
        }
    }
}
