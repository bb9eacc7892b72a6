/*
 * Plays the tile area of level 1 and of map-kinds.txt with simulated keys, checking the player's
 * state as it steps in, moves and climbs out. The helpers hold a key while stepping one frame at a
 * time and end on a target state, a target x or a frame budget. State 5 is stepping in, 6 is
 * climbing out and 0 is the state the player settles back to. Positions are compared in 8-bit
 * fixed point, so pixel 280 is 280 << 8.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The map's tile area: stepping into it, moving in it and climbing out. */
public class MapTest {
    /** Holds key until the player is in state, or frames run out (state -1: all the frames). */
    private static void holdUntil(int key, int state, int frames) throws InterruptedException {
        Host.press(key);
        // The key is pressed once and held across the frames, and it is released even when the
        // loop ends at once.
        for (int i = 0; i < frames && Game.player.state != state; i++) {
            Host.frames(1);
        }
        Host.release(key);
    }

    /** Walks right until the player is at x, or 100 frames run out. */
    private static void walkRightTo(int x) throws InterruptedException {
        Host.press(Host.keyOf(Canvas.RIGHT));
        for (int i = 0; i < 100 && Game.player.posX < x << 8; i++) {
            Host.frames(1);
        }
        Host.release(Host.keyOf(Canvas.RIGHT));
    }

    private static void waitForState(int state) throws InterruptedException {
        for (int i = 0; i < 100 && Game.player.state != state; i++) {
            Host.frames(1);
        }
    }

    @Test
    public void thePlayerStepsIntoTheTileAreaOfLevel1MovesAboutAndClimbsOut() throws Exception {
        Host.start();
        Game.loadLevel(1);
        // Down is then held for up to 40 frames, ending as soon as the player is in state 5.
        walkRightTo(280);
        holdUntil(Host.keyOf(Canvas.DOWN), 5, 40);
        assertEquals("walking down steps into the area", 5, Game.player.state);
        // y is read only after the step in has finished and the player is back in state 0.
        waitForState(0);
        int y = Game.player.posY;
        holdUntil(Host.keyOf(Canvas.DOWN), -1, 10);
        assertTrue("down moves deeper", Game.player.posY > y);
        int x = Game.player.posX;
        // KEY_NUM1 is a keypad code, so it is passed raw and not through keyOf.
        holdUntil(Canvas.KEY_NUM1, -1, 20);
        assertTrue("1 moves left", Game.player.posX < x);
        assertTrue("inside the area", Game.player.inTileArea);
        // Up to three tries, each one frame of KEY_NUM5 followed by one idle frame, until the
        // player is in state 11.
        for (int i = 0; i < 3 && Game.player.state != 11; i++) {
            holdUntil(Canvas.KEY_NUM5, -1, 1);
            Host.frames(1);
        }
        // Animation 42 is the strike facing left; the player faces left after moving with key 1.
        assertEquals("with no enemy about, the strike faces left as the player does", 42, Game.player.animator.getAnimation());
        waitForState(0);
        holdUntil(Host.keyOf(Canvas.UP), 6, 20);
        assertEquals("up climbs out", 6, Game.player.state);
        waitForState(0);
        // The climb must end above pixel 312.
        assertTrue("out of the area", Game.player.posY < 312 << 8);
        x = Game.player.posX;
        Host.press(Host.keyOf(Canvas.RIGHT));
        // Within 40 frames the player must get more than 20 pixels past x to show that walking
        // works again outside the area.
        for (int i = 0; i < 40 && Game.player.posX <= x + (20 << 8); i++) {
            Host.frames(1);
        }
        Host.release(Host.keyOf(Canvas.RIGHT));
        assertTrue("and walks on", Game.player.posX > x + (20 << 8));
    }

    @Test
    public void openAndSpeedTilesArePartOfTheArea() throws Exception {
        Host.start();
        Game.loadLevel(0, "/map-kinds.txt");
        holdUntil(Host.keyOf(Canvas.DOWN), 5, 40);
        assertEquals("an open tile is in the area", 5, Game.player.state);
        waitForState(0);
        Host.press(Host.keyOf(Canvas.RIGHT));
        // Five frames of right on an open tile must put the player in state 1.
        Host.frames(5);
        assertEquals("right slopes down on an open tile", 1, Game.player.state);
        Host.release(Host.keyOf(Canvas.RIGHT));
        holdUntil(Host.keyOf(Canvas.LEFT), 6, 20);
        assertEquals("and left climbs out", 6, Game.player.state);
        waitForState(0);
        // Once out, the player walks to pixel 230, where a speed tile is stepped into the same
        // way.
        walkRightTo(230);
        holdUntil(Host.keyOf(Canvas.DOWN), 5, 40);
        assertEquals("a speed tile is in the area", 5, Game.player.state);
    }
}
