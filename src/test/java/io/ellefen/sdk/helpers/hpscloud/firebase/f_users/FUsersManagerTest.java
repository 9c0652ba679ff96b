/*
 * Tests of FUsersManager.extendResultWithFUsers, which tops up real search results with fake users
 * kept in a geo index under f_users_idx in the Firebase tree. Each test resets to a straight man,
 * an empty index and group info (upd, averageCount), calls extend() with a 20 km radius around New
 * York, then checks the returned list and the index.
 */
package io.ellefen.sdk.helpers.hpscloud.firebase.f_users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import io.ellefen.model.hps.HPSUser;
import io.ellefen.model.hps.UsersLocation;
import io.ellefen.sdk.HPSCurrentUser;
import io.ellefen.sdk.helpers.hpscloud.firebase.HPSFirebase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FUsersManagerTest {

    private static final UsersLocation NEW_YORK = new UsersLocation(40.7128, -74.0060);
    private static final String IDX = "f_users_idx/US/MALE_FEMALE";

    /**
     * The Firebase tree lives for the whole process, so straightManAndEmptyIndex must reset what
     * earlier tests wrote.
     */
    private final DatabaseReference root = HPSFirebase.getInstance().getCloudBase();

    @Before
    public void straightManAndEmptyIndex() {
        setUser("MALE", "FEMALE");
        root.child("f_users_idx").removeValue();
        setGroupInfo(1765000000L, 10);
    }

    private void setGroupInfo(long upd, int averageCount) {
        root.child("f_users/na/info/upd").setValue(upd);
        root.child("f_users/na/info/averageCount").setValue(averageCount);
    }

    private static void setUser(String gender, String target) {
        HPSUser user = HPSCurrentUser.getCurrentUser();
        user.setGender(gender);
        user.setTarget(target);
        HPSCurrentUser.setCurrentUser(user);
    }

    private static List<HPSUser> results(int count) {
        List<HPSUser> results = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            HPSUser user = new HPSUser();
            user.setUserId("real_" + i);
            results.add(user);
        }
        return results;
    }

    private static List<HPSUser> extend(List<HPSUser> results, String... excludes) {
        List<List<HPSUser>> completed = new ArrayList<>();
        // The excludes are copied into an ArrayList because Arrays.asList gives a fixed-size list.
        new FUsersManager().extendResultWithFUsers(results, NEW_YORK, 20, "US/FEMALE_MALE",
                new ArrayList<>(Arrays.asList(excludes)), completed::add);
        // The callback must have run exactly once by the time extendResultWithFUsers returns.
        assertEquals(1, completed.size());
        return completed.get(0);
    }

    private Map<String, Object> index() {
        Object[] value = new Object[1];
        root.child(IDX).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // A node with no entries reads as null, so that case gives an empty map.
        return value[0] == null ? Collections.emptyMap() : (Map<String, Object>) value[0];
    }

    private void putInIndex(String key, double lat, double lng) {
        new GeoFire(root.child(IDX)).setLocation(key, new GeoLocation(lat, lng), (k, error) -> { });
    }

    @Test
    public void straightManGetsIndexedFakeUsersPlusNewOnesAndOutdatedAreRemoved() {
        long now = System.currentTimeMillis() / 1000;
        // anna is about 4.1 km north of NEW_YORK ((40.75 − 40.7128) × 111.32), inside 20 km;
        // bella's point is some 309 km away, outside it.
        putInIndex(now + "___fuser_anna", 40.75, -74.0);
        putInIndex(now + "___fuser_bella", 42.36, -71.06);
        // chloe is close by, but her key is 25 hours old; the test expects that key gone from the
        // index afterwards.
        String outdated = (now - 25 * 3600) + "___fuser_chloe";
        putInIndex(outdated, 40.72, -74.01);

        // fuser_daisy is excluded without being indexed; the new fake users must not take that id.
        List<HPSUser> users = extend(results(1), "fuser_daisy");

        // 20 km * averageCount 10 / 100 + 1 = 3 fake users: Anna from the index, two made anew
        assertEquals(4, users.size());
        assertEquals("real_0", users.get(0).getUserId());
        assertEquals("fuser_anna", users.get(1).getUserId());
        Map<String, Object> index = index();
        assertFalse(index.containsKey(outdated));
        int added = 0;
        for (HPSUser made : users.subList(2, 4)) {
            assertFalse(Arrays.asList("fuser_anna", "fuser_daisy").contains(made.getUserId()));
            assertEquals("http://127.0.0.1:18080/photos/" + made.getUserId() + ".jpg", made.getPhotos().get(0).getUrl());
            for (Map.Entry<String, Object> entry : index.entrySet()) {
                if (entry.getKey().matches("\\d+___" + made.getUserId())) {
                    List<?> l = (List<?>) ((Map<?, ?>) entry.getValue()).get("l");
                    // Flat distance: 111.32 km per degree, with longitude degrees shortened by
                    // cos(40.71°) ≈ 0.758; 10.1 leaves a margin over 10 km.
                    double km = 111.32 * Math.hypot((Double) l.get(0) - NEW_YORK.getLat(),
                            ((Double) l.get(1) - NEW_YORK.getLng()) * Math.cos(Math.toRadians(NEW_YORK.getLat())));
                    assertTrue(km <= 10.1);
                    added++;
                }
            }
        }
        assertEquals(2, added);
    }

    @Test
    public void othersAndFullResultsAreLeftUnchanged() {
        // A woman seeking men gets her single result back unchanged.
        setUser("FEMALE", "MALE");
        assertEquals(1, extend(results(1)).size());
        setUser("MALE", "FEMALE");
        // Ten real results get no fake users, and neither call writes to the index.
        assertEquals(10, extend(results(10)).size());
        assertTrue(index().isEmpty());
    }

    @Test
    public void storedSnapshotIsReusedUntilTheGroupIsUpdated() {
        assertEquals(4, extend(results(1)).size());
        root.child("f_users_idx").removeValue();
        // The same upd with averageCount 0 and an empty index still yields 3 fake users, so the
        // first call's data is reused across FUsersManager instances, since extend() makes a new
        // one each time.
        setGroupInfo(1765000000L, 0);
        assertEquals(4, extend(results(1)).size());

        root.child("f_users_idx").removeValue();
        // A new upd ends the reuse: averageCount 0 now applies and no fake user is added.
        setGroupInfo(1765000001L, 0);
        assertEquals(1, extend(results(1)).size());
    }
}
