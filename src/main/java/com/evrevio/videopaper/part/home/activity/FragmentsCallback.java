/*
 * Callback through which the home screen receives the list of page fragments to show in its pager.
 */
package com.evrevio.videopaper.part.home.activity;

import com.evrevio.videopaper.newcommen.newfragment.NewBaseFragment;

import java.util.ArrayList;

/**
 * view callback
 */
public interface FragmentsCallback {

    void onFragmentsLoaded(ArrayList<NewBaseFragment> fragments);
}
