/*
 * Contract for the loading/error view: show, hide, loading and error states, plus a Parent for its
 * events.
 */
package com.prisanex.generalrefreshview.load;

/*
 * 壁纸基础加载view
 */

public interface IBaseLoadView {
    void onLoading();

    void onErrorMessage(String message);

    void onHideView();

    void onShowView();

    void setOnChildViewListener(ComponentView.Parent mParent);
}
