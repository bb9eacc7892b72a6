/*
 * Drives the game through Host key presses and frames to check the timed prompts: throwing a
 * carried cart, breaking a soldier's grab or being hit back, and a three-prompt boss sequence.
 * Each test starts the host, loads a level file, finds actors by id and then polls in bounded
 * frame loops. A state that never comes ends the loop, and the assertion after it fails instead of
 * the test hanging. strike and until are the shared steps, and grab sets up both grab tests.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The prompts that decide a move: the action key within the prompt's time. */
public class PromptTest {
    /** Presses and lets go of the action key. */
    private static void strike() throws Exception {
        // The key stays down for two frames and is then released. Other tests hold it longer to
        // charge, so this keeps a strike a plain strike.
        Host.press(Canvas.KEY_NUM5);
        Host.frames(2);
        Host.release(Canvas.KEY_NUM5);
    }

    /** Runs frames until the player is in state, at most n. */
    private static void until(int state, int n) throws Exception {
        // This stops as soon as the state holds, so a state already reached costs no frames. It
        // never fails on its own; each caller asserts afterwards.
        for (int i = 0; i < n && Game.player.state != state; i++) {
            Host.frames(1);
        }
    }

    @Test
    public void theActionKeyAtThePromptThrowsTheCarriedCart() throws Exception {
        Host.start();
        Game.loadLevel(0, "/prompt-carry.txt");
        Actor cart = Actor.findById(400);
        // Up to three strikes, each followed by up to 30 frames of waiting for state 52, so
        // picking up the cart does not rest on the first strike.
        for (int i = 0; i < 3 && Game.player.state != 52; i++) {
            strike();
            until(52, 30);
        }
        assertEquals("the player carries the cart", 52, Game.player.state);
        // A strike while carrying must lead to state 56 within 40 frames, with promptState at 1.
        strike();
        until(56, 40);
        assertEquals("the prompt shows", 1, Game.promptState);
        // The strike inside the prompt must reach state 57 within 5 frames.
        strike();
        until(57, 5);
        assertEquals("the player throws", 57, Game.player.state);
        // The cart's x is taken at the throw. After the player is back in state 0 and 10 more
        // frames pass, it must be more than 40 px further, which is 40 << 8 = 10240 in posX units.
        int x = cart.posX;
        until(0, 40);
        Host.frames(10);
        assertTrue("the cart flies off", cart.posX > x + (40 << 8));
    }

    /** Strikes the weakened soldier of /values-grab.txt until the player grabs him. */
    private static Actor grab() throws Exception {
        Host.start();
        Game.loadLevel(0, "/values-grab.txt");
        Actor soldier = Actor.findById(101);
        // The loop ends on the grab (state 38) or when the soldier's health is gone. A strike that
        // kills him instead ends the loop, and the assertion below fails.
        for (int i = 0; i < 10 && soldier.state != 38 && soldier.health > 0; i++) {
            strike();
            for (int j = 0; j < 10 && soldier.state != 38; j++) {
                Host.frames(1);
            }
        }
        assertEquals("grabbed", 38, soldier.state);
        assertEquals("the prompt shows", 1, Game.promptState);
        return soldier;
    }

    @Test
    public void theActionKeyInTimeBreaksTheGrabAndThrowsTheSoldier() throws Exception {
        Actor soldier = grab();
        strike();
        // At most 5 frames of waiting while still grabbed, so the strike has to land inside the
        // prompt.
        for (int i = 0; i < 5 && soldier.state == 38; i++) {
            Host.frames(1);
        }
        assertEquals("thrown", 40, soldier.state);
        assertEquals(35, Game.player.state);
        // Waits for the player to settle back in state 0 before the health is read.
        until(0, 60);
        assertEquals("and finished", 0, soldier.health);
    }

    @Test
    public void withoutTheKeyTheSoldierHitsBack() throws Exception {
        Actor soldier = grab();
        // Up to 50 frames with no key, so the prompt's time runs out.
        for (int i = 0; i < 50 && soldier.state == 38; i++) {
            Host.frames(1);
        }
        assertEquals("he hits back", 39, soldier.state);
        assertEquals(36, Game.player.state);
        assertEquals("the prompt is gone", -1, Game.promptState);
    }

    @Test
    public void theActionKeyAtEachPromptTakesTheSequenceToItsEnd() throws Exception {
        Host.start();
        Game.loadLevel(0, "/prompt-boss.txt");
        Actor boss = Actor.findById(220);
        // The health is written under the Game.class lock, the same lock the other tests take
        // around game state.
        synchronized (Game.class) {
            // Below a tenth of its health it waits for the sequence (its state 28).
            boss.health = 5;
        }
        for (int i = 0; i < 50 && boss.state != 28; i++) {
            Host.frames(1);
        }
        // Strikes until the player is in state 58, retrying up to three times with 10 frames each.
        for (int i = 0; i < 3 && Game.player.state != 58; i++) {
            strike();
            until(58, 10);
        }
        assertEquals("the sequence starts", 58, Game.player.state);
        // Each of the steps 60, 61 and 62 waits up to 60 frames for that player state, checks that
        // the prompt shows, then strikes. The strike in 62 must lead to 63.
        for (int step = 60; step <= 62; step++) {
            until(step, 60);
            assertEquals("the prompt shows in " + step, 1, Game.promptState);
            strike();
        }
        until(63, 60);
        assertEquals("its end", 63, Game.player.state);
        // The sequence's end alone is not enough; the boss must also turn inactive within 60
        // frames.
        for (int i = 0; i < 60 && !boss.inactive; i++) {
            Host.frames(1);
        }
        assertTrue("the boss is beaten", boss.inactive);
    }
}
