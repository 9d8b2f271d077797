/*
 * A standalone screen opened from the gallery's banner; onCreate inflates activity_ads and binds
 * it with ButterKnife, and onDestroy releases that binding before the activity goes away.
 */
package com.dalvatra.pix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * House ad screen: btn_ads opens the ad's link, btn_close finishes.
 */
public class AdsActivity extends Activity {

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }

    void onClick() {
        // Hands the ad_link string, parsed as a URI, to whichever app handles a view intent for
        // it; this screen stays open beneath that app.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.ad_link))));
    }

    void onClose() {
        finish();
    }
}
