/*
 * Shows the languages from a string array in a grid and, on selection, logs the choice, applies
 * that language's locale to the current resources, stores its index and relaunches the main screen
 * in a new cleared task before killing the current process. A list position doubles as the
 * language index passed to LocaleResolver and SpUtils, and TRBaseActivity reads that stored index
 * back in attachBaseContext, so the array order and the resolver's indexes must line up.
 */
package com.milavia.joga.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavia.components.utils.SpUtils;
import com.milavia.joga.R;
import com.milavia.joga.adapter.SelectableTextAdapter;
import com.milavia.joga.analytics.events.SettingEvents;
import com.milavia.joga.helper.LocaleResolver;
import com.milavia.joga.view.TRRefreshRecycleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TRChangeLanguageActivity extends TRBaseActivity implements View.OnClickListener {

    private ImageView languageIcon;
    private TextView titleView;
    private TRRefreshRecycleView languageList;
    private SelectableTextAdapter languageAdapter;
    /**
     * Filled once in onCreate; positions in this list are the language indexes.
     */
    private List<String> languages=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ca);
        languages.addAll(Arrays.asList(getResources().getStringArray(R.array.c)));
        initViews();
        initList();
    }

    /**
     * init views
     */
    private void initViews() {
        languageIcon=(ImageView)findViewById(R.id.hb);
        languageIcon.setOnClickListener(this);
        titleView=(TextView)findViewById(R.id.si);
        titleView.setText(getText(R.string.fk));
    }
       /**
     * init list recycle views
     */
    private void initList() {

        languageList = (TRRefreshRecycleView) findViewById(R.id.nb);
        languageList.setRefreshEnable(false);
        // Refresh is turned off because the list is fixed resource data.
        languageList.setGirdType(true);
        languageAdapter = SelectableTextAdapter.create(this);
        languageAdapter.setItems(languages);
        // Item clicks come back to onClick, which tells them apart from the back icon by view id.
        languageAdapter.setOnItemClickListener(this);
        languageList.setAdapter(languageAdapter);

    }
 
    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.hb:
               finish();
               break;
           case R.id.cp:
               // The clicked item's tag must be an Integer list position; it is unboxed and used
               // directly as the language index.
               changeLanguage((Integer) v.getTag());
               break;
               default:
                   break;

       }
    }
    public void changeLanguage(int index) {

        // The index must be within the list, or get throws before any setting changes.
        SettingEvents.logSettingLang(languages.get(index));

        Resources resources = getResources();// 获得res资源对象
        DisplayMetrics metrics = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
        Configuration config = resources.getConfiguration();// 获得设置对象
        // Updates the live configuration so resources resolved before the restart already use the
        // new language.
        config.locale = LocaleResolver.getLocale(index);
        resources.updateConfiguration(config, metrics);// 更新语言
        // The stored index is what attachBaseContext reads when screens are created again.
        SpUtils.setLanguage(index);
        Intent intent = new Intent(this, TRMainActivity.class);
        // Clearing the task removes the old screens, which still hold views in the previous
        // language.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}
