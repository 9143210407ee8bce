/*
 * Describes a media attachment and moves its bytes. downloadFile and downloadVideo stream url into
 * dataPath, downloadSnapshot extracts a video's first frame into a JPEG whose location goes into
 * coverImgPath, and loadCoverImage shows that JPEG with Glide, creating it first when needed.
 * Network and file work runs on BackgroundTasks, and callbacks, progress included, are posted back
 * to the UI thread. The worker tasks write curSize and coverImgPath on this object for callers to
 * read later.
 */
package com.solrenor.lib.entity;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solrenor.lib.BackgroundTasks;
import com.solrenor.lib.FIMDownloadCallback;
import com.solrenor.lib.data.ProgressInfo;
import com.solrenor.lib.utils.FIMConstants;
import com.solrenor.lib.utils.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The media of an audio (2), video (3), image (4) or file (15) message, kept as JSON in the
 * message content. EntityUtil.getMessageInfo attaches the local download path.
 */
public class MessageInfo {
    /**
     * One client is shared by every instance, so connections are pooled instead of being created
     * per message.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private String url; // remote file, blank while the upload has not finished
    public String path; // the sender's local original
    private String dataPath; // where the download goes
    private String coverImgPath; // video snapshot
    private String filename;
    private long size;
    private long curSize;
    private long time; // audio seconds, video milliseconds
    private int width;
    private int height;
    private int status; // 1 sending, 2 sent, 3 failed, 4 downloading, 5 not downloaded, 6 downloaded
    private boolean download;

    /** Downloads the file to dataPath; the callback, which may be null, runs on the main thread. */
    public void downloadFile(FIMDownloadCallback callback) {
        // Returns at once; the transfer happens on a background task and reports through the
        // callback.
        download(url, dataPath, callback);
    }

    public void downloadVideo(FIMDownloadCallback callback) {
        download(url, dataPath, callback);
    }

    /**
     * Takes the first frame of the video, from the local copy when there is one, else from the
     * url, into coverImgPath.
     */
    public void downloadSnapshot(final FIMDownloadCallback callback) {
        BackgroundTasks.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Sources are tried in order: the sender's original, then a finished download,
                // then the remote url; the empty header map selects the overload that accepts a
                // network uri.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    if (path != null && new File(path).exists()) {
                        retriever.setDataSource(path);
                    } else if (dataPath != null && new File(dataPath).exists()) {
                        retriever.setDataSource(dataPath);
                    } else {
                        retriever.setDataSource(url, new HashMap<String, String>());
                    }
                    Bitmap frame = retriever.getFrameAtTime();
                    // A null frame is turned into an exception so that it takes the same error
                    // path, giving the callback code -1 and the message "no frame".
                    if (frame == null) {
                        throw new IllegalStateException("no frame");
                    }
                    // The cover is named after the md5 of the url, or of a local path when the url
                    // is null or empty, so the same video maps to the same JPEG on every call.
                    String key = url != null && !url.isEmpty() ? url : (path != null ? path : dataPath);
                    File cover = new File(FIMConstants.IMAGE_DOWNLOAD_DIR + Global.md5(key) + ".jpg");
                    cover.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(cover)) {
                        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                    // Set only after the JPEG has been fully written, so this field never points
                    // at a half-written cover.
                    coverImgPath = cover.getPath();
                    done(callback, 0, null);
                } catch (Exception e) {
                    done(callback, -1, String.valueOf(e.getMessage()));
                } finally {
                    try {
                        // Releasing in finally frees the retriever on success and failure alike;
                        // errors raised while releasing are dropped.
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    /** Shows the video snapshot, taking it first when there is none yet. */
    public void loadCoverImage(final ImageView imageView) {
        // A snapshot taken earlier is reused without reading the video again.
        if (coverImgPath != null) {
            Glide.with(imageView).load(coverImgPath).into(imageView);
            return;
        }
        downloadSnapshot(new FIMDownloadCallback() {
            @Override
            public void onSuccess() {
                // Runs on the UI thread because done posts there, which Glide's into requires.
                Glide.with(imageView).load(coverImgPath).into(imageView);
            }

            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onProgress(ProgressInfo progressInfo) {
            }
        });
    }

    private void download(final String from, final String to, final FIMDownloadCallback callback) {
        BackgroundTasks.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File target = new File(to);
                // Bytes go to a ".part" file beside the target and are renamed only after the
                // whole body has been read, so this method never leaves a partial file at
                // dataPath.
                File part = new File(to + ".part");
                try (Response response = client.newCall(new Request.Builder().url(from).build()).execute()) {
                    // A non-2xx response reports its HTTP status as the error code, e.g. 404 with
                    // its reason phrase, and nothing is written.
                    if (!response.isSuccessful()) {
                        done(callback, response.code(), response.message());
                        return;
                    }
                    target.getParentFile().mkdirs();
                    // contentLength is -1 when the server sends no length, and that value is
                    // passed unchanged into every ProgressInfo.
                    final long total = response.body().contentLength();
                    long read = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            read += n;
                            curSize = read;
                            if (callback != null) {
                                // A new ProgressInfo is created for each chunk because read keeps
                                // changing after posting, so each UI callback sees the count at
                                // its own chunk.
                                final ProgressInfo progress = new ProgressInfo(read, total);
                                BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onProgress(progress);
                                    }
                                });
                            }
                        }
                    }
                    // renameTo returns false instead of throwing, so a failed rename is turned
                    // into an IOException to reach the cleanup below.
                    if (!part.renameTo(target)) {
                        throw new java.io.IOException("cannot write " + to);
                    }
                    done(callback, 0, null);
                } catch (Exception e) {
                    // Removes the partial file on any failure, including a failed rename, and
                    // leaves the target untouched.
                    part.delete();
                    done(callback, -1, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    /**
     * Delivers the outcome on the UI thread: code 0 calls onSuccess, and any other code goes to
     * onError with desc; with a null callback nothing is posted.
     */
    private static void done(final FIMDownloadCallback callback, final int code, final String desc) {
        if (callback == null) {
            return;
        }
        BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    callback.onSuccess();
                } else {
                    callback.onError(code, desc);
                }
            }
        });
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public String getCoverImgPath() {
        return coverImgPath;
    }

    public String getFilename() {
        return filename;
    }

    public long getSize() {
        return size;
    }

    public long getCurSize() {
        return curSize;
    }

    public long getTime() {
        return time;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }
}
