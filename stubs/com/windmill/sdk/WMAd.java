// Stand-in for the WindMill ad SDK: what every ad does. A load fills on the main looper unless the
// placement id is empty; a fill stays ready until the ad is shown.
package com.windmill.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.windmill.sdk.models.AdInfo;

import java.util.function.Consumer;

public abstract class WMAd {
    private final WMAdRequest request;
    private boolean ready;

    protected WMAd(WMAdRequest request) {
        this.request = request;
    }

    public void loadAd() {
        final String placementId = request.getPlacementId();
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = !TextUtils.isEmpty(placementId);
            if (ready) {
                onLoadSuccess(placementId);
            } else {
                onLoadError(new WindMillError(600100, "placement id is empty"), placementId);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Plays the ad on the main looper: network 9, the request's placement id, eCPM 100. */
    protected void play(Consumer<AdInfo> playback) {
        ready = false;
        final AdInfo adInfo = new AdInfo(9, request.getPlacementId(), "100");
        new Handler(Looper.getMainLooper()).post(() -> playback.accept(adInfo));
    }

    protected abstract void onLoadSuccess(String placementId);

    protected abstract void onLoadError(WindMillError error, String placementId);
}
