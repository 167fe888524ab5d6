/*
 * Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player, not served): only the static calls the app
 * makes. Its native libraries can't load here, and the app plays video with Android's MediaPlayer, so they do
 * nothing.
 */
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer {
    /**
     * The loader is ignored, whereas ijkplayer asks it to load its native libraries.
     */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }
}
