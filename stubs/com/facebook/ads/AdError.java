// Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: no ad is ever available.
package com.facebook.ads;

// The reason an ad did not load; the stand-in only ever reports that none was available.
public class AdError {
}
