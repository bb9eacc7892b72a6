import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

/** Starts GloftIMRT once per test JVM, the way the host does, in MicroEmulator without a window. */
final class Host {
    /**
     * The first Game seen; once it is set, later calls return it without starting another
     * emulator.
     */
    private static Game game;
    /** What the MIDlet started into: the level, and the actors loaded. */
    static int startLevel;
    static Actor startPlayer;
    static int startActors;

    static synchronized Game start() throws Exception {
        if (game == null) {
            // The emulator runs on its own thread; as a daemon it does not keep the test JVM
            // alive.
            Thread host = new Thread() {
                public void run() {
                    Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "640", "360", "--propertiesjad", "src/main/MANIFEST.MF", "GloftIMRT"});
                }
            };
            host.setDaemon(true);
            host.start();
            // Gives up after 20 s and returns null; press, release and keyOf then throw a
            // NullPointerException.
            long end = System.currentTimeMillis() + 20000;
            while (game == null && System.currentTimeMillis() < end) {
                // The checks and reads run under the lock the frame holds, so the player and actor
                // list are never read halfway through a frame.
                synchronized (Game.class) {
                    if (Game.display != null && Game.display.getCurrent() instanceof Game && Game.player != null) {
                        game = (Game) Game.display.getCurrent();
                        startLevel = Game.level;
                        startPlayer = Game.player;
                        // Counts the actors of list 1 by following next from its head.
                        for (Actor a = Actor.actorList[1]; a != null; a = a.next) {
                            startActors++;
                        }
                    }
                }
                Thread.sleep(20);
            }
        }
        return game;
    }

    /** Waits until the frame loop has run n more frames. */
    static void frames(int n) throws InterruptedException {
        // The target is relative to the count at the call. After 20 s it returns anyway, so a
        // stalled loop shows up as a failed assertion.
        int end = Game.tickCount + n;
        long limit = System.currentTimeMillis() + 20000;
        while (Game.tickCount < end && System.currentTimeMillis() < limit) {
            Thread.sleep(5);
        }
        // The frame counts itself under the lock: this waits for it to end.
        synchronized (Game.class) {
        }
    }

    /** Waits until no pooled pickup, such as an experience orb, is still on its way. */
    static void pickupsLand() throws InterruptedException {
        // At most 300 frames, then it returns even if a pickup is still flying.
        for (int i = 0; i < 300; i++) {
            boolean flying = false;
            for (int k = 0; k < Game.actorPool.length; k++) {
                // A pooled actor whose stats[0] is not 0 counts as flying.
                flying |= Game.actorPool[k].stats[0] != 0;
            }
            if (!flying) {
                return;
            }
            frames(1);
        }
    }

    static void press(int keyCode) {
        // Calls the canvas key handlers directly, on the test thread.
        game.keyPressed(keyCode);
    }

    static void release(int keyCode) {
        game.keyReleased(keyCode);
    }

    static int keyOf(int gameAction) {
        return game.getKeyCode(gameAction);
    }
}
