package eu.briretro.azautilsandroid.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class Utils {

    /**
     * Whole days from one date to the other on the local clock (partial days are dropped), so a
     * day that a clock change makes 23 hours long still counts.
     */
    public static int getDifferenceDays(Date from, Date to) {
        TimeZone zone = TimeZone.getDefault();
        long diff = to.getTime() + zone.getOffset(to.getTime()) - from.getTime() - zone.getOffset(from.getTime());
        return (int) TimeUnit.MILLISECONDS.toDays(diff);
    }

    /**
     * Joins the objects' text in order, e.g. ("ic_calendar_", 1, "_full") gives "ic_calendar_1_full".
     */
    public static String addObjectsToString(Object... objects) {
        StringBuilder builder = new StringBuilder();
        for (Object object : objects) {
            builder.append(object);
        }
        return builder.toString();
    }

    /**
     * A drawable's id by its name, 0 when there is none.
     */
    public static int getDrawableRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Downloads the image off the main thread and sets it on the main thread. Failures leave the
     * view as it is.
     */
    public static void loadImage(final ImageView imageView, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream stream = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    if (bitmap == null) return;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
