package com.norrivia.course.entity;

/**
 * One stream of a video at one clarity (definition). A defaultCode above 0 marks the stream that
 * plays first.
 */
public class Clarity {
    private String name;
    private String streamUrl;
    private int defaultCode;

    public Clarity() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public int getDefaultCode() {
        return defaultCode;
    }

    public void setDefaultCode(int defaultCode) {
        this.defaultCode = defaultCode;
    }
}
