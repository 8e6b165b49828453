// Stand-in for the video cache proxy library (com.danikula:videocache, not served): names a URL's cache file.
package com.danikula.videocache.file;

public interface FileNameGenerator {

    String generate(String url);
}
