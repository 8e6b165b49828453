package com.jalmelio.filedownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.jalmelio.filedownload.entity.DownloadEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the preview and update downloads rest on: ranged resume, the failed flag. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private RangeServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new RangeServer(300_000);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void interruptedDownloadGoesOnFromWhereItStopped() throws Exception {
        String dir = tmp.getRoot().getPath();
        server.cutNext.set(4); // the length check and the three parts all stop half-way
        Throwable failure = FileDownloader.getInstance(context).download(server.url(), "v.temp", dir)
                .ignoreElements().blockingGet();
        assertNotNull(failure);

        server.ranges.clear();
        assertEquals(100L, FileDownloader.getInstance(context).download(server.url(), "v.temp", dir)
                .blockingLast().getPercentNumber());

        assertArrayEquals(server.data, Files.readAllBytes(new File(dir, "v.temp").toPath()));
        // after the length check, each part is asked for from its middle on
        assertEquals(4, server.ranges.size());
        for (String range : server.ranges.subList(1, 4)) {
            long start = Long.parseLong(range.substring(6, range.indexOf('-')));
            assertTrue(range, start % 100_000 != 0);
        }
        assertFalse(new File(dir, ".cache/v.temp.tmp").exists());
    }

    @Test
    public void failedBackgroundDownloadFlags9996() throws Exception {
        String url = server.url().replace("file.bin", "missing.apk");
        List<Integer> flags = new CopyOnWriteArrayList<>();
        FileDownloader downloader = FileDownloader.getInstance(context);
        downloader.startDownload(url, "a.apk", tmp.getRoot().getPath()).subscribe();
        downloader.receiveDownloadEvents(url).map(DownloadEvent::getFlag).subscribe(flags::add);
        for (int i = 0; i < 500 && !flags.contains(9996); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(9996, (int) flags.get(flags.size() - 1));
    }
}
