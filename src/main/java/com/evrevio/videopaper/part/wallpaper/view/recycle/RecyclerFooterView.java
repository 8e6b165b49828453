/*
 * Footer row for a list that shows a spinner with loading text once inflated, and can later swap
 * to a custom message with the spinner hidden. Both onInit and onMessage need onFinishInflate to
 * have run first, because the two child views are looked up only there.
 */
package com.evrevio.videopaper.part.wallpaper.view.recycle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrevio.videopaper.R;

public class RecyclerFooterView extends LinearLayout {
    private String TAG = RecyclerFooterView.class.getName();
    private TextView mStatusText; //全局变量，便于引用
    private ProgressBar mProgressBar;
    private String mTextInit = "加载中...";

    public RecyclerFooterView(Context context) {
        this(context, null);
    }

    public RecyclerFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mProgressBar = findViewById(R.id.progressBar);
        mStatusText = findViewById(R.id.statusText);
        onInit();
    }

    public void onInit() {
        mProgressBar.setVisibility(VISIBLE); //这里输入ProgressBar的显示状态
        mStatusText.setText(mTextInit);
    }

    /**
     * @param msg 自定义显示语句
     */
    public void onMessage(String msg){
        // GONE rather than INVISIBLE, so the hidden spinner takes no space and the message shifts
        // into its place.
        mProgressBar.setVisibility(GONE);
        mStatusText.setText(msg); //进行内容的自定义修改
    }
}
