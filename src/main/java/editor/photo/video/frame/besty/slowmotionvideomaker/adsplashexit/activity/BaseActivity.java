package editor.photo.video.frame.besty.slowmotionvideomaker.adsplashexit.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import editor.photo.video.frame.besty.slowmotionvideomaker.adsplashexit.reciever.NetworkChangeReceiver;

/**
 * Base of the start screens and the share screen: the ad slot, and the network state that
 * NetworkChangeReceiver reports to the start screens.
 */
public class BaseActivity extends AppCompatActivity {

    private NetworkChangeReceiver networkChangeReceiver;
    private View offlineNotice;
    private LinearLayout adSlot;

    /**
     * The small native ad. No ad network is bundled, so the slot stays hidden.
     */
    public void showAdmobAdvanceSmall(LinearLayout container) {
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }

    /**
     * While this screen is shown, setNetworkdetail shows offlineNotice when the device is offline
     * and the ad slot only while it is online.
     */
    protected void watchNetwork(View offlineNotice, LinearLayout adSlot) {
        this.offlineNotice = offlineNotice;
        this.adSlot = adSlot;
    }

    public void setNetworkdetail() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            offlineNotice.setVisibility(View.GONE);
            showAdmobAdvanceSmall(adSlot);
        } else {
            offlineNotice.setVisibility(View.VISIBLE);
            adSlot.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (offlineNotice != null) {
            setNetworkdetail();
            networkChangeReceiver = new NetworkChangeReceiver(this);
            registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    protected void onPause() {
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
            networkChangeReceiver = null;
        }
        super.onPause();
    }
}
