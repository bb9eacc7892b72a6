/*
 * Paints the running game into a 640 by 360 off-screen image and checks pixel colours where
 * markers, decorations, the sweep, cannons and the fought enemy's text should appear. screen calls
 * the current Displayable's paint under the Game.class lock and copies out the pixels, and at and
 * shows read them. Sprite checks sample the pixel 32 px above an actor's screen position. Text and
 * cannon checks search a rectangle for one colour.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** What paint puts on the screen: markers and decorations, the sweep and the cannons, the enemy's name. */
public class ScreenTest {
    /** Paints the frame as the canvas does, into an image, and returns its pixels. */
    static int[] screen() {
        // The image size must match the 640-wide stride that at uses to index pixels.
        Image image = Image.createImage(640, 360);
        synchronized (Game.class) {
            ((Game) Game.display.getCurrent()).paint(image.getGraphics());
        }
        // Pixels are stored row by row with a stride of 640, so (x, y) sits at y * 640 + x. For
        // example, (400, 300) is index 192400.
        int[] px = new int[640 * 360];
        image.getRGB(px, 0, 640, 0, 0, 640, 360);
        return px;
    }

    static int at(int[] px, int x, int y) {
        // Masking drops the alpha byte of getRGB's ARGB value, so colours compare as plain
        // 0xRRGGBB.
        return px[y * 640 + x] & 0xFFFFFF;
    }

    /** Whether any pixel in the rectangle has colour. */
    private static boolean shows(int[] px, int x0, int y0, int x1, int y1, int colour) {
        // The bounds are half-open, x0 to x1 - 1 and y0 to y1 - 1. An empty rectangle returns
        // false.
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                if (at(px, x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void hitMarkersAndDecorationsAreDrawn() throws Exception {
        Host.start();
        Game.loadLevel(0, "/screen-marks.txt");
        Actor marker = null;
        int[] px = null;
        for (int i = 0; i < 50 && marker == null; i++) {
            Host.frames(1);
            synchronized (Game.class) {
                // Markers of type -4 that are not dead are found in actorList[2]. The screen is
                // captured inside the same lock hold, so the marker's position and the pixels
                // belong to one frame.
                for (Actor a = Actor.actorList[2]; a != null; a = a.next) {
                    if (a.type == -4 && !a.dead) {
                        marker = a;
                        px = screen();
                    }
                }
            }
        }
        assertNotNull("the hurt player gets a marker", marker);
        assertEquals("the marker is drawn", 0xFFD040, at(px, marker.screenX, marker.screenY - 32));
        Actor decoration = Actor.findById(60);
        assertEquals("and the decoration", 0xC060C0, at(px, decoration.screenX, decoration.screenY - 32));
    }

    @Test
    public void theSweepAndTheCannonsAreDrawn() throws Exception {
        Host.start();
        Game.loadLevel(0, "/screen-sweep.txt");
        Host.frames(20);
        int[] px = screen();
        assertEquals("the swept area", 0x3060C0, at(px, 400, 300));
        assertEquals("the sweep's line", 0xA0A0A0, at(px, 300, 250 - 32));
        boolean cannon = false;
        // Up to 200 frames, repainting each frame and searching the top 64 rows for the cannon
        // colour.
        for (int i = 0; i < 200 && !cannon; i++) {
            Host.frames(1);
            cannon = shows(screen(), 0, 0, 640, 64, 0xC060C0);
        }
        assertTrue("a cannon shows", cannon);
    }

    @Test
    public void theEnemyThePlayerFightsIsNamed() throws Exception {
        Host.start();
        Game.loadLevel(0, "/test-attack.txt");
        Actor enemy = Actor.findById(100);
        // Strikes until activeTarget is this enemy. Each try holds the key for 2 frames, then runs
        // 12 more.
        for (int i = 0; i < 8 && Actor.activeTarget != enemy; i++) {
            Host.press(Canvas.KEY_NUM5);
            Host.frames(2);
            Host.release(Canvas.KEY_NUM5);
            Host.frames(12);
        }
        assertSame("the struck enemy is the one fought", enemy, Actor.activeTarget);
        int[] px = screen();
        // Four text bands are stacked from y = 40, each lineHeight tall, on the right half from x
        // = 320. Each band must contain at least one white pixel.
        int h = Game.lineHeight;
        assertTrue("its name", shows(px, 320, 40, 640, 40 + h, 0xFFFFFF));
        assertTrue("its title", shows(px, 320, 40 + h, 640, 40 + 2 * h, 0xFFFFFF));
        assertTrue("its description", shows(px, 320, 40 + 2 * h, 640, 40 + 3 * h, 0xFFFFFF));
        assertTrue("and the label", shows(px, 320, 40 + 3 * h, 640, 40 + 4 * h, 0xFFFFFF));
    }
}
