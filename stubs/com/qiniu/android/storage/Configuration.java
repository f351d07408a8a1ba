// Stand-in for the Qiniu cloud upload SDK (an outside storage service): where uploads go.
package com.qiniu.android.storage;

import com.qiniu.android.common.FixedZone;

/**
 * Keeps only the upload zone and the https flag; useHttps stays false unless the builder sets it.
 */
public final class Configuration {
    final FixedZone zone;
    final boolean useHttps;

    private Configuration(Builder b) {
        zone = b.zone;
        useHttps = b.useHttps;
    }

    public static final class Builder {
        private FixedZone zone;
        private boolean useHttps;

        public Builder zone(FixedZone zone) {
            this.zone = zone;
            return this;
        }

        public Builder useHttps(boolean useHttps) {
            this.useHttps = useHttps;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
