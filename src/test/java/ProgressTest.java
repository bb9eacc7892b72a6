import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** What the shipped progress lets a new game do: power mode, the summon and its companion, boss 51. */
public class ProgressTest {
    /** A new game, then level n from file, with the energy bar at percent. */
    private static void start(int n, String file, int percent) throws Exception {
        Host.start();
        // Under the lock the frame holds, so no frame runs between the new game, the load and the
        // energy being set.
        synchronized (Game.class) {
            Game.newGame();
            Game.loadLevel(n, file);
            // Multiplied before the divide, so low percents do not round to 0; e.g. 50 with
            // maxEnergy 200 gives 100.
            Actor.energy = Actor.maxEnergy * percent / 100;
        }
    }

    /** Presses and lets go of pound, the key of action 14. */
    private static void pound() throws Exception {
        Host.press(Canvas.KEY_POUND);
        Host.frames(2);
        Host.release(Canvas.KEY_POUND);
    }

    @Test
    public void powerModeSpendsTheEnergy() throws Exception {
        start(0, "/test-walk.txt", 50);
        pound();
        Host.frames(2);
        assertEquals("power mode", 30, Game.player.state);
        Host.frames(20);
        assertTrue("it drains the energy", Actor.energy < Actor.maxEnergy / 2);
    }

    /** At full energy pound starts the summon; returns the states it went through. */
    private static String summon(int n, String file) throws Exception {
        start(n, file, 100);
        pound();
        String states = "";
        // The loop ends at state 0 only after a summon state has been seen, so it cannot stop
        // before the summon starts; at most 400 frames.
        for (int i = 0; i < 400 && (states.length() == 0 || Game.player.state != 0); i++) {
            Host.frames(1);
            int s = Game.player.state;
            // Each of 27, 28 and 29 is recorded once, in the order first seen, so "272829" means
            // all three in that order.
            if (s >= 27 && s <= 29 && states.indexOf("" + s) < 0) {
                states += s;
            }
        }
        return states;
    }

    @Test
    public void theSummonAndItsCompanionStrikeTheEnemiesAtEitherDifficulty() throws Exception {
        // Only the enemies that the companion froze take the bomb at the end of the summon.
        for (int n = 1; n <= 2; n++) {
            // n 1 is difficulty 2 and n 2 is difficulty 1.
            assertEquals("difficulty " + (3 - n), "272829", summon(n, "/progress-summon.txt"));
            assertEquals(3 - n, Game.variant);
            // Both enemies end below 40 health, which shows each took damage.
            assertTrue(Actor.findById(101).health < 40);
            assertTrue(Actor.findById(102).health < 40);
        }
    }

    @Test
    public void boss51FallsToTheSummonAndItsSceneTakesItAway() throws Exception {
        // Level 0, where the player meets it, keeps the variant of the saved progress.
        assertEquals("272829", summon(0, "/progress-boss.txt"));
        Actor boss = Actor.findById(312);
        assertTrue("the summon's bomb beat it", boss.health <= 0);
        // The scene may take a while to remove the boss; at most 100 frames.
        for (int i = 0; i < 100 && Actor.findById(312) != null; i++) {
            Host.frames(1);
        }
        assertNull("its scene took it away", Actor.findById(312));
    }
}
