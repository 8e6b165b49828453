package android.app.wallpaper;

/**
 * Host fix, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 type in its
 * members, and the sdk 35 framework jar the tests run on lacks it, so WallpaperManager could not load.
 * The type only has to exist; nothing here makes or reads one.
 */
public final class WallpaperDescription {
}
