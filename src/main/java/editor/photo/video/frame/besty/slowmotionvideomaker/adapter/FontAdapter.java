package editor.photo.video.frame.besty.slowmotionvideomaker.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import editor.photo.video.frame.besty.slowmotionvideomaker.R;

/**
 * The text fonts: a sample in each font a row; a tap gives the font's asset path, such as
 * "fonts/Roboto-Light.ttf".
 */
public class FontAdapter extends TextStyleAdapter {

    public FontAdapter(String[] fonts, Context context) {
        super(fonts, context, R.layout.font_item);
    }

    @Override
    void bind(View row, String font) {
        ((TextView) row.findViewById(R.id.font_sample)).setTypeface(Typeface.createFromAsset(context.getAssets(), font));
    }
}
