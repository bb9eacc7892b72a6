import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The reach boxes: special moves, and what the player standing next to a thing can use. */
public class ReachTest {
    @Test
    public void aSpecialMoveDuringAnAttackRunsAndTheGameGoesOn() throws Exception {
        Host.start();
        Game.loadLevel(0, "/reach-special.txt");
        // The special move is tried with the player's level set to 6.
        Actor.level = 6;
        // Fire until the attack runs, then right while it runs, whatever the frames take; a
        // frame between presses, so that fire is not held long enough to charge.
        boolean special = false;
        for (int i = 0; i < 60 && !special; i++) {
            int key = Game.player.state == 11 ? Host.keyOf(Canvas.RIGHT) : Canvas.KEY_NUM5;
            Host.press(key);
            Host.frames(1);
            Host.release(key);
            // The state is read after each of the two frames, so a state 20 that lasts a single
            // frame is still seen.
            special = Game.player.state == 20;
            Host.frames(1);
            special |= Game.player.state == 20;
        }
        assertTrue("the forward special move", special);
        // A loop stalled by the special move would leave tickCount where it was.
        int tick = Game.tickCount;
        Host.frames(3);
        assertTrue("the frame loop runs on", Game.tickCount > tick);
    }

    @Test
    public void standingNextToAMachineOperatesItInsteadOfAttacking() throws Exception {
        Host.start();
        Game.loadLevel(0, "/reach-48.txt");
        Host.press(Host.keyOf(Canvas.RIGHT));
        Host.frames(30);
        Host.release(Host.keyOf(Canvas.RIGHT));
        Host.frames(10);
        Actor machine = Actor.findById(80);
        assertTrue("the machine stops the player", Game.player.posX < machine.posX);
        // Operating it puts the player 105 px before it (state 65), the first press of a game aside.
        for (int i = 0; i < 20 && Game.player.posX != machine.posX - (105 << 8); i++) {
            if (i % 10 == 0) {
                Host.press(Canvas.KEY_NUM5);
                Host.frames(1);
                Host.release(Canvas.KEY_NUM5);
            }
            Host.frames(1);
        }
        // Compared in whole pixels, with the fractional units shifted off.
        assertEquals("the player operates it", (machine.posX >> 8) - 105, Game.player.posX >> 8);
    }
}
