/**
 * An entity in the game world. Actors are chained through next (walked from actorList[1]) and
 * next2 (walked from firstActor). Movement fields such as velX, velY, direction and carriedUnit
 * are static, so all actors share one copy.
 */
final class Actor implements Updatable, Renderable {

    int facing = 1;
    private static int frameCounter = 0;
    private static int frameCount   = 0;
    int health;
    int maxHealth;
    int state;
    private int group;
    boolean active;
    static int score;
    static int maxEnergy;
    private int spawnSlot = -1;
    private static int deathCount;
    Actor next;
    private Actor owner;
    Actor next2;
    private int attackCooldown;
    private Actor partner = null;
    int groupId;
    boolean dead = false;
    boolean active2 = false;
    int airTime = 0;
    int attackTimer3 = 0;
    Actor parent = null;
    int type;
    int posX;
    int posY;
    int screenX;
    private static int[] damageTable;
    private static int[] historyAnim;
    int flags3;
    int[] stats;
    int[] bounds;
    private int[] extraValues;
    private int[] savedValues;
    public Animator animator;
    static boolean holdPosition = false;
    static int bulletCount;
    static boolean autoAttack = false;
    private static boolean[] flags = null;
    static boolean[] present = null;
    private boolean attackQueued = false;
    private static Actor lastSpawned = null;
    static Actor[] actorList = new Actor[7];
    static Actor firstActor = null;
    public static int[] scratch = new int[4];
    private static int cooldown3;
    private static int freeSlots;
    private static int[] slotOwners;
    private static Actor[] playerUnits = new Actor[10];
    private static boolean busy;
    static int activeCount;
    static int idleTicks;
    static int nextCheckTicks;
    private static int combo;
    private static int direction;
    private static int lastDirection;
    private static int menuIndex;
    private static int lastMoveState;
    private static int velX;
    private static int velY;
    private int frameTimer;
    private static int comboWindow;
    static Actor activeTarget;
    static Actor focusMob;
    private static int[] deltaX = {0, 0, -1, 1};
    private static int[] deltaY = {-1, 1, 0, 0};
    private Actor attackTarget = null;
    public static boolean dialogOpen = false;
    private static boolean hudVisible = false;
    private static int lastMode;
    private static int pendingCommandB;
    private static int[] directionMasks;
    private int pendingHits = 0;
    public static final int[] colorTable;
    private static boolean hasZoneLimit;
    private int timer;
    public boolean isDisabled = false;
    static boolean isZoneLoading;
    static boolean isZoneReady;
    private static boolean isZoneStarted;
    private int attackers = 0;
    private int groupTag = -1847;
    private int[][][] attackFrames = null;
    static Actor carriedUnit;

    /**
     * Turns held keys into a move direction for this tick, handles interaction and action input,
     * then moves with wall sliding. defaultState is the idle state to fall back to; inputCode is
     * used when a second direction is queued.
     */
    private void issueMoveOrder(int defaultState, int inputCode) {
        int rawState = defaultState;
        int rawInput = inputCode;
        Actor _this = this;
        int lastVx = velX;
        int lastVy = velY;

        // Positions are fixed-point with 8 fraction bits. Because + binds tighter than >>, this
        // rounds to the nearest tile: posX 384 (1.5 units) gives (384+128)>>8 = 2.
        int tx = _this.posX + 128 >> 8;
        int ty = _this.posY + 128 >> 8;
        // Both start at -1, meaning no direction pressed this tick; the key checks below fill them
        // in.
        lastMode = -1;
        pendingCommandB = -1;

        if (game.isBlocked(tx, ty)) {
            if (game.isOpen(tx, ty)) {
                if (game.keyDown(directionMasks[0])) {
                    setStage(0);
                } else if (game.keyDown(directionMasks[1])) {
                    setStage(1);
                } else if (game.keyDown(directionMasks[2])) {
                    setStage(0);
                    setStage(2);
                } else if (game.keyDown(directionMasks[3])) {
                    setStage(1);
                    setStage(3);
                }
                if (game.keyDown(2)) {
                    setStage(0);
                } else if (game.keyDown(8)) {
                    setStage(3);
                } else if (game.keyDown(128)) {
                    setStage(2);
                } else if (game.keyDown(512)) {
                    setStage(1);
                }
            } else {
                if (game.keyDown(directionMasks[0])) {
                    setStage(0);
                } else if (game.keyDown(directionMasks[1])) {
                    setStage(1);
                } else if (game.keyDown(directionMasks[2])) {
                    setStage(1);
                    setStage(2);
                } else if (game.keyDown(directionMasks[3])) {
                    setStage(0);
                    setStage(3);
                }
                if (game.keyDown(2)) {
                    setStage(2);
                } else if (game.keyDown(8)) {
                    setStage(0);
                } else if (game.keyDown(128)) {
                    setStage(1);
                } else if (game.keyDown(512)) {
                    setStage(3);
                }
            }
        } else if (game.isHazard(tx, ty)) {
            for (int dir = 0; dir < 4; dir++) {
                if (game.keyDown(directionMasks[dir])) {
                    setStage(dir);
                }
            }
        } else if (rawState == 42) {
            if (game.keyDown(4112)) {
                setStage(2);
            } else if (game.keyDown(8256)) {
                setStage(3);
            }
        } else {
            for (int dir = 0; dir < 4; dir++) {
                if (game.keyDown(directionMasks[dir])) {
                    setStage(dir);
                }
            }
            if (game.keyDown(2)) {
                setStage(0);
                setStage(2);
            } else if (game.keyDown(8)) {
                setStage(0);
                setStage(3);
            } else if (game.keyDown(128)) {
                setStage(1);
                setStage(2);
            } else if (game.keyDown(512)) {
                setStage(1);
                setStage(3);
            }
        }

        int lastDir = direction;
        // While carrying, input survives only if it includes the one horizontal index the carried
        // unit allows: 3 when its stats[1] is 1, 2 when it is 0. Anything else is dropped to -1.
        if (carriedUnit != null && (carriedUnit.stats[1] == 1 && lastMode != 3
                && pendingCommandB != 3 || carriedUnit.stats[1] == 0 && lastMode != 2
                && pendingCommandB != 2)) {
            lastMode = -1;
            pendingCommandB = -1;
        }

        if (lastMode == -1) {
            if (pendingCommandB == -1) {
                _this.queueState(rawState);
            } else {
                menuIndex = -1;
                if (_this.state == rawState) {
                    _this.setStateAndDirection(pendingCommandB, rawState);
                } else {
                    _this.setStateAndDirection(pendingCommandB, rawInput);
                }
            }
        } else {
            // Pressing a direction together with its reverse cancels the second component.
            if (pendingCommandB == (lastMode ^ 1)) {
                pendingCommandB = -1;
            }
            // Index 2 moves left (deltaX -1) and 3 moves right, matching facing 0 and 1 as used
            // elsewhere.
            if ((menuIndex = pendingCommandB) == 2) {
                _this.facing = 0;
            }
            if (menuIndex == 3) {
                _this.facing = 1;
            }
            _this.setStateAndDirection(lastMode, rawInput);
        }

        // Staying in the default state means standing still, so leftover velocity from the last
        // tick is cleared.
        if (_this.state == rawState) {
            velX = 0;
            velY = 0;
        }

        if (direction != lastDir) {
            lastDirection = lastDir;
        }
        if (menuIndex != -1) {
            lastDirection = menuIndex;
        }

        int scale;
        if (game.isBlocked(tx, ty)) {
            if (game.tileIs(tx, ty, 4)) {
                scale = 142;
            } else if (game.tileIs(tx, ty, 5)) {
                scale = 270;
            } else if (game.tileIs(tx, ty, 6)) {
                scale = 120;
            } else {
                scale = 148;
            }
            // Scales vertical speed by scale/256 with rounding, so a scale of 256 would leave it
            // unchanged. For example, velY 1024 at scale 142 gives (145408+128)>>8 = 568.
            velY = velY * scale + 128 >> 8;
        }

        if (lastVx == velX && lastVy == velY) {
            // no-op
        }

        // While a dialog is open or a unit is carried, only horizontal motion is kept.
        if (dialogOpen || carriedUnit != null) {
            velY = 0;
        }

        // Only states 0, 1, 42 and 44 handle action input here, and of those only 1 and 44 go on
        // to movement. State 52 consumes or releases input but never moves. All other states skip
        // straight to movement.
        if (_this.state != 0 && _this.state != 1 && _this.state != 42 && _this.state != 44) {
            if (_this.state == 52) {
                // pendingAction is left set here, unlike in the 14 branch below.
                if (game.pendingAction == 11) {
                    _this.setState(55);
                    return;
                }
                if (game.pendingAction == 14) {
                    game.pendingAction = 0;
                    _this.setState(0);
                    _this.carriedUnit.setMoveState(0);
                    _this.carriedUnit.parent = null;
                    _this.carriedUnit = null;
                }
                return;
            }
        } else {
            if (game.pendingAction == 11) {
                game.pendingAction = 0;
                // The first action press is swallowed to mark the intro as shown.
                if (!game.introShown) {
                    game.introShown = true;
                } else {
                    Actor me = _this;
                    Actor found = null;
                    // Only look for something to interact with while nothing is carried
                    if (carriedUnit == null) {
                        Actor best = null;
                        int bestDist = 0;
                        // Picks the nearest candidate by squared distance, which keeps the order
                        // without a square root. A candidate must be a live type 48 or 25 in state
                        // 0, or a type 49 in state 28. It must also overlap this actor's bounds,
                        // and this actor must be on the ground (airTime <= 0).
                        for (Actor cur = firstActor; cur != null; cur = cur.next2) {
                            boolean match = false;
                            if (!((cur == null || (cur.type != 48 && cur.type != 25 && cur.type != 49) || cur.dead) || cur.active2)) {
                                match = (cur.type == 48 && cur.state == 0
                                        || cur.type == 25 && cur.state == 0
                                        || cur.type == 49 && cur.state == 28)
                                        && rectsOverlap(me.getBounds1(), cur.getBounds0())
                                        && me.airTime <= 0;
                                if (match) {
                                    int dx = me.posX - cur.posX;
                                    int dy = me.posY - cur.posY;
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
                                me.setState(51);
                                found.parent = me;
                                carriedUnit = found;
                                if (found.stats[1] == 1) {
                                    me.facing = 1;
                                    // Offsets are in the fixed-point scale: 23040 is 90 units and
                                    // 384 is 1.5. stats[11] stores the same offset with the
                                    // opposite sign, as seen from the carried unit.
                                    me.posX = carriedUnit.posX - 23040;
                                    carriedUnit.stats[11] = 23040;
                                } else {
                                    me.facing = 0;
                                    me.posX = carriedUnit.posX + 23040;
                                    carriedUnit.stats[11] = -23040;
                                }
                                me.posY = carriedUnit.posY + 384;
                                break;
                            case 48:
                                // 26880 is 105 units. The summon spawns 225 units up and, since
                                // facing is 0 or 1 here, either at the unit's x or 75 units to its
                                // right.
                                me.posX = found.posX - 26880;
                                me.setState(65);
                                found.setMoveState2(1);
                                found.parent = me;
                                found.createSummon(1, found.posX + found.facing * 19200, found.posY - 57600);
                                me.partner = found;
                                if (holdPosition) {
                                    holdPosition = false;
                                    bulletCount = 10000;
                                }
                                break;
                            case 49:
                                // The two stand 120 units (30720) apart, facing each other, with
                                // this actor staying on whichever side it was already on.
                                if (me.posX <= found.posX) {
                                    found.facing = 0;
                                    me.facing = 1;
                                    me.posX = found.posX - 30720;
                                } else {
                                    found.facing = 1;
                                    me.facing = 0;
                                    me.posX = found.posX + 30720;
                                }
                                me.posY = found.posY;
                                me.setState(58);
                                me.partner = found;
                                break;
                        }
                    }
                    if (found == null) {
                        Actor actor = _this;
                        if (actor.findTarget() && !autoAttack) {
                            actor.setState(24);
                        } else if (game.playerLost) {
                            actor.setState(43);
                        } else {
                            actor.setState(11);
                        }
                    }
                }
            } else if (game.pendingAction == 14
                    && (!game.hasItem(0) ? false : !isInteractive() ? false : holdPosition ? false : true)
                    && !game.playerLost && !autoAttack) {
                game.pendingAction = 0;
                // Needs more than a tenth of maxEnergy using integer division: with maxEnergy
                // 1000, the score must be at least 101. Below full it goes to state 30. At full,
                // with the matching item for difficulty 1 or 2, the score is spent and state 27 is
                // entered.
                if (score > maxEnergy / 10) {
                    if (score < maxEnergy) {
                        setState(30);
                    } else if (isInteractive() && game.player.state != 72
                            && (game.difficulty == 2 && game.hasItem(10)
                            || game.difficulty == 1 && game.hasItem(11))) {
                        score = 0;
                        setState(27);
                    } else {
                        setState(30);
                    }
                }
            } else if (game.pendingAction == 14 && holdPosition) {
                game.pendingAction = 0;
                holdPosition = false;
                bulletCount = 10000;
            }
            if (_this.state != 1 && _this.state != 44) {
                return;
            }
        }

        int speed;
        switch (_this.state) {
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
        int nx = _this.posX + deltaX[direction] * (speed << 8);
        int ny = _this.posY + deltaY[direction] * (speed << 8);
        int nx2 = nx;
        int ny2 = ny;

        boolean canMove = _this.canMoveTo(nx, ny);
        // If the current spot already fails canMoveTo, movement is allowed anyway, so an
        // overlapping actor can step out instead of freezing.
        if (!_this.canMoveTo(_this.posX, _this.posY)) {
            canMove = true;
        }

        boolean alt = canMove;
        boolean alt2 = canMove;

        // For a diagonal, the second component is checked both from the current spot and from the
        // first step's target, so a corner blocks either way.
        if (menuIndex != -1) {
            int ax = _this.posX + deltaX[menuIndex] * (speed << 8);
            int ay = _this.posY + deltaY[menuIndex] * (speed << 8);
            int ax2 = nx2 + deltaX[menuIndex] * (speed << 8);
            int ay2 = ny2 + deltaY[menuIndex] * (speed << 8);
            alt = _this.canMoveTo(ax, ay);
            alt2 = _this.canMoveTo(ax2, ay2);
        }

        // While in state 53, the carried unit's footprint decides collision, not this actor's.
        if (_this.state == 53) {
            int tax = _this.carriedUnit.posX + deltaX[direction] * (speed << 8);
            int tay = _this.carriedUnit.posY + deltaY[direction] * (speed << 8);
            int tax2 = tax;
            int tay2 = tay;

            canMove = _this.carriedUnit.canMoveTo(tax, tay);
            if (!_this.carriedUnit.canMoveTo(_this.carriedUnit.posX, _this.carriedUnit.posY)) {
                canMove = true;
            }

            alt = canMove;
            alt2 = canMove;

            if (menuIndex != -1) {
                int cax = _this.carriedUnit.posX + deltaX[menuIndex] * (speed << 8);
                int cay = _this.carriedUnit.posY + deltaY[menuIndex] * (speed << 8);
                int cax2 = tax2 + deltaX[menuIndex] * (speed << 8);
                int cay2 = tay2 + deltaY[menuIndex] * (speed << 8);
                alt = _this.carriedUnit.canMoveTo(cax, cay);
                alt2 = _this.carriedUnit.canMoveTo(cax2, cay2);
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
            if (menuIndex != -1) {
                if (menuIndex <= 1) {
                    velY = 0;
                } else {
                    velX = 0;
                }
            }

            if (!canMove) {
                if (!hudVisible && !game.playerLost
                        && (lastDirection == -1 || lastDirection == (direction ^ 1))) {
                    lastDirection = direction ^ 2;
                }

                // Shifting by 7 instead of 8 makes the sidestep half a full step. At speed 4 along
                // +1 this gives 512, against 1024 for a normal step.
                int mx = speed * deltaX[lastDirection] << 7;
                int my = speed * deltaY[lastDirection] << 7;
                if (game.playerLost) {
                    my = 0;
                }

                if (!_this.canMoveTo(_this.posX + mx, _this.posY + my)) {
                    if (direction == 2 || direction == 3) {
                        // The new slide direction comes from the axis other than the one being
                        // moved along: base 0 (the vertical pair) while moving horizontally, base
                        // 2 otherwise.
                        lastDirection = 0 + game.randomRange(0, 2);
                    } else {
                        lastDirection = 2 + game.randomRange(0, 2);
                    }
                    mx = speed * deltaX[lastDirection] << 7;
                    my = speed * deltaY[lastDirection] << 7;
                }

                if (_this.canMoveTo(_this.posX + mx, _this.posY + my)) {
                    velX = mx;
                    velY = my;
                }
            }

            // After a blocked move, facing follows the remaining horizontal velocity and the state
            // is set again.
            if (_this.state == 7 || _this.state == 1 || _this.state == 44 || _this.state == 53) {
                if (velX > 0) {
                    _this.facing = 1;
                } else if (velX < 0) {
                    _this.facing = 0;
                }
                _this.setState(_this.state);
            }
        }

        if (lastMoveState != -1) {
            _this.setTurnMode(lastMoveState);
        }
        // combo and lastMoveState are one-shot requests where -1 means none. Both are reset at the
        // end so each is acted on in a single call.
        if (combo == -1) {
            _this.setState(defaultState);
        } else {
            if (inputCode == 7 && combo == 0) {
                if (!game.keyHeld(5) && !game.keyHeld(11)) {
                    if (_this.timer <= 0) {
                        _this.setState(8);
                    } else {
                        _this.setState(0);
                    }
                } else if (_this.timer <= 0) {
                    _this.setState(15);
                } else {
                    _this.setState(11);
                }
            }
            if (inputCode == 44 && combo == 42) {
                if (!game.keyHeld(5) && !game.keyHeld(11)) {
                    _this.setState(42);
                } else if (lastSpawned != null) {
                    _this.setState(43);
                }
            } else {
                _this.setState(combo);
            }
        }
        combo = -1;
        lastMoveState = -1;
    }

    /**
     * Counts the enemies tagged with this zone's groupId into pendingHits. Each type keeps the
     * zone id in a different slot: stats[43] for 45, stats[0] for 41 and 46, and stats[1] for 49
     * to 51. A type 41 adds its stats[2] instead of 1.
     */
    private void countEnemies() {
        pendingHits = 0;
        Actor a = actorList[1];
        while (a != null) {
            if (a.type == 45) {
                if (a.stats[43] == groupId) {
                    pendingHits++;
                    new StringBuffer().append("ENEMY ID:").append(a.groupId);
                }
            } else if (a.type == 41) {
                if (a.stats[0] == groupId) {
                    pendingHits += a.stats[2];
                    new StringBuffer().append("gen enemy:").append(a.stats[2]);
                }
            } else if (a.type == 46) {
                if (a.stats[0] == groupId) {
                    pendingHits++;
                    new StringBuffer().append("ENEMY ID:").append(a.groupId);
                }
            } else if (a.type == 49) {
                if (a.stats[1] == groupId) {
                    pendingHits++;
                    new StringBuffer().append("ENEMY ID:").append(a.groupId);
                }
            } else if (a.type == 50) {
                if (a.stats[1] == groupId) {
                    pendingHits++;
                    new StringBuffer().append("ENEMY ID:").append(a.groupId);
                }
            } else if (a.type == 51 && a.stats[1] == groupId) {
                pendingHits++;
                new StringBuffer().append("ENEMY ID:").append(a.groupId);
            }
            a = a.next;
        }
        new StringBuffer().append("Enemy count:").append(pendingHits).append("    ").append(groupId);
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
        if ((cooldown3 = bz.stats[4]) != -1 && cooldown3 != 65535) {
            hasZoneLimit = true;
        } else {
            hasZoneLimit = false;
        }
        freeSlots = cooldown3;
        slotOwners = new int[cooldown3];
        game.zoneId = bz.groupId;
        isZoneLoading = false;
        isZoneReady = true;
        isZoneStarted = false;
        new StringBuffer().append("Activating battlezone: ").append(bz.groupId);
        if (bz.stats[3] != 0) {
            frameCounter = bz.stats[3];
        } else {
            frameCounter = 0;
        }
        if (bz.stats[2] != 0) {
            frameCount = bz.stats[2];
        } else {
            frameCount = 0;
        }
        // Scroll mode 0 locks only the left edge, 1 only the right, and 3 both. Other values leave
        // scrolling as it was. bounds holds left, top, right, bottom.
        switch (bz.stats[6]) {
            case 0:
                game.scrollMinX = bz.bounds[0];
                game.scrollMaxX = Integer.MAX_VALUE;
                break;
            case 1:
                game.scrollMinX = 0;
                game.scrollMaxX = bz.bounds[2];
                break;
            case 3:
                game.scrollMinX = bz.bounds[0];
                game.scrollMaxX = bz.bounds[2];
                break;
        }
        game.boundsLeft = bz.bounds[0];
        game.boundsRight = bz.bounds[2];
        game.boundsTop = bz.bounds[1];
        game.boundsBottom = bz.bounds[3];
        // Keeps the player 15 units (3840) inside the new right edge unless this zone is disabled.
        if (game.player.posX > game.boundsRight - 3840 && !isDisabled) {
            game.player.posX = game.boundsRight - 3840;
        }
        bz.countEnemies();
        return true;
    }

    /**
     * For the current zone, clears dead and active2 on living members, then tags them with the
     * group id of the last matching type 41 unit. Does nothing when zoneId is -1.
     */
    static void updateZoneUnits() {
        if (game.zoneId != -1) {
            Actor cur = actorList[1];
            Actor unit = null;

            while (cur != null) {
                if (cur.type != 45 && cur.type != 41 && cur.type != 49
                        && cur.type != 50 && cur.type != 51) {
                    cur = cur.next;
                } else if (cur.type == 45) {
                    if (cur.health <= 0) {
                        cur = cur.next;
                    } else if (cur.stats[43] == game.zoneId) {
                        cur.dead = false;
                        cur.active2 = false;
                        if (cur.state != 43 && cur.state != 44) {
                            cur.setFrame(0);
                        }
                        int frame;
                        if ((frame = cur.animator.currentFrame()) == 1) {
                            cur.timer = 250;
                        } else {
                            cur.timer = 1000;
                        }
                        cur.timer = 1000;
                        cur = cur.next;
                    } else {
                        cur = cur.next;
                    }
                } else if (cur.type == 41) {
                    if (cur.stats[0] == game.zoneId) {
                        cur.dead = false;
                        cur.active2 = false;
                        Actor zone;
                        if ((zone = findInLayer(game.zoneId, 3)) != null) {
                            int zoneHits = zone.pendingHits;
                            int ownHits = cur.stats[2];
                            // Adds the zone's enemies that this spawner does not produce itself: a
                            // zone count of 8 with stats[2] of 3 adds 5.
                            cur.attackers = cur.attackers + (zoneHits - ownHits);
                            unit = cur;
                        }
                        cur = cur.next;
                    } else {
                        cur = cur.next;
                    }
                } else if (cur.type == 49) {
                    if (cur.health <= 0) {
                        cur = cur.next;
                    } else if (cur.stats[1] == game.zoneId) {
                        cur.dead = false;
                        cur.active2 = false;
                        cur = cur.next;
                    } else {
                        cur = cur.next;
                    }
                } else if (cur.type == 50) {
                    if (cur.health <= 0) {
                        cur = cur.next;
                    } else if (cur.stats[1] == game.zoneId) {
                        cur.dead = false;
                        cur.active2 = false;
                        cur = cur.next;
                    } else {
                        cur = cur.next;
                    }
                } else if (cur.type == 51) {
                    if (cur.health <= 0) {
                        cur = cur.next;
                    } else if (cur.stats[1] == game.zoneId) {
                        cur.dead = false;
                        cur.active2 = false;
                        cur = cur.next;
                    } else {
                        cur = cur.next;
                    }
                }
            }

            if (unit != null) {
                Actor member = actorList[1];

                while (member != null) {
                    if (member.type == 45) {
                        if (member.health <= 0) {
                            member = member.next;
                        } else if (member.stats[43] == game.zoneId) {
                            member.groupTag = unit.groupId;
                            member = member.next;
                        } else {
                            member = member.next;
                        }
                    } else if (member.type == 49) {
                        if (member.health <= 0) {
                            member = member.next;
                        } else if (member.stats[1] == game.zoneId) {
                            member.groupTag = unit.groupId;
                            member = member.next;
                        } else {
                            member = member.next;
                        }
                    } else if (member.type == 50) {
                        if (member.health <= 0) {
                            member = member.next;
                        } else if (member.stats[1] == game.zoneId) {
                            member.groupTag = unit.groupId;
                            member = member.next;
                        } else {
                            member = member.next;
                        }
                    } else if (member.type == 51) {
                        if (member.health <= 0) {
                            member = member.next;
                        } else if (member.stats[1] == game.zoneId) {
                            member.groupTag = unit.groupId;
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

    private static void recordActiveCount() {
        // The increment sits after busy in the && so it only runs while busy; splitting it out
        // would count idle calls too. Slot 2 of bestScores keeps the highest count.
        if (busy && ++activeCount > game.bestScores[2]) {
            game.bestScores[2] = activeCount;
        }
        if (busy) {
            idleTicks = 0;
            nextCheckTicks = 2000;
        }
    }

    /**
     * Never accepts itself or an actor flagged dead. Actors at zero health count only if they are
     * type 45 and still airborne.
     */
    private boolean isValidTarget(Actor inputActor) {
        if (inputActor.health <= 0) {
            if (inputActor.type == 45 && inputActor.airTime > 0) {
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
        frameTimer = 0;
        if (state != 2) {
            attackTimer3 = 0;
        }
    }

    /**
     * Ignores actors at zero health. Otherwise the actor becomes both activeTarget and focusMob,
     * with comboWindow restarted at 5000.
     */
    private static void setFocusUnit(Actor inputActor) {
        if (inputActor.health <= 0) {
            return;
        }
        activeTarget = inputActor;
        focusMob = inputActor;
        comboWindow = 5000;
    }

    /**
     * Marks this group's units by setting type to -1 instead of unlinking them, so a.next stays
     * valid during the walk. Units with active2 set are left alone.
     */
    private void removeUnitsOfPlayer() {
        Actor a = actorList[1];
        while (a != null) {
            if (a == null || !isItemType(a.type) && a.type != 41 && a.type != 42 || a.active2) {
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
            game.musicDirty = true;
            game.musicOn = true;
        } else if (inputActor.stats[7] == 0) {
            game.musicDirty = true;
            game.musicOn = false;
        }
        game.audio.setTrack(game.musicOn ?  3 : 5, -1);
    }
}
