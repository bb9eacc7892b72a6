/*
 * Drives scripted scenes through the running MIDlet via Host: each test loads a level, usually
 * from a resource file, then moves or attacks with simulated key presses and reads Game and Actor
 * statics between frames. Positions are 8-bit fixed point, so 90 << 8 is pixel 90. Waits are
 * bounded loops that step one frame at a time until a condition holds or a frame budget runs out,
 * so a stuck scene ends in a failed assertion rather than a hang. All tests share the one Host
 * game and its static state, so each begins with Host.start and a fresh load.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Scenes that zones, bosses and triggers start; the autoscroll, the bounds target and the mark. */
public class EventsTest {
    /** Attacks the enemy until its health is down to below, or 40 tries. */
    private static void hit(Actor enemy, int below) throws Exception {
        // The loop also stops once the enemy goes inactive, which the boss test relies on: a boss
        // halted at its threshold keeps its health above zero and would otherwise use all 40
        // tries.
        for (int i = 0; i < 40 && enemy.health > below && !enemy.inactive; i++) {
            // Turns toward the enemy: an enemy with a smaller posX than the player means LEFT. The
            // one-frame press comes before the strike.
            int toward = Host.keyOf(enemy.posX < Game.player.posX ? Canvas.LEFT : Canvas.RIGHT);
            Host.press(toward);
            Host.frames(1);
            Host.release(toward);
            Host.press(Canvas.KEY_NUM5);
            Host.frames(2);
            Host.release(Canvas.KEY_NUM5);
            // Ten idle frames let the strike play out before health is checked again.
            Host.frames(10);
        }
    }

    /**
     * key is a Canvas game action, mapped through Host.keyOf for both the press and the release;
     * it is held for the given number of frames.
     */
    private static void walk(int key, int frames) throws Exception {
        Host.press(Host.keyOf(key));
        Host.frames(frames);
        Host.release(Host.keyOf(key));
    }

    @Test
    public void theActiveZoneOutlastsItsTriggerAndOnceClearedStartsItsScene() throws Exception {
        Host.start();
        Game.loadLevel(0, "/events-zone.txt");
        Actor first = Actor.findById(302);
        Actor second = Actor.findById(303);
        // Left, then right, then back left takes the player off the trigger and onto it again, so
        // the asserts show that stepping back does not end the zone.
        walk(Canvas.LEFT, 8);
        walk(Canvas.RIGHT, 10);
        walk(Canvas.LEFT, 10);
        assertTrue("the player is back on the trigger", Game.player.posX < 90 << 8);
        assertEquals("the zone stays active", 140, Game.zoneId);
        hit(Actor.findById(101), 0);
        // Waits up to 100 frames, ending as soon as 302 is no longer dead.
        for (int i = 0; i < 100 && first.dead; i++) {
            Host.frames(1);
        }
        assertEquals("the zone is cleared", -1, Game.zoneId);
        assertFalse("the scene's first step shows 302", first.dead);
        assertTrue("its second step waits", second.dead);
        // Twenty frames cover the wait of the scene's second step.
        Host.frames(20);
        assertFalse("then its third shows 303", second.dead);
    }

    @Test
    public void aBossAtItsThresholdHandsOverToItsSceneAndPlayGoesOn() throws Exception {
        Host.start();
        Game.loadLevel(0, "/events-boss.txt");
        Actor boss = Actor.findById(101);
        hit(boss, 0);
        assertTrue("the boss stops at its threshold", boss.inactive && boss.health > 0);
        // The scene mode is checked one frame after the boss stops.
        Host.frames(1);
        assertTrue("its scene shows the focus actors", Game.isSceneMode(2));
        // findById gives null once the actor is gone, so this waits up to 100 frames for the scene
        // to remove the boss.
        for (int i = 0; i < 100 && Actor.findById(101) != null; i++) {
            Host.frames(1);
        }
        assertNull("the scene took the boss away", Actor.findById(101));
        for (int i = 0; i < 100 && Game.zoneId != -1; i++) {
            Host.frames(1);
        }
        // 120 frames to the right must carry the player past pixel 700, with gameState back at 0.
        walk(Canvas.RIGHT, 120);
        assertEquals(0, Game.gameState);
        assertTrue("the player walks on out of the zone", Game.player.posX > 700 << 8);
    }

    @Test
    public void theAutoscrollOfLevelFiveCarriesThePlayerAndDropsTheTensThenStops() throws Exception {
        Host.start();
        Game.loadLevel(5);
        // Right is held until a trigger turns Actor.autoScroll on, for up to 300 frames.
        Host.press(Host.keyOf(Canvas.RIGHT));
        for (int i = 0; i < 300 && !Actor.autoScroll; i++) {
            Host.frames(1);
        }
        Host.release(Host.keyOf(Canvas.RIGHT));
        assertTrue("a trigger starts the autoscroll", Actor.autoScroll);
        int y = Game.player.posY;
        Actor drop = Actor.findById(-21212);
        boolean dropped = false;
        for (int i = 0; i < 300 && Actor.autoScroll; i++) {
            Host.frames(1);
            // The check runs every frame and latches into dropped: the drop must be alive with its
            // posX exactly on pixel 820 or 1080 on at least one frame.
            dropped |= !drop.dead && (drop.posX == 820 << 8 || drop.posX == 1080 << 8);
        }
        assertTrue("the anchor dropped its 10s at its edges", dropped);
        assertFalse("a trigger stops it", Actor.autoScroll);
        // The player must have moved more than 400 pixels down since the autoscroll started.
        assertTrue("it carried the player down", Game.player.posY > y + (400 << 8));
        assertTrue("and the view", Game.camera.posY > 400 << 8);
        // After the stop, ten frames with no key held must leave posY unchanged.
        y = Game.player.posY;
        Host.frames(10);
        assertEquals("no more", y, Game.player.posY);
    }

    @Test
    public void theBoundsTargetHoldsThePlayerUntilItIsCleared() throws Exception {
        Host.start();
        Game.loadLevel(0, "/events-bounds.txt");
        // Thirty frames right must leave the player at or left of pixel 160. Eighty more must take
        // it past 300 once the scene has cleared the target.
        walk(Canvas.RIGHT, 30);
        assertTrue("held inside the box", Game.player.posX <= 160 << 8);
        walk(Canvas.RIGHT, 80);
        assertTrue("let go once the scene clears it", Game.player.posX > 300 << 8);
    }

    @Test
    public void theWalkToTheMarkBringsThePlayerThereAndHandsBackToPlay() throws Exception {
        Host.start();
        Game.loadLevel(0, "/events-mark.txt");
        // Three frames are the budget for the mark's trigger to switch the game to state 5.
        Host.frames(3);
        assertEquals("the player walks to the mark", 5, Game.gameState);
        for (int i = 0; i < 200 && Game.gameState == 5; i++) {
            Host.frames(1);
        }
        assertEquals(0, Game.gameState);
        // The player must end exactly on pixel 300, 320.
        assertEquals(300 << 8, Game.player.posX);
        assertEquals(320 << 8, Game.player.posY);
        walk(Canvas.RIGHT, 10);
        assertTrue("play goes on", Game.player.posX > 300 << 8);
    }
}
