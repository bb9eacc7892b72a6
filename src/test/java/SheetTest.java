/*
 * Builds a small sprite sheet from text and checks Animator timing and Effect.getBox. The anim
 * lines give frame:duration pairs: animation 0 plays frames 0 to 2 at 100 ms each, and the later
 * line shows frame 2 for 50 ms. Time passes only through update, in milliseconds, and
 * setAnimation's second argument chooses play once (1) or loop (-1).
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The sprite sheet and its animation player: play once against loop, boxes under flip. */
public class SheetTest {
    private static Effect sheet() {
        Effect sheet = new Effect();
        sheet.load(("# two animations\n"
                + "frames 0 2 -10 -40 20 40\n"
                + "boxes 1 1 2 5 -30 25 10\n"
                + "anim 0 0 0:100 1:100 2:100\n"
                + "anim 1 3 2:50\n").getBytes(), 0);
        return sheet;
    }

    @Test
    public void aPlayOnceAnimationEndsOnItsLastFrameWhileALoopWrapsAround() {
        Animator once = new Animator(sheet(), 0, 0);
        once.setAnimation(0, 1);
        // 250 ms is 100 on frame 0, 100 on frame 1 and 50 into frame 2. The next 100 ms ends the
        // third frame at 350, so the once animation finishes there and holds frame 2.
        once.update(250);
        assertEquals(2, once.getFrame());
        assertFalse(once.isFinished());
        once.update(100);
        assertTrue(once.isFinished());
        assertEquals("holds its last frame", 2, once.getFrame());

        Animator loop = new Animator(sheet(), 0, 0);
        loop.setAnimation(0, -1);
        // 350 ms passes the 300 ms cycle, so the loop wraps back to frame 0 and never finishes.
        loop.update(350);
        assertFalse(loop.isFinished());
        assertEquals(0, loop.getFrame());

        once.setAnimation(0, 1);
        assertEquals("a finished animation starts again", 0, once.getFrame());
        once.update(150);
        // Setting the animation that is already playing keeps its place: frame 1 after 150 ms.
        once.setAnimation(0, 1);
        assertEquals("the same animation playing goes on", 1, once.getFrame());
        once.setAnimation(3, 1);
        once.update(50);
        assertTrue("animations given as a range share frames", once.isFinished());
    }

    @Test
    public void boxesMirrorUnderTheFlipBitOnlyWhenFlipIsApplied() {
        Effect sheet = sheet();
        int[] box = new int[4];
        // With flip 0, or with the last argument false, the box comes back as loaded. With flip 1
        // and true, x becomes -(x + width), so 5 with width 25 gives -30, and -10 with width 20
        // gives -10 again.
        sheet.getBox(0, 1, 2, box, 0, true);
        assertArrayEquals(new int[]{5, -30, 25, 10}, box);
        sheet.getBox(0, 1, 2, box, 1, true);
        assertArrayEquals(new int[]{-30, -30, 25, 10}, box);
        sheet.getBox(0, 1, 2, box, 1, false);
        assertArrayEquals(new int[]{5, -30, 25, 10}, box);
        sheet.getBox(0, 0, 2, box, 0, true);
        // Frame 0 has no box 2, so the width written is 0.
        assertEquals("frame 0 has no attack box", 0, box[2]);
        sheet.getBox(0, 0, 0, box, 1, true);
        assertArrayEquals("a centred body mirrors onto itself", new int[]{-10, -40, 20, 40}, box);
    }
}
