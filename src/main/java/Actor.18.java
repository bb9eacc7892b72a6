import java.util.Vector;

final class Actor implements Updatable, Renderable
{
	public static final int COUNT_MAX = 7;

	static final int TYPE_MUSHROOM = 42;
	static final int TYPE_PARTNER = -7;

	static final int FACE_LEFT = 0;
	static final int FACE_RIGHT = 1;
	
	int facing = FACE_RIGHT;
	int health;
	int maxHealth;
	int state;
	private int group;
	boolean active;
	static int score;
	private static boolean isPaused = false;
	Actor next;
	private Actor partner = null;
	int groupId;
	boolean dead = false;
	boolean active2 = false;
	private boolean blinking = false;
	private boolean frozen = false;
	int airTime = 0;
	Actor parent = null;
	int type;
	boolean isShielded;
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
	private static boolean[] flags = null;
	static int scale = 1;
	static int frameScale = 1;

	private boolean hasSpawned = false;
	private boolean attackQueued = false;
	static Actor[] actorList = new Actor[COUNT_MAX];
	static Actor firstActor = null;
	private static boolean locked = false;
	private static boolean hidden = false;
	public static int[] scratch = new int[4];
	private boolean attacked;
	
	private static int velY;
	private static int hurtCooldown;
	
	private int frameTimer;
	
	private static int comboWindow;
	
	static Actor activeTarget;
	private int attackDelay;
	private int delayB;	
	private static int difficulty;
	private static int idleThreshold = 300;
	
	private static int ammoCount;
	private static int ability;
	
	private static int baseY;

		
	private static boolean soundOn = false;
	
		
	private int pendingHits = 0;
	
	
	private int moveDx, moveDy;
	private int moveSpeed;
	boolean waveDone;
	
	private int timer;
	private int attackers = 0;
	private int groupTag = -1847;
	
	private static int[][] collisionGrid;
	private static int walkSpeed;
	private static int runSpeed;

	private int chaseTimer2;
	private int[][][] attackFrames = null;
	private boolean idle = true;
	private static Animator sharedAnimator;
	private static int[][] offsetTable;

	
	private void moveAndCollide()
	{
	    int oldX = posX;
	    int oldY = posY;

	    // This is checked before the move. If the start spot already fails canMoveTo, or the actor
	    // is in state 21, the move is kept without any collision test.
	    boolean depthCheck = true
	        && canMoveTo(oldX, oldY)
	        && state != 21;

	    // Velocities are per 1024 of Game.deltaTime and positions are in 8-bit fixed point.
	    // moveSpeed is in whole units, hence the << 8: moveSpeed 2 with deltaTime 512 adds (512 *
	    // 512) >> 10 = 256, one unit.
	    posX += (moveDx * Game.deltaTime) >> 10;

	    posX += (moveSpeed << 8) * Game.deltaTime >> 10;

	    posY += (moveDy * Game.deltaTime) >> 10;

	    clampPosY();


	    // Adding 128 before >> 8 rounds to the nearest whole unit: 383 gives 1 and 384 gives 2.
	    int tileX = (posX + 128) >> 8;
	    int tileY = (posY + 128) >> 8;
	    isShielded = Game.isBlockedAt(tileX, tileY);


	    if (!depthCheck)
	    {
	        return;
	    }

	    if (Game.focusId == -1)
	    {
	        return;
	    }

	    if (posX <= Game.minX || posX >= Game.maxX)
	    {
	        return;
	    }

	    boolean canFull = true
	        && canMoveTo(posX, posY)
	        && !collidesAt(posX, posY, false);

	    if (canFull)
	    {
	        return;
	    }

	    // X-only fallback
	    boolean canX = true
	        && canMoveTo(posX, oldY)
	        && !collidesAt(posX, oldY, false);

	    // Each axis is tested from the old position alone, so the actor can slide along a wall. If
	    // neither axis passes, both are reverted.
	    if (!canX)
	    {
	        posX = oldX;
	    }

	    // Y-only fallback
	    boolean canY = true
	        && canMoveTo(oldX, posY)
	        && !collidesAt(oldX, posY, false);

	    if (!canY)
	    {
	        posY = oldY;
	    }

	    // Recomputed because the fallbacks may have reverted posX or posY.
	    tileX = (posX + 128) >> 8;
	    tileY = (posY + 128) >> 8;
	    isShielded = Game.isBlockedAt(tileX, tileY);
	}


	

		
	/**
	 * Clamps the Y position to the limits in stats[18] and stats[19]
	 */
	private void clampPosY()
	{
	    boolean wasValid = canMoveTo(posX, posY);
	    int oldY = posY;

	    // A limit of 0 means no limit. The upper limit is applied first, so if stats[18] exceeds
	    // stats[19] the lower limit wins.
	    if (stats[19] != 0 && posY > stats[19])
	    {
	        posY = stats[19];
	    }

	    if (stats[18] != 0 && posY < stats[18])
	    {
	        posY = stats[18];
	    }

	    if (posY == oldY)
	    {
	        return;
	    }

	    // A clamp that would move a valid spot onto a blocked one is undone. A spot that was
	    // already invalid is clamped regardless.
	    if (wasValid && !canMoveTo(posX, posY))
	    {
	        posY = oldY;
	        return;
	    }

	    new StringBuffer()
	        .append("Adjusting ")
	        .append(groupId)
	        .append("'s Y to ")
	        .append((posY + 128) >> 8);
	}

	


	/**
	 * Resets the counters and sets up the stats for the mode in stats[0]
	 */
	private void setupMode()
	{
	    stats[5] = 0;
	    // Taken before the mode switch, from the current health.
	    stats[13] = getHpLevel();

	    switch (stats[0])
	    {
	        case 0:
	        {
	            stats[6] = 3;
	            stats[7] = 0;
	            stats[8] = 0;
	            break;
	        }

	        case 1:
	        {
	            stats[6] = 0;
	            stats[7] = 0;
	            stats[8] = 0;
	            stats[14] = 0;
	            chaseTimer2 = 15000;
	            break;
	        }

	        case 2:
	        {
	            stats[6] = 3;
	            stats[7] = 3;
	            stats[8] = 0;
	            break;
	        }

	        case 3:
	        case 4:
	        {
	            stats[6] = 0;
	            stats[7] = 1;
	            stats[8] = 0;
	            placeAtEdge();
	            break;
	        }

	        case 5:
	        {
	            stats[6] = 0;
	            stats[7] = 1;
	            stats[8] = 0;
	            break;
	        }

	        case 6:
	        {
	            stats[6] = 3;
	            stats[7] = 1;
	            stats[8] = 0;
	            // This is set before placeAtEdge, which takes one off it when chaseTimer2 is
	            // already <= 0.
	            stats[10] = 2;
	            placeAtEdge();
	            break;
	        }

	        default:
	        {
	            break;
	        }
	    }

	    // Runs for every mode, unknown ones included.
	    setMode2(0);
	}


	/**
	 * Marks the idle units of type 21 that belong to subtype 1 as dead
	 */
	private void releaseIdleUnits()
	{
	    stats[16] = 0;

	    for (Actor actor = Actor.actorList[1]; actor != null; actor = actor.next)
	    {
	        boolean shouldDismiss = true
	            && actor.type == 21
	            && !actor.active2
	            && !actor.dead
	            && actor.subType == 1
	            && actor.animator.getState() == 2;

	        if (!shouldDismiss)
	        {
	            continue;
	        }

	        actor.dead = true;
	    }


	}


	/**
	 * Sets the target's position
	 * @param targetX the target's x position
	 * @param targetY the target's y position
	 * @param newState the state to move in
	 */
	private void setTarget(int targetX, int targetY, int newState)
	{
	    stats[11] = targetX;
	    stats[12] = targetY;

	    // A target straight above or below leaves the actor facing right.
	    if (targetX < posX)
	    {
	        facing = FACE_LEFT;
	    }
	    else
	    {
	        facing = FACE_RIGHT;
	    }

	    setMode2(newState);

	    int distX = targetX - posX;
	    int distY = targetY - posY;
	    int speed;

	    switch (newState)
	    {
	        case 1:
	        case 11:
	        {
	            // 12800 is 50 whole units in 8-bit fixed point.
	            speed = 12800;
	            break;
	        }

	        case 20:
	        case 21:
	        {
	            speed = (stats[0] == 5) ? runSpeed : walkSpeed;
	            break;
	        }

	        default:
	        {
	            speed = 12800;
	            break;
	        }
	    }

	    int angle = Game.directionOf(distX, distY);

	    moveDx = Game.multiplyFixed(speed, Game.cosOf(angle));
	    moveDy = Game.multiplyFixed(speed, Game.sinOf(angle));

	    // Travel time is distance over speed, and << 10 matches the per-1024 deltaTime scale. Only
	    // a nonzero axis is divided by, and a zero speed gives 0.
	    if (moveDx != 0)
	    {
	        timer = Game.toAngle((distX << 10) / moveDx);
	    }
	    else if (moveDy != 0)
	    {
	        timer = Game.toAngle((distY << 10) / moveDy);
	    }
	    else
	    {
	        timer = 0;
	    }

	    if (newState == 20)
	    {
	        // State 20 adds 2000 to the travel time and stores the same amount in chaseTimer2.
	        chaseTimer2 = 2000;
	        timer += chaseTimer2;
	    }
	}


	/**
	 * Places the actor just outside the screen, on the side away from the player
	 */
	private void placeAtEdge()
	{
	    if (Game.player.posX < posX)
	    {
	        // + binds before <<, so this is (r + 960) << 8. With r at 0 that is 960 whole units,
	        // or 245760. The other side is (r - 320) << 8.
	        posX = Animator.randomInt(1) + 640 + 320 << 8;
	        facing = FACE_LEFT;
	    }
	    else
	    {
	        posX = Animator.randomInt(1) - 320 << 8;
	        facing = FACE_RIGHT;
	    }

	    // posY follows the player only once chaseTimer2 has run out, and only then does mode 6 use
	    // up one of stats[10].
	    if (chaseTimer2 <= 0)
	    {
	        posY = Game.player.posY;
	        clampPosY();

	        if (stats[0] == 6)
	        {
	            stats[10]--;
	        }
	    }
	}

	/**
	 * Moves the actor off the screen on the side it faces
	 */
	private void enterFromEdge()
	{
	    int dirX = facing == FACE_RIGHT ? 1 : -1;

	    // The same precedence applies: facing right aims at r + 960 units and facing left at r -
	    // 320, the spots placeAtEdge uses.
	    int targetX = Animator.randomInt(1) + 320 + 640 * dirX << 8;

	    // Y stays the same
	    int targetY = posY;

	    // State 21 skips collision in moveAndCollide, so the way out is never blocked.
	    setTarget(targetX, targetY, 21);
	}


	/**
	 * Goes back to mode 0 and sets it up again
	 */
	private void resetStats(int attackerType)
	{
	    stats[0] = 0;
	    setupMode();
	}


	/**
	 * Removes this actor and updates the counters of the focused actor
	 */
	private void destroy()
	{
	    // active2 marks the actor as gone, and releaseIdleUnits and createSummon skip such actors.
	    active2 = true;

	    if (Actor.activeTarget == this)
	    {
	    	Actor.activeTarget = null;
	    }

	    Game.player.setState(0);
	    scanNearbyEnemies();

	    // Both counters drop only when the focused actor is found.
	    Actor actor = findCachedById(Game.focusId);
	    if (actor != null)
	    {
	        actor.pendingHits--;

	        Actor parent = findById(groupTag);
	        if (parent != null)
	        {
	            parent.attackers--;
	        }
	    }
	}


	/**
	 * Gets the level of the hp, from the percent of hp left
	 * @return the first level whose threshold is not below the hp percent
	 */
	private int getHpLevel()
	{
	    // The percent is truncated: health 1 of 3 gives 33. A maxHealth of 0 throws
	    // ArithmeticException.
	    int hpPercent = health * 100 / maxHealth;

	    new StringBuffer()
	        .append("Minotaur's hp_percent=")
	        .append(hpPercent);

	    // The first row whose [0] is at or above the percent wins. With rows 25, 50 and 100, a 40%
	    // percent gives level 1. Anything above every threshold gives the last row, and an empty
	    // grid gives -1.
	    for (int level = 0; level < collisionGrid.length; level++)
	    {
	        if (hpPercent <= collisionGrid[level][0])
	        {
	            return level;
	        }
	    }

	    return collisionGrid.length - 1;
	}

	/**
	 * Checks if the unit is near enough for an attack threshold
	 * @param range the number to check for
	 * @return true if the unit is near, false if not
	 */
	private boolean isNearPlayer(int range)
	{
	    int dx = Game.player.screenX - screenX;
	    int dy = Game.player.mapY - mapY;
	    int distSq;

	    // This compares squared distance, so range must be squared: 100 units is 10000. It uses
	    // screenX and mapY, and a distance exactly at range counts as not near.
	    if ((distSq = dx * dx + dy * dy) < range)
	    {
	        return true;
	    }

	    return false;
	}

	/**
	 * Checks whether the actor is in a state in which it can act
	 * @return true if the actor can still act, false if not
	 */
	private boolean canAct()
	{
	    // Dead actors and the states listed cannot act. Every other state, unknown ones included,
	    // can.
	    boolean defeated = false
	        || state == 2
	        || state == 3
	        || state == 7
	        || state == 8
	        || state == 9
	        || state == 10
	        || state == 11
	        || state == 12
	        || state == 13
	        || state == 18
	        || state == 19
	        || state == 20
	        || state == 21
	        || state == 22
	        || state == 23
	        || state == 24
	        || state == 25
	        || state == 26
	        || state == 27
	        || dead;

	    if (!defeated)
	    {
	        return true;
	    }

	    return false;
	}

	/**
	 * Plays the requested state animation
	 * @param newState the state to play
	 */
	private void playStateAnim(int newState)
	{
	    switch (newState)
	    {
	        case 0:
	        {
	            // stats[3] picks between two clip sets 14 apart. Any other value plays nothing but
	            // still sets state. Facing, 0 or 1, is added to pick the side.
	            switch (stats[3])
	            {
	                case 0:
	                {
	                    animator.playAnimation(4, -1);
	                    break;
	                }

	                case 1:
	                {
	                    animator.playAnimation(18, -1);
	                    break;
	                }

	                default:
	                {
	                    break;
	                }
	            }
	            break;
	        }
	        case 1:
	        {
	            switch (stats[3])
	            {
	                case 0:
	                {
	                    animator.playAnimation(5 + facing, -1);
	                    break;
	                }

	                case 1:
	                {
	                    animator.playAnimation(19 + facing, -1);
	                    break;
	                }

	                default:
	                {
	                    break;
	                }
	            }
	            break;
	        }
	        case 2:
	        {
	            switch (stats[3])
	            {
	                case 0:
	                {
	                    // This reads state before it is overwritten below, so the clip depends on
	                    // whether the previous state was 1.
	                    animator.playAnimation(((state == 1) ? 8 : 9) + facing, 1);
	                    break;
	                }

	                case 1:
	                {
	                    animator.playAnimation(((state == 1) ? 22 : 23) + facing, 1);
	                    break;
	                }

	                default:
	                {
	                    break;
	                }
	            }

	            break;
	        }

	        case 3:
	        {
	            switch (stats[3])
	            {
	                case 0:
	                {
	                    animator.playAnimation(12, 1);
	                    break;
	                }

	                case 1:
	                {
	                    animator.playAnimation(26, 1);
	                    break;
	                }

	                default:
	                {
	                    break;
	                }
	            }
	            break;
	        }

	        case 4:
	        {
	            switch (stats[3])
	            {
	                case 0:
	                {
	                    animator.playAnimation(13, 1);
	                    break;
	                }

	                case 1:
	                {
	                    animator.playAnimation(27, 1);
	                    break;
	                }

	                default:
	                {
	                    break;
	                }
	            }

	            break;
	        }

	        default:
	        {
	            break;
	        }
	    }

	    state = newState;
	}

	/**
	 * Deals damage and checks if a death must be triggered
	 * @param damageAmount amount of damage points to inflict
	 */
	private void takeDamage(int damageAmount)
	{
	    health -= damageAmount;

	    // Health is not floored, and while it stays at or below 0 the event fires on every hit,
	    // but only when Game.hasLives is set.
	    if (health <= 0 && Game.hasLives)
	    {
	        Game.triggerEvent(Game.EVENT_DIED, true);
	    }
	}

	/**
	 * Spawns the units in waves from the free slots
	 */
	private void updateSpawning()
	{
	    // stats[10] names a reserved row of attackFrames, and -1 means there is none. The other
	    // slot loops skip that row.
	    if (attackFrames != null && stats[10] != -1)
	    {
	        // chaseTimer2 counts down by deltaTime. Once it runs out, the reserved row's first
	        // slot is refilled whenever it is empty.
	        if (chaseTimer2 <= 0)
	        {
	            if (attackFrames[stats[10]][0][2] == -1)
	            {
	                Actor parent = this;

	                boolean facingLeft = Game.countLiveActors() > 0;

	                // 6144 is 24 whole units. The unit starts 24 outside one edge of bounds, and
	                // moveTo2 sends it to 24 inside the far edge. The side depends on whether any
	                // live actors remain.
	                int spawnX = facingLeft
	                    ? (parent.bounds[0] - 6144)
	                    : (parent.bounds[2] + 6144);

	                int spawnY = parent.attackFrames[parent.stats[10]][0][1];

	                int[] spawnData = new int[18];

	                spawnData[0] = 43;
	                spawnData[1] = Game.nextSpawnIndex++;
	                spawnData[2] = (spawnX + 128) >> 8;
	                spawnData[3] = (spawnY + 128) >> 8;

	                spawnData[4] = 18;
	                spawnData[5] = 3;

	                spawnData[7] = 0;
	                spawnData[8] = 1;
	                spawnData[9] = 0;
	                spawnData[10] = 1;
	                spawnData[11] = -1;
	                spawnData[12] = 0;
	                spawnData[13] = 5;
	                spawnData[14] = 5;
	                spawnData[15] = 6;

	                Actor actor = build(spawnData);
	                actor.refreshAnim();

	                int posX = facingLeft ? ((parent.bounds[2]) - 6144)
	                    : ((parent.bounds[0]) + 6144);
	                int posY = parent.posY;

	                actor.moveTo2(posX, posY);

	                // Holding the groupId here stops a second spawn. freeSlot never clears this
	                // row.
	                parent.attackFrames[parent.stats[10]][0][2] = actor.groupId;
	                actor.parent = parent;
	            }
	        }
	        else
	        {
	            chaseTimer2 -= Game.deltaTime;
	        }
	    }

	    switch (state)
	    {
	        case 1:
	        {
	            if (stats[1] > 0)
	            {
	                int[][] freeSlots = shuffleFreeSlots();

	                // The first fill puts up to stats[1] units on random free slots, limited by
	                // stats[8], the units left.
	                for (int i = 0;
	                    freeSlots != null && i < freeSlots.length && i < stats[1] && stats[8] > 0;
	                    i++)
	                {
	                    spawnOnager(freeSlots[i], true);
	                    stats[8]--;
	                }
	            }

	            setFrame(2);

	            if (stats[8] > 0)
	            {
	                break;
	            }

	            waveDone = true;
	            setFrame(0);
	            break;
	        }

	        case 2:
	        {
	            if (stats[1] != -1)
	            {
	                // Counts the occupied slots outside the reserved row. A stats[1] of -1 means
	                // no cap.
	                int onagersNow = 0;

	                for (int i = 0; i < attackFrames.length; i++)
	                {
	                    for (int k = 0; i != stats[10] && k < attackFrames[i].length; k++)
	                    {
	                        if (attackFrames[i][k][2] != -1)
	                        {
	                            onagersNow++;
	                        }
	                    }
	                }

	                if (onagersNow >= stats[1])
	                {
	                    break;
	                }

	                // Waits until the whole next wave, stats[9], fits under the cap.
	                if (onagersNow + stats[9] > stats[1])
	                {
	                    if (stats[9] > stats[1])
	                    {
	                    	new StringBuffer()
	                            .append("Wave size : ")
	                            .append(stats[4]);

	                        new StringBuffer()
	                            .append(stats[9])
	                            .append(" : WAVE SIZE BIGGER THAN ENEMIES ALLOWED ON SCREEN! :")
	                            .append(stats[1]);
	                    }

	                    break;
	                }
	            }

	            setFrame(3);
	            break;
	        }

	        case 3:
	        {
	            // Spawns one unit per call. With no free slot nothing spawns and the counters stay
	            // unchanged.
	            int[][] freeSlots = shuffleFreeSlots();
	            if (freeSlots != null)
	            {
	                spawnOnager(freeSlots[0], false);
	                stats[9]--;

	                new StringBuffer()
	                    .append("Wave enemy: ")
	                    .append(stats[9]);

	                if (stats[9] == 0)
	                {
	                    stats[9] = Game.waveSizeFor(Game.randomRange(1, stats[4] + 1), stats[8]);
	                    new StringBuffer()
	                        .append("Readying next wave of ")
	                        .append(stats[9]);
	                }

	                // stats[8] drops for every unit spawned here, including the one that emptied
	                // the wave.
	                stats[8]--;
	                new StringBuffer()
	                    .append("Only : ")
	                    .append(stats[8])
	                    .append(" enemies left");
	            }

	            setFrame(2);

	            if (stats[8] > 0)
	            {
	                break;
	            }

	            waveDone = true;
	            setFrame(0);
	            break;
	        }

	        default:
	        {
	            break;
	        }
	    }
	}

	/**
	 * Collects the free spawn slots in random order
	 * @return the free slots, or null if there are none
	 */
	private int[][] shuffleFreeSlots()
	{
	    if (attackFrames == null)
	    {
	        return null;
	    }

	    int k;
	    Vector vector = new Vector();

	    for (int i = 0; i < attackFrames.length; i++)
	    {
	        for (k = 0; i != stats[10] && k < attackFrames[i].length; k++)
	        {
	            if (attackFrames[i][k][2] == -1)
	            {
	                // The layout is x, y, row, column, so spawnOnager can write back into
	                // attackFrames.
	                int[] slot = new int[4];

	                slot[0] = attackFrames[i][k][0];
	                slot[1] = attackFrames[i][k][1];
	                slot[2] = i;
	                slot[3] = k;

	                vector.addElement(slot);
	            }
	        }
	    }

	    if ((k = vector.size()) != 0)
	    {
	        int[][] slots = new int[k][4];
	        int slotIndex = 0;

	        // Draws without replacement. With k + 1 elements left, the pick must fall in 0..k.
	        while ((k--) > 0)
	        {
	            int pick = Game.randomRange(0, k + 1);
	            slots[slotIndex++] = (int[]) vector.elementAt(pick);
	            vector.removeElementAt(pick);
	        }

	        vector.removeAllElements();

	        return slots;
	    }

	    // Returns null rather than an empty array, and callers test for null.
	    return null;
	}

	/**
	 * Spawns a unit at the given slot, or at the nearer side of the bounds and
	 * pushes the units of that row along
	 */
	private void spawnOnager(int[] slot, boolean needsSpawning)
	{
	    int[] actorData = new int[16];

	    actorData[0] = 47;
	    actorData[1] = Game.nextSpawnIndex++;

	    if (!needsSpawning)
	    {
	        // A unit that is not placed on its slot enters at whichever bounds edge is nearer the
	        // slot's x, at the slot's y. A tie picks bounds[0].
	        if (slot[0] - bounds[0] <= bounds[2] - slot[0])
	        {
	            actorData[2] = (bounds[0] + 128) >> 8;
	            actorData[3] = (slot[1] + 128) >> 8;
	        }
	        else
	        {
	            actorData[2] = (bounds[2] + 128) >> 8;
	            actorData[3] = (slot[1] + 128) >> 8;
	        }
	    }
	    else
	    {
	        actorData[2] = (slot[0] + 128) >> 8;
	        actorData[3] = (slot[1] + 128) >> 8;
	    }

	    actorData[4] = 16;
	    actorData[5] = 4;
	    actorData[6] = 0;
	    actorData[7] = 1;
	    actorData[8] = 0;
	    actorData[9] = 1;
	    actorData[10] = stats[0];
	    actorData[11] = stats[6];
	    actorData[12] = stats[5];
	    actorData[13] = stats[7];
	    actorData[14] = 5000;

	    Actor actor = build(actorData);
	    actor.refreshAnim();
	    actor.playStateAnim(0);
	    actor.parent = this;
	    actor.group = 50;

	    new StringBuffer()
	        .append("Onager added at : ")
	        .append((actor.posX + 128) >> 8)
	        .append(" , ")
	        .append((actor.posY + 128) >> 8);

	    int i = slot[2];

	    if (needsSpawning)
	    {
	        // A unit placed straight on its slot only claims it, and nothing shifts.
	        attackFrames[i][slot[3]][2] = actor.groupId;
	        return;
	    }

	    // The chain runs from index 0 upward when the actor sits on bounds[0], otherwise from the
	    // last index downward.
	    int layer = (actor.posX == bounds[0]) ? 0 : (attackFrames[i].length - 1);
	    int id = actor.groupId;

	    // The new actor takes the row's end slot on its side. Each occupant it lifts out takes the
	    // next slot inward, and the loop stops once it lifts out an empty slot (-1). The slot
	    // passed in is a free entry of this same row, so a -1 is met before the index leaves the
	    // row.
	    do
	    {
	        int save = id;

	        id = attackFrames[i][layer][2];
	        attackFrames[i][layer][2] = save;

	        Actor obj = Actor.findById(save);

	        int animId = attackFrames[i][layer][0];
	        int frame = attackFrames[i][layer][1];

	        // Every shifted actor, the new one included, gets the slot's x and y as its
	        // destination in stats[5] and stats[6].
	        obj.stats[5] = animId;
	        obj.stats[6] = frame;

	        // 25600 is 100 whole units in 8-bit fixed point. A slot 200 units to the right gives
	        // 51200 * 1000 / 25600 = 2000 before Game.toAngle.
	        obj.timer = Game.toAngle((animId - obj.posX) * 1000 / 25600);

	        obj.facing = (animId < obj.posX) ? Actor.FACE_LEFT : Actor.FACE_RIGHT;

	        layer += (actor.posX == bounds[0]) ? 1 : -1;
	    }
	    while (id != -1);
	}

	/**
	 * Frees a spawn point to be used by other objects
	 * @param id the id of the enemy to free
	 */
	private void freeSlot(int id)
	{
	    for (int row = 0; attackFrames != null && row < attackFrames.length; row++)
	    {
	        for (int col = 0; row != stats[10] && col < attackFrames[row].length; col++)
	        {
	            if (attackFrames[row][col][2] != id)
	            {
	                continue;
	            }

	            // Only the first match is cleared, and an id that is not found changes nothing.
	            attackFrames[row][col][2] = -1;
	            return;
	        }
	    }
	}

	/**
	 * Plays the animation for the new state
	 * @param newState the state to set
	 */
	private void setMoveState2(int newState)
	{
	    switch (newState)
	    {
	        case 0:
	        case 1:
	        case 2:
	        {
	            animator.playAnimation(0, -1);
	            break;
	        }

	        case 3:
	        {
	            animator.playAnimation(1, 1);
	            Game.playEvent(0, 30, false);
	            break;
	        }

	        default:
	        {
	            break;
	        }
	    }

	    state = newState;
	}

	/**
	 * Plays the animation for the new state, depending on stats[0]
	 * @param newState the state to set
	 */
	private void setAttackState(int newState)
	{
	    switch (newState)
	    {
	        case 0:
	        case 1:
	        {
	            switch (stats[0])
	            {
	                case 0:
	                {
	                    animator.playAnimation(2, -1);
	                    break;
	                }

	                case 1:
	                {
	                    animator.playAnimation(1, -1);
	                    break;
	                }

	                default:
	                {
	                    break;
	                }
	            }

	            break;
	        }

	        case 2:
	        {

	            switch (stats[0])
	            {
	                case 1:
	                {
	                    animator.playAnimation(0, 1);
	                    break;
	                }

	                default:
	                {
	                    break;
	                }
	            }
	            break;
	        }

	        default:
	        {
	            break;
	        }
	    }

	    state = newState;
	}

	/**
	 * Updates the summon's state each frame
	 */
	private void updateBehavior()
	{
	    boolean finished = animator.isFinished();

	    switch (state)
	    {
	        case 0:
	        {
	            return;
	        }

	        case 1:
	        {
	            handleMovementInput();

	            if (parent.state != 1)
	            {
	                break;
	            }

	            int oldFacing = parent.facing;

	            // 19200 is 75 whole units. parent.facing becomes -1, 0 or 1 here, not FACE_LEFT or
	            // FACE_RIGHT.
	            if (posX - parent.posX <= -19200)
	            {
	                parent.facing = -1;
	            }
	            else if (posX - parent.posX >= 19200)
	            {
	                parent.facing = 1;
	            }
	            else
	            {
	                parent.facing = 0;
	            }

	            // The parent's clip restarts only when the zone changes, not on every frame.
	            if (parent.facing == oldFacing)
	            {
	                break;
	            }

	            parent.setMoveState2(1);
	            break;
	        }

	        case 2:
	        {
	            handleMovementInput();

	            if (finished)
	            {
	                setAttackState(1);
	            }

	            break;
	        }

	        case 3:
	        {
	            type = -1;
	            break;
	        }

	        default:
	        {
	            break;
	        }
	    }
	}


	/**
	 * Spawns the summon
	 * @param aimMode the aiming mode to set 
	 * @param spawnX the x position to spawn at
	 * @param spawnY the y position to spawn at
	 * @return the spawned actor
	 */
	private Actor createSummon(int aimMode, int spawnX, int spawnY)
	{
	    Actor visual = new Actor();
	    visual.parent = this;
	    // Linked both ways: this actor keeps the summon as partner, and the summon keeps this
	    // actor as parent.
	    partner = visual;

	    visual.type = TYPE_PARTNER;
	    visual.subType = 28;
	    visual.stats = new int[2];

	    visual.stats[0] = aimMode;
	    visual.stats[1] = 0;

	    visual.refreshAnim();

	    switch (aimMode)
	    {
	        case 0:
	        {
	            visual.setAttackState(0);
	            break;
	        }

	        case 1:
	        {
	            visual.setAttackState(1);

	            if (Game.focusId != -1)
	            {
	                // links the summon to the living target that matches the focus
	                for (Actor target = actorList[1]; target != null; target = target.next)
	                {
	                    if (target.type == TYPE_MUSHROOM && !target.dead && !target.active2
	                        && target.stats[0] == Game.focusId)
	                    {
	                        visual.partner = target;
	                        break;
	                    }
	                }
	            }

	            break;
	        }

	        default:
	        {
	            break;
	        }
	    }

	    visual.posX = spawnX;
	    visual.posY = spawnY;

	    // depth is copied before syncPosition and before insertion into layer 1, the list walked
	    // from actorList[1].
	    visual.depth = depth;
	    visual.syncPosition();

	    Actor.insertIntoLayer(visual, 1);

	    return visual;
	}

	/**
	 * Moves the summon with the direction keys
	 */
	private void handleMovementInput()
	{
	    int dirX = 0;
	    int dirY = 0;

	    // --- main direction selection (exclusive priority) ---
	    if (Game.isKeyDown(1028))
	    {
	        dirY = -1;
	    }
	    else if (Game.isKeyDown(2304))
	    {
	        dirY = 1;
	    }
	    else if (Game.isKeyDown(4112))
	    {
	        dirX = -1;
	    }
	    else if (Game.isKeyDown(8256))
	    {
	        dirX = 1;
	    }

	    // --- diagonals override ---
	    if (Game.isKeyDown(2))
	    {
	        dirX = -1;
	        dirY = -1;
	    }
	    else if (Game.isKeyDown(8))
	    {
	        dirX = 1;
	        dirY = -1;
	    }
	    else if (Game.isKeyDown(128))
	    {
	        dirX = -1;
	        dirY = 1;
	    }
	    else if (Game.isKeyDown(512))
	    {
	        dirX = 1;
	        dirY = 1;
	    }

	    // 25600 is 100 whole units per 1024 of deltaTime, and a diagonal moves that much on each
	    // axis.
	    int stepX = (dirX * ((25600 * Game.deltaTime) >> 10));
	    int stepY = (dirY * ((25600 * Game.deltaTime) >> 10));

	    posX += stepX;
	    posY += stepY;

	    // Without a focus, no limits apply.
	    if (Game.focusId == -1)
	    {
	        return;
	    }

	    // --- vertical bounds ---
	    if (posY <= Game.minY)
	    {
	        // Reaching Game.minY or Game.maxY puts the summon one unit (256) back inside.
	        posY = Game.minY + 256;
	    }
	    else if (posY >= Game.maxY)
	    {
	        posY = Game.maxY - 256;
	    }

	    // --- partner constraint ---
	    if (partner == null)
	    {
	        return;
	    }

	    // Keeps the summon within 30 whole units (7680) of partner.bounds, read as left, top,
	    // right, bottom. This runs after the Game limits, so it wins when the two disagree.
	    if (posX >= partner.bounds[2] + 7680)
	    {
	        posX = partner.bounds[2] + 7680;
	    }
	    else if (posX <= partner.bounds[0] - 7680)
	    {
	        posX = partner.bounds[0] - 7680;
	    }

	    if (posY <= partner.bounds[1] - 7680)
	    {
	        posY = partner.bounds[1] - 7680;
	    }
	    else if (posY >= partner.bounds[3] + 7680)
	    {
	        posY = partner.bounds[3] + 7680;
	    }
	}

	/**
	 * Loops different stages of attack
	 */
	private void updateCycle()
	{
	    boolean finished = animator.isFinished();

	    switch (state)
	    {
	        case 0:
	        {
	            // Entry point of the cycle. State 4 waits stats[0], state 1 is the start, state 3
	            // the loop and state 2 the end. State 5 waits stats[2] before state 4 comes again.
	            // States 1 to 3 call applyAreaDamage with stats[3] every frame.
	            changeState(4);
	            chaseTimer2 = stats[0];
	            timer = 0;
	            return;
	        }

	        case 1:
	        {
	            applyAreaDamage(stats[3]);

	            if (!idle) 
	            {
	                chaseTimer2 -= Game.deltaTime;

	                // Counting down from 0, chaseTimer2 + stats[1] <= 0 means the whole active
	                // time stats[1] has passed before the start animation ended, so the loop and
	                // end phases are skipped.
	                if (chaseTimer2 + stats[1] <= 0) 
	                {
	                    changeState(5);
	                    chaseTimer2 = stats[2];
	                    return;
	                } 
	                else if (finished) 
	                {
	                    timer = -chaseTimer2;
	                    // Elapsed time is -chaseTimer2 here, because state 4 restarts it at 0. The
	                    // loop gets what is left of stats[1] after the same length is kept again
	                    // for the end phase. With stats[1] 1000 and 200 elapsed, timer is 200 and
	                    // the loop 600, and state 3 then hands the 200 to state 2.
	                    chaseTimer2 = stats[1] + (chaseTimer2 << 1);

	                    if (chaseTimer2 > 0) 
	                    {
	                        changeState(3);
	                        return;
	                    }

	                    changeState(2);
	                    return;
	                }

	                break;
	            }

	            chaseTimer2 -= Game.deltaTime;
	            timer += Game.deltaTime;

	            if (chaseTimer2 <= 0) 
	            {
	                changeState(5);
	                // The idle branch adjusts timers with += so the last frame's overshoot carries
	                // into the next phase. For example, -5 plus a stats[2] of 1000 leaves 995, so
	                // the cycle length does not depend on frame time.
	                chaseTimer2 += stats[2];
	                return;
	            } 
	            else if (finished) 
	            {
	                // chaseTimer2 is the time left and timer the time the start animation took.
	                // The loop gets the remainder after timer is kept back for the end phase, and
	                // state 3 adds timer back when it ends.
	                if (chaseTimer2 - timer > 0) 
	                {
	                    chaseTimer2 -= timer;
	                    changeState(3);
	                    return;
	                }

	                changeState(2);
	                return;
	            }

	            break;
	        }

	        case 2:
	        {
	            applyAreaDamage(stats[3]);

	            if (!idle) 
	            {
	                // Without idle, the end phase waits out its time and then also waits for the
	                // animation to finish before resting.
	                if (chaseTimer2 > 0) 
	                {
	                    chaseTimer2 -= Game.deltaTime;
	                    return;
	                }
	                else if (finished)
	                {
	                    changeState(5);
	                    chaseTimer2 = stats[2];
	                    return;
	                }

	                break;
	            }

	            chaseTimer2 -= Game.deltaTime;

	            if (chaseTimer2 <= 0) 
	            {
	                changeState(5);
	                chaseTimer2 += stats[2];
	                return;
	            }

	            break;
	        }

	        case 3:
	        {
	            applyAreaDamage(stats[3]);

	            if (!idle)
	            {
	                if (chaseTimer2 <= 0)
	                {
	                    changeState(2);
	                    chaseTimer2 = timer;
	                    return;
	                }
	                else 
	                {
	                    chaseTimer2 -= Game.deltaTime;
	                    return;
	                }
	            }

	            chaseTimer2 -= Game.deltaTime;

	            if (chaseTimer2 <= 0) 
	            {
	                changeState(2);
	                chaseTimer2 += timer;
	                return;
	            }

	            break;
	        }

	        case 4:
	        {
	            if (!idle)
	            {
	                if (chaseTimer2 <= 0)
	                {
	                    changeState(1);
	                    chaseTimer2 = 0;
	                    return;
	                }
	                else 
	                {
	                    chaseTimer2 -= Game.deltaTime;
	                    return;
	                }
	            }

	            chaseTimer2 -= Game.deltaTime;

	            if (chaseTimer2 <= 0) 
	            {
	                changeState(1);
	                chaseTimer2 += stats[1];
	                return;
	            }

	            break;
	        }

	        case 5:
	        {
	            if (!idle)
	            {
	                if (chaseTimer2 > 0) 
	                {
	                    chaseTimer2 -= Game.deltaTime;
	                    return;
	                }

	                changeState(4);
	                chaseTimer2 = stats[0];
	                return;
	            }
	            else 
	            {
	                chaseTimer2 -= Game.deltaTime;

	                if (chaseTimer2 <= 0) 
	                {
	                    changeState(4);
	                    chaseTimer2 += stats[0];
	                    // timer is reset here and at the first entry, so the next start phase
	                    // measures its animation from zero.
	                    timer = 0;
	                }
	            }
	            break;
	        }
	        default:
	        {
	            break;
	        }
	    }
	}

	/**
	 * Sets the new state and plays its animation
	 * @param newState the new state to show
	 */
	private void changeState(int newState)
	{
	    switch (newState)
	    {
	        case 1:
	        {
	            animator.playAnimation(2, 1);

	            // The sound plays only while the actor is in view.
	            if (isInView())
	            {
	                Game.playEvent(0, 38, false);
	            }
	            break;
	        }

	        case 2:
	        {
	            animator.playAnimation(4, 1);
	            break;
	        }

	        case 3:
	        {
	            animator.playAnimation(3, -1);
	            break;
	        }

	        case 4:
	        {
	            animator.playAnimation(1, -1);
	            break;
	        }

	        case 5:
	        {
	            animator.playAnimation(1, -1);
	            break;
	        }

	        default:
	        {
	            break;
	        }
	    }

	    state = newState;
	}
}
