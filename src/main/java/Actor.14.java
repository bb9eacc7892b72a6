final class Actor implements Updatable, Renderable {
    int facing = 1;
    private static int instanceCount = 0;
    private int lastAnimation = -1;
    int health;
    int maxHealth;
    int state;
    private int nextState;
    boolean movementLocked;
    static int worldOffsetX;
    static int worldOffsetY;
    Actor target;
    private Actor previous;
    Actor next;
    int groupId;
    boolean removed = false;
    boolean triggered = false;
    boolean hitFlag = false;
    private boolean hidden = false;
    int jumpHeight = 0;
    int jumpVelocity = 0;
    private int lastHitFrame;
    Actor owner = null;
    private int homeX;
    int kind;
    boolean onHazardTile;
    boolean visible = true;
    int posX;
    int posY;
    int screenX;
    int screenY;
    private static int[] tempBoxA;
    private static int[] tempBoxB;
    boolean tracked;
    int[] stats;
    private int[] bounds;
    public Animator animator;
    private Animator overlayAnimator;
    private int counter;
    private int comboStep;
    private int comboCount = 0;
    private int weaponMode = 0;
    private static int spawnTimer;
    private static boolean[] slotUsed = null;
    private static boolean[] slotReserved = null;
    static Effect[] effects = null;
    static boolean[] effectActive = null;
    static int difficulty = 1;
    private boolean pinned = false;
    private static Actor lastSpawned = null;
    private static int[] directionTable = {0, 2, 1, 2, 1, 2, 1, 2, 0};
    private static Animator sharedAnimator;
    private static int activeCount = 0;
    private boolean[] flags = null;
    private int[] path = null;
    private int[] pathCache = null;
    static Actor firstActor = null;
    private int targetIndex = -1;
    private Actor rider = null;
    private static int[] scratchBuffer = new int[4];
    public static int[] sharedRect = new int[4];
    private static int activeAttackers;
    private static int pendingSlots;
    private static int formationIndex = 0;
    private int slotIndex;
    private static int slotCount;
    static int stageId;
    static Actor guardTarget = null;
    static Actor focusedActor;
    private int lastX;
    private int lastY;
    private static int stunDrift;
    private static boolean freezeAll;
    public static boolean swarmMode = false;
    public static boolean rushMode = false;
    private static boolean holdX;
    private static boolean holdY;
    static int cutsceneState;
    private int memberCount = 0;
    private int idleTimer = 0;
    private int retreatMode;
    private int deathDelay;
    private boolean heavyHit = false;
    private int hitCooldown;
    private int verticalSpeed;
    private boolean forceAnim;
    private int slotId;
    private int guardCounter;
    private int waitTicks;
    private int velocityX;
    private int velocityY;
    private int driftX;
    private int targetX;
    private int targetY;
    private boolean skipAttack = false;
    private int lastShotFrame;
    private int shotsLeft;
    private int stateTime;
    private int actionTimer;
    private int recoverTimer;
    private int flashTimer;
    private Actor partner = null;
    private static int attackInterval;
    private int attackCooldown = 0;
    public boolean paused = false;
    private static int anchorX;
    private static int anchorY;
    private static int lockedY;
    private int engagedCount = 0;
    private int parentId = -1847;
    private static int[][] waveTable;

    private void tick() {
        if (paused) {
            return;
        }
        // health threshold reached: hand over to the scripted event
        if (stats[44] != -1 && stats[44] != 65535 && this.health > 0 && this.health * 100 <= stats[71] * maxHealth) {
            new StringBuffer().append("enemy trigger cinematic").append(groupId);
            Game.triggerEvent(100, stats[48], stats[44], -1, -1);
            triggered = true;
            Game.player.setState(0);
            releaseTarget();
            Actor group;
            if ((group = findGroup(Game.activeGroupId)) != null) {
                // This actor leaves the fight through the cinematic rather than dying, so the
                // group's member count and the parent's engaged count are decremented here to keep
                // encounter bookkeeping consistent.
                group.memberCount--;
                Actor parent;
                if ((parent = findById(parentId)) != null) {
                    parent.engagedCount--;
                }
            }
            return;
        }
        lastX = this.posX;
        lastY = this.posY;
        if (stats[69] >= 0) {
            // Column 4 of the effect slot is 0 once the effect has ended. The link is dropped so a
            // freed slot is never repositioned.
            if (Game.effectSlots[stats[69]][4] == 0) {
                stats[69] = -1;
            } else {
                Game.setEffectState(stats[69], 0);
                Game.setEffectPosition(stats[69], this.posX, this.posY);
            }
        }
        // An actor with a partner only runs the idle cycle 43/44/45/46/47 and returns before any
        // movement, collision or attack logic.
        if (partner != null) {
            Actor self = this;
            idleTimer -= Game.frameTime;
            boolean finished = self.animator.isFinished();
            switch (self.state) {
                case 0:
                    self.setEnemyState(45);
                    return;
                case 43:
                    if (finished) {
                        self.setEnemyState(45);
                        return;
                    }
                    break;
                case 44:
                    if (finished) {
                        self.setEnemyState(45);
                        return;
                    }
                    break;
                case 45:
                    if (self.idleTimer <= 0) {
                        // A non-zero roll picks state 44 unless the partner's stats[4] is 8;
                        // otherwise 43. Each pick waits 2500 to 5000 before the next.
                        if (Game.random(0, 3) != 0 && self.partner.stats[4] != 8) {
                            self.setEnemyState(44);
                        } else {
                            self.setEnemyState(43);
                        }
                        self.idleTimer = Game.random(2500, 5000);
                        return;
                    }
                    break;
                case 46:
                    if (finished) {
                        self.setEnemyState(45);
                        return;
                    }
                    break;
                case 47:
                    if (finished) {
                        self.setEnemyState(45);
                    }
                    break;
                default:
                    break;
            }
            return;
        }
        // stats[51] values 1 and 2 select the sentry logic at the end of this method, and 10
        // freezes the actor for the tick. Everything else runs the full state machine.
        if (stats[51] != 1 && stats[51] != 2) {
            if (stats[51] == 10) {
                return;
            }
            forceAnim = false;
            if (hitCooldown > 0) {
                hitCooldown -= Game.frameTime;
            }
            attackCooldown -= Game.frameTime;
            boolean wasWalkable = true;
            // Walkability is sampled before moving. Collision resolution below only runs if the
            // actor started on walkable ground, so one placed off the walkable area can still move
            // onto it instead of being pinned.
            if (!isWalkable(lastX, lastY)) {
                wasWalkable = false;
            }
            if (screenX < -1 || screenX > 641 && slotId != 0) {
                releaseSlot();
            }
            boolean finished = this.animator.isFinished();
            if (!movementLocked) {
                if (state != 13) {
                    // Positions are fixed point with 8 fractional bits (compare stats[53] << 8
                    // below), and velocity is scaled by frameTime / 1024. Multiplication binds
                    // before the shift, so velocityX 2048 with frameTime 50 moves 2048 * 50 >> 10
                    // = 100 units.
                    this.posX += velocityX * Game.frameTime >> 10;
                    this.posY += velocityY * Game.frameTime >> 10;
                } else {
                    this.posX += velocityX;
                    this.posY += velocityY;
                }
                driftX = 0;
                // Collision is resolved one axis at a time. X is tried against the old Y and
                // reverted if blocked, then Y against the old X, so a diagonal move into a wall
                // keeps its free component and slides along it.
                if (wasWalkable && state != 36 && state != 37 && Game.activeGroupId != -1 && this.posX > Game.scrollMinX && this.posX < Game.scrollMaxX
                        && (!isWalkable(this.posX, this.posY) || isBlocked(this.posX, this.posY, false))) {
                    if (!isWalkable(this.posX, lastY) || isBlocked(this.posX, lastY, false)) {
                        // The actor is blocked horizontally but not moving vertically. If the spot
                        // 512 below is open, it steps down 768 so the next tick can get around the
                        // obstacle.
                        if (velocityY == 0 && !rushMode && isWalkable(lastX, this.posY + 512) && !isBlocked(lastX, this.posY + 512, false)) {
                            this.posY += 768;
                        }
                        this.posX = lastX;
                    }
                    if (!isWalkable(lastX, this.posY) || isBlocked(lastX, this.posY, false)) {
                        this.posY = lastY;
                    }
                    if (this.posX == lastX && this.posY == lastY && stats[42] != stats[42]) {
                        stats[42] = 0;
                        leap();
                        actionTimer = 2000;
                    }
                    if (this.posX == lastX && Game.magnitude(this.posY - lastY) <= 512 && stats[45] == 18 && !isBlocked(this.posX, this.posY, false)) {
                        if (Game.abs(this.posX - Game.player.posX) <= 30720 && Game.abs(this.posX - Game.player.posX) > 0) {
                            stats[42] = 0;
                        } else if (Game.abs(this.posX - Game.player.posX) <= 76800 && Game.abs(this.posX - Game.player.posX) > 30720) {
                            stats[42] = 1;
                        } else if (Game.abs(this.posX - Game.player.posX) <= 102400 && Game.abs(this.posX - Game.player.posX) > 76800) {
                            stats[42] = 2;
                        }
                        if (stats[42] == 1) {
                            leap();
                            actionTimer = 1000;
                        }
                    }
                }
            }
            // A new action is chosen only from the idle-like states 0, 1, 4 and 33, and never in
            // rush mode. Other states leave through their own transitions.
            if (actionTimer <= 0) {
                if ((state == 33 || state == 1 || state == 4 || state == 0) && !rushMode) {
                    decideNextAction();
                }
            } else {
                actionTimer -= Game.frameTime;
            }
            // Adding 128 before >> 8 rounds the position to the nearest whole unit instead of
            // truncating it.
            if (Game.isHazardTile(this.posX + 128 >> 8, this.posY + 128 >> 8)) {
                onHazardTile = true;
            } else {
                onHazardTile = false;
            }
            if (recoverTimer > 0) {
                recoverTimer -= Game.frameTime;
            }
            if (flashTimer > 0) {
                flashTimer -= Game.frameTime;
            }
            updateFacing();
            stateSwitch: switch (state) {
                case 0:
                    // Only a negative health starts the death here; exactly 0 does not.
                    if (this.health < 0) {
                        forceAnim = true;
                        releaseTarget();
                        setEnemyState(22);
                    }
                    if (jumpHeight > 0) {
                        setEnemyState(20);
                    }
                    if (this.health >= 0) {
                        facePlayer();
                    }
                    if (rushMode) {
                        if (actionTimer <= 0 && stats[45] == 21) {
                            actionTimer = 500;
                        }
                        setEnemyState(1);
                    }
                    break;
                case 1:
                    // Distances are squared on rounded units, so 1600 means within 40 units of the
                    // hero.
                    if (onHazardTile && Game.distanceSquared(this.posX + 128 >> 8, this.posY + 128 >> 8, Game.player.posX + 128 >> 8, Game.player.posY + 128 >> 8) <= 1600
                            && actionTimer <= 0) {
                        setEnemyState(26);
                        break;
                    }
                    if (rushMode) {
                        if (Game.magnitude(this.posX - Game.player.posX) <= 30720) {
                            if (actionTimer <= 0 && stats[45] == 21 && Game.random(0, 99) < 40) {
                                facePlayer();
                                setEnemyState(0);
                                break;
                            }
                            facePlayer();
                            setEnemyState(26);
                            break;
                        }
                        if (!isInPosition()) {
                            approachPlayer();
                        }
                        break;
                    }
                    if (swarmMode) {
                        if (attackCooldown < 0 && distance(this.posX, this.posY, Game.player.posX, Game.player.posY) <= 23040) {
                            attackCooldown = attackInterval;
                            facePlayer();
                            setEnemyState(26);
                            break;
                        }
                        approachPlayer();
                        break;
                    }
                    if (attackCooldown < 0 && distance(this.posX, this.posY, Game.player.posX, Game.player.posY) <= 23040) {
                        attackCooldown = attackInterval;
                        facePlayer();
                        if (stats[45] == 23) {
                            if (Game.random(0, 99) < 50) {
                                forceAnim = true;
                                playAnimationMapped(7);
                                setEnemyState(26);
                            }
                            break;
                        }
                        if (Game.random(0, 99) < 50) {
                            forceAnim = true;
                            if (stats[45] == 25 && Game.random(0, 99) < 50) {
                                playAnimationMapped(5);
                            } else {
                                playAnimationMapped(7);
                            }
                            setEnemyState(26);
                        }
                        break;
                    }
                    if (state != 13 && state != 15 && state != 16) {
                        if (!isInPosition()) {
                            approachPlayer();
                            break;
                        }
                        leap();
                    }
                    break;
                case 2:
                    {
                        // 10240 is 40 units of margin, or 120 units (30720) in retreat mode 1. Any
                        // other mode breaks out of the whole state switch without touching
                        // velocity.
                        int margin = 10240;
                        if (actionTimer < 0) {
                            setEnemyState(0);
                            break;
                        }
                        switch (retreatMode) {
                            case 0:
                                break;
                            case 1:
                                margin = 30720;
                                break;
                            default:
                                break stateSwitch;
                        }
                        if (facing == 1) {
                            // Retreat runs at double the base speed from stats[29]. For example,
                            // 1000 becomes 2000.
                            velocityX = stats[29] * 200 / 100;
                            if (this.posX > Game.camera.posX + margin) {
                                setEnemyState(0);
                            }
                            break;
                        }
                        velocityX = -(stats[29] * 200 / 100);
                        // 163840 is 640 << 8, the same 640 used as the right screen edge in
                        // screenX checks, so this tests against the camera's right side minus the
                        // margin.
                        if (this.posX < Game.camera.posX + 163840 - margin) {
                            setEnemyState(0);
                        }
                        break;
                    }
                case 3:
                    updateScreenPos();
                    if (screenX > 640) {
                        kind = -1;
                    }
                    break;
                case 4:
                    if (attackCooldown < 0 && distance(this.posX, this.posY, Game.player.posX, Game.player.posY) <= 23040) {
                        attackCooldown = attackInterval;
                        facePlayer();
                        if (stats[45] == 23) {
                            if (Game.random(0, 99) < 80) {
                                forceAnim = true;
                                playAnimationMapped(7);
                                setEnemyState(26);
                            }
                            break;
                        }
                        if (Game.random(0, 99) < 80) {
                            forceAnim = true;
                            if (stats[45] == 25 && Game.random(0, 99) < 50) {
                                playAnimationMapped(6);
                            } else {
                                playAnimationMapped(7);
                            }
                        }
                        setEnemyState(26);
                        break;
                    }
                    // A vertical offset of 15 units (3840) or more from the hero sends the actor
                    // back to repositioning (state 11) instead of walking in.
                    if (Game.abs(this.posY - Game.player.posY) >= 3840) {
                        setEnemyState(11);
                        break;
                    }
                    if (13 != state) {
                        walkTowardPlayer();
                    }
                    break;
                case 5:
                    if (actionTimer <= 0) {
                        decideNextAction();
                    }
                    break;
                case 6:
                    stateTime += Game.frameTime;
                    // The stun ends when the animation finishes or after 6000 of accumulated
                    // frameTime, whichever comes first.
                    if (!finished && stateTime <= 6000) {
                        if (canRecover()) {
                            if (recoverTimer > 0) {
                                setEnemyState(31);
                            } else {
                                decideNextAction();
                            }
                        }
                        driftX = stunDrift;
                        break;
                    }
                    stateTime = 0;
                    // Type 25 enrages once at 30 percent health or below. With maxHealth 100 that
                    // is health 30 or less. stats[73] then stays 1, which also raises its damage
                    // below.
                    if (stats[45] == 25 && stats[73] == 0 && this.health <= maxHealth * 3 / 10) {
                        stats[73] = 1;
                        setEnemyState(49);
                    } else if (recoverTimer > 0) {
                        setEnemyState(31);
                    } else if (jumpHeight > 0) {
                        setEnemyState(20);
                    } else {
                        setEnemyState(0);
                        actionTimer = 1000;
                    }
                    resetCombo();
                    break;
                case 7:
                    {
                        if (this.animator.getAnimation() == 12 || this.animator.getAnimation() == 117 || this.animator.getAnimation() == 42) {
                            driftX = 100 * (facing == 1 ? -1 : 1);
                        }
                        int[] body = getBodyBox();
                        // a thrown enemy knocks down the others it touches
                        Actor other = firstActor;
                        // Both branches advance to other.next, so every actor in the list is
                        // visited exactly once.
                        while (other != null) {
                            if (other.kind == 45 && other != this && !other.removed && !other.triggered) {
                                if (other.state != 7 && other.state != 22 && other.state != 25 && other.state != 6 && other.state != 21
                                        && Game.abs(this.posY - other.posY) < 8960 && overlaps(body, other.getBodyBox())) {
                                    if (other.stats[45] == 20) {
                                        other.takeHit(0, other.knockbackDirection(), 3);
                                    } else {
                                        other.takeHit(10, other.knockbackDirection(), 3);
                                    }
                                }
                                other = other.next;
                                continue;
                            }
                            other = other.next;
                        }
                        stateTime += Game.frameTime;
                        if (!finished && stateTime <= 6000) {
                            if (this.animator.getFrame() < 7) {
                                if (stats[45] != 22 && stats[45] != 25) {
                                    if (this.animator.getAnimation() != 12 && this.animator.getAnimation() != 117 && this.animator.getAnimation() != 13) {
                                        break;
                                    }
                                    velocityY = stats[72];
                                    break;
                                }
                                if (this.animator.getAnimation() != 19 && this.animator.getAnimation() != 30) {
                                    break;
                                }
                                velocityY = stats[72];
                            }
                            break;
                        }
                        stateTime = 0;
                        // Types 22 and 25 that land within 180 units horizontally (46080) and 30
                        // vertically (7680) of the hero counterattack (state 28) instead of
                        // getting up.
                        if (stats[45] != 22 && stats[45] != 25 || Game.abs(this.posX - Game.player.posX) >= 46080
                                || Game.abs(this.posY - Game.player.posY) >= 7680) {
                            if (stats[45] == 20) {
                                if (tracked) {
                                    Game.trackedEnemyId = -1;
                                    Game.trackedEnemyTimer = 0;
                                    Game.trackingEnemy = false;
                                    tracked = false;
                                }
                                weaponMode = 2;
                                // Type 20 switches to weapon mode 2 as it gets up from a throw,
                                // and stops any hero tracking it held.
                                stats[2] = 2;
                                setWeapon(stats[2]);
                                setEnemyState(21);
                                break;
                            }
                            setEnemyState(21);
                            break;
                        }
                        setEnemyState(28);
                        announceAttack();
                        break;
                    }
                case 8:
                    driftX = 20 * (facing == 1 ? -1 : 1);
                    // velocityX mirrors driftX in position units: 20 << 8 = 5120, pointing away
                    // from the facing direction.
                    velocityX = driftX << 8;
                    if (finished) {
                        counter++;
                        int roll;
                        if ((roll = Game.random(0, 100)) < 30) {
                            stats[47] = 2;
                            facePlayer();
                            forceAnim = true;
                            playAnimationMapped(7);
                            setEnemyState(26);
                            break;
                        }
                        setEnemyState(0);
                    }
                    break;
                case 10:
                    if (Game.isOnFrame(this.animator, 2)) {
                        this.posY += 2048;
                    }
                    if (screenY > 325) {
                        releaseTarget();
                        setEnemyState(25);
                    }
                    break;
                case 11:
                    {
                        if (slotId != -1) {
                            releaseSlot();
                            break;
                        }
                        if (onHazardTile && stats[45] == 17) {
                            setEnemyState(1);
                            break;
                        }
                        if (rushMode) {
                            setEnemyState(1);
                            break;
                        }
                        if (swarmMode) {
                            setEnemyState(1);
                            break;
                        }
                        if (actionTimer <= 0) {
                            pickRetreatSpot();
                            playSound(2, -1);
                            actionTimer = 3000;
                        }
                        if (pendingSlots > 0) {
                            claimSlot();
                            if (slotId != -1) {
                                decideNextAction();
                                break;
                            }
                        }
                        int moving = 0;
                        // A 20-unit (5120) dead zone on each axis stops the actor jittering around
                        // the retreat spot.
                        if (this.posY < targetY - 5120) {
                            moving = 1;
                            velocityY = stats[29];
                        } else if (this.posY > targetY + 5120) {
                            moving = 1;
                            velocityY = -stats[29];
                        }
                        if (this.posX < targetX - 5120) {
                            moving = 1;
                            velocityX = stats[29];
                            if (this.animator.getAnimation() != 2) {
                                setAnimation(2, -1);
                            }
                        } else if (this.posX > targetX + 5120) {
                            moving = 1;
                            velocityX = -stats[29];
                            if (this.animator.getAnimation() != 2) {
                                setAnimation(2, -1);
                            }
                        }
                        // Arriving at the spot ends with a taunt (state 17) only for types other
                        // than 17's excluded set and outside the special modes. Actor types 20,
                        // 22, 23 and 25 just face the hero.
                        if (moving == 0) {
                            facePlayer();
                            if (stats[45] != 22 && stats[45] != 25 && stats[45] != 20 && stats[45] != 23 && !onHazardTile && !rushMode && !swarmMode) {
                                setEnemyState(17);
                                actionTimer = 0;
                            }
                        }
                        break;
                    }
                case 12:
                    if (this.posX > Game.player.posX) {
                        // The sign points away from the hero, so this is a backstep before the
                        // next action.
                        velocityX = 15360;
                    } else {
                        velocityX = -15360;
                    }
                    if (finished) {
                        announceAttack();
                        decideNextAction();
                    }
                    break;
                case 13:
                    {
                        int frameCount = this.animator.getFrameCount();
                        int frame = this.animator.getFrame();
                        velocityX = 0;
                        velocityY = 0;
                        if (frame < frameCount) {
                            // frame < frameCount keeps the divisor at least 1. Once the last frame
                            // is reached, velocity stays 0.
                            velocityX = (targetX - this.posX) / (frameCount - frame);
                            velocityY = (targetY - this.posY) / (frameCount - frame);
                        }
                        if (finished) {
                            stats[47] = 2;
                            facePlayer();
                            forceAnim = true;
                            playAnimationMapped(7);
                            setEnemyState(26);
                        }
                        break;
                    }
                case 14:
                    if (finished) {
                        forceAnim = true;
                        setEnemyState(0);
                    }
                    break;
                case 15:
                    // waitTicks counts calls, not elapsed time, so this delay scales with frame
                    // rate. The jump to targetX/targetY happens once the counter has passed 20.
                    if (waitTicks++ > 20) {
                        this.posX = targetX;
                        this.posY = targetY;
                        setEnemyState(16);
                    }
                    break;
                case 16:
                    if (finished) {
                        facePlayer();
                        if (skipAttack) {
                            forceAnim = false;
                            setEnemyState(0);
                            break;
                        }
                        stats[47] = 0;
                        forceAnim = true;
                        playAnimationMapped(5);
                        setEnemyState(26);
                    }
                    break;
                case 17:
                    if (finished) {
                        setEnemyState(0);
                        actionTimer = 0;
                    }
                    break;
                case 18:
                    actionTimer -= Game.frameTime;
                    if (actionTimer <= 0) {
                        setEnemyState(0);
                    }
                    break;
                case 19:
                    this.posY += 2560;
                    updateScreenPos();
                    if (screenY > 325) {
                        releaseTarget();
                        setEnemyState(25);
                    }
                    break;
                case 21:
                    if (finished) {
                        decideNextAction();
                        releaseAttackSlot();
                        resetCombo();
                        break;
                    }
                    if (Game.isOnFrame(this.animator, 5) && this.animator.getFrame() <= 7) {
                        driftX = 175 * (facing == 1 ? 1 : -1);
                    }
                    break;
                case 22:
                case 23:
                    {
                        // Health is pinned to 0 so a negative value from the killing blow is not
                        // carried further.
                        this.health = 0;
                        if (stats[45] == 25) {
                            releaseTarget();
                            setEnemyState(25);
                            break;
                        }
                        Actor self = this;
                        int needsDeathAnim;
                        // These animations already show the actor falling, so no new death
                        // animation is started over them. Animation 39 is kept only for type 25.
                        switch (this.animator.getAnimation()) {
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                            case 88:
                            case 102:
                            case 103:
                            case 109:
                            case 117:
                                needsDeathAnim = 0;
                                break;
                            case 39:
                                needsDeathAnim = self.stats[45] == 25 ? 0 : 1;
                                break;
                            default:
                                needsDeathAnim = 1;
                                break;
                        }
                        if (needsDeathAnim != 0) {
                            forceAnim = true;
                            Actor actor;
                            int deathAnim;
                            if (onHazardTile) {
                                actor = this;
                                deathAnim = 56;
                                actor.playAnimationMapped(deathAnim);
                            } else if (rushMode) {
                                actor = this;
                                deathAnim = 88;
                                actor.playAnimationMapped(deathAnim);
                            } else if (swarmMode) {
                                actor = this;
                                deathAnim = 102;
                                actor.playAnimationMapped(deathAnim);
                            } else if (stats[45] == 25) {
                                actor = this;
                                deathAnim = 39;
                                actor.playAnimationMapped(deathAnim);
                            } else if (heavyHit && stats[45] != 22) {
                                playAnimationMapped(Game.random(0, 99) < 50 ? 13 : 117);
                            } else {
                                actor = this;
                                Actor selfRef = this;
                                int roll;
                                // Type 22 always uses 13. Other types split a roll of 0 to 150
                                // into three bands: below 50 gives 109, below 100 gives 13, the
                                // rest 117.
                                deathAnim = this != null && selfRef.kind == 45
                                        ? selfRef.stats[45] != 22 ? (roll = Game.random(0, 150)) < 50 ? 109 : roll < 100 ? 13 : 117
                                        : 13 : 13;
                                actor.playAnimationMapped(deathAnim);
                            }
                            driftX = 0;
                        }
                        if (this.animator.getAnimation() != 13 && this.animator.getAnimation() != 117) {
                            if (this.animator.getFrame() < 7) {
                                driftX = 0;
                            }
                        } else {
                            driftX = 150 * (facing == 1 ? -1 : 1);
                        }
                        // Animation 56 is the hazard death. The body sinks 2048 per tick until it
                        // is below screen y 325, then it is removed.
                        if (this.animator.getAnimation() == 56) {
                            this.posY += 2048;
                            if (screenY > 325) {
                                releaseTarget();
                                setEnemyState(25);
                            }
                        } else if (finished || state == 23) {
                            releaseTarget();
                            setEnemyState(25);
                        }
                        if (!finished) {
                            if (stats[45] != 22 && stats[45] != 25) {
                                if (this.animator.getAnimation() != 12 && this.animator.getAnimation() != 117 && this.animator.getAnimation() != 13) {
                                    break;
                                }
                                velocityY = stats[72];
                                break;
                            }
                            if (this.animator.getAnimation() != 19 && this.animator.getAnimation() != 30) {
                                break;
                            }
                            velocityY = stats[72];
                            break;
                        }
                        velocityY = 0;
                        break;
                    }
                case 24:
                    {
                        verticalSpeed = 400;
                        // + binds tighter than <<, so the baseline and ground offset are added
                        // before being shifted into position units.
                        int groundY = Animator.getBaseLine(1) + Game.groundOffset << 8;
                        if (this.posY > groundY) {
                            setEnemyState(25);
                        }
                        break;
                    }
                case 25:
                    if (finished && deathDelay <= 0) {
                        releaseSlot();
                        if (this == focusedActor) {
                            focusedActor = null;
                        }
                        kind = -1;
                    }
                    // The delay counts down after the check, so a deathDelay of 0 removes the
                    // actor on the first tick its animation has finished.
                    deathDelay -= Game.frameTime;
                    break;
                case 26:
                    if (!onHazardTile && !rushMode && !swarmMode) {
                        // Outside the special modes, the attack is abandoned when the hero is more
                        // than 100 units away (25600), the action timer runs out, or animation 1
                        // is showing. Type 23 never abandons.
                        if ((distance(this.posX, this.posY, Game.player.posX, Game.player.posY) > 25600 || actionTimer <= 0 || this.animator.getAnimation() == 1) && !onHazardTile
                                && !rushMode && stats[45] != 23) {
                            actionTimer = 0;
                            setEnemyState(0);
                        }
                        attackHit: {
                            if (lastHitFrame != this.animator.getFrame() && overlaps(getAttackBox(), Game.player.getBodyBox()) && canHitPlayer()) {
                                boolean finisher;
                                // Combo steps 2 and 3 are finishers. They cannot be guarded and
                                // reset nothing, while ordinary steps clear guardCounter.
                                switch (stats[47]) {
                                    case 2:
                                    case 3:
                                        finisher = true;
                                        break;
                                    default:
                                        finisher = false;
                                        guardCounter = 0;
                                        break;
                                }
                                if (Game.player.health > 0) {
                                    if (!finisher) {
                                        Actor hero = Game.player;
                                        Actor self = this;
                                        Actor target = hero;
                                        int canGuard = 1;
                                        if (self.kind == 45) {
                                            switch (self.stats[45]) {
                                                case 22:
                                                case 25:
                                                    canGuard = 0;
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                        int playerOnRight;
                                        int guards;
                                        // the hero may block when standing and facing the attacker
                                        if (canGuard != 0 && (target.state == 0 || target.state == 1)
                                                && (playerOnRight = target.posX - self.posX > 0 ? 1 : 0) == (target.facing == 0 ? 1 : 0)) {
                                            int roll = Game.random(0, 100);
                                            new StringBuffer().append("hero guard:").append(roll);
                                            // A block succeeds on a roll below 80 out of 0 to 100.
                                            if (roll < 80) {
                                                guards = 1;
                                            } else {
                                                guards = 0;
                                            }
                                        } else {
                                            guards = 0;
                                        }
                                        if (guards != 0) {
                                            Game.player.setState(17);
                                            setEnemyState(14);
                                            break attackHit;
                                        }
                                    }
                                    // Finishers deal double base damage, and an enraged actor
                                    // (stats[73] 1) deals 1.5 times that. For example, stats[23] 6
                                    // gives 12 on a finisher, and 18 when enraged.
                                    int damage = stats[23] * (stats[47] != 2 && stats[47] != 3 ? 1 : 2);
                                    hitPlayer(stats[73] == 1 ? damage * 3 >> 1 : damage, 20 * (facing == 1 ? 1 : -1), finisher);
                                }
                            }
                        }
                        if (finished) {
                            // stats[47] is the combo step. 0 leads to step 1 through state 4, or
                            // to state 15 when guardCounter is positive. 1 leads to 2 except for
                            // types 22 and 25. Steps 2 and 3 reset to -1. Type 23 stops after step
                            // 0.
                            switch (stats[47]) {
                                case 0:
                                    if (guardCounter <= 0) {
                                        if (stats[45] == 23) {
                                            stats[47] = -1;
                                            setEnemyState(0);
                                            break;
                                        }
                                        stats[47] = 1;
                                        setEnemyState(4);
                                        break;
                                    }
                                    setEnemyState(15);
                                    break;
                                case 1:
                                    if (stats[45] != 22 && stats[45] != 25) {
                                        stats[47] = 2;
                                        setEnemyState(4);
                                        break;
                                    }
                                    stats[47] = -1;
                                    setEnemyState(0);
                                    decideNextAction();
                                    break;
                                case 2:
                                case 3:
                                    stats[47] = -1;
                                    setEnemyState(0);
                                    decideNextAction();
                                    break;
                                default:
                                    break;
                            }
                            setEnemyState(0);
                            // stats[25] is copied into stats[37] after every finished attack.
                            stats[37] = stats[25];
                        }
                        break;
                    }
                    // In hazard, rush or swarm mode every frame that overlaps hits, with no block
                    // roll and no canHitPlayer check.
                    if (lastHitFrame != this.animator.getFrame() && overlaps(getAttackBox(), Game.player.getBodyBox())) {
                        int damage = stats[23] * (stats[47] != 2 && stats[47] != 3 ? 1 : 2);
                        hitPlayer(stats[73] == 1 ? damage * 3 >> 1 : damage, 20 * (facing == 1 ? 1 : -1), false);
                    }
                    if (finished) {
                        setEnemyState(0);
                        decideNextAction();
                    }
                    break;
                case 27:
                    updateSpecial();
                    break;
                case 28:
                    if (overlaps(getAttackBox(), Game.player.getBodyBox()) && canHitPlayer()) {
                        hitPlayer(stats[73] == 1 ? 4 : 3, 20 * (facing == 1 ? 1 : -1), true);
                    }
                    if (finished) {
                        decideNextAction();
                    }
                    break;
                case 29:
                    if (this.posX < Game.player.posX) {
                        facing = 1;
                        // 51200 is 200 units. Inside it the jump kick starts, unless the hero is
                        // invulnerable, in which case the actor gives up and idles.
                        if (Game.player.posX - this.posX < 51200) {
                            new StringBuffer().append("Jump Kicking! ").append(Game.player.posX - this.posX + 128 >> 8);
                            if (!Game.player.isInvulnerable()) {
                                announceAttack();
                                setEnemyState(30);
                                break;
                            }
                            setEnemyState(0);
                            break;
                        }
                        new StringBuffer().append("run to Kicking!").append(Game.player.posX - this.posX + 128 >> 8);
                        velocityX = stats[29] * 200 / 100;
                        break;
                    }
                    facing = 0;
                    if (this.posX - Game.player.posX < 51200) {
                        if (!Game.player.isInvulnerable()) {
                            announceAttack();
                            setEnemyState(30);
                            break;
                        }
                        setEnemyState(0);
                        break;
                    }
                    velocityX = -(stats[29] * 200 / 100);
                    break;
                case 30:
                    {
                        velocityX = 0;
                        velocityY = 0;
                        int moveStartFrame;
                        int moveEndFrame;
                        // Only frames moveStartFrame up to moveEndFrame - 1 carry the actor
                        // forward, and not while the hero is in state 9.
                        if (stats[45] == 22) {
                            moveStartFrame = 12;
                            moveEndFrame = 20;
                        } else if (stats[45] == 25) {
                            moveStartFrame = 0;
                            moveEndFrame = 20;
                        } else {
                            moveStartFrame = 4;
                            moveEndFrame = 13;
                        }
                        if (Game.isPastFrame(this.animator, moveStartFrame) && this.animator.getFrame() < moveEndFrame && 9 != Game.player.state) {
                            if (stats[45] != 22 && stats[45] != 25) {
                                if (this.posX < Game.player.posX) {
                                    velocityX = stats[29] * 200 / 100;
                                } else {
                                    velocityX = -(stats[29] * 200 / 100);
                                }
                            } else {
                                if (this.posX < anchorX) {
                                    velocityX = stats[29] * 100 / 100;
                                } else {
                                    velocityX = -(stats[29] * 100 / 100);
                                }
                                // The actor snaps onto the anchor once within half a step, so it
                                // stops instead of oscillating across it.
                                if (Game.abs(this.posX - anchorX) < stats[29] * 50 / 100) {
                                    this.posX = anchorX;
                                }
                                if (this.posY < anchorY) {
                                    velocityY = stats[29] * 50 / 100;
                                } else {
                                    velocityY = -(stats[29] * 50 / 100);
                                }
                                if (Game.abs(this.posY - anchorY) < stats[29] * 50 / 100) {
                                    this.posY = anchorY;
                                }
                            }
                        }
                        if (lastHitFrame != this.animator.getFrame() && overlaps(getAttackBox(), Game.player.getBodyBox()) && canHitPlayer()) {
                            // The jump kick deals twice stats[23], or three times when enraged.
                            // For example, 6 gives 12, or 18 enraged.
                            hitPlayer(stats[73] == 1 ? stats[23] * 3 : stats[23] << 1, 20 * (facing == 1 ? 1 : -1), true);
                        }
                        if (finished) {
                            if (stats[45] == 22) {
                                setEnemyState(31);
                                // Type 22 has to recover for 4000 after a jump kick. While
                                // recoverTimer is positive, stun and knockdown lead to state 31.
                                recoverTimer = 4000;
                                break;
                            }
                            if (stats[45] == 25) {
                                setEnemyState(0);
                                break;
                            }
                            decideNextAction();
                        }
                        break;
                    }
                case 31:
                    if (finished) {
                        decideNextAction();
                    }
                    break;
                case 32:
                    if (lastHitFrame != this.animator.getFrame()) {
                        switch (stats[45]) {
                            case 18:
                                // Type 18 fires once per animation, on frame 8. lastShotFrame is
                                // latched to -1 until the animation is replayed below.
                                if (Game.isOnFrame(this.animator, 8) && lastShotFrame == 0) {
                                    lastShotFrame = -1;
                                    shotsLeft--;
                                    fireProjectile(200);
                                }
                                break;
                            default:
                                // Other shooters fire on every even frame from frame 2 onward.
                                // lastShotFrame keeps one frame from firing twice.
                                if (Game.isOnFrame(this.animator, 2) && lastShotFrame < this.animator.getFrame() && this.animator.getFrame() % 2 == 0) {
                                    lastShotFrame = this.animator.getFrame();
                                    fireProjectile(200);
                                }
                                break;
                        }
                    }
                    if (finished) {
                        // Type 18 replays animation 8 until shotsLeft reaches 0, with each replay
                        // reopening the shot latch.
                        if (stats[45] == 18 && shotsLeft > 0) {
                            forceAnim = true;
                            playAnimationMapped(8);
                            lastShotFrame = 0;
                            break;
                        }
                        releaseAttackSlot();
                        decideNextAction();
                        stats[37] = stats[25];
                    }
                    break;
                case 33:
                    updateSpecial();
                    break;
                case 34:
                    if (finished) {
                        setEnemyState(18);
                    }
                    break;
                case 36:
                    velocityX = 102400 * (facing == 1 ? 1 : -1);
                    if (finished) {
                        setEnemyState(0);
                    }
                    break;
                case 37:
                    if (stats[45] != 25) {
                        velocityY = -12800;
                    }
                    if (finished) {
                        setEnemyState(0);
                    }
                    break;
                case 38:
                    // grab: pull toward the hero until the button sequence is decided
                    if (!holdX) {
                        int oldX = this.posX;
                        if (Game.abs(this.posX - Game.player.posX) < 10240) {
                            this.posX -= (facing == 1 ? 1 : -1) * 768;
                        }
                        if (!isWalkable(this.posX, this.posY)) {
                            this.posX = oldX;
                        }
                    }
                    if (!holdY) {
                        int oldY = this.posY;
                        // The vertical pull moves 512 per tick toward the hero's y and is clamped
                        // so it never overshoots.
                        if (Game.abs(this.posY - Game.player.posY) > 0) {
                            if (this.posY - Game.player.posY > 0) {
                                this.posY -= 512;
                                if (this.posY - Game.player.posY < 0) {
                                    this.posY = Game.player.posY;
                                }
                            } else {
                                this.posY += 512;
                                if (this.posY - Game.player.posY > 0) {
                                    this.posY = Game.player.posY;
                                }
                            }
                        }
                        if (!isWalkable(this.posX, this.posY)) {
                            this.posY = oldY;
                        }
                        lockedY = this.posY;
                    }
                    // lockedY is written back every tick of the grab and its outcomes (39 and 40),
                    // so other movement cannot shift the actor vertically.
                    this.posY = lockedY;
                    // qteActive going false means the sequence has been decided. qteSuccess picks
                    // the thrown outcome (40) over the enemy's follow-up (39).
                    if (!Game.qteActive) {
                        if (Game.qteSuccess) {
                            setEnemyState(40);
                            Game.player.setState(35);
                            if (Game.qteHasScene) {
                                if (Game.qteAltScene) {
                                    Game.startScene(Game.qteAltSceneId, true);
                                    break;
                                }
                                Game.startScene(Game.qteSceneId, true);
                            }
                            break;
                        }
                        setEnemyState(39);
                        Game.player.setState(36);
                    }
                    break;
                case 39:
                    this.posY = lockedY;
                    if (overlaps(getAttackBox(), Game.player.getBodyBox()) && canHitPlayer()) {
                        int damage = stats[23] * (stats[47] != 2 && stats[47] != 3 ? 1 : 2);
                        hitPlayer(stats[73] == 1 ? damage * 3 >> 1 : damage, 20 * (facing == 1 ? 1 : -1), false);
                    }
                    if (finished) {
                        setEnemyState(0);
                    }
                    break;
                case 40:
                    this.posY = lockedY;
                    if (finished) {
                        if (actionTimer <= 0) {
                            releaseTarget();
                            setEnemyState(25);
                        }
                        break;
                    }
                    actionTimer += Game.frameTime;
                    if (Game.player.state != 35) {
                        Game.flashScreen(2, -1114112);
                        Game.fadeScreen(16, -16777216);
                    }
                    break;
                case 41:
                    if (finished) {
                        setEnemyState(0);
                    }
                    break;
                case 42:
                    if (overlaps(getAttackBox(), Game.player.getBodyBox()) && canHitPlayer()) {
                        hitPlayer(stats[73] == 1 ? 12 : 8, 20 * (facing == 1 ? 1 : -1), true);
                    }
                    if (finished) {
                        setEnemyState(0);
                    }
                    break;
                case 43:
                    if (finished) {
                        setEnemyState(45);
                    }
                    break;
                case 44:
                    if (finished) {
                        setEnemyState(45);
                    }
                    break;
                case 45:
                    actionTimer -= Game.frameTime;
                    if (actionTimer <= 0) {
                        if (Game.random(0, 3) == 0) {
                            setEnemyState(43);
                            break;
                        }
                        setEnemyState(44);
                    }
                    break;
                case 48:
                    counter -= Game.frameTime;
                    if (counter < 0) {
                        setState(0);
                    }
                    break;
                case 49:
                    if (finished) {
                        forceAnim = true;
                        setEnemyState(0);
                    }
                    break;
                case 50:
                    if (finished) {
                        setEnemyState(51);
                    }
                    break;
                case 51:
                    if (finished) {
                        setEnemyState(0);
                    }
                    break;
                default:
                    break;
            }
            // Drift and verticalSpeed are applied after the state logic, and both axes are rolled
            // back together if the result is unwalkable.
            int prevX = this.posX;
            int prevY = this.posY;
            this.posX += (driftX << 8) * Game.frameTime >> 10;
            this.posY += (verticalSpeed << 8) * Game.frameTime >> 10;
            if (!isWalkable(this.posX, this.posY)) {
                this.posX = prevX;
                this.posY = prevY;
            }
            // jumpHeight rises by jumpVelocity * 16 scaled by frameTime / 1024, and gravity
            // removes 12288 per 1024 of frameTime. For example, jumpVelocity 100 with frameTime 64
            // adds 100. Landing clamps both values to 0.
            jumpHeight += (jumpVelocity << 4) * Game.frameTime >> 10;
            if (jumpHeight > 0) {
                jumpVelocity -= 12288 * Game.frameTime >> 10;
            } else {
                jumpVelocity = 0;
                jumpHeight = 0;
            }
            updateAnimation();
            updateShadow(wasWalkable);
            updateBounds();
            updateEffects();
            return;
        }
        // patrolling sentry: walks between two x bounds and raises the prompt when the hero comes close
        Actor self = this;
        // The sentry patrols between stats[52] and stats[53], in whole units shifted into position
        // units. If they are equal, it stands still. Each tick moves 768 regardless of frameTime.
        if (stats[53] != self.stats[52]) {
            if (self.facing == 1) {
                self.posX += 768;
            } else {
                self.posX -= 768;
            }
            if (self.posX >= self.stats[53] << 8) {
                self.facing = 0;
                self.playAnimationMapped(2);
            }
            if (self.posX <= self.stats[52] << 8) {
                self.facing = 1;
                self.playAnimationMapped(2);
            }
        }
        int triggerRangeX = 0;
        int triggerRangeY = 0;
        int clearRangeX = 0;
        int clearRangeY = 0;
        if (self.stats[51] == 1) {
            triggerRangeX = 60;
            triggerRangeY = 180;
            clearRangeX = 60;
            clearRangeY = 120;
        } else if (self.stats[51] == 2) {
            triggerRangeX = 22;
            triggerRangeY = 120;
            clearRangeX = 60;
            clearRangeY = 45;
            // In sentry mode 2, a hero within 240 units (61440) horizontally and above the sentry
            // (smaller y) disarms it for good and closes the prompt.
            if (Game.abs(Game.player.posX - self.posX) <= 61440 && Game.player.posY < self.posY) {
                self.stats[51] = 0;
                Game.qteActive = false;
                Game.qteSuccess = false;
                Game.promptState = -1;
                return;
            }
        }
        // guardTarget records which sentry raised the prompt, so only that sentry closes it when
        // the hero walks out of range.
        if (Game.abs(Game.player.posX - self.posX) <= triggerRangeX << 8 && Game.abs(Game.player.posY - self.posY) <= triggerRangeY << 8) {
            Game.qteActive = true;
            Game.qteSuccess = false;
            Game.promptType = 5;
            Game.promptSprite.play(29, -1);
            Game.promptState = 1;
            guardTarget = self;
        } else if (guardTarget == self) {
            Game.qteActive = false;
            Game.qteSuccess = false;
            Game.promptState = -1;
        }
        // This check runs after the trigger, so entering the clear box disarms the sentry on the
        // same tick. In mode 1 the prompt stays only while the hero is 120 to 180 units away
        // vertically.
        if (Game.abs(Game.player.posX - self.posX) <= clearRangeX << 8 && Game.abs(Game.player.posY - self.posY) <= clearRangeY << 8) {
            self.stats[51] = 0;
            Game.qteActive = false;
            Game.qteSuccess = false;
            Game.promptState = -1;
        }
    }
}
