/*
 * Defines the parent and child callback interfaces; events are plain int codes, and the parent
 * side can also receive an extras object.
 */
package com.evrevio.videopaper.part.user.ui.view;

/**
 * Describe 该对象只是提供两个接口，用于父子对象之间的交流。父对象需实现Parent接口，子对象实现Child接口。
 */
public class ComponentView {

    public interface Parent {
        void onEvent(int event);
        void onEvent(int event, Object extras);
    }

    public interface Child {
        void setOnChildViewListener(Parent parent);
        void onParentEvent(int event);
    }

}
