package com.evrevio.videopaper.phoneshow.manager.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evrevio.videopaper.phoneshow.manager.PhoneShowManager;

/**
 * Started by AppApplication below Android O to keep the call show running: it starts MSSService
 * and asks to be restarted when killed.
 */
public class LocalService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PhoneShowManager.start(this);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
