/*
 * Holds two callback interfaces: one an error view implements so its host can send events and set
 * a listener, one the host implements to receive events.
 */
package com.evrevio.videopaper.part.user.ui.view;

public class NetErrListeners {

    /**错误视图对外接口*/
    public interface ChildViewHost {

        /**父视图事件响应*/
        void onParentEvent(int event);

        /**设置事件监听器*/
        void setOnChildViewListener(ChildViewListener listener);

    }

    /**错误视图对宿主接口*/
    public interface ChildViewListener {
        /**宿主事件响应*/
        void onEvent(int event);
    }

}
