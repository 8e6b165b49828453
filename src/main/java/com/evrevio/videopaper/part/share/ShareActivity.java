/*
 * Maps the picked share target's index to a name that is sent as an analytics event, and resets
 * the stored download count when any target other than "qq" is picked or when a share completes.
 */
package com.evrevio.videopaper.part.share;

import com.jalmelio.share.ui.BaseShareActivity;
import com.umeng.analytics.MobclickAgent;
import com.evrevio.videopaper.common.util.Preferences;

public class ShareActivity extends BaseShareActivity {

    @Override
    public void onShareItemSelected(int pos) {
        super.onShareItemSelected(pos);
        String shareName = "";
        // pos is zero-based, so pos 0 hits case 1 ("qq"). An index outside 0 to 5 leaves shareName
        // empty, which is still logged and, not being "qq", still resets the count.
        switch (pos + 1) {
            case 1:
                shareName = "qq";
                break;
            case 2:
                shareName = "weibo";
                break;
            case 3:
                shareName = "weixin";
                break;
            case 4:
                shareName = "qqZone";
                break;
            case 5:
                shareName = "pengyouquan";
                break;
            case 6:
                shareName = "more";
                break;
        }
        MobclickAgent.onEvent(this, "LD_do_share_type", shareName);
        if (!shareName.equals("qq")) {
            Preferences.getInstance(this).resetDownloadCount();
        }
    }

    @Override
    public void onShareDone() {
        super.onShareDone();
        // This success event has the same key whichever target was picked.
        MobclickAgent.onEvent(this, "LD_share_qq_success");
        Preferences.getInstance(this).resetDownloadCount();
    }
}
