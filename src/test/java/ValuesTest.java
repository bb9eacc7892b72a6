import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The jobs that wait on Game's values: the zone a grab needs, the level. */
public class ValuesTest {
    @Test
    public void variant17GrabsTheWeakenedLastSoldierOfTheZone() throws Exception {
        Host.start();
        Game.loadLevel(0, "/values-grab.txt");
        Actor soldier = Actor.findById(101);
        boolean held = false;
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
    public void onLevel5AnAutoscrollDropThatHitsThePlayerPlaysItsHit() throws Exception {
        Host.start();
        Game.loadLevel(5, "/values-fall.txt");
        // Nothing in the game starts the autoscroll yet.
        Actor.startAutoMove(160);
        try {
            Host.frames(5);
            Actor drop = Actor.actorList[1];
            while (drop.type != 21) {
                drop = drop.next;
            }
            assertTrue("the drop hurt the player", Game.player.health < Game.player.maxHealth);
            assertEquals("and plays its hit", 1, drop.animator.getAnimation());
        } finally {
            Actor.stopAutoMove(160);
        }
    }
}
