// Stand-in for android-pdf-viewer's com.github.barteksc.pdfviewer.util.Constants (global viewer
// settings), with the setting the app writes.
package com.github.barteksc.pdfviewer.util;

public class Constants {
    public static class Cache {
        /**
         * How many rendered parts the viewer keeps. The stand-in renders one page and keeps one
         * bitmap whatever this says.
         */
        public static int CACHE_SIZE = 120;
    }
}
