/*
 * Callbacks that GenderTargetPresenter uses to reveal each onboarding step and report the save
 * result.
 */
package io.ellefen.amaretto.ui.onboarding;

public interface TargetGenderView {

    void setSelectedGender(String gender);

    void setSelectedTarget(String target);

    void patchedSuccessfully();

    void showError(String error);

    void showTarget();

    void showButton();
}
