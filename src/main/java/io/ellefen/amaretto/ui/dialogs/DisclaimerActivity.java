/*
 * Shows the disclaimer layout. When the accept button is tapped, it returns RESULT_OK to the
 * activity that started it and closes.
 */
package io.ellefen.amaretto.ui.dialogs;

import adult.dating.sultry.R;

import android.os.Bundle;

import io.ellefen.amaretto.ui._base.BaseActivity;

public class DisclaimerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);
        findViewById(R.id.acceptBtn).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }
}
