/*
 * On create, it gives its offline notice and ad slot to the base class and links Start and My
 * Creation to the tool screen and the gallery. If write access to storage is missing, it asks for
 * storage permission. Back starts the exit screen on top of this one.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker.adsplashexit.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import editor.photo.video.frame.besty.slowmotionvideomaker.MyCreationActivity;
import editor.photo.video.frame.besty.slowmotionvideomaker.R;

/**
 * The launcher: Start opens the tools, My Creation the gallery, and back asks whether to leave.
 */
public class SecondSplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_splash);
        // This must run before onResume, because the base class watches the network only once
        // these views are set.
        watchNetwork(findViewById(R.id.tv_offline), findViewById(R.id.ad_container));
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SecondSplashActivity.this, ThirdSplashActivity.class));
            }
        });
        findViewById(R.id.btn_my_creation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SecondSplashActivity.this, MyCreationActivity.class));
            }
        });
        // The editors write their results into folders on external storage.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Read and write access are requested together in one request, with request code 1.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this screen stays below the exit screen, and that screen's no
        // button returns here.
        startActivity(new Intent(this, ExitActivity.class));
    }
}
