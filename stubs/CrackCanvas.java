// Stand-in for the SMS billing service's purchase screen: it shows the offer and always answers unpaid.
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class CrackCanvas extends Canvas {
	/** 3 = bought, 4 = not bought. */
	public int state = 4;

	/** Billing answers unpaid; only a test's own call sets this. */
	public boolean paid = false;

	private MIDlet midlet;
	private ShooterCanvas game;
	private int width;
	private int height;
	private Image[] frames = new Image[0];
	private int frameDelay = 1;
	private int tick;
	private String text = "";
	private Timer timer;

	public CrackCanvas(MIDlet midlet, ShooterCanvas game, String kind, int width, int height) {
		this.midlet = midlet;
		this.game = game;
		this.width = width;
		this.height = height;
		setFullScreenMode(true);
	}

	/** True while the game is not bought, so the purchase screen must be shown. */
	public boolean startCrack(int a, int b, int c, int d, String e, boolean f, boolean g) {
		return !paid;
	}

	public void loadAnimation(String[] paths, int delay) {
		frames = new Image[paths.length];
		for (int index = 0; index < paths.length; index++) {
			try {
				frames[index] = Image.createImage(paths[index]);
			} catch (Exception e) {
			}
		}
		frameDelay = delay;
	}

	public void showText(String text) {
		this.text = text;
	}

	public void switchTo(Displayable displayable) {
		Display.getDisplay(midlet).setCurrent(displayable);
	}

	protected void showNotify() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				tick++;
				repaint();
			}
		}, 0, 40);
	}

	protected void hideNotify() {
		if (timer != null)
			timer.cancel();
	}

	protected void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, width, height);
		int y = 10;
		if (frames.length > 0) {
			Image frame = frames[tick / frameDelay % frames.length];
			if (frame != null) {
				g.drawImage(frame, width / 2, y, Graphics.TOP | Graphics.HCENTER);
				y += frame.getHeight() + 10;
			}
		}
		Font font = g.getFont();
		g.setColor(0xFFFFFF);
		int start = 0;
		for (int end = 1; end <= text.length(); end++) {
			if (font.substringWidth(text, start, end - start) > width - 20) {
				g.drawString(text.substring(start, end - 1), 10, y, 0);
				y += font.getHeight();
				start = end - 1;
			}
		}
		g.drawString(text.substring(start), 10, y, 0);
		g.drawString("购买", 0, height, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString("返回", width, height, Graphics.RIGHT | Graphics.BOTTOM);
	}

	protected void keyPressed(int key) {
		if (key == -21 || key == -5 || key == 53)
			state = paid ? 3 : 4;
		else if (key == -22)
			state = 4;
		else
			return;
		switchTo(game);
		game.onScreenCommand(this);
	}
}
