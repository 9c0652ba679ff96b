/*
 * Lets the user submit a promo code. On success it replaces the cached current user with the
 * server's copy and closes with RESULT_OK; on failure it shows a message.
 */
package io.ellefen.amaretto.ui.dialogs;

import adult.dating.sultry.R;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import io.ellefen.amaretto.ui._base.BaseActivity;
import io.ellefen.sdk.HPSCommunication;
import io.ellefen.sdk.HPSCurrentUser;
import io.ellefen.util.logging.logging.Log;

public class PromoCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_code);
        EditText code = findViewById(R.id.promoCode);
        TextView message = findViewById(R.id.promoMessage);
        // Each tap sends a new request with the trimmed text. Callbacks arrive on the main thread,
        // so they can update views directly.
        findViewById(R.id.applyBtn).setOnClickListener(v ->
                HPSCommunication.applyPromoCode(code.getText().toString().trim()).subscribe(response -> {
                    // A null error field marks success; otherwise the server's error text is shown
                    // as is.
                    if (response.getError() == null) {
                        HPSCurrentUser.setCurrentUser(response.getData());
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        message.setText(response.getError());
                    }
                }, error -> {
                    Log.e("PromoCodeActivity", "applyPromoCode", error);
                    message.setText(R.string.paygate_error);
                }));
    }
}
