/*
 * Fragment base with the same component access; the fragment must be attached, since getActivity()
 * is null otherwise.
 */
package io.ellefen.amaretto.ui._base;

import android.support.v4.app.Fragment;

import io.ellefen.amaretto.application.AndroidApplication;
import io.ellefen.amaretto.di.AppComponent;

public class BaseFragment extends Fragment {

    protected AppComponent getAppComponent() {
        return ((AndroidApplication) getActivity().getApplication()).getAppComponent();
    }
}
