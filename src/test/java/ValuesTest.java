/*
 * Runs small levels that depend on Game's values and checks the moves they allow: a grab of the
 * last weakened soldier, a thrown soldier getting up as another variant, shooting and charged
 * shots in arena levels, and a drop's hit on level 5. Each test polls player and actor states in
 * bounded frame loops, and an assertion follows each loop.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The jobs that wait on Game's values: the zone a grab needs, arena mode, the level, a soldier's variant. */
public class ValuesTest {
    /** Presses and lets go of the action key, then runs frames. */
    private static void strike(int frames) throws InterruptedException {
        // Two frames held, then release, then the given number of frames. With 0, the next step
        // follows the release at once.
        Host.press(Canvas.KEY_NUM5);
        Host.frames(2);
        Host.release(Canvas.KEY_NUM5);
        Host.frames(frames);
    }

    @Test
    public void variant17GrabsTheWeakenedLastSoldierOfTheZone() throws Exception {
        Host.start();
        Game.loadLevel(0, "/values-grab.txt");
        Actor soldier = Actor.findById(101);
        boolean held = false;
        // The key is pressed every 12 frames and released 2 frames later. The loop ends on state
        // 38 or 39, on the soldier's death, or after 120 frames.
        for (int i = 0; i < 120 && !held && soldier.health > 0; i++) {
            if (i % 12 == 0) {
                Host.press(Canvas.KEY_NUM5);
            } else if (i % 12 == 2) {
                Host.release(Canvas.KEY_NUM5);
            }
            Host.frames(1);
            held = soldier.state == 38 || soldier.state == 39;
        }
        assertTrue("the player's strike became a grab", held);
    }

    @Test
    public void aThrownVariant20GetsUpAsVariant19AndCanBeKilled() throws Exception {
        Host.start();
        Game.loadLevel(0, "/values-throw.txt");
        Actor soldier = Actor.findById(101);
        // The key stays held until the player reaches state 39, up to 80 frames, and only then is
        // released.
        Host.press(Canvas.KEY_NUM5);
        for (int i = 0; i < 80 && Game.player.state != 39; i++) {
            Host.frames(1);
        }
        Host.release(Canvas.KEY_NUM5);
        for (int i = 0; i < 20 && soldier.state != 7; i++) {
            Host.frames(1);
        }
        assertEquals("the charged attack threw him", 7, soldier.state);
        // Waits up to 300 frames for the soldier to leave state 7 and get up.
        for (int i = 0; i < 300 && soldier.state == 7; i++) {
            Host.frames(1);
        }
        Host.press(Host.keyOf(Canvas.RIGHT));
        // Walks right until the soldier is within 50 px, that is 50 << 8 = 12800 posX units, or
        // 200 frames pass.
        for (int i = 0; i < 200 && soldier.posX - Game.player.posX > 50 << 8; i++) {
            Host.frames(1);
        }
        Host.release(Host.keyOf(Canvas.RIGHT));
        // Up to 40 strikes, each 2 frames held plus 10 frames, until his health reaches 0 or less.
        for (int i = 0; i < 40 && soldier.health > 0; i++) {
            strike(10);
        }
        // stats[45] holds the variant he got up as.
        assertEquals("he got up as variant 19", 19, soldier.stats[45]);
        assertTrue("and died of the player's strikes", soldier.health <= 0);
    }

    @Test
    public void anArenaUnitShootsThePlayerAndFallsToHisShotsAndItsZoneClears() throws Exception {
        Host.start();
        Game.loadLevel(6, "/values-arena.txt");
        // Experience is reset after loading so that the unit's 10 can be compared exactly.
        Actor.resetExperience();
        Actor unit = Actor.findById(120);
        // Waits for state 45, the player being hit by the unit's shot.
        for (int i = 0; i < 150 && Game.player.state != 45; i++) {
            Host.frames(1);
        }
        assertEquals("its shot hit the player", 45, Game.player.state);
        assertTrue(Game.player.health < Game.player.maxHealth);
        // The key is pressed only while the player is in state 42 and released otherwise. This
        // runs until the zone clears to -1 or 400 frames pass.
        for (int i = 0; i < 400 && Game.zoneId != -1; i++) {
            if (Game.player.state == 42) {
                Host.press(Canvas.KEY_NUM5);
            } else {
                Host.release(Canvas.KEY_NUM5);
            }
            Host.frames(1);
        }
        assertTrue("his shots killed it", unit.health <= 0);
        assertEquals("its zone is cleared", -1, Game.zoneId);
        // Waits up to 100 frames for the unit to reach state 5 before the pickups land.
        for (int i = 0; i < 100 && unit.state != 5; i++) {
            Host.frames(1);
        }
        Host.pickupsLand();
        assertEquals("its experience, once", 10, Actor.experience);
    }

    @Test
    public void inAnArenaZoneTheActionKeyShootsAndHoldingItChargesAShot() throws Exception {
        Host.start();
        Game.loadLevel(6, "/values-ranged.txt");
        Actor unit = Actor.findById(120);
        // At most two strikes with no frames after, until the player is in state 43.
        for (int i = 0; i < 2 && Game.player.state != 43; i++) {
            strike(0);
        }
        assertEquals("the action key shoots", 43, Game.player.state);
        for (int i = 0; i < 40 && unit.health == unit.maxHealth; i++) {
            Host.frames(1);
        }
        assertTrue("the shot hit the unit above", unit.health < unit.maxHealth);
        int health = unit.health;
        Host.press(Canvas.KEY_NUM5);
        // Holding the key up to 80 frames must bring state 49, a charged shot.
        for (int i = 0; i < 80 && Game.player.state != 49; i++) {
            Host.frames(1);
        }
        Host.release(Canvas.KEY_NUM5);
        assertEquals("holding the key charged a shot", 49, Game.player.state);
        for (int i = 0; i < 60 && unit.health == health; i++) {
            Host.frames(1);
        }
        assertTrue("the charged shot hit the unit", unit.health < health);
    }

    @Test
    public void onLevel5AnAutoscrollDropThatHitsThePlayerPlaysItsHit() throws Exception {
        Host.start();
        Game.loadLevel(5, "/values-fall.txt");
        Host.frames(5);
        // The drop is the first actor of type 21 in actorList[1].
        Actor drop = Actor.actorList[1];
        while (drop.type != 21) {
            drop = drop.next;
        }
        assertTrue("the drop hurt the player", Game.player.health < Game.player.maxHealth);
        // Its animator must be on animation 1 after hitting the player.
        assertEquals("and plays its hit", 1, drop.animator.getAnimation());
    }
}
