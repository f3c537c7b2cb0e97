package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its methods. On SDK 35 it
 * is missing, and WallpaperManager, which DoneActivity and PhotoShareActivity get, fails to load.
 * The empty class lets it load; nothing calls it.
 */
public final class WallpaperDescription {
}
