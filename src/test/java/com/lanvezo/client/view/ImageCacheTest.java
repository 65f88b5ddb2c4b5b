/*
 * Shows an image loaded by DelayedImageView and checks that its downloaded bytes are written to
 * the image cache directory under a file named by a hash. It then cuts the network and checks that
 * ReflectedImageView draws a URL on another host with the same path from that same file, so the
 * cache key depends on the path alone.
 */
package com.lanvezo.client.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.lanvezo.client.ClientTestBase;
import com.lanvezo.client.epg.GlobalVar;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;

import stubserver.StubServer;

public class ImageCacheTest extends ClientTestBase {

    @Test
    public void imageIsCachedUnderTheMd5OfItsPathAndServedFromThereForAnyHost() throws Exception {
        DelayedImageView view = new DelayedImageView(activity);
        view.setImageURI(Uri.parse("http://img.example/img/banner1.png"));
        // The width of 96 matches the served banner, which shows the real image arrived.
        assertEquals(96, await(view).getWidth());
        File cached = new File(GlobalVar.GetImageCacheDir(), "8a6f2f2928719c265392bab97c1385be");
        assertArrayEquals(Files.readAllBytes(new File(StubServer.DATA, "client/img/banner1.png").toPath()),
                Files.readAllBytes(cached.toPath()));

        // with no server at all, another host's URL of the same path is read from that file
        try (ServerSocket closed = new ServerSocket(0)) {
            // Same closed-port trick: no request can reach any host from here on.
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        ReflectedImageView reflected = new ReflectedImageView(activity);
        reflected.setImageURI(Uri.parse("http://cdn.example/img/banner1.png"));
        Bitmap shown = ((BitmapDrawable) reflected.getDrawable()).getBitmap();
        // The bitmap can only come from the cached file, so its width must again be 96.
        assertEquals(96, shown.getWidth());
        assertEquals(40 + 20, shown.getHeight());
    }

    /**
     * The image loads asynchronously, so this polls until the view holds a BitmapDrawable and then
     * returns that bitmap.
     */
    private static Bitmap await(ImageView view) throws InterruptedException {
        waitFor("image shown", () -> view.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
