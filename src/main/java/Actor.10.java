/**
 * Positions are fixed point with 8 fraction bits: (pos + 128) >> 8 rounds to whole units, so 1408
 * becomes 6. Every distance constant below is in the same scale.
 */
final class Actor
  implements Updatable, Renderable
{

    int facing = 1;
    private boolean active3 = false;
    int health;
    int maxHealth;
    int state;
    private static int cinematicStep;
    private int pendingCount;
    boolean active;
    static int score;
    private static boolean isPaused = false;
    Actor next;
    Actor next2;
    boolean dead = false;
    boolean isStunned = false;
    int airTime = 0;
    Actor parent = null;
    int type;
    boolean isShielded;
    int posX;
    int posY;
    private static int historyY[];

    int stats[];

    public Animator animator;
    private Animator sprite;
    private int idleTimer;

    int subType = -1;
    static boolean holdPosition = false;
    static boolean autoAttack = false;
    static Effect spriteSets[] = null;
    private static boolean blockedTiles[] = null;
    private static boolean flags[] = null;
    private boolean flags2[] = null;
    static Actor firstActor = null;
    public static int scratch[] = new int[4];

    private static int blockReason;
    private static boolean attackPending;
    private static boolean busy;
    static int activeCount;
    private static int direction;
    private static Actor focusActor = null;
    private int attackDelay;
    private int delayB;
    private static boolean initialized;
    private static int coins;
    private static boolean soundOn = false;
    public static boolean autoMove = false;
    private static Actor anchor = null;
    public static boolean dialogOpen = false;
    static int cameraLock;
    private static int lastMode;
    private static int pendingCommandB;
    private static int burstCount;
    private int pendingHits = 0;
    private int nextWaveTimer;
    private static int anchorX;
    private static int anchorY;
    private int chaseTimer2;
    private static int behaviorMode;
    private static int slotPositions[][];

    /**
     * Resolves a blocked move by reverting one axis at a time to attackDelay/delayB, so the actor
     * keeps the free axis and slides along the obstacle. It only reverts both axes when neither
     * single-axis revert gives a clear spot.
     */
    private void adjustPosition(boolean strict)
    {
        boolean blocked = false;
        if(type != 44)
            blocked = collidesAt(posX, posY, false);
        else
            blocked = collidesAt(posX, posY, state == 25);
        if(blocked || type == 45 && strict && isCollidable() && !canMoveTo(posX, posY))
        {
            // For type 44 the axis checks run unconditionally unless blockReason is 3. The checks
            // are in order: y first when the fallback x still collides, then x, then both.
            if(type == 44 && blockReason != 3)
            {
                if(collidesAt(attackDelay, posY, false))
                {
                    posY = delayB;
                    if(!canMoveTo(posX, posY))
                        posX = attackDelay;
                }
                if(collidesAt(posX, delayB, false))
                {
                    posX = attackDelay;
                    if(!canMoveTo(posX, posY))
                        posY = delayB;
                }
                if(!canMoveTo(posX, posY))
                {
                    posX = attackDelay;
                    posY = delayB;
                }
            } else
            {
                boolean revert = true;
                // A type 44 actor blocked for reason 3 keeps its new position when the rounded
                // fallback spot overlaps an item-type actor. This only applies while no dialog is
                // open.
                if(type == 44 && blockReason == 3 && !dialogOpen)
                {
                    for(Actor other = firstActor; other != null; other = other.next)
                        if(isItemType(other.type) && rectsOverlap(computeBox((attackDelay + 128) >> 8, (delayB + 128) >> 8, 1), other.getBounds1()))
                        {
                            revert = false;
                            break;
                        }

                }
                if(revert)
                {
                    if(collidesAt(attackDelay, posY, false))
                    {
                        posY = delayB;
                        if(!canMoveTo(posX, posY))
                            posX = attackDelay;
                    }
                    if(collidesAt(posX, delayB, false))
                    {
                        posX = attackDelay;
                        if(!canMoveTo(posX, posY))
                            posY = delayB;
                    }
                    if(!canMoveTo(posX, posY))
                    {
                        posX = attackDelay;
                        posY = delayB;
                    }
                }
            }
            // A type 44 actor in state 25 drops to state 0 once its x has been reverted to the
            // fallback.
            if(type == 44 && posX == attackDelay && state == 25)
                setState(0);
            if(type == 45 && state == 1)
                setEnemyState(0);
        }
    }

    /**
     * Only acts while autoMove is set. x stays within the anchor's area[0]..area[2]. y advances by
     * cameraLock * frameTime >> 10, so cameraLock 256 over a frame time of 40 adds 10240 >> 10 =
     * 10.
     */
    private void applyDrift()
    {
        if(!autoMove)
            return;
        if(anchor != null)
            posX = Game.clamp(posX, anchor.area[0], anchor.area[2]);
        posY += (cameraLock * Game.frameTime) >> 10;
        // top is shifted into the fixed-point scale, so the allowed y band runs from top to top +
        // (viewHeight << 8).
        int top = Animator.getTop(1) << 8;
        posY = Game.clamp(posY, top, (Game.viewHeight << 8) + top);
    }

    /**
     * A stage equal to the current direction goes to lastMode. Any other stage is held in
     * pendingCommandB.
     */
    private static void setStage(int stage)
    {
        if(stage == direction)
            lastMode = stage;
        else
            pendingCommandB = stage;
    }

    /**
     * Hits every valid target in the next2 list whose box overlaps this actor's attack box or the
     * weapon-frame box. Returns whether any target took a hit.
     */
    private boolean attackNearby(boolean narrow)
    {
        boolean hit = false;
        int attackBox[] = getBounds2();
        boolean weaponHit = false;
        int hitCount = 0;
        int weaponBox[] = null;
        // A special weapon frame brings its own hit box from the sprite sheet
        if(weaponHit = cinematicStep == 101 && sprite.getAnimation() == 117)
        {
            int x = (posX + 128) >> 8;
            int y = (posY + 128) >> 8;
            if(sprite != null)
            {
                sprite.getSpriteSheet().getRect(sprite.getAnimation(), sprite.getFrame(), 2, scratch, facing != 1 ? 1 : 0, true);
                scratch[0] += x;
                scratch[1] += y;
                scratch[2] += x;
                scratch[3] += y;
            } else
            {
                scratch[0] = 0;
                scratch[1] = -1;
                scratch[2] = 0;
                scratch[3] = -1;
            }
            // weaponBox is the shared static scratch array, not a copy. It holds this frame's box
            // only until scratch is written again.
            weaponBox = scratch;
            weaponHit = hasArea(weaponBox);
        }
        if(hasArea(attackBox) || weaponHit)
        {
            // Action 12 is replaced per target through pickActionCode. State 12 gets action 76
            // only when the power level is above zero.
            int action = 12;
            if(weaponHit)
            {
                if(!isShielded && !dialogOpen && !autoMove)
                {
                    action = 12;
                } else
                {
                    action = 10;
                }
            } else
            {
                if(state == 40)
                    action = 12;
                else
                if(state == 30)
                    action = 12;
                else
                if(state == 28)
                    action = 10;
                else
                if(state == 18)
                    action = 76;
                else
                if(state == 23)
                    action = 77;
                else
                if(state == 20)
                    action = 74;
                else
                if(state == 22)
                    action = 75;
                else
                if(state == 19)
                    action = 12;
                else
                if(state == 12 && Game.getPowerLevel() > 0)
                    action = 76;
                else
                if(state == 14)
                    action = 12;
                else
                    action = 10;
            }
            // A positive power level upgrades action 10 to 11.
            if(action == 10 && Game.getPowerLevel() > 0)
                action = 11;
            // Skipped in state 40 and while holdPosition is set. It looks for an overlapping type
            // 45 enemy with stats[45] 20. If one is found, ordinary box hits below deal no coins
            // damage; the weapon box still deals 5.
            boolean guardFound = false;
            if(state != 40 && !holdPosition)
            {
                Actor other = firstActor;
                int box[] = getBounds2();
                for(; other != null; other = other.next2)
                {
                    if(!isValidTarget(other))
                        continue;
                    if(rectsOverlap(box, other.getBounds0()) && other.type == 45 && other.stats[45] == 20)
                    {
                        guardFound = true;
                        break;
                    }
                }

            }
            boolean guarded = guardFound;
            for(Actor target = firstActor; target != null; target = target.next2)
            {
                if(!isValidTarget(target))
                    continue;
                // The vertical reach is 8960 (35 units) when narrow and 12800 (50 units)
                // otherwise. The limit is lifted only when isShielded, dialogOpen and autoMove are
                // all set.
                if((!isShielded || !dialogOpen || !autoMove) && (narrow ? Game.abs(posY - target.posY) > 8960 : Game.abs(posY - target.posY) > 12800))
                    continue;
                boolean boxHit = false;
                boxHit = weaponHit && weaponBox != null && rectsOverlap(weaponBox, target.getBounds0());
                if(rectsOverlap(attackBox, target.getBounds0()) || boxHit)
                {
                    if((!isShielded || !dialogOpen || autoMove) && (state == 20 || state == 18))
                        attackPending = true;
                    if(target.type == 23)
                    {
                        // Type 23 targets lose a flat 25 health, and only while in state 0.
                        // maxHealth must be nonzero for the percentage.
                        int damage = 25;
                        Actor victim = target;
                        if(victim.state == 0)
                        {
                            victim.health -= damage;
                            int percent;
                            if((percent = (victim.health * 100) / victim.maxHealth) <= 0)
                            {
                                victim.setStateWithSound(2);
                                victim.spawnFromTemplate(victim.state);
                            } else
                            {
                                // stats[13] moves 0 → 1 at or below 66 percent and 1 → 2 at or
                                // below 33 percent, at most one step per hit. For example, a fall
                                // from 70 to 20 percent reaches stage 1 now and stage 2 on the
                                // next hit.
                                if(victim.stats[11] >= 0 && victim.stats[13] == 1 && percent <= 33)
                                {
                                    victim.stats[13] = 2;
                                    victim.spawnFromTemplate(victim.state);
                                } else
                                if(victim.stats[10] >= 0 && victim.stats[13] == 0 && percent <= 66)
                                {
                                    victim.stats[13] = 1;
                                    victim.spawnFromTemplate(victim.state);
                                }
                                victim.setStateWithSound(1);
                                victim.spawnFromTemplate(victim.state);
                            }
                        }
                        target.active3 = false;
                        burstCount = -1;
                    } else
                    {
                        if(target.type == 45)
                        {
                            // A weakened enemy close enough is grabbed instead of hit
                            Actor enemy = target;
                            Actor locked;
                            boolean grabbable;
                            switch(target.stats[45])
                            {
                            case 22:
                                grabbable = enemy.health < 30 && enemy.health > 0;
                                break;

                            case 17:
                                grabbable = !enemy.isShielded && !dialogOpen && !autoMove && (Game.player.state == 11 || Game.player.state == 12) && enemy.health < 30 && enemy.health > 0 && (locked = findById(Game.targetId)) != null && locked.pendingHits <= 1 && Game.random(0, 100) < 80;
                                break;

                            default:
                                grabbable = false;
                                break;
                            }
                            // 38400 is 150 units. Every break in this block leaves the whole
                            // target loop, so a grab or a failed grab ends the scan for this call.
                            if(grabbable && Game.distance(target.posX - posX) <= 38400)
                            {
                                if(state == 35 || target.state == 38 || target.state == 39 || target.state == 40)
                                    break;
                                int startX = posX;
                                int startY = posY;
                                int targetX = target.posX;
                                int targetY = target.posY;
                                int ownBox[] = getBounds1();
                                int targetBox[] = target.getBounds1();
                                // The actors are placed half their combined widths plus 2 units
                                // apart. Widths 20 and 30 give 25 + 2 = 27 units, shifted by 8 to
                                // 6912.
                                int gap = (((ownBox[2] - ownBox[0]) + (targetBox[2] - targetBox[0])) >> 1) + 2;
                                int newX = targetX + (facing != 1 ? gap << 8 : -gap << 8);
                                int newY = targetY;
                                // When this actor cannot stand beside the target, the target is
                                // moved beside this actor instead. If neither spot is free,
                                // nothing happens.
                                if(!canMoveTo(newX, newY) || collidesAt(newX, newY, false))
                                {
                                    int otherX = startX + (facing != 0 ? gap << 8 : -gap << 8);
                                    int otherY = startY;
                                    if(target.canMoveTo(otherX, otherY) && !target.collidesAt(otherX, otherY, false))
                                    {
                                        target.posX = otherX;
                                        target.posY = otherY;
                                    } else
                                    {
                                        break;
                                    }
                                } else
                                {
                                    posX = newX;
                                    posY = newY;
                                }
                                Game.player.setState(34);
                                target.setEnemyState(38);
                                focusActor = target;
                                Game.triggerEffect(3, 14);
                                break;
                            }
                        }
                        // For stats[45] 22 and 25, facing 1 only hits targets at equal or greater
                        // x, and facing 0 only hits targets at equal or smaller x.
                        if(target.type == 45 && (target.stats[45] == 22 || target.stats[45] == 25))
                        {
                            if(facing == 1 && posX - target.posX > 0)
                                continue;
                            if(facing == 0 && posX - target.posX < 0)
                                continue;
                        }
                        if(target.type == 45)
                        {
                            Actor enemy = target;
                            boolean counters;
                            switch(target.stats[45])
                            {
                            case 22:
                                counters = enemy.nextWaveTimer <= 0 && 31 != enemy.state && Game.random(0, 100) < 70;
                                break;

                            case 17:
                                counters = false;
                                if(!enemy.isShielded && !dialogOpen && !autoMove && (Game.player.state == 11 || Game.player.state == 12) && (enemy.posX - Game.player.posX > 0) == (enemy.facing == 0))
                                {
                                    int roll = Game.random(0, 100);
                                    new StringBuffer().append("enemty guard:").append(roll);
                                    counters = roll < 5;
                                }
                                break;

                            default:
                                counters = false;
                                break;
                            }
                            // A countering enemy takes no damage. With state 30, the player's
                            // position is saved in anchorX/anchorY.
                            if(counters)
                            {
                                if(autoAttack && (Game.player.state == 13 || Game.player.state == 14) || target.stats[45] != 22 && holdPosition || Game.random(0, 100) >= 50)
                                {
                                    target.setEnemyState(30);
                                    anchorX = Game.player.posX;
                                    anchorY = Game.player.posY;
                                } else
                                {
                                    Game.player.setState(16);
                                    target.setEnemyState(41);
                                }
                                continue;
                            }
                        }
                        if(target.type == 49 && target.canAct())
                        {
                            Actor enemy = target;
                            if(Game.player.state != 40 && enemy.state != 14 && enemy.state != 15 && enemy.stats[15] == 0 && enemy.stats[0] != 3 && enemy.stats[0] != 4 && enemy.stats[0] != 6 && Game.random(0, 100) > (enemy.stats[5] != 1 ? 50 : 100))
                            {
                                Game.player.setState(16);
                                target.setMode2(13);
                                continue;
                            }
                        }
                        // Type 50 targets with stats[10] 0 never take damage here. Player states
                        // other than 11, 12, 13, 14 and 40 leave them untouched.
                        if(target.type == 50 && target.stats[10] == 0)
                        {
                            int playerState = Game.player.state;
                            int midChance = 60;
                            int lowChance = 5;
                            Actor enemy = target;
                            int roll = Game.random(0, 100);
                            switch(playerState)
                            {
                            case 11:
                                midChance = 60;
                                lowChance = 5;
                                break;

                            case 12:
                                midChance = 60;
                                lowChance = 5;
                                break;

                            case 13:
                                midChance = 60;
                                lowChance = 10;
                                break;

                            case 14:
                                midChance = 0;
                                lowChance = 30;
                                break;

                            case 40:
                                midChance = 0;
                                lowChance = 30;
                                break;

                            default:
                                continue;
                            }
                            // A roll at or under lowChance starts the state 16 chase. A roll above
                            // lowChance + midChance tries a spot 18432 (72 units) from the player
                            // on the side given by the player's facing. Anything else retreats.
                            if(roll <= lowChance)
                            {
                                enemy.setState2(16);
                                enemy.chaseTimer2 = 4000;
                            } else
                            if(roll > lowChance + midChance)
                            {
                                enemy.stats[8] = Game.player.posX + (Game.player.facing == 0 ? 18432 : -18432);
                                enemy.stats[9] = Game.player.posY;
                                if(enemy.canMoveTo(enemy.stats[8], enemy.stats[9]))
                                    enemy.setState2(18);
                                else
                                    enemy.moveTo((enemy.posX << 1) - Game.player.posX, enemy.posY, 2);
                            } else
                            {
                                // (2 * enemy x) - player x mirrors the player through the enemy.
                                // Enemy 5000 and player 3000 give a target of 7000.
                                enemy.moveTo((enemy.posX << 1) - Game.player.posX, enemy.posY, 2);
                            }
                            continue;
                        }
                        if(target.type == 51 && target.stats[5] == 1)
                        {
                            Actor enemy = target;
                            if((behaviorMode == 11 || behaviorMode == 13) && (enemy.state == 106 || enemy.state == 118 || enemy.state == 122))
                                target.setCommand(122);
                            Game.player.setState(16);
                            continue;
                        }
                        // Each enemy kind keeps an "already hit" bit in its own stats slot
                        if(target.type == 45)
                        {
                            if((target.stats[70] & 1) != 0)
                                continue;
                            target.stats[70] |= 1;
                        } else
                        if(target.type == 49)
                        {
                            if((target.stats[9] & 1) != 0)
                                continue;
                            target.stats[9] |= 1;
                        } else
                        if(target.type == 50)
                        {
                            if((target.stats[7] & 1) != 0)
                                continue;
                            target.stats[7] |= 1;
                        } else
                        if(target.type == 51)
                        {
                            if((target.stats[6] & 1) != 0)
                                continue;
                            target.stats[6] |= 1;
                        }
                        // stats[45] 22 enemies turn special actions 74 to 77 into 12, which
                        // pickActionCode then resolves.
                        if(target.type == 45 && target.stats[45] == 22 && (action == 76 || action == 77 || action == 74 || action == 75))
                            action = 12;
                        if(target.type == 45 && target.stats[45] == 20)
                        {
                            // coins is static and nothing in this method sets it back to a nonzero
                            // value. Later targets in this call therefore take zero coins damage.
                            coins = 0;
                            // Outside state 40, and unless holdPosition is set outside state 30,
                            // the guard is focused and put into state 8 without damage.
                            if(state != 40 && (!holdPosition || state == 30))
                            {
                                setFocusUnit(target);
                                if(state != 30)
                                    Game.player.setState(16);
                                target.setEnemyState(8);
                                continue;
                            }
                            idleTimer = 0;
                            sprite = null;
                            action = 12;
                        } else
                        if(target.type == 45 && target.state == 6 && target.animator.getAnimation() == 76 + target.facing)
                            action = 12;
                        if(action == 12)
                            action = target.pickActionCode();
                        setFocusUnit(target);
                        // A weapon-box hit always deals 5. Otherwise damage is skipped entirely
                        // when a guard was found.
                        if(boxHit)
                            target.takeDamage(5, action, 0);
                        else
                        if(!guarded)
                            target.takeDamage(coins, action, 0);
                        hitCount++;
                        hit = true;
                    }
                }
            }

        }
        if(hit)
        {
            busy = true;
            // Hitting three targets adds 2. Records[2] keeps the highest activeCount seen.
            activeCount += hitCount - 1;
            if(activeCount > Game.records[2])
                Game.records[2] = activeCount;
            burstCount = -1;
        }
        // A negative burstCount means no countdown is running. A positive one counts down by frame
        // time and sets soundOn when it passes below zero. A value of exactly 0 stays put.
        if(burstCount > 0)
        {
            burstCount -= Game.frameTime;
            if(burstCount < 0)
            {
                soundOn = true;
                burstCount = -1;
            }
        }
        return hit;
    }

}
