package com.jalmelio.downloader.entity;

/**
 * What a download is for; ParamsChecker applies each type's defaults.
 */
public enum DownType {
    AD, AD_BROADCAST, THEME, PLUGIN, OTHER, PHOTO
}
