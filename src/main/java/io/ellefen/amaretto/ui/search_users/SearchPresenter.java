/*
 * Loads search results, wraps them as UserUI with distances and hands them to SearchActivity's
 * grid; it also handles the cards' reactions. Likes and dislikes reach the server only for
 * members, and other users are sent to the pay gate. The detail view reuses the same users list,
 * which is refilled only on a new load.
 */
package io.ellefen.amaretto.ui.search_users;

import adult.dating.sultry.R;

import io.ellefen.amaretto.model.UserUI;
import io.ellefen.amaretto.navigation.Navigator;
import io.ellefen.amaretto.ui.search_users.search.SearchActivity;
import io.ellefen.amaretto.util.SystemUtil;
import io.ellefen.model.hps.HPSUser;
import io.ellefen.model.hps.UsersLocation;
import io.ellefen.sdk.HPSCommunication;
import io.ellefen.sdk.HPSCurrentUser;
import io.ellefen.sdk.helpers.hpscloud.firebase.f_users.FUsersManager;
import io.ellefen.util.DeviceUtil;
import io.ellefen.util.logging.logging.Log;

import java.util.ArrayList;
import java.util.List;

public class SearchPresenter implements ReactionInterface {

    private final SearchActivity activity;
    private final Navigator navigator;
    private final List<UserUI> users = new ArrayList<>();

    public SearchPresenter(SearchActivity activity, Navigator navigator) {
        this.activity = activity;
        this.navigator = navigator;
    }

    public void load(UsersLocation location) {
        HPSCommunication.searchUsers().subscribe(response -> {
            List<HPSUser> found = response.getData();
            // Without a location, results are shown as returned, with no distances.
            if (location == null) {
                show(found, null);
                return;
            }
            HPSUser me = HPSCurrentUser.getCurrentUser();
            // With a location, FUsersManager receives the results, the search radius from
            // resources, an index path built from country, gender and target, and the IDs found;
            // its callback list is what gets shown.
            new FUsersManager().extendResultWithFUsers(found, location,
                    activity.getResources().getInteger(R.integer.search_radius_km),
                    DeviceUtil.getIndexPath(SystemUtil.getCountry(), me.getGender(), me.getTarget()),
                    DeviceUtil.extractIds(found), all -> show(all, location));
        }, error -> Log.e("SearchPresenter", "searchUsers", error));
    }

    private void show(List<HPSUser> found, UsersLocation location) {
        // Each load replaces the previous results.
        users.clear();
        for (HPSUser user : found) {
            users.add(new UserUI(user, location));
        }
        activity.showGrid(users);
    }

    @Override
    public void markLiked(UserUI user, int position) {
        react(user, "like");
    }

    @Override
    public void markDisliked(UserUI user, int position) {
        react(user, "dislike");
    }

    private void react(UserUI user, String reaction) {
        // For example, a non-member liking user 42 opens the pay gate with source "before_results"
        // and that ID, and no request is sent.
        if (HPSCurrentUser.isMemberBehaviour()) {
            HPSCommunication.react(user.getId(), reaction).subscribe(
                    response -> Log.d("SearchPresenter", reaction + " " + user.getId()),
                    error -> Log.e("SearchPresenter", reaction, error));
        } else {
            navigator.showPayGate(activity, "before_results", user.getId());
        }
    }

    @Override
    public void reportUser(UserUI user, int position) {
        // The card at position is removed only after the server accepts the report.
        HPSCommunication.react(user.getId(), "report").subscribe(
                response -> activity.currentAdapter().itemRemoved(position),
                error -> Log.e("SearchPresenter", "report", error));
    }

    @Override
    public void showUserDetails(UserUI user) {
        // indexOf compares by identity, since UserUI does not override equals; a user missing from
        // the current list gives -1.
        activity.showDetails(users, users.indexOf(user));
    }

    @Override
    public void openVideoAnswer(UserUI user, int position) {
        // The chat response is only logged; no screen opens here.
        HPSCommunication.openChat(user.getId()).subscribe(
                response -> Log.i("SearchPresenter", "openChat: " + response.getData()),
                error -> Log.e("SearchPresenter", "openChat", error));
    }
}
