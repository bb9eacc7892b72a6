/**
 * Actor whose shown methods drive enemy decisions. pickAction puts a tactic in stats[42].
 * chooseTactic turns it into a state through cumulative percentage bands. The steer methods turn
 * the mode in stats[3] into movement. The statics are shared by every actor.
 */
final class Actor implements Updatable, Renderable
{
    private static int spawnIndex = 0;
    private int[] bufferCache = null; 
    int facing = 1; // 1 == right, 0 == left

    int health;
    int maxHealth;

    int state;
    static int score;
    static int maxEnergy;
    private static int deathCount;
    Actor next;
    Actor next2;
    int groupId;

    boolean dead = false;
    private boolean frozen = false; 

    int airTime = 0;

    private int anchorOffsetY;
    int type;
    boolean isShielded;

    int posX;
    int posY;
    private int depth;

    int screenX;
    int mapY;
    private int groundY = -1;

    int[] stats;

    private int[] collisionXs;
    private Animator sprite;
    private int idleTimer;
    private int attackTimer2;

    private int animIndex = 0;
    private int attackMode = 0;
    private int fireDelay = 0;

    private static int globalCounter;
    private static boolean[] flags = null;
    static Effect[] effects = null;
    private static int[] dirMask = null;
    private static int[] directionTable = new int[]
    {
        0, 2, 1, 2, 1, 2, 1, 2, 0
    };
    static Actor firstActor = null;
    public static int[] scratch = new int[4];
    private static int cooldown3;
    private int ammo;
    private static int airborneTicks;
    public static boolean autoMove = false;
    public static boolean dialogOpen = false;
    private int pendingHits = 0;
    private static boolean hasZoneLimit;
    private boolean aggressive;
    private int targetIndex;
    private int burstCount2;
    private int moveDx;
    private int moveDy;
    private int targetX;
    private int targetY;
    private boolean canRetreat = false;
    private int timer;
    private boolean isStuck;
    private int laneIndex;
    private static int anchorX;
    private static int anchorY;

    private int attackers = 0;
    private int groupTag = -1847;

    private void resetAim()
    {
        // Clears one aim entry chosen by type: 49 uses stats[9], 50 stats[7], 51 stats[6]. Any
        // other type, including 45 from resetAimAll, uses stats[70], so its stats needs at least
        // 71 entries.
        if (type == 49)
        {
            stats[9] = 0;
            return;
        }

        if (type == 50)
        {
            stats[7] = 0;
            return;
        }

        if (type == 51)
        {
            stats[6] = 0;
            return;
        }

        stats[70] = 0;
    }

    private static void resetAimAll()
    {
        // Walks the whole list through next2 from firstActor, resetting only types 45, 49, 50 and
        // 51.
        Actor other;
        for (other = firstActor; other != null; other = other.next2)
        {
            if (other.type == 45 || other.type == 49 || other.type == 50 || other.type == 51)
            {
                other.resetAim();
            }
        }
    }

    /**
     * Modes follow the steer code: 0 up, 1 down, 2 left, 3 right. Only 2 and 3 change facing. The
     * mode is kept in stats[3].
     */
    private void setMode(int mode)
    {
        if (mode == 3)
        {
            facing = 1;
        }

        if (mode == 2)
        {
            facing = 0;
        }

        stats[3] = mode;
    }

    /**
     * Animation priority is shield, then dialog, then auto-move, then 2. When shielded, up uses
     * 47, down 48 and a sideways turn 49.
     */
    private void steerChase()
    {
        int anim;
        if (stats[3] == 0) // up
        {
            if (isShielded)
            {
                anim = 47;
            }
            else
            {
                if (dialogOpen)
                {
                    anim = 85;
                }
                else
                {
                    if (autoMove)
                    {
                        anim = 99;
                    }
                    else
                    {
                        anim = 2;
                    }
                }
            }

            moveDy = -stats[29];
            moveDx = 0;
        }
        else
        {
            if (stats[3] == 1) // down
            {
                if (isShielded)
                {
                    anim = 48;
                }
                else
                {
                    if (dialogOpen)
                    {
                        anim = 85;
                    }
                    else
                    {
                        if (autoMove)
                        {
                            anim = 99;
                        }
                        else
                        {
                            anim = 2;
                        }
                    }
                }

                moveDy = stats[29];
                moveDx = 0;
            }
            else
            {
                // left
                if (facing == 1 && posX > Game.player.posX)
                {
                    //turn
                    setMode(2);
                    // For modes other than 0 and 1 the player's side is re-read. Facing right with
                    // the player to the left turns left, and the mirror case turns right.
                    if (isShielded)
                    {
                        anim = 49;
                    }
                    else
                    {
                        if (dialogOpen)
                        {
                            anim = 85;
                        }
                        else
                        {
                            if (autoMove)
                            {
                                anim = 99;
                            }
                            else
                            {
                                anim = 2;
                            }
                        }
                    }

                    moveDx = -stats[29];
                    moveDy = 0;

                }
                else
                {
                    // right
                    if (facing == 0 && posX < Game.player.posX)
                    {

                        setMode(3);
                        if (isShielded)
                        {
                            anim = 49;
                        }
                        else
                        {
                            if (dialogOpen)
                            {
                                anim = 85;
                            }
                            else
                            {
                                if (autoMove)
                                {
                                    anim = 99;
                                }
                                else
                                {
                                    anim = 2;
                                }
                            }
                        }

                        moveDx = stats[29];
                        moveDy = 0;

                    }
                    else
                    {
                        if (isShielded)
                        {
                            anim = 47;
                        }
                        else
                        {
                            if (dialogOpen)
                            {
                                anim = 85;
                            }
                            else
                            {
                                if (autoMove)
                                {
                                    anim = 99;
                                }
                                else
                                {
                                    anim = 2;
                                }
                            }
                        }

                        // Without a turn the actor keeps moving along its current facing at
                        // stats[29].
                        moveDx = stats[29] * (facing == 0 ? -1 : 1);
                        moveDy = 0;

                    }

                }

            }

        }

        // The probe looks one frame ahead: moveDx * frameStep is shifted right by 10. So stats[29]
        // of 512 gives 512 at frameStep 1024 and 256 at frameStep 512. The shift floors, so
        // -300000 >> 10 is -293. A blocked step re-plans through pickAction, but the animation
        // below still starts afterwards.
        if (!canMoveTo(posX + (moveDx * Game.frameStep >> 10), posY + (moveDy * Game.frameStep >> 10)))
        {
            pickAction();
        }

        startAnimation(anim, -1);
    }

    /**
     * Follows stats[3] as set, with no turn toward the player and no blocked-step check. A mode
     * outside 0 to 3 moves along the current facing.
     */
    private void steerTurn()
    {
        int anim = 2;
        if (stats[3] == 0) // up
        {
            if (isShielded)
            {
                anim = 47;
            }
            else
            {
                if (dialogOpen)
                {
                    anim = 85;
                }
                else
                {
                    if (autoMove)
                    {
                        anim = 99;
                    }
                    else
                    {
                        anim = 2;
                    }
                }
            }

            moveDy = -stats[29];
            moveDx = 0;
        }
        else
        {
            if (stats[3] == 1) // down
            {
                if (isShielded)
                {
                    anim = 48;
                }
                else
                {
                    if (dialogOpen)
                    {
                        anim = 85;
                    }
                    else
                    {
                        if (autoMove)
                        {
                            anim = 99;
                        }
                        else
                        {
                            anim = 2;
                        }
                    }
                }

                moveDy = stats[29];
                moveDx = 0;
            }
            else
            {
                if (stats[3] == 2) // left
                {
                    if (isShielded)
                    {
                        anim = 49;
                    }
                    else
                    {
                        if (dialogOpen)
                        {
                            anim = 85;
                        }
                        else
                        {
                            if (autoMove)
                            {
                                anim = 99;
                            }
                            else
                            {
                                int facingCopy = facing;
                                anim = 2;
                            }
                        }
                    }

                    moveDx = -stats[29];
                    moveDy = 0;
                }
                else
                {
                    if (stats[3] == 3) // right
                    {
                        if (isShielded)
                        {
                            anim = 49;
                        }
                        else
                        {
                            if (dialogOpen)
                            {
                                anim = 85;
                            }
                            else
                            {
                                if (autoMove)
                                {
                                    anim = 99;
                                }
                                else
                                {
                                    int facingCopy = facing;
                                    anim = 2;
                                }

                            }

                        }

                        moveDx = stats[29];
                        moveDy = 0;
                    }
                    else
                    {
                        moveDx = stats[29] * (facing == 0 ? -1 : 1);
                        moveDy = 0;
                    }

                }

            }

        }

        startAnimation(anim, -1);
    }

    /**
     * Airborne actors go to state 20. States 13, 15 and 16 are left untouched.
     */
    private void pickAction()
    {
        int thr1;
        int thr2;
        int thr3;
        int rand;

        if (airTime > 0)
        {
            setEnemyState(20);
        }
        else
        {
            if (state == 13 || state == 15 || state == 16)
            {
            }
            else
            {
                if (hasZoneLimit)
                {
                    // With a zone limit the actor needs a slot. Without one (targetIndex -1) it
                    // waits in state 11.
                    acquireSlot();
                    if (targetIndex == -1)
                    {
                        setEnemyState(11);
                        return;
                    }
                }

                // The timer starts at stats[28], and only the three tactic bands raise it to 1000.
                // A roll at or past thr3 leaves stats[42] as it was.
                timer = stats[28];
                rand = Game.randomRange(0, 100);
                thr1 = stats[5];
                thr2 = thr1 + stats[6];
                // These thresholds are cumulative. With stats[5], stats[6] and stats[7] at 30, 20
                // and 10, rolls below 30 pick tactic 0, 30 to 49 pick 1, and 50 to 59 pick 2.
                thr3 = thr2 + stats[7];

                if (hasZoneLimit)
                {
                    if (rand < thr1)
                    {
                        stats[42] = 0;
                        timer = 1000;
                    }
                    else
                    {
                        if (rand < thr2)
                        {
                            stats[42] = 1;
                            timer = 1000;
                        }
                        else
                        {
                            if (rand < thr3)
                            {
                                stats[42] = 2;
                                timer = 1000;
                            }
                        }
                    }
                }
                else
                {
                    // count nearby enemies
                    deathCount = 0;
                    // deathCount is static. Here it counts other living type-45 actors within
                    // 19200 of the player on both axes, and it is cleared before each count.
                    Actor other = firstActor;
                    while (other != null)
                    {
                        if (other.type == 45 && other != this && !other.dead && other.health > 0)
                        {
                            if (Game.abs(other.posX - Game.player.posX) < 19200
                                    && Game.abs(other.posY - Game.player.posY) < 19200)
                            {
                                deathCount++;
                            }

                            other = other.next2;
                        }
                        else
                        {
                            other = other.next2;
                        }

                    }

                    // State 0 and timer 500 are set here, but execution still reaches the range
                    // check below. That check sets state 1 or hands over to chooseTactic.
                    if (deathCount >= 2)
                    {
                        setEnemyState(0);
                        timer = 500;
                    }
                    else
                    {
                        if (rand < thr1)
                        {
                            stats[42] = 0;
                            timer = 1000;
                        }
                        else
                        {
                            if (rand < thr2)
                            {
                                stats[42] = 1;
                                timer = 1000;
                            }
                            else
                            {
                                if (rand < thr3)
                                {
                                    stats[42] = 2;
                                    timer = 1000;
                                }
                            }

                        }

                    }

                }

                if (!inAttackRange()) // in tactical range
                {
                    setEnemyState(1);
                }
                else
                {
                    chooseTactic();
                }

            }

        }

    }

    private void chooseTactic()
    {
        int bonus;
        int rand;

        if (airTime > 0)
        {
            setEnemyState(20);
        }
        else
        {
            if (state == 13 || state == 15 || state == 16)
            {
            }
            else
            {
                // A non-positive health is lifted to 1 before deciding.
                if (health <= 0)
                {
                    health = 1;
                }

                rand = Game.randomRange(0, 100);
                timer = stats[28];
                // Shielded, dialog or auto-move actors always take tactic 0. Its first checks then
                // send them to state 4 when shielded, otherwise to state 1.
                if (isShielded)
                {
                    stats[42] = 0;
                }

                if (dialogOpen)
                {
                    stats[42] = 0;
                }

                if (autoMove)
                {
                    stats[42] = 0;
                }

                switch (stats[42])
                {
                    case 0:
                        if (isShielded)
                        {
                            setEnemyState(4);
                            return;
                        }

                        if (dialogOpen)
                        {
                            setEnemyState(1);
                            return;
                        }

                        if (autoMove)
                        {
                            setEnemyState(1);
                            return;
                        }

                        // The ambush needs stats[45] of 21 or 23 and the player facing the other
                        // way. This actor must also be facing toward the player.
                        if (facing != Game.player.facing
                                && stats[45] != 22
                                && (stats[45] == 21 || stats[45] == 23)
                                && ((posX < Game.player.posX
                                && facing == 1)
                                || (posX > Game.player.posX
                                && facing == 0)))
                        {
                            int roll = Game.randomRange(0, 100);
                            // bonus is the chance out of 100 of taking the flanking branch: always
                            // for stats[45] of 21, and 20 for 23.
                            bonus = 100;
                            if (stats[45] == 21)
                            {
                                bonus = 100;
                            }
                            else
                            {
                                if (stats[45] == 23)
                                {
                                    bonus = 20;
                                }

                            }

                            if (roll < bonus)
                            {
                                // Aim 23040 past the player on the side this actor faces. State 13
                                // is set only if that spot is reachable, but the method returns
                                // either way once rand is below 60. Rolls of 60 and up fall
                                // through to the bands below.
                                if (rand < 60)
                                {
                                    targetY = Game.player.posY;
                                    if (facing == 1)
                                    {
                                        targetX = Game.player.posX + 23040;
                                    }
                                    else
                                    {
                                        targetX = Game.player.posX - 23040;
                                    }

                                    if (canMoveTo(targetX, targetY))
                                    {
                                        setEnemyState(13);
                                    }

                                    return;
                                }
                            }
                            else
                            {
                                // Below 40 the method returns even when the player is shielded or
                                // no spot was reachable, leaving the state unchanged.
                                if (rand < 40)
                                {
                                    if (!Game.player.isShielded)
                                    {
                                        // Rerolled over 0 to 150. Below 50 it tries random spots
                                        // in view, 50 to 99 steps right of the player, and 100 and
                                        // up steps left. A failed random search also ends in the
                                        // side step, with dir +1.
                                        rand = Game.randomRange(0, 150);
                                        canRetreat = false;
                                        if (rand < 50)
                                        {
                                            for (int i = 0; i < 10; i++)
                                            {
                                                // The shift applies to the whole sum, because +
                                                // binds tighter than <<. With viewLeft(1) at 100 and
                                                // a roll of 34, the target is 134 << 8 = 34304. Up
                                                // to ten random spots are tried before falling back
                                                // to a side step.
                                                targetX = Animator.viewLeft(1) + Game.randomRange(34, 606) << 8;
                                                targetY = Game.player.posY;
                                                if (canMoveTo(targetX, targetY))
                                                {
                                                    canRetreat = true;
                                                    burstCount2 = 2;
                                                    setEnemyState(15);
                                                    break;
                                                }
                                            }

                                        }

                                        if (rand >= 50 || !canRetreat)
                                        {
                                            targetY = Game.player.posY;
                                            int dir = (rand < 100) ? 1 : -1;
                                            targetX = Game.player.posX + (dir * 17152);
                                            if (canMoveTo(targetX, targetY))
                                            {
                                                burstCount2 = 2;
                                                setEnemyState(15);
                                            }
                                            else
                                            {
                                                // If the first side is blocked, the mirror spot
                                                // 17152 on the other side is tried once. If both
                                                // fail, nothing changes.
                                                targetX = Game.player.posX + (dir * -1 * 17152);
                                                if (canMoveTo(targetX, targetY))
                                                {
                                                    burstCount2 = 2;
                                                    setEnemyState(15);
                                                }

                                            }

                                        }

                                    }

                                    return;
                                }
                            }
                        }

                        // Each band adds its stats entry to bonus. stats[10] is added with no test
                        // of its own, so its width joins the stats[11] band. That band and the
                        // stats[12] band both leave the state unchanged. Example with 20, 10, 5,
                        // 5, 10, 30: below 20 gives attack mode 0, 20 to 29 mode 3, 30 to 49
                        // nothing, 50 to 79 a re-plan, and 80 and up state 0.
                        bonus = 0;
                        if (rand < (bonus += stats[8]))
                        {
                            stats[47] = 0;
                            setEnemyState(4);
                        }
                        else
                        {
                            if (rand < (bonus += stats[9]))
                            {
                                stats[47] = 3;
                                setEnemyState(4);
                            }
                            else
                            {
                                bonus += stats[10];
                                if (rand < (bonus += stats[11]))
                                {
                                }
                                else
                                {
                                    if (rand < (bonus += stats[12]))
                                    {
                                    }
                                    else
                                    {
                                        if (rand < (bonus += stats[20]))
                                        {
                                            // pickAction can call back into chooseTactic, and each
                                            // pass rolls afresh. The back-and-forth goes on until
                                            // a roll lands outside the re-plan bands or pickAction
                                            // takes another exit.
                                            pickAction();
                                        }
                                        else
                                        {
                                            setEnemyState(0);
                                            return;
                                        }

                                    }

                                }

                            }

                        }

                        break;

                    case 1:
                        bonus = 0;
                        if (rand < (bonus += stats[15]))
                        {
                            if (stats[45] != 18)
                            {
                                setEnemyState(33);
                            }
                            else
                            {
                                faceTarget();
                            }

                            return;
                        }

                        if (rand < (bonus += stats[16]))
                        {
                            if (stats[45] == 22)
                            {
                                updateFacing();
                                setEnemyState(30);
                                // The anchor is written after setEnemyState(30), so that call
                                // still sees the previous anchor. anchorX and anchorY are static
                                // and shared by all actors.
                                anchorX = Game.player.posX;
                                anchorY = Game.player.posY;
                            }
                            else
                            {
                                if (stats[45] == 25)
                                {
                                    updateFacing();
                                    // The anchor is set only when the horizontal gap's magnitude
                                    // exceeds 34560. Closer in, the actor attacks at once with
                                    // animation 5 or 6 at even odds.
                                    if (Game.magnitude(posX - Game.player.posX) > 34560)
                                    {
                                        setEnemyState(30);
                                        anchorX = Game.player.posX;
                                        anchorY = Game.player.posY;
                                    }
                                    else
                                    {
                                        aggressive = true;
                                        rand = Game.randomRange(0, 99);
                                        if (rand < 50)
                                        {
                                            playAnimationMapped(5);
                                        }
                                        else
                                        {
                                            playAnimationMapped(6);
                                        }

                                        setEnemyState(26);
                                    }

                                }
                                else
                                {
                                    setEnemyState(27);
                                }

                            }

                            return;
                        }

                        if (rand < (bonus += stats[17]))
                        {
                            setEnemyState(33);
                            return;
                        }

                        // Past all bands the actor takes state 17. Actors with stats[45] of 18,
                        // 20, 22 or 23, or that are shielded, in dialog or auto-moving, get state
                        // 0 instead. Inside the stats[20] band it re-plans.
                        if (rand >= (bonus += stats[20]))
                        {
                            if (stats[45] != 22
                                    && stats[45] != 20
                                    && stats[45] != 18
                                    && stats[45] != 23
                                    && !isShielded
                                    && !dialogOpen
                                    && !autoMove)
                            {
                                setEnemyState(17);
                            }
                            else
                            {
                                setEnemyState(0);
                            }

                            return;
                        }

                        pickAction();
                        break;

                    case 2:
                        bonus = 0;
                        if (rand < (bonus += stats[18]))
                        {
                            setEnemyState(33);
                            return;
                        }

                        // The stats[19] band leaves the state unchanged.
                        if (rand < (bonus += stats[19]))
                        {
                        }
                        else
                        {
                            if (rand < (bonus += stats[20]))
                            {
                                if (stats[45] == 25)
                                {
                                    setEnemyState(17);
                                }
                                else
                                {
                                    pickAction();
                                }

                            }
                            else
                            {
                                setEnemyState(0);
                            }

                        }

                        break;

                    default:
                        pickAction();
                        break;

                }

            }

        }

    }

    private void updateApproach()
    {
        // stats[37] is a tick delay. At 3, the first two calls return and the third decrements to
        // 0 and acts. At 0 it acts on every call.
        if (stats[37] > 0)
        {
            stats[37]--;
            if (stats[37] > 0)
            {
                return;
            }

        }

        // In states 33 and 27 the actor holds a horizontal gap of 33280 to 43520 from the player.
        // Horizontal corrections come first, so vertical alignment starts only once the gap is in
        // range.
        if (state == 33 || state == 27)
        {
            // With the player within 33280 of the camera's left edge, the actor drops to tactic 0
            // with a 3000 timer. The right edge uses camera.posX + 163840.
            if (posX < Game.player.posX && Game.player.posX - (33280) < Game.camera.posX)
            {
                stats[42] = 0;
                timer = 3000;
                chooseTactic();
                return;
            }

            if (posX > Game.player.posX && Game.player.posX + (33280) > Game.camera.posX + 163840)
            {
                stats[42] = 0;
                timer = 3000;
                chooseTactic();
                return;
            }

            // The actor moves right when too close on the right side, too far on the left side, or
            // left of the camera.
            if ((posX > Game.player.posX
                    && posX - Game.player.posX < 33280)
                    || (posX <= Game.player.posX
                    && Game.player.posX - posX > 43520)
                    || posX < Game.camera.posX)
            {
                if (stats[45] == 18)
                {
                    faceTarget();
                    return;
                }

                setMode(3);
                steerTurn();
                return;
            }

            if ((posX < Game.player.posX
                    && Game.player.posX - posX < 33280)
                    || (posX >= Game.player.posX
                    && posX - Game.player.posX > 43520)
                    || posX > Game.camera.posX + 163840)
            {
                if (stats[45] == 18)
                {
                    faceTarget();
                    return;
                }

                setMode(2);
                steerTurn();
                return;
            }

            // Only stats[45] of 18 (tolerance 2048) and state 27 (tolerance 2560) align
            // vertically. Other actors in state 33 go straight to facing.
            if ((stats[45] == 18 && posY - Game.player.posY > 2048) || (state == 27 && posY - Game.player.posY > 2560))
            {
                setMode(0);
                steerTurn();
                return;
            }

            if ((stats[45] == 18 && Game.player.posY - posY > 2048) || (state == 27 && Game.player.posY - posY > 2560))
            {
                setMode(1);
                steerTurn();
                return;
            }

            // set facing
            if (posX > Game.player.posX)
            {
                setMode(2);
            }
            else
            {
                setMode(3);
            }

            // State 27 becomes 29 and 33 becomes 32. Both paths then leave the method.
            switch (state)
            {
                case 27:
                    setEnemyState(29);
                    break;
                case 33:
                    setEnemyState(32);
                    return;
            }

            return;
        }

        // Horizontal gaps beyond stats[27] + 5120 are closed first. Vertical gaps over 8960 are
        // closed only when no horizontal move applies.
        if ((posX - Game.player.posX > stats[27] + 5120 && posX > Game.player.posX)
                || (posX + Game.camera.posX + 6144 > 163840))
        {
            setMode(2);
            steerChase();
        }
        else
        {
            if ((Game.player.posX - posX > stats[27] + 5120 && posX < Game.player.posX)
                    || posX + Game.camera.posX - 6144 < 0)
            {
                setMode(3);
                steerChase();
            }
            else
            {
                if (posY - Game.player.posY > 8960)
                {
                    setMode(0);
                    steerChase();
                }
                else
                {
                    if (Game.player.posY - posY > 8960)
                    {
                        setMode(1);
                        steerChase();
                    }
                    else
                    {
                        if (posX > Game.player.posX)
                        {
                            setMode(2);
                        }
                        else
                        {
                            setMode(3);
                        }

                        chooseNextAction();
                    }

                }

            }

        }

        // A walking frame forces state 32, replacing whatever the branches above chose.
        if (isWalkingFrame())
        {
            setEnemyState(32);
        }

    }

    private void faceTarget()
    {
        if (posX > Game.player.posX)
        {
            setMode(2);
        }
        else
        {
            setMode(3);
        }

        setEnemyState(32);
    }

    private void resolveBlocked()
    {
        if (stats[37] > 0)
        {
            stats[37]--;
            if (stats[37] > 0)
            {
                return;
            }

        }

        int yLane = -1;
        int xLane = -1;
        int laneOffset = 0;

        // laneIndex 0 targets 6400 above the player (smaller y, the way mode 0 moves). 2 targets
        // 6400 below, and any other value the player's own row.
        if (laneIndex == 0)
        {
            laneOffset = -6400;
        }
        else
        {
            if (laneIndex == 2)
            {
                laneOffset = 6400;
            }

        }

        // choose horizontal direction
        if (posX + stats[26] >= Game.player.posX && screenX <= 610)
        {
            if (posX - stats[26] > Game.player.posX || screenX < 30)
            {
                // xLane uses the setMode codes: 3 right, 2 left, -1 no horizontal move.
                xLane = 2;
            }

        }
        else
        {
            xLane = 3;
        }

        // choose vertical direction
        if (posY - (Game.player.posY + laneOffset) >= 3840)
        {
            // yLane 0 moves up and 1 down. Within 3840 of the target row it stays -1.
            yLane = 0;
        }
        else
        {
            if (Game.player.posY + laneOffset - posY >= 3840)
            {
                yLane = 1;
            }

        }

        // Facing is set toward the player before probing, because a vertical mode through setMode
        // keeps the current facing.
        if (posX < Game.player.posX)
        {
            setMode(3);
        }
        else
        {
            setMode(2);
        }

        // drop directions that are blocked
        if (xLane == 3)
        {
            // Each direction is probed one frame step ahead. It is dropped if canMoveTo refuses it
            // or collidesAt reports a hit.
            if (!canMoveTo(posX + (stats[29] * Game.frameStep >> 10), posY)
                    || collidesAt(posX + (stats[29] * Game.frameStep >> 10), posY, false))
            {
                xLane = -1;
            }

        }
        else
        {
            if (xLane == 2
                    && (!canMoveTo(posX - (stats[29] * Game.frameStep >> 10), posY)
                    || collidesAt(posX - (stats[29] * Game.frameStep >> 10), posY, false)))
            {
                xLane = -1;
            }

        }

        if (yLane == 0)
        {
            if (!canMoveTo(posX, posY - (stats[29] * Game.frameStep >> 10))
                    || collidesAt(posX, posY - (stats[29] * Game.frameStep >> 10), false))
            {
                yLane = -1;
            }

        }
        else
        {
            if (yLane == 1
                    && (!canMoveTo(posX, posY + (stats[29] * Game.frameStep >> 10))
                    || collidesAt(posX, posY + (stats[29] * Game.frameStep >> 10), false)))
            {
                yLane = -1;
            }

        }

        if (xLane == -1 && yLane == -1)
        {
            isStuck = true;
            chooseNextAction();
        }
        else
        {
            int newMode;
            isStuck = false;
            // Attack modes 1 and 2 are used up here: stats[47] becomes -1 and the actor re-plans
            // instead of moving.
            if (stats[47] == 1 || stats[47] == 2)
            {
                stats[47] = -1;
                pickAction();
                return;
            }

            int randBounds;

            // A roll of 1 prefers the horizontal move when there is one. Otherwise the vertical
            // move wins when available.
            if ((randBounds = Game.randomRange(0, 2)) == 1)
            {
                newMode = (xLane == -1) ? yLane : xLane;
                setMode(newMode);
            }
            else
            {
                if (yLane != -1)
                {
                    newMode = yLane;
                    setMode(newMode);
                }
                else
                {
                    newMode = xLane;
                    setMode(newMode);
                }

            }

            steerChase();
        }

        if (isWalkingFrame())
        {
            // Only one stuck actor at a time escalates. If another live type-45 actor is already
            // in state 26, this one picks another action and waits stats[25] ticks through
            // stats[37].
            if (isStuck && !Game.player.isAttackState())
            {
                Actor other = firstActor;
                while (other != null)
                {
                    if (other.type == 45 && other != this && !other.dead)
                    {
                        if (other.state == 26)
                        {
                            chooseNextAction();
                            stats[37] = stats[25];
                            return;
                        }

                        other = other.next2;
                    }
                    else
                    {
                        other = other.next2;
                    }

                }

                if (!Game.player.isAttackState())
                {
                    setEnemyState(26);
                }
                else
                {
                    setEnemyState(0);
                }

                // Shielded, dialog and auto-move actors enter state 26 without the aggressive flag
                // or an attack animation.
                if (isShielded)
                {
                    return;
                }

                if (dialogOpen)
                {
                    return;
                }

                if (autoMove)
                {
                    return;
                }

                aggressive = true;
                // stats[47] of 0 plays 5, 1 plays 6, and 2 or 3 plays 7. A value of -1 or any
                // other plays nothing.
                switch (stats[47])
                {
                    case 0:
                        playAnimationMapped(5);
                        break;
                    case 1:
                        playAnimationMapped(6);
                        break;
                    case 3:
                    case 2:
                        playAnimationMapped(7);
                        break;
                }

                return;
            }

        }

    }

    public final void release2()
    {
        Actor target;

        // The hit counters are decremented only when stats[43] matches the selected actor's
        // groupId. type becomes -1 in every case.
        target = findCachedById(Game.selectedId);
        if (target != null)
        {
            if (stats[43] == target.groupId)
            {
                target.pendingHits--;
                Actor other = findById(groupTag);
                if (other != null)
                {
                    // The actor found by groupTag has attackers decremented in the same step.
                    other.attackers--;
                }

            }

        }

        type = -1;
    }

    /**
     * Returns true only for the player states listed; every other state returns false.
     */
    private static boolean isTargetable()
    {
        boolean result = false;

        switch (Game.player.state)
        {
            case 12:
            case 22:
            case 23:
            case 39:
            case 11:
            case 37:
            case 14:
            case 38:
            case 19:
            case 13:
            case 20:
            case 21:
            case 18:
            case 40:
            case 26:
            case 47:
            case 15:
                return true;
        }

        return result;
    }

    private void tryAmbush()
    {
        if (dialogOpen)
        {
            return;
        }

        if (autoMove)
        {
            return;
        }

        // Only actors with stats[45] of 21 or 23 ambush, and only from states 0, 1, 4, 17 and 11.
        if (stats[45] != 21 && stats[45] != 23)
        {
            return;
        }

        if (state != 0
                && state != 1
                && state != 4
                && state != 17
                && state != 11)
        {
            return;
        }

        if (state == 12)
        {
            return;
        }

        if (!isTargetable())
        {
            return;
        }

        // In player states 37 to 40 the actor may be on either side within 23040. Otherwise it
        // must be in front: between the player and 23040 ahead in the player's facing.
        if (Game.player.state != 37
                && Game.player.state != 39
                && Game.player.state != 40
                && Game.player.state != 38)
        {
            if ((Game.player.facing == 1
                    && (posX < Game.player.posX
                    || posX > Game.player.posX + 23040))
                    || (Game.player.facing == 0
                    && (posX > Game.player.posX
                    || posX < Game.player.posX - 23040)))
            {
                return;
            }

        }
        else
        {
            if (posX > Game.player.posX + 23040 || posX < Game.player.posX - 23040)
            {
                return;
            }

        }

        updateFacing();
        int roll = Game.randomRange(0, 100);

        // With stats[45] of 23, below 30 ambushes (state 12) after resetTimers. 30 to 59
        // repositions as chooseTactic does, and 60 and up does nothing. Other actors ambush below
        // 60.
        if (stats[45] == 23)
        {
            if (roll < 30)
            {
                resetTimers();
                setEnemyState(12);
                return;
            }

            if (roll < 60)
            {
                int rand = Game.randomRange(0, 150);
                canRetreat = false;
                if (rand < 50)
                {
                    for (int i = 0; i < 10; i++)
                    {
                        targetX = Animator.viewLeft(1) + Game.randomRange(34, 606) << 8;
                        targetY = Game.player.posY;
                        if (canMoveTo(targetX, targetY))
                        {
                            burstCount2 = 2;
                            canRetreat = true;
                            setEnemyState(15);
                            break;
                        }

                    }

                }

                if (rand >= 50 || !canRetreat)
                {
                    targetY = Game.player.posY;
                    int dir = (rand < 100) ? 1 : -1;
                    targetX = Game.player.posX + (dir * 17152);
                    if (canMoveTo(targetX, targetY))
                    {
                        burstCount2 = 2;
                        setEnemyState(15);
                    }
                    else
                    {
                        targetX = Game.player.posX + (dir * -1 * 17152);
                        if (canMoveTo(targetX, targetY))
                        {
                            burstCount2 = 2;
                            setEnemyState(15);
                        }

                    }

                }

            }

            return;
        }

        if (roll < 60)
        {
            resetTimers();
            setEnemyState(12);
        }

    }

}
