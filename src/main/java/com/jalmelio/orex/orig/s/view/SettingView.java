// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.orig.s.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalmelio.orex.R;

/** The settings corner of the charging screen: a tap opens its panel, which FullView closes. */
public class SettingView extends RelativeLayout {
    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.setting_layout).setVisibility(VISIBLE);
                findViewById(R.id.sanjiao).setVisibility(VISIBLE);
            }
        });
    }
}
