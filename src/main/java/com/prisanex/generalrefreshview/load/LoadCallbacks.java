/*
 * Callback types shared by the load views and LazyLoadFragment.
 */
package com.prisanex.generalrefreshview.load;

public class LoadCallbacks {

    public interface ComponentMarker {

    }

    public interface EventCallback {

        void onEvent(int event);

    }

}
