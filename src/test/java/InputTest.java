/*
 * Checks how Game turns key codes into held bits and action codes, and the range of Game.random.
 * The key test pauses the app around its asserts. Its finally block clears the keys and starts the
 * app again even when an assert fails, so later tests find a running game with no key held. Keypad
 * and star codes are passed raw, while arrow keys go through Host.keyOf.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Game's key state and its action codes, and its random numbers. */
public class InputTest {
    @Test
    public void keysBecomeKeyBitsAndActionCodes() throws Exception {
        Host.start();
        GloftIMRT.instance.pauseApp();
        try {
            Host.press(Host.keyOf(Canvas.LEFT));
            assertEquals("left is action code 3", 3, Game.pressedKey);
            assertTrue(Game.keyHeld(3));
            assertTrue(Game.keyDown(4112));
            Host.release(Host.keyOf(Canvas.LEFT));
            assertFalse(Game.keyHeld(3));
            Host.press(Canvas.KEY_NUM6);
            assertEquals("keypad 6 is right", 5, Game.pressedKey);
            Host.release(Canvas.KEY_NUM6);
            Host.press(Canvas.KEY_NUM5);
            assertEquals("keypad 5 is the action", 11, Game.pressedKey);
            assertTrue(Game.isActionHeld(1));
            Host.release(Canvas.KEY_NUM5);
            Host.press(Canvas.KEY_NUM0);
            Host.release(Canvas.KEY_NUM0);
            // Pressing and releasing 0 leaves action code 14 in pressedKey.
            assertEquals("letting the release key go is action code 14", 14, Game.pressedKey);
            Host.press(Canvas.KEY_STAR);
            assertTrue("star is the pause key", Game.isKeyPressed(4));
            Host.release(Canvas.KEY_STAR);
            Game.resetInput(16416);
            assertEquals("an action code outside the mask is forgotten", 0, Game.pressedKey);
        } finally {
            Game.forgetKeys();
            GloftIMRT.instance.startApp();
        }
    }

    @Test
    public void randomStaysWithinItsBoundsAndReturnsLoForAnEmptyRange() {
        boolean sawLo = false;
        boolean sawTop = false;
        // A thousand draws from 3 to 6 make it near certain that both ends are seen. The upper
        // bound 7 is never returned.
        for (int i = 0; i < 1000; i++) {
            int r = Game.random(3, 7);
            assertTrue(r >= 3 && r < 7);
            sawLo |= r == 3;
            sawTop |= r == 6;
        }
        assertTrue(sawLo && sawTop);
        // When hi is at or below lo the range is empty and lo comes back: 480 for (480, 480) and 5
        // for (5, 2).
        assertEquals(480, Game.random(480, 480));
        assertEquals(5, Game.random(5, 2));
    }
}
