/*
 * Keeps the current user as Gson JSON in HPSStorage under one key. The first read creates, saves
 * and returns a NEWBIE user with a random UUID, and each later read returns what was last saved.
 */
package io.ellefen.sdk;

import com.google.gson.Gson;

import io.ellefen.model.hps.HPSUser;
import io.ellefen.util.storage.HPSStorage;

import java.util.UUID;

public class HPSCurrentUser {

    private static final String CURRENT_USER = "CURRENT_USER";

    /**
     * Each call decodes a new object, so changes made to it persist only when passed to
     * setCurrentUser.
     */
    public static HPSUser getCurrentUser() {
        String json = HPSStorage.getString(CURRENT_USER);
        if (json != null) {
            return new Gson().fromJson(json, HPSUser.class);
        }
        HPSUser user = new HPSUser();
        user.setUserId(UUID.randomUUID().toString());
        user.setMemberType("NEWBIE");
        user.setExpGroup(0);
        setCurrentUser(user);
        return user;
    }

    public static void setCurrentUser(HPSUser user) {
        HPSStorage.saveString(CURRENT_USER, new Gson().toJson(user));
    }

    public static boolean isMemberBehaviour() {
        return "MEMBER".equals(getCurrentUser().getMemberType());
    }
}
