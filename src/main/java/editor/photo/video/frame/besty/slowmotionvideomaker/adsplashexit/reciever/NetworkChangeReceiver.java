/*
 * Forwards a received broadcast to whichever of three screens was passed to the constructor, by
 * calling that screen's setNetworkdetail. The broadcast's own context and intent are not read. The
 * no-argument constructor leaves the stored context null, so a receiver built that way does
 * nothing when a broadcast arrives.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker.adsplashexit.reciever;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import editor.photo.video.frame.besty.slowmotionvideomaker.adsplashexit.activity.ExitActivity;
import editor.photo.video.frame.besty.slowmotionvideomaker.adsplashexit.activity.SecondSplashActivity;
import editor.photo.video.frame.besty.slowmotionvideomaker.adsplashexit.activity.ThirdSplashActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {

    Context context;

    public NetworkChangeReceiver(Context context) {
        this.context = context;
    }

    public NetworkChangeReceiver() {

    }

    public void onReceive(Context context, Intent intent) {

        // Dispatch is on the context stored at construction, not on the context parameter; a
        // stored context of any other type is ignored.
        if (this.context instanceof SecondSplashActivity) {
            ((SecondSplashActivity) this.context).setNetworkdetail();
        } else if (this.context instanceof ExitActivity) {
            ((ExitActivity) this.context).setNetworkdetail();
        } else if (this.context instanceof ThirdSplashActivity) {
            ((ThirdSplashActivity) this.context).setNetworkdetail();
        }

    }
}
