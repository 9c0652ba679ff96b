/*
 * Drives the two-step gender choice. Choosing one's own gender reveals the target choice, choosing
 * a target reveals the join button, and join sends both to the server. setView must come first,
 * since each step calls the view.
 */
package io.ellefen.amaretto.ui.onboarding;

import io.ellefen.model.hps.HPSUser;
import io.ellefen.sdk.HPSCommunication;
import io.ellefen.sdk.HPSCurrentUser;
import io.ellefen.util.logging.logging.Log;

public class GenderTargetPresenter {

    private TargetGenderView view;
    private String gender;
    private String target;

    public void setView(TargetGenderView view) {
        this.view = view;
    }

    public void selfGenderChosen(String gender) {
        this.gender = gender;
        view.setSelectedGender(gender);
        view.showTarget();
    }

    public void targetGenderChosen(String target) {
        this.target = target;
        view.setSelectedTarget(target);
        view.showButton();
    }

    public void join() {
        HPSCommunication.updateGenderAndTarget(gender, target).subscribe(response -> {
            if (response.getError() != null) {
                view.showError(response.getError());
                return;
            }
            // On success the cached current user is patched locally with the chosen values instead
            // of reading them from the response.
            HPSUser user = HPSCurrentUser.getCurrentUser();
            user.setGender(gender);
            user.setTarget(target);
            HPSCurrentUser.setCurrentUser(user);
            view.patchedSuccessfully();
        }, error -> {
            Log.e("GenderTargetPresenter", "join", error);
            view.showError(error.getMessage());
        });
    }
}
