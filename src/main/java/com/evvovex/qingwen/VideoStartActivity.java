/*
 * Plays the bundled start_video clip as a splash screen, then opens HomePageActivity and closes
 * itself once playback completes. onCreate gives the VideoView a media controller and a completion
 * listener, points it at the raw resource URI, then starts playback. The completion listener is
 * the only path onward, so the home screen appears only after the clip finishes.
 */
package com.evvovex.qingwen;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoStartActivity extends AppCompatActivity  {
    private VideoView mVideoView;

    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener{
        public void onCompletion(MediaPlayer mp) {
            //动画结束的时候触发这个事件，播放完毕之后即可进入主界面
            Intent intent=new Intent(VideoStartActivity.this, HomePageActivity.class);    //上下文环境，跳转的目的地
            // Calling finish() after startActivity removes this splash from the back stack, so
            // Back from the home screen does not replay the video.
            startActivity(intent);
            finish();

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_start);
        mVideoView=(VideoView) findViewById(R.id.myVideoView);
        mVideoView.setMediaController(new MediaController(this));
        //设置监听器
        mVideoView.setOnCompletionListener(new MyPlayerOnCompletionListener());
        // The URI is built from this app's package name and the raw start_video resource id.
        String url="android.resource://"+getPackageName()+"/"+R.raw.start_video;
        Uri mUri=Uri.parse(url);
        mVideoView.setVideoURI(mUri);

        //让VideoView获取焦点
        mVideoView.requestFocus();
        //开始播放动画
        mVideoView.start();
    }
}
