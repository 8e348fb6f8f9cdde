// Stand-in for vivo's ad SDK, which no registry serves; see unified/base/StandInAd.
package com.vivo.mobilead.model;

public class VAdConfig {
    private final Builder builder;

    private VAdConfig(Builder builder) {
        this.builder = builder;
    }

    public String getMediaId() {
        return builder.mediaId;
    }

    public VCustomController getCustomController() {
        return builder.customController;
    }

    public static class Builder {
        private String mediaId;
        /**
         * The debug flag is stored but never read, so it has no effect here, unlike in vivo's SDK.
         */
        private boolean debug;
        private VCustomController customController;

        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setCustomController(VCustomController customController) {
            this.customController = customController;
            return this;
        }

        public VAdConfig build() {
            return new VAdConfig(this);
        }
    }
}
