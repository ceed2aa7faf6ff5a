// Part of the GalleryPick stand-in (com.yancy.gallerypick): a FileProvider of its own, so the camera
// can be handed a content:// URI for the config's filePath.
package com.yancy.gallerypick.activity;

import android.support.v4.content.FileProvider;

/**
 * Declared in the manifest with the authority {@code <applicationId>.gallerypick.fileprovider} and
 * the paths in res/xml/stubs_gallerypick_paths.xml.
 */
public class GalleryFileProvider extends FileProvider {
}
