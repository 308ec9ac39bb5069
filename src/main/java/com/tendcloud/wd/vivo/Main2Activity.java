package com.tendcloud.wd.vivo;

import android.app.Activity;
import android.os.Bundle;

import com.tendcloud.wd.R;

/**
 * A bare activity that only shows the activity_main2 layout.
 */
public class Main2Activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
    }
}
