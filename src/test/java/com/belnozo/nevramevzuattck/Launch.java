package com.belnozo.nevramevzuattck;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the screen under Robolectric, as its host would, prints what it holds and saves target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void show() throws Exception {
        AbonelikIslemleri activity = Robolectric.buildActivity(AbonelikIslemleri.class).setup().get();
        System.out.println("title: " + activity.getSupportActionBar().getTitle());
        System.out.println("price label: " + ((TextView) activity.findViewById(R.id.lblFiyat)).getText());
        System.out.println("panel: " + (activity.findViewById(R.id.ly_uyeyim).getVisibility() == View.VISIBLE
                ? "subscriber (ly_uyeyim)" : "subscribe controls (lyAboneOl, ly_Hatirla)"));
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; setup() has already laid it out, and
        // createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist or opening the file fails; PNG is lossless, so the
        // quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }
}
