final class Actor implements Updatable, Renderable {
    int facing = 1;

    private int fxFrame = -1;
    private int fxLastTick = 0;

    int health;

    int maxHealth;

    int state;

    private static int m_teleporting = 0;
    static int score;
    static int maxEnergy;

    private static boolean isPaused = false;

    Actor next;

    private Actor owner;

    Actor next2;

    int groupId;

    boolean dead;

    boolean active2;

    private boolean blinking;

    private boolean frozen;
    int airTime;
    int type;

    boolean isShielded;

    boolean enabled = true;

    int posX;

    int posY;

    int screenX;

    int mapY;

    private static int[] damageTable;

    private static int[] historyY;
    private static int[] historyAnim;
    private static int[] historyAnimFrame;
    private static int[] historyFlags;

    int flags3;

    int[] stats;

    int[] bounds;

    private int[] collisionXs;
    private int[] collisionYs;

    static boolean holdPosition = false;
    static int bulletCount;

    private static boolean[] blockedTiles = null;

    private static boolean[] flags = null;

    private boolean knockedBack = false;

    private static Actor lastSpawned = null;

    private boolean[] flags2 = null;

    static Actor firstActor = null;

    private Actor attacker = null;

    private static int reason;
    private static int uniqueID1;
    private static int direction;

    private static int difficulty;
    private static int coins;

    private Animator sprite;

    private static boolean soundOn = false;

    private static boolean fallingFlag;

    public static boolean autoMove = false;

    private static Actor anchor = null;
    private Actor attackTarget = null;
    private static Actor hoverTarget = null;

    public static boolean dialogOpen = false;

    private static Actor heroActor;

    private static boolean bossDefeated;
    private static boolean canMoveX;
    private boolean aggressive;
    private static int[][] collisionGrid;
    private int heightLeft = 0;
    private int fallTimer = 0;
    private static int deathSoundId;

    public static void startAutoMove(int anchorId) {
        autoMove = true;
        // If no actor has this id, anchor becomes null, and stopAutoMove then releases nothing.
        if ((anchor = findActor(anchorId)) != null) {
            Actor target = anchor;
            int[] data = new int[11];
            if (Game.level == 5) {
                data[5] = 7;
                data[6] = 0;
            } else if (Game.level == 7) {
                data[5] = 22;
                data[6] = 0;
            }
            data[0] = 21;
            // spawn at the player's position, rounded from fixed point to whole units
            data[2] = Game.player.posX + 128 >> 8;
            data[3] = Game.player.posY + 128 >> 8;
            data[1] = -21212;
            data[8] = 10;
            data[7] = 1;
            data[9] = 20000;
            data[10] = 4;
            target.attackTarget = spawn(data);
            target.attackTarget.setup();
            // The spawned actor is marked dead and inactive right after setup.
            target.attackTarget.dead = true;
            target.attackTarget.active2 = false;
            // The anchor's timers are reloaded from its own stats[0] and stats[3].
            target.fallTimer = target.stats[0];
            target.heightLeft = target.stats[3];
        }
        // Each start clears holdPosition and resets bulletCount to 10000.
        if (holdPosition) {
            holdPosition = false;
            bulletCount = 10000;
        }
    }

    public static void stopAutoMove(int anchorId) {
        autoMove = false;
        // autoMove is cleared in all cases, but the anchor is released only when its groupId
        // matches.
        if (anchor != null && anchor.groupId == anchorId) {
            anchor.release();
        }
    }

    public static void setBoundsTarget(int actorId) {
        hoverTarget = findActor(actorId);
        // dialogOpen is set even when no actor is found. Clamping then does nothing, yet canMoveTo
        // still allows every move.
        dialogOpen = true;
    }

    public static void clearBoundsTarget() {
        hoverTarget = null;
        dialogOpen = false;
    }

    // keeps this actor inside the bounds of the current bounds target
    private void clampToBoundsTarget() {
        // State 24 is exempt from clamping. bounds holds left, top, right, bottom.
        if (dialogOpen && hoverTarget != null && state != 24) {
            posX = Game.clamp(posX, hoverTarget.bounds[0], hoverTarget.bounds[2]);
            posY = Game.clamp(posY, hoverTarget.bounds[1], hoverTarget.bounds[3]);
        }
    }

    // checks whether the segment from (x1, y1) to (x2, y2) crosses no blocking actor
    private boolean isPathClear(int x1, int y1, int x2, int y2) {
        int[] start = {x1, y1};
        int[] end = {x2, y2};
        int[] edgeStart = new int[2];
        int[] edgeEnd = new int[2];
        for (Actor actor = firstActor; actor != null; actor = actor.next2) {
            // Because && binds tighter than ||, this reads: type 7 with flag 0x1000 set, and
            // either stats[0] is 0, or stats[0] is 13 with stats[7] << 8 above airTime + 25.
            if (actor.type == 7 && (actor.stats[0] == 0 || actor.stats[0] == 13 && actor.stats[7] << 8 > airTime + 25)
                    && (actor.flags3 & 0x1000) != 0) {
                if (actor.stats[11] > 0) {
                    // Tests the path against the two diagonals of the four-point shape: corner 0
                    // to corner 2, then corner 1 to corner 3.
                    Actor shape = actor.getCollisionShape();
                    edgeStart[0] = shape.collisionYs[0];
                    edgeStart[1] = shape.collisionYs[1];
                    edgeEnd[0] = shape.collisionYs[4];
                    edgeEnd[1] = shape.collisionYs[5];
                    if (segmentsIntersect(start, end, edgeStart, edgeEnd)) {
                        return false;
                    }
                    edgeStart[0] = shape.collisionYs[2];
                    edgeStart[1] = shape.collisionYs[3];
                    edgeEnd[0] = shape.collisionYs[6];
                    edgeEnd[1] = shape.collisionYs[7];
                    if (segmentsIntersect(start, end, edgeStart, edgeEnd)) {
                        return false;
                    }
                } else {
                    // Tests the path against both diagonals of the box, top-left to bottom-right
                    // and then top-right to bottom-left.
                    edgeStart[0] = actor.bounds[0];
                    edgeStart[1] = actor.bounds[1];
                    edgeEnd[0] = actor.bounds[2];
                    edgeEnd[1] = actor.bounds[3];
                    if (segmentsIntersect(start, end, edgeStart, edgeEnd)) {
                        return false;
                    }
                    edgeStart[0] = actor.bounds[2];
                    edgeStart[1] = actor.bounds[1];
                    edgeEnd[0] = actor.bounds[0];
                    edgeEnd[1] = actor.bounds[3];
                    if (segmentsIntersect(start, end, edgeStart, edgeEnd)) {
                        return false;
                    }
                }
            }
        }
        Actor actor = firstActor;
        while (actor != null) {
            // Only barriers with the same airTime as this actor can block the path.
            if (actor.isBarrier() && actor.airTime == airTime) {
                int[] box;
                if (actor.type != 20 && actor.type != 21) {
                    box = actor.getBox();
                } else {
                    box = actor.bounds;
                }
                if (box != null) {
                    // Scales the corners by 256 before the test. The shift writes into the array
                    // the box came from, which for types 20 and 21 is the actor's own bounds.
                    box[0] <<= 8;
                    box[1] <<= 8;
                    box[2] <<= 8;
                    box[3] <<= 8;
                    edgeStart[0] = box[0];
                    edgeStart[1] = box[1];
                    edgeEnd[0] = box[2];
                    edgeEnd[1] = box[3];
                    if (segmentsIntersect(start, end, edgeStart, edgeEnd)) {
                        return false;
                    }
                    edgeStart[0] = box[2];
                    edgeStart[1] = box[1];
                    edgeEnd[0] = box[0];
                    edgeEnd[1] = box[3];
                    if (segmentsIntersect(start, end, edgeStart, edgeEnd)) {
                        return false;
                    }
                }
                actor = actor.next2;
                continue;
            }
            actor = actor.next2;
        }
        return true;
    }

    // bounding-box test first, then cross-product test of both segments
    private static boolean segmentsIntersect(int[] start1, int[] end1, int[] start2, int[] end2) {
        boolean intersects = false;
        // The box overlap test is needed because collinear segments give zero cross products and
        // would pass the sign test even when they lie apart on the same line. Touching ends and
        // collinear overlap count as crossing, since a product of zero passes ">= 0".
        if (boxesOverlap(new int[]{Game.min(start1[0], end1[0]), Game.min(start1[1], end1[1]), Game.max(start1[0], end1[0]), Game.max(start1[1], end1[1])},
                new int[]{Game.min(start2[0], end2[0]), Game.min(start2[1], end2[1]), Game.max(start2[0], end2[0]), Game.max(start2[1], end2[1])})) {
            int[] dir1 = subtract(end1, start1);
            int[] dir2 = subtract(end2, start2);
            if (cross(subtract(start2, start1), dir1) * cross(dir1, subtract(end2, start1)) >= 0
                    && cross(subtract(start1, start2), dir2) * cross(dir2, subtract(end1, start2)) >= 0) {
                intersects = true;
            }
        }
        return intersects;
    }

    private static int[] subtract(int[] a, int[] b) {
        return new int[]{a[0] - b[0], a[1] - b[1]};
    }

    private static int cross(int[] a, int[] b) {
        // This is the z part of the 2D cross product; its sign tells which side of a the vector b
        // points.
        return a[0] * b[1] - b[0] * a[1];
    }

    private boolean canMoveTo(int x, int y) {
        // While a bounds target is open, every move is allowed; clampToBoundsTarget confines the
        // actor instead.
        if (dialogOpen) {
            return true;
        }
        if (isShielded && (type == 45 && stats[45] != 17 || type == 49)) {
            return false;
        }
        // The left edge, with a 51-unit margin (13056 = 51 << 8), applies to every actor, but the
        // right edge applies only to type 44. The arena edges are used while Game.arenaId is not
        // -1, otherwise the map edges.
        if (x - 13056 >= (Game.arenaId != -1 ? Game.arenaLeft : Game.mapLeft) && (x + 13056 <= (Game.arenaId != -1 ? Game.arenaRight : Game.mapRight) || type != 44)) {
            for (Actor actor = firstActor; actor != null; actor = actor.next2) {
                if (actor.type == 7 && (actor.flags3 & 0x1000) != 0 && actor.stats[0] == 0) {
                    if (actor.stats[11] > 0) {
                        Actor shape = actor.getCollisionShape();
                        if (inBox(x, y, shape.collisionXs) && inPolygon(x, y, shape.collisionYs)) {
                            if (this == Game.player) {
                                // reason 2 marks a blocking actor, and uniqueID1 keeps its
                                // groupId; reason 1 marks a map or arena edge.
                                reason = 2;
                                uniqueID1 = actor.groupId;
                                new StringBuffer().append("Dang!!! MC got in col-Poly, m_uniqueID = ").append(actor.groupId);
                            }
                            return false;
                        }
                    } else if (inBox(x, y, actor.bounds)) {
                        if (this == Game.player) {
                            reason = 2;
                            uniqueID1 = actor.groupId;
                        }
                        return false;
                    }
                }
            }
            if (y < 0) {
                return false;
            }
            if (y >= Animator.getLayerHeight(1) << 8 << 8) {
                return false;
            }
            Actor arena;
            // The arena box check runs only for types 44, 45, 49 and 50, and it sets reason for
            // any of them, not only the player.
            if (Game.arenaId != -1 && (type == 44 || type == 45 || type == 49 || type == 50) && (arena = getActor(Game.arenaId)) != null) {
                if (x - 13056 < arena.bounds[0]) {
                    reason = 1;
                    return false;
                }
                if (y < arena.bounds[1]) {
                    reason = 1;
                    return false;
                }
                if (x + 13056 > arena.bounds[2]) {
                    reason = 1;
                    return false;
                }
                if (y > arena.bounds[3]) {
                    reason = 1;
                    return false;
                }
            }
            return true;
        }
        if (this == Game.player) {
            reason = 1;
        }
        return false;
    }

    /**
     * direction is static, so it is shared by every actor. Only 3 and 2 change facing; other
     * values leave it as it was.
     */
    private void setDirection(int newDirection) {
        direction = newDirection;
        if (newDirection == 3) {
            facing = 1;
        }
        if (direction == 2) {
            facing = 0;
        }
    }

    /**
     * Decrements by Game.tickStep and stops at 0; zero and negative values come back unchanged.
     */
    private static int countDown(int value) {
        if (value > 0 && (value -= Game.tickStep) <= 0) {
            value = 0;
        }
        return value;
    }

    private void setAction(int newState) {
        int anim = 0;
        int loop = 1;
        this.state = newState;
        switch (newState) {
            case 0:
                {
                    anim = 2;
                    loop = 0;
                    findNearestTarget();
                    break;
                }
            case 1:
                if (difficulty == 1) {
                    anim = Game.randomRange(3, 6);
                    bossDefeated = true;
                    break;
                }
                anim = 3;
                break;
            case 2:
                anim = 6;
                // heroActor must be non-null here. It is set by findNearestTarget, which leaves it
                // null when nothing hostile is visible.
                posX = heroActor.posX - 7680;
                posY = heroActor.posY + 256;
                Game.playSound(0, 27, false, 4);
                break;
            case 3:
                anim = 2;
                loop = 0;
                break;
            case 4:
                anim = 6;
                break;
            case 5:
                anim = 1;
                break;
            case 6:
                if (difficulty == 1) {
                    anim = 7;
                    break;
                }
                anim = 4;
                break;
            default:
                break;
        }
        // loop 0 passes -1 to setAnim, anything else passes 1.
        setAnim(anim, loop != 0 ? 1 : -1);
    }

    // picks the leftmost hostile, unfrozen actor inside the visible area
    private static Actor findNearestTarget() {
        Actor actor = firstActor;
        // The addition happens before the shift, so the whole sum becomes fixed point. The bottom
        // edge reaches 105 units past the view.
        int right = Animator.getScrollX(1) + Game.getViewWidth() << 8;
        int left = Animator.getScrollX(1) << 8;
        int top = Animator.getScrollY(1) << 8;
        int bottom = Animator.getScrollY(1) + Game.getViewHeight() + 105 << 8;
        Actor found = null;
        // right shrinks to each match's posX, so a later actor replaces the match only if its posX
        // - 13440 lies left of that.
        for (; actor != null; actor = actor.next2) {
            if (actor.isHostile() && actor.posX + 13440 >= left && actor.posX - 13440 < right && actor.posY > top && actor.posY < bottom && !actor.frozen) {
                found = actor;
                right = actor.posX;
            }
        }
        heroActor = found;
        return found;
    }

    private static void applyBombDamage() {
        if (Game.gameMode == 2) {
            // In game mode 2 the player loses half of maxHealth, and coins drop to 70% with
            // truncation (10 becomes 7, 3 becomes 2) before they are used as damage below.
            applyDamage(0, 50 * Game.player.maxHealth / 100);
            coins = coins * 70 / 100;
        }
        for (Actor actor = firstActor; actor != null; actor = actor.next2) {
            if (actor.frozen) {
                actor.knockedBack = false;
                // Every frozen actor takes coins as damage once, because frozen is cleared at the
                // end of this block.
                actor.health -= coins;
                if (actor.health <= 0) {
                    if (Game.effectsOn) {
                        if (Game.altEffects) {
                            Game.playEffect(Game.altHitEffect, true);
                        } else {
                            Game.playEffect(Game.hitEffect, true);
                        }
                    }
                    if (actor.type == 45 && actor.stats[45] == 22) {
                        actor.aggressive = true;
                        actor.setPose(actor.getPose());
                        actor.setState(22);
                    }
                } else if (actor.type == 51) {
                    deathSoundId = 115;
                } else if (actor.type == 45) {
                    actor.setState(7);
                    actor.aggressive = true;
                    actor.setPose(actor.getPose());
                }
                actor.frozen = false;
            }
        }
    }

    private static void initHistory() {
        // Each history table has three slots.
        damageTable = new int[3];
        historyY = new int[3];
        historyAnim = new int[3];
        historyAnimFrame = new int[3];
        historyFlags = new int[3];
    }

    // true when visible enemies are only on the side this actor is not facing
    private boolean isEnemyBehind() {
        boolean behind = false;
        Actor actor = firstActor;
        int enemyRight = 0;
        int enemyLeft = 0;
        while (actor != null) {
            if ((actor.isHostile() || actor.type == 23) && actor.health > 0 && !actor.dead) {
                // An actor counts as visible when its screen position, lifted by airTime rounded
                // to whole units, falls inside the screen.
                if (actor.mapY >= 0 && actor.mapY - (actor.airTime + 128 >> 8) <= Game.screenHeight && actor.screenX >= 0 && actor.screenX <= Game.screenWidth) {
                    if (actor.posX > posX) {
                        enemyRight = 1;
                    }
                    if (actor.posX < posX) {
                        enemyLeft = 1;
                    }
                    // With enemies on both sides nothing is behind, so the scan stops early.
                    if (enemyLeft == 1 && enemyRight == 1) {
                        return false;
                    }
                    actor = actor.next2;
                    continue;
                }
            }
            actor = actor.next2;
        }
        if (enemyLeft == 0 && enemyRight == 0) {
            behind = false;
        } else if (enemyLeft == 1 && facing == 1) {
            behind = true;
        } else if (enemyRight == 1 && facing == 0) {
            behind = true;
        }
        return behind;
    }

    private boolean isSpecialState() {
        // True only for states 34, 35 and 36.
        if (state != 34 && state != 36 && state != 35) {
            return false;
        }
        return true;
    }
}
