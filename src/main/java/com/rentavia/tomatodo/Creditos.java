/*
 * Shows a static layout without a window title; the title feature is requested before the content
 * is set, and nothing else happens.
 */
package com.rentavia.tomatodo;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.th3bl4ckcat.tomatodo.R;

public class Creditos extends Activity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_creditos);
	}
}
