/*
 * The search screen: a toolbar input, two tag pages (hot tags with history, and suggestions) that
 * share one container, and a tabbed pager of video and wallpaper result lists. onCreate loads the
 * search config and builds the views, but reading the keyword is left to onResume through
 * mPendingInit, so a new intent runs it again. The keyword comes from the intent's data uri or
 * extras: an empty keyword opens the welcome page, any other keyword opens a result search. The
 * toolbar input, search button and IME search action all go through openSearchResult, and
 * switchFragment is the single place that switches between the tag pages and the result pager.
 */
package com.evrevio.videopaper.part.search.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;
import com.prisanex.generalrefreshview.load.LazyLoadFragment;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.base.BaseActivity;
import com.evrevio.videopaper.common.util.Preferences;
import com.evrevio.videopaper.part.enter.bean.SearchApiBean;
import com.evrevio.videopaper.part.search.adapter.SearchResultPagerAdapter;
import com.evrevio.videopaper.part.search.fragment.HotTagFragment;
import com.evrevio.videopaper.part.search.fragment.SearchVideoNewResultListFragment;
import com.evrevio.videopaper.part.search.fragment.SearchWallpaperResultListFragment;
import com.evrevio.videopaper.part.search.fragment.TuiJianTagFragment;
import com.evrevio.videopaper.part.wallpaper.fragment.BaseFragment;
import com.evrevio.videopaper.util.IdPreferences;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity {

    private int mFragmentContainer = R.id.fragmentContainer;
    private int mResultContainer = R.id.searchResult;

    /**
     * The tag page now shown in the fragment container, or null while the result pager is shown or
     * before the first switch.
     */
    private LazyLoadFragment mCurrentFragment;
    private FragmentManager mFragmentManager;
    private FragmentManager mResultFragmentManager;
    private HotTagFragment mWelcomeFragment;
    private TuiJianTagFragment mSuggestFragment;
    private SearchVideoNewResultListFragment mSearchVideoResultListFragment;
    private SearchWallpaperResultListFragment msearchReulstWallpaperFragment;

    private String mOriginalKeyword;

    private SearchApiBean mSearchBean;

    public EditText mTextInputView;

    private View mSearchResultView;
    private View mSubmitView;
    private View mClearBtnView;

    /**
     * Set by onCreate and onNewIntent and consumed by the next onResume, so that onInit runs once
     * for each intent.
     */
    private boolean mPendingInit = false;

    private ViewPager mSearchResultPager;
    private TabLayout mSearchResultTabLayout;
    SearchResultPagerAdapter mPagerAdapter;
    private ArrayList<BaseFragment> mFragments = new ArrayList<BaseFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.li_search_activity);
        // Without a search config there is no placeholder or hot-tag url, so the activity finishes
        // before any views are set up.
        mSearchBean = Preferences.getInstance(SearchActivity.this).getSearch();
        if (mSearchBean == null) {
            finish();
            return;
        }

        initSubView();
        mPendingInit = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // genParams reads getIntent, so the new intent has to replace the old one before the
        // pending onInit runs.
        setIntent(intent);
        mPendingInit = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPendingInit) {
            onInit();
            // Clearing the flag means a later resume, such as coming back from another screen,
            // keeps the current page instead of starting over.
            mPendingInit = false;
        }
    }

    private void onInit() {
        boolean r = genParams();
        if (!r) return;
        if (TextUtils.isEmpty(mOriginalKeyword)) {
            openWelcomePage();
        } else {
            // Spaces are removed before searching, so "cat video" searches for "catvideo", and the
            // keyword is added to the history.
            String key = mOriginalKeyword.replace(" ", "");
            openSearchResult(key, true);
        }
    }

    public void openWelcomePage() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(mTextInputView, 0);
        switchFragment(mWelcomeFragment, "");
    }

    /**
     * Hides the keyboard, puts the keyword in the input, optionally records it in the welcome
     * page's history, then switches to the results; setText goes through the TextWatcher before
     * switchFragment runs.
     */
    public void openSearchResult(String key, boolean add) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mTextInputView.getWindowToken(), 0);
        mTextInputView.clearFocus();
        mTextInputView.setText(key);
        // Callers pass false for placeholder searches, so the placeholder never enters the
        // history.
        if (add) mWelcomeFragment.addSearchHistory(key);
        switchFragment(null, key);
    }

    public String getKeyword() {
        return mTextInputView.getText().toString();
    }

    public void openSearchSuggest(String key) {
        mSuggestFragment.setData(key);
        switchFragment(mSuggestFragment, "");
    }

    /**
     * A "keyword" query parameter on the data uri wins over a "keyword" extra; the field is reset
     * to null first, so an earlier intent's keyword cannot carry over.
     */
    private boolean genParams() {
        Intent intent = getIntent();
        Uri data = intent.getData();
        mOriginalKeyword = null;
        if (data != null) {
            mOriginalKeyword = data.getQueryParameter("keyword");
        }
        if (TextUtils.isEmpty(mOriginalKeyword)) {
            mOriginalKeyword = getIntent().getStringExtra("keyword");
        }
        return true;
    }

    private void initSubView() {
        mTextInputView = (EditText) findViewById(R.id.toolbarTextInput);
        mTextInputView.setHint(mSearchBean.placeholder);
        mClearBtnView = findViewById(R.id.toolbarClearIcon);
        mSubmitView = findViewById(R.id.toolbarSubmitBtn);

        mFragmentManager = getSupportFragmentManager();
        mResultFragmentManager = getSupportFragmentManager();
        mWelcomeFragment = HotTagFragment.newInstance(mSearchBean.topUrl);
        mSuggestFragment = TuiJianTagFragment.newInstance();
        // Both tag pages are added in one transaction, the suggestion page hidden;
        // mCurrentFragment stays null until the first switchFragment.
        mFragmentManager.beginTransaction().add(mFragmentContainer, mSuggestFragment).hide(mSuggestFragment).add(mFragmentContainer, mWelcomeFragment).commit();

        mSearchResultView = findViewById(R.id.searchResult);
        mSearchResultView.setVisibility(View.GONE);
        msearchReulstWallpaperFragment = SearchWallpaperResultListFragment.newInstance("https://api.example/v4/api.php?do=Wallpaper.Search.ShowList");
        mSearchVideoResultListFragment = SearchVideoNewResultListFragment.newInstance("https://api.example/v4/api.php?do=Video.Search.ShowList");

        mFragments.clear();
        mFragments.add(mSearchVideoResultListFragment);
        mFragments.add(msearchReulstWallpaperFragment);

        mSearchResultTabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        mSearchResultPager = (ViewPager) findViewById(R.id.viewpager);
        // With two pages, a limit of 1 keeps both result lists alive while the other tab is shown.
        mSearchResultPager.setOffscreenPageLimit(1);
        mPagerAdapter = new SearchResultPagerAdapter(this, "");
        mPagerAdapter.setFragments(mFragments);

        mSearchResultPager.setAdapter(mPagerAdapter);
        mSearchResultTabLayout.setupWithViewPager(mSearchResultPager);
        for (int i = 0; i < mSearchResultTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mSearchResultTabLayout.getTabAt(i);
            // Each tab gets the adapter's custom view for the same index.
            tab.setCustomView(mPagerAdapter.getPageTabView(i));
        }
        mSearchResultPager.setCurrentItem(0);
        mSearchResultTabLayout.getTabAt(0).select();
        mSearchResultTabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mSearchResultPager) {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
            }
        });

        findViewById(R.id.search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.this.onBackPressed();
            }
        });

        initPageEvent();
    }

    private void initPageEvent() {

        mSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SearchActivity.this, "LD_do_search");
                String key = mTextInputView.getText().toString();
                if (!TextUtils.isEmpty(key)) {
                    // Input made only of spaces shows an empty-input toast and stops; it is not
                    // treated as empty.
                    if (TextUtils.isEmpty(key.trim())) {
                        toast("搜索内容不可为空");
                        return;
                    }
                }

                if (TextUtils.isEmpty(key)) {
                    // An empty input searches the hint placeholder without adding it to the
                    // history.
                    openSearchResult(mSearchBean.placeholder, false);
                    return;
                }
                key = key.replace(" ", "");
                openSearchResult(key, true);
            }
        });


        mClearBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTextInputView.requestFocus();
                mTextInputView.setText(null);
            }
        });


        mTextInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                                     @Override
                                                     public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                                         // Unlike the submit button, this path has no check
                                                         // for input made only of spaces: "   " becomes ""
                                                         // after spaces are removed and is searched with add
                                                         // set to true.
                                                         if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                                             String key = mTextInputView.getText().toString();
                                                             if (TextUtils.isEmpty(key)) {
                                                                 openSearchResult(mSearchBean.placeholder, false);
                                                                 return true;
                                                             }
                                                             key = key.replace(" ", "");
                                                             openSearchResult(key, true);
                                                             return true;
                                                         }
                                                         return false;
                                                     }
                                                 }

        );

        mTextInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while there is text, and emptied text, or a change
                // made while the input lacks focus, sends the user back to the welcome page.
                mClearBtnView.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                if (TextUtils.isEmpty(s.toString()) || getCurrentFocus() != mTextInputView) {
                    openWelcomePage();
                }
            }

        });

        mTextInputView.setFocusable(true);

    }

    // a null target hides the tag pages and shows the search result pager
    private void switchFragment(LazyLoadFragment target, String key) {
        // Nothing happens when the target is already current, and that includes a null target
        // while mCurrentFragment is null.
        if (target == mCurrentFragment) return;
        FragmentTransaction trans = mFragmentManager.beginTransaction();
        if (mCurrentFragment != null) {
            trans.hide(mCurrentFragment);
        }

        if (target != null) {
            mCurrentFragment = target;
            if (target.isAdded()) {
                trans.show(target);
            } else {
                trans.add(mFragmentContainer, target);
            }
            mSearchResultView.setVisibility(View.GONE);
        } else {
            mCurrentFragment = null;
            mSearchResultView.setVisibility(View.VISIBLE);
            // The keyword is stored under "searchkey" before both result lists are told to
            // refresh.
            IdPreferences.putString(this, "searchkey", key);
            // Each new search starts on the first tab, the video results.
            mSearchResultPager.setCurrentItem(0);
            msearchReulstWallpaperFragment.onRefreshNewTag();
            mSearchVideoResultListFragment.onRefreshNewTag();
        }
        // commitAllowingStateLoss lets the switch commit even after the activity state has been
        // saved, where commit would throw.
        trans.commitAllowingStateLoss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
