/*
 * Plain bean with an average count, an updated value and a map of string pairs, shaped for Gson,
 * which HPSStorage uses to save and restore it as JSON.
 */
package io.ellefen.sdk.helpers.hpscloud.firebase.f_users;

import java.util.HashMap;
import java.util.Map;

public class FUsersSnapshot {

    private int avarageCount;
    private long updated;
    /**
     * Starts empty, so a new snapshot returns an empty map rather than null; setfUsers stores the
     * caller's map itself.
     */
    private Map<String, String> fUsers = new HashMap<>();

    public int getAvarageCount() {
        return avarageCount;
    }

    public void setAvarageCount(int avarageCount) {
        this.avarageCount = avarageCount;
    }

    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public Map<String, String> getfUsers() {
        return fUsers;
    }

    public void setfUsers(Map<String, String> fUsers) {
        this.fUsers = fUsers;
    }
}
