/**
 * Game entity that is both Updatable and Renderable. Actors sit in singly linked lists:
 * chunkHead[i] chains through next, helperHead through next2.
 */
final class Actor implements Updatable, Renderable {
    int facing = 1;
    int health;
    int auxValue;
    int state;
    private int rewardValue;
    boolean trackingAnim;
    static int tickCount;
    static int frameCount;
    Actor next;
    Actor next2;
    private Actor partner = null;
    int byteId;
    boolean dead = false;
    boolean active2 = false;
    private int trackedAnim;
    Actor parent = null;
    private int trackedFrame;
    private int trackedTime;
    boolean burstActive = false;
    int type;
    boolean isShielded;
    int posX;
    int posY;
    int screenX;
    int mapY;
    int flags3;
    boolean flag13;
    int[] stats;
    public Animator sprite;
    private Animator secondarySprite;
    private int idleTimer;
    private static boolean[] flags = null;
    static int stepScale = 1;
    private boolean flag14 = false;
    private static int[] directionTable = {0, 2, 1, 2, 1, 2, 1, 2, 0};
    static Actor[] chunkHead = new Actor[7];
    static Actor helperHead = null;
    private static boolean needsUpdate = false;
    private static int[] someIntArr = new int[4];
    public static int[] sharedInts = new int[4];
    private static int flag7;
    private static int flag8;
    private static int someGlobalInt3;
    private static int someGlobalInt4;
    private static int someGlobalInt5 = 0;
    private int comboCount;
    private static int fallTimer;
    static int battleZoneGroupId;
    static Actor activeActor;
    public static boolean isPaused = false;
    public static boolean isInDialog = false;
    private int pendingHits = 0;
    private int deathTimer;
    private boolean flag18;
    private boolean flag19;
    private int burstCount;
    private int burstTimer;
    private int moveDx;
    private int moveDy;
    boolean cleared;
    private int hitPause;
    private int outcome;
    private int timer;
    private Actor actorTarget = null;
    private static int savedPosY;
    private int someInt18 = 0;
    private int attackCounter = -1847;
    private static int[][] actorMemory;

    private void updateFacing() {
        // Equal x gives facing 0.
        facing = posX < Game.hero.posX ? 1 : 0;
    }

    private boolean isHeroInRange() {
        // Off-screen actors never count the hero as in range.
        if (!onScreen()) {
            return false;
        }
        // Shield, dialog and pause overwrite stats[42] itself, so the actor stays on band 0 after
        // this check too.
        if (isShielded) {
            stats[42] = 0;
        }
        if (isInDialog) {
            stats[42] = 0;
        }
        if (Actor.isPaused) {
            stats[42] = 0;
        }

        // stats[42] selects the distance band in which the hero counts as in range
        switch (stats[42]) {
            case 0:
                // A distance of exactly 0 is excluded. No band covers 30720 to 40960, and exactly
                // 76800 falls in neither band 1 nor band 2.
                if (Game.abs(posX - Game.hero.posX) < 30720 && Game.abs(posX - Game.hero.posX) > 0) {
                    return true;
                }
                return false;

            case 1:
                if (Game.abs(posX - Game.hero.posX) < 76800 && Game.abs(posX - Game.hero.posX) > 40960) {
                    return true;
                }
                return false;

            case 2:
                if (Game.abs(posX - Game.hero.posX) < 102400 && Game.abs(posX - Game.hero.posX) > 76800) {
                    return true;
                }
                return false;

            default:
                return false;
        }
    }

    /**
     * Sets facing and a walk velocity from the band in stats[42]. faceDir is 3 when the actor is
     * left of the hero and 2 when right. moveDir 2 gives a negative moveDx, any other value a
     * positive one.
     */
    private void chooseMovement() {
        if (isShielded) {
            stats[42] = 0;
        }
        if (isInDialog) {
            stats[42] = 0;
        }
        if (Actor.isPaused) {
            stats[42] = 0;
        }
        int faceDir;
        int moveDir;
        switch (stats[42]) {
            case 0:
                // Within 5120 of the hero on x, the current facing value is passed on unchanged.
                if (posX < Game.hero.posX - 5120) {
                    faceDir = 3;
                } else if (posX > Game.hero.posX + 5120) {
                    faceDir = 2;
                } else {
                    faceDir = facing;
                }
                moveDir = faceDir;
                break;

            case 1:
                faceDir = posX > Game.hero.posX ? 2 : 3;
                // Right of the hero, an actor closer than 71680 moves +x away and a farther one
                // moves -x back. Left of the hero it moves +x only when more than 81920 away or
                // left of camera.posX. E.g. with the hero at 100000, an actor at 150000 moves +x
                // and one at 200000 moves -x.
                if ((posX > Game.hero.posX && posX - Game.hero.posX < 71680) || (posX <= Game.hero.posX && Game.hero.posX - posX > 81920) || posX < Game.camera.posX) {
                    moveDir = 3;
                    break;
                }
                moveDir = 2;
                break;

            case 2:
                if (posX < Game.hero.posX) {
                    faceDir = 3;
                    // Left of the hero, the actor moves -x while within 102400 and while hero.posX
                    // - 76800 + camera.posX is non-negative. Otherwise it walks +x.
                    if (Game.hero.posX - 76800 + Game.camera.posX >= 0 && Game.hero.posX - posX <= 102400) {
                        moveDir = 2;
                        break;
                    }
                    moveDir = 3;
                    break;
                }
                faceDir = 2;
                // On the right side, variant 18 uses the same lower-bound test as the left side.
                // Other variants compare hero.posX + 76800 + camera.posX with 163840.
                if (stats[45] == 18) {
                    if (Game.hero.posX - 76800 + Game.camera.posX >= 0 && posX - Game.hero.posX <= 102400) {
                        moveDir = 3;
                        break;
                    }
                    moveDir = 2;
                    break;
                }
                if (Game.hero.posX + 76800 + Game.camera.posX <= 163840 && posX - Game.hero.posX <= 102400) {
                    moveDir = 3;
                    break;
                }
                moveDir = 2;
                break;

            default:
                faceDir = 0;
                moveDir = 0;
                break;
        }
        setMode(faceDir);
        // startAnimation leaves moveDx and moveDy alone, unlike playAnimationMapped, so the
        // velocity set below survives.
        startAnimation(2, -1);
        if (moveDir == 2) {
            moveDx = -this.stats[29];
        } else {
            moveDx = this.stats[29];
        }
        // The vertical step follows the hero only when the y gap is 3840 or more. Both axes move
        // at stats[29].
        if (posY - Game.hero.posY >= 3840) {
            this.moveDy = -this.stats[29];
            return;
        }
        if (Game.hero.posY - posY >= 3840) {
            this.moveDy = this.stats[29];
            return;
        }
        this.moveDy = 0;
    }

    /**
     * Called from state 35. The zone and trigger are disabled only if no other uncleared actor in
     * chunkHead[1] shares their ids, so only the last member of a group clears them.
     */
    public final void scanNearbyEnemies() {
        boolean clearTrigger = true;
        boolean clearZone = true;
        Actor entry = Actor.chunkHead[1];
        while (entry != null) {
            // Parses as (not an enemy type and not 41 or 42) or already cleared or this actor.
            // Such entries can keep neither the zone nor the trigger alive.
            if (!isEnemyType(entry.type) && entry.type != 41 && entry.type != 42 || entry.cleared || entry == this) {
                entry = entry.next;
                continue;
            }
            // Each type compares its own stat slots with the slots used by its partner type: 45
            // with 41, 47 with 42. A shared zone id keeps the zone, and a shared trigger id keeps
            // the trigger.
            if (type == 45) {
                if (entry.type == 45 && entry.stats[43] == this.stats[43] || entry.type == 41 && entry.stats[0] == this.stats[43]) {
                    clearZone = false;
                    new StringBuffer().append("ENemy:").append(entry.byteId);
                }
                if (entry.type == 45 && entry.stats[44] == this.stats[44] || entry.type == 41 && entry.stats[10] == this.stats[44]) {
                    clearTrigger = false;
                }
            } else if (type == 47) {
                if (entry.type == 47 && entry.stats[0] == this.stats[0] || entry.type == 42 && entry.stats[0] == this.stats[0]) {
                    clearZone = false;
                }
                if (entry.type == 47 && entry.stats[2] == this.stats[2] || entry.type == 42 && entry.stats[5] == this.stats[2]) {
                    clearTrigger = false;
                }
            } else if (type == 46) {
                if (entry.type == 46 && entry.stats[0] == this.stats[0]) {
                    clearZone = false;
                    new StringBuffer().append("ENemy:").append(entry.byteId);
                }
                if (entry.type == 46 && entry.stats[2] == this.stats[2]) {
                    clearTrigger = false;
                }
            } else if (type == 49) {
                if (entry.type == 49 && entry.stats[1] == this.stats[1]) {
                    clearZone = false;
                    new StringBuffer().append("ENemy:").append(entry.byteId);
                }
                if (entry.type == 49 && entry.stats[3] == this.stats[3]) {
                    clearTrigger = false;
                }
            } else if (type == 50) {
                if (entry.type == 50 && entry.stats[1] == this.stats[1]) {
                    clearZone = false;
                    new StringBuffer().append("ENemy:").append(entry.byteId);
                }
                if (entry.type == 50 && entry.stats[2] == this.stats[2]) {
                    clearTrigger = false;
                }
            } else if (type == 51) {
                if (entry.type == 51 && entry.stats[1] == this.stats[1]) {
                    clearZone = false;
                    new StringBuffer().append("ENemy:").append(entry.byteId);
                }
                if (entry.type == 51 && entry.stats[3] == this.stats[3]) {
                    clearTrigger = false;
                }
            }
            entry = entry.next;
        }

        // Types 49, 50 and 51 reach here with computed flags but are only marked cleared. No zone
        // or trigger is disabled for them.
        if (this.type == 45) {
            disableBattlezone(clearZone, this.stats[43], clearTrigger, this.stats[44], this.stats[48]);
        } else if (this.type == 47) {
            disableBattlezone(clearZone, this.stats[0], clearTrigger, this.stats[2], this.stats[1]);
        } else if (this.type == 46) {
            disableBattlezone(clearZone, this.stats[0], clearTrigger, this.stats[2], this.stats[1]);
        }
        // Marking this actor cleared makes later scans by other actors skip it.
        cleared = true;
    }

    private void disableBattlezone(boolean clearZone, int zoneId, boolean clearTrigger, int triggerId, int triggerGroup) {
        // For zone and trigger ids, both -1 and 0xFFFF mean no id. Game.battlezoneId uses -1 for
        // no active zone.
        if (clearZone && zoneId != 0xFFFF && Game.battlezoneId != -1) {
            if (zoneId != Game.battlezoneId && zoneId != -1) {
                new StringBuffer().append("Battlezone ").append(Game.battlezoneId).append("  is not the same as enemy battlezone ")
                        .append(zoneId);
            }
            new StringBuffer().append("Disabling battlezone ").append(zoneId);
            Actor zone;
            // The zone looked up is always the active Game.battlezoneId, even when it differs from
            // the zoneId passed in.
            if ((zone = findActor(Game.battlezoneId, 3)) != null) {
                unlinkActor(zone);
                if (zone.stats[0] != -1 && zone.stats[0] != 0xFFFF) {
                    new StringBuffer().append("disable battle zone trigger cinematic").append(zone.byteId);
                    Game.cinematicInit(100, zone.stats[1], zone.stats[0], -1, -1);
                }
                zone.removeFromLayer();
                // With the zone removed, the hero is freed, either from a grab or from a type 48
                // partner. A type -7 partner of that partner is also put in attack state 3.
                if (Game.heroGrabbed) {
                    Game.hero.setState(0);
                    Game.heroGrabbed = false;
                } else if (Game.hero.partner != null && Game.hero.partner.type == 48) {
                    Game.hero.setState(0);
                    if (Game.hero.partner.state != 3) {
                        Game.hero.partner.setMoveState2(0);
                    }
                    Game.hero.partner.active2 = true;
                    Game.hero.partner.parent = null;
                    if (Game.hero.partner.partner != null && Game.hero.partner.partner.type == -7) {
                        Game.hero.partner.partner.setAttackState(3);
                    }
                    Game.hero.partner = null;
                }
            }

            // Reset even when no zone actor was found.
            Game.battlezoneId = -1;
            battleZoneGroupId = 0;
        }

        // The trigger cinematic does not depend on the zone branch and can fire when no zone is
        // active.
        if (clearTrigger && triggerId != -1 && triggerId != 0xFFFF) {
            new StringBuffer().append("disable battle zone trigger cinematic2 :").append(byteId);
            Game.cinematicInit(100, triggerGroup, triggerId, -1, -1);
        }
    }

    /**
     * Plays anim translated into the variant's own animation ids (stats[45]). At most one variant
     * block applies.
     */
    private void playAnimationMapped(int anim) {
        if (anim != 74 && anim != 76 && anim != 77 && anim != 75) {
            trackingAnim = false;
        } else {
            trackingAnim = false;
        }
        if (trackingAnim) {
            if (trackedAnim != anim) {
                trackedFrame = 0;
                trackedTime = 0;
            }
            trackedAnim = anim;
        }

        // stats[45] is the enemy variant, which has its own animation set
        if (stats[45] == 21) {
            switch (anim) {
                case 1:
                    anim = 107;
                    break;
                case 2:
                    anim = 111;
                    break;
                default:
                    break;
            }
        }

        if (stats[45] == 20) {
            switch (anim) {
                case 1:
                    anim = 38;
                    break;
                case 2:
                    anim = 39;
                    break;
                case 5:
                    anim = 43;
                    break;
                case 6:
                    anim = 44;
                    break;
                case 7:
                    anim = 45;
                    break;
                case 10:
                    anim = 42;
                    break;
                case 19:
                    anim = 40;
                    break;
                case 97:
                    anim = 106;
                    break;
                default:
                    break;
            }
        }

        if (stats[45] == 19) {
            switch (anim) {
                case 5:
                    anim = 43;
                    break;
                case 6:
                    anim = 44;
                    break;
                case 7:
                    anim = 45;
                    break;
                case 97:
                    anim = 106;
                    break;
                default:
                    break;
            }
        }

        if (stats[45] == 23) {
            switch (anim) {
                case 1:
                    anim = 107;
                    break;
                case 2:
                    anim = 111;
                    break;
                case 3:
                    anim = 115;
                    break;
                case 5:
                    anim = 112;
                    break;
                case 6:
                    anim = 113;
                    break;
                case 7:
                    anim = 114;
                    break;
                default:
                    break;
            }
        }

        if (stats[45] == 22) {
            new StringBuffer().append("CENTURION anim:").append(anim);
            switch (anim) {
                case 1:
                    anim = 0;
                    break;
                case 2:
                    anim = 2;
                    break;
                case 3:
                    anim = 8;
                    break;
                case 5:
                    anim = 4;
                    break;
                case 6:
                    anim = 5;
                    break;
                case 7:
                    anim = 6;
                    break;
                default:
                    break;
            }
        }

        // flag19 selects the loop argument: 1 when set, -1 otherwise.
        moveTo(anim, this.flag19 ? 1 : -1);
        // Checked after remapping, so variant 20's anim 10, mapped to 42, also restarts at frame
        // 0.
        if (anim == 10 || anim == 42 || anim == 41) {
            this.sprite.setFrame(0);
        }

        // Checked on the mapped id, so only 2 and variant 20's walk 39 keep the velocity. Variants
        // 21 and 23 map 2 to 111, so their walk through this method stops movement.
        if (anim != 2 && anim != 39) {
            this.moveDy = 0;
            this.moveDx = 0;
        }
    }

    /**
     * Like playAnimationMapped, but keeps moveDx and moveDy and takes an explicit loop argument.
     * The shield, dialog and pause overrides run before the variant remap. A shielded variant 17
     * shows 49 whatever was asked.
     */
    private void startAnimation(int anim, int loop) {
        if (this.isShielded && this.stats[45] == 17) {
            anim = 49;
        } else if (Actor.isInDialog) {
            if (anim == 2) {
                anim = 85;
            }
        } else if (Actor.isPaused && anim == 2) {
            anim = 99;
        }

        if (stats[45] == 21) {
            switch (anim) {
                case 1:
                    anim = 107;
                    break;
                case 2:
                    anim = 111;
                    break;
                default:
                    break;
            }
        }

        if (stats[45] == 23) {
            switch (anim) {
                case 1:
                    anim = 107;
                    break;
                case 2:
                    anim = 111;
                    break;
                case 3:
                    anim = 115;
                    break;
                case 5:
                    anim = 112;
                    break;
                case 6:
                    anim = 113;
                    break;
                case 7:
                    anim = 114;
                    break;
                default:
                    break;
            }
        }

        if (stats[45] == 20) {
            switch (anim) {
                case 1:
                    anim = 38;
                    break;
                case 2:
                    anim = 39;
                    break;
                case 5:
                    anim = 43;
                    break;
                case 6:
                    anim = 44;
                    break;
                case 7:
                    anim = 45;
                    break;
                case 10:
                    anim = 42;
                    break;
                case 19:
                    anim = 40;
                    break;
                case 97:
                    anim = 106;
                    break;
                default:
                    break;
            }
        }

        if (stats[45] == 19) {
            switch (anim) {
                case 5:
                    anim = 43;
                    break;
                case 6:
                    anim = 44;
                    break;
                case 7:
                    anim = 45;
                    break;
                case 97:
                    anim = 106;
                    break;
                default:
                    break;
            }
        }

        if (stats[45] == 22) {
            switch (anim) {
                case 1:
                    anim = 0;
                    break;
                case 2:
                    anim = 2;
                    break;
                case 3:
                    anim = 8;
                    break;
                case 5:
                    anim = 4;
                    break;
                case 6:
                    anim = 5;
                    break;
                case 7:
                    anim = 6;
                    break;
                default:
                    break;
            }
        }

        if (anim != 74 && anim != 76 && anim != 77 && anim != 75) {
            trackingAnim = false;
        } else {
            trackingAnim = false;
        }
        if (trackingAnim) {
            if (trackedAnim != anim) {
                trackedFrame = 0;
                trackedTime = 0;
            }
            trackedAnim = anim;
        }

        new StringBuffer().append("anim:").append(anim);
        moveTo(anim, loop);
    }

    /**
     * Entering a state starts its animation, velocity, timers and sounds, then records the state.
     */
    public final void setEnemyState(int state) {
        if (stats[45] == 20) {
            new StringBuffer().append("Sheild EnemyState==").append(state).append("  ").append(byteId);
        }

        new StringBuffer().append("EnemyState==").append(state).append("  ").append(byteId);
        this.trackingAnim = false;
        switch (state) {
            case 0:
                flag19 = false;
                chooseNextAction();
                resetAim();
                break;

            case 2:
                if (stats[45] == 17 && isShielded) {
                    playAnimationMapped(47);
                    break;
                }
                if (isInDialog) {
                    playAnimationMapped(85);
                    break;
                }
                if (Actor.isPaused) {
                    playAnimationMapped(99);
                    break;
                }
                playAnimationMapped(19);
                break;

            case 3:
                flag19 = false;
                playAnimationMapped(19);
                // Always positive and four times stats[29], e.g. 256 gives 1024, whatever the
                // facing.
                this.moveDx = this.stats[29] << 2;
                break;

            case 4:
                startAnimation(2, -1);
                break;

            case 5:
                chooseNextAction();
                break;

            case 6:
                actorTarget = null;
                active2 = false;
                break;

            case 7:
                // Two separate rolls: 50% gives 0, 25% gives +10240, 25% gives -10240.
                this.stats[72] = Game.random(0, 99) < 50 ? 0 : (Game.random(0, 99) < 50 ? 10240 : -10240);
                break;

            case 8:
                flag19 = true;
                playAnimationMapped(41);
                break;

            case 9:
                if (stats[45] != 22 && stats[45] != 25) {
                    startAnimation(21, -1);
                    break;
                }
                startAnimation(29, -1);
                break;

            case 10:
                playAnimationMapped(56);
                break;

            case 11:
                pickSpawnPoint();
                startAnimation(2, -1);
                this.timer = 3000;
                break;

            case 12:
                flag19 = true;
                if (this.posX > Game.hero.posX) {
                    // Pushed away from the hero at a fixed 15360 on x.
                    this.moveDx = 15360;
                } else {
                    this.moveDx = -15360;
                }
                playAnimationMapped(82);
                break;

            case 13:
                flag19 = true;
                playAnimationMapped(83);
                break;

            case 14:
                flag19 = true;
                playAnimationMapped(97);
                break;

            case 15:
                flag19 = true;
                // Each burst uses up one from burstCount.
                --this.burstCount;
                this.burstTimer = 0;
                this.burstActive = true;
                playAnimationMapped(104);
                break;

            case 16:
                this.burstActive = false;
                flag19 = true;
                this.facing = this.posX - Game.hero.posX > 0 ? 0 : 1;
                playAnimationMapped(105);
                break;

            case 17:
                flag19 = true;
                this.facing = this.posX > Game.hero.posX ? 0 : 1;
                if (Game.random(0, 2) == 0 && stats[45] == 17) {
                    playAnimationMapped(63);
                    break;
                }
                if (stats[45] == 25) {
                    playAnimationMapped(38);
                    break;
                }
                playAnimationMapped(91);
                break;

            case 18:
                flag19 = false;
                if (stats[45] != 22 && stats[45] != 25) {
                    startAnimation(19, -1);
                } else {
                    startAnimation(2, -1);
                }
                // Twice the walk speed in the facing direction. Facing 1 moves +x.
                this.moveDx = this.facing == 1 ? this.stats[29] << 1 : -(this.stats[29] << 1);
                this.timer = 1500;
                break;

            case 19:
                playAnimationMapped(92);
                playAlertSound();
                break;

            case 20:
                flag19 = true;
                playAnimationMapped(18);
                break;

            case 21:
                flag19 = true;
                playAnimationMapped(15);
                break;

            case 22:
                if (health <= 0) {
                    // The cinematic starts only when health is already gone on entering this
                    // state.
                    Game.triggerCinematic(3, 10);
                }
                this.active2 = false;
                // A variant 20 actor holding the global shield (flag13) clears the global shield
                // state.
                if (this.stats[45] == 20 && this.flag13) {
                    Game.shieldTargetId = -1;
                    Game.shieldTimer = 0;
                    Game.shieldActive = false;
                    this.flag13 = false;
                }
                this.stats[72] = Game.random(0, 99) < 50 ? 0 : (Game.random(0, 99) < 50 ? 10240 : -10240);
                if (stats[45] == 17 && isShielded) {
                    playAnimationMapped(56);
                }
                if (Actor.isPaused) {
                    playAlertSound();
                    break;
                }
                this.playSound(0);
                break;

            case 23:
                this.playSound(0);
                break;

            case 24:
                flag19 = true;
                playAnimationMapped(88);
                this.playSound(0);
                break;

            case 25: {
                if (this.state != 22 && this.state != 23 && this.state != 35 && this.state != 40 && this.state != 19 && this.state != 24) {
                    this.playSound(0);
                }
                health = 0;
                if (Game.hero != null && this.state != 25) {
                    // Skipped when the previous state was already 25, so a repeated death request
                    // pays the reward only once.
                    awardKill(this, rewardValue);
                }
                Actor zone;
                if ((zone = findBattleZone(Game.battlezoneId)) != null) {
                    // Each death lowers the active zone's pending count and the count on the owner
                    // found by attackCounter by one.
                    --zone.pendingHits;
                }
                // releaseTargets can call setEnemyState(48) on other actors, and on this one if it
                // is in the helper list with a target, while this.state still holds the old value.
                releaseTargets();
                Actor owner;
                if ((owner = findById(this.attackCounter)) != null) {
                    --owner.someInt18;
                }
                flag19 = true;
                // If a death animation (13, 117 or 109) is already playing it is left running, and
                // flag18 is set instead of choosing another one.
                if (sprite.currentAnimation() != 13 && sprite.currentAnimation() != 117 && sprite.currentAnimation() != 109) {
                    if (isInDialog) {
                        // In dialog or pause the actor is flagged dead at once, with no death
                        // animation.
                        dead = true;
                    } else if (Actor.isPaused) {
                        dead = true;
                    } else if (Game.hero.state == 33) {
                        if (stats[45] == 25) {
                            playAnimationMapped(39);
                        } else if (stats[45] == 22) {
                            playAnimationMapped(31);
                        } else {
                            playAnimationMapped(26);
                        }
                    } else if (this.state == 40) {
                        if (stats[45] == 22) {
                            playAnimationMapped(44);
                        } else if (stats[45] != 25) {
                            playAnimationMapped(16);
                        }
                    } else if (stats[45] == 25) {
                        playAnimationMapped(39);
                    } else if (stats[45] == 22) {
                        playAnimationMapped(31);
                    } else {
                        int currentAnim;
                        if ((currentAnim = sprite.currentAnimation()) == 14) {
                            playAnimationMapped(16);
                        } else {
                            playAnimationMapped(110);
                        }
                    }
                } else {
                    this.flag18 = true;
                }
                // Set on every path through this state, including the ones that flag the actor
                // dead at once.
                this.deathTimer = 1500;
                break;
            }

            case 26:
                // The timer is 2000 on every path. Only shield, dialog and pause play an
                // animation.
                if (isShielded) {
                    flag19 = true;
                    playAnimationMapped(52);
                    timer = 2000;
                    break;
                }
                if (Actor.isInDialog) {
                    flag19 = true;
                    playAnimationMapped(86);
                    timer = 2000;
                    break;
                }
                if (Actor.isPaused) {
                    flag19 = true;
                    playAnimationMapped(100);
                    timer = 2000;
                    break;
                }
                timer = 2000;
                break;

            case 27:
                startAnimation(2, -1);
                break;

            case 28:
                flag19 = true;
                playAnimationMapped(21);
                break;

            case 29:
                if (stats[45] == 23) {
                    startAnimation(2, -1);
                    break;
                }
                playAnimationMapped(19);
                break;

            case 30:
                flag19 = true;
                if (stats[45] == 25) {
                    playAnimationMapped(7);
                    break;
                }
                playAnimationMapped(3);
                break;

            case 31:
                flag19 = true;
                playAnimationMapped(9);
                break;

            case 32:
                prepareAttack();
                flag19 = true;
                this.hitPause = 0;
                this.outcome = 0;
                if (type == 45 && this.stats[45] == 18) {
                    outcome = Game.random(0, 99) < 50 ? 1 : 2;
                }
                if (stats[45] == 18) {
                    playAnimationMapped(8);
                }
                break;

            case 33:
                this.timer = 5000;
                break;

            case 34:
                flag19 = true;
                if (stats[45] != 22 && stats[45] != 25) {
                    playAnimationMapped(10);
                    break;
                }
                playAnimationMapped(12);
                break;

            case 35:
                playAnimationMapped(25);
                scanNearbyEnemies();
                this.playSound(0);
                break;

            case 37:
                if (stats[45] == 25) {
                    flag19 = true;
                    playAnimationMapped(40);
                }
                break;

            case 38:
                moveToFront(this);
                this.facing = this.posX > Game.hero.posX ? 0 : 1;
                if (stats[45] != 22 && stats[45] != 25) {
                    playAnimationMapped(94);
                } else {
                    playAnimationMapped(26);
                }
                // savedPosY is static, so it keeps the y of whichever actor last entered state 38.
                savedPosY = posY;
                break;

            case 39:
                flag19 = true;
                if (stats[45] != 22 && stats[45] != 25) {
                    playAnimationMapped(95);
                    break;
                }
                playAnimationMapped(27);
                break;

            case 40:
                this.timer = 500;
                flag19 = true;
                this.trackingAnim = true;
                if (stats[45] != 22 && stats[45] != 25) {
                    playAnimationMapped(116);
                } else {
                    playAnimationMapped(28);
                }
                if (this.stats[2] == 5) {
                    this.playSound(16);
                    break;
                }
                this.playSound(26);
                break;

            case 41:
                flag19 = true;
                this.facing = Game.hero.posX - this.posX < 0 ? 0 : 1;
                if (stats[45] != 22 && stats[45] != 25) {
                    playAnimationMapped(98);
                    break;
                }
                playAnimationMapped(11);
                break;

            case 42:
                flag19 = true;
                playAnimationMapped(10);
                break;

            case 43:
                flag19 = true;
                playAnimationMapped(5);
                break;

            case 44:
                flag19 = true;
                playAnimationMapped(63);
                break;

            case 45:
                this.timer = 3000;
                flag19 = false;
                playAnimationMapped(1);
                break;

            case 46:
                flag19 = true;
                playAnimationMapped(10);
                break;

            case 47:
                flag19 = true;
                playAnimationMapped(98);
                break;

            case 48:
                flag19 = false;
                chooseNextAction();
                actorTarget = null;
                idleTimer = 2000;
                break;

            case 49:
                flag19 = true;
                playAnimationMapped(37);
                Game.playSound(0, 36, false);
                break;

            case 50:
                if (stats[45] == 22) {
                    flag19 = true;
                    playAnimationMapped(19);
                }
                break;

            case 51:
                if (stats[45] == 22) {
                    flag19 = true;
                    playAnimationMapped(20);
                }
                break;

            default:
                break;
        }

        switch (state) {
            // State 14 plays sound 28 on top of what the first switch did.
            case 14:
                Game.playSound(0, 28, false);
                break;
            default:
                break;
        }
        // The new state is stored only after the switch, so every case above still reads the
        // previous state in this.state. Case 25 relies on that to pick a death animation and to
        // award the kill once.
        this.state = state;
    }

    /**
     * Walks the helper list through next2. Every type 45 actor whose target's stats[4] is not 8
     * drops that target via state 48.
     */
    private static void releaseTargets() {
        for (Actor actor = helperHead; actor != null; actor = actor.next2) {
            if (actor.type == 45 && actor.actorTarget != null && actor.actorTarget.stats[4] != 8) {
                actor.setEnemyState(48);
            }
        }
    }

    /**
     * Silent when stats[2] is 5.
     */
    private void playAlertSound() {
        if (stats[2] != 5) {
            Game.playSound(0, 34, false);
        }
    }

    /**
     * For stats[2] 5 or 7 the given sound id is played. All others ignore it and play one fixed
     * effect, and only when effects are enabled.
     */
    private void playSound(int sound) {
        if (stats[2] != 5 && stats[2] != 7) {
            if (Game.effectsEnabled()) {
                Animator.playEffect(0, 9, 1, 100, 2);
            }
            return;
        }
        Game.playSoundVariant(0, 8, false, sound);
    }
}
