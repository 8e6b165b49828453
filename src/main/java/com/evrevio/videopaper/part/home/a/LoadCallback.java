/*
 * Reports list loads: success methods deliver items, and onLoadError also carries a message.
 */
package com.evrevio.videopaper.part.home.a;

import java.util.ArrayList;

public interface LoadCallback<T> {

    void onInitSuccess(ArrayList<T> mList);

    void onInitError();

    void onLoadSuccess(ArrayList<T> mList);

    void onLoadError(String str);
}
