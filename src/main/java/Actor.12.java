final class Actor implements Updatable, Renderable {
    int facing = 1;
    private int hitDirection = -1;
    private boolean locked = false;
    int health;
    int maxHealth;
    int state;
    private static int levelUpScreen;
    private static int levelUpTimer;
    private int experienceValue;
    static int frameCounter;
    public static int experience;
    public static int level;
    private static boolean paused = false;
    Actor next;
    private Actor grabbed = null;
    boolean dead = false;
    boolean disabled = false;
    private boolean spawned = false;
    int height = 0;
    int verticalSpeed = 0;
    private int homeX;
    private int homeY;
    Actor linked = null;
    private int idleTimer;
    int type;
    boolean vulnerable;
    int posX;
    int posY;
    int speedX;
    int speedY;
    int[] data;
    int[] params;
    private int[] bounds;
    public Animator animator;
    int variant = -1;
    static int activeCount;
    static boolean demoMode = false;
    private static int jumpTargetX;
    private static boolean[] enemyFlags = null;
    private static int[] spawnXs = null;
    private static int[] spawnYs = null;
    static int hitFlashTimer = 0;
    static int difficulty = 1;
    private static Actor tail = null;
    static Actor head = null;
    private Actor previous = null;
    public static int[] killCounts = new int[4];
    private static boolean specialReady;
    private static int attackCounter;
    private static Actor jumpTarget;
    static Actor lockedTarget;
    static boolean bossVulnerable = false;
    private static int hitBounceSpeed;
    private static boolean tutorialActive = false;
    private static boolean comboActive;
    private static boolean comboLocked;
    public static boolean powerMode = false;
    public static boolean rageMode = false;
    private static boolean specialTriggered = false;
    private static boolean specialPending;
    private static int specialMove;
    public static final int[] levelUpExperience;
    private static int[] levelMaxHealth;
    private boolean heavyHit = false;
    private int recoverTimer;
    private boolean alternateHit = false;
    private boolean wasHit;
    private int moveDuration;
    private int lastHitAttackId;
    private static int pendingSound;
    private Actor grabber = null;

    // Checks whether the special move bound to the given input may be used now
    private boolean canUseSpecial(int move) {
        if (demoMode) {
            return false;
        }
        if ((facing == 1 && Game.pressedKey == 3 || facing == 0 && Game.pressedKey == 5) && !Game.isSkillUnlocked(2)) {
            return false;
        }
        if ((facing == 1 && Game.pressedKey == 5 || facing == 0 && Game.pressedKey == 3) && !Game.isSkillUnlocked(6)) {
            return false;
        }
        if (Game.pressedKey == 7 && !Game.isSkillUnlocked(4)) {
            return false;
        }
        if (Game.pressedKey == 1 && !Game.isSkillUnlocked(8)) {
            return false;
        }
        if (vulnerable) {
            return false;
        }
        if (rageMode) {
            return false;
        }
        if (powerMode) {
            return false;
        }
        boolean result = false;
        boolean specialState = false;
        // Specials are possible only in states 11 to 13. Move 5 always passes there; other moves
        // need a live, enabled type 45 enemy overlapping the attack box.
        if (state == 11 || state == 12 || state == 13) {
            specialState = true;
        }
        if (specialState) {
            // Reaching the end of this block means success. Move 5 always gets here in states 11
            // to 13. Other moves get here only by breaking out when an enemy is found; every path
            // that finds none returns false first.
            found: {
                if (move != 5) {
                    int reach = 3;
                    // Reach depends on the move, and for moves 3 and 4 on facing, so the two
                    // mirrored moves get opposite reaches.
                    if (move == 1) {
                        reach = 3;
                    } else if (move == 2) {
                        reach = 4;
                    } else if (move == 3) {
                        if (facing != 0) {
                            reach = 5;
                        } else {
                            reach = 6;
                        }
                    } else if (move == 4) {
                        if (facing == 0) {
                            reach = 5;
                        } else {
                            reach = 6;
                        }
                    }
                    // Positions use 8 fractional bits; adding 128 before the shift rounds to the
                    // nearest whole unit. Example: posX 384 (1.5) gives 2.
                    int tileX = posX + 128 >> 8;
                    int tileY = posY + 128 >> 8;
                    int depth = 2;
                    int[] rect;
                    if (isOnScreen(rect = buildAttackRect(tileX, tileY, reach, 2, 0))) {
                        Actor actor = head;
                        while (actor != null) {
                            if (actor.type == 45 && actor.health > 0 && !actor.dead && !actor.disabled) {
                                if (!rectsOverlap(rect, actor.getBodyRect())) {
                                    actor = actor.next;
                                    continue;
                                }
                                break found;
                            }
                            actor = actor.next;
                        }
                        return result;
                    }
                    return result;
                }
            }
            result = true;
        }
        return result;
    }

    private static void resetSpecial() {
        specialMove = -1;
        specialReady = false;
    }

    private void checkSpecialInput() {
        // The flash is started only when none is running, so repeated events do not extend it.
        if (Game.hasAnimEvent(animator, 4) && hitFlashTimer == 0) {
            hitFlashTimer = 5;
        }
        if (Game.queuedAction == 11) {
            boolean allowed;
            if (!vulnerable && !powerMode) {
                if (rageMode) {
                    allowed = state == 11;
                } else if (state == 11 || state == 12 || state == 13 || state == 15 || state == 26) {
                    allowed = true;
                } else {
                    allowed = false;
                }
            } else {
                allowed = false;
            }
            // A queued special is consumed only when allowed; otherwise it stays queued for a
            // later frame. specialMove is left as it is.
            if (allowed) {
                Game.queuedAction = 0;
                specialReady = true;
                specialTriggered = true;
            }
        }
        if (Game.pressedKey == 1 && canUseSpecial(1)) {
            specialReady = true;
            specialTriggered = true;
            specialMove = 18;
        }
        if (Game.pressedKey == 7 && canUseSpecial(2)) {
            specialReady = true;
            specialTriggered = true;
            specialMove = 19;
        }
        // Key 3 facing 0 and key 5 facing 1 both give move 20, which needs skill 6. The mirrored
        // pair gives move 21, which needs skill 2, as checked in canUseSpecial.
        if (Game.pressedKey == 3 && canUseSpecial(3)) {
            specialReady = true;
            specialTriggered = true;
            if (facing == 0) {
                specialMove = 20;
            } else {
                specialMove = 21;
            }
        }
        if (Game.pressedKey == 5 && canUseSpecial(4)) {
            specialReady = true;
            specialTriggered = true;
            if (facing == 0) {
                specialMove = 21;
                return;
            }
            specialMove = 20;
        }
    }

    // Picks an enemy of type 45 to jump at, preferring the locked target
    private boolean findJumpTarget() {
        if (vulnerable) {
            return false;
        }
        if (rageMode) {
            return false;
        }
        if (powerMode) {
            return false;
        }
        boolean found = false;
        // A live locked target is tried first and needs a walkable, unblocked, unoccupied landing
        // spot with a clear path.
        if (lockedTarget != null && lockedTarget.health > 0) {
            if (isInJumpRange(true, lockedTarget)) {
                if (isWalkable(landingX(lockedTarget), lockedTarget.posY)
                        && !isBlocked(landingX(lockedTarget), lockedTarget.posY, true)
                        && !isOccupied(landingX(lockedTarget), lockedTarget.posY, false, lockedTarget)
                        && hasClearPath(posX, posY, landingX(lockedTarget), lockedTarget.posY)) {
                    jumpTarget = lockedTarget;
                    jumpTargetX = landingX(jumpTarget);
                    return true;
                }
            } else {
                int distance = (posX + 128 >> 8) - (lockedTarget.posX + 128 >> 8);
                if (facing == 1) {
                    distance = (lockedTarget.posX + 128 >> 8) - (posX + 128 >> 8);
                }
                if (distance < 140) {
                    return false;
                }
            }
        }
        // While the locked target is alive, this scan is skipped and the method returns false, so
        // no other enemy is ever chosen in its place.
        if (lockedTarget == null || lockedTarget.health <= 0) {
            // Takes the first live type 45 in list order from head that is in range and has a
            // usable landing spot, not the nearest one.
            Actor actor = head;
            while (actor != null) {
                if (actor.type == 45 && actor.health > 0 && !actor.dead) {
                    if (!isInJumpRange(false, actor)) {
                        actor = actor.next;
                        continue;
                    }
                    if (isWalkable(landingX(actor), actor.posY) && !isBlocked(landingX(actor), actor.posY, true)
                            && !isOccupied(landingX(actor), actor.posY, false, actor)
                            && hasClearPath(posX, posY, landingX(actor), actor.posY)) {
                        jumpTarget = actor;
                        found = true;
                        jumpTargetX = landingX(jumpTarget);
                        return found;
                    }
                    actor = actor.next;
                } else {
                    actor = actor.next;
                }
            }
            return found;
        }
        return found;
    }

    private boolean isInJumpRange(boolean locked, Actor other) {
        // Type 49 in states 20 or 21 can never be jumped at.
        if (other.type == 49 && (other.state == 20 || other.state == 21)) {
            return false;
        }
        // Targets more than 90 whole units apart vertically are never jumped at.
        if (Game.abs((posY + 128 >> 8) - (other.posY + 128 >> 8)) > 90) {
            return false;
        }
        // Measured along the facing direction, so a target behind this actor gives a negative
        // distance and is rejected.
        int distance = (posX + 128 >> 8) - (other.posX + 128 >> 8);
        if (facing == 1) {
            distance = (other.posX + 128 >> 8) - (posX + 128 >> 8);
        }
        // A locked target must be 140 to 280 whole units ahead. Any other target may be as close
        // as 100.
        if (locked) {
            if (distance < 140 || distance > 280) {
                return false;
            }
        } else if (distance < 100 || distance > 280) {
            return false;
        }
        return true;
    }

    // X position in front of the given actor, on the side this actor faces from
    private int landingX(Actor other) {
        int x = other.posX;
        if (facing == 1) {
            // 20480 is 80 whole units in fixed point. Example: a target at 51200 (200) seen while
            // facing 1 gives 30720 (120), so this actor lands in front of it.
            x -= 20480;
        } else {
            x += 20480;
        }
        return x;
    }

    private static boolean playerInAltPose() {
        int animation;
        if ((animation = Game.player.animator.getCurrentAnimation()) != 6 && animation != 10) {
            return false;
        }
        return true;
    }

    // Converts collected experience into levels, capped at level 11
    private static void updateLevel(boolean changed) {
        // Level is clamped to 1 to 11 before being used as an index.
        if (level < 1) {
            level = 1;
        }
        if (level > 11) {
            level = 11;
        }
        // At the cap nothing is converted, and the bar is not refreshed.
        if (level == 11) {
            return;
        }
        // levelUpExperience is indexed by level - 1, so it needs at least 10 entries for levels 1
        // to 10. Surplus carries over. Example: 150 experience against a threshold of 100 leaves
        // 50 after one level up.
        if (experience >= levelUpExperience[level - 1]) {
            // The loop stops at level 11, and any experience left over stays stored.
            while (experience >= levelUpExperience[level - 1] && level != 11) {
                experience -= levelUpExperience[level - 1];
                level++;
                if (Game.gameState == 11) {
                    levelUpScreen = 99;
                    levelUpTimer = -1;
                }
                if (!changed) {
                    changed = true;
                }
            }
        } else if (levelUpScreen == -1) {
            Game.updateExperienceBar();
        }
        // A level up, or a caller passing true, fully heals the player to the new level's maximum.
        if (changed) {
            if (Game.player != null) {
                Game.player.maxHealth = Game.player.health = levelMaxHealth[level - 1];
            }
            Game.refreshStatus();
        }
    }

    public static void resetExperience() {
        Game.savedExperience = 0;
        experience = 0;
        Game.savedLevel = 1;
        level = 1;
    }

    private static void awardExperience(Actor source, int amount) {
        if (demoMode) {
            return;
        }
        // With a source, no experience is added here. The amount travels with the spawned effect,
        // and only a null source adds it directly.
        if (source != null) {
            source.markDefeated();
            spawnEffect(source.posX, source.posY, 3, amount);
            return;
        }
        experience += amount;
        updateLevel(false);
    }

    public static void saveExperience() {
        // Folds pending experience into levels before storing, so the saved pair is consistent.
        updateLevel(false);
        Game.savedExperience = experience;
        Game.savedLevel = level;
    }

    public static void saveCheckpoint() {
        updateLevel(false);
        Game.checkpointExperience = experience;
        Game.checkpointLevel = level;
    }

    public static void loadCheckpoint() {
        experience = Game.checkpointExperience;
        level = Game.checkpointLevel;
        // Passes true so health and status are rebuilt from the restored level even if it did not
        // change.
        updateLevel(true);
    }

    public static void drawLevelUp() {
        // -1 means no level up screen is showing.
        if (levelUpScreen == -1) {
            return;
        }
        // Drawn only in game state 11, with no popup and the player not in state 2.
        if (Game.player != null && Game.gameState == 11 && Game.popupState == 0 && Game.player.state != 2) {
            switch (levelUpScreen) {
                case 103:
                    Game.fonts[5].drawFrame(Game.graphics, 1, 0, Game.hudOffset, 0);
                    return;
                case 104:
                    {
                        Game.fonts[5].drawFrame(Game.graphics, 1, 0, 0, 0);
                        Game.fonts[2].setColor(0);
                        // Text entries start at 148 for level 2, one per level after it.
                        String text = Game.getText(148 + level - 2);
                        Game.wrappedText = Game.fonts[2].wrapText(text, 520);
                        Game.fonts[2].setWrappedText(Game.wrappedText);
                        Game.fonts[2].drawWrapped(Game.graphics, Game.wrappedText, 320, 10, 17);
                        Game.fonts[3].setColor(0);
                        // blink the prompt
                        if ((System.currentTimeMillis() & 0x200L) != 0L) {
                            Game.fonts[3].setColor(2);
                        }
                        Game.fonts[3].drawString(Game.graphics, Game.getText(145), 320, 465, 33);
                        return;
                    }
                case 105:
                    Game.fonts[5].drawFrame(Game.graphics, 1, 0, Game.hudOffset, 0);
                    break;
                default:
                    break;
            }
            return;
        }
    }

    final void applyState(int newState) {
        int animation = -1;
        boolean once = false;
        done: switch (newState) {
            case 0:
                switch (data[4]) {
                    case 1:
                        animation = 1;
                        break;
                    case 2:
                        animation = 38;
                        break;
                    case 3:
                    case 4:
                        {
                            int variantAnimation;
                            switch (variant) {
                                case 0:
                                    variantAnimation = 1;
                                    break;
                                case 5:
                                    variantAnimation = data[4] == 3 ? 5 : 24;
                                    break;
                                default:
                                    break done;
                            }
                            animation = variantAnimation;
                            break;
                        }
                    // Kind 8 turns to face the player before idling.
                    case 8:
                        facing = Game.player.posX < posX ? 0 : 1;
                        animation = 1;
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                {
                    int variantAnimation;
                    switch (variant) {
                        case 0:
                            variantAnimation = 1;
                            break;
                        case 5:
                            variantAnimation = data[4] == 3 ? 5 : 24;
                            break;
                        default:
                            break done;
                    }
                    animation = variantAnimation;
                    break;
                }
            case 2:
                {
                    int variantAnimation;
                    switch (variant) {
                        case 0:
                            variantAnimation = 1;
                            break;
                        case 5:
                            variantAnimation = data[4] == 3 ? 5 : 24;
                            break;
                        default:
                            break done;
                    }
                    animation = variantAnimation;
                    break;
                }
            case 3:
                {
                    int variantAnimation;
                    switch (variant) {
                        case 0:
                            variantAnimation = 124;
                            break;
                        case 5:
                            variantAnimation = data[4] == 3 ? 8 : 27;
                            break;
                        default:
                            break done;
                    }
                    animation = variantAnimation;
                    once = true;
                    break;
                }
            case 5:
                switch (data[4]) {
                    case 1:
                        animation = 125;
                        once = true;
                        break;
                    case 2:
                        animation = 72;
                        once = true;
                        break;
                    case 8:
                        animation = 122;
                        once = true;
                        break;
                    default:
                        break;
                }
                break;
            case 6:
                switch (data[4]) {
                    case 1:
                        animation = 124;
                        once = true;
                        break;
                    case 2:
                        animation = 70;
                        once = true;
                        break;
                    case 8:
                        animation = 123;
                        once = true;
                        break;
                    default:
                        break;
                }
                break;
            case 7:
                switch (data[4]) {
                    case 3:
                    case 4:
                    case 8:
                        {
                            int variantAnimation;
                            switch (variant) {
                                case 0:
                                    variantAnimation = 4;
                                    break;
                                case 5:
                                    variantAnimation = data[4] == 3 ? 4 : 23;
                                    break;
                                default:
                                    break done;
                            }
                            animation = variantAnimation;
                            break;
                        }
                    default:
                        break;
                }
                break;
            case 8:
                // Entering state 8 first releases any actor this one holds, returning it to state
                // 0.
                if (grabbed != null) {
                    grabbed.setState(0);
                    grabbed.grabber = null;
                    grabbed = null;
                }
                switch (data[4]) {
                    case 1:
                        break;
                    case 3:
                    case 4:
                        animation = 10;
                        once = true;
                        Game.spawnHitEffect(this, 10);
                        break done;
                    // Kind 6 sets once but chooses no animation, so nothing new is played.
                    case 6:
                        once = true;
                        break done;
                    case 7:
                        animation = 4;
                        once = true;
                        Game.spawnHitEffect(this, 4);
                        break done;
                    case 8:
                        if (Game.soundOn) {
                            Game.playVoice(Game.grabSound, false);
                        }
                        break;
                    default:
                        break done;
                }
                animation = 21;
                once = true;
                break;
            case 9:
                switch (data[4]) {
                    case 1:
                        animation = 4;
                        break;
                    case 2:
                        animation = 19;
                        break;
                    default:
                        break;
                }
                break;
            case 10:
                switch (data[4]) {
                    case 3:
                    case 4:
                        animation = 9;
                        once = false;
                        break;
                    case 6:
                        once = true;
                        break;
                    default:
                        break;
                }
                break;
            case 11:
                switch (data[4]) {
                    case 1:
                    case 8:
                        animation = 23;
                        once = true;
                        break;
                    case 3:
                    case 4:
                        animation = 5;
                        once = true;
                        break;
                    case 6:
                        once = true;
                        break;
                    default:
                        break;
                }
                break;
            case 12:
                switch (data[4]) {
                    case 8:
                        animation = 5;
                        once = true;
                        break;
                    default:
                        break;
                }
                break;
            case 13:
                switch (data[4]) {
                    case 8:
                        animation = 55;
                        once = true;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // The state is always stored, even when an unknown variant or kind leaves the animation
        // unchanged.
        this.state = newState;
        if (animation != -1) {
            // A count of 1 plays once; -1 loops.
            playAnimation(animation, once ? 1 : -1);
        }
    }

    private void moveTo(int destX, int destY) {
        data[6] = destX;
        data[7] = destY;
        // Duration is the horizontal distance over the speed in data[5], scaled by 1000. Example:
        // a 25600 move (100 whole units) at data[5] = 12800 gives 2000. data[5] must not be zero,
        // and the product overflows an int once the distance passes about 2.1 million (about 8388
        // whole units).
        moveDuration = Game.abs((destX - posX) * 1000 / data[5]);
        facing = destX < posX ? 0 : 1;
        applyState(7);
    }

    /**
     * Hits are ignored in the listed states.
     */
    private boolean canBeHurt() {
        if (state != 22 && state != 23 && state != 25 && state != 7 && state != 36 && state != 37 && state != 12
                && state != 13 && state != 16 && state != 15 && state != 38 && state != 39 && state != 40) {
            return true;
        }
        return false;
    }

    private void releasePlayer() {
        // In state 38 the player's grab is released, along with anything the player is holding.
        if (state == 38) {
            Game.releaseGrab();
            if (Game.player.isHolding()) {
                Game.player.setHoldState(0);
            }
        }
    }

    private void takeDamage(int damage, int damageAnim, int killType) {
        new StringBuffer().append("killType:").append(killType);
        new StringBuffer().append("damageAnim:").append(damageAnim);
        new StringBuffer().append("m_data.length:").append(data.length);
        // heavyHit is set for type 45 before any hit checks, so it changes even when the hit is
        // then ignored.
        if (type == 45) {
            switch (damageAnim) {
                case 12:
                case 74:
                case 75:
                case 117:
                    heavyHit = true;
                    break;
                default:
                    heavyHit = false;
                    break;
            }
        }
        // A hit frees this actor from whoever holds it: the holder goes to state 2 before damage
        // applies.
        if (grabber != null) {
            grabber.applyState(2);
            grabber = null;
            setState(0);
        }
        // Any pending sound plays on every hit; only sound 26 is cleared after playing.
        if (pendingSound >= 0) {
            Game.playSound(0, pendingSound, false);
            if (pendingSound == 26) {
                pendingSound = -1;
            }
        }
        switch (type) {
            case 47:
                takeSpecialDamage(damage);
                return;
            case 49:
                // each attack hits only once
                if (canBeHitStanding() && (state != 16 || lastHitAttackId != attackCounter)) {
                    lastHitAttackId = attackCounter;
                    health -= damage;
                    Game.totalDamage += damage;
                    // Directions 2 and 3 replace 0 and 1 while the player shows animation 6 or 10.
                    if (playerInAltPose()) {
                        hitDirection = posX - Game.player.posX > 0 ? 3 : 2;
                    } else {
                        hitDirection = posX - Game.player.posX > 0 ? 1 : 0;
                    }
                    if (health <= 0) {
                        Game.stats[1]++;
                        facing = Game.player.facing == 1 ? 0 : 1;
                        enterState(2);
                        awardExperience(this, experienceValue);
                        Game.addScore(4);
                        Game.playSound(0, 8, false);
                        return;
                    }
                    facing = Game.player.posX < posX ? 0 : 1;
                    if (Game.player.state == 40 || Game.player.state == 19 || Game.player.state == 14) {
                        enterState(17);
                        return;
                    }
                    enterState(16);
                }
                return;
            case 50:
                if (canBeHitLow() && (state != 12 && state != 13 && state != 14 || lastHitAttackId != attackCounter)) {
                    lastHitAttackId = attackCounter;
                    health -= damage;
                    Game.totalDamage += damage;
                    if (playerInAltPose()) {
                        hitDirection = posX - Game.player.posX > 0 ? 3 : 2;
                    } else {
                        hitDirection = posX - Game.player.posX > 0 ? 1 : 0;
                    }
                    if (health <= 0) {
                        Game.stats[1]++;
                        facing = Game.player.facing == 1 ? 0 : 1;
                        switchState(4);
                        awardExperience(this, experienceValue);
                        Game.addScore(4);
                        Game.playSound(0, 8, false);
                        return;
                    }
                    facing = Game.player.posX < posX ? 0 : 1;
                    if (Game.player.state == 40 || Game.player.state == 19 || Game.player.state == 14) {
                        switchState(14);
                        return;
                    }
                    if (Game.player.state == 13) {
                        switchState(13);
                        return;
                    }
                    switchState(12);
                }
                return;
            case 51:
                // This type takes damage only while bossVulnerable is set or in state 114 or 105.
                if ((bossVulnerable || state == 114 || state == 105)
                        && (state != 105 || lastHitAttackId != attackCounter)) {
                    lastHitAttackId = attackCounter;
                    health -= damage;
                    Game.totalDamage += damage;
                    if (playerInAltPose()) {
                        hitDirection = posX - Game.player.posX > 0 ? 3 : 2;
                    } else {
                        hitDirection = posX - Game.player.posX > 0 ? 1 : 0;
                    }
                    if (health <= 0) {
                        Game.stats[1]++;
                        facing = Game.player.facing == 1 ? 0 : 1;
                        goToState(103);
                        awardExperience(this, experienceValue);
                        Game.addScore(4);
                        Game.playSound(0, 8, false);
                        return;
                    }
                    facing = Game.player.posX < posX ? 0 : 1;
                    if (Game.player.state == 40 || Game.player.state == 19 || Game.player.state == 14) {
                        goToState(115);
                        return;
                    }
                    goToState(105);
                }
                return;
            default:
                // Only live actors whose hit box is on screen take damage.
                if (isOnScreen(getHitRect()) && !dead) {
                    // data[45] 25 in state 49 ignores hits entirely.
                    if (data[45] == 25 && state == 49) {
                        return;
                    }
                    // The attack id is recorded before canBeHurt, so a hit ignored in a protected
                    // state still uses up that attack.
                    if (state != 6 && state != 49 || lastHitAttackId != attackCounter) {
                        lastHitAttackId = attackCounter;
                        if (!canBeHurt()) {
                            return;
                        }
                        releasePlayer();
                        data[40]++;
                        // Damage is multiplied by 8. Example: 5 becomes 40.
                        if (vulnerable) {
                            damage <<= 3;
                        }
                        if (grabbed != null) {
                            grabbed = null;
                        }
                        health -= damage;
                        Game.totalDamage += damage;
                        showHealthBar();
                        // Kill type 4 leaves the previous hit direction in place.
                        if (killType != 4) {
                            if (playerInAltPose()) {
                                hitDirection = posX - Game.player.posX > 0 ? 3 : 2;
                            } else {
                                hitDirection = posX - Game.player.posX > 0 ? 1 : 0;
                            }
                        }
                        if (health <= 0) {
                            // some hits never finish off a type 45 enemy
                            boolean survives = type == 45 && (damageAnim == 76 || damageAnim == 74);
                            if (survives) {
                                health = 1;
                            }
                        }
                        if (health <= 0) {
                            // Kill type 2 plays no kill voice.
                            if (Game.soundOn && killType != 2) {
                                if (Game.altVoice) {
                                    Game.playVoice(Game.killSoundAlt, true);
                                } else {
                                    Game.playVoice(Game.killSound, true);
                                }
                            }
                            Game.stats[1]++;
                            if (height > 0) {
                                setState(20);
                            }
                            // data[39] chooses between the launched death (22 or 24) and death
                            // state 23.
                            if (data[39] == 0) {
                                if (data[36] != -1) {
                                    data[36] = -1;
                                }
                                wasHit = true;
                                facing = Game.player.posX < posX ? 0 : 1;
                                // Bounce speed is stored in whole units and shifted into 8-bit
                                // fixed point.
                                verticalSpeed = hitBounceSpeed << 8;
                                // The state 24 death is used only in rage mode, on the ground,
                                // outside states 40 and 35, and for light hits. Animations 12, 117
                                // and 109 count as light only when data[45] is 22 or 25.
                                if (height <= 0
                                        && (damageAnim != 12 && damageAnim != 117 && damageAnim != 109
                                                || data[45] == 22 || data[45] == 25)
                                        && state != 40 && state != 35 && rageMode) {
                                    setState(24);
                                } else {
                                    setState(22);
                                }
                            } else {
                                facing = Game.player.posX < posX ? 0 : 1;
                                setState(23);
                            }
                            new StringBuffer().append("Killed :").append(Game.stats[1]);
                            showHealthBar();
                        } else {
                            // A non-lethal hit while airborne always goes to state 20.
                            if (height > 0) {
                                setState(20);
                            } else if (damageAnim != 12 && damageAnim != 117 && damageAnim != 109
                                    || data[45] == 22 || data[45] == 25) {
                                wasHit = true;
                                // In states 40 and 35 the hit still marks wasHit and sets the
                                // recovery timer, but the state is kept.
                                if (state != 40 && state != 35) {
                                    if (rageMode && Game.random(0, 100) < 50) {
                                        setState(24);
                                    } else {
                                        setState(6);
                                        // Animation 10 alternates with 11 on successive hits.
                                        // While vulnerable it becomes 55, except when data[45] is
                                        // 17. The toggle flips in every case.
                                        if (damageAnim == 10) {
                                            if (data[45] != 17 && vulnerable) {
                                                damageAnim = 55;
                                            } else if (alternateHit) {
                                                damageAnim = 11;
                                            }
                                            alternateHit = !alternateHit;
                                        }
                                        // Later overrides win: data[45] 22 or 25 beats power mode,
                                        // which beats rage mode, which beats the alternation.
                                        if (rageMode) {
                                            damageAnim = 87;
                                        }
                                        if (powerMode) {
                                            damageAnim = 101;
                                        }
                                        if (data[45] == 22 || data[45] == 25) {
                                            damageAnim = 17;
                                        }
                                        playHitAnimation(damageAnim);
                                    }
                                }
                                // Recovery time is set for every light hit.
                                recoverTimer = 250;
                            } else if (data[45] == 20 && killType == 3) {
                                setState(8);
                            } else {
                                setState(7);
                                wasHit = true;
                                if (data[45] == 20) {
                                    damageAnim = 42;
                                }
                                playHitAnimation(damageAnim);
                            }
                            showHealthBar();
                            verticalSpeed = hitBounceSpeed << 8;
                            // Negative height is reset to the ground before an upward bounce.
                            if (height <= 0 && verticalSpeed > 0) {
                                height = 0;
                            }
                        }
                        Game.onActorHit(this);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
