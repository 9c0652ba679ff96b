/*
 * Callbacks that PurchaseService uses to report setup problems, purchases and membership.
 */
package io.ellefen.amaretto.ui.paygate;

public interface PayGateView {

    void finishWithSuccessSimple();

    void purchaseDone(String productId);

    void setWaitScreen(boolean set);

    void complain(String message);

    void alert(String message);
}
