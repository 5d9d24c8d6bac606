// Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: no ad is ever available.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

// A banner container that loading never fills, so it wraps to nothing.
public class AdView extends FrameLayout implements Ad {

    /**
     * Placement id and size are ignored here, whereas the SDK's AdView uses them to request a
     * banner.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Calls nothing, where the SDK fetches an ad.
     */
    public void loadAd() {
    }
}
