/*
 * Keeps PhoneShowManager running and this job re-armed. onCreate starts the manager, onStartJob
 * starts it again and schedules job id 1 to run a minute later, and onDestroy stops the manager
 * and schedules the same job, so both a run and a teardown lead to the next run. Because every
 * schedule call uses id 1, each call replaces any job with that id that is still pending.
 * onStopJob only makes sure MSSService is running.
 */
package com.evrevio.videopaper.phoneshow.manager.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.evrevio.videopaper.util.AppPrefs;
import com.evrevio.videopaper.phoneshow.manager.PhoneShowManager;
import com.evrevio.videopaper.phoneshow.service.MSSService;

import java.util.concurrent.TimeUnit;

/**
 * Job service that keeps rescheduling itself under job id 1, and starts PhoneShowManager for as
 * long as the service exists.
 */
public class JobSchedulerService extends JobService {

    @Override
    public void onCreate () {
        super.onCreate();
        Log.i( "JobSchedulerService", "JobSchedulerService onCreate" );
        PhoneShowManager.start( getApplicationContext() );
    }

    @Override
    public int onStartCommand (Intent intent , int flags , int startId) {
        Log.i( "JobSchedulerService", "JobSchedulerService onStartCommand" );
        return super.onStartCommand( intent , flags , startId );
    }


    @Override
    public boolean onStartJob (JobParameters params) {
        Log.i( "JobSchedulerService", "JobSchedulerService onStartJob" );

        // From API 26 the service also sends itself a start command, which reaches onStartCommand
        // as well as this job callback.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startService(new Intent(this, JobSchedulerService.class));
        }

        PhoneShowManager.start( getApplicationContext() );
        scheduleJob( 1 );
        // The work is done here, so the job is finished when this method returns (a job still
        // running would be stopped by the schedule above).
        return false;
    }


    // Schedules this service to run again after the given delay in minutes
    public void scheduleJob (int minutes) {
        // JobScheduler exists from API 21; on older versions this method schedules nothing and
        // reports nothing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler tm = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
            JobInfo.Builder builder = new JobInfo.Builder( 1, new ComponentName( this, JobSchedulerService.class ) );
            // With the value 1 that every caller here passes, the latency is 60000 ms and the
            // deadline is 120000 ms. The job runs no sooner than one minute after scheduling, and
            // at two minutes even if the network condition is not met.
            builder.setMinimumLatency( TimeUnit.MINUTES.toMillis( minutes ) ); // 延迟时间
            builder.setOverrideDeadline( TimeUnit.MINUTES.toMillis( 2 ) ); // 最迟执行时间
            // 网络条件：任意网络
            builder.setRequiredNetworkType( JobInfo.NETWORK_TYPE_ANY );
            // 设置重试策略
            builder.setBackoffCriteria( TimeUnit.MINUTES.toMillis( 10 ) , JobInfo.BACKOFF_POLICY_LINEAR );// 线性重试方案

            //设置充电条件
            builder.setRequiresCharging( false );
            // A persisted job survives a reboot, which needs the RECEIVE_BOOT_COMPLETED
            // permission.
            builder.setPersisted( true );//系统重启后，任务是否被取消
            int schedule = tm.schedule( builder.build() );
            // schedule returns 1 on success and 0 on failure; a failure is only logged and nothing
            // is retried here.
            if (schedule <= 0) {
                Log.i( "JobSchedulerService" , "JobSchedulerService onStartJob===工作失败" );
            } else {
                Log.i( "JobSchedulerService" , "JobSchedulerService onStartJob===工作成功" );
            }
        }
    }

    @Override
    public boolean onStopJob (JobParameters params) {
        Log.i( "JobSchedulerService", "JobSchedulerService onStopJob" );
        // The service is matched by this full class-name string, so it must keep naming MSSService
        // exactly.
        if (!AppPrefs.isServiceRunning( this , "com.evrevio.videopaper.phoneshow.service.MSSService" )) {
            startService(new Intent(this, MSSService.class));
        }
        // Returning false asks the system not to reschedule the stopped job through its backoff
        // policy.
        return false;
    }

    @Override
    public void onDestroy () {
        super.onDestroy();

        Log.i("JobSchedulerService", "JobSchedulerService onDestroy");

        // The manager is stopped before the job is re-armed, so the next run creates the service
        // again and onCreate restarts the manager.
        PhoneShowManager.getInstance().stop(getApplicationContext());
        scheduleJob( 1 );
    }
}
