/*
 * Plays basic level jobs through the running MIDlet. Each test loads a level from a resource file
 * into the shared Host game, drives the player with simulated key presses, and then reads Game and
 * Actor statics such as positions, states, health, zoneId and level. Positions are 8-bit fixed
 * point, so shifting by 8 converts between stored values and pixels, and a delta of 256 * 8 is
 * eight pixels. Waits step one frame at a time with a bound, so a failing scene ends in an
 * assertion rather than a hang.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The jobs of a level, played through the running MIDlet with key presses. */
public class PlayTest {
    @Test
    public void walkingRightMovesThePlayerAndThenTheView() throws Exception {
        Host.start();
        Game.loadLevel(0, "/test-walk.txt");
        int x = Game.player.posX;
        Host.press(Host.keyOf(Canvas.RIGHT));
        Host.frames(60);
        Host.release(Host.keyOf(Canvas.RIGHT));
        // Sixty frames of walking must cover more than 200 pixels.
        assertTrue("the player walked right", Game.player.posX > x + (200 << 8));
        // >> 8 turns the fixed-point y back into pixels.
        assertEquals("on the street", 300, Game.player.posY >> 8);
        assertTrue("the view follows", Game.camera.posX > 0);
        int stopped = Game.player.posX;
        Host.frames(10);
        // The delta of 256 * 8 gives eight pixels of slack for the stop.
        assertEquals("letting go stops", stopped, Game.player.posX, 256 * 8);
    }

    @Test
    public void walkingDownStopsAboveTheBottomOfTheMap() throws Exception {
        Host.start();
        Game.loadLevel(0, "/play-open.txt");
        Host.press(Host.keyOf(Canvas.DOWN));
        Host.frames(60);
        Host.release(Host.keyOf(Canvas.DOWN));
        assertTrue("above 360 px, the map's 15 rows", Game.player.posY < 360 << 8);
    }

    @Test
    public void attacksTakeTheEnemysHealth() throws Exception {
        Host.start();
        Game.loadLevel(0, "/test-attack.txt");
        Actor enemy = Actor.findById(100);
        int health = enemy.health;
        // Fire is pressed for 2 frames and then 12 idle frames pass, up to 8 times, ending once
        // the health drops.
        for (int i = 0; i < 8 && enemy.health == health; i++) {
            Host.press(Canvas.KEY_NUM5);
            Host.frames(2);
            Host.release(Canvas.KEY_NUM5);
            Host.frames(12);
        }
        assertTrue("the enemy lost health", enemy.health < health);
    }

    @Test
    public void clearingTheBattleZoneUnlocksTheScroll() throws Exception {
        Host.start();
        Game.loadLevel(0, "/test-zone.txt");
        assertEquals("the player starts in zone 140", 140, Game.zoneId);
        Host.press(Host.keyOf(Canvas.RIGHT));
        Host.frames(40);
        Host.release(Host.keyOf(Canvas.RIGHT));
        assertEquals("the zone holds the view", 0, Game.camera.posX);
        assertTrue("and the player", Game.player.posX < 640 << 8);
        Actor enemy = Actor.findById(101);
        for (int i = 0; i < 40 && enemy.health > 0; i++) {
            // Each round turns toward the enemy for one frame, then strikes. The direction is
            // worked out again on release, and left is released once more so that no arrow stays
            // held if the two picks differ.
            Host.press(enemy.posX < Game.player.posX ? Host.keyOf(Canvas.LEFT) : Host.keyOf(Canvas.RIGHT));
            Host.frames(1);
            Host.release(enemy.posX < Game.player.posX ? Host.keyOf(Canvas.LEFT) : Host.keyOf(Canvas.RIGHT));
            Host.release(Host.keyOf(Canvas.LEFT));
            Host.press(Canvas.KEY_NUM5);
            Host.frames(2);
            Host.release(Canvas.KEY_NUM5);
            Host.frames(10);
        }
        assertTrue("the zone's enemy is beaten", enemy.health <= 0);
        // Waits up to 100 frames after the defeat for zoneId to become -1.
        for (int i = 0; i < 100 && Game.zoneId != -1; i++) {
            Host.frames(1);
        }
        assertEquals("the zone is cleared", -1, Game.zoneId);
        Host.press(Host.keyOf(Canvas.RIGHT));
        // Right is held until the player reaches pixel 700, for up to 300 frames.
        for (int i = 0; i < 300 && Game.player.posX < 700 << 8; i++) {
            Host.frames(1);
        }
        Host.release(Host.keyOf(Canvas.RIGHT));
        assertTrue("the player walks out of the zone", Game.player.posX >= 700 << 8);
        assertTrue("and the view scrolls on", Game.camera.posX > 0);
    }

    @Test
    public void anEnemyWaitsWhileTwoOthersStandAtThePlayer() throws Exception {
        Host.start();
        Game.loadLevel(0, "/play-crowd.txt");
        Actor third = Actor.findById(103);
        // x is read before the 40 frames, so the assert shows that the third enemy has not moved
        // at all.
        int x = third.posX;
        Host.frames(40);
        assertEquals("it waits", 0, third.state);
        assertEquals("where it stands", x, third.posX);
    }

    @Test
    public void anEnemysFinishedStrikeGoesOnToTheNextStepOfItsCombo() throws Exception {
        Host.start();
        Game.loadLevel(0, "/play-combo.txt");
        Actor enemy = Actor.findById(100);
        // The player turns his back on the enemy, so he does not block. Strikes at steps 0 and 1
        // do not knock him down, so he stays turned.
        Host.press(Host.keyOf(Canvas.LEFT));
        // Waits up to 100 frames for facing to change.
        for (int i = 0; i < 100 && Game.player.facing != Actor.FACE_LEFT; i++) {
            Host.frames(1);
        }
        Host.release(Host.keyOf(Canvas.LEFT));
        // Each wait ends on what it waits for, and what it then checks lasts many frames: a
        // strike 16, the step in about 34.
        for (int i = 0; i < 1000 && enemy.state != 26; i++) {
            Host.frames(1);
        }
        // stats[47] holds the enemy's combo step. It is 0 at the first strike, which is state 26.
        assertEquals("the first strike", 0, enemy.stats[47]);
        // Waiting for stats[47] to leave 0 catches the step in toward the second strike.
        for (int i = 0; i < 100 && enemy.stats[47] == 0; i++) {
            Host.frames(1);
        }
        assertEquals("steps in again", 4, enemy.state);
        assertEquals("for the second strike", 1, enemy.stats[47]);
        // It then waits for state 26 again and checks that the strike uses step 1.
        for (int i = 0; i < 1000 && enemy.state != 26; i++) {
            Host.frames(1);
        }
        assertEquals("the second strike", 1, enemy.stats[47]);
    }

    @Test
    public void theDeadPlayerStartsAgainFromTheCheckpoint() throws Exception {
        Host.start();
        Game.loadLevel(0, "/test-death.txt");
        Actor dead = Game.player;
        // Three frames let the damage trigger act on the player.
        Host.frames(3);
        assertTrue("the damage trigger killed the player", dead.health <= 0);
        // A reload puts a new Actor in Game.player, so the check is on identity and not on health.
        for (int i = 0; i < 100 && Game.player == dead; i++) {
            Host.frames(1);
        }
        assertNotSame("the level was loaded again", dead, Game.player);
        // Two frames later the new player must be at full health at pixel 100, in play state 0.
        Host.frames(2);
        assertEquals(Game.player.maxHealth, Game.player.health);
        assertEquals(100, Game.player.posX >> 8);
        assertEquals(0, Game.gameState);
    }

    @Test
    public void reachingTheEndOfTheStreetLoadsTheNextLevel() throws Exception {
        Host.start();
        Game.loadLevel(0, "/test-end.txt");
        Host.press(Host.keyOf(Canvas.RIGHT));
        // Right is held until Game.level leaves 0, for up to 100 frames.
        for (int i = 0; i < 100 && Game.level == 0; i++) {
            Host.frames(1);
        }
        Host.release(Host.keyOf(Canvas.RIGHT));
        assertEquals(1, Game.level);
        Host.frames(2);
        // Being below pixel 200 shows that the player was placed at level 1's start and did not
        // keep the old x.
        assertTrue("level 1 starts at its own start", Game.player.posX >> 8 < 200);
    }
}
