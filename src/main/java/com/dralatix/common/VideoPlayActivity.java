/*
 * Plays one video full screen in landscape, from a URI string or a raw resource id passed in the
 * launching intent. When playback completes it returns RESULT_OK with the original intent.
 * Playback starts as soon as the VideoView reports it is prepared. The back and search keys are
 * swallowed, so completion is the only exit this class itself triggers.
 */
package com.dralatix.common;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dralatix.ihg2012.R;
import com.dralatix.qmactivity.QMActivity;

public class VideoPlayActivity extends QMActivity {

    private VideoView mVideoView;
    private String mUri;
    private boolean showControls;

    /**
     * Sets only the URI and leaves out the controls flag, so onCreate falls back to showing
     * controls.
     */
    public static Bundle prepareBundle(String videoUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(QMBundleKeys.VIDEOS_URI, videoUrl);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play);
        mVideoView = (VideoView) findViewById(R.id.VideoView);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        Bundle bundle = getIntent().getExtras();
        mUri = bundle.getString(QMBundleKeys.VIDEOS_URI);
        showControls = bundle.getBoolean(QMBundleKeys.VIDEOS_SHOW_CONTROLS, true);

        Uri uri;
        // With no string URI, the value is read as an int for callers that pass a resource id; a
        // missing int reads as 0, giving "0".
        if (TextUtils.isEmpty(mUri)) {
            mUri = bundle.getInt(QMBundleKeys.VIDEOS_URI) + "";
        }

        // A numeric value is a raw resource id of the application package
        if (TextUtils.isDigitsOnly(mUri)) {
            uri = Uri.parse("android.resource://" + getApplication().getPackageName() + "/" + mUri);
        } else {
            uri = Uri.parse(mUri);
        }

        // When showControls is false, a null controller leaves the VideoView without playback
        // controls.
        MediaController mc = null;
        if (showControls)
            mc = new MediaController(this);
        mVideoView.setMediaController(mc);
        mVideoView.setVideoURI(uri);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) and search are consumed; other keys return
        // false without calling the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) || keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return false;
    }

}
