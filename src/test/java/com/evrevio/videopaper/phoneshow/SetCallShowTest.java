package com.evrevio.videopaper.phoneshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;

import com.evrevio.videopaper.AppHost;
import com.evrevio.videopaper.PathHelper;
import com.evrevio.videopaper.common.database.DatabaseManager;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.wallpaper.pojo.WallSrcPOJO;
import com.evrevio.videopaper.part.wallpaper.pojo.WallpaperPOJO;
import com.evrevio.videopaper.phoneshow.bean.ContactInfo;
import com.evrevio.videopaper.phoneshow.bean.NumberInfo;
import com.evrevio.videopaper.phoneshow.ui.view.SetPhoneButton;
import com.evrevio.videopaper.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** "Set as call show" on a wallpaper downloads it and makes it the call image, for everyone or one contact. */
@RunWith(RobolectricTestRunner.class)
public class SetCallShowTest {

    @Test
    public void aWallpaperIsDownloadedAndBecomesTheCallImage() throws Exception {
        // the phone's storage is there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String server = AppHost.startServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoBean wallpaper = new VideoBean();
        wallpaper.iswallpaper = true;
        wallpaper.resid = "w001";
        wallpaper.WallpaperPOJOItem = new WallpaperPOJO();
        wallpaper.WallpaperPOJOItem.title = "粉色樱花";
        wallpaper.WallpaperPOJOItem.src = new WallSrcPOJO();
        wallpaper.WallpaperPOJOItem.src.url = server + "/media/image/w001.png";
        SetPhoneButton button = new SetPhoneButton(activity);
        button.setData(wallpaper, "detail");

        button.onClick(button);
        for (int i = 0; i < 200 && !"isimage".equals(AppPrefs.getCallContentType()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File saved = new File(PathHelper.wallpaperFilePath(wallpaper));
        assertEquals("isimage", AppPrefs.getCallContentType());
        assertEquals(saved.getPath(), AppPrefs.getCallImagePath());
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));

        ContactInfo alice = new ContactInfo();
        alice.contactId = 7;
        alice.contactName = "Alice";
        button.setContactinfo(alice);
        button.onClick(button);
        NumberInfo caller = new NumberInfo();
        caller.contactId = 7;
        ContactInfo row = DatabaseManager.getInstance(activity).queryContact(caller);
        assertEquals(saved.getPath(), row.showFilePath);
        assertEquals("isimage", row.showFileType);
        assertTrue(saved.exists());
    }
}
