/*
 * Exercises player moves through Host: a long run that skids after letting go, the hit count in
 * Actor.comboHits, and a jump at a picked target. hitOnce loads test-attack.txt and fires until
 * the enemy's health drops. The jump test reloads another level right after that hit, so it shows
 * that the jump still works after a hit in an earlier load. The player's states here are 7 run, 8
 * skid, 15 skid attack, 24 jump and 26 landing attack.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The player's moves: the skid after a run, the combo count, the jump at a target. */
public class MovesTest {
    /** Presses fire until the player leaves state 0: the first press of a game is only seen. */
    private static void fire() throws InterruptedException {
        // Each try is one frame pressed and one released, up to three tries.
        for (int i = 0; i < 3 && Game.player.state == 0; i++) {
            Host.press(Canvas.KEY_NUM5);
            Host.frames(1);
            Host.release(Canvas.KEY_NUM5);
            Host.frames(1);
        }
    }

    @Test
    public void lettingGoAfterALongRunSkidsAndFireTurnsTheSkidIntoAnAttack() throws Exception {
        Host.start();
        Game.loadLevel(0, "/test-walk.txt");
        Host.press(Host.keyOf(Canvas.RIGHT));
        for (int i = 0; i < 50 && Game.player.state != 7; i++) {
            Host.frames(1);
        }
        assertEquals("the walk becomes a run", 7, Game.player.state);
        // A run outside a battle zone skids once it has lasted 5 s.
        Host.frames(150);
        // Two frames after letting go are the budget for the skid.
        Host.release(Host.keyOf(Canvas.RIGHT));
        Host.frames(2);
        assertEquals("the skid", 8, Game.player.state);
        Host.press(Canvas.KEY_NUM5);
        Host.frames(2);
        Host.release(Canvas.KEY_NUM5);
        assertEquals("the skid attack", 15, Game.player.state);
    }

    /** Hits the enemy of test-attack.txt once. */
    private static void hitOnce() throws InterruptedException {
        Game.loadLevel(0, "/test-attack.txt");
        Actor enemy = Actor.findById(100);
        int health = enemy.health;
        // Up to 8 rounds of fire and 12 idle frames, ending as soon as the health drops.
        for (int i = 0; i < 8 && enemy.health == health; i++) {
            fire();
            Host.frames(12);
        }
        assertTrue("the enemy was hit", enemy.health < health);
    }

    @Test
    public void oneHitCountsOneAndTheCountLasts() throws Exception {
        Host.start();
        hitOnce();
        // Five more frames pass, so the assert shows that the count of 1 is still there.
        Host.frames(5);
        assertEquals(1, Actor.comboHits);
    }

    @Test
    public void fireWithEnemiesAheadJumpsAtOneAndStrikesItAlsoAfterAHitInAnEarlierLoad() throws Exception {
        Host.start();
        hitOnce();
        Game.loadLevel(0, "/moves-jump.txt");
        // One frame runs after the load before fire is pressed.
        Host.frames(1);
        fire();
        assertEquals("the jump", 24, Game.player.state);
        for (int i = 0; i < 80 && Game.player.state != 26; i++) {
            Host.frames(1);
        }
        assertEquals("the landing attack", 26, Game.player.state);
        // The landing must come past pixel 200.
        assertTrue("in front of the enemy at 300", Game.player.posX > 200 << 8);
        // Actor.jumpTarget holds the enemy picked for the jump. Its health is read before the
        // strike lands.
        Actor target = Actor.jumpTarget;
        int health = target.health;
        for (int i = 0; i < 20 && Game.player.state == 26; i++) {
            Host.frames(1);
        }
        assertTrue("the strike hits it", target.health < health);
    }

    @Test
    public void aPropBelowTheWayDoesNotStopTheJumpAndKeepsItsBox() throws Exception {
        Host.start();
        Game.loadLevel(0, "/moves-barrier.txt");
        Host.frames(1);
        fire();
        assertEquals("the jump", 24, Game.player.state);
        // bounds holds four ints in pixels.
        assertArrayEquals("the prop's box in px", new int[] {102, 326, 158, 390}, Actor.findById(80).bounds);
    }
}
