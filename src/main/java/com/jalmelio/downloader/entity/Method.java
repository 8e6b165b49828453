package com.jalmelio.downloader.entity;

public enum Method {
    GET, POST
}
