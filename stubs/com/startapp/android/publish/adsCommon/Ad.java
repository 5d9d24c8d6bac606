// Stand-in for the StartApp ad SDK, which is not rebuilt here: no ad is ever displayed.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
