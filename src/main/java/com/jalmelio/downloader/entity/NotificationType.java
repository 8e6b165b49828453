package com.jalmelio.downloader.entity;

public enum NotificationType {
    TICKER, PROGRESS
}
