package com.android.vending.billing;

/** Stand-in for the billing helper's result (see IabHelper). */
public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Unlike sample IabResult, appends no response description.
     */
    public String getMessage() {
        return message;
    }
}
