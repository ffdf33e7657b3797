/*
 * Builds a ViewPager whose adapter takes its page count and titles from TITLES and its fragments
 * from a switch on the same index, so each title and fragment pair shares one position. Each
 * fragment is made only when the pager first needs that page. Pressing back sets the result before
 * finishing rather than calling the default handler.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import editor.photo.video.frame.besty.slowmotionvideomaker.fragment.AudioVideoMixerFragment;
import editor.photo.video.frame.besty.slowmotionvideomaker.fragment.CompressVideoFragment;
import editor.photo.video.frame.besty.slowmotionvideomaker.fragment.CutVideoFragment;
import editor.photo.video.frame.besty.slowmotionvideomaker.fragment.ExtractAudioFromVideoFragment;
import editor.photo.video.frame.besty.slowmotionvideomaker.fragment.ExtractImageFromVideoFragment;
import editor.photo.video.frame.besty.slowmotionvideomaker.fragment.FadeInOutVideoFragment;
import editor.photo.video.frame.besty.slowmotionvideomaker.fragment.FastMotionVideoFragment;
import editor.photo.video.frame.besty.slowmotionvideomaker.fragment.ReverseVideoFragment;

/**
 * The gallery of what the app made: a titled page for each output folder. Closes with RESULT_OK,
 * so the editor that opened it closes too.
 */
public class MyCreationActivity extends AppCompatActivity {

    /**
     * The order here must match the cases in getItem: index 0 is the mixer title and fragment,
     * index 7 (the default case) the reverse one. A new page needs a title here and a case placed
     * before default.
     */
    private static final int[] TITLES = {R.string.audio_video_mixer, R.string.compress, R.string.cut, R.string.audio_from_video,
            R.string.image_from_video, R.string.fade_in_out, R.string.fast_motion, R.string.reverse};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        ViewPager viewPager = findViewById(R.id.view_pager);
        // FragmentPagerAdapter asks getItem only for a page that the fragment manager does not
        // already hold, so each fragment is built once while the adapter lives.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new AudioVideoMixerFragment();
                    case 1:
                        return new CompressVideoFragment();
                    case 2:
                        return new CutVideoFragment();
                    case 3:
                        return new ExtractAudioFromVideoFragment();
                    case 4:
                        return new ExtractImageFromVideoFragment();
                    case 5:
                        return new FadeInOutVideoFragment();
                    case 6:
                        return new FastMotionVideoFragment();
                    // Position 7 lands here; getCount keeps positions within 0 to 7.
                    default:
                        return new ReverseVideoFragment();
                }
            }

            @Override
            public int getCount() {
                // Eight pages; the pager asks for no position at or past this count.
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Same index as getItem, so page 3 is titled with audio_from_video and shows
                // ExtractAudioFromVideoFragment.
                return getString(TITLES[position]);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, because it would finish with the default result; the
        // result is set first and then the activity finishes itself.
        setResult(RESULT_OK);
        finish();
    }
}
