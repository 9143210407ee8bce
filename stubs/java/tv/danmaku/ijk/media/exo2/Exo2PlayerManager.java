// Stand-in for GSYVideoPlayer's exo2 engine selector (not served). The GSY stand-in renders no
// video, so this class only names the ExoPlayer engine for PlayerFactory.
package tv.danmaku.ijk.media.exo2;

public class Exo2PlayerManager {
}
