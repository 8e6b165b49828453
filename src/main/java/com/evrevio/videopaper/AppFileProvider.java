/*
 * An empty subclass of the AndroidX FileProvider that inherits all of its behavior unchanged.
 */
package com.evrevio.videopaper;

import androidx.core.content.FileProvider;

public class AppFileProvider extends FileProvider {
}
