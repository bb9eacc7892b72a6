/*
 * Starts the MIDlet through Host and checks in one run that it opens level 0 with its actors, that
 * the frame loop advances tickCount and measures frameTime, that key presses map to keyDown masks,
 * and that pauseApp stops the loop while startApp resumes it.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {
    @Test
    public void midletStartsIntoLevelZeroAndItsLoopAnswersKeysPauseAndResume() throws Exception {
        Game game = Host.start();
        assertNotNull("Game is the current Displayable", game);
        // getAppProperty reads the suite's MIDlet-Version attribute, which must reach the running
        // MIDlet.
        assertEquals("the suite attributes reach the MIDlet", "1.0.0", Game.midlet.getAppProperty("MIDlet-Version"));
        assertEquals("it starts into level 0", 0, Host.startLevel);
        assertEquals("with the player at the start of the street", 100, Host.startPlayer.posX >> 8);
        assertTrue("and the level's actors", Host.startActors > 10);
        int before = Game.tickCount;
        Host.frames(3);
        assertTrue("the frame loop advances", Game.tickCount >= before + 3);
        assertTrue("a frame takes some ms", Game.frameTime > 0);

        // Pressing left must set keyDown(4112) but not keyDown(8256), and releasing it must clear
        // 4112.
        Host.press(Host.keyOf(Canvas.LEFT));
        assertTrue(Game.keyDown(4112));
        assertFalse(Game.keyDown(8256));
        Host.release(Host.keyOf(Canvas.LEFT));
        assertFalse(Game.keyDown(4112));
        Host.press(Canvas.KEY_NUM5);
        assertTrue("keypad 5 is fire", Game.keyDown(16416));
        Host.release(Canvas.KEY_NUM5);

        GloftIMRT.instance.pauseApp();
        // The first 100 ms lets a frame already running finish before tickCount is sampled. The
        // following 300 ms must leave it unchanged.
        Thread.sleep(100);
        int paused = Game.tickCount;
        Thread.sleep(300);
        assertEquals("pause stops the loop", paused, Game.tickCount);
        GloftIMRT.instance.startApp();
        Host.frames(3);
        assertTrue("startApp resumes the loop", Game.tickCount >= paused + 3);
    }
}
