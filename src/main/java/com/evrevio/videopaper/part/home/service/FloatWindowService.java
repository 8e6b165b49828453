package com.evrevio.videopaper.part.home.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FloatWindowService extends Service {

    /**
     * Returns null, so clients cannot bind to this service; it can only be started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
