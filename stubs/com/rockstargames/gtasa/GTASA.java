package com.rockstargames.gtasa;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the game's own fullscreen activity (a native engine that is not part of this
 * project). It only shows that it was started and with which hasMods extra.
 */
public class GTASA extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getClass().getSimpleName() + " started, hasMods=" + getIntent().getBooleanExtra("hasMods", false));
        setContentView(text);
    }
}
