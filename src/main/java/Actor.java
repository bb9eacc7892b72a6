final class Actor implements Updatable, Renderable {
    int facing = 1;
    private static int frameCounter = 0;
    private static int updateCounter = 0;
    private int fxSprite = -1;
    private int fxFrame = -1;
    private int fxLastTick = 0;
    private boolean active3 = false;
    int health;
    int maxHealth;
    int state;

    private static int lastIndex;

    private static int lastCount;

    private int pendingCount;

    private int group;
    boolean active;
    static int score;
    static int maxEnergy;

    private int pendingState = -1;

    public static int experience;
    public static int bufferIndex;

    private static int deathCount;
    private static boolean isPaused = false;


    Actor next;
    private Actor owner;

    Actor next2;

    private int attackCooldown;

    private Actor partner = null;

    int groupId;
    boolean dead = false;

    boolean active2 = false;
    boolean isStunned = false;

    private boolean blinking = false;
    private boolean frozen = false;

    int airTime = 0;
    int attackTimer3 = 0;
    private int lastAnimCount;
    private int lastAnim;
    Actor parent = null;
    private int parentOffsetY;
    private int childOffsetY;
    boolean cleared = false;
    int type;
    boolean isShielded;
    boolean enabled = true;
    int posX;
    int posY;
    private int depth;
    int screenX;
    int mapY;

    private static int[] damageTable;
    private static int[] spriteRows;
    private static int[] historyAnim;
    private static int[] historyAnimFrame;
    private static int[] historyFlags;

    private int groundY = -1;
    int flags3;
    boolean hasKeyItem;
    int[] stats;
    int[] bounds;
    private int[] collisionXs;
    private int[] collisionYs;
    public Animator animator;
    private Animator sprite;
    private int idleTimer;
    private int attackTimer2;
    int subType = -1;
    int animFrame = 0;
    private int animIndex = 0;
    private int attackMode = 0;
    private int fireDelay = 0;
    static boolean holdPosition = false;
    static int bulletCount;
    static boolean autoAttack = false;
    private static int globalCounter;
    static Effect[] spriteSets = null;
    private static boolean[] blockedTiles = null;
    private static boolean[] flags = null;

    private static int[] bounds2 = null;

    static Effect[] effects = null;

    static boolean[] present = null;

    static boolean[] pelletsEaten = null;

    private static int[] levelScores = null;

    private static int[] dirMask = null;

    static int stepCounter = 0;

    static int scale = 1;

    static int frameScale = 1;
    private boolean knockedBack = false;
    private boolean hasSpawned = false;
    private boolean attackQueued = false;
    private static Actor lastSpawned = null;
    /**
     * Indexed by Game.level in initTables; its nine entries cover levels 0 to 8.
     */
    private static int[] directionTable = { 0, 2, 1, 2, 1, 2, 1, 2, 0 };
    private static Animator camera;
    private static int spawnIndex = 0;
    private int[][] frameTable = null;
    private boolean[] flags2 = null;
    private int[] bufferCache = null;
    private int[] cachedPath = null;
    /**
     * Seven singly linked lists chained through next; updateAll walks every one of them.
     */
    static Actor[] actorList = new Actor[7];
    static Actor firstActor = null;
    private static boolean flagA = false;
    private static boolean flagB = false;
    private int lastTick = -1;
    static boolean levelLoaded = false;
    private Actor attacker = null;
    public static Actor lastLookup = null;
    private Actor attachedActor = null;
    private Actor followTarget = null;
    private static int[] hudTable = new int[4];
    public static int[] scratch = new int[4];
    static int wantsIdle;
    private boolean isSpawning;
    private static int nextSlot;
    private static int slotCount;
    private static int[] slotOwners;
    private static Actor[] playerUnits = new Actor[10];
    private static int blockReason;
    private static int blockingId;
    private static boolean pendingSound;
    static boolean inputEnabled;
    private static int activeCount2 = 0;
    private static boolean mouseHeld;
    static int activeCount;
    static int idleTicks;
    static int nextCheckTicks;
    private int ammo;
    private static int airborneTicks;
    static int battlezoneFlag;
    private static int deathFlag;
    private static int combo;
    static int globalState;
    private static int direction;
    private static int lastDirection;
    private static int menuIndex;
    private static int lastMoveState;
    private static int randomAction;
    static Actor guardTarget = null;
    private static Actor pendingTarget = null;
    private static int velX;
    private static int velY;
    private static int hurtCooldown;
    private int hitStun;
    private static int frameTimer;
    static Actor focusActor;
    private static Actor comboTarget;
    static Actor bossActor;
    private int attackDelay;
    private int delayB;
    static boolean bossActive = false;
    private static boolean bossDefeated;
    private static int difficulty;
    private static int idleThreshold = 300;
    private static int markerMode;
    private static int baseY;
    private static int coins;
    private static int chaseTimer;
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
    private static int attackTimer;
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
    private static int lastMode = 0;
    private static boolean introPlaying;
    private static boolean outroPlaying;
    static int ammoCount;
    private static int pendingCommand;
    private static int pendingCommandB;
    private static int[] keyMasks;
    private static int burstCount;
    private static int lastMenuSelection;
    private int menuOffset = 0;
    private static int nextAction;
    public static final int[] scoreThresholds;
    private static int[] rewardTable;
    private static int baseSeed;
    private int attackCooldown2;
    private int cooldown2 = 0;
    private int phase;
    private int deathTimer;
    private boolean isCritical;
    private boolean alternateHit = false;
    private int hitCooldown;
    private boolean hitQueued = false;
    private static boolean hasZoneLimit;
    private int burstCounter;
    private boolean aggressive;
    private int targetIndex;
    private int burstCount2;
    private int stepB;
    private int moveDx;
    private int moveDy;
    private int moveSpeed;
    private int targetX;
    private int targetY;
    private boolean canRetreat = false;
    boolean waveDone;
    private int bonusA;
    private int bonusB;
    private int stateTimer;
    private int timer;
    private int nextWaveTimer;
    private int cooldown4;
    private int lastHitTurn;
    private boolean isStuck;
    private int laneIndex;
    private static int[] slotLinks;
    private static int lastChoiceStatic;
    private Actor grabbedBy = null;
    private static int waveInterval;
    private int retreatDelay = 0;
    public boolean isDisabled = false;
    private static int retreatStatic;
    private static int cooldownStatic;
    private static int holdStatic;
    static boolean isWaiting;
    static boolean isReady;
    private static boolean isZoneStarted;
    private int attackers = 0;
    private int groupTag = -1847;
    private int entranceIndex = 0;
    private int spawnCooldown = 0;
    private static int bonusStatic;
    private boolean movesLeft = false;
    private static int anchorX;
    private static int anchorY;
    private static int lastPosY;
    private boolean retreating = false;
    private static int[] planBuffer;
    private static int[][] levelTable;
    private static int rangeStatic;
    private static int chaseRange;
    private static int minWave;
    private static int waveStep;
    private static int maxEnemies;
    private static int maxWaves;
    private static int spawnLimit;
    private static int groupSize;
    private static int spawnTimer;
    private static int farRange;
    private int reach;
    private int[][][] animationSet = null;
    private boolean animTriggered = true;
    int idleCount;
    static Actor cameraHolder;
    private int heightLeft = 0;
    private int fallTimer = 0;
    private static int cachedIndex;
    private static Animator animationCache;
    private static boolean needsRender;
    private static int[] planA;
    private static int[] planB;
    private static int[] planC;
    private static int[] planD;
    private static int deathSoundId;
    private static int scriptIndex;
    private static int[] planE;
    private int actionTimer;
    private int waitTimer;
    private int rallyTimer;
    private int scriptStep;
    private static int behaviorMode;
    private static int[] pool;
    private boolean scripted;
    private boolean restartScript;
    private int attackRange;
    private static int oneSixth;
    private static int twoNinths;
    private static int threeNinths;
    private static int fourNinths;
    private static int fiveNinths;
    private static int sixNinths;
    private static int sevenNinths;
    private static int fiveSixths;
    private static int oneAndTwoNinths;
    private static int oneAndFourNinths;
    private static int oneAndSixNinths;
    private static int oneAndFiveSixths;
    private static int[] timingTable;
    private static boolean cameraLocked;
    private int cannonLimit;
    private int boundX;
    private int boundY;
    private int boundWidth;
    private int boundHeight;
    private int mapRight;
    private int mapBottom;
    private static int[][] pathGrid;
    private static Animator[] animatorPool;
    private static int animatorCount;
    private static Actor cachedActor;
    private static int cacheLimit;

    static {
        int[] sizes = {700, 200};
        // 300 << 8 is 76800, which is 300 whole units with 8 fractional bits.
        ammoCount = 300 << 8;
        keyMasks = new int[]{1028, 2304, 4112, 8256};
        burstCount = -1;
        lastMenuSelection = 150;
        nextAction = 0;
        scoreThresholds = new int[]{300, 1100, 1500, 1800, 2000, 2000, 2500, 2500, 3000, 3000, 3500};
        rewardTable = new int[]{100, 100, 120, 120, 140, 140, 160, 160, 180, 180, 200};
        baseSeed = 100;
        hasZoneLimit = true;
        int[] counts = {12, 6, 12, 12};
        int[] order = {0, 5, 3, 7, 1, 6, 2, 4};
        slotLinks = new int[]{-1, -1, -1};
        lastChoiceStatic = -1;
        waveInterval = 2000;
        retreatStatic = 0;
        cooldownStatic = 0;
        holdStatic = 0;
        bonusStatic = 150 << 8;
        // (250 << 8) * 24 / 16 is 96000, which is 375 whole units.
        anchorX = (250 << 8) * 24 / 16;
        // 7680 and 23040 are 30 and 90 whole units.
        anchorY = 7680;
        lastPosY = 23040;
        planBuffer = new int[]{22, 10};
        levelTable = new int[][]{{15, 0}, {25, 1}, {30, 0}, {35, 0}, {45, 1}, {50, -1}, {60, 0}, {70, 0}, {80, 0}, {90, 0},
                {100, -1}};
        rangeStatic = 300 << 8;
        // 30720 is 120 whole units.
        chaseRange = 30720;
        minWave = 1;
        waveStep = 1;
        maxEnemies = 3;
        maxWaves = 6;
        spawnLimit = 8;
        groupSize = 4;
        // (300 << 8) * 24 / 16 is 115200, which is 450 whole units.
        farRange = (300 << 8) * 24 / 16;
        cameraHolder = null;
        cachedIndex = -1;
        needsRender = false;
        planA = new int[]{111, 3000, 1, 106, 111, 3000, 1, 106, 111, 5000, 3, 106};
        planB = new int[]{112, 10000, 2, 114};
        planC = new int[]{111, 3000, 1, 106, 111, 5000, 3, 106, 119, 6000, 1, 106};
        planD = new int[]{112, 10000, 3, 114};
        pool = new int[20];
        // Integer division truncates: with a frameUnit of 100, oneSixth is 16 and twoNinths is 22.
        oneSixth = Game.frameUnit / 6;
        twoNinths = (Game.frameUnit << 1) / 9;
        threeNinths = Game.frameUnit * 3 / 9;
        fourNinths = (Game.frameUnit << 2) / 9;
        fiveNinths = Game.frameUnit * 5 / 9;
        sixNinths = Game.frameUnit * 6 / 9;
        sevenNinths = Game.frameUnit * 7 / 9;
        fiveSixths = Game.frameUnit * 5 / 6;
        oneAndTwoNinths = Game.frameUnit + twoNinths;
        oneAndFourNinths = Game.frameUnit + fourNinths;
        oneAndSixNinths = Game.frameUnit + sixNinths;
        oneAndFiveSixths = Game.frameUnit + fiveSixths;
        // The entries form five triples, and the middle entry of each is a frameUnit fraction.
        timingTable = new int[]{23, oneAndFiveSixths, 17, 24, oneAndFourNinths, 18, 21, Game.frameUnit, 19, 24, fiveNinths, 18, 23, oneSixth, 17};
        pathGrid = null;
        animatorPool = null;
        animatorCount = 0;
        cachedActor = null;
        cacheLimit = 12;
    }

    Actor() {
        animator = null;
        sprite = null;
    }

    static Actor create(int[] data) {
        Actor actor;
        (actor = new Actor()).init(data);
        // The type picks the list: 9 goes to list 5, 22 to list 6, 40 to list 3 and all others to
        // list 1. List 2 is filled only by obtainEffectActor.
        if (actor.type == 9) {
            addToList(actor, 5);
        } else if (actor.type == 22) {
            addToList(actor, 6);
        } else if (actor.type == 40) {
            addToList(actor, 3);
        } else {
            addToList(actor, 1);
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
    private boolean isStatusActive() {
        if (subType != 4 && subType != 5 && subType != 10 && subType != 3) {
            return false;
        }
        return true;
    }

    public final void syncState() {
        if (this.isStatusActive()) {
            // Bit 0 of flags3 gives facing, read inverted for the mirrored subtypes; updateFlag
            // writes the same bit back.
            this.facing = ((this.flags3 & 1) == 0) ? 0 : 1;
        } else {
            this.facing = ((this.flags3 & 1) == 0) ? 1 : 0;
        }
        if (this == Game.player) {
            Game.playerFacing = Game.player.facing;
        }
        if (this.animator != null) {
            // The animator's transform takes the low four bits of flags3.
            this.animator.transform = (this.flags3 & 0xF);
        }
    }
    private void updateFlag() {
        final int mirrored = this.isStatusActive() ? 1 : 0;
        // A facing other than 0 or 1 matches neither branch and leaves bit 0 unchanged.
        if ((mirrored != 0 && this.facing == 0) || (mirrored == 0 && this.facing == 1)) {
            this.flags3 &= 0xFFFFFFFE;
        }
        else if ((mirrored != 0 && this.facing == 1) || (mirrored == 0 && this.facing == 0)) {
            this.flags3 |= 0x1;
        }
        if (this.animator != null) {
            this.animator.transform = (this.flags3 & 0xF);
        }
    }

    final void setAnimation(int animation, int frame) {
        // Bit 0 is synced from facing before the new animation starts, so the animation is drawn
        // in the current direction.
        updateFlag();
        animator.setAnimation(animation, frame);
    }

    private void resetToIdle(int animation, int frame) {
        updateFlag();
        changeAction(2, -1);
    }

    // Reuses a finished actor from list 2, or adds a new one there.
    private static Actor obtainEffectActor() {
        for (Actor actor = actorList[2]; actor != null; actor = actor.next) {
            // Every actor added to list 2 here gets an animator, so animator is never null on this
            // walk. The first entry that is finished or has type -1 is reused.
            if (actor.animator.isFinished() || actor.type == -1) {
                // Only these three flags are cleared on reuse. Callers must reset position, type
                // and animation themselves, as spawnMarker does.
                actor.active2 = false;
                actor.dead = false;
                actor.isStunned = false;
                return actor;
            }
        }
        Actor actor;
        (actor = new Actor()).animator = new Animator();
        actor.lastTick = 2;
        actor.active2 = false;
        actor.dead = false;
        actor.isStunned = false;
        addToList(actor, 2);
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
        // 15360 is 60 whole units in this fixed point. airTime is subtracted as well, so the
        // marker keeps the same height above an airborne actor.
        actor.posY = posY - 15360 - airTime;
        actor.reset();
        actor.groupId = 66666;
        actor.type = -4;
        actor.subType = 12;
        actor.animator.setEffect(Game.sharedEffects[12]);
        // The animator is placed at the actor's screen coordinates, not at the fixed-point world
        // position stored above.
        actor.animator.setPosition(screenX, mapY);
        int flip;
        switch (markerMode) {
            case 0:
            case 1:
            case 2:
                flip = 0;
                break;
            // Any markerMode outside 0 to 2, negative values included, selects animation 1.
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
        Actor.blockedTiles = new boolean[35];
        Actor.flags = new boolean[35];
        Actor.bounds2 = new int[35];
        // directionTable is indexed before the level < 3 test, so Game.level must be 0 to 8.
        // Levels 1 and 2 set variant 2 and 1; level 0 and all higher levels keep the previous
        // variant.
        if (Actor.directionTable[Game.level] > 0 && Game.level < 3) {
            Game.variant = Actor.directionTable[Game.level];
        }
        if (Game.variant > 0) {
            Actor.blockedTiles[31] = true;
            Actor.bounds2[31] = 1;
        }
        Actor.effects = new Effect[11];
        Actor.present = new boolean[11];
        Actor.pelletsEaten = new boolean[11];
        Actor.levelScores = new int[11];
        Actor.dirMask = new int[11];
        // Variant 2 enables effect slot 8 and variant 1 enables slot 6; at most one of them is
        // enabled.
        if (Game.variant == 2) {
            Actor.present[8] = true;
            Actor.levelScores[8] = 1;
            Actor.dirMask[8] = 1;
        }
        else if (Game.variant == 1) {
            Actor.present[6] = true;
            Actor.levelScores[6] = 1;
            Actor.dirMask[6] = 1;
        }
        Actor.difficulty = Game.variant;
        // Slot 0 is always enabled, whatever the variant.
        Actor.blockedTiles[0] = true;
        Actor.bounds2[0] = 1;
    }
    static void loadSprite(final int index) {
        if (!Assets.enabled[index]) {
            return;
        }
        // Slots 1 and 2 borrow Game.sharedEffects 9 and 4 without setting flags, so they are
        // checked again on every call. When that shared effect is null, they are loaded like any
        // other slot.
        if (Actor.blockedTiles[index] && !Actor.flags[index]) {
            if (index == 1 && Game.sharedEffects[9] != null) {
                Actor.spriteSets[index] = Game.sharedEffects[9];
            }
            else if (index == 2 && Game.sharedEffects[4] != null) {
                Actor.spriteSets[index] = Game.sharedEffects[4];
            }
            else {
                Actor.spriteSets[index] = Game.loadEffect(index, Actor.bounds2[index], Game.effectSize(index), Game.effectSize(index));
                Actor.flags[index] = true;
            }
        }
        if (Game.variant > 0 && Actor.spriteSets[31] != null && index == 31) {
            (Actor.camera = new Animator(Actor.spriteSets[31], 320, 180)).setAnimation(1, 1);
        }
    }
    static void buildSprite(final int index) {
        // pelletsEaten marks a slot that has already been built. An unavailable effect leaves it
        // false, so a later call can try again.
        if (!Actor.present[index] || Actor.pelletsEaten[index]) {
            return;
        }
        final boolean available = Game.isEffectAvailable(index, Game.level);
        if (available) {
            Actor.effects[index] = new Effect();
            Actor.effects[index].load(Game.effectData(index), 0);
            final int slot = index;
            // finishLoading runs only for slots that have frame ranges; other loaded effects get
            // no addFrames calls at all.
            if (Game.hasFrameRanges(slot)) {
                switch (slot) {
                    case 2: {
                        Actor.effects[slot].addFrames(0, 0, 41, -1);
                        Actor.effects[slot].addFrames(1, 0, 41, -1);
                        Actor.effects[slot].addFrames(2, 0, 41, -1);
                        if (Game.level == 8 || Game.level == 0 || Game.level == 1 || Game.level == 2) {
                            Actor.effects[slot].addFrames(0, 42, 184, -1);
                            Actor.effects[slot].addFrames(1, 42, 184, -1);
                            Actor.effects[slot].addFrames(2, 42, 184, -1);
                        }
                        if (Game.level == 5) {
                            Actor.effects[slot].addFrames(0, 185, 335, -1);
                            Actor.effects[slot].addFrames(1, 185, 335, -1);
                            Actor.effects[slot].addFrames(2, 185, 335, -1);
                        }
                        if (Game.level == 7) {
                            Actor.effects[slot].addFrames(0, 336, 477, -1);
                            Actor.effects[slot].addFrames(1, 336, 477, -1);
                            Actor.effects[slot].addFrames(2, 336, 477, -1);
                            break;
                        }
                        break;
                    }
                    case 0: {
                        Actor.effects[slot].addFrames(0, 0, 703, -1);
                        Actor.effects[slot].addFrames(2, 0, 703, -1);
                        Actor.effects[slot].addFrames(3, 0, 703, -1);
                        if (Game.level == 4 || Game.level == 5 || Game.level == 7 || Game.level == 6) {
                            Actor.effects[slot].addFrames(0, 716, 871, -1);
                            Actor.effects[slot].addFrames(2, 716, 871, -1);
                            Actor.effects[slot].addFrames(3, 716, 871, -1);
                            Actor.effects[slot].addFrames(0, 872, 1132, -1);
                            Actor.effects[slot].addFrames(2, 872, 1132, -1);
                            Actor.effects[slot].addFrames(3, 872, 1132, -1);
                        }
                        if (Game.level == 5 || Game.level == 7) {
                            Actor.effects[slot].addFrames(1, 0, 703, -1);
                            Actor.effects[slot].addFrames(0, 716, 871, -1);
                            Actor.effects[slot].addFrames(1, 716, 871, -1);
                            Actor.effects[slot].addFrames(2, 716, 871, -1);
                            Actor.effects[slot].addFrames(3, 716, 871, -1);
                            Actor.effects[slot].addFrames(0, 1133, 1158, -1);
                            Actor.effects[slot].addFrames(1, 1133, 1158, -1);
                            Actor.effects[slot].addFrames(0, 872, 1132, -1);
                            Actor.effects[slot].addFrames(1, 872, 1132, -1);
                        }
                        if (Game.level == 6) {
                            Actor.effects[slot].addFrames(0, 872, 1132, -1);
                            Actor.effects[slot].addFrames(2, 872, 1132, -1);
                            Actor.effects[slot].addFrames(3, 872, 1132, -1);
                            Actor.effects[slot].addFrames(0, 716, 871, -1);
                            Actor.effects[slot].addFrames(1, 716, 871, -1);
                            Actor.effects[slot].addFrames(2, 716, 871, -1);
                            Actor.effects[slot].addFrames(3, 716, 871, -1);
                            Actor.effects[slot].addFrames(0, 704, 715, -1);
                            break;
                        }
                        break;
                    }
                    case 1: {
                        Actor.effects[slot].addFrames(0, 0, 280, -1);
                        Actor.effects[slot].addFrames(1, 0, 280, -1);
                        Actor.effects[slot].addFrames(0, 281, 336, -1);
                        Actor.effects[slot].addFrames(1, 281, 336, -1);
                        Actor.effects[slot].addFrames(0, 441, 451, -1);
                        Actor.effects[slot].addFrames(0, 420, 440, -1);
                        if (Game.level == 3 || Game.level == 4 || Game.level == 5) {
                            Actor.effects[slot].addFrames(0, 337, 347, -1);
                            Actor.effects[slot].addFrames(1, 337, 347, -1);
                            Actor.effects[slot].addFrames(0, 348, 373, -1);
                            Actor.effects[slot].addFrames(1, 348, 373, -1);
                            Actor.effects[slot].addFrames(0, 374, 419, -1);
                            Actor.effects[slot].addFrames(1, 374, 419, -1);
                            break;
                        }
                        break;
                    }
                    case 7: {
                        if (Game.level == 3) {
                            Actor.effects[slot].addFrames(0, 42, 184, -1);
                            Actor.effects[slot].addFrames(1, 42, 184, -1);
                            Actor.effects[slot].addFrames(2, 42, 184, -1);
                            break;
                        }
                        break;
                    }
                    default: {
                        // Slots without a level-specific list get a single call that uses -1 as
                        // the end.
                        Actor.effects[slot].addFrames(0, 0, -1, -1);
                        break;
                    }
                }
                Actor.effects[slot].finishLoading();
            }
            Actor.pelletsEaten[index] = true;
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
        Actor.present = null;
        Actor.pelletsEaten = null;
        Actor.levelScores = null;
        Actor.dirMask = null;
        // The spriteSets array itself is kept for the next initTables; only its entries are
        // dropped.
        if (Actor.spriteSets != null) {
            for (int j = 0; j < 35; ++j) {
                // Slots 1 and 2 are only cleared, never released, because loadSprite may have
                // filled them with entries of Game.sharedEffects.
                if (Actor.spriteSets[j] != null && j != 1 && j != 2) {
                    Actor.spriteSets[j].release();
                    Actor.spriteSets[j] = null;
                }
                if (j == 1 || j == 2) {
                    Actor.spriteSets[j] = null;
                }
            }
        }
        Actor.blockedTiles = null;
        Actor.flags = null;
        Actor.bounds2 = null;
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
    private int[] getBounds1() {
        return this.computeBox(this.posX + 128 >> 8, this.posY + 128 >> 8, 1);
    }
    private int[] getBounds0() {
        return this.computeBox(this.posX + 128 >> 8, this.posY + 128 >> 8, 0);
    }
    private int[] getBounds2() {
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
        // All four cache arrays are allocated together on first use, so checking flags2 alone is
        // enough.
        if (this.flags2 == null) {
            this.frameTable = new int[3][];
            this.flags2 = new boolean[2];
            this.bufferCache = new int[2];
            this.cachedPath = new int[2];
        }
        int[] array;
        if (kind < 2) {
            if (this.frameTable[kind] == null) {
                this.frameTable[kind] = new int[4];
            }
            // The cache key is only the rounded x and y. If the animation, frame, facing or
            // airTime changes while the position stays the same, the earlier box is returned
            // unless flags2[kind] has been cleared.
            if (this.flags2[kind] && this.bufferCache[kind] == x && this.cachedPath[kind] == y) {
                return this.frameTable[kind];
            }
            array = this.frameTable[kind];
            this.bufferCache[kind] = x;
            this.cachedPath[kind] = y;
            this.flags2[kind] = true;
        }
        else {
            if (this.frameTable[2] == null) {
                this.frameTable[2] = new int[4];
            }
            array = this.frameTable[2];
        }
        // Counts every box that is actually computed; cache hits return earlier and are not
        // counted.
        ++Actor.spawnIndex;
        // The top is lifted by the rounded airTime, so an airborne actor's box moves up while x
        // stays the same.
        final int top = y - (this.airTime + 128 >> 8);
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
            // raw flags3. While they are active, the flip is not applied.
            if (this.type == 44 || this.type == 43) {
                if (this.active) {
                    applyFlip = false;
                }
                this.animator.getEffect().getBox(animation, frame, kind, array, (this.facing == 1) ? 0 : 1, applyFlip);
            }
            else {
                this.animator.getEffect().getBox(animation, frame, kind, array, this.flags3, true);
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
    static void updateAll() {
        for (int i = 0; i < 7; ++i) {
            // Only actors that are linked into one of the seven lists get refreshed.
            for (Actor actor = Actor.actorList[i]; actor != null; actor = actor.next) {
                actor.refreshAnim();
            }
        }
    }
}
