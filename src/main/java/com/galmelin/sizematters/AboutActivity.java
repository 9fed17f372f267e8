/*
 * Shows the about layout and closes the screen when its OK button is pressed; onCreate wires the
 * button to onOkClicked, which calls finish through closeScreen.
 */
package com.galmelin.sizematters;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class AboutActivity extends androidx.appcompat.app.AppCompatActivity {
    Button okButton;

    private void closeScreen() {
        finish();
    }

    private void onOkClicked(View v) {
        closeScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        okButton = findViewById(R.id.bt_ok);
        okButton.setOnClickListener(this::onOkClicked);
    }
}
