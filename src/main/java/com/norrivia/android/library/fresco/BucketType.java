package com.norrivia.android.library.fresco;

/**
 * Where an image name points: the public or the private file bucket of the server, or NONE for
 * a URI that is used as it is (file:, res:, http:).
 */
public enum BucketType {
    PUBLIC,
    PRIVATE,
    NONE
}
