// Stand-in for the external voice-effects editor that RecordActivity's next opens, which is not
// rebuilt: a screen that shows the "filepath" it was handed.
package com.ninexgen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("filepath"));
        setContentView(text);
    }
}
