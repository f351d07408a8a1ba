// Stand-in for the Qiniu cloud upload SDK (an outside storage service; the served SDK also reports to and
// prefetches DNS from Qiniu's own hosts): the upload host the app points its uploads at.
package com.qiniu.android.common;

public class FixedZone {
    private final String[] upDomains;

    public FixedZone(String[] upDomains) {
        this.upDomains = upDomains;
    }

    public String upHost() {
        return upDomains[0];
    }
}
