/*
 * Checks what suspends play and hands it back: hiding the canvas behind another Displayable,
 * pause, and the level-up popup. gameState 11 is the popup and 1 is paused. levelUp strikes a
 * crate until the state becomes 11, and each popup test starts from it. The hide test restores the
 * key and the canvas in a finally block, so later tests get a shown game with no key held.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** What stops the play and hands it back: a hidden canvas, pause, the level-up popup. */
public class PopupTest {
    @Test
    public void hidingTheCanvasPausesTheGameAndShowingItResumes() throws Exception {
        Game game = Host.start();
        Game.loadLevel(0, "/test-walk.txt");
        Host.press(Host.keyOf(Canvas.RIGHT));
        Host.frames(2);
        Game.display.setCurrent(new Form("away"));
        try {
            // Polls isShown for up to about a second, then sleeps 100 ms more before sampling
            // tickCount, so that a frame already in progress can end.
            for (int i = 0; i < 100 && game.isShown(); i++) {
                Thread.sleep(10);
            }
            Thread.sleep(100);
            int tick = Game.tickCount;
            // Over 400 ms with the canvas hidden, tickCount must not move.
            Thread.sleep(400);
            assertEquals("hidden, the game waits", tick, Game.tickCount);
            assertFalse("and forgets the keys held", Game.keyDown(8256));
        } finally {
            Host.release(Host.keyOf(Canvas.RIGHT));
            Game.display.setCurrent(game);
        }
        int tick = Game.tickCount;
        int x = Game.player.posX;
        Host.frames(3);
        assertTrue("shown again, it goes on", Game.tickCount >= tick + 3);
        // 256 * 8 is eight pixels of slack.
        assertEquals("with no key held", x, Game.player.posX, 256 * 8);
    }

    /** Strikes the crate of /popup-crate.txt until its experience gives the player a level. */
    private static void levelUp() throws Exception {
        Host.start();
        Game.loadLevel(0, "/popup-crate.txt");
        // Each round presses fire for two frames, then waits up to ten frames for state 11. There
        // are up to 30 rounds.
        for (int i = 0; i < 30 && Game.gameState != 11; i++) {
            Host.press(Canvas.KEY_NUM5);
            Host.frames(2);
            Host.release(Canvas.KEY_NUM5);
            for (int j = 0; j < 10 && Game.gameState != 11; j++) {
                Host.frames(1);
            }
        }
        assertEquals("a level up opens the popup", 11, Game.gameState);
    }

    @Test
    public void pausingThePopupHandsBackToIt() throws Exception {
        levelUp();
        // Star switches pause on and off: the first press goes to state 1, the second back to 11.
        Host.press(Canvas.KEY_STAR);
        Host.release(Canvas.KEY_STAR);
        Host.frames(3);
        assertEquals("paused", 1, Game.gameState);
        Host.press(Canvas.KEY_STAR);
        Host.release(Canvas.KEY_STAR);
        Host.frames(3);
        assertEquals("back in the popup", 11, Game.gameState);
        // Waits up to 200 frames for the popup to finish and return to state 0.
        for (int i = 0; i < 200 && Game.gameState != 0; i++) {
            Host.frames(1);
        }
        assertEquals("which hands back to play", 0, Game.gameState);
    }

    @Test
    public void aLevelUpRunsItsSequenceAndPlayGoesOnInTheSameLevel() throws Exception {
        levelUp();
        Actor player = Game.player;
        assertEquals(2, Actor.level);
        boolean banner = false;
        for (int i = 0; i < 200 && Game.gameState == 11; i++) {
            Host.frames(1);
            // Each frame samples the pixel 32 above the centre of the 640 by 360 screen and
            // latches banner once it has colour 0xC0C060.
            banner |= ScreenTest.at(ScreenTest.screen(), 320, 180 - 32) == 0xC0C060;
        }
        assertTrue("the sequence shows its animation in the middle of the view", banner);
        assertEquals("then play goes on", 0, Game.gameState);
        assertSame("in the same level", player, Game.player);
        Host.frames(3);
        // Three frames after the popup ends, the pixel at 320, 100 must show 0x203040.
        assertEquals("and the fade that ends the sequence is over", 0x203040, ScreenTest.at(ScreenTest.screen(), 320, 100));
    }
}
