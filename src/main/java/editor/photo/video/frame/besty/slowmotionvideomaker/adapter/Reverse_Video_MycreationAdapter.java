package editor.photo.video.frame.besty.slowmotionvideomaker.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * Lists reverse video files by path. Its rows are those of the fade in/out list: a thumbnail, the
 * name, and share and delete taps passed to the callback with the row index.
 */
public class Reverse_Video_MycreationAdapter extends Fade_In_Out_Video_MycreationAdapter {

    public Reverse_Video_MycreationAdapter(Context context, OnrvgalleyItemClick objOnrvItemClick, ArrayList<String> imagegallary) {
        super(context, objOnrvItemClick, imagegallary);
    }

    public interface OnrvgalleyItemClick extends Fade_In_Out_Video_MycreationAdapter.OnrvgalleyItemClick {
    }
}
