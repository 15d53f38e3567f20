/*
 * Bottom share sheet built as a DialogFragment, with a horizontal list of share apps plus
 * copy-link, delete and report entries. The caller passes a Bundle through setExtras before
 * showing it. onSaveInstanceState stores that Bundle under "extras" and onCreate restores it after
 * recreation, so onCreateView can read the content id, type, author and flags. onCreateView builds
 * the share link and title, configures ShareAppAdapter and picks which entries are visible, while
 * onStart sizes the window and starts the enter animation. show and dismiss use
 * commitAllowingStateLoss transactions and catch exceptions.
 */
package com.milavia.joga.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.milavia.components.net.NetworkUtils;
import com.milavia.components.utils.SpUtils;
import com.milavia.components.utils.StringUtils2;
import com.milavia.components.utils.ToastUtils;
import com.milavia.core.event.BusEvent;
import com.milavia.core.event.EventBus;
import com.milavia.joga.R;
import com.milavia.joga.adapter.ShareAppAdapter;
import com.milavia.joga.activity.TRBaseActivity;
import com.milavia.joga.activity.TRReportActivity;
import com.milavia.joga.application.TRApplication;
import com.milavia.joga.helper.ShareAppManager;
import com.milavia.joga.manager.UserSession;

public class TRShareDialog extends DialogFragment implements View.OnClickListener {
    private RelativeLayout copyLayout;
    private RelativeLayout deleteLayout;

    private View rootView;
    private long contentId;
    private String shareText;
    private String authorName;
    private String contentType;
    /**
     * Set by setExtras, not by Fragment.setArguments; onCreateView assumes it is non-null.
     */
    private Bundle arguments;

    private ClipboardManager clipboard;
    /**
     * Host activity, used for strings in onCreateView; onAttach requires the host to be a
     * TRBaseActivity, or the cast throws.
     */
    private TRBaseActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (TRBaseActivity) context;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dh);
        // Restores the Bundle only when none was set, so a fresh setExtras takes precedence over
        // saved state.
        if (arguments == null && savedInstanceState != null) {
            arguments = savedInstanceState.getBundle("extras");
        }
    }

    @Override public void onStart() {
        super.onStart();
        //重绘Dialog规定宽和高
        Window dialogWindow = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(true);
        if (dialogWindow != null) {
            // A transparent window background lets the inflated layout's own shape show.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Pins the sheet to the bottom start corner at full width and 292 dp tall, which is
            // 803 px at density 2.75.
            dialogWindow.setGravity(GravityCompat.START | Gravity.BOTTOM);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            float density = getResources().getDisplayMetrics().density;
            lp.height = (int) (density * 292);
            dialogWindow.setAttributes(lp);
        }
        // Runs each time the fragment starts, so the sheet slides in again when it returns to the
        // foreground.
        startEnterAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("extras", arguments);
    }

    public void setExtras(Bundle args){
        this.arguments=args;
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the application's clipboard service, which onClick needs for the copy entry.
        clipboard = (ClipboardManager) getActivity().getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        rootView = inflater.inflate(R.layout.dz, container, false);
        Button cancel = rootView.findViewById(R.id.o_);
        cancel.setOnClickListener(this);
        deleteLayout = rootView.findViewById(R.id.n3);
        copyLayout = rootView.findViewById(R.id.n2);
        copyLayout.setOnClickListener(this);
        final RelativeLayout reportLayout=rootView.findViewById(R.id.ib);
        // Missing flags default to false and report defaults to 0; present values must be a
        // Boolean and an Integer, or the casts throw.
        boolean isMyself = arguments.get("ismyself") != null && (boolean) arguments.get("ismyself");
        int report = arguments.get("report") != null ? (int) arguments.get("report") : 0;
        boolean isH5 = arguments.get("ish5") != null && (boolean) arguments.get("ish5");
        // H5 content hides both delete and report. Otherwise the owner sees delete and not report,
        // and others see report; when report equals 1 that entry is dimmed to half alpha and gets
        // no click listener.
        if (isH5) {
            deleteLayout.setVisibility(View.GONE);
            reportLayout.setVisibility(View.GONE);
        }else{
            if(isMyself) {
                deleteLayout.setVisibility(View.VISIBLE);
                deleteLayout.setOnClickListener(this);
                reportLayout.setVisibility(View.GONE);
            }else{
                reportLayout.setVisibility(View.VISIBLE);
                if(report==1){
                    reportLayout.setAlpha(0.5f);
                }else{
                    reportLayout.setOnClickListener(this);
                    reportLayout.setAlpha(1.0f);
                }
                deleteLayout.setVisibility(View.GONE);
            }
        }

        // The report entry is hidden regardless of the checks above
        reportLayout.setVisibility(View.GONE);

        // getLong gives 0 when the key is absent; the content type is also stored as a long and
        // narrowed to int.
        contentId=arguments.getLong("contentId");
        authorName=arguments.getString("authorName");
        int ctype=(int)arguments.getLong("contentType");

        // Maps 1, 2 and 3 to video, image-text and text; any other value, including a missing key
        // read as 0, falls back to video.
        switch(ctype){
            case 1:contentType = "video";
                break;
            case 2:contentType = "image-text";
                break;
            case 3: contentType = "text";
                break;
            default:contentType = "video";
                break;
        }

        final ShareAppAdapter adapter = ShareAppAdapter.create(TRApplication.getInstance());
        String cloudShareDomain =  SpUtils.getShareDomain();
        // A blank stored share domain is replaced by a fixed default before formatting.
        if(StringUtils2.isBlank(cloudShareDomain)) {
            cloudShareDomain =  "http://web.shareapp.example/v1/share.html";
        }
        // The link text is formatted from the domain, the content id and the type string. The same
        // text goes to the adapter and is what the copy entry puts on the clipboard.
        shareText = activity.getString(R.string.jw,cloudShareDomain, contentId,contentType);
        String shareTitle = activity.getString(R.string.jv, authorName);
        adapter.setEntryId(contentId);
        adapter.setChannel(contentType);
        adapter.setShareLink(shareText);
        adapter.setShareTitle(shareTitle);
        // Picking any share app closes the sheet.
        adapter.setItemClickListener(new ShareAppAdapter.ShareAppClickListener() {
            @Override public void onItemClick(int position) {
                dismiss();
            }
        });

        final RecyclerView recyclerView = rootView.findViewById(R.id.m9);

        LinearLayoutManager layoutManager = new LinearLayoutManager(TRApplication.getInstance(),LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(layoutManager);

        adapter.setEntries(ShareAppManager.getInstance().getShareAppList());
        recyclerView.setAdapter(adapter);
        adapter.reload();

        if (recyclerView != null) {
            // Posted so the list has been laid out and getWidth returns its real width. Each entry
            // gets a fifth of that width, so a 1080 px list gives 216 px entries. One LayoutParams
            // object is shared by all three entries, and the cast needs a LinearLayout parent.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int width = recyclerView.getWidth();
                    int itemWidth = width / 5;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) copyLayout.getLayoutParams();
                    layoutParams.width = itemWidth;
                    copyLayout.setLayoutParams(layoutParams);
                    deleteLayout.setLayoutParams(layoutParams);
                    reportLayout.setLayoutParams(layoutParams);
                }
            });
        }

        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.o_:
                dismiss();
                break;
            case R.id.n2:
                ClipData clipData = ClipData.newPlainText("text", shareText);
                clipboard.setPrimaryClip(clipData);
                Toast.makeText(view.getContext(), view.getContext().getString(R.string.ce), Toast.LENGTH_SHORT).show();
                dismiss();
                break;
            case R.id.n3:
                // Disabling first means a second tap before removal finishes posts no second
                // event.
                if (deleteLayout.isEnabled()) {
                    deleteLayout.setEnabled(false);
                    // The deletion itself is left to whatever handles BusEvent 115 on the
                    // EventBus.
                    EventBus.getInstance().post(new BusEvent(115));
                    dismiss();
                }
                break;
            case R.id.ib:
                // When offline, a toast is shown, and logged-out users get the login dialog; in
                // both cases the sheet stays open. Only a connected, logged-in user opens the
                // report screen.
                if (!NetworkUtils.isNetworkConnected(view.getContext())) {
                    ToastUtils.showToast(view.getContext(),view.getContext().getString(R.string.gd));
                }else if(!UserSession.isLoggedIn()){
                    FragmentActivity fragmentActivity = getActivity();
                   if (fragmentActivity!=null) UserSession.showLoginDialog(fragmentActivity);
                }else{
                    openReport();
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Skips showing when already added, or when the given manager already holds the tag.
     * If the first chain throws, the second is tried once. Both failures are only printed, so show
     * can quietly do nothing.
     */
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        Fragment dialog = null;
        if(manager!=null){
            dialog=manager.findFragmentByTag(tag);
        }
        if (!isAdded() && dialog == null) {
            try {
                manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    manager.beginTransaction().remove(this).add(this, tag).commitAllowingStateLoss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Slides up from one own height below while fading in, over 200 ms with deceleration, and
     * fill-after keeps the final position. Does nothing before onCreateView has set rootView.
     */
    private void startEnterAnimation() {
        if (rootView != null) {
            TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0);
            AlphaAnimation alpha = new AlphaAnimation(0, 1f);
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(trans);
            set.addAnimation(alpha);
            set.setInterpolator(new DecelerateInterpolator());
            set.setDuration(200);
            set.setFillAfter(true);
            rootView.startAnimation(set);
        }
    }

    @Override
    public void dismiss() {
        try {
            if (getFragmentManager() != null && isAdded()) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TRShareDialog","TRShareDialog dismiss exception " + e.toString());
        }
    }
    /**
     * Opens the report screen for contentId under the extra key "videoid" with NEW_TASK set;
     * nothing happens when the fragment has no context.
     */
    private void openReport() {
        Context context=getContext();
        if(context!=null) {
            Intent intent = new Intent();
            intent.putExtra("videoid", contentId);
            intent.setClass(context, TRReportActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
