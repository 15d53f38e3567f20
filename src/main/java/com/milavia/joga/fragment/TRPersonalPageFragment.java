/*
 * Shows a user's profile page, chosen by targetSn: a collapsing header with avatar, name, bio and
 * following, fan and heart counts, above two tabbed post lists. Creating the view finds the
 * widgets, builds the two post tabs, wires the listeners and starts the user-info request. Its
 * result arrives in loadCallback, which stores userEntry, fills the header through updateUserInfo
 * and reloads the tabs. Pull-to-refresh and bus events run the same load again, either at once or
 * deferred to onResume through needsRefresh. Following goes through the debounced click listener,
 * which disables the button until followCallback enables it again.
 */
package com.milavia.joga.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.tudcsdk.base.BaseFragment;
import com.milavia.components.api.ApiRequests;
import com.milavia.components.action.ActionCallback;
import com.milavia.components.action.ActionController;
import com.milavia.components.entry.TRUserEntry;
import com.milavia.components.log.Logger;
import com.milavia.components.net.ApiResponse;
import com.milavia.components.net.NetworkUtils;
import com.milavia.components.net.RequestDispatcher;
import com.milavia.components.utils.CommonUtils;
import com.milavia.components.utils.ErrorCodeUtils;
import com.milavia.components.utils.StringUtils2;
import com.milavia.components.utils.ToastUtils;
import com.milavia.core.event.BusEvent;
import com.milavia.core.event.EventBus;
import com.milavia.core.view.TRImageView;
import com.milavia.joga.R;
import com.milavia.joga.adapter.TabFragmentAdapter;
import com.milavia.joga.activity.TRBaseActivity;
import com.milavia.joga.activity.TRFansActivity;
import com.milavia.joga.activity.TRFollowsActivity;
import com.milavia.joga.analytics.events.SettingEvents;
import com.milavia.joga.callback.TRAppBarStateChangeListener;
import com.milavia.joga.callback.DebouncedClickListener;
import com.milavia.joga.dialog.TRHeartDialog;
import com.milavia.joga.helper.ErrorMessageHelper;
import com.milavia.joga.manager.UserSession;
import com.milavia.joga.view.FollowButtonHelper;
import com.milavia.joga.view.TRVpSwipeRefreshLayout;
import com.milavia.joga.view.tablayout.TabLayout;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** 个人主页的信息界面 */
public class TRPersonalPageFragment extends BaseFragment{
    private static final String TAG = TRPersonalPageFragment.class.getSimpleName();
    /**
     * Keeps the bundle passed to setArguments so onCreate can read a nested "intent" from it
     * later.
     */
    private Bundle arguments;
    public TextView userNameView;//个人主页中的人名
    public TRImageView avatarView;//头像
    public ImageView settingsIcon;
    public TextView bioView;//自我介绍
    public RelativeLayout followingLayout;//关注数
    public RelativeLayout fansLayout;//粉丝数
    public RelativeLayout heartsLayout;//爱心数
    public  View headerContainer;
    public TextView followCountView;
    public TextView likesCountView;
    public TextView fansCountView;
    public  View backButton;//返回按钮
    private  View followButton;//关注按钮
    private View avatarBackground;
    private View titleContainer;
    private TextView titleView;
    private View tabContainer;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private TabFragmentAdapter pagerAdapter;
    private Handler refreshHandler;
    private TRVpSwipeRefreshLayout swipeRefresh;
    private TRBaseActivity activity;
    private View rootView;
    /**
     * Replaced on every successful load. It is read by the follow and heart clicks, by the
     * collapsed-title text and by updateUserInfo, and stays null until the first load succeeds.
     */
    private TRUserEntry userEntry;
    /**
     * Set by handleEvent for events that should not reload at once; onResume reloads and clears
     * it.
     */
    private boolean needsRefresh;//是否需要刷新
    /**
     * Taken from the "otherSn" argument and sent both in the user-info request and to each post
     * tab.
     */
    private String targetSn;//对方用户的sn
    /**
     * One debounced listener serves every clickable header view and dispatches on view id. A
     * second click within 800 ms is meant to be swallowed by the debouncer.
     */
    private View.OnClickListener clickListener=new DebouncedClickListener(800) {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()){
                case  R.id.g9:
                    // The back-button id, as bound in initViews, closes the hosting activity.
                    getActivity().finish();
                    break;
                case  R.id.q3:
                    // Ignores the click while a previous follow request is still pending (button
                    // disabled) or before any user data has loaded.
                    if (followButton == null || !followButton.isEnabled() || userEntry == null) {
                        return;
                    }
                    if(!UserSession.isLoggedIn()){
                        UserSession.showLoginDialog(activity);
                        return;
                    }
                    if (!NetworkUtils.isNetworkConnected(activity)) {
                        ToastUtils.showToast(activity, getString(R.string.gd));
                        return;
                    }
                    // The state is read before the request so the button can show the opposite
                    // state right away, before the server answers.
                    boolean  followed=userEntry.isFollowed();
                    followButton=v;
                    // Stays disabled until followCallback enables it again, which blocks duplicate
                    // requests.
                    followButton.setEnabled(false);
                    if(followed){
                        FollowButtonHelper.getInstance().setFollowState(2,v);
                        com.milavia.components.utils.FollowManager.followUser(getActivity(),userEntry,followCallback);
                    }else {
                        FollowButtonHelper.getInstance().setFollowState(1,v);
                        com.milavia.components.utils.FollowManager.followUser(getActivity(),userEntry,followCallback);
                        SettingEvents.logEvent("user_profile_follow_click");
                    }
                    //通知关注状态变化
                    BusEvent  event=new BusEvent(112);
                    EventBus.getInstance().post(event);
                    break;
                case  R.id.n7:
                    if (activity != null && userEntry != null) {
                        // The dialog is only shown once both the activity and the loaded user are
                        // known. The analytics event below is logged even when they are not.
                        DialogFragment likeDialog = new TRHeartDialog();
                        ((TRHeartDialog) likeDialog).setUserEntry(userEntry);
                        likeDialog.show(getChildFragmentManager(), "like");
                    }
                    SettingEvents.logEvent("user_profile_hearts_click");
                    break;
                case  R.id.n5:
                    Intent followsIntent = new Intent(getActivity(), TRFollowsActivity.class);
                    // The following and fans screens both receive the same "otherSn" extra to pick
                    // whose list they show.
                    followsIntent.putExtra("otherSn", targetSn);
                    startActivity(followsIntent);
                    SettingEvents.logEvent("user_profile_following_click");
                    break;
                case  R.id.n4:
                    Intent fansIntent = new Intent(getActivity(), TRFansActivity.class);
                    fansIntent.putExtra("otherSn", targetSn);
                    startActivity(fansIntent);
                    SettingEvents.logEvent("user_profile_fans_click");
                    break;
            }
        }
    };
    /**
     * Holds the two post tabs; fragments and the adapter keep the same order as the tab titles.
     */
    ViewPager viewPager;
    List<Fragment> fragments;
    /** 用户信息加载回调 */
    ActionController loadCallback  =new ActionController(){
        @Override
        public void notifyAndReport(ApiResponse apiResponse) {
            super.notifyAndReport(apiResponse);
            // This first reload only passes refreshPostFragments' null guard when an entry is
            // already loaded, so on the very first load only the call after the entry is stored
            // reloads the tabs.
            refreshPostFragments();
            if(swipeRefresh!=null){
                swipeRefresh.setRefreshing(false);
            }
            if(apiResponse!=null&&apiResponse.asJson()!=null){
                if(apiResponse.getCode()==1000){
                    JSONObject json=apiResponse.asJson();
                    // A missing "data" object gives a null entry, and updateUserInfo then returns
                    // early and leaves the header unchanged.
                    TRUserEntry  entry =parseUser(json.optJSONObject("data"));
                    if(TRPersonalPageFragment.this.userEntry!=null){
                        TRPersonalPageFragment.this.userEntry=null;
                    }
                    TRPersonalPageFragment.this.userEntry=entry;
                    updateUserInfo();
                    refreshPostFragments();
                }else if(ErrorCodeUtils.isSpecialErrorCode(apiResponse.getCode())){
                    ToastUtils.showToast(activity, getResources().getString(R.string.fg));
                }else {
                    ToastUtils.showToast(activity, ErrorMessageHelper.getErrorMessage(apiResponse.getCode()));
                }
            }
        }

        @Override
        public void report(ApiResponse apiResponse) {
            super.report(apiResponse);
            refreshPostFragments();
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            ToastUtils.showToast(activity, apiResponse.getMessage());
        }
    };
    /** 关注后刷新状态 */
    ActionCallback followCallback=new ActionCallback(){
        @Override
        public void notifyShown(ApiResponse apiResponse) {
            followButton.setEnabled(true);
            ToastUtils.showToast(activity, apiResponse != null ? apiResponse.getMessage() : getString(R.string.dn));
        }

        @Override
        public void notifyHidden(ApiResponse apiResponse) {
            followButton.setEnabled(true);
        }
    };
    @Override
    public boolean onBackPressed() {
        if(getChildFragmentManager()!=null){
            TRBaseFragment childFragment=(TRBaseFragment)fragments.get(viewPager.getCurrentItem());
            if(childFragment!=null&&childFragment.isInterceptingBack()){
                return true;
            }
        }
        return  false;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a TRBaseActivity, or this cast fails.
        activity=(TRBaseActivity) getActivity();
        // When the arguments carry a nested Intent, its "otherSn" extra replaces the value
        // setArguments already stored, but only when that Intent exists.
        if(arguments!=null){
            Intent intent=arguments.getParcelable("intent");
            if(intent!=null){
                targetSn=intent.getStringExtra("otherSn");
            }
        }
        // Paired with the unregister in onDestroy.
        EventBus.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before bindListeners, because the listeners are attached to the views
        // it looks up.
        rootView = inflater.inflate(R.layout.dj, container, false);
        initViews();
        bindListeners();
        return rootView;
    }

    private void initViews(){
       backButton=rootView.findViewById(R.id.g9);
       avatarBackground=rootView.findViewById(R.id.j4);
       collapsingToolbar=rootView.findViewById(R.id.co);
       titleContainer=rootView.findViewById(R.id.ih);
       appBarLayout=rootView.findViewById(R.id.k);
       titleView=rootView.findViewById(R.id.sj);
       userNameView=rootView.findViewById(R.id.qe);
       // Clears any background the layout gives the name view.
       userNameView.setBackground(null);
       avatarView=rootView.findViewById(R.id.g7);
       headerContainer=rootView.findViewById(R.id.i8);
       followCountView=rootView.findViewById(R.id.qs);
       likesCountView=rootView.findViewById(R.id.qz);
       fansCountView=rootView.findViewById(R.id.qp);
       settingsIcon=rootView.findViewById(R.id.gd);
       followingLayout=rootView.findViewById(R.id.n5);
       fansLayout=rootView.findViewById(R.id.n4);
       heartsLayout=rootView.findViewById(R.id.n7);
       bioView=rootView.findViewById(R.id.qx);
       swipeRefresh=rootView.findViewById(R.id.oy);
       followButton=rootView.findViewById(R.id.q3);
       followButton.setVisibility(View.VISIBLE);
       // A manual pull reloads the tabs with the current user and then fetches fresh user info,
       // which reloads the tabs again once it succeeds.
       swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
           @Override
           public void onRefresh() {
                refreshPostFragments();
                loadUserData();
           }
       });
        // viewPager has to be assigned before initTabs, which attaches the tabs and adapter to it.
        viewPager=rootView.findViewById(R.id.v_);
        Toolbar actionBar=rootView.findViewById(R.id.q4);
        tabContainer=rootView.findViewById(R.id.vb);
        actionBar.setTitle("");
        initTabs(rootView);
        // The first user-info request is started here, during view creation.
        loadUserData();
    }

    private void  initTabs(View rootView){
    // Title order matches the fragment order below: index 0 is the posts tab (type 16), index 1 is
    // the likes tab (type 17).
    String[]titles={getString(R.string.h0),getString(R.string.fn)};
    TabLayout tabLayout=rootView.findViewById(R.id.p9);
    tabLayout.setIndicatorWidthWrapContent(true);
    tabLayout.setPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout){
        @Override
        public void onPageSelected(int i) {
            super.onPageSelected(i);
            // Page 0 logs the posts-tab impression; any other page counts as the likes tab.
            if(i==0){
                SettingEvents.logEvent("user_profile_post_show");
            }else {
               SettingEvents.logEvent("user_profile_likes_show");
            }
        }
    });
    tabLayout.setupWithViewPager(viewPager);
    fragments=new ArrayList<Fragment>();
    TRSettingPostFragment postsFragment = createPostFragment(16);
    fragments.add(postsFragment);
    TRSettingPostFragment likesFragment=createPostFragment(17);
    fragments.add(likesFragment);
    pagerAdapter = new TabFragmentAdapter(this.getChildFragmentManager(), fragments, titles);
    viewPager.setAdapter(pagerAdapter);
}

    private void bindListeners(){
        heartsLayout.setOnClickListener(clickListener);
        followingLayout.setOnClickListener(clickListener);
        fansLayout.setOnClickListener(clickListener);
        settingsIcon.setOnClickListener(clickListener);
        avatarView.setOnClickListener(clickListener);
        followButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        // The collapsing toolbar's own title is turned off; titleView shows the name only when
        // collapsed.
        collapsingToolbar.setTitleEnabled(false);
        appBarLayout.addOnOffsetChangedListener(new TRAppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int offset) {
                // Pull-to-refresh works only with the header fully expanded, so a downward drag in
                // any other state scrolls the app bar instead of refreshing.
                swipeRefresh.setEnabled(state == State.EXPANDED);
                if (state == State.EXPANDED) {
                    Logger.logDebugWithTag(TAG, "State.EXPANDED");
                    titleView.setText("");
                    settingsIcon.setAlpha(1f);
                    bioView.setAlpha(1f);
                    // The expanded layout: a 70 dp avatar at 26 dp left and 75 dp top, title at no
                    // margin, back button at 36 dp top. These match the IDLE formulas at per = 0.
                    RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
                    avatarParams.height = CommonUtils.dpToPx(getContext(), 70);
                    avatarParams.width = CommonUtils.dpToPx(getContext(), 70);
                    avatarParams.setMargins(CommonUtils.dpToPx(getContext(), 26), CommonUtils.dpToPx(getContext(), 75), 0, 0);
                    avatarParams.setMarginStart(CommonUtils.dpToPx(getContext(), 26));
                    avatarView.setLayoutParams(avatarParams);
                    avatarBackground.setAlpha(1f);
                    RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
                    titleParams.setMargins(0, 0, 0, 0);
                    titleContainer.setLayoutParams(titleParams);
                    RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
                    backParams.setMargins(0, CommonUtils.dpToPx(getContext(), 36), 0, 0);
                    backButton.setLayoutParams(backParams);
                } else if (state == State.COLLAPSED) {
                    Logger.logDebugWithTag(TAG, "State.COLLAPSED");
                    // Before any user data has loaded, the collapsed title falls back to a fixed
                    // string.
                    if (userEntry != null) {
                        titleView.setText(userEntry.getUserName());
                    } else if (activity != null) {
                        titleView.setText(activity.getString(R.string.ac));
                    }
                    settingsIcon.setAlpha(0f);
                    bioView.setAlpha(0f);
                    // The collapsed layout: a 30 dp avatar at 107 dp left and 114 dp top, title 46
                    // dp down, back button at 117 dp top. These match the IDLE formulas at per =
                    // 1.
                    RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
                    avatarParams.height = CommonUtils.dpToPx(getContext(), 30);
                    avatarParams.width = CommonUtils.dpToPx(getContext(), 30);
                    avatarParams.setMargins(CommonUtils.dpToPx(getContext(), 107), CommonUtils.dpToPx(getContext(), 114), 0, 0);
                    avatarParams.setMarginStart(CommonUtils.dpToPx(getContext(), 107));
                    avatarView.setLayoutParams(avatarParams);
                    avatarBackground.setAlpha(0f);
                    RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
                    titleParams.setMargins(0, CommonUtils.dpToPx(getContext(), 46), 0, 0);
                    titleContainer.setLayoutParams(titleParams);
                    RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
                    backParams.setMargins(0, CommonUtils.dpToPx(getContext(), 117), 0, 0);
                    backButton.setLayoutParams(backParams);
                } else {
                    Logger.logDebugWithTag(TAG, "State.IDLE");
                    // 折叠进度，0为完全展开，1为完全折叠
                    float per = (float)Math.abs(offset) / (float)appBarLayout.getTotalScrollRange();
                    settingsIcon.setAlpha(1f - per);
                    bioView.setAlpha(1f - per);
                    avatarBackground.setAlpha(1f - per);

                    RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
                    // With per = 0.5 the avatar is 70 - 20 = 50 dp square, with a left margin of
                    // 26 + 40.5 = 66.5 dp and a top margin of 75 + 19.5 = 94.5 dp.
                    avatarParams.height = CommonUtils.dpToPx(getContext(), 70 - 40 * per);
                    avatarParams.width = CommonUtils.dpToPx(getContext(), 70 - 40 * per);
                    avatarParams.setMargins(CommonUtils.dpToPx(getContext(), 26 + 81 * per),
                            CommonUtils.dpToPx(getContext(), 75 + 39 * per), 0, 0);
                    avatarParams.setMarginStart(CommonUtils.dpToPx(getContext(), 26 + 81 * per));
                    avatarView.setLayoutParams(avatarParams);

                    RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
                    // Converts 46 dp to pixels first and then scales by per, cutting off the
                    // fraction. At per = 0.5 the top margin is half of 46 dp in pixels.
                    titleParams.setMargins(0, (int)(CommonUtils.dpToPx(getContext(), 46) * per), 0, 0);
                    titleContainer.setLayoutParams(titleParams);

                    RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
                    // At per = 0.5 the back button sits 36 + 40.5 = 76.5 dp from the top.
                    backParams.setMargins(0, CommonUtils.dpToPx(getContext(), 36 + 81 * per), 0, 0);
                    backButton.setLayoutParams(backParams);
                }
            }
        });
    }

    @Override
    public void setArguments(Bundle bundle){
        super.setArguments(bundle);
        arguments=bundle;
        if(bundle !=null){
            targetSn=bundle.getString("otherSn");
        }
    }

    /**
     * Reloads only for a logged-in session; otherwise it does nothing.
     */
    public void refreshIfLoggedIn() {
        if (UserSession.isLoggedIn()) {
            loadUserData();
        }
    }

    /**
     * Without a network it shows a toast and stops the spinner without a request. Otherwise it
     * shows the spinner and fetches the profile for targetSn, and the result goes to loadCallback.
     */
    public void loadUserData(){
        if(!NetworkUtils.isNetworkConnected(activity)){
            ToastUtils.showToast(activity, activity.getString(R.string.gd));
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
        }else {
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(true);
            }
            ApiRequests.fetchUserInfo(activity, targetSn, loadCallback);
        }
    }
    /** 刷新帖子列表 */
    private void  refreshPostFragments(){
        // Does nothing until the user data and the tabs all exist.
        if(userEntry==null||viewPager==null||pagerAdapter==null||fragments==null){
            return;
        }
        for(int i=0;i<fragments.size();i++){
            Fragment fragment=fragments.get(i);
            if(fragment instanceof TRSettingPostFragment){
                ((TRSettingPostFragment) fragment).loadData(true,false);
            }
        }
    }

    private TRUserEntry parseUser(JSONObject userJson){
        return userJson==null?null:new TRUserEntry(userJson);
    }

    /** 更新个人信息 */
    private void updateUserInfo(){
        // Quietly skips the update if the view has not been created yet or no user is loaded.
        if(settingsIcon==null||userEntry==null||avatarView==null||fansCountView==null||likesCountView==null||bioView==null){
            return;
        }
        // The settings icon shows only for a logged-in session.
        settingsIcon.setVisibility(UserSession.isLoggedIn()?View.VISIBLE:View.GONE);
        avatarView.setImageUrl(userEntry.getUserAvatar(),R.drawable.ne,R.drawable.ne);
        avatarView.setCircle();
        userNameView.setText(userEntry.getUserName());
        fansCountView.setText(StringUtils2.formatCount(userEntry.mFansCount));
        followCountView.setText(StringUtils2.formatCount(userEntry.mFollowCount));
        likesCountView.setText(StringUtils2.formatCount(userEntry.mTotalLikes));
        // The bio always carries the "Bio:" prefix; a blank introduction is replaced by a fixed
        // placeholder string.
        bioView.setText(StringUtils2.isBlank(userEntry.mIntroduce)?"Bio:"+activity.getString(R.string.ff):"Bio:"+userEntry.mIntroduce);
        // The button's look comes from the follow status FollowManager keeps for this user id, not
        // from the isFollowed flag the click handler reads.
        FollowButtonHelper.getInstance().setFollowState(com.milavia.components.utils.FollowManager.getFollowedStatus(userEntry.getUserId()),followButton);
        // Hides the follow button when the profile belongs to the logged-in user. getUserId on the
        // entry must not return null here.
        if(userEntry.getUserId().equals(UserSession.getUserId())){
            followButton.setVisibility(View.GONE);
        }else {
            followButton.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void  handleEvent(BusEvent event){
        // Type 111 reloads at once, if logged in. Types 104, 105 and 112 only mark the page stale,
        // so the reload waits for onResume. All other types are ignored.
        if(event ==null){
            return;
        }
        if(event.getType()==111){
            refreshIfLoggedIn();
        }else if(event.getType()!=102&&(event.getType()==105||event.getType()==104||event.getType()==112)){
            needsRefresh=true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared even when the user is logged out and no reload happened.
        if(needsRefresh){
            refreshIfLoggedIn();
            needsRefresh=false;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels requests tied to the host activity so that none report back into this fragment
        // after it is destroyed.
        RequestDispatcher.cancelForActivity(activity);
        EventBus.getInstance().unregister(this);
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(null);
            refreshHandler = null;
        }
        // Drops the reference to the load callback at teardown.
        loadCallback = null;
        super.onDestroy();
    }

    private TRSettingPostFragment createPostFragment(int type) {
        TRSettingPostFragment fragment = new TRSettingPostFragment();
        Bundle bundle = new Bundle();
        // The "content_type" argument selects what the tab lists; initTabs uses 16 and 17.
        bundle.putInt("content_type", type);
        fragment.setArguments(bundle);
        // An empty targetSn leaves the tab's user id unset.
        if (!TextUtils.isEmpty(targetSn)) {
            fragment.setUserId(targetSn);
        }
        return fragment;
    }
}
