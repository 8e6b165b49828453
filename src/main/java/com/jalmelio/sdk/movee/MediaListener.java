/*
 * Declares callbacks for start, pause, play click, completion, error and image load success or
 * failure.
 */
package com.jalmelio.sdk.movee;

public interface MediaListener {

    public void onComplete();
    public void onPlayClicked();
    public void onImgLoaded();
    public void onImgLoadedFail();
    public void onPause();
    public void onError();
    public void onStart();
}
