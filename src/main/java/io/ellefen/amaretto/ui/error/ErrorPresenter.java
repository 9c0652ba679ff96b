/*
 * Presenter for the error screen that only stores the view it is given.
 */
package io.ellefen.amaretto.ui.error;

import javax.inject.Inject;

public class ErrorPresenter {

    private ErrorView view;

    @Inject
    public ErrorPresenter() {
    }

    public void setView(ErrorView view) {
        this.view = view;
    }
}
