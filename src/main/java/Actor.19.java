final class Actor implements Updatable, Renderable {
    // 水平朝向：1、-1 或 0
    int facing = 1;
    private static int frameCount = 0;
    private int fxSprite = -1;
    int health;
    int maxHealth;
    int state;
    boolean active;
    static int score;
    private static boolean isPaused = false;
    Actor next;
    Actor next2;
    private Actor partner = null;
    int groupId;
    boolean dead = false;
    boolean active2 = false;
    boolean isStunned = false;
    private boolean blinking = false;
    int airTime = 0;
    Actor parent = null;
    private int anchorOffsetX;
    int type;
    boolean enabled = true;
    int posX;
    int posY;
    private int depth;
    int mapY;
    int flags3;
    int[] stats;
    int[] bounds;
    public Animator animator;
    private static boolean[] blockedTiles = null;
    private static boolean[] flags = null;
    private static int[] levelScores = null;
    static int scale = 1;
    private boolean attackQueued = false;
    private static Animator camera;
    private boolean[] flags2 = null;
    static Actor[] actorList = new Actor[7];
    static Actor firstActor = null;
    private static boolean debug = false;
    public static int[] scratch = new int[4];
    private boolean attacked;
    private static boolean attackPending;
    private static boolean busy;
    private static boolean initialized;
    private static int coins;
    private static boolean soundOn = false;
    private static int chaseTimer;
    private static int fallVelocity;
    public static boolean autoMove = false;
    private static Actor lastSpawned = null;
    private Actor attackTarget = null;
    private static int attackTimer = 0;
    static int cameraLock;
    private static int lastMode;
    private static int pendingCommandB;
    private static int burstCount;
    private static int lastMenuSelection;
    private int moveSpeed;
    private int timer;
    private int cooldown4;
    private static int[][] collisionGrid;
    int cooldown;
    static Actor carriedUnit;
    private int heightLeft = 0;
    private int fallTimer = 0;
    private static int cachedIndex;
    private static Animator animationCache;
    private static boolean needsRender;
    private static int behaviorMode;

    /**
     * Walks the next2 chain from firstActor; attackNearby and state 4 walk the next chain from
     * actorList[1].
     */
    private void applyAreaDamage(int direction) {
        for (Actor otherActor = firstActor; otherActor != null; otherActor = otherActor.next2) {
            if (otherActor.type == 44 && otherActor.state != 4 && otherActor.health > 0 && otherActor.cooldown4 <= 0
                    && rectsOverlap(this.getBounds0(), otherActor.getBounds1())) {
                // The 2000 cooldown stops the same target being hit again on the next frames while
                // the boxes still overlap.
                otherActor.cooldown4 = 2000;
                otherActor.enabled = false;
                Game.shakeScreen(3, 10);
                otherActor.damage(direction);
                // 3 when this actor is left of the target, else 2.
                otherActor.fxSprite = this.posX - otherActor.posX < 0 ? 3 : 2;
            } else if (otherActor.type == 45 && otherActor.state != 34 && otherActor.health > 0 && otherActor.cooldown4 <= 0 && rectsOverlap(this.getBounds0(), otherActor.getBounds1())
                    && otherActor.canMove() && otherActor.state != 21) {
                otherActor.cooldown4 = 2000;
                otherActor.enabled = false;

                // Here direction is subtracted from health, so it acts as a damage amount, as in
                // damage(direction) above.
                otherActor.health -= direction;

                otherActor.fxSprite = this.posX - otherActor.posX < 0 ? 3 : 2;

                otherActor.endAttack();

                // State 34 is excluded from the hit test above, so a staggered target is not hit
                // again until it leaves it.
                if (otherActor.health <= 0) {

                    otherActor.setEnemyState(22);
                } else {

                    otherActor.setEnemyState(34);
                }
            } else if (otherActor.type == 49 && otherActor.state != 16 && otherActor.health > 0 && otherActor.cooldown4 <= 0 && rectsOverlap(this.getBounds0(), otherActor.getBounds1())) {
                otherActor.cooldown4 = 2000;
                otherActor.enabled = false;
                if (otherActor.state == 20 || otherActor.state == 21) {
                    otherActor.health -= direction;
                    otherActor.fxSprite = this.posX - otherActor.posX < 0 ? 3 : 2;
                    otherActor.setMode2(16);
                    Game.playSound(0, 10, false);
                    otherActor.moveSpeed = 0;
                }
            }
        }
    }

    private void setActionState(int direction) {
        switch (direction) {
            case 1:
                switch (this.stats[0]) {
                    case 0:
                        if (this.stats[6] == 0) {
                            this.animator.setAnimation(32, -1);
                        } else {
                            this.animator.setAnimation(33, -1);
                        }
                        break;
                    case 1:
                        this.animator.setAnimation(34, -1);
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                switch (this.stats[0]) {
                    case 0:
                        if (this.stats[6] == 0) {
                            this.animator.setAnimation(33, -1);
                        } else {
                            this.animator.setAnimation(32, -1);
                        }
                        break;
                    case 1:
                        this.animator.setAnimation(35, -1);
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                switch (this.stats[0]) {
                    case 0:
                        if (this.stats[6] == 0) {
                            this.animator.setAnimation(30, 1);
                            Game.shakeScreen(2, 12);
                            Game.playActorSound(this, 30);
                        } else {
                            this.animator.setAnimation(31, 1);
                            Game.playActorSound(this, 31);
                        }
                        break;
                    case 1:
                        this.animator.setAnimation(35, -1);
                        // Kinds 1 and 2 stay active for 100 after impact and keep hitting. Kind 0
                        // ends when its animation finishes.
                        this.timer = 100;
                        break;
                    case 2:
                        this.animator.setAnimation(22, -1);
                        this.timer = 100;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // state is set last, after the animation; state 2 starts no animation and only waits.
        this.state = direction;
    }

    private void updateSpriteState() {
        boolean finished = this.animator.isFinished();
        switch (this.state) {
            case 0:
                break;
            case 1:

                if (this.mapY <= -16) {

                    this.setActionState(2);

                    this.timer = 1000;
                } else {

                    // * binds tighter than >>, so the product is shifted. With stats[3] = 2048 and
                    // frameDelta = 50 the step is 100.
                    this.posY -= this.stats[3] * Game.frameDelta >> 10;

                    if (this.stats[6] == 0) {

                        this.posX += 1280 * this.facing;
                    }
                }
                break;
            case 2:

                if (this.timer <= 0) {

                    // X snaps to the target before the descent, so any sideways drift from state 1
                    // is discarded.
                    this.posX = this.stats[1];

                    this.setActionState(3);

                    // The descent time is the distance over the fall speed, times 1000. stats[4]
                    // must not be zero. For example, 51200 units at stats[4] = 512 gives 100000.
                    // The same value goes into stats[7] so that state 3 can scale animation frames
                    // against it.
                    this.stats[7] = this.timer = Game.abs((this.stats[2] - this.posY) * 1000 / this.stats[4]);
                } else {

                    this.timer -= Game.frameDelta;
                }
                break;
            case 3:

                if (this.timer <= 0) {

                    // Landing snaps to the exact target, because the per-frame steps can overshoot
                    // it.
                    this.posX = this.stats[1];

                    this.posY = this.stats[2];

                    this.airTime = 0;

                    this.setActionState(4);
                    // A type -7 partner is told of the impact. A partner of any other type is left
                    // alone.
                    if (this.partner != null && this.partner.type == -7) {

                        this.partner.setPartnerState(3);
                    }
                } else {
                    int lastFrame = this.animator.getFrameCount() - 1;
                    // timer stays in (0, stats[7]] here, because state 3 is left as soon as it
                    // reaches 0. So the frame runs from lastFrame down to 0 and never divides by
                    // zero. With lastFrame 7 at half time it gives 3.
                    int frame = lastFrame * this.timer / this.stats[7];
                    if (this.parent.type == 47) {
                        frame = lastFrame - frame;
                        if (this.partner != null && this.partner.type == -7) {
                            int partnerLastFrame = this.partner.animator.getFrameCount() - 1;
                            int partnerFrame = partnerLastFrame * this.timer / this.stats[7];
                            this.partner.stats[1] = partnerLastFrame - partnerFrame;
                        }
                    }

                    this.stats[8] = frame;

                    this.timer -= Game.frameDelta;

                    this.posY += this.stats[4] * Game.frameDelta >> 10;
                }
                if (this.parent.type == 47) {

                    this.tryAttackPlayer();

                    this.attackNearby();
                }
                break;
            case 4:
                switch (this.stats[0]) {
                    case 0:
                        if (this.parent.type == 47) {

                            this.tryAttackPlayer();

                            this.attackNearby();
                        } else {
                            Actor actor = this;
                            int[] hitBox = this.getBounds0();
                            Actor actor2 = actorList[1];
                            while (actor2 != null) {
                                if (actor2 != null && (actor2.type == 47 || actor2.type == 43) && !actor2.dead && !actor2.active2 && actor2.health > 0) {
                                    if (actor2.type == 43 && actor2.stats[4] != 6) {

                                        actor2 = actor2.next;
                                        continue;
                                    }
                                    if (Game.abs(actor2.posY - actor.posY) > 9600) {

                                        actor2 = actor2.next;
                                        continue;
                                    }
                                    if (rectsOverlap(actor2.getBounds0(), hitBox)) {

                                        // takeHit runs on every frame of the impact animation
                                        // while the boxes overlap; nothing here limits it to once.
                                        // Type 43 counts only with stats[4] == 6.
                                        actor2.takeHit(actor.health);
                                    }

                                    actor2 = actor2.next;
                                    continue;
                                }

                                actor2 = actor2.next;
                            }
                        }
                        if (finished) {

                            this.setActionState(5);
                        }
                        break;
                    case 1:
                    case 2:

                        this.tryAttackPlayer();

                        this.attackNearby();

                        if (this.timer <= 0) {

                            this.setActionState(5);
                        } else {

                            this.timer -= Game.frameDelta;
                        }
                        break;
                }
                break;
            case 5:

                this.type = -1;
        }
    }

    private Actor spawnChild(int kind, int speed, int targetX, int targetY, int damage, boolean fromAbove) {
        Actor actor = new Actor();

        actor.parent = this;

        actor.type = -5;
        // Within 15360 units either way facing is 0. State 1 then adds no sideways drift, because
        // its step is 1280 times facing.
        if (targetX - this.posX > 15360) {

            actor.facing = 1;
        } else if (targetX - this.posX < -15360) {

            actor.facing = -1;
        } else {

            actor.facing = 0;
        }

        actor.health = damage;

        // stats: 0 kind, 1 and 2 target, 3 rise speed, 4 fall speed, 6 mode (0 from above), 7
        // descent duration, 8 animation frame.
        actor.stats = new int[9];

        actor.stats[0] = kind;

        actor.stats[1] = targetX;

        actor.stats[2] = targetY;
        if (fromAbove) {

            actor.stats[6] = 0;
        } else {

            actor.stats[6] = 1;
        }
        int startY = this.posY;
        if (behaviorMode == 12) {
            startY = Game.camera.posY - 7680;
        }

        Game.computeAngle(targetX - this.posX, targetY - startY);

        actor.stats[8] = 0;

        actor.refreshAnim();

        actor.setActionState(1);

        actor.posX = this.posX;

        actor.posY = startY;
        // From above, the child starts 44160 higher, rises at four times speed and falls at speed.
        // Otherwise it rises at speed and falls at four times speed. With speed 256 that is 1024
        // and 256.
        if (fromAbove) {

            actor.posY -= 44160;

            actor.stats[3] = speed << 2;

            actor.stats[4] = speed;
        } else {

            actor.stats[3] = speed;

            actor.stats[4] = speed << 2;
        }

        actor.airTime = 0;

        actor.depth = this.depth;

        // Position is synced only after posX and posY are final.
        actor.syncPosition();

        insertIntoLayer(actor, 1);
        return actor;
    }

    private void tryAttackPlayer() {
        int[] hitBox;
        if (hasArea(hitBox = this.getBounds0())) {
            if (this.stats[0] == 2) {
                if (rectsOverlap(Game.player.getBounds0(), hitBox)) {
                    this.damage(this.health);
                    this.setActionState(5);
                    if (this.partner != null && this.partner.type == -7) {
                        this.partner.setPartnerState(3);
                    }
                }
            } else if (this.partner != null && this.partner.type == -7 && Game.abs(this.partner.posY + 8 - Game.player.posY) < 3840 && rectsOverlap(Game.player.getBounds0(), hitBox) || this.partner == null && Game.abs(this.stats[2] - Game.player.posY) < 3840 && rectsOverlap(Game.player.getBounds0(), hitBox)) {

                switch (Game.player.state) {
                    case 68:
                    case 69:
                        Game.player.setState(70);
                        break;
                    case 70:
                        break;
                    default:
                        this.damage(this.health);

                        if (Game.hitEffectEnabled) {
                            Game.applyEffect(Game.hitEffect, false);
                        }
                }
                switch (this.stats[0]) {
                    case 0:
                        this.setActionState(4);
                        if (this.partner != null && this.partner.type == -7) {
                            this.partner.setPartnerState(3);
                        }
                        break;
                    case 1:
                        this.setActionState(5);
                        if (this.partner != null && this.partner.type == -7) {
                            this.partner.setPartnerState(3);
                        }
                        break;
                }
            }
        }
    }

    private void attackNearby() {
        int[] hitBox = this.getBounds0();
        Actor actor = actorList[1];
        while (actor != null) {
            if (actor != null && actor.type == 45 && !actor.dead && !actor.active2 && actor.health > 0) {
                if (this.partner != null && this.partner.type == -7) {
                    if (Game.abs(this.partner.posY + 8 - actor.posY) < 3840 && rectsOverlap(actor.getBounds0(), hitBox)) {
                        actor.takeDamage(this.health, 10, 2);
                    }
                } else if (Game.abs(this.stats[2] - actor.posY) < 3840 && rectsOverlap(actor.getBounds0(), hitBox)) {
                    actor.takeDamage(this.health, 10, 2);
                }

                actor = actor.next;
                continue;
            }

            actor = actor.next;
        }
    }

    private void setStateWithSound(int newState) {
        int anim = -1;
        boolean playOnce = false;
        switch (newState) {
            case 0:
                // Only stats[13] values 0 to 2 pick an idle animation. Other values leave the
                // current one playing.
                switch (this.stats[13]) {
                    case 0:
                        anim = this.stats[0];
                        break;
                    case 1:
                        anim = this.stats[10];
                        break;
                    case 2:
                        anim = this.stats[11];
                }
                break;
            case 1:
                anim = this.stats[6];
                playOnce = true;
                Game.playActorSound(this, anim);
                break;
            case 2:
                if (Game.player.posX > this.posX) {
                    anim = this.stats[7];
                } else {
                    anim = this.stats[8];
                }
                playOnce = true;
                Game.playActorSound(this, anim);
                break;
            case 3:
                anim = this.stats[9];
                break;
        }
        this.state = newState;
        if (anim != -1) {
            this.moveTo(anim, playOnce ? 1 : -1);
        }
    }

    private void updateInteraction() {
        boolean finished = this.animator.isFinished();
        switch (this.state) {
            case 0:
                break;
            case 1:

                if (this.partner != null && this.partner.type == 21) {

                    this.partner = null;
                }
                if (finished) {

                    this.setStateWithSound(0);
                }
                break;
            case 2:
                if (this.stats[15] >= 0) {
                    int frame;
                    frame = 0;
                    // Release frame per animation: 3 and 4 use frame 5, 19 uses 1, 22 uses 3, all
                    // others 0.
                    switch (this.animator.getAnimation()) {
                        case 3:
                        case 4:
                            frame = 5;
                            break;
                        case 19:
                            frame = 1;
                            break;
                        case 22:
                            frame = 3;
                    }
                    if (Game.reachedFrame(this.animator, frame)) {
                        Actor actor = this;
                        Actor actor2 = null;
                        if (actor.stats[15] >= 0) {
                            actor2 = Actor.findById(actor.stats[15]);
                            if (actor2 != null && actor2.type == 29) {
                                actor2.active2 = false;
                                actor2.dead = false;
                                actor2.posX = actor.posX;
                                actor2.posY = actor.posY;
                                actor2.startMode(1);
                            }
                        }

                        // Cleared so that the linked actor is released only once, even if it was
                        // not type 29.
                        this.stats[15] = -1;
                    }
                }
                if (finished) {
                    // Both -1 and 65535 mean no event.
                    if (this.stats[4] != -1 && this.stats[4] != 65535) {
                        Game.runEvent(100, this.stats[5], this.stats[4], -1, -1);
                    }

                    this.setStateWithSound(3);
                    // stats[12] == 1 makes state 3 end the actor after a 1000 cooldown. Otherwise
                    // it stays in state 3.
                    if (this.stats[12] == 1) {

                        this.cooldown = 1000;
                        break;
                    }
                }
                break;
            case 3:
                if (this.stats[12] == 1) {
                    if (this.cooldown <= 0) {

                        this.type = -1;
                        break;
                    }

                    this.cooldown -= Game.frameDelta;
                }
        }
    }

    private void spawnVolley(int mode) {
        int side = this.stats[1];
        int count = this.stats[2];
        int delay = this.stats[3];
        // Mode 2 doubles the count only when both stats[10] and stats[11] are non-negative. Mode 1
        // fires one shot, with delay 5 when stats[3] is 0.
        if (mode == 2 && this.stats[10] >= 0 && this.stats[11] >= 0) {
            count <<= 1;
        } else if (mode == 1) {
            count = 1;
            if (delay == 0) {

                delay = 5;
            }
        }
        // Swaps sides 0 and 1, keeps 2. Any other value passes through unchanged.
        switch (side) {
            case 0:
                side = 1;
                break;
            case 1:
                side = 0;
                break;
            case 2:
                side = 2;
                break;
        }
        fireVolley(this, side, count, delay);
    }

    final void setMoveState(int newState) {
        int anim = -1;
        boolean playOnce = false;
        switch (newState) {
            case 0:
                // In this method facing is set to 1 or 0, not -1.
                this.facing = this.stats[1] == 1 ? 1 : 0;
                anim = this.stats[0];
                break;
            case 1:
                this.facing = this.stats[1] == 1 ? 1 : 0;
                anim = this.stats[5];
                break;
            case 2:

                if (this.stats[1] == 1) {
                    this.facing = 1;

                    // Start velocity and acceleration of the dash, for 750. After one frame of 50
                    // the velocity becomes 12800 + (102400*50>>10) = 17800, and x moves by 869.
                    this.stats[12] = 12800;

                    this.stats[13] = 102400;
                } else {

                    this.facing = 0;

                    this.stats[12] = -12800;

                    this.stats[13] = -102400;
                }
                anim = this.stats[5];

                this.timer = 750;
                break;
            case 3:
                if (this.facing == 1) {
                    anim = this.stats[7];
                } else {
                    anim = this.stats[6];
                }
                playOnce = true;
                break;
            case 4:
                anim = this.stats[8];
                playOnce = true;
                break;
            case 5:
                anim = this.stats[9];
                break;
        }
        this.state = newState;
        if (anim != -1) {
            this.animator.setAnimation(anim, playOnce ? 1 : -1);
        }
    }

    private void updateChase() {
        boolean finished = this.animator.isFinished();
        switch (this.state) {
            case 0:
                break;
            case 1:

                int oldX = this.posX;

                this.posX = Game.player.posX + this.stats[11];
                Actor actor = this;
                this.attacked = false;
                int[] hitBox = actor.getBounds2();
                Actor actor2 = Actor.firstActor;
                boolean blocked = false;
                while (actor2 != null) {
                    if (actor2 != null && actor2.type == 45 && !actor2.dead && !actor2.active2 && actor2.health > 0) {
                        if (Game.abs(actor2.posY - actor.posY) > 9600) {

                            actor2 = actor2.next2;
                            continue;
                        }
                        if (rectsOverlap(actor2.getBounds0(), hitBox)) {
                            blocked = true;
                            break;
                        }

                        actor2 = actor2.next2;
                        continue;
                    }

                    actor2 = actor2.next2;
                }
                if (blocked) {

                    // On contact the move is undone, and the player is moved so the offset
                    // stats[11] still holds.
                    this.posX = oldX;

                    this.animator.setAnimation(this.stats[0], -1);

                    Game.player.posX = this.posX - this.stats[11];
                }
                break;
            case 2:
                if (this.timer <= 0) {

                    this.setMoveState(0);
                } else {
                    int previousX;
                    previousX = this.posX;

                    this.timer -= Game.frameDelta;

                    this.stats[12] += this.stats[13] * Game.frameDelta >> 10;

                    this.posX += this.stats[12] * Game.frameDelta >> 10;
                    Actor actor3 = this;
                    int[] hitBox2 = this.getBounds2();
                    Actor actor4 = firstActor;
                    while (actor4 != null) {
                        if (actor4 != null && actor4.type == 45 && !actor4.dead && !actor4.active2 && actor4.health > 0) {
                            if (Game.abs(actor4.posY - actor3.posY) > 9600) {

                                actor4 = actor4.next2;
                                continue;
                            }
                            if (rectsOverlap(actor4.getBounds0(), hitBox2)) {

                                actor4.takeDamage(actor3.stats[2], actor4.pickActionCode(), 0);
                            }

                            actor4 = actor4.next2;
                            continue;
                        }

                        actor4 = actor4.next2;
                    }
                    // The probe is always 19200 to the right of posX, whatever the dash direction.
                    // On a block the dash is undone and the actor returns to idle.
                    if (!this.canMoveTo(this.posX + 19200, this.posY)) {

                        this.posX = previousX;

                        this.timer = 0;

                        this.setMoveState(0);
                    }
                }
                break;
            case 3:
                // Only the carried unit keeps following the player during this animation.
                if (Actor.carriedUnit == this) {

                    this.posX = Game.player.posX + this.stats[11];
                }
                if (finished) {
                    // Returns to carrying while the player is in state 53, otherwise to idle.
                    if (Game.player.state == 53) {

                        this.setMoveState(1);
                    } else {

                        this.setMoveState(0);
                    }
                }
                break;
            case 4:
                if (finished) {
                    if (this.stats[3] != -1 && this.stats[3] != 65535) {
                        Game.runEvent(100, this.stats[4], this.stats[3], -1, -1);
                    }

                    this.setMoveState(5);
                    if (this.stats[10] == 1) {

                        this.cooldown = 1000;
                        break;
                    }
                }
                break;
            case 5:
                if (this.stats[10] == 1) {
                    if (this.cooldown <= 0) {

                        this.type = -1;
                    } else {

                        this.cooldown -= Game.frameDelta;
                    }
                }
        }
    }

    private void updateFall() {
        if (Actor.autoMove) {
            int fallStep = Actor.cameraLock * Game.frameDelta >> 10;
            // 调试字符串，未输出
            new StringBuffer().append("fallDis:").append(fallStep + 128 >> 8);

            this.heightLeft -= fallStep;

            this.fallTimer -= fallStep;
            // screenHeight is shifted by 8 to match the position units of camera.posY and bounds.
            if (Game.camera.posY + (Game.screenHeight << 8) >= this.bounds[3]) {
                Game.endFall(this.bounds[3] - this.bounds[1]);
            }
            // Only the last spawned actor ends the sequence, and only while the player is alive
            // and stats[3] is not negative.
            if (this.heightLeft < 0 && this.stats[3] >= 0 && Game.player.health > 0 && this == Actor.lastSpawned) {
                Actor.lastSpawned = null;

                this.type = -1;

                return;
            }
            // A negative stats[2] removes the height limit on spawning. fallTimer is reset to
            // stats[1] between spawns.
            if (this.fallTimer < 0 && (this.heightLeft < this.stats[2] || this.stats[2] < 0)) {

                this.fallTimer = this.stats[1];
                if (this.attackTarget != null) {
                    Actor target = this.attackTarget;
                    // + binds tighter than <<, so the whole sum is shifted into position units.
                    // The bracketed term is shifted right by 18 in total, with +128 rounding the
                    // first shift.
                    int spawnY = Animator.frameHeight(1) + Game.screenHeight + (Actor.cameraLock * Game.frameDelta + 128 >> 8 >> 10) << 8;
                    int roll = Game.randomInt(0, 2);

                    target.posY = spawnY;

                    int fromLeft = roll % 2 == 1 ? 1 : 0;

                    target.flags3 = fromLeft != 0 ? 0 : 1;

                    // lastSpawned must be non-null when this runs. Its bounds give the left or
                    // right edge the spawn enters from.
                    target.posX = fromLeft != 0 ? Actor.lastSpawned.bounds[0] : Actor.lastSpawned.bounds[2];

                    target.dead = false;

                    target.depth = -1;
                    if (Game.stage == 5) {
                        target.animator.setAnimation(0, -1);
                    } else if (Game.stage == 7) {
                        target.animator.setAnimation(0, -1);
                    }
                    target.animator.flip = target.flags3;
                }
            }
        }
    }

    private void playStageAnim() {
        if (Game.stage == 5) {
            this.animator.setAnimation(1, 1);
        } else if (Game.stage == 7) {
            this.animator.setAnimation(1, 1);
        }
    }

    private void triggerAction() {
        if ((this.flags3 & 0x4000) != 0) {
            return;
        }
        // Bit 0x4000 is the fired guard: set first so that one call acts only once. Kinds that
        // must re-check every call clear it again below.
        this.flags3 |= 0x4000;
        if ((this.flags3 & 0x2000) != 0) {
            // Clears bit 0x1000 when 0x2000 is set.
            this.flags3 &= 0xFFFFEFFF;
        }
        switch (this.stats[0]) {
            case 2:
            case 19:
            case 20:
            case 21:
            case 22:
                // For prompt kinds, event code 20 runs on every call while the guard is clear.
                // Code 21 runs once the input matches.
                if (this.stats[9] != 0) {
                    Game.runEventById(this.stats[9], 20, -1, -1);
                }
        }
        switch (this.stats[0]) {
            case 0:
                // Kind 0 clears its guard at once, so it runs again on every call.
                this.flags3 &= 0xFFFFBFFF;
                break;
            case 1:
            case 2:
            case 5:
            case 6:
            case 7:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
                if (this.stats[0] == 2 && Game.promptIndex == -1) {
                    if (Game.promptAnim.getAnimation() != 28) {
                        Game.promptAnim.setAnimation(28, -1);
                    } else {
                        Game.promptAnim.update(Game.frameDelta);
                        // Pausing starts only on a later call, once the prompt animation is
                        // already 28.
                        Actor.isPaused = true;
                    }
                    Game.promptAnim.setPosition(570, 295);
                }
                if (this.stats[0] != 2) {
                    Actor.isPaused = false;
                }
                boolean fire = true;
                // Prompt kinds do not fire on contact. They clear the guard to be checked again
                // next call and set 0x1000. Kind 18 behaves this way only while nothing is
                // carried.
                if (this.stats[0] == 2 || this.stats[0] == 2 || this.stats[0] == 19 || this.stats[0] == 20 || this.stats[0] == 21 || this.stats[0] == 22 || this.stats[0] == 18 && Actor.carriedUnit == null) {
                    fire = false;
                    this.flags3 &= 0xFFFFBFFF;
                    this.flags3 |= 0x1000;
                }
                // Input is ignored while the player is active2 or in states 27 to 29. Kind 2 takes
                // key 11 or player state 11; kinds 19, 20, 21 and 22 take input codes 1, 3, 5 and
                // 7.
                if (!Game.player.active2 && Game.player.state != 27 && Game.player.state != 28 && Game.player.state != 29 && (this.stats[0] == 2 && (Game.pressedKey == 11 || Game.player.state == 11) || this.stats[0] == 19 && Game.inputCode == 1 || this.stats[0] == 20 && Game.inputCode == 3 || this.stats[0] == 21 && Game.inputCode == 5 || this.stats[0] == 22 && Game.inputCode == 7)) {

                    // The key press is consumed so it does not trigger anything else on the same
                    // frame.
                    Game.pressedKey = 0;
                    fire = true;
                    if (this.stats[9] != 0) {
                        Game.runEventById(this.stats[9], 21, -1, -1);
                    }
                    this.flags3 |= 0x4000;
                }
                if (fire) {
                    String string;
                    // A positive stats[5] runs the event by ID. Otherwise stats[6] to stats[9] are
                    // passed to runEvent.
                    if (this.stats[5] > 0) {
                        string = new StringBuffer().append("Execute Action Trigger Event for ID = ").append(this.stats[5]).toString();

                        Game.runEventById(this.stats[5], this.stats[6], this.stats[7], this.stats[8]);
                        break;
                    }
                    string = new StringBuffer().append("Execute Action Trigger Event ").append(this.groupId).toString();
                    if (this.groupId == 269 && Game.stage == 2) {

                        Game.stageFlag = false;
                    }
                    Game.runEvent(this.stats[6], this.stats[7], this.stats[8], this.stats[9], -1);
                }
                break;
            case 9:
                String string = new StringBuffer().append("DAMAGE TRIGGER! (").append(this.stats[7]).append(")").toString();

                // The guard is set above, so this damage is applied once until the bit is cleared.
                Game.player.damage(this.stats[7]);
        }
    }

    static Actor[] createPool() {
        Actor[] actorArray = new Actor[30];
        for (int i = 0; i < 30; ++i) {
            actorArray[i] = build(new int[]{-9, -12, 0, 0, 0});
            actorArray[i].refreshAnim();
        }

        // -1 means no dialog is cached, so flushDialog does nothing.
        Actor.cachedIndex = -1;

        Actor.animationCache = new Animator(Game.spriteData[13], 0, 0);
        return actorArray;
    }

    static void initPool() {
        if (Game.actorPool == null) {

            Game.actorPool = Actor.createPool();
        } else {
            // The first call only creates the pool. Later calls insert the existing 30 actors into
            // layer 1 again.
            for (int i = 0; i < 30; ++i) {
                Actor.insertIntoLayer(Game.actorPool[i], 1);
            }
        }
    }

    static void flushDialog() {
        // needsRender is cleared, so one request refreshes the cache only once.
        if (Actor.cachedIndex >= 0 && Actor.needsRender) {

            Actor.animationCache.setMode(3);

            Actor.animationCache.refresh();

            Actor.needsRender = false;
        }
    }

    private static void initSprite(Actor actor) {
        if (actor.stats[4] == 3) {
            Actor.needsRender = true;

            Actor.stepProjectile(actor, Game.targetX, Game.targetY);
        } else {
            // Actors with any stats[4] other than 3 are stepped toward the fixed point -200, -200.
            Actor.stepProjectile(actor, -200, -200);
        }
    }

}
