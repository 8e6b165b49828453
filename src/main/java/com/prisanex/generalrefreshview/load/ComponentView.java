/*
 * Two callback interfaces: a Child reports events to the Parent registered with it, and the Parent
 * can notify the Child.
 */
package com.prisanex.generalrefreshview.load;

/**
 * 组成控件
 */
public class ComponentView {

    public interface Parent {

        void onEvent(int event);

        void onEvent(int event, String message);

    }

    public interface Child {

        void onParentEvent(int event);

        void setOnChildViewListener(Parent mParent);

    }

}
