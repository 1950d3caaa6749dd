package wz.hospital;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import wz.hospital.sz.BotmActivity;

/** The start command: the stand-in backend, then the app from its launcher to the main screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartApp extends AppTest {

	@Test
	public void run() throws Exception {
		System.out.println("backend on 127.0.0.1:" + server.port());
		BotmActivity main = start();
		// Gives banners and first requests time to finish before the texts and picture are taken.
		settle(3000);
		View root = main.getWindow().getDecorView();
		System.out.println("screen: " + main.getClass().getName());
		System.out.println("title: " + ((TextView) main.findViewById(R.id.title_text)).getText());
		System.out.println("texts: " + texts(root));
		// NATIVE graphics mode makes draw() produce real pixels. Without it, the PNG would show
		// nothing.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		FileOutputStream out = new FileOutputStream("target/start.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("picture: target/start.png");
	}
}
