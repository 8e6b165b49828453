/*
 * Shows RecommendVideoFragment's video list in the fragment_search_layout layout. It passes
 * lazyLoad on to the parent only when the inherited mChannelUrl is non-empty, so an empty channel
 * URL means nothing is fetched.
 */
package com.evrevio.videopaper.part.search.fragment;

import android.os.Bundle;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.part.home.a.RecommendVideoFragment;

public class SearchVideoFragment extends RecommendVideoFragment {

    public static SearchVideoFragment newInstance(String mUrl) {
        Bundle args = new Bundle();
        args.putString("menu_url", "");
        SearchVideoFragment fragment = new SearchVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getResId() {
        return R.layout.fragment_search_layout;
    }

    @Override
    public void lazyLoad(boolean forceFetch) {
        if (!mChannelUrl.isEmpty()) {
            super.lazyLoad(forceFetch);
        }
    }
}
