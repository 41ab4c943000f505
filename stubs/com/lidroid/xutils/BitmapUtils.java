// Stand-in for xUtils 2's BitmapUtils (not served here): downloads an image on its own thread and shows it.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {
    /** The url each view last asked for (main thread only), so a reused list row gets no stale image. */
    private static final Map<ImageView, String> wanted = new WeakHashMap<>();

    public BitmapUtils(Context context) {
    }

    /** A failed download or undecodable image leaves the view as it was. */
    public void display(ImageView view, String url) {
        // Each call downloads anew on its own thread at full size, with no memory or disk cache,
        // unlike xUtils' BitmapUtils, which caches bitmaps.
        wanted.put(view, url);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Log.w("BitmapUtils", url, e);
                return;
            }
            if (bitmap != null) {
                main.post(() -> {
                    if (url.equals(wanted.get(view))) {
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
    }
}
