package com.solvoria;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solvoria.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the app under Robolectric, its host here, against the listings API replacement.
 * Launches MainActivity, waits for the now-playing list and its posters, prints the texts on the
 * screen and writes target/screenshot.png. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class Launcher {

    @Test
    public void start() throws Exception {
        MainActivity main = AppTestSupport.startMain().get();
        // The decor view is measured and laid out each round so rows bind and their posters start
        // loading. The hidden progress view marks that the posters are done.
        View screen = main.getWindow().getDecorView();
        AppTestSupport.waitFor(() -> {
            screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, screen.getWidth(), screen.getHeight());
            return main.findViewById(R.id.image_progress_view).getVisibility() == View.GONE;
        });
        for (String text : AppTestSupport.texts(screen)) {
            System.out.println(text);
        }
        // Sized from the decor view, which the qualifiers set to 411×731 dp.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
