/*
 * Shows an HTML string passed in the "kIntentMoreInfo" extra as formatted text and offers a share
 * action that sends the displayed text as plain text. The toolbar's back button finishes with
 * RESULT_CANCELED, while the action bar home item goes through the back dispatcher.
 */
package com.zendeno.nfctools.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zendeno.libs.core.AppCore;

import unnamed.BaseActivity;
import unnamed.DialogHelper;
import unnamed.ItemLayoutIds;
import unnamed.LayoutRes;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.ViewIds;

public class MoreRecordInformationActivity
        extends BaseActivity implements Toolbar.OnMenuItemClickListener {

    public TextView infoText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activityMoreRecordInformation);

        // Init toolbar with back button and menu
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        toolbar.setNavigationOnClickListener(this::onNavigateUp);
        try {
            // An inflation failure is only logged, leaving the toolbar without the share item.
            toolbar.inflateMenu(ItemLayoutIds.moreInformationMenu);
        } catch (Exception e) {
            AppCore.logException(e);
        }
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setTitle(getString(ResourceIds8.moreInformationTitle));

        DialogHelper.applyWindowInsetsToActivity(this);

        // Init views
        infoText = findViewById(ViewIds.infoText);

        Intent data = getIntent();
        // When the extra is missing, the text view keeps whatever text its layout gives it.
        if(data != null) {
            if(data.hasExtra("kIntentMoreInfo")) {
                String moreInfo = data.getStringExtra("kIntentMoreInfo");
                // The HTML is parsed into styled text, so tags are rendered rather than shown.
                infoText.setText(Html.fromHtml(moreInfo));
            }
        }
    }

    private void onNavigateUp(View view) {
        // The caller always gets RESULT_CANCELED; this screen never returns a result.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == ViewIds.menuShare) {
            // Create new sharing intent with the displayed text as plain text
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The flag starts the chooser's target in a new task.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // toString on the styled text drops the markup, so only the visible text is shared.
            shareIntent.putExtra(Intent.EXTRA_TEXT, infoText.getText().toString());
            shareIntent.setType("text/plain");
            startActivity(shareIntent);
            return true;
        }

        // Other ids are not consumed.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is handled through the back dispatcher; other items go to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
