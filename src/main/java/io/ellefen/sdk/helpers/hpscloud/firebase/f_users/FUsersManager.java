/*
 * Pads a short user search result with generated users drawn from a per-country pool kept in
 * Firebase, but only when bots are toggled on and the current user is male and targets female. The
 * pool's info node is read first, and the stored snapshot is reused while its "upd" value is
 * unchanged. Users already placed in a GeoFire index under "f_users_idx/" are then queried around
 * the searcher. If fewer than optimalCount come back, more are created at random points, returned
 * to the caller and then written to the index, and expired index keys are removed. All results
 * arrive asynchronously through Action1 callbacks, and the caller's excludes list is shared and
 * mutated along the way.
 */
package io.ellefen.sdk.helpers.hpscloud.firebase.f_users;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import io.ellefen.model.hps.HPSPhoto;
import io.ellefen.model.hps.HPSUser;
import io.ellefen.model.hps.HPSUserIdx;
import io.ellefen.model.hps.UsersLocation;
import io.ellefen.sdk.HPSCurrentUser;
import io.ellefen.sdk.ELLEFEN;
import io.ellefen.sdk.helpers.hpscloud.firebase.HPSFirebase;
import io.ellefen.util.DeviceUtil;
import io.ellefen.util.logging.logging.Log;
import io.ellefen.util.storage.HPSStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class FUsersManager {

    /**
     * Root database reference from HPSFirebase, taken once in the constructor; every read and
     * GeoFire index below hangs off it.
     */
    private DatabaseReference mDatabase;

    public FUsersManager() {
        mDatabase = HPSFirebase.getInstance().getCloudBase();
    }

    public void extendResultWithFUsers(
            List<HPSUser> results,
            UsersLocation location,
            int radius,
            String idxPath,
            List<String> excludes,
            final Action1<List<HPSUser>> completion) {

        // HPSCurrentUser must return a user here, because only its gender and target are
        // null-checked before use.
        HPSUser selfUser = HPSCurrentUser.getCurrentUser();

        // Padding applies only while the real results number fewer than minCountForFUsersEnabled;
        // otherwise the results pass through untouched.
        boolean enabled = ELLEFEN.featureToggles.isBotsEnabled()
                && results.size() < ELLEFEN.featureToggles.minCountForFUsersEnabled

                // HARD CODE STRAIGHT MALE USERS
                && selfUser.getGender() != null
                && selfUser.getTarget() != null
                && "MALE".equalsIgnoreCase(selfUser.getGender())
                && "FEMALE".equalsIgnoreCase(selfUser.getTarget());

        if (enabled) {

            // DeviceUtil derives both the index path and the country code from the same idxPath,
            // so the pool group and the GeoFire index stay tied to one location key.
            getFakeResults(location, radius,
                    DeviceUtil.getMenStraightFusersIndexPath(idxPath),
                    DeviceUtil.getCountryCode(idxPath),
                    excludes,
                    (List<HPSUser> users) -> mergeResults(results, completion, users));
        } else {
            completion.call(results);
        }
    }

    /**
     * Builds a new list with the real results first and the generated users after, so neither
     * input list is changed; raw types let the lambda above pass its typed lists.
     */
    static void mergeResults(List results, Action1 completion, List users) {
        List<HPSUser> res = new ArrayList<>();
        res.addAll(results);
        res.addAll(users);
        completion.call(res);
    }

    private void getFakeResults(
            UsersLocation location,
            int radius,
            String idxPath,
            String countryCode,
            List<String> excludes,
            Action1<List<HPSUser>> completion) {

        // search for f_users in country group
        getAllExistingFusers(FUsersList.getCountryGroup(countryCode), fUsersSnapshot -> {

            // a cancelled read gives no snapshot, and so no fake users
            int averageCount = fUsersSnapshot == null ? 0 : fUsersSnapshot.getAvarageCount();
            // An empty list still goes through completion, so the caller receives the original
            // results unchanged through mergeResults.
            if (averageCount == 0) {

                completion.call(new ArrayList<>());
            } else {

                // trying to find them in one path
                findFUsersInOnePath(location, radius, idxPath, averageCount, fUsersSnapshot.getfUsers(), excludes, users -> {

                    // Example: a radius of 50 and an average of 10 give 50 * 10 / 100 + 1 = 6,
                    // using integer division.
                    int optimalCount = optimalCount(radius, averageCount);

                    Log.e("FUsersManager", "averageCount = " + averageCount
                            + ", radius = " + radius
                            + ", optimalCount = " + optimalCount);

                    // Ids of users found in the index go into excludes, so the new batch cannot
                    // repeat them.
                    if (users.size() < optimalCount) {

                        // create more
                        excludes.addAll(DeviceUtil.extractIds(users));

                        List<HPSUser> newFakeUsers = createAdditinonalFusers(
                                optimalCount - users.size(), location, radius,
                                idxPath, excludes,
                                fUsersSnapshot.getfUsers());

                        users.addAll(newFakeUsers);
                        // The caller gets its list before the index writes start; saveNewFusers is
                        // fire-and-forget and its outcome is not reported.
                        completion.call(users);

                        saveNewFusers(idxPath, newFakeUsers);
                    } else {

                        completion.call(users);
                    }

                });
            }

        });
    }

    /**
     * Integer arithmetic truncates, so a radius of 30 with an average of 4 gives 120 / 100 + 1 =
     * 2. The + 1 keeps the target at least 1 for non-negative inputs.
     */
    private int optimalCount(int radius, int averageCount) {

        return radius * averageCount / 100 + 1; // minimum 1
    }

    private void saveNewFusers(String myIdxPath, List<HPSUser> users) {
        // Each user becomes an Observable that completes once its GeoFire write finishes;
        // subscribe() attaches no handlers, so results are dropped.
        Observable.from(users)
                .flatMap(user -> {
                    return Observable.create(subscriber -> {

                        patchFuserIdxUsers(user, myIdxPath, subscriber);
                    });
                })
                .subscribe();
    }

    private List<HPSUser> createAdditinonalFusers(
            int amount,
            UsersLocation locationCenter,
            int radius,
            String myIdxPath,
            List<String> excludes,
            Map<String, String> cachedFusers) {

        // Shuffling the pool before scanning it picks a different subset of ids on each call.
        Map<String, String> cached = DeviceUtil.shuffle(cachedFusers);

        List<HPSUser> newUsers = new ArrayList<>();
        for (Map.Entry<String, String> fUser : cached.entrySet()) {

            // Each pool key is unique, and excluded ids are skipped, so no id appears twice in one
            // batch.
            if (!excludes.contains(fUser.getKey())) {

                // Each new user is placed at a random point within half the search radius of the
                // centre; note that longitude is passed before latitude.
                newUsers.add(create(fUser.getKey(),
                        DeviceUtil.getRandomUsersLocation(
                                locationCenter.getLng(),
                                locationCenter.getLat(),
                                radius / 2)
                        , fUser.getValue()));
            }

            // The check runs after each entry, so the loop ends as soon as amount users exist, or
            // returns fewer when the pool runs out.
            if (newUsers.size() >= amount) {
                break;
            }
        }

        return newUsers;
    }

    private void getAllExistingFusers(String countryGroup, Action1<FUsersSnapshot> completion) {

        FUsersSnapshot existingSnapshot = HPSStorage.getFUsersSnapshot();

        // Only the small "info" child is read first; the whole group is downloaded only when its
        // "upd" value differs from the stored snapshot's.
        mDatabase.child("f_users").child(countryGroup).child("info").addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // If info is missing or not shaped as expected, the exception is only
                        // printed and upd stays 0 for the comparison below.
                        long upd = 0;

                        try {
                            Map<String, Object> info = (HashMap<String, Object>) dataSnapshot.getValue();
                            upd = (Long) info.get("upd");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // reuse the stored snapshot while the group has not been updated
                        if (existingSnapshot != null && existingSnapshot.getUpdated() == upd) {
                            completion.call(existingSnapshot);
                        } else {
                            getFUsersSnapshot(countryGroup, completion);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                        // A cancelled read yields null, which getFakeResults treats as an empty
                        // pool.
                        completion.call(null);
                    }
                });
    }

    /**
     * The group node holds "fUsers", whose children each carry an "id" and a "photo", and "info",
     * which carries "averageCount" and "upd". It builds an id-to-photo map and stores the snapshot
     * in HPSStorage before handing it on.
     */
    final void getFUsersSnapshot(String countryGroup, Action1<FUsersSnapshot> completion) {

        mDatabase.child("f_users").child(countryGroup).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        FUsersSnapshot fUsersSnapshot = new FUsersSnapshot();

                        Map<String, String> fusersMap = new HashMap<>();
                        Map<String, Object> fUsers = new HashMap<>();

                        try {
                            Map<String, Object> map = (HashMap<String, Object>) dataSnapshot.getValue();

                            fUsers = (HashMap<String, Object>) map.get("fUsers");

                            Map<String, Object> info = (HashMap<String, Object>) map.get("info");
                            // The database delivers whole numbers as Long, so the value is unboxed
                            // and then narrowed to int.
                            int averageCount = (int) (long) (Long) info.get("averageCount");
                            long upd = (Long) info.get("upd");

                            fUsersSnapshot.setAvarageCount(averageCount);
                            fUsersSnapshot.setUpdated(upd);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // The earlier empty map survives only if parsing failed before the
                        // assignment; map.get can still return null, hence the check.
                        if (fUsers != null) {
                            for (Map.Entry<String, Object> entry : fUsers.entrySet()) {
                                try {
                                    System.out.println(entry.getKey() + "/" + entry.getValue());

                                    // A child that fails the cast is skipped alone; a later child
                                    // with the same id overwrites the earlier photo.
                                    Map<String, String> val = (HashMap<String, String>) entry.getValue();
                                    String id = val.get("id");
                                    String photo = val.get("photo");

                                    fusersMap.put(id, photo);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }

                        // The snapshot is saved even after a parse failure, carrying only whatever
                        // fields were set.
                        fUsersSnapshot.setfUsers(fusersMap);
                        HPSStorage.saveFUsersSnapshot(fUsersSnapshot);

                        completion.call(fUsersSnapshot);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                        completion.call(null);
                    }
                });
    }

    private void findFUsersInOnePath(
            UsersLocation location,
            int radius,
            String myIdxPath,
            int maxCount,
            Map<String, String> cachedFusers,
            List<String> excludes,
            Action1<List<HPSUser>> completion) {

        // A one-slot array lets the lambdas replace the result. The default empty result is what
        // the caller gets when the query errors without emitting.
        FUserPathResult[] result = new FUserPathResult[1];
        result[0] = new FUserPathResult();

        Observable.create(subscriber -> {

            findFUsersInOnePath(location, radius,
                    myIdxPath, maxCount, cachedFusers, excludes, subscriber);

        }).subscribe((r) -> {
            result[0] = (FUserPathResult) r;
        }, (err) -> {
            // On a stream error only a log line is written; completion is not called and nothing
            // is removed.
            Log.e("FUsersManager", "findFUsersInOnePath: ", err);
        }, () -> {

            completion.call(result[0].users);
            // Expired keys are deleted only after the caller has its users.
            removeOutdated(result[0].outdated, myIdxPath);
        });
    }

    private void removeOutdated(List<String> ids, String myIdxPath) {
        // The ids here are full index keys, "<seconds>___<user id>", because that is what GeoFire
        // stores.
        Observable.from(ids)
                .flatMap(id -> {
                    return Observable.create(subscriber -> {

                        removeFuserIdxUsers(myIdxPath, id, subscriber);
                    });
                })

                .subscribe();
    }

    private void removeFuserIdxUsers(String myIdxPath, String userId, Subscriber<? super Void> subscriber) {

        GeoFire geoFire = new GeoFire(mDatabase.child("f_users_idx/" + myIdxPath));
        // removeLocation is called without a callback, so the subscriber completes without waiting
        // for the delete.
        geoFire.removeLocation(userId);
        subscriber.onCompleted();
    }

    private void patchFuserIdxUsers(HPSUser user, String myIdxPath, Subscriber<? super Void> sub) {

        try {

            UsersLocation location = user.getLocation();

            if (location == null) {
                sub.onCompleted();
                return;
            }

            // The key embeds the creation time in seconds, so the query can expire it later. The
            // same user id can be indexed more than once under different keys.
            String key = String.valueOf(System.currentTimeMillis() / 1000) + "___" + user.getUserId();
            GeoFire geoFire = new GeoFire(mDatabase.child("f_users_idx/" + myIdxPath));
            geoFire.setLocation(key, new GeoLocation(location.getLat(), location.getLng()), (completedKey, completionError) -> {
                sub.onCompleted();
            });
        } catch (Exception ex) {

            Log.e("FUsersManager", "patchFuserIdxUsers: ", ex);
            sub.onCompleted();
        }
    }

    /**
     * Holds what one index query emits: the users it built and the expired keys it found.
     */
    class FUserPathResult {

        public List<HPSUser> users = new ArrayList<>();
        public List<String> outdated = new ArrayList<>();

        public FUserPathResult() {
        }

        public FUserPathResult(List<HPSUser> users, List<String> outdated) {

            this.users = users;
            this.outdated = outdated;
        }
    }

    /**
     * Runs a GeoFire query around the location with the given radius. Each entered key is either
     * marked expired or, if not excluded, turned into a user from the cached pool. It emits early
     * when maxCount users are reached, otherwise when the initial load is ready.
     */
    private void findFUsersInOnePath(
            UsersLocation location,
            int radius,
            String myIdxPath,
            int maxCount,
            Map<String, String> cachedFusers,
            List<String> excludes,
            Subscriber<? super FUserPathResult> sub) {

        List<HPSUser> result = new ArrayList<>();
        List<String> outdated = new ArrayList<>();
        List<String> ids = new ArrayList<>();

        long currentTime = System.currentTimeMillis() / 1000;
        GeoFire geoFire = new GeoFire(mDatabase.child("f_users_idx/" + myIdxPath));
        GeoQuery query = geoFire.queryAtLocation(new GeoLocation(location.getLat(), location.getLng()), radius);
        query.addGeoQueryEventListener(new GeoQueryEventListener() {
            @Override
            public void onKeyEntered(String key, GeoLocation location) {

                // Keys arriving after the cap are ignored; the query may still deliver some before
                // its listeners are removed.
                if (ids.size() <= maxCount) {

                    String[] keyInfo = key.split("___");

                    // key format: <created seconds>___<user id>
                    if (keyInfo.length == 2) {

                        Long created = Long.parseLong(keyInfo[0]);
                        String fuserId = keyInfo[1];

                        long fUserAge = currentTime - created;

                        // The lifetime is converted from hours to seconds, so 24 hours gives
                        // 86400.
                        long lifeTimeInSec = ELLEFEN.featureToggles.fuserLifetimeInHours * 60 * 60;

                        if (fUserAge > lifeTimeInSec) {

                            outdated.add(key);
                        } else if (!excludes.contains(fuserId)) {

                            // Keys "0" and "1" hold latitude and longitude, matching how create
                            // reads the point back from HPSUserIdx.
                            Map<String, Double> point = new HashMap<>();
                            point.put("0", location.latitude);
                            point.put("1", location.longitude);

                            // The id is counted and excluded even when create returns null for a
                            // missing photo. Such users use up the cap without appearing in the
                            // result.
                            ids.add(fuserId);

                            // update excludes
                            excludes.add(fuserId);

                            HPSUser resUser = create(new HPSUserIdx(fuserId, point), cachedFusers);
                            if (resUser != null) {
                                result.add(resUser);

                                if (ids.size() >= maxCount) {

                                    query.removeAllListeners();
                                    sub.onNext(new FUserPathResult(result, outdated));
                                    sub.onCompleted();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onKeyExited(String key) {
            }

            @Override
            public void onKeyMoved(String key, GeoLocation location) {

            }

            @Override
            public void onGeoQueryReady() {

                // Fires once the initial matches have loaded, so a partial result is emitted when
                // fewer than maxCount keys were in range.
                query.removeAllListeners();
                sub.onNext(new FUserPathResult(result, outdated));
                sub.onCompleted();
            }

            @Override
            public void onGeoQueryError(DatabaseError error) {
                query.removeAllListeners();
                // Completes without emitting, so the caller falls back to its empty default
                // result.
                sub.onCompleted();
            }
        });
    }

    // null when no photo is cached for the indexed user
    private HPSUser create(HPSUserIdx idx, Map<String, String> cachedFusers) {

        // The pool map acts as a filter: an indexed id no longer in the pool has no photo and is
        // skipped.
        String photo = cachedFusers.get(idx.getU());

        return photo == null ? null : create(idx.getU(),
                new UsersLocation(idx.getL().get("0"), idx.getL().get("1")), photo);
    }

    /**
     * Builds a minimal active member that is visible on the map and in search, with one MAIN photo
     * whose id, file name and url are all the same photo string.
     */
    private HPSUser create(String userId, UsersLocation location, String photo) {

        HPSUser hpsUser = new HPSUser();

        hpsUser.setUserId(userId);
        hpsUser.setMemberType("MEMBER");
        hpsUser.setStatus("ACTIVE");
        hpsUser.setMapVisible(true);
        hpsUser.setSearchVisible(true);
        hpsUser.setExpGroup(0);

        hpsUser.setLocation(location);

        List<HPSPhoto> photos = new ArrayList<>();

        HPSPhoto ph = new HPSPhoto();
        ph.setStatus("MAIN");
        ph.setPhotoId(photo);
        ph.setFileName(photo);
        ph.setUrl(photo);

        photos.add(ph);

        hpsUser.setPhotos(photos);

        return hpsUser;
    }
}
