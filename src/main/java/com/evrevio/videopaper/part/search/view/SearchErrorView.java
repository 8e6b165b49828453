/*
 * Custom layout for the search area's loading and error states, driven through LoadView callbacks.
 * onLoading shows only the progress bar, onErrorMessage hides it and shows the no-data views, and
 * onShowView and onHideView toggle the whole layout. Child views are looked up in onFinishInflate,
 * so the state methods need inflation to have finished.
 */
package com.evrevio.videopaper.part.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisanex.generalrefreshview.load.LoadCallbacks;
import com.prisanex.generalrefreshview.load.LoadView;
import com.evrevio.videopaper.R;

public class SearchErrorView extends RelativeLayout implements View.OnClickListener, LoadView {

    private View noDataView;
    private TextView noDataTextView;
    private ProgressBar mProgressBar;

    public SearchErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnChildViewListener(LoadCallbacks.EventCallback listener) {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Registers itself as the click listener, and onClick does nothing, so taps on this view
        // have no effect.
        setOnClickListener(this);

        mProgressBar = findViewById(R.id.progressBar);
        noDataView = findViewById(R.id.search_no_data);
        noDataTextView = findViewById(R.id.text_view);
    }

    @Override
    public void onLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
        noDataTextView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
    }

    @Override
    public void onShowView() {
        setVisibility(VISIBLE);
    }

    @Override
    public void onHideView() {
        setVisibility(GONE);
    }

    @Override
    public void onErrorMessage(String errorMsg) {
        mProgressBar.setVisibility(View.GONE);
        noDataTextView.setVisibility(View.VISIBLE);
        // errorMsg is not displayed; the text view keeps the text its layout gives it.
        noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

    }
}
