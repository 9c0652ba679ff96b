/*
 * Feeds a RecyclerView with user cards from a list that the caller passes in and the adapter keeps
 * by reference, so clear, addAll and removals change that same list. The grid flag chooses each
 * card's form: a square tile with one photo, or a full card with a photo pager or a video player.
 * Card buttons go through handleReaction, which can drop the card for members and then reports the
 * like, dislike or report to the presenter. Distance labels are picked once from the device
 * country, and getDistance turns the raw value into text with them.
 */
package io.ellefen.amaretto.ui.search_users.search;

import adult.dating.sultry.R;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.ybq.android.spinkit.style.Wave;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.ellefen.amaretto.analytics.EventManager;
import io.ellefen.amaretto.application.AndroidApplication;
import io.ellefen.amaretto.model.UserUI;
import io.ellefen.amaretto.ui._custom.widget.TabLayout;
import io.ellefen.amaretto.ui.reviews.ReviewDialog;
import io.ellefen.amaretto.ui.search_users.ReactionInterface;
import io.ellefen.amaretto.ui.selfie.new_profile.NewPhotoAdapter;
import io.ellefen.amaretto.util.SystemUtil;
import io.ellefen.model.general.HPSResponse;
import io.ellefen.model.hps.HPSChatResponse;
import io.ellefen.model.hps.HPSUser;
import io.ellefen.sdk.HPSCommunication;
import io.ellefen.sdk.HPSCurrentUser;
import io.ellefen.util.logging.logging.Log;
import io.ellefen.util.storage.HPSStorage;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserVH> {
    private FragmentManager fragmentManager;
    private ReactionInterface presenter;
    private Activity activityContext;
    /**
     * Read at inflation time in onCreateViewHolder and again in every setItem, so it should be set
     * before holders are created; a holder keeps the layout it was inflated with.
     */
    private boolean isGridStyle = false;
    /**
     * Shared by all cards of this adapter, so the video-played event is sent at most once per
     * adapter.
     */
    private boolean wasPlayed = false;
    private List<UserUI> users = new ArrayList<>();
    private boolean isPromo;
    /**
     * Divides the screen width for grid tiles: with 1080 px and 2 columns each tile is 540 px
     * square.
     */
    private int columns = 2;

    /**
     * Replaced in setUnits; a null country counts as not US, since equalsIgnoreCase returns false
     * for null.
     */
    private String country = "US";
    /**
     * These hold unit labels only; the numeric conversion happens in getDistance.
     */
    private String items_km_away;
    private String items_km;
    private String items_m_away;
    private String items_m;


    /**
     * Always passes false for isPromo, so promo tile behaviour stays off for adapters built
     * through this constructor.
     */
    public UserListAdapter(Activity activityContext, FragmentManager fragmentManager, List<UserUI> users, ReactionInterface presenter){
        constructor(activityContext, fragmentManager, users, presenter, false);
    }

    public void setGridStyle(boolean isGridStyle) {
        this.isGridStyle = isGridStyle;
    }

    /**
     * Stores the list itself, not a copy, then loads the unit labels, which needs the static
     * application context to be set already.
     */
    private void constructor(Activity activityContext, FragmentManager fragmentManager, List<UserUI> users, ReactionInterface presenter, boolean isPromo){
        this.fragmentManager = fragmentManager;
        this.presenter = presenter;
        this.activityContext = activityContext;
        this.users = users;
        this.isPromo = isPromo;
        setUnits();
    }

    /**
     * Loads the metric labels first and overwrites all four with imperial ones when the country is
     * "US", so both sets must exist as string resources.
     */
    private void setUnits() {
        country = SystemUtil.getCountry();
        items_km_away = AndroidApplication.context.getResources().getString(R.string.km_away);
        items_km = AndroidApplication.context.getResources().getString(R.string.km);
        items_m_away = AndroidApplication.context.getResources().getString(R.string.meter_away);
        items_m = AndroidApplication.context.getResources().getString(R.string.meter);
        if("US".equalsIgnoreCase(country)) {
            items_km_away = AndroidApplication.context.getResources().getString(R.string.miles_away);
            items_km = AndroidApplication.context.getResources().getString(R.string.miles);
            items_m_away = AndroidApplication.context.getResources().getString(R.string.feet_away);
            items_m = AndroidApplication.context.getResources().getString(R.string.feet);
        }
    }

    @Override
    public UserVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts must contain the four ids bound by ButterKnife, or creating the holder
        // fails.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(isGridStyle ? R.layout.item_search_user_card_grid : R.layout.item_search_user_card, parent, false);
        return new UserVH(v);
    }

    @Override
    public void onBindViewHolder(UserVH holder, int position) {
        // setItem receives the bind-time position, which the card's click handlers later pass to
        // handleReaction and itemRemoved.
        holder.setItem(users.get(position), position);

    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Empties the shared list first; if the full refresh throws, the trace is only printed and the
     * list stays empty.
     */
    public void clear() {
        users.clear();
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends in order to the held list and redraws all rows rather than notifying only the
     * inserted range.
     */
    public void addAll(List<UserUI> users) {
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    /**
     * Codes: 0 likes, 1 dislikes, 2 reports, and any other value does nothing. For members, like
     * and dislike remove the card before the presenter is told; for others the card stays, and
     * report never removes it. A like also raises the review dialog's like count.
     */
    public void handleReaction(int action, UserUI user, int position) {
        if(action==0){
            if(HPSCurrentUser.isMemberBehaviour()) {
                itemRemoved(position);
            }
            ReviewDialog.incrementLikeCount();
            presenter.markLiked(user, position);
        }
        if(action==1){
            if(HPSCurrentUser.isMemberBehaviour()) { itemRemoved(position); }
            presenter.markDisliked(user, position);
        }
        if(action==2) presenter.reportUser(user, position);
    }

    /**
     * Removes the row and notifies its removal plus a change starting at that position, so the
     * following cards rebind. An out-of-range position throws inside the try and is only logged,
     * leaving the list unchanged.
     */
    public void itemRemoved(int position) {
        try {
            int itemsLength = users.size();
            users.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, itemsLength);
        } catch (Exception e) {
            Log.e("UserListAdapter", "itemRemoved", e);
        }
    }

    /**
     * Returns the live list, not a copy; changes made through it need a notify call to show.
     */
    public List<UserUI> getUsers() {
        return users;
    }

    /**
     * Holds one card's views. Only the four annotated fields come from ButterKnife; most others
     * are looked up in setItem on each list-mode bind and stay null in grid mode.
     */
    class UserVH extends RecyclerView.ViewHolder{

        TextView distance;
        ImageView likeBtn;
        ImageView dislikeBtn;
        ImageView videolikeBtn;
        ImageView reportBtn;
        TextView slogan;
        TextView isLikesYou;
        ViewPager photosListView;
        ViewPager fakePager;
        TabLayout tabLayout;
        NewPhotoAdapter mAdapter;
        LinearLayoutManager mLayoutManager;
        RelativeLayout actionCrdMenu;
        RelativeLayout actionCrdMenu_v;
        Button chat;
        View root;
        /**
         * Player of the current video, set in onPrepared; it is null until then, and taps on the
         * video do nothing while it is null.
         */
        MediaPlayer mp;
        FrameLayout playerlay;
        ImageView pauseImg;
        ImageView skipBtn;
        TextView answer;
        /**
         * True while the video is not playing; a tap starts playback when true and pauses it when
         * false, then flips the flag.
         */
        boolean pause = true;
        @Bind(R.id.quickDislike) ImageView quickDislike;
        @Bind(R.id.lock) ImageView lock;
        @Bind(R.id.placeholder) ImageView placeholder;
        @Bind(R.id.progressSpin) ProgressBar progressSpin;

        VideoView videoView;

        public UserVH (View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            root = itemView;
        }

        /**
         * Sets visibility and listeners on both sides of each choice so a recycled card does not
         * keep state from its previous item.
         */
        public void setItem (UserUI item, int position) {

            if(isGridStyle) {
                // A fresh Wave spinner shows until the photo load ends or is skipped below.
                Wave wave = new Wave();
                progressSpin.setIndeterminateDrawable(wave);
                progressSpin.setVisibility(View.VISIBLE);

                // Tiles are square with a side of screen width over columns, e.g. 720 px over 2
                // gives 360 px.
                int item_w = SystemUtil.getScreenWidthPX(activityContext)/columns;
                placeholder.getLayoutParams().width = item_w;
                placeholder.getLayoutParams().height = item_w;
                if(!HPSCurrentUser.isMemberBehaviour() && !isPromo) {
                    lock.setVisibility(View.GONE);
                    lock.getLayoutParams().width = item_w;
                    lock.getLayoutParams().height = item_w;

                } else {
                    lock.setVisibility(View.GONE);
                }
                placeholder.setVisibility(View.VISIBLE);

                // Without a URL the blank drawable is set and no callback runs, so the spinner
                // is hidden here.
                if(item.getMainPhotoURL() != null) {
                    Picasso
                            .with(AndroidApplication.context)
                            .load(item.getMainPhotoURL())
                            .into(placeholder, new Callback() {
                                @Override
                                public void onSuccess() {
                                    progressSpin.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    progressSpin.setVisibility(View.GONE);
                                }
                            });
                } else {
                    placeholder.setImageDrawable(
                            AndroidApplication.context
                            .getResources()
                            .getDrawable(R.drawable.com_facebook_profile_picture_blank_square));
                    progressSpin.setVisibility(View.GONE);
                }

                TextView distanceGrid = root.findViewById(R.id.distanceGrid);

                // Promo tiles show the distance with the short labels and have no dislike or
                // details tap; other tiles hide the distance, open details on tap and dislike
                // through handleReaction code 1.
                quickDislike.setVisibility(isPromo ? View.GONE : View.VISIBLE);
                if(!isPromo) {
                    placeholder.setOnClickListener(v -> presenter.showUserDetails(item));
                    quickDislike.setOnClickListener(v -> handleReaction(1, item, position));
                    distanceGrid.setVisibility(View.GONE);
                } else {
                    distanceGrid.setVisibility(View.VISIBLE);
                    distanceGrid.setText(getDistance(item,true));
                }

            } else {
                // Below API 18 the card is sized in code: full screen width, and 7/6 of that for
                // the height, e.g. 1080 px wide gives 1260 px tall.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
                    int item_w = SystemUtil.getScreenWidthPX(activityContext);
                    placeholder.getLayoutParams().width = item_w;
                    placeholder.getLayoutParams().height = item_w*7/6;
                }

                // These lookups run on every bind and assume the list layout; grid mode reads none
                // of these ids.
                CircleIndicator indicator = itemView.findViewById(R.id.pagerIndicator);
                photosListView = itemView.findViewById(R.id.photosListView);
                tabLayout = itemView.findViewById(R.id.tabs);
                fakePager = itemView.findViewById(R.id.fakePager);
                distance = itemView.findViewById(R.id.distance);
                ImageView infoBtn = itemView.findViewById(R.id.infoBtn);
                slogan = itemView.findViewById(R.id.slogan);
                isLikesYou = itemView.findViewById(R.id.isLikesYou);
                likeBtn = itemView.findViewById(R.id.likeBtn);
                dislikeBtn = itemView.findViewById(R.id.dislikeBtn);
                reportBtn = itemView.findViewById(R.id.reportBtn);
                chat = itemView.findViewById(R.id.chat);
                actionCrdMenu = itemView.findViewById(R.id.actionCrdMenu);
                actionCrdMenu_v = itemView.findViewById(R.id.actionCrdMenu_v);
                videoView = itemView.findViewById(R.id.videoView);
                playerlay = itemView.findViewById(R.id.playerlay);
                pauseImg = itemView.findViewById(R.id.pauseImg);
                videolikeBtn = itemView.findViewById(R.id.videolikeBtn);
                skipBtn = itemView.findViewById(R.id.skipBtn);
                answer = itemView.findViewById(R.id.answer);


                // A card with a video swaps the photo actions for the video actions. The photo
                // menu is made INVISIBLE, so it still takes its space, while report, placeholder
                // and pager are removed.
                if(item.getVideo() != null) {


                    actionCrdMenu.setVisibility(View.INVISIBLE);
                    actionCrdMenu_v.setVisibility(View.VISIBLE);
                    reportBtn.setVisibility(View.GONE);
                    placeholder.setVisibility(View.GONE);
                    photosListView.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    pauseImg.setVisibility(View.VISIBLE);
                    Log.e("UserListAdapter", "setVideoURI");
                    // setVideoURI releases the player of a recycled card; a new one comes with onPrepared
                    mp = null;
                    videoView.setVideoURI(Uri.parse(item.getVideo().getUrl()));
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            Log.e("UserListAdapter", "onPrepared");
                            UserListAdapter.UserVH.this.mp = mp;
                            pause = true;
                            // Seeks to 1 ms and sets full volume on both channels without starting
                            // playback; pause stays true until the user taps.
                            mp.seekTo( 1 );
                            mp.setVolume(1, 1);
                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override public void onCompletion(MediaPlayer mp) {
                                    pause = true;
                                    pauseImg.setVisibility(View.VISIBLE);
                                }
                            });
                            // Returning false makes MediaPlayer call the completion listener,
                            // which marks the video paused and shows the pause icon again.
                            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    Log.e("UserListAdapter", "onError: " + what + " : " + extra);
                                    return false;
                                }
                            });
                        }
                    });

                    playerlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mp == null) return;
                            if(!pause) {
                                mp.pause();
                                pauseImg.setVisibility(View.VISIBLE);
                            }
                            else {
                                mp.start();
                                pauseImg.setVisibility(View.GONE);
                                // wasPlayed belongs to the adapter, so only the first start across
                                // all cards sends the played event, with the current user's id,
                                // group and member type.
                                if(!wasPlayed) {
                                    wasPlayed = true;
                                    HPSUser currentUser = HPSCurrentUser.getCurrentUser();
                                    new EventManager().videoExPlayed(currentUser.getUserId(),String.valueOf(currentUser.getExpGroup()), currentUser.getMemberType());
                                }
                            }
                            pause=pause?false:true;
                            Log.e("UserListAdapter", "VIDEO CLICKED");
                        }
                    });

                    // Skip removes the card. The two answer buttons open the video answer through
                    // the presenter: true for a video reply, false for a text one.
                    skipBtn.setOnClickListener(v -> skipVideo(position));
                    videolikeBtn.setOnClickListener(v -> videoLikeBtn(true,item,position));
                    answer.setOnClickListener(v -> videoLikeBtn(false,item,position));

                } else {
                    actionCrdMenu.setVisibility(View.VISIBLE);
                    actionCrdMenu_v.setVisibility(View.GONE);
                    pauseImg.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    reportBtn.setVisibility(View.VISIBLE);
                    // With no photos the plain placeholder shows; otherwise a new NewPhotoAdapter
                    // is attached to the pager on each bind, and the circle indicator follows it.
                    if (item.getPhotos().isEmpty()) {
                        placeholder.setVisibility(View.VISIBLE);
                        photosListView.setVisibility(View.GONE);
                    } else {
                        placeholder.setVisibility(View.GONE);
                        photosListView.setVisibility(View.VISIBLE);
                        mLayoutManager = new LinearLayoutManager(activityContext);
                        mAdapter = new NewPhotoAdapter(
                                activityContext,
                                item.getPhotos(),
                                 null,
                                false);
                        photosListView.setAdapter(mAdapter);
                        indicator.setViewPager(photosListView);
                    }
                }

                // Uses the long "away" labels here, unlike the short ones on promo tiles.
                distance.setText(getDistance(item,false));
                isLikesYou.setVisibility(item.isLike() ? View.VISIBLE : View.GONE);

                // A null slogan counts as empty, which hides the info button.
                String slogunText;
                if (item.getSlogan() != null) slogunText = item.getSlogan();
                else slogunText = "";

                infoBtn.setVisibility(slogunText.isEmpty() ? View.GONE : View.VISIBLE);
                // Collapsed on every bind so a recycled card never opens with the previous slogan
                // showing; the info button toggles it.
                slogan.setVisibility(View.GONE);

                if(!slogunText.isEmpty()) {
                    slogan.setText(slogunText);
                    infoBtn.setOnClickListener(v -> slogan.setVisibility(slogan.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
                }

                likeBtn.setOnClickListener(v -> handleReaction(0, item, position));
                dislikeBtn.setOnClickListener(v -> handleReaction(1, item, position));
                reportBtn.setOnClickListener(v -> handleReaction(2, item, position));
                // Opens a conversation for this user id; both the response and any error are only
                // logged.
                chat.setOnClickListener(v -> HPSCommunication.openChat(item.getId()).subscribe(this::proceedRelationResponse, this::proceedError));
            }
        }

        /**
         * Removes the card first, so the item count sent with the event is the count after
         * removal; the value "skip" is stored under the experiment key in HPSStorage.
         */
        private void skipVideo(int position) {
            itemRemoved(position);

            HPSStorage.saveString("VIDEO_QUESTIONS_EXPERIMENT_VALUE", "skip");
            HPSUser currentUser = HPSCurrentUser.getCurrentUser();
            new EventManager().videoExTapped("dislike",currentUser.getUserId(),String.valueOf(currentUser.getExpGroup()), currentUser.getMemberType(),getItemCount());
        }

        /**
         * The event label is "video-like" for the video reply button and "text" for the answer
         * button. It is sent with the current count, since nothing is removed here.
         */
        private void videoLikeBtn(boolean video_answer, UserUI item, int position) {
            presenter.openVideoAnswer(item,position);

            HPSUser currentUser = HPSCurrentUser.getCurrentUser();
            new EventManager().videoExTapped(video_answer ? "video-like" : "text",currentUser.getUserId(),String.valueOf(currentUser.getExpGroup()), currentUser.getMemberType(),getItemCount());
        }

        /**
         * Returns "" when the user has no distance. For "US" the value is divided by 1.6 and
         * truncated. Below 1000 it is shown in the small unit (metres, or feet in "US"); otherwise
         * whole thousands with the large unit. E.g. 2500 gives "1" plus the miles label in "US"
         * and "2" plus the km label elsewhere. 800 gives "2624" plus the feet label in "US".
         */
        private String getDistance(UserUI user,boolean smallPrefix) {
            String distance = "";
            if (user.getDistance() != null) {
                int dist = user.getDistance();
                boolean us = "US".equalsIgnoreCase(country);
                // In "US" raw values up to 1599 stay in the small unit, since 1600 / 1.6 = 1000;
                // the feet figure uses the raw value, while the miles figure uses the divided one.
                if(us) dist = (int)(dist/1.6);
                if (dist < 1000) distance = (us ? (int)(user.getDistance() * 3.28084) : dist) + " " + (smallPrefix ? items_m : items_m_away);
                else distance = (dist / 1000) + " " + (smallPrefix ? items_km : items_km_away);
            }
            return distance;
        }

        private void proceedRelationResponse(HPSResponse<HPSChatResponse> hpsChatResponseHPSResponse) {
            Log.i("UserListAdapter", "proceedError: " + hpsChatResponseHPSResponse);
        }

        private void proceedError(Throwable err) {
            Log.i("UserListAdapter", "proceedError: " + err);
        }
    }

}
