// Stand-in for vivo's ad SDK, which no registry serves; see unified/base/StandInAd.
package com.vivo.mobilead.unified.base;

import com.vivo.mobilead.model.BackUrlInfo;

public class AdParams {
    private final Builder builder;

    private AdParams(Builder builder) {
        this.builder = builder;
    }

    /**
     * Only the position id can be read back in this stub. Refresh interval, sizes, timeout and the
     * other settings are stored but ignored, whereas vivo's SDK uses them when it loads an ad.
     */
    public String getPositionId() {
        return builder.positionId;
    }

    public static class Builder {
        private final String positionId;
        private int refreshIntervalSeconds;
        private BackUrlInfo backUrlInfo;
        private int videoPolicy;
        private int nativeExpressWidth;
        private int nativeExpressHeight;
        private int fetchTimeout;
        private String appTitle;
        private String appDesc;
        private int splashOrientation;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public Builder setRefreshIntervalSeconds(int seconds) {
            refreshIntervalSeconds = seconds;
            return this;
        }

        public Builder setBackUrlInfo(BackUrlInfo info) {
            backUrlInfo = info;
            return this;
        }

        public Builder setVideoPolicy(int policy) {
            videoPolicy = policy;
            return this;
        }

        public Builder setNativeExpressWidth(int widthDp) {
            nativeExpressWidth = widthDp;
            return this;
        }

        public Builder setNativeExpressHegiht(int heightDp) {
            nativeExpressHeight = heightDp;
            return this;
        }

        public Builder setFetchTimeout(int timeout) {
            fetchTimeout = timeout;
            return this;
        }

        public Builder setAppTitle(String title) {
            appTitle = title;
            return this;
        }

        public Builder setAppDesc(String desc) {
            appDesc = desc;
            return this;
        }

        public Builder setSplashOrientation(int orientation) {
            splashOrientation = orientation;
            return this;
        }

        public AdParams build() {
            return new AdParams(this);
        }
    }
}
