// Stand-in for Baidu recorder SDK's com.baidu.recorder.api.LiveConfig (encoder settings) and its
// Builder, with the members the app sets.
package com.baidu.recorder.api;

public class LiveConfig {
    private int cameraId;
    private int cameraOrientation;
    private int videoWidth;
    private int videoHeight;
    private int videoFPS;
    private int initVideoBitrate;
    private int audioBitrate;
    private int audioSampleRate;
    private int gopLengthInSeconds;

    private LiveConfig() {
    }

    int getCameraId() {
        return cameraId;
    }

    int getVideoWidth() {
        return videoWidth;
    }

    int getVideoHeight() {
        return videoHeight;
    }

    public static class Builder {
        private final LiveConfig config = new LiveConfig();

        public Builder setCameraId(int cameraId) {
            config.cameraId = cameraId;
            return this;
        }

        public Builder setCameraOrientation(int cameraOrientation) {
            config.cameraOrientation = cameraOrientation;
            return this;
        }

        public Builder setVideoWidth(int videoWidth) {
            config.videoWidth = videoWidth;
            return this;
        }

        public Builder setVideoHeight(int videoHeight) {
            config.videoHeight = videoHeight;
            return this;
        }

        public Builder setVideoFPS(int videoFPS) {
            config.videoFPS = videoFPS;
            return this;
        }

        public Builder setInitVideoBitrate(int initVideoBitrate) {
            config.initVideoBitrate = initVideoBitrate;
            return this;
        }

        public Builder setAudioBitrate(int audioBitrate) {
            config.audioBitrate = audioBitrate;
            return this;
        }

        public Builder setAudioSampleRate(int audioSampleRate) {
            config.audioSampleRate = audioSampleRate;
            return this;
        }

        public Builder setGopLengthInSeconds(int gopLengthInSeconds) {
            config.gopLengthInSeconds = gopLengthInSeconds;
            return this;
        }

        public LiveConfig build() {
            return config;
        }
    }
}
