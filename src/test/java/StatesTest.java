/*
 * Checks the game states that sit over play: the star key's pause, the credits that level 8
 * starts, and experience carried into the next level until newGame resets it. Each test moves the
 * player with the right key and reads gameState, the player's posX and Actor's experience and
 * level between frames.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The game states that the levels pass through: pause, credits, experience across levels. */
public class StatesTest {
    @Test
    public void starPausesThePlayUntilItIsPressedAgain() throws Exception {
        Host.start();
        Game.loadLevel(0, "/test-walk.txt");
        Host.press(Host.keyOf(Canvas.RIGHT));
        Host.frames(5);
        // Star is pressed and released with no frame between. The pause must show within the next
        // 3 frames, with gameState at 1.
        Host.press(Canvas.KEY_STAR);
        Host.release(Canvas.KEY_STAR);
        Host.frames(3);
        assertEquals("paused", 1, Game.gameState);
        int x = Game.player.posX;
        Host.frames(10);
        // Right is still held, yet posX must stay the same for 10 frames.
        assertEquals("nothing moves while paused", x, Game.player.posX);
        Host.press(Canvas.KEY_STAR);
        Host.release(Canvas.KEY_STAR);
        Host.frames(10);
        // Right stays held through the unpause, so play resumes moving to the right.
        Host.release(Host.keyOf(Canvas.RIGHT));
        assertEquals(0, Game.gameState);
        assertTrue("play goes on", Game.player.posX > x);
    }

    @Test
    public void theCreditsScrollThenHandBackToPlay() throws Exception {
        Host.start();
        // Level 8 is loaded without a file name and must put the game into state 3, the credits.
        Game.loadLevel(8);
        Host.frames(2);
        assertEquals("the credits roll", 3, Game.gameState);
        assertTrue(Game.creditsText.indexOf("1.0.0") >= 0);
        int x = Game.player.posX;
        Host.press(Host.keyOf(Canvas.RIGHT));
        Host.frames(10);
        Host.release(Host.keyOf(Canvas.RIGHT));
        // Right held for 10 frames must not move the player while the credits run.
        assertEquals("the player waits for the credits", x, Game.player.posX);
        // Up to 600 frames for the credits to hand back to state 0.
        for (int i = 0; i < 600 && Game.gameState == 3; i++) {
            Host.frames(1);
        }
        assertEquals(0, Game.gameState);
    }

    @Test
    public void experienceIsKeptIntoTheNextLevelAndANewGameStartsFromNothing() throws Exception {
        Host.start();
        Game.loadLevel(0, "/test-end.txt");
        // Experience is set by hand so the next level can be checked for the same 120.
        Actor.experience = 120;
        Host.press(Host.keyOf(Canvas.RIGHT));
        // Walks right for up to 100 frames until the level changes from 0.
        for (int i = 0; i < 100 && Game.level == 0; i++) {
            Host.frames(1);
        }
        Host.release(Host.keyOf(Canvas.RIGHT));
        Host.frames(2);
        assertEquals(1, Game.level);
        assertEquals(120, Actor.experience);
        synchronized (Game.class) {
            // newGame is called under the Game.class lock and must reset the level to 0,
            // experience to 0 and Actor.level to 1.
            Game.newGame();
        }
        assertEquals(0, Game.level);
        assertEquals(0, Actor.experience);
        assertEquals(1, Actor.level);
    }
}
