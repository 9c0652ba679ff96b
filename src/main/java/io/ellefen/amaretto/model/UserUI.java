/*
 * Wraps a server user for display and computes, once at construction, the straight-line distance
 * from a given location.
 */
package io.ellefen.amaretto.model;

import android.location.Location;

import io.ellefen.model.hps.HPSPhoto;
import io.ellefen.model.hps.HPSUser;
import io.ellefen.model.hps.HPSVideo;
import io.ellefen.model.hps.UsersLocation;

import java.util.ArrayList;
import java.util.List;

public class UserUI {

    private final HPSUser user;
    /**
     * Whole metres, or null when either location is unknown.
     */
    private final Integer distance;

    public UserUI(HPSUser user, UsersLocation from) {
        this.user = user;
        UsersLocation to = user.getLocation();
        if (from == null || to == null) {
            distance = null;
        } else {
            float[] metres = new float[1];
            // distanceBetween writes its result into metres[0]; for example, 1234.6 m rounds to
            // 1235.
            Location.distanceBetween(from.getLat(), from.getLng(), to.getLat(), to.getLng(), metres);
            distance = Math.round(metres[0]);
        }
    }

    public String getId() {
        return user.getUserId();
    }

    /**
     * Returns the URL of the first photo whose status is "MAIN", or null if none matches.
     */
    public String getMainPhotoURL() {
        for (HPSPhoto photo : getPhotos()) {
            if ("MAIN".equals(photo.getStatus())) {
                return photo.getUrl();
            }
        }
        return null;
    }

    public HPSVideo getVideo() {
        return user.getVideo();
    }

    public List<HPSPhoto> getPhotos() {
        // A null list becomes a fresh empty list, so callers can iterate without checks; anything
        // added to that list is not kept.
        return user.getPhotos() == null ? new ArrayList<>() : user.getPhotos();
    }

    public Integer getDistance() {
        return distance;
    }

    public boolean isLike() {
        return user.isLikesYou();
    }

    public String getSlogan() {
        return user.getSlogan();
    }
}
