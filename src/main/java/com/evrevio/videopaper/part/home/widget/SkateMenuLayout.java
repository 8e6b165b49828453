/*
 * Lays out a side menu with three entries: join a QQ group, open settings and open local
 * wallpapers. The entries are bound in onFinishInflate once the XML children exist. Each click
 * first reports to the SkateListener with a null item, which lets the host react (for example by
 * closing the menu), then starts the target screen. setSkateListener must be called before any
 * entry is tapped, because the handlers call the listener without a null check.
 */
package com.evrevio.videopaper.part.home.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.umeng.analytics.MobclickAgent;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.mine.activity.FeedBackActivity;
import com.evrevio.videopaper.part.home.activity.LocalActivity;
import com.evrevio.videopaper.part.home.bean.MenuItemBean;
import com.evrevio.videopaper.setting.activity.SettingActivity;

public class SkateMenuLayout extends LinearLayout{
    private RecyclerView recyclerView;
    /**
     * The key is passed unchanged to FeedBackActivity.openQqChat to open the group chat.
     */
    String qqKey = "YOUR_QQ_GROUP_KEY";

    private LinearLayout menuQunzu;   // 加入粉丝群
    private LinearLayout menuSetting; // 设置
    private LinearLayout menuLocal;   // 本地美桌

    public SkateMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private SkateListener skateListener;

    public void setSkateListener(SkateListener skateListener) {
        this.skateListener = skateListener;
        resetMenu();
    }

    private void resetMenu() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Only a vertical layout manager is set here, and no adapter, so the list shows nothing
        // until an adapter is supplied.
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        menuQunzu = (LinearLayout) findViewById(R.id.menu_qunzu);
        menuSetting = (LinearLayout) findViewById(R.id.menu_setting);
        menuLocal = (LinearLayout) findViewById(R.id.menu_local);

        menuQunzu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is always null here, so the listener learns that an entry was chosen
                // but not which one.
                skateListener.onMenuItemSelected(null);
                MobclickAgent.onEvent(getContext(), "click_menu_addqq_100");
                // A false result from openQqChat is treated as QQ not being installed, and a short
                // toast says so.
                if (!FeedBackActivity.openQqChat(getContext(), qqKey)) {
                    Toast.makeText(getContext(), R.string.li_feedback_qq_not_install, Toast.LENGTH_SHORT).show();
                }
            }
        });

        menuSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                skateListener.onMenuItemSelected(null);
                Intent intent = new Intent(getContext(), SettingActivity.class);
                getContext().startActivity(intent);
            }
        });

        menuLocal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                skateListener.onMenuItemSelected(null);

                Intent localIntent = new Intent(getContext(), LocalActivity.class);
                getContext().startActivity(localIntent);
            }
        });
    }

    public interface SkateListener {
        public void onMenuItemSelected(MenuItemBean item);
    }
}
