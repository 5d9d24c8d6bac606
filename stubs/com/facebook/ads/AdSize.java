// Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: no ad is ever available.
package com.facebook.ads;

public class AdSize {

    /**
     * Carries no width or height here, unlike the SDK's 50-pixel-high banner size.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
