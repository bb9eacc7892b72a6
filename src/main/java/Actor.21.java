/**
 * Game object driven by a per-state update. Positions are fixed point with 8 fractional bits:
 * shifting right by 8 gives pixels, so 25600 is 100 px. Actors are walked from firstActor through
 * next2.
 */
final class Actor implements Updatable, Renderable {
    int facing = 1;
    private static int frameCounter = 0;
    private static int frameCount = 0;
    int health;
    int maxHealth;
    int state;
    static int score;
    Actor next;
    Actor next2;
    boolean active2 = false;
    boolean isStunned = false;
    int airTime = 0;
    Actor parent = null;
    private int anchorOffsetY;
    int type;
    int posX;
    int posY;
    private int depth;
    int[] stats;
    public Animator animator;
    private Animator sprite;
    int animFrame = 0;
    private int animIndex = 0;
    static int bulletCount;
    private static boolean[] flags = null;
    static int scale = 1;
    private static Animator camera;
    private int[] cachedPath = null;
    static Actor firstActor = null;
    public static Actor lastLookup = null;
    public static int[] scratch = new int[4];
    private static int cooldown3;
    private int ammo;
    static Actor activeTarget;
    private static int ability;
    private static boolean soundOn = false;
    private int pendingHits = 0;
    private static int nextAction;
    private static int baseSeed;
    private int attackCooldown2;
    private int cooldown2 = 0;
    private int moveDx;
    private int moveDy;
    private int moveSpeed;
    private int timer;
    private int attackers = 0;
    private int groupTag = -1847;
    private int chaseTimer2;
    private static Animator animationCache;
    private static boolean cameraLocked;
    private int boundX;
    private int boundY;
    private int boundWidth;
    private int boundHeight;
    private int mapRight;
    private int mapBottom;
    private int lastCoordinate;
    private static int[][] slotPositions;

    /**
     * Stores the target in stats[7]/stats[8], faces it and sets a velocity toward it. timer
     * becomes the frame time needed to arrive, with the same scale that applyVelocity uses.
     */
    private void steerToward(int targetX, int targetY, int command) {
        stats[7] = targetX;
        stats[8] = targetY;
        this.facing = targetX < this.posX ? 0 : 1;
        // Command 118 is reissued even when it is already the current state, which restarts it.
        // Other commands are applied only on a change.
        if (command == 118 || command != this.state) {
            setCommand(command);
        }
        int speed = 10240;
        if (command == 113) {
            speed = 76800;
        } else if (command == 107) {
            speed = 25600;
        } else if (command == 109) {
            speed = 38400;
        }
        int dx = targetX - this.posX;
        int dy = targetY - this.posY;
        int angle = 0;
        // If angleTo throws, the angle stays 0, so the actor moves along +x.
        try {
            angle = Game.angleTo(dx, dy);
        } catch (Exception ex) {
        }
        this.moveDx = Game.fixedMul(speed, Game.cos(angle));
        this.moveDy = Game.fixedMul(speed, Game.sin(angle));
        int dyTerm = 0;
        if (this.moveDx == 0 && this.moveDy == 0) {
            this.timer = 0;
        } else {
            if (this.moveDx != 0) {
                // Inverts the per-tick step (moveDx * frameTime >> 10). For example, dx 25600 at
                // moveDx 25600 gives 1024.
                this.timer = Game.abs((dx << 10) / this.moveDx);
            }
            if (this.moveDy != 0) {
                dyTerm = Game.abs((dy << 10) / this.moveDy);
            }
        }
        // Travel time is taken from the slower of the two axes.
        this.timer = Game.max(this.timer, dyTerm);
        if (command == 113) {
            // Command 113 takes 1.5 times as long, so 1024 becomes 1536.
            this.timer += this.timer >> 1;
        }
        if (command == 118) {
            this.chaseTimer2 = 1000;
        }
    }

    private void moveWithCollision(boolean checkBounds) {
        int oldX = this.posX;
        int oldY = this.posY;
        boolean stable = true;
        // If the start point is already blocked, collision handling is skipped so the actor can
        // move out.
        if (checkBounds) {
            stable = canMoveTo(oldX, oldY);
        }
        this.posX += (this.moveDx * Game.frameTime) >> 10;
        this.posY += (this.moveDy * Game.frameTime) >> 10;
        // moveSpeed is added on x only and is shifted up by 8 first.
        this.posX += ((this.moveSpeed << 8) * Game.frameTime) >> 10;
        if (checkBounds && stable && Game.areaId != -1 && this.posX > Game.scrollMinX && this.posX < Game.scrollMaxX &&
            (!canMoveTo(this.posX, this.posY) || collidesAt(this.posX, this.posY, false))) {
            // Each axis is reverted on its own, so a blocked diagonal move still slides along the
            // free axis.
            if (!canMoveTo(this.posX, oldY) || collidesAt(this.posX, oldY, false)) {
                this.posX = oldX;
            }
            if (!canMoveTo(oldX, this.posY) || collidesAt(oldX, this.posY, false)) {
                this.posY = oldY;
            }
        }
    }

    private void tryPursue() {
        int[] myBox = getBounds0();
        if (myBox == null) {
            return;
        }
        // No contact hit while the player is in state 2 or 4 or has ammo.
        if (Game.player.state == 2 || Game.player.state == 4 || Game.player.ammo > 0) {
            return;
        }
        if (hasArea(myBox)) {
            int[] targetBox = Game.player.getBounds0();
            if (targetBox == null) {
                return;
            }
            if (rectsOverlap(targetBox, myBox)) {
                int attackState = 2;
                Actor self = this;
                self.state = attackState;
                // Contact deals this actor's own health as damage to the player.
                Game.player.damage(self.health);
            }
        }
    }

    final void setState2(int newState) {
        int animId = -1;
        boolean flip = false;
        // Every transition clears all velocity. Callers must set moveDx/moveDy after calling this,
        // as moveTo does.
        this.moveSpeed = 0;
        this.moveDx = 0;
        this.moveDy = 0;
        int direction;
        switch (newState) {
            case 0:
                animId = 0;
                break;
            case 1:
                animId = 2;
                break;
            case 2:
            case 3:
                animId = 36;
                flip = true;
                break;
            case 4:
                animId = 19;
                flip = true;
                break;
            case 5:
                animId = 31;
                flip = true;
                break;
            case 6:
                animId = 4;
                flip = true;
                break;
            case 7:
                animId = 5;
                flip = true;
                break;
            case 8:
                animId = 6;
                flip = true;
                break;
            case 9:
                animId = 8;
                flip = true;
                break;
            case 10:
                animId = 21;
                flip = true;
                break;
            case 11:
                animId = 22;
                flip = true;
                break;
            case 12:
                animId = 12;
                flip = true;
                // States 12 and 13 drift sideways at the shared static ability speed.
                this.moveSpeed = ability;
                break;
            case 13:
                animId = 13;
                flip = true;
                this.moveSpeed = ability;
                break;
            case 14:
                animId = 19;
                flip = true;
                break;
            case 15:
                animId = 25;
                // stats[10] records which waiting stance (1 or 2) states 12 to 14 return to while
                // chaseTimer2 runs.
                this.stats[10] = 1;
                break;
            case 16:
                animId = 29;
                this.stats[10] = 2;
                break;
            case 17:
                animId = 32;
                flip = true;
                break;
            case 18:
                animId = 42;
                flip = true;
                break;
            case 19:
                animId = 41;
                flip = true;
                break;
        }
        this.state = newState;
        if (animId != -1) {
            direction = -1;
            if (flip) direction = 1;
            setAnimation(animId, direction);
        }
    }

    private void updateState2() {
        boolean animDone = this.animator.isFinished();
        // States 4 and 5 are excluded so the death branch starts only once.
        if (this.health <= 0 && this.state != 4 && this.state != 5) {
            setState2(4);
        }
        if (this.timer > 0) {
            this.timer -= Game.frameTime;
        }
        if (this.chaseTimer2 > 0) {
            this.chaseTimer2 -= Game.frameTime;
        }
        if (activeTarget == null) {
            setFocusUnit(this);
        }
        switch (this.state) {
        case 0:
            // Retreats once when health drops to 70% and again at 30%.
            if (this.stats[6] == 1 && this.health * 100 <= 30 * this.maxHealth) {
                this.stats[6] = 2;
                // The target mirrors the player about this actor. With posX 1000 and player 600,
                // it moves to 1400. Command 3 leads through state 17, which reads stats[6].
                moveTo((this.posX << 1) - Game.player.posX, this.posY, 3);
                return;
            } else if (this.stats[6] == 0 && this.health * 100 <= 70 * this.maxHealth) {
                this.stats[6] = 1;
                moveTo((this.posX << 1) - Game.player.posX, this.posY, 3);
                return;
            } else {
                setState2(1);
                return;
            }
        case 1:
            moveTo(Game.player.posX, Game.player.posY, 1);
            applyVelocity();
            int outcome = rollOutcome();
            int roll = Game.random(0, 100);
            switch (outcome) {
                case 0:
                    // -1 rearms the throw or flee choice. A failed flee roll sets stats[11] to 0
                    // or 1, which blocks it until rearmed. Moving from far (1) back to mid range
                    // clears it.
                    this.stats[11] = -1;
                    if (roll <= 25) {
                        setState2(9);
                    } else {
                        setState2(6);
                    }
                    return;
                case 1:
                    if (this.stats[11] == -1) {
                        if (roll <= 50) {
                            setState2(11);
                        } else {
                            // tryFlee returns true whenever its 30% roll passes, even if neither
                            // spot is free. In that case stats[11] is left unchanged.
                            if (tryFlee()) return;
                            this.stats[11] = 0;
                        }
                    } else if (this.stats[11] == 1) {
                        this.stats[11] = -1;
                    }
                    return;
                case 2:
                    if (this.stats[11] == -1) {
                        if (roll <= 40) {
                            setState2(11);
                        } else {
                            if (tryFlee()) return;
                            this.stats[11] = 1;
                        }
                    } else if (this.stats[11] == 2) {
                        this.stats[11] = -1;
                    }
                    return;
            }
            return;
        case 2:
            applyVelocity();
            if (!animDone) return;
            break;
        case 3:
            applyVelocity();
            if (animDone) {
                setState2(17);
            }
            return;
        case 4: {
            if (!animDone) return;
            Actor self = this;
            if (activeTarget == self) {
                activeTarget = null;
            }
            // Both -1 and 0xffff in stats[2] mean no drop.
            if (self.stats[2] != -1 && self.stats[2] != 0xffff)
                Game.spawnDrop(100, self.stats[3], self.stats[2], -1, -1);
            Game.player.setState(0);
            self.scanNearbyEnemies();
            Actor linked;
            // The linked counters are decremented only once, because the state moves to 5 right
            // after.
            if ((linked = findCachedById(Game.areaId)) != null) {
                linked.pendingHits--;
                Actor groupMember;
                if ((groupMember = findById(self.groupTag)) != null) {
                    --groupMember.attackers;
                }
            }
            setState2(5);
            return;
        }
        case 5:
            if (!animDone) return;
            // After the last animation, type is set to -1.
            type = -1;
            return;
        case 6:
            if (isNearPlayer() &&
                    rectsOverlap(getBounds2(), Game.player.getBounds0())) {
                // Knockback is 20 toward the facing side, and negative when facing is 0.
                hitAt(3, 20 * (facing == 1 ? 1 : -1), false);
            }
            if (!animDone) return;
            if (rollOutcome() == 0) {
                setState2(7);
            } else {
                setState2(0);
            }
            return;
        case 7:
            if (isNearPlayer() &&
                    rectsOverlap(getBounds2(), Game.player.getBounds0())) {
                hitAt(3, 20 * (facing == 1 ? 1 : -1), false);
            }
            if (!animDone) return;
            if (rollOutcome() == 0) {
                setState2(8);
            } else {
                setState2(0);
            }
            return;
        case 8:
            if (isNearPlayer()
                    && rectsOverlap(getBounds2(), Game.player.getBounds0())) {
                hitAt(5, 20 * (this.facing == 1 ? 1 : -1), false);
            }
            if (!animDone) return;
            break;
        case 9:
            if (isNearPlayer()
                    && rectsOverlap(getBounds2(), Game.player.getBounds0())) {
                hitAt(10, 20 * (this.facing == 1 ? 1 : -1), false);
            }
            if (animDone) {
                // Waits in stance 15 for 4000 units of frame time. Case 15 then returns to 0 and
                // clears stats[10].
                setState2(15);
                this.chaseTimer2 = 4000;
            }
            return;
        case 10:
            if (isNearPlayer()
                    && rectsOverlap(getBounds2(), Game.player.getBounds0())) {
                hitAt(5, 20 * (this.facing == 1 ? 1 : -1), false);
            }
            if (!animDone) return;
            break;
        case 11:
            if (animDone) {
                // Throws a projectile aimed at the player.
                int layer = 3;
                int speed = 25600;
                Actor self = this;
                Game.playSound(0, 0x1b, false, 4);
                Actor child;
                (child = new Actor()).parent = self;
                child.type = -10;
                child.stats = new int[7];
                child.stats[0] = 25600;
                child.posX = self.posX;
                child.airTime = 75;
                child.posY = self.posY - 7680;
                child.depth = self.depth + 1;
                int angle = Game.angleTo(Game.player.posX - self.posX,
                        Game.player.posY - self.posY);
                child.stats[4] = Game.fixedMul(25600, Game.cos(angle));
                child.stats[5] = Game.fixedMul(25600, Game.sin(angle));
                child.health = 3;
                child.animIndex = 23;
                child.refreshAnim();
                int childState = 8;
                Actor childAlias = child;
                childAlias.state = childState;
                child.syncPosition();
                insertIntoLayer(child, 1);
                // The break falls through to setState2(0) at the end of the method.
                break;
            }
            return;
        case 12:
        case 13:
            applyVelocity();
            if (!animDone) return;
            resetAim();
            // While chaseTimer2 runs, control returns to the stance recorded in stats[10].
            // Otherwise it goes back to idle.
            if (this.chaseTimer2 > 0 && stats[10] != 0) {
                switch (stats[10]) {
                case 1:
                    setState2(15);
                    break;
                case 2:
                    setState2(16);
                    break;
                }
            } else {
                setState2(0);
            }
            return;
        case 14:
            if (!animDone) return;
            resetAim();
            if (this.chaseTimer2 > 0 && stats[10] != 0) {
                switch (stats[10]) {
                case 1:
                    setState2(15);
                    break;
                case 2:
                    setState2(16);
                    break;
                }
                return;
            }
            setState2(10);
            return;
        case 15:
        case 16:
            if (this.chaseTimer2 <= 0) {
                setState2(0);
                stats[10] = 0;
            }
            return;
        case 17:
            if (animDone) {
                Actor target;
                // stats[6] is the retreat stage. After the first retreat, stats[4] names the
                // target. After the second, stats[5] does.
                if ((target = findById(stats[6] == 1 ? stats[4] : stats[5])) !=
                        null
                        && target.type == 41) {
                    // The stats[21] flag makes the frame change happen only once per target.
                    if (target.stats[20] == 1
                            && target.stats[21] == 0) {
                        target.setFrame(1);
                        target.stats[21] = 1;
                    }
                }
                setState2(0);
            }
            return;
        case 18:
            if (animDone) {
                setState2(19);
                // Jumps to the spot tryFlee stored, then turns to face the player.
                this.posX = stats[8];
                this.posY = stats[9];
                this.facing = Game.player.posX < this.posX ? 0 : 1;
            }
            return;
        case 19:
            if (!animDone) return;
            if (rollOutcome() == 0) {
                // At a difficulty above 0, the close-range answer is the stronger attack, state 8.
                if (Game.difficulty() > 0) {
                    setState2(8);
                } else {
                    setState2(6);
                }
            } else {
                break;
            }
            return;
        default:
            return;
        }
        setState2(0);
    }

    private void applyVelocity() {
        int oldX = this.posX;
        int oldY = this.posY;
        boolean stable = true;
        if (!canMoveTo(oldX, oldY)) {
            stable = false;
        }
        this.posX += (this.moveDx * Game.frameTime) >> 10;
        this.posY += (this.moveDy * Game.frameTime) >> 10;
        this.posX += ((this.moveSpeed << 8) * Game.frameTime) >> 10;
        if (stable && Game.areaId != -1 && this.posX > Game.scrollMinX
                && this.posX < Game.scrollMaxX &&
                (!canMoveTo(this.posX, this.posY) ||
                collidesAt(this.posX, this.posY, false))) {
            if (!canMoveTo(this.posX, oldY) ||
                    collidesAt(this.posX, oldY, false)) {
                this.posX = oldX;
            }
            if (!canMoveTo(oldX, this.posY) ||
                    collidesAt(oldX, this.posY, false)) {
                this.posY = oldY;
            }
        }
    }

    private void moveTo(int targetX, int targetY, int command) {
        int dx = targetX - this.posX;
        int dy = targetY - this.posY;
        int speed = 12800;
        switch (command) {
        case 1:
            speed = 12800;
            this.facing = targetX < this.posX ? 0 : 1;
            break;
        case 2:
        case 3:
            speed = 25600;
            this.facing = targetX < this.posX ? 1 : 0;
            break;
        }
        setState2(command);
        int angle = Game.angleTo(dx, dy);
        this.moveDx = Game.fixedMul(speed, Game.cos(angle));
        this.moveDy = Game.fixedMul(speed, Game.sin(angle));
    }

    /**
     * 0 is nearest and 2 farthest. The smaller threshold is tested first.
     */
    private int rollOutcome() {
        if (isPlayerWithin(2500)) {
            return 0;
        } else if (isPlayerWithin(10000)) {
            return 1;
        } else {
            return 2;
        }
    }

    private boolean tryFlee() {
        int roll;
        if ((roll = Game.random(0, 100)) <= 30) {
            // Try the spot behind the player first, then the one in front.
            this.stats[8] = Game.player.posX
                    + (Game.player.facing == 0 ? -18432 : 18432);
            this.stats[9] = Game.player.posY;
            if (canMoveTo(this.stats[8], this.stats[9])) {
                setState2(18);
            } else {
                this.stats[8] = Game.player.posX
                        + (Game.player.facing == 1 ? -18432 :
                                18432);
                if (canMoveTo(this.stats[8], this.stats[9])) {
                    setState2(18);
                }
            }
            return true;
        }
        return false;
    }

    private boolean isFree() {
        // Any state not listed, including 0, 1 and 12 to 16, counts as free.
        if (this.state != 4 && this.state != 5
                && this.state != 2
                && this.state != 3 &&
                this.state != 6 && this.state != 7
                && this.state != 8 && this.state != 9 &&
                this.state != 10
                && this.state != 11 && this.state != 17
                && this.state != 18 && this.state != 19) {
            return true;
        } else {
            return false;
        }
    }

    // Advances the sweep line, damages what it passes and maps its span to screen pixels.
    private void updateView() {
        if (!this.active2) {
            // The line moves toward stats[3] at a rate of stats[1] per 32 units of frame time, and
            // only while active2 is false.
            this.lastCoordinate -= this.stats[1] * (Game.frameTime >> 5);
        }
        if (this.lastCoordinate < this.stats[3]) {
            this.lastCoordinate = this.stats[3];
        }
        // The upper clamp runs last, so stats[5] wins if stats[3] exceeds it.
        if (this.lastCoordinate > this.stats[5]) {
            this.lastCoordinate = this.stats[5];
        }
        if (!this.active2) {
            int[] playerBox = Game.player.getBounds0();
            // Box coordinates are in pixels. The shift by 8 brings them to fixed point before
            // comparing.
            if (this.lastCoordinate < playerBox[1] << 8
                    && Game.player.state != 2) {
                cameraLocked = true;
                damage(Game.player.health);
            }
            for (Actor otherUnit = firstActor; otherUnit != null; otherUnit = otherUnit.next2) {
                int[] otherBox = otherUnit.getBounds0();
                if (otherUnit.type == 45
                        && otherUnit.health > 0
                        && this.lastCoordinate < otherBox[1] << 8) {
                    // Type 45 units the line passes lose all their health.
                    otherUnit.takeDamage(otherUnit.health, 10, 4);
                }
            }
        }
        // 163840 is 640 px and 92160 is 360 px. Spans outside the view clamp one pixel beyond the
        // edge, at -1 or 641/361.
        if (this.stats[2] >= Game.camera.posX
                && this.stats[2] <= Game.camera.posX + 163840) {
            // Adding 128 rounds to the nearest pixel. An offset of 25728 (100.5 px) maps to 101.
            this.mapRight = this.boundX = (this.stats[2] - Game.camera.posX + 128) >> 8;
        } else if (this.stats[2] < Game.camera.posX) {
            this.boundX = -1;
            this.mapRight = ((this.stats[2] - Game.camera.posX + 128) >> 8) % 80;
        } else if (this.stats[2] > Game.camera.posX + 163840) {
            this.boundX = 641;
            this.mapRight = 641;
        }
        if (this.stats[4] >= Game.camera.posX
                && this.stats[4] <= Game.camera.posX + 163840) {
            this.boundWidth = (this.stats[4] - Game.camera.posX + 128) >> 8;
        } else if (this.stats[4] < Game.camera.posX) {
            this.boundWidth = -1;
        } else if (this.stats[4] > Game.camera.posX + 163840) {
            this.boundWidth = 641;
        }
        // boundWidth and boundHeight become sizes relative to the start edge.
        this.boundWidth -= this.boundX;
        if (this.lastCoordinate < Game.camera.posY) {
            this.mapBottom = -1;
            this.boundY = -1;
        } else if (this.lastCoordinate >= Game.camera.posY
                && this.lastCoordinate <= Game.camera.posY + 92160) {
            this.boundY = this.mapBottom = (this.lastCoordinate - Game.camera.posY + 128) >> 8;
        } else if (this.lastCoordinate > Game.camera.posY + 92160) {
            this.mapBottom = 361;
            this.boundY = 361;
        }
        if (this.stats[5] < Game.camera.posY) {
            this.boundHeight = -1;
        } else if (this.stats[5] >= Game.camera.posY
                && this.stats[5] <= Game.camera.posY + 92160) {
            this.boundHeight = (this.stats[5] - Game.camera.posY + 128) >> 8;
        } else if (this.stats[5] > Game.camera.posY + 92160) {
            this.boundHeight = 361;
        }
        this.boundHeight -= this.boundY;
    }

    private void setStateAndNotify(int newState) {
        switch (newState) {
        case 0:
            // The event fires before the state is stored.
            Game.startEvent(stats[1], stats[2]);
            break;
        }
        this.state = newState;
    }

    private void startMode(int newState) {
        this.state = newState;
        int animId = -1;
        boolean flip = false;
        switch (this.state) {
        case 1:
            updateFacing();
            animId = 24;
            flip = true;
            break;
        case 2:
            animId = 25;
            break;
        case 3:
            this.facing = 0;
            animId = 26;
            // Placed at the player's x or 8064 (31.5 px) to the right, depending on which way the
            // player faces, and 32640 (127.5 px) above. syncPosition runs after both coordinates
            // are set.
            if (Game.player.facing == 1) {
                this.posX = Game.player.posX;
            } else {
                this.posX = Game.player.posX + 8064;
            }
            this.posY = Game.player.posY - 32640;
            syncPosition();
            break;
        default:
            break;
        }
        if (animId != -1) {
            int direction = -1;
            if (flip) direction = 1;
            setAnimation(animId, direction);
        }
    }
}
