// Stand-in for Amazon APS's AdError: a failed bid (the stand-in's bids do not fail).
package com.amazon.device.ads;

public class AdError {
}
