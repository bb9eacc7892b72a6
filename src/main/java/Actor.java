import java.util.Vector;

import javax.microedition.lcdui.Graphics;

final class Actor implements Updatable, Renderable {
    /** The direction the actor is facing */
    // 水平朝向：1、-1 或 0
    int facing = FACE_RIGHT;
    /** Upper limit for an actor's y position while clamping; 0 means no limit */
    private static int zoneMaxY = 0;
    /** Lower limit for an actor's y position while clamping; 0 means no limit */
    // 0 = left, 1 = right
    private static int zoneMinY = 0;
    private int fxSprite = -1;
    private int effectFrame = -1;
    private int effectTick = 0;
    private boolean active3 = false;
    /** The current health of the actor */
    // 1 == right, 0 == left
    int health;
    int maxHealth;
    /** The number of the current state */
    int state;
    static int cinematicStep;
    private static int cinematicTimer;
    private int pendingCount;
    private int experienceReward;
    boolean active;
    /**
     * Shared by all actors. Type 44 loads with a non-zero data[9] reset energy and set maxEnergy.
     */
    static int energy;
    static int maxEnergy;
    /**
     * loadLevelData resets this to -1 on every load, and only type 45 sets it.
     */
    private int enemyLevel = -1;
    public static int experience;
    public static int level;
    private static int nearbyEnemyCount;
    /** Next actor in the same layer list. */
    /** The next actor in the per-group actor list */
    Actor next;
    /** Previous actor in the same layer list. */
    private Actor prevInLayer;
    /** Next actor in the render queue. */
    /** The next actor in the list of all actors */
    Actor nextQueued;
    /** Sort key of the render queue. */
    private int sortKey;
    /** The actor the player is riding or linked with */
    private Actor partner = null;
    /** The id of this actor */
    int groupId;
    boolean dead = false;
    boolean inactive = false;
    boolean isStunned = false;
    private boolean blinking = false;
    private boolean frozen = false;
    /** Actors only collide with actors on the same layer */
    int altitude = 0;
    int riseSpeed = 0;
    private int lastAnimFrame;
    private int lastAnim;
    Actor parent = null;
    private int anchorOffsetX;
    private int anchorOffsetY;
    boolean cleared = false;
    /** 实体类型（决定 stats 的结构） */
    /** The type of the actor */
    int type;
    boolean inTileArea;
    /** Whether the item is currently visible */
    boolean enabled = true;
    /** 世界坐标（定点数，左移 8 位） */
    /** The current x coordinate in world coordinates (fixed point, 8 fractional bits) */
    int posX;
    /** The current y coordinate in world coordinates (fixed point, 8 fractional bits) */
    int posY;
    // world position
    private int depth;
    /** 未移位的坐标 */
    int screenX;
    int screenY;
    private static int[] damageTable;
    private static int[] spriteRows;
    private static int[] historyAnim;
    private static int[] historyAnimFrame;
    private static int[] historyFlags;
    private int groundY = -1;
    /** 状态标志位集合（位标志） */
    /** Trigger flags */
    int stateFlags;
    boolean tracked;
    /** 参数数组，按 type 不同含义不同 */
    int[] stats;
    /** 矩形 [x1,y1,x2,y2]（定点数，左移 8 位） */
    /** The collision box of the actor */
    int[] bounds;
    /** 多边形顶点的包围盒 [minX,minY,maxX,maxY] */
    private int[] shapeBounds;
    /** 按 x,y 对存储的顶点，或按 24 对齐的矩形 */
    private int[] shapePoints;
    public Animator animator;
    private Animator sprite;
    private int idleTimer;
    private int attackTimer2;
    int subType = -1;
    int animFrame = 0;
    private int animIndex = 0;
    private int attackMode = 0;
    private int spriteVariant = 0;
    static boolean powerMode = false;
    static int bulletCount;
    static boolean autoAttack = false;
    private static int walkTime = 0;
    static Effect[] spriteSets = null;
    /** 按 subType 标记出现过的普通对象 */
    private static boolean[] spriteUsed = null;
    private static boolean[] spriteOwned = null;
    /** 按 subType 记录普通对象的 spriteVariant 位掩码 */
    private static int[] spriteVariants = null;
    static Effect[] effects = null;
    /** 按 subType 标记出现过的特殊对象 */
    static boolean[] effectUsed = null;
    static boolean[] effectBuilt = null;
    /** 按 subType 记录特殊对象的 spriteVariant 位掩码 */
    private static int[] effectVariants = null;
    /** 按 subType 记录特殊对象的 attackMode 位掩码 */
    private static int[] effectModes = null;
    static int slowdownTicks = 0;
    static int scale = 1;
    static int frameScale = 1;
    private boolean knockedBack = false;
    private boolean hasSpawned = false;
    private boolean attackQueued = false;
    private static Actor lastSpawned = null;
    /**
     * Indexed by Game.level in initTables; its nine entries cover levels 0 to 8.
     */
    private static int[] variantByLevel = { 0, 2, 1, 2, 1, 2, 1, 2, 0 };
    /** Animator drawn while the summon is active. */
    private static Animator summonAnimator;
    private static int computedBoxes = 0;
    private int[][] boxCache = null;
    private boolean[] boxCacheValid = null;
    private int[] boxCacheX = null;
    private int[] boxCacheY = null;
    /**
     * Seven singly linked lists chained through next; initializeAll walks every one of them.
     */
    /** Heads of the seven layer lists. */
    static Actor[] actorList = new Actor[7];
    /** Head of the render queue. */
    /** The first actor of the list of all actors */
    static Actor firstActor = null;
    private static boolean promptIconPending = false;
    private static boolean promptIconPendingAlt = false;
    /** Layer this actor is linked into, or -1 when it is in none. */
    private int layerIndex = -1;
    static boolean levelLoaded = false;
    private Actor cachedTarget = null;
    public static Actor lastLookup = null;
    private Actor attachedActor = null;
    private Actor followTarget = null;
    private static int[] hudTable = new int[4];
    /**
     * Static, so one array is shared by every actor.
     */
    /**
     * Shared static buffer; any caller may overwrite it, as computeBounds does in state 2.
     */
    public static int[] scratch = new int[4];
    private boolean boundsCached;
    private static int nextSlot;
    private static int slotCount;
    /** The id of the actor owning each attack slot, 0 if free */
    private static int[] slotOwners;
    /** Cached owners of the attack slots */
    private static Actor[] slotOwnerCache = new Actor[10];
    /** Why the player was last blocked */
    private static int blockReason;
    /** The id of the actor that last blocked the player */
    private static int blockingId;
    private static boolean attackPending = false;
    static boolean inputEnabled;
    private static int chargeHoldTime = 0;
    private static boolean mouseHeld;
    static int comboHits;
    static int idleTicks;
    static int comboTimer;
    private int invulnerableTime;
    /** Time left during which small hits on the player do no damage */
    private static int hitGraceTime;
    static int zoneClearTimer;
    private static int deathDelay;
    private static int queuedState;
    static int previousState;
    private static int direction;
    private static int lastDirection;
    private static int secondDirection;
    private static int lastMoveDirection;
    private static int randomAction;
    static Actor guardTarget = null;
    private static Actor pendingTarget = null;
    private static int velX;
    private static int velY;
    private int pushSpeed;
    private static int comboWindow;
    private static Actor focusActor = null;
    private static Actor comboTarget;
    static Actor jumpTarget;
    private int prevPosX;
    private int prevPosY;
    /** While set the player takes no damage */
    static boolean summonActive = false;
    private static boolean bossDefeated;
    private static int difficulty;
    private static int chargeDelay = 300;
    private static int attackIndex;
    private static int knockbackY;
    private static int attackDamage;
    private static int fallDistance;
    private static boolean scrollLocked = false;
    private static boolean scrollPending = false;
    /**
     * Indexes 0 to 3 give the steps (0,-1), (0,1), (-1,0) and (1,0) together with dirDy.
     */
    private static int[] dirDx = { 0, 0, -1, 1 };
    private static int[] dirDy = { -1, 1, 0, 0 };
    private static boolean moveLocked;
    private static boolean jumpLocked;
    private static int fallVelocity;
    private static int attackTimer = 0;
    public static boolean gameOver = false;
    private static Actor targetEnemy = null;
    private Actor carried = null;
    private static Actor heldItem = null;
    public static boolean stageClear = false;
    private static boolean waveStarted = false;
    private static boolean waveEnded = false;
    private static Actor leftActor;
    private static Actor rightActor;
    private static boolean shaking;
    private static int heldDirection = 0;
    private static boolean introPlaying;
    private static boolean outroPlaying;
    static int unusedRange;
    private static int pendingCommand;
    private static int otherDirection;
    private static int[] directionMasks;
    private static int missSoundTimer;
    private static int missSoundDelay;
    private int menuOffset = 0;
    private static int specialMove;
    public static final int[] levelUpExperience;
    private static int[] levelMaxHealth;
    private static int defaultHealth;
    private int attackCooldown2;
    private int cooldown2 = 0;
    private int phase;
    private int deathTimer;
    private boolean heavyHit = false;
    private boolean alternateHit = false;
    private int hitCooldown;
    private boolean hitQueued = false;
    private static boolean hasZoneLimit;
    private int verticalSpeed;
    private boolean playAnimOnce;
    /** The attack slot held by this actor, -1 if none */
    private int attackSlot;
    private int burstsLeft;
    private int waitTicks;
    private int moveDx;
    private int moveDy;
    private int moveSpeed;
    private int targetX;
    private int targetY;
    private boolean canRetreat = false;
    boolean waveDone;
    private int lastShotFrame;
    private int shotsLeft;
    private int stateTime;
    private int timer;
    private int nextWaveTimer;
    private int areaHitCooldown;
    private int lastHitTurn;
    private boolean isStuck;
    private int laneIndex;
    /** The attack slot assigned to each lane, -1 if none */
    private static int[] laneSlots;
    private static int hitSoundId;
    private Actor grabbedBy = null;
    private static int attackInterval;
    private int attackCooldown = 0;
    public boolean isDisabled = false;
    private static int anchorX;
    private static int anchorY;
    private static int lockedY;
    static boolean isZoneLoading;
    static boolean isZoneReady;
    private static boolean isZoneStarted;
    private int attackers = 0;
    private int groupTag = -1847;
    private int entranceIndex = 0;
    private int spawnCooldown = 0;
    private static int baseSpeed;
    private boolean movesUp = false;
    private static int maxDrop;
    private static int rangeY;
    private static int rangeX;
    private boolean retreating = false;
    private static int[] shotParams;
    private static int[][] hpThresholds;
    private static int walkSpeed;
    private static int runSpeed;
    private static int partnerCueFrame1;
    private static int partnerCueFrame2;
    private static int partnerCueFrame3;
    private static int partnerCueFrame4;
    private static int partnerCueFrame5;
    private static int partnerCueFrame6;
    private static int spawnTimer;
    private static int detectRange;
    private int reach;
    private int[][][] animationSet = null;
    private boolean idle = true;
    int idleCount;
    /** The actor currently carried by the player */
    static Actor carriedUnit;
    private int heightLeft = 0;
    private int fallTimer = 0;
    private static int cachedIndex;
    private static Animator animationCache;
    private static boolean needsRender;
    private static int[] planA;
    private static int[] planB;
    private static int[] planC;
    private static int[] planD;
    private static int queuedCommand;
    private static int scriptIndex;
    private static int[] currentScript;
    private int actionTimer;
    private int waitTimer;
    private int rallyTimer;
    private int scriptStep;
    private static int behaviorMode;
    private static int[] spawnPoints;
    private boolean scripted;
    private boolean rewindAnimation;
    private int attackRange;
    private static int oneSixth;
    private static int twoNinths;
    private static int closeRange;
    private static int fourNinths;
    private static int fiveNinths;
    private static int sixNinths;
    private static int midRange;
    private static int fiveSixths;
    private static int oneAndTwoNinths;
    private static int oneAndFourNinths;
    private static int outerRange;
    private static int oneAndFiveSixths;
    private static int[] rangeTable;
    private static boolean cameraLocked;
    private int cannonLimit;
    private int boundX;
    private int boundY;
    private int boundWidth;
    private int boundHeight;
    private int mapRight;
    private int mapBottom;
    /**
     * Reallocated by every type 28 load.
     */
    private static int[][] slotPositions;
    private static Animator[] cannonAnimators;
    private static int activeCannon;
    private static Actor companionActor;
    private static int maxSpeed;
    static boolean initialized3 = false;
    private static int reactTimer;
    private static boolean initialized = false;
    private static boolean missSoundPending = false;
    public static boolean hasBoundsTarget = false;
    private static boolean hudVisible = false;
    private static Actor companionTarget;
    private int enemiesLeft = 0;
    private boolean animTriggered = false;
    private int chaseTimer2;
    private int spawnSlots[][][] = null;
    private static boolean suspended = false;
    private Actor linkedActor = null;
    private boolean marked = false;
    private static int[] viewArea = new int[4];
    private static boolean frameFlag;
    private static boolean altMode;
    private static Animator[] sharedAnimators;
    private int sweepY;
    private boolean triggered = false;
    private int sortOffset;
    private static boolean[] spriteLoaded = null;
    private boolean hidden = false;
    private static boolean listDirty = false;
    private static boolean effectsPending = false;
    private static boolean menuOpen = false;
    private static Actor companion;
    private int pendingIndex = -1;
    private static int[] historyY;
    private static boolean[] toggles = null;
    /** The number of attack slots */
    private static int attackSlotCount;
    /** The number of attack slots still free */
    private static int freeSlots;
    static boolean inputLocked;
    private static boolean fallingDeath;
    private static boolean fallingFlag;
    public static boolean autoScroll = false;
    private static int eventCode;
    private static int[][] laneGrid;
    int cooldown;
    private int labelIndex = -1;
    static int ghostTimer;
    private static boolean busy;
    private static int attackId;
    private static int knockbackX;
    private static boolean partnerCueFired = false;
    /**
     * Unit steps indexed by direction; both arrays must stay the same length.
     */
    private static int[] deltaX = {0, 0, -1, 1};
    /**
     * Unit steps indexed by direction; both arrays must stay the same length.
     */
    private static int[] deltaY = {-1, 1, 0, 0};
    private Actor dropProp = null;
    private static boolean stageLockA;
    private static boolean stageLockB;
    private static int m_teleporting = 0;
    private static Actor anchor = null;
    private static Actor boundsTarget = null;
    private static boolean canMoveX;
    private static int jumpTargetX;
    private static boolean debug = false;
    static Actor activeTarget;
    static Actor lockedTarget;
    private static boolean specialReady = false;
    static int autoScrollSpeed;
    private int[] extraValues;
    private int[] savedValues;
    private boolean locked = false;
    private static boolean paused = false;
    private boolean spawned = false;
    private int homeX;
    private int homeY;
    Actor linked = null;
    int speedX;
    int speedY;
    int[] params;
    private static boolean[] enemyFlags = null;
    private static int[] spawnXs = null;
    private static int[] spawnYs = null;
    private static Actor tail = null;
    private Actor previous = null;
    public static int[] killCounts = new int[4];
    private static boolean tutorialActive = false;
    private static boolean comboActive;
    private static boolean comboLocked;
    private static boolean specialPending;
    private boolean wasHit;
    private int lastHitAttackId;
    private static int instanceCount = 0;
    private int lastAnimation = -1;
    private int nextState;
    static int worldOffsetX;
    static int worldOffsetY;
    boolean hitFlag = false;
    private static int[] tempBoxA;
    private static int[] tempBoxB;
    private int comboCount = 0;
    private int weaponMode = 0;
    private static boolean[] slotUsed = null;
    private static boolean[] slotReserved = null;
    static boolean[] effectActive = null;
    private static int formationIndex = 0;
    private int slotIndex;
    static int stageId;
    private static boolean freezeAll;
    static int cutsceneState;
    private static int[][] waveTable;
    static int tickCount;
    private static boolean needsUpdate = false;
    private static int someGlobalInt3;
    private static int someGlobalInt4;
    private static int[][] actorMemory;
    private static final int TYPE_ENEMY = 45;
    boolean visible;
    private static boolean globalFlag = false;
    private static boolean[] spawnFlags = null;
    private int[] hitBox = null;
    static Actor lastActor = null;
    public static int[] sharedParams = new int[4];
    private static int spawnCount;
    private static int waveCount;
    private static int spawnX;
    private static int spawnY;
    private int modeValue;
    private int edgeX;
    private int edgeY;
    private static int destroyedCount;
    private static int stateTimerInit;
    private static int prevFrameIndex;
    private static Animator sharedAnimator;
    private static int[][] spawnTable;
    public static final int COUNT_MAX = 7;
    static final int TYPE_SPAWNER = 42;
    static final int TYPE_PARTNER = -7;
    static final int FACE_LEFT = 0;
    static final int FACE_RIGHT = 1;
    private static int[][] offsetTable;
    Actor prev;
    private int extraValue;
    private static boolean[] slotFlags = null;
    private boolean[] localFlags = null;
    private static boolean sceneFlag = false;
    private boolean toggled;
    private static int sharedCounter;

    static {
        // 300 << 8 is 76800, which is 300 whole units with 8 fractional bits.
        unusedRange = 300 << 8;
        directionMasks = new int[]{1028, 2304, 4112, 8256};
        missSoundTimer = -1;
        missSoundDelay = 150;
        specialMove = 0;
        levelUpExperience = new int[]{300, 1100, 1500, 1800, 2000, 2000, 2500, 2500, 3000, 3000, 3500};
        levelMaxHealth = new int[]{100, 100, 120, 120, 140, 140, 160, 160, 180, 180, 200};
        defaultHealth = 100;
        hasZoneLimit = true;
        laneSlots = new int[]{-1, -1, -1};
        hitSoundId = -1;
        attackInterval = 2000;
        anchorX = 0;
        anchorY = 0;
        lockedY = 0;
        baseSpeed = 150 << 8;
        // (250 << 8) * 24 / 16 is 96000, which is 375 whole units.
        maxDrop = (250 << 8) * 24 / 16;
        // 7680 and 23040 are 30 and 90 whole units.
        rangeY = 7680;
        rangeX = 23040;
        shotParams = new int[]{22, 10};
        hpThresholds = new int[][]{{15, 0}, {25, 1}, {30, 0}, {35, 0}, {45, 1}, {50, -1}, {60, 0}, {70, 0}, {80, 0}, {90, 0},
                {100, -1}};
        walkSpeed = 300 << 8;
        // 30720 is 120 whole units.
        runSpeed = 30720;
        partnerCueFrame1 = 1;
        partnerCueFrame2 = 1;
        partnerCueFrame3 = 3;
        partnerCueFrame4 = 6;
        partnerCueFrame5 = 8;
        partnerCueFrame6 = 4;
        // (300 << 8) * 24 / 16 is 115200, which is 450 whole units.
        detectRange = (300 << 8) * 24 / 16;
        carriedUnit = null;
        cachedIndex = -1;
        needsRender = false;
        planA = new int[]{111, 3000, 1, 106, 111, 3000, 1, 106, 111, 5000, 3, 106};
        planB = new int[]{112, 10000, 2, 114};
        planC = new int[]{111, 3000, 1, 106, 111, 5000, 3, 106, 119, 6000, 1, 106};
        planD = new int[]{112, 10000, 3, 114};
        spawnPoints = new int[20];
        // Integer division truncates: with a frameUnit of 100, oneSixth is 16 and twoNinths is 22.
        oneSixth = Game.frameUnit / 6;
        twoNinths = (Game.frameUnit << 1) / 9;
        closeRange = Game.frameUnit * 3 / 9;
        fourNinths = (Game.frameUnit << 2) / 9;
        fiveNinths = Game.frameUnit * 5 / 9;
        sixNinths = Game.frameUnit * 6 / 9;
        midRange = Game.frameUnit * 7 / 9;
        fiveSixths = Game.frameUnit * 5 / 6;
        oneAndTwoNinths = Game.frameUnit + twoNinths;
        oneAndFourNinths = Game.frameUnit + fourNinths;
        outerRange = Game.frameUnit + sixNinths;
        oneAndFiveSixths = Game.frameUnit + fiveSixths;
        // The entries form five triples, and the middle entry of each is a frameUnit fraction.
        rangeTable = new int[]{23, oneAndFiveSixths, 17, 24, oneAndFourNinths, 18, 21, Game.frameUnit, 19, 24, fiveNinths, 18, 23, oneSixth, 17};
        slotPositions = null;
        cannonAnimators = null;
        activeCannon = 0;
        companionActor = null;
        maxSpeed = 12;
    }

  static {
    scratch = new int[4];
  }

    Actor() {
        animator = null;
        sprite = null;
    }

    static Actor create(int[] data) {
        Actor actor;
        (actor = new Actor()).loadLevelData(data);
        // The type picks the list: 9 goes to list 5, 22 to list 6, 40 to list 3 and all others to
        // list 1. List 2 is filled only by obtainEffectActor.
        if (actor.type == 9) {
            insertIntoLayer(actor, 5);
        } else if (actor.type == 22) {
            insertIntoLayer(actor, 6);
        } else if (actor.type == 40) {
            insertIntoLayer(actor, 3);
        } else {
            insertIntoLayer(actor, 1);
        }
        return actor;
    }

    public final void dispose() {
        // animator is set to null after release, so a second dispose does nothing.
        if (animator != null) {
            animator.release();
            animator = null;
        }
    }

    // States whose sprites are drawn facing the other way.
    private boolean isMirroredSubType() {
        if (subType != 4 && subType != 5 && subType != 10 && subType != 3) {
            return false;
        }
        return true;
    }

    public final void syncFacing() {
        if (this.isMirroredSubType()) {
            // Bit 0 of stateFlags gives facing, read inverted for the mirrored subtypes; updateFlag
            // writes the same bit back.
            this.facing = ((this.stateFlags & 1) == 0) ? FACE_LEFT : FACE_RIGHT;
        } else {
            this.facing = ((this.stateFlags & 1) == 0) ? FACE_RIGHT : FACE_LEFT;
        }
        if (this == Game.player) {
            Game.playerFacing = Game.player.facing;
        }
        if (this.animator != null) {
            // The animator's transform takes the low four bits of stateFlags.
            this.animator.transform = (this.stateFlags & 0xF);
        }
    }

    private void updateFlag() {
        final int mirrored = this.isMirroredSubType() ? 1 : 0;
        // A facing other than 0 or 1 matches neither branch and leaves bit 0 unchanged.
        if ((mirrored != 0 && this.facing == FACE_LEFT) || (mirrored == 0 && this.facing == FACE_RIGHT)) {
            this.stateFlags &= 0xFFFFFFFE;
        }
        else if ((mirrored != 0 && this.facing == FACE_RIGHT) || (mirrored == 0 && this.facing == FACE_LEFT)) {
            this.stateFlags |= 0x1;
        }
        if (this.animator != null) {
            this.animator.transform = (this.stateFlags & 0xF);
        }
    }

    final void setAnimation(int animation, int loop) {
        // Bit 0 is synced from facing before the new animation starts, so the animation is drawn
        // in the current direction.
        updateFlag();
        animator.setAnimation(animation, loop);
    }

    private void resetToIdle(int animation, int frame) {
        updateFlag();
        setAnimation(2, -1);
    }

    // Reuses a finished actor from list 2, or adds a new one there.
    private static Actor obtainEffectActor() {
        for (Actor actor = actorList[2]; actor != null; actor = actor.next) {
            // Every actor added to list 2 here gets an animator, so animator is never null on this
            // walk. The first entry that is finished or has type -1 is reused.
            if (actor.animator.isFinished() || actor.type == -1) {
                // Only these three flags are cleared on reuse. Callers must reset position, type
                // and animation themselves, as spawnMarker does.
                actor.inactive = false;
                actor.dead = false;
                actor.isStunned = false;
                return actor;
            }
        }
        Actor actor;
        (actor = new Actor()).animator = new Animator();
        actor.layerIndex = 2;
        actor.inactive = false;
        actor.dead = false;
        actor.isStunned = false;
        insertIntoLayer(actor, 2);
        return actor;
    }

    public static void spawnMarker(int x, int y) {
        Actor actor;
        (actor = obtainEffectActor()).posX = x;
        actor.posY = y;
        actor.reset();
        // groupId and type are set after reset(), so reset() cannot overwrite them.
        actor.groupId = 66666;
        actor.type = -4;
        actor.subType = 12;
        actor.animator.setEffect(Game.sharedEffects[12]);
        actor.animator.setPosition(x, y);
        actor.animator.setAnimation(0, 1);
        actor.depth = 11;
    }

    private Actor spawnMarkerAbove() {
        Actor actor;
        (actor = obtainEffectActor()).posX = posX;
        // 15360 is 60 whole units in this fixed point. altitude is subtracted as well, so the
        // marker keeps the same height above an airborne actor.
        actor.posY = posY - 15360 - altitude;
        actor.reset();
        actor.groupId = 66666;
        actor.type = -4;
        actor.subType = 12;
        actor.animator.setEffect(Game.sharedEffects[12]);
        // The animator is placed at the actor's screen coordinates, not at the fixed-point world
        // position stored above.
        actor.animator.setPosition(screenX, screenY);
        int flip;
        switch (attackIndex) {
            case 0:
            case 1:
            case 2:
                flip = 0;
                break;
            // Any attackIndex outside 0 to 2, negative values included, selects animation 1.
            default:
                flip = 1;
                break;
        }
        if (flip != 0) {
            actor.animator.setAnimation(1, 1);
        } else {
            actor.animator.setAnimation(0, 1);
        }
        return actor;
    }

    static void initTables() {
        // spriteSets is kept between calls, while the tables below are rebuilt each time, which
        // clears every loaded flag.
        if (Actor.spriteSets == null) {
            Actor.spriteSets = new Effect[35];
        }
        Actor.spriteUsed = new boolean[35];
        Actor.spriteOwned = new boolean[35];
        Actor.spriteVariants = new int[35];
        // variantByLevel is indexed before the level < 3 test, so Game.level must be 0 to 8.
        // Levels 1 and 2 set variant 2 and 1; level 0 and all higher levels keep the previous
        // variant.
        if (Actor.variantByLevel[Game.level] > 0 && Game.level < 3) {
            Game.variant = Actor.variantByLevel[Game.level];
        }
        if (Game.variant > 0) {
            Actor.spriteUsed[31] = true;
            Actor.spriteVariants[31] = 1;
        }
        Actor.effects = new Effect[11];
        Actor.effectUsed = new boolean[11];
        Actor.effectBuilt = new boolean[11];
        Actor.effectVariants = new int[11];
        Actor.effectModes = new int[11];
        // Variant 2 enables effect slot 8 and variant 1 enables slot 6; at most one of them is
        // enabled.
        if (Game.variant == 2) {
            Actor.effectUsed[8] = true;
            Actor.effectVariants[8] = 1;
            Actor.effectModes[8] = 1;
        }
        else if (Game.variant == 1) {
            Actor.effectUsed[6] = true;
            Actor.effectVariants[6] = 1;
            Actor.effectModes[6] = 1;
        }
        Actor.difficulty = Game.variant;
        // Slot 0 is always enabled, whatever the variant.
        Actor.spriteUsed[0] = true;
        Actor.spriteVariants[0] = 1;
    }

    static void loadSprite(final int index) {
        if (!Assets.enabled[index]) {
            return;
        }
        // Slots 1 and 2 borrow Game.sharedEffects 9 and 4 without setting spriteOwned, so they are
        // checked again on every call. When that shared effect is null, they are loaded like any
        // other slot.
        if (Actor.spriteUsed[index] && !Actor.spriteOwned[index]) {
            if (index == 1 && Game.sharedEffects[9] != null) {
                Actor.spriteSets[index] = Game.sharedEffects[9];
            }
            else if (index == 2 && Game.sharedEffects[4] != null) {
                Actor.spriteSets[index] = Game.sharedEffects[4];
            }
            else {
                Actor.spriteSets[index] = Game.loadEffect(index, Actor.spriteVariants[index], Game.effectSize(index), Game.effectSize(index));
                Actor.spriteOwned[index] = true;
            }
        }
        if (Game.variant > 0 && Actor.spriteSets[31] != null && index == 31) {
            (Actor.summonAnimator = new Animator(Actor.spriteSets[31], 320, 180)).setAnimation(1, 1);
        }
    }

    static void buildSprite(final int index) {
        // effectBuilt marks a slot that has already been built. An unavailable effect leaves it
        // false, so a later call can try again.
        if (!Actor.effectUsed[index] || Actor.effectBuilt[index]) {
            return;
        }
        if (Game.isEffectAvailable(index, Game.level)) {
            Actor.effects[index] = new Effect();
            Actor.effects[index].load(Game.effectData(index), 0);
            // finishLoading runs only for slots that have frame ranges; other loaded effects get
            // no addFrames calls at all.
            if (Game.hasFrameRanges(index)) {
                switch (index) {
                    case 2: {
                        Actor.effects[index].addFrames(0, 0, 41, -1);
                        Actor.effects[index].addFrames(1, 0, 41, -1);
                        Actor.effects[index].addFrames(2, 0, 41, -1);
                        if (Game.level == 8 || Game.level == 0 || Game.level == 1 || Game.level == 2) {
                            Actor.effects[index].addFrames(0, 42, 184, -1);
                            Actor.effects[index].addFrames(1, 42, 184, -1);
                            Actor.effects[index].addFrames(2, 42, 184, -1);
                        }
                        if (Game.level == 5) {
                            Actor.effects[index].addFrames(0, 185, 335, -1);
                            Actor.effects[index].addFrames(1, 185, 335, -1);
                            Actor.effects[index].addFrames(2, 185, 335, -1);
                        }
                        if (Game.level == 7) {
                            Actor.effects[index].addFrames(0, 336, 477, -1);
                            Actor.effects[index].addFrames(1, 336, 477, -1);
                            Actor.effects[index].addFrames(2, 336, 477, -1);
                            break;
                        }
                        break;
                    }
                    case 0: {
                        Actor.effects[index].addFrames(0, 0, 703, -1);
                        Actor.effects[index].addFrames(2, 0, 703, -1);
                        Actor.effects[index].addFrames(3, 0, 703, -1);
                        if (Game.level == 4 || Game.level == 5 || Game.level == 7 || Game.level == 6) {
                            Actor.effects[index].addFrames(0, 716, 871, -1);
                            Actor.effects[index].addFrames(2, 716, 871, -1);
                            Actor.effects[index].addFrames(3, 716, 871, -1);
                            Actor.effects[index].addFrames(0, 872, 1132, -1);
                            Actor.effects[index].addFrames(2, 872, 1132, -1);
                            Actor.effects[index].addFrames(3, 872, 1132, -1);
                        }
                        if (Game.level == 5 || Game.level == 7) {
                            Actor.effects[index].addFrames(1, 0, 703, -1);
                            Actor.effects[index].addFrames(0, 716, 871, -1);
                            Actor.effects[index].addFrames(1, 716, 871, -1);
                            Actor.effects[index].addFrames(2, 716, 871, -1);
                            Actor.effects[index].addFrames(3, 716, 871, -1);
                            Actor.effects[index].addFrames(0, 1133, 1158, -1);
                            Actor.effects[index].addFrames(1, 1133, 1158, -1);
                            Actor.effects[index].addFrames(0, 872, 1132, -1);
                            Actor.effects[index].addFrames(1, 872, 1132, -1);
                        }
                        if (Game.level == 6) {
                            Actor.effects[index].addFrames(0, 872, 1132, -1);
                            Actor.effects[index].addFrames(2, 872, 1132, -1);
                            Actor.effects[index].addFrames(3, 872, 1132, -1);
                            Actor.effects[index].addFrames(0, 716, 871, -1);
                            Actor.effects[index].addFrames(1, 716, 871, -1);
                            Actor.effects[index].addFrames(2, 716, 871, -1);
                            Actor.effects[index].addFrames(3, 716, 871, -1);
                            Actor.effects[index].addFrames(0, 704, 715, -1);
                            break;
                        }
                        break;
                    }
                    case 1: {
                        Actor.effects[index].addFrames(0, 0, 280, -1);
                        Actor.effects[index].addFrames(1, 0, 280, -1);
                        Actor.effects[index].addFrames(0, 281, 336, -1);
                        Actor.effects[index].addFrames(1, 281, 336, -1);
                        Actor.effects[index].addFrames(0, 441, 451, -1);
                        Actor.effects[index].addFrames(0, 420, 440, -1);
                        if (Game.level == 3 || Game.level == 4 || Game.level == 5) {
                            Actor.effects[index].addFrames(0, 337, 347, -1);
                            Actor.effects[index].addFrames(1, 337, 347, -1);
                            Actor.effects[index].addFrames(0, 348, 373, -1);
                            Actor.effects[index].addFrames(1, 348, 373, -1);
                            Actor.effects[index].addFrames(0, 374, 419, -1);
                            Actor.effects[index].addFrames(1, 374, 419, -1);
                            break;
                        }
                        break;
                    }
                    case 7: {
                        if (Game.level == 3) {
                            Actor.effects[index].addFrames(0, 42, 184, -1);
                            Actor.effects[index].addFrames(1, 42, 184, -1);
                            Actor.effects[index].addFrames(2, 42, 184, -1);
                            break;
                        }
                        break;
                    }
                    default: {
                        // Slots without a level-specific list get a single call that uses -1 as
                        // the end.
                        Actor.effects[index].addFrames(0, 0, -1, -1);
                        break;
                    }
                }
                Actor.effects[index].finishLoading();
            }
            Actor.effectBuilt[index] = true;
        }
    }

    static void releaseTables() {
        if (Actor.effects != null) {
            for (int i = 0; i < 11; ++i) {
                if (Actor.effects[i] != null) {
                    Actor.effects[i].release();
                    Actor.effects[i] = null;
                }
            }
            Actor.effects = null;
        }
        Actor.effectUsed = null;
        Actor.effectBuilt = null;
        Actor.effectVariants = null;
        Actor.effectModes = null;
        // The spriteSets array itself is kept for the next initTables; only its entries are
        // dropped.
        if (Actor.spriteSets != null) {
            for (int j = 0; j < 35; ++j) {
                // Slots 1 and 2 are only cleared when loadSprite filled them with entries of
                // Game.sharedEffects; one it loaded itself (spriteOwned set) is released.
                if (Actor.spriteSets[j] != null && (j != 1 && j != 2 || Actor.spriteOwned[j])) {
                    Actor.spriteSets[j].release();
                    Actor.spriteSets[j] = null;
                }
                if (j == 1 || j == 2) {
                    Actor.spriteSets[j] = null;
                }
            }
        }
        Actor.spriteUsed = null;
        Actor.spriteOwned = null;
        Actor.spriteVariants = null;
    }

    final void setFrame(final int state) {
        this.state = state;
        if (this.type == 45) {
            // The state is stored for every type, but only type 45 in state 4 changes its
            // animation.
            switch (state) {
                case 4: {
                    this.playAnimationMapped(2);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    private int[] getBounds3() {
        // Positions carry 8 fractional bits. Adding 128 before the shift rounds to the nearest
        // whole unit, so 384 (1.5) gives 2 and 383 gives 1.
        return this.computeBox(this.posX + 128 >> 8, this.posY + 128 >> 8, 3);
    }

    private int[] getFeetBox() {
        return this.computeBox(this.posX + 128 >> 8, this.posY + 128 >> 8, 1);
    }

    private int[] getBodyBox() {
        return this.computeBox(this.posX + 128 >> 8, this.posY + 128 >> 8, 0);
    }

    private int[] getAttackBox() {
        return this.computeBox(this.posX + 128 >> 8, this.posY + 128 >> 8, 2);
    }

    private int[] computeBox(final int x, final int y, final int kind) {
        if (this.animator != null) {
            return this.computeBoxIn(x, y, kind, this.animator.getAnimation(), this.animator.getFrame());
        }
        return this.computeBoxIn(x, y, kind, 0, 0);
    }

    // Boxes of kinds 0 and 1 are cached for the last tile position asked for.
    private int[] computeBoxIn(final int x, final int y, final int kind, final int animation, final int frame) {
        // All four cache arrays are allocated together on first use, so checking boxCacheValid alone is
        // enough.
        if (this.boxCacheValid == null) {
            this.boxCache = new int[3][];
            this.boxCacheValid = new boolean[2];
            this.boxCacheX = new int[2];
            this.boxCacheY = new int[2];
        }
        int[] array;
        if (kind < 2) {
            if (this.boxCache[kind] == null) {
                this.boxCache[kind] = new int[4];
            }
            // The cache key is only the rounded x and y. If the animation, frame, facing or
            // altitude changes while the position stays the same, the earlier box is returned
            // unless boxCacheValid[kind] has been cleared.
            if (this.boxCacheValid[kind] && this.boxCacheX[kind] == x && this.boxCacheY[kind] == y) {
                return this.boxCache[kind];
            }
            array = this.boxCache[kind];
            this.boxCacheX[kind] = x;
            this.boxCacheY[kind] = y;
            this.boxCacheValid[kind] = true;
        }
        else {
            if (this.boxCache[2] == null) {
                this.boxCache[2] = new int[4];
            }
            array = this.boxCache[2];
        }
        // Counts every box that is actually computed; cache hits return earlier and are not
        // counted.
        ++Actor.computedBoxes;
        // The top is lifted by the rounded altitude, so an airborne actor's box moves up while x
        // stays the same.
        final int top = y - (this.altitude + 128 >> 8);
        // Type 43 never takes the fixed kind-1 path; it uses the animator box the same way the
        // other kinds do.
        if (kind == 1 && this.type != 43) {
            switch (this.type) {
                case 20:
                case 21:
                case 23:
                case 25:
                case 48: {
                    final int[] source = this.updateBounds();
                    System.arraycopy(source, 0, array, 0, array.length);
                    break;
                }
                case 49:
                case 50:
                case 51: {
                    // These types store fixed corners already in left, top, right, bottom form, so
                    // they skip the width-to-edge conversion further down.
                    array[0] = -20;
                    array[1] = -15;
                    array[2] = 20;
                    array[3] = 15;
                    break;
                }
                case 45: {
                    array[0] = -20;
                    array[1] = -15;
                    array[2] = 20;
                    array[3] = 15;
                    break;
                }
                case 44: {
                    array[0] = -20;
                    array[1] = -15;
                    array[2] = 20;
                    array[3] = 15;
                    break;
                }
            }
        }
        else if (this.animator != null) {
            boolean applyFlip = true;
            // Types 44 and 43 pass a flip taken from facing (0 when facing is 1) instead of the
            // raw stateFlags. While they are active, the flip is not applied.
            if (this.type == 44 || this.type == 43) {
                if (this.active) {
                    applyFlip = false;
                }
                this.animator.getSprite().getBox(animation, frame, kind, array, (this.facing == FACE_RIGHT) ? 0 : 1, applyFlip);
            }
            else {
                this.animator.getSprite().getBox(animation, frame, kind, array, this.stateFlags, true);
            }
            // For an empty box, x and width both become -groupId. After conversion the right edge
            // is twice as far left as the left edge: with a groupId of 5 the box runs from x-5 to
            // x-10.
            if (array[2] + array[3] <= 0) {
                array[0] = -this.groupId;
                array[2] = -this.groupId;
            }
            // getBox fills in x, y, width and height, and these two lines turn them into right and
            // bottom edges. For example, {-10, -30, 20, 30} becomes {-10, -30, 10, 0} before the
            // position is added.
            array[2] += array[0];
            array[3] += array[1];
        }
        array[0] += x;
        array[1] += top;
        array[2] += x;
        array[3] += top;
        // The returned array is this actor's own buffer. The next call of the same kind overwrites
        // it, and kinds 2 and 3 share one buffer, so a caller that keeps a box must copy it.
        return array;
    }

    static void initializeAll() {
        for (int i = 0; i < 7; ++i) {
            // Only actors that are linked into one of the seven lists get refreshed.
            for (Actor actor = Actor.actorList[i]; actor != null; actor = actor.next) {
                actor.initialize();
            }
        }
    }

  static void updateActors() {
    Game.collisionGrid = null;

    // Actor updates run only while initialized3 is false. The timers, pause key and Game updates
    // below run on every call.
    if (!initialized3) {
      isZoneLoading = false;
      isZoneReady = false;
      // Seven layers are walked, and layer 4 is never updated here.
      for (int i = 0; i < 7; i++) {
        if (i == 4)
          continue;
        Actor nextActor;
        // The successor is read before the entry is processed, so the walk still reaches the rest
        // of the layer if processing changes ent.next.
        for (Actor ent = actorList[i]; ent != null; ent = nextActor) {
          nextActor = ent.next;

          if (ent.boxCacheValid != null) {
            // boundsCached is cleared only for actors whose boxCacheValid array exists and is non-empty.
            // Actors without boxCacheValid keep their boundsCached value from frame to frame.
            for (int j = 0; j < ent.boxCacheValid.length; j++) {
              ent.boxCacheValid[j] = false;
              ent.boundsCached = false;
            }
          }

          // leaving this block early skips the position sync at its end
          update: {
            // Actors of type -3, actors whose hasSpawned is false and actors on screen are
            // processed. Every other actor is removed from its layer by the else at the end.
            // Because -3 is never -10, the first test comes down to type == -3.
            if (ent.type != -10 && ent.type == -3 || !ent.hasSpawned || ent.isOnScreen()) {
              // Types 49, 24, 51, 44 and -5 update even when off screen. Any other type reaching
              // here off screen (type -3 or never spawned) only has its position synced.
              if (ent.type == 49 || ent.type == 24 || ent.type == 51 ||
                  ent.type == 44 || ent.type == -5 || ent.isOnScreen()) {
                // While the summon is active, or the player is in state 72 (set below when a type 29
                // actor captures the player), live enemies are held still. Only knocked-back
                // ones keep animating, and none of them get syncPosition this frame.
                if (summonActive && ent.isLiveEnemy() ||
                    Game.player.state == 72 && ent.isLiveEnemy()) {
                  if (ent.knockedBack)
                    ent.animator.update(Game.frameTime);
                } else {
                  typeSwitch: switch (ent.type) {
                    default:
                      break;

                    case 7:
                      if (!ent.inactive) {
                        // Kinds 6, 7 and 8 in stats[0] never trigger, and flag 0x1000 must be set.
                        if (ent.stats[0] != 6 &&
                            ent.stats[0] != 7 &&
                            ent.stats[0] != 8 &&
                            (ent.stateFlags & 0x1000) != 0) {
                          int desiredX = 0;
                          int desiredY = 0;
                          // The follow target is looked up once by id stats[13] and cached. While
                          // it is not found, the lookup repeats every frame.
                          if (ent.followTarget == null &&
                              ent.stats[13] > 0) {
                            ent.followTarget = findInLayer(
                                ent.stats[13], 1);
                          }

                          Actor follow;
                          if ((follow = ent.followTarget) != null) {
                            // The rectangle is centred on the follow target. stats[1] and stats[2]
                            // are the full width and height in pixels. For example, width 41 gives
                            // 41 >> 1 = 20 and 20 << 8 = 5120, so odd sizes lose half a pixel.
                            ent.posX = follow.posX -
                                (ent.stats[1] >> 1 << 8);
                            ent.posY = follow.posY -
                                (ent.stats[2] >> 1 << 8);
                            if (ent.stats[11] > 0) {
                              Actor shape = ent.getCachedTarget();
                              // shapePoints holds x,y pairs. Every vertex is moved by the same
                              // offset, so the first vertex lands on this actor's position and the
                              // polygon's shape is kept.
                              int offsetX = ent.posX - shape.shapePoints[0];
                              int offsetY = ent.posY - shape.shapePoints[1];

                              int coordCount = shape.shapePoints.length;
                              for (int k = 0; k < coordCount; k += 2) {
                                shape.shapePoints[k] += offsetX;
                                shape.shapePoints[k + 1] += offsetY;
                              }
                            } else {
                              ent.bounds[0] = follow.posX -
                                  (ent.stats[1] >> 1 << 8);
                              ent.bounds[1] = follow.posY -
                                  (ent.stats[2] >> 1 << 8);
                              ent.bounds[2] = follow.posX +
                                  (ent.stats[1] >> 1 << 8);
                              ent.bounds[3] = follow.posY +
                                  (ent.stats[2] >> 1 << 8);
                            }
                          }

                          if (ent.stats[4] > 0) {
                            if (ent.attachedActor == null)
                              ent.attachedActor = findById(ent.stats[4]);
                            Actor attached;
                            if ((attached = ent.attachedActor) != null) {
                              desiredX = attached.posX;
                              desiredY = attached.posY;
                              // With stats[12] == 1, nothing is checked while the tracked actor is
                              // in the air (altitude > 0). This break leaves the type switch, and
                              // the position sync still runs.
                              if (ent.stats[12] == 1 &&
                                  attached.altitude > 0)
                                break;
                            }
                          } else {
                            desiredX = Game.player.posX;
                            desiredY = Game.player.posY;
                            if (ent.stats[12] == 1 &&
                                Game.player.altitude > 0)
                              break;
                          }
                          if (ent.stats[11] > 0) {
                            Actor shape = ent.getCachedTarget();
                            // When a polygon is used, the desired point must lie both in one of
                            // the rectangles in shapeBounds and inside the polygon. Otherwise flag
                            // 0x4000 is cleared and nothing is triggered this frame.
                            if (!pointInRect(desiredX, desiredY,
                                shape.shapeBounds) ||
                                !insidePolygon(
                                    desiredX, desiredY,
                                    shape.shapePoints)) {
                              ent.stateFlags &= ~0x4000;
                              break;
                            }
                            if (ent.stats[12] == 1 &&
                                Game.player.altitude > 0) {
                              ent.stateFlags &= ~0x4000;
                              break;
                            }
                          } else if (desiredX < ent.bounds[0] ||
                              desiredX > ent.bounds[2] ||
                              desiredY < ent.bounds[1] ||
                              desiredY > ent.bounds[3]) {
                            // On leaving the rectangle, stats[0] values 2 and 19 to 22 fire event
                            // stats[9] with 21, but only if stats[9] is non-zero. Every other kind
                            // just drops flag 0x4000.
                            switch (ent.stats[0]) {
                              case 2:
                              case 19:
                              case 20:
                              case 21:
                              case 22:
                                if (ent.stats[9] != 0)
                                  Game.runEventById(ent.stats[9], 21, -1, -1);
                                break;

                              default:
                                if ((ent.stateFlags & 0x4000) != 0)
                                  ent.stateFlags &= ~0x4000;
                                break;
                            }
                            break;
                          }
                          // triggerAction never runs in game states 1 and 2. When the actor tracks
                          // the player instead of an attached actor, the player must also be
                          // alive.
                          if (Game.gameState != 2 &&
                              Game.gameState != 1 &&
                              (ent.stats[4] > 0 ||
                                  Game.player.health > 0)) {
                            ent.triggerAction();
                          }
                        }
                      }
                      break;

                    case 21: {
                      if (!ent.isStunned)
                        ent.animator.update(Game.frameTime);
                      // Sub-type 1 on animation 7 is pinned to the player, 256 (one pixel) above.
                      if (ent.subType == 1 &&
                          ent.animIndex == 7) {
                        ent.posX = Game.player.posX;
                        ent.posY = Game.player.posY - 256;
                      }
                      if (ent.animator.isFinished()) {
                        if (ent.subType == 30 &&
                            ent.animator.getAnimation() == 1) {
                          ent.animator.setAnimation(2, -1);
                        } else if (ent.subType == 10 &&
                            ent.animator.getAnimation() == 5) {
                          ent.animator.setAnimation(6, -1);
                        }
                      }
                      if (!ent.inactive && ent.stats[1] == -1 &&
                          ent.animator.isFinished()) {
                        // Setting type to -1 marks the actor for removal. Once it reaches the
                        // switch again, case -1 calls removeFromLayer.
                        ent.type = -1;
                      }
                      if (ent.stats[1] == 0)
                        ent.applyAreaDamage(10);
                      if (!ent.inactive && !summonActive) {
                        switch (ent.stats[1]) {
                          case 1: {
                            // groundY of -1 means not yet set. The first position seen becomes the
                            // landing height.
                            if (ent.groundY == -1)
                              ent.groundY = ent.posY;
                            int waitingDrops = 0;
                            boolean canFall = true;
                            // The neighbour scan runs only while the player is in the tile area, this drop
                            // is within 53760 (210 pixels) of the player, and it has waited at
                            // least 1500.
                            if (Game.player.inTileArea &&
                                Game.abs(ent.posX - Game.player.posX) <= 53760 &&
                                ent.idleTimer >= 1500) {
                              Actor other = firstActor;
                              while (other != null) {
                                if (other != ent &&
                                    other.type == 21 &&
                                    !other.inactive &&
                                    other.stats[1] == 1 &&
                                    other.idleTimer < 1500 &&
                                    Game.abs(other.posX - Game.player.posX) <= 53760) {
                                  if (++waitingDrops >= 2) {
                                    canFall = false;
                                    break;
                                  }
                                }
                                other = other.nextQueued;
                              }
                            }
                            if (canFall) {
                              // A negative timer starts the fall with a fresh 750 to 1500 timer.
                              // Until then the drop waits 15 to 30 pixels above the view top.
                              if (ent.idleTimer < 0) {
                                ent.idleTimer = Game.random(750, 1500);
                                ent.stats[1] = 2;
                                break;
                              }
                              ent.idleTimer -= Game.frameTime;
                              // Shift binds more loosely than subtraction, so the whole difference
                              // is scaled. For example, viewY 100 and random 20 give (100 - 20) <<
                              // 8 = 20480, which is 20 pixels above the view top.
                              ent.posY = Animator.getViewY(1) -
                                  Game.random(15, 30) << 8;
                            }
                            break;
                          }

                          case 2: {
                            // Fall speed is a random 6 to maxSpeed pixels per frame and is not
                            // scaled by frameTime.
                            ent.posY += Game.random(6, maxSpeed) << 8;
                            // A drop landing below the player draws one depth level in front of
                            // the player.
                            ent.depth = ent.groundY > Game.player.posY ? Game.player.depth + 1
                                : Game.player.depth;
                            Actor other = firstActor;
                            while (other != null) {
                              if ((other.type == 44 || other.type == 45) &&
                                  !other.inTileArea &&
                                  !hasBoundsTarget &&
                                  Game.abs(other.posY - ent.groundY) > 4608) {
                                other = other.nextQueued;
                                continue;
                              }
                              if (other.type == 44 &&
                                  other.state != 4 &&
                                  other.state != 34 &&
                                  other.state != 35 &&
                                  other.state != 36 &&
                                  other.health > 0 &&
                                  rectsOverlap(
                                      ent.getBodyBox(),
                                      other.getBodyBox())) {
                                // A type 44 target already in state 4 or 34 to 36 is not hit
                                // again. Otherwise it takes 10 damage and the drop turns into a
                                // splash (phase 3).
                                other.enabled = false;
                                other.setState(4);
                                Game.addScore(3, 10);
                                other.health -= 10;
                                if (other.health <= 0)
                                  other.setState(2);
                                if (Game.soundEnabled)
                                  Game.playVoice(Game.hitSound, false);
                                ent.stats[1] = 3;
                                ent.animator.setAnimation(1, 1);
                                if (Game.isShakeEnabled())
                                  Animator.shake(0, 3, 1, 100, 2);
                                Game.spawnSplash(ent, 1);
                                break;
                              }
                              if (other.type != 45 ||
                                  other.state == 6 ||
                                  other.state == 38 ||
                                  other.state == 39 ||
                                  other.state == 40 ||
                                  other.health <= 0 ||
                                  !rectsOverlap(
                                      ent.getBodyBox(),
                                      other.getBodyBox())) {
                                other = other.nextQueued;
                                continue;
                              }
                              // A type 45 target takes 20, and reaching zero health switches it to
                              // state 22.
                              other.health -= 20;
                              other.setEnemyState(6);
                              if (other.health <= 0)
                                other.setEnemyState(22);
                              ent.stats[1] = 3;
                              ent.animator.setAnimation(1, 1);
                              Game.spawnSplash(ent, 1);
                              break;
                            }
                            // A drop that reaches groundY without hitting anything is clamped to
                            // it and splashes.
                            if (ent.groundY <= ent.posY) {
                              ent.posY = ent.groundY;
                              ent.stats[1] = 3;
                              ent.animator.setAnimation(1, 1);
                              Game.spawnSplash(ent, 1);
                            }
                            break;
                          }

                          case 3:
                            if (ent.animator.isFinished()) {
                              // stats[2] == 1 makes the drop one-shot. Otherwise it hides above
                              // the view, marked dead, and the phase-1 cycle restarts with a 1500
                              // timer once idleTimer goes negative.
                              if (ent.stats[2] == 1) {
                                ent.type = -1;
                              } else {
                                ent.posY = Animator.getViewY(1) -
                                    Game.random(15, 30) << 8;
                                ent.idleTimer -= Game.frameTime;
                                ent.dead = true;
                              }
                            }
                            if (ent.idleTimer < 0) {
                              ent.stats[1] = 1;
                              ent.animator.setAnimation(0, -1);
                              ent.idleTimer = 1500;
                              ent.dead = false;
                            }
                            break;

                          default:
                            break;
                        }
                      }
                      // Phase 4 drops act only while not dead. They hit the first overlapping
                      // enemy and become dead after rising above the view top.
                      if (ent.stats[1] == 4) {
                        if (!ent.dead) {
                          for (Actor other = firstActor; other != null; other = other.nextQueued) {
                            if (other.type == 44 &&
                                other.state != 4 &&
                                other.health > 0 &&
                                rectsOverlap(
                                    ent.getBodyBox(),
                                    other.getBodyBox())) {
                              other.enabled = false;
                              other.damage(10);
                              Game.addScore(10, 10);
                              ent.playStageAnim();
                              break;
                            }
                            if (other.type == 45 &&
                                other.state != 6 &&
                                other.health > 0 &&
                                rectsOverlap(
                                    ent.getBodyBox(),
                                    other.getBodyBox())) {
                              other.health = other.health;
                              other.setEnemyState(22);
                              ent.playStageAnim();
                              break;
                            }
                          }
                          int viewTop = Animator.getViewY(1) << 8;
                          if (ent.posY < viewTop)
                            ent.dead = true;
                        }
                      }
                      ent.updateBounds();
                      break;
                    }

                    case 45:
                      if (!ent.isStunned) {
                        ent.animator.update(Game.frameTime);
                        if (ent.active) {
                          if (ent.animator.getFrame() == 0 ||
                              ent.animator.getFrame() < ent.lastAnimFrame) {
                            // On frame 0 or when the frame number wraps below the last one, the
                            // stored offset is zeroed. The displacement reached at the end of the
                            // cycle is then kept instead of being subtracted, so the motion adds
                            // up loop after loop.
                            ent.anchorOffsetX = 0;
                            ent.anchorOffsetY = 0;
                          }
                          int oldX = ent.posX;
                          int oldY = ent.posY;
                          // The previous frame's sprite offset is taken off before the new one is
                          // added, so posX carries only the current frame's offset on top of the
                          // base. The offset is mirrored when facing 0. If the new spot is
                          // blocked, both coordinates go back to their values from before this
                          // step.
                          ent.posX -= ent.anchorOffsetX << 8;
                          ent.posY -= ent.anchorOffsetY << 8;
                          ent.anchorOffsetX = ent.animator.getSprite().getOffsetX(
                              ent.animator.getAnimation(),
                              ent.animator.getFrame());
                          ent.anchorOffsetY = ent.animator.getSprite().getOffsetY(
                              ent.animator.getAnimation(),
                              ent.animator.getFrame());
                          if (ent.facing == FACE_LEFT)
                            ent.anchorOffsetX = -ent.anchorOffsetX;
                          ent.posX += ent.anchorOffsetX << 8;
                          ent.posY += ent.anchorOffsetY << 8;
                          if (!ent.canMoveTo(ent.posX, ent.posY)) {
                            ent.posX = oldX;
                            ent.posY = oldY;
                          }
                          ent.lastAnimFrame = ent.animator.getFrame();
                        }
                      }
                      if (!ent.inactive && !ent.dead) {
                        ent.clampPosition();
                        ent.tick();
                        ent.clampPosition();
                      }
                      break;

                    case 43: {
                      if (!ent.isStunned)
                        ent.animator.update(Game.frameTime);
                      if (!ent.inactive && !ent.dead) {
                        // The partner is only acted on while it is type 45. Partner state 43 is
                        // the held state set when the grab starts below.
                        if (ent.partner != null && ent.partner.type == 45) {
                          if (ent.partner.state == 43) {
                            boolean interacted = false;
                            if (ent.partner != null &&
                                rectsOverlap(
                                    Game.player.getBodyBox(),
                                    ent.partner.getAttackBox()) &&
                                ent.partner.isNearPlayer()) {
                              // The player standing in the partner's attack box while the partner is
                              // near the player costs this actor partner.stats[23].
                              ent.damage(ent.partner.stats[23]);
                            }
                            if (rectsOverlap(
                                ent.getBodyBox(),
                                ent.partner.getAttackBox()) &&
                                Game.zoneId != -1) {
                              // Hits are limited by attackCooldown2: each costs 35 health and
                              // restarts a 500 wait. fxSprite becomes 1 when this actor is right
                              // of the partner, otherwise 0.
                              if (ent.attackCooldown2 <= 0) {
                                ent.health -= 35;
                                ent.fxSprite = ent.posX - ent.partner.posX > 0 ? 1 : 0;
                                if (8 == ent.stats[4])
                                  ent.applyState(11);
                                new StringBuffer().append(
                                    "hurt NPC:").append(
                                        ent.health);
                                if (ent.health < 0) {
                                  ent.applyState(8);
                                }
                                ent.attackCooldown2 = 500;
                              }
                              interacted = true;
                            }
                            // Once the held partner has interacted this frame, the state machine
                            // below is skipped.
                            if (interacted)
                              break;
                          }
                          if (ent.state == 12 &&
                              rectsOverlap(
                                  ent.partner.getBodyBox(),
                                  ent.getAttackBox())) {
                            if (!summonActive)
                              ent.partner.setEnemyState(46);
                            break;
                          }
                        }
                        boolean finished = ent.animator.isFinished();
                        // The cooldown keeps counting down every frame and may go below zero. Only
                        // <= 0 is tested.
                        ent.attackCooldown2 -= Game.frameTime;
                        switch (ent.state) {
                          case 0:
                            switch (ent.stats[4]) {
                              case 3:
                              case 4:
                                // The partner is found by id stats[0] and must be type 45. Each is
                                // turned to face the other, and the partner records this actor as
                                // grabbedBy.
                                if (ent.partner == null) {
                                  ent.partner = findById(
                                      ent.stats[0]);
                                  if (ent.partner != null &&
                                      ent.partner.type == 45) {
                                    ent.partner.facing = ent.partner.posX < ent.posX ? FACE_RIGHT : FACE_LEFT;
                                    ent.partner.setEnemyState(43);
                                    ent.partner.grabbedBy = ent;
                                    ent.facing = ent.partner.posX < ent.posX ? FACE_LEFT : FACE_RIGHT;
                                    break;
                                  }
                                  break typeSwitch;
                                }
                                if (ent.stats[4] != 3 &&
                                    ent.stats[4] != 4)
                                  break typeSwitch;
                                ent.applyState(2);
                                break typeSwitch;

                              case 8:
                                if (ent.partner == null) {
                                  ent.partner = findById(
                                      ent.stats[0]);
                                  if (ent.partner != null &&
                                      ent.partner.type == 45) {
                                    ent.partner.facing = ent.partner.posX < ent.posX ? FACE_RIGHT : FACE_LEFT;
                                    ent.partner.setEnemyState(43);
                                    ent.partner.grabbedBy = ent;
                                    ent.facing = ent.partner.posX < ent.posX ? FACE_LEFT : FACE_RIGHT;
                                  }
                                  break typeSwitch;
                                }
                                // This plain break ends only the inner switch. Kind 8 with a
                                // partner already held goes on to applyState(1).
                                break;

                              default:
                                break typeSwitch;
                            }
                            ent.applyState(1);
                            break typeSwitch;

                          case 1:
                            if (ent.partner != null &&
                                ent.partner.grabbedBy == null) {
                              ent.applyState(2);
                            }
                            if (8 == ent.stats[4]) {
                              ent.cooldown2 -= Game.frameTime;
                              if (ent.cooldown2 < 0) {
                                ent.cooldown2 = 3000;
                                ent.applyState(12);
                              }
                            }
                            break typeSwitch;

                          case 2:
                            // A partner that has been removed (type -1), or kind 8, ends the hold.
                            // It is released and the actor goes to state 3.
                            if (ent.partner != null &&
                                ent.partner.type == -1 ||
                                8 == ent.stats[4]) {
                              ent.partner.grabbedBy = null;
                              ent.applyState(3);
                            }
                            break typeSwitch;

                          case 3:
                            if (finished) {
                              int kind = ent.stats[1];
                              int count = ent.stats[2];
                              int amount = ent.stats[3];
                              // Side values 0 and 1 are swapped and 2 is kept, so the volley goes
                              // the other way. Any other value is passed on unchanged.
                              switch (kind) {
                                case 0:
                                  kind = 1;
                                  break;

                                case 1:
                                  kind = 0;
                                  break;

                                case 2:
                                  kind = 2;
                                  break;

                                default:
                                  break;
                              }
                              dropPickups(ent, kind, count, amount);
                              ent.partner = null;
                              int exitMode = ent.stats[8];
                              // Exit speed is 0xc800 (200 pixels) for kind 8 and 0x6400 (100
                              // pixels) otherwise. State 7 scales it by frameTime.
                              if (ent.stats[4] == 8)
                                ent.stats[5] = 0xc800;
                              else
                                ent.stats[5] = 0x6400;
                              switch (exitMode) {
                                case 0:
                                  ent.facing = FACE_RIGHT;
                                  // 0x28000 is 640 pixels. Facing 1 sends the actor 640 pixels to
                                  // the left and facing 0 sends it to the right.
                                  ent.moveTo(ent.posX +
                                      0x28000 *
                                          (ent.facing == FACE_RIGHT ? -1
                                              : 1),
                                      ent.posY);
                                  break;

                                case 1:
                                  ent.applyState(10);
                                  break;

                                case 2:
                                  ent.facing = FACE_LEFT;
                                  ent.moveTo(ent.posX +
                                      0x28000 *
                                          (ent.facing == FACE_RIGHT ? -1
                                              : 1),
                                      ent.posY);
                                  break;

                                default:
                                  break;
                              }
                            }
                            break typeSwitch;

                          case 5:
                            if (finished)
                              ent.applyState(0);
                            break typeSwitch;

                          case 6:
                            if (finished)
                              ent.applyState(0);
                            break typeSwitch;

                          case 7:
                            if (ent.timer <= 0) {
                              ent.posX = ent.stats[6];
                              ent.posY = ent.stats[7];
                              ent.type = -1;
                            } else {
                              ent.timer -= Game.frameTime;
                              // For example, speed 0x6400 with frameTime 32 moves 25600 * 32 >>
                              // 10 = 800, about 3.1 pixels, toward stats[6]. When the timer runs
                              // out, the actor snaps to (stats[6], stats[7]) and is removed.
                              ent.posX += Game.sign(ent.stats[6] - ent.posX) * ent.stats[5]
                                  * Game.frameTime >> 10;
                            }
                            if (ent.health <= 0 && ent.state != 8)
                              ent.applyState(8);
                            break typeSwitch;

                          case 8:
                            if (finished) {
                              switch (ent.stats[4]) {
                                case 6: {
                                  int kind = ent.stats[1];
                                  int count = ent.stats[2];
                                  int amount = ent.stats[3];
                                  switch (kind) {
                                    case 0:
                                      kind = 1;
                                      break;

                                    case 1:
                                      kind = 0;
                                      break;

                                    case 2:
                                      kind = 2;
                                      break;

                                    default:
                                      break;
                                  }
                                  dropPickups(ent, kind, count, amount);
                                  ent.type = -1;
                                  if (ent.parent != null &&
                                      ent.parent.type == 42) {
                                    // Marks this actor's entry in the parent spawner's table as
                                    // empty. The 3000 chase timer delays that spawner's next
                                    // action.
                                    ent.parent.spawnSlots[ent.parent.stats[10]][0][2] = -1;
                                    ent.parent.chaseTimer2 = 3000;
                                  }
                                  break;
                                }

                                case 7:
                                  Game.playSoundId(220, 0);
                                  ent.type = -1;
                                  break;

                                default:
                                  break;
                              }
                            }
                            break typeSwitch;

                          case 9:
                            // Moves right 100 pixels per 1024 units of frameTime and is removed
                            // once screenX passes 640.
                            ent.posX += 25600 * Game.frameTime >> 10;
                            if (ent.screenX > Game.screenWidth)
                              ent.type = -1;
                            break typeSwitch;

                          case 11:
                            if (finished)
                              ent.applyState(1);
                            break typeSwitch;

                          case 12:
                            if (finished)
                              ent.applyState(1);
                            break;

                          case 13:
                            break;

                          default:
                            break typeSwitch;
                        }
                        // Only states 12 and 13 reach this point. Every other state leaves the
                        // type switch directly.
                        if (finished)
                          ent.applyState(1);
                      }
                      break;
                    }

                    // Types 23, 46, 51, 25, 24, 50 and -10 share one rule: animation stops while
                    // stunned, and behaviour stops while inactive or dead.
                    case 23:
                      if (!ent.isStunned)
                        ent.animator.update(Game.frameTime);
                      if (!ent.inactive && !ent.dead)
                        ent.updateCrate();
                      break;

                    case 46:
                      if (!ent.isStunned)
                        ent.animator.update(Game.frameTime);
                      if (!ent.inactive && !ent.dead)
                        ent.updateArenaUnit();
                      break;

                    case 51:
                      if (!ent.isStunned)
                        ent.animator.update(Game.frameTime);
                      if (!ent.inactive && !ent.dead)
                        ent.updateAi();
                      break;

                    case 41:
                      if (!ent.inactive)
                        ent.updateWaveSpawning();
                      break;

                    case 42:
                      if (!ent.inactive)
                        ent.updateSpawning();
                      break;

                    // Unlike most types, a dead type 29 also stops animating.
                    case 29:
                      if (!ent.isStunned && !ent.dead)
                        ent.animator.update(Game.frameTime);
                      if (!ent.inactive && !ent.dead) {
                        boolean finished = ent.animator.isFinished();
                        switch (ent.state) {
                          case 1:
                            if (finished)
                              ent.startMode(2);
                            break;

                          case 2:
                            if (!summonActive &&
                                rectsOverlap(
                                    ent.getBodyBox(),
                                    Game.player.getFeetBox())) {
                              // Capture needs no active boss. The player goes to state 72, and
                              // dead stops this actor's own updates.
                              companionActor = ent;
                              Game.player.setState(72);
                              ent.startMode(3);
                              ent.dead = true;
                            }
                            break;

                          case 4:
                            // captor is cleared only if it is still this actor.
                            if (companionActor == ent)
                              companionActor = null;
                            ent.startMode(0);
                            ent.inactive = true;
                            ent.dead = true;
                            ent.isStunned = true;
                            ent.type = -1;
                            break;

                          default:
                            break;
                        }
                      }
                      break;

                    case 49:
                      if (!ent.isStunned)
                        ent.animator.update(Game.frameTime);
                      if (!ent.inactive)
                        ent.updateMinotaur();
                      break;

                    case 28:
                      if (!ent.inactive) {
                        switch (ent.state) {
                          case 0: {
                            boolean volleyOver = true;
                            for (int slot = 0; slot < 3; slot++) {
                              // slotPositions[slot][2] means 0 for not started, 1 for playing and
                              // 2 for finished. Slots still at 0 are left alone, and started ones
                              // are refreshed from their animator.
                              if (slotPositions[slot][2] != 0)
                                slotPositions[slot][2] = cannonAnimators[slot]
                                    .isFinished() ? 2 : 1;
                              if (slotPositions[slot][2] == 1) {
                                cannonAnimators[slot].update(Game.frameTime);
                                if (slot == activeCannon) {
                                  ent.nextWaveTimer = ent.nextWaveTimer - Game.frameTime;
                                  // Only the active cannon's delay runs. When it expires, the next
                                  // slot starts with a fresh 500 to 800 delay. There is no slot
                                  // after index 2, so the chain ends there.
                                  if (ent.nextWaveTimer <= 0 &&
                                      slot + 1 < 3) {
                                    activeCannon = slot + 1;
                                    slotPositions[slot + 1][2] = 1;
                                    ent.nextWaveTimer = Game.random(500, 800);
                                  }
                                }
                              }
                              if (volleyOver &&
                                  slotPositions[slot][2] == 1)
                                volleyOver = false;
                            }

                            // No slot is playing, so the volley is over. The controller waits
                            // stats[0] before the next one.
                            if (volleyOver) {
                              ent.setStateAndNotify(1);
                              ent.timer = ent.stats[0];
                            }
                            break;
                          }

                          case 1:
                            ent.timer -= Game.frameTime;
                            if (ent.timer <= 0) {
                              ent.setStateAndNotify(0);
                              activeCannon = 0;
                              ent.nextWaveTimer = Game.random(500, 800);
                              for (int slot = 0; slot < 3; slot++) {
                                if (cannonAnimators[slot] != null) {
                                  cannonAnimators[slot].setAnimation(
                                      ent.animIndex,
                                      1);
                                  // Each cannon restarts at a random x across the 640-pixel view.
                                  // Its y is the view top minus the frame's top offset. Only slot
                                  // 0 plays at once, and the others start through the delay chain.
                                  int top = cannonAnimators[slot].getSprite()
                                      .getTop(
                                          cannonAnimators[slot]
                                              .getFrame());
                                  slotPositions[slot][0] = Animator.getViewX(1) +
                                      Game.random(0, Game.screenWidth) << 8;
                                  slotPositions[slot][1] = Animator.getViewY(1) -
                                      top << 8;
                                  if (slot == 0)
                                    slotPositions[slot][2] = 1;
                                  else
                                    slotPositions[slot][2] = 0;
                                }
                              }
                            }
                            break;

                          default:
                            break;
                        }
                        break;
                      }
                      // Leaving the labelled block skips syncPosition. A type 28 actor with
                      // inactive set is never synced. A running one leaves through the inner break
                      // above and is synced.
                      break update;

                    case 26:
                      if (!ent.inactive) {
                        ent.animator.update(Game.frameTime);
                        switch (ent.state) {
                          case 1: {
                            int top = ent.animator
                                .getSprite()
                                .getTop(
                                    ent.animator
                                        .getFrame());
                            int bottom = ent.animator
                                .getSprite()
                                .getHeight(
                                    ent.animator
                                        .getFrame())
                                + top;
                            ent.posY += (ent.stats[2] == 1 ? ent.stats[3]
                                : -ent.stats[3]) << 8;
                            // The sprite wraps vertically within the 360-pixel view. Past the top
                            // it reappears at the bottom, and past the bottom it reappears at the
                            // top. The horizontal checks below wrap it across the 640-pixel width
                            // in the same way.
                            if (ent.screenY + bottom < 0) {
                              ent.posY = Animator.getViewY(1) +
                                  Game.screenHeight -
                                  top << 8;
                            } else if (ent.screenY - top > Game.screenHeight) {
                              ent.posY = Animator.getViewY(1) +
                                  bottom << 8;
                            }
                            int left = ent.animator
                                .getSprite()
                                .getLeft(
                                    ent.animator
                                        .getFrame());
                            int right = ent.animator
                                .getSprite()
                                .getWidth(
                                    ent.animator
                                        .getFrame())
                                + left;
                            if (ent.screenX + left > Game.screenWidth) {
                              ent.posX = Animator.getViewX(1) +
                                  right << 8;
                              break;
                            }
                            if (ent.screenX - left < 0) {
                              ent.posX = Animator.getViewX(1) +
                                  Game.screenWidth -
                                  left << 8;
                            }
                            break;
                          }

                          default:
                            break;
                        }
                        break;
                      }
                      break update;

                    case 25:
                      if (!ent.isStunned)
                        ent.animator.update(Game.frameTime);
                      if (!ent.inactive && !ent.dead)
                        ent.updateChase();
                      break;

                    case 24:
                      if (!ent.isStunned)
                        ent.animator.update(Game.frameTime);
                      if (!ent.inactive && !ent.dead)
                        ent.updateCycle();
                      break;

                    case 48:
                      if (!ent.isStunned)
                        ent.animator.update(Game.frameTime);
                      if (!ent.inactive && !ent.dead) {
                        boolean finished = ent.animator.isFinished();
                        switch (ent.state) {
                          case 3:
                            // The child spawns once, when frame 6 is reached. animTriggered stops
                            // repeats while the frame stays at 6 and is cleared when the animation
                            // ends.
                            if (!ent.animTriggered &&
                                Game.checkTrigger(ent.animator, 6)) {
                              ent.spawnChild(
                                  0, 25600,
                                  ent.stats[0],
                                  ent.stats[1], 10,
                                  true);
                              ent.animTriggered = true;
                            }
                            if (finished) {
                              ent.animTriggered = false;
                              if (ent.parent == null) {
                                ent.setMoveState2(0);
                                break;
                              }
                              ent.setMoveState2(1);
                            }
                            break;

                          default:
                            break;
                        }
                      }
                      break;

                    case 50:
                      if (!ent.isStunned)
                        ent.animator.update(Game.frameTime);
                      if (!ent.inactive && !ent.dead)
                        ent.updateState2();
                      break;

                    case -12:
                      if (!ent.dead) {
                        if (!ent.isStunned)
                          ent.animator.update(Game.frameTime);
                        ent.moveTowardGoal();
                      }
                      // It moves in screen pixels: syncPosition would put it back.
                      break update;

                    case -4:
                      if (!ent.isStunned)
                        ent.animator.update(Game.frameTime);
                      // Follows guardTarget, raised by altitude. Once its animation ends, the actor
                      // turns itself off but stays in the list.
                      if (guardTarget != null) {
                        ent.posX = guardTarget.posX;
                        ent.posY = guardTarget.posY -
                            ent.altitude;
                      }
                      if (ent.animator.isFinished()) {
                        ent.inactive = true;
                        ent.dead = true;
                        ent.isStunned = true;
                      }
                      break;

                    case -10:
                      if (!ent.isStunned)
                        ent.animator.update(Game.frameTime);
                      if (!ent.inactive && !ent.dead)
                        ent.updateMovement();
                      break;

                    case -8:
                      if (!ent.inactive) {
                        ent.animator.update(Game.frameTime);
                        boolean finished = ent.animator.isFinished();
                        switch (ent.state) {
                          case 0: {
                            // State 0 heads for the view centre (320, 180 pixels) at speed 51200.
                            // State 6 starts only once both offsets are exactly zero.
                            int x1 = Animator.getViewX(1) + 320 << 8;
                            int y1 = Animator.getViewY(1) + 180 << 8;
                            ent.moveTowards(x1, y1, 51200);
                            if (Game.abs(x1 - ent.posX) == 0 &&
                                Game.abs(y1 - ent.posY) == 0) {
                              ent.setAction(6);
                            }
                            break;
                          }

                          case 1: {
                            int bounds1[];
                            if (difficulty == 1 &&
                                hasArea(bounds1 = ent
                                    .getAttackBox()) &&
                                rectsOverlap(
                                    bounds1,
                                    companionTarget
                                        .getBodyBox())) {
                              hitSoundId = -1;
                              companionTarget.takeDamage(
                                  0, 10, 0);
                              companionTarget.knockedBack = true;
                              Game.triggerEffect(4);
                              if (bossDefeated) {
                                Game.playSound(0, 25,
                                    false);
                                bossDefeated = false;
                              }
                            }
                            if (finished) {
                              if (difficulty == 1) {
                                companionTarget.frozen = true;
                                // With no target left, the actor leaves by state 3, which moves it
                                // toward a point 1280 pixels right of the view.
                                if (findNearestTarget() == null) {
                                  ent.setAction(3);
                                } else {
                                  ent.setAction(4);
                                }
                              } else {
                                Actor other = firstActor;
                                boolean hitAny = false;
                                int right = Animator.getViewX(1) +
                                    Game.screenWidth << 8;
                                int left = Animator.getViewX(1) << 8;
                                int top = Animator.getViewY(1) << 8;
                                // The hit area is the whole view, extended 105 pixels below it.
                                // Actors count if they are within 13440 (52.5 pixels) of its left
                                // or right edge.
                                int bottom = Animator.getViewY(1) +
                                    Game.screenHeight + 105 << 8;
                                for (; other != null; other = other.nextQueued) {
                                  if (other.isLiveEnemy() &&
                                      other.posX + 13440 >= left &&
                                      other.posX - 13440 < right &&
                                      other.posY > top &&
                                      other.posY < bottom) {
                                    other.takeDamage(
                                        0, 10, 0);
                                    other.frozen = true;
                                    other.knockedBack = true;
                                    hitAny = true;
                                  }
                                }

                                if (hitAny) {
                                  Game.playSound(0, 25,
                                      false);
                                }
                                Game.triggerEffect(4);
                                ent.setAction(3);
                              }
                            }
                            break;
                          }

                          case 2:
                            if (finished)
                              ent.setAction(1);
                            break;

                          case 3:
                            ent.moveTowards(Animator.getViewX(1) +
                                1280 << 8,
                                Animator.getViewY(1) + 180 << 8, 51200);
                            break;

                          case 4:
                            if (finished)
                              ent.setAction(2);
                            break;

                          case 5:
                            if (finished)
                              ent.setAction(3);
                            break;

                          case 6:
                            if (finished) {
                              if (findNearestTarget() == null) {
                                ent.setAction(3);
                              } else if (difficulty == 1) {
                                ent.setAction(4);
                              } else {
                                int right = Animator.getViewX(1) +
                                    Game.screenWidth << 8;
                                int left = Animator.getViewX(1) << 8;
                                int top = Animator.getViewY(1) << 8;
                                int bottom = Animator.getViewY(1) +
                                    Game.screenHeight + 105 << 8;
                                for (Actor other = firstActor; other != null; other = other.nextQueued) {
                                  if (other.isLiveEnemy() &&
                                      other.posX + 13440 >= left &&
                                      other.posX - 13440 < right &&
                                      other.posY > top &&
                                      other.posY < bottom) {
                                    other.knockedBack = true;
                                    if (other.type == 45) {
                                      other.setEnemyState(9);
                                    } else if (other.type == 49) {
                                      other.setMinotaurState(15);
                                      // For type 49, the timer is reset unless stats[14] is 1.
                                      if (other.stats[14] != 1)
                                        other.timer = 0;
                                    } else if (other.type == 50) {
                                      other.setState2(16);
                                      other.timer = 0;
                                    } else if (other.type == 51) {
                                      other.setCommand(120);
                                    }
                                  }
                                }

                                ent.setAction(1);
                              }
                            }
                            break;

                          default:
                            break;
                        }
                        break;
                      }
                      break update;

                    case 44:
                      if (!ent.isStunned) {
                        ent.animator.update(Game.frameTime);
                        if (ent.active) {
                          if (ent.animator.getFrame() == 0 ||
                              ent.animator.getFrame() < ent.lastAnimFrame) {
                            ent.anchorOffsetX = 0;
                            ent.anchorOffsetY = 0;
                          }
                          int oldX = ent.posX;
                          int oldY = ent.posY;
                          ent.posX -= ent.anchorOffsetX << 8;
                          ent.posY -= ent.anchorOffsetY << 8;
                          ent.anchorOffsetX = ent.animator.getSprite().getOffsetX(
                              ent.animator.getAnimation(),
                              ent.animator.getFrame());
                          ent.anchorOffsetY = ent.animator.getSprite().getOffsetY(
                              ent.animator.getAnimation(),
                              ent.animator.getFrame());
                          if (ent.facing == FACE_LEFT)
                            ent.anchorOffsetX = -ent.anchorOffsetX;
                          ent.posX += ent.anchorOffsetX << 8;
                          ent.posY += ent.anchorOffsetY << 8;
                          // In state 6 the offset motion is applied without the canMoveTo check,
                          // so the actor can be carried into blocked positions.
                          if (ent.state != 6 && !ent.canMoveTo(ent.posX, ent.posY)) {
                            ent.posX = oldX;
                            ent.posY = oldY;
                          }
                          ent.lastAnimFrame = ent.animator.getFrame();
                        }
                      }
                      ent.clampPosition();
                      if (ent.inactive || Game.gameState == 1 ||
                          Game.gameState == 5 || Game.gameState == 2 ||
                          Game.gameState == 3) {
                        // Game state 5 walks the actor to markActor. States 1, 2 and 3, or
                        // inactive, freeze it instead.
                        if (Game.gameState == 5) {
                          Game.movingToMark = true;
                          int px = 0;
                          int py = 0;
                          int ox = Game.markActor.posX - ent.posX;
                          int oy = Game.markActor.posY - ent.posY;
                          // The step is 100 pixels per 1024 units of frameTime. For example,
                          // frameTime 40 gives 25600 * 40 >> 10 = 1000, about 3.9 pixels. An axis
                          // moves a full step only while more than one step remains. When neither
                          // axis moves, the actor snaps onto the mark and the game state is
                          // restored.
                          if (Game.abs(ox) > 25600 *
                              Game.frameTime >> 10) {
                            px = Game.sign(ox) * (25600 * Game.frameTime >> 10);
                          }
                          if (Game.abs(oy) > 25600 *
                              Game.frameTime >> 10) {
                            py = Game.sign(oy) * (25600 * Game.frameTime >> 10);
                          }
                          ent.facing = ent.posX < Game.markActor.posX ? FACE_RIGHT : FACE_LEFT;
                          ent.setAnimation(4, -1);
                          ent.posX += px;
                          ent.posY += py;
                          if (px == 0 && py == 0) {
                            ent.posX = Game.markActor.posX;
                            ent.posY = Game.markActor.posY;
                            ent.setState(0);
                            new StringBuffer().append(
                                "!!!!!!!!!!!! Set state back to ").append(
                                    Game.resumeState);
                            Game.setGameState(
                                Game.resumeState);
                          }
                        }
                      } else {
                        if (!Game.controlsLocked)
                          ent.updateState();
                        // The scroll lock is released as soon as the actor leaves the range
                        // scrollMinX to scrollMaxX.
                        if (Game.scrollLocked) {
                          if (ent.posX > Game.scrollMaxX || ent.posX < Game.scrollMinX)
                            Game.scrollLocked = false;
                        }
                      }
                      ent.clampPosition();
                      break;

                    case -9:
                      if (!ent.isStunned)
                        ent.animator.update(Game.frameTime);
                      // cachedIndex of -1 marks the shared animation as idle once it has finished.
                      if (cachedIndex >= 0 &&
                          !animationCache.isFinished()) {
                        animationCache.update(Game.frameTime);
                      } else {
                        cachedIndex = -1;
                      }
                      updatePickup(ent);
                      break;

                    case -7:
                      if (!ent.isStunned) {
                        // stats[0] == 0 holds frame stats[1] instead of animating.
                        if (ent.stats[0] == 0)
                          ent.animator
                              .setFrame(ent.stats[1]);
                        else
                          ent.animator.update(Game.frameTime);
                      }
                      if (!ent.inactive && !ent.dead)
                        ent.updateBehavior();
                      break;

                    case 10:
                      ent.updateFall();
                      break;

                    case -3:
                      if (!ent.isStunned)
                        ent.animator.update(Game.frameTime);
                      ent.updateShot();
                      break;

                    case -5:
                      if (!ent.isStunned) {
                        // State 1 holds frame stats[8].
                        if (ent.state == 1) {
                          ent.animator.setFrame(ent.stats[8]);
                        } else {
                          ent.animator.update(Game.frameTime);
                        }
                      }
                      if (!ent.inactive && !ent.dead && Game.gameState == 0)
                        ent.updateSpriteState();
                      break;

                    case 47: {
                      if (!ent.isStunned)
                        ent.animator.update(Game.frameTime);
                      if (!ent.inactive && !ent.dead && Game.gameState == 0) {
                        // Death handling runs only while state is not 4. It counts the kill,
                        // awards experience and frees this actor's slot in a type 42 parent.
                        if (ent.health <= 0 &&
                            ent.state != 4) {
                          ent.playStateAnim(4);
                          Game.killCounts[1]++;
                          awardExperience(ent, ent.experienceReward);
                          if (ent.parent != null &&
                              ent.parent.type == 42)
                            ent.parent.freeSlot(ent.groupId);
                          ent.scanNearbyEnemies();
                        }
                        boolean finished = ent.animator.isFinished();
                        switch (ent.state) {
                          case 0:
                            // While chaseTimer2 is positive it counts down and no shot is fired.
                            // After that, a shot needs the player within detectRange screen pixels
                            // horizontally, within 153600 (600 pixels) on screenY, and an input
                            // present.
                            if (ent.chaseTimer2 <= 0) {
                              if (Game.abs(ent.screenX - Game.player.screenX) < detectRange &&
                                  Game.abs(ent.screenY - Game.player.screenY) < 153600 &&
                                  Game.zoneId != -1) {
                                ent.playStateAnim(3);
                              }
                            } else {
                              ent.chaseTimer2 -= Game.frameTime;
                            }
                            // Any drift from the home x in stats[5] starts the return animation in
                            // state 2.
                            if (ent.posX != ent.stats[5])
                              ent.playStateAnim(2);
                            break;

                          case 1:
                            // The walk home lasts until the timer runs out, then snaps to
                            // (stats[5], stats[6]). Speed is 100 pixels per 1024 units of
                            // frameTime.
                            if (ent.timer <= 0) {
                              ent.posX = ent.stats[5];
                              ent.posY = ent.stats[6];
                              ent.playStateAnim(2);
                              break;
                            }
                            ent.timer -= Game.frameTime;
                            ent.posX += Game.sign(ent.stats[5] - ent.posX) * 25600 * Game.frameTime >> 10;
                            break;

                          case 2:
                            // After the animation, an actor already at home goes idle (state 0).
                            // Otherwise it walks (state 1).
                            if (finished) {
                              if (ent.posX == ent.stats[5]) {
                                ent.playStateAnim(0);
                                break;
                              }
                              ent.playStateAnim(1);
                            }
                            break;

                          case 3:
                            if (finished) {
                              int side = 0;
                              // stats[3] values 0 and 1 choose the side; any other value uses side
                              // 0.
                              switch (ent.stats[3]) {
                                case 0:
                                  side = 0;
                                  break;

                                case 1:
                                  side = 1;
                                  break;

                                default:
                                  break;
                              }
                              // The aim is spread by up to 30720 (120 pixels) around the player.
                              // Java's % keeps the sign of its left operand, so the spread is
                              // one-sided unless nextRandom() can be negative.
                              int offsetX = Game.nextRandom() % 30720;
                              int targetY = Game.player.posY;
                              // The next shot waits between stats[4] and twice stats[4].
                              ent.chaseTimer2 = Game.random(ent.stats[4], ent.stats[4] << 1);
                              int targetX;
                              // keep the shot within the detection range around this actor
                              if ((targetX = offsetX + Game.player.posX) > (detectRange << 8) + ent.posX) {
                                targetX = (detectRange << 8) + ent.posX;
                              } else if (targetX < -(detectRange << 8) + ent.posX) {
                                targetX = -(detectRange << 8) + ent.posX;
                              }
                              Actor shot = ent.spawnChild(side, 25600, targetX, targetY, 8, false);
                              shot.createSummon(0, targetX, targetY);
                              ent.playStateAnim(0);
                            }
                            break;

                          case 4:
                            if (finished) {
                              ent.type = -1;
                            }
                            break;

                          default:
                            break;
                        }
                      }
                      break;
                    }

                    case 27:
                      if (!ent.dead) {
                        if (!ent.isStunned)
                          ent.animator.update(Game.frameTime);
                        ent.updateSweep();
                      }
                      break;

                    case 20:
                      ent.updateBounds();
                      break;

                    case -1:
                      ent.removeFromLayer();
                      break;

                    case -11:
                      if (!ent.inactive) {
                        if (Game.creditsDirty) {
                          // Credits are re-wrapped to width 610 only when creditsDirty is set, not
                          // every frame.
                          Game.creditLines = Game.fonts[2].wrapText(Game.creditsText,
                              610, 999999);
                          Game.creditsDirty = false;
                        }
                        // The credits rise 30 pixels (7680 >> 8) per 1024 ms of frame time.
                        ent.posY -= 7680 * Game.frameTime >> 10;
                        // Scrolling ends once the text is lineHeight * creditLines[0] pixels above
                        // zero. The actor is then removed and the saved game state restored.
                        if (ent.posY < -(Game.lineHeight *
                            Game.creditLines[0] << 8)) {
                          ent.removeFromLayer();
                          Game.setGameState(Game.resumeState);
                        }
                      }
                      break update;
                  }
                  ent.syncPosition();
                }
              } else {
                ent.syncPosition();
              }
            } else {
              ent.removeFromLayer();
            }
          }
          // Runs for every entry, including removed ones and those that skipped the sync. One
          // entry reacting to the current input is enough to set isZoneLoading.
          ent.updateSortKey();
          if (ent.canReactTo(Game.zoneId))
            isZoneLoading = true;
        }
      }

      if (isZoneReady) {
        isZoneStarted = true;
      } else if (!isZoneReady && isZoneStarted) {
        isZoneReady = isZoneStarted;
      }
    }
    // Counts down once per call and stops at 0.
    if (slowdownTicks > 0) {
      slowdownTicks--;
    }

    if (Game.isKeyPressed(4)) {
      Game.togglePause();
    }

    Game.updateCamera();
    Game.updateParticles();
    Game.updateProjectiles();
    Game.updateItems();
    Game.updateHud();
    Game.updateSounds();
    Game.updateTimers();

  }

    // The actor render list: layered linked lists, lookups by id and cached targets, the
    // per-frame build of the visible queue, and removal from a layer.

    private static void renderQueued() {
        for (Actor actor = firstActor; actor != null; actor = actor.nextQueued) {
            // While this holds, only a few actors are drawn, and type -2 actors call
            // Game.drawSceneMode(2) instead.
            if (Game.isSceneMode(2)) {
                if (actor.type == -2) {
                    Game.drawSceneMode(2);
                } else if (actor.type == 44 || (actor.type == 21 && actor.subType == 2) || actor == guardTarget || actor == focusActor) {
                    actor.draw();
                }
            } else {
                actor.draw();
            }
        }
        // Stays pending while the summon is active, then plays once it ends.
        if (promptIconPending && !summonActive) {
            // Starts animation 28 if another is current, otherwise advances it.
            if (Game.panelSprite.getAnimation() != 28) {
                Game.panelSprite.setAnimation(28, -1);
            } else {
                Game.panelSprite.update(Game.frameTime);
            }
            Game.panelSprite.setPosition(570, 295);
            Game.panelSprite.draw();
            promptIconPending = false;
        }
        if (promptIconPendingAlt) {
            if (Game.panelSprite.getAnimation() != 28) {
                Game.panelSprite.setAnimation(28, -1);
            } else {
                Game.panelSprite.update(Game.frameTime);
            }
            Game.panelSprite.setPosition(570, 295);
            Game.panelSprite.draw();
            promptIconPendingAlt = false;
        }
    }

    static void renderFrame() {
        if (!summonActive || (summonActive && Game.summonBackground != 0)) {
            initialized = summonActive;
            if (!summonActive) {
                renderQueued();
            }
        }
        if (summonActive) {
            if (Game.summonBackground > 0) {
                Game.drawLayer(Game.summonBackgroundLayer, true, true);
            } else {
                Game.setColor(0);
                Game.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
                // Restarts the summon animation once it has finished.
                if (summonAnimator.getAnimation() == 1 && summonAnimator.isFinished()) {
                    summonAnimator.setAnimation(0, -1);
                }
                summonAnimator.update(Game.frameTime);
                summonAnimator.draw();
            }
            initialized = false;
            renderQueued();
        }
    }

    static void clearLayers() {
        // The queue links through nextQueued and would otherwise still reach removed actors.
        firstActor = null;
        for (int id = 0; id < 7; id++) {
            if (id != 4) {
                // Ends only because removeFromLayer always unlinks the current head; layer 4 is
                // skipped, so its actors stay linked.
                while (actorList[id] != null) {
                    actorList[id].dispose();
                    actorList[id].removeFromLayer();
                }
            }
        }
        Game.endScene();
    }

    static void insertIntoLayer(Actor node, int layer) {
        int targetKey;
        Actor prev;
        Actor cur;
        node.layerIndex = layer;
        prev = null;
        cur = actorList[layer];
        targetKey = node.getSortKey();
        // Keeps each layer ascending by getSortKey; a new node goes before existing nodes with
        // an equal key.
        while (cur != null && targetKey > cur.getSortKey()) {
            prev = cur;
            cur = cur.next;
        }
        node.prevInLayer = prev;
        node.next = cur;
        if (prev == null) {
            actorList[layer] = node;
        } else {
            prev.next = node;
        }
        if (cur != null) {
            cur.prevInLayer = node;
        }
    }

    static Actor findById(int id) {
        Actor found;
        // Layers are scanned from 0 upward, so with duplicate ids the lowest layer, then the
        // earliest node, wins.
        for (int slot = 0; slot < 7; slot++) {
            if ((found = findInLayer(id, slot)) != null) {
                return found;
            }
        }
        return null;
    }

    static Actor findInLayer(int id, int layer) {
        Actor found = actorList[layer];
        while (found != null) {
            if (found.groupId == id) {
                return found;
            }
            found = found.next;
        }
        return null;
    }

    private Actor getCachedTarget() {
        // A found target is kept even if stats[11] later changes; a null result is looked up again
        // on the next call.
        if (cachedTarget == null) {
            cachedTarget = Actor.findById(this.stats[11]);
        }
        return cachedTarget;
    }

    public static Actor findCachedById(int id) {
        // Searches layer 3 only, and reuses the previous result while its groupId still matches.
        if (lastLookup == null || lastLookup.groupId != id) {
            lastLookup = Actor.findInLayer(id, 3);
        }
        return lastLookup;
    }

    /**
     * Rebuilds the render queue from layer 1: actors within the area around the camera
     * are linked in, ordered by their sort key.
     */
    static void buildRenderQueue() {
        int[] collision;
        Actor target;

        Game.viewX = Animator.getViewX(1);
        Game.viewY = Animator.getViewY(1);
        Actor node = actorList[1];
        Actor nextNode;
        firstActor = null;
        int viewLeft = Animator.getViewX(1);
        int viewTop = Animator.getViewY(1);
        // Bounds are in 8-bit fixed point: viewLeft 400 gives a left edge of (400 - 160) << 8 =
        // 61440. The right and bottom edges also extend by Game.u and Game.v.
        viewArea[0] = (viewLeft - 160) << 8;
        viewArea[1] = (viewTop - 160) << 8;
        viewArea[2] = ((viewLeft + 160) + Game.screenWidth) << 8;
        viewArea[3] = ((viewTop + 160) + Game.screenHeight) << 8;
        while (node != null) {
            nextNode = node.next;
            int hit = 0;
            if (node.type == 7 && node.stats[0] == 0) {
                // With a positive stats[11], visibility follows the cached target's shapeBounds
                // instead of this actor's own bounds.
                if (node.stats[11] > 0) {
                    target = node.getCachedTarget();
                    collision = target.shapeBounds;
                    if (rectsOverlap(collision, viewArea)) {
                        hit = 1;
                    }
                } else if (rectsOverlap(node.bounds, viewArea)) {
                    hit = 1;
                }
            } else if (node.isOnScreen()) {
                hit = 1;
            }
            if (hit != 0) {
                if (firstActor == null) {
                    firstActor = node;
                    node.nextQueued = null;
                } else {
                    Actor before = null;
                    Actor cursor = firstActor;
                    int key = node.sortKey;
                    // Ascending insertion by sortKey; strict > puts a node before earlier
                    // nodes with an equal key.
                    for (; cursor != null && key > cursor.sortKey; cursor = cursor.nextQueued) {
                        before = cursor;
                    }
                    node.nextQueued = cursor;
                    if (before == null) {
                        firstActor = node;
                    } else {
                        before.nextQueued = node;
                    }
                }
            }
            node = nextNode;
        }
    }

    /**
     * Unlinks in constant time using prevInLayer as the back link; layerIndex holds the layer so an
     * unlinked head can be replaced. Clearing the fields makes a second call return early.
     */
    final void removeFromLayer() {
        if (layerIndex < 0) {
            return;
        }
        if (prevInLayer != null) {
            prevInLayer.next = next;
        } else {
            actorList[layerIndex] = next;
        }
        if (next != null) {
            next.prevInLayer = prevInLayer;
        }
        layerIndex = -1;
        next = null;
        prevInLayer = null;
    }

    /**
     * 通用实体类
     *
     * loadLevelData 按关卡数据的类型字段（data[0]）初始化实体。
     */

    /**
     * 从关卡/地图数据加载配置到实体
     * 根据 data[0] 的 type 字段对实体进行初始化
     */
    final void loadLevelData(int[] data) {
        type = data[0];
        // Coordinates become fixed point with 8 fractional bits, so x 10 becomes 2560.
        posX = data[2] << 8;
        posY = data[3] << 8;
        // subType, spriteVariant, attackMode and variant are reset before the switch because the
        // bookkeeping after it reads them. Without the reset, a reused actor would report the
        // previous load's values. dead, inactive and stateFlags are not reset here.
        subType = -1;
        spriteVariant = 0;
        attackMode = 0;
        enemyLevel = -1;
        groupId = data[1];
        switch (type) {
            case -12:
                stats = new int[3];
                stats[0] = data[5];
                stats[1] = data[6];
                stats[2] = data[7];
                // screenX and screenY keep the raw pixel coordinates next to the fixed-point posX and
                // posY.
                screenX = data[2];
                screenY = data[3];
                break;
            case -11: // 版本信息文本
                depth = 20;
                // 92160 is 360 << 8, that is y 360 in fixed point.
                posY = 92160;
                Game.infoText = Game.getText(66);
                Game.infoText = Game.buildInfo(Game.infoText, new String[]{Game.midlet.getAppProperty("MIDlet-Version"), Game.getText(31)});
                Game.widgets[3].setText(Game.infoText);
                Game.infoY = Game.widgets[2].getHeight() + 4;
                Game.infoLines = Game.infoText;
                Game.credits = 9999;
                Game.showInfo = true;
                break;
            case -9:
                depth = 11;
                stats = new int[10];
                stats[0] = 0;
                break;
            case -6:
                depth = 11;
                stats = new int[1];
                stats[0] = -1;
                break;
            case -2:
                depth = -1;
                break;
            case 1:
                // data must hold at least 21 entries here, or the copy throws
                // ArrayIndexOutOfBoundsException. Case 2 needs 19.
                stats = new int[16];
                stats[0] = data[5];
                stats[1] = data[6];
                stats[2] = data[7];
                stats[3] = data[8];
                stats[4] = data[9];
                stats[5] = data[10];
                stats[6] = data[11];
                stats[7] = data[12];
                stats[8] = data[13];
                stats[9] = data[14];
                stats[10] = data[15];
                stats[11] = data[16];
                stats[12] = data[17];
                stats[13] = data[18];
                stats[14] = data[19];
                stats[15] = data[20];
                break;
            case 2:
                stats = new int[14];
                stats[0] = data[5];
                stats[1] = data[6];
                stats[2] = data[7];
                stats[3] = data[8];
                stats[4] = data[9];
                stats[5] = data[10];
                stats[6] = data[11];
                stats[7] = data[12];
                stats[8] = data[13];
                stats[9] = data[14];
                stats[10] = data[15];
                stats[11] = data[16];
                stats[12] = data[17];
                stats[13] = data[18];
                break;
            case 7:
                {
                    int count;
                    // stats is replaced only when data[4] is positive, and data[4] must not exceed
                    // 15, the size of the new array.
                    if ((count = data[4]) > 0) {
                        stats = new int[15];
                        for (int k = 0; k < count; k++) stats[k] = data[k + 5];
                    }
                    depth = 100;
                    // stats[3] is shifted up to bit 12 and ORed in, so bits from an earlier load
                    // stay set. stats[3] = 2 adds 8192.
                    this.stateFlags |= this.stats[3] << 12;
                    if (bounds == null) bounds = new int[4];
                    if (stats[0] == 10 || stats[0] == 11) {
                        // 矩形对齐到 24 像素网格
                        shapePoints = new int[4];
                        shapePoints[0] = data[2];
                        shapePoints[1] = data[3];
                        shapePoints[2] = data[2] + stats[1];
                        shapePoints[3] = data[3] + stats[2];
                        // Flooring the first corner and rounding the second up to the next 24 cell
                        // always widens the box. x 30 with width 20 gives 24..72, and an edge
                        // already at 48 still moves to 72. Division truncates toward zero, so
                        // negative coordinates round the other way. These corners stay in pixels,
                        // unlike bounds.
                        shapePoints[0] = shapePoints[0] / 24 * 24;
                        shapePoints[1] = shapePoints[1] / 24 * 24;
                        shapePoints[2] = (shapePoints[2] / 24 + 1) * 24;
                        shapePoints[3] = (shapePoints[3] / 24 + 1) * 24;
                    } else {
                        bounds[0] = data[2] << 8;
                        bounds[1] = data[3] << 8;
                        bounds[2] = (data[2] + this.stats[1]) << 8;
                        bounds[3] = (data[3] + this.stats[2]) << 8;
                    }
                    this.stats[13] = -20;
                    break;
                }
            case 8:
                {
                    shapePoints = new int[8];
                    for (int i = 0; i < 4; i++) {
                        // The vertex offsets in data[5..12] are pixels relative to the anchor and
                        // are converted to fixed point before being added.
                        shapePoints[(i << 1)] = posX + (data[(5 + (i << 1))] << 8);
                        shapePoints[(i << 1) + 1] = posY + (data[(5 + (i << 1) + 1)] << 8);
                    }
                    int[] pts = shapePoints;
                    // shapeBounds holds the bounding box of the four vertices as [minX, minY,
                    // maxX, maxY].
                    shapeBounds = new int[]{Game.minOf(Game.minOf(pts[0], pts[2]), Game.minOf(pts[4], pts[6])),
                            Game.minOf(Game.minOf(pts[1], pts[3]), Game.minOf(pts[5], pts[7])),
                            Game.maxOf(Game.maxOf(pts[0], pts[2]), Game.maxOf(pts[4], pts[6])),
                            Game.maxOf(Game.maxOf(pts[1], pts[3]), Game.maxOf(pts[5], pts[7]))};
                    break;
                }
            case 9:
                bounds = new int[4];
                bounds[0] = posX;
                bounds[1] = posY;
                bounds[2] = posX + (data[5] << 8);
                bounds[3] = posY + (data[6] << 8);
                // data[9] is optional. Only an explicit 0 sets inactive.
                if (data.length > 9 && data[9] == 0) {
                    inactive = true;
                }
                break;
            case 10:
                bounds = new int[4];
                bounds[0] = posX;
                bounds[1] = posY;
                bounds[2] = posX + (data[5] << 8);
                bounds[3] = posY + (data[6] << 8);
                stats = new int[4];
                stats[2] = data[9] << 8;
                stats[0] = data[7] << 8;
                stats[1] = data[8] << 8;
                stats[3] = data[10] << 8;
                break;
            case 20:
                subType = data[5];
                // spriteVariant 1 marks a stage-specific variant of these subTypes and later selects
                // bit 1 of the per-subType masks.
                if (Game.level == 4 && subType == 3 || Game.level == 7 && (subType == 8 || subType == 20)) {
                    spriteVariant = 1;
                }
                animFrame = data[6];
                depth = 10 + data[8];
                if (data[7] == 0) {
                    dead = true;
                }
                stats = new int[1];
                stats[0] = data[9];
                break;
            case 21:
                subType = data[5];
                if (Game.level == 4 && subType == 3 || Game.level == 7 && (subType == 8 || subType == 20)) {
                    spriteVariant = 1;
                }
                depth = 10 + data[8];
                if (data[7] == 0) {
                    dead = true;
                }
                animIndex = data[6];
                stats = new int[3];
                stats[0] = data[9];
                stats[1] = data[10];
                stats[2] = 0;
                if (stats[1] == 1) {
                    // Only entries whose stats[1] is 1 get an idle timer, drawn with
                    // Game.random(1800, 4500).
                    idleTimer = Game.random(1800, 4500);
                }
                break;
            case 22:
                subType = data[5];
                if (Game.level == 4 && subType == 4) {
                    spriteVariant = 1;
                }
                animIndex = data[6];
                depth = 10 + data[8];
                if (data[7] == 0) {
                    dead = true;
                }
                break;
            case 23:
                active3 = false;
                subType = data[5];
                depth = 10 + data[8];
                if (data[7] == 0) {
                    dead = true;
                }
                animIndex = data[6];
                stats = new int[16];
                maxHealth = health = data[10];
                stats[0] = data[6];
                stats[1] = data[11];
                stats[2] = data[12];
                stats[3] = data[13];
                stats[4] = data[14];
                stats[5] = data[15];
                stats[6] = data[16];
                stats[7] = data[17];
                stats[8] = data[18];
                stats[9] = data[19];
                stats[10] = data[20];
                stats[11] = data[21];
                stats[12] = data[22];
                stats[14] = data[23];
                stats[15] = data[24];
                // Negative entries in stats[6..9] fall back to offsets from stats[0]. With
                // stats[0] = 2 they become 3, 7, 6 and 5. stats[13] stays 0.
                if (stats[6] < 0) {
                    stats[6] = stats[0] + 1;
                }
                if (stats[7] < 0) {
                    stats[7] = stats[0] + 5;
                }
                if (stats[8] < 0) {
                    stats[8] = stats[0] + 4;
                }
                if (stats[9] < 0) {
                    stats[9] = stats[0] + 3;
                }
                if (data[9] == 0) {
                    inactive = true;
                }
                if (subType == 17 && stats[0] == 0) {
                    active3 = true;
                }
                break;
            case 24:
                subType = 18;
                animIndex = data[5];
                if (data[6] == 0) {
                    dead = true;
                }
                depth = 10 + data[7];
                if (data[8] == 0) {
                    inactive = true;
                }
                stats = new int[4];
                stats[0] = data[9];
                stats[1] = data[10];
                stats[2] = data[11];
                stats[3] = data[12];
                chaseTimer2 = stats[0];
                break;
            case 25:
                subType = data[5];
                depth = 10 + data[8];
                if (data[7] == 0) {
                    dead = true;
                }
                animIndex = data[6];
                stats = new int[14];
                stats[0] = data[6];
                stats[1] = data[9];
                stats[2] = data[10];
                maxHealth = health = data[11];
                stats[3] = data[12];
                stats[4] = data[13];
                stats[5] = data[14];
                stats[6] = data[15];
                stats[7] = data[16];
                stats[8] = data[17];
                stats[9] = data[18];
                stats[10] = data[19];
                break;
            case 26:
                subType = data[5];
                depth = 10 + data[8];
                if (data[7] == 0) {
                    dead = true;
                }
                animIndex = data[6];
                stats = new int[5];
                // stats[0] keeps the raw pixel y from data[3].
                stats[0] = data[3];
                stats[1] = data[9];
                stats[2] = data[10];
                stats[3] = data[11];
                stats[4] = data[12];
                break;
            case 27:
                subType = 25;
                stats = new int[6];
                animIndex = (stats[0] = data[5]);
                depth = 10 + data[6];
                if (data[7] == 0) {
                    dead = true;
                }
                if (data[8] == 0) {
                    inactive = true;
                }
                stats[1] = data[9];
                // stats[2..5] form an absolute fixed-point rectangle. data[10] and data[11] offset
                // the corner, and data[12] and data[13] add width and height to it. posX 2560 with
                // data[10] = 4 and data[12] = 8 gives stats[2] = 3584 and stats[4] = 5632.
                stats[2] = posX + (data[10] << 8);
                stats[3] = posY + (data[11] << 8);
                stats[4] = stats[2] + (data[12] << 8);
                sweepY = (stats[5] = stats[3] + (data[13] << 8));
                break;
            case 28:
                subType = data[5];
                depth = 10 + data[9];
                if (data[7] == 0) {
                    dead = true;
                }
                if (data[8] == 0) {
                    inactive = true;
                }
                animIndex = data[6];
                stats = new int[3];
                stats[0] = data[10];
                stats[1] = data[11];
                stats[2] = data[12];
                // These tables are static, so every type 28 load replaces them for all actors.
                slotPositions = new int[3][3];
                cannonAnimators = new Animator[3];
                break;
            case 29:
                subType = 26;
                if (data[8] == 0) {
                    dead = true;
                }
                if (data[9] == 0) {
                    inactive = true;
                }
                depth = 10 + data[10];
                stats = new int[3];
                stats[0] = data[5];
                stats[1] = data[6];
                animIndex = stats[1];
                stats[2] = data[7];
                break;
            case 40:
                bounds = new int[4];
                bounds[0] = posX;
                bounds[1] = posY;
                bounds[2] = posX + (data[5] << 8);
                bounds[3] = posY + (data[6] << 8);
                stats = new int[8];
                stats[0] = data[7];
                stats[1] = data[8];
                stats[2] = data[9] << 8;
                stats[3] = data[10] << 8;
                stats[4] = data[11];
                stats[5] = data[12];
                stats[6] = data[13];
                // data[14] is optional. stats[7] is -1 when it is absent.
                if (data.length > 14) {
                    stats[7] = data[14];
                    break;
                }
                stats[7] = -1;
                break;
            case 41:
                inactive = true;
                stats = new int[22];
                stats[0] = data[5];
                stats[1] = data[6];
                stats[2] = data[7];
                stats[3] = data[8];
                stats[16] = data[19];
                stats[4] = data[9];
                stats[17] = data[20];
                stats[5] = data[10];
                stats[18] = data[21];
                stats[6] = data[11];
                stats[7] = data[12];
                stats[8] = data[13];
                // With data[14] = 300 and stats[8] = 4, stats[9] is 75. A zero or negative
                // stats[8] gives 0 instead of an ArithmeticException.
                stats[9] = (stats[8] <= 0 ? 0 : data[14] / stats[8]);
                stats[10] = data[15];
                stats[12] = data[17];
                stats[11] = data[16];
                // stats[13] and stats[14] start as copies of stats[2] and stats[8].
                stats[13] = stats[2];
                stats[15] = data[18];
                if (data.length - 1 >= 22) {
                    stats[19] = data[22];
                } else {
                    stats[19] = 0;
                }
                stats[20] = data[23];
                stats[21] = 0;
                // After the swap, stats[11] is never below stats[12].
                if (stats[12] > stats[11]) {
                    int tmp = stats[11];
                    stats[11] = stats[12];
                    stats[12] = tmp;
                }
                stats[14] = stats[8];
                setFrame(1);
                entranceIndex = 0;
                break;
            case 42:
                {
                    bounds = new int[4];
                    bounds[0] = posX;
                    bounds[1] = posY;
                    bounds[2] = posX + (data[5] << 8);
                    bounds[3] = posY + (data[6] << 8);
                    stats = new int[11];
                    stats[0] = data[7];
                    stats[1] = data[8];
                    stats[2] = data[9];
                    stats[3] = data[10];
                    stats[4] = data[11];
                    stats[5] = data[12];
                    stats[6] = data[13];
                    stats[7] = data[17];
                    stats[8] = stats[2];
                    stats[9] = Game.random(1, stats[4] + 1);
                    stats[10] = -1;
                    chaseTimer2 = 3000;
                    int laneCount = 0;
                    // Each positive count in data[14..16] becomes one lane. Zero or negative
                    // counts add no lane and do not advance the lane index.
                    for (int j = 14; j <= 16; j++) {
                        if (data[j] > 0) {
                            laneCount++;
                        }
                    }
                    if (laneCount > 0) {
                        // 每个非空列一行，行间距平分高度，行内点位平分宽度
                        spawnSlots = new int[laneCount][][];
                        // Lanes are spread over the full height, the first at the top and the last
                        // at the bottom. Height 60 with three lanes gives a step of 30, so lanes
                        // sit at +0, +30 and +60 pixels. A single lane sits at the top.
                        int step = laneCount > 1 ? (data[6] << 8) / (laneCount - 1) : data[6] << 8;
                        int lane = 0;
                        for (int col = 14; col <= 16; col++) {
                            if (data[col] > 0) {
                                // Points split the width into count + 1 equal gaps, so none
                                // touches an edge. Width 100 with three points places them at 25,
                                // 50 and 75 pixels. The third slot of each point starts at -1.
                                int gap = (data[5] << 8) / (data[col] + 1);
                                spawnSlots[lane] = new int[data[col]][3];
                                for (int row = 0; row < data[col]; row++) {
                                    spawnSlots[lane][row][0] = posX + gap * (row + 1);
                                    spawnSlots[lane][row][1] = posY + step * lane;
                                    spawnSlots[lane][row][2] = -1;
                                }
                                lane++;
                            }
                        }
                    }
                    setFrame(1);
                    break;
                }
            case 43:
                stateFlags = data[17];
                syncFacing();
                subType = data[5];
                animIndex = data[6];
                attackMode = data[7] % 10;
                if (data[8] == 0) {
                    dead = true;
                }
                depth = 10 + data[9];
                if (data[10] == 0) {
                    inactive = true;
                }
                stats = new int[9];
                stats[0] = data[11];
                stats[1] = data[12];
                stats[2] = data[13];
                stats[3] = data[14];
                stats[4] = data[15];
                stats[8] = data[16];
                stats[5] = 5120;
                stats[6] = posX;
                stats[7] = posY;
                // health starts from the static defaultHealth, not from level data.
                health = defaultHealth;
                break;
            case 44:
                subType = 0;
                depth = 10 + data[8];
                if (data[7] == 0) {
                    dead = true;
                }
                animIndex = data[6];
                attackMode = data[5];
                if (data[9] == 0) {
                    inactive = true;
                } else {
                    // level must be at least 1 here. This branch also resets the static
                    // energy and maxEnergy shared by all actors and makes this actor Game.player.
                    maxHealth = (health = levelMaxHealth[level - 1]);
                    maxEnergy = 100000;
                    energy = 0;
                    Game.player = this;
                }
                stats = new int[0];
                break;
            case 45:
                {
                    stateFlags = data[36];
                    syncFacing();
                    subType = 1 + data[13];
                    if (data[8] == -999) {
                        // -999 is kept as the depth itself instead of being offset by 10.
                        depth = data[8];
                    } else {
                        depth = 10 + data[8];
                    }
                    if (data[7] == 0) {
                        dead = true;
                    }
                    animIndex = data[6];
                    attackMode = data[5] % 10;
                    stats = new int[74];
                    inactive = data[9] == 0;
                    stats[43] = data[11];
                    stats[44] = data[12];
                    stats[36] = -1;
                    stats[2] = data[10];
                    // Variants above 10 collapse to 1. Other values, negatives included, are kept
                    // as given.
                    enemyLevel = data[35] > 10 ? 1 : data[35];
                    stats[48] = data[14];
                    // This call must come after stats is allocated, because for type 45 it writes
                    // stats[45] and stats[46].
                    resolveSpriteFrame(stats[2]);
                    stats[38] = 100;
                    stats[49] = data[15];
                    stats[50] = data[16];
                    stats[51] = data[17];
                    stats[52] = data[18];
                    stats[53] = data[19];
                    stats[54] = data[20];
                    stats[55] = data[21];
                    stats[56] = data[22];
                    stats[57] = data[23];
                    stats[58] = data[24];
                    stats[59] = data[25];
                    stats[60] = data[26];
                    stats[61] = data[27];
                    stats[62] = data[28];
                    stats[63] = data[29];
                    stats[64] = data[30];
                    stats[65] = data[31];
                    stats[66] = data[32];
                    stats[67] = data[33];
                    stats[71] = data[34];
                    stats[72] = 0;
                    stats[73] = 0;
                    stats[69] = -1;
                    // setFrame(0) is skipped when stats[51] is non-zero and stats[52] equals
                    // stats[53].
                    if (stats[51] != 0 && stats[52] == stats[53]) {
                        break;
                    }
                    setFrame(0);
                    break;
                }
            case 46:
                stateFlags = data[19];
                subType = 9;
                animIndex = data[5];
                attackMode = data[6] % 10;
                if (data[7] == 0) {
                    dead = true;
                }
                depth = 10 + data[8];
                stats = new int[10];
                if (data[9] == 0) {
                    inactive = true;
                }
                stats[9] = data[18];
                stats[0] = data[10];
                stats[1] = data[11];
                stats[2] = data[12];
                stats[3] = data[13];
                // A non-positive stats[3] defaults to 10000 before chaseTimer2 copies it.
                if (stats[3] <= 0) {
                    stats[3] = 10000;
                }
                stats[4] = posX;
                stats[5] = posY;
                stats[6] = data[14] << 8;
                stats[7] = data[15] << 8;
                stats[8] = data[16];
                chaseTimer2 = stats[3];
                experienceReward = data[17];
                break;
            case 47:
                subType = 3;
                animIndex = data[5];
                attackMode = data[6] % 10;
                if (data[7] == 0) {
                    dead = true;
                }
                depth = 10 + data[8];
                if (data[9] == 0) {
                    inactive = true;
                }
                stats = new int[7];
                stats[0] = data[10];
                stats[1] = data[11];
                stats[2] = data[12];
                stats[3] = data[13];
                // A value of 2 is replaced by Game.random(0, 2).
                if (stats[3] == 2) {
                    stats[3] = Game.random(0, 2);
                }
                stats[4] = data[14];
                // A non-positive stats[4] defaults to 5000.
                if (stats[4] <= 0) {
                    stats[4] = 5000;
                }
                experienceReward = data[15];
                stats[5] = posX;
                stats[6] = posY;
                break;
            case 48:
                subType = 3;
                animIndex = data[5];
                attackMode = data[6] % 10;
                if (data[7] == 0) {
                    dead = true;
                }
                depth = 10 + data[8];
                if (data[9] == 0) {
                    inactive = true;
                }
                stats = new int[2];
                break;
            case 49:
                subType = 7;
                animIndex = data[5];
                attackMode = data[6] % 10;
                if (data[7] == 0) {
                    dead = true;
                }
                depth = 10 + data[8];
                if (data[9] == 0) {
                    inactive = true;
                }
                stats = new int[20];
                stats[1] = data[12];
                stats[2] = data[13];
                stats[3] = data[14];
                stats[4] = data[15];
                stats[0] = data[10];
                stats[11] = posX;
                stats[12] = posY;
                stats[18] = data[17] << 8;
                stats[19] = data[18] << 8;
                experienceReward = data[16];
                health = (maxHealth = data[11]);
                // A non-positive health from the data becomes 1000 for both health and maxHealth.
                if (health <= 0) {
                    health = 1000;
                    maxHealth = 1000;
                }
                break;
            case 50:
                subType = 2;
                animIndex = data[5];
                attackMode = data[6] % 10;
                if (data[7] == 0) {
                    dead = true;
                }
                depth = 10 + data[8];
                if (data[9] == 0) {
                    inactive = true;
                }
                stats = new int[12];
                stats[1] = data[11];
                stats[2] = data[12];
                stats[3] = data[13];
                stats[4] = data[15];
                stats[5] = data[16];
                stats[8] = posX;
                stats[9] = posY;
                experienceReward = data[14];
                health = (maxHealth = data[10]);
                if (health <= 0) {
                    health = 1000;
                    maxHealth = 1000;
                }
                stats[6] = 0;
                stats[11] = -1;
                break;
            case 51:
                stateFlags = data[20];
                subType = 4;
                animIndex = data[5];
                if (data[6] == 0) {
                    dead = true;
                }
                depth = 10 + data[7];
                if (data[8] == 0) {
                    inactive = true;
                }
                stats = new int[14];
                stats[1] = data[10];
                stats[2] = data[11];
                stats[3] = data[12];
                stats[4] = data[13];
                stats[7] = posX;
                stats[8] = posY;
                experienceReward = data[14];
                health = (maxHealth = data[9]);
                stats[9] = posX + (data[15] << 8);
                stats[10] = stats[9] + (data[17] << 8);
                stats[11] = data[19];
                stats[12] = posX;
                stats[13] = posY;
                stats[5] = 0;
                break;
            default:
                // Unknown types are marked -1 so the bookkeeping below skips them. posX, posY and
                // groupId have already been overwritten.
                type = -1;
                break;
        }
        // 按 subType 记录本关出现过的对象及其变体位
        if (subType > -1 && type != -1) {
            // The static tables are declared null, so they must exist before this bookkeeping
            // indexes them. It runs only for recognised types that set a subType.
            syncFacing();
            if (type == 44 || type == 43 || type == 48 || isEnemyType(type)) {
                // Types 44, 43, 48 and enemy types go to the special tables. subType is
                // non-negative here, so the 0xFFFFFFF mask leaves any value below 2^28 unchanged,
                // and that value must still fit the table.
                effectUsed[subType & 0xFFFFFFF] = true;
                // Masks use the variant as a bit index, not as a value. spriteVariant 0 sets 1 and
                // spriteVariant 1 sets 2, so a subType seen in both variants holds 3.
                effectVariants[subType & 0xFFFFFFF] |= 1 << spriteVariant;
                // attackMode comes from a remainder by 10, so it lies in -9..9 and takes the sign
                // of its data field. Java masks the shift count to five bits, so a mode of -1 sets
                // bit 31 instead of throwing.
                effectModes[subType & 0xFFFFFFF] |= 1 << attackMode;
                if (type == 47 || type == 48) {
                    // Slot 28 of the ordinary tables is also marked, always with bit 0 whatever
                    // spriteVariant is.
                    spriteUsed[28] = true;
                    spriteVariants[28] |= 1;
                }
            } else if ((subType & 0xFFFFFFF) < 35) {
                // Only subTypes below 35 are recorded in the ordinary tables. Larger ones are
                // skipped without notice.
                spriteUsed[subType & 0xFFFFFFF] = true;
                spriteVariants[subType & 0xFFFFFFF] |= 1 << spriteVariant;
            }
        }
    }

	/**
	 * 根据索引取得精灵编号与帧索引；type 为 45 时写入 stats[45]/stats[46]，返回帧索引
	 */
	private int resolveSpriteFrame(int index) {
		int spriteId;
		int frame;
		// Indices 0..6 map to sprites 17..23 and frames 3..9. Index 7 maps to sprite 25 and frame
		// 10. Any other index, negatives included, falls back to index 0's pair.
		switch (index) {
		case 0:
			spriteId = 17;
			frame = 3;
			break;
		case 1:
			spriteId = 18;
			frame = 4;
			break;
		case 2:
			spriteId = 19;
			frame = 5;
			break;
		case 3:
			spriteId = 20;
			frame = 6;
			break;
		case 4:
			spriteId = 21;
			frame = 7;
			break;
		case 5:
			spriteId = 22;
			frame = 8;
			break;
		case 6:
			spriteId = 23;
			frame = 9;
			break;
		case 7:
			spriteId = 25;
			frame = 10;
			break;
		default:
			spriteId = 17;
			frame = 3;
			break;
		}
		// Only type 45 stores the result, which needs stats to have at least 47 slots. Every
		// caller still gets the frame back.
		if (type == 45) {
			stats[45] = spriteId;
			stats[46] = frame;
		}
		return frame;
	}

	/**
	 * 用 getSortKey() 的结果更新 sortKey
	 */
	private void updateSortKey() {
		sortKey = getSortKey();
	}

    // A game object with a sprite animator, a fixed-point world position and type-specific stats

    public static void openPanel(boolean visible) {
        // Switches to mode 28 only when it isn't already active; otherwise it just rescales. The
        // position is reset in both cases.
        if (Game.panelSprite.getAnimation() != 28) {
            Game.panelSprite.setAnimation(28, -1);
        } else {
            Game.panelSprite.update(Game.frameTime);
        }
        Game.panelSprite.setPosition(570, 295);
    }

    private void drawEffect() {
        if (Game.effectsEnabled && fxSprite != -1) {
            // Maps the global tick onto the effect's frame count. The frame advances once per
            // change of that value.
            int frame = Game.tick % spriteSets[0].getFrameCount(fxSprite);
            // effectTick starts at 0, so the first call always advances effectFrame from -1 to 0.
            if (effectTick != frame || effectTick == 0) {
                effectFrame++;
                effectTick = frame;
            }
            spriteSets[0].paint(Game.graphics, fxSprite, effectFrame, screenX, screenY - 20, 0);
            // Clears the effect once its last frame has been drawn, so it plays once.
            if (effectFrame >= spriteSets[0].getFrameCount(fxSprite) - 1) {
                fxSprite = -1;
                effectFrame = -1;
                effectTick = 0;
            }
        }
    }

    boolean isLocked() {
        if (cleared) {
            return true;
        }
        // A type 45 actor in state 25 counts as locked even without the flag.
        if (type == 45) {
            switch (state) {
                case 25:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    private void initialize() {
        new StringBuffer().append("M_uniqueID : ").append(groupId).append("  anim: ").append(animIndex).append("  m_sprite:")
                .append(subType);
        inTileArea = false;
        active = false;
        switch (type) {
            case -12:
                if (animator == null) {
                    animator = new Animator(Game.sharedEffects[13], screenX, screenY);
                    animator.setAnimation(0, 1);
                    dead = true;
                }
                return;
            case -10:
                if (animator == null) {
                    if (parent == Game.player) {
                        animator = new Animator(spriteSets[27], screenX, screenY);
                        animator.setAnimation(animIndex, 1);
                    } else {
                        animator = new Animator(parent.animator.getSprite(), screenX, screenY);
                        animator.setAnimation(animIndex, -1);
                    }
                    updateBounds();
                    return;
                }
                return;
            case -9:
                if (animator == null) {
                    animator = new Animator(Game.sharedEffects[13], screenX, screenY);
                    animator.setAnimation(animIndex, -1);
                    updateBounds();
                    return;
                }
                return;
            case -7:
                if (animator == null) {
                    // upper 4 bits select the sprite bank, lower 28 bits the sprite index
                    int bank = (subType & 0xf0000000) >>> 28;
                    int spriteIndex = subType & 0xfffffff;
                    if (bank == 0) {
                        new StringBuffer().append(spriteIndex).append(" Object: ").append(groupId);
                        animator = new Animator(spriteSets[spriteIndex], screenX, screenY);
                    } else if (bank == 1) {
                        animator = new Animator(Game.sharedEffects[spriteIndex], screenX, screenY);
                    }
                    animator.setAnimation(animIndex, -1);
                    return;
                }
                return;
            case -5:
                if (animator == null) {
                    animator = new Animator(parent.animator.getSprite(), screenX, screenY);
                    animator.setAnimation(animIndex, -1);
                    updateBounds();
                    return;
                }
                return;
            case -3:
                // Only built under a type 45 parent of kind 18; otherwise the animator stays null.
                if (animator == null && parent.type == 45 && parent.stats[45] == 18) {
                    animator = new Animator(parent.animator.getSprite(), screenX, screenY);
                    setAnimation(shotParams[0], 1);
                    return;
                }
                return;
            case -2:
                Game.pendingEvent = -1;
                return;
            case 7:
                return;
            case 20:
                return;
            case 21:
            case 22:
            case 25:
            case 27:
                break;
            case 23:
                if (stats[15] > 0) {
                    partner = findById(stats[15]);
                    // The partner is linked back only when it exists and is of type 21.
                    if (partner != null && partner.type == 21) {
                        partner.parent = this;
                    }
                }
                break;
            case 24:
                if (animator == null) {
                    animator = new Animator(spriteSets[subType], screenX, screenY);
                    new StringBuffer().append("M_uniqueID : ").append(groupId).append("  anim: ").append(animIndex);
                    setAnimation(animIndex, -1);
                    changeState(0);
                    updateBounds();
                    return;
                }
                return;
            case 26:
                {
                    if (animator == null) {
                        int bank = (subType & 0xf0000000) >>> 28;
                        int spriteIndex = subType & 0xfffffff;
                        if (bank == 0) {
                            new StringBuffer().append(spriteIndex).append(" Object: ").append(groupId);
                            animator = new Animator(spriteSets[spriteIndex], screenX, screenY);
                        } else if (bank == 1) {
                            animator = new Animator(Game.sharedEffects[spriteIndex], screenX, screenY);
                        }
                        new StringBuffer().append("M_uniqueID : ").append(groupId).append("  anim: ").append(animIndex);
                        animator.setAnimation(animIndex, -1);
                        updateBounds();
                    }
                    state = 1;
                    timer = stats[4];
                    int offsetX = animator.getSprite().getLeft(animator.getFrame());
                    int extent = animator.getSprite().getWidth(animator.getFrame()) + offsetX;
                    // start just outside the left or right screen edge
                    screenX = stats[2] == 1 ? 0 - Game.abs(extent) : Game.screenWidth + Game.abs(offsetX);
                    // The row is the rounded world row plus a random spread up to stats[1].
                    // updateWorldPosition then rewrites posX/posY from the new screen spot.
                    screenY = (posY + 128 >> 8) + Game.random(0, stats[1]);
                    updateWorldPosition();
                    return;
                }
            case 28:
                {
                    int bank = (subType & 0xf0000000) >>> 28;
                    int spriteIndex = subType & 0xfffffff;
                    // Three shared flyer slots; only empty slots get a new animator and a start
                    // position, so filled slots keep their state.
                    for (int slot = 0; slot < 3; slot++) {
                        if (cannonAnimators[slot] == null) {
                            if (bank == 0) {
                                new StringBuffer().append(spriteIndex).append(" Object: ").append(groupId);
                                cannonAnimators[slot] = new Animator(spriteSets[spriteIndex], screenX, screenY);
                            } else if (bank == 1) {
                                cannonAnimators[slot] = new Animator(Game.sharedEffects[spriteIndex], screenX, screenY);
                            }
                            new StringBuffer().append("M_uniqueID : ").append(groupId).append("  anim: ").append(animIndex);
                            cannonAnimators[slot].setAnimation(animIndex, 1);
                            updateBounds();
                            int frameHeight = cannonAnimators[slot].getSprite().getHeight(cannonAnimators[slot].getFrame());
                            // Shift binds looser than + and -, so the slot starts at a random x
                            // across 640 pixels of the camera view, one frame height above its
                            // top, in fixed point.
                            slotPositions[slot][0] = Animator.getViewX(1) + Game.random(0, Game.screenWidth) << 8;
                            slotPositions[slot][1] = Animator.getViewY(1) - frameHeight << 8;
                            // Only slot 0 starts with its flag set.
                            if (slot == 0) {
                                slotPositions[slot][2] = 1;
                            } else {
                                slotPositions[slot][2] = 0;
                            }
                        }
                    }
                    activeCannon = 0;
                    state = 0;
                    timer = stats[0];
                    nextWaveTimer = Game.random(500, 800);
                    return;
                }
            case 29:
                if (animator == null) {
                    animator = new Animator(spriteSets[subType], screenX, screenY);
                    new StringBuffer().append("FRAG_uniqueID : ").append(groupId).append("  anim: ").append(animIndex);
                    animator.setAnimation(animIndex, 1);
                    updateBounds();
                    return;
                }
                return;
            case 41:
                return;
            case 42:
                return;
            case 43:
                if (animator == null) {
                    animator = new Animator(effects[subType], screenX, screenY);
                    new StringBuffer().append("M_uniqueID : ").append(groupId).append("  anim: ").append(animIndex)
                            .append("  m_sprite:").append(subType);
                    setAnimation(animIndex, -1);
                    applyState(0);
                    updateBounds();
                    return;
                }
                return;
            case 44:
                {
                    facing = FACE_RIGHT;
                    // Entering the hero state clears the static selection and lock left from an
                    // earlier hero.
                    cinematicStep = -1;
                    cinematicTimer = -1;
                    cameraLocked = false;
                    if (animator == null) {
                        animator = new Animator(effects[subType], screenX, screenY);
                    }
                    setAnimation(animIndex, -1);
                    if (sprite == null) {
                        sprite = new Animator();
                    }
                    resetMovement();
                    updateBounds();
                    new StringBuffer().append("Hero's m_uniqueID : ").append(groupId).append("  anim: ").append(animIndex);
                    if (Game.companionLevel > 0) {
                        (companion = new Actor()).type = -8;
                        // In fixed point these are -640 and -360 pixels.
                        companion.posX = -163840;
                        companion.posY = -92160;
                        companion.depth = Game.player.depth;
                        // Refreshes the hero's screen position before the companion's animator is
                        // placed there.
                        this.syncPosition();
                        if (difficulty == 2) {
                            companion.subType = 8;
                        } else {
                            companion.subType = 6;
                        }
                        companion.inactive = true;
                        companion.dead = true;
                        if (companion.animator == null) {
                            companion.animator = new Animator(effects[companion.subType], this.screenX, this.screenY);
                            companion.setAnimation(2, -1);
                        }
                        insertIntoLayer(companion, 1);
                    }
                    return;
                }
            case 45:
                {
                    if (animator == null) {
                        animator = new Animator(effects[subType], screenX, screenY);
                    }
                    // stats[45] picks a kind definition in layer 4 whose first sixteen stats fill
                    // stats[5..20]. stats[46] does the same for the level table below.
                    Actor kindDef = findInLayer(stats[45], 4);
                    this.stats[5] = kindDef.stats[0];
                    this.stats[6] = kindDef.stats[1];
                    this.stats[7] = kindDef.stats[2];
                    this.stats[8] = kindDef.stats[3];
                    this.stats[9] = kindDef.stats[4];
                    this.stats[10] = kindDef.stats[5];
                    this.stats[11] = kindDef.stats[6];
                    this.stats[12] = kindDef.stats[7];
                    this.stats[13] = kindDef.stats[8];
                    this.stats[14] = kindDef.stats[9];
                    this.stats[15] = kindDef.stats[10];
                    this.stats[16] = kindDef.stats[11];
                    this.stats[17] = kindDef.stats[12];
                    this.stats[18] = kindDef.stats[13];
                    this.stats[19] = kindDef.stats[14];
                    this.stats[20] = kindDef.stats[15];
                    Actor levelDef = findInLayer(stats[46], 4);
                    this.stats[3] = this.posX < Game.player.posX ? this.facing : 0;
                    this.stats[21] = levelDef.stats[0];
                    if (this.enemyLevel > 1) {
                        // Adds half the base per level above 1. Base 40 at level 3 gives 40 + 80/2
                        // = 80.
                        this.stats[22] = levelDef.stats[1] + levelDef.stats[1] * (this.enemyLevel - 1) / 2;
                    } else {
                        this.stats[22] = levelDef.stats[1];
                    }
                    this.stats[23] = levelDef.stats[2];
                    this.stats[24] = levelDef.stats[3];
                    if (this.enemyLevel > 1) {
                        // Adds 2 per level above 1, so level 3 adds 4 to both.
                        this.stats[23] += this.enemyLevel - 1 << 1;
                        this.stats[24] += this.enemyLevel - 1 << 1;
                    }
                    this.stats[25] = levelDef.stats[4];
                    // The table value plus 6 is turned into fixed point and scaled by 1.5. A value
                    // of 2 gives 2048·24/16 = 3072, or 12 pixels.
                    this.stats[26] = (levelDef.stats[5] + 6 << 8) * 24 / 16;
                    this.stats[27] = (levelDef.stats[6] << 8) * 24 / 16;
                    this.stats[28] = levelDef.stats[7];
                    this.stats[29] = levelDef.stats[8] << 8;
                    this.stats[30] = levelDef.stats[9];
                    this.stats[31] = levelDef.stats[10];
                    this.stats[32] = levelDef.stats[11];
                    this.stats[33] = levelDef.stats[12];
                    if (this.enemyLevel > 1) {
                        // Adds a third of the base per level above 1. Base 30 at level 4 gives 30
                        // + 90/3 = 60.
                        this.experienceReward = levelDef.stats[13] + levelDef.stats[13] * (this.enemyLevel - 1) / 3;
                    } else {
                        this.experienceReward = levelDef.stats[13];
                    }
                    this.stats[34] = 0;
                    // pairs of (stat index, value) overriding the copied stats
                    if (stats[55] != -1 && this.stats[55] != 65535) {
                        this.stats[this.stats[55] + 5] = this.stats[56];
                    }
                    if (this.stats[57] != -1 && this.stats[57] != 65535) {
                        this.stats[this.stats[57] + 5] = this.stats[58];
                    }
                    if (this.stats[59] != -1 && this.stats[59] != 65535) {
                        this.stats[this.stats[59] + 5] = this.stats[60];
                    }
                    if (this.stats[61] != -1 && this.stats[61] != 65535) {
                        this.stats[this.stats[61] + 5] = this.stats[62];
                    }
                    if (this.stats[63] != -1 && this.stats[63] != 65535) {
                        this.stats[this.stats[63] + 5] = this.stats[64];
                    }
                    if (this.stats[65] != -1 && this.stats[65] != 65535) {
                        this.stats[this.stats[65] + 5] = this.stats[66];
                    }
                    startAnimation(animIndex, -1);
                    // Health is taken only after the overrides, so an override of index 17 changes
                    // maxHealth too.
                    health = this.maxHealth = stats[22];
                    updateBounds();
                    state = 0;
                    timer = 500;
                    attackSlot = -1;
                    if (stats[54] > 0) {
                        partner = findById(stats[54]);
                        partner.parent = this;
                        return;
                    }
                    return;
                }
            case 46:
                if (animator == null) {
                    animator = new Animator(effects[subType], screenX, screenY);
                    new StringBuffer().append("M_uniqueID : ").append(groupId).append("  anim: ").append(animIndex);
                    setAnimation(animIndex, -1);
                    setArenaUnitState(0);
                    this.maxHealth = 100;
                    health = 100;
                    chaseTimer2 = Game.random(stats[3], stats[3] << 1);
                    updateBounds();
                    return;
                }
                return;
            case 47:
                if (animator == null) {
                    animator = new Animator(effects[subType], screenX, screenY);
                    new StringBuffer().append("M_uniqueID : ").append(groupId).append("  anim: ").append(animIndex);
                    animator.setAnimation(animIndex, -1);
                    playStateAnim(0);
                    this.maxHealth = 10;
                    health = 10;
                    chaseTimer2 = 0;
                    updateBounds();
                    return;
                }
                return;
            case 48:
                if (animator == null) {
                    animator = new Animator(effects[subType], screenX, screenY);
                    new StringBuffer().append("M_uniqueID : ").append(groupId).append("  anim: ").append(animIndex);
                    animator.setAnimation(animIndex, -1);
                    facing = -1;
                    setMoveState2(0);
                    updateBounds();
                    return;
                }
                return;
            case 49:
                if (animator == null) {
                    animator = new Animator(effects[subType], screenX, screenY);
                    new StringBuffer().append("M_uniqueID : ").append(groupId).append("  anim: ").append(animIndex);
                    setAnimation(animIndex, -1);
                    setMinotaurState(0);
                    updateBounds();
                    return;
                }
                return;
            case 50:
                if (animator == null) {
                    animator = new Animator(effects[subType], screenX, screenY);
                    new StringBuffer().append("M_uniqueID : ").append(groupId).append("  anim: ").append(animIndex);
                    setAnimation(animIndex, -1);
                    setState2(0);
                    updateBounds();
                    return;
                }
                return;
            case 51:
                if (animator == null) {
                    animator = new Animator(effects[subType], screenX, screenY);
                    new StringBuffer().append("M_uniqueID : ").append(groupId).append("  anim: ").append(animIndex);
                    setAnimation(animIndex, -1);
                    setCommand(0);
                    updateBounds();
                    return;
                }
                return;
            default:
                return;
        }
        // Shared path for types 21, 22, 25 and 27, and for type 23 after its partner lookup. Bank
        // 0 reads spriteSets and bank 1 sharedEffects; any other bank leaves animator null
        // before setMode.
        if (animator == null) {
            int bank = (subType & 0xf0000000) >>> 28;
            int spriteIndex = subType & 0xfffffff;
            if (bank == 0) {
                new StringBuffer().append(spriteIndex).append(" Object: ").append(groupId);
                animator = new Animator(spriteSets[spriteIndex], screenX, screenY);
            } else if (bank == 1) {
                animator = new Animator(Game.sharedEffects[spriteIndex], screenX, screenY);
            }
            new StringBuffer().append("M_uniqueID : ").append(groupId).append("  anim: ").append(animIndex);
            animator.setAnimation(animIndex, -1);
            updateBounds();
            return;
        }
    }

    public final String getName() {
        String name = "";
        switch (type) {
            case 45:
                // The name string id is offset by stats[2]. Types not listed here get an empty
                // name.
                name = Game.getText(80 + stats[2]);
                break;
            case 49:
                name = Game.getText(88);
                break;
            case 50:
                name = Game.getText(89);
                break;
            case 51:
                name = Game.getText(90);
                break;
            default:
                break;
        }
        return name;
    }

    public final int getInfoId(boolean title) {
        int titleId = -1;
        int descriptionId = -1;
        switch (type) {
            case 45:
                switch (stats[45]) {
                    case 17:
                    case 19:
                    case 20:
                        titleId = 84;
                        descriptionId = 90;
                        break;
                    case 18:
                        titleId = 84;
                        descriptionId = 119;
                        break;
                    case 21:
                        titleId = 84;
                        descriptionId = 91;
                        break;
                    case 22:
                        titleId = 86;
                        descriptionId = 94;
                        break;
                    case 23:
                        titleId = 86;
                        descriptionId = 92;
                        break;
                    case 25:
                        titleId = 86;
                        descriptionId = 93;
                        break;
                    default:
                        break;
                }
                break;
            case 49:
                titleId = 88;
                descriptionId = 95;
                break;
            case 50:
                titleId = 88;
                descriptionId = 96;
                break;
            case 51:
                titleId = 88;
                descriptionId = 97;
                break;
            default:
                break;
        }
        // Returns the title or description string id; both are -1 for types and kinds not listed.
        if (title) {
            return titleId;
        }
        return descriptionId;
    }

    // approximate distance between two points without a square root
    private static int distance(int x1, int y1, int x2, int y2) {
        int dx = x1 - x2;
        int dy = y1 - y2;
        if (dx < 0) {
            dx = -dx;
        }
        if (dy < 0) {
            dy = -dy;
        }
        if (dy >= dx) {
            // Only reached with dx ≤ dy, so dy == 0 means both are zero, and this check keeps the
            // division below from dividing by zero.
            if (dy == 0) {
                return 0;
            }
            // Octagonal estimate: major axis plus minor²·110/256/major. For dx 30, dy 40 it gives
            // 40 + (2475 >> 8) = 49 against a true 50. The minor difference must stay below about
            // 4418 or minor²·110 overflows int.
            return dy + (dx * dx * 110 / dy >> 8);
        }
        if (dx == 0) {
            return 0;
        }
        return dx + (dy * dy * 110 / dx >> 8);
    }

    final void moveTowards(int targetX, int targetY, int speed) {
        int dx = targetX - posX;
        int dy = targetY - posY;
        // The step is (speed · frameTime) >> 10, with frameTime halved while slowdown is
        // positive. Speed 512 at scale 1024 allows 512 units, or 2 pixels, per call. Each axis is
        // clamped on its own, so a diagonal move can cover maxStep on both axes.
        int maxStep = speed * (Game.frameTime >> (slowdownTicks > 0 ? 1 : 0)) >> 10;
        if (Game.abs(dx) > maxStep) {
            dx = Game.sign(dx) * maxStep;
        }
        if (Game.abs(dy) > maxStep) {
            dy = Game.sign(dy) * maxStep;
        }
        posX += dx;
        posY += dy;
    }

    private static boolean rectsOverlap(int[] first, int[] second) {
        // Rects are left, top, right, bottom with inclusive edges, so rects that only touch still
        // overlap.
        if (first[0] > second[2]) {
            return false;
        }
        if (first[2] < second[0]) {
            return false;
        }
        if (first[1] > second[3]) {
            return false;
        }
        if (first[3] < second[1]) {
            return false;
        }
        return true;
    }

    static boolean pointInRect(int x, int y, int[] rect) {
        // Inclusive on all four edges.
        if (x < rect[0]) {
            return false;
        }
        if (x > rect[2]) {
            return false;
        }
        if (y < rect[1]) {
            return false;
        }
        if (y > rect[3]) {
            return false;
        }
        return true;
    }

    final void syncPosition() {
        // posX/posY are fixed point with 8 fractional bits, and +128 rounds to the nearest pixel.
        // A posX of 25728 (100.5 px) becomes pixel 101 before the camera is subtracted.
        screenX = (posX + 128 >> 8) - Animator.getViewX(1);
        screenY = (posY + 128 >> 8) - Animator.getViewY(1);
    }

    private void updateWorldPosition() {
        // Shift binds looser than +, so this is (camera + screen) << 8, the inverse of
        // syncPosition without the rounding.
        posX = Animator.getViewX(1) + screenX << 8;
        posY = Animator.getViewY(1) + screenY << 8;
    }

    private int getSortKey() {
        // Layer sits above bit 20 and the rounded pixel row plus sortOffset sits in bits 10–19, so
        // a row of 1024 or more spills into the layer part. groupId % 50 only breaks ties. Layer
        // 2, row 100, offset 0, id 73 gives 2097152 + 102400 + 23 = 2199575.
        return (depth << 20) + ((posY + 128 >> 8) + sortOffset << 10) + groupId % 50;
    }

    final boolean isOnScreen() {
        // 268435456 is 0x10000000, meaning bank 1, index 0 in the subType encoding; such actors
        // always count as visible.
        if (subType == 268435456) {
            return true;
        }
        if (type == 27 && !dead) {
            // Type 27 carries its own trigger area in stats[2..5] and stays active while that area
            // meets the view, until cleared.
            int[] area = {stats[2], stats[3], stats[4], stats[5]};
            if (rectsOverlap(viewArea, area)) {
                return true;
            }
        }
        if (subType == 1 && animIndex == 7) {
            return false;
        }
        if (type == 26) {
            return true;
        }
        if (type == 28) {
            return true;
        }
        if (type == 43 && (stats[4] == 1 || stats[4] == 2)) {
            return true;
        }
        if (type == 45 && state == 3) {
            return true;
        }
        if (type != 20 && type != 21
                || screenY + 160 - (altitude + 128 >> 8) >= 0 && screenY - 320 - (altitude + 128 >> 8) <= Game.screenHeight && screenX + 160 >= 0 && screenX - 160 <= Game.screenWidth) {
            if (type != 41 && type != 42) {
                // Keeps a 160-pixel margin on every side. The height term lifts raised actors to
                // where they are drawn.
                if (screenY + 160 - (altitude + 128 >> 8) >= 0 && screenY - 160 - (altitude + 128 >> 8) <= Game.screenHeight && screenX + 160 >= 0 && screenX - 160 <= Game.screenWidth) {
                    return true;
                }
                return false;
            }
            return true;
        }
        return false;
    }

    private boolean isInsideView() {
        if (subType == 268435456) {
            return true;
        }
        // Unlike isOnScreen, this allows no margin; the raised position must lie within the screen
        // itself.
        if (screenY - (altitude + 128 >> 8) >= 0 && screenY - (altitude + 128 >> 8) <= Game.screenHeight && screenX >= 0 && screenX <= Game.screenWidth) {
            return true;
        }
        return false;
    }

    private int[] updateBounds() {
        if (bounds == null) {
            bounds = new int[4];
        }
        // Bounds are cached; once boundsCached is set, later calls return the same array without
        // recomputing, even if the actor moved.
        if (boundsCached) {
            return bounds;
        }
        boundsCached = true;
        if (subType != -1) {
            switch (type) {
                case 20:
                    {
                        new StringBuffer().append("m_sprite = ").append(subType).append(" ID: ").append(groupId)
                                .append("  m_currentFrame ").append(animFrame);
                        spriteSets[subType].getFrameRect(animFrame, 0, bounds, stateFlags);
                        // A frame with no size gets left = right = -groupId. After the conversion
                        // below, right becomes -2·groupId, which lies left of left.
                        if (bounds[2] + bounds[3] <= 0) {
                            bounds[0] = -groupId;
                            bounds[2] = -groupId;
                        }
                        // Converts x, y, width, height into left, top, right, bottom.
                        bounds[2] = bounds[0] + bounds[2];
                        bounds[3] = bounds[1] + bounds[3];
                        // Type 20 bounds end up in world pixels, taken from the rounded
                        // fixed-point position.
                        bounds[0] += posX + 128 >> 8;
                        bounds[1] += posY + 128 >> 8;
                        bounds[2] += posX + 128 >> 8;
                        bounds[3] += posY + 128 >> 8;
                        break;
                    }
                case 21:
                    syncPosition();
                    animator.getSprite().getAnimFrameRect(animator.getAnimation(), 0, 0, bounds, stateFlags);
                    if (bounds[2] + bounds[3] <= 0) {
                        bounds[0] = -groupId;
                        bounds[2] = -groupId;
                    }
                    bounds[2] = bounds[0] + bounds[2];
                    bounds[3] = bounds[1] + bounds[3];
                    // Type 21 bounds end up in world pixels, as collidesWithActor compares them.
                    bounds[0] += posX + 128 >> 8;
                    bounds[1] += posY + 128 >> 8;
                    bounds[2] += posX + 128 >> 8;
                    bounds[3] += posY + 128 >> 8;
                    break;
                case 23:
                case 25:
                case 48:
                    syncPosition();
                    animator.getSprite().getAnimFrameRect(animator.getAnimation(), 0, 1, bounds, 0);
                    if (bounds[2] + bounds[3] <= 0) {
                        bounds[0] = -groupId;
                        bounds[2] = -groupId;
                    }
                    // Types 23, 25 and 48 keep sprite-relative coordinates; no position is added.
                    bounds[2] = bounds[0] + bounds[2];
                    bounds[3] = bounds[1] + bounds[3];
                    break;
                default:
                    break;
            }
        }
        return bounds;
    }

    // true when the point lies on the inner side of every edge of the polygon
    private static boolean insidePolygon(int x, int y, int[] points) {
        int px = x + 128 >> 8;
        int py = y + 128 >> 8;
        for (int index = 0; index < points.length; index += 2) {
            int ax = points[index] + 128 >> 8;
            int ay = points[index + 1] + 128 >> 8;
            if ((py - ay) * ((points[(index + 2) % points.length] + 128 >> 8) - ax)
                    - ((points[(index + 3) % points.length] + 128 >> 8) - ay) * (px - ax) < 0) {
                return false;
            }
        }
        return true;
    }

    /** A game object placed in a level. */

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
                    stateFlags &= ~0x4000;
                    triggerAction();
                    return;
                case 11:
                    new StringBuffer().append("trigger #").append(groupId).append(" enabled");
                    stateFlags |= 0x1000;
                    stateFlags &= ~0x4000;
                    return;
                case 12:
                    new StringBuffer().append("trigger #").append(groupId).append(" disabled");
                    stateFlags &= ~0x1000;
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
                inactive = true;
                return;
            case 23:
                inactive = false;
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
                // Turning autoAttack on also clears powerMode. Turning it off leaves
                // powerMode as it is.
                if (!autoAttack) {
                    attackMode = 3;
                    spriteVariant = 1;
                    powerMode = false;
                    autoAttack = true;
                } else {
                    attackMode = 1;
                    spriteVariant = 0;
                    autoAttack = false;
                }
                return;
            case 190:
                // Values other than 0 and 1 change nothing.
                if (value == 0) {
                    dead = true;
                    inactive = true;
                } else if (value == 1) {
                    dead = false;
                    inactive = false;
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

    private boolean collidesAt(int x, int y, boolean aliveOnly) {
        return collidesWithActor(x, y, aliveOnly, null);
    }

    /**
     * Searches all of the actors in the game world to find out whether this actor would collide with any other.
     *
     * @param x The x position in 1/256th game units
     * @param y The y position in 1/256th game units
     * @param aliveOnly for type 44, whether to check only against living actors
     * @param ignored an actor to ignore, may be null
     * @return whether another actor occupies the space
     */
    private boolean collidesWithActor(int x, int y, boolean aliveOnly, Actor ignored) {
        // Converts the 1/256 fixed-point position to whole units rounded to nearest, since "+"
        // binds tighter than ">>". For example 640 (2.5 units) gives 768 >> 8 = 3, while 639 gives
        // 2.
        int actorX = x + 128 >> 8;
        int actorY = y + 128 >> 8;

        if (!isCollidable()) {
            return false;
        }
        Actor currentActor = firstActor;
        while (currentActor != null) {
            if (currentActor == ignored) {
                currentActor = currentActor.nextQueued;
                continue;
            }
            // A type 44 actor with aliveOnly set takes the else branch. It is then tested only
            // against actors for which isAlive() holds, meaning type 23 with health above 0, on
            // the same altitude. The self, same-type and dead checks are skipped.
            if (type != 44 || !aliveOnly) {
                if (!currentActor.isCollidable()
                        || currentActor == this // don't check collisions against oneself
                        || type == currentActor.type
                        || currentActor.dead
                        || currentActor.altitude != altitude) {
                    currentActor = currentActor.nextQueued;
                    continue;
                }
            } else if (!currentActor.isAlive()
                    || currentActor.altitude != altitude) {
                currentActor = currentActor.nextQueued;
                continue;
            }
            if (type == 45 && state == 13 && currentActor.type == 44) {
                currentActor = currentActor.nextQueued;
                continue;
            }
            if (type == 45 && currentActor.type == 43) {
                currentActor = currentActor.nextQueued;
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
            } else if (rectsOverlap(computeBox(actorX, actorY, 1), currentActor.getFeetBox())) {
                if (this == Game.player) {
                    blockingId = currentActor.groupId;
                    if (isEnemyType(currentActor.type)) {
                        blockReason = 3;
                    } else {
                        if (currentActor.type == 23 || currentActor.type == 21) {
                            blockReason = 4;
                        }
                    }
                }
                return true;
            }
            currentActor = currentActor.nextQueued;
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
                    || !rectsOverlap(getFeetBox(), currentActor.getFeetBox())) {
                currentActor = currentActor.nextQueued;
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
        return !inTileArea &&
                !hasBoundsTarget &&
                !autoScroll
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
        Actor.hasBoundsTarget = false;
        powerMode = false;
        autoScroll = false;
        autoAttack = false;
        fallingDeath = false;
        Actor.fallingFlag = false;
        summonActive = false;
        // A boss 51 of this level starts its script afresh.
        behaviorMode = 0;
        Game.resetTimers();

        Game.levelStarted = false;
        Game.firstFrame = true;
        Game.killCount = 0;
        Game.comboCount = 0;
        Game.bestTime = Integer.MAX_VALUE;

        comboTimer = 0;
        comboHits = 0;
        comboWindow = 0;
        guardTarget = null;
        // A target locked in an earlier load would keep the jump from choosing one here.
        lockedTarget = null;

        Game.exitReached = false;
        Game.player.dead = false;
        inputLocked = false;
        Game.player.cooldown = 0;
        Game.player.invulnerableTime = 0;
        carriedUnit = null;
        Game.disableText();

        // a single attack slot
        attackSlotCount = 1;
        freeSlots = 1;
        // The slot array is rebuilt with all zeros, so any previous ownership is dropped.
        slotOwners = new int[attackSlotCount];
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
        if (Game.level != 8) {
            Game.resetMusic();
        }

        // The saved experience values must be restored before updateLevel runs on them.
        experience = Game.savedExperience;
        level = Game.savedLevel;
        updateLevel(true);
        Game.resetMessages();
        Game.resetCamera();

    }

    public static void clearDialog() {
        Actor.hasBoundsTarget = false;
    }

    /**
     * Types 45, 46, 47, 49, 50 and 51 count as enemies, which makes a blocked player report reason
     * 3.
     */
    public static boolean isEnemyType(int actorType) {
        boolean isEnemy = false;
        switch (actorType) {
            case 45:
            case 46:
            case 47:
            case 49:
            case 50:
            case 51:
                isEnemy = true;
                break;
        }
        return isEnemy;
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
            // nor inactive.
            if (currentActor.dead || currentActor.type != 45 || currentActor.inactive || currentActor.dead) {
                currentActor = currentActor.next;
                continue;
            }
            attackingCount++;
            currentActor = currentActor.next;
        }
        // onscreen actors may always take a slot
        if (screenX >= 0 && screenX <= 360 && screenY >= 0 && screenY <= 640 || attackingCount <= freeSlots) {

            for (int i = 0; i < attackSlotCount; i++) {
                if (Actor.slotOwners[i] != 0) {
                    continue;
                }
                // A slot is owned by groupId, and 0 marks a free slot.
                freeSlots--;
                Actor.slotOwners[i] = groupId;
                int currentLane = Game.random(1, 3);
                int attempts = 0;
                // Steps on from a taken lane to the next free one, and takes the last one tried
                // when all three are taken.
                while (Actor.laneSlots[currentLane] != -1) {
                    attempts++;
                    if (attempts > 3) {
                        break;
                    }
                    currentLane = (currentLane + 1) % 3;
                }
                laneIndex = currentLane;
                Actor.laneSlots[currentLane] = i;
                attackSlot = i;
                return i;
            }
        }
        return -1;

    }

    private void releaseSlot() {
        // The slot is only given back if this actor's id still owns it, because updateAttackSlots may
        // already have freed and reassigned it. attackSlot is cleared in every case.
        if (attackSlot >= 0 && attackSlot < attackSlotCount) {
            if (groupId == Actor.slotOwners[attackSlot]) {
                freeSlots++;
                Actor.slotOwners[attackSlot] = 0;
                for (int w = 0; w < 3; w++) {
                    if (Actor.laneSlots[w] == attackSlot) {
                        Actor.laneSlots[w] = -1;
                    }
                }
            }
        }
        attackSlot = -1;
    }

    /** Frees the slots whose owners are gone, not of type 45 or dead. */
    public static void updateAttackSlots() {
        for (int i = 0; i < attackSlotCount; i++) {
            if (Actor.slotOwners[i] != 0) {
                int ownerId = Actor.slotOwners[i];
                // The owner lookup is cached per slot and only re-resolved with findById when the
                // cache is empty or holds a different id, to avoid a list search every call.
                if (Actor.slotOwnerCache[i] == null || Actor.slotOwnerCache[i].groupId != ownerId) {
                    if (ownerId > 0) {
                        Actor.slotOwnerCache[i] = findById(ownerId);
                    } else {
                        Actor.slotOwnerCache[i] = null;
                    }
                }
                Actor slotOwner;
                // A slot is freed when its owner is gone, is no longer type 45, or has no health
                // left.
                if ((slotOwner = Actor.slotOwnerCache[i]) == null || slotOwner.type != 45 || slotOwner.health <= 0) {
                    freeSlots++;
                    Actor.slotOwners[i] = 0;
                }

            }
        }
    }

    /** Keeps the actor's y position between the current limits. */
    private void clampPosition() {
        if (Game.boundsMode == -1 || this.inactive || this.dead || this.isStunned) {
            return;
        }
        // Records whether the starting spot was passable. The clamp is undone only when the start
        // was passable and the clamped spot is not. An actor already in a blocked place may
        // therefore still be moved.
        boolean startPassable = canMoveTo(this.posX, this.posY);
        int previousY = this.posY;
        if (Actor.zoneMaxY != 0 && this.posY > Actor.zoneMaxY) {
            // A type 45 actor in state 37 is exempt from the upper limit, but not from the lower
            // one.
            if (type != 45 || state != 37) {
                this.posY = Actor.zoneMaxY;
            }
        }
        if (Actor.zoneMinY != 0 && this.posY < Actor.zoneMinY) {
            this.posY = Actor.zoneMinY;
        }
        if (this.posY != previousY) {
            if (!startPassable || canMoveTo(this.posX, this.posY)) {
                new StringBuffer().append("Adjusting ").append(groupId).append("'s Y to ").append(this.posY + 128 >> 8);
            } else {
                this.posY = previousY;
            }
        }
    }

    /**
     * A hit with no attack position and no knockback reaction.
     */
    final void damage(int amount) {
        takeDamage(amount, 0, 0, false);
    }

    private void hitAt(int damage, int attackX, boolean canReact) {
        takeDamage(damage, attackX, 0, canReact);
    }

    /**
     * The player has been hit by this actor. The reaction depends on the player's state and on what this actor is.
     */
    final void takeDamage(int damage, int attackX, int attackY, boolean canReact) {
        // With autoAttack on, the player is never knocked back.
        if (autoAttack) {
            canReact = false;
        }
        // Each early return below leaves health and hitGraceTime untouched.
        if (summonActive) {
            return;
        }
        if (Game.player.state == 4 || Game.player.state == 54) {
            return;
        }
        if (Game.player.invulnerableTime > 0) {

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
            if (Actor.hitGraceTime > 0 && damage <= 100) {
                damage = 0;
            }
            Actor.hitGraceTime = 500;

            if (Game.player.state == 2) {

                this.spawnMarkerAbove();
            } else {
                Game.player.spawnMarkerAbove();
            }
            Game.player.moveSpeed = attackX;
            Game.player.health -= damage;
            Game.damageTaken += damage;

            if (Game.feedbackEnabled) {
                Game.playFeedback(Game.feedbackPattern, false);
            }
            // Health is floored at 0, and the death state is chosen before any reaction below is
            // tried.
            if (Game.player.health <= 0) {
                Game.player.health = 0;
                Actor.deathDelay = 1;
                if (Actor.cameraLocked || Actor.autoScroll) {
                    Actor.deathDelay = 1;
                }

                if (this.posX < Game.player.posX) {
                    Game.player.facing = FACE_LEFT;
                } else {
                    Game.player.facing = FACE_RIGHT;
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
                    Game.player.facing = FACE_LEFT;
                    Game.player.moveSpeed = 100;
                } else {
                    Game.player.facing = FACE_RIGHT;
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
            Game.playSound(0, 3, false);
        }
    }

    /**
     * Actors form a singly linked list from firstActor through nextQueued, which the nearest-target search
     * walks.
     */

	final void setState(int newState) {
		if (hudVisible && Game.menuState == 14) {
			Game.menuState = 0;
		}

		int playOnce = 0;
		// Holds the previous state before it is overwritten. Case 16 reads it to stay in state 40.
		previousState = this.state;
		int animId = -1;
		if (this.state != newState) {
			new StringBuffer().append("MCstate==").append(newState); //调试用，结果未使用
		}

		this.state = newState;
		// -1 means no attack; only states that set attackIndex run the attack-table block below.
		attackIndex = -1;
		//动画方向判定
		if ((newState == 11 || newState == 12 || newState == 13 || newState == 14) && !inTileArea && this.isEnemyBehind()) {
			// Toggles facing between 0 and 1.
			this.facing = (this.facing + 1) % 2;
		}

		if (this.isPlayerAttacking()) {
			this.clearHitMarks();
		}
		// Input 33 is kept only for states 38 and 39.
		if(newState != 39 && newState != 38) {
			Game.resetInput(33);
		}

		switch (newState) { //动作选择
			case 0:
				if (this.inTileArea) {
					animId = 92 + this.facing;
				} else if (hasBoundsTarget) {
					animId = 80 + this.facing;
				} else if (autoScroll) {
					animId = 66 + this.facing;
				} else {
					animId = 1 + this.facing;
				}
				break;
			case 1:
				if (this.inTileArea) {
					hudVisible = true;
					this.active = true;
					if (this.active) {
						animId = 98 + direction;
						if (direction == 3) {
							this.facing = FACE_RIGHT;
						} else {
							this.facing = FACE_LEFT;
						}
					} else {
						animId = 93 + direction;
					}
				} else if (hasBoundsTarget) {
					hudVisible = false;
					this.active = false;
					if (direction != 2 && direction != 3) {
						// The recursive call completes the switch to state 0. This call then
						// leaves the state at 0 and plays nothing, since animId is still -1.
						this.setState(0);
					} else {
						animId = 83 + this.facing;
					}
				} else if (autoScroll) {
					hudVisible = false;
					this.active = false;
					animId = 66 + this.facing;
				} else {
					hudVisible = false;
					this.active = false;
					animId = 3 + this.facing;
				}
				break;
			case 2:
				fallingDeath = false;
				if (cameraLocked) {
					if (hasBoundsTarget) {
						int[] box = scratch;
						this.animator.getSprite().computeBounds(box, this.animator.getFrame(), this.animator.transform, this.screenX, this.screenY, this.stateFlags);
						// Subtraction binds before the shift, so the box height is converted to
						// fixed point, e.g. height 20 adds 5120.
						this.posY += box[3] - box[1] << 8;
						this.syncPosition();
					}

					animId = 121 + this.facing;
					this.inTileArea = false;
					hudVisible = false;
					this.resetMovement();
					autoScroll = false;
				} else if (hasBoundsTarget) {
					animId = 87 + this.facing;
					fallingDeath = true;
					fallDistance = 0;
					fallVelocity = 0;
				} else if (this.inTileArea) {
					animId = 69 + this.facing;
					fallingDeath = true;
					fallVelocity = 0;
				} else if (autoScroll) {
					animId = 69 + this.facing;
				} else {
					animId = 21 + this.facing;
				}

				cinematicStep = -1;
				cinematicTimer = -1;
				playOnce = 1;
				this.spawnMarkerAbove();
				Game.playSound(0, 4, false);
				break;
			case 3:
				animId = 56 + this.facing;
				playOnce = 1;
				break;
			case 4:
				if (hasBoundsTarget) {
					this.active = true;
					animId = 86 + this.facing;
				} else if (autoScroll) {
					animId = 68 + this.facing;
				} else {
					this.active = false;
					if (this.inTileArea) {
						animId = 103 + this.facing;
					} else {
						animId = 23 + this.facing;
					}
				}

				playOnce = 1;
				this.timer = 999999;
				Game.playSound(0, 3, false);
				break;
			case 5:
				playOnce = 1;
				this.active = true;
				animId = 41 + this.facing;
				break;
			case 6:
				playOnce = 1;
				this.active = true;
				animId = 39 + this.facing;
				Game.playSound(0, 7, false);
				break;
			case 7:
				animId = 4 + this.facing;
				break;
			case 8:
				animId = 26 + this.facing;
				playOnce = 1;
				break;
			case 9:
				animId = 24 + this.facing;
				playOnce = 1;
				break;
			case 10:
				animId = 25 + this.facing;
				playOnce = 1;
				this.cooldown = 3000;
				this.invulnerableTime = 3000;
				break;
			case 11:
				this.active = false;
				if (this.inTileArea) {
					Actor nearest = null;
					int nearestDist = -1;
					Actor actor = firstActor;
					//寻找距离最近的type为45的actor
					while (actor != null) {
						if (actor.type == 45 && actor != this && !actor.dead) {
							// The first match seeds nearestDist, so the comparison below sees an
							// equal value and keeps it.
							if (nearestDist == -1) {
								// Positions are fixed point with 8 fractional bits. Adding 128
								// rounds to the nearest whole unit before the shift, e.g. 4736
								// (18.5) + 128 = 4864 >> 8 = 19.
								nearestDist = Game.distanceSquared(this.posX + 128 >> 8, this.posY + 128 >> 8,
										actor.posX + 128 >> 8, actor.posY + 128 >> 8);
								nearest = actor;
							}
							if (Game.distanceSquared(this.posX + 128 >> 8, this.posY + 128 >> 8,
									actor.posX + 128 >> 8, actor.posY + 128 >> 8) < nearestDist) {
								nearestDist = Game.distanceSquared(this.posX + 128 >> 8, this.posY + 128 >> 8,
										actor.posX + 128 >> 8, actor.posY + 128 >> 8);
								nearest = actor;
							}
							actor = actor.nextQueued;
						} else {
							actor = actor.nextQueued;
						}
					}

					// Both x branches give the same result. It is 44 when the vertical gap is
					// larger and the target has the greater y, and 43 when the vertical gap is
					// larger and the target has the smaller y. Otherwise, ties included, it is 42.
					// 22500 is 150 squared.
					if (nearest != null && nearestDist <= 22500) {
						if (nearest.posX > this.posX) {
							if (nearest.posY > this.posY) {
								if (Game.abs(nearest.posY - this.posY) > Game.abs(nearest.posX - this.posX)) {
									animId = 44;
								} else {
									animId = 42;
								}
							} else if (Game.abs(nearest.posY - this.posY) > Game.abs(nearest.posX - this.posX)) {
								animId = 43;
							} else {
								animId = 42;
							}
						} else if (nearest.posY > this.posY) {
							if (Game.abs(nearest.posY - this.posY) > Game.abs(nearest.posX - this.posX)) {
								animId = 44;
							} else {
								animId = 42;
							}
						} else if (Game.abs(nearest.posY - this.posY) > Game.abs(nearest.posX - this.posX)) {
							animId = 43;
						} else {
							animId = 42;
						}
					} else {
						animId = 42 + this.facing;
					}
				} else if (hasBoundsTarget) {
					animId = 84 + this.facing;
					attackIndex = 14;
				} else if (autoScroll) {
					animId = 67 + this.facing;
					attackIndex = 14;
				} else {
					if (autoAttack) {
						animId = 127 + this.facing;
					} else {
						animId = 5 + this.facing;
					}

					attackIndex = 0;
				}

				this.resetSpecial();
				playOnce = 1;
				break;
			case 12:
				if (hasBoundsTarget) {
					animId = 85 + this.facing;
					attackIndex = 15;
				} else {
					if (autoAttack) {
						animId = 128 + this.facing;
					} else {
						animId = 6 + this.facing;
					}

					attackIndex = 1;
				}

				playOnce = 1;
				this.active = false;
				this.resetSpecial();
				break;
			case 13:
				if (autoAttack) {
					animId = 129 + this.facing;
				} else {
					animId = 7 + this.facing;
				}

				playOnce = 1;
				attackIndex = 2;
				this.active = false;
				this.resetSpecial();
				break;
			case 14:
				if (autoAttack) {
					animId = 130 + this.facing;
				} else {
					animId = 8 + this.facing;
				}

				playOnce = 1;
				attackIndex = 3;
				this.active = false;
				this.resetSpecial();
				break;
			case 15:
				animId = 30 + this.facing;
				playOnce = 1;
				attackIndex = 11;
				this.resetSpecial();
				break;
			case 16:
				// Coming from state 40 the state is restored and animId stays -1, so no animation
				// change happens.
				if (previousState == 40) {
					this.state = previousState;
				} else {
					animId = 54 + this.facing;
					playOnce = 1;
				}
				break;
			case 17:
				animId = 55 + this.facing;
				playOnce = 1;
				break;
			case 18:
				animId = 10 + this.facing;
				playOnce = 1;
				attackIndex = 4;
				this.resetSpecial();
				this.active = false;
				break;
			case 19:
				animId = 14 + this.facing;
				playOnce = 1;
				attackIndex = 8;
				this.resetSpecial();
				this.active = false;
				break;
			case 20:
				animId = 12 + this.facing;
				playOnce = 1;
				attackIndex = 6;
				this.resetSpecial();
				this.active = false;
				break;
			case 21:
				animId = 15 + this.facing;
				playOnce = 1;
				attackIndex = 9;
				this.resetSpecial();
				this.active = false;
				break;
			case 22:
				animId = 13 + this.facing;
				playOnce = 1;
				attackIndex = 7;
				this.resetSpecial();
				break;
			case 23:
				animId = 11 + this.facing;
				playOnce = 1;
				attackIndex = 5;
				this.resetSpecial();
				this.active = false;
				break;
			case 24:
				animId = 27 + this.facing;
				playOnce = 1;
				attackIndex = 10;
				this.resetSpecial();
				this.active = false;
				break;
			case 25:
				animId = 28 + this.facing;
				playOnce = 0;
				attackIndex = 10;
				this.active = false;
				break;
			case 26:
				animId = 29 + this.facing;
				playOnce = 1;
				attackIndex = 10;
				this.active = false;
				break;
			case 27:
				summonActive = true;
				animId = 112 + this.facing;
				playOnce = 1;
				Game.effectTimer = 15;
				Game.effectDuration = 15;
				Game.playSound(0, 39, false);
				break;
			case 28:
				animId = 113 + this.facing;
				playOnce = 0;
				Actor target;
				(target = companion).posX = Animator.getViewX(1) + 100 << 8;
				target.posY = Animator.getViewY(1) + 180 << 8;
				target.depth = Game.player.depth;
				target.animIndex = 2;
				target.facing = FACE_RIGHT;
				target.inactive = false;
				target.dead = false;
				summonAnimator.setAnimation(1, 1);
				target.setAction(0);
				break;
			case 29:
				animId = 114 + this.facing;
				attackIndex = 16;
				playOnce = 1;
				break;
			case 30:
				attackIndex = 18;
				animId = 115 + this.facing;
				playOnce = 1;
				powerMode = true;
				Game.playSound(0, 5, false);
				initHistory();
				break;
			case 31:
				animId = 31 + this.facing;
				playOnce = 1;
				break;
			case 32:
				animId = 32 + this.facing;
				Game.playSound(0, 7, false);
				break;
			case 33:
				animId = 33 + this.facing;
				Game.playSound(0, 26, false);
				playOnce = 1;
				break;
			case 34:
				animId = 51 + this.facing;
				this.active = true;
				stageLockA = true;
				stageLockB = true;
				break;
			case 35:
				animId = 52 + this.facing;
				this.active = true;
				playOnce = 1;
				Game.playSound(0, 26, false);
				break;
			case 36:
				if (focusActor.stats[45] != 22 && focusActor.stats[45] != 25) {
					animId = 23 + this.facing;
					Game.playSound(0, 3, false);
				} else {
					animId = 53 + this.facing;
					Game.playSound(0, 3, false, 8);
					Game.playSound(0, 3, false, 20);
					Game.playSound(0, 3, false, 35);
				}

				playOnce = 1;
				this.active = false;
				break;
			case 37:
				Game.actionEnabled = false;
				if (autoAttack) {
					animId = 133 + this.facing;
				} else {
					animId = 16 + this.facing;
				}

				Game.playSound(0, 33, false);
				playOnce = 1;
				break;
			case 38:
				if (autoAttack) {
					animId = 134 + this.facing;
				} else {
					animId = 17 + this.facing;
				}

				playOnce = 1;
				break;
			case 39:
				if (autoAttack) {
					animId = 135 + this.facing;
				} else {
					animId = 18 + this.facing;
				}
				break;
			case 40:
				if (autoAttack) {
					animId = 136 + this.facing;
				} else {
					animId = 19 + this.facing;
				}

				attackIndex = 12;
				playOnce = 1;
				Game.playSound(0, 24, false);
				break;
			case 41:
				animId = 91 + this.facing;
				playOnce = 1;
				break;
			case 42:
				animId = 57;
				Game.triggerEvent(7);
				break;
			case 43:
				attackIndex = 13;
				animId = 58;
				playOnce = 1;
				break;
			case 44:
				this.hudVisible = false;
				this.active = false;
				if (direction != 2 && direction != 3) {
					// As in case 1, a non-horizontal direction hands over to state 42 and this
					// call plays no animation of its own.
					this.setState(42);
				} else {
					animId = 62 + this.facing;
				}
				break;
			case 45:
				animId = 63 + this.facing;
				playOnce = 1;
				Game.playSound(0, 3, false);
				break;
			case 46:
				animId = 64;
				playOnce = 1;
				break;
			case 47:
				animId = 59 + this.facing;
				playOnce = 1;
				break;
			case 48:
				animId = 60 + this.facing;
				playOnce = 1;
				break;
			case 49:
				animId = 60 + this.facing;
				playOnce = 0;
				break;
			case 50:
				attackIndex = 17;
				animId = 61 + this.facing;
				playOnce = 1;
				break;
			case 51:
				animId = 73 + this.facing;
				playOnce = 1;
				break;
			case 52:
				animId = 74 + this.facing;
				carriedUnit.setMoveState(0);
				Game.triggerEvent(5);
				break;
			case 53:
				animId = 75 + this.facing;
				carriedUnit.setMoveState(1);
				break;
			case 54:
				animId = 76 + this.facing;
				playOnce = 1;
				break;
			case 55:
				animId = 77 + this.facing;
				playOnce = 1;
				break;
			case 56:
				animId = 78 + this.facing;
				break;
			case 57:
				animId = 79 + this.facing;
				playOnce = 1;
				Game.playSound(0, 29, false, 9);
				break;
			case 58:
				animId = 5 + this.facing;
				playOnce = 1;
				partnerCueFired = false;
				break;
			case 59:
				animId = 6 + this.facing;
				playOnce = 1;
				partnerCueFired = false;
				break;
			case 60:
				animId = 7 + this.facing;
				playOnce = 1;
				partnerCueFired = false;
				break;
			case 61:
				animId = 10 + this.facing;
				playOnce = 1;
				partnerCueFired = false;
				break;
			case 62:
				animId = 126 + this.facing;
				playOnce = 1;
				partnerCueFired = false;
				break;
			case 63:
				animId = 8 + this.facing;
				playOnce = 1;
				partnerCueFired = false;
				break;
			case 64:
				animId = 24 + this.facing;
				playOnce = 1;
				partnerCueFired = false;
				break;
			case 65:
				animId = 105 + this.facing;
				Game.triggerEvent(3);
				break;
			case 66:
				animId = 107 + this.facing;
				playOnce = 1;
				break;
			case 67:
				animId = 106 + this.facing;
				playOnce = 1;
				break;
			case 68:
				animId = 108 + this.facing;
				playOnce = 1;
				break;
			case 69:
				animId = 109 + this.facing;
				playOnce = 0;
				break;
			case 70:
				animId = 110 + this.facing;
				playOnce = 1;
				break;
			case 71:
				animId = 111 + this.facing;
				playOnce = 1;
				break;
			case 72:
				this.resetMovement();
				this.timer = 2000;
				animId = 112 + this.facing;
				playOnce = 1;
				Game.counters[3]++;
				// stats[2] is 1-based, e.g. 3 unlocks unitUnlocked[2]; a value below 1 would index
				// out of range.
				Game.selectedUnitId = companionActor.stats[2];
				Game.unitUnlocked[companionActor.stats[2] - 1] = true;
				Game.triggerEvent(8);
				Game.playSound(0, 31, false);
		}

		//按攻击类型读取参数表并计算升级加成
		if (attackIndex != -1) {
			// The table value is doubled and signed by facing, e.g. 5 gives 10 when facing is 1
			// and -10 when facing is 0.
			this.pushSpeed = 2 * Game.attackTable[attackIndex][0] * (this.facing == FACE_RIGHT ? 1 : -1);
			knockbackX = 2 * Game.attackTable[attackIndex][2] * (this.facing == FACE_RIGHT ? 1 : -1);
			knockbackY = Game.attackTable[attackIndex][3];
			attackDamage = Game.attackTable[attackIndex][4];
			int bonus = 0;
			switch (attackIndex) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 10:
				case 11:
				case 14:
				case 15:
					if (Game.upgradeLevels[0] > 0) {
						// Each upgrade's bonuses take five consecutive entries (offsets 3, 8, 23 …
						// 53), picked by level - 1. Level 0 gives no bonus, e.g. upgradeLevels[0]
						// = 2 reads upgradeBonuses[4]. Levels are expected within 1..5.
						bonus = Game.upgradeBonuses[3 + Game.upgradeLevels[0] - 1];
					}
					break;
				case 4:
				case 5:
					if (Game.upgradeLevels[8] > 0) {
						bonus = Game.upgradeBonuses[43 + Game.upgradeLevels[8] - 1];
					}
					break;
				case 6:
				case 7:
					if (Game.upgradeLevels[7] > 0) {
						bonus = Game.upgradeBonuses[38 + Game.upgradeLevels[7] - 1];
					}
					break;
				case 8:
					if (Game.upgradeLevels[6] > 0) {
						bonus = Game.upgradeBonuses[33 + Game.upgradeLevels[6] - 1];
					}
					break;
				case 9:
					if (Game.upgradeLevels[5] > 0) {
						bonus = Game.upgradeBonuses[28 + Game.upgradeLevels[5] - 1];
					}
					break;
				case 12:
					if (Game.upgradeLevels[4] > 0) {
						bonus = Game.upgradeBonuses[23 + Game.upgradeLevels[4] - 1];
					}
					break;
				case 16:
					if (Game.variant == 2) {
						if (Game.upgradeLevels[9] > 0) {
							bonus = Game.upgradeBonuses[48 + Game.upgradeLevels[9] - 1];
						}
					} else if (Game.upgradeLevels[10] > 0) {
						bonus = Game.upgradeBonuses[53 + Game.upgradeLevels[10] - 1];
					}
			}

			// The bonus is a percentage with integer truncation, e.g. attackDamage 40 and bonus 25 give
			// 40 * 125 / 100 = 50.
			attackDamage = attackDamage * (100 + bonus) / 100;
			if (powerMode) {
				int holdBonus = 0;
				if (Game.upgradeLevels[1] > 0) {
					holdBonus = Game.upgradeBonuses[8 + Game.upgradeLevels[1] - 1];
				}

				// powerMode always scales by at least 1.5x, e.g. 50 with holdBonus 10 gives 50
				// * 160 / 100 = 80.
				attackDamage = attackDamage * (150 + holdBonus) / 100;
			}

			busy = false;
			// Packs the attack index below 1000 with the random value in thousands, e.g. attackIndex
			// 3 and random 42 give 42003. attackIndex never exceeds 18 here, so % 1000 recovers it.
			attackId = attackIndex + 1000 * Game.random(0, 100);
		}

		// Only the movement-type states 1, 7, 8, 15, 44 and 53 keep their velocity; every other
		// state stops the actor.
		if (newState != 1 && newState != 7 && newState != 44 && newState != 53 && newState != 8 && newState != 15) {
			velX = velY = 0;
		}

		// -1 means the state chose no animation, and the current one keeps playing.
		if (animId != -1) {
			if (this.active) {
				// Anchor offsets reset only when the animation actually changes, so re-entering
				// the same one keeps them.
				if (this.lastAnim != animId) {
					this.anchorOffsetX = 0;
					this.anchorOffsetY = 0;
				}

				this.lastAnim = animId;
			}

			// With facing 1 the facing added in the switch is taken off again, so an id such as 1
			// + facing plays id 1 for either facing. States 42 and 43 and state 11 in the tile area keep
			// the id as computed. State 11 in the tile area also skips updateFlag.
			if (this.facing == FACE_RIGHT && (newState != 11 || !this.inTileArea) && newState != 42 && newState != 43) {
				animId -= this.facing;
			}

			this.animator.setAnimation(animId, playOnce != 0 ? 1 : -1);
			if (newState != 11 || !this.inTileArea) {
				this.updateFlag();
			}
		}

		// Both reset on every call and are set again only for the attack states listed.
		hitSoundId = -1;
		missSoundTimer = -1;
		switch (newState) {
			case 11:
			case 12:
			case 13:
			case 15:
			case 18:
			case 26:
				missSoundTimer = missSoundDelay;
				hitSoundId = 25;
				break;
			case 14:
				if (autoAttack) {
					Game.playSound(0, 26, false, 10);
				} else {
					missSoundTimer = missSoundDelay;
					hitSoundId = 26;
				}
				break;
			case 16:
				Game.playSound(0, 28, false);
				break;
			case 19:
			case 21:
			case 22:
			case 23:
				missSoundTimer = missSoundDelay;
				hitSoundId = 26;
				break;
			case 20:
				hitSoundId = 29;
				break;
			case 43:
				Game.playSound(0, 23, false, 3);
				break;
			case 50:
				Game.playSound(0, 23, false, 0);
				Game.playSound(0, 23, false, 1);
				Game.playSound(0, 23, false, 2);
				break;
			case 58:
			case 59:
			case 60:
				Game.playSound(0, 25, false);
				break;
			case 61:
			case 62:
			case 63:
				Game.playSound(0, 26, false);
				break;
			case 64:
				Game.playSound(0, 3, false);
		}

		// One-shot: the flag is cleared as soon as the sound is played.
		if (missSoundPending) {
			Game.playSound(0, 27, false);
			missSoundPending = false;
		}
	}

	private void queueState(int nextState) {
		// Outside states 0 and 42 the request is only stored in queuedState; otherwise it applies at
		// once and queuedState is cleared to -1.
		if (this.state != 0 && this.state != 42) {
			queuedState = nextState;
		} else {
			this.setState(nextState);
			queuedState = -1;
		}
	}

	/**
	 * The order matters. setState zeroes velocity for states outside its movement list, so
	 * velocity is set only after it. queueState then sees the new state, so for targets other than
	 * 0 and 42 it leaves queuedState equal to targetState.
	 */
	private void setStateAndDirection(int moveState, int targetState) {
		setDirection(moveState);
		setState(targetState);
		lastMoveDirection = moveState;
		queueState(targetState);
		// Fixed-point speeds: 2560 for states 7 and 44, 512 for 53, 1024 for the rest.
		int speed = (targetState == 7 || targetState == 44) ? 10 * 256 : ((targetState == 53) ? 2 * 256 : 4 * 256);
		int mainSpeed = speed;
		int sideSpeed = 0;
		//有第二方向时，两个方向的速度各取71%
		if (secondDirection != -1) {
			sideSpeed = mainSpeed = (speed * 71) / 100;
		}
		// direction must be 0..3: 0 is -y, 1 is +y, 2 is -x, 3 is +x.
		velX = deltaX[direction] * mainSpeed;
		velY = deltaY[direction] * mainSpeed;
		if (secondDirection != -1) {
			velX = velX + deltaX[secondDirection] * sideSpeed;
			velY = velY + deltaY[secondDirection] * sideSpeed;
		}
	}

	/**
	 * States 65 through 71 match cases 65–71 in setState.
	 */
	final boolean isDeathState() {
		return this.state == 65 || this.state == 66
				|| this.state == 67 || this.state == 68
				|| this.state == 69 || this.state == 70
				|| this.state == 71;
	}

	/**
	 * labelIndex 0 or below (default -1) uses text 147. A positive index maps from 158, e.g. 1
	 * gives 158 and 3 gives 160.
	 */
	final String getLabel() {
		String text = Game.getText(147);
		if (this.labelIndex > 0) {
			text = Game.getText(158 + (this.labelIndex - 1));
		}

		return text;
	}

    public static void startAutoScroll(int anchorId) {
        autoScroll = true;
        // If no actor has this id, anchor becomes null, and stopAutoScroll then releases nothing.
        if ((anchor = findById(anchorId)) != null) {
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
            target.dropProp = create(data);
            target.dropProp.initialize();
            // The spawned actor is marked dead right after setup, and inactive is cleared.
            target.dropProp.dead = true;
            target.dropProp.inactive = false;
            // The anchor's timers are reloaded from its own stats[0] and stats[3].
            target.fallTimer = target.stats[0];
            target.heightLeft = target.stats[3];
        }
        // Each start clears powerMode and resets bulletCount to 10000.
        if (powerMode) {
            powerMode = false;
            bulletCount = 10000;
        }
    }

    public static void stopAutoScroll(int anchorId) {
        autoScroll = false;
        // autoScroll is cleared in all cases, but the anchor is released only when its groupId
        // matches.
        if (anchor != null && anchor.groupId == anchorId) {
            anchor.dispose();
        }
    }

    public static void setBoundsTarget(int actorId) {
        boundsTarget = findById(actorId);
        // hasBoundsTarget is set even when no actor is found. Clamping then does nothing, yet canMoveTo
        // still allows every move.
        hasBoundsTarget = true;
    }

    public static void clearBoundsTarget() {
        boundsTarget = null;
        hasBoundsTarget = false;
    }

    // keeps this actor inside the bounds of the current bounds target
    private void clampToBoundsTarget() {
        // State 24 is exempt from clamping. bounds holds left, top, right, bottom.
        if (hasBoundsTarget && boundsTarget != null && state != 24) {
            posX = Game.clamp(posX, boundsTarget.bounds[0], boundsTarget.bounds[2]);
            posY = Game.clamp(posY, boundsTarget.bounds[1], boundsTarget.bounds[3]);
        }
    }

    // checks whether the segment from (x1, y1) to (x2, y2) crosses no blocking actor
    private boolean isPathClear(int x1, int y1, int x2, int y2) {
        int[] start = {x1, y1};
        int[] end = {x2, y2};
        int[] edgeStart = new int[2];
        int[] edgeEnd = new int[2];
        for (Actor actor = firstActor; actor != null; actor = actor.nextQueued) {
            // Because && binds tighter than ||, this reads: type 7 with flag 0x1000 set, and
            // either stats[0] is 0, or stats[0] is 13 with stats[7] << 8 above altitude + 25.
            if (actor.type == 7 && (actor.stats[0] == 0 || actor.stats[0] == 13 && actor.stats[7] << 8 > altitude + 25)
                    && (actor.stateFlags & 0x1000) != 0) {
                if (actor.stats[11] > 0) {
                    // Tests the path against the two diagonals of the four-point shape: corner 0
                    // to corner 2, then corner 1 to corner 3.
                    Actor shape = actor.getCachedTarget();
                    edgeStart[0] = shape.shapePoints[0];
                    edgeStart[1] = shape.shapePoints[1];
                    edgeEnd[0] = shape.shapePoints[4];
                    edgeEnd[1] = shape.shapePoints[5];
                    if (segmentsIntersect(start, end, edgeStart, edgeEnd)) {
                        return false;
                    }
                    edgeStart[0] = shape.shapePoints[2];
                    edgeStart[1] = shape.shapePoints[3];
                    edgeEnd[0] = shape.shapePoints[6];
                    edgeEnd[1] = shape.shapePoints[7];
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
            // Only other barriers with the same altitude as this actor can block the path: the path
            // starts inside this actor's own box.
            if (actor != this && actor.isCollidable() && actor.altitude == altitude) {
                int[] box;
                if (actor.type != 20 && actor.type != 21) {
                    box = actor.getFeetBox();
                } else {
                    box = actor.bounds;
                }
                if (box != null) {
                    // Scales the corners by 256 into a new array before the test, so the box
                    // the actor keeps (for types 20 and 21 its own bounds) stays in pixels.
                    box = new int[]{box[0] << 8, box[1] << 8, box[2] << 8, box[3] << 8};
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
                actor = actor.nextQueued;
                continue;
            }
            actor = actor.nextQueued;
        }
        return true;
    }

    // bounding-box test first, then cross-product test of both segments
    private static boolean segmentsIntersect(int[] start1, int[] end1, int[] start2, int[] end2) {
        boolean intersects = false;
        // The box overlap test is needed because collinear segments give zero cross products and
        // would pass the sign test even when they lie apart on the same line. Touching ends and
        // collinear overlap count as crossing, since a product of zero passes ">= 0".
        if (rectsOverlap(new int[]{Game.minOf(start1[0], end1[0]), Game.minOf(start1[1], end1[1]), Game.maxOf(start1[0], end1[0]), Game.maxOf(start1[1], end1[1])},
                new int[]{Game.minOf(start2[0], end2[0]), Game.minOf(start2[1], end2[1]), Game.maxOf(start2[0], end2[0]), Game.maxOf(start2[1], end2[1])})) {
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
        // Only the sign (1, 0 or -1) is returned, taken in long, as fixed-point products overflow
        // int.
        long z = (long) a[0] * b[1] - (long) b[0] * a[1];
        return z > 0 ? 1 : z < 0 ? -1 : 0;
    }

    private boolean canMoveTo(int x, int y) {
        // While a bounds target is open, every move is allowed; clampToBoundsTarget confines the
        // actor instead.
        if (hasBoundsTarget) {
            return true;
        }
        if (inTileArea && (type == 45 && stats[45] != 17 || type == 49)) {
            return false;
        }
        // The left edge, with a 51-unit margin (13056 = 51 << 8), applies to every actor, but the
        // right edge applies only to type 44. The arena edges are used while Game.zoneId is not
        // -1, otherwise the map edges.
        if (x - 13056 >= (Game.zoneId != -1 ? Game.boundsLeft : Game.mapMinX) && (x + 13056 <= (Game.zoneId != -1 ? Game.boundsRight : Game.mapMaxX) || type != 44)) {
            for (Actor actor = firstActor; actor != null; actor = actor.nextQueued) {
                if (actor.type == 7 && (actor.stateFlags & 0x1000) != 0 && actor.stats[0] == 0) {
                    if (actor.stats[11] > 0) {
                        Actor shape = actor.getCachedTarget();
                        if (pointInRect(x, y, shape.shapeBounds) && insidePolygon(x, y, shape.shapePoints)) {
                            if (this == Game.player) {
                                // reason 2 marks a blocking actor, and blockingId keeps its
                                // groupId; reason 1 marks a map or arena edge.
                                blockReason = 2;
                                blockingId = actor.groupId;
                                new StringBuffer().append("Dang!!! MC got in col-Poly, m_uniqueID = ").append(actor.groupId);
                            }
                            return false;
                        }
                    } else if (pointInRect(x, y, actor.bounds)) {
                        if (this == Game.player) {
                            blockReason = 2;
                            blockingId = actor.groupId;
                        }
                        return false;
                    }
                }
            }
            if (y < 0) {
                return false;
            }
            if (y >= Animator.getLayerHeight(1) << 8) {
                return false;
            }
            Actor arena;
            // The arena box check runs only for types 44, 45, 49 and 50, and it sets reason for
            // any of them, not only the player.
            if (Game.zoneId != -1 && (type == 44 || type == 45 || type == 49 || type == 50) && (arena = findCachedById(Game.zoneId)) != null) {
                if (x - 13056 < arena.bounds[0]) {
                    blockReason = 1;
                    return false;
                }
                if (y < arena.bounds[1]) {
                    blockReason = 1;
                    return false;
                }
                if (x + 13056 > arena.bounds[2]) {
                    blockReason = 1;
                    return false;
                }
                if (y > arena.bounds[3]) {
                    blockReason = 1;
                    return false;
                }
            }
            return true;
        }
        if (this == Game.player) {
            blockReason = 1;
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
            facing = FACE_RIGHT;
        }
        if (direction == 2) {
            facing = FACE_LEFT;
        }
    }

    /**
     * Decrements by Game.frameTime and stops at 0; zero and negative values come back unchanged.
     */
    private static int countDown(int value) {
        if (value > 0 && (value -= Game.frameTime) <= 0) {
            value = 0;
        }
        return value;
    }

    private void setAction(int newState) {
        int anim = 0;
        int playOnce = 1;
        this.state = newState;
        switch (newState) {
            case 0:
                {
                    anim = 2;
                    playOnce = 0;
                    findNearestTarget();
                    break;
                }
            case 1:
                if (difficulty == 1) {
                    anim = Game.random(3, 6);
                    bossDefeated = true;
                    break;
                }
                anim = 3;
                break;
            case 2:
                anim = 6;
                // companionTarget must be non-null here. It is set by findNearestTarget, which leaves it
                // null when nothing hostile is visible.
                posX = companionTarget.posX - 7680;
                posY = companionTarget.posY + 256;
                Game.playSound(0, 27, false, 4);
                break;
            case 3:
                anim = 2;
                playOnce = 0;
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
        // playOnce 0 passes -1 to setAnimation, anything else passes 1.
        setAnimation(anim, playOnce != 0 ? 1 : -1);
    }

    // picks the leftmost hostile, unfrozen actor inside the visible area
    private static Actor findNearestTarget() {
        Actor actor = firstActor;
        // The addition happens before the shift, so the whole sum becomes fixed point. The bottom
        // edge reaches 105 units past the view.
        int right = Animator.getViewX(1) + Game.screenWidth << 8;
        int left = Animator.getViewX(1) << 8;
        int top = Animator.getViewY(1) << 8;
        int bottom = Animator.getViewY(1) + Game.screenHeight + 105 << 8;
        Actor found = null;
        // right shrinks to each match's posX, so a later actor replaces the match only if its posX
        // - 13440 lies left of that.
        for (; actor != null; actor = actor.nextQueued) {
            if (actor.isLiveEnemy() && actor.posX + 13440 >= left && actor.posX - 13440 < right && actor.posY > top && actor.posY < bottom && !actor.frozen) {
                found = actor;
                right = actor.posX;
            }
        }
        companionTarget = found;
        return found;
    }

    private static void applyBombDamage() {
        if (Game.variant == 2) {
            // In variant 2 the player gains half of maxHealth, and attackDamage drops to 70% with
            // truncation (10 becomes 7, 3 becomes 2) before they are used as damage below.
            applyBonus(0, 50 * Game.player.maxHealth / 100);
            attackDamage = attackDamage * 70 / 100;
        }
        for (Actor actor = firstActor; actor != null; actor = actor.nextQueued) {
            if (actor.frozen) {
                actor.knockedBack = false;
                // Every frozen actor takes attackDamage as damage once, because frozen is cleared at the
                // end of this block.
                actor.health -= attackDamage;
                if (actor.health <= 0) {
                    if (Game.soundOn) {
                        if (Game.altVoice) {
                            Game.playVoice(Game.killSoundAlt, true);
                        } else {
                            Game.playVoice(Game.killSound, true);
                        }
                    }
                    if (actor.type == 45 && actor.stats[45] == 22) {
                        actor.playAnimOnce = true;
                        actor.playAnimationMapped(actor.pickActionCode());
                        actor.setEnemyState(22);
                    }
                } else if (actor.type == 51) {
                    queuedCommand = 115;
                } else if (actor.type == 45) {
                    actor.setEnemyState(7);
                    actor.playAnimOnce = true;
                    actor.playAnimationMapped(actor.pickActionCode());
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
            if ((actor.isLiveEnemy() || actor.type == 23) && actor.health > 0 && !actor.dead) {
                // An actor counts as visible when its screen position, lifted by altitude rounded
                // to whole units, falls inside the screen.
                if (actor.screenY >= 0 && actor.screenY - (actor.altitude + 128 >> 8) <= Game.screenHeight && actor.screenX >= 0 && actor.screenX <= Game.screenWidth) {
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
                    actor = actor.nextQueued;
                    continue;
                }
            }
            actor = actor.nextQueued;
        }
        if (enemyLeft == 0 && enemyRight == 0) {
            behind = false;
        } else if (enemyLeft == 1 && facing == FACE_RIGHT) {
            behind = true;
        } else if (enemyRight == 1 && facing == FACE_LEFT) {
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

    /**
     * Actor is one world entity, updated and drawn each frame. Positions are fixed point with 256
     * sub-units per whole unit, and "+ 128 >> 8" rounds to the nearest whole unit. facing is 0 or 1.
     * Static fields are shared by every Actor.
     */

    /**
     * Runs one frame of this actor. The order matters. Global timers and the battle zone run
     * first, even for dead actors. Then come meters, movement with collision, the state machine,
     * the cinematic sequence, the HUD flag and finally position sync.
     */
    private void updateState() {
        if (Game.arenaMode) {
            Actor found = null;
            // Walks the list linked through next, starting at actorList[1], and keeps the first
            // type-46 actor in state 0 or 1 within 6144 sub-units horizontally and maxDrop - 6528
            // vertically. lastSpawned is set to null if none is found.
            for (Actor other = actorList[1]; other != null; other = other.next) {
                if (other.type == 46 && (other.state == 0 || other.state == 1)
                        && Game.abs(other.posX - this.posX) <= 6144
                        && Game.abs(other.posY - this.posY) <= maxDrop - 6528) {
                    found = other;
                    break;
                }
            }
            lastSpawned = found;
        }
        cooldown = countDown(cooldown);
        Game.zoneTimers[0] += Game.frameTime;
        if (Game.cinematicDelay > 0)
            Game.cinematicDelay--;
        if (Game.zoneId != -1) {
            Actor zone = findCachedById(Game.zoneId);
            // While the zone actor still has pending hits, the counter is reset. The zone
            // therefore closes only after more than 500 units of frame time in a row with no
            // pending hits.
            if (zone != null && zone.enemiesLeft > 0) {
                zoneClearTimer = 0;
            } else if ((zoneClearTimer += Game.frameTime) > 500) {
                if (zone != null) {
                    applyMapFlags(zone);
                    // Both -1 and 0xFFFF in stats[0] count as "no cinematic".
                    if (zone.stats[0] != -1 && zone.stats[0] != 0xFFFF) {
                        new StringBuffer().append("battle zone trigger cinematic").append(zone.groupId);
                        Game.runEvent(100, zone.stats[1], zone.stats[0], -1, -1);
                    }
                    zone.removeZoneUnits();
                    zone.removeFromLayer();
                }
                zoneClearTimer = 0;
                // Clearing the zone id ends the battle zone, so this block is skipped from the
                // next frame on.
                Game.zoneId = -1;
            }
        }
        // Everything above runs even for dead or inactive actors. Everything below is skipped for
        // them.
        if (dead)
            return;
        if (inactive) {
            return;
        }
        if (areaHitCooldown > 0) {
            areaHitCooldown -= Game.frameTime;
        }

        // activeTarget survives only while comboWindow is positive. comboWindow counts down by frame
        // time.
        if (comboWindow <= 0) {
            activeTarget = null;
        } else {
            comboWindow -= Game.frameTime;
        }
        if (lockedTarget != null && (lockedTarget.health <= 0 || lockedTarget.inactive || lockedTarget.dead)) {
            lockedTarget = null;
        }

        comboTimer -= Game.frameTime;

        invulnerableTime = countDown(invulnerableTime);

        if (powerMode) {
            int amount = Game.frameTime * 5;
            int percent = 0;
            if (Game.upgradeLevels[3] > 0) {
                percent = Game.upgradeBonuses[18 + Game.upgradeLevels[3] - 1];
            }
            // Shift binds looser than subtraction, so this is amount * (100 - percent) / 100.
            // Example: frameTime 20 gives amount 100, and percent 25 gives 75 drained.
            int steps = (amount * (100 - percent << 8)) / 25600;
            if ((energy -= steps) <= 0) {
                energy = 0;
                // Whenever powerMode ends, bulletCount is reset to 10000. Every place below
                // that clears powerMode does the same.
                powerMode = false;
                bulletCount = 10000;
            }
        } else {
            if (!summonActive && Game.isActionHeld(0)) {
                int bonus = 0;
                if (Game.upgradeLevels[2] > 0) {
                    bonus = Game.upgradeBonuses[13 + Game.upgradeLevels[2] - 1];
                }
                // Gain is frameTime scaled up by the bonus percent. Example: frameTime 20 with
                // bonus 50 gives 30. energy never exceeds maxEnergy.
                int gain = Game.frameTime * (bonus + 100) / 100;
                if ((energy += gain) >= maxEnergy) {
                    energy = maxEnergy;
                }
            }
        }
        if (this.animator.getAnimation() != 3) {
            walkTime = 0;
        } else {
            walkTime += Game.frameTime;
        }
        // After 300 units of time in animation 3 the actor enters state 7. Its timer is 1000
        // inside a battle zone and 5000 elsewhere.
        if (walkTime >= 300 && state != 7 && !inTileArea && !hasBoundsTarget) {
            setState(7);
            if (Game.zoneId != -1) {
                timer = 1000;
            } else {
                timer = 5000;
            }
        }
        if (timer >= 0)
            timer -= Game.frameTime;
        if (comboTimer <= 0) {
            comboHits = 0;
        }
        hitGraceTime = countDown(hitGraceTime);
        boolean finished = this.animator.isFinished();
        prevPosX = this.posX;
        prevPosY = this.posY;
        boolean canReset = true;
        int oldReason = -1, oldBlockingId = -1;
        // Records what blocked the start position. A move is undone further down only if this
        // blocker changes. That lets an actor that starts inside an obstacle still move out of it.
        if (!canMoveTo(prevPosX, prevPosY)) {
            oldReason = blockReason;
            oldBlockingId = blockingId;
            canReset = false;
        } else {
            blockReason = -1;
            blockingId = -1;
        }
        if (Game.getPauseState() == 0) {
            Game.resetInput();
        }
        // States 8 and 15 push 192 sub-units per update in the facing direction, not scaled by
        // frame time, and cancel vertical velocity.
        if (state == 8 || state == 15) {
            if (facing == FACE_RIGHT) {
                this.posX += 192;
            } else {
                this.posX -= 192;
            }
            velY = 0;
        }
        if (state == 2 && cameraLocked) {
            autoScroll = false;
        }
        // The tile test uses the rounded whole-unit position. Entering a blocked tile sets
        // inTileArea and skips the velocity integration below.
        if (Game.isBlockedAt(this.posX + 128 >> 8, this.posY + 128 >> 8) && state != 6) {
            inTileArea = true;
            if (powerMode) {
                powerMode = false;
                bulletCount = 10000;
            }
        } else {
            if (!this.active) {
                // Velocity is applied as v * 16 * frameTime / 1024. Example: velX 4 with frameTime
                // 64 moves 4 sub-units.
                this.posX += ((velX << 4) * Game.frameTime) >> 10;
                this.posY += ((velY << 4) * Game.frameTime) >> 10;
                // pushSpeed acts as a horizontal push. It is scaled by 256, so 150 over frameTime
                // 20 adds 750 sub-units.
                this.posX += ((pushSpeed << 8) * Game.frameTime) >> 10;

                if (this.posX != prevPosX)
                    new StringBuffer().append("Move to: X = ").append(this.posX);
                if (this.posY != prevPosY)
                    new StringBuffer().append("Move to: Y = ").append(this.posY);
                // States 2, 24, 25 and 26 keep the new position even if it is blocked. Other
                // states revert only if the start was free or the blocker changed.
                if (state != 2 && state != 24 && state != 25 && state != 26 && !canMoveTo(this.posX, this.posY)
                        && (canReset || (oldReason != blockReason || oldBlockingId != blockingId))) {

                    new StringBuffer().append("Collision: Resetting! ").append(state);
                    new StringBuffer().append(" bCanResetXY = ").append(canReset).append("; OldColType = ").append(oldReason)
                            .append("; newCollType = ").append(blockReason).append("; OldCollNB = ").append(oldBlockingId)
                            .append("; newCollNB : ").append(blockingId);

                    this.posX = prevPosX;
                    this.posY = prevPosY;
                }
            }
            if (Game.isBlockedAt(this.posX + 128 >> 8, this.posY + 128 >> 8)) {
                inTileArea = true;
                if (powerMode) {
                    powerMode = false;
                    bulletCount = 10000;
                }
            } else {
                inTileArea = false;
            }
            if (!hudVisible && velY > 0 && (inTileArea || hasBoundsTarget) && state != 5 && state != 6) {
                setState(5);
            }
            // 22272 is 87 whole units. The check looks at the tile that far above the actor.
            if (hudVisible && velY < 0 && !(Game.isBlockedAt(this.posX + 128 >> 8, this.posY - 22272 + 128 >> 8))
                    && state != 5 && state != 6) {
                setState(6);
            }
        }
        if (!hudVisible && velY > 0 && (inTileArea || hasBoundsTarget) && state != 5 && state != 6) {
            setState(5);
        }
        // This repeats the test outside the blocked branch. Unlike the inner one, it also clears
        // inTileArea and hudVisible before entering state 6.
        if (hudVisible && velY < 0 && !Game.isBlockedAt(this.posX + 128 >> 8, this.posY - 22272 + 128 >> 8)
                && state != 5 && state != 6) {
            inTileArea = false;
            hudVisible = false;
            setState(6);
        }
        if (Game.zoneId != -1) {
            // Inside a battle zone, x is held 13056 sub-units inside both bounds plus one more
            // unit of margin. prevPosX is kept equal to the clamped value.
            if (this.posX >= Game.boundsRight - 13056) {
                this.posX = Game.boundsRight - 13056 - 256;
                prevPosX = this.posX;
            } else if (this.posX <= Game.boundsLeft + 13056) {
                this.posX = Game.boundsLeft + 13056 + 256;
                prevPosX = this.posX;
            }
        }
        // The map clamp puts the actor one unit inside the map limits, so it never rests exactly
        // on them.
        if (this.posX <= Game.mapMinX) {
            this.posX = Game.mapMinX + 256;
        } else if (this.posX >= Game.mapMaxX) {
            this.posX = Game.mapMaxX - 256;
        }
        switch (state) {
            case 2:
                health = 0;
                int landed = 0;

                if (fallingDeath) {
                    moveSpeed = 0;
                    // Falling accelerates. Each update adds 5120 * frameTime to fallVelocity, and
                    // y moves by fallVelocity / 1024. Example: with frameTime 20, y moves 100,
                    // then 200, then 300 sub-units.
                    fallVelocity += ((0x50 << 6) * Game.frameTime);
                    fallDistance += fallVelocity;

                    if (!inTileArea && !hasBoundsTarget) {
                        fallingFlag = true;

                        // When not blocked, landing is judged from the animator's y rather than
                        // screenY.
                        landed = (this.animator.y >= Game.groundY + 20 ? 1 : 0);
                    } else {
                        this.posY += fallVelocity >> 10;
                        syncPosition();

                        if (Game.isBlockedAt(this.posX + 128 >> 8, this.posY + 128 >> 8)
                                || !canMoveTo(this.posX, this.posY)) {
                            if (screenY >= Game.groundY + 20) {
                                landed = 1;
                            }
                        } else {
                            landed = 1;
                            this.animator.setAnimation(22, 1);
                        }
                    }
                }

                // Outside fallingDeath, only the animation end matters. In fallingDeath the fall must
                // also have reached groundY + 20.
                if (finished && (!fallingDeath || landed != 0)) {
                    fallingDeath = false;

                    resetMovement();

                    // The level ends only after deathDelay has counted down. The countdown starts
                    // only once the death animation has finished.
                    if (deathDelay <= 0) {
                        Game.endLevel();
                    } else {
                        deathDelay -= Game.frameTime;
                    }
                } else {
                    int savedX = this.posX;
                    // Horizontal drift during death uses moveSpeed * 256 * frameTime / 1024. The
                    // step is undone if the new spot cannot be entered.
                    this.posX += ((moveSpeed << 8) * Game.frameTime) >> 10;

                    if (!canMoveTo(this.posX, this.posY)) {
                        this.posX = savedX;
                    }
                }
                break;
            case 3:
                if (finished)
                    setState(0);
                busy = false;
                comboTimer = 2000;
                break;
            case 4: {
                // The hurt state ends either when its animation finishes or when timer runs out,
                // whichever comes first.
                if (finished || timer <= 0) {
                    timer = 0;
                    moveSpeed = 0;
                    pushSpeed = 0;
                    setState(0);
                } else if (inTileArea) {
                    int savedY = this.posY;
                    // Sinks 30 * frameTime sub-units. The step is undone if it would leave the
                    // blocked area or enter an invalid spot.
                    this.posY += ((30720 * Game.frameTime) >> 10);
                    if (!Game.isBlockedAt(this.posX + 128 >> 8, this.posY + 128 >> 8)
                            || !canMoveTo(this.posX, this.posY)) {
                        this.posY = savedY;
                    }
                }

                int savedX = this.posX;
                this.posX += ((moveSpeed << 8) * Game.frameTime) >> 10;

                new StringBuffer().append("Testing hurt Pos: ").append(canMoveTo(this.posX, this.posY));
                if (!canMoveTo(this.posX, this.posY)) {
                    this.posX = savedX;
                }
                busy = false;
                comboTimer = 2000;
                break;
            }
            case 5:
                if (finished) {
                    hudVisible = true;
                    if (powerMode) {
                        powerMode = false;
                        bulletCount = 10000;
                    }
                    setState(0);
                }
                break;
            case 6:
                if (finished) {
                    this.active = false;
                    hudVisible = false;
                    setState(0);
                }
                break;
            case 8:
                if (!Game.keyHeld(5) && !Game.keyHeld(11)) {
                    if (finished || this.animator.getAnimation() != 26) {
                        setState(0);
                    }
                } else {
                    setState(15);
                }
                break;
            case 9:
                syncPosition();

                // Keeps screenX within 0 to 640 by placing the actor 15 or 625 whole units to the
                // right of the view's left edge.
                if (screenX <= 0) {
                    this.posX = Game.camera.posX + (15 << 8);
                } else if (screenX > Game.screenWidth) {
                    this.posX = Game.camera.posX + (625 << 8);
                }

                // For the first four frames the push runs against the facing direction.
                if (this.animator.getFrame() <= 3) {
                    pushSpeed = 150 * ((facing == FACE_RIGHT) ? -1 : 1);
                } else {
                    pushSpeed = 0;
                }

                if (finished
                        || (Game.triggerReady && Game.checkTrigger(this.animator, 8))) {
                    Game.triggerReady = false;
                    moveSpeed = 0;
                    setState(10);
                }
                break;
            case 10:
                syncPosition();

                if (screenX <= 0) {
                    this.posX = Game.camera.posX + (15 << 8);
                } else if (screenX > Game.screenWidth) {
                    this.posX = Game.camera.posX + (625 << 8);
                }
                if (finished) {
                    setState(0);
                }
                break;
            case 16:
                if (finished) {
                    setState(0);
                }
                break;
            case 17:
                if (finished) {
                    setState(0);
                }
                break;
            case 24:
                checkSpecialInput();
                if (finished) {
                    setState(25);
                }
                break;
            case 28:
                // Waits until the second boss actor is in state 3 and more than 100 units past
                // tile X 1 plus 640 units. It is then hidden and marked dead.
                if (companion.state == 3 && companion.posX > (Animator.getViewX(1) << 8) + (Game.screenWidth << 8) + 25600) {
                    companion.inactive = true;
                    companion.dead = true;
                    setState(29);
                }
                break;
            case 29:
                if (finished) {
                    summonActive = false;
                    applyBombDamage();
                    setState(0);
                }
                break;
            case 31:
                focusActor.moveDx = 0;
                focusActor.moveDy = 0;
                if (finished) {
                    setState(32);
                }
                break;
            case 32: {
                Game.setTint(2, -1114112);
                Game.setFilter(16, -16777216);

                int dirSign = 1;

                // Chooses the side offset as a multiple of 1536 sub-units, from the two facings:
                // -1, 2 or 0.
                if (facing == FACE_RIGHT && focusActor.facing == FACE_RIGHT) {
                    dirSign = -1;
                } else if (facing == FACE_RIGHT && focusActor.facing == FACE_LEFT) {
                    dirSign = -1;
                } else if (facing == FACE_LEFT && focusActor.facing == FACE_RIGHT) {
                    dirSign = 2;
                } else if (facing == FACE_LEFT && focusActor.facing == FACE_LEFT) {
                    dirSign = 0;
                }
                int tx = focusActor.posX + dirSign * 1536;
                // The target is lifted by the focus actor's altitude.
                int ty = focusActor.posY - focusActor.altitude;

                moveTowards(tx, ty, 51200);
                // The grab starts within 5632 sub-units horizontally and 19200 vertically.
                if (Game.abs(tx - this.posX) <= 5632 && Game.abs(ty - this.posY) <= 19200) {
                    Game.clearFx(4);
                    focusActor.stats[51] = 0;
                    setState(33);
                    focusActor.setEnemyState(35);
                    focusActor.spawnMarkerAbove();
                }
                break;
            }
            case 33: {
                Game.setTint(2, -1114112);
                Game.setFilter(16, -16777216);
                // The focus actor's x is restored at the end of this case. Nothing here can shift
                // it sideways, and this actor's y is capped at the focus actor's y.
                int savedX = focusActor.posX;
                focusActor.moveDx = 0;
                focusActor.moveDy = 0;
                moveTowards(focusActor.posX, focusActor.posY, 25600);

                attackNearby(true);
                if (this.posY > focusActor.posY) {
                    this.posY = focusActor.posY;
                }
                if (finished) {
                    this.posY = focusActor.posY;
                    focusActor.setEnemyState(25);
                    setState(0);
                }
                focusActor.posX = savedX;
                break;
            }
            case 34:
                break;
            case 35:
                if (Game.checkTrigger(this.animator, 11) && this.animator.getFrame() <= 16) {
                    // From frame 11 through 16 the tint flips every two ticks.
                    if (Game.tickCount % 4 < 2) {
                        Game.setTint(2, -1);
                    } else {
                        Game.setTint(2, -1114112);
                    }

                } else {
                    Game.setTint(2, -1114112);
                }

                Game.setFilter(16, -16777216);
                if (finished && focusActor != null && focusActor.state != 40) {
                    setState(0);
                }
                if (Game.checkTrigger(this.animator, 9)) {
                    focusActor.health = 0;
                    Game.clearFx(4);

                    if (isInTileArea()) {
                        // The effect sprite depends on water and facing: 0–1 on land, 2–3 in
                        // water.
                        focusActor.fxSprite = (facing == FACE_LEFT ? 3 : 2);
                    } else {
                        focusActor.fxSprite = (facing == FACE_LEFT ? 1 : 0);
                    }
                }
                break;
            case 36:
                if (finished) {
                    setState(0);
                }
                break;
            case 37:
                // Holding the 16416 input keeps the charge going. Releasing it early returns to
                // state 0.
                if (!Game.keyDown(16416)) {
                    setState(0);
                } else {

                    if (finished) {
                        setState(38);
                    }
                }
                break;
            case 38:
                if (finished) {
                    setState(39);
                }
                break;
            case 39:
                if (!Game.keyDown(16416)) {
                    setState(40);
                    // Starts at -1, so the first increment in state 40 gives 0. Only that first
                    // pass sets the white tint.
                    pendingCount = -1;
                }

                break;
            case 40:
                // Nearby hits are applied only when the current frame differs from lastAnimFrame.
                if (lastAnimFrame != this.animator.getFrame()) {
                    attackNearby(false);
                }
                // The check uses a third of the animation's frame count.
                if (Game.checkTrigger(this.animator, this.animator.getFrameCount() / 3)) {
                    pendingCount++;
                    if (pendingCount < 1) {
                        Game.setTint(2, -1);
                    }
                    Game.triggerEffect(5, 5);
                }

                if (finished) {
                    setState(0);
                }
                break;
            case 41:
                if (Game.checkTrigger(this.animator, 2) && focusActor.state != 10) {
                    focusActor.setEnemyState(10);
                }

                if (finished) {
                    setState(0);
                }
                break;
            case 43:
                if (finished) {
                    setState(42);
                    // Spawns at twice baseSpeed. State 50 does the same with its last argument
                    // true and also clears pressedKey.
                    spawnEntity(baseSpeed << 1, true, attackDamage, lastSpawned, false);
                }
                break;
            case 45:
                if (finished) {
                    if (health <= 0) {
                        setState(46);
                    } else {
                        setState(42);
                    }
                }
                break;
            case 46:
                health = 0;
                if (finished) {
                    resetMovement();
                    if (deathDelay <= 0) {
                        Game.endLevel();
                    } else {
                        deathDelay -= Game.frameTime;
                    }
                } else {
                    int savedX = this.posX;
                    this.posX += ((moveSpeed << 8) * Game.frameTime) >> 10;
                    if (!canMoveTo(this.posX, this.posY)) {
                        this.posX = savedX;
                    }
                }
                break;
            case 47:
                if (!Game.keyDown(16416)) {
                    setState(42);
                } else {

                    if (finished) {
                        setState(48);
                    }
                }
                break;
            case 48:
                if (finished) {
                    setState(49);
                }
                // Fires on every update while in state 48, not only once.
                Game.playSound(0, 33, false);
                break;
            case 49:
                if (!Game.keyDown(16416)) {
                    setState(50);
                }
                break;
            case 50:
                if (finished) {
                    setState(42);
                    spawnEntity(baseSpeed << 1, true, attackDamage, lastSpawned, true);
                    Game.pressedKey = 0;
                }
                break;
            case 51:
                if (finished) {
                    setState(52);
                }
                break;
            case 54:
                if (finished) {
                    setState(52);
                }
                break;
            case 55:
                if (finished) {
                    setState(56);
                    Game.playSoundEvent(5, 14);
                }
                break;
            case 56:
                // Waits while selectedIndex is not -1. The next state then depends on hasItem.
                if (Game.selectedIndex == -1) {
                    if (Game.hasItem) {
                        setState(57);
                    } else {
                        setState(52);
                    }
                }
                break;
            case 57:
                if (finished) {
                    carriedUnit.setMoveState(2);
                    carriedUnit.parent = null;
                    carriedUnit = null;
                    setState(0);
                }
                break;
            case 58:
                // Each partner mode fires at most once, and only while partnerCueFired is false.
                // This method never clears it, so later triggers need it reset before they can
                // fire.
                if (!partnerCueFired && Game.checkTrigger(this.animator, partnerCueFrame1)) {
                    partnerCueFired = true;
                    partner.setMinotaurState(29);
                }
                if (finished) {
                    setState(59);
                }
                break;
            case 59:
                if (!partnerCueFired && Game.checkTrigger(this.animator, partnerCueFrame2)) {
                    partnerCueFired = true;
                    partner.setMinotaurState(30);
                }
                if (finished) {
                    Game.playSoundEvent(6, 2);
                    setState(60);
                }
                break;
            case 60:
                if (!partnerCueFired && Game.checkTrigger(this.animator, partnerCueFrame3)) {
                    partnerCueFired = true;
                    partner.setMinotaurState(31);
                }

                if (finished) {

                    if (Game.hasItem) {
                        setState(61);
                        Game.playSoundEvent(6, 8);
                    } else {
                        // Without the item the state stays the same and the partner is set to mode
                        // 35.
                        partner.setMinotaurState(35);
                    }
                }
                break;
            case 61:
                if (!partnerCueFired && Game.checkTrigger(this.animator, partnerCueFrame4)) {
                    partnerCueFired = true;
                    partner.setMinotaurState(32);
                }

                if (finished) {

                    if (Game.hasItem) {
                        setState(62);
                        Game.playSoundEvent(6, 14);
                    } else {

                        partner.setMinotaurState(35);
                    }
                }
                break;
            case 62:
                if (!partnerCueFired && Game.checkTrigger(this.animator, partnerCueFrame5)) {
                    partnerCueFired = true;
                    partner.setMinotaurState(33);
                }

                if (finished) {

                    if (Game.hasItem) {
                        setState(63);
                    } else {

                        partner.setMinotaurState(35);
                    }
                }
                break;
            case 63:
                if (!partnerCueFired && Game.checkTrigger(this.animator, partnerCueFrame6)) {
                    partnerCueFired = true;
                    partner.setMinotaurState(34);
                }

                if (finished) {
                    setState(0);
                    partner = null;
                }
                break;
            case 64:
                if (finished) {

                    if (health <= 0) {
                        health = 0;
                        setState(2);
                    } else {
                        setState(0);
                    }
                    partner = null;
                }
                break;
            case 65:
                // Input code 14 releases the partner. It is consumed here, so it is not seen again
                // on the next frame.
                if (Game.pressedKey == 14) {
                    Game.pressedKey = 0;
                    setState(0);
                    if (partner.state != 3) {
                        partner.setMoveState2(0);
                    }
                    partner.parent = null;
                    if (partner.partner != null && partner.partner.type == -7) {
                        partner.partner.setAttackState(3);
                    }
                    partner = null;
                } else if (Game.keyDown(16)) {
                    setState(68);
                } else {
                    if (partner.state == 1 && Game.inputDir == 4) {
                        setState(66);
                        // Before entering state 66, the position of the partner's own partner is
                        // stored in the partner's stats[0] and stats[1].
                        partner.stats[0] = partner.partner.posX;
                        partner.stats[1] = partner.partner.posY;
                        partner.partner.setAttackState(2);
                    }
                }
                break;
            case 66:
                if (finished) {
                    setState(65);
                    partner.setMoveState2(3);
                }
                break;
            case 67:
                if (finished) {
                    setState(65);
                    break;
                }
                break;
            case 68:
                if (!Game.keyDown(16)) {
                    setState(71);
                }

                if (finished) {
                    if (Game.keyDown(16)) {
                        setState(69);
                    } else {
                        setState(71);
                    }
                }
                break;
            case 69:
                if (!Game.keyDown(16)) {
                    setState(71);
                }
                break;
            case 70:
                if (finished) {
                    if (Game.keyDown(16)) {
                        setState(69);
                    } else {
                        setState(71);
                    }
                }
                break;
            case 71:
                if (finished) {
                    setState(65);
                }
                break;
            case 72:
                // Above 500 the companion is shown one depth level above this actor. Below 500 it
                // is hidden and added to the layer. Below 0 the state ends. At exactly 500 nothing
                // changes.
                if (finished && timer > 500 && companionActor != null && companionActor.dead) {
                    companionActor.dead = false;
                    companionActor.depth = depth + 1;
                }
                if (finished && timer < 500 && companionActor != null && !companionActor.dead) {
                    Game.resetInput();
                    companionActor.dead = true;
                    Game.addToLayer(companionActor);
                }
                if (finished && timer < 0) {
                    setState(0);
                    companionActor.startMode(4);
                }
                break;
            default:
                // An input lock forces the death state with animation 22. It is checked again
                // after this switch.
                if (inputLocked) {
                    setState(2);
                    this.animator.setAnimation(22, 1);
                    inputLocked = false;
                    break;
                }
                pushSpeed = 0;
                moveSpeed = 0;
                if (state == 0) {
                    if (!Game.keyDown(16416)) {
                        chargeHoldTime = 0;
                    } else {
                        chargeHoldTime += Game.frameTime;
                    }
                    // Holding the 16416 input for longer than chargeDelay starts a charge from
                    // state 0. This happens only if autoAttack is on or action 1 is held;
                    // otherwise the counter keeps running.
                    if (chargeHoldTime > chargeDelay && !inTileArea && !hasBoundsTarget
                            && !autoScroll) {
                        if (!autoAttack && !Game.isActionHeld(1)) {
                            break;
                        }
                        setState(37);
                        chargeHoldTime = 0;
                        break;
                    }
                }
                if (state == 42) {
                    if (!Game.keyDown(16416)) {
                        chargeHoldTime = 0;
                    } else {
                        chargeHoldTime += Game.frameTime;
                    }
                    if (chargeHoldTime > chargeDelay && !inTileArea && !hasBoundsTarget
                            && !autoScroll) {
                        setState(47);
                        chargeHoldTime = 0;
                        break;
                    }
                }
                if (state == 7 && !inTileArea && !hasBoundsTarget) {
                    issueMoveOrder(0, 7);
                    break;
                }
                // Each pair passes an idle state and a moving state to issueMoveOrder.
                if (state == 44 || state == 42) {
                    issueMoveOrder(42, 44);
                } else if (state == 53 || state == 52) {
                    issueMoveOrder(52, 53);
                } else {
                    issueMoveOrder(0, 1);
                }
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 18:
            case 19:
            case 20:
            case 21:
            case 26:

                if (autoScroll) {
                    attackNearby(false);
                } else {
                    attackNearby(true);
                }
                checkSpecialInput();
                if (finished) {
                    if (!attackPending) {
                        if (state == 21) {
                            // After the turn attack, facing flips between 0 and 1.
                            facing = (facing + 1) % 2;
                        }
                        setState(0);
                        break;
                    }
                    if (state == 20 && attackPending) {
                        setState(22);
                        break;
                    }
                    if (state == 18 && attackPending) {
                        setState(23);
                        break;
                    }
                    if (specialReady) {
                        specialReady = false;
                        clearPending();
                        // specialMove -1 means continue the combo. A found target without
                        // autoAttack turns it into a dash (24). Otherwise the chain is 11 or 15 to
                        // 12, 12 to 13, 13 to 14, and 26 to 11. State 14 has no follow-up, so it
                        // stays and its animation remains finished.
                        if (specialMove == -1) {
                            if (findJumpTarget() && !autoAttack) {
                                setState(24);
                                break;
                            }
                            switch (state) {
                                case 11:
                                case 15:
                                    setState(12);
                                    break;
                                case 12:
                                    setState(13);
                                    break;
                                case 13:
                                    setState(14);
                                    break;
                                case 26:
                                    setState(11);
                                    break;
                            }
                            break;
                        }
                        setState(specialMove);
                        break;
                    }
                    clearPending();
                    setState(0);
                }
                break;
            case 22:
            case 23:
                attackNearby(true);
                if (finished) {
                    clearPending();
                    setState(0);
                }
                break;
            case 25: {
                int savedX = this.posX;
                int savedY = this.posY;
                int targetX = jumpTargetX;
                int targetY = jumpTarget.posY;

                int dirSign = (this.posX > targetX) ? -1 : 1;
                // This is the rounded step count at 4352 sub-units per step, rounding up when the
                // remainder is 2048 or more. Example: a distance of 10000 gives 2 steps with
                // remainder 1296. y moves 1/steps of what remains, so x and y arrive together.
                int steps = Game.abs(this.posX - targetX) / 4352 + ((Game.abs(this.posX - targetX) % 4352 < 2048) ? 0 : 1);
                if (steps > 1) {
                    this.posX += dirSign * 4352;

                    this.posY += (targetY - this.posY) / steps;
                } else {
                    this.posX = targetX;
                    this.posY = targetY;
                }

                new StringBuffer().append("targetX: ").append(targetX + 128 >> 8).append(" / targetY: ")
                        .append(targetY + 128 >> 8).append(" / durFrame: ").append(steps).append(" / dis_X: ")
                        .append(targetX - this.posX + 128 >> 8).append(" / dis_Y: ").append(targetY - this.posY + 128 >> 8);

                if (!canMoveTo(this.posX, this.posY)) {

                    this.posX = savedX;
                    this.posY = savedY;
                    setState(0);
                }
                checkSpecialInput();

                // Reaching within 5120 sub-units of jumpTargetX and 2560 of the boss's y
                // switches to the landing attack (26).
                if (Game.abs(jumpTargetX - this.posX) < 5120 && Game.abs(jumpTarget.posY - this.posY) < 2560) {
                    setState(26);
                }
                break;
            }
            case 27:

                if (summonActive && Game.effectTimer <= 0) {
                    setState(28);
                    break;
                }
                break;
            case 30:
                attackNearby(false);
                if (finished) {
                    setState(0);
                }
                break;
        }
        // Checked again so a lock raised during the switch still takes effect this frame.
        if (inputLocked) {
            setState(2);
            this.animator.setAnimation(22, 1);
            inputLocked = false;
        }
        // cinematic sequence, advanced one step per update while cinematicStep is set
        cinematic: {
            // cinematicStep -1 means idle. Each update advances at most one step.
            if (cinematicStep != -1) {
                this.blinking = true;
                // Blinking applies only in game state 11, the level-up popup, with stageType 0 while
                // the actor is not dying.
                if (Game.gameState != 11 || Game.stageType != 0 || this.state == 2) {

                    this.blinking = false;
                    // && binds tighter than ||. Outside state 11, only stage types 1, 2, 3 and 5
                    // at step 105 continue, and they jump to the end with a full fade.
                    if (Game.stageType != 1 && Game.stageType != 2 && Game.stageType != 3 && Game.stageType != 5
                            || cinematicStep != 105) {
                        break cinematic;
                    }
                    Game.fadeAlpha = 360;
                    cinematicStep = 106;
                }
                int j = 0;
                switch (cinematicStep) {
                    case 99:
                        if (this.sprite == null) {
                            this.sprite = new Animator(effects[this.subType], 0, 0);
                        } else {
                            this.sprite.setEffect(effects[this.subType]);
                        }
                        this.sprite.setAnimation(117, 1);
                        cinematicStep = 100;
                        cinematicTimer = -1;
                        break;
                    case 100:
                        // The counter starts at -1, so this step lasts 9 updates. It flickers
                        // white whenever the 0x40 bit of the clock is set, which changes every 64
                        // ms.
                        if (++cinematicTimer > 8) {
                            cinematicTimer = -1;
                            cinematicStep = 101;
                            Game.playSound(0, 32, false);
                        } else if ((System.currentTimeMillis() & 0x40L) != 0L) {
                            Game.setTint(2, -1);
                        }
                        break;
                    case 101:
                        if (this.sprite != null && this.sprite.getAnimation() == 117) {
                            if (this.sprite.getAnimation() == 117) {
                                if (this.sprite.isFinished()) {
                                    j = 1;
                                } else {
                                    this.attackNearby(false);
                                    this.sprite.update(Game.frameTime);
                                }
                            }
                        } else {
                            j = 1;
                        }
                        if (j != 0) {
                            cinematicStep = 102;
                            if (this.sprite == null) {
                                this.sprite = new Animator(Game.effectTable[7], 0, 0);
                            } else {
                                this.sprite.setEffect(Game.effectTable[7]);
                            }
                            this.sprite.setAnimation(27, 1);
                        }
                        break;
                    case 102:
                        if (this.sprite != null && this.sprite.getAnimation() == 27) {
                            if (this.sprite.getAnimation() == 27) {
                                if (this.sprite.isFinished()) {
                                    j = 1;
                                } else {
                                    this.sprite.setPosition(320, 180);
                                    this.sprite.update(Game.frameTime);
                                }
                            }
                        } else {
                            j = 1;
                        }
                        if (j != 0) {
                            Game.resetWorld();
                            // The final value is 106, so this path skips steps 103 to 105.
                            cinematicStep = 103;

                            Game.fadeAlpha = 360;

                            cinematicStep = 106;
                            Game.transitionType = 2;

                            Game.playSound(21);
                        }
                        break;
                    case 103:
                        if (Game.fadeAlpha > 0) {
                            // Fades down by 120 per update, from 360 to 240 to 120 to 0, which
                            // takes three updates.
                            Game.fadeAlpha -= 120;
                        } else {
                            Game.fadeAlpha = 0;
                        }
                        if (Game.fadeAlpha == 0) {
                            cinematicTimer = -1;
                            cinematicStep = 104;
                        }
                        break;
                    case 104:
                        // Starts at -1, so this step waits 101 updates.
                        if (++cinematicTimer >= 100) {
                            cinematicTimer = -1;
                            cinematicStep = 105;
                        }
                        break;
                    case 105:
                        if (Game.fadeAlpha < 360) {
                            // Fades up by 165 per update, from 0 to 165 to 330 to 495. fadeAlpha
                            // can end above 360.
                            Game.fadeAlpha += 165;

                        } else {
                            cinematicStep = 106;
                        }
                        break;
                    case 106:
                        cinematicTimer = -1;
                        cinematicStep = -1;
                        break;
                }
            }
        }
        // The HUD is shown only in the states listed below and is hidden in all others.
        Game.hudFlag = false;
        switch (state) {
            case 0:
            case 1:
            case 7:
            case 8:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
            case 22:
            case 24:
            case 25:
            case 26:
            case 31:
            case 32:
            case 33:
            case 40:
            case 42:
            case 44:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
                Game.hudFlag = true;
        }
        syncPosition();
        riseSpeed = 0;
        altitude = 0;
        // Hover tracking runs only while the camera is not locked.
        if (!cameraLocked) {
            clampToBoundsTarget();
        }

        // State 53 skips adjustPosition. Instead it fires event 6 at most once per 2000-unit
        // window.
        if (state != 53) {
            adjustPosition(true);
        } else if (attackTimer == 0) {
            attackTimer = 2000;
            Game.playSound(0, 6, false);
        }

        if (attackTimer > 0) {
            attackTimer -= Game.frameTime;
            // attackTimer never goes below 0, so the test above starts a new window as soon as it
            // reaches 0.
            if (attackTimer < 0)
                attackTimer = 0;
        }
        applyAutoScroll();
    }

    /**
     * Positions are fixed point with 8 fraction bits: (pos + 128) >> 8 rounds to whole units, so 1408
     * becomes 6. Every distance constant below is in the same scale.
     */

    /**
     * Resolves a blocked move by reverting one axis at a time to prevPosX/prevPosY, so the actor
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
                if(collidesAt(prevPosX, posY, false))
                {
                    posY = prevPosY;
                    if(!canMoveTo(posX, posY))
                        posX = prevPosX;
                }
                if(collidesAt(posX, prevPosY, false))
                {
                    posX = prevPosX;
                    if(!canMoveTo(posX, posY))
                        posY = prevPosY;
                }
                if(!canMoveTo(posX, posY))
                {
                    posX = prevPosX;
                    posY = prevPosY;
                }
            } else
            {
                boolean revert = true;
                // A type 44 actor blocked for reason 3 keeps its new position when the rounded
                // fallback spot overlaps an item-type actor. This only applies while no bounds target
                // holds it.
                if(type == 44 && blockReason == 3 && !hasBoundsTarget)
                {
                    for(Actor other = firstActor; other != null; other = other.next)
                        if(isEnemyType(other.type) && rectsOverlap(computeBox((prevPosX + 128) >> 8, (prevPosY + 128) >> 8, 1), other.getFeetBox()))
                        {
                            revert = false;
                            break;
                        }

                }
                if(revert)
                {
                    if(collidesAt(prevPosX, posY, false))
                    {
                        posY = prevPosY;
                        if(!canMoveTo(posX, posY))
                            posX = prevPosX;
                    }
                    if(collidesAt(posX, prevPosY, false))
                    {
                        posX = prevPosX;
                        if(!canMoveTo(posX, posY))
                            posY = prevPosY;
                    }
                    if(!canMoveTo(posX, posY))
                    {
                        posX = prevPosX;
                        posY = prevPosY;
                    }
                }
            }
            // A type 44 actor in state 25 drops to state 0 once its x has been reverted to the
            // fallback.
            if(type == 44 && posX == prevPosX && state == 25)
                setState(0);
            if(type == 45 && state == 1)
                setEnemyState(0);
        }
    }

    /**
     * Only acts while autoScroll is set. x stays within the anchor's area[0]..area[2]. y advances by
     * autoScrollSpeed * frameTime >> 10, so autoScrollSpeed 256 over a frame time of 40 adds 10240 >> 10 =
     * 10.
     */
    private void applyAutoScroll()
    {
        if(!autoScroll)
            return;
        if(anchor != null)
            posX = Game.clamp(posX, anchor.bounds[0], anchor.bounds[2]);
        posY += (autoScrollSpeed * Game.frameTime) >> 10;
        // top is shifted into the fixed-point scale, so the allowed y band runs from top to top +
        // (screenHeight << 8).
        int top = Animator.getViewY(1) << 8;
        posY = Game.clamp(posY, top, (Game.screenHeight << 8) + top);
    }

    /**
     * A pressed direction equal to the current one goes to heldDirection. Any other is held in
     * otherDirection.
     */
    private static void addDirection(int dir)
    {
        if(dir == direction)
            heldDirection = dir;
        else
            otherDirection = dir;
    }

    /**
     * Hits every valid target in the nextQueued list whose box overlaps this actor's attack box or the
     * weapon-frame box. Returns whether any target took a hit.
     */
    private boolean attackNearby(boolean narrow)
    {
        boolean hit = false;
        int attackBox[] = getAttackBox();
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
                sprite.getSprite().getBox(sprite.getAnimation(), sprite.getFrame(), 2, scratch, facing != FACE_RIGHT ? 1 : 0, true);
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
                if(!inTileArea && !hasBoundsTarget && !autoScroll)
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
            // Skipped in state 40 and while powerMode is set. It looks for an overlapping type
            // 45 enemy with stats[45] 20. If one is found, ordinary box hits below deal no attackDamage
            // damage; the weapon box still deals 5.
            boolean guardFound = false;
            if(state != 40 && !powerMode)
            {
                Actor other = firstActor;
                int box[] = getAttackBox();
                for(; other != null; other = other.nextQueued)
                {
                    if(!isValidTarget(other))
                        continue;
                    if(rectsOverlap(box, other.getBodyBox()) && other.type == 45 && other.stats[45] == 20)
                    {
                        guardFound = true;
                        break;
                    }
                }

            }
            for(Actor target = firstActor; target != null; target = target.nextQueued)
            {
                if(!isValidTarget(target))
                    continue;
                // The vertical reach is 8960 (35 units) when narrow and 12800 (50 units)
                // otherwise. The limit is lifted only when inTileArea, hasBoundsTarget and autoScroll are
                // all set.
                if((!inTileArea || !hasBoundsTarget || !autoScroll) && (narrow ? Game.abs(posY - target.posY) > 8960 : Game.abs(posY - target.posY) > 12800))
                    continue;
                boolean boxHit = false;
                boxHit = weaponHit && weaponBox != null && rectsOverlap(weaponBox, target.getBodyBox());
                if(rectsOverlap(attackBox, target.getBodyBox()) || boxHit)
                {
                    if((!inTileArea || !hasBoundsTarget || !autoScroll) && (state == 20 || state == 18))
                        attackPending = true;
                    if(target.type == 23)
                    {
                        // Type 23 targets lose a flat 25 health, and only while in state 0.
                        // maxHealth must be nonzero for the percentage.
                        int damage = 25;
                        if(target.state == 0)
                        {
                            target.health -= damage;
                            int percent;
                            if((percent = (target.health * 100) / target.maxHealth) <= 0)
                            {
                                target.setCrateState(2);
                                target.dropPickups(target.state);
                            } else
                            {
                                // stats[13] moves 0 → 1 at or below 66 percent and 1 → 2 at or
                                // below 33 percent, at most one step per hit. For example, a fall
                                // from 70 to 20 percent reaches stage 1 now and stage 2 on the
                                // next hit.
                                if(target.stats[11] >= 0 && target.stats[13] == 1 && percent <= 33)
                                {
                                    target.stats[13] = 2;
                                    target.dropPickups(target.state);
                                } else
                                if(target.stats[10] >= 0 && target.stats[13] == 0 && percent <= 66)
                                {
                                    target.stats[13] = 1;
                                    target.dropPickups(target.state);
                                }
                                target.setCrateState(1);
                                target.dropPickups(target.state);
                            }
                        }
                        target.active3 = false;
                        missSoundTimer = -1;
                    } else
                    {
                        if(target.type == 45)
                        {
                            // A weakened enemy close enough is grabbed instead of hit
                            Actor zone;
                            boolean grabbable;
                            switch(target.stats[45])
                            {
                            case 22:
                                grabbable = target.health < 30 && target.health > 0;
                                break;

                            case 17:
                                grabbable = !target.inTileArea && !hasBoundsTarget && !autoScroll && (Game.player.state == 11 || Game.player.state == 12) && target.health < 30 && target.health > 0 && (zone = findById(Game.zoneId)) != null && zone.enemiesLeft <= 1 && Game.random(0, 100) < 80;
                                break;

                            default:
                                grabbable = false;
                                break;
                            }
                            // 38400 is 150 units. Every break in this block leaves the whole
                            // target loop, so a grab or a failed grab ends the scan for this call.
                            if(grabbable && Game.abs(target.posX - posX) <= 38400)
                            {
                                if(state == 35 || target.state == 38 || target.state == 39 || target.state == 40)
                                    break;
                                int startX = posX;
                                int startY = posY;
                                int targetX = target.posX;
                                int targetY = target.posY;
                                int ownBox[] = getFeetBox();
                                int targetBox[] = target.getFeetBox();
                                // The actors are placed half their combined widths plus 2 units
                                // apart. Widths 20 and 30 give 25 + 2 = 27 units, shifted by 8 to
                                // 6912.
                                int gap = (((ownBox[2] - ownBox[0]) + (targetBox[2] - targetBox[0])) >> 1) + 2;
                                int newX = targetX + (facing != FACE_RIGHT ? gap << 8 : -gap << 8);
                                int newY = targetY;
                                // When this actor cannot stand beside the target, the target is
                                // moved beside this actor instead. If neither spot is free,
                                // nothing happens.
                                if(!canMoveTo(newX, newY) || collidesAt(newX, newY, false))
                                {
                                    int otherX = startX + (facing != FACE_LEFT ? gap << 8 : -gap << 8);
                                    if(target.canMoveTo(otherX, startY) && !target.collidesAt(otherX, startY, false))
                                    {
                                        target.posX = otherX;
                                        target.posY = startY;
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
                            if(facing == FACE_RIGHT && posX - target.posX > 0)
                                continue;
                            if(facing == FACE_LEFT && posX - target.posX < 0)
                                continue;
                        }
                        if(target.type == 45)
                        {
                            boolean counters;
                            switch(target.stats[45])
                            {
                            case 22:
                                counters = target.nextWaveTimer <= 0 && 31 != target.state && Game.random(0, 100) < 70;
                                break;

                            case 17:
                                counters = false;
                                if(!target.inTileArea && !hasBoundsTarget && !autoScroll && (Game.player.state == 11 || Game.player.state == 12) && (target.posX - Game.player.posX > 0) == (target.facing == FACE_LEFT))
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
                            // A countering target takes no damage. With state 30, the player's
                            // position is saved in anchorX/anchorY.
                            if(counters)
                            {
                                if(autoAttack && (Game.player.state == 13 || Game.player.state == 14) || target.stats[45] != 22 && powerMode || Game.random(0, 100) >= 50)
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
                            if(Game.player.state != 40 && target.state != 14 && target.state != 15 && target.stats[15] == 0 && target.stats[0] != 3 && target.stats[0] != 4 && target.stats[0] != 6 && Game.random(0, 100) > (target.stats[5] != 1 ? 50 : 100))
                            {
                                Game.player.setState(16);
                                target.setMinotaurState(13);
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
                                target.setState2(16);
                                target.chaseTimer2 = 4000;
                            } else
                            if(roll > lowChance + midChance)
                            {
                                target.stats[8] = Game.player.posX + (Game.player.facing == FACE_LEFT ? 18432 : -18432);
                                target.stats[9] = Game.player.posY;
                                if(target.canMoveTo(target.stats[8], target.stats[9]))
                                    target.setState2(18);
                                else
                                    target.moveTo((target.posX << 1) - Game.player.posX, target.posY, 2);
                            } else
                            {
                                // (2 * target x) - player x mirrors the player through the target.
                                // Enemy 5000 and player 3000 give a target of 7000.
                                target.moveTo((target.posX << 1) - Game.player.posX, target.posY, 2);
                            }
                            continue;
                        }
                        if(target.type == 51 && target.stats[5] == 1)
                        {
                            if((behaviorMode == 11 || behaviorMode == 13) && (target.state == 106 || target.state == 118 || target.state == 122))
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
                        // Each target starts from the attack's own action.
                        int hitAction = action;
                        if(target.type == 45 && target.stats[45] == 22 && (hitAction == 76 || hitAction == 77 || hitAction == 74 || hitAction == 75))
                            hitAction = 12;
                        if(target.type == 45 && target.stats[45] == 20)
                        {
                            // attackDamage is static and nothing in this method sets it back to a nonzero
                            // value. Later targets in this call therefore take zero attackDamage.
                            attackDamage = 0;
                            // Outside state 40, and unless powerMode is set outside state 30,
                            // the guard is focused and put into state 8 without damage.
                            if(state != 40 && (!powerMode || state == 30))
                            {
                                setFocusUnit(target);
                                if(state != 30)
                                    Game.player.setState(16);
                                target.setEnemyState(8);
                                continue;
                            }
                            idleTimer = 0;
                            sprite = null;
                            hitAction = 12;
                        } else
                        if(target.type == 45 && target.state == 6 && target.animator.getAnimation() == 76 + target.facing)
                            hitAction = 12;
                        if(hitAction == 12)
                            hitAction = target.pickActionCode();
                        setFocusUnit(target);
                        // A weapon-box hit always deals 5. Otherwise damage is skipped entirely
                        // when a guard was found.
                        if(boxHit)
                            target.takeDamage(5, hitAction, 0);
                        else
                        if(!guardFound)
                            target.takeDamage(attackDamage, hitAction, 0);
                        hitCount++;
                        hit = true;
                    }
                }
            }

        }
        if(hit)
        {
            busy = true;
            // The landing counts 1 and each further target 1 more: three targets add 3. Records[2]
            // keeps the highest comboHits seen.
            addComboHit();
            comboHits += hitCount - 1;
            if(comboHits > Game.bestScores[2])
                Game.bestScores[2] = comboHits;
            missSoundTimer = -1;
        }
        // A negative missSoundTimer means no countdown is running. A positive one counts down by frame
        // time and sets missSoundPending when it passes below zero. A value of exactly 0 stays put.
        if(missSoundTimer > 0)
        {
            missSoundTimer -= Game.frameTime;
            if(missSoundTimer < 0)
            {
                missSoundPending = true;
                missSoundTimer = -1;
            }
        }
        return hit;
    }

    /**
     * An entity in the game world. Actors are chained through next (walked from actorList[1]) and
     * nextQueued (walked from firstActor). Movement fields such as velX, velY, direction and carriedUnit
     * are static, so all actors share one copy.
     */

    /**
     * Turns held keys into a move direction for this tick, handles interaction and action input,
     * then moves with wall sliding. defaultState is the idle state to fall back to, movingState
     * the state to move in.
     */
    private void issueMoveOrder(int defaultState, int movingState) {

        // Positions are fixed-point with 8 fraction bits. Because + binds tighter than >>, this
        // rounds to the nearest tile: posX 384 (1.5 units) gives (384+128)>>8 = 2.
        int tx = this.posX + 128 >> 8;
        int ty = this.posY + 128 >> 8;
        // Both start at -1, meaning no direction pressed this tick; the key checks below fill them
        // in.
        heldDirection = -1;
        otherDirection = -1;

        if (Game.isBlockedAt(tx, ty)) {
            if (Game.isOpen(tx, ty)) {
                if (Game.keyDown(directionMasks[0])) {
                    addDirection(0);
                } else if (Game.keyDown(directionMasks[1])) {
                    addDirection(1);
                } else if (Game.keyDown(directionMasks[2])) {
                    addDirection(0);
                    addDirection(2);
                } else if (Game.keyDown(directionMasks[3])) {
                    addDirection(1);
                    addDirection(3);
                }
                if (Game.keyDown(2)) {
                    addDirection(0);
                } else if (Game.keyDown(8)) {
                    addDirection(3);
                } else if (Game.keyDown(128)) {
                    addDirection(2);
                } else if (Game.keyDown(512)) {
                    addDirection(1);
                }
            } else {
                if (Game.keyDown(directionMasks[0])) {
                    addDirection(0);
                } else if (Game.keyDown(directionMasks[1])) {
                    addDirection(1);
                } else if (Game.keyDown(directionMasks[2])) {
                    addDirection(1);
                    addDirection(2);
                } else if (Game.keyDown(directionMasks[3])) {
                    addDirection(0);
                    addDirection(3);
                }
                if (Game.keyDown(2)) {
                    addDirection(2);
                } else if (Game.keyDown(8)) {
                    addDirection(0);
                } else if (Game.keyDown(128)) {
                    addDirection(1);
                } else if (Game.keyDown(512)) {
                    addDirection(3);
                }
            }
        } else if (Game.isHazard(tx, ty)) {
            for (int dir = 0; dir < 4; dir++) {
                if (Game.keyDown(directionMasks[dir])) {
                    addDirection(dir);
                }
            }
        } else if (defaultState == 42) {
            if (Game.keyDown(4112)) {
                addDirection(2);
            } else if (Game.keyDown(8256)) {
                addDirection(3);
            }
        } else {
            for (int dir = 0; dir < 4; dir++) {
                if (Game.keyDown(directionMasks[dir])) {
                    addDirection(dir);
                }
            }
            if (Game.keyDown(2)) {
                addDirection(0);
                addDirection(2);
            } else if (Game.keyDown(8)) {
                addDirection(0);
                addDirection(3);
            } else if (Game.keyDown(128)) {
                addDirection(1);
                addDirection(2);
            } else if (Game.keyDown(512)) {
                addDirection(1);
                addDirection(3);
            }
        }

        int lastDir = direction;
        // While carrying, input survives only if it includes the one horizontal index the carried
        // unit allows: 3 when its stats[1] is 1, 2 when it is 0. Anything else is dropped to -1.
        if (carriedUnit != null && (carriedUnit.stats[1] == 1 && heldDirection != 3
                && otherDirection != 3 || carriedUnit.stats[1] == 0 && heldDirection != 2
                && otherDirection != 2)) {
            heldDirection = -1;
            otherDirection = -1;
        }

        if (heldDirection == -1) {
            if (otherDirection == -1) {
                this.queueState(defaultState);
            } else {
                secondDirection = -1;
                if (this.state == defaultState) {
                    this.setStateAndDirection(otherDirection, defaultState);
                } else {
                    this.setStateAndDirection(otherDirection, movingState);
                }
            }
        } else {
            // Pressing a direction together with its reverse cancels the second component.
            if (otherDirection == (heldDirection ^ 1)) {
                otherDirection = -1;
            }
            // Index 2 moves left (deltaX -1) and 3 moves right, matching facing 0 and 1 as used
            // elsewhere.
            if ((secondDirection = otherDirection) == 2) {
                this.facing = FACE_LEFT;
            }
            if (secondDirection == 3) {
                this.facing = FACE_RIGHT;
            }
            this.setStateAndDirection(heldDirection, movingState);
        }

        // Staying in the default state means standing still, so leftover velocity from the last
        // tick is cleared.
        if (this.state == defaultState) {
            velX = 0;
            velY = 0;
        }

        if (direction != lastDir) {
            lastDirection = lastDir;
        }
        if (secondDirection != -1) {
            lastDirection = secondDirection;
        }

        int scale;
        if (Game.isBlockedAt(tx, ty)) {
            if (Game.tileIs(tx, ty, 4)) {
                scale = 142;
            } else if (Game.tileIs(tx, ty, 5)) {
                scale = 270;
            } else if (Game.tileIs(tx, ty, 6)) {
                scale = 120;
            } else {
                scale = 148;
            }
            // Scales vertical speed by scale/256 with rounding, so a scale of 256 would leave it
            // unchanged. For example, velY 1024 at scale 142 gives (145408+128)>>8 = 568.
            velY = velY * scale + 128 >> 8;
        }

        // While a bounds target holds the actor or a unit is carried, only horizontal motion is kept.
        if (hasBoundsTarget || carriedUnit != null) {
            velY = 0;
        }

        // Only states 0, 1, 42 and 44 handle action input here, and of those only 1 and 44 go on
        // to movement. State 52 consumes or releases input but never moves. All other states skip
        // straight to movement.
        if (this.state != 0 && this.state != 1 && this.state != 42 && this.state != 44) {
            if (this.state == 52) {
                // pressedKey is left set here, unlike in the 14 branch below.
                if (Game.pressedKey == 11) {
                    this.setState(55);
                    return;
                }
                if (Game.pressedKey == 14) {
                    Game.pressedKey = 0;
                    this.setState(0);
                    this.carriedUnit.setMoveState(0);
                    this.carriedUnit.parent = null;
                    this.carriedUnit = null;
                }
                return;
            }
        } else {
            if (Game.pressedKey == 11) {
                Game.pressedKey = 0;
                // The first action press is swallowed to mark the intro as shown.
                if (!Game.introShown) {
                    Game.introShown = true;
                } else {
                    Actor found = null;
                    // Only look for something to interact with while nothing is carried
                    if (carriedUnit == null) {
                        Actor best = null;
                        int bestDist = 0;
                        // Picks the nearest candidate by squared distance, which keeps the order
                        // without a square root. A candidate must be a live type 48 or 25 in state
                        // 0, or a type 49 in state 28. It must also overlap this actor's bounds,
                        // and this actor must be on the ground (altitude <= 0).
                        for (Actor cur = firstActor; cur != null; cur = cur.nextQueued) {
                            boolean match = false;
                            if (!((cur == null || (cur.type != 48 && cur.type != 25 && cur.type != 49) || cur.dead) || cur.inactive)) {
                                match = (cur.type == 48 && cur.state == 0
                                        || cur.type == 25 && cur.state == 0
                                        || cur.type == 49 && cur.state == 28)
                                        && rectsOverlap(this.getFeetBox(), cur.getBodyBox())
                                        && this.altitude <= 0;
                                if (match) {
                                    int dx = this.posX - cur.posX;
                                    int dy = this.posY - cur.posY;
                                    int dist2 = dx * dx + dy * dy;
                                    if (best == null || dist2 < bestDist) {
                                        best = cur;
                                        bestDist = dist2;
                                    }
                                }
                            }
                        }
                        found = best;
                    }
                    if (found != null) {
                        switch (found.type) {
                            case 25:
                                this.setState(51);
                                found.parent = this;
                                carriedUnit = found;
                                if (found.stats[1] == 1) {
                                    this.facing = FACE_RIGHT;
                                    // Offsets are in the fixed-point scale: 23040 is 90 units and
                                    // 384 is 1.5. stats[11] stores the same offset with the
                                    // opposite sign, as seen from the carried unit.
                                    this.posX = carriedUnit.posX - 23040;
                                    carriedUnit.stats[11] = 23040;
                                } else {
                                    this.facing = FACE_LEFT;
                                    this.posX = carriedUnit.posX + 23040;
                                    carriedUnit.stats[11] = -23040;
                                }
                                this.posY = carriedUnit.posY + 384;
                                break;
                            case 48:
                                // 26880 is 105 units. The summon spawns 225 units up and, since
                                // facing is 0 or 1 here, either at the unit's x or 75 units to its
                                // right.
                                this.posX = found.posX - 26880;
                                this.setState(65);
                                found.setMoveState2(1);
                                found.parent = this;
                                found.createSummon(1, found.posX + found.facing * 19200, found.posY - 57600);
                                this.partner = found;
                                if (powerMode) {
                                    powerMode = false;
                                    bulletCount = 10000;
                                }
                                break;
                            case 49:
                                // The two stand 120 units (30720) apart, facing each other, with
                                // this actor staying on whichever side it was already on.
                                if (this.posX <= found.posX) {
                                    found.facing = FACE_LEFT;
                                    this.facing = FACE_RIGHT;
                                    this.posX = found.posX - 30720;
                                } else {
                                    found.facing = FACE_RIGHT;
                                    this.facing = FACE_LEFT;
                                    this.posX = found.posX + 30720;
                                }
                                this.posY = found.posY;
                                this.setState(58);
                                this.partner = found;
                                break;
                        }
                    }
                    if (found == null) {
                        if (this.findJumpTarget() && !autoAttack) {
                            this.setState(24);
                        } else if (Game.arenaMode) {
                            this.setState(43);
                        } else {
                            this.setState(11);
                        }
                    }
                }
            } else if (Game.pressedKey == 14
                    && (!Game.hasItem(0) ? false : !isInteractive() ? false : powerMode ? false : true)
                    && !Game.arenaMode && !autoAttack) {
                Game.pressedKey = 0;
                // Needs more than a tenth of maxEnergy using integer division: with maxEnergy
                // 1000, the energy must be at least 101. Below full it goes to state 30. At full,
                // with the matching item for difficulty 1 or 2, the energy is spent and state 27 is
                // entered.
                if (energy > maxEnergy / 10) {
                    if (energy < maxEnergy) {
                        setState(30);
                    } else if (isInteractive() && Game.player.state != 72
                            && (Game.variant == 2 && Game.hasItem(10)
                            || Game.variant == 1 && Game.hasItem(11))) {
                        energy = 0;
                        setState(27);
                    } else {
                        setState(30);
                    }
                }
            } else if (Game.pressedKey == 14 && powerMode) {
                Game.pressedKey = 0;
                powerMode = false;
                bulletCount = 10000;
            }
            if (this.state != 1 && this.state != 44) {
                return;
            }
        }

        int speed;
        switch (this.state) {
            case 1:
                speed = 4;
                break;
            case 7:
            case 44:
                speed = 10;
                break;
            case 53:
                speed = 2;
                break;
            default:
                speed = 0;
                break;
        }

        // speed << 8 converts whole units per tick into fixed point, so speed 4 moves 1024. States
        // with speed 0 test only the current spot.
        int nx = this.posX + deltaX[direction] * (speed << 8);
        int ny = this.posY + deltaY[direction] * (speed << 8);

        boolean canMove = this.canMoveTo(nx, ny);
        // If the current spot already fails canMoveTo, movement is allowed anyway, so an
        // overlapping actor can step out instead of freezing.
        if (!this.canMoveTo(this.posX, this.posY)) {
            canMove = true;
        }

        boolean alt = canMove;
        boolean alt2 = canMove;

        // For a diagonal, the second component is checked both from the current spot and from the
        // first step's target, so a corner blocks either way.
        if (secondDirection != -1) {
            int ax = this.posX + deltaX[secondDirection] * (speed << 8);
            int ay = this.posY + deltaY[secondDirection] * (speed << 8);
            int ax2 = nx + deltaX[secondDirection] * (speed << 8);
            int ay2 = ny + deltaY[secondDirection] * (speed << 8);
            alt = this.canMoveTo(ax, ay);
            alt2 = this.canMoveTo(ax2, ay2);
        }

        // While in state 53, the carried unit's footprint decides collision, not this actor's.
        if (this.state == 53) {
            int tax = this.carriedUnit.posX + deltaX[direction] * (speed << 8);
            int tay = this.carriedUnit.posY + deltaY[direction] * (speed << 8);

            canMove = this.carriedUnit.canMoveTo(tax, tay);
            if (!this.carriedUnit.canMoveTo(this.carriedUnit.posX, this.carriedUnit.posY)) {
                canMove = true;
            }

            alt = canMove;
            alt2 = canMove;

            if (secondDirection != -1) {
                int cax = this.carriedUnit.posX + deltaX[secondDirection] * (speed << 8);
                int cay = this.carriedUnit.posY + deltaY[secondDirection] * (speed << 8);
                int cax2 = tax + deltaX[secondDirection] * (speed << 8);
                int cay2 = tay + deltaY[secondDirection] * (speed << 8);
                alt = this.carriedUnit.canMoveTo(cax, cay);
                alt2 = this.carriedUnit.canMoveTo(cax2, cay2);
            }
        }

        if (!canMove || !alt || !alt2) {
            if (!canMove) {
                if (direction <= 1) {
                    velY = 0;
                } else {
                    velX = 0;
                }
            }
            if (secondDirection != -1) {
                if (secondDirection <= 1) {
                    velY = 0;
                } else {
                    velX = 0;
                }
            }

            if (!canMove) {
                if (!hudVisible && !Game.arenaMode
                        && (lastDirection == -1 || lastDirection == (direction ^ 1))) {
                    lastDirection = direction ^ 2;
                }

                // Shifting by 7 instead of 8 makes the sidestep half a full step. At speed 4 along
                // +1 this gives 512, against 1024 for a normal step.
                int mx = speed * deltaX[lastDirection] << 7;
                int my = speed * deltaY[lastDirection] << 7;
                if (Game.arenaMode) {
                    my = 0;
                }

                if (!this.canMoveTo(this.posX + mx, this.posY + my)) {
                    if (direction == 2 || direction == 3) {
                        // The new slide direction comes from the axis other than the one being
                        // moved along: base 0 (the vertical pair) while moving horizontally, base
                        // 2 otherwise.
                        lastDirection = 0 + Game.random(0, 2);
                    } else {
                        lastDirection = 2 + Game.random(0, 2);
                    }
                    mx = speed * deltaX[lastDirection] << 7;
                    my = speed * deltaY[lastDirection] << 7;
                }

                if (this.canMoveTo(this.posX + mx, this.posY + my)) {
                    velX = mx;
                    velY = my;
                }
            }

            // After a blocked move, facing follows the remaining horizontal velocity and the state
            // is set again.
            if (this.state == 7 || this.state == 1 || this.state == 44 || this.state == 53) {
                if (velX > 0) {
                    this.facing = FACE_RIGHT;
                } else if (velX < 0) {
                    this.facing = FACE_LEFT;
                }
                this.setState(this.state);
            }
        }

        if (lastMoveDirection != -1) {
            this.setDirection(lastMoveDirection);
        }
        // queuedState and lastMoveDirection are one-shot requests where -1 means none. Both are reset at the
        // end so each is acted on in a single call.
        if (queuedState == -1) {
            this.setState(defaultState);
        } else {
            if (movingState == 7 && queuedState == 0) {
                if (!Game.keyHeld(5) && !Game.keyHeld(11)) {
                    if (this.timer <= 0) {
                        this.setState(8);
                    } else {
                        this.setState(0);
                    }
                } else if (this.timer <= 0) {
                    this.setState(15);
                } else {
                    this.setState(11);
                }
            } else if (movingState == 44 && queuedState == 42) {
                if (!Game.keyHeld(5) && !Game.keyHeld(11)) {
                    this.setState(42);
                } else if (lastSpawned != null) {
                    this.setState(43);
                }
            } else {
                this.setState(queuedState);
            }
        }
        queuedState = -1;
        lastMoveDirection = -1;
    }

    /**
     * Counts the enemies tagged with this zone's groupId into enemiesLeft. Each type keeps the
     * zone id in a different slot: stats[43] for 45, stats[0] for 41 and 46, and stats[1] for 49
     * to 51. A type 41 adds its stats[2] instead of 1.
     */
    private void countEnemies() {
        enemiesLeft = 0;
        Actor a = actorList[1];
        while (a != null) {
            if (a.type == 45) {
                if (a.stats[43] == groupId) {
                    enemiesLeft++;
                    new StringBuffer().append("ENEMY ID:").append(a.groupId);
                }
            } else if (a.type == 41) {
                if (a.stats[0] == groupId) {
                    enemiesLeft += a.stats[2];
                    new StringBuffer().append("gen enemy:").append(a.stats[2]);
                }
            } else if (a.type == 46) {
                if (a.stats[0] == groupId) {
                    enemiesLeft++;
                    new StringBuffer().append("ENEMY ID:").append(a.groupId);
                }
            } else if (a.type == 49) {
                if (a.stats[1] == groupId) {
                    enemiesLeft++;
                    new StringBuffer().append("ENEMY ID:").append(a.groupId);
                }
            } else if (a.type == 50) {
                if (a.stats[1] == groupId) {
                    enemiesLeft++;
                    new StringBuffer().append("ENEMY ID:").append(a.groupId);
                }
            } else if (a.type == 51 && a.stats[1] == groupId) {
                enemiesLeft++;
                new StringBuffer().append("ENEMY ID:").append(a.groupId);
            }
            a = a.next;
        }
        new StringBuffer().append("Enemy count:").append(enemiesLeft).append("    ").append(groupId);
    }

    /**
     * Makes bz the current zone: copies its limits, scroll and camera bounds, then recounts its
     * enemies. Returns false only for null.
     */
    final boolean activateBattlezone(Actor bz) {
        if (bz == null) {
            return false;
        }
        // -1 and 65535 both mean no slot limit.
        if ((attackSlotCount = bz.stats[4]) != -1 && attackSlotCount != 65535) {
            hasZoneLimit = true;
        } else {
            hasZoneLimit = false;
        }
        freeSlots = attackSlotCount;
        slotOwners = new int[attackSlotCount < 0 ? 0 : attackSlotCount];
        Game.zoneId = bz.groupId;
        isZoneLoading = false;
        isZoneReady = true;
        isZoneStarted = false;
        new StringBuffer().append("Activating battlezone: ").append(bz.groupId);
        if (bz.stats[3] != 0) {
            zoneMaxY = bz.stats[3];
        } else {
            zoneMaxY = 0;
        }
        if (bz.stats[2] != 0) {
            zoneMinY = bz.stats[2];
        } else {
            zoneMinY = 0;
        }
        // Scroll mode 0 locks only the left edge, 1 only the right, and 3 both. Other values leave
        // scrolling as it was. bounds holds left, top, right, bottom.
        switch (bz.stats[6]) {
            case 0:
                Game.scrollMinX = bz.bounds[0];
                Game.scrollMaxX = Integer.MAX_VALUE;
                break;
            case 1:
                Game.scrollMinX = 0;
                Game.scrollMaxX = bz.bounds[2];
                break;
            case 3:
                Game.scrollMinX = bz.bounds[0];
                Game.scrollMaxX = bz.bounds[2];
                break;
        }
        Game.boundsLeft = bz.bounds[0];
        Game.boundsRight = bz.bounds[2];
        Game.boundsTop = bz.bounds[1];
        Game.boundsBottom = bz.bounds[3];
        // Keeps the player 15 units (3840) inside the new right edge unless this zone is disabled.
        if (Game.player.posX > Game.boundsRight - 3840 && !isDisabled) {
            Game.player.posX = Game.boundsRight - 3840;
        }
        bz.countEnemies();
        return true;
    }

    /**
     * For the current zone, clears dead and inactive on living members, then tags them with the
     * group id of the last matching type 41 unit. Does nothing when zoneId is -1.
     */
    static void updateZoneUnits() {
        if (Game.zoneId != -1) {
            Actor cur = actorList[1];
            Actor spawner = null;

            while (cur != null) {
                if (cur.type != 45 && cur.type != 41 && cur.type != 49
                        && cur.type != 50 && cur.type != 51) {
                    cur = cur.next;
                } else if (cur.type == 45) {
                    if (cur.health <= 0) {
                        cur = cur.next;
                    } else if (cur.stats[43] == Game.zoneId) {
                        cur.dead = false;
                        cur.inactive = false;
                        if (cur.state != 43 && cur.state != 44) {
                            cur.setFrame(0);
                        }
                        if (cur.animator.getAnimation() == 1) {
                            cur.timer = 250;
                        } else {
                            cur.timer = 1000;
                        }
                        cur = cur.next;
                    } else {
                        cur = cur.next;
                    }
                } else if (cur.type == 41) {
                    if (cur.stats[0] == Game.zoneId) {
                        cur.dead = false;
                        cur.inactive = false;
                        Actor zone;
                        if ((zone = findInLayer(Game.zoneId, 3)) != null) {
                            int zoneHits = zone.enemiesLeft;
                            int ownHits = cur.stats[2];
                            // Adds the zone's enemies that this spawner does not produce itself: a
                            // zone count of 8 with stats[2] of 3 adds 5.
                            cur.attackers = cur.attackers + (zoneHits - ownHits);
                            spawner = cur;
                        }
                        cur = cur.next;
                    } else {
                        cur = cur.next;
                    }
                } else if (cur.type == 49) {
                    if (cur.health <= 0) {
                        cur = cur.next;
                    } else if (cur.stats[1] == Game.zoneId) {
                        cur.dead = false;
                        cur.inactive = false;
                        cur = cur.next;
                    } else {
                        cur = cur.next;
                    }
                } else if (cur.type == 50) {
                    if (cur.health <= 0) {
                        cur = cur.next;
                    } else if (cur.stats[1] == Game.zoneId) {
                        cur.dead = false;
                        cur.inactive = false;
                        cur = cur.next;
                    } else {
                        cur = cur.next;
                    }
                } else if (cur.type == 51) {
                    if (cur.health <= 0) {
                        cur = cur.next;
                    } else if (cur.stats[1] == Game.zoneId) {
                        cur.dead = false;
                        cur.inactive = false;
                        cur = cur.next;
                    } else {
                        cur = cur.next;
                    }
                }
            }

            if (spawner != null) {
                Actor member = actorList[1];

                while (member != null) {
                    if (member.type == 45) {
                        if (member.health <= 0) {
                            member = member.next;
                        } else if (member.stats[43] == Game.zoneId) {
                            member.groupTag = spawner.groupId;
                            member = member.next;
                        } else {
                            member = member.next;
                        }
                    } else if (member.type == 49) {
                        if (member.health <= 0) {
                            member = member.next;
                        } else if (member.stats[1] == Game.zoneId) {
                            member.groupTag = spawner.groupId;
                            member = member.next;
                        } else {
                            member = member.next;
                        }
                    } else if (member.type == 50) {
                        if (member.health <= 0) {
                            member = member.next;
                        } else if (member.stats[1] == Game.zoneId) {
                            member.groupTag = spawner.groupId;
                            member = member.next;
                        } else {
                            member = member.next;
                        }
                    } else if (member.type == 51) {
                        if (member.health <= 0) {
                            member = member.next;
                        } else if (member.stats[1] == Game.zoneId) {
                            member.groupTag = spawner.groupId;
                            member = member.next;
                        } else {
                            member = member.next;
                        }
                    } else {
                        member = member.next;
                    }
                }
            }
        }
    }

    private static void addComboHit() {
        // The increment sits after busy in the && so it only runs while busy; splitting it out
        // would count idle calls too. Slot 2 of bestScores keeps the highest count.
        if (busy && ++comboHits > Game.bestScores[2]) {
            Game.bestScores[2] = comboHits;
        }
        if (busy) {
            idleTicks = 0;
            comboTimer = 2000;
        }
    }

    /**
     * Never accepts itself or an actor flagged dead. Actors at zero health count only if they are
     * type 45 and still airborne.
     */
    private boolean isValidTarget(Actor inputActor) {
        if (inputActor.health <= 0) {
            if (inputActor.type == 45 && inputActor.altitude > 0) {
                return true;
            }
            return false;
        }
        switch (inputActor.type) {
            case 49:
            case 50:
            case 51:
            case 23:
                if (inputActor != this && !inputActor.dead) {
                    return true;
                }
                break;
            case 45:
                // Type 45 is also excluded when stats[50] is 1, when stats[51] is 1 or 2, or when
                // stats[45] is 22 or 25 while in state 28, 70 or 42.
                if (inputActor.stats[50] == 1) {
                    return false;
                }
                if ((inputActor.stats[45] == 22 || inputActor.stats[45] == 25)
                        && (inputActor.state == 28 || inputActor.state == 70 || inputActor.state == 42)) {
                    return false;
                }
                if (inputActor.stats[51] == 1 || inputActor.stats[51] == 2) {
                    return false;
                }
                if (inputActor != this && !inputActor.dead) {
                    return true;
                }
                break;
        }

        return false;
    }

    private void resetMovement() {
        // velX and velY are static, so this also stops the movement shared with every other actor.
        velX = 0;
        velY = 0;
        pushSpeed = 0;
        if (state != 2) {
            riseSpeed = 0;
        }
    }

    /**
     * Ignores actors at zero health. Otherwise the actor becomes both activeTarget and lockedTarget,
     * with comboWindow restarted at 5000.
     */
    private static void setFocusUnit(Actor inputActor) {
        if (inputActor.health <= 0) {
            return;
        }
        activeTarget = inputActor;
        lockedTarget = inputActor;
        comboWindow = 5000;
    }

    /**
     * Marks this group's units by setting type to -1 instead of unlinking them, so a.next stays
     * valid during the walk. Units with inactive set are left alone.
     */
    private void removeZoneUnits() {
        Actor a = actorList[1];
        while (a != null) {
            if (a == null || !isEnemyType(a.type) && a.type != 41 && a.type != 42 || a.inactive) {
                a = a.next;
                continue;
            }
            switch (a.type) {
                case 41:
                    if (a.stats[0] == groupId) {
                        a.type = -1;
                    }
                    break;
                case 42:
                    if (a.stats[0] == groupId) {
                        a.type = -1;
                    }
                    break;
                case 45:
                    if (a.stats[43] == groupId) {
                        a.type = -1;
                    }
                    break;
                case 46:
                    if (a.stats[0] == groupId) {
                        a.type = -1;
                    }
                    break;
                case 47:
                    if (a.stats[0] == groupId) {
                        a.type = -1;
                    }
                    break;
                case 49:
                    if (a.stats[1] == groupId) {
                        a.type = -1;
                    }
                    break;
                case 50:
                    if (a.stats[1] == groupId) {
                        a.type = -1;
                    }
                    break;
                case 51:
                    if (a.stats[1] == groupId) {
                        a.type = -1;
                    }
                    break;
            }
            a = a.next;
        }
    }

    /**
     * Needs at least 8 stats. stats[7] of 1 turns music on and 0 turns it off; any other value
     * keeps the setting, but the track is set again either way.
     */
    private static void applyMapFlags(Actor inputActor) {
        if (inputActor == null || inputActor.stats == null
                || inputActor.stats.length <= 7) {
            return;
        }
        if (inputActor.stats[7] == 1) {
            Game.musicDirty = true;
            Game.musicOn = true;
        } else if (inputActor.stats[7] == 0) {
            Game.musicDirty = true;
            Game.musicOn = false;
        }
        Game.audio.setTrack(Game.musicOn ?  3 : 5, -1);
    }

    // Checks whether the special move bound to the given input may be used now
    private boolean canUseSpecial(int move) {
        if (autoAttack) {
            return false;
        }
        if ((facing == FACE_RIGHT && Game.pressedKey == 3 || facing == FACE_LEFT && Game.pressedKey == 5) && !Game.isSkillUnlocked(2)) {
            return false;
        }
        if ((facing == FACE_RIGHT && Game.pressedKey == 5 || facing == FACE_LEFT && Game.pressedKey == 3) && !Game.isSkillUnlocked(6)) {
            return false;
        }
        if (Game.pressedKey == 7 && !Game.isSkillUnlocked(4)) {
            return false;
        }
        if (Game.pressedKey == 1 && !Game.isSkillUnlocked(8)) {
            return false;
        }
        if (inTileArea) {
            return false;
        }
        if (hasBoundsTarget) {
            return false;
        }
        if (autoScroll) {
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
                    int boxKind = 3;
                    // Reach depends on the move, and for moves 3 and 4 on facing, so the two
                    // mirrored moves get opposite reaches.
                    if (move == 1) {
                        boxKind = 3;
                    } else if (move == 2) {
                        boxKind = 4;
                    } else if (move == 3) {
                        if (facing != FACE_LEFT) {
                            boxKind = 5;
                        } else {
                            boxKind = 6;
                        }
                    } else if (move == 4) {
                        if (facing == FACE_LEFT) {
                            boxKind = 5;
                        } else {
                            boxKind = 6;
                        }
                    }
                    // Positions use 8 fractional bits; adding 128 before the shift rounds to the
                    // nearest whole unit. Example: posX 384 (1.5) gives 2.
                    int tileX = posX + 128 >> 8;
                    int tileY = posY + 128 >> 8;
                    int[] rect;
                    if (hasArea(rect = computeBoxIn(tileX, tileY, boxKind, 2, 0))) {
                        Actor actor = firstActor;
                        while (actor != null) {
                            if (actor.type == 45 && actor.health > 0 && !actor.dead && !actor.inactive) {
                                if (!rectsOverlap(rect, actor.getFeetBox())) {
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
        if (Game.checkTrigger(animator, 4) && slowdownTicks == 0) {
            slowdownTicks = 5;
        }
        if (Game.pressedKey == 11) {
            boolean allowed;
            if (!inTileArea && !autoScroll) {
                if (hasBoundsTarget) {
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
                Game.pressedKey = 0;
                specialReady = true;
                attackPending = true;
            }
        }
        if (Game.pressedKey == 1 && canUseSpecial(1)) {
            specialReady = true;
            attackPending = true;
            specialMove = 18;
        }
        if (Game.pressedKey == 7 && canUseSpecial(2)) {
            specialReady = true;
            attackPending = true;
            specialMove = 19;
        }
        // Key 3 facing 0 and key 5 facing 1 both give move 20, which needs skill 6. The mirrored
        // pair gives move 21, which needs skill 2, as checked in canUseSpecial.
        if (Game.pressedKey == 3 && canUseSpecial(3)) {
            specialReady = true;
            attackPending = true;
            if (facing == FACE_LEFT) {
                specialMove = 20;
            } else {
                specialMove = 21;
            }
        }
        if (Game.pressedKey == 5 && canUseSpecial(4)) {
            specialReady = true;
            attackPending = true;
            if (facing == FACE_LEFT) {
                specialMove = 21;
                return;
            }
            specialMove = 20;
        }
    }

    // Picks an enemy of type 45 to jump at, preferring the locked target
    private boolean findJumpTarget() {
        if (inTileArea) {
            return false;
        }
        if (hasBoundsTarget) {
            return false;
        }
        if (autoScroll) {
            return false;
        }
        boolean found = false;
        // A live locked target is tried first and needs a walkable, unblocked, unoccupied landing
        // spot with a clear path.
        if (lockedTarget != null && lockedTarget.health > 0) {
            if (isInJumpRange(true, lockedTarget)) {
                if (canMoveTo(landingX(lockedTarget), lockedTarget.posY)
                        && !collidesAt(landingX(lockedTarget), lockedTarget.posY, true)
                        && !collidesWithActor(landingX(lockedTarget), lockedTarget.posY, false, lockedTarget)
                        && isPathClear(posX, posY, landingX(lockedTarget), lockedTarget.posY)) {
                    jumpTarget = lockedTarget;
                    jumpTargetX = landingX(jumpTarget);
                    return true;
                }
            } else {
                int distance = (posX + 128 >> 8) - (lockedTarget.posX + 128 >> 8);
                if (facing == FACE_RIGHT) {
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
            Actor actor = firstActor;
            while (actor != null) {
                if (actor.type == 45 && actor.health > 0 && !actor.dead) {
                    if (!isInJumpRange(false, actor)) {
                        actor = actor.next;
                        continue;
                    }
                    if (canMoveTo(landingX(actor), actor.posY) && !collidesAt(landingX(actor), actor.posY, true)
                            && !collidesWithActor(landingX(actor), actor.posY, false, actor)
                            && isPathClear(posX, posY, landingX(actor), actor.posY)) {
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
        if (facing == FACE_RIGHT) {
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
        if (facing == FACE_RIGHT) {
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
        if ((animation = Game.player.animator.getAnimation()) != 6 && animation != 10) {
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
        // A caller passing true still gets the heal below.
        if (level == 11 && !changed) {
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
                // A level up while playing opens the popup (game state 11) that the sequence runs in.
                Game.refreshStatus();
                if (Game.gameState == 11) {
                    cinematicStep = 99;
                    cinematicTimer = -1;
                }
                if (!changed) {
                    changed = true;
                }
            }
        } else if (cinematicStep == -1) {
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
        if (autoAttack) {
            return;
        }
        // With a source, no experience is added here. The amount travels with the spawned effect,
        // and only a null source adds it directly.
        if (source != null) {
            source.markDefeated();
            spawnPickup(source.posX, source.posY, 3, amount);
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
        if (cinematicStep == -1) {
            return;
        }
        // Drawn only in game state 11, with no popup and the player not in state 2.
        if (Game.player != null && Game.gameState == 11 && Game.stageType == 0 && Game.player.state != 2) {
            switch (cinematicStep) {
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
                        Game.fonts[2].drawWrapped(Game.graphics, Game.wrappedText, 320, 10, Graphics.HCENTER | Graphics.TOP);
                        Game.fonts[3].setColor(0);
                        // blink the prompt
                        if ((System.currentTimeMillis() & 0x200L) != 0L) {
                            Game.fonts[3].setColor(2);
                        }
                        Game.fonts[3].drawString(Game.graphics, Game.getText(145), 320, 465, Graphics.HCENTER | Graphics.BOTTOM);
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
                switch (stats[4]) {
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
                            switch (subType) {
                                case 0:
                                    variantAnimation = 1;
                                    break;
                                case 5:
                                    variantAnimation = stats[4] == 3 ? 5 : 24;
                                    break;
                                default:
                                    break done;
                            }
                            animation = variantAnimation;
                            break;
                        }
                    // Kind 8 turns to face the player before idling.
                    case 8:
                        facing = Game.player.posX < posX ? FACE_LEFT : FACE_RIGHT;
                        animation = 1;
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                {
                    int variantAnimation;
                    switch (subType) {
                        case 0:
                            variantAnimation = 1;
                            break;
                        case 5:
                            variantAnimation = stats[4] == 3 ? 5 : 24;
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
                    switch (subType) {
                        case 0:
                            variantAnimation = 1;
                            break;
                        case 5:
                            variantAnimation = stats[4] == 3 ? 5 : 24;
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
                    switch (subType) {
                        case 0:
                            variantAnimation = 124;
                            break;
                        case 5:
                            variantAnimation = stats[4] == 3 ? 8 : 27;
                            break;
                        default:
                            break done;
                    }
                    animation = variantAnimation;
                    once = true;
                    break;
                }
            case 5:
                switch (stats[4]) {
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
                switch (stats[4]) {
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
                switch (stats[4]) {
                    case 3:
                    case 4:
                    case 8:
                        {
                            int variantAnimation;
                            switch (subType) {
                                case 0:
                                    variantAnimation = 4;
                                    break;
                                case 5:
                                    variantAnimation = stats[4] == 3 ? 4 : 23;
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
                if (partner != null) {
                    partner.setEnemyState(0);
                    partner.grabbedBy = null;
                    partner = null;
                }
                switch (stats[4]) {
                    case 1:
                        break;
                    case 3:
                    case 4:
                        animation = 10;
                        once = true;
                        Game.spawnSplash(this, 10);
                        break done;
                    // Kind 6 sets once but chooses no animation, so nothing new is played.
                    case 6:
                        once = true;
                        break done;
                    case 7:
                        animation = 4;
                        once = true;
                        Game.spawnSplash(this, 4);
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
                switch (stats[4]) {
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
                switch (stats[4]) {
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
                switch (stats[4]) {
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
                switch (stats[4]) {
                    case 8:
                        animation = 5;
                        once = true;
                        break;
                    default:
                        break;
                }
                break;
            case 13:
                switch (stats[4]) {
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
            setAnimation(animation, once ? 1 : -1);
        }
    }

    private void moveTo(int destX, int destY) {
        stats[6] = destX;
        stats[7] = destY;
        // Duration is the horizontal distance over the speed in data[5], scaled by 1000. Example:
        // a 25600 move (100 whole units) at data[5] = 12800 gives 2000. data[5] must not be zero,
        // and the product overflows an int once the distance passes about 2.1 million (about 8388
        // whole units).
        timer = Game.abs((destX - posX) * 1000 / stats[5]);
        facing = destX < posX ? FACE_LEFT : FACE_RIGHT;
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
            if (Game.player.isSpecialState()) {
                Game.player.setState(0);
            }
        }
    }

    private void takeDamage(int damage, int damageAnim, int killType) {
        new StringBuffer().append("killType:").append(killType);
        new StringBuffer().append("damageAnim:").append(damageAnim);
        new StringBuffer().append("m_data.length:").append(stats.length);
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
        if (grabbedBy != null) {
            grabbedBy.applyState(2);
            grabbedBy = null;
            setEnemyState(0);
        }
        // Any pending sound plays on every hit; only sound 26 is cleared after playing.
        if (hitSoundId >= 0) {
            Game.playSound(0, hitSoundId, false);
            if (hitSoundId == 26) {
                hitSoundId = -1;
            }
        }
        switch (type) {
            case 47:
                takeDamage(damage);
                return;
            case 49:
                // each attack hits only once
                if (canAct() && (state != 16 || lastHitAttackId != attackId)) {
                    lastHitAttackId = attackId;
                    health -= damage;
                    Game.totalDamage += damage;
                    // Directions 2 and 3 replace 0 and 1 while the player shows animation 6 or 10.
                    if (playerInAltPose()) {
                        fxSprite = posX - Game.player.posX > 0 ? 3 : 2;
                    } else {
                        fxSprite = posX - Game.player.posX > 0 ? 1 : 0;
                    }
                    if (health <= 0) {
                        Game.killCounts[1]++;
                        facing = Game.player.facing == FACE_RIGHT ? FACE_LEFT : FACE_RIGHT;
                        setMinotaurState(2);
                        awardExperience(this, experienceReward);
                        Game.addScore(4);
                        Game.playSound(0, 8, false);
                        return;
                    }
                    facing = Game.player.posX < posX ? FACE_LEFT : FACE_RIGHT;
                    if (Game.player.state == 40 || Game.player.state == 19 || Game.player.state == 14) {
                        setMinotaurState(17);
                        return;
                    }
                    setMinotaurState(16);
                }
                return;
            case 50:
                if (isFree() && (state != 12 && state != 13 && state != 14 || lastHitAttackId != attackId)) {
                    lastHitAttackId = attackId;
                    health -= damage;
                    Game.totalDamage += damage;
                    if (playerInAltPose()) {
                        fxSprite = posX - Game.player.posX > 0 ? 3 : 2;
                    } else {
                        fxSprite = posX - Game.player.posX > 0 ? 1 : 0;
                    }
                    if (health <= 0) {
                        Game.killCounts[1]++;
                        facing = Game.player.facing == FACE_RIGHT ? FACE_LEFT : FACE_RIGHT;
                        setState2(4);
                        awardExperience(this, experienceReward);
                        Game.addScore(4);
                        Game.playSound(0, 8, false);
                        return;
                    }
                    facing = Game.player.posX < posX ? FACE_LEFT : FACE_RIGHT;
                    if (Game.player.state == 40 || Game.player.state == 19 || Game.player.state == 14) {
                        setState2(14);
                        return;
                    }
                    if (Game.player.state == 13) {
                        setState2(13);
                        return;
                    }
                    setState2(12);
                }
                return;
            case 51:
                // This type takes damage only while summonActive is set or in state 114 or 105.
                if ((summonActive || state == 114 || state == 105)
                        && (state != 105 || lastHitAttackId != attackId)) {
                    lastHitAttackId = attackId;
                    health -= damage;
                    Game.totalDamage += damage;
                    if (playerInAltPose()) {
                        fxSprite = posX - Game.player.posX > 0 ? 3 : 2;
                    } else {
                        fxSprite = posX - Game.player.posX > 0 ? 1 : 0;
                    }
                    if (health <= 0) {
                        Game.killCounts[1]++;
                        facing = Game.player.facing == FACE_RIGHT ? FACE_LEFT : FACE_RIGHT;
                        setCommand(103);
                        awardExperience(this, experienceReward);
                        Game.addScore(4);
                        Game.playSound(0, 8, false);
                        return;
                    }
                    facing = Game.player.posX < posX ? FACE_LEFT : FACE_RIGHT;
                    if (Game.player.state == 40 || Game.player.state == 19 || Game.player.state == 14) {
                        setCommand(115);
                        return;
                    }
                    setCommand(105);
                }
                return;
            default:
                // Only live actors whose hit box is on screen take damage.
                if (hasArea(getBodyBox()) && !dead) {
                    // data[45] 25 in state 49 ignores hits entirely.
                    if (stats[45] == 25 && state == 49) {
                        return;
                    }
                    // The attack id is recorded before canBeHurt, so a hit ignored in a protected
                    // state still uses up that attack.
                    if (state != 6 && state != 49 || lastHitAttackId != attackId) {
                        lastHitAttackId = attackId;
                        if (!canBeHurt()) {
                            return;
                        }
                        releasePlayer();
                        stats[40]++;
                        // Damage is multiplied by 8. Example: 5 becomes 40.
                        if (inTileArea) {
                            damage <<= 3;
                        }
                        // A hit releases the actor this one holds, as state 8 does.
                        if (partner != null) {
                            partner.setEnemyState(0);
                            partner.grabbedBy = null;
                            partner = null;
                        }
                        health -= damage;
                        Game.totalDamage += damage;
                        showHealthBar();
                        // Kill type 4 leaves the previous hit direction in place.
                        if (killType != 4) {
                            if (playerInAltPose()) {
                                fxSprite = posX - Game.player.posX > 0 ? 3 : 2;
                            } else {
                                fxSprite = posX - Game.player.posX > 0 ? 1 : 0;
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
                            Game.killCounts[1]++;
                            if (altitude > 0) {
                                setEnemyState(20);
                            }
                            // data[39] chooses between the launched death (22 or 24) and death
                            // state 23.
                            if (stats[39] == 0) {
                                if (stats[36] != -1) {
                                    stats[36] = -1;
                                }
                                wasHit = true;
                                facing = Game.player.posX < posX ? FACE_LEFT : FACE_RIGHT;
                                // Bounce speed is stored in whole units and shifted into 8-bit
                                // fixed point.
                                riseSpeed = knockbackY << 8;
                                // The state 24 death is used only in rage mode, on the ground,
                                // outside states 40 and 35, and for light hits. Animations 12, 117
                                // and 109 count as light only when data[45] is 22 or 25.
                                if (altitude <= 0
                                        && (damageAnim != 12 && damageAnim != 117 && damageAnim != 109
                                                || stats[45] == 22 || stats[45] == 25)
                                        && state != 40 && state != 35 && hasBoundsTarget) {
                                    setEnemyState(24);
                                } else {
                                    setEnemyState(22);
                                }
                            } else {
                                facing = Game.player.posX < posX ? FACE_LEFT : FACE_RIGHT;
                                setEnemyState(23);
                            }
                            new StringBuffer().append("Killed :").append(Game.killCounts[1]);
                            showHealthBar();
                        } else {
                            // A non-lethal hit while airborne always goes to state 20.
                            if (altitude > 0) {
                                setEnemyState(20);
                            } else if (damageAnim != 12 && damageAnim != 117 && damageAnim != 109
                                    || stats[45] == 22 || stats[45] == 25) {
                                wasHit = true;
                                // In states 40 and 35 the hit still marks wasHit and sets the
                                // recovery timer, but the state is kept.
                                if (state != 40 && state != 35) {
                                    if (hasBoundsTarget && Game.random(0, 100) < 50) {
                                        setEnemyState(24);
                                    } else {
                                        setEnemyState(6);
                                        // Animation 10 alternates with 11 on successive hits.
                                        // While vulnerable it becomes 55, except when data[45] is
                                        // 17. The toggle flips in every case.
                                        if (damageAnim == 10) {
                                            if (stats[45] != 17 && inTileArea) {
                                                damageAnim = 55;
                                            } else if (alternateHit) {
                                                damageAnim = 11;
                                            }
                                            alternateHit = !alternateHit;
                                        }
                                        // Later overrides win: data[45] 22 or 25 beats power mode,
                                        // which beats rage mode, which beats the alternation.
                                        if (hasBoundsTarget) {
                                            damageAnim = 87;
                                        }
                                        if (autoScroll) {
                                            damageAnim = 101;
                                        }
                                        if (stats[45] == 22 || stats[45] == 25) {
                                            damageAnim = 17;
                                        }
                                        // Played once, as the bomb hit does: a looping hit never
                                        // finishes, and a kill during it would wait in state 22.
                                        playAnimOnce = true;
                                        playAnimationMapped(damageAnim);
                                    }
                                }
                                // Recovery time is set for every light hit.
                                nextWaveTimer = 250;
                            } else if (stats[45] == 20 && killType == 3) {
                                setEnemyState(8);
                            } else {
                                setEnemyState(7);
                                wasHit = true;
                                if (stats[45] == 20) {
                                    damageAnim = 42;
                                }
                                playAnimationMapped(damageAnim);
                            }
                            showHealthBar();
                            riseSpeed = knockbackY << 8;
                            // Negative height is reset to the ground before an upward bounce.
                            if (altitude <= 0 && riseSpeed > 0) {
                                altitude = 0;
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

    /**
     * The methods below drive enemy decisions. pickAction puts a tactic in stats[42].
     * chooseTactic turns it into a state through cumulative percentage bands. The steer methods turn
     * the mode in stats[3] into movement. The statics are shared by every actor.
     */

    private void clearHitMark()
    {
        // Clears one hit mark chosen by type: 49 uses stats[9], 50 stats[7], 51 stats[6]. Any
        // other type, including 45 from clearHitMarks, uses stats[70], so its stats needs at least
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

    private static void clearHitMarks()
    {
        // Walks the whole list through nextQueued from firstActor, resetting only types 45, 49, 50 and
        // 51.
        Actor other;
        for (other = firstActor; other != null; other = other.nextQueued)
        {
            if (other.type == 45 || other.type == 49 || other.type == 50 || other.type == 51)
            {
                other.clearHitMark();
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
            facing = FACE_RIGHT;
        }

        if (mode == 2)
        {
            facing = FACE_LEFT;
        }

        stats[3] = mode;
    }

    /**
     * Animation priority is the tile area, then the bounds target, then autoscroll, then 2. In the tile area, up uses
     * 47, down 48 and a sideways turn 49.
     */
    private void steerChase()
    {
        int anim;
        if (stats[3] == 0) // up
        {
            if (inTileArea)
            {
                anim = 47;
            }
            else
            {
                if (hasBoundsTarget)
                {
                    anim = 85;
                }
                else
                {
                    if (autoScroll)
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
                if (inTileArea)
                {
                    anim = 48;
                }
                else
                {
                    if (hasBoundsTarget)
                    {
                        anim = 85;
                    }
                    else
                    {
                        if (autoScroll)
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
                if (facing == FACE_RIGHT && posX > Game.player.posX)
                {
                    //turn
                    setMode(2);
                    // For modes other than 0 and 1 the player's side is re-read. Facing right with
                    // the player to the left turns left, and the mirror case turns right.
                    if (inTileArea)
                    {
                        anim = 49;
                    }
                    else
                    {
                        if (hasBoundsTarget)
                        {
                            anim = 85;
                        }
                        else
                        {
                            if (autoScroll)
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
                    if (facing == FACE_LEFT && posX < Game.player.posX)
                    {

                        setMode(3);
                        if (inTileArea)
                        {
                            anim = 49;
                        }
                        else
                        {
                            if (hasBoundsTarget)
                            {
                                anim = 85;
                            }
                            else
                            {
                                if (autoScroll)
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
                        if (inTileArea)
                        {
                            anim = 47;
                        }
                        else
                        {
                            if (hasBoundsTarget)
                            {
                                anim = 85;
                            }
                            else
                            {
                                if (autoScroll)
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
                        moveDx = stats[29] * (facing == FACE_LEFT ? -1 : 1);
                        moveDy = 0;

                    }

                }

            }

        }

        // The probe looks one frame ahead: moveDx * frameTime is shifted right by 10. So stats[29]
        // of 512 gives 512 at frameTime 1024 and 256 at frameTime 512. The shift floors, so
        // -300000 >> 10 is -293. A blocked step re-plans through pickAction, but the animation
        // below still starts afterwards.
        if (!canMoveTo(posX + (moveDx * Game.frameTime >> 10), posY + (moveDy * Game.frameTime >> 10)))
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
            if (inTileArea)
            {
                anim = 47;
            }
            else
            {
                if (hasBoundsTarget)
                {
                    anim = 85;
                }
                else
                {
                    if (autoScroll)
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
                if (inTileArea)
                {
                    anim = 48;
                }
                else
                {
                    if (hasBoundsTarget)
                    {
                        anim = 85;
                    }
                    else
                    {
                        if (autoScroll)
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
                    if (inTileArea)
                    {
                        anim = 49;
                    }
                    else
                    {
                        if (hasBoundsTarget)
                        {
                            anim = 85;
                        }
                        else
                        {
                            if (autoScroll)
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
                    if (stats[3] == 3) // right
                    {
                        if (inTileArea)
                        {
                            anim = 49;
                        }
                        else
                        {
                            if (hasBoundsTarget)
                            {
                                anim = 85;
                            }
                            else
                            {
                                if (autoScroll)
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
                        moveDx = stats[29] * (facing == FACE_LEFT ? -1 : 1);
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

        if (altitude > 0)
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
                    // With a zone limit the actor needs a slot. Without one (attackSlot -1) it
                    // waits in state 11.
                    acquireSlot();
                    if (attackSlot == -1)
                    {
                        setEnemyState(11);
                        return;
                    }
                }

                // The timer starts at stats[28], and only the three tactic bands raise it to 1000.
                // A roll at or past thr3 leaves stats[42] as it was.
                timer = stats[28];
                rand = Game.random(0, 100);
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
                    nearbyEnemyCount = 0;
                    // nearbyEnemyCount is static. Here it counts other living type-45 actors within
                    // 19200 of the player on both axes, and it is cleared before each count.
                    Actor other = firstActor;
                    while (other != null)
                    {
                        if (other.type == 45 && other != this && !other.dead && other.health > 0)
                        {
                            if (Game.abs(other.posX - Game.player.posX) < 19200
                                    && Game.abs(other.posY - Game.player.posY) < 19200)
                            {
                                nearbyEnemyCount++;
                            }

                            other = other.nextQueued;
                        }
                        else
                        {
                            other = other.nextQueued;
                        }

                    }

                    // With two or more others near the player, this actor waits in state 0 for
                    // 500 and skips the range check below.
                    if (nearbyEnemyCount >= 2)
                    {
                        setEnemyState(0);
                        timer = 500;
                        return;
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

                if (!isHeroInRange()) // in tactical range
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
        int threshold;
        int rand;

        if (altitude > 0)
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

                rand = Game.random(0, 100);
                timer = stats[28];
                // Actors in the tile area, held in bounds or autoscrolling always take tactic 0. Its first checks then
                // send them to state 4 in the tile area, otherwise to state 1.
                if (inTileArea)
                {
                    stats[42] = 0;
                }

                if (hasBoundsTarget)
                {
                    stats[42] = 0;
                }

                if (autoScroll)
                {
                    stats[42] = 0;
                }

                switch (stats[42])
                {
                    case 0:
                        if (inTileArea)
                        {
                            setEnemyState(4);
                            return;
                        }

                        if (hasBoundsTarget)
                        {
                            setEnemyState(1);
                            return;
                        }

                        if (autoScroll)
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
                                && facing == FACE_RIGHT)
                                || (posX > Game.player.posX
                                && facing == FACE_LEFT)))
                        {
                            int roll = Game.random(0, 100);
                            // bonus is the chance out of 100 of taking the flanking branch: always
                            // for stats[45] of 21, and 20 for 23.
                            threshold = 100;
                            if (stats[45] == 21)
                            {
                                threshold = 100;
                            }
                            else
                            {
                                if (stats[45] == 23)
                                {
                                    threshold = 20;
                                }

                            }

                            if (roll < threshold)
                            {
                                // Aim 23040 past the player on the side this actor faces. State 13
                                // is set only if that spot is reachable, but the method returns
                                // either way once rand is below 60. Rolls of 60 and up fall
                                // through to the bands below.
                                if (rand < 60)
                                {
                                    targetY = Game.player.posY;
                                    if (facing == FACE_RIGHT)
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
                                // Below 40 the method returns even when the player is in the tile area or
                                // no spot was reachable, leaving the state unchanged.
                                if (rand < 40)
                                {
                                    if (!Game.player.inTileArea)
                                    {
                                        // Rerolled over 0 to 150. Below 50 it tries random spots
                                        // in view, 50 to 99 steps right of the player, and 100 and
                                        // up steps left. A failed random search also ends in the
                                        // side step, with dir +1.
                                        rand = Game.random(0, 150);
                                        canRetreat = false;
                                        if (rand < 50)
                                        {
                                            for (int i = 0; i < 10; i++)
                                            {
                                                // The shift applies to the whole sum, because +
                                                // binds tighter than <<. With getViewX(1) at 100 and
                                                // a roll of 34, the target is 134 << 8 = 34304. Up
                                                // to ten random spots are tried before falling back
                                                // to a side step.
                                                targetX = Animator.getViewX(1) + Game.random(34, 606) << 8;
                                                targetY = Game.player.posY;
                                                if (canMoveTo(targetX, targetY))
                                                {
                                                    canRetreat = true;
                                                    burstsLeft = 2;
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
                                                burstsLeft = 2;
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
                                                    burstsLeft = 2;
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
                        threshold = 0;
                        if (rand < (threshold += stats[8]))
                        {
                            stats[47] = 0;
                            setEnemyState(4);
                        }
                        else
                        {
                            if (rand < (threshold += stats[9]))
                            {
                                stats[47] = 3;
                                setEnemyState(4);
                            }
                            else
                            {
                                threshold += stats[10];
                                if (rand < (threshold += stats[11]))
                                {
                                }
                                else
                                {
                                    if (rand < (threshold += stats[12]))
                                    {
                                    }
                                    else
                                    {
                                        if (rand < (threshold += stats[20]))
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
                        threshold = 0;
                        if (rand < (threshold += stats[15]))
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

                        if (rand < (threshold += stats[16]))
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
                                    if (Game.abs(posX - Game.player.posX) > 34560)
                                    {
                                        setEnemyState(30);
                                        anchorX = Game.player.posX;
                                        anchorY = Game.player.posY;
                                    }
                                    else
                                    {
                                        playAnimOnce = true;
                                        rand = Game.random(0, 99);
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

                        if (rand < (threshold += stats[17]))
                        {
                            setEnemyState(33);
                            return;
                        }

                        // Past all bands the actor takes state 17. Actors with stats[45] of 18,
                        // 20, 22 or 23, or that are in the tile area, held in bounds or autoscrolling, get state
                        // 0 instead. Inside the stats[20] band it re-plans.
                        if (rand >= (threshold += stats[20]))
                        {
                            if (stats[45] != 22
                                    && stats[45] != 20
                                    && stats[45] != 18
                                    && stats[45] != 23
                                    && !inTileArea
                                    && !hasBoundsTarget
                                    && !autoScroll)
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
                        threshold = 0;
                        if (rand < (threshold += stats[18]))
                        {
                            setEnemyState(33);
                            return;
                        }

                        // The stats[19] band leaves the state unchanged.
                        if (rand < (threshold += stats[19]))
                        {
                        }
                        else
                        {
                            if (rand < (threshold += stats[20]))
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

        int yMode = -1;
        int xMode = -1;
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
                // xMode uses the setMode codes: 3 right, 2 left, -1 no horizontal move.
                xMode = 2;
            }

        }
        else
        {
            xMode = 3;
        }

        // choose vertical direction
        if (posY - (Game.player.posY + laneOffset) >= 3840)
        {
            // yMode 0 moves up and 1 down. Within 3840 of the target row it stays -1.
            yMode = 0;
        }
        else
        {
            if (Game.player.posY + laneOffset - posY >= 3840)
            {
                yMode = 1;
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
        if (xMode == 3)
        {
            // Each direction is probed one frame step ahead. It is dropped if canMoveTo refuses it
            // or collidesAt reports a hit.
            if (!canMoveTo(posX + (stats[29] * Game.frameTime >> 10), posY)
                    || collidesAt(posX + (stats[29] * Game.frameTime >> 10), posY, false))
            {
                xMode = -1;
            }

        }
        else
        {
            if (xMode == 2
                    && (!canMoveTo(posX - (stats[29] * Game.frameTime >> 10), posY)
                    || collidesAt(posX - (stats[29] * Game.frameTime >> 10), posY, false)))
            {
                xMode = -1;
            }

        }

        if (yMode == 0)
        {
            if (!canMoveTo(posX, posY - (stats[29] * Game.frameTime >> 10))
                    || collidesAt(posX, posY - (stats[29] * Game.frameTime >> 10), false))
            {
                yMode = -1;
            }

        }
        else
        {
            if (yMode == 1
                    && (!canMoveTo(posX, posY + (stats[29] * Game.frameTime >> 10))
                    || collidesAt(posX, posY + (stats[29] * Game.frameTime >> 10), false)))
            {
                yMode = -1;
            }

        }

        if (xMode == -1 && yMode == -1)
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

            // A roll of 1 prefers the horizontal move when there is one. Otherwise the vertical
            // move wins when available.
            if (Game.random(0, 2) == 1)
            {
                newMode = (xMode == -1) ? yMode : xMode;
                setMode(newMode);
            }
            else
            {
                if (yMode != -1)
                {
                    newMode = yMode;
                    setMode(newMode);
                }
                else
                {
                    newMode = xMode;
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
            if (isStuck && !Game.player.isPlayerAttacking())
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

                        other = other.nextQueued;
                    }
                    else
                    {
                        other = other.nextQueued;
                    }

                }

                if (!Game.player.isPlayerAttacking())
                {
                    setEnemyState(26);
                }
                else
                {
                    setEnemyState(0);
                }

                // Actors in the tile area, held in bounds or autoscrolling enter state 26 without the aggressive flag
                // or an attack animation.
                if (inTileArea)
                {
                    return;
                }

                if (hasBoundsTarget)
                {
                    return;
                }

                if (autoScroll)
                {
                    return;
                }

                playAnimOnce = true;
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

    public final void leaveZone()
    {
        Actor target;

        // The hit counters are decremented only when stats[43] matches the selected actor's
        // groupId. type becomes -1 in every case.
        target = findCachedById(Game.zoneId);
        if (target != null)
        {
            if (stats[43] == target.groupId)
            {
                target.enemiesLeft--;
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
    private static boolean isPlayerAttacking()
    {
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

        return false;
    }

    private void tryAmbush()
    {
        if (hasBoundsTarget)
        {
            return;
        }

        if (autoScroll)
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

        if (!isPlayerAttacking())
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
            if ((Game.player.facing == FACE_RIGHT
                    && (posX < Game.player.posX
                    || posX > Game.player.posX + 23040))
                    || (Game.player.facing == FACE_LEFT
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
        int roll = Game.random(0, 100);

        // With stats[45] of 23, below 30 ambushes (state 12) after resetTimers. 30 to 59
        // repositions as chooseTactic does, and 60 and up does nothing. Other actors ambush below
        // 60.
        if (stats[45] == 23)
        {
            if (roll < 30)
            {
                clearVelocity();
                setEnemyState(12);
                return;
            }

            if (roll < 60)
            {
                int rand = Game.random(0, 150);
                canRetreat = false;
                if (rand < 50)
                {
                    for (int i = 0; i < 10; i++)
                    {
                        targetX = Animator.getViewX(1) + Game.random(34, 606) << 8;
                        targetY = Game.player.posY;
                        if (canMoveTo(targetX, targetY))
                        {
                            burstsLeft = 2;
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
                        burstsLeft = 2;
                        setEnemyState(15);
                    }
                    else
                    {
                        targetX = Game.player.posX + (dir * -1 * 17152);
                        if (canMoveTo(targetX, targetY))
                        {
                            burstsLeft = 2;
                            setEnemyState(15);
                        }

                    }

                }

            }

            return;
        }

        if (roll < 60)
        {
            clearVelocity();
            setEnemyState(12);
        }

    }

    private void tick() {
        if (isDisabled) {
            return;
        }
        // health threshold reached: hand over to the scripted event
        if (stats[44] != -1 && stats[44] != 65535 && this.health > 0 && this.health * 100 <= stats[71] * maxHealth) {
            new StringBuffer().append("enemy trigger cinematic").append(groupId);
            Game.runEvent(100, stats[48], stats[44], -1, -1);
            inactive = true;
            Game.player.setState(0);
            releasePlayer();
            Actor zone;
            if ((zone = findCachedById(Game.zoneId)) != null) {
                // This actor leaves the fight through the cinematic rather than dying, so the
                // zone's member count and the parent's engaged count are decremented here to keep
                // encounter bookkeeping consistent.
                zone.enemiesLeft--;
                Actor parent;
                if ((parent = findById(groupTag)) != null) {
                    parent.attackers--;
                }
            }
            return;
        }
        prevPosX = this.posX;
        prevPosY = this.posY;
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
        if (grabbedBy != null) {
            cooldown2 -= Game.frameTime;
            boolean finished = this.animator.isFinished();
            switch (this.state) {
                case 0:
                    this.setEnemyState(45);
                    return;
                case 43:
                    if (finished) {
                        this.setEnemyState(45);
                        return;
                    }
                    break;
                case 44:
                    if (finished) {
                        this.setEnemyState(45);
                        return;
                    }
                    break;
                case 45:
                    if (this.cooldown2 <= 0) {
                        // A non-zero roll picks state 44 unless the partner's stats[4] is 8;
                        // otherwise 43. Each pick waits 2500 to 5000 before the next.
                        if (Game.random(0, 3) != 0 && this.grabbedBy.stats[4] != 8) {
                            this.setEnemyState(44);
                        } else {
                            this.setEnemyState(43);
                        }
                        this.cooldown2 = Game.random(2500, 5000);
                        return;
                    }
                    break;
                case 46:
                    if (finished) {
                        this.setEnemyState(45);
                        return;
                    }
                    break;
                case 47:
                    if (finished) {
                        this.setEnemyState(45);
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
            playAnimOnce = false;
            if (hitCooldown > 0) {
                hitCooldown -= Game.frameTime;
            }
            attackCooldown -= Game.frameTime;
            boolean wasWalkable = true;
            // Walkability is sampled before moving. Collision resolution below only runs if the
            // actor started on walkable ground, so one placed off the walkable area can still move
            // onto it instead of being pinned.
            if (!canMoveTo(prevPosX, prevPosY)) {
                wasWalkable = false;
            }
            if (screenX < -1 || screenX > 641 && attackSlot != 0) {
                releaseSlot();
            }
            boolean finished = this.animator.isFinished();
            if (!active) {
                if (state != 13) {
                    // Positions are fixed point with 8 fractional bits (compare stats[53] << 8
                    // below), and velocity is scaled by frameTime / 1024. Multiplication binds
                    // before the shift, so moveDx 2048 with frameTime 50 moves 2048 * 50 >> 10
                    // = 100 units.
                    this.posX += moveDx * Game.frameTime >> 10;
                    this.posY += moveDy * Game.frameTime >> 10;
                } else {
                    this.posX += moveDx;
                    this.posY += moveDy;
                }
                moveSpeed = 0;
                // Collision is resolved one axis at a time. X is tried against the old Y and
                // reverted if blocked, then Y against the old X, so a diagonal move into a wall
                // keeps its free component and slides along it.
                if (wasWalkable && state != 36 && state != 37 && Game.zoneId != -1 && this.posX > Game.scrollMinX && this.posX < Game.scrollMaxX
                        && (!canMoveTo(this.posX, this.posY) || collidesAt(this.posX, this.posY, false))) {
                    if (!canMoveTo(this.posX, prevPosY) || collidesAt(this.posX, prevPosY, false)) {
                        // The actor is blocked horizontally but not moving vertically. If the spot
                        // 512 below is open, it steps down 768 so the next tick can get around the
                        // obstacle.
                        if (moveDy == 0 && !hasBoundsTarget && canMoveTo(prevPosX, this.posY + 512) && !collidesAt(prevPosX, this.posY + 512, false)) {
                            this.posY += 768;
                        }
                        this.posX = prevPosX;
                    }
                    if (!canMoveTo(prevPosX, this.posY) || collidesAt(prevPosX, this.posY, false)) {
                        this.posY = prevPosY;
                    }
                    if (this.posX == prevPosX && this.posY == prevPosY && stats[42] != stats[42]) {
                        stats[42] = 0;
                        chooseTactic();
                        timer = 2000;
                    }
                    if (this.posX == prevPosX && Game.abs(this.posY - prevPosY) <= 512 && stats[45] == 18 && !collidesAt(this.posX, this.posY, false)) {
                        if (Game.abs(this.posX - Game.player.posX) <= 30720 && Game.abs(this.posX - Game.player.posX) > 0) {
                            stats[42] = 0;
                        } else if (Game.abs(this.posX - Game.player.posX) <= 76800 && Game.abs(this.posX - Game.player.posX) > 30720) {
                            stats[42] = 1;
                        } else if (Game.abs(this.posX - Game.player.posX) <= 102400 && Game.abs(this.posX - Game.player.posX) > 76800) {
                            stats[42] = 2;
                        }
                        if (stats[42] == 1) {
                            chooseTactic();
                            timer = 1000;
                        }
                    }
                }
            }
            // A new action is chosen only from the idle-like states 0, 1, 4 and 33, and never in
            // rush mode. Other states leave through their own transitions.
            if (timer <= 0) {
                if ((state == 33 || state == 1 || state == 4 || state == 0) && !hasBoundsTarget) {
                    pickAction();
                }
            } else {
                timer -= Game.frameTime;
            }
            // Adding 128 before >> 8 rounds the position to the nearest whole unit instead of
            // truncating it.
            if (Game.isBlockedAt(this.posX + 128 >> 8, this.posY + 128 >> 8)) {
                inTileArea = true;
            } else {
                inTileArea = false;
            }
            if (nextWaveTimer > 0) {
                nextWaveTimer -= Game.frameTime;
            }
            if (areaHitCooldown > 0) {
                areaHitCooldown -= Game.frameTime;
            }
            updateFacing();
            stateSwitch: switch (state) {
                case 0:
                    // Only a negative health starts the death here; exactly 0 does not.
                    if (this.health < 0) {
                        playAnimOnce = true;
                        releasePlayer();
                        setEnemyState(22);
                    }
                    if (altitude > 0) {
                        setEnemyState(20);
                    }
                    if (this.health >= 0) {
                        updateFacing();
                    }
                    if (hasBoundsTarget) {
                        if (timer <= 0 && stats[45] == 21) {
                            timer = 500;
                        }
                        setEnemyState(1);
                    }
                    break;
                case 1:
                    // Distances are squared on rounded units, so 1600 means within 40 units of the
                    // hero.
                    if (inTileArea && Game.distanceSquared(this.posX + 128 >> 8, this.posY + 128 >> 8, Game.player.posX + 128 >> 8, Game.player.posY + 128 >> 8) <= 1600
                            && timer <= 0) {
                        setEnemyState(26);
                        break;
                    }
                    if (hasBoundsTarget) {
                        if (Game.abs(this.posX - Game.player.posX) <= 30720) {
                            if (timer <= 0 && stats[45] == 21 && Game.random(0, 99) < 40) {
                                updateFacing();
                                setEnemyState(0);
                                break;
                            }
                            updateFacing();
                            setEnemyState(26);
                            break;
                        }
                        if (!isHeroInRange()) {
                            chooseMovement();
                        }
                        break;
                    }
                    if (autoScroll) {
                        if (attackCooldown < 0 && distance(this.posX, this.posY, Game.player.posX, Game.player.posY) <= 23040) {
                            attackCooldown = attackInterval;
                            updateFacing();
                            setEnemyState(26);
                            break;
                        }
                        chooseMovement();
                        break;
                    }
                    if (attackCooldown < 0 && distance(this.posX, this.posY, Game.player.posX, Game.player.posY) <= 23040) {
                        attackCooldown = attackInterval;
                        updateFacing();
                        if (stats[45] == 23) {
                            if (Game.random(0, 99) < 50) {
                                playAnimOnce = true;
                                playAnimationMapped(7);
                                setEnemyState(26);
                            }
                            break;
                        }
                        if (Game.random(0, 99) < 50) {
                            playAnimOnce = true;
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
                        if (!isHeroInRange()) {
                            chooseMovement();
                            break;
                        }
                        chooseTactic();
                    }
                    break;
                case 2:
                    {
                        // 10240 is 40 units of margin, or 120 units (30720) in retreat mode 1. Any
                        // other mode breaks out of the whole state switch without touching
                        // velocity.
                        int margin = 10240;
                        if (timer < 0) {
                            setEnemyState(0);
                            break;
                        }
                        switch (phase) {
                            case 0:
                                break;
                            case 1:
                                margin = 30720;
                                break;
                            default:
                                break stateSwitch;
                        }
                        if (facing == FACE_RIGHT) {
                            // Retreat runs at double the base speed from stats[29]. For example,
                            // 1000 becomes 2000.
                            moveDx = stats[29] * 200 / 100;
                            if (this.posX > Game.camera.posX + margin) {
                                setEnemyState(0);
                            }
                            break;
                        }
                        moveDx = -(stats[29] * 200 / 100);
                        // 163840 is 640 << 8, the same 640 used as the right screen edge in
                        // screenX checks, so this tests against the camera's right side minus the
                        // margin.
                        if (this.posX < Game.camera.posX + 163840 - margin) {
                            setEnemyState(0);
                        }
                        break;
                    }
                case 3:
                    syncPosition();
                    if (screenX > Game.screenWidth) {
                        type = -1;
                    }
                    break;
                case 4:
                    if (attackCooldown < 0 && distance(this.posX, this.posY, Game.player.posX, Game.player.posY) <= 23040) {
                        attackCooldown = attackInterval;
                        updateFacing();
                        if (stats[45] == 23) {
                            if (Game.random(0, 99) < 80) {
                                playAnimOnce = true;
                                playAnimationMapped(7);
                                setEnemyState(26);
                            }
                            break;
                        }
                        if (Game.random(0, 99) < 80) {
                            playAnimOnce = true;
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
                        resolveBlocked();
                    }
                    break;
                case 5:
                    if (timer <= 0) {
                        pickAction();
                    }
                    break;
                case 6:
                    stateTime += Game.frameTime;
                    // The stun ends when the animation finishes or after 6000 of accumulated
                    // frameTime, whichever comes first.
                    if (!finished && stateTime <= 6000) {
                        if (canRecover()) {
                            if (nextWaveTimer > 0) {
                                setEnemyState(31);
                            } else {
                                pickAction();
                            }
                        }
                        moveSpeed = knockbackX;
                        break;
                    }
                    stateTime = 0;
                    // Type 25 enrages once at 30 percent health or below. With maxHealth 100 that
                    // is health 30 or less. stats[73] then stays 1, which also raises its damage
                    // below.
                    if (stats[45] == 25 && stats[73] == 0 && this.health <= maxHealth * 3 / 10) {
                        stats[73] = 1;
                        setEnemyState(49);
                    } else if (nextWaveTimer > 0) {
                        setEnemyState(31);
                    } else if (altitude > 0) {
                        setEnemyState(20);
                    } else {
                        setEnemyState(0);
                        timer = 1000;
                    }
                    clearHitMark();
                    break;
                case 7:
                    {
                        if (this.animator.getAnimation() == 12 || this.animator.getAnimation() == 117 || this.animator.getAnimation() == 42) {
                            moveSpeed = 100 * (facing == FACE_RIGHT ? -1 : 1);
                        }
                        int[] body = getBodyBox();
                        // a thrown enemy knocks down the others it touches
                        Actor other = firstActor;
                        // Both branches advance to other.next, so every actor in the list is
                        // visited exactly once.
                        while (other != null) {
                            if (other.type == 45 && other != this && !other.dead && !other.inactive) {
                                if (other.state != 7 && other.state != 22 && other.state != 25 && other.state != 6 && other.state != 21
                                        && Game.abs(this.posY - other.posY) < 8960 && rectsOverlap(body, other.getBodyBox())) {
                                    if (other.stats[45] == 20) {
                                        other.takeDamage(0, other.pickActionCode(), 3);
                                    } else {
                                        other.takeDamage(10, other.pickActionCode(), 3);
                                    }
                                }
                                other = other.nextQueued;
                                continue;
                            }
                            other = other.nextQueued;
                        }
                        stateTime += Game.frameTime;
                        if (!finished && stateTime <= 6000) {
                            if (this.animator.getFrame() < 7) {
                                if (stats[45] != 22 && stats[45] != 25) {
                                    if (this.animator.getAnimation() != 12 && this.animator.getAnimation() != 117 && this.animator.getAnimation() != 13) {
                                        break;
                                    }
                                    moveDy = stats[72];
                                    break;
                                }
                                if (this.animator.getAnimation() != 19 && this.animator.getAnimation() != 30) {
                                    break;
                                }
                                moveDy = stats[72];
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
                                    Game.shieldTargetId = -1;
                                    Game.shieldTimer = 0;
                                    Game.shieldActive = false;
                                    tracked = false;
                                }
                                weaponMode = 2;
                                // Type 20 switches to weapon mode 2 (variant 19) as it gets up
                                // from a throw, and stops any hero tracking it held.
                                stats[2] = 2;
                                resolveSpriteFrame(stats[2]);
                                setEnemyState(21);
                                break;
                            }
                            setEnemyState(21);
                            break;
                        }
                        setEnemyState(28);
                        playAlertSound();
                        break;
                    }
                case 8:
                    moveSpeed = 20 * (facing == FACE_RIGHT ? -1 : 1);
                    // moveDx mirrors moveSpeed in position units: 20 << 8 = 5120, pointing away
                    // from the facing direction.
                    moveDx = moveSpeed << 8;
                    if (finished) {
                        idleTimer++;
                        int roll;
                        if ((roll = Game.random(0, 100)) < 30) {
                            stats[47] = 2;
                            updateFacing();
                            playAnimOnce = true;
                            playAnimationMapped(7);
                            setEnemyState(26);
                            break;
                        }
                        setEnemyState(0);
                    }
                    break;
                case 10:
                    if (Game.checkTrigger(this.animator, 2)) {
                        this.posY += 2048;
                    }
                    if (screenY > 325) {
                        releasePlayer();
                        setEnemyState(25);
                    }
                    break;
                case 11:
                    {
                        if (attackSlot != -1) {
                            releaseSlot();
                            break;
                        }
                        if (inTileArea && stats[45] == 17) {
                            setEnemyState(1);
                            break;
                        }
                        if (hasBoundsTarget) {
                            setEnemyState(1);
                            break;
                        }
                        if (autoScroll) {
                            setEnemyState(1);
                            break;
                        }
                        if (timer <= 0) {
                            pickSpawnPoint();
                            startAnimation(2, -1);
                            timer = 3000;
                        }
                        if (freeSlots > 0) {
                            acquireSlot();
                            if (attackSlot != -1) {
                                pickAction();
                                break;
                            }
                        }
                        int moving = 0;
                        // A 20-unit (5120) dead zone on each axis stops the actor jittering around
                        // the retreat spot.
                        if (this.posY < targetY - 5120) {
                            moving = 1;
                            moveDy = stats[29];
                        } else if (this.posY > targetY + 5120) {
                            moving = 1;
                            moveDy = -stats[29];
                        }
                        if (this.posX < targetX - 5120) {
                            moving = 1;
                            moveDx = stats[29];
                            if (this.animator.getAnimation() != 2) {
                                setAnimation(2, -1);
                            }
                        } else if (this.posX > targetX + 5120) {
                            moving = 1;
                            moveDx = -stats[29];
                            if (this.animator.getAnimation() != 2) {
                                setAnimation(2, -1);
                            }
                        }
                        // Arriving at the spot ends with a taunt (state 17) only for types other
                        // than 17's excluded set and outside the special modes. Actor types 20,
                        // 22, 23 and 25 just face the hero.
                        if (moving == 0) {
                            updateFacing();
                            if (stats[45] != 22 && stats[45] != 25 && stats[45] != 20 && stats[45] != 23 && !inTileArea && !hasBoundsTarget && !autoScroll) {
                                setEnemyState(17);
                                timer = 0;
                            }
                        }
                        break;
                    }
                case 12:
                    if (this.posX > Game.player.posX) {
                        // The sign points away from the hero, so this is a backstep before the
                        // next action.
                        moveDx = 15360;
                    } else {
                        moveDx = -15360;
                    }
                    if (finished) {
                        playAlertSound();
                        pickAction();
                    }
                    break;
                case 13:
                    {
                        int frameCount = this.animator.getFrameCount();
                        int frame = this.animator.getFrame();
                        moveDx = 0;
                        moveDy = 0;
                        if (frame < frameCount) {
                            // frame < frameCount keeps the divisor at least 1. Once the last frame
                            // is reached, velocity stays 0.
                            moveDx = (targetX - this.posX) / (frameCount - frame);
                            moveDy = (targetY - this.posY) / (frameCount - frame);
                        }
                        if (finished) {
                            stats[47] = 2;
                            updateFacing();
                            playAnimOnce = true;
                            playAnimationMapped(7);
                            setEnemyState(26);
                        }
                        break;
                    }
                case 14:
                    if (finished) {
                        playAnimOnce = true;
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
                        updateFacing();
                        if (canRetreat) {
                            playAnimOnce = false;
                            setEnemyState(0);
                            break;
                        }
                        stats[47] = 0;
                        playAnimOnce = true;
                        playAnimationMapped(5);
                        setEnemyState(26);
                    }
                    break;
                case 17:
                    if (finished) {
                        setEnemyState(0);
                        timer = 0;
                    }
                    break;
                case 18:
                    timer -= Game.frameTime;
                    if (timer <= 0) {
                        setEnemyState(0);
                    }
                    break;
                case 19:
                    this.posY += 2560;
                    syncPosition();
                    if (screenY > 325) {
                        releasePlayer();
                        setEnemyState(25);
                    }
                    break;
                case 21:
                    if (finished) {
                        pickAction();
                        clearVelocity();
                        clearHitMark();
                        break;
                    }
                    if (Game.checkTrigger(this.animator, 5) && this.animator.getFrame() <= 7) {
                        moveSpeed = 175 * (facing == FACE_RIGHT ? 1 : -1);
                    }
                    break;
                case 22:
                case 23:
                    {
                        // Health is pinned to 0 so a negative value from the killing blow is not
                        // carried further.
                        this.health = 0;
                        if (stats[45] == 25) {
                            releasePlayer();
                            setEnemyState(25);
                            break;
                        }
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
                                needsDeathAnim = this.stats[45] == 25 ? 0 : 1;
                                break;
                            default:
                                needsDeathAnim = 1;
                                break;
                        }
                        if (needsDeathAnim != 0) {
                            playAnimOnce = true;
                            if (inTileArea) {
                                playAnimationMapped(56);
                            } else if (hasBoundsTarget) {
                                playAnimationMapped(88);
                            } else if (autoScroll) {
                                playAnimationMapped(102);
                            } else if (stats[45] == 25) {
                                playAnimationMapped(39);
                            } else if (heavyHit && stats[45] != 22) {
                                playAnimationMapped(Game.random(0, 99) < 50 ? 13 : 117);
                            } else {
                                int roll;
                                // Type 22 always uses 13. Other types split a roll of 0 to 150
                                // into three bands: below 50 gives 109, below 100 gives 13, the
                                // rest 117.
                                int deathAnim = this.type == 45
                                        ? this.stats[45] != 22 ? (roll = Game.random(0, 150)) < 50 ? 109 : roll < 100 ? 13 : 117
                                        : 13 : 13;
                                playAnimationMapped(deathAnim);
                            }
                            moveSpeed = 0;
                        }
                        if (this.animator.getAnimation() != 13 && this.animator.getAnimation() != 117) {
                            if (this.animator.getFrame() < 7) {
                                moveSpeed = 0;
                            }
                        } else {
                            moveSpeed = 150 * (facing == FACE_RIGHT ? -1 : 1);
                        }
                        // Animation 56 is the hazard death. The body sinks 2048 per tick until it
                        // is below screen y 325, then it is removed.
                        if (this.animator.getAnimation() == 56) {
                            this.posY += 2048;
                            if (screenY > 325) {
                                releasePlayer();
                                setEnemyState(25);
                            }
                        } else if (finished || state == 23) {
                            releasePlayer();
                            setEnemyState(25);
                        }
                        if (!finished) {
                            if (stats[45] != 22 && stats[45] != 25) {
                                if (this.animator.getAnimation() != 12 && this.animator.getAnimation() != 117 && this.animator.getAnimation() != 13) {
                                    break;
                                }
                                moveDy = stats[72];
                                break;
                            }
                            if (this.animator.getAnimation() != 19 && this.animator.getAnimation() != 30) {
                                break;
                            }
                            moveDy = stats[72];
                            break;
                        }
                        moveDy = 0;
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
                    if (finished && deathTimer <= 0) {
                        releaseSlot();
                        if (this == activeTarget) {
                            activeTarget = null;
                        }
                        type = -1;
                    }
                    // The delay counts down after the check, so a deathTimer of 0 removes the
                    // actor on the first tick its animation has finished.
                    deathTimer -= Game.frameTime;
                    break;
                case 26:
                    if (!inTileArea && !hasBoundsTarget && !autoScroll) {
                        // Outside the special modes, the attack is abandoned when the hero is more
                        // than 100 units away (25600), the action timer runs out, or animation 1
                        // is showing. Type 23 never abandons.
                        if ((distance(this.posX, this.posY, Game.player.posX, Game.player.posY) > 25600 || timer <= 0 || this.animator.getAnimation() == 1) && !inTileArea
                                && !hasBoundsTarget && stats[45] != 23) {
                            timer = 0;
                            setEnemyState(0);
                        }
                        attackHit: {
                            if (lastAnimFrame != this.animator.getFrame() && rectsOverlap(getAttackBox(), Game.player.getBodyBox()) && isNearPlayer()) {
                                boolean finisher;
                                // Combo steps 2 and 3 are finishers. They cannot be guarded and
                                // reset nothing, while ordinary steps clear burstsLeft.
                                switch (stats[47]) {
                                    case 2:
                                    case 3:
                                        finisher = true;
                                        break;
                                    default:
                                        finisher = false;
                                        burstsLeft = 0;
                                        break;
                                }
                                if (Game.player.health > 0) {
                                    if (!finisher) {
                                        Actor hero = Game.player;
                                        int canGuard = 1;
                                        if (this.type == 45) {
                                            switch (this.stats[45]) {
                                                case 22:
                                                case 25:
                                                    canGuard = 0;
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                        int guards;
                                        // the hero may block when standing and facing the attacker
                                        if (canGuard != 0 && (hero.state == 0 || hero.state == 1)
                                                && (hero.posX - this.posX > 0 ? 1 : 0) == (hero.facing == FACE_LEFT ? 1 : 0)) {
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
                                    hitAt(stats[73] == 1 ? damage * 3 >> 1 : damage, 20 * (facing == FACE_RIGHT ? 1 : -1), finisher);
                                }
                            }
                        }
                        if (finished) {
                            // stats[47] is the combo step. 0 leads to step 1 through state 4, or
                            // to state 15 when burstsLeft is positive. 1 leads to 2 except for
                            // types 22 and 25. Steps 2 and 3 reset to -1. Type 23 stops after step
                            // 0.
                            switch (stats[47]) {
                                case 0:
                                    if (burstsLeft <= 0) {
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
                                    pickAction();
                                    break;
                                case 2:
                                case 3:
                                    stats[47] = -1;
                                    setEnemyState(0);
                                    pickAction();
                                    break;
                                default:
                                    setEnemyState(0);
                                    break;
                            }
                            // stats[25] is copied into stats[37] after every finished attack.
                            stats[37] = stats[25];
                        }
                        break;
                    }
                    // In hazard, rush or swarm mode every frame that overlaps hits, with no block
                    // roll and no isNearPlayer check.
                    if (lastAnimFrame != this.animator.getFrame() && rectsOverlap(getAttackBox(), Game.player.getBodyBox())) {
                        int damage = stats[23] * (stats[47] != 2 && stats[47] != 3 ? 1 : 2);
                        hitAt(stats[73] == 1 ? damage * 3 >> 1 : damage, 20 * (facing == FACE_RIGHT ? 1 : -1), false);
                    }
                    if (finished) {
                        setEnemyState(0);
                        pickAction();
                    }
                    break;
                case 27:
                    updateApproach();
                    break;
                case 28:
                    if (rectsOverlap(getAttackBox(), Game.player.getBodyBox()) && isNearPlayer()) {
                        hitAt(stats[73] == 1 ? 4 : 3, 20 * (facing == FACE_RIGHT ? 1 : -1), true);
                    }
                    if (finished) {
                        pickAction();
                    }
                    break;
                case 29:
                    if (this.posX < Game.player.posX) {
                        facing = FACE_RIGHT;
                        // 51200 is 200 units. Inside it the jump kick starts, unless the hero is
                        // invulnerable, in which case the actor gives up and idles.
                        if (Game.player.posX - this.posX < 51200) {
                            new StringBuffer().append("Jump Kicking! ").append(Game.player.posX - this.posX + 128 >> 8);
                            if (!Game.player.isSpecialState()) {
                                playAlertSound();
                                setEnemyState(30);
                                break;
                            }
                            setEnemyState(0);
                            break;
                        }
                        new StringBuffer().append("run to Kicking!").append(Game.player.posX - this.posX + 128 >> 8);
                        moveDx = stats[29] * 200 / 100;
                        break;
                    }
                    facing = FACE_LEFT;
                    if (this.posX - Game.player.posX < 51200) {
                        if (!Game.player.isSpecialState()) {
                            playAlertSound();
                            setEnemyState(30);
                            break;
                        }
                        setEnemyState(0);
                        break;
                    }
                    moveDx = -(stats[29] * 200 / 100);
                    break;
                case 30:
                    {
                        moveDx = 0;
                        moveDy = 0;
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
                        if (Game.checkTrigger(this.animator, moveStartFrame) && this.animator.getFrame() < moveEndFrame && 9 != Game.player.state) {
                            if (stats[45] != 22 && stats[45] != 25) {
                                if (this.posX < Game.player.posX) {
                                    moveDx = stats[29] * 200 / 100;
                                } else {
                                    moveDx = -(stats[29] * 200 / 100);
                                }
                            } else {
                                if (this.posX < anchorX) {
                                    moveDx = stats[29] * 100 / 100;
                                } else {
                                    moveDx = -(stats[29] * 100 / 100);
                                }
                                // The actor snaps onto the anchor once within half a step, so it
                                // stops instead of oscillating across it.
                                if (Game.abs(this.posX - anchorX) < stats[29] * 50 / 100) {
                                    this.posX = anchorX;
                                }
                                if (this.posY < anchorY) {
                                    moveDy = stats[29] * 50 / 100;
                                } else {
                                    moveDy = -(stats[29] * 50 / 100);
                                }
                                if (Game.abs(this.posY - anchorY) < stats[29] * 50 / 100) {
                                    this.posY = anchorY;
                                }
                            }
                        }
                        if (lastAnimFrame != this.animator.getFrame() && rectsOverlap(getAttackBox(), Game.player.getBodyBox()) && isNearPlayer()) {
                            // The jump kick deals twice stats[23], or three times when enraged.
                            // For example, 6 gives 12, or 18 enraged.
                            hitAt(stats[73] == 1 ? stats[23] * 3 : stats[23] << 1, 20 * (facing == FACE_RIGHT ? 1 : -1), true);
                        }
                        if (finished) {
                            if (stats[45] == 22) {
                                setEnemyState(31);
                                // Type 22 has to recover for 4000 after a jump kick. While
                                // nextWaveTimer is positive, stun and knockdown lead to state 31.
                                nextWaveTimer = 4000;
                                break;
                            }
                            if (stats[45] == 25) {
                                setEnemyState(0);
                                break;
                            }
                            pickAction();
                        }
                        break;
                    }
                case 31:
                    if (finished) {
                        pickAction();
                    }
                    break;
                case 32:
                    if (lastAnimFrame != this.animator.getFrame()) {
                        switch (stats[45]) {
                            case 18:
                                // Type 18 fires once per animation, on frame 8. lastShotFrame is
                                // latched to -1 until the animation is replayed below.
                                if (Game.checkTrigger(this.animator, 8) && lastShotFrame == 0) {
                                    lastShotFrame = -1;
                                    shotsLeft--;
                                    fireShot(200);
                                }
                                break;
                            default:
                                // Other shooters fire on every even frame from frame 2 onward.
                                // lastShotFrame keeps one frame from firing twice.
                                if (Game.checkTrigger(this.animator, 2) && lastShotFrame < this.animator.getFrame() && this.animator.getFrame() % 2 == 0) {
                                    lastShotFrame = this.animator.getFrame();
                                    fireShot(200);
                                }
                                break;
                        }
                    }
                    if (finished) {
                        // Type 18 replays animation 8 until shotsLeft reaches 0, with each replay
                        // reopening the shot latch.
                        if (stats[45] == 18 && shotsLeft > 0) {
                            playAnimOnce = true;
                            playAnimationMapped(8);
                            lastShotFrame = 0;
                            break;
                        }
                        clearVelocity();
                        pickAction();
                        stats[37] = stats[25];
                    }
                    break;
                case 33:
                    updateApproach();
                    break;
                case 34:
                    if (finished) {
                        setEnemyState(18);
                    }
                    break;
                case 36:
                    moveDx = 102400 * (facing == FACE_RIGHT ? 1 : -1);
                    if (finished) {
                        setEnemyState(0);
                    }
                    break;
                case 37:
                    if (stats[45] != 25) {
                        moveDy = -12800;
                    }
                    if (finished) {
                        setEnemyState(0);
                    }
                    break;
                case 38:
                    // grab: pull toward the hero until the button sequence is decided
                    if (!stageLockA) {
                        int oldX = this.posX;
                        if (Game.abs(this.posX - Game.player.posX) < 10240) {
                            this.posX -= (facing == FACE_RIGHT ? 1 : -1) * 768;
                        }
                        if (!canMoveTo(this.posX, this.posY)) {
                            this.posX = oldX;
                        }
                    }
                    if (!stageLockB) {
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
                        if (!canMoveTo(this.posX, this.posY)) {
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
                    if (rectsOverlap(getAttackBox(), Game.player.getBodyBox()) && isNearPlayer()) {
                        int damage = stats[23] * (stats[47] != 2 && stats[47] != 3 ? 1 : 2);
                        hitAt(stats[73] == 1 ? damage * 3 >> 1 : damage, 20 * (facing == FACE_RIGHT ? 1 : -1), false);
                    }
                    if (finished) {
                        setEnemyState(0);
                    }
                    break;
                case 40:
                    this.posY = lockedY;
                    if (finished) {
                        if (timer <= 0) {
                            releasePlayer();
                            setEnemyState(25);
                        }
                        break;
                    }
                    timer += Game.frameTime;
                    if (Game.player.state != 35) {
                        Game.setTint(2, -1114112);
                        Game.setFilter(16, -16777216);
                    }
                    break;
                case 41:
                    if (finished) {
                        setEnemyState(0);
                    }
                    break;
                case 42:
                    if (rectsOverlap(getAttackBox(), Game.player.getBodyBox()) && isNearPlayer()) {
                        hitAt(stats[73] == 1 ? 12 : 8, 20 * (facing == FACE_RIGHT ? 1 : -1), true);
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
                    timer -= Game.frameTime;
                    if (timer <= 0) {
                        if (Game.random(0, 3) == 0) {
                            setEnemyState(43);
                            break;
                        }
                        setEnemyState(44);
                    }
                    break;
                case 48:
                    idleTimer -= Game.frameTime;
                    if (idleTimer < 0) {
                        setEnemyState(0);
                    }
                    break;
                case 49:
                    if (finished) {
                        playAnimOnce = true;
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
            this.posX += (moveSpeed << 8) * Game.frameTime >> 10;
            this.posY += (verticalSpeed << 8) * Game.frameTime >> 10;
            if (!canMoveTo(this.posX, this.posY)) {
                this.posX = prevX;
                this.posY = prevY;
            }
            // altitude rises by riseSpeed * 16 scaled by frameTime / 1024, and gravity
            // removes 12288 per 1024 of frameTime. For example, riseSpeed 100 with frameTime 64
            // adds 100. Landing clamps both values to 0.
            altitude += (riseSpeed << 4) * Game.frameTime >> 10;
            if (altitude > 0) {
                riseSpeed -= 12288 * Game.frameTime >> 10;
            } else {
                riseSpeed = 0;
                altitude = 0;
            }
            pushApart();
            adjustPosition(wasWalkable);
            updateBounds();
            applyAutoScroll();
            return;
        }
        // patrolling sentry: walks between two x bounds and raises the prompt when the hero comes close
        // The sentry patrols between stats[52] and stats[53], in whole units shifted into position
        // units. If they are equal, it stands still. Each tick moves 768 regardless of frameTime.
        if (stats[53] != this.stats[52]) {
            if (this.facing == FACE_RIGHT) {
                this.posX += 768;
            } else {
                this.posX -= 768;
            }
            if (this.posX >= this.stats[53] << 8) {
                this.facing = FACE_LEFT;
                this.playAnimationMapped(2);
            }
            if (this.posX <= this.stats[52] << 8) {
                this.facing = FACE_RIGHT;
                this.playAnimationMapped(2);
            }
        }
        int triggerRangeX = 0;
        int triggerRangeY = 0;
        int clearRangeX = 0;
        int clearRangeY = 0;
        if (this.stats[51] == 1) {
            triggerRangeX = 60;
            triggerRangeY = 180;
            clearRangeX = 60;
            clearRangeY = 120;
        } else if (this.stats[51] == 2) {
            triggerRangeX = 22;
            triggerRangeY = 120;
            clearRangeX = 60;
            clearRangeY = 45;
            // In sentry mode 2, a hero within 240 units (61440) horizontally and above the sentry
            // (smaller y) disarms it for good and closes the prompt.
            if (Game.abs(Game.player.posX - this.posX) <= 61440 && Game.player.posY < this.posY) {
                this.stats[51] = 0;
                Game.qteActive = false;
                Game.qteSuccess = false;
                Game.promptState = -1;
                return;
            }
        }
        // guardTarget records which sentry raised the prompt, so only that sentry closes it when
        // the hero walks out of range.
        if (Game.abs(Game.player.posX - this.posX) <= triggerRangeX << 8 && Game.abs(Game.player.posY - this.posY) <= triggerRangeY << 8) {
            Game.qteActive = true;
            Game.qteSuccess = false;
            Game.promptType = 5;
            Game.promptSprite.setAnimation(29, -1);
            Game.promptState = 1;
            guardTarget = this;
        } else if (guardTarget == this) {
            Game.qteActive = false;
            Game.qteSuccess = false;
            Game.promptState = -1;
        }
        // This check runs after the trigger, so entering the clear box disarms the sentry on the
        // same tick. In mode 1 the prompt stays only while the hero is 120 to 180 units away
        // vertically.
        if (Game.abs(Game.player.posX - this.posX) <= clearRangeX << 8 && Game.abs(Game.player.posY - this.posY) <= clearRangeY << 8) {
            this.stats[51] = 0;
            Game.qteActive = false;
            Game.qteSuccess = false;
            Game.promptState = -1;
        }
    }

    /**
     * Game entity that is both Updatable and Renderable. Actors sit in singly linked lists:
     * actorList[i] chains through next, firstActor through nextQueued.
     */

    private void updateFacing() {
        // Equal x gives facing 0.
        facing = posX < Game.player.posX ? FACE_RIGHT : FACE_LEFT;
    }

    private boolean isHeroInRange() {
        // Off-screen actors never count the hero as in range.
        if (!isInsideView()) {
            return false;
        }
        // The tile area, the bounds target and autoscroll overwrite stats[42] itself, so the actor stays on band 0 after
        // this check too.
        if (inTileArea) {
            stats[42] = 0;
        }
        if (hasBoundsTarget) {
            stats[42] = 0;
        }
        if (Actor.autoScroll) {
            stats[42] = 0;
        }

        // stats[42] selects the distance band in which the hero counts as in range
        switch (stats[42]) {
            case 0:
                // A distance of exactly 0 is excluded. No band covers 30720 to 40960, and exactly
                // 76800 falls in neither band 1 nor band 2.
                if (Game.abs(posX - Game.player.posX) < 30720 && Game.abs(posX - Game.player.posX) > 0) {
                    return true;
                }
                return false;

            case 1:
                if (Game.abs(posX - Game.player.posX) < 76800 && Game.abs(posX - Game.player.posX) > 40960) {
                    return true;
                }
                return false;

            case 2:
                if (Game.abs(posX - Game.player.posX) < 102400 && Game.abs(posX - Game.player.posX) > 76800) {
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
        if (inTileArea) {
            stats[42] = 0;
        }
        if (hasBoundsTarget) {
            stats[42] = 0;
        }
        if (Actor.autoScroll) {
            stats[42] = 0;
        }
        int faceDir;
        int moveDir;
        switch (stats[42]) {
            case 0:
                // Within 5120 of the hero on x, the current facing value is passed on unchanged.
                if (posX < Game.player.posX - 5120) {
                    faceDir = 3;
                } else if (posX > Game.player.posX + 5120) {
                    faceDir = 2;
                } else {
                    faceDir = facing;
                }
                moveDir = faceDir;
                break;

            case 1:
                faceDir = posX > Game.player.posX ? 2 : 3;
                // Right of the hero, an actor closer than 71680 moves +x away and a farther one
                // moves -x back. Left of the hero it moves +x only when more than 81920 away or
                // left of camera.posX. E.g. with the hero at 100000, an actor at 150000 moves +x
                // and one at 200000 moves -x.
                if ((posX > Game.player.posX && posX - Game.player.posX < 71680) || (posX <= Game.player.posX && Game.player.posX - posX > 81920) || posX < Game.camera.posX) {
                    moveDir = 3;
                    break;
                }
                moveDir = 2;
                break;

            case 2:
                if (posX < Game.player.posX) {
                    faceDir = 3;
                    // Left of the hero, the actor moves -x while within 102400 and while hero.posX
                    // - 76800 + camera.posX is non-negative. Otherwise it walks +x.
                    if (Game.player.posX - 76800 + Game.camera.posX >= 0 && Game.player.posX - posX <= 102400) {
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
                    if (Game.player.posX - 76800 + Game.camera.posX >= 0 && posX - Game.player.posX <= 102400) {
                        moveDir = 3;
                        break;
                    }
                    moveDir = 2;
                    break;
                }
                if (Game.player.posX + 76800 + Game.camera.posX <= 163840 && posX - Game.player.posX <= 102400) {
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
        if (posY - Game.player.posY >= 3840) {
            this.moveDy = -this.stats[29];
            return;
        }
        if (Game.player.posY - posY >= 3840) {
            this.moveDy = this.stats[29];
            return;
        }
        this.moveDy = 0;
    }

    /**
     * Called from state 35. The zone and trigger are disabled only if no other uncleared actor in
     * actorList[1] shares their ids, so only the last member of a group clears them.
     */
    public final void scanNearbyEnemies() {
        boolean clearTrigger = true;
        boolean clearZone = true;
        Actor entry = Actor.actorList[1];
        while (entry != null) {
            // Parses as (not an enemy type and not 41 or 42) or already cleared or this actor.
            // Such entries can keep neither the zone nor the trigger alive.
            if (!isEnemyType(entry.type) && entry.type != 41 && entry.type != 42 || entry.waveDone || entry == this) {
                entry = entry.next;
                continue;
            }
            // Each type compares its own stat slots with the slots used by its partner type: 45
            // with 41, 47 with 42. A shared zone id keeps the zone, and a shared trigger id keeps
            // the trigger.
            if (type == 45) {
                if (entry.type == 45 && entry.stats[43] == this.stats[43] || entry.type == 41 && entry.stats[0] == this.stats[43]) {
                    clearZone = false;
                    new StringBuffer().append("ENemy:").append(entry.groupId);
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
                    new StringBuffer().append("ENemy:").append(entry.groupId);
                }
                if (entry.type == 46 && entry.stats[2] == this.stats[2]) {
                    clearTrigger = false;
                }
            } else if (type == 49) {
                if (entry.type == 49 && entry.stats[1] == this.stats[1]) {
                    clearZone = false;
                    new StringBuffer().append("ENemy:").append(entry.groupId);
                }
                if (entry.type == 49 && entry.stats[3] == this.stats[3]) {
                    clearTrigger = false;
                }
            } else if (type == 50) {
                if (entry.type == 50 && entry.stats[1] == this.stats[1]) {
                    clearZone = false;
                    new StringBuffer().append("ENemy:").append(entry.groupId);
                }
                if (entry.type == 50 && entry.stats[2] == this.stats[2]) {
                    clearTrigger = false;
                }
            } else if (type == 51) {
                if (entry.type == 51 && entry.stats[1] == this.stats[1]) {
                    clearZone = false;
                    new StringBuffer().append("ENemy:").append(entry.groupId);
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
        waveDone = true;
    }

    private void disableBattlezone(boolean clearZone, int zoneId, boolean clearTrigger, int triggerId, int triggerGroup) {
        // For zone and trigger ids, both -1 and 0xFFFF mean no id. Game.zoneId uses -1 for
        // no active zone.
        if (clearZone && zoneId != 0xFFFF && Game.zoneId != -1) {
            if (zoneId != Game.zoneId && zoneId != -1) {
                new StringBuffer().append("Battlezone ").append(Game.zoneId).append("  is not the same as enemy battlezone ")
                        .append(zoneId);
            }
            new StringBuffer().append("Disabling battlezone ").append(zoneId);
            Actor zone;
            // The zone looked up is always the active Game.zoneId, even when it differs from
            // the zoneId passed in.
            if ((zone = findInLayer(Game.zoneId, 3)) != null) {
                applyMapFlags(zone);
                if (zone.stats[0] != -1 && zone.stats[0] != 0xFFFF) {
                    new StringBuffer().append("disable battle zone trigger cinematic").append(zone.groupId);
                    Game.runEvent(100, zone.stats[1], zone.stats[0], -1, -1);
                }
                zone.removeFromLayer();
                // With the zone removed, the hero is freed, either from a grab or from a type 48
                // partner. A type -7 partner of that partner is also put in attack state 3.
                if (Game.heroGrabbed) {
                    Game.player.setState(0);
                    Game.heroGrabbed = false;
                } else if (Game.player.partner != null && Game.player.partner.type == 48) {
                    Game.player.setState(0);
                    if (Game.player.partner.state != 3) {
                        Game.player.partner.setMoveState2(0);
                    }
                    Game.player.partner.inactive = true;
                    Game.player.partner.parent = null;
                    if (Game.player.partner.partner != null && Game.player.partner.partner.type == -7) {
                        Game.player.partner.partner.setAttackState(3);
                    }
                    Game.player.partner = null;
                }
            }

            // Reset even when no zone actor was found.
            Game.zoneId = -1;
            zoneClearTimer = 0;
        }

        // The trigger cinematic does not depend on the zone branch and can fire when no zone is
        // active.
        if (clearTrigger && triggerId != -1 && triggerId != 0xFFFF) {
            new StringBuffer().append("disable battle zone trigger cinematic2 :").append(groupId);
            Game.runEvent(100, triggerGroup, triggerId, -1, -1);
        }
    }

    /**
     * Plays anim translated into the variant's own animation ids (stats[45]). At most one variant
     * block applies.
     */
    private void playAnimationMapped(int anim) {
        if (anim != 74 && anim != 76 && anim != 77 && anim != 75) {
            active = false;
        } else {
            active = false;
        }
        if (active) {
            if (lastAnim != anim) {
                anchorOffsetX = 0;
                anchorOffsetY = 0;
            }
            lastAnim = anim;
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

        // playAnimOnce selects the loop argument: 1 when set, -1 otherwise.
        setAnimation(anim, this.playAnimOnce ? 1 : -1);
        // Checked after remapping, so variant 20's anim 10, mapped to 42, also restarts at frame
        // 0.
        if (anim == 10 || anim == 42 || anim == 41) {
            this.animator.setFrame(0);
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
     * The tile area, bounds target and autoscroll overrides run before the variant remap. A variant 17 in the tile area
     * shows 49 whatever was asked.
     */
    private void startAnimation(int anim, int loop) {
        if (this.inTileArea && this.stats[45] == 17) {
            anim = 49;
        } else if (Actor.hasBoundsTarget) {
            if (anim == 2) {
                anim = 85;
            }
        } else if (Actor.autoScroll && anim == 2) {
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
            active = false;
        } else {
            active = false;
        }
        if (active) {
            if (lastAnim != anim) {
                anchorOffsetX = 0;
                anchorOffsetY = 0;
            }
            lastAnim = anim;
        }

        new StringBuffer().append("anim:").append(anim);
        setAnimation(anim, loop);
    }

    /**
     * Entering a state starts its animation, velocity, timers and sounds, then records the state.
     */
    public final void setEnemyState(int state) {
        if (stats[45] == 20) {
            new StringBuffer().append("Sheild EnemyState==").append(state).append("  ").append(groupId);
        }

        new StringBuffer().append("EnemyState==").append(state).append("  ").append(groupId);
        this.active = false;
        switch (state) {
            case 0:
                playAnimOnce = false;
                chooseNextAction();
                clearHitMark();
                break;

            case 2:
                if (stats[45] == 17 && inTileArea) {
                    playAnimationMapped(47);
                    break;
                }
                if (hasBoundsTarget) {
                    playAnimationMapped(85);
                    break;
                }
                if (Actor.autoScroll) {
                    playAnimationMapped(99);
                    break;
                }
                playAnimationMapped(19);
                break;

            case 3:
                playAnimOnce = false;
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
                grabbedBy = null;
                inactive = false;
                break;

            case 7:
                // Two separate rolls: 50% gives 0, 25% gives +10240, 25% gives -10240.
                this.stats[72] = Game.random(0, 99) < 50 ? 0 : (Game.random(0, 99) < 50 ? 10240 : -10240);
                break;

            case 8:
                playAnimOnce = true;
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
                playAnimOnce = true;
                if (this.posX > Game.player.posX) {
                    // Pushed away from the hero at a fixed 15360 on x.
                    this.moveDx = 15360;
                } else {
                    this.moveDx = -15360;
                }
                playAnimationMapped(82);
                break;

            case 13:
                playAnimOnce = true;
                playAnimationMapped(83);
                break;

            case 14:
                playAnimOnce = true;
                playAnimationMapped(97);
                break;

            case 15:
                playAnimOnce = true;
                // Each burst uses up one from burstsLeft.
                --this.burstsLeft;
                this.waitTicks = 0;
                this.cleared = true;
                playAnimationMapped(104);
                break;

            case 16:
                this.cleared = false;
                playAnimOnce = true;
                this.facing = this.posX - Game.player.posX > 0 ? FACE_LEFT : FACE_RIGHT;
                playAnimationMapped(105);
                break;

            case 17:
                playAnimOnce = true;
                this.facing = this.posX > Game.player.posX ? FACE_LEFT : FACE_RIGHT;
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
                playAnimOnce = false;
                if (stats[45] != 22 && stats[45] != 25) {
                    startAnimation(19, -1);
                } else {
                    startAnimation(2, -1);
                }
                // Twice the walk speed in the facing direction. Facing 1 moves +x.
                this.moveDx = this.facing == FACE_RIGHT ? this.stats[29] << 1 : -(this.stats[29] << 1);
                this.timer = 1500;
                break;

            case 19:
                playAnimationMapped(92);
                playAlertSound();
                break;

            case 20:
                playAnimOnce = true;
                playAnimationMapped(18);
                break;

            case 21:
                playAnimOnce = true;
                playAnimationMapped(15);
                break;

            case 22:
                if (health <= 0) {
                    // The cinematic starts only when health is already gone on entering this
                    // state.
                    Game.triggerCinematic(3, 10);
                }
                this.inactive = false;
                // A variant 20 actor holding the global shield (tracked) clears the global shield
                // state.
                if (this.stats[45] == 20 && this.tracked) {
                    Game.shieldTargetId = -1;
                    Game.shieldTimer = 0;
                    Game.shieldActive = false;
                    this.tracked = false;
                }
                this.stats[72] = Game.random(0, 99) < 50 ? 0 : (Game.random(0, 99) < 50 ? 10240 : -10240);
                if (stats[45] == 17 && inTileArea) {
                    playAnimationMapped(56);
                }
                if (Actor.autoScroll) {
                    playAlertSound();
                    break;
                }
                this.playSound(0);
                break;

            case 23:
                this.playSound(0);
                break;

            case 24:
                playAnimOnce = true;
                playAnimationMapped(88);
                this.playSound(0);
                break;

            case 25: {
                if (this.state != 22 && this.state != 23 && this.state != 35 && this.state != 40 && this.state != 19 && this.state != 24) {
                    this.playSound(0);
                }
                health = 0;
                if (Game.player != null && this.state != 25) {
                    // Skipped when the previous state was already 25, so a repeated death request
                    // pays the reward only once.
                    awardExperience(this, experienceReward);
                }
                Actor zone;
                if ((zone = findCachedById(Game.zoneId)) != null) {
                    // Each death lowers the active zone's pending count and the count on the owner
                    // found by groupTag by one.
                    --zone.enemiesLeft;
                }
                // releaseTargets can call setEnemyState(48) on other actors, and on this one if it
                // is in the helper list with a target, while this.state still holds the old value.
                releaseTargets();
                Actor spawner;
                if ((spawner = findById(this.groupTag)) != null) {
                    --spawner.attackers;
                }
                playAnimOnce = true;
                // If a death animation (13, 117 or 109) is already playing it is left running, and
                // heavyHit is set instead of choosing another one.
                if (animator.getAnimation() != 13 && animator.getAnimation() != 117 && animator.getAnimation() != 109) {
                    if (hasBoundsTarget) {
                        // Held in bounds or autoscrolling, the actor is flagged dead at once, with no death
                        // animation.
                        dead = true;
                    } else if (Actor.autoScroll) {
                        dead = true;
                    } else if (Game.player.state == 33) {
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
                        if (animator.getAnimation() == 14) {
                            playAnimationMapped(16);
                        } else {
                            playAnimationMapped(110);
                        }
                    }
                } else {
                    this.heavyHit = true;
                }
                // Set on every path through this state, including the ones that flag the actor
                // dead at once.
                this.deathTimer = 1500;
                break;
            }

            case 26:
                // The timer is 2000 on every path. Only the tile area, the bounds target and autoscroll play an
                // animation.
                if (inTileArea) {
                    playAnimOnce = true;
                    playAnimationMapped(52);
                    timer = 2000;
                    break;
                }
                if (Actor.hasBoundsTarget) {
                    playAnimOnce = true;
                    playAnimationMapped(86);
                    timer = 2000;
                    break;
                }
                if (Actor.autoScroll) {
                    playAnimOnce = true;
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
                playAnimOnce = true;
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
                playAnimOnce = true;
                if (stats[45] == 25) {
                    playAnimationMapped(7);
                    break;
                }
                playAnimationMapped(3);
                break;

            case 31:
                playAnimOnce = true;
                playAnimationMapped(9);
                break;

            case 32:
                clearVelocity();
                playAnimOnce = true;
                this.lastShotFrame = 0;
                this.shotsLeft = 0;
                if (type == 45 && this.stats[45] == 18) {
                    shotsLeft = Game.random(0, 99) < 50 ? 1 : 2;
                }
                if (stats[45] == 18) {
                    playAnimationMapped(8);
                }
                break;

            case 33:
                this.timer = 5000;
                break;

            case 34:
                playAnimOnce = true;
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
                    playAnimOnce = true;
                    playAnimationMapped(40);
                }
                break;

            case 38:
                setFocusUnit(this);
                this.facing = this.posX > Game.player.posX ? FACE_LEFT : FACE_RIGHT;
                if (stats[45] != 22 && stats[45] != 25) {
                    playAnimationMapped(94);
                } else {
                    playAnimationMapped(26);
                }
                // lockedY is static, so it keeps the y of whichever actor last entered state 38.
                lockedY = posY;
                break;

            case 39:
                playAnimOnce = true;
                if (stats[45] != 22 && stats[45] != 25) {
                    playAnimationMapped(95);
                    break;
                }
                playAnimationMapped(27);
                break;

            case 40:
                this.timer = 500;
                playAnimOnce = true;
                this.active = true;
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
                playAnimOnce = true;
                this.facing = Game.player.posX - this.posX < 0 ? FACE_LEFT : FACE_RIGHT;
                if (stats[45] != 22 && stats[45] != 25) {
                    playAnimationMapped(98);
                    break;
                }
                playAnimationMapped(11);
                break;

            case 42:
                playAnimOnce = true;
                playAnimationMapped(10);
                break;

            case 43:
                playAnimOnce = true;
                playAnimationMapped(5);
                break;

            case 44:
                playAnimOnce = true;
                playAnimationMapped(63);
                break;

            case 45:
                this.timer = 3000;
                playAnimOnce = false;
                playAnimationMapped(1);
                break;

            case 46:
                playAnimOnce = true;
                playAnimationMapped(10);
                break;

            case 47:
                playAnimOnce = true;
                playAnimationMapped(98);
                break;

            case 48:
                playAnimOnce = false;
                chooseNextAction();
                grabbedBy = null;
                idleTimer = 2000;
                break;

            case 49:
                playAnimOnce = true;
                playAnimationMapped(37);
                Game.playSound(0, 36, false);
                break;

            case 50:
                if (stats[45] == 22) {
                    playAnimOnce = true;
                    playAnimationMapped(19);
                }
                break;

            case 51:
                if (stats[45] == 22) {
                    playAnimOnce = true;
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
     * Walks the helper list through nextQueued. Every type 45 actor whose target's stats[4] is not 8
     * drops that target via state 48.
     */
    private static void releaseTargets() {
        for (Actor actor = firstActor; actor != null; actor = actor.nextQueued) {
            if (actor.type == 45 && actor.grabbedBy != null && actor.grabbedBy.stats[4] != 8) {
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
            if (Game.effectsEnabled) {
                Animator.shake(0, 9, 1, 100, 2);
            }
            return;
        }
        Game.playSound(0, 8, false, sound);
    }

	
	private void pickSpawnPoint()
	{
		int attempts = 0;
		int x = 0, y = 0;
		while (true)
		{
			boolean valid = true;

			attempts++;
			// After three rejected picks it gives up. It falls back to the player's or its own
			// position without checking canMoveTo.
			if (attempts > 3)
			{
				timer = 500;
				if (!isInsideView())
				{
					x = Game.player.posX;
					y = Game.player.posY;
				}
				else
				{
					x = posX;
					y = posY;
				}
				break;
			}

			Actor ref;

			if ((ref = findCachedById(Game.zoneId)) != null)
			{
				x = Game.random(ref.bounds[0], ref.bounds[2]);
				// The shift binds looser than the minus, so this is (r - 60) << 8. A roll of 100
				// gives an offset of 40 << 8 = 10240.
				y = Game.player.posY + (Game.random(60, 100) - 60 << 8);
			}
			else
			{
				x = Game.player.posX + (Game.random(480, 480) - 480 << 8);
				y = Game.player.posY + (Game.random(60, 100) - 60 << 8);
			}

			// When out of view, only X is randomised and the spawn stays level with the player.
			if (!isInsideView())
			{
				y = Game.player.posY;
			}

			if (!canMoveTo(x, y))
			{
				valid = false;
			}

			if (!valid)
				continue;

			break;
		}

		targetX = x;
		targetY = y;
	}

	private void chooseNextAction()
	{
		if (type == TYPE_ENEMY)
		{
			// For the enemy type, only stats[2] values 0 to 7 choose an animation. Other values
			// play nothing.
			switch (stats[2])
			{
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
					if (inTileArea)
					{
						playAnimationMapped(47);
						return;
					}

					if (hasBoundsTarget)
					{
						playAnimationMapped(84);
						return;
					}
					else if (autoScroll)
					{
						playAnimationMapped(99);
						return;
					}
					else
					{
						playAnimationMapped(1);
						return;
					}
			}
		}
		else if (hasBoundsTarget)
		{
			playAnimationMapped(84);
			// Reading stats[45] needs a stats array of at least 46 entries.
			if (stats[45] == 21)
			{
				timer = 1500;
				return;
			}
		}
		else if (autoScroll)
		{
			playAnimationMapped(99);
			return;
		}
		else
		{
			playAnimationMapped(1);
			return;
		}
	}

	private boolean isWalkingFrame()
	{
		if (animator.getAnimation() == 1 || animator.getAnimation() == 47 || animator.getAnimation() == 48 || animator.getAnimation() == 38)
		{
			return true;
		}

		return false;
	}

	private void clearVelocity()
	{
		moveDx = 0;
		moveDy = 0;
		moveSpeed = 0;
		verticalSpeed = 0;
	}

	private boolean isNearPlayer()
	{
		// The vertical window is 8960, which is 35 << 8.
		if (Game.abs(posY - Game.player.posY) < 8960)
		{
			return true;
		}

		return false;
	}

	private int pickActionCode()
	{
		if (type == TYPE_ENEMY)
		{
			if ((stats[45] == 22) || (stats[45] == 25))
			{
				return 12;
			}
		}

		int x = Game.random(0, 99);
		if (x < 50)
		{
			return 12;
		}
		return 117;
	}

	private boolean canReactTo(int zoneId)
	{
		if (zoneId == -1)
		{
			return false;
		}

		// The type is filtered before any stats index is read, so other types never touch stats.
		if (!isEnemyType(type) && type != 41 && type != 42)
		{
			return false;
		}

		if (waveDone)
		{
			return false;
		}

		if (dead)
		{
			return false;
		}

		// Reaching a depth of -999 also sets the shared isZoneReady flag as a side effect.
		if (depth == -999)
		{
			Actor.isZoneReady = true;
			return false;
		}

		switch (type)
		{
			case 45:
				if (stats[43] != zoneId)
					break;
				return true;

			case 46:
			case 41:
				if (stats[0] != zoneId)
					break;
				return true;

			case 49: if (stats[1] != zoneId) break; else return true;
			case 50: if (stats[1] != zoneId) break; else return true;
			case 51: if (stats[1] != zoneId) break; else return true;

			default: return false;
		}

		return false;
	}

	private void updateWaveSpawning()
	{
		switch (state)
		{
			/** WaveSpawn idle state */
			case 1:
				// A cap of -1 in stats[1] means there is no limit on live attackers.
				if (stats[1] != -1)
				{
					if (attackers >= stats[1])
					{
						return;
					}

					// A whole wave must fit under the on-screen cap. With cap 6, 4 attackers and a
					// wave of 3, 4 + 3 > 6, so nothing is sent yet.
					if (attackers + stats[8] <= stats[1])
					{
					}
					else
					{
						if (stats[8] > stats[1])
						{
							new StringBuffer().append("Wave size : ").append(stats[8]);
							new StringBuffer().append(stats[8]).append(" : WAVE SIZE BIGGER THAN ENEMIES ALLOWED ON SCREEN! :").append(stats[1]);
						}
						return;
					}
				}

				if ((stats[20] == 0) || ((stats[20] == 1) && (stats[21] == 1)))
				{
					setFrame(3);
				}
				break;

			/** WaveSpawn intervalSpawn state */
			case 2:
				spawnCooldown -= Game.frameTime;
				if (spawnCooldown <= 0)
				{
					int[] spawnData = new int[37];
					attackers++;
					spawnData[0] = 45;
					spawnData[1] = Game.nextEntityId++;
					spawnData[4] = 37;
					spawnData[7] = 1;
					spawnData[8] = 0;
					spawnData[9] = 1;
					spawnData[11] = stats[0];
					spawnData[12] = stats[10];
					spawnData[14] = stats[15];
					// entranceIndex cycles 0, 1, 2 and pairs stats[3..5] with stats[16..18].
					spawnData[10] = stats[3 + entranceIndex];
					spawnData[35] = stats[16 + entranceIndex];
					entranceIndex++;

					if (entranceIndex >= 3)
					{
						entranceIndex = 0;
					}

					Actor template = findInLayer(resolveSpriteFrame(spawnData[10]), 4);
					spawnData[5] = template.stats[9];
					switch (spawnData[10])
					{
						case 0: case 1: case 2: case 3: case 4: case 6: spawnData[13] = 0; break;
						case 5: case 7: spawnData[13] = 1; break;
					}

					int entrance;

					do
					{
						entrance = Game.random(0, 4);
					} while ((stats[7] & (1 << entrance)) == 0);

					new StringBuffer().append("Random Entrance: ").append(entrance);
					// leftX is the camera X rounded to whole units: (x + 128) >> 8, so 1000 gives
					// 4. The visible span is taken as 640 wide.
					int leftX = Game.camera.posX + 128 >> 8;
					int rightX = leftX + Game.screenWidth;
					boolean faceRight = true;
					switch (entrance)
					{
						case 0:
						case 1:
							switch (stats[6])
							{
								case 1:
									faceRight = true;
									// Side entrances start 20 outside the span. Jumping type-7
									// enemies start 20 inside it.
									spawnData[2] = leftX - 20;
									break;

								case 2:
									faceRight = false;
									spawnData[2] = rightX + 20;
									break;

								case 3:
									if (Game.random(0, 2) == 0)
									{
										faceRight = true;
										spawnData[2] = leftX - 20;
										break;
									} 
									else
									{
										faceRight = false;
										spawnData[2] = rightX + 20;
										break;
									}
							}

							spawnData[3] = Game.random(stats[12], stats[11] + 1);
							new StringBuffer().append("Side enemy!  ").append(spawnData[2]).append(" , ").append(spawnData[3]);
							break;

						case 2:
							spawnData[3] = stats[11];
							if (spawnData[10] == 7)
							{
								switch (stats[6])
								{
									case 1:
										faceRight = true;
										spawnData[2] = leftX + 20;
										break;

									case 2:
										faceRight = false;
										spawnData[2] = rightX - 20;
										break;

									case 3:
										if (Game.random(0, 2) == 0)
										{
											faceRight = true;
											spawnData[2] = leftX + 20;
										}
										else
										{
											faceRight = false;
											spawnData[2] = rightX - 20;
										}
										break;
								}
							}
							else
							{
								spawnData[2] = Game.random(leftX, rightX);
								// Facing is chosen from this spawner's position relative to the
								// player, not from the spawn X.
								if (posX < Game.player.posX)
								{
									faceRight = true;
								}
								else
								{
									faceRight = false;
								}
							}

							new StringBuffer().append("Jumping enemy!  ").append(spawnData[2]).append(" , ").append(spawnData[3]);
							break;

						case 3:
							spawnData[3] = Game.random(stats[12], stats[11] + 1);
							spawnData[2] = Game.random(leftX, rightX);
							new StringBuffer().append("Falling enemy!  ").append(spawnData[2]).append(" , ").append(spawnData[3]);
							if (posX < Game.player.posX)
							{
								faceRight = true;
							}
							else
							{
								faceRight = false;
							}
							break;
					}

					spawnData[6] = 1;
					spawnData[21] = -1;
					spawnData[23] = -1;
					spawnData[25] = -1;
					spawnData[27] = -1;
					spawnData[29] = -1;
					spawnData[31] = -1;
					Actor spawned = create(spawnData);
					spawned.groupTag = groupId;
					spawned.facing = faceRight ? FACE_RIGHT : FACE_LEFT;
					spawned.initialize();
					if (hasBoundsTarget)
					{
						spawned.posY = Game.player.posY;
					}
					else if (autoScroll)
					{
						spawned.posX = Game.player.posX;
						spawned.posY = Animator.getBaseLine(1) << 8;
					}
					else if (Game.isBlockedAt(spawned.posX + 128 >> 8, spawned.posY + 128 >> 8) != false)
					{
						spawned.inTileArea = true;
					}
					else
					{
						spawned.inTileArea = false;
					}

					new StringBuffer().append("Enemy added at : ").append(spawned.posX + 128 >> 8).append(" , ").append(spawned.posY + 128 >> 8);

					switch (entrance)
					{
						case 0:
							if (hasBoundsTarget)
							{
								spawned.setEnemyState(1);
							}
							else if (autoScroll)
							{
								spawned.setEnemyState(1);
							}
							else
							{
								spawned.setEnemyState(2);
								spawned.timer = 2000;
							}

							if (stats[19] == 1)
							{
								spawned.phase = 1;
							}
							else
							{
								spawned.phase = 0;
							}
							break; // end case 0

						case 1:
							spawned.setEnemyState(36);
							break;

						case 2:
							spawned.setEnemyState(37);
							break;

						case 3:
							spawned.altitude = 92160;
							spawned.setEnemyState(20);
							break;
					}

					stats[13]--;
					new StringBuffer().append("Only : ").append(stats[13]).append(" enemies left");
					stats[14]--;
					spawnCooldown = stats[9];

					// stats[14] counts enemies left in this wave and stats[13] counts the total.
					// The spawner stops only when both are used up.
					if (stats[14] <= 0) // wave enemies
					{
						setFrame(1);
						if (stats[13] <= 0) // total enemies
						{
							waveDone = true;
							state = 0;
						}
					}
				}
				break; // end intervalSpawn state

			/** WaveSpawn sendWave state */
			case 3:
				setFrame(2);
				stats[14] = stats[8];
				// The wave is clamped to what remains. A wave of 5 with 3 left sends 3.
				if (stats[14] > stats[13])
				{
					stats[14] = stats[13];
				}
				new StringBuffer().append("Wave enemy: ").append(stats[14]);
				spawnCooldown = stats[9];
				// stats[21] is one-shot. Clearing it keeps the idle state from sending again on
				// its own when stats[20] is 1.
				if ((stats[20] == 1) && (stats[21] == 1))
				{
					stats[21] = 0;
				}
				else
				{
					break;
				}
		} // end outer switch
	}

 // end method

	/** Sets and initialises starting state variables for WaveSpawn */
	final void startWave()
	{
		// This restarts the totals from stats[2] and stats[8] and returns the spawner to idle.
		stats[13] = stats[2];
		stats[14] = stats[8];
		waveDone = false;
		state = 1;
	}

	
	private Actor spawnEntity(int kind, boolean upward, int damage, Actor owner, boolean variant)
	{ return spawnEntityAt(kind, true, damage, owner, 1, variant); }

	private Actor spawnEntityAt(int kind, boolean upward, int damage, Actor owner, int dir, boolean variant)
	{
		Actor child = new Actor(); 
		child.parent = this;
		child.type = -10;
		child.hasSpawned = true;
		child.movesUp = upward;
		// Only indices 0 to 6 are used by the child, so seven entries are enough.
		child.stats = new int[7];
		child.stats[0] = kind;
		child.stats[5] = kind;
		child.stats[6] = 0;
		child.timer = 1000;
		child.posX = posX;
		child.stats[2] = dir;
		child.altitude = 0;

		if (upward)
		{
			// Shots from the player start 38400 (150 << 8) above it, others 7680 (30 << 8) above.
			child.posY = posY - (child.parent == Game.player ? 38400 : 7680);
			child.depth = depth + 1;
		}
		else
		{
			child.posY = posY - 7680;
			child.depth = depth + 1;
		}

		if (child.parent == Game.player)
		{
			// The player's Y at launch is kept as the reference for the maxDrop clamp in
			// updateMovement.
			child.stats[3] = Game.player.posY;
		}

		if (child.parent == Game.player)
		{
			if (owner != null)
			{
				child.stats[2] = 1;
				child.stats[4] = 0;
			}
		}
		else
		{
			if (Game.abs(child.posY - Game.player.posY) == 0)
			{
				child.stats[4] = Actor.baseSpeed;
			}
			else
			{
				// Horizontal speed is about 0.577 of the kind value. A kind of 1024 gives 591.
				child.stats[4] = child.stats[5] * 591 >> 10;
			}
		}

		child.health = damage;
		child.initialize();
		if (child.parent == Game.player)
		{
			if (variant)
			{
				child.animator.setAnimation(1, 1);
			}
			else
			{
				child.animator.setAnimation(0, 1);
			}
		}
		else
		{
			if (child.stats[2] == 0)
			{
				child.animator.setAnimation(17, -1);
			}
			else if (child.stats[2] == 2)
			{
				child.animator.setAnimation(14, -1);
			}
			else
			{
				child.animator.setAnimation(13, -1);
			}
		}

		child.state = 1;
		child.syncPosition();
		Actor.insertIntoLayer(child, 1);
		return child;
	}

	private void updateMovement()
	{
		switch (state)
		{
			case 0:
				return;

			case 1:
				timer -= Game.frameTime;
				stats[6] += Game.frameTime;
				if (stats[2] == 0)
				{
					// Step is speed * frameTime / 1024. A speed of 2048 over 50 gives 100.
					posX -= stats[4] * Game.frameTime >> 10;
				}
				else if (stats[2] == 2)
				{
					posX += stats[4] * Game.frameTime >> 10;
				}

				// movesUp sets the vertical direction: true moves up (posY falls), false moves
				// down.
				if (!movesUp)
				{
					posY += stats[5] * Game.frameTime >> 10;
				}
				else
				{
					posY -= stats[5] * Game.frameTime >> 10;
				}

				if (parent == Game.player)
				{
					// Player shots stop at maxDrop from the Y stored at launch. A last hit check
					// runs at the clamped spot before the shot ends.
					if (Game.abs(stats[3] - posY) > maxDrop)
					{
						posY = stats[3] - maxDrop;
						checkAttackHit();
						state = 2;
						return;
					}
				}

				// Speed grows by 1/32 each update, compounding. For example, 320 becomes 330.
				stats[5] = stats[5] + (stats[5] >> 5);
				stats[4] = stats[4] + (stats[4] >> 5);

				if (!isOnScreen())
				{
					state = 2;
				}

				checkAttackHit();

				if (stats[6] > 500 && stats[6] < 1000)
				{
					if (parent == Game.player)
					{
						return;
					}
					else
					{
						if (stats[2] == 0)
						{
							animator.setAnimation(24, -1);
							break;
						}
						else if (stats[2] == 2)
						{
							animator.setAnimation(21, -1);
							break;
						}
						else
						{
							animator.setAnimation(20, -1);
							break;
						}
					}
				}
				else if (stats[6] >= 1000 && parent != Game.player)
				{
					if (stats[2] == 0)
					{
						animator.setAnimation(31, -1);
						break;
					}
					else if (stats[2] == 2)
					{
						animator.setAnimation(28, -1);
						break;
					}
					else
					{
						animator.setAnimation(27, -1);
						break;
					}
				}

				break;

			case 2:
				type = -1;
				return;

			case 8:
				posX += stats[4] * Game.frameTime >> 10;
				posY += stats[5] * Game.frameTime >> 10;
				// Here speed grows by 1/16 per update, so 320 becomes 340.
				stats[5] = stats[5] + (stats[5] >> 4);
				stats[4] = stats[4] + (stats[4] >> 4);

				if (!isOnScreen())
				{
					state = 2;
				}
				tryHitPlayer();
				return;

			case 9:
				// This is the same motion as state 8 at half the step, since it shifts by 11
				// instead of 10.
				posX += stats[4] * Game.frameTime >> 11;
				posY += stats[5] * Game.frameTime >> 11;
				stats[5] = stats[5] + (stats[5] >> 4);
				stats[4] = stats[4] + (stats[4] >> 4);

				if (!isOnScreen())
				{
					state = 2;
				}
				tryHitPlayer();
				return;

			default:
		}
	}

	private void checkAttackHit()
	{
		int[] myBounds;
		if ((myBounds = getBodyBox()) == null)
		{
			return;
		}
		if (hasArea(myBounds))
		{
			if (parent == Game.player)
			{
				Actor scan = Actor.actorList[1];
				while (scan != null)
				{
					if (scan.type == 46)
					{
						int[] scanBounds = scan.getBodyBox();
						// This test is signed, not absolute. Any target above the projectile
						// passes it, while targets 38400 (150 << 8) or more below do not.
						if ((scan.posY - posY < 38400))
						{
							if (rectsOverlap(scanBounds, myBounds))
							{
								if (Game.abs(scan.posX - posX) <= 6144)
								{
									if (scan.state != 3 && scan.state != 2 && scan.state != 4 && scan.state != 5 && !scan.isDisabled)
									{
										scan.health -= health;
										if (scan.health <= 0)
										{
											scan.setArenaUnitState(2);
										}
										else
										{
											scan.setArenaUnitState(3);
										}

										// Only the first eligible target is hit. The projectile
										// then ends.
										state = 2;
										break;
									}
								}
							}
						}
					}
					scan = scan.next;
				}
			}
			else
			{
				int[] playerBounds;
				if ((playerBounds = Game.player.getBodyBox()) == null)
				{
					return;
				}
				if (Game.player.posY - posY < 38400)
				{
					if (rectsOverlap(playerBounds, myBounds))
					{
						// The projectile is used up even when an arena hit is ignored because the
						// player is already in state 45 or 46.
						state = 2;
						if (Game.arenaMode)
						{
							if (Game.player.state != 45 && Game.player.state != 46)
							{
								Game.player.health -= health;
								Game.hitState = 2;
								Game.player.setState(45);
								return;
							}
						}
						else
						{
							Game.player.damage(health);
							return;
						}
					}
				}
			}
		}
	}

	private void setArenaUnitState(int state)
	{
		int anim = 0;

		switch (state)
		{
			case 0:
				if (stats[8] == 0)
				{
					setAnimation(3, -1);
				}
				else
				{
					setAnimation(0, -1);
				}
				break;

			case 1:
				if (stats[8] == 0)
				{
					Actor target = Game.player;
					int distSq = Game.distanceSquared(posX + 128 >> 8, posY + 128 >> 8, target.posX + 128 >> 8, target.posY + 128 >> 8);
					int dx;
					int dxSq = (dx = (posX + 128 >> 8) - (target.posX + 128 >> 8)) * dx;

					int side;
					// Here distSq <= 4 * dx² means |dx| is at least half the distance, so the
					// target is within 60 degrees of horizontal. With dx = 10, dy = 10: 200 <= 400
					// gives a side shot. With dx = 5, dy = 10: 125 > 100 gives a frontal shot.
					if (dx > 0 && distSq <= dxSq << 2)
					{
						side = 0;
					}
					else if (dx < 0 && distSq <= dxSq << 2)
					{
						side = 2;
					}
					else
					{
						side = 1;
					}

					updateFacing();
					anim = 4;

					if (side == 0 || side == 2)
					{
						anim = 5;
					}
				}
				else
				{
					anim = 2;
				}
				setAnimation(anim, 1);
				break;

			case 2:
				fxSprite = 3;
				setAnimation(9, 1);
				Game.killCounts[1]++;
				Actor.awardExperience(this, experienceReward);
				Game.spawnSplash(this, 9);
				break;

			case 3:
				if (stats[8] == 0)
				{
					setAnimation(6, 1);
				}
				else
				{
					setAnimation(7, 1);
				}
				fxSprite = 3;
				break;

			case 4:
				// Respawn returns to the stored home point at full health, facing the walk target
				// in stats[4].
				posX = stats[6];
				posY = stats[7];
				health = maxHealth;
				syncPosition();

				if (posX > stats[4])
				{
					facing = FACE_LEFT;
				}
				else
				{
					facing = FACE_RIGHT;
				}

				animator.setPosition(screenX, screenY);
				setAnimation(1, -1);
				break;

			case 5:
				setAnimation(11, 1);
				break;
		}

		// The state is stored after the animation change, so the cases above still see the
		// previous state in this.state.
		this.state = state;
	}

	private void updateArenaUnit()
	{
		if (isDisabled)
		{
			return;
		}

		boolean animFinished = animator.isFinished();

		// Health at or below zero forces the dying state unless it is already dying (2) or dead
		// (5).
		if (health <= 0 && state != 2 && state != 5)
		{
			setArenaUnitState(2);
		}

		switch (state)
		{
			case 0:
				if (Game.arenaMode && stats[0] == Game.zoneId)
				{
					boolean ready = false;

					if (stats[8] == 0)
					{
						ready = true;
					}
					else if (stats[8] == 1)
					{
						// Melee actors (stats[8] == 1) wait until some type-43 actor is within
						// rangeX and rangeY.
						for (Actor other = Actor.actorList[1]; other != null; other = other.next)
						{
							if (other.type == 43)
							{
								if (Game.abs(posX - other.posX) < Actor.rangeX && Game.abs(posY - other.posY) < Actor.rangeY)
								{
									ready = true;
									break;
								}
							}
						}
					}

					if (ready)
					{
						if (chaseTimer2 <= 0)
						{
							setArenaUnitState(1);
						}
						else
						{
							chaseTimer2 -= Game.frameTime;
						}
						return;
					}
				}
				break;

			case 1:
				Actor other;

				if (stats[8] == 0)
				{
					// animTriggered makes the shot fire once per attack animation, on frame 4
					// only.
					if (Game.checkTrigger(animator, 4) && !animTriggered)
					{
						animTriggered = true;
						// The front animation (4) shoots straight with dir 1. The side animation
						// shoots toward facing.
						int dir = animator.getAnimation() == 4 ? 1 : facing == FACE_RIGHT ? 2 : 0;
						spawnEntityAt(Actor.baseSpeed, false, 5, Game.player, dir, false);
					}

					if (animFinished)
					{
						animTriggered = false;
						setArenaUnitState(0);
						// The ranged cooldown is random between stats[3] and twice that. Melee
						// uses exactly stats[3].
						chaseTimer2 = Game.random(stats[3], stats[3] << 1);
					}
				}
				else
				{
					if (!animTriggered)
					{
						for (other = Actor.actorList[1]; other != null; other = other.next)
						{
							if (other.type == 43)
							{
								if (Game.abs(posX - other.posX) < Actor.rangeX && Game.abs(posY - other.posY) < Actor.rangeY)
								{
									if (rectsOverlap(other.getBodyBox(), getAttackBox()))
									{
										other.health -= stats[9];
										other.fxSprite = 2;

										if (other.health <= 0)
										{
											other.applyState(8);
										}

										// Only one target is struck per swing.
										animTriggered = true;
										break;
									}
								}
							}
						}
					}

					if (animFinished)
					{
						animTriggered = false;
						setArenaUnitState(0);
						chaseTimer2 = stats[3];
						return;
					}
				}
				break;

			case 2:
				if (animFinished)
				{
					setArenaUnitState(5);
				}
				break;

			case 3:
				if (animFinished)
				{
					setArenaUnitState(0);
				}
				break;

			case 4:
				if (facing == FACE_LEFT)
				{
					// The step is a fixed 1280 (5 << 8) per update and does not scale with
					// frameTime.
					posX -= 1280;
					if (posX <= stats[4])
					{
						posX = stats[4];
						setArenaUnitState(0);
						return;
					}
				}
				else
				{
					posX += 1280;
					if (posX >= stats[4])
					{
						posX = stats[4];
						setArenaUnitState(0);
					}
				}
				break;

			case 5:
				if (animFinished)
				{
					// Only ranged actors (stats[8] == 0) respawn, and each respawn uses one of
					// Game.respawnCount.
					if (stats[8] == 0 && Game.respawnCount > 0)
					{
						setArenaUnitState(4);
						Game.respawnCount--;
						return;
					}
					else
					{
						Actor cached;
						if ((cached = findCachedById(Game.zoneId)) != null)
						{
							// Giving back the slot lets the owning WaveSpawn's attackers count
							// fall again, so its cap can admit a new wave.
							cached.enemiesLeft--;
							Actor spawner;
							if ((spawner = findById(groupTag)) != null)
							{
								spawner.attackers--;
							}
						}
						scanNearbyEnemies();
						type = -1;
					}
				}
		} // end switch
	}

	private void updateShot()
	{
		boolean endOfFrame = this.animator.isFinished();
		switch (state)
		{
		case 0:
			if (parent.type == 44)
			{
				checkEnemyHits();
			}
			else
			{
				checkPlayerHit();
			}
			if (!endOfFrame && (parent.type != 45 || parent.stats[45] != 18))
			{
				break;
			}
			// The shot leaves state 0 when its frame ends. A shot whose owner has type 45 and
			// stats[45] == 18 leaves at once. It moves one step in the same frame so it does not
			// stall for a frame.
			changeState(1);
			setAnimation(shotParams[0], -1);
			// Positions are fixed point with 8 fraction bits. The product is cut to whole units
			// before the shift back, so sub-unit steps are dropped. For example, stats[10] = 200
			// and frameTime = 50 give 10000 >> 10 = 9, so posX grows by 2304.
			altitude += riseSpeed * Game.frameTime >> 10 << 8;
			posX += stats[10] * Game.frameTime >> 10 << 8;
			posY += stats[12] * Game.frameTime >> 10 << 8;
			return;
		case 1:
			altitude += riseSpeed * Game.frameTime >> 10 << 8;
			posX += stats[10] * Game.frameTime >> 10 << 8;
			posY += stats[12] * Game.frameTime >> 10 << 8;
			if (parent.type == 44)
			{
				checkEnemyHits();
				// The shot ends only when it is past the screen edge it travels toward: x < 0
				// going left (facing 0) or x > 640 going right (facing 1).
				if ((screenX >= 0 || facing != FACE_LEFT) && (screenX <= Game.screenWidth || facing != FACE_RIGHT))
				{
					break;
				}
				state = 3;
			}
			else
			{
				checkPlayerHit();
				if ((screenX >= 0 || facing != FACE_LEFT) && (screenX <= Game.screenWidth || facing != FACE_RIGHT))
				{
					break;
				}
			}
			// 出了画面
			type = -1;
			break;
		default:
			break;
		}
	}

	private void checkEnemyHits()
	{
		int[] bounds = getBodyBox();
		Actor enemy = actorList[1];
		while (enemy != null)
		{
			if (enemy != null && isEnemyType(enemy.type) && enemy.stats[1] != 6 && !enemy.dead && !enemy.inactive && enemy.health > 0)
			{
				// Enemies more than 60 units (15360) off the shot's lane in stats[11] are skipped.
				// stats[11] is set only in fireShot for type-45 shooters.
				if (Game.abs(enemy.posY - stats[11]) > 15360)
				{
					new StringBuffer().append("Y : ").append(enemy.posY + 128 >> 8).append("  bullY: ")
							.append(stats[11] + 128 >> 8);
					enemy = enemy.next;
					continue;
				}
				if (rectsOverlap(enemy.getBodyBox(), bounds))
				{
					// Only type-45 targets take damage here. Other enemies only show a hit effect.
					// Either way the first hit ends the shot.
					if (enemy.type == 45)
					{
						enemy.takeDamage(1, 10, 0);
					}
					else
					{
						spawnMarker(posX, posY - altitude);
					}
					// Focus moves to the struck enemy only when there is no focus or the focused
					// actor has no health left.
					if (activeTarget == null || activeTarget != null && activeTarget.health <= 0)
					{
						setFocusUnit(enemy);
					}
					type = -1;
					return;
				}
				enemy = enemy.next;
				continue;
			}
			enemy = enemy.next;
		}
		if (!Game.inBounds(posX + 128 >> 8, posY + 128 >> 8))
		{
			type = -1;
		}
	}

	private void checkPlayerHit()
	{
		int[] bounds;
		// The player must be within 25 units (6400) in Y as well as overlapping.
		if (hasArea(bounds = getBodyBox()) && Game.abs(Game.player.posY - posY) < 6400 && rectsOverlap(Game.player.getBodyBox(), bounds))
		{
			// Only shots from a type-45 owner with stats[45] == 18 end on hitting the player.
			// Others stay and can hit again on later calls.
			if (parent.type == 45 && parent.stats[45] == 18)
			{
				type = -1;
			}
			damage(stats[0]);
		}
	}

	private Actor fireShot(int kind)
	{
		int offset = 0;
		int speed = 200;
		Game.playSound(0, 23, false);
		Actor shot;
		(shot = new Actor()).parent = this;
		shot.type = -3;
		shot.hasSpawned = true;
		shot.facing = this.facing;
		shot.stats = new int[13];
		shot.state = 0;
		shot.stats[0] = shotParams[1];
		// The sign of the x speed follows facing, where 1 means right.
		shot.stats[10] = speed * (this.facing == FACE_RIGHT ? 1 : -1);
		shot.riseSpeed = 0;
		shot.stats[12] = 0;
		shot.clearVelocity();
		if (this.type == 45)
		{
			shot.posX = this.posX;
			shot.stats[11] = this.posY;
			shot.posY = this.posY;
		}
		if (this.type == 45)
		{
			if (this.stats[45] == 18)
			{
				// Muzzle heights are 45, 64 and 54 units. Non-45 shooters also add their own
				// height.
				shot.altitude = 11520;
			}
			else
			{
				shot.altitude = 16384;
			}
		}
		else
		{
			shot.sortOffset = -1;
			shot.altitude = 13824 + this.altitude;
		}
		shot.groundY = this.groundY;
		shot.initialize();
		insertIntoLayer(shot, 1);
		return shot;
	}

	private void setMinotaurState(int newState)
	{
		new StringBuffer().append("minotaur set state:").append(newState);
		int animId = -1;
		int playOnce = 0;
		// Every state change clears these counters and the dead flag. States 0, 1 and 19 set dead
		// again below.
		stateTime = 0;
		lastShotFrame = 0;
		shotsLeft = 0;
		dead = false;
		switch (newState)
		{
		case 0:
			animId = 0;
			if (stats[0] == 1 && stats[14] == 0)
			{
				dead = true;
				timer = 5000;
			}
			break;
		case 1:
			animId = 1;
			if (stats[0] == 1 && stats[14] == 0)
			{
				dead = true;
			}
			break;
		case 2:
			animId = 23;
			playOnce = 1;
			break;
		case 3:
			animId = 30;
			break;
		case 4:
			animId = 4;
			playOnce = 1;
			break;
		case 5:
			animId = 5;
			playOnce = 1;
			break;
		case 6:
			animId = 6;
			playOnce = 1;
			break;
		case 7:
			switch (stats[5])
			{
			case 0:
				animId = 8;
				break;
			case 1:
				animId = 7;
				break;
			default:
				break;
			}
			playOnce = 1;
			break;
		case 8:
			animId = 9;
			playOnce = 1;
			break;
		case 9:
			animId = 16;
			playOnce = 1;
			break;
		case 10:
			animId = 10;
			playOnce = 1;
			break;
		case 11:
			animId = 11;
			break;
		case 12:
			animId = 12;
			playOnce = 1;
			break;
		case 13:
			animId = 24;
			playOnce = 1;
			stateTime = stateTimerInit;
			break;
		case 14:
			animId = 26;
			// stats[15] records which recovery state (14 or 15) state 16 returns to while timer is
			// still running.
			stats[15] = 1;
			break;
		case 15:
			animId = 28;
			stats[15] = 2;
			cooldown = 0;
			break;
		case 16:
			animId = 21;
			playOnce = 1;
			stateTime = stateTimerInit;
			cooldown = 0;
			break;
		case 17:
			animId = 23;
			playOnce = 1;
			break;
		case 18:
			animId = 3;
			playOnce = 1;
			break;
		case 19:
			animId = 30;
			dead = true;
			break;
		case 20:
		case 21:
			animId = 14;
			break;
		case 22:
			animId = 15;
			playOnce = 1;
			break;
		case 23:
			animId = 17;
			playOnce = 1;
			break;
		case 24:
			animId = 18;
			playOnce = 1;
			break;
		case 25:
			animId = 19;
			playOnce = 1;
			break;
		case 26:
			animId = 20;
			break;
		case 27:
			animId = 25;
			playOnce = 1;
			break;
		case 28:
			animId = 29;
			break;
		case 29:
			animId = 21;
			playOnce = 1;
			break;
		case 30:
			animId = 22;
			playOnce = 1;
			break;
		case 31:
			animId = 21;
			playOnce = 1;
			break;
		case 32:
			animId = 31;
			playOnce = 1;
			break;
		case 33:
			animId = 32;
			playOnce = 1;
			break;
		case 34:
			animId = 23;
			playOnce = 1;
			Game.playSound(0, 8, false);
			break;
		case 35:
			animId = 5;
			playOnce = 1;
			stats[17] = 0;
			break;
		default:
			break;
		}
		// state is stored before the animation is set because the state-14 branch below reads it.
		this.state = newState;
		if (animId != -1)
		{
			if (this.state == 14)
			{
				// 朝向决定动画
				animId += facing;
				animator.setAnimation(animId, playOnce != 0 ? 1 : -1);
				stateFlags &= ~1;
				animator.transform = stateFlags & 0xf;
			}
			else
			{
				setAnimation(animId, playOnce != 0 ? 1 : -1);
			}
			Game.playActorSound(this, animId);
		}
	}

	private void updateMinotaur()
	{
		// 血量低于设定值时触发事件
		if (stats[3] != -1 && stats[3] != 65535 && health * 100 <= stats[2] * maxHealth)
		{
			Game.runEvent(100, stats[4], stats[3], -1, -1);
			destroy();
			return;
		}

		// 血量满的时候
		if ((health == maxHealth) && (state == 0))
		{
			health--;
			setupMode();
		}

		phaseCheck:
		{
			if (stats[0] == 2)
			{
				// The phase-2 check comes first. A drop from phase 0 straight below 10% therefore
				// enters phase 1 this frame and phase 2 on the next.
				if (stats[5] == 1 && (health * 100) <= (10 * maxHealth))
				{
					//3阶段
					stats[5] = 2;
					setMinotaurState(28);
					stats[6] = 0;
					stats[7] = 0;
					stats[8] = 0;
				}
				else if ((stats[5] == 0) && (health * 100 <= (50 * maxHealth)))
				{
					//二阶段
					stats[5] = 1;
					stats[6] = 3;
					stats[7] = 3;
					stats[8] = 3;
					setMinotaurState(18);
				}

				int hpLevel;
				// stats[13] holds the lowest HP level reached. Each level's action in column 1 of
				// hpThresholds runs once, only when health moves down.
				if ((hpLevel = getHpLevel()) < stats[13])
				{
					stats[13] = hpLevel;

					switch (hpThresholds[hpLevel][1])
					{
					case 0:
						if (stats[7] == 3)
						{
							if (stats[5] == 1)
								stats[7] = 4;
							else
								stats[7] = 2;
							if (hpLevel == hpThresholds.length - 1)
							{
								placeAtEdge();
								setTarget(Game.player.posX, Game.player.posY, 20);
								break;
							}
							exitOffScreen();
						}
						break;
					case 1:
						if (stats[8] == 3)
						{
							stats[8] = 2;
							setMinotaurState(25);
							stats[16] = 1;
							// 开弩弓兵的门
							for (Actor other = actorList[1]; other != null; other = other.next)
							{
								if (other.type == 21 && !other.inactive && other.dead && other.subType == 1 && other.animator.getAnimation() == 2)
								{
									other.dead = false;
								}
							}
						}
						break;
					default:
						break;
					}
				}
			}
			else if (stats[0] == 1)
			{
				if (chaseTimer2 <= 0)
				{
					switch (stats[14])
					{
					// For 7 frames the screen flashes on alternate 64 ms windows and the rest of
					// phaseCheck is skipped. On the 8th frame stats[14] turns to 1 for 5000 ms.
					case 0:
						pendingCount++;
						if (pendingCount < 8)
						{
							if ((System.currentTimeMillis() & 0x40L) != 0L)
								Game.setTint(2, -1);
							break phaseCheck;
						}
						stats[14] = 1;
						chaseTimer2 = 5000;
						setMinotaurState(15);
						timer = 5000;
						break;

					case 1:
						stats[14] = 0;
						chaseTimer2 = 15000;
						// Starting from -1 makes the next warning last 9 frames.
						pendingCount = -1;
						break;

					default:
						break;
					}

					// The animations of type-21 subtype 10 and 30 actors follow stats[14]. Each
					// switches only from the pose that matches the other value.
					for (Actor p = actorList[1]; p != null; p = p.next)
					{
						if (p.type == 21 && !p.inactive)
						{
							if (p.subType == 10)
							{
								if ((stats[14] == 0) && (p.animator.getAnimation() == 4))
								{
									p.animator.setAnimation(5, 1);
								}
								else if ((stats[14] == 1) && (p.animator.getAnimation() == 6))
								{
									p.animator.setAnimation(4, -1);
								}
							}
							else if (p.subType == 30)
							{
								if ((stats[14] == 0) && (p.animator.getAnimation() == 0))
								{
									p.animator.setAnimation(1, 1);
								}
								else if ((stats[14] == 1) && (p.animator.getAnimation() == 2))
								{
									p.animator.setAnimation(0, -1);
								}
							}
						}
					}
				}
			}
		}

		boolean endOfFrame = this.animator.isFinished();

		// 死了当然要做
		if ((health <= 0) && (state != 2) && (state != 3))
		{
			setMinotaurState(2);
		}
		// 计时
		if (timer > 0)
			timer -= Game.frameTime;
		if (chaseTimer2 > 0)
			chaseTimer2 -= Game.frameTime;
		if (cooldown > 0)
			cooldown -= Game.frameTime;
		if (areaHitCooldown > 0)
			areaHitCooldown -= Game.frameTime;
		if (activeTarget == null)
			setFocusUnit(this);

		switch (state)
		{
			//站立
		case 0:
			switch (stats[0])
			{
			case 0:
			case 2:
				setMinotaurState(1);
				break;

			case 1:
				if (timer <= 0)
				{
					setMinotaurState(1);
				}
				break;

			case 3:
			case 4:
			case 6:
				if (stats[7] == 1)
				{
					stats[7] = 2;
					setTarget(Game.player.posX, Game.player.posY, 20);
				}
				break;

			case 5:
				if (stats[7] == 1)
				{
					stats[7] = 2;
					setMinotaurState(20);
				}
				break;

			default:
				break;
			}
			break;

			//移动
		case 1:
		{
			setTarget(Game.player.posX, Game.player.posY, 1);
			moveAndCollide();
			int roll = Game.random(0, 100);

			if (isNearPlayer(7200))
			{
				// When close, a 30% roll grabs (state 7), except when stats[0] == 1, which always
				// attacks. The charge flag stats[6] is re-armed to 3 unless it is 0.
				if ((roll < 30) && (stats[0] != 1))
				{
					setMinotaurState(7);
				}
				else
				{
					setMinotaurState(4);
					if (stats[0] == 1)
					{
						cooldown = 500;
					}
				}
				if (stats[6] != 0)
					stats[6] = 3;
				break;
			}
			if (isNearPlayer(28800) && (stats[6] == 3))
			{
				if (roll < 30)
				{
					setMinotaurState(10);
					stats[6] = 1;
					break;
				}
				// Setting 2 stops the charge roll from repeating until a close attack re-arms it.
				stats[6] = 2;
			}
			break;
		}

		case 2:
			if (endOfFrame)
			{
				destroy();
				setMinotaurState(3);
			}
			break;

		case 4:
			// This is a three-hit chain: state 4 goes to 5 and 5 goes to 6 while the player stays
			// within 7200.
			if (isNearPlayer() && rectsOverlap(getAttackBox(), Game.player.getBodyBox()))
			{
				hitAt(10, 20 * (facing == FACE_RIGHT ? 1 : -1), false);
			}
			if (endOfFrame)
			{
				if (isNearPlayer(7200))
				{
					setMinotaurState(5);
					break;
				}
				if (stats[0] == 1)
				{
					setMinotaurState(27);
					break;
				}
				setMinotaurState(0);
			}
			break;

		case 5:
			if (isNearPlayer() && rectsOverlap(getAttackBox(), Game.player.getBodyBox()))
			{
				hitAt(10, 20 * (facing == FACE_RIGHT ? 1 : -1), false);
			}
			if (endOfFrame)
			{
				if (isNearPlayer(7200))
				{
					setMinotaurState(6);
					break;
				}
				if (stats[0] == 1)
				{
					setMinotaurState(27);
					break;
				}
				setMinotaurState(0);
			}
			break;

		case 6:
			if (isNearPlayer() && rectsOverlap(getAttackBox(), Game.player.getBodyBox()))
			{
				hitAt(10, 20 * (facing == FACE_RIGHT ? 1 : -1), false);
			}
			if (endOfFrame)
			{
				if (stats[0] == 1)
				{
					setMinotaurState(27);
					break;
				}
				setMinotaurState(0);
			}
			break;

		case 7:
			if (endOfFrame)
			{
				setMinotaurState(8);
			}
			break;

		case 8:
			if (isNearPlayer() && rectsOverlap(getAttackBox(), Game.player.getBodyBox()))
			{
				hitAt(20, 20 * (facing == FACE_RIGHT ? 1 : -1), false);
				// endOfFrame was read before the switch. If the hit and the frame end land on the
				// same frame, state 14 replaces 9.
				setMinotaurState(9);
			}
			if (endOfFrame)
			{
				setMinotaurState(14);
				timer = stats[5] == 1 ? 3000 : 6000;
			}
			break;

		case 9:
			if (isNearPlayer() && rectsOverlap(getAttackBox(), Game.player.getBodyBox()))
			{
				hitAt(20, 20 * (facing == FACE_RIGHT ? 1 : -1), true);
			}
			if (endOfFrame)
			{
				setMinotaurState(0);
			}
			break;

		case 10:
			if (endOfFrame)
			{
				setMinotaurState(11);
				chaseTimer2 = 3000;
			}
			break;

			// 抓人
		case 11:
			setTarget(Game.player.posX, Game.player.posY, 11);
			moveAndCollide();
			if (isNearPlayer() && rectsOverlap(getAttackBox(), Game.player.getBodyBox()))
			{
				hitAt(10, 20 * (facing == FACE_RIGHT ? 1 : -1), true);
				setMinotaurState(12);
				chaseTimer2 = 0;
			}
			// 时间到了
			if (chaseTimer2 <= 0)
			{
				setMinotaurState(12);
			}
			break;

		case 12:
			if (endOfFrame)
			{
				setMinotaurState(15);
				timer = stats[5] == 1 ? 3000 : 6000;
			}
			break;

		case 13:
			moveAndCollide();
			if (endOfFrame)
			{
				setMinotaurState(4);
			}
			break;

		case 14:
			if (timer <= 0)
			{
				switch (stats[0])
				{
				case 0:
				case 2:
					setMinotaurState(0);
					break;
				case 1:
					setMinotaurState(27);
					break;
				case 3:
				case 4:
				case 6:
					exitOffScreen();
					break;
				case 5:
					stats[7] = 1;
					setMinotaurState(0);
					break;
				default:
					break;
				}
				stats[15] = 0;
			}
			break;

		case 15:
			if (timer <= 0)
			{
				switch (stats[0])
				{
				case 1:
					setMinotaurState(27);
					break;
				case 5:
					stats[7] = 1;
				default:
					setMinotaurState(0);
					break;
				}
				stats[15] = 0;
			}
			break;

		case 16:
			moveAndCollide();
			if (endOfFrame)
			{
				clearHitMark();
				if (timer > 0 && stats[15] != 0)
				{
					switch (stats[15])
					{
					case 1:
						setMinotaurState(14);
						break;
					case 2:
						setMinotaurState(15);
						break;
					default:
						break;
					}
					break;
				}
				switch (stats[0])
				{
				case 1:
					setMinotaurState(27);
					break;
				case 3:
				case 4:
				case 6:
					exitOffScreen();
					break;
				case 5:
					stats[7] = 1;
					setMinotaurState(0);
					break;
				default:
					if (stats[5] == 2)
					{
						setMinotaurState(28);
						break;
					}
					setMinotaurState(0);
					break;
				}
			}
			break;

		case 17:
			if (endOfFrame)
			{
				clearHitMark();
				switch (stats[0])
				{
				case 1:
					if (timer > 0 && stats[15] == 2)
					{
						setMinotaurState(15);
						break;
					}
					setMinotaurState(27);
					break;
				case 3:
				case 4:
				case 6:
					exitOffScreen();
					break;
				default:
					if (stats[5] == 2)
					{
						setMinotaurState(28);
						break;
					}
					if (isNearPlayer(7200) && Game.random(0, 100) < 0)
					{
						setMinotaurState(7);
						break;
					}
					setMinotaurState(0);
					break;
				}
			}
			break;

		case 18:
			if (endOfFrame)
			{
				setMinotaurState(0);
			}
			break;

		case 19:
		{
			if (timer <= 0)
			{
				placeAtEdge();
				setTarget(Game.player.posX, Game.player.posY, 20);
				break;
			}
			// 保持在玩家的一侧
			int distance = 81920;
			// The actor holds 320 units (81920) from the player, on the side it is already on.
			if (Game.player.posX < posX)
			{
				posX = Game.player.posX + distance;
				break;
			}
			posX = Game.player.posX - distance;
			break;
		}

		case 20:
			switch (stats[0])
			{
			case 2:
			case 3:
			case 4:
			case 6:
				if (chaseTimer2 <= 0)
				{
					if (timer <= 0)
					{
						switch (stats[0])
						{
						case 2:
							if (stats[7] == 4)
							{
								stats[7] = 2;
								exitOffScreen();
								break;
							}
							setMinotaurState(14);
							timer = 6000;
							stats[7] = 3;
							break;
						case 3:
							setMinotaurState(14);
							timer = 6000;
							break;
						case 4:
							exitOffScreen();
							break;
						case 6:
							if (stats[10] > 0)
							{
								exitOffScreen();
								break;
							}
							resetStats(0);
							break;
						default:
							break;
						}
						break;
					}
					moveAndCollide();
					focusActor = this;
					if (isNearPlayer() && rectsOverlap(getAttackBox(), Game.player.getBodyBox()))
					{
						hitAt(5, 20 * (facing == FACE_RIGHT ? 1 : -1), false);
						setMinotaurState(22);
						stats[7] = 3;
					}
					break;
				}
				placeAtEdge();
				focusActor = this;
				break;

			case 5:
				setTarget(Game.player.posX, Game.player.posY, 20);
				moveAndCollide();
				focusActor = this;
				if (isNearPlayer() && rectsOverlap(getAttackBox(), Game.player.getBodyBox()))
				{
					// 一瞬杀
					Game.player.health = 0;
					Game.player.setState(2);
					setMinotaurState(0);
				}
				break;

			default:
				break;
			}
			break;

		case 21:
			switch (stats[0])
			{
			case 2:
			case 3:
			case 4:
			case 6:
			{
				int left;
				// The view is 640 units wide (163840). The actor may stray 40 units (10240) past
				// either edge before it switches to state 19 for 2000 ms.
				int right = (left = Animator.getViewX(1) << 8) + 163840;
				if (timer > 0 && posX > left - 10240 && posX < right + 10240)
				{
					moveAndCollide();
					break;
				}
				setMinotaurState(19);
				timer = 2000;
				break;
			}
			default:
				break;
			}
			break;

		case 22:
			if (isNearPlayer() && rectsOverlap(getAttackBox(), Game.player.getBodyBox()))
			{
				hitAt(10, 20 * (facing == FACE_RIGHT ? 1 : -1), false);
			}
			if (endOfFrame)
			{
				setMinotaurState(23);
			}
			break;

		case 23:
			if (endOfFrame)
			{
				setMinotaurState(24);
			}
			break;

		case 24:
			if (isNearPlayer() && rectsOverlap(getAttackBox(), Game.player.getBodyBox()))
			{
				hitAt(10, 20 * (facing == FACE_RIGHT ? 1 : -1), true);
			}
			if (endOfFrame)
			{
				switch (stats[0])
				{
				case 3:
				case 4:
					exitOffScreen();
					break;
				case 6:
					if (stats[10] > 0)
					{
						exitOffScreen();
						break;
					}
					resetStats(0);
					break;
				default:
					setMinotaurState(0);
					break;
				}
			}
			break;

		case 25:
			if (endOfFrame)
			{
				setMinotaurState(26);
				timer = 10000;
			}
			break;

		case 26:
			if (timer <= 0)
			{
				setMinotaurState(15);
				timer = stats[5] == 1 ? 3000 : 6000;
				if (stats[16] == 1)
					releaseIdleUnits();
				break;
			}
			Game.shakeScreen(5, 10);
			// A player outside the tile area is hit on every frame of the 10 s quake.
			if (!Game.player.inTileArea)
			{
				hitAt(5, 20 * (facing == FACE_RIGHT ? 1 : -1), true);
				break;
			}
			if (stats[16] == 1)
				releaseIdleUnits();
			break;

		case 27:
			if (endOfFrame)
			{
				setMinotaurState(0);
			}
			break;

		case 34:
			if (endOfFrame)
			{
				destroy();
				setMinotaurState(3);
			}
			break;

		case 35:
			// stats[17] makes the 10-point hit apply once per entry into state 35.
			if (stats[17] == 0)
			{
				stats[17] = 1;
				Game.player.setState(64);
				Game.player.health -= 10;
			}
			if (endOfFrame)
			{
				stats[5] = 1;
				// 11% sits just above the 10% phase-2 threshold. For example, a max of 200 gives
				// 22.
				health = 11 * maxHealth / 100;
				stats[6] = 3;
				stats[7] = 3;
				stats[8] = 3;
				setMinotaurState(0);
			}
			break;

		default:
			break;
		}

		// 动画到指定帧时播放音效
		switch (this.animator.getAnimation())
		{
		case 9:
			// The sound plays once when the frame crosses 2, or 1, 14 and 38 for animation 20.
			// prevFrameIndex holds the previous frame index, not an animation id, and it is shared by
			// all actors.
			if (prevFrameIndex < 2 && Game.checkTrigger(this.animator, 2) && Game.soundMode == 1)
			{
				Game.playSound(0, 18, false);
			}
			break;

		case 20:
			if ((prevFrameIndex < 1 && Game.checkTrigger(this.animator, 1) || prevFrameIndex < 14 && Game.checkTrigger(this.animator, 14) || prevFrameIndex < 38 && Game.checkTrigger(this.animator, 38))
					&& Game.soundMode == 1)
			{
				Game.playSound(0, 18, false);
			}
			break;

		default:
			break;
		}
		prevFrameIndex = this.animator.getFrame();
	}

	
	private void moveAndCollide()
	{
	    int oldX = posX;
	    int oldY = posY;

	    // This is checked before the move. If the start spot already fails canMoveTo, or the actor
	    // is in state 21, the move is kept without any collision test.
	    boolean checkCollision = true
	        && canMoveTo(oldX, oldY)
	        && state != 21;

	    // Velocities are per 1024 of Game.frameTime and positions are in 8-bit fixed point.
	    // moveSpeed is in whole units, hence the << 8: moveSpeed 2 with frameTime 512 adds (512 *
	    // 512) >> 10 = 256, one unit.
	    posX += (moveDx * Game.frameTime) >> 10;

	    posX += (moveSpeed << 8) * Game.frameTime >> 10;

	    posY += (moveDy * Game.frameTime) >> 10;

	    clampPosY();


	    // Adding 128 before >> 8 rounds to the nearest whole unit: 383 gives 1 and 384 gives 2.
	    int tileX = (posX + 128) >> 8;
	    int tileY = (posY + 128) >> 8;
	    inTileArea = Game.isBlockedAt(tileX, tileY);


	    if (!checkCollision)
	    {
	        return;
	    }

	    if (Game.zoneId == -1)
	    {
	        return;
	    }

	    if (posX <= Game.mapMinX || posX >= Game.mapMaxX)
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
	    inTileArea = Game.isBlockedAt(tileX, tileY);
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
	    setMinotaurState(0);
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
	            && !actor.inactive
	            && !actor.dead
	            && actor.subType == 1
	            && actor.animator.getAnimation() == 2;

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

	    setMinotaurState(newState);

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

	    int angle = Game.angleTo(distX, distY);

	    moveDx = Game.fixedMul(speed, Game.cos(angle));
	    moveDy = Game.fixedMul(speed, Game.sin(angle));

	    // Travel time is distance over speed, and << 10 matches the per-1024 frameTime scale. Only
	    // a nonzero axis is divided by, and a zero speed gives 0.
	    if (moveDx != 0)
	    {
	        timer = Game.abs((distX << 10) / moveDx);
	    }
	    else if (moveDy != 0)
	    {
	        timer = Game.abs((distY << 10) / moveDy);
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
	        posX = Animator.getViewX(1) + Game.screenWidth + 320 << 8;
	        facing = FACE_LEFT;
	    }
	    else
	    {
	        posX = Animator.getViewX(1) - 320 << 8;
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
	private void exitOffScreen()
	{
	    int dirX = facing == FACE_RIGHT ? 1 : -1;

	    // The same precedence applies: facing right aims at r + 960 units and facing left at r -
	    // 320, the spots placeAtEdge uses.
	    int targetX = Animator.getViewX(1) + 320 + Game.screenWidth * dirX << 8;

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
	    // inactive marks the actor as gone, and releaseIdleUnits and createSummon skip such actors.
	    inactive = true;

	    if (Actor.activeTarget == this)
	    {
	    	Actor.activeTarget = null;
	    }

	    Game.player.setState(0);
	    scanNearbyEnemies();

	    // Both counters drop only when the focused actor is found.
	    Actor zone = findCachedById(Game.zoneId);
	    if (zone != null)
	    {
	        zone.enemiesLeft--;

	        Actor spawner = findById(groupTag);
	        if (spawner != null)
	        {
	            spawner.attackers--;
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
	    for (int level = 0; level < hpThresholds.length; level++)
	    {
	        if (hpPercent <= hpThresholds[level][0])
	        {
	            return level;
	        }
	    }

	    return hpThresholds.length - 1;
	}

	/**
	 * Checks if the unit is near enough for an attack threshold
	 * @param rangeSq the number to check for
	 * @return true if the unit is near, false if not
	 */
	private boolean isNearPlayer(int rangeSq)
	{
	    int dx = Game.player.screenX - screenX;
	    int dy = Game.player.screenY - screenY;

	    // This compares squared distance, so rangeSq is squared: 100 units is 10000. It uses
	    // screenX and screenY, and a distance exactly at rangeSq counts as not near.
	    if (dx * dx + dy * dy < rangeSq)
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
	                    animator.setAnimation(4, -1);
	                    break;
	                }

	                case 1:
	                {
	                    animator.setAnimation(18, -1);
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
	                    animator.setAnimation(5 + facing, -1);
	                    break;
	                }

	                case 1:
	                {
	                    animator.setAnimation(19 + facing, -1);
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
	                    animator.setAnimation(((state == 1) ? 8 : 9) + facing, 1);
	                    break;
	                }

	                case 1:
	                {
	                    animator.setAnimation(((state == 1) ? 22 : 23) + facing, 1);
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
	                    animator.setAnimation(12, 1);
	                    break;
	                }

	                case 1:
	                {
	                    animator.setAnimation(26, 1);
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
	                    animator.setAnimation(13, 1);
	                    break;
	                }

	                case 1:
	                {
	                    animator.setAnimation(27, 1);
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
	    // stats[10] names a reserved row of spawnSlots, and -1 means there is none. The other
	    // slot loops skip that row.
	    if (spawnSlots != null && stats[10] != -1)
	    {
	        // chaseTimer2 counts down by frameTime. Once it runs out, the reserved row's first
	        // slot is refilled whenever it is empty.
	        if (chaseTimer2 <= 0)
	        {
	            if (spawnSlots[stats[10]][0][2] == -1)
	            {

	                boolean fromLeft = Game.countLiveActors() > 0;

	                // 6144 is 24 whole units. The unit starts 24 outside one edge of bounds, and
	                // moveTo sends it to 24 inside the far edge. The side depends on whether any
	                // live actors remain.
	                int spawnX = fromLeft
	                    ? (this.bounds[0] - 6144)
	                    : (this.bounds[2] + 6144);

	                int spawnY = this.spawnSlots[this.stats[10]][0][1];

	                int[] spawnData = new int[18];

	                spawnData[0] = 43;
	                spawnData[1] = Game.nextEntityId++;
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

	                Actor actor = create(spawnData);
	                actor.initialize();

	                int destX = fromLeft ? ((this.bounds[2]) - 6144)
	                    : ((this.bounds[0]) + 6144);

	                actor.moveTo(destX, this.posY);

	                // Holding the groupId here stops a second spawn. freeSlot never clears this
	                // row.
	                this.spawnSlots[this.stats[10]][0][2] = actor.groupId;
	                actor.parent = this;
	            }
	        }
	        else
	        {
	            chaseTimer2 -= Game.frameTime;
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

	                for (int i = 0; spawnSlots != null && i < spawnSlots.length; i++)
	                {
	                    for (int k = 0; i != stats[10] && k < spawnSlots[i].length; k++)
	                    {
	                        if (spawnSlots[i][k][2] != -1)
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
	                    stats[9] = Game.waveSizeFor(Game.random(1, stats[4] + 1), stats[8]);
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
	    if (spawnSlots == null)
	    {
	        return null;
	    }

	    int k;
	    Vector vector = new Vector();

	    for (int i = 0; i < spawnSlots.length; i++)
	    {
	        for (k = 0; i != stats[10] && k < spawnSlots[i].length; k++)
	        {
	            if (spawnSlots[i][k][2] == -1)
	            {
	                // The layout is x, y, row, column, so spawnOnager can write back into
	                // spawnSlots.
	                int[] slot = new int[4];

	                slot[0] = spawnSlots[i][k][0];
	                slot[1] = spawnSlots[i][k][1];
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
	            int pick = Game.random(0, k + 1);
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
	private void spawnOnager(int[] slot, boolean onSlot)
	{
	    int[] actorData = new int[16];

	    actorData[0] = 47;
	    actorData[1] = Game.nextEntityId++;

	    if (!onSlot)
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

	    Actor actor = create(actorData);
	    actor.initialize();
	    actor.playStateAnim(0);
	    actor.parent = this;
	    actor.experienceReward = 50;

	    new StringBuffer()
	        .append("Onager added at : ")
	        .append((actor.posX + 128) >> 8)
	        .append(" , ")
	        .append((actor.posY + 128) >> 8);

	    int i = slot[2];

	    if (onSlot)
	    {
	        // A unit placed straight on its slot only claims it, and nothing shifts.
	        spawnSlots[i][slot[3]][2] = actor.groupId;
	        return;
	    }

	    // The chain runs from index 0 upward when the actor sits on bounds[0], otherwise from the
	    // last index downward.
	    int col = (actor.posX == bounds[0]) ? 0 : (spawnSlots[i].length - 1);
	    int id = actor.groupId;

	    // The new actor takes the row's end slot on its side. Each occupant it lifts out takes the
	    // next slot inward, and the loop stops once it lifts out an empty slot (-1). The slot
	    // passed in is a free entry of this same row, so a -1 is met before the index leaves the
	    // row.
	    do
	    {
	        int save = id;

	        id = spawnSlots[i][col][2];
	        spawnSlots[i][col][2] = save;

	        Actor unit = Actor.findById(save);

	        int slotX = spawnSlots[i][col][0];
	        int slotY = spawnSlots[i][col][1];

	        // Every shifted actor, the new one included, gets the slot's x and y as its
	        // destination in stats[5] and stats[6].
	        unit.stats[5] = slotX;
	        unit.stats[6] = slotY;

	        // 25600 is 100 whole units in 8-bit fixed point. A slot 200 units to the right gives
	        // 51200 * 1000 / 25600 = 2000 before Game.abs.
	        unit.timer = Game.abs((slotX - unit.posX) * 1000 / 25600);

	        unit.facing = (slotX < unit.posX) ? Actor.FACE_LEFT : Actor.FACE_RIGHT;

	        col += (actor.posX == bounds[0]) ? 1 : -1;
	    }
	    while (id != -1);
	}

	/**
	 * Frees a spawn point to be used by other objects
	 * @param id the id of the enemy to free
	 */
	private void freeSlot(int id)
	{
	    for (int row = 0; spawnSlots != null && row < spawnSlots.length; row++)
	    {
	        for (int col = 0; row != stats[10] && col < spawnSlots[row].length; col++)
	        {
	            if (spawnSlots[row][col][2] != id)
	            {
	                continue;
	            }

	            // Only the first match is cleared, and an id that is not found changes nothing.
	            spawnSlots[row][col][2] = -1;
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
	            animator.setAnimation(0, -1);
	            break;
	        }

	        case 3:
	        {
	            animator.setAnimation(1, 1);
	            Game.playSound(0, 30, false);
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
	                    animator.setAnimation(2, -1);
	                    break;
	                }

	                case 1:
	                {
	                    animator.setAnimation(1, -1);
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
	                    animator.setAnimation(0, 1);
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

	    visual.initialize();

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

	            if (Game.zoneId != -1)
	            {
	                // links the summon to the living target that matches the focus
	                for (Actor target = actorList[1]; target != null; target = target.next)
	                {
	                    if (target.type == TYPE_SPAWNER && !target.dead && !target.inactive
	                        && target.stats[0] == Game.zoneId)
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
	    if (Game.keyDown(1028))
	    {
	        dirY = -1;
	    }
	    else if (Game.keyDown(2304))
	    {
	        dirY = 1;
	    }
	    else if (Game.keyDown(4112))
	    {
	        dirX = -1;
	    }
	    else if (Game.keyDown(8256))
	    {
	        dirX = 1;
	    }

	    // --- diagonals override ---
	    if (Game.keyDown(2))
	    {
	        dirX = -1;
	        dirY = -1;
	    }
	    else if (Game.keyDown(8))
	    {
	        dirX = 1;
	        dirY = -1;
	    }
	    else if (Game.keyDown(128))
	    {
	        dirX = -1;
	        dirY = 1;
	    }
	    else if (Game.keyDown(512))
	    {
	        dirX = 1;
	        dirY = 1;
	    }

	    // 25600 is 100 whole units per 1024 of frameTime, and a diagonal moves that much on each
	    // axis.
	    int stepX = (dirX * ((25600 * Game.frameTime) >> 10));
	    int stepY = (dirY * ((25600 * Game.frameTime) >> 10));

	    posX += stepX;
	    posY += stepY;

	    // Without a focus, no limits apply.
	    if (Game.zoneId == -1)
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
	                chaseTimer2 -= Game.frameTime;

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

	            chaseTimer2 -= Game.frameTime;
	            timer += Game.frameTime;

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
	                    chaseTimer2 -= Game.frameTime;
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

	            chaseTimer2 -= Game.frameTime;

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
	                    chaseTimer2 -= Game.frameTime;
	                    return;
	                }
	            }

	            chaseTimer2 -= Game.frameTime;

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
	                    chaseTimer2 -= Game.frameTime;
	                    return;
	                }
	            }

	            chaseTimer2 -= Game.frameTime;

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
	                    chaseTimer2 -= Game.frameTime;
	                    return;
	                }

	                changeState(4);
	                chaseTimer2 = stats[0];
	                return;
	            }
	            else 
	            {
	                chaseTimer2 -= Game.frameTime;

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
	            animator.setAnimation(2, 1);

	            // The sound plays only while the actor is in view.
	            if (isInsideView())
	            {
	                Game.playSound(0, 38, false);
	            }
	            break;
	        }

	        case 2:
	        {
	            animator.setAnimation(4, 1);
	            break;
	        }

	        case 3:
	        {
	            animator.setAnimation(3, -1);
	            break;
	        }

	        case 4:
	        {
	            animator.setAnimation(1, -1);
	            break;
	        }

	        case 5:
	        {
	            animator.setAnimation(1, -1);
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
     * Walks the nextQueued chain from firstActor; attackNearby and state 4 walk the next chain from
     * actorList[1].
     */
    private void applyAreaDamage(int amount) {
        for (Actor otherActor = firstActor; otherActor != null; otherActor = otherActor.nextQueued) {
            if (otherActor.type == 44 && otherActor.state != 4 && otherActor.health > 0 && otherActor.areaHitCooldown <= 0
                    && rectsOverlap(this.getBodyBox(), otherActor.getFeetBox())) {
                // The 2000 cooldown stops the same target being hit again on the next frames while
                // the boxes still overlap.
                otherActor.areaHitCooldown = 2000;
                otherActor.enabled = false;
                Game.shakeScreen(3, 10);
                otherActor.damage(amount);
                // 3 when this actor is left of the target, else 2.
                otherActor.fxSprite = this.posX - otherActor.posX < 0 ? 3 : 2;
            } else if (otherActor.type == 45 && otherActor.state != 34 && otherActor.health > 0 && otherActor.areaHitCooldown <= 0 && rectsOverlap(this.getBodyBox(), otherActor.getFeetBox())
                    && otherActor.canBeHurt() && otherActor.state != 21) {
                otherActor.areaHitCooldown = 2000;
                otherActor.enabled = false;

                // amount is subtracted from health here, as in damage(amount) above.
                otherActor.health -= amount;

                otherActor.fxSprite = this.posX - otherActor.posX < 0 ? 3 : 2;

                otherActor.releasePlayer();

                // State 34 is excluded from the hit test above, so a staggered target is not hit
                // again until it leaves it.
                if (otherActor.health <= 0) {

                    otherActor.setEnemyState(22);
                } else {

                    otherActor.setEnemyState(34);
                }
            } else if (otherActor.type == 49 && otherActor.state != 16 && otherActor.health > 0 && otherActor.areaHitCooldown <= 0 && rectsOverlap(this.getBodyBox(), otherActor.getFeetBox())) {
                otherActor.areaHitCooldown = 2000;
                otherActor.enabled = false;
                if (otherActor.state == 20 || otherActor.state == 21) {
                    otherActor.health -= amount;
                    otherActor.fxSprite = this.posX - otherActor.posX < 0 ? 3 : 2;
                    otherActor.setMinotaurState(16);
                    Game.playSound(0, 10, false);
                    otherActor.moveSpeed = 0;
                }
            }
        }
    }

    private void setActionState(int newState) {
        switch (newState) {
            case 1:
                switch (this.stats[0]) {
                    case 0:
                        if (this.stats[6] == 0) {
                            this.animator.setAnimation(32, -1);
                        } else {
                            this.animator.setAnimation(33, -1);
                        }
                        break;
                    case 1:
                        this.animator.setAnimation(34, -1);
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                switch (this.stats[0]) {
                    case 0:
                        if (this.stats[6] == 0) {
                            this.animator.setAnimation(33, -1);
                        } else {
                            this.animator.setAnimation(32, -1);
                        }
                        break;
                    case 1:
                        this.animator.setAnimation(35, -1);
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                switch (this.stats[0]) {
                    case 0:
                        if (this.stats[6] == 0) {
                            this.animator.setAnimation(30, 1);
                            Game.shakeScreen(2, 12);
                            Game.playActorSound(this, 30);
                        } else {
                            this.animator.setAnimation(31, 1);
                            Game.playActorSound(this, 31);
                        }
                        break;
                    case 1:
                        this.animator.setAnimation(35, -1);
                        // Kinds 1 and 2 stay active for 100 after impact and keep hitting. Kind 0
                        // ends when its animation finishes.
                        this.timer = 100;
                        break;
                    case 2:
                        this.animator.setAnimation(22, -1);
                        this.timer = 100;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // state is set last, after the animation; state 2 starts no animation and only waits.
        this.state = newState;
    }

    private void updateSpriteState() {
        boolean finished = this.animator.isFinished();
        switch (this.state) {
            case 0:
                break;
            case 1:

                if (this.screenY <= -16) {

                    this.setActionState(2);

                    this.timer = 1000;
                } else {

                    // * binds tighter than >>, so the product is shifted. With stats[3] = 2048 and
                    // frameTime = 50 the step is 100.
                    this.posY -= this.stats[3] * Game.frameTime >> 10;

                    if (this.stats[6] == 0) {

                        this.posX += 1280 * this.facing;
                    }
                }
                break;
            case 2:

                if (this.timer <= 0) {

                    // X snaps to the target before the descent, so any sideways drift from state 1
                    // is discarded.
                    this.posX = this.stats[1];

                    this.setActionState(3);

                    // The descent time is the distance over the fall speed, times 1000. stats[4]
                    // must not be zero. For example, 51200 units at stats[4] = 512 gives 100000.
                    // The same value goes into stats[7] so that state 3 can scale animation frames
                    // against it.
                    this.stats[7] = this.timer = Game.abs((this.stats[2] - this.posY) * 1000 / this.stats[4]);
                } else {

                    this.timer -= Game.frameTime;
                }
                break;
            case 3:

                if (this.timer <= 0) {

                    // Landing snaps to the exact target, because the per-frame steps can overshoot
                    // it.
                    this.posX = this.stats[1];

                    this.posY = this.stats[2];

                    this.altitude = 0;

                    this.setActionState(4);
                    // A type -7 partner is told of the impact. A partner of any other type is left
                    // alone.
                    if (this.partner != null && this.partner.type == -7) {

                        this.partner.setAttackState(3);
                    }
                } else {
                    int lastFrame = this.animator.getFrameCount() - 1;
                    // timer stays in (0, stats[7]] here, because state 3 is left as soon as it
                    // reaches 0. So the frame runs from lastFrame down to 0 and never divides by
                    // zero. With lastFrame 7 at half time it gives 3.
                    int frame = lastFrame * this.timer / this.stats[7];
                    if (this.parent.type == 47) {
                        frame = lastFrame - frame;
                        if (this.partner != null && this.partner.type == -7) {
                            int partnerLastFrame = this.partner.animator.getFrameCount() - 1;
                            int partnerFrame = partnerLastFrame * this.timer / this.stats[7];
                            this.partner.stats[1] = partnerLastFrame - partnerFrame;
                        }
                    }

                    this.stats[8] = frame;

                    this.timer -= Game.frameTime;

                    this.posY += this.stats[4] * Game.frameTime >> 10;
                }
                if (this.parent.type == 47) {

                    this.tryAttackPlayer();

                    this.attackNearby();
                }
                break;
            case 4:
                switch (this.stats[0]) {
                    case 0:
                        if (this.parent.type == 47) {

                            this.tryAttackPlayer();

                            this.attackNearby();
                        } else {
                            int[] hitBox = this.getBodyBox();
                            Actor victim = actorList[1];
                            while (victim != null) {
                                if (victim != null && (victim.type == 47 || victim.type == 43) && !victim.dead && !victim.inactive && victim.health > 0) {
                                    if (victim.type == 43 && victim.stats[4] != 6) {

                                        victim = victim.next;
                                        continue;
                                    }
                                    if (Game.abs(victim.posY - this.posY) > 9600) {

                                        victim = victim.next;
                                        continue;
                                    }
                                    if (rectsOverlap(victim.getBodyBox(), hitBox)) {

                                        // takeDamage runs on every frame of the impact animation
                                        // while the boxes overlap; nothing here limits it to once.
                                        // Type 43 counts only with stats[4] == 6.
                                        victim.takeDamage(this.health);
                                    }

                                    victim = victim.next;
                                    continue;
                                }

                                victim = victim.next;
                            }
                        }
                        if (finished) {

                            this.setActionState(5);
                        }
                        break;
                    case 1:
                    case 2:

                        this.tryAttackPlayer();

                        this.attackNearby();

                        if (this.timer <= 0) {

                            this.setActionState(5);
                        } else {

                            this.timer -= Game.frameTime;
                        }
                        break;
                }
                break;
            case 5:

                this.type = -1;
        }
    }

    private Actor spawnChild(int kind, int speed, int targetX, int targetY, int damage, boolean fromAbove) {
        Actor actor = new Actor();

        actor.parent = this;

        actor.type = -5;
        // Within 15360 units either way facing is 0. State 1 then adds no sideways drift, because
        // its step is 1280 times facing.
        if (targetX - this.posX > 15360) {

            actor.facing = 1;
        } else if (targetX - this.posX < -15360) {

            actor.facing = -1;
        } else {

            actor.facing = 0;
        }

        actor.health = damage;

        // stats: 0 kind, 1 and 2 target, 3 rise speed, 4 fall speed, 6 mode (0 from above), 7
        // descent duration, 8 animation frame.
        actor.stats = new int[9];

        actor.stats[0] = kind;

        actor.stats[1] = targetX;

        actor.stats[2] = targetY;
        if (fromAbove) {

            actor.stats[6] = 0;
        } else {

            actor.stats[6] = 1;
        }
        int startY = this.posY;
        if (behaviorMode == 12) {
            startY = Game.camera.posY - 7680;
        }

        Game.angleTo(targetX - this.posX, targetY - startY);

        actor.stats[8] = 0;

        actor.initialize();

        actor.setActionState(1);

        actor.posX = this.posX;

        actor.posY = startY;
        // From above, the child starts 44160 higher, rises at four times speed and falls at speed.
        // Otherwise it rises at speed and falls at four times speed. With speed 256 that is 1024
        // and 256.
        if (fromAbove) {

            actor.posY -= 44160;

            actor.stats[3] = speed << 2;

            actor.stats[4] = speed;
        } else {

            actor.stats[3] = speed;

            actor.stats[4] = speed << 2;
        }

        actor.altitude = 0;

        actor.depth = this.depth;

        // Position is synced only after posX and posY are final.
        actor.syncPosition();

        insertIntoLayer(actor, 1);
        return actor;
    }

    private void tryAttackPlayer() {
        int[] hitBox;
        if (hasArea(hitBox = this.getBodyBox())) {
            if (this.stats[0] == 2) {
                if (rectsOverlap(Game.player.getBodyBox(), hitBox)) {
                    this.damage(this.health);
                    this.setActionState(5);
                    if (this.partner != null && this.partner.type == -7) {
                        this.partner.setAttackState(3);
                    }
                }
            } else if (this.partner != null && this.partner.type == -7 && Game.abs(this.partner.posY + 8 - Game.player.posY) < 3840 && rectsOverlap(Game.player.getBodyBox(), hitBox) || this.partner == null && Game.abs(this.stats[2] - Game.player.posY) < 3840 && rectsOverlap(Game.player.getBodyBox(), hitBox)) {

                switch (Game.player.state) {
                    case 68:
                    case 69:
                        Game.player.setState(70);
                        break;
                    case 70:
                        break;
                    default:
                        this.damage(this.health);

                        if (Game.hitEffectEnabled) {
                            Game.playVoice(Game.killSound, false);
                        }
                }
                switch (this.stats[0]) {
                    case 0:
                        this.setActionState(4);
                        if (this.partner != null && this.partner.type == -7) {
                            this.partner.setAttackState(3);
                        }
                        break;
                    case 1:
                        this.setActionState(5);
                        if (this.partner != null && this.partner.type == -7) {
                            this.partner.setAttackState(3);
                        }
                        break;
                }
            }
        }
    }

    private void attackNearby() {
        int[] hitBox = this.getBodyBox();
        Actor actor = actorList[1];
        while (actor != null) {
            if (actor != null && actor.type == 45 && !actor.dead && !actor.inactive && actor.health > 0) {
                if (this.partner != null && this.partner.type == -7) {
                    if (Game.abs(this.partner.posY + 8 - actor.posY) < 3840 && rectsOverlap(actor.getBodyBox(), hitBox)) {
                        actor.takeDamage(this.health, 10, 2);
                    }
                } else if (Game.abs(this.stats[2] - actor.posY) < 3840 && rectsOverlap(actor.getBodyBox(), hitBox)) {
                    actor.takeDamage(this.health, 10, 2);
                }

                actor = actor.next;
                continue;
            }

            actor = actor.next;
        }
    }

    private void setCrateState(int newState) {
        int anim = -1;
        boolean playOnce = false;
        switch (newState) {
            case 0:
                // Only stats[13] values 0 to 2 pick an idle animation. Other values leave the
                // current one playing.
                switch (this.stats[13]) {
                    case 0:
                        anim = this.stats[0];
                        break;
                    case 1:
                        anim = this.stats[10];
                        break;
                    case 2:
                        anim = this.stats[11];
                }
                break;
            case 1:
                anim = this.stats[6];
                playOnce = true;
                Game.playActorSound(this, anim);
                break;
            case 2:
                if (Game.player.posX > this.posX) {
                    anim = this.stats[7];
                } else {
                    anim = this.stats[8];
                }
                playOnce = true;
                Game.playActorSound(this, anim);
                break;
            case 3:
                anim = this.stats[9];
                break;
        }
        this.state = newState;
        if (anim != -1) {
            this.setAnimation(anim, playOnce ? 1 : -1);
        }
    }

    private void updateCrate() {
        boolean finished = this.animator.isFinished();
        switch (this.state) {
            case 0:
                break;
            case 1:

                if (this.partner != null && this.partner.type == 21) {

                    this.partner = null;
                }
                if (finished) {

                    this.setCrateState(0);
                }
                break;
            case 2:
                if (this.stats[15] >= 0) {
                    int frame;
                    frame = 0;
                    // Release frame per animation: 3 and 4 use frame 5, 19 uses 1, 22 uses 3, all
                    // others 0.
                    switch (this.animator.getAnimation()) {
                        case 3:
                        case 4:
                            frame = 5;
                            break;
                        case 19:
                            frame = 1;
                            break;
                        case 22:
                            frame = 3;
                    }
                    if (Game.checkTrigger(this.animator, frame)) {
                        Actor prop = null;
                        if (this.stats[15] >= 0) {
                            prop = Actor.findById(this.stats[15]);
                            if (prop != null && prop.type == 29) {
                                prop.inactive = false;
                                prop.dead = false;
                                prop.posX = this.posX;
                                prop.posY = this.posY;
                                prop.startMode(1);
                            }
                        }

                        // Cleared so that the linked actor is released only once, even if it was
                        // not type 29.
                        this.stats[15] = -1;
                    }
                }
                if (finished) {
                    // Both -1 and 65535 mean no event.
                    if (this.stats[4] != -1 && this.stats[4] != 65535) {
                        Game.runEvent(100, this.stats[5], this.stats[4], -1, -1);
                    }

                    this.setCrateState(3);
                    // stats[12] == 1 makes state 3 end the actor after a 1000 cooldown. Otherwise
                    // it stays in state 3.
                    if (this.stats[12] == 1) {

                        this.cooldown = 1000;
                        break;
                    }
                }
                break;
            case 3:
                if (this.stats[12] == 1) {
                    if (this.cooldown <= 0) {

                        this.type = -1;
                        break;
                    }

                    this.cooldown -= Game.frameTime;
                }
        }
    }

    private void dropPickups(int mode) {
        int side = this.stats[1];
        int count = this.stats[2];
        int amount = this.stats[3];
        // Mode 2 doubles the count only when both stats[10] and stats[11] are non-negative. Mode 1
        // fires one shot, with amount 5 when stats[3] is 0.
        if (mode == 2 && this.stats[10] >= 0 && this.stats[11] >= 0) {
            count <<= 1;
        } else if (mode == 1) {
            count = 1;
            if (amount == 0) {

                amount = 5;
            }
        }
        // Swaps sides 0 and 1, keeps 2. Any other value passes through unchanged.
        switch (side) {
            case 0:
                side = 1;
                break;
            case 1:
                side = 0;
                break;
            case 2:
                side = 2;
                break;
        }
        dropPickups(this, side, count, amount);
    }

    final void setMoveState(int newState) {
        int anim = -1;
        boolean playOnce = false;
        switch (newState) {
            case 0:
                // In this method facing is set to 1 or 0, not -1.
                this.facing = this.stats[1] == 1 ? FACE_RIGHT : FACE_LEFT;
                anim = this.stats[0];
                break;
            case 1:
                this.facing = this.stats[1] == 1 ? FACE_RIGHT : FACE_LEFT;
                anim = this.stats[5];
                break;
            case 2:

                if (this.stats[1] == 1) {
                    this.facing = FACE_RIGHT;

                    // Start velocity and acceleration of the dash, for 750. After one frame of 50
                    // the velocity becomes 12800 + (102400*50>>10) = 17800, and x moves by 869.
                    this.stats[12] = 12800;

                    this.stats[13] = 102400;
                } else {

                    this.facing = FACE_LEFT;

                    this.stats[12] = -12800;

                    this.stats[13] = -102400;
                }
                anim = this.stats[5];

                this.timer = 750;
                break;
            case 3:
                if (this.facing == FACE_RIGHT) {
                    anim = this.stats[7];
                } else {
                    anim = this.stats[6];
                }
                playOnce = true;
                break;
            case 4:
                anim = this.stats[8];
                playOnce = true;
                break;
            case 5:
                anim = this.stats[9];
                break;
        }
        this.state = newState;
        if (anim != -1) {
            this.animator.setAnimation(anim, playOnce ? 1 : -1);
        }
    }

    private void updateChase() {
        boolean finished = this.animator.isFinished();
        switch (this.state) {
            case 0:
                break;
            case 1:

                int oldX = this.posX;

                this.posX = Game.player.posX + this.stats[11];
                this.boundsCached = false;
                int[] hitBox = this.getAttackBox();
                Actor blocker = Actor.firstActor;
                boolean blocked = false;
                while (blocker != null) {
                    if (blocker != null && blocker.type == 45 && !blocker.dead && !blocker.inactive && blocker.health > 0) {
                        if (Game.abs(blocker.posY - this.posY) > 9600) {

                            blocker = blocker.nextQueued;
                            continue;
                        }
                        if (rectsOverlap(blocker.getBodyBox(), hitBox)) {
                            blocked = true;
                            break;
                        }

                        blocker = blocker.nextQueued;
                        continue;
                    }

                    blocker = blocker.nextQueued;
                }
                if (blocked) {

                    // On contact the move is undone, and the player is moved so the offset
                    // stats[11] still holds.
                    this.posX = oldX;

                    this.animator.setAnimation(this.stats[0], -1);

                    Game.player.posX = this.posX - this.stats[11];
                }
                break;
            case 2:
                if (this.timer <= 0) {

                    this.setMoveState(0);
                } else {
                    int previousX;
                    previousX = this.posX;

                    this.timer -= Game.frameTime;

                    this.stats[12] += this.stats[13] * Game.frameTime >> 10;

                    this.posX += this.stats[12] * Game.frameTime >> 10;
                    int[] dashBox = this.getAttackBox();
                    Actor victim = firstActor;
                    while (victim != null) {
                        if (victim != null && victim.type == 45 && !victim.dead && !victim.inactive && victim.health > 0) {
                            if (Game.abs(victim.posY - this.posY) > 9600) {

                                victim = victim.nextQueued;
                                continue;
                            }
                            if (rectsOverlap(victim.getBodyBox(), dashBox)) {

                                victim.takeDamage(this.stats[2], victim.pickActionCode(), 0);
                            }

                            victim = victim.nextQueued;
                            continue;
                        }

                        victim = victim.nextQueued;
                    }
                    // The probe is always 19200 to the right of posX, whatever the dash direction.
                    // On a block the dash is undone and the actor returns to idle.
                    if (!this.canMoveTo(this.posX + 19200, this.posY)) {

                        this.posX = previousX;

                        this.timer = 0;

                        this.setMoveState(0);
                    }
                }
                break;
            case 3:
                // Only the carried unit keeps following the player during this animation.
                if (Actor.carriedUnit == this) {

                    this.posX = Game.player.posX + this.stats[11];
                }
                if (finished) {
                    // Returns to carrying while the player is in state 53, otherwise to idle.
                    if (Game.player.state == 53) {

                        this.setMoveState(1);
                    } else {

                        this.setMoveState(0);
                    }
                }
                break;
            case 4:
                if (finished) {
                    if (this.stats[3] != -1 && this.stats[3] != 65535) {
                        Game.runEvent(100, this.stats[4], this.stats[3], -1, -1);
                    }

                    this.setMoveState(5);
                    if (this.stats[10] == 1) {

                        this.cooldown = 1000;
                        break;
                    }
                }
                break;
            case 5:
                if (this.stats[10] == 1) {
                    if (this.cooldown <= 0) {

                        this.type = -1;
                    } else {

                        this.cooldown -= Game.frameTime;
                    }
                }
        }
    }

    private void updateFall() {
        if (Actor.autoScroll) {
            int fallStep = Actor.autoScrollSpeed * Game.frameTime >> 10;
            // 调试字符串，未输出
            new StringBuffer().append("fallDis:").append(fallStep + 128 >> 8);

            this.heightLeft -= fallStep;

            this.fallTimer -= fallStep;
            // screenHeight is shifted by 8 to match the position units of camera.posY and bounds.
            if (Game.camera.posY + (Game.screenHeight << 8) >= this.bounds[3]) {
                Game.endFall(this.bounds[3] - this.bounds[1]);
            }
            // Only the last spawned actor ends the sequence, and only while the player is alive
            // and stats[3] is not negative.
            if (this.heightLeft < 0 && this.stats[3] >= 0 && Game.player.health > 0 && this == Actor.anchor) {
                Actor.anchor = null;

                this.type = -1;

                return;
            }
            // A negative stats[2] removes the height limit on spawning. fallTimer is reset to
            // stats[1] between spawns.
            if (this.fallTimer < 0 && (this.heightLeft < this.stats[2] || this.stats[2] < 0)) {

                this.fallTimer = this.stats[1];
                if (this.dropProp != null) {
                    Actor target = this.dropProp;
                    // + binds tighter than <<, so the whole sum is shifted into position units.
                    // The bracketed term is shifted right by 18 in total, with +128 rounding the
                    // first shift.
                    int spawnY = Animator.getViewY(1) + Game.screenHeight + (Actor.autoScrollSpeed * Game.frameTime + 128 >> 8 >> 10) << 8;
                    int roll = Game.random(0, 2);

                    target.posY = spawnY;

                    int fromLeft = roll % 2 == 1 ? 1 : 0;

                    target.stateFlags = fromLeft != 0 ? 0 : 1;

                    // anchor must be non-null when this runs. Its bounds give the left or
                    // right edge the spawn enters from.
                    target.posX = fromLeft != 0 ? Actor.anchor.bounds[0] : Actor.anchor.bounds[2];

                    target.dead = false;

                    target.depth = -1;
                    if (Game.level == 5) {
                        target.animator.setAnimation(0, -1);
                    } else if (Game.level == 7) {
                        target.animator.setAnimation(0, -1);
                    }
                    target.animator.transform = target.stateFlags;
                }
            }
        }
    }

    private void playStageAnim() {
        if (Game.level == 5) {
            this.animator.setAnimation(1, 1);
        } else if (Game.level == 7) {
            this.animator.setAnimation(1, 1);
        }
    }

    private void triggerAction() {
        if ((this.stateFlags & 0x4000) != 0) {
            return;
        }
        // Bit 0x4000 is the fired guard: set first so that one call acts only once. Kinds that
        // must re-check every call clear it again below.
        this.stateFlags |= 0x4000;
        if ((this.stateFlags & 0x2000) != 0) {
            // Clears bit 0x1000 when 0x2000 is set.
            this.stateFlags &= 0xFFFFEFFF;
        }
        switch (this.stats[0]) {
            case 2:
            case 19:
            case 20:
            case 21:
            case 22:
                // For prompt kinds, event code 20 runs on every call while the guard is clear.
                // Code 21 runs once the input matches.
                if (this.stats[9] != 0) {
                    Game.runEventById(this.stats[9], 20, -1, -1);
                }
        }
        switch (this.stats[0]) {
            case 0:
                // Kind 0 clears its guard at once, so it runs again on every call.
                this.stateFlags &= 0xFFFFBFFF;
                break;
            case 1:
            case 2:
            case 5:
            case 6:
            case 7:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
                if (this.stats[0] == 2 && Game.promptIndex == -1) {
                    if (Game.panelSprite.getAnimation() != 28) {
                        Game.panelSprite.setAnimation(28, -1);
                    } else {
                        Game.panelSprite.update(Game.frameTime);
                        // The prompt icon is drawn from a later call on, once the prompt
                        // animation is already 28.
                        Actor.promptIconPending = true;
                    }
                    Game.panelSprite.setPosition(570, 295);
                }
                if (this.stats[0] != 2) {
                    Actor.promptIconPending = false;
                }
                boolean fire = true;
                // Prompt kinds do not fire on contact. They clear the guard to be checked again
                // next call and set 0x1000. Kind 18 behaves this way only while nothing is
                // carried.
                if (this.stats[0] == 2 || this.stats[0] == 2 || this.stats[0] == 19 || this.stats[0] == 20 || this.stats[0] == 21 || this.stats[0] == 22 || this.stats[0] == 18 && Actor.carriedUnit == null) {
                    fire = false;
                    this.stateFlags &= 0xFFFFBFFF;
                    this.stateFlags |= 0x1000;
                }
                // Input is ignored while the player is inactive or in states 27 to 29. Kind 2 takes
                // key 11 or player state 11; kinds 19, 20, 21 and 22 take input codes 1, 3, 5 and
                // 7.
                if (!Game.player.inactive && Game.player.state != 27 && Game.player.state != 28 && Game.player.state != 29 && (this.stats[0] == 2 && (Game.pressedKey == 11 || Game.player.state == 11) || this.stats[0] == 19 && Game.pressedKey == 1 || this.stats[0] == 20 && Game.pressedKey == 3 || this.stats[0] == 21 && Game.pressedKey == 5 || this.stats[0] == 22 && Game.pressedKey == 7)) {

                    // The key press is consumed so it does not trigger anything else on the same
                    // frame.
                    Game.pressedKey = 0;
                    fire = true;
                    if (this.stats[9] != 0) {
                        Game.runEventById(this.stats[9], 21, -1, -1);
                    }
                    this.stateFlags |= 0x4000;
                }
                if (fire) {
                    String string;
                    // A positive stats[5] runs the event by ID. Otherwise stats[6] to stats[9] are
                    // passed to runEvent.
                    if (this.stats[5] > 0) {
                        string = new StringBuffer().append("Execute Action Trigger Event for ID = ").append(this.stats[5]).toString();

                        Game.runEventById(this.stats[5], this.stats[6], this.stats[7], this.stats[8]);
                        break;
                    }
                    string = new StringBuffer().append("Execute Action Trigger Event ").append(this.groupId).toString();
                    if (this.groupId == 269 && Game.level == 2) {

                        Game.stageFlag = false;
                    }
                    Game.runEvent(this.stats[6], this.stats[7], this.stats[8], this.stats[9], -1);
                }
                break;
            case 9:
                String string = new StringBuffer().append("DAMAGE TRIGGER! (").append(this.stats[7]).append(")").toString();

                // The guard is set above, so this damage is applied once until the bit is cleared.
                Game.player.damage(this.stats[7]);
        }
    }

    static Actor[] createPool() {
        Actor[] actorArray = new Actor[30];
        for (int i = 0; i < 30; ++i) {
            actorArray[i] = create(new int[]{-9, -12, 0, 0, 0});
            actorArray[i].initialize();
        }

        // -1 means no dialog is cached, so flushDialog does nothing.
        Actor.cachedIndex = -1;

        Actor.animationCache = new Animator(Game.sharedEffects[13], 0, 0);
        return actorArray;
    }

    static void initPool() {
        if (Game.actorPool == null) {

            Game.actorPool = Actor.createPool();
        } else {
            // The first call only creates the pool. Later calls insert the existing 30 actors into
            // layer 1 again.
            for (int i = 0; i < 30; ++i) {
                Actor.insertIntoLayer(Game.actorPool[i], 1);
            }
        }
    }

    static void flushDialog() {
        // needsRender is cleared, so one request refreshes the cache only once.
        if (Actor.cachedIndex >= 0 && Actor.needsRender) {

            Actor.animationCache.setMode(3);

            Actor.animationCache.refresh();

            Actor.needsRender = false;
        }
    }

    private static void updatePickup(Actor actor) {
        if (actor.stats[4] == 3) {
            Actor.needsRender = true;

            Actor.stepPickup(actor, Game.targetX, Game.targetY);
        } else {
            // Actors with any stats[4] other than 3 are stepped toward the fixed point -200, -200.
            Actor.stepPickup(actor, -200, -200);
        }
    }

    /**
     * One class serves as list node (prev, next), pooled pickup, thrown shot and AI unit. What each
     * stats entry means depends on the role.
     */

    /**
     * This spawns count pickups at the unit's position through spawnPickup. Each one may be dropped
     * when the pool is full. While hasBoundsTarget is set, they start 75 units (75 << 8) further along
     * y.
     */
    private static void dropPickups(Actor unit, int kind, int count, int amount) {
        int spawnY = unit.posY;

        if (unit.type == 23 && unit.subType == 26 && (unit
                .stats[0] == 6 || unit.stats[0] == 12)) {
            spawnY -= 21888;
        }

        for (int k = 0; k < count; k++) {
            if (hasBoundsTarget) {
                spawnPickup(unit.posX, spawnY + (75 << 8), kind, amount);
            } else
                spawnPickup(unit.posX, spawnY, kind, amount);
        }
    }

    /**
     * Health is capped at maxHealth and energy at maxEnergy. Kind 1 adds to resourceCaps[4] with no
     * cap. Unknown kinds do nothing.
     */
    private static void applyBonus(int kind, int amount) {
        switch (kind) {
            case 0:
                Game.player.health += amount;

                if (Game.player.health > Game.player.maxHealth) {
                    Game.player.health = Game.player.maxHealth;
                }

                Game.playSound(0, 15, false);
                Game.setPlayerAction(1);
                break;
            case 1:
                Game.resourceCaps[4] += amount;
                Game.playSound(0, 16, false);
                Game.setPlayerAction(0);
                break;
            case 2:
                energy += amount;

                if (energy > maxEnergy) {
                    energy = maxEnergy;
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
    private static void stepPickup(Actor unit, int targetX, int targetY) {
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

            Game.setEffectPosition(unit.stats[3], unit.posX, unit.posY);
        } else if (unit.stats[5] == 1) {
            Actor player = Game.player;
            int stepX = Animator.getViewX(1) + targetX;
            int stepY = Animator.getViewY(1) + targetY;

            // (-200, -200) means: aim at the player
            if (targetX == -200 && targetY == -200) {
                // Target coordinates here are whole units, unlike posX and posY, which are 8.8.
                stepX = player.posX + 128 >> 8;
                stepY = (player.posY + 128 >> 8) - 20;
            }

            // This matches the 75-unit y offset that dropPickups adds while hasBoundsTarget is set.
            if (hasBoundsTarget) {
                stepY += 75;
            }

            int heading = Game.angleTo(stepX - (unit.posX + 128 >> 8), stepY - (unit.posY + 128 >> 8)) * 360;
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
            Game.setEffectPosition(unit.stats[3], unit.posX, unit.posY);

            // This tests the bounding box of the whole path for this frame, not just the end
            // point, against a 40 by 40 box around the target. A fast pickup therefore cannot step
            // over the target.
            if (Game.rayHitsBox(Game.minOf(oldX, newX), Game.minOf(oldY, newY), Game.maxOf(oldX, newX), Game.maxOf(oldY, newY), stepX - 20, stepY - 20, stepX + 20, stepY + 20)) {
                unit.stats[5] = 2;
                Game.releaseSprite(unit.stats[3]);

                // The collect animation plays only while cachedIndex is negative. Setting it to 0
                // makes later pickups skip it.
                if (cachedIndex < 0) {
                    if (targetX == -200 && targetY == -200) {
                        animationCache.setPosition(player.screenX, player.screenY - 20);
                    } else {
                        animationCache.setPosition(targetX, targetY);
                    }

                    animationCache.setAnimation(1, 1);
                    cachedIndex = 0;
                }

                applyBonus(unit.stats[4], unit.stats[9]);
            }
        } else if (Game.effectSlots[unit.stats[3]][4] == 0) {
            unit.stats[0] = 0;
        }
    }

    private static void spawnPickup(int x, int y, int kind, int amount) {
        int index = -1;

        // Pool slots are the first 30 actors, and stats[0] == 0 marks a free one. With no free
        // slot or no sprite, the spawn is dropped without notice.
        for (int k = 0; k < 30; k++) {
            if (Game.actorPool[k].stats[0] == 0) {
                index = k;
                break;
            }
        }

        if (index < 0) {
            return;
        } else {
            Game.actorPool[index].stats[3] = Game.allocSprite(x, y, 1, Game.actorPool[index]);

            if (Game.actorPool[index].stats[3] < 0) {
                return;
            } else {
                // Pooled pickup layout: [0] in use, [3] sprite slot, [4] bonus kind for
                // applyBonus, [5] phase, [6] speed and [7] angle in degrees (both 8.8), [8] own
                // pool index, [9] bonus amount.
                Game.actorPool[index].stats[0] = 1;
                Game.actorPool[index].stats[1] = 5;
                Game.actorPool[index].stats[2] = 5;
                Game.actorPool[index].stats[4] = kind;
                Game.actorPool[index].stats[5] = 0;
                // The >>> 1 clears the sign bit, so the remainder is always 0..359 even when
                // nextRandom returns a negative value.
                int angle = (Game.nextRandom() >>> 1) % 360;
                Game.actorPool[index].stats[7] = angle << 8;
                Game.actorPool[index].stats[6] = 250 << 8;
                Game.actorPool[index].stats[8] = index;
                Game.actorPool[index].stats[9] = amount;
            }

            Game.actorPool[index].posX = x;
            Game.actorPool[index].posY = y;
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
        screenY = Game.approach(screenY, stats[1], 1, 4);

        if (screenX == stats[0] && screenY == stats[1]) {
            if (animator.getAnimation() == 0) {
                animator.setAnimation(1, 1);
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

        animator.getSprite().setLoopMode(2);
        animator.update(Game.frameTime);
        animator.setPosition(screenX, screenY);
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
            queuedCommand = -1;
            scriptStep = 0;
            actionTimer = 0;
            chaseTimer2 = 0;
            timer = 0;
            waitTimer = 0;
            rallyTimer = 0;
            rewindAnimation = false;
            scripted = false;
            clearHitMark();

            switch (behaviorMode) {
                case 0:
                    currentScript = null;
                    setCommand(-1);
                    break;
                case 10:
                    currentScript = planA;
                    setCommand(106);
                    break;
                case 11:
                    currentScript = planB;
                    steerToward(posX, posY + 36480, 107);
                    break;
                case 12:
                    currentScript = planC;
                    setCommand(108);
                    break;
                case 13:
                    currentScript = planD;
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
        int playOnce = 0;

        // Every command except 105 and 103 stops movement. 103 keeps whatever moveSpeed 105 set.
        if (state != 105 && state != 103) {
            moveSpeed = 0;
        }

        switch (state) {
            case 102:
                updateFacing();
                anim = 12;
                playOnce = 1;
                Game.playSound(0, 35, false, 5);
                break;
            case 103:
                anim = 32;
                playOnce = 1;
                break;
            case 104:
                anim = 39;
                break;
            case 105:
                anim = (behaviorMode == 10 || behaviorMode == 12) ? 31 : 30;
                playOnce = 1;
                moveSpeed = knockbackX;
                break;
            case 106:
                updateFacing();
                anim = (behaviorMode == 10 || behaviorMode == 12) ? 2 : 0;
                waitTimer = 1000 + Game.random(0, 2) * 1000;
                break;
            case 107:
                anim = 33;
                playOnce = 1;
                break;
            case 108:
                facing = (stats[12] < posX) ? FACE_LEFT : FACE_RIGHT;
                anim = 7;
                playOnce = 1;
                break;
            case 109:
                anim = 8;
                break;
            case 110:
                anim = 9;
                playOnce = 1;
                break;
            case 111: {
                updateFacing();
                int range = 0;
                int dist;

                // pick the throw band from the direction to the player
                if ((dist = Game.angleTo(Game.player.posX - this.posX, Game.player.posY - this.posY)) >= 0 && dist < closeRange) {
                    range = 2;
                } else if (dist >= closeRange && dist < midRange) {
                    range = 1;
                } else if (dist >= midRange && dist < oneAndTwoNinths) {
                    range = 0;
                } else if (dist >= oneAndTwoNinths && dist < outerRange) {
                    range = -1;
                } else if (dist >= outerRange && dist < Game.maxRange) {
                    range = -2;
                }

                attackRange = range;
                // rangeTable holds 3 entries per band: shot animation, shot angle, thrower
                // animation. Range -2..2 maps to rows 0..4, so the table needs 15 entries.
                anim = rangeTable[(2 + attackRange) * 3 + 2];
                playOnce = 1;
                break;
            }
            case 112:
                updateFacing();
                anim = 25;
                playOnce = 1;
                break;
            case 113:
                anim = 26;
                playOnce = 1;
                break;
            case 114:
                updateFacing();
                anim = 36;
                playOnce = 1;
                break;
            case 115:
                anim = 32;
                playOnce = 1;
                break;
            case 116:
                anim = 14;
                playOnce = 1;
                stats[5] = 1;
                break;
            case 117:
                anim = 34;
                playOnce = 1;
                stats[5] = 1;
                break;
            case 118:
                anim = (behaviorMode == 10 || behaviorMode == 12) ? 4 : 3;
                break;
            case 119:
                anim = 20;
                playOnce = 1;
                break;
            case 120:
                anim = 35;
                break;
            case 121:
                anim = 15;
                playOnce = 1;
                break;
            case 122:
                updateFacing();
                anim = 29;
                playOnce = 1;
                break;
            default:
                break;
        }

        if (anim != -1) {
            // This is saved before setAnimation replaces the animation.
            lastAnim = animator.getAnimation();
            setAnimation(anim, (playOnce != 0) ? 1 : -1);

            if (rewindAnimation) {
                int index = 0;

                // rewind to just before the first frame with one of these frame ids
                while (index < animator.getFrameCount()) {
                    int frameId;

                    if ((frameId = animator.getSprite().getFrameAt(animator.getAnimation(), index)) == 134 || frameId == 148 || frameId == 271) {
                        if (index > 0) {
                            index--;
                        }

                        animator.setFrame(index);
                        break;
                    } else {
                        index++;
                        continue;
                    }
                }

                rewindAnimation = false;
            }

        }
    }

    private void updateAi() {
        // Percentages are compared without division. With maxHealth 400 and stats[2] 25, this
        // triggers at health 100 or less. A stats[3] of -1 or 65535 disables the branch.
        if (stats[3] != -1 && stats[3] != 65535 && health * 100 <= stats[2] * maxHealth) {
            Game.runEvent(100, stats[4], stats[3], -1, -1);
            inactive = true;

            if (activeTarget == this) {
                activeTarget = null;
            }

            Game.player.setState(0);
            scanNearbyEnemies();
            Actor owner;

            if ((owner = findCachedById(Game.zoneId)) != null) {
                owner.enemiesLeft--;
                Actor spawner;

                if ((spawner = findById(groupTag)) != null) {
                    spawner.attackers--;
                }
            }

            return;
        } else if (health <= 0 && state != 103 && state != 104) {
            if (state != 0) {
                setCommand(103);
            }

            return;
        } else if (queuedCommand >= 100) {
            setCommand(queuedCommand);
            queuedCommand = -1;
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

        int newBehavior = 10;

        // The thresholds pick the behavior. For maxHealth 200: mode 11 at 190 or less, 12 at 132,
        // 13 at 90, and 0 once health reaches 0. Above 190 the mode stays 10.
        if (this.health <= 0) {
            newBehavior = 0;
        } else if (this.health <= this.maxHealth * 45 / 100) {
            newBehavior = 13;
        } else if (this.health <= this.maxHealth * 66 / 100) {
            newBehavior = 12;
        } else if (this.health <= this.maxHealth * 95 / 100) {
            newBehavior = 11;
        }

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
                        linked.setFrame(1);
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
                    clearHitMark();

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
                boolean done = false;

                if (behaviorMode == 10 || behaviorMode == 12) {
                    // In modes 10 and 12, the unit switches to 102 once rallyTimer has run out and
                    // the partner in stats[11] has at most one attacker.
                    if ((this.rallyTimer > 0)) {
                        done = false;
                    } else {
                        Actor partner = findById(this.stats[11]);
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
                    int tx = Game.random(0, 2) == 0 ? stats[9] : stats[10];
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
                        int tx = Game.random(0, 2) == 0 ? stats[9] : stats[10];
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
                    Game.playSound(0, 23, false);
                    Actor shot;
                    (shot = new Actor()).parent = this;
                    shot.subType = shot.parent.subType;
                    shot.type = -10;
                    shot.stats = new int[7];
                    shot.stats[0] = 1 << 8;
                    int shotAnim = rangeTable[(rangeIndex + 2) * 3];
                    // The shot faces right for bands with range above 0.
                    shot.facing = (rangeIndex > 0) ? FACE_RIGHT : FACE_LEFT;
                    int shotAngle = rangeTable[(rangeIndex + 2) * 3 + 1];
                    shot.stats[6] = 0;
                    shot.posX = this.posX;
                    shot.altitude = 75;
                    // The shot starts 30 units above the thrower, one depth in front of it.
                    // stats[4] and stats[5] hold its velocity as 256 times the cos and sin of the
                    // band angle.
                    shot.posY = this.posY - (30 << 8);
                    shot.depth = this.depth + 1;
                    shot.stats[4] = 256 * Game.cos(shotAngle);
                    shot.stats[5] = 256 * Game.sin(shotAngle);
                    shot.health = 10;
                    shot.animIndex = shotAnim;
                    shot.initialize();
                    shot.setAnimation(shotAnim, -1);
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
                int anim;

                // Animation 26 leads into 27, which moves, and then 28, which ends the charge. A
                // hit is checked in each of them.
                if ((anim = animator.getAnimation()) == 26) {
                    if (animDone) {
                        updateFacing();
                        setAnimation(27, -1);
                    }

                    if ((rectsOverlap(getAttackBox(), Game.player.getBodyBox()) && isNearPlayer()) || (rectsOverlap(getBounds3(), Game.player.getBodyBox()) && isNearPlayer())) {
                        hitAt(40, 20 * ((facing == FACE_RIGHT) ? 1 : -1), true);
                        scriptStep = 0;
                        forceStep = true;
                    }
                }

                if (anim == 27) {
                    moveWithCollision(true);

                    if ((rectsOverlap(getAttackBox(), Game.player.getBodyBox()) && isNearPlayer()) || (rectsOverlap(getBounds3(), Game.player.getBodyBox()) && isNearPlayer())) {
                        hitAt(40, 20 * ((facing == FACE_RIGHT) ? 1 : -1), true);
                        scriptStep = 0;
                        forceStep = true;
                    }

                    // 1920 is 7.5 units in 8.8. The charge ends near stats[7], stats[8] or when
                    // the timer runs out.
                    if ((Game.abs(posX - stats[7]) <= 1920 && Game.abs(posY - stats[8]) <= 1920) || timer <= 0) {
                        setAnimation(28, 1);
                    }
                }

                if (anim == 28) {
                    if ((rectsOverlap(getAttackBox(), Game.player.getBodyBox()) && isNearPlayer()) || (rectsOverlap(getBounds3(), Game.player.getBodyBox()) && isNearPlayer())) {
                        hitAt(40, 20 * ((facing == FACE_RIGHT) ? 1 : -1), true);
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
                    int anim;

                    if ((anim = animator.getAnimation()) == 37) {
                        setAnimation(38, 1);
                        break;
                    }

                    if (animDone) {
                        setCommand(106);
                        stats[5] = 1;
                    }

                    break;
                }

                int anim = animator.getAnimation();

                if (animDone && anim == 36) {
                    setAnimation(37, -1);
                    stats[5] = 0;
                }
                break;
            }
            case 115:
                if (animDone) {
                    clearHitMark();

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
                // invulnerableTime left.
                if ((box = getAttackBox()) != null && Game.player.state != 2 && Game.player.state != 4 && Game.player.invulnerableTime <= 0 && hasArea(box)) {
                    int[] otherBox;

                    if ((otherBox = Game.player.getBodyBox()) == null) {
                        // With no player box, this returns from updateAi and skips the script step
                        // below for this frame.
                        return;
                    }

                    if (rectsOverlap(otherBox, box)) {
                        if (isNearPlayer()) {
                            hitAt(40, 20 * ((facing == FACE_RIGHT) ? 1 : -1), true);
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
                            spawnPoints[k << 1] = spawnPoints[0] + (Game.random(0, 2) == 0 ? -1 : 1) * Game.random(1, 6) * 7680;
                            spawnPoints[(k << 1) + 1] = spawnPoints[1] + (Game.random(0, 2) == 0 ? -1 : 1) * Game.random(0, 4) * 3840;
                        }
                    }

                    for (int k = 0; k < 10; k++) {
                        Actor spawned;
                        (spawned = spawnChild(2, 150 << 8, spawnPoints[k << 1], spawnPoints[(k << 1) + 1], 10, false)).animator.setAnimation(21, -1);
                        spawned.createSummon(0, spawnPoints[k << 1], spawnPoints[(k << 1) + 1]);
                        spawned.setActionState(2);
                        spawned.timer = 1000 + 100 * Game.random(4, 12);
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

            // advance to the next script entry: {command, duration, repeats, follow-up command}
            if (currentScript != null) {
                // Entries are 4 ints, so scriptIndex << 2 is the start of an entry. Past the last
                // entry it wraps back to the first.
                if ((++scriptIndex << 2) >= currentScript.length) {
                    scriptIndex = 0;
                }

                this.scriptStep = currentScript[(scriptIndex << 2) + 2];
                this.setCommand(currentScript[scriptIndex << 2]);
                this.actionTimer = this.waitTimer = this.timer = 0;
                this.scripted = false;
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
                // Reissuing 111 while already in 111 sets rewindAnimation. The animation then
                // resumes just before the first matching frame instead of from the start.
                if (state == 111 && 111 == currentScript[scriptIndex << 2]) {
                    rewindAnimation = true;
                }

                setCommand(currentScript[scriptIndex << 2]);
            }
        }
    }

    /**
     * Game object driven by a per-state update. Positions are fixed point with 8 fractional bits:
     * shifting right by 8 gives pixels, so 25600 is 100 px. Actors are walked from firstActor through
     * nextQueued.
     */

    /**
     * Stores the target in stats[7]/stats[8], faces it and sets a velocity toward it. timer
     * becomes the frame time needed to arrive, with the same scale that applyVelocity uses.
     */
    private void steerToward(int targetX, int targetY, int command) {
        stats[7] = targetX;
        stats[8] = targetY;
        this.facing = targetX < this.posX ? FACE_LEFT : FACE_RIGHT;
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
        this.timer = 0;
        if (this.moveDx != 0) {
            // Inverts the per-tick step (moveDx * frameTime >> 10). For example, dx 25600 at
            // moveDx 25600 gives 1024.
            this.timer = Game.abs((dx << 10) / this.moveDx);
        }
        if (this.moveDy != 0) {
            dyTerm = Game.abs((dy << 10) / this.moveDy);
        }
        // Travel time is taken from the slower of the two axes.
        this.timer = Game.maxOf(this.timer, dyTerm);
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
        if (checkBounds && stable && Game.zoneId != -1 && this.posX > Game.scrollMinX && this.posX < Game.scrollMaxX &&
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

    private void tryHitPlayer() {
        int[] myBox = getBodyBox();
        if (myBox == null) {
            return;
        }
        // No contact hit while the player is in state 2 or 4 or has invulnerableTime left.
        if (Game.player.state == 2 || Game.player.state == 4 || Game.player.invulnerableTime > 0) {
            return;
        }
        if (hasArea(myBox)) {
            int[] targetBox = Game.player.getBodyBox();
            if (targetBox == null) {
                return;
            }
            if (rectsOverlap(targetBox, myBox)) {
                this.state = 2;
                // Contact deals this actor's own health as damage to the player.
                Game.player.damage(this.health);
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
                // States 12 and 13 drift sideways at the shared static knockbackX speed.
                this.moveSpeed = knockbackX;
                break;
            case 13:
                animId = 13;
                flip = true;
                this.moveSpeed = knockbackX;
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
            int band = distanceBand();
            int roll = Game.random(0, 100);
            switch (band) {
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
            if (activeTarget == this) {
                activeTarget = null;
            }
            // Both -1 and 0xffff in stats[2] mean no drop.
            if (this.stats[2] != -1 && this.stats[2] != 0xffff)
                Game.runEvent(100, this.stats[3], this.stats[2], -1, -1);
            Game.player.setState(0);
            this.scanNearbyEnemies();
            Actor linked;
            // The linked counters are decremented only once, because the state moves to 5 right
            // after.
            if ((linked = findCachedById(Game.zoneId)) != null) {
                linked.enemiesLeft--;
                Actor groupMember;
                if ((groupMember = findById(this.groupTag)) != null) {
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
                    rectsOverlap(getAttackBox(), Game.player.getBodyBox())) {
                // Knockback is 20 toward the facing side, and negative when facing is 0.
                hitAt(3, 20 * (facing == FACE_RIGHT ? 1 : -1), false);
            }
            if (!animDone) return;
            if (distanceBand() == 0) {
                setState2(7);
            } else {
                setState2(0);
            }
            return;
        case 7:
            if (isNearPlayer() &&
                    rectsOverlap(getAttackBox(), Game.player.getBodyBox())) {
                hitAt(3, 20 * (facing == FACE_RIGHT ? 1 : -1), false);
            }
            if (!animDone) return;
            if (distanceBand() == 0) {
                setState2(8);
            } else {
                setState2(0);
            }
            return;
        case 8:
            if (isNearPlayer()
                    && rectsOverlap(getAttackBox(), Game.player.getBodyBox())) {
                hitAt(5, 20 * (this.facing == FACE_RIGHT ? 1 : -1), false);
            }
            if (!animDone) return;
            break;
        case 9:
            if (isNearPlayer()
                    && rectsOverlap(getAttackBox(), Game.player.getBodyBox())) {
                hitAt(10, 20 * (this.facing == FACE_RIGHT ? 1 : -1), false);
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
                    && rectsOverlap(getAttackBox(), Game.player.getBodyBox())) {
                hitAt(5, 20 * (this.facing == FACE_RIGHT ? 1 : -1), false);
            }
            if (!animDone) return;
            break;
        case 11:
            if (animDone) {
                // Throws a projectile aimed at the player.
                Game.playSound(0, 0x1b, false, 4);
                Actor child;
                (child = new Actor()).parent = this;
                child.type = -10;
                child.stats = new int[7];
                child.stats[0] = 25600;
                child.posX = this.posX;
                child.altitude = 75;
                child.posY = this.posY - 7680;
                child.depth = this.depth + 1;
                int angle = Game.angleTo(Game.player.posX - this.posX,
                        Game.player.posY - this.posY);
                child.stats[4] = Game.fixedMul(25600, Game.cos(angle));
                child.stats[5] = Game.fixedMul(25600, Game.sin(angle));
                child.health = 3;
                child.animIndex = 23;
                child.initialize();
                child.state = 8;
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
            clearHitMark();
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
            clearHitMark();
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
                this.facing = Game.player.posX < this.posX ? FACE_LEFT : FACE_RIGHT;
            }
            return;
        case 19:
            if (!animDone) return;
            if (distanceBand() == 0) {
                // At a difficulty above 0, the close-range answer is the stronger attack, state 8.
                if (Game.variant > 0) {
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
        if (stable && Game.zoneId != -1 && this.posX > Game.scrollMinX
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
            this.facing = targetX < this.posX ? FACE_LEFT : FACE_RIGHT;
            break;
        case 2:
        case 3:
            speed = 25600;
            this.facing = targetX < this.posX ? FACE_RIGHT : FACE_LEFT;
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
    private int distanceBand() {
        if (isNearPlayer(2500)) {
            return 0;
        } else if (isNearPlayer(10000)) {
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
                    + (Game.player.facing == FACE_LEFT ? -18432 : 18432);
            this.stats[9] = Game.player.posY;
            if (canMoveTo(this.stats[8], this.stats[9])) {
                setState2(18);
            } else {
                this.stats[8] = Game.player.posX
                        + (Game.player.facing == FACE_RIGHT ? -18432 :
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
    private void updateSweep() {
        if (!this.inactive) {
            // The line moves toward stats[3] at a rate of stats[1] per 32 units of frame time, and
            // only while inactive is false.
            this.sweepY -= this.stats[1] * (Game.frameTime >> 5);
        }
        if (this.sweepY < this.stats[3]) {
            this.sweepY = this.stats[3];
        }
        // The upper clamp runs last, so stats[5] wins if stats[3] exceeds it.
        if (this.sweepY > this.stats[5]) {
            this.sweepY = this.stats[5];
        }
        if (!this.inactive) {
            int[] playerBox = Game.player.getBodyBox();
            // Box coordinates are in pixels. The shift by 8 brings them to fixed point before
            // comparing.
            if (this.sweepY < playerBox[1] << 8
                    && Game.player.state != 2) {
                cameraLocked = true;
                damage(Game.player.health);
            }
            for (Actor otherUnit = firstActor; otherUnit != null; otherUnit = otherUnit.nextQueued) {
                int[] otherBox = otherUnit.getBodyBox();
                if (otherUnit.type == 45
                        && otherUnit.health > 0
                        && this.sweepY < otherBox[1] << 8) {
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
        if (this.sweepY < Game.camera.posY) {
            this.mapBottom = -1;
            this.boundY = -1;
        } else if (this.sweepY >= Game.camera.posY
                && this.sweepY <= Game.camera.posY + 92160) {
            this.boundY = this.mapBottom = (this.sweepY - Game.camera.posY + 128) >> 8;
        } else if (this.sweepY > Game.camera.posY + 92160) {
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
            this.facing = FACE_LEFT;
            animId = 26;
            // Placed at the player's x or 8064 (31.5 px) to the right, depending on which way the
            // player faces, and 32640 (127.5 px) above. syncPosition runs after both coordinates
            // are set.
            if (Game.player.facing == FACE_RIGHT) {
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

    // Clears the per-use state of a pooled effect actor; the caller sets position, id, type and animation.
    final void reset() {
        state = 0;
        altitude = 0;
    }

    // True for a live enemy (the types of isEnemyType): held still during the summon and the capture, and a companion target.
    private boolean isLiveEnemy() {
        return isEnemyType(type) && health > 0 && !dead;
    }

    // Draws this actor in render-queue order: its animator at the screen position raised by altitude, then its hit effect.
    void draw() {
        if (dead) {
            return;
        }
        // A static prop (type 20) has no animator: its sheet frame is drawn where it stands.
        if (type == 20) {
            spriteSets[subType].drawFrame(Game.graphics, animFrame, screenX, screenY, stateFlags);
            return;
        }
        // The sweep (27): the area below its line, and its animation repeated every 80 px along the line.
        if (type == 27) {
            Game.graphics.setColor(0x3060C0);
            Game.graphics.fillRect(boundX, boundY, boundWidth, boundHeight);
            for (int x = mapRight; x < boundX + boundWidth; x += 80) {
                animator.setPosition(x, mapBottom);
                animator.draw();
            }
            return;
        }
        // The cannons (28) that play, where their slots stand in the world.
        if (type == 28) {
            for (int slot = 0; slot < 3; slot++) {
                if (slotPositions[slot][2] == 1) {
                    cannonAnimators[slot].setPosition((slotPositions[slot][0] >> 8) - Animator.getViewX(1), (slotPositions[slot][1] >> 8) - Animator.getViewY(1));
                    cannonAnimators[slot].draw();
                }
            }
            return;
        }
        if (animator == null) {
            return;
        }
        animator.setPosition(screenX, screenY - (altitude + 128 >> 8));
        animator.draw();
        drawEffect();
        // The player's level-up animations (steps 99 to 102): 117 over the player, then 27 where step 102 places it.
        if (type == 44 && cinematicStep >= 99 && cinematicStep <= 102 && sprite != null) {
            if (sprite.getAnimation() == 117) {
                sprite.setPosition(screenX, screenY);
            }
            sprite.draw();
        }
    }

    // Removes the actor from its layer list, so it is no longer updated or queued for drawing.
    static void destroyActor(Actor actor) {
        actor.removeFromLayer();
    }

    // Drops the pending follow-up (attackPending) once an attack chain has used or dropped it.
    private static void clearPending() {
        attackPending = false;
    }

    // True while this actor is in water, the blocked-tile mode that inTileArea marks.
    private boolean isInTileArea() {
        return inTileArea;
    }

    // Marks this actor as defeated, so zone scans skip it, before its experience drop is spawned
    private void markDefeated() {
        waveDone = true;
    }

    // Shows this actor's health bar by making it the focused unit, as a struck enemy becomes
    private void showHealthBar() {
        setFocusUnit(this);
    }

    // Whether a stunned actor may act before its stun animation ends; no caller gives a condition, so it never may.
    private boolean canRecover() {
        return false;
    }




}
