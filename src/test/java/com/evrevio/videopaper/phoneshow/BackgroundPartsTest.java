package com.evrevio.videopaper.phoneshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;

import com.evrevio.showhelper.block.BlockManager;
import com.evrevio.showhelper.block.CallerNotificationListenerService;
import com.evrevio.showhelper.block.state.ListenerState;
import com.evrevio.videopaper.phoneshow.manager.service.JobSchedulerService;
import com.evrevio.videopaper.phoneshow.manager.service.LocalService;
import com.evrevio.videopaper.phoneshow.service.MSSService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notification listener, the keep-alive job and the local service behind the call show. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPartsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private String nextStartedService() {
        return shadowOf(app).getNextStartedService().getComponent().getClassName();
    }

    @Test
    public void theListenerServiceRecordsWhetherItIsConnected() {
        BlockManager.getInstance().init(app);
        CallerNotificationListenerService listener =
                Robolectric.buildService(CallerNotificationListenerService.class).create().get();
        listener.onListenerConnected();
        assertTrue(ListenerState.isCallerServiceRunning());
        listener.onListenerDisconnected();
        assertFalse(ListenerState.isCallerServiceRunning());
    }

    @Test
    public void theJobKeepsTheCallShowRunningAndSchedulesItsNextRunOnce() {
        JobSchedulerService job = Robolectric.buildService(JobSchedulerService.class).create().get();
        assertEquals(MSSService.class.getName(), nextStartedService());

        assertFalse(job.onStartJob(null));
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        assertEquals(1, scheduler.getAllPendingJobs().size());
        JobInfo next = scheduler.getPendingJob(1);
        assertTrue(next.isPersisted());
        assertEquals(60_000, next.getMinLatencyMillis());
    }

    @Test
    public void theLocalServiceStartsTheCallShow() {
        Robolectric.buildService(LocalService.class).create().startCommand(0, 1);
        assertEquals(MSSService.class.getName(), nextStartedService());
    }
}
