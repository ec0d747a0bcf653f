import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game: shows one ShooterCanvas, which runs the game loop itself.
 */
public final class MainMidlet extends MIDlet {
	private ShooterCanvas canvas;

	protected void startApp() {
		if (canvas == null)
			canvas = new ShooterCanvas(this);
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
