package com.jalmelio.sdk.modload.exception;

/** Why a download could not be made or finished. */
public class DownloadException extends RuntimeException {
    public DownloadException(int code, String message) {
        super(code + ": " + message);
    }
}
