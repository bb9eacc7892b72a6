/**
 * 通用实体类
 *
 * loadLevelData 按关卡数据的类型字段（data[0]）初始化实体。
 */
final class Actor implements Updatable, Renderable {

    int facing = 1;
    private boolean active3 = false;
    int health;
    int maxHealth;
    private int group;
    boolean active;
    /**
     * Shared by all actors. Type 44 loads with a non-zero data[9] reset score and set maxEnergy.
     */
    static int score;
    static int maxEnergy;
    /**
     * loadLevelData resets this to -1 on every load, and only type 45 sets it.
     */
    private int variant = -1;
    public static int bufferIndex;
    Actor next;
    Actor next2;
    private int attackCooldown;
    int groupId;

    boolean dead = false;
    boolean active2 = false;
    private boolean frozen = false;
    /** 实体类型（决定 stats 的结构） */
    int type;

    boolean enabled = true;

    /** 世界坐标（定点数，左移 8 位） */
    int posX;
    int posY;
    private int depth;
    /** 未移位的坐标 */
    int screenX;
    int mapY;

    /** 状态标志位集合（位标志） */
    int flags3;

    /** 参数数组，按 type 不同含义不同 */
    int[] stats;
    /** 矩形 [x1,y1,x2,y2]（定点数，左移 8 位） */
    int[] bounds;
    /** 多边形顶点的包围盒 [minX,minY,maxX,maxY] */
    private int[] collisionXs;
    /** 按 x,y 对存储的顶点，或按 24 对齐的矩形 */
    private int[] collisionYs;
    private int idleTimer;
    int subType = -1;
    int animFrame = 0;
    private int animIndex = 0;
    private int attackMode = 0;
    private int fireDelay = 0;

    static Effect[] spriteSets = null;
    /** 按 subType 标记出现过的普通对象 */
    private static boolean[] blockedTiles = null;
    private static boolean[] flags = null;
    /** 按 subType 记录普通对象的 fireDelay 位掩码 */
    private static int[] bounds2 = null;
    /** 按 subType 标记出现过的特殊对象 */
    static boolean[] present = null;
    /** 按 subType 记录特殊对象的 fireDelay 位掩码 */
    private static int[] levelScores = null;
    /** 按 subType 记录特殊对象的 attackMode 位掩码 */
    private static int[] dirMask = null;
    private int[][] frameTable = null;
    /**
     * Static, so one array is shared by every actor.
     */
    public static int[] scratch = new int[4];
    private static boolean initialized;
    private static int[] levelHealth;
    private static int baseSeed;
    private int entranceIndex = 0;
    private int chaseTimer2;
    private int[][][] attackFrames = null;
    private int lastCoordinate;
    /**
     * Reallocated by every type 28 load.
     */
    private static int[][] slotPositions;
    private static Animator[] cannonAnimators;

    /**
     * 从关卡/地图数据加载配置到实体
     * 根据 data[0] 的 type 字段对实体进行初始化
     */
    final void loadLevelData(int[] data) {
        type = data[0];
        // Coordinates become fixed point with 8 fractional bits, so x 10 becomes 2560.
        posX = data[2] << 8;
        posY = data[3] << 8;
        // subType, fireDelay, attackMode and variant are reset before the switch because the
        // bookkeeping after it reads them. Without the reset, a reused actor would report the
        // previous load's values. dead, active2 and flags3 are not reset here.
        subType = -1;
        fireDelay = 0;
        attackMode = 0;
        variant = -1;
        groupId = data[1];
        switch (type) {
            case -12:
                stats = new int[3];
                stats[0] = data[5];
                stats[1] = data[6];
                stats[2] = data[7];
                // screenX and mapY keep the raw pixel coordinates next to the fixed-point posX and
                // posY.
                screenX = data[2];
                mapY = data[3];
                break;
            case -11: // 版本信息文本
                depth = 20;
                // 92160 is 360 << 8, that is y 360 in fixed point.
                posY = 92160;
                Game.infoText = Game.loadWidget(66);
                Game.infoText = Game.buildInfo(Game.infoText, new String[]{Game.midlet.getAppProperty("MIDlet-Version"), Game.loadWidget(31)});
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
                    this.flags3 |= this.stats[3] << 12;
                    if (bounds == null) bounds = new int[4];
                    if (stats[0] == 10 || stats[0] == 11) {
                        // 矩形对齐到 24 像素网格
                        collisionYs = new int[4];
                        collisionYs[0] = data[2];
                        collisionYs[1] = data[3];
                        collisionYs[2] = data[2] + stats[1];
                        collisionYs[3] = data[3] + stats[2];
                        // Flooring the first corner and rounding the second up to the next 24 cell
                        // always widens the box. x 30 with width 20 gives 24..72, and an edge
                        // already at 48 still moves to 72. Division truncates toward zero, so
                        // negative coordinates round the other way. These corners stay in pixels,
                        // unlike bounds.
                        collisionYs[0] = collisionYs[0] / 24 * 24;
                        collisionYs[1] = collisionYs[1] / 24 * 24;
                        collisionYs[2] = (collisionYs[2] / 24 + 1) * 24;
                        collisionYs[3] = (collisionYs[3] / 24 + 1) * 24;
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
                    collisionYs = new int[8];
                    for (int i = 0; i < 4; i++) {
                        // The vertex offsets in data[5..12] are pixels relative to the anchor and
                        // are converted to fixed point before being added.
                        collisionYs[(i << 1)] = posX + (data[(5 + (i << 1))] << 8);
                        collisionYs[(i << 1) + 1] = posY + (data[(5 + (i << 1) + 1)] << 8);
                    }
                    int[] pts = collisionYs;
                    // collisionXs holds the bounding box of the four vertices as [minX, minY,
                    // maxX, maxY].
                    collisionXs = new int[]{Game.minOf(Game.minOf(pts[0], pts[2]), Game.minOf(pts[4], pts[6])),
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
                // data[9] is optional. Only an explicit 0 sets active2.
                if (data.length > 9 && data[9] == 0) {
                    active2 = true;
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
                // fireDelay 1 marks a stage-specific variant of these subTypes and later selects
                // bit 1 of the per-subType masks.
                if (Game.stage == 4 && subType == 3 || Game.stage == 7 && (subType == 8 || subType == 20)) {
                    fireDelay = 1;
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
                if (Game.stage == 4 && subType == 3 || Game.stage == 7 && (subType == 8 || subType == 20)) {
                    fireDelay = 1;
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
                    // Game.randomRange(1800, 4500).
                    idleTimer = Game.randomRange(1800, 4500);
                }
                break;
            case 22:
                subType = data[5];
                if (Game.stage == 4 && subType == 4) {
                    fireDelay = 1;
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
                    active2 = true;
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
                    active2 = true;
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
                stats[9] = data[17];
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
                    active2 = true;
                }
                stats[1] = data[9];
                // stats[2..5] form an absolute fixed-point rectangle. data[10] and data[11] offset
                // the corner, and data[12] and data[13] add width and height to it. posX 2560 with
                // data[10] = 4 and data[12] = 8 gives stats[2] = 3584 and stats[4] = 5632.
                stats[2] = posX + (data[10] << 8);
                stats[3] = posY + (data[11] << 8);
                stats[4] = stats[2] + (data[12] << 8);
                lastCoordinate = (stats[5] = stats[3] + (data[13] << 8));
                break;
            case 28:
                subType = data[5];
                depth = 10 + data[9];
                if (data[7] == 0) {
                    dead = true;
                }
                if (data[8] == 0) {
                    active2 = true;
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
                    active2 = true;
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
                active2 = true;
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
                    stats[9] = Game.randomRange(1, stats[4] + 1);
                    stats[10] = -1;
                    chaseTimer2 = 3000;
                    int hits = 0;
                    // Each positive count in data[14..16] becomes one lane. Zero or negative
                    // counts add no lane and do not advance the lane index.
                    for (int j = 14; j <= 16; j++) {
                        if (data[j] > 0) {
                            hits++;
                        }
                    }
                    if (hits > 0) {
                        // 每个非空列一行，行间距平分高度，行内点位平分宽度
                        attackFrames = new int[hits][][];
                        // Lanes are spread over the full height, the first at the top and the last
                        // at the bottom. Height 60 with three lanes gives a step of 30, so lanes
                        // sit at +0, +30 and +60 pixels. A single lane sits at the top.
                        int step = hits > 1 ? (data[6] << 8) / (hits - 1) : data[6] << 8;
                        int lane = 0;
                        for (int col = 14; col <= 16; col++) {
                            if (data[col] > 0) {
                                // Points split the width into count + 1 equal gaps, so none
                                // touches an edge. Width 100 with three points places them at 25,
                                // 50 and 75 pixels. The third slot of each point starts at -1.
                                int gap = (data[5] << 8) / (data[col] + 1);
                                attackFrames[lane] = new int[data[col]][3];
                                for (int row = 0; row < data[col]; row++) {
                                    attackFrames[lane][row][0] = posX + gap * (row + 1);
                                    attackFrames[lane][row][1] = posY + step * lane;
                                    attackFrames[lane][row][2] = -1;
                                }
                                lane++;
                            }
                        }
                    }
                    setFrame(1);
                    break;
                }
            case 43:
                flags3 = data[17];
                syncState();
                subType = data[5];
                animIndex = data[6];
                attackMode = data[7] % 10;
                if (data[8] == 0) {
                    dead = true;
                }
                depth = 10 + data[9];
                if (data[10] == 0) {
                    active2 = true;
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
                // health starts from the static baseSeed, not from level data.
                health = baseSeed;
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
                    active2 = true;
                } else {
                    // bufferIndex must be at least 1 here. This branch also resets the static
                    // score and maxEnergy shared by all actors and makes this actor Game.focused.
                    maxHealth = (health = levelHealth[bufferIndex - 1]);
                    maxEnergy = 100000;
                    score = 0;
                    Game.focused = this;
                }
                stats = new int[0];
                break;
            case 45:
                {
                    flags3 = data[36];
                    syncState();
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
                    active2 = data[9] == 0;
                    stats[43] = data[11];
                    stats[44] = data[12];
                    stats[36] = -1;
                    stats[2] = data[10];
                    // Variants above 10 collapse to 1. Other values, negatives included, are kept
                    // as given.
                    variant = data[35] > 10 ? 1 : data[35];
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
                flags3 = data[19];
                subType = 9;
                animIndex = data[5];
                attackMode = data[6] % 10;
                if (data[7] == 0) {
                    dead = true;
                }
                depth = 10 + data[8];
                stats = new int[10];
                if (data[9] == 0) {
                    active2 = true;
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
                group = data[17];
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
                    active2 = true;
                }
                stats = new int[7];
                stats[0] = data[10];
                stats[1] = data[11];
                stats[2] = data[12];
                stats[3] = data[13];
                // A value of 2 is replaced by Game.randomRange(0, 2).
                if (stats[3] == 2) {
                    stats[3] = Game.randomRange(0, 2);
                }
                stats[4] = data[14];
                // A non-positive stats[4] defaults to 5000.
                if (stats[4] <= 0) {
                    stats[4] = 5000;
                }
                group = data[15];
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
                    active2 = true;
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
                    active2 = true;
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
                group = data[16];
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
                    active2 = true;
                }
                stats = new int[12];
                stats[1] = data[11];
                stats[2] = data[12];
                stats[3] = data[13];
                stats[4] = data[15];
                stats[5] = data[16];
                stats[8] = posX;
                stats[9] = posY;
                group = data[14];
                health = (maxHealth = data[10]);
                if (health <= 0) {
                    health = 1000;
                    maxHealth = 1000;
                }
                stats[6] = 0;
                stats[11] = -1;
                break;
            case 51:
                flags3 = data[20];
                subType = 4;
                animIndex = data[5];
                if (data[6] == 0) {
                    dead = true;
                }
                depth = 10 + data[7];
                if (data[8] == 0) {
                    active2 = true;
                }
                stats = new int[14];
                stats[1] = data[10];
                stats[2] = data[11];
                stats[3] = data[12];
                stats[4] = data[13];
                stats[7] = posX;
                stats[8] = posY;
                group = data[14];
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
            syncState();
            if (type == 44 || type == 43 || type == 48 || isItemType(type)) {
                // Types 44, 43, 48 and item types go to the special tables. subType is
                // non-negative here, so the 0xFFFFFFF mask leaves any value below 2^28 unchanged,
                // and that value must still fit the table.
                present[subType & 0xFFFFFFF] = true;
                // Masks use the variant as a bit index, not as a value. fireDelay 0 sets 1 and
                // fireDelay 1 sets 2, so a subType seen in both variants holds 3.
                levelScores[subType & 0xFFFFFFF] |= 1 << fireDelay;
                // attackMode comes from a remainder by 10, so it lies in -9..9 and takes the sign
                // of its data field. Java masks the shift count to five bits, so a mode of -1 sets
                // bit 31 instead of throwing.
                dirMask[subType & 0xFFFFFFF] |= 1 << attackMode;
                if (type == 47 || type == 48) {
                    // Slot 28 of the ordinary tables is also marked, always with bit 0 whatever
                    // fireDelay is.
                    blockedTiles[28] = true;
                    bounds2[28] |= 1;
                }
            } else if ((subType & 0xFFFFFFF) < 35) {
                // Only subTypes below 35 are recorded in the ordinary tables. Larger ones are
                // skipped without notice.
                blockedTiles[subType & 0xFFFFFFF] = true;
                bounds2[subType & 0xFFFFFFF] |= 1 << fireDelay;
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
	 * 用 computeSortKey() 的结果更新 attackCooldown
	 */
	private void updatePending() {
		attackCooldown = computeSortKey();
	}

}
