/*
 * Robolectric tests drive SearchActivity against a local HpsServer on port 18080. Each test calls
 * open() with a member type to set the current user and build the activity, taps views reached
 * through row() and card(), and checks count(), visibility, texts, paygate intents, server
 * reactions and chats, and logged events. A new server runs for every test and the fake-user index
 * is emptied first, so every test starts from the same list.
 */
package io.ellefen.amaretto.ui.search_users.search;

import static io.ellefen.Await.lastEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.dating.sultry.R;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import hps.HpsServer;

import io.ellefen.AppStart;
import io.ellefen.Await;
import io.ellefen.amaretto.model.UserUI;
import io.ellefen.model.hps.HPSUser;
import io.ellefen.sdk.HPSCurrentUser;
import io.ellefen.sdk.helpers.hpscloud.firebase.HPSFirebase;
import io.ellefen.util.logging.logging.Log;
import io.ellefen.util.storage.HPSStorage;

import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private HpsServer server;
    private SearchActivity activity;
    private RecyclerView list;
    /**
     * Id of the current user, filled by open(); server reactions, chats and the played event are
     * checked against it.
     */
    private String me;

    @Before
    public void startServer() throws Exception {
        server = new HpsServer(18080);
        // Fake users written by an earlier test stay in this node for the whole process, so it is
        // emptied to keep count() the same in every test.
        HPSFirebase.getInstance().getCloudBase().child("f_users_idx").removeValue();
    }

    @After
    public void stopServer() {
        server.stop();
        // cardsShowPhotosDistanceBadgeAndSlogan switches the default locale to UK, and distance
        // texts follow it, so later tests get US units back.
        Locale.setDefault(Locale.US);
    }

    /** A straight man in New York opens the search screen. */
    private void open(String memberType) {
        HPSUser user = HPSCurrentUser.getCurrentUser();
        user.setMemberType(memberType);
        user.setGender("MALE");
        user.setTarget("FEMALE");
        HPSCurrentUser.setCurrentUser(user);
        me = user.getUserId();
        server.user(me).addProperty("target", "FEMALE");
        AppStart.placeDeviceInNewYork();
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.usersList);
        // The adapter may not be set yet when setup() returns, so the list is polled until it is.
        Await.until(() -> list.getAdapter() != null);
    }

    private View row(int position) {
        // RecyclerView only keeps holders for positions near the visible area, and
        // findViewHolderForAdapterPosition gives null for the rest, so the row is scrolled to and
        // then polled for.
        list.scrollToPosition(position);
        Await.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private View card(int position) {
        // A tap on the photo placeholder opens that user's card; the row is fetched again so the
        // view returned is the one bound after the tap.
        row(position).findViewById(R.id.placeholder).performClick();
        return row(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int count() {
        return activity.currentAdapter().getItemCount();
    }

    @Test
    public void gridShowsServerUsersAndFakeUsersAndOpensCards() {
        open("NEWBIE");
        // Dan (a man) and the user himself are not found; 50 km * averageCount 10 / 100 + 1 = 6 fake users
        assertEquals(9, count());
        String[] found = {"alice", "beth", "cara"};
        for (int i = 0; i < 3; i++) {
            assertEquals(found[i], activity.currentAdapter().getUsers().get(i).getId());
        }
        // Photos load asynchronously, so the spinner of row 0 is awaited before its placeholder is
        // expected to hold a drawable.
        Await.until(() -> row(0).findViewById(R.id.progressSpin).getVisibility() == View.GONE);
        assertNotNull(((ImageView) row(0).findViewById(R.id.placeholder)).getDrawable());
        assertEquals(View.GONE, row(1).findViewById(R.id.progressSpin).getVisibility());

        // For a NEWBIE a quick dislike removes nobody; it starts the paygate for beth, and the
        // count stays at 9.
        row(1).findViewById(R.id.quickDislike).performClick();
        Intent paygate = shadowOf(activity).getNextStartedActivity();
        assertEquals("beth", paygate.getStringExtra("PAYGATE_USER_ID"));
        assertEquals(9, count());

        assertNotNull(card(1).findViewById(R.id.likeBtn));
        assertEquals("beth", activity.currentAdapter().getUsers().get(1).getId());
        activity.onBackPressed();
        assertNotNull(row(0).findViewById(R.id.distanceGrid));
    }

    @Test
    public void cardsShowPhotosDistanceBadgeAndSlogan() {
        open("NEWBIE");
        View alice = card(0);
        assertEquals(2, ((ViewPager) alice.findViewById(R.id.photosListView)).getAdapter().getCount());
        assertEquals(View.GONE, alice.findViewById(R.id.placeholder).getVisibility());
        // Near distances are shown in feet under the US locale; 2600 feet × 0.3048 = 792 m, so
        // this pattern and the UK one below both accept roughly 792 to 809 m.
        assertTrue(text(alice, R.id.distance).matches("26\\d\\d feet away"));
        assertEquals(View.VISIBLE, alice.findViewById(R.id.isLikesYou).getVisibility());
        alice.findViewById(R.id.infoBtn).performClick();
        assertEquals(View.VISIBLE, alice.findViewById(R.id.slogan).getVisibility());
        assertEquals("Coffee first, then adventures.", text(alice, R.id.slogan));
        alice.findViewById(R.id.infoBtn).performClick();
        assertEquals(View.GONE, alice.findViewById(R.id.slogan).getVisibility());

        // beth, left as a grid row, keeps the placeholder and hides pager, likes-you badge and
        // info button; her distance reads in miles under US and 2 km under UK.
        View beth = row(1);
        assertEquals(View.VISIBLE, beth.findViewById(R.id.placeholder).getVisibility());
        assertEquals(View.GONE, beth.findViewById(R.id.photosListView).getVisibility());
        assertEquals("1 miles away", text(beth, R.id.distance));
        assertEquals(View.GONE, beth.findViewById(R.id.isLikesYou).getVisibility());
        assertEquals(View.GONE, beth.findViewById(R.id.infoBtn).getVisibility());

        // The locale is changed before going back, so the rows bound afterwards use metric units.
        Locale.setDefault(Locale.UK);
        activity.onBackPressed();
        assertTrue(text(card(0), R.id.distance).matches("(79\\d|80\\d) m away"));
        assertEquals("2 km away", text(row(1), R.id.distance));
    }

    @Test
    public void memberReactionsGoToTheServerAndNonMembersGetThePaygate() {
        open("MEMBER");
        // A MEMBER's like removes alice at once (9 to 8) and adds 1 to LIKE_COUNT, while the
        // server call is awaited.
        card(0).findViewById(R.id.likeBtn).performClick();
        assertEquals(8, count());
        assertEquals(1, HPSStorage.getInt("LIKE_COUNT"));
        Await.until(() -> server.reacted(me, "like", "alice"));
        row(0).findViewById(R.id.dislikeBtn).performClick();
        assertEquals(7, count());
        Await.until(() -> server.reacted(me, "dislike", "beth"));

        // The member type is changed on the open screen with no rebuild; the next like already
        // follows it, opening the paygate from before_results and removing nobody.
        HPSUser user = HPSCurrentUser.getCurrentUser();
        user.setMemberType("NEWBIE");
        HPSCurrentUser.setCurrentUser(user);
        row(1).findViewById(R.id.likeBtn).performClick();
        assertEquals(7, count());
        Intent paygate = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.currentAdapter().getUsers().get(1).getId(), paygate.getStringExtra("PAYGATE_USER_ID"));
        assertEquals("before_results", paygate.getStringExtra("PAYGATE_SOURCE_EXTRA"));
    }

    @Test
    public void reportRemovesTheRowAndChatOpensTheUsersChat() {
        open("NEWBIE");
        card(0).findViewById(R.id.chat).performClick();
        Await.until(() -> server.chat(me, "alice") != null);
        row(0).findViewById(R.id.reportBtn).performClick();
        // Unlike like and dislike, the report's removal is polled for until the count drops from 9
        // to 8.
        Await.until(() -> count() == 8);
        assertTrue(server.reacted(me, "report", "alice"));
    }

    @Test
    public void videoCardPlaysSkipsAndAnswers() throws Exception {
        open("NEWBIE");
        // cara, at position 2, is the video user: her card shows a VideoView and the action menu
        // instead of the photo pager.
        View cara = card(2);
        VideoView video = (VideoView) cara.findViewById(R.id.videoView);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, cara.findViewById(R.id.photosListView).getVisibility());
        assertEquals(View.VISIBLE, cara.findViewById(R.id.actionCrdMenu_v).getVisibility());
        View player = cara.findViewById(R.id.playerlay);
        // a tap before the video is prepared does nothing
        player.performClick();
        assertEquals(View.VISIBLE, cara.findViewById(R.id.pauseImg).getVisibility());
        String url = "http://127.0.0.1:18080/videos/cara.mp4";
        // Robolectric's ShadowMediaPlayer needs media info registered for a data source before a
        // player can use it; the prepared player is then passed to the VideoView's
        // OnPreparedListener by hand.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo());
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(url);
        mediaPlayer.prepare();
        shadowOf(video).getOnPreparedListener().onPrepared(mediaPlayer);

        // Once prepared, a tap plays: the pause image hides and a video_ex_played event carries
        // this user's id.
        player.performClick();
        assertEquals(View.GONE, cara.findViewById(R.id.pauseImg).getVisibility());
        assertEquals(me, lastEvent("video_ex_played").getString("user_id"));
        player.performClick();
        assertEquals(View.VISIBLE, cara.findViewById(R.id.pauseImg).getVisibility());
        player.performClick();
        List<String> lines = Log.getLines();
        // played again: no second played event between the last two taps
        assertTrue(lines.get(lines.size() - 2).endsWith("VIDEO CLICKED"));
        assertTrue(lines.get(lines.size() - 1).endsWith("VIDEO CLICKED"));

        cara.findViewById(R.id.videolikeBtn).performClick();
        assertEquals("video-like", lastEvent("video_ex_tapped").getString("button"));
        Await.until(() -> server.chat(me, "cara") != null);
        cara.findViewById(R.id.answer).performClick();
        assertEquals("text", lastEvent("video_ex_tapped").getString("button"));

        // Skip counts as a dislike: cara is removed (9 to 8), and the event's count matches the 8
        // users left.
        cara.findViewById(R.id.skipBtn).performClick();
        assertEquals(8, count());
        assertEquals("dislike", lastEvent("video_ex_tapped").getString("button"));
        assertEquals(8, lastEvent("video_ex_tapped").getInt("count"));
    }
}
