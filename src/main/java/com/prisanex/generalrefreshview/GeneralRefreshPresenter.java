/*
 * Base for presenters, holding the view that receives refresh and load-more results.
 */
package com.prisanex.generalrefreshview;

/**
 * Presenter的基类
 */

public abstract class GeneralRefreshPresenter{
    protected IGeneralRefreshView mRefreshView;

    public GeneralRefreshPresenter(IGeneralRefreshView iGeneralRefreshView) {
        mRefreshView = iGeneralRefreshView;
    }
}
