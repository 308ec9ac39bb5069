/*
 * Stand-in for the vivo splash ad parameters (an ad service, not to be had here).
 */
package com.vivo.mobilead.splash;

public class SplashAdParams {
    public static class Builder {
        public Builder setFetchTimeout(int millis) {
            return this;
        }

        public Builder setTitle(String title) {
            return this;
        }

        public Builder setDesc(String desc) {
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams();
        }
    }
}
