import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEMutableImage;

/** Runs MainMidlet in MicroEmulator headless and reaches the running game through the emulator's class loader. */
final class Phone {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -21, SOFT_RIGHT = -22;

	final Object canvas;

	private static Phone last;

	private Phone(Object canvas) {
		this.canvas = canvas;
	}

	/** Starts the game; extra emulator arguments (such as "--rms", "file") come before the MIDlet. */
	static Phone start(String... options) throws Exception {
		String[] args = new String[options.length + 3];
		System.arraycopy(options, 0, args, 0, options.length);
		args[options.length] = "--device";
		args[options.length + 1] = "stubs/device.xml";
		args[options.length + 2] = "MainMidlet";
		if (last != null)
			last.stop();
		Headless.main(args);
		long end = System.currentTimeMillis() + 10000;
		while (display().getCurrent() == null && System.currentTimeMillis() < end)
			Thread.sleep(20);
		Phone phone = last = new Phone(display().getCurrent());
		phone.waitFor("sound splash", () -> phone.state() == 1);
		return phone;
	}

	/** Starts the game and goes through splash (sound off) and title to the main menu. */
	static Phone toMenu(String... options) throws Exception {
		Phone phone = start(options);
		phone.key(SOFT_RIGHT);
		phone.set("titleStep", 110);
		phone.waitFor("main menu", () -> phone.state() == 3 && phone.num("subState") == 3);
		return phone;
	}

	/** From the main menu, buys with a test's own call, picks the first character and waits for stage 1. */
	static Phone toStage(String... options) throws Exception {
		Phone phone = toMenu(options);
		phone.field(phone.get("screen"), "paid").setBoolean(phone.get("screen"), true);
		phone.key(FIRE);
		phone.waitFor("character select", () -> phone.state() == 4);
		phone.key(FIRE);
		phone.waitFor("stage", () -> phone.state() == 7 && !phone.is("entering"));
		return phone;
	}

	/** Stops the game loop so that the next start has the machine to itself. */
	void stop() throws Exception {
		set("running", false);
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	Displayable current() {
		return display().getCurrent();
	}

	void press(int key) throws Exception {
		display().keyPressed(key);
		handled();
	}

	void release(int key) throws Exception {
		display().keyReleased(key);
		handled();
	}

	/** Waits until the emulator's event thread has handled all that was sent before. */
	static void handled() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		display().getDisplay().callSerially(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		if (!done.await(10, TimeUnit.SECONDS))
			throw new AssertionError("the emulator's event thread is stuck");
	}

	void key(int key) throws Exception {
		press(key);
		release(key);
	}

	int state() {
		return num("state");
	}

	Field field(Object target, String name) throws Exception {
		for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	Object get(Object target, String name) {
		try {
			return field(target, name).get(target);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	Object get(String name) {
		return get(canvas, name);
	}

	int num(String name) {
		return ((Number) get(name)).intValue();
	}

	boolean is(String name) {
		return ((Boolean) get(name)).booleanValue();
	}

	void set(Object target, String name, Object value) throws Exception {
		Field f = field(target, name);
		if (f.getType() == byte.class)
			f.setByte(target, ((Number) value).byteValue());
		else
			f.set(target, value);
	}

	void set(String name, Object value) throws Exception {
		set(canvas, name, value);
	}

	/** Calls one of the game's own methods by name. */
	Object call(String name, Object... args) throws Exception {
		for (Method m : canvas.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				m.setAccessible(true);
				return m.invoke(canvas, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Waits until the game has painted n more frames. */
	void frames(int n) throws Exception {
		final int end = num("frameCount") + n;
		waitFor(n + " frames", () -> num("frameCount") >= end);
	}

	void waitFor(String what, BooleanSupplier condition) throws Exception {
		waitFor(what, condition, 20000);
	}

	void waitFor(String what, BooleanSupplier condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	/** What the phone's screen shows now. */
	static BufferedImage screen() throws Exception {
		Field f = Common.class.getDeclaredField("emulatorContext");
		f.setAccessible(true);
		Object context = f.get(MIDletBridge.getMicroEmulator());
		J2SEMutableImage image = (J2SEMutableImage) ((org.microemu.EmulatorContext) context).getDisplayComponent()
				.getDisplayImage();
		return (BufferedImage) image.getImage();
	}

	/** Waits until the screen shows at least that many pixels of a colour inside a rectangle. */
	void waitForScreen(String what, final int least, final int color, final int x, final int y, final int w,
			final int h) throws Exception {
		waitFor(what, () -> {
			try {
				return count(color, x, y, w, h) >= least;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** Number of pixels of a colour inside a rectangle of the screen. */
	static int count(int color, int x, int y, int w, int h) throws Exception {
		BufferedImage image = screen();
		int n = 0;
		for (int i = x; i < x + w; i++)
			for (int j = y; j < y + h; j++)
				if ((image.getRGB(i, j) & 0xFFFFFF) == color)
					n++;
		return n;
	}
}
