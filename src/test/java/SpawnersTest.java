/*
 * Loads small levels and runs frames to check actors that act without the player: a scroller's
 * steady motion, an experience orb flying to a screen goal, boss 51 starting on every load, and
 * lane spawners. The lane tests count lane units (type 47) in actorList[1] under the Game.class
 * lock through units. Where experience is compared, it is first reset so that only these actors
 * add to it.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Actors that move or spawn on their own: scrollers, experience orbs, boss 51, lane waves. */
public class SpawnersTest {
    @Test
    public void aScrollerMovesItsSpeedEachFrame() throws Exception {
        Host.start();
        Game.loadLevel(0, "/spawn-movers.txt");
        Actor scroller = Actor.findById(300);
        int y = scroller.posY;
        Host.frames(10);
        // Ten frames must move the scroller at least 10 << 8 = 2560 posY units, that is 10 px.
        assertTrue("2 px a frame", scroller.posY - y >= 10 << 8);
    }

    @Test
    public void anExperienceOrbFliesToItsGoalAndGivesItsExperience() throws Exception {
        Host.start();
        Game.loadLevel(0, "/spawn-movers.txt");
        Actor orb = Actor.findById(301);
        int experience = Actor.experience;
        int level = Actor.level;
        Host.frames(3);
        // After 3 frames, the orb's trigger must have brought it out, so it is not yet dead.
        assertFalse("the trigger shows it", orb.dead);
        for (int i = 0; i < 100 && !orb.dead; i++) {
            Host.frames(1);
        }
        // When it dies, it sits on its goal at screen (20, 20).
        assertEquals(20, orb.screenX);
        assertEquals(20, orb.screenY);
        // Either exactly 5 experience was added, or those 5 points raised the level, which also
        // changes the experience value.
        assertTrue("its experience is given", Actor.experience == experience + 5 || Actor.level > level);
    }

    @Test
    public void boss51StartsItsScriptInEveryLoadedLevel() throws Exception {
        Host.start();
        // The same level file is loaded twice in one host run, so the second load must start the
        // boss's script too.
        for (int load = 0; load < 2; load++) {
            Game.loadLevel(0, "/spawn-boss.txt");
            Host.frames(3);
            assertNotEquals("load " + load, 0, Actor.findById(312).state);
        }
    }

    @Test
    public void aLaneSpawnerSendsAllItsUnits() throws Exception {
        Host.start();
        Game.loadLevel(0, "/spawn-lanes.txt");
        // Reset after loading so that the final total holds only the lane units' experience.
        Actor.resetExperience();
        int beaten = 0;
        for (int i = 0; i < 200 && beaten < 3; i++) {
            synchronized (Game.class) {
                // Nothing of the player's hits a lane unit: the test beats each one that stands.
                for (Actor a = Actor.actorList[1]; a != null; a = a.next) {
                    // Setting health to 0 keeps each unit from being counted twice on later
                    // frames.
                    if (a.type == 47 && a.health > 0 && !a.dead) {
                        a.health = 0;
                        beaten++;
                    }
                }
            }
            Host.frames(1);
        }
        assertEquals("three units came", 3, beaten);
        assertTrue(Actor.findById(170).waveDone);
        // Waits up to 100 frames for the beaten units to die before their pickups land.
        for (int i = 0; i < 100 && units() > 0; i++) {
            Host.frames(1);
        }
        Host.pickupsLand();
        // 3 units at 50 each makes 150. A second payout per unit would exceed it.
        assertEquals("50 experience each, once", 150, Actor.experience);
    }

    @Test
    public void aSpawnerWithoutLanesWaitsAndThePlayGoesOn() throws Exception {
        Host.start();
        Game.loadLevel(0, "/spawn-nolanes.txt");
        int tick = Game.tickCount;
        Host.frames(10);
        // Ten frames must advance tickCount by at least 10 even though the spawner has no lanes.
        assertTrue("the frames run", Game.tickCount >= tick + 10);
        assertEquals("no unit comes", 0, units());
    }

    /** The lane units (type 47) that stand or die in the level. */
    private static int units() {
        int n = 0;
        synchronized (Game.class) {
            for (Actor a = Actor.actorList[1]; a != null; a = a.next) {
                // Only units that are not yet dead are counted, so 0 means none stand.
                if (a.type == 47 && !a.dead) {
                    n++;
                }
            }
        }
        return n;
    }
}
