package com.evrevio.videopaper.phoneshow.ui;

import androidx.fragment.app.FragmentActivity;

import com.evrevio.videopaper.phoneshow.service.MSSService;

/**
 * Host of the event image map (MssEventFragment); eventManager is the bound MSSService, null
 * while unbound.
 */
public class MSS extends FragmentActivity {

    public MSSService eventManager;
}
