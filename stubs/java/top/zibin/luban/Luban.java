// Stand-in for Luban (top.zibin.luban, not served by any registry): compresses images before
// upload with BitmapFactory sampling (the longer side brought to 1280 px or less) and
// Bitmap.compress to JPEG at quality 60 in the app's cache. Files under 100 KB, and files that
// are no image, are returned as they are.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Luban, this offers no ignoreBy, setTargetDir or filter options; the 100 KB limit and the
 * cache folder are fixed.
 */
public class Luban {
    private static final int IGNORE_BYTES = 100 * 1024;
    private static final int MAX_SIDE = 1280;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<File> files = new ArrayList<>();

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            files.add(file);
            return this;
        }

        public Builder load(String path) {
            files.add(new File(path));
            return this;
        }

        public List<File> get() throws IOException {
            List<File> out = new ArrayList<>();
            for (File file : files) {
                out.add(compress(file));
            }
            return out;
        }

        /**
         * Unlike Luban, this does not rotate a JPEG by its EXIF orientation, and the sample size
         * is the smallest power of two that brings the longer side to 1280 px or less, not Luban's
         * own size rule.
         */
        private File compress(File file) throws IOException {
            if (file.length() <= IGNORE_BYTES) {
                return file;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return file;
            }
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            if (bitmap == null) {
                return file;
            }
            File dir = new File(context.getCacheDir(), "luban_disk_cache");
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File target = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
            try (FileOutputStream out = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            } finally {
                bitmap.recycle();
            }
            return target;
        }
    }
}
