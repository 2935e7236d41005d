// Stand-in for AdMob's InterstitialAd (not served here). No network: an ad counts
// as loaded one second after loadAd. show() unloads it and closes it at once, telling the listener
// that is set by then, as a real show returns before its ad closes.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd
{
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context)
    {
    }

    /**
     * Ignored in this stub; AdMob's InterstitialAd loads ads for the unit set here.
     */
    public void setAdUnitId(String adUnitId)
    {
    }

    public void loadAd(AdRequest adRequest)
    {
        handler.postDelayed(() -> loaded = true, 1000);
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public void show()
    {
        if (loaded)
        {
            loaded = false;
            handler.post(() -> adListener.onAdClosed());
        }
    }

    public void setAdListener(AdListener adListener)
    {
        this.adListener = adListener;
    }
}
