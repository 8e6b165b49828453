/*
 * Contract for a loading and error overlay that reports retries through an EventCallback.
 */
package com.prisanex.generalrefreshview.load;

public interface LoadView {

	void onLoading();

	void onErrorMessage(String message);

	void setOnChildViewListener(LoadCallbacks.EventCallback eventCallback);

	void onShowView();

	void onHideView();

}
