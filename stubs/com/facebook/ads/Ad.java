// Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: no ad is ever available.
package com.facebook.ads;

/**
 * Empty in this stub, while the SDK's Ad interface declares methods such as destroy.
 */
public interface Ad {
}
