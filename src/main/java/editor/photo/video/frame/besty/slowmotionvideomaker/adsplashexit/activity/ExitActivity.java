/*
 * Hands its offline notice and ad slot to the base class, then sets up the two buttons.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker.adsplashexit.activity;

import android.os.Bundle;
import android.view.View;

import editor.photo.video.frame.besty.slowmotionvideomaker.R;

/**
 * Asks whether to leave: yes closes the app, no goes back.
 */
public class ExitActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        watchNetwork(findViewById(R.id.tv_offline), findViewById(R.id.ad_container));
        findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity finishes this activity and every activity below it in the same
                // task, not just this screen.
                finishAffinity();
            }
        });
        findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
