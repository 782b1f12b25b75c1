// Replacement for com.example.wechatsmallvideoview (not served by any registry): a video view in
// the given container, with a thumbnail and a play button, that plays the subclass's video with
// MediaPlayer. Members as the app calls them.
package com.example.wechatsmallvideoview;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

public abstract class SurfaceVideoViewCreator implements SurfaceHolder.Callback {
    public boolean debugModel = false;
    private boolean useCache = false;
    private final SurfaceView surface;
    private final ImageView thumb;
    private final Button play;
    private MediaPlayer player;
    private SurfaceHolder holder;

    public SurfaceVideoViewCreator(Activity activity, ViewGroup container) {
        FrameLayout frame = new FrameLayout(activity);
        frame.setBackgroundColor(Color.BLACK);
        surface = new SurfaceView(activity);
        surface.getHolder().addCallback(this);
        frame.addView(surface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        thumb = new ImageView(activity);
        thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
        frame.addView(thumb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        play = new Button(activity);
        play.setText("播放");
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayVideo(getVideoPath());
            }
        });
        frame.addView(play, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        int width = getSurfaceWidth() > 0 ? getSurfaceWidth() : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = getSurfaceHeight() > 0 ? (int) (getSurfaceHeight() * activity.getResources().getDisplayMetrics().density) : ViewGroup.LayoutParams.MATCH_PARENT;
        container.addView(frame, new ViewGroup.LayoutParams(width, height));
        setThumbImage(thumb);
        if (setAutoPlay()) {
            PlayVideo(getVideoPath());
        }
    }

    protected abstract Activity getActivity();

    protected abstract boolean setAutoPlay();

    protected abstract void setThumbImage(ImageView thumbImage);

    protected abstract String getVideoPath();

    protected abstract String getSecondVideoCachePath();

    protected abstract int getSurfaceWidth();

    protected abstract int getSurfaceHeight();

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void PlayVideo(String url) {
        try {
            if (player == null) {
                player = new MediaPlayer();
                player.setDataSource(url);
                if (holder != null) player.setDisplay(holder);
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                player.prepareAsync();
            } else {
                player.start();
            }
            thumb.setVisibility(View.GONE);
            play.setVisibility(View.GONE);
        } catch (Exception e) {
            if (debugModel) e.printStackTrace();
        }
    }

    public void onPause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            play.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        if (player != null) player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
    }
}
