package com.evrevio.videopaper.mine.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.base.BaseActivity;
import com.evrevio.videopaper.common.net.DeviceInfo;
import com.evrevio.videopaper.common.net.NetUtils;
import com.evrevio.videopaper.common.net.ServerSetting;
import com.evrevio.videopaper.util.FeedbackAttachment;
import com.evrevio.videopaper.util.ImageCompressor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Feedback: the user's text, a contact and an optional screenshot (compressed to JPEG) are posted
 * to the server as a form. openQqChat opens the QQ group the settings and the old side menu offer.
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private static final String FEEDBACK_URL = "http://soft.example/json.php?do=Feedback";
    private static final int PICK_IMAGE = 1;

    private EditText contentEdit;
    private EditText contactEdit;
    private TextView imageView;
    private File imageFile;
    private boolean sending;

    /**
     * Opens the QQ group with this key in QQ; false when no app handles it.
     */
    public static boolean openQqChat(Context context, String key) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        contentEdit = findViewById(R.id.feedback_content);
        contactEdit = findViewById(R.id.feedback_contact);
        imageView = findViewById(R.id.feedback_image);
        imageView.setOnClickListener(this);
        findViewById(R.id.feedback_back).setOnClickListener(this);
        findViewById(R.id.feedback_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.feedback_back:
                finish();
                break;
            case R.id.feedback_image:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
                break;
            case R.id.feedback_submit:
                submit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Cursor cursor = getContentResolver().query(data.getData(), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                File file = new File(getCacheDir(), "feedback.jpg");
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(ImageCompressor.compressImage(cursor.getString(0)));
                } finally {
                    out.close();
                }
                imageFile = file;
                imageView.setText(file.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
    }

    private void submit() {
        final String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            toast(getString(R.string.feedback_empty));
            return;
        }
        if (sending) {
            return;
        }
        sending = true;
        final Map<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("contact", contactEdit.getText().toString().trim());
        params.put("version", String.valueOf(DeviceInfo.getVersionName(this)));
        params.put("model", Build.MODEL);
        final FeedbackAttachment[] files;
        if (imageFile != null) {
            FeedbackAttachment attachment = new FeedbackAttachment();
            attachment.setFile(imageFile);
            attachment.setName("image");
            files = new FeedbackAttachment[]{attachment};
        } else {
            files = null;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = NetUtils.post(ServerSetting.redirect(FEEDBACK_URL), params, files);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sending = false;
                        if (TextUtils.isEmpty(result)) {
                            toast(getString(R.string.feedback_fail));
                        } else {
                            toast(getString(R.string.feedback_success));
                            finish();
                        }
                    }
                });
            }
        }).start();
    }
}
