/**
 * Plays the animations of one sprite sheet: an animation runs once (loop 1) or loops (loop -1),
 * advanced by elapsed ms, and is drawn at a screen position with the transform bits (bit 0
 * mirrors). The statics answer the view and map queries of a layer; the game has one layer
 * that moves, layer 1.
 */
final class Animator {
    /**
     * The sheet that draw and update use; with none, update, draw and getFrameCount do nothing.
     */
    private Effect sheet;
    /**
     * -1 until an animation is set; release puts it back, and the sheet then reports 0 frames for
     * it.
     */
    private int anim = -1;
    private int frame;
    private int elapsed;
    private int loop;
    private boolean finished;
    int x;
    int y;
    int transform;

    /** Ms of screen shake left, and its strength in px. */
    private static int shakeTime;
    private static int shakeStrength;

    Animator() {
    }

    Animator(Effect sheet, int x, int y) {
        this.sheet = sheet;
        this.x = x;
        this.y = y;
    }

    /** Starts anim from its first frame, unless it is already playing the same way. */
    void setAnimation(int anim, int loop) {
        // Asking each frame for the animation already running does not restart it; a finished one
        // starts over.
        if (anim == this.anim && loop == this.loop && !finished) {
            return;
        }
        this.anim = anim;
        this.loop = loop;
        frame = 0;
        elapsed = 0;
        finished = false;
    }

    /** Makes anim the current animation without moving its frame. */
    void setMode(int anim) {
        // The frame index is kept, so it may lie past the new animation's end; paint then draws
        // nothing, as getFrameAt gives -1.
        this.anim = anim;
    }

    /** Plays the current animation again from its first frame. */
    void refresh() {
        frame = 0;
        elapsed = 0;
        finished = false;
    }

    /** Advances the animation by ms. */
    void update(int ms) {
        if (sheet == null || finished) {
            return;
        }
        // An animation with no frames counts as finished at once and never enters the loop below.
        int count = sheet.getFrameCount(anim);
        if (count == 0) {
            finished = true;
            return;
        }
        elapsed += ms;
        int duration;
        // A frame of 0 ms counts as 1 ms, so the loop always ends. With 100 ms frames, 250 ms
        // steps two frames and keeps 50 ms.
        while (elapsed >= (duration = Math.max(1, sheet.getDuration(anim, frame)))) {
            elapsed -= duration;
            if (frame + 1 < count) {
                frame++;
            } else if (loop < 0 || sheet.loopMode == 1) {
                frame = 0;
            } else {
                finished = true;
                elapsed = 0;
                return;
            }
        }
    }

    boolean isFinished() {
        return finished;
    }

    int getAnimation() {
        return anim;
    }

    int getFrame() {
        return frame;
    }

    void setFrame(int frame) {
        // Time into the new frame starts from 0.
        this.frame = frame;
        elapsed = 0;
    }

    int getFrameCount() {
        return sheet == null ? 0 : sheet.getFrameCount(anim);
    }

    void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    void draw() {
        if (sheet != null) {
            sheet.paint(Game.graphics, anim, frame, x, y, transform);
        }
    }

    Effect getSprite() {
        return sheet;
    }

    void setEffect(Effect sheet) {
        this.sheet = sheet;
    }

    void release() {
        sheet = null;
        anim = -1;
    }

    /** Left edge of the view in px. */
    static int getViewX(int layer) {
        // posX is fixed point with 8 fraction bits; the shift gives whole px.
        return Game.camera.posX >> 8;
    }

    /** Top edge of the view in px. */
    static int getViewY(int layer) {
        return Game.camera.posY >> 8;
    }

    /** The y in px of the ground line that actors stand on. */
    static int getBaseLine(int layer) {
        return Game.groundY;
    }

    /** Map height in px. */
    static int getLayerHeight(int layer) {
        // 24 px per tile row.
        return Game.mapRows * 24;
    }

    /** Map width in 24-px tiles. */
    static int mapColumns(int layer) {
        return Game.mapColumns;
    }

    /** Map height in 24-px tiles. */
    static int mapRows(int layer) {
        return Game.mapRows;
    }

    /** Shakes the view by strength px for ms. */
    static void shake(int layer, int strength, int count, int ms, int step) {
        // One shake for the whole view: a new one replaces the one running.
        shakeStrength = strength;
        shakeTime = ms;
    }

    /** The view's shake offset this frame, counted down by ms. */
    static int shakeOffset(int ms) {
        if (shakeTime <= 0) {
            return 0;
        }
        shakeTime -= ms;
        // The side flips every 40 ms of time left: 100 ms left, 40 ms later 60 ms left, 60 / 40 =
        // 1, gives -strength. The call that takes the time to 0 or below still shakes once.
        return (shakeTime / 40 & 1) == 0 ? shakeStrength : -shakeStrength;
    }
}
