/*
 * Dagger component that fills the @Inject fields of the listed screens. Each @Singleton binding,
 * such as the Navigator and the Bus from AppModule, is shared as one instance.
 */
package io.ellefen.amaretto.di;

import javax.inject.Singleton;

import dagger.Component;

import io.ellefen.amaretto.ui.error.ErrorActivity;
import io.ellefen.amaretto.ui.onboarding.OnBoardingActivity;
import io.ellefen.amaretto.ui.onboarding.SelfGenderFragment;
import io.ellefen.amaretto.ui.paygate.PayGateActivity;
import io.ellefen.amaretto.ui.search_users.search.SearchActivity;

@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {

    void inject(ErrorActivity activity);

    void inject(PayGateActivity activity);

    void inject(OnBoardingActivity activity);

    void inject(SelfGenderFragment fragment);

    void inject(SearchActivity activity);
}
