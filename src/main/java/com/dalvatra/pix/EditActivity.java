/*
 * Activity that shows the edit layout and, when the back key is pressed, finishes with a fade-in
 * and fade-out transition.
 */
package com.dalvatra.pix;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

public class EditActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event is still passed to super afterwards, so the default back handling also runs.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finishAcivity();
        }

        return super.onKeyDown(keyCode, event);
    }

    private void finishAcivity(){
        finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }
}
