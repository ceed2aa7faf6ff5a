package com.norrivia.live.util;

/**
 * Readable names for player and audio-focus codes, for log lines.
 */
public class Utils {

    public static String getFocusChangeName(int focusChange) {
        String name;
        switch (focusChange) {
            case -3:
                name = "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK";
                break;
            case -2:
                name = "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT";
                break;
            case -1:
                name = "AudioManager.AUDIOFOCUS_LOSS";
                break;
            case 1:
                name = "AudioManager.AUDIOFOCUS_GAIN";
                break;
            default:
                name = "UNKNOWN";
                break;
        }
        return name;
    }

    public static String getErrorCode(int error) {
        String name;
        switch (error) {
            case -1010:
                name = "MEDIA_ERROR_UNSUPPORTED";
                break;
            case -1007:
                name = "MEDIA_ERROR_MALFORMED";
                break;
            case -1004:
                name = "MEDIA_ERROR_IO";
                break;
            case -110:
                name = "MEDIA_ERROR_TIMED_OUT";
                break;
            case 1:
                name = "MEDIA_ERROR_UNKNOWN";
                break;
            case 100:
                name = "MEDIA_ERROR_SERVER_DIED";
                break;
            case 200:
                name = "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
                break;
            default:
                name = "UNKNOWN";
                break;
        }
        return name;
    }

    public static String getInfoCode(int code) {
        String name;
        switch (code) {
            case 1:
                name = "MEDIA_INFO_UNKNOWN";
                break;
            case 2:
                name = "MEDIA_INFO_STARTED_AS_NEXT";
                break;
            case 3:
                name = "MEDIA_INFO_VIDEO_RENDERING_START";
                break;
            case 700:
                name = "MEDIA_INFO_VIDEO_TRACK_LAGGING";
                break;
            case 701:
                name = "MEDIA_INFO_BUFFERING_START";
                break;
            case 702:
                name = "MEDIA_INFO_BUFFERING_END";
                break;
            case 703:
                name = "MEDIA_INFO_NETWORK_BANDWIDTH";
                break;
            case 800:
                name = "MEDIA_INFO_BAD_INTERLEAVING";
                break;
            case 801:
                name = "MEDIA_INFO_NOT_SEEKABLE";
                break;
            case 802:
                name = "MEDIA_INFO_METADATA_UPDATE";
                break;
            case 900:
                name = "MEDIA_INFO_TIMED_TEXT_ERROR";
                break;
            case 901:
                name = "MEDIA_INFO_UNSUPPORTED_SUBTITLE";
                break;
            case 902:
                name = "MEDIA_INFO_SUBTITLE_TIMED_OUT";
                break;
            case 10001:
                name = "MEDIA_INFO_VIDEO_ROTATION_CHANGED";
                break;
            case 10002:
                name = "MEDIA_INFO_AUDIO_RENDERING_START";
                break;
            default:
                name = "UNKNOWN";
                break;
        }
        return name;
    }
}
