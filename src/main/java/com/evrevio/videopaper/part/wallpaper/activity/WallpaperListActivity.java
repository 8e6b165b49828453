/*
 * Shows one topic's list, picked by the "id", "title" and "from" intent extras. Without an id or
 * title the activity finishes. Otherwise the title goes on the toolbar text and an analytics event
 * records the topic name. An empty "from" adds a video list fragment for the id; any other value
 * adds a wallpaper list fragment built from a topic URL.
 */
package com.evrevio.videopaper.part.wallpaper.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.umeng.analytics.MobclickAgent;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.base.BaseActivity;
import com.evrevio.videopaper.part.video.fragment.VideoListFragment;
import com.evrevio.videopaper.part.wallpaper.fragment.WallpaperListFragment;

import java.util.HashMap;
import java.util.Map;

public class WallpaperListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify_detail);
        String id = getIntent().getStringExtra("id");
        String title = getIntent().getStringExtra("title");
        String from = getIntent().getStringExtra("from");
        // finish() does not return early; the else branch is what keeps the rest from running.
        if(TextUtils.isEmpty(id)||TextUtils.isEmpty(title)){
            finish();
        }else {
            Toolbar toolbar = findViewById(R.id.title);
            // The toolbar's own title is cleared because the topic name is shown in title_text
            // instead.
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            TextView title_text = findViewById(R.id.title_text);
            title_text.setText(title);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Only emptiness of "from" is tested, so any non-empty value selects the wallpaper
            // list.
            if(TextUtils.isEmpty(from)) {
                Map<String, String> map = new HashMap<>();
                map.put("name", title);
                MobclickAgent.onEvent(this, "Video_Entry_Special_YYN", map);
                transaction.add(R.id.frame_layout, VideoListFragment.newInstance(id));
            }else {
                // The id is appended unencoded as the last query parameter: id "7" ends the URL
                // with "&id=7".
                String url = "https://wallpaper.example/v4/api.php?do=Wallpaper.Topic.ShowList&id=" + id;
                Map<String, String> map = new HashMap<>();
                map.put("name", title);
                MobclickAgent.onEvent(this, "LD_Wallpaper_Entry_Special", map);
                transaction.add(R.id.frame_layout, WallpaperListFragment.newInstance(url));
            }
            // after a restore the fragment manager has put the list back already
            if (savedInstanceState == null) {
                transaction.commit();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
