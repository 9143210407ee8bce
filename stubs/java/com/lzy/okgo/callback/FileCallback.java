// Stand-in for OkGo's FileCallback (not served): saves the response body as destFileDir/destFileName
// and reports download progress (at most every 300 ms, and at the end).
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

/**
 * Names the file from the URL's last path segment only, whereas OkGo first reads the
 * Content-Disposition header. It also needs a destFileDir: OkGo falls back to a download folder,
 * but a null one here throws from new File(null).
 */
public abstract class FileCallback implements Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public void onStart(Request<File, ? extends Request> request) {
    }

    @Override
    public void onError(Response<File> response) {
        if (response.getException() != null) {
            response.getException().printStackTrace();
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void downloadProgress(Progress progress) {
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        String name = destFileName;
        if (name == null || name.isEmpty()) {
            name = response.request().url().pathSegments().get(response.request().url().pathSize() - 1);
        }
        File dir = new File(destFileDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, name);
        ResponseBody body = response.body();
        Progress progress = new Progress();
        progress.totalSize = body.contentLength();
        long last = 0;
        byte[] buf = new byte[8192];
        try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                progress.currentSize += n;
                long now = System.currentTimeMillis();
                if (now - last >= 300) {
                    last = now;
                    post(progress);
                }
            }
        }
        post(progress);
        return file;
    }

    private void post(Progress current) {
        final Progress p = new Progress();
        p.currentSize = current.currentSize;
        p.totalSize = current.totalSize;
        p.fraction = p.totalSize > 0 ? (float) p.currentSize / p.totalSize : 0;
        OkGo.getInstance().getDelivery().post(() -> downloadProgress(p));
    }
}
