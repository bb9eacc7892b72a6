/**
 * One class serves as list node (prev, next), pooled pickup, thrown shot and AI unit. What each
 * stats entry means depends on the role.
 */
final class Actor implements Updatable, Renderable {
    int facing = 1;
    int health;
    int maxHealth;
    int state;
    boolean active;
    static int score;
    static int maxEnergy;
    Actor prev;
    Actor next;
    boolean dead = false;
    boolean active2 = false;
    boolean marked = false;
    int airTime = 0;
    private int lastAnim;
    Actor parent = null;
    private int extraValue;
    boolean cleared = false;
    int type;
    int posX;
    int posY;
    private int depth;
    int screenX;
    int mapY;
    int[] stats;
    int[] bounds;
    public Animator animator;
    private Animator sprite;
    int subType = -1;
    private int animId = 0;
    private static boolean[] slotFlags = null;
    static int scale = 1;
    private boolean[] localFlags = null;
    private int[] cachedPath = null;
    private static boolean sceneFlag = false;
    public static int[] scratch = new int[4];
    private boolean toggled;
    private static int sharedCounter;
    private static boolean globalFlag;
    private int ammo;
    static Actor activeTarget;
    private static int ability;
    private static boolean enabled = false;
    private static boolean visible = false;
    public static boolean dialogOpen = false;
    private int pendingHits = 0;
    private int moveSpeed;
    private int timer;
    private int attackers = 0;
    private int groupTag = -1847;
    private int chaseTimer2;
    private static int cachedIndex;
    private static Animator animationCache;
    private static int[] script10;
    private static int[] script11;
    private static int[] script12;
    private static int[] script13;
    private static int deathSoundId;
    private static int scriptIndex;
    private static int[] currentScript;
    private int actionTimer;
    private int waitTimer;
    private int rallyTimer;
    private int scriptStep;
    private static int behaviorMode;
    private static int[] spawnPoints;
    private boolean scripted;
    private boolean restartScript;
    private int attackRange;
    private static int closeRange;
    private static int midRange;
    private static int farRange;
    private static int outerRange;
    private static int[] rangeTable;

    /**
     * This spawns count pickups at the unit's position through spawnUnit. Each one may be dropped
     * when the pool is full. While dialogOpen is set, they start 75 units (75 << 8) further along
     * y.
     */
    private static void spawnVolley(Actor unit, int kind, int count, int extra) {
        int spawnY = unit.posY;

        if (unit.type == 23 && unit.subType == 26 && (unit
                .stats[0] == 6 || unit.stats[0] == 12)) {
            spawnY -= 21888;
        }

        for (int k = 0; k < count; k++) {
            if (dialogOpen) {
                spawnUnit(unit.posX, spawnY + (75 << 8), kind, extra);
            } else
                spawnUnit(unit.posX, spawnY, kind, extra);
        }
    }

    /**
     * Health is capped at maxHealth and score at maxEnergy. Kind 1 adds to resourceCaps[4] with no
     * cap. Unknown kinds do nothing.
     */
    private static void applyBonus(int kind, int amount) {
        switch (kind) {
            case 0:
                Game.player.health += amount;

                if (Game.player.health > Game.player.maxHealth) {
                    Game.player.health = Game.player.maxHealth;
                }

                Game.playEffect(0, 15, false);
                Game.setPlayerAction(1);
                break;
            case 1:
                Game.resourceCaps[4] += amount;
                Game.playEffect(0, 16, false);
                Game.setPlayerAction(0);
                break;
            case 2:
                score += amount;

                if (score > maxEnergy) {
                    score = maxEnergy;
                }
                break;
            case 3:
                awardExperience(null, amount);
                Game.setPlayerAction(10);
                break;
            default:
                break;
        }
    }

    // stats[5]: 0 = flying out and slowing down, 1 = homing in on the target, 2 = collected
    private static void stepProjectile(Actor unit, int targetX, int targetY) {
        if (unit.stats[0] != 1)
            return;

        int frameTime = Game.frameTime;
        if (unit.stats[5] == 0) {
            // Speeds and positions are fixed point with 8 fraction bits. "v + 128 >> 8" parses as
            // (v + 128) >> 8 because + binds tighter than >>, so it rounds to the nearest whole
            // unit. frameTime is in milliseconds, so per-second rates are scaled by frameTime /
            // 1000.
            int stepX = (unit.stats[6] + 128 >> 8) * Game.cos(Game.angleIndex(unit.stats[7] + 128 >> 8)) * frameTime / 1000;
            int stepY = (unit.stats[6] + 128 >> 8) * Game.sin(Game.angleIndex(unit.stats[7] + 128 >> 8)) * frameTime / 1000;
            unit.posX += stepX;
            unit.posY += stepY;
            // Speed falls by 350 units per second. From the spawn speed of 250 it reaches zero
            // after about 714 ms, which switches the pickup to homing.
            unit.stats[6] -= frameTime * (350 << 8) / 1000;

            if (unit.stats[6] <= 0) {
                // Homing starts at speed 200 with stats[7] at 70 degrees, or -20 degrees for kind
                // 3. During homing, stats[7] is an offset subtracted from the heading. It decays
                // by 20 per second down to 0, while speed grows by 50 per second.
                unit.stats[5] = 1;
                unit.stats[6] = 200 << 8;
                unit.stats[7] = 70 << 8;

                if (unit.stats[4] == 3) {
                    unit.stats[7] = -20 << 8;
                }
            }

            Game.placeSprite(unit.stats[3], unit.posX, unit.posY);
        } else if (unit.stats[5] == 1) {
            Actor player = Game.player;
            int stepX = Animator.dxOf(1) + targetX;
            int stepY = Animator.dyOf(1) + targetY;

            // (-200, -200) means: aim at the player
            if (targetX == -200 && targetY == -200) {
                // Target coordinates here are whole units, unlike posX and posY, which are 8.8.
                stepX = player.posX + 128 >> 8;
                stepY = (player.posY + 128 >> 8) - 20;
            }

            // This matches the 75-unit y offset that spawnVolley adds while dialogOpen is set.
            if (dialogOpen) {
                stepY += 75;
            }

            int heading = Game.distance(stepX - (unit.posX + 128 >> 8), stepY - (unit.posY + 128 >> 8)) * 360;
            int turn = heading - unit.stats[7];
            unit.stats[7] -= frameTime * (20 << 8) / 1000;

            if (unit.stats[7] < 0) {
                unit.stats[7] = 0;
            }

            int moveX = (unit.stats[6] + 128 >> 8) * Game.cos(Game.angleIndex(turn + 128 >> 8)) * frameTime / 1000;
            int moveY = (unit.stats[6] + 128 >> 8) * Game.sin(Game.angleIndex(turn + 128 >> 8)) * frameTime / 1000;
            int oldX = unit.posX + 128 >> 8;
            int oldY = unit.posY + 128 >> 8;
            unit.posX += moveX;
            unit.posY += moveY;
            int newX = unit.posX + 128 >> 8;
            int newY = unit.posY + 128 >> 8;
            unit.stats[6] += frameTime * (50 << 8) / 1000;
            Game.placeSprite(unit.stats[3], unit.posX, unit.posY);

            // This tests the bounding box of the whole path for this frame, not just the end
            // point, against a 40 by 40 box around the target. A fast pickup therefore cannot step
            // over the target.
            if (Game.rayHitsBox(Game.lowerBound(oldX, newX), Game.lowerBound(oldY, newY), Game.upperBound(oldX, newX), Game.upperBound(oldY, newY), stepX - 20, stepY - 20, stepX + 20, stepY + 20)) {
                unit.stats[5] = 2;
                Game.releaseSprite(unit.stats[3]);

                // The collect animation plays only while cachedIndex is negative. Setting it to 0
                // makes later pickups skip it.
                if (cachedIndex < 0) {
                    if (targetX == -200 && targetY == -200) {
                        animationCache.setPosition(player.screenX, player.mapY - 20);
                    } else {
                        animationCache.setPosition(targetX, targetY);
                    }

                    animationCache.play(1, 1);
                    cachedIndex = 0;
                }

                applyBonus(unit.stats[4], unit.stats[9]);
            }
        } else if (Game.spriteData[unit.stats[3]][4] == 0) {
            unit.stats[0] = 0;
        }
    }

    private static void spawnUnit(int x, int y, int kind, int extra) {
        int index = -1;

        // Pool slots are the first 30 actors, and stats[0] == 0 marks a free one. With no free
        // slot or no sprite, the spawn is dropped without notice.
        for (int k = 0; k < 30; k++) {
            if (Game.actors[k].stats[0] == 0) {
                index = k;
                break;
            }
        }

        if (index < 0) {
            return;
        } else {
            Game.actors[index].stats[3] = Game.allocSprite(x, y, 1, Game.actors[index]);

            if (Game.actors[index].stats[3] < 0) {
                return;
            } else {
                // Pooled pickup layout: [0] in use, [3] sprite slot, [4] bonus kind for
                // applyBonus, [5] phase, [6] speed and [7] angle in degrees (both 8.8), [8] own
                // pool index, [9] bonus amount.
                Game.actors[index].stats[0] = 1;
                Game.actors[index].stats[1] = 5;
                Game.actors[index].stats[2] = 5;
                Game.actors[index].stats[4] = kind;
                Game.actors[index].stats[5] = 0;
                // The >>> 1 clears the sign bit, so the remainder is always 0..359 even when
                // nextRandom returns a negative value.
                int angle = (Game.nextRandom() >>> 1) % 360;
                Game.actors[index].stats[7] = angle << 8;
                Game.actors[index].stats[6] = 250 << 8;
                Game.actors[index].stats[8] = index;
                Game.actors[index].stats[9] = extra;
            }

            Game.actors[index].posX = x;
            Game.actors[index].posY = y;
        }
    }

    /**
     * The actor moves one step per frame toward stats[0], stats[1]. On arrival it plays animation
     * 1 once and, when that ends, marks itself dead and awards stats[2] experience. The dead check
     * prevents a second award.
     */
    public final void moveTowardGoal() {
        if (dead)
            return;

        screenX = Game.approach(screenX, stats[0], 1, 4);
        mapY = Game.approach(mapY, stats[1], 1, 4);

        if (screenX == stats[0] && mapY == stats[1]) {
            if (animator.currentFrame() == 0) {
                animator.play(1, 1);
            }

            if (animator.isFinished()) {
                dead = true;
                awardExperience(null, stats[2]);
            }
        }
    }

    public final void render() {
        if (dead)
            return;

        animator.frameData().setLoopMode(2);
        animator.update(Game.frameTime);
        animator.setPosition(screenX, mapY);
        animator.draw();
    }

    private void setBehavior(int mode) {
        // Returning early for the same mode lets this be called every frame without resetting
        // timers or the script.
        if (behaviorMode == mode) {
            return;
        } else {
            behaviorMode = mode;
            // Starting at -1 means the first pre-increment in updateAi lands on entry 0.
            scriptIndex = -1;
            stats[5] = 0;
            deathSoundId = -1;
            scriptStep = 0;
            actionTimer = 0;
            chaseTimer2 = 0;
            timer = 0;
            waitTimer = 0;
            rallyTimer = 0;
            restartScript = false;
            scripted = false;
            resetAim();

            switch (behaviorMode) {
                case 0:
                    currentScript = null;
                    setCommand(-1);
                    break;
                case 10:
                    currentScript = script10;
                    setCommand(106);
                    break;
                case 11:
                    currentScript = script11;
                    steerToward(posX, posY + 36480, 107);
                    break;
                case 12:
                    currentScript = script12;
                    setCommand(108);
                    break;
                case 13:
                    currentScript = script13;
                    steerToward(posX, posY + 36480, 107);
                    break;
                default:
                    break;
            }
        }
    }

    private void setCommand(int command) {
        this.state = command;

        int anim = -1;
        int flag = 0;

        // Every command except 105 and 103 stops movement. 103 keeps whatever moveSpeed 105 set.
        if (state != 105 && state != 103) {
            moveSpeed = 0;
        }

        switch (state) {
            case 102:
                updateFacing();
                anim = 12;
                flag = 1;
                Game.playEffect(0, 35, false, 5);
                break;
            case 103:
                anim = 32;
                flag = 1;
                break;
            case 104:
                anim = 39;
                break;
            case 105:
                anim = (behaviorMode == 10 || behaviorMode == 12) ? 31 : 30;
                flag = 1;
                moveSpeed = ability;
                break;
            case 106:
                updateFacing();
                anim = (behaviorMode == 10 || behaviorMode == 12) ? 2 : 0;
                waitTimer = 1000 + Game.randomInt(0, 2) * 1000;
                break;
            case 107:
                anim = 33;
                flag = 1;
                break;
            case 108:
                facing = (stats[12] < posX) ? 0 : 1;
                anim = 7;
                flag = 1;
                break;
            case 109:
                anim = 8;
                break;
            case 110:
                anim = 9;
                flag = 1;
                break;
            case 111: {
                updateFacing();
                Actor self = this;
                int range = 0;
                int dist;

                // pick the throw band from the direction to the player
                if ((dist = Game.distance(Game.player.posX - self.posX, Game.player.posY - self.posY)) >= 0 && dist < closeRange) {
                    range = 2;
                } else if (dist >= closeRange && dist < midRange) {
                    range = 1;
                } else if (dist >= midRange && dist < farRange) {
                    range = 0;
                } else if (dist >= farRange && dist < outerRange) {
                    range = -1;
                } else if (dist >= outerRange && dist < Game.maxRange) {
                    range = -2;
                }

                attackRange = range;
                // rangeTable holds 3 entries per band: shot animation, shot angle, thrower
                // animation. Range -2..2 maps to rows 0..4, so the table needs 15 entries.
                anim = rangeTable[(2 + attackRange) * 3 + 2];
                flag = 1;
                break;
            }
            case 112:
                updateFacing();
                anim = 25;
                flag = 1;
                break;
            case 113:
                anim = 26;
                flag = 1;
                break;
            case 114:
                updateFacing();
                anim = 36;
                flag = 1;
                break;
            case 115:
                anim = 32;
                flag = 1;
                break;
            case 116:
                anim = 14;
                flag = 1;
                stats[5] = 1;
                break;
            case 117:
                anim = 34;
                flag = 1;
                stats[5] = 1;
                break;
            case 118:
                anim = (behaviorMode == 10 || behaviorMode == 12) ? 4 : 3;
                break;
            case 119:
                anim = 20;
                flag = 1;
                break;
            case 120:
                anim = 35;
                break;
            case 121:
                anim = 15;
                flag = 1;
                break;
            case 122:
                updateFacing();
                anim = 29;
                flag = 1;
                break;
            default:
                break;
        }

        if (anim != -1) {
            // This is saved before moveTo replaces the animation.
            lastAnim = animator.currentFrame();
            moveTo(anim, (flag != 0) ? 1 : -1);

            if (restartScript) {
                int index = 0;

                // rewind to just before the first frame with one of these frame ids
                while (index < animator.frameCount()) {
                    int frameId;

                    if ((frameId = animator.frameData().getFrameAt(animator.currentFrame(), index)) == 134 || frameId == 148 || frameId == 271) {
                        if (index > 0) {
                            index--;
                        }

                        animator.setFrameIndex(index);
                        break;
                    } else {
                        index++;
                        continue;
                    }
                }

                restartScript = false;
            }

        }
    }

    private void updateAi() {
        // Percentages are compared without division. With maxHealth 400 and stats[2] 25, this
        // triggers at health 100 or less. A stats[3] of -1 or 65535 disables the branch.
        if (stats[3] != -1 && stats[3] != 65535 && health * 100 <= stats[2] * maxHealth) {
            Game.addEvent(100, stats[4], stats[3], -1, -1);
            active2 = true;

            if (activeTarget == this) {
                activeTarget = null;
            }

            Game.player.setState(0);
            scanNearbyEnemies();
            Actor owner;

            if ((owner = findCachedById(Game.lastTargetId)) != null) {
                owner.pendingHits--;
                Actor group;

                if ((group = findById(groupTag)) != null) {
                    group.attackers--;
                }
            }

            return;
        } else if (health <= 0 && state != 103 && state != 104) {
            if (state != 0) {
                setCommand(103);
            }

            return;
        } else if (deathSoundId >= 100) {
            setCommand(deathSoundId);
            deathSoundId = -1;
            return;
        }

        // Timers count down in milliseconds and may go below zero, so every check below uses <= 0.
        if (timer > 0) {
            timer -= Game.frameTime;
        }

        if (chaseTimer2 > 0) {
            chaseTimer2 -= Game.frameTime;
        }

        if (waitTimer > 0) {
            waitTimer -= Game.frameTime;
        }

        if (actionTimer > 0) {
            actionTimer -= Game.frameTime;
        }

        if (rallyTimer > 0) {
            rallyTimer -= Game.frameTime;
        }

        Actor npc = this;
        int level = 10;

        // The thresholds pick the behavior. For maxHealth 200: mode 11 at 190 or less, 12 at 132,
        // 13 at 90, and 0 once health reaches 0. Above 190 the mode stays 10.
        if (npc.health <= 0) {
            level = 0;
        } else if (npc.health <= npc.maxHealth * 45 / 100) {
            level = 13;
        } else if (npc.health <= npc.maxHealth * 66 / 100) {
            level = 12;
        } else if (npc.health <= npc.maxHealth * 95 / 100) {
            level = 11;
        }

        int newBehavior = level;

        // Behavior changes are held off while dying (103, 104), so setBehavior cannot cancel the
        // death sequence.
        if (newBehavior != behaviorMode && state != 103 && state != 104) {
            setBehavior(newBehavior);
        }

        boolean animDone = animator.isFinished();
        boolean forceStep = false;

        // cleared is true only while in 109.
        if (state == 109) {
            cleared = true;
        } else {
            cleared = false;
        }

        switch (state) {
            case 102:
                if (animDone) {
                    Actor linked;

                    if ((linked = findById(stats[11])) != null && linked.type == 41 && linked.stats[20] == 1 && linked.stats[21] == 0) {
                        linked.enterState(1);
                        linked.stats[21] = 1;
                    }

                    setCommand(106);
                    // A rallyTimer of 7000 ms keeps 102 from repeating right away.
                    rallyTimer = 7000;
                }
                break;
            case 103:
                if (animDone) {
                    setCommand(104);
                }
                break;
            case 104:
                setBehavior(0);
                break;
            case 105:
                if (animDone) {
                    resetAim();

                    if (behaviorMode != 10 && behaviorMode != 12) {
                        if (behaviorMode == 11 || behaviorMode == 13) {
                            setCommand(114);
                        }
                    } else {
                        setCommand(106);
                    }
                }
                break;
            case 106:
            case 118: {
                Actor self = this;
                boolean done = false;

                if (behaviorMode == 10 || behaviorMode == 12) {
                    // In modes 10 and 12, the unit switches to 102 once rallyTimer has run out and
                    // the partner in stats[11] has at most one attacker.
                    if ((self.rallyTimer > 0)) {
                        done = false;
                    } else {
                        Actor partner = findById(self.stats[11]);
                        done = (partner == null) ? false : (partner.attackers > 1) ? false : true;
                    }
                }

                if (done) {
                    setCommand(102);
                    return;
                } else if (actionTimer <= 0) {
                    scripted = true;
                    break;
                } else if (state == 106 && waitTimer <= 0) {
                    int tx = Game.randomInt(0, 2) == 0 ? stats[9] : stats[10];
                    int ty = stats[13];

                    if (behaviorMode == 11 || behaviorMode == 13) {
                        tx = Game.player.posX;
                        ty = Game.player.posY;
                    }

                    steerToward(tx, ty, 118);
                    timer = 3000;
                } else if (state == 118 && timer <= 0) {
                    setCommand(106);
                    break;
                } else if (state == 118) {
                    moveWithCollision(true);

                    if (chaseTimer2 <= 0) {
                        // Re-steering keeps the remaining time, so the 3000 ms limit set when the
                        // move began still ends the move.
                        int savedTimer = timer;
                        int tx = Game.randomInt(0, 2) == 0 ? stats[9] : stats[10];
                        int ty = stats[13];

                        if (behaviorMode == 11 || behaviorMode == 13) {
                            tx = Game.player.posX;
                            ty = Game.player.posY;
                        }

                        steerToward(tx, ty, 118);
                        timer = savedTimer;
                    }
                }
                break;
            }
            case 107:
                moveWithCollision(false);

                if (timer <= 0) {
                    setCommand(117);
                }
                break;
            case 108:
                if (animDone) {
                    steerToward(stats[12], stats[13], 109);
                }
                break;
            case 109:
                steerToward(stats[12], stats[13], 109);
                moveWithCollision(false);

                // Once less than one frame of travel remains, the unit snaps exactly onto the
                // target instead of overshooting it.
                if (timer <= Game.frameTime) {
                    posX = stats[12];
                    posY = stats[13];
                    setCommand(110);
                }
                break;
            case 110:
                if (animDone) {
                    setCommand(106);
                    actionTimer = 3000;
                }
                break;
            case 111:
                if (animDone) {
                    int rangeIndex = attackRange;
                    Actor self = this;
                    Game.playEffect(0, 23, false);
                    Actor shot;
                    (shot = new Actor()).parent = self;
                    shot.subType = shot.parent.subType;
                    shot.type = -10;
                    shot.stats = new int[7];
                    shot.stats[0] = 1 << 8;
                    int shotAnim = rangeTable[(rangeIndex + 2) * 3];
                    // The shot faces right for bands with range above 0.
                    shot.facing = (rangeIndex > 0) ? 1 : 0;
                    int shotAngle = rangeTable[(rangeIndex + 2) * 3 + 1];
                    shot.stats[6] = 0;
                    shot.posX = self.posX;
                    shot.airTime = 75;
                    // The shot starts 30 units above the thrower, one depth in front of it.
                    // stats[4] and stats[5] hold its velocity as 256 times the cos and sin of the
                    // band angle.
                    shot.posY = self.posY - (30 << 8);
                    shot.depth = self.depth + 1;
                    shot.stats[4] = 256 * Game.cos(shotAngle);
                    shot.stats[5] = 256 * Game.sin(shotAngle);
                    shot.health = 10;
                    shot.animId = shotAnim;
                    shot.refreshAnim();
                    shot.moveTo(shotAnim, -1);
                    shot.state = 9;
                    shot.syncPosition();
                    insertIntoLayer(shot, 1);

                    forceStep = true;
                }
                break;
            case 112:
                if (animDone) {
                    steerToward(Game.player.posX, Game.player.posY, 113);
                }
                break;
            case 113: {
                int frame;

                // Animation 26 leads into 27, which moves, and then 28, which ends the charge. A
                // hit is checked in each of them.
                if ((frame = animator.currentFrame()) == 26) {
                    if (animDone) {
                        updateFacing();
                        moveTo(27, -1);
                    }

                    if ((rectsOverlap(getBounds2(), Game.player.getBounds0()) && isNearPlayer()) || (rectsOverlap(getBounds3(), Game.player.getBounds0()) && isNearPlayer())) {
                        hitAt(40, 20 * ((facing == 1) ? 1 : -1), true);
                        scriptStep = 0;
                        forceStep = true;
                    }
                }

                if (frame == 27) {
                    moveWithCollision(true);

                    if ((rectsOverlap(getBounds2(), Game.player.getBounds0()) && isNearPlayer()) || (rectsOverlap(getBounds3(), Game.player.getBounds0()) && isNearPlayer())) {
                        hitAt(40, 20 * ((facing == 1) ? 1 : -1), true);
                        scriptStep = 0;
                        forceStep = true;
                    }

                    // 1920 is 7.5 units in 8.8. The charge ends near stats[7], stats[8] or when
                    // the timer runs out.
                    if ((Game.absInt(posX - stats[7]) <= 1920 && Game.absInt(posY - stats[8]) <= 1920) || timer <= 0) {
                        moveTo(28, 1);
                    }
                }

                if (frame == 28) {
                    if ((rectsOverlap(getBounds2(), Game.player.getBounds0()) && isNearPlayer()) || (rectsOverlap(getBounds3(), Game.player.getBounds0()) && isNearPlayer())) {
                        hitAt(40, 20 * ((facing == 1) ? 1 : -1), true);
                        scriptStep = 0;
                        forceStep = true;
                    }

                    if (animDone) {
                        forceStep = true;
                    }
                }
                break;
            }
            case 114: {
                // While actionTimer is above 3000 ms, the 36 to 37 part runs. At or below 3000, 37
                // switches to 38 and the command ends when 38 finishes.
                if (actionTimer <= 3000) {
                    int frame;

                    if ((frame = animator.currentFrame()) == 37) {
                        moveTo(38, 1);
                        break;
                    }

                    if (animDone) {
                        setCommand(106);
                        stats[5] = 1;
                    }

                    break;
                }

                int frame = animator.currentFrame();

                if (animDone && frame == 36) {
                    moveTo(37, -1);
                    stats[5] = 0;
                }
                break;
            }
            case 115:
                if (animDone) {
                    resetAim();

                    if (behaviorMode != 10 && behaviorMode != 12) {
                        if (behaviorMode == 11 || behaviorMode == 13) {
                            setCommand(116);
                        }
                    } else {
                        setCommand(121);
                    }
                }
                break;
            case 116:
            case 117: {
                int[] box;

                // Contact damage applies only when the player is not in state 2 or 4 and has no
                // ammo.
                if ((box = getBounds2()) != null && Game.player.state != 2 && Game.player.state != 4 && Game.player.ammo <= 0 && hasArea(box)) {
                    int[] otherBox;

                    if ((otherBox = Game.player.getBounds0()) == null) {
                        // With no player box, this returns from updateAi and skips the script step
                        // below for this frame.
                        return;
                    }

                    if (rectsOverlap(otherBox, box)) {
                        if (isNearPlayer()) {
                            hitAt(40, 20 * ((facing == 1) ? 1 : -1), true);
                        }
                    }
                }

                if (animDone) {
                    setCommand(106);
                    actionTimer = 5000;
                }
                break;
            }
            case 119:
                if (animDone) {
                    // first point on the player, the rest scattered around it
                    for (int k = 0; k < 10; k++) {
                        if (k == 0) {
                            // spawnPoints holds 10 x,y pairs, so it needs 20 entries. 1536 is 6
                            // units.
                            spawnPoints[k << 1] = Game.player.posX;
                            spawnPoints[(k << 1) + 1] = Game.player.posY - 1536;
                        } else {
                            // Offsets step by 7680 (30 units) on x and 3840 (15 units) on y, each
                            // with a random sign.
                            spawnPoints[k << 1] = spawnPoints[0] + (Game.randomInt(0, 2) == 0 ? -1 : 1) * Game.randomInt(1, 6) * 7680;
                            spawnPoints[(k << 1) + 1] = spawnPoints[1] + (Game.randomInt(0, 2) == 0 ? -1 : 1) * Game.randomInt(0, 4) * 3840;
                        }
                    }

                    for (int k = 0; k < 10; k++) {
                        Actor spawned;
                        (spawned = spawnChild(2, 150 << 8, spawnPoints[k << 1], spawnPoints[(k << 1) + 1], 10, false)).animator.play(21, -1);
                        spawned.createSummon(0, spawnPoints[k << 1], spawnPoints[(k << 1) + 1]);
                        spawned.setActionState(2);
                        spawned.timer = 1000 + 100 * Game.randomInt(4, 12);
                    }

                    forceStep = true;
                }

                break;
            case 121:
            case 122:
                if (animDone) {
                    setCommand(106);
                }
                break;
            default:
                break;
        }

        if (actionTimer <= 0 && scripted) {
            Actor self = this;

            // advance to the next script entry: {command, duration, repeats, follow-up command}
            if (currentScript != null) {
                // Entries are 4 ints, so scriptIndex << 2 is the start of an entry. Past the last
                // entry it wraps back to the first.
                if ((++scriptIndex << 2) >= currentScript.length) {
                    scriptIndex = 0;
                }

                self.scriptStep = currentScript[(scriptIndex << 2) + 2];
                self.setCommand(currentScript[scriptIndex << 2]);
                self.actionTimer = self.waitTimer = self.timer = 0;
                self.scripted = false;
            }

            return;
        } else if (forceStep && currentScript != null) {
            // Each forceStep counts one finished action. After scriptStep of them, the follow-up
            // command runs and actionTimer takes the entry's duration.
            if (--scriptStep <= 0) {
                setCommand(currentScript[(scriptIndex << 2) + 3]);
                actionTimer = currentScript[(scriptIndex << 2) + 1];
                scripted = true;
                return;
            } else {
                // Reissuing 111 while already in 111 sets restartScript. The animation then
                // resumes just before the first matching frame instead of from the start.
                if (state == 111 && 111 == currentScript[scriptIndex << 2]) {
                    restartScript = true;
                }

                setCommand(currentScript[scriptIndex << 2]);
            }
        }
    }

}
