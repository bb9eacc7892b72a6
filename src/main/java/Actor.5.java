// A game object with a sprite animator, a fixed-point world position and type-specific stats
final class Actor implements Updatable, Renderable {
    int direction = 1;
    private static int globalCounter = 0;
    private int effectAnim = -1;
    private int effectFrame = -1;
    private int effectTick = 0;
    private boolean flagged = false;
    int maxHealth;
    int health;
    int state;
    private static int selectedTarget;
    private static int selectedSlot;
    private int power;
    boolean touched;
    static int spawnCounter;
    static int spawnLimit;
    private int level = -1;
    private static boolean suspended = false;
    Actor next;
    Actor previous;
    private Actor partner = null;
    int uniqueId;
    boolean cleared = false;
    boolean pinned = false;
    private boolean triggered = false;
    int height = 0;
    Actor parent = null;
    boolean locked = false;
    int type;
    boolean landed;
    int posX;
    int posY;
    private int layer;
    int screenX;
    int screenY;
    int drawFlags;
    int[] stats;
    int[] bounds;
    public Animator animator;
    private Animator auxAnimator;
    private int sortOffset;
    int subType = -1;
    int animFrame = 0;
    private int animIndex = 0;
    static Sprite[] objectSprites = null;
    private static boolean[] spriteLoaded = null;
    static Sprite[] characterSprites = null;
    static int slowdown = 0;
    private boolean hidden = false;
    private int[][] waypoints = null;
    private boolean[] segmentFlags = null;
    static Actor[] slots = new Actor[7];
    private static boolean listDirty = false;
    private static int[] viewRect = new int[4];
    public static int[] hitRect = new int[4];
    private boolean boundsValid;
    private static int heroVariant;
    private static boolean effectsPending = false;
    private static boolean menuOpen = false;
    private static Actor companion;
    private int targetIndex;
    private int timer;
    private int waveTimer;
    private static int[] animTable;
    private int cooldown;
    private int[][][] frameCache = null;
    private static boolean heroLocked;
    private static int[][] flyerPositions;
    private static Animator[] flyerAnimators;
    private static int activeFlyer;

    public static void openPanel(boolean visible) {
        // Switches to mode 28 only when it isn't already active; otherwise it just rescales. The
        // position is reset in both cases.
        if (Game.ui.getMode() != 28) {
            Game.ui.setMode(28, -1);
        } else {
            Game.ui.setScale(Game.screenScale);
        }
        Game.ui.setPosition(570, 295);
    }

    private void drawEffect() {
        if (Game.effectsEnabled && effectAnim != -1) {
            // Maps the global tick onto the effect's frame count. The frame advances once per
            // change of that value.
            int frame = Game.tick % objectSprites[0].getFrameCount(effectAnim);
            // effectTick starts at 0, so the first call always advances effectFrame from -1 to 0.
            if (effectTick != frame || effectTick == 0) {
                effectFrame++;
                effectTick = frame;
            }
            objectSprites[0].paint(Game.graphics, effectAnim, effectFrame, screenX, screenY - 20, 0);
            // Clears the effect once its last frame has been drawn, so it plays once.
            if (effectFrame >= objectSprites[0].getFrameCount(effectAnim) - 1) {
                effectAnim = -1;
                effectFrame = -1;
                effectTick = 0;
            }
        }
    }

    private boolean isLocked() {
        if (locked) {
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
        new StringBuffer().append("M_uniqueID : ").append(uniqueId).append("  anim: ").append(animIndex).append("  m_sprite:")
                .append(subType);
        landed = false;
        touched = false;
        switch (type) {
            case -12:
                if (animator == null) {
                    animator = new Animator(Game.commonSprites[13], screenX, screenY);
                    animator.setMode(0, 1);
                    cleared = true;
                }
                return;
            case -10:
                if (animator == null) {
                    if (parent == Game.hero) {
                        animator = new Animator(objectSprites[27], screenX, screenY);
                        animator.setMode(animIndex, 1);
                    } else {
                        animator = new Animator(parent.animator.getSprite(), screenX, screenY);
                        animator.setMode(animIndex, -1);
                    }
                    updateBounds();
                    return;
                }
                return;
            case -9:
                if (animator == null) {
                    animator = new Animator(Game.commonSprites[13], screenX, screenY);
                    animator.setMode(animIndex, -1);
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
                        new StringBuffer().append(spriteIndex).append(" Object: ").append(uniqueId);
                        animator = new Animator(objectSprites[spriteIndex], screenX, screenY);
                    } else if (bank == 1) {
                        animator = new Animator(Game.commonSprites[spriteIndex], screenX, screenY);
                    }
                    animator.setMode(animIndex, -1);
                    return;
                }
                return;
            case -5:
                if (animator == null) {
                    animator = new Animator(parent.animator.getSprite(), screenX, screenY);
                    animator.setMode(animIndex, -1);
                    updateBounds();
                    return;
                }
                return;
            case -3:
                // Only built under a type 45 parent of kind 18; otherwise the animator stays null.
                if (animator == null && parent.type == 45 && parent.stats[45] == 18) {
                    animator = new Animator(parent.animator.getSprite(), screenX, screenY);
                    setAnim(animTable[0], 1);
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
                    animator = new Animator(objectSprites[subType], screenX, screenY);
                    new StringBuffer().append("M_uniqueID : ").append(uniqueId).append("  anim: ").append(animIndex);
                    setAnim(animIndex, -1);
                    setMovingState(0);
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
                            new StringBuffer().append(spriteIndex).append(" Object: ").append(uniqueId);
                            animator = new Animator(objectSprites[spriteIndex], screenX, screenY);
                        } else if (bank == 1) {
                            animator = new Animator(Game.commonSprites[spriteIndex], screenX, screenY);
                        }
                        new StringBuffer().append("M_uniqueID : ").append(uniqueId).append("  anim: ").append(animIndex);
                        animator.setMode(animIndex, -1);
                        updateBounds();
                    }
                    state = 1;
                    timer = stats[4];
                    int offsetX = animator.getSprite().getFrameOffsetX(animator.getFrame());
                    int extent = animator.getSprite().getFrameWidth(animator.getFrame()) + offsetX;
                    // start just outside the left or right screen edge
                    screenX = stats[2] == 1 ? 0 - Game.abs(extent) : 640 + Game.abs(offsetX);
                    // The row is the rounded world row plus a random spread up to stats[1].
                    // updateWorldPosition then rewrites posX/posY from the new screen spot.
                    screenY = (posY + 128 >> 8) + Game.randomBetween(0, stats[1]);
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
                        if (flyerAnimators[slot] == null) {
                            if (bank == 0) {
                                new StringBuffer().append(spriteIndex).append(" Object: ").append(uniqueId);
                                flyerAnimators[slot] = new Animator(objectSprites[spriteIndex], screenX, screenY);
                            } else if (bank == 1) {
                                flyerAnimators[slot] = new Animator(Game.commonSprites[spriteIndex], screenX, screenY);
                            }
                            new StringBuffer().append("M_uniqueID : ").append(uniqueId).append("  anim: ").append(animIndex);
                            flyerAnimators[slot].setMode(animIndex, 1);
                            updateBounds();
                            int frameHeight = flyerAnimators[slot].getSprite().getFrameHeight(flyerAnimators[slot].getFrame());
                            // Shift binds looser than + and -, so the slot starts at a random x
                            // across 640 pixels of the camera view, one frame height above its
                            // top, in fixed point.
                            flyerPositions[slot][0] = Animator.getCameraX(1) + Game.randomBetween(0, 640) << 8;
                            flyerPositions[slot][1] = Animator.getCameraY(1) - frameHeight << 8;
                            // Only slot 0 starts with its flag set.
                            if (slot == 0) {
                                flyerPositions[slot][2] = 1;
                            } else {
                                flyerPositions[slot][2] = 0;
                            }
                        }
                    }
                    activeFlyer = 0;
                    state = 0;
                    timer = stats[0];
                    waveTimer = Game.randomBetween(500, 800);
                    return;
                }
            case 29:
                if (animator == null) {
                    animator = new Animator(objectSprites[subType], screenX, screenY);
                    new StringBuffer().append("FRAG_uniqueID : ").append(uniqueId).append("  anim: ").append(animIndex);
                    animator.setMode(animIndex, 1);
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
                    animator = new Animator(characterSprites[subType], screenX, screenY);
                    new StringBuffer().append("M_uniqueID : ").append(uniqueId).append("  anim: ").append(animIndex)
                            .append("  m_sprite:").append(subType);
                    setAnim(animIndex, -1);
                    setEnemyState(0);
                    updateBounds();
                    return;
                }
                return;
            case 44:
                {
                    direction = 1;
                    // Entering the hero state clears the static selection and lock left from an
                    // earlier hero.
                    selectedTarget = -1;
                    selectedSlot = -1;
                    heroLocked = false;
                    if (animator == null) {
                        animator = new Animator(characterSprites[subType], screenX, screenY);
                    }
                    setAnim(animIndex, -1);
                    if (auxAnimator == null) {
                        auxAnimator = new Animator();
                    }
                    resetHeroInput();
                    updateBounds();
                    new StringBuffer().append("Hero's m_uniqueID : ").append(uniqueId).append("  anim: ").append(animIndex);
                    Actor self = this;
                    if (Game.companionLevel > 0) {
                        (companion = new Actor()).type = -8;
                        // In fixed point these are -640 and -360 pixels.
                        companion.posX = -163840;
                        companion.posY = -92160;
                        companion.layer = Game.hero.layer;
                        // Refreshes the hero's screen position before the companion's animator is
                        // placed there.
                        self.syncPosition();
                        if (heroVariant == 2) {
                            companion.subType = 8;
                        } else {
                            companion.subType = 6;
                        }
                        companion.pinned = true;
                        companion.cleared = true;
                        if (companion.animator == null) {
                            companion.animator = new Animator(characterSprites[companion.subType], self.screenX, self.screenY);
                            companion.setAnim(2, -1);
                        }
                        register(companion, 1);
                    }
                    return;
                }
            case 45:
                {
                    if (animator == null) {
                        animator = new Animator(characterSprites[subType], screenX, screenY);
                    }
                    Actor self = this;
                    // stats[45] picks a kind definition in layer 4 whose first sixteen stats fill
                    // stats[5..20]. stats[46] does the same for the level table below.
                    Actor kindDef = findInLayer(stats[45], 4);
                    self.stats[5] = kindDef.stats[0];
                    self.stats[6] = kindDef.stats[1];
                    self.stats[7] = kindDef.stats[2];
                    self.stats[8] = kindDef.stats[3];
                    self.stats[9] = kindDef.stats[4];
                    self.stats[10] = kindDef.stats[5];
                    self.stats[11] = kindDef.stats[6];
                    self.stats[12] = kindDef.stats[7];
                    self.stats[13] = kindDef.stats[8];
                    self.stats[14] = kindDef.stats[9];
                    self.stats[15] = kindDef.stats[10];
                    self.stats[16] = kindDef.stats[11];
                    self.stats[17] = kindDef.stats[12];
                    self.stats[18] = kindDef.stats[13];
                    self.stats[19] = kindDef.stats[14];
                    self.stats[20] = kindDef.stats[15];
                    Actor owner = this;
                    Actor levelDef = findInLayer(stats[46], 4);
                    owner.stats[3] = owner.posX < Game.hero.screenX ? owner.direction : 0;
                    owner.stats[21] = levelDef.stats[0];
                    if (owner.level > 1) {
                        // Adds half the base per level above 1. Base 40 at level 3 gives 40 + 80/2
                        // = 80.
                        owner.stats[22] = levelDef.stats[1] + levelDef.stats[1] * (owner.level - 1) / 2;
                    } else {
                        owner.stats[22] = levelDef.stats[1];
                    }
                    owner.stats[23] = levelDef.stats[2];
                    owner.stats[24] = levelDef.stats[3];
                    if (owner.level > 1) {
                        // Adds 2 per level above 1, so level 3 adds 4 to both.
                        owner.stats[23] += owner.level - 1 << 1;
                        owner.stats[24] += owner.level - 1 << 1;
                    }
                    owner.stats[25] = levelDef.stats[4];
                    // The table value plus 6 is turned into fixed point and scaled by 1.5. A value
                    // of 2 gives 2048·24/16 = 3072, or 12 pixels.
                    owner.stats[26] = (levelDef.stats[5] + 6 << 8) * 24 / 16;
                    owner.stats[27] = (levelDef.stats[6] << 8) * 24 / 16;
                    owner.stats[28] = levelDef.stats[7];
                    owner.stats[29] = levelDef.stats[8] << 8;
                    owner.stats[30] = levelDef.stats[9];
                    owner.stats[31] = levelDef.stats[10];
                    owner.stats[32] = levelDef.stats[11];
                    owner.stats[33] = levelDef.stats[12];
                    if (owner.level > 1) {
                        // Adds a third of the base per level above 1. Base 30 at level 4 gives 30
                        // + 90/3 = 60.
                        owner.power = levelDef.stats[13] + levelDef.stats[13] * (owner.level - 1) / 3;
                    } else {
                        owner.power = levelDef.stats[13];
                    }
                    owner.stats[34] = 0;
                    Actor current = this;
                    // pairs of (stat index, value) overriding the copied stats
                    if (stats[55] != -1 && current.stats[55] != 65535) {
                        current.stats[current.stats[55] + 5] = current.stats[56];
                    }
                    if (current.stats[57] != -1 && current.stats[57] != 65535) {
                        current.stats[current.stats[57] + 5] = current.stats[58];
                    }
                    if (current.stats[59] != -1 && current.stats[59] != 65535) {
                        current.stats[current.stats[59] + 5] = current.stats[60];
                    }
                    if (current.stats[61] != -1 && current.stats[61] != 65535) {
                        current.stats[current.stats[61] + 5] = current.stats[62];
                    }
                    if (current.stats[63] != -1 && current.stats[63] != 65535) {
                        current.stats[current.stats[63] + 5] = current.stats[64];
                    }
                    if (current.stats[65] != -1 && current.stats[65] != 65535) {
                        current.stats[current.stats[65] + 5] = current.stats[66];
                    }
                    switchAnim(animIndex, -1);
                    // Health is taken only after the overrides, so an override of index 17 changes
                    // maxHealth too.
                    health = this.maxHealth = stats[22];
                    updateBounds();
                    state = 0;
                    timer = 500;
                    targetIndex = -1;
                    if (stats[54] > 0) {
                        partner = findById(stats[54]);
                        partner.parent = this;
                        return;
                    }
                    return;
                }
            case 46:
                if (animator == null) {
                    animator = new Animator(characterSprites[subType], screenX, screenY);
                    new StringBuffer().append("M_uniqueID : ").append(uniqueId).append("  anim: ").append(animIndex);
                    setAnim(animIndex, -1);
                    setWalkerState(0);
                    this.maxHealth = 100;
                    health = 100;
                    cooldown = Game.randomBetween(stats[3], stats[3] << 1);
                    updateBounds();
                    return;
                }
                return;
            case 47:
                if (animator == null) {
                    animator = new Animator(characterSprites[subType], screenX, screenY);
                    new StringBuffer().append("M_uniqueID : ").append(uniqueId).append("  anim: ").append(animIndex);
                    animator.setMode(animIndex, -1);
                    setFlyerState(0);
                    this.maxHealth = 10;
                    health = 10;
                    cooldown = 0;
                    updateBounds();
                    return;
                }
                return;
            case 48:
                if (animator == null) {
                    animator = new Animator(characterSprites[subType], screenX, screenY);
                    new StringBuffer().append("M_uniqueID : ").append(uniqueId).append("  anim: ").append(animIndex);
                    animator.setMode(animIndex, -1);
                    direction = -1;
                    setRollerState(0);
                    updateBounds();
                    return;
                }
                return;
            case 49:
                if (animator == null) {
                    animator = new Animator(characterSprites[subType], screenX, screenY);
                    new StringBuffer().append("M_uniqueID : ").append(uniqueId).append("  anim: ").append(animIndex);
                    setAnim(animIndex, -1);
                    setShooterState(0);
                    updateBounds();
                    return;
                }
                return;
            case 50:
                if (animator == null) {
                    animator = new Animator(characterSprites[subType], screenX, screenY);
                    new StringBuffer().append("M_uniqueID : ").append(uniqueId).append("  anim: ").append(animIndex);
                    setAnim(animIndex, -1);
                    setTurretState(0);
                    updateBounds();
                    return;
                }
                return;
            case 51:
                if (animator == null) {
                    animator = new Animator(characterSprites[subType], screenX, screenY);
                    new StringBuffer().append("M_uniqueID : ").append(uniqueId).append("  anim: ").append(animIndex);
                    setAnim(animIndex, -1);
                    setBossState(0);
                    updateBounds();
                    return;
                }
                return;
            default:
                return;
        }
        // Shared path for types 21, 22, 25 and 27, and for type 23 after its partner lookup. Bank
        // 0 reads objectSprites and bank 1 commonSprites; any other bank leaves animator null
        // before setMode.
        if (animator == null) {
            int bank = (subType & 0xf0000000) >>> 28;
            int spriteIndex = subType & 0xfffffff;
            if (bank == 0) {
                new StringBuffer().append(spriteIndex).append(" Object: ").append(uniqueId);
                animator = new Animator(objectSprites[spriteIndex], screenX, screenY);
            } else if (bank == 1) {
                animator = new Animator(Game.commonSprites[spriteIndex], screenX, screenY);
            }
            new StringBuffer().append("M_uniqueID : ").append(uniqueId).append("  anim: ").append(animIndex);
            animator.setMode(animIndex, -1);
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
                name = Game.getString(80 + stats[2]);
                break;
            case 49:
                name = Game.getString(88);
                break;
            case 50:
                name = Game.getString(89);
                break;
            case 51:
                name = Game.getString(90);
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
        // The step is (speed · screenScale) >> 10, with screenScale halved while slowdown is
        // positive. Speed 512 at scale 1024 allows 512 units, or 2 pixels, per call. Each axis is
        // clamped on its own, so a diagonal move can cover maxStep on both axes.
        int maxStep = speed * (Game.screenScale >> (slowdown > 0 ? 1 : 0)) >> 10;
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
        screenX = (posX + 128 >> 8) - Animator.getCameraX(1);
        screenY = (posY + 128 >> 8) - Animator.getCameraY(1);
    }

    private void updateWorldPosition() {
        // Shift binds looser than +, so this is (camera + screen) << 8, the inverse of
        // syncPosition without the rounding.
        posX = Animator.getCameraX(1) + screenX << 8;
        posY = Animator.getCameraY(1) + screenY << 8;
    }

    private int getSortKey() {
        // Layer sits above bit 20 and the rounded pixel row plus sortOffset sits in bits 10–19, so
        // a row of 1024 or more spills into the layer part. uniqueId % 50 only breaks ties. Layer
        // 2, row 100, offset 0, id 73 gives 2097152 + 102400 + 23 = 2199575.
        return (layer << 20) + ((posY + 128 >> 8) + sortOffset << 10) + uniqueId % 50;
    }

    final boolean isOnScreen() {
        // 268435456 is 0x10000000, meaning bank 1, index 0 in the subType encoding; such actors
        // always count as visible.
        if (subType == 268435456) {
            return true;
        }
        if (type == 27 && !cleared) {
            // Type 27 carries its own trigger area in stats[2..5] and stays active while that area
            // meets the view, until cleared.
            int[] area = {stats[2], stats[3], stats[4], stats[5]};
            if (rectsOverlap(viewRect, area)) {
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
                || screenY + 160 - (height + 128 >> 8) >= 0 && screenY - 320 - (height + 128 >> 8) <= Game.screenHeight && screenX + 160 >= 0 && screenX - 160 <= Game.screenWidth) {
            if (type != 41 && type != 42) {
                // Keeps a 160-pixel margin on every side. The height term lifts raised actors to
                // where they are drawn.
                if (screenY + 160 - (height + 128 >> 8) >= 0 && screenY - 160 - (height + 128 >> 8) <= Game.screenHeight && screenX + 160 >= 0 && screenX - 160 <= Game.screenWidth) {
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
        if (screenY - (height + 128 >> 8) >= 0 && screenY - (height + 128 >> 8) <= Game.screenHeight && screenX >= 0 && screenX <= Game.screenWidth) {
            return true;
        }
        return false;
    }

    private int[] updateBounds() {
        if (bounds == null) {
            bounds = new int[4];
        }
        // Bounds are cached; once boundsValid is set, later calls return the same array without
        // recomputing, even if the actor moved.
        if (boundsValid) {
            return bounds;
        }
        boundsValid = true;
        if (subType != -1) {
            switch (type) {
                case 20:
                    {
                        new StringBuffer().append("m_sprite = ").append(subType).append(" ID: ").append(uniqueId)
                                .append("  m_currentFrame ").append(animFrame);
                        objectSprites[subType].getFrameRect(animFrame, 0, bounds, drawFlags);
                        // A frame with no size gets left = right = -uniqueId. After the conversion
                        // below, right becomes -2·uniqueId, which lies left of left.
                        if (bounds[2] + bounds[3] <= 0) {
                            bounds[0] = -uniqueId;
                            bounds[2] = -uniqueId;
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
                    animator.getSprite().getAnimFrameRect(animator.getMode(), 0, 0, bounds, drawFlags);
                    if (bounds[2] + bounds[3] <= 0) {
                        bounds[0] = -uniqueId;
                        bounds[2] = -uniqueId;
                    }
                    bounds[2] = bounds[0] + bounds[2];
                    bounds[3] = bounds[1] + bounds[3];
                    // Type 21 bounds end up in screen pixels, relative to the camera.
                    bounds[0] += screenX;
                    bounds[1] += screenY;
                    bounds[2] += screenX;
                    bounds[3] += screenY;
                    break;
                case 23:
                case 25:
                case 48:
                    syncPosition();
                    animator.getSprite().getAnimFrameRect(animator.getMode(), 0, 1, bounds, 0);
                    if (bounds[2] + bounds[3] <= 0) {
                        bounds[0] = -uniqueId;
                        bounds[2] = -uniqueId;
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
}
