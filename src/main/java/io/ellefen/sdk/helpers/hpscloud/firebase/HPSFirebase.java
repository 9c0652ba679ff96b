/*
 * Hands out one shared instance whose getCloudBase returns the root reference of the default
 * Firebase Realtime Database, looked up again on each call.
 */
package io.ellefen.sdk.helpers.hpscloud.firebase;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class HPSFirebase {

    private static final HPSFirebase instance = new HPSFirebase();

    public static HPSFirebase getInstance() {
        return instance;
    }

    public DatabaseReference getCloudBase() {
        return FirebaseDatabase.getInstance().getReference();
    }
}
