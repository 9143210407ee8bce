// Stand-in for GSYVideoPlayer's exo2 ExoSourceManager (not served): builds ExoPlayer 2.14 media
// sources for a URL (HLS, DASH or progressive, chosen by ExoPlayer's DefaultMediaSourceFactory).
package tv.danmaku.ijk.media.exo2;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.io.File;
import java.util.Map;

public class ExoSourceManager {
    private final Context context;
    private final Map<String, String> headers;

    private ExoSourceManager(Context context, Map<String, String> headers) {
        this.context = context.getApplicationContext();
        this.headers = headers;
    }

    public static ExoSourceManager newInstance(Context context, Map<String, String> headers) {
        return new ExoSourceManager(context, headers);
    }

    /**
     * Unlike GSYVideoPlayer's ExoSourceManager, this ignores preview, cacheEnable, isLooping,
     * cacheDir and overrideExtension, so nothing is cached on disk, no looping source is built and
     * the stream type comes from the URL alone.
     */
    public MediaSource getMediaSource(String dataSource, boolean preview, boolean cacheEnable, boolean isLooping,
                                      File cacheDir, String overrideExtension) {
        DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
        if (headers != null) {
            http.setDefaultRequestProperties(headers);
        }
        return new DefaultMediaSourceFactory(new DefaultDataSourceFactory(context, http))
                .createMediaSource(MediaItem.fromUri(Uri.parse(dataSource)));
    }
}
