package com.jalmelio.downloader.entity;

/**
 * Order in which pending downloads start (DownloadQueue.getNextDownTask).
 */
public enum Priority {
    IMMEDIATELY, HIGH, NORMAL, LOW
}
