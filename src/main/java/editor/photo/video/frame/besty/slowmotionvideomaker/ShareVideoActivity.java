/*
 * Plays back the finished video whose path arrives in the "filepath" extra, and offers buttons
 * that share it through the system chooser or directly to a chosen app. onCreate wires the views
 * and starts playback at once through setVideoURI and playVideo. It also loads an interstitial ad
 * that is shown as soon as it loads, behind a progress overlay that is hidden after 5 s, or 2 s
 * after an ad error. A self-reposting runnable on mHandler keeps the seek bar and time labels in
 * step with the VideoView; touching the seek bar pauses that loop, and releasing it seeks and
 * restarts it. Back, the done button and a RESULT_OK reply to request 123 all set RESULT_OK and
 * finish.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import editor.photo.video.frame.besty.slowmotionvideomaker.adsplashexit.activity.BaseActivity;
import editor.photo.video.frame.besty.slowmotionvideomaker.knowledge4.Constant;

import java.io.File;

public class ShareVideoActivity extends BaseActivity implements View.OnClickListener {


    public VideoView mVideoView;
    private Uri mSrc;
    private TextView current_time, end_time;
    private SeekBar preview_seekbar;
    private ImageView play_pause, video_done;
    /**
     * Playback position in milliseconds, saved in onPause.
     */
    private int stopPosition;
    /**
     * Size in bytes of the played file, read once in setVideoURI; zero means it has not been read
     * yet.
     */
    private long mOriginSizeFile;
    /**
     * True until the play button first starts playback, which then seeks once to mStartPosition.
     */
    private boolean mResetSeekBar = true;

    private int mDuration = 0;
    private String filePath;

    private LinearLayout native_ad_container;
    private InterstitialAd interstitialAd;

    private RelativeLayout ll_Ad_Progress;
    private int mStartPosition = 0;

    private ImageView ivWhatsapp, ivInsta, ivTwitter, ivFacebook, ivMore;
    /**
     * Created during construction on the main thread, so updateTimeTask and its reposts run on the
     * UI thread and may touch views.
     */
    private final Handler mHandler = new Handler();
    /**
     * Runs on the main looper and re-posts itself every 100 ms until removed: by the seek bar touch
     * handlers, a restart, or onDestroy.
     */
    private Runnable updateTimeTask = new Runnable() {
        @Override
        public void run() {

                // Both values come from the VideoView in milliseconds, so the bar's range matches
                // the video's length.
                preview_seekbar.setProgress(mVideoView.getCurrentPosition());
                preview_seekbar.setMax(mVideoView.getDuration());

                current_time.setText(Constant.secsToTime("" + preview_seekbar.getProgress()));
                end_time.setText(Constant.secsToTime("" + mVideoView.getDuration()));

                mHandler.postDelayed(this, 100);

        }
    };

    /**
     * Pauses if playing; otherwise it seeks to mStartPosition the first time only and resumes from
     * the current position after that.
     */
    private void onClickVideoPlayPause() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            play_pause.setImageResource(R.drawable.play);
        } else {
            if (mResetSeekBar) {
                mResetSeekBar = false;
                mVideoView.seekTo(mStartPosition);
            }
            play_pause.setImageResource(R.drawable.pause);
            playVideo();
        }
    }

    /**
     * Each start also restarts the progress loop, so the bar moves again after a pause.
     */
    private void playVideo() {
        mVideoView.start();
        updateProgressBar();
        play_pause.setImageResource(R.drawable.pause);
    }

    /**
     * Creates and loads the interstitial; the listener shows it as soon as it loads, and on error
     * only hides the overlay after 2 s.
     */
    private void showFbFullAd() {
        interstitialAd = new InterstitialAd(ShareVideoActivity.this, getString(R.string.fb_inter));
        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ll_Ad_Progress.setVisibility(View.GONE);
                    }
                }, 2000);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Guards against a load callback for an ad that is not ready, so show() is never
                // called on it.
                if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                    return;
                }

                ll_Ad_Progress.setVisibility(View.GONE);
                interstitialAd.show();

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }
        });

        interstitialAd.loadAd();

    }

    private void updateProgressBar() {
        // Removing first keeps a single pending copy, so repeated plays or seeks never run
        // parallel update loops.
        mHandler.removeCallbacks(updateTimeTask);
        mHandler.postDelayed(updateTimeTask, 100);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK reply to request 123 is passed up with the same code, so the whole chain of
        // screens closes together.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        // Backing out still reports RESULT_OK, so the caller treats leaving this screen as
        // completion.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Every share path uses the same intent, so it is built before the button is checked; the
        // stream is a file URI made from filePath.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());

        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));

        String string = "";

        // The chooser and done buttons return here, so only the app-specific buttons reach the try
        // block.
        switch (v.getId()) {
            case R.id.ivMore:
                Intent chooser = Intent.createChooser(intent, "Share Image using");
                startActivity(chooser);
                return;
            case R.id.video_done:
                onBackPressed();
                return;
        }

        // Only the app-specific shares report a missing target app
        try {
            // setPackage limits delivery to one app; if that app is absent, startActivity throws,
            // and the toast shows the message set just before the call.
            switch (v.getId()) {
                case R.id.ivFacebook:
                    string = "Facebook doesn't installed";
                    intent.setPackage("com.facebook.katana");
                    startActivity(intent);
                    break;
                case R.id.ivWhatsapp:
                    string = "WhatsApp doesn't installed";
                    intent.setPackage("com.whatsapp");
                    startActivity(intent);
                    break;
                case R.id.ivInsta:
                    string = "Instagram doesn't installed";
                    intent.setPackage("com.instagram.android");
                    startActivity(intent);
                    break;
                case R.id.ivTwitter:
                    string = "Twitter doesn't installed";
                    intent.setPackage("com.twitter.android");
                    startActivity(intent);
                    break;
            }
        } catch (Exception unused) {
            Toast.makeText(this, string, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Order matters: mVideoView must be found before setVideoURI plays it. preview_seekbar is
     * assigned after playback starts, but the first update runs 100 ms later on this thread, after
     * onCreate returns.
     */
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_share);
        native_ad_container = findViewById(R.id.native_ad_container);
        showAdmobAdvanceSmall(native_ad_container);

        ll_Ad_Progress = findViewById(R.id.ll_Ad_Progress);
        ll_Ad_Progress.setVisibility(View.VISIBLE);

        // Hides the overlay after 5 s whether or not the ad loads.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_Ad_Progress.setVisibility(View.GONE);
            }
        }, 5000);

        showFbFullAd();

        mVideoView = findViewById(R.id.video_loader);

        play_pause = findViewById(R.id.play_pause);
        video_done = findViewById(R.id.video_done);

        video_done.setOnClickListener(this);

        ivMore = findViewById(R.id.ivMore);
        ivMore.setOnClickListener(this);

        ivFacebook = findViewById(R.id.ivFacebook);
        ivFacebook.setOnClickListener(this);

        ivTwitter = findViewById(R.id.ivTwitter);
        ivTwitter.setOnClickListener(this);

        ivInsta = findViewById(R.id.ivInsta);
        ivInsta.setOnClickListener(this);

        ivWhatsapp = findViewById(R.id.ivWhatsapp);
        ivWhatsapp.setOnClickListener(this);


        current_time = findViewById(R.id.current_time);
        end_time = findViewById(R.id.end_time);

        Intent i = getIntent();
        // The same string is parsed as a URI for playback and used as a plain file path for
        // sharing and for the size.
        filePath = i.getStringExtra("filepath");
        setVideoURI(Uri.parse(filePath));
        mDuration = mVideoView.getDuration();

        preview_seekbar = findViewById(R.id.preview_seekbar);
        preview_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                                       @Override
                                                       public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                                                       }

                                                       @Override
                                                       public void onStartTrackingTouch(SeekBar seekBar) {
                                                           mHandler.removeCallbacks(updateTimeTask);
                                                       }

                                                       @Override
                                                       public void onStopTrackingTouch(SeekBar seekBar) {
                                                           mHandler.removeCallbacks(updateTimeTask);
                                                           mVideoView.seekTo(preview_seekbar.getProgress());
                                                           updateProgressBar();
                                                       }
                                                   }
        );
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {

            }
        });
        play_pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickVideoPlayPause();
            }
        });
    }

    protected void onPause() {
        super.onPause();

        stopPosition = mVideoView.getCurrentPosition();
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Stops the reposting runnable so it no longer touches views of a destroyed activity.
        mHandler.removeCallbacks(updateTimeTask);
        interstitialAd.destroy();
        super.onDestroy();
    }


    public void setVideoURI(Uri src) {
        this.mSrc = src;
        // File.length() gives 0 for a missing file, in which case the size is read again on the
        // next call.
        if (mOriginSizeFile == 0) {
            File file = new File(mSrc.getPath());

            mOriginSizeFile = file.length();
        }
        mVideoView.setVideoURI(mSrc);
        mVideoView.requestFocus();
        // VideoView holds a start request until the video is prepared, so playback can be
        // requested right after setting the URI.
        playVideo();
    }


}
