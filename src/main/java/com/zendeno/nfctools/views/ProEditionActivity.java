/*
 * Builds its whole layout in code as a vertical column of icon, title, message and two buttons,
 * with no layout file inflated. Neither button sets a result, so a caller waiting for one gets
 * RESULT_CANCELED.
 */
package com.zendeno.nfctools.views;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendeno.libs.core.WDApplication;

import unnamed.BaseActivity;
import unnamed.DrawableIds;
import unnamed.ExternalLinks;
import unnamed.StringIds;

/**
 * Shown in place of a pro feature while the pro edition is not active: says what the pro edition
 * offers, and either opens its store page or closes.
 */
public class ProEditionActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels, with the fraction dropped: at density 2.0 this is 32 px, and
        // at 2.625 it is 42 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        ImageView icon = new ImageView(this);
        icon.setImageResource(DrawableIds.proIcon);
        layout.addView(icon);

        TextView title = new TextView(this);
        title.setText(StringIds.proTitle);
        layout.addView(title);

        TextView message = new TextView(this);
        message.setText(StringIds.proMessage);
        layout.addView(message);

        Button getPro = new Button(this);
        getPro.setText(StringIds.proPositive);
        getPro.setOnClickListener(v -> {
            // The screen finishes right after handing off to the store, so coming back does not
            // show it again.
            ExternalLinks.openStore(WDApplication.PROEDITION_PACKAGE_NAME, 0);
            finish();
        });
        layout.addView(getPro);

        Button close = new Button(this);
        close.setText(StringIds.proNegative);
        close.setOnClickListener(v -> finish());
        layout.addView(close);

        setContentView(layout);
    }
}
