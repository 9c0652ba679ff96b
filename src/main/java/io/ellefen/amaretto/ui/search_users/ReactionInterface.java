/*
 * Actions a user card can trigger; each position identifies the card in the list being shown.
 */
package io.ellefen.amaretto.ui.search_users;

import io.ellefen.amaretto.model.UserUI;

public interface ReactionInterface {

    void markLiked(UserUI user, int position);

    void markDisliked(UserUI user, int position);

    void reportUser(UserUI user, int position);

    void showUserDetails(UserUI user);

    void openVideoAnswer(UserUI user, int position);
}
