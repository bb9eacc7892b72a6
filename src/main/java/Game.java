import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The game's canvas: it runs the frame loop on its own thread, keeps the key state and
 * paints each frame. GloftIMRT creates it and drives its life cycle.
 */
final class Game extends Canvas implements Runnable {
    static Display a_25;
    static GloftIMRT midlet;
    static Graphics graphics;

    /** Milliseconds that the last frame took. */
    static int frameTime;
    /** Frames run since the start. */
    static int tickCount;

    /** Key bits: keypad digit n is bit n, the arrows are bits 10 to 13 and fire is bit 14. */
    private static int keyState;

    private static Thread loop;
    private static boolean running;
    private static boolean paused;
    private static long lastFrame;

    Game(GloftIMRT midlet, Object unused) {
        Game.midlet = midlet;
    }

    /** Sets the canvas up; called before and after the canvas becomes current. */
    void B() {
        setFullScreenMode(true);
    }

    /** Resumes the frame loop after a pause. */
    void D() {
        lastFrame = System.currentTimeMillis();
        paused = false;
    }

    /** Pauses the frame loop. */
    static void C() {
        paused = true;
    }

    /** Forgets the keys held when the game was paused. */
    static void x() {
        keyState = 0;
    }

    /** Ends the frame loop and tells the MIDlet that it is destroyed. */
    static void E() {
        running = false;
        midlet.notifyDestroyed();
    }

    /** Started through Display.callSerially: it moves the frame loop to its own thread. */
    public void run() {
        if (loop == null) {
            running = true;
            lastFrame = System.currentTimeMillis();
            loop = new Thread(this);
            loop.start();
            return;
        }
        while (running) {
            long now = System.currentTimeMillis();
            if (!paused) {
                frameTime = (int) (now - lastFrame);
                tickCount++;
                repaint();
                serviceRepaints();
            }
            lastFrame = now;
            try {
                Thread.sleep(Math.max(1, 40 - (System.currentTimeMillis() - now)));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected void paint(Graphics g) {
        graphics = g;
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    protected void keyPressed(int keyCode) {
        keyState |= keyBit(keyCode);
    }

    protected void keyReleased(int keyCode) {
        keyState &= ~keyBit(keyCode);
    }

    /** True while any key of the mask is held. */
    static boolean keyDown(int mask) {
        return (keyState & mask) != 0;
    }

    private int keyBit(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return 1 << (keyCode - KEY_NUM0);
        }
        switch (getGameAction(keyCode)) {
        case UP:
            return 1024;
        case DOWN:
            return 2048;
        case LEFT:
            return 4096;
        case RIGHT:
            return 8192;
        case FIRE:
            return 16384;
        }
        return 0;
    }
}
