// Stand-in for Amazon APS's DTBAdResponse: a bid, handed on to MAX as it is.
package com.amazon.device.ads;

public class DTBAdResponse {
}
