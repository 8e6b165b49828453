/*
 * Fragment base class holding public type, title and icon fields, with empty hook methods for page
 * resume, login result, tab click and postAlc that subclasses may override.
 */
package com.evrevio.videopaper.newcommen.newfragment;

import androidx.fragment.app.Fragment;

public class NewBaseFragment extends Fragment {
    public String type;
    public String title;
    public int icon;
    public void onPageResume() {

    }

    public void onLoginSuccess() {

    }

    public void onLoginCancel() {

    }

    public void postAlc(){

    }

    public void onClickTab(){

    }
}
