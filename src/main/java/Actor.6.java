/** A game object placed in a level. */
final class Actor implements Updatable, Renderable {

    /** The direction the actor is facing */
    int facing = 1;

    /** Upper limit for an actor's y position while clamping; 0 means no limit */
    private static int frameCounter = 0;

    /** Lower limit for an actor's y position while clamping; 0 means no limit */
    private static int frameCount = 0;

    private int pendingIndex = -1;

    /** The current health of the actor */
    int health;

    int maxHealth;

    /** The number of the current state */
    int state;

    boolean active;

    static int globalCounter;

    public static int experience;

    public static int bufferIndex;

    /** The next actor in the per-group actor list */
    Actor next;

    private Actor prevActor;

    /** The next actor in the list of all actors */
    Actor next2;

    /** The actor the player is riding or linked with */
    private Actor partner = null;

    /** The id of this actor */
    int groupId;

    boolean dead = false;

    boolean active2 = false;

    boolean isStunned = false;

    /** Actors only collide with actors on the same layer */
    int airTime = 0;

    int attackTimer3 = 0;

    Actor parent = null;

    /** The type of the actor */
    int type;

    boolean isShielded;

    /** Whether the item is currently visible */
    boolean enabled = true;

    /** The current x coordinate in world coordinates (fixed point, 8 fractional bits) */
    int posX;

    /** The current y coordinate in world coordinates (fixed point, 8 fractional bits) */
    int posY;

    private int depth;

    int mapY;

    int screenX;

    private static int[] historyY;

    private static int[] historyAnim;

    /** Trigger flags */
    int flags3;

    int[] stats;

    /** The collision box of the actor */
    int[] bounds;

    public Animator animator;

    int subType = -1;

    private int stance = 0;

    private int stanceVariant = 0;

    static boolean holdPosition = false;

    static boolean autoAttack = false;

    private static boolean[] toggles = null;

    static Effect[] effects = null;

    private static Actor lastSpawned = null;

    static Actor[] actorList = new Actor[7];

    /** The first actor of the list of all actors */
    static Actor firstActor = null;

    static boolean initialized3 = false;

    public static Actor lastLookup = null;

    public static int[] sharedValues = new int[4];

    /** The number of attack slots */
    private static int cooldown3;

    /** The number of attack slots still free */
    private static int freeSlots;

    /** The id of the actor owning each attack slot, 0 if free */
    private static int[] slotOwners;

    /** Cached owners of the attack slots */
    private static Actor[] playerUnits = new Actor[10];

    /** Why the player was last blocked */
    private static int blockReason;

    /** The id of the actor that last blocked the player */
    private static int blockingId;

    static boolean inputLocked;

    static int activeCount;

    static int nextCheckTicks;

    private int ammo;

    private static int deathFlag;

    static Actor focusActor = null;

    /** Time left during which small hits on the player do no damage */
    private static int hurtCooldown;

    private static int comboWindow;

    static Actor guardTarget;

    /** While set the player takes no damage */
    static boolean bossActive = false;

    private static boolean eatingMode;

    private static boolean fallingFlag;

    public static boolean autoMove = false;

    public static boolean dialogOpen = false;

    private static boolean suspended = false;

    private static int eventCode;

    /** The attack slot held by this actor, -1 if none */
    private int targetIndex;

    private int moveSpeed;

    private int laneIndex;

    /** The attack slot assigned to each lane, -1 if none */
    private static int[] slotLinks;

    private static int[][] laneGrid;

    int cooldown;

    /** The actor currently carried by the player */
    static Actor carriedUnit;

    private static boolean cameraLocked;

    /**
     * Type 7 actors handle events 10 to 12 as trigger events. Flag bit 0x1000 marks an enabled
     * trigger, and 0x4000 is cleared on activation and enabling. Any other event code falls
     * through to the shared events below.
     */
    final void handleEvent(int event, int value) {
        if (type == 7) {
            switch (event) {
                case 10:
                    new StringBuffer().append("trigger #").append(groupId).append(" activated");
                    flags3 &= ~0x4000;
                    activateTrigger();
                    return;
                case 11:
                    new StringBuffer().append("trigger #").append(groupId).append(" enabled");
                    flags3 |= 0x1000;
                    flags3 &= ~0x4000;
                    return;
                case 12:
                    new StringBuffer().append("trigger #").append(groupId).append(" disabled");
                    flags3 &= ~0x1000;
                    return;
                default:
                    break;
            }
        }
        switch (event) {
            case 20:
                dead = false;
                return;
            case 21:
                dead = true;
                return;
            case 22:
                active2 = true;
                return;
            case 23:
                active2 = false;
                return;
            case 24:
                type = -1;
                return;
            case 25:
                depth = value;
                return;
            case 181:
                focusActor = findById(value);
                Game.player.setState(31);
                return;
            case 185:
                stats[2] = 1;
                return;
            case 186:
                // Turning autoAttack on also clears holdPosition. Turning it off leaves
                // holdPosition as it is.
                if (!autoAttack) {
                    stance = 3;
                    stanceVariant = 1;
                    holdPosition = false;
                    autoAttack = true;
                } else {
                    stance = 1;
                    stanceVariant = 0;
                    autoAttack = false;
                }
                return;
            case 190:
                // Values other than 0 and 1 change nothing.
                if (value == 0) {
                    dead = true;
                    active2 = true;
                } else if (value == 1) {
                    dead = false;
                    active2 = false;
                }
                return;
            case 199:
                destroyActor(this);
                break;
            default:
                break;
        }
    }

    /**
     * Boxes are {left, top, right, bottom}. A box with zero or negative width or height, such as
     * {10, 10, 10, 20}, never overlaps anything.
     */
    private static boolean hasArea(int[] box) {
        if (box[2] - box[0] <= 0) {
            return false;
        }
        if (box[3] - box[1] <= 0) {
            return false;
        }
        return true;
    }

    private boolean collidesAt(int mapX, int mapY, boolean force) {
        return collidesWithActor(mapX, mapY, force, null);
    }

    /**
     * Searches all of the actors in the game world to find out whether this actor would collide with any other.
     *
     * @param mapX The x position in 1/256th game units
     * @param mapY The y position in 1/256th game units
     * @param heldForce for type 44, whether to check only against living actors
     * @param chaser an actor to ignore, may be null
     * @return whether another actor occupies the space
     */
    private boolean collidesWithActor(int mapX, int mapY, boolean heldForce, Actor chaser) {
        // Converts the 1/256 fixed-point position to whole units rounded to nearest, since "+"
        // binds tighter than ">>". For example 640 (2.5 units) gives 768 >> 8 = 3, while 639 gives
        // 2.
        int actorX = mapX + 128 >> 8;
        int actorY = mapY + 128 >> 8;

        if (!isCollidable()) {
            return false;
        }
        Actor currentActor = firstActor;
        while (currentActor != null) {
            if (currentActor == chaser) {
                currentActor = currentActor.next2;
                continue;
            }
            // A type 44 actor with heldForce set takes the else branch. It is then tested only
            // against actors for which isAlive() holds, meaning type 23 with health above 0, on
            // the same airTime. The self, same-type and dead checks are skipped.
            if (type != 44 || !heldForce) {
                if (!currentActor.isCollidable()
                        || currentActor == this // don't check collisions against oneself
                        || type == currentActor.type
                        || currentActor.dead
                        || currentActor.airTime != airTime) {
                    currentActor = currentActor.next2;
                    continue;
                }
            } else if (!currentActor.isAlive()
                    || currentActor.airTime != airTime) {
                currentActor = currentActor.next2;
                continue;
            }
            if (type == 45 && state == 13 && currentActor.type == 44) {
                currentActor = currentActor.next2;
                continue;
            }
            if (type == 45 && currentActor.type == 43) {
                currentActor = currentActor.next2;
                continue;
            }
            // This rewrites the other actor's bounds from its position and sprite size on every
            // check, whatever this actor's type. Only type 45 actors are then tested against it,
            // and the chain is left, so other types never collide with it here.
            if (currentActor.type == 21 && currentActor.subType == 11 && currentActor.animator.getFrame() == 0) {
                // the box follows the current sprite
                currentActor.bounds[0] = (currentActor.posX + 128 >> 8);
                currentActor.bounds[1] = (currentActor.posY + 128 >> 8);
                currentActor.bounds[2] = (currentActor.posX + 128 >> 8) + currentActor.animator.getSprite().getWidth(2);
                currentActor.bounds[3] = (currentActor.posY + 128 >> 8) + currentActor.animator.getSprite().getHeight(2);
                if (type == 45) {
                    if (currentActor.bounds != null && hasArea(currentActor.bounds)) {
                        if (rectsOverlap(computeBox(actorX, actorY, 1), currentActor.bounds) && !currentActor.dead) {
                            return true;
                        }
                    }
                }
            } else if (currentActor.type == 20 || currentActor.type == 24
                    || currentActor.type == 21
                    && (currentActor.stats[1] != 1)) {
                // static obstacles use their own box
                if (currentActor.bounds != null && hasArea(currentActor.bounds)) {
                    if (rectsOverlap(computeBox(actorX, actorY, 1), currentActor.bounds) && !currentActor.dead) {
                        if (this == Game.player) {
                            blockReason = 4;
                            blockingId = currentActor.groupId;
                        }

                        return true;

                    }
                }
            } else if (rectsOverlap(computeBox(actorX, actorY, 1), currentActor.getBounds1())) {
                if (this == Game.player) {
                    blockingId = currentActor.groupId;
                    if (isItemType(currentActor.type)) {
                        blockReason = 3;
                    } else {
                        if (currentActor.type == 23 || currentActor.type == 21) {
                            blockReason = 4;
                        }
                    }
                }
                return true;
            }
            currentActor = currentActor.next2;
        }
        return false;
    }

    /** Moves this actor and the first overlapping type 44 or 45 actor apart vertically. */
    private boolean pushApart() {
        // Saved so either actor's move can be reverted independently when it lands in a blocked
        // place.
        int tempX = posX;
        int tempY = posY;
        int otherX;
        int otherY;
        Actor currentActor = firstActor;
        while (currentActor != null) {
            // Only live type 45 actors other than this one qualify, and only when not in state 38
            // and overlapping this actor's box.
            if (!currentActor.isCollidable()
                    || currentActor.type == 44
                    || currentActor == this // don't check collisions against oneself
                    || currentActor.dead
                    || currentActor.type != 45 && currentActor.type != 44
                    || currentActor.state == 38
                    || !rectsOverlap(getBounds1(), currentActor.getBounds1())) {
                currentActor = currentActor.next2;
                continue;
            }
            otherX = currentActor.posX;
            otherY = currentActor.posY;
            // 768 is 3 units in 1/256 fixed point, so the two actors end up 6 units further apart.
            // When both y values are equal, this actor moves down (+y) and the other one up.
            if (this.posY < currentActor.posY) {
                this.posY -= 768;
                currentActor.posY += 768;
            } else {
                this.posY += 768;
                currentActor.posY -= 768;
            }
            // undo the move of whoever ends up in a blocked place
            if (!canMoveTo(this.posX, this.posY) || collidesAt(this.posX, this.posY, false)) {
                this.posX = tempX;
                this.posY = tempY;
            }
            // Each actor is restored on its own, so one may keep its new place while the other is
            // put back.
            if (!canMoveTo(currentActor.posX, currentActor.posY) || currentActor.collidesAt(currentActor.posX, currentActor.posY, false)) {
                currentActor.posX = otherX;
                currentActor.posY = otherY;
            }
            // Only the first overlapping pair is handled per call. The result is true even when
            // both moves were undone.
            return true;
        }
        return false;
    }

    /**
     * Only these types block movement. Type 43 stops blocking in state 8, and type 45 stops when
     * stats[50] is 1 or in states 15, 19, 25 and 40. Type 45 therefore needs a stats array of at
     * least 51 entries.
     */
    private boolean isCollidable() {
        switch (type) {
            case 20:
            case 21:
            case 23:
            case 24:
            case 25:
            case 44:
            case 48:
            case 49:
            case 50:
            case 51:
                return true;
            case 43:
                if (state == 8) {
                    return false;
                }
                return true;
            case 45:
                if (stats[50] == 1) {
                    return false;
                }
                switch (state) {
                    case 15:
                    case 19:
                    case 25:
                    case 40:
                        return false;
                    default:
                        return true;
                }
            default:
                return false;
        }
    }

    private boolean isInteractive() {
        return !isShielded &&
                !dialogOpen &&
                !autoMove
        ;
    }

    /**
     * Only type 23 with positive health counts as alive; every other type is false.
     */
    private boolean isAlive() {
        boolean retVal = false;
        switch (type) {
            case 23:
                if (health > 0) {
                    retVal = true;
                }
                break;
            default:
                retVal = false;
        }
        return retVal;
    }

    /**
     * Resets the game state for a new start.
     */
    public static void resetGame() {

        Game.scriptStep = 0;
        Game.paused = false;
        Game.levelComplete = false;
        Game.scrollSpeed = 2560;
        Game.spawnInterval = 10;
        Game.spawnTimer = 0;
        Game.bonusCount = 0;
        Game.checkpointIndex = -1;
        Game.specialDeath = false;
        Game.boundsMode = -1;
        lastLookup = null;

        Game.bossTriggered = false;
        Game.bossInterrupted = false;
        Actor.dialogOpen = false;
        holdPosition = false;
        autoMove = false;
        autoAttack = false;
        eatingMode = false;
        Actor.fallingFlag = false;
        bossActive = false;
        Game.resetTimers();

        Game.levelStarted = false;
        Game.firstFrame = true;
        Game.killCount = 0;
        Game.comboCount = 0;
        Game.bestTime = Integer.MAX_VALUE;

        nextCheckTicks = 0;
        activeCount = 0;
        comboWindow = 0;
        guardTarget = null;

        Game.exitReached = false;
        Game.player.dead = false;
        inputLocked = false;
        Game.player.cooldown = 0;
        Game.player.ammo = 0;
        carriedUnit = null;
        Game.disableText();

        // a single attack slot
        cooldown3 = 1;
        freeSlots = 1;
        // The slot array is rebuilt with all zeros, so any previous ownership is dropped.
        slotOwners = new int[cooldown3];
        initialized3 = false;

        Game.resetEnemies();
        Game.resetItems();

        Game.resetProjectiles();

        Game.resetParticles();
        Game.resetMovables();
        Game.resetDoors();

        Game.resetRays();

        Game.scriptStep = 0;

        Game.resetEffects();

        Game.resetTriggers();
        // Level 8 keeps its current music across a reset.
        if (Game.levelIndex != 8) {
            Game.resetMusic();
        }

        // The saved experience values must be restored before checkLevelUp runs on them.
        experience = Game.savedExperience;
        bufferIndex = Game.savedBufferIndex;
        checkLevelUp(true);
        Game.resetMessages();
        Game.resetCamera();

    }

    public static void clearDialog() {
        Actor.dialogOpen = false;
    }

    /**
     * Types 45, 46, 47, 49, 50 and 51 count as items, which makes a blocked player report reason
     * 3.
     */
    public static boolean isItemType(int actorType) {
        boolean blockedMove = false;
        switch (actorType) {
            case 45:
            case 46:
            case 47:
            case 49:
            case 50:
            case 51:
                blockedMove = true;
                break;
        }
        return blockedMove;
    }

    /**
     * Takes a free attack slot for this actor and assigns it a lane.
     *
     * @return the slot index, or -1 if none was taken
     */
    private int acquireSlot() {
        // Rejects positions outside the map, measured as 24 units per column or row and shifted
        // into fixed point. For example 20 columns give (24 * 20) << 8 = 122880.
        if (this.posX < 0 || this.posX > 24 * Animator.mapColumns(1) << 8 || this.posY < 0 || this.posY > 24 * Animator.mapRows(1) << 8) {
            return -1;
        }
        // Releasing first ensures the actor never holds two slots. A call that then fails leaves
        // it holding none.
        releaseSlot();
        if (freeSlots <= 0) {
            return -1;
        }
        Actor currentActor = Actor.actorList[1];
        int attackingCount = 0;
        while (currentActor != null) {
            // Counts the waiting competitors: type 45 actors in group list 1 that are neither dead
            // nor active2.
            if (currentActor.dead || currentActor.type != 45 || currentActor.active2 || currentActor.dead) {
                currentActor = currentActor.next;
                continue;
            }
            attackingCount++;
            currentActor = currentActor.next;
        }
        // onscreen actors may always take a slot
        if (screenX >= 0 && screenX <= 360 && mapY >= 0 && mapY <= 640 || attackingCount <= freeSlots) {

            for (int i = 0; i < cooldown3; i++) {
                if (Actor.slotOwners[i] != 0) {
                    continue;
                }
                // A slot is owned by groupId, and 0 marks a free slot.
                freeSlots--;
                Actor.slotOwners[i] = groupId;
                int currentLane = Game.random(1, 3);
                int attempts = 0;
                while (Actor.slotLinks[currentLane] == -1) {
                    attempts++;
                    if (attempts > 3) {
                        laneIndex = currentLane;
                        break;
                    }
                    laneIndex = currentLane;
                    currentLane %= 3;
                }
                Actor.slotLinks[currentLane] = i;
                targetIndex = i;
                return i;
            }
        }
        return -1;

    }

    private void releaseSlot() {
        // The slot is only given back if this actor's id still owns it, because updateSlots may
        // already have freed and reassigned it. targetIndex is cleared in every case.
        if (targetIndex >= 0 && targetIndex < cooldown3) {
            if (groupId == Actor.slotOwners[targetIndex]) {
                freeSlots++;
                Actor.slotOwners[targetIndex] = 0;
                for (int w = 0; w < 3; w++) {
                    if (Actor.slotLinks[w] == targetIndex) {
                        Actor.slotLinks[w] = -1;
                    }
                }
            }
        }
        targetIndex = -1;
    }

    /** Frees the slots whose owners are gone, not of type 45 or dead. */
    public static void updateSlots() {
        for (int i = 0; i < cooldown3; i++) {
            if (Actor.slotOwners[i] != 0) {
                int slotIndex = i;
                int ownerId = Actor.slotOwners[slotIndex];
                // The owner lookup is cached per slot and only re-resolved with findById when the
                // cache is empty or holds a different id, to avoid a list search every call.
                if (Actor.playerUnits[slotIndex] == null || Actor.playerUnits[slotIndex].groupId != ownerId) {
                    if (ownerId > 0) {
                        Actor.playerUnits[slotIndex] = findById(ownerId);
                    } else {
                        Actor.playerUnits[slotIndex] = null;
                    }
                }
                Actor parent;
                // A slot is freed when its owner is gone, is no longer type 45, or has no health
                // left.
                if ((parent = Actor.playerUnits[slotIndex]) == null || parent.type != 45 || parent.health <= 0) {
                    freeSlots++;
                    Actor.slotOwners[i] = 0;
                }

            }
        }
    }

    /** Keeps the actor's y position between the current limits. */
    private void clampPosition() {
        if (Game.boundsMode == -1 || this.active2 || this.dead || this.isStunned) {
            return;
        }
        // Records whether the starting spot was passable. The clamp is undone only when the start
        // was passable and the clamped spot is not. An actor already in a blocked place may
        // therefore still be moved.
        boolean positionLocked = canMoveTo(this.posX, this.posY);
        int previousY = this.posY;
        if (Actor.frameCounter != 0 && this.posY > Actor.frameCounter) {
            // A type 45 actor in state 37 is exempt from the upper limit, but not from the lower
            // one.
            if (type != 45 || state != 37) {
                this.posY = Actor.frameCounter;
            }
        }
        if (Actor.frameCount != 0 && this.posY < Actor.frameCount) {
            this.posY = Actor.frameCount;
        }
        if (this.posY != previousY) {
            if (!positionLocked || canMoveTo(this.posX, this.posY)) {
                new StringBuffer().append("Adjusting ").append(groupId).append("'s Y to ").append(this.posY + 128 >> 8);
            } else {
                this.posY = previousY;
            }
        }
    }

    /**
     * A hit with no attack position and no knockback reaction.
     */
    final void damage(int deathScroll) {
        takeDamage(deathScroll, 0, 0, false);
    }

    private void hitAt(int damage, int yFlag, boolean hurtAction) {
        takeDamage(damage, yFlag, 0, hurtAction);
    }

    /**
     * The player has been hit by this actor. The reaction depends on the player's state and on what this actor is.
     */
    final void takeDamage(int damage, int attackX, int attackY, boolean canReact) {
        int timerBonus = 0;
        // With autoAttack on, the player is never knocked back.
        if (autoAttack) {
            canReact = false;
        }
        // Each early return below leaves health and hurtCooldown untouched.
        if (bossActive) {
            return;
        }
        if (Game.player.state == 4 || Game.player.state == 54) {
            return;
        }
        if (Game.player.ammo > 0) {

            return;
        }
        switch (Game.player.state) {
            case 15:
                return;
            default:
        }
        if (Game.player.state == 27 || Game.player.state == 28 || Game.player.state == 29) {
            return;
        }
        if (autoAttack && (Game.player.state == 13 || Game.player.state == 14)) {
            return;
        }
        // The main case needs damage above 0 and a player state other than 2, 40, 9, 10, 34 or 35.
        // A type 49 attacker with stats[0] == 5 also hits a player in state 40, even with zero
        // damage.
        if (Game.player.state != 2 && Game.player.state != 40 && damage > 0 && Game.player.state != 9 && Game.player.state != 10
                && Game.player.state != 34 && Game.player.state != 35
                || Game.player.state == 40 && this.type == 49 && this.stats[0] == 5) {
            new StringBuffer().append("Hurt in state ").append(Game.player.state);

            // small hits do nothing while the cooldown runs
            if (Actor.hurtCooldown > 0 && damage <= 100) {
                damage = 0;
            }
            Actor.hurtCooldown = 500;

            if (Game.player.state == 2) {

                this.spawnAt();
            } else {
                Game.player.spawnAt();
            }
            Game.player.moveSpeed = attackX;
            Game.player.attackTimer3 += timerBonus;
            Game.player.health -= damage;
            Game.damageTaken += damage;

            if (Game.feedbackEnabled) {
                Game.playFeedback(Game.feedbackPattern, false);
            }
            // Health is floored at 0, and the death state is chosen before any reaction below is
            // tried.
            if (Game.player.health <= 0) {
                Game.player.health = 0;
                Actor.deathFlag = 1;
                if (Actor.cameraLocked || Actor.autoMove) {
                    Actor.deathFlag = 1;
                }

                if (this.posX < Game.player.posX) {
                    Game.player.facing = 0;
                } else {
                    Game.player.facing = 1;
                }
                if (Game.specialDeath) {
                    Game.player.setState(46);
                } else {
                    Game.player.setState(2);
                }
                return;
            } else if (canReact && Actor.carriedUnit == null) {
                // knocked back away from the attacker
                if (this.posX < Game.player.posX) {
                    Game.player.facing = 0;
                    Game.player.moveSpeed = 100;
                } else {
                    Game.player.facing = 1;
                    Game.player.moveSpeed = -100;
                }
                Game.player.setState(9);
                Game.shakeScreen(3, 10);
            } else if (Game.player.partner != null && Game.player.partner.type == 48) {
                switch (Game.player.state) {
                    case 65:
                    case 66:
                    case 71:
                        Game.player.setState(67);
                        break;
                    case 68:
                    case 69:
                        Game.player.setState(70);
                        break;
                    default:
                        break;
                }

            } else if (Actor.carriedUnit != null) {
                // drop the carried actor
                Game.player.setState(4);
                Game.releaseHold();
                Actor.carriedUnit.setMoveState(0);
                Actor.carriedUnit.parent = null;
                Actor.carriedUnit = null;
            } else {
                if (this.type == 49 && (this.state == 8 || this.state == 20)) {
                    Game.player.setState(3);
                } else if (this.state != 39 && Game.player.state != 33 && (Game.player.partner == null || Game.player.partner.type != 48)) {
                    Game.player.setState(4);
                }
            }

            // Runs for every accepted non-lethal hit. A lethal hit has already returned.
            Game.reactionPhase = 2;
            Game.startEffect(0, 3, false);
        }
    }

}
