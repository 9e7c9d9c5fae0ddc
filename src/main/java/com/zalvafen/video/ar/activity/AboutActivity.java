package com.zalvafen.video.ar.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.common.AppContextHolder;
import com.zalvafen.video.ar.utils.CommonUtils;
import com.zalvafen.video.ar.utils.NetworkUtils;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AboutActivity extends BaseActivity implements View.OnLongClickListener {
    private ImageView logoView;
    private ImageView scanView;
    private TextView hiddenInfoView;
    private TextView copyrightView;
    private TextView versionNameView;
    private TextView channelNoView;
    private View mediaSwitchView;

    /**
     * versionName is read once in onCreate, while versionCode is read again on every logo long
     * press; both fall back to an empty string when the package lookup fails.
     */
    private String versionName, versionCode;

    //长按Logo后显示的信息中的应用名
    private String getAppNameInfo() {
        // Picks a label by comparing the running package name with two fixed package names; any
        // other package gets an empty string, and the report then starts with a bare newline.
        String appName = "";
        if (AppContextHolder.getInstance().getContext().getPackageName().equals("com.zalvafen.video.ikan4g")) {
            appName = "\nAppName : 优视4G";
        } else if (AppContextHolder.getInstance().getContext().getPackageName().equals("com.zalvafen.video")) {
            appName = "\nAppName : 星光视界5.5版本";
        } else {
            appName = "";
        }
        return appName;
    }

    /**
     * 获取渠道号
     */
    public String getChannelId() {

        String metaChannelId = "";
        ConcurrentHashMap<String, String> channelIds = CommonUtils.loadChannelIds(this);
        System.out.println("list.size() = " + channelIds.size());
        // Returns the value of the first key equal to "channelID", ignoring case; an empty map or
        // no such key yields an empty string.
        for (int i = 0; i < channelIds.size(); i++) {
            for (Map.Entry<String, String> entry : channelIds.entrySet()) {
                if ("channelID".equalsIgnoreCase(entry.getKey())) {
                    metaChannelId = entry.getValue();
                    return metaChannelId;
                }
            }
        }
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getChannelId();
        try {
            // If the package lookup fails, versionName stays empty and the version row shows only
            // its label.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
        logoView = (ImageView) findViewById(R.id.iv_logo);
        scanView = (ImageView) findViewById(R.id.iv_scan);
        hiddenInfoView = (TextView) findViewById(R.id.tv_hidden_info);
        copyrightView = (TextView) findViewById(R.id.tv_copyright);
        versionNameView = (TextView) findViewById(R.id.tv_versionname);
        channelNoView = (TextView) findViewById(R.id.tv_channel_no);
        mediaSwitchView = findViewById(R.id.switch_about_mediaindo);

        //扫描图长按进入隐藏页面
        scanView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startActivity(new Intent(AboutActivity.this, BackDoorActivity.class));
                return false;
            }
        });

        logoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                try {
                    // The integer versionCode is turned into a string by concatenation with an
                    // empty string.
                    versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + "";
                } catch (PackageManager.NameNotFoundException e) {
                    versionCode = "";
                }
                // Each line of the report is a label followed by the value of the call after it,
                // all queried from the application context at the moment of the press; the carrier
                // label itself spells out what codes 1, 2 and 3 mean.
                String hiddenInfo = getAppNameInfo() + '\n' + "IMSI : " + CommonUtils.getSimOperator(AppContextHolder.getInstance().getContext()) + '\n' + "IMEI : " + CommonUtils.getAndroidId(AppContextHolder.getInstance().getContext())
                        + '\n' + "NET : " + NetworkUtils.getNetworkName(AppContextHolder.getInstance().getContext()) + '\n' + " versionCode: " + versionCode
                        + '\n' + " Operator: " + CommonUtils.getOperatorCode(AppContextHolder.getInstance().getContext()) + '\n' + " currentProvider(电信1、移动2、联通3): " + NetworkUtils.getCarrierCode(AppContextHolder.getInstance().getContext()) + '\n'
                        + " 可用移动网络: " + NetworkUtils.getNetworkDisplayName(AppContextHolder.getInstance().getContext());

                // The view is made visible only here, and nothing on this screen hides it again.
                hiddenInfoView.setText(hiddenInfo);
                hiddenInfoView.setVisibility(View.VISIBLE);
                return false;
            }
        });


        // The year comes from the device clock and is passed as the format argument of
        // about_copyright_2, so the text follows the device date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        copyrightView.setText(getString(R.string.about_copyright_1) + getString(R.string.about_copyright_2, "" + year));
        versionNameView.setText(getString(R.string.about_versionname) + versionName);

        // getChannelId runs again for each check and for the text, reloading the channel map each
        // time; with an empty id the row keeps whatever text the layout defines.
        if (getChannelId().equals("") || getChannelId().equals(null)) {
        } else {
            channelNoView.setText(getChannelId());
        }

        // 标题返回事件处理
        TextView titleBackButton = (TextView) findViewById(R.id.title_back_btn);
        // The shared title bar shows its back button and hides its title text on this screen.
        titleBackButton.setVisibility(View.VISIBLE);
        TextView titleText = (TextView) findViewById(R.id.ty_title_tv);
        titleText.setVisibility(View.GONE);
        titleBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mediaSwitchView.setOnLongClickListener(this);

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void setPresenter(Object presenter) {

    }

    @Override
    public boolean onLongClick(View v) {
        // The one matched id has an empty case, and false is returned for every view, so long
        // presses reaching here are reported as not consumed.
        switch (v.getId()) {
            case R.id.switch_about_mediaindo:

                break;
        }
        return false;
    }
}
