package com.evrevio.videopaper.playlist;

/**
 * Entries of a playlist; an item's path is the link it opens.
 */
public class PlaylistGroups {
    public static class PlaylistItem {
        public String path;
    }
}
