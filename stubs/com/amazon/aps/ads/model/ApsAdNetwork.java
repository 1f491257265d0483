// Stand-in for Amazon APS's ApsAdNetwork: the mediation a bid is made for.
package com.amazon.aps.ads.model;

public enum ApsAdNetwork {
    MAX
}
