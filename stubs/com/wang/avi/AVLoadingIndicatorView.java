// Stand-in for the AVLoadingIndicatorView library (com.wang.avi), which no registry here serves:
// a plain view that layouts can inflate; it draws no animation.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
