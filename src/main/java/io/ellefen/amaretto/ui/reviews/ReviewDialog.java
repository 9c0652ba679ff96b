/*
 * Adds one to the "LIKE_COUNT" counter kept in HPSStorage.
 */
package io.ellefen.amaretto.ui.reviews;

import io.ellefen.util.storage.HPSStorage;

public class ReviewDialog {

    public static void incrementLikeCount() {
        HPSStorage.saveInt("LIKE_COUNT", HPSStorage.getInt("LIKE_COUNT") + 1);
    }
}
