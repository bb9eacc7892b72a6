/**
 * Actor is one world entity, updated and drawn each frame. Positions are fixed point with 256
 * sub-units per whole unit, and "+ 128 >> 8" rounds to the nearest whole unit. facing is 0 or 1.
 * Static fields are shared by every Actor.
 */
final class Actor implements Updatable, Renderable {

    int facing = 1; // 0 = left, 1 = right
    private static int frameCount = 0;
    private int fxSprite = -1, fxFrame = -1, fxLastTick = 0;
    private boolean active3 = false;

    int health, maxHealth;
    int state;

    private static int cinematicStep;
    private static int cinematicTimer;

    private int pendingCount;
    boolean active;
    static int score, maxEnergy;

    private int lastEventId = -1;

    private static int deathCount;
    private static boolean isPaused = false;

    Actor next;

    private Actor owner;

    Actor next2;

    private int attackCooldown;

    private Actor partner = null;

    int groupId;

    boolean dead = false;
    boolean active2 = false;

    private boolean blinking = false;

    int airTime = 0;
    int attackTimer3 = 0;
    private int lastAnimCount;

    private int lastAnim;

    Actor parent = null;

    int type;
    boolean isShielded;
    int posX, posY; // world position
    private int depth;
    int screenX, mapY;
    private static int[] damageTable;

    private static int[] historyFlags;

    int[] stats;
    int[] bounds;
    private int[] collisionYs;
    public Animator animator;

    private Animator sprite;

    int subType = -1;
    static boolean holdPosition = false;
    static int bulletCount;
    static boolean autoAttack = false;
    private static int approachTargetX;
    static Effect[] spriteSets = null;
    private static boolean[] flags = null;
    private static int[] bounds2 = null;
    static Effect[] effects = null;
    static int frameScale = 1;
    private boolean attackQueued = false;
    private static Actor lastSpawned = null;

    private static Animator camera;

    private boolean[] flags2 = null;
    static Actor[] actorList = new Actor[7];
    private static boolean debug = false;
    static int ghostTimer;
    private static int blockReason, blockingId;
    private static boolean attackPending;
    static boolean inputLocked;

    private static int activeCount2 = 0;
    private static boolean busy;
    static int activeCount;
    static int nextCheckTicks;

    private int ammo;
    private static int globalCounter;
    static int battlezoneFlag;
    private static int deathFlag;
    static Actor focusActor = null;
    private static Actor guardTarget = null;
    private static int velX, velY;

    private static int airborneTicks;
    private int frameTimer;

    private static int cameraLock;
    static Actor activeTarget;

    private static Actor bossActor;

    static Actor focusMob;

    private int lastPosX, lastPosY;
    static boolean bossActive = false;
    private static boolean initialized;
    private static int idleThreshold = 300;

    private static int coins;

    private static boolean dialogTriggered = false;

    private static boolean eatingMode;

    private static boolean fallingFlag;

    private static int chaseTimer;

    private static int fallVelocity;
    public static boolean autoMove = false;
    public static boolean dialogOpen = false;

    private static boolean actionRequested = false;

    private static boolean hudVisible = false;

    private static Actor bossActor2;

    private static int attackTimer = 0;

    static int comboWindow;
    private int pendingHits = 0;

    private static int nextAction;
    public static final int[] colorTable;

    private int moveDx, moveDy, moveSpeed;
    private int timer;
    private int cooldown4;
    private static int baseSpeed;

    private static int maxDrop;
    private static int[][] collisionGrid;
    private static int dialogTrigger1, dialogTrigger2, dialogTrigger3, dialogTrigger4, dialogTrigger5, dialogTrigger6;
    private int[][][] attackFrames = null;

    int cooldown;

    static Actor carriedUnit;

    private static boolean cameraLocked;
    private static Actor companionActor;

    /**
     * Runs one frame of this actor. The order matters. Global timers and the battle zone run
     * first, even for dead actors. Then come meters, movement with collision, the state machine,
     * the cinematic sequence, the HUD flag and finally position sync.
     */
    private void updateState() {
        if (Game.editorMode) {
            Actor self = this;
            Actor found = null;
            // Walks the list linked through next, starting at actorList[1], and keeps the first
            // type-46 actor in state 0 or 1 within 6144 sub-units horizontally and maxDrop - 6528
            // vertically. lastSpawned is set to null if none is found.
            for (Actor other = actorList[1]; other != null; other = other.next) {
                if (other.type == 46 && (other.state == 0 || other.state == 1)
                        && Game.absDiff(other.posX - self.posX) <= 6144
                        && Game.absDiff(other.posY - self.posY) <= maxDrop - 6528) {
                    found = other;
                    break;
                }
            }
            lastSpawned = found;
        }
        cooldown = applyDecay(cooldown);
        Game.zoneTimers[0] += Game.frameTime;
        if (Game.cinematicDelay > 0)
            Game.cinematicDelay--;
        if (Game.activeZoneId != -1) {
            Actor la = findCachedById(Game.activeZoneId);
            // While the zone actor still has pending hits, the counter is reset. The zone
            // therefore closes only after more than 500 units of frame time in a row with no
            // pending hits.
            if (la != null && la.pendingHits > 0) {
                battlezoneFlag = 0;
            } else if ((battlezoneFlag += Game.frameTime) > 500) {
                if (la != null) {
                    applyMapFlags(la);
                    // Both -1 and 0xFFFF in stats[0] count as "no cinematic".
                    if (la.stats[0] != -1 && la.stats[0] != '\uffff') {
                        new StringBuffer().append("battle zone trigger cinematic").append(la.groupId);
                        Game.startCinematic(100, la.stats[1], la.stats[0], -1, -1);
                    }
                    la.removeUnitsOfPlayer();
                    la.removeFromLayer();
                }
                battlezoneFlag = 0;
                // Clearing the zone id ends the battle zone, so this block is skipped from the
                // next frame on.
                Game.activeZoneId = -1;
            }
        }
        // Everything above runs even for dead or active2 actors. Everything below is skipped for
        // them.
        if (dead)
            return;
        if (active2) {
            return;
        }
        if (cooldown4 > 0) {
            cooldown4 -= Game.frameTime;
        }

        // activeTarget survives only while cameraLock is positive. cameraLock counts down by frame
        // time.
        if (cameraLock <= 0) {
            activeTarget = null;
        } else {
            cameraLock -= Game.frameTime;
        }
        if (focusMob != null && (focusMob.health <= 0 || focusMob.active2 || focusMob.dead)) {
            focusMob = null;
        }

        nextCheckTicks -= Game.frameTime;

        ammo = applyDecay(ammo);

        if (holdPosition) {
            int amount = Game.frameTime * 5;
            int percent = 0;
            if (Game.upgradeLevels[3] > 0) {
                percent = Game.itemBonus[18 + Game.upgradeLevels[3] - 1];
            }
            // Shift binds looser than subtraction, so this is amount * (100 - percent) / 100.
            // Example: frameTime 20 gives amount 100, and percent 25 gives 75 drained.
            int steps = (amount * (100 - percent << 8)) / 25600;
            if ((score -= steps) <= 0) {
                score = 0;
                // Whenever holdPosition ends, bulletCount is reset to 10000. Every place below
                // that clears holdPosition does the same.
                holdPosition = false;
                bulletCount = 10000;
            }
        } else {
            if (!bossActive && Game.isActionHeld(0)) {
                int frameTime = Game.frameTime;
                int amount = 0;
                if (Game.upgradeLevels[2] > 0) {
                    amount = Game.itemBonus[13 + Game.upgradeLevels[2] - 1];
                }
                // Gain is frameTime scaled up by the bonus percent. Example: frameTime 20 with
                // amount 50 gives 30. score never exceeds maxEnergy.
                int percent = frameTime * (amount + 100) / 100;
                if ((score += percent) >= maxEnergy) {
                    score = maxEnergy;
                }
            }
        }
        if (this.animator.getAnimId() != 3) {
            globalCounter = 0;
        } else {
            globalCounter += Game.frameTime;
        }
        // After 300 units of time in animation 3 the actor enters state 7. Its timer is 1000
        // inside a battle zone and 5000 elsewhere.
        if (globalCounter >= 300 && state != 7 && !isShielded && !dialogOpen) {
            setState(7);
            if (Game.activeZoneId != -1) {
                timer = 1000;
            } else {
                timer = 5000;
            }
        }
        if (timer >= 0)
            timer -= Game.frameTime;
        if (nextCheckTicks <= 0) {
            activeCount = 0;
        }
        airborneTicks = applyDecay(airborneTicks);
        boolean finished = this.animator.isFinished();
        lastPosX = this.posX;
        lastPosY = this.posY;
        boolean canReset = true;
        int oldType = -1, oldBlock = -1;
        // Records what blocked the start position. A move is undone further down only if this
        // blocker changes. That lets an actor that starts inside an obstacle still move out of it.
        if (!canMoveTo(lastPosX, lastPosY)) {
            oldType = blockReason;
            oldBlock = blockingId;
            canReset = false;
        } else {
            blockReason = -1;
            blockingId = -1;
        }
        if (Game.getPauseState() == 0) {
            Game.resetInput();
        }
        // States 8 and 15 push 192 sub-units per update in the facing direction, not scaled by
        // frame time, and cancel vertical velocity.
        if (state == 8 || state == 15) {
            if (facing == 1) {
                this.posX += 192;
            } else {
                this.posX -= 192;
            }
            velY = 0;
        }
        if (state == 2 && cameraLocked) {
            autoMove = false;
        }
        // The tile test uses the rounded whole-unit position. Entering a blocked tile sets
        // isShielded and skips the velocity integration below.
        if (Game.isBlockedAt(this.posX + 128 >> 8, this.posY + 128 >> 8) && state != 6) {
            isShielded = true;
            if (holdPosition) {
                holdPosition = false;
                bulletCount = 10000;
            }
        } else {
            if (!this.active) {
                // Velocity is applied as v * 16 * frameTime / 1024. Example: velX 4 with frameTime
                // 64 moves 4 sub-units.
                this.posX += ((velX << 4) * Game.frameTime) >> 10;
                this.posY += ((velY << 4) * Game.frameTime) >> 10;
                // frameTimer acts as a horizontal push. It is scaled by 256, so 150 over frameTime
                // 20 adds 750 sub-units.
                this.posX += ((frameTimer << 8) * Game.frameTime) >> 10;

                if (this.posX != lastPosX)
                    new StringBuffer().append("Move to: X = ").append(this.posX);
                if (this.posY != lastPosY)
                    new StringBuffer().append("Move to: Y = ").append(this.posY);
                // States 2, 24, 25 and 26 keep the new position even if it is blocked. Other
                // states revert only if the start was free or the blocker changed.
                if (state != 2 && state != 24 && state != 25 && state != 26 && !canMoveTo(this.posX, this.posY)
                        && (canReset || (oldType != blockReason || oldBlock != blockingId))) {

                    new StringBuffer().append("Collision: Resetting! ").append(state);
                    new StringBuffer().append(" bCanResetXY = ").append(canReset).append("; OldColType = ").append(oldType)
                            .append("; newCollType = ").append(blockReason).append("; OldCollNB = ").append(oldBlock)
                            .append("; newCollNB : ").append(blockingId);

                    this.posX = lastPosX;
                    this.posY = lastPosY;
                }
            }
            if (Game.isBlockedAt(this.posX + 128 >> 8, this.posY + 128 >> 8)) {
                isShielded = true;
                if (holdPosition) {
                    holdPosition = false;
                    bulletCount = 10000;
                }
            } else {
                isShielded = false;
            }
            if (!hudVisible && velY > 0 && (isShielded || dialogOpen) && state != 5 && state != 6) {
                setState(5);
            }
            // 22272 is 87 whole units. The check looks at the tile that far above the actor.
            if (hudVisible && velY < 0 && !(Game.isBlockedAt(this.posX + 128 >> 8, this.posY - 22272 + 128 >> 8))
                    && state != 5 && state != 6) {
                setState(6);
            }
        }
        if (!hudVisible && velY > 0 && (isShielded || dialogOpen) && state != 5 && state != 6) {
            setState(5);
        }
        // This repeats the test outside the blocked branch. Unlike the inner one, it also clears
        // isShielded and hudVisible before entering state 6.
        if (hudVisible && velY < 0 && !Game.isBlockedAt(this.posX + 128 >> 8, this.posY - 22272 + 128 >> 8)
                && state != 5 && state != 6) {
            isShielded = false;
            hudVisible = false;
            setState(6);
        }
        if (Game.activeZoneId != -1) {
            // Inside a battle zone, x is held 13056 sub-units inside both bounds plus one more
            // unit of margin. lastPosX is kept equal to the clamped value.
            if (this.posX >= Game.boundRight - 13056) {
                this.posX = Game.boundRight - 13056 - 256;
                lastPosX = this.posX;
            } else if (this.posX <= Game.boundLeft + 13056) {
                this.posX = Game.boundLeft + 13056 + 256;
                lastPosX = this.posX;
            }
        }
        // The map clamp puts the actor one unit inside the map limits, so it never rests exactly
        // on them.
        if (this.posX <= Game.mapMinX) {
            this.posX = Game.mapMinX + 256;
        } else if (this.posX >= Game.mapMaxX) {
            this.posX = Game.mapMaxX - 256;
        }
        switch (state) {
            case 2:
                health = 0;
                int result = 0;

                if (eatingMode) {
                    moveSpeed = 0;
                    // Falling accelerates. Each update adds 5120 * frameTime to fallVelocity, and
                    // y moves by fallVelocity / 1024. Example: with frameTime 20, y moves 100,
                    // then 200, then 300 sub-units.
                    fallVelocity += ((0x50 << 6) * Game.frameTime);
                    chaseTimer += fallVelocity;

                    if (!isShielded && !dialogOpen) {
                        fallingFlag = true;

                        // When not blocked, landing is judged from the animator's y rather than
                        // mapY.
                        result = (this.animator.y >= Game.groundY + 20 ? 1 : 0);
                    } else {
                        this.posY += fallVelocity >> 10;
                        syncPosition();

                        if (Game.isBlockedAt(this.posX + 128 >> 8, this.posY + 128 >> 8)
                                || !canMoveTo(this.posX, this.posY)) {
                            if (mapY >= Game.groundY + 20) {
                                result = 1;
                            }
                        } else {
                            result = 1;
                            this.animator.play(22, 1);
                        }
                    }
                }

                // Outside eatingMode, only the animation end matters. In eatingMode the fall must
                // also have reached groundY + 20.
                if (finished && (!eatingMode || result != 0)) {
                    eatingMode = false;

                    resetMovement();

                    // The level ends only after deathFlag has counted down. The countdown starts
                    // only once the death animation has finished.
                    if (deathFlag <= 0) {
                        Game.endLevel();
                    } else {
                        deathFlag -= Game.frameTime;
                    }
                } else {
                    int savedX = this.posX;
                    // Horizontal drift during death uses moveSpeed * 256 * frameTime / 1024. The
                    // step is undone if the new spot cannot be entered.
                    this.posX += ((moveSpeed << 8) * Game.frameTime) >> 10;

                    if (!canMoveTo(this.posX, this.posY)) {
                        this.posX = savedX;
                    }
                }
                break;
            case 3:
                if (finished)
                    setState(0);
                busy = false;
                nextCheckTicks = 2000;
                break;
            case 4: {
                // The hurt state ends either when its animation finishes or when timer runs out,
                // whichever comes first.
                if (finished || timer <= 0) {
                    timer = 0;
                    moveSpeed = 0;
                    frameTimer = 0;
                    setState(0);
                } else if (isShielded) {
                    int savedY = this.posY;
                    // Sinks 30 * frameTime sub-units. The step is undone if it would leave the
                    // blocked area or enter an invalid spot.
                    this.posY += ((30720 * Game.frameTime) >> 10);
                    if (!Game.isBlockedAt(this.posX + 128 >> 8, this.posY + 128 >> 8)
                            || !canMoveTo(this.posX, this.posY)) {
                        this.posY = savedY;
                    }
                }

                int savedX = this.posX;
                this.posX += ((moveSpeed << 8) * Game.frameTime) >> 10;

                new StringBuffer().append("Testing hurt Pos: ").append(canMoveTo(this.posX, this.posY));
                if (!canMoveTo(this.posX, this.posY)) {
                    this.posX = savedX;
                }
                busy = false;
                nextCheckTicks = 2000;
                break;
            }
            case 5:
                if (finished) {
                    hudVisible = true;
                    if (holdPosition) {
                        holdPosition = false;
                        bulletCount = 10000;
                    }
                    setState(0);
                }
                break;
            case 6:
                if (finished) {
                    this.active = false;
                    hudVisible = false;
                    setState(0);
                }
                break;
            case 8:
                if (!Game.isKeyDown(5) && !Game.isKeyDown(11)) {
                    if (finished || this.animator.getAnimId() != 26) {
                        setState(0);
                    }
                } else {
                    setState(15);
                }
                break;
            case 9:
                syncPosition();

                // Keeps screenX within 0 to 640 by placing the actor 15 or 625 whole units to the
                // right of the player's x.
                if (screenX <= 0) {
                    this.posX = Game.playerActor.posX + (15 << 8);
                } else if (screenX > 640) {
                    this.posX = Game.playerActor.posX + (625 << 8);
                }

                // For the first four frames the push runs against the facing direction.
                if (this.animator.getFrame() <= 3) {
                    frameTimer = 150 * ((facing == 1) ? -1 : 1);
                } else {
                    frameTimer = 0;
                }

                if (finished
                        || (Game.triggerReady && Game.checkTrigger(this.animator, 8))) {
                    Game.triggerReady = false;
                    moveSpeed = 0;
                    setState(10);
                }
                break;
            case 10:
                syncPosition();

                if (screenX <= 0) {
                    this.posX = Game.playerActor.posX + (15 << 8);
                } else if (screenX > 640) {
                    this.posX = Game.playerActor.posX + (625 << 8);
                }
                if (finished) {
                    setState(0);
                }
                break;
            case 16:
                if (finished) {
                    setState(0);
                }
                break;
            case 17:
                if (finished) {
                    setState(0);
                }
                break;
            case 24:
                updateVelocity();
                if (finished) {
                    setState(25);
                }
                break;
            case 28:
                // Waits until the second boss actor is in state 3 and more than 100 units past
                // tile X 1 plus 640 units. It is then hidden and marked dead.
                if (bossActor2.state == 3 && bossActor2.posX > (Animator.getTileX(1) << 8) + (640 << 8) + 25600) {
                    bossActor2.active2 = true;
                    bossActor2.dead = true;
                    setState(29);
                }
                break;
            case 29:
                if (finished) {
                    bossActive = false;
                    updateDeaths();
                    setState(0);
                }
                break;
            case 31:
                focusActor.moveDx = 0;
                focusActor.moveDy = 0;
                if (finished) {
                    setState(32);
                }
                break;
            case 32: {
                Game.setTint(2, -1114112);
                Game.setFilter(16, -16777216);

                int dirSign = 1;

                // Chooses the side offset as a multiple of 1536 sub-units, from the two facings:
                // -1, 2 or 0.
                if (facing == 1 && focusActor.facing == 1) {
                    dirSign = -1;
                } else if (facing == 1 && focusActor.facing == 0) {
                    dirSign = -1;
                } else if (facing == 0 && focusActor.facing == 1) {
                    dirSign = 2;
                } else if (facing == 0 && focusActor.facing == 0) {
                    dirSign = 0;
                }
                int tx = focusActor.posX + dirSign * 1536;
                // The target is lifted by the focus actor's airTime.
                int ty = focusActor.posY - focusActor.airTime;

                moveToward(tx, ty, 51200);
                // The grab starts within 5632 sub-units horizontally and 19200 vertically.
                if (Game.absValue(tx - this.posX) <= 5632 && Game.absValue(ty - this.posY) <= 19200) {
                    Game.clearFx(4);
                    focusActor.stats[51] = 0;
                    setState(33);
                    focusActor.setEnemyState(35);
                    focusActor.spawnAt();
                }
                break;
            }
            case 33: {
                Game.setTint(2, -1114112);
                Game.setFilter(16, -16777216);
                // The focus actor's x is restored at the end of this case. Nothing here can shift
                // it sideways, and this actor's y is capped at the focus actor's y.
                int savedX = focusActor.posX;
                focusActor.moveDx = 0;
                focusActor.moveDy = 0;
                moveToward(focusActor.posX, focusActor.posY, 25600);

                attackNearby(true);
                if (this.posY > focusActor.posY) {
                    this.posY = focusActor.posY;
                }
                if (finished) {
                    this.posY = focusActor.posY;
                    focusActor.setEnemyState(25);
                    setState(0);
                }
                focusActor.posX = savedX;
                break;
            }
            case 34:
                break;
            case 35:
                if (Game.checkAnimFrame(this.animator, 11) && this.animator.getFrame() <= 16) {
                    // From frame 11 through 16 the tint flips every two ticks.
                    if (Game.tickCount % 4 < 2) {
                        Game.setTint(2, -1);
                    } else {
                        Game.setTint(2, -1114112);
                    }

                } else {
                    Game.setTint(2, -1114112);
                }

                Game.setFilter(16, -16777216);
                if (finished && guardTarget != null && guardTarget.state != 40) {
                    setState(0);
                }
                if (Game.checkAnimFrame(this.animator, 9)) {
                    guardTarget.health = 0;
                    Game.clearFx(4);

                    if (isInWater()) {
                        // The effect sprite depends on water and facing: 0–1 on land, 2–3 in
                        // water.
                        guardTarget.fxSprite = (facing == 0 ? 3 : 2);
                    } else {
                        guardTarget.fxSprite = (facing == 0 ? 1 : 0);
                    }
                }
                break;
            case 36:
                if (finished) {
                    setState(0);
                }
                break;
            case 37:
                // Holding the 16416 input keeps the charge going. Releasing it early returns to
                // state 0.
                if (!Game.isHeld(16416)) {
                    setState(0);
                } else {

                    if (finished) {
                        setState(38);
                    }
                }
                break;
            case 38:
                if (finished) {
                    setState(39);
                }
                break;
            case 39:
                if (!Game.isHeld(16416)) {
                    setState(40);
                    // Starts at -1, so the first increment in state 40 gives 0. Only that first
                    // pass sets the white tint.
                    pendingCount = -1;
                }

                break;
            case 40:
                // Nearby hits are applied only when the current frame differs from lastAnimCount.
                if (lastAnimCount != this.animator.getFrame()) {
                    attackNearby(false);
                }
                // The check uses a third of the animation's frame count.
                if (Game.checkAnimSpan(this.animator, this.animator.getFrameCount() / 3)) {
                    pendingCount++;
                    if (pendingCount < 1) {
                        Game.setTint(2, -1);
                    }
                    Game.showFx(5, 5);
                }

                if (finished) {
                    setState(0);
                }
                break;
            case 41:
                if (Game.checkAnimSpan(this.animator, 2) && focusActor.state != 10) {
                    focusActor.setEnemyState(10);
                }

                if (finished) {
                    setState(0);
                }
                break;
            case 43:
                if (finished) {
                    setState(42);
                    // Spawns at twice baseSpeed. State 50 does the same with its last argument
                    // true and also clears inputCode.
                    spawnEntity(baseSpeed << 1, true, coins, lastSpawned, false);
                }
                break;
            case 45:
                if (finished) {
                    if (health <= 0) {
                        setState(46);
                    } else {
                        setState(42);
                    }
                }
                break;
            case 46:
                health = 0;
                if (finished) {
                    resetMovement();
                    if (deathFlag <= 0) {
                        Game.endLevel();
                    } else {
                        deathFlag -= Game.frameTime;
                    }
                } else {
                    int savedX = this.posX;
                    this.posX += ((moveSpeed << 8) * Game.frameTime) >> 10;
                    if (!canMoveTo(this.posX, this.posY)) {
                        this.posX = savedX;
                    }
                }
                break;
            case 47:
                if (!Game.isHeld(16416)) {
                    setState(42);
                } else {

                    if (finished) {
                        setState(48);
                    }
                }
                break;
            case 48:
                if (finished) {
                    setState(49);
                }
                // Fires on every update while in state 48, not only once.
                Game.fireEvent(0, 33, false);
                break;
            case 49:
                if (!Game.isHeld(16416)) {
                    setState(50);
                }
                break;
            case 50:
                if (finished) {
                    setState(42);
                    spawnEntity(baseSpeed << 1, true, coins, lastSpawned, true);
                    Game.inputCode = 0;
                }
                break;
            case 51:
                if (finished) {
                    setState(52);
                }
                break;
            case 54:
                if (finished) {
                    setState(52);
                }
                break;
            case 55:
                if (finished) {
                    setState(56);
                    Game.playSoundEvent(5, 14);
                }
                break;
            case 56:
                // Waits while selectedIndex is not -1. The next state then depends on hasItem.
                if (Game.selectedIndex == -1) {
                    if (Game.hasItem) {
                        setState(57);
                    } else {
                        setState(52);
                    }
                }
                break;
            case 57:
                if (finished) {
                    carriedUnit.setMoveState(2);
                    carriedUnit.parent = null;
                    carriedUnit = null;
                    setState(0);
                }
                break;
            case 58:
                // Each partner mode fires at most once, and only while dialogTriggered is false.
                // This method never clears it, so later triggers need it reset before they can
                // fire.
                if (!dialogTriggered && Game.checkTrigger(this.animator, dialogTrigger1)) {
                    dialogTriggered = true;
                    partner.setMode2(29);
                }
                if (finished) {
                    setState(59);
                }
                break;
            case 59:
                if (!dialogTriggered && Game.checkTrigger(this.animator, dialogTrigger2)) {
                    dialogTriggered = true;
                    partner.setMode2(30);
                }
                if (finished) {
                    Game.playSoundEvent(6, 2);
                    setState(60);
                }
                break;
            case 60:
                if (!dialogTriggered && Game.checkTrigger(this.animator, dialogTrigger3)) {
                    dialogTriggered = true;
                    partner.setMode2(31);
                }

                if (finished) {

                    if (Game.hasItem) {
                        setState(61);
                        Game.playSoundEvent(6, 8);
                    } else {
                        // Without the item the state stays the same and the partner is set to mode
                        // 35.
                        partner.setMode2(35);
                    }
                }
                break;
            case 61:
                if (!dialogTriggered && Game.checkTrigger(this.animator, dialogTrigger4)) {
                    dialogTriggered = true;
                    partner.setMode2(32);
                }

                if (finished) {

                    if (Game.hasItem) {
                        setState(62);
                        Game.playSoundEvent(6, 14);
                    } else {

                        partner.setMode2(35);
                    }
                }
                break;
            case 62:
                if (!dialogTriggered && Game.checkTrigger(this.animator, dialogTrigger5)) {
                    dialogTriggered = true;
                    partner.setMode2(33);
                }

                if (finished) {

                    if (Game.hasItem) {
                        setState(63);
                    } else {

                        partner.setMode2(35);
                    }
                }
                break;
            case 63:
                if (!dialogTriggered && Game.checkTrigger(this.animator, dialogTrigger6)) {
                    dialogTriggered = true;
                    partner.setMode2(34);
                }

                if (finished) {
                    setState(0);
                    partner = null;
                }
                break;
            case 64:
                if (finished) {

                    if (health <= 0) {
                        health = 0;
                        setState(2);
                    } else {
                        setState(0);
                    }
                    partner = null;
                }
                break;
            case 65:
                // Input code 14 releases the partner. It is consumed here, so it is not seen again
                // on the next frame.
                if (Game.inputCode == 14) {
                    Game.inputCode = 0;
                    setState(0);
                    if (partner.state != 3) {
                        partner.setMoveState2(0);
                    }
                    partner.parent = null;
                    if (partner.partner != null && partner.partner.type == -7) {
                        partner.partner.setCinematicState(3);
                    }
                    partner = null;
                } else if (Game.isPressed(16)) {
                    setState(68);
                } else {
                    if (partner.state == 1 && Game.inputDir == 4) {
                        setState(66);
                        // Before entering state 66, the position of the partner's own partner is
                        // stored in the partner's stats[0] and stats[1].
                        partner.stats[0] = partner.partner.posX;
                        partner.stats[1] = partner.partner.posY;
                        partner.partner.setCinematicState(2);
                    }
                }
                break;
            case 66:
                if (finished) {
                    setState(65);
                    partner.setMoveState2(3);
                }
                break;
            case 67:
                if (finished) {
                    setState(65);
                    break;
                }
                break;
            case 68:
                if (!Game.isPressed(16)) {
                    setState(71);
                }

                if (finished) {
                    if (Game.isPressed(16)) {
                        setState(69);
                    } else {
                        setState(71);
                    }
                }
                break;
            case 69:
                if (!Game.isPressed(16)) {
                    setState(71);
                }
                break;
            case 70:
                if (finished) {
                    if (Game.isPressed(16)) {
                        setState(69);
                    } else {
                        setState(71);
                    }
                }
                break;
            case 71:
                if (finished) {
                    setState(65);
                }
                break;
            case 72:
                // Above 500 the companion is shown one depth level above this actor. Below 500 it
                // is hidden and added to the layer. Below 0 the state ends. At exactly 500 nothing
                // changes.
                if (finished && timer > 500 && companionActor != null && companionActor.dead) {
                    companionActor.dead = false;
                    companionActor.depth = depth + 1;
                }
                if (finished && timer < 500 && companionActor != null && !companionActor.dead) {
                    Game.resetInput();
                    companionActor.dead = true;
                    Game.addToLayer(companionActor);
                }
                if (finished && timer < 0) {
                    setState(0);
                    companionActor.startMode(4);
                }
                break;
            default:
                // An input lock forces the death state with animation 22. It is checked again
                // after this switch.
                if (inputLocked) {
                    setState(2);
                    this.animator.play(22, 1);
                    inputLocked = false;
                    break;
                }
                frameTimer = 0;
                moveSpeed = 0;
                if (state == 0) {
                    if (!Game.isHeld(16416)) {
                        activeCount2 = 0;
                    } else {
                        activeCount2 += Game.frameTime;
                    }
                    // Holding the 16416 input for longer than idleThreshold starts a charge from
                    // state 0. This happens only if autoAttack is on or action 1 is held;
                    // otherwise the counter keeps running.
                    if (activeCount2 > idleThreshold && !isShielded && !dialogOpen
                            && !autoMove) {
                        if (!autoAttack && !Game.isActionHeld(1)) {
                            break;
                        }
                        setState(37);
                        activeCount2 = 0;
                        break;
                    }
                }
                if (state == 42) {
                    if (!Game.isHeld(16416)) {
                        activeCount2 = 0;
                    } else {
                        activeCount2 += Game.frameTime;
                    }
                    if (activeCount2 > idleThreshold && !isShielded && !dialogOpen
                            && !autoMove) {
                        setState(47);
                        activeCount2 = 0;
                        break;
                    }
                }
                if (state == 7 && !isShielded && !dialogOpen) {
                    issueMoveOrder(0, 7);
                    break;
                }
                // Each pair passes an idle state and a moving state to issueMoveOrder.
                if (state == 44 || state == 42) {
                    issueMoveOrder(42, 44);
                } else if (state == 53 || state == 52) {
                    issueMoveOrder(52, 53);
                } else {
                    issueMoveOrder(0, 1);
                }
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 18:
            case 19:
            case 20:
            case 21:
            case 26:

                if (autoMove) {
                    attackNearby(false);
                } else {
                    attackNearby(true);
                }
                updateVelocity();
                if (finished) {
                    if (!attackPending) {
                        if (state == 21) {
                            // After the turn attack, facing flips between 0 and 1.
                            facing = (facing + 1) % 2;
                        }
                        setState(0);
                        break;
                    }
                    if (state == 20 && attackPending) {
                        setState(22);
                        break;
                    }
                    if (state == 18 && attackPending) {
                        setState(23);
                        break;
                    }
                    if (actionRequested) {
                        actionRequested = false;
                        clearPending();
                        // nextAction -1 means continue the combo. A found target without
                        // autoAttack turns it into a dash (24). Otherwise the chain is 11 or 15 to
                        // 12, 12 to 13, 13 to 14, and 26 to 11. State 14 has no follow-up, so it
                        // stays and its animation remains finished.
                        if (nextAction == -1) {
                            if (findTarget() && !autoAttack) {
                                setState(24);
                                break;
                            }
                            switch (state) {
                                case 11:
                                case 15:
                                    setState(12);
                                    break;
                                case 12:
                                    setState(13);
                                    break;
                                case 13:
                                    setState(14);
                                    break;
                                case 26:
                                    setState(11);
                                    break;
                            }
                            break;
                        }
                        setState(nextAction);
                        break;
                    }
                    clearPending();
                    setState(0);
                }
                break;
            case 22:
            case 23:
                attackNearby(true);
                if (finished) {
                    clearPending();
                    setState(0);
                }
                break;
            case 25: {
                int savedX = this.posX;
                int savedY = this.posY;
                int targetX = approachTargetX;
                int targetY = bossActor.posY;

                int dirX = targetX, dirSign = (this.posX > dirX) ? -1 : 1;
                // This is the rounded step count at 4352 sub-units per step, rounding up when the
                // remainder is 2048 or more. Example: a distance of 10000 gives 2 steps with
                // remainder 1296. y moves 1/steps of what remains, so x and y arrive together.
                int steps = Game.absValue(this.posX - dirX) / 4352 + ((Game.absValue(this.posX - dirX) % 4352 < 2048) ? 0 : 1);
                if (steps > 1) {
                    this.posX += dirSign * 4352;

                    this.posY += (targetY - this.posY) / steps;
                } else {
                    this.posX = dirX;
                    this.posY = targetY;
                }

                new StringBuffer().append("targetX: ").append(dirX + 128 >> 8).append(" / targetY: ")
                        .append(targetY + 128 >> 8).append(" / durFrame: ").append(steps).append(" / dis_X: ")
                        .append(dirX - this.posX + 128 >> 8).append(" / dis_Y: ").append(targetY - this.posY + 128 >> 8);

                if (!canMoveTo(this.posX, this.posY)) {

                    this.posX = savedX;
                    this.posY = savedY;
                    setState(0);
                }
                updateVelocity();

                // Reaching within 5120 sub-units of approachTargetX and 2560 of the boss's y
                // switches to the landing attack (26).
                if (Game.absDiff(approachTargetX - this.posX) < 5120 && Game.absDiff(bossActor.posY - this.posY) < 2560) {
                    setState(26);
                }
                break;
            }
            case 27:

                if (bossActive && Game.reserveCount <= 0) {
                    setState(28);
                    break;
                }
                break;
            case 30:
                attackNearby(false);
                if (finished) {
                    setState(0);
                }
                break;
        }
        // Checked again so a lock raised during the switch still takes effect this frame.
        if (inputLocked) {
            setState(2);
            this.animator.play(22, 1);
            inputLocked = false;
        }
        Actor self = this;
        // cinematic sequence, advanced one step per update while cinematicStep is set
        cinematic: {
            // cinematicStep -1 means idle. Each update advances at most one step.
            if (cinematicStep != -1) {
                self.blinking = true;
                // Blinking applies only in level 11 with stageType 0 while the actor is not dying.
                if (Game.levelId != 11 || Game.stageType != 0 || self.state == 2) {

                    self.blinking = false;
                    // && binds tighter than ||. Outside level 11, only stage types 1, 2, 3 and 5
                    // at step 105 continue, and they jump to the end with a full fade.
                    if (Game.stageType != 1 && Game.stageType != 2 && Game.stageType != 3 && Game.stageType != 5
                            || cinematicStep != 105) {
                        break cinematic;
                    }
                    Game.fadeAlpha = 360;
                    cinematicStep = 106;
                }
                int j = 0;
                switch (cinematicStep) {
                    case 99:
                        if (self.sprite == null) {
                            self.sprite = new Animator(effects[self.subType], 0, 0);
                        } else {
                            self.sprite.setEffect(effects[self.subType]);
                        }
                        self.sprite.play(117, 1);
                        cinematicStep = 100;
                        cinematicTimer = -1;
                        break;
                    case 100:
                        // The counter starts at -1, so this step lasts 9 updates. It flickers
                        // white whenever the 0x40 bit of the clock is set, which changes every 64
                        // ms.
                        if (++cinematicTimer > 8) {
                            cinematicTimer = -1;
                            cinematicStep = 101;
                            Game.fireEvent(0, 32, false);
                        } else if ((System.currentTimeMillis() & 0x40L) != 0L) {
                            Game.setTint(2, -1);
                        }
                        break;
                    case 101:
                        if (self.sprite != null && self.sprite.getAnimId() == 117) {
                            if (self.sprite.getAnimId() == 117) {
                                if (self.sprite.isFinished()) {
                                    j = 1;
                                } else {
                                    self.attackNearby(false);
                                    self.sprite.advance(Game.frameTime);
                                }
                            }
                        } else {
                            j = 1;
                        }
                        if (j != 0) {
                            cinematicStep = 102;
                            if (self.sprite == null) {
                                self.sprite = new Animator(Game.effectTable[7], 0, 0);
                            } else {
                                self.sprite.setEffect(Game.effectTable[7]);
                            }
                            self.sprite.play(27, 1);
                        }
                        break;
                    case 102:
                        if (self.sprite != null && self.sprite.getAnimId() == 27) {
                            if (self.sprite.getAnimId() == 27) {
                                if (self.sprite.isFinished()) {
                                    j = 1;
                                } else {
                                    self.sprite.setPosition(320, 180);
                                    self.sprite.advance(Game.frameTime);
                                }
                            }
                        } else {
                            j = 1;
                        }
                        if (j != 0) {
                            Game.resetWorld();
                            // The final value is 106, so this path skips steps 103 to 105.
                            cinematicStep = 103;

                            Game.fadeAlpha = 360;

                            cinematicStep = 106;
                            Game.transitionType = 2;

                            Game.playSound(21);
                        }
                        break;
                    case 103:
                        if (Game.fadeAlpha > 0) {
                            // Fades down by 120 per update, from 360 to 240 to 120 to 0, which
                            // takes three updates.
                            Game.fadeAlpha -= 120;
                        } else {
                            Game.fadeAlpha = 0;
                        }
                        if (Game.fadeAlpha == 0) {
                            cinematicTimer = -1;
                            cinematicStep = 104;
                        }
                        break;
                    case 104:
                        // Starts at -1, so this step waits 101 updates.
                        if (++cinematicTimer >= 100) {
                            cinematicTimer = -1;
                            cinematicStep = 105;
                        }
                        break;
                    case 105:
                        if (Game.fadeAlpha < 360) {
                            // Fades up by 165 per update, from 0 to 165 to 330 to 495. fadeAlpha
                            // can end above 360.
                            Game.fadeAlpha += 165;

                        } else {
                            cinematicStep = 106;
                        }
                        break;
                    case 106:
                        cinematicTimer = -1;
                        cinematicStep = -1;
                        break;
                }
            }
        }
        // The HUD is shown only in the states listed below and is hidden in all others.
        Game.hudFlag = false;
        switch (state) {
            case 0:
            case 1:
            case 7:
            case 8:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
            case 22:
            case 24:
            case 25:
            case 26:
            case 31:
            case 32:
            case 33:
            case 40:
            case 42:
            case 44:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
                Game.hudFlag = true;
        }
        syncPosition();
        attackTimer3 = 0;
        airTime = 0;
        // Hover tracking runs only while the camera is not locked.
        if (!cameraLocked) {
            trackHoverTarget();
        }

        // State 53 skips adjustPosition. Instead it fires event 6 at most once per 2000-unit
        // window.
        if (state != 53) {
            adjustPosition(true);
        } else if (attackTimer == 0) {
            attackTimer = 2000;
            Game.fireEvent(0, 6, false);
        }

        if (attackTimer > 0) {
            attackTimer -= Game.frameTime;
            // attackTimer never goes below 0, so the test above starts a new window as soon as it
            // reaches 0.
            if (attackTimer < 0)
                attackTimer = 0;
        }
        applyDrift();
    }

}
