// Replacement for the app's backend (used by the tests and the start command): lists the entries
// under a folder of the class path (directories and jars), to find the areas and seed files.
package com.norrivia.stubserver;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

final class Classpath {

    private Classpath() {
    }

    /** Resource names (e.g. "com/norrivia/stubserver/UserHandlers.class") under folder, sorted. */
    static TreeSet<String> list(ClassLoader loader, String folder) throws IOException {
        TreeSet<String> names = new TreeSet<>();
        Enumeration<URL> urls = loader.getResources(folder);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                File dir = new File(URLDecoder.decode(url.getPath(), "UTF-8"));
                addFiles(dir, folder, names);
            } else if ("jar".equals(url.getProtocol())) {
                JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    if (name.startsWith(folder + "/") && !name.endsWith("/")) {
                        names.add(name);
                    }
                }
            }
        }
        return names;
    }

    private static void addFiles(File dir, String prefix, TreeSet<String> names) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = prefix + "/" + child.getName();
            if (child.isDirectory()) {
                addFiles(child, name, names);
            } else {
                names.add(name);
            }
        }
    }
}
