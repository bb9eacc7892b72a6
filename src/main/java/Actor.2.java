final class Actor implements Updatable, Renderable {

  int facing = 1;

  private static int frameCounter = 0;

  private static int frameCount = 0;

  private int fxSprite = -1;

  int health;

  int maxHealth;

  int state;

  private static int cinematicTimer;

  private int group;

  boolean active;

  static int score;

  static int maxEnergy;

  private static boolean isPaused = false;

  Actor next;

  private Actor owner;

  Actor next2;

  private Actor partner = null;

  int groupId;

  boolean dead = false;

  boolean active2 = false;

  boolean isStunned = false;

  private boolean frozen = false;

  int airTime = 0;

  private int lastAnimCount;

  Actor parent = null;

  private int anchorOffsetX;

  private int anchorOffsetY;

  boolean cleared = false;

  int type;

  boolean isShielded;

  boolean enabled = true;

  int posX;

  int posY;

  private int depth;

  int screenX;

  int mapY;

  private int groundY = -1;

  int flags3;

  int stats[];

  int bounds[];

  private int collisionXs[];

  private int collisionYs[];

  public Animator animator;

  private int idleTimer;

  int subType = -1;

  private int animIndex = 0;

  private static boolean flags[] = null;

  static int cooldownTimer = 0;

  static int scale = 1;

  static int frameScale = 1;

  private boolean knockedBack = false;

  private boolean hasSpawned = false;

  private boolean attackQueued = false;

  private static Actor lastSpawned = null;

  private static Animator camera;

  private int frameTable[][] = null;

  private boolean flags2[] = null;

  private int cachedPath[] = null;

  static Actor actorList[] = new Actor[7];

  static Actor firstActor = null;

  private static boolean debug = false;

  private static boolean fadeIn = false;

  private int lastTick = -1;

  static boolean initialized3 = false;

  private Actor attachedActor = null;

  private Actor followTarget = null;

  public static int scratch[];

  static {
    scratch = new int[4];
  }

  static int slowFactor;

  private boolean attacked;

  private static int reactTimer;

  private static int deathFlag;

  private static int combo;

  private static int lastDirection;

  static Actor guardTarget = null;

  private static int velX;

  private static Actor bossActor;

  static boolean bossActive = false;

  private static boolean initialized;

  private static int difficulty;

  private static int idleThreshold = 300;

  private static int ammoCount;

  private static int baseY;

  private static int coins;

  private static boolean soundOn = false;

  public static boolean dialogOpen = false;

  private static boolean hudVisible = false;

  private static Actor heroActor;

  private static boolean bossDefeated;

  private static int attackTimer = 0;

  private static int lastMode;

  private static int pendingCommandB;

  private static int burstCount;

  private static int lastMenuSelection;

  private int pendingHits = 0;

  public static final int colorTable[];

  private static int baseSeed;

  private int attackCooldown2;

  private int cooldown2 = 0;

  private int timer;

  private int nextWaveTimer;

  private static int lastChoice;

  private Actor grabbedBy = null;

  static boolean isZoneLoading;

  static boolean isZoneReady;

  private static boolean isZoneStarted;

  private boolean animTriggered = false;

  private static int collisionGrid[][];

  private static int detectRange;

  private int chaseTimer2;

  private int attackFrames[][][] = null;

  private static int cachedIndex;

  private static Animator animationCache;

  private static int slotPositions[][];

  private static Animator cannonAnimators[];

  private static int activeCannon;

  private static Actor captor;

  private static int maxSpeed;

  static void updateSlots() {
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
        // of the layer if processing changes e.next.
        for (Actor e = actorList[i]; e != null; e = nextActor) {
          nextActor = e.next;
          Actor entry = e;

          if (entry.flags2 != null) {
            // attacked is cleared only for actors whose flags2 array exists and is non-empty.
            // Actors without flags2 keep their attacked value from frame to frame.
            for (int j = 0; j < entry.flags2.length; j++) {
              entry.flags2[j] = false;
              entry.attacked = false;
            }
          }
          Actor ent = e;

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
                // While a boss is active, or the player is in state 72 (set below when a type 29
                // actor captures the player), airborne actors are held still. Only knocked-back
                // ones keep animating, and none of them get syncPosition this frame.
                if (bossActive && ent.isAirborneState() ||
                    Game.player.state == 72 && ent.isAirborneState()) {
                  if (ent.knockedBack)
                    ent.animator.update(Game.frameDelta);
                } else {
                  typeSwitch: switch (ent.type) {
                    default:
                      break;

                    case 7:
                      if (!ent.active2) {
                        Actor ent01 = ent;
                        // Kinds 6, 7 and 8 in stats[0] never trigger, and flag 0x1000 must be set.
                        if (ent.stats[0] != 6 &&
                            ent01.stats[0] != 7 &&
                            ent01.stats[0] != 8 &&
                            (ent01.flags3 & 0x1000) != 0) {
                          int desiredX = 0;
                          int desiredY = 0;
                          Actor ent0 = ent01;
                          // The follow target is looked up once by id stats[13] and cached. While
                          // it is not found, the lookup repeats every frame.
                          if (ent01.followTarget == null &&
                              ent0.stats[13] > 0) {
                            ent0.followTarget = findInLayer(
                                ent0.stats[13], 1);
                          }

                          Actor ent2;
                          if ((ent2 = ent0.followTarget) != null) {
                            // The rectangle is centred on the follow target. stats[1] and stats[2]
                            // are the full width and height in pixels. For example, width 41 gives
                            // 41 >> 1 = 20 and 20 << 8 = 5120, so odd sizes lose half a pixel.
                            ent01.posX = ent2.posX -
                                (ent01.stats[1] >> 1 << 8);
                            ent01.posY = ent2.posY -
                                (ent01.stats[2] >> 1 << 8);
                            if (ent01.stats[11] > 0) {
                              Actor ent3 = ent01.getCachedTarget();
                              // collisionYs holds x,y pairs. Every vertex is moved by the same
                              // offset, so the first vertex lands on this actor's position and the
                              // polygon's shape is kept.
                              int offsetX = ent01.posX - ent3.collisionYs[0];
                              int offsetY = ent01.posY - ent3.collisionYs[1];

                              int totalBytes = ent3.collisionYs.length;
                              for (int k = 0; k < totalBytes; k += 2) {
                                ent3.collisionYs[k] += offsetX;
                                ent3.collisionYs[k + 1] += offsetY;
                              }
                            } else {
                              ent01.bounds[0] = ent2.posX -
                                  (ent01.stats[1] >> 1 << 8);
                              ent01.bounds[1] = ent2.posY -
                                  (ent01.stats[2] >> 1 << 8);
                              ent01.bounds[2] = ent2.posX +
                                  (ent01.stats[1] >> 1 << 8);
                              ent01.bounds[3] = ent2.posY +
                                  (ent01.stats[2] >> 1 << 8);
                            }
                          }

                          if (ent01.stats[4] > 0) {
                            Actor ent4 = ent01;
                            if (ent01.attachedActor == null)
                              ent4.attachedActor = findById(ent4.stats[4]);
                            Actor ent5;
                            if ((ent5 = ent4.attachedActor) != null) {
                              desiredX = ent5.posX;
                              desiredY = ent5.posY;
                              // With stats[12] == 1, nothing is checked while the tracked actor is
                              // in the air (airTime > 0). This break leaves the type switch, and
                              // the position sync still runs.
                              if (ent01.stats[12] == 1 &&
                                  ent5.airTime > 0)
                                break;
                            }
                          } else {
                            desiredX = Game.player.posX;
                            desiredY = Game.player.posY;
                            if (ent01.stats[12] == 1 &&
                                Game.player.airTime > 0)
                              break;
                          }
                          if (ent01.stats[11] > 0) {
                            Actor ent6 = ent01.getCachedTarget();
                            // When a polygon is used, the desired point must lie both in one of
                            // the rectangles in collisionXs and inside the polygon. Otherwise flag
                            // 0x4000 is cleared and nothing is triggered this frame.
                            if (!rectsContain(desiredX, desiredY,
                                ent6.collisionXs) ||
                                !pointInPolygonOf(
                                    desiredX, desiredY,
                                    ent6.collisionYs)) {
                              ent01.flags3 &= ~0x4000;
                              break;
                            }
                            if (ent01.stats[12] == 1 &&
                                Game.player.airTime > 0) {
                              ent01.flags3 &= ~0x4000;
                              break;
                            }
                          } else if (desiredX < ent01.bounds[0] ||
                              desiredX > ent01.bounds[2] ||
                              desiredY < ent01.bounds[1] ||
                              desiredY > ent01.bounds[3]) {
                            Actor ent7 = ent01;
                            // On leaving the rectangle, stats[0] values 2 and 19 to 22 fire event
                            // stats[9] with 21, but only if stats[9] is non-zero. Every other kind
                            // just drops flag 0x4000.
                            switch (ent01.stats[0]) {
                              case 2:
                              case 19:
                              case 20:
                              case 21:
                              case 22:
                                if (ent7.stats[9] != 0)
                                  Game.triggerEvent(ent7.stats[9], 21, -1, -1);
                                break;

                              default:
                                if ((ent7.flags3 & 0x4000) != 0)
                                  ent7.flags3 &= ~0x4000;
                                break;
                            }
                            break;
                          }
                          // triggerAction never runs in game states 1 and 2. When the actor tracks
                          // the player instead of an attached actor, the player must also be
                          // alive.
                          if (Game.gameState != 2 &&
                              Game.gameState != 1 &&
                              (ent01.stats[4] > 0 ||
                                  Game.player.health > 0)) {
                            ent01.triggerAction();
                          }
                        }
                      }
                      break;

                    case 21: {
                      if (!ent.isStunned)
                        ent.animator.update(Game.frameDelta);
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
                      if (!ent.active2 && ent.stats[1] == -1 &&
                          ent.animator.isFinished()) {
                        // Setting type to -1 marks the actor for removal. Once it reaches the
                        // switch again, case -1 calls removeFromLayer.
                        ent.type = -1;
                      }
                      if (ent.stats[1] == 0)
                        ent.applyAreaDamage(10);
                      Actor ent8 = ent;
                      if (!ent.active2 && !bossActive) {
                        switch (ent8.stats[1]) {
                          case 1: {
                            // groundY of -1 means not yet set. The first position seen becomes the
                            // landing height.
                            if (ent8.groundY == -1)
                              ent8.groundY = ent8.posY;
                            Actor ent9 = ent8;
                            int k2 = 0;
                            boolean canFall = true;
                            // The neighbour scan runs only while the player is shielded, this drop
                            // is within 53760 (210 pixels) of the player, and it has waited at
                            // least 1500.
                            if (Game.player.isShielded &&
                                Game.abs(ent9.posX - Game.player.posX) <= 53760 &&
                                ent9.idleTimer >= 1500) {
                              Actor ent02 = firstActor;
                              while (ent02 != null) {
                                if (ent02 != ent9 &&
                                    ent02.type == 21 &&
                                    !ent02.active2 &&
                                    ent02.stats[1] == 1 &&
                                    ent02.idleTimer < 1500 &&
                                    Game.abs(ent02.posX - Game.player.posX) <= 53760) {
                                  if (++k2 >= 2) {
                                    canFall = false;
                                    break;
                                  }
                                } else {
                                  ent02 = ent02.next2;
                                }
                              }
                            }
                            if (canFall) {
                              // A negative timer starts the fall with a fresh 750 to 1500 timer.
                              // Until then the drop waits 15 to 30 pixels above the view top.
                              if (ent8.idleTimer < 0) {
                                ent8.idleTimer = Game.randomRange(750, 1500);
                                ent8.stats[1] = 2;
                                break;
                              }
                              ent8.idleTimer -= Game.frameDelta;
                              // Shift binds more loosely than subtraction, so the whole difference
                              // is scaled. For example, viewY 100 and random 20 give (100 - 20) <<
                              // 8 = 20480, which is 20 pixels above the view top.
                              ent8.posY = Animator.getViewY(1) -
                                  Game.randomRange(15, 30) << 8;
                            }
                            break;
                          }

                          case 2: {
                            // Fall speed is a random 6 to maxSpeed pixels per frame and is not
                            // scaled by frameDelta.
                            ent8.posY += Game.randomRange(6, maxSpeed) << 8;
                            // A drop landing below the player draws one depth level in front of
                            // the player.
                            ent8.depth = ent8.groundY > Game.player.posY ? Game.player.depth + 1
                                : Game.player.depth;
                            Actor ent10 = firstActor;
                            while (ent10 != null) {
                              if ((ent10.type == 44 || ent10.type == 45) &&
                                  !ent10.isShielded &&
                                  !dialogOpen &&
                                  Game.magnitude(ent10.posY - ent8.groundY) > 4608) {
                                ent10 = ent10.next2;
                                continue;
                              }
                              if (ent10.type == 44 &&
                                  ent10.state != 4 &&
                                  ent10.state != 34 &&
                                  ent10.state != 35 &&
                                  ent10.state != 36 &&
                                  ent10.health > 0 &&
                                  rectsOverlap(
                                      ent8.getBounds0(),
                                      ent10.getBounds0())) {
                                // A type 44 target already in state 4 or 34 to 36 is not hit
                                // again. Otherwise it takes 10 damage and the drop turns into a
                                // splash (phase 3).
                                ent10.enabled = false;
                                ent10.setState(4);
                                Game.addScore(3, 10);
                                ent10.health -= 10;
                                if (ent10.health <= 0)
                                  ent10.setState(2);
                                if (Game.soundEnabled)
                                  Game.playSound(Game.hitSound, false);
                                ent8.stats[1] = 3;
                                ent8.animator.setAnimation(1, 1);
                                if (Game.isShakeEnabled())
                                  Animator.shake(0, 3, 1, 100, 2);
                                Game.spawnSplash(ent8, 1);
                                break;
                              }
                              if (ent10.type != 45 ||
                                  ent10.state == 6 ||
                                  ent10.state == 38 ||
                                  ent10.state == 39 ||
                                  ent10.state == 40 ||
                                  ent10.health <= 0 ||
                                  !rectsOverlap(
                                      ent8.getBounds0(),
                                      ent10.getBounds0())) {
                                ent10 = ent10.next2;
                                continue;
                              }
                              // A type 45 target takes 20, and reaching zero health switches it to
                              // state 22.
                              ent10.health -= 20;
                              ent10.setEnemyState(6);
                              if (ent10.health <= 0)
                                ent10.setEnemyState(22);
                              ent8.stats[1] = 3;
                              ent8.animator.setAnimation(1, 1);
                              Game.spawnSplash(ent8, 1);
                              break;
                            }
                            // A drop that reaches groundY without hitting anything is clamped to
                            // it and splashes.
                            if (ent8.groundY <= ent8.posY) {
                              ent8.posY = ent8.groundY;
                              ent8.stats[1] = 3;
                              ent8.animator.setAnimation(1, 1);
                              Game.spawnSplash(ent8, 1);
                            }
                            break;
                          }

                          case 3:
                            if (ent8.animator.isFinished()) {
                              // stats[2] == 1 makes the drop one-shot. Otherwise it hides above
                              // the view, marked dead, and the phase-1 cycle restarts with a 1500
                              // timer once idleTimer goes negative.
                              if (ent8.stats[2] == 1) {
                                ent8.type = -1;
                              } else {
                                ent8.posY = Animator.getViewY(1) -
                                    Game.randomRange(15, 30) << 8;
                                ent8.idleTimer -= Game.frameDelta;
                                ent8.dead = true;
                              }
                            }
                            if (ent8.idleTimer < 0) {
                              ent8.stats[1] = 1;
                              ent8.animator.setAnimation(0, -1);
                              ent8.idleTimer = 1500;
                              ent8.dead = false;
                            }
                            break;

                          default:
                            break;
                        }
                      }
                      // Phase 4 drops act only while not dead. They hit the first overlapping
                      // enemy and become dead after rising above the view top.
                      if (ent.stats[1] == 4) {
                        Actor ent11 = ent;
                        if (!ent.dead) {
                          for (Actor ent12 = firstActor; ent12 != null; ent12 = ent12.next2) {
                            if (ent12.type == 44 &&
                                ent12.state != 4 &&
                                ent12.health > 0 &&
                                rectsOverlap(
                                    ent11.getBounds0(),
                                    ent12.getBounds0())) {
                              ent12.enabled = false;
                              ent12.damage(10);
                              Game.addScore(10, 10);
                              ent11.playStageAnim();
                              break;
                            }
                            if (ent12.type == 45 &&
                                ent12.state != 6 &&
                                ent12.health > 0 &&
                                rectsOverlap(
                                    ent11.getBounds0(),
                                    ent12.getBounds0())) {
                              ent12.health = ent12.health;
                              ent12.setEnemyState(22);
                              ent11.playStageAnim();
                              break;
                            }
                          }
                          int viewTop = Animator.getViewY(1) << 8;
                          if (ent11.posY < viewTop)
                            ent11.dead = true;
                        }
                      }
                      ent.updateBounds();
                      break;
                    }

                    case 45:
                      if (!ent.isStunned) {
                        ent.animator.update(Game.frameDelta);
                        if (ent.active) {
                          if (ent.animator.getFrame() == 0 ||
                              ent.animator.getFrame() < ent.lastAnimCount) {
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
                          if (ent.facing == 0)
                            ent.anchorOffsetX = -ent.anchorOffsetX;
                          ent.posX += ent.anchorOffsetX << 8;
                          ent.posY += ent.anchorOffsetY << 8;
                          if (!ent.canMoveTo(ent.posX, ent.posY)) {
                            ent.posX = oldX;
                            ent.posY = oldY;
                          }
                          ent.lastAnimCount = ent.animator.getFrame();
                        }
                      }
                      if (!ent.active2 && !ent.dead) {
                        ent.resetFinePos();
                        ent.updateAi2();
                        ent.resetFinePos();
                      }
                      break;

                    case 43: {
                      if (!ent.isStunned)
                        ent.animator.update(Game.frameDelta);
                      if (!ent.active2 && !ent.dead) {
                        Actor ent15 = ent;
                        // The partner is only acted on while it is type 45. Partner state 43 is
                        // the held state set when the grab starts below.
                        if (ent.partner != null && ent15.partner.type == 45) {
                          if (ent15.partner.state == 43) {
                            boolean flag = false;
                            if (ent15.partner != null &&
                                rectsOverlap(
                                    Game.player.getBounds0(),
                                    ent15.partner.getBounds2()) &&
                                ent15.partner.isNearPlayer()) {
                              // The player standing in the partner's bounds2 while the partner is
                              // near the player costs this actor partner.stats[23].
                              ent15.damage(ent15.partner.stats[23]);
                            }
                            if (rectsOverlap(
                                ent15.getBounds0(),
                                ent15.partner.getBounds2()) &&
                                Game.currentInput != -1) {
                              Actor ent6 = ent15;
                              // Hits are limited by attackCooldown2: each costs 35 health and
                              // restarts a 500 wait. fxSprite becomes 1 when this actor is right
                              // of the partner, otherwise 0.
                              if (ent15.attackCooldown2 <= 0) {
                                ent6.health -= 35;
                                ent6.fxSprite = ent6.posX - ent6.partner.posX > 0 ? 1 : 0;
                                if (8 == ent6.stats[4])
                                  ent6.setAction(11);
                                new StringBuffer().append(
                                    "hurt NPC:").append(
                                        ent6.health);
                                if (ent6.health < 0) {
                                  ent6.setAction(8);
                                }
                                ent6.attackCooldown2 = 500;
                              }
                              flag = true;
                            }
                            // Once the held partner has interacted this frame, the state machine
                            // below is skipped.
                            if (flag)
                              break;
                          }
                          if (ent15.state == 12 &&
                              rectsOverlap(
                                  ent15.partner.getBounds0(),
                                  ent15.getBounds2())) {
                            if (!bossActive)
                              ent15.partner.setEnemyState(46);
                            break;
                          }
                        }
                        boolean flag2 = ent15.animator.isFinished();
                        // The cooldown keeps counting down every frame and may go below zero. Only
                        // <= 0 is tested.
                        ent15.attackCooldown2 -= Game.frameDelta;
                        switch (ent15.state) {
                          case 0:
                            switch (ent15.stats[4]) {
                              case 3:
                              case 4:
                                // The partner is found by id stats[0] and must be type 45. Each is
                                // turned to face the other, and the partner records this actor as
                                // grabbedBy.
                                if (ent15.partner == null) {
                                  ent15.partner = findById(
                                      ent15.stats[0]);
                                  if (ent15.partner != null &&
                                      ent15.partner.type == 45) {
                                    ent15.partner.facing = ent15.partner.posX < ent15.posX ? 1 : 0;
                                    ent15.partner.setEnemyState(43);
                                    ent15.partner.grabbedBy = ent15;
                                    ent15.facing = ent15.partner.posX < ent15.posX ? 0 : 1;
                                    break;
                                  }
                                  break typeSwitch;
                                }
                                if (ent15.stats[4] != 3 &&
                                    ent15.stats[4] != 4)
                                  break typeSwitch;
                                ent15.setAction(2);
                                break typeSwitch;

                              case 8:
                                if (ent15.partner == null) {
                                  ent15.partner = findById(
                                      ent15.stats[0]);
                                  if (ent15.partner != null &&
                                      ent15.partner.type == 45) {
                                    ent15.partner.facing = ent15.partner.posX < ent15.posX ? 1 : 0;
                                    ent15.partner.setEnemyState(43);
                                    ent15.partner.grabbedBy = ent15;
                                    ent15.facing = ent15.partner.posX < ent15.posX ? 0 : 1;
                                  }
                                  break typeSwitch;
                                }
                                // This plain break ends only the inner switch. Kind 8 with a
                                // partner already held goes on to setAction(1).
                                break;

                              default:
                                break typeSwitch;
                            }
                            ent15.setAction(1);
                            break typeSwitch;

                          case 1:
                            if (ent15.partner != null &&
                                ent15.partner.grabbedBy == null) {
                              ent15.setAction(2);
                            }
                            if (8 == ent15.stats[4]) {
                              ent15.cooldown2 -= Game.frameDelta;
                              if (ent15.cooldown2 < 0) {
                                ent15.cooldown2 = 3000;
                                ent15.setAction(12);
                              }
                            }
                            break typeSwitch;

                          case 2:
                            // A partner that has been removed (type -1), or kind 8, ends the hold.
                            // It is released and the actor goes to state 3.
                            if (ent15.partner != null &&
                                ent15.partner.type == -1 ||
                                8 == ent15.stats[4]) {
                              ent15.partner.grabbedBy = null;
                              ent15.setAction(3);
                            }
                            break typeSwitch;

                          case 3:
                            if (flag2) {
                              int j9 = ent15.stats[1];
                              int i10 = ent15.stats[2];
                              int l10 = ent15.stats[3];
                              // Side values 0 and 1 are swapped and 2 is kept, so the volley goes
                              // the other way. Any other value is passed on unchanged.
                              switch (j9) {
                                case 0:
                                  j9 = 1;
                                  break;

                                case 1:
                                  j9 = 0;
                                  break;

                                case 2:
                                  j9 = 2;
                                  break;

                                default:
                                  break;
                              }
                              spawnVolley(ent15, j9, i10, l10);
                              ent15.partner = null;
                              Actor ent8 = ent15;
                              int currentWave = ent15.stats[8];
                              // Exit speed is 0xc800 (200 pixels) for kind 8 and 0x6400 (100
                              // pixels) otherwise. State 7 scales it by frameDelta.
                              if (ent8.stats[4] == 8)
                                ent8.stats[5] = 0xc800;
                              else
                                ent8.stats[5] = 0x6400;
                              switch (currentWave) {
                                case 0:
                                  ent8.facing = 1;
                                  // 0x28000 is 640 pixels. Facing 1 sends the actor 640 pixels to
                                  // the left and facing 0 sends it to the right.
                                  ent8.moveTo2(ent8.posX +
                                      0x28000 *
                                          (ent8.facing == 1 ? -1
                                              : 1),
                                      ent8.posY);
                                  break;

                                case 1:
                                  ent8.setAction(10);
                                  break;

                                case 2:
                                  ent8.facing = 0;
                                  ent8.moveTo2(ent8.posX +
                                      0x28000 *
                                          (ent8.facing == 1 ? -1
                                              : 1),
                                      ent8.posY);
                                  break;

                                default:
                                  break;
                              }
                            }
                            break typeSwitch;

                          case 5:
                            if (flag2)
                              ent15.setAction(0);
                            break typeSwitch;

                          case 6:
                            if (flag2)
                              ent15.setAction(0);
                            break typeSwitch;

                          case 7:
                            if (ent15.timer <= 0) {
                              ent15.posX = ent15.stats[6];
                              ent15.posY = ent15.stats[7];
                              ent15.type = -1;
                            } else {
                              ent15.timer -= Game.frameDelta;
                              // For example, speed 0x6400 with frameDelta 32 moves 25600 * 32 >>
                              // 10 = 800, about 3.1 pixels, toward stats[6]. When the timer runs
                              // out, the actor snaps to (stats[6], stats[7]) and is removed.
                              ent15.posX += Game.sign(ent15.stats[6] - ent15.posX) * ent15.stats[5]
                                  * Game.frameDelta >> 10;
                            }
                            if (ent15.health <= 0 && ent15.state != 8)
                              ent15.setAction(8);
                            break typeSwitch;

                          case 8:
                            if (flag2) {
                              switch (ent15.stats[4]) {
                                case 6: {
                                  int k8 = ent15.stats[1];
                                  int j10 = ent15.stats[2];
                                  int i11 = ent15.stats[3];
                                  switch (k8) {
                                    case 0:
                                      k8 = 1;
                                      break;

                                    case 1:
                                      k8 = 0;
                                      break;

                                    case 2:
                                      k8 = 2;
                                      break;

                                    default:
                                      break;
                                  }
                                  spawnVolley(ent15, k8, j10, i11);
                                  ent15.type = -1;
                                  if (ent15.parent != null &&
                                      ent15.parent.type == 42) {
                                    // Marks this actor's entry in the parent spawner's table as
                                    // empty. The 3000 chase timer delays that spawner's next
                                    // action.
                                    ent15.parent.attackFrames[ent15.parent.stats[10]][0][2] = -1;
                                    ent15.parent.chaseTimer2 = 3000;
                                  }
                                  break;
                                }

                                case 7:
                                  Game.playSoundId(220, 0);
                                  ent15.type = -1;
                                  break;

                                default:
                                  break;
                              }
                            }
                            break typeSwitch;

                          case 9:
                            // Moves right 100 pixels per 1024 units of frameDelta and is removed
                            // once screenX passes 640.
                            ent15.posX += 25600 * Game.frameDelta >> 10;
                            if (ent15.screenX > 640)
                              ent15.type = -1;
                            break typeSwitch;

                          case 11:
                            if (flag2)
                              ent15.setAction(1);
                            break typeSwitch;

                          case 12:
                            if (flag2)
                              ent15.setAction(1);
                            break;

                          case 13:
                            break;

                          default:
                            break typeSwitch;
                        }
                        // Only states 12 and 13 reach this point. Every other state leaves the
                        // type switch directly.
                        if (flag2)
                          ent15.setAction(1);
                      }
                      break;
                    }

                    // Types 23, 46, 51, 25, 24, 50 and -10 share one rule: animation stops while
                    // stunned, and behaviour stops while active2 or dead.
                    case 23:
                      if (!ent.isStunned)
                        ent.animator.update(Game.frameDelta);
                      if (!ent.active2 && !ent.dead)
                        ent.updateChase();
                      break;

                    case 46:
                      if (!ent.isStunned)
                        ent.animator.update(Game.frameDelta);
                      if (!ent.active2 && !ent.dead)
                        ent.updateBehavior2();
                      break;

                    case 51:
                      if (!ent.isStunned)
                        ent.animator.update(Game.frameDelta);
                      if (!ent.active2 && !ent.dead)
                        ent.updateAi();
                      break;

                    case 41:
                      if (!ent.active2)
                        ent.updateWaveSpawning();
                      break;

                    case 42:
                      if (!ent.active2)
                        ent.updateSpawning();
                      break;

                    // Unlike most types, a dead type 29 also stops animating.
                    case 29:
                      if (!ent.isStunned && !ent.dead)
                        ent.animator.update(Game.frameDelta);
                      if (!ent.active2 && !ent.dead) {
                        Actor ent16 = ent;
                        boolean flag3 = ent.animator.isFinished();
                        switch (ent16.state) {
                          case 1:
                            if (flag3)
                              ent16.startMode(2);
                            break;

                          case 2:
                            if (!bossActive &&
                                rectsOverlap(
                                    ent16.getBounds0(),
                                    Game.player.getBounds1())) {
                              // Capture needs no active boss. The player goes to state 72, and
                              // dead stops this actor's own updates.
                              captor = ent16;
                              Game.player.setState(72);
                              ent16.startMode(3);
                              ent16.dead = true;
                            }
                            break;

                          case 4:
                            // captor is cleared only if it is still this actor.
                            if (captor == ent16)
                              captor = null;
                            ent16.startMode(0);
                            ent16.active2 = true;
                            ent16.dead = true;
                            ent16.isStunned = true;
                            ent16.type = -1;
                            break;

                          default:
                            break;
                        }
                      }
                      break;

                    case 49:
                      if (!ent.isStunned)
                        ent.animator.update(Game.frameDelta);
                      if (!ent.active2)
                        ent.updateAi3();
                      break;

                    case 28:
                      if (!ent.active2) {
                        Actor ent17 = ent;
                        switch (ent.state) {
                          case 0: {
                            boolean flag4 = true;
                            for (int slot = 0; slot < 3; slot++) {
                              // slotPositions[slot][2] means 0 for not started, 1 for playing and
                              // 2 for finished. Slots still at 0 are left alone, and started ones
                              // are refreshed from their animator.
                              if (slotPositions[slot][2] != 0)
                                slotPositions[slot][2] = cannonAnimators[slot]
                                    .isFinished() ? 2 : 1;
                              if (slotPositions[slot][2] == 1) {
                                cannonAnimators[slot].update(Game.frameDelta);
                                if (slot == activeCannon) {
                                  ent17.nextWaveTimer = ent17.nextWaveTimer - Game.frameDelta;
                                  // Only the active cannon's delay runs. When it expires, the next
                                  // slot starts with a fresh 500 to 800 delay. There is no slot
                                  // after index 2, so the chain ends there.
                                  if (ent17.nextWaveTimer <= 0 &&
                                      slot + 1 < 3) {
                                    activeCannon = slot + 1;
                                    slotPositions[slot + 1][2] = 1;
                                    ent17.nextWaveTimer = Game.randomRange(500, 800);
                                  }
                                }
                              }
                              if (flag4 &&
                                  slotPositions[slot][2] == 1)
                                flag4 = false;
                            }

                            // No slot is playing, so the volley is over. The controller waits
                            // stats[0] before the next one.
                            if (flag4) {
                              ent17.setStateAndNotify(1);
                              ent17.timer = ent17.stats[0];
                            }
                            break;
                          }

                          case 1:
                            ent17.timer -= Game.frameDelta;
                            if (ent17.timer <= 0) {
                              ent17.setStateAndNotify(0);
                              activeCannon = 0;
                              ent17.nextWaveTimer = Game.randomRange(500, 800);
                              for (int slot = 0; slot < 3; slot++) {
                                if (cannonAnimators[slot] != null) {
                                  cannonAnimators[slot].setAnimation(
                                      ent17.animIndex,
                                      1);
                                  // Each cannon restarts at a random x across the 640-pixel view.
                                  // Its y is the view top minus the frame's top offset. Only slot
                                  // 0 plays at once, and the others start through the delay chain.
                                  int top = cannonAnimators[slot].getSprite()
                                      .getTop(
                                          cannonAnimators[slot]
                                              .getSpriteFrame());
                                  slotPositions[slot][0] = Animator.getViewX(1) +
                                      Game.randomRange(0, 640) << 8;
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
                      // active2 set is never synced. A running one leaves through the inner break
                      // above and is synced.
                      break update;

                    case 26:
                      if (!ent.active2) {
                        ent.animator.update(Game.frameDelta);
                        Actor ent18 = ent;
                        switch (ent.state) {
                          case 1: {
                            int top = ent18.animator
                                .getSprite()
                                .getTop(
                                    ent18.animator
                                        .getSpriteFrame());
                            int bottom = ent18.animator
                                .getSprite()
                                .getHeight(
                                    ent18.animator
                                        .getSpriteFrame())
                                + top;
                            ent18.posY += ent18.stats[2] == 1 ? ent18.stats[3]
                                : -ent18.stats[3] << 8;
                            // The sprite wraps vertically within the 360-pixel view. Past the top
                            // it reappears at the bottom, and past the bottom it reappears at the
                            // top. The horizontal checks below wrap it across the 640-pixel width
                            // in the same way.
                            if (ent18.mapY + bottom < 0) {
                              ent18.posY = Animator.getViewY(1) +
                                  360 -
                                  top << 8;
                            } else if (ent18.mapY - top > 360) {
                              ent18.posY = Animator.getViewY(1) +
                                  bottom << 8;
                            }
                            int left = ent18.animator
                                .getSprite()
                                .getLeft(
                                    ent18.animator
                                        .getSpriteFrame());
                            int right = ent18.animator
                                .getSprite()
                                .getWidth(
                                    ent18.animator
                                        .getSpriteFrame())
                                + left;
                            if (ent18.screenX + left > 640) {
                              ent18.posX = Animator.getViewX(1) +
                                  right << 8;
                              break;
                            }
                            if (ent18.screenX - left < 0) {
                              ent18.posX = Animator.getViewX(1) +
                                  640 -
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
                        ent.animator.update(Game.frameDelta);
                      if (!ent.active2 && !ent.dead)
                        ent.updateHover();
                      break;

                    case 24:
                      if (!ent.isStunned)
                        ent.animator.update(Game.frameDelta);
                      if (!ent.active2 && !ent.dead)
                        ent.updateCycle();
                      break;

                    case 48:
                      if (!ent.isStunned)
                        ent.animator.update(Game.frameDelta);
                      if (!ent.active2 && !ent.dead) {
                        Actor ent19 = ent;
                        boolean flag5 = ent.animator.isFinished();
                        switch (ent19.state) {
                          case 3:
                            // The child spawns once, when frame 6 is reached. animTriggered stops
                            // repeats while the frame stays at 6 and is cleared when the animation
                            // ends.
                            if (!ent19.animTriggered &&
                                Game.isAtFrame(ent19.animator, 6)) {
                              ent19.spawnChild(
                                  0, 25600,
                                  ent19.stats[0],
                                  ent19.stats[1], 10,
                                  true);
                              ent19.animTriggered = true;
                            }
                            if (flag5) {
                              ent19.animTriggered = false;
                              if (ent19.parent == null) {
                                ent19.setMoveState2(0);
                                break;
                              }
                              ent19.setMoveState2(1);
                            }
                            break;

                          default:
                            break;
                        }
                      }
                      break;

                    case 50:
                      if (!ent.isStunned)
                        ent.animator.update(Game.frameDelta);
                      if (!ent.active2 && !ent.dead)
                        ent.updateGuard();
                      break;

                    case -12:
                      if (!ent.dead) {
                        if (!ent.isStunned)
                          ent.animator.update(Game.frameDelta);
                        ent.moveTowardGoal();
                      }
                      break;

                    case -4:
                      if (!ent.isStunned)
                        ent.animator.update(Game.frameDelta);
                      // Follows guardTarget, raised by airTime. Once its animation ends, the actor
                      // turns itself off but stays in the list.
                      if (guardTarget != null) {
                        ent.posX = guardTarget.posX;
                        ent.posY = guardTarget.posY -
                            ent.airTime;
                      }
                      if (ent.animator.isFinished()) {
                        ent.active2 = true;
                        ent.dead = true;
                        ent.isStunned = true;
                      }
                      break;

                    case -10:
                      if (!ent.isStunned)
                        ent.animator.update(Game.frameDelta);
                      if (!ent.active2 && !ent.dead)
                        ent.updateMovement();
                      break;

                    case -8:
                      if (!ent.active2) {
                        ent.animator.update(Game.frameDelta);
                        Actor ent21 = ent;
                        boolean flag7 = ent.animator.isFinished();
                        switch (ent21.state) {
                          case 0: {
                            // State 0 heads for the view centre (320, 180 pixels) at speed 51200.
                            // State 6 starts only once both offsets are exactly zero.
                            int x1 = Animator.getViewX(1) + 320 << 8;
                            int y1 = Animator.getViewY(1) + 180 << 8;
                            ent21.moveToward(x1, y1, 51200);
                            if (Game.magnitude(x1 - ent21.posX) == 0 &&
                                Game.magnitude(y1 - ent21.posY) == 0) {
                              ent21.setState3(6);
                            }
                            break;
                          }

                          case 1: {
                            int bounds1[];
                            if (difficulty == 1 &&
                                hasArea(bounds1 = ent21
                                    .getBounds2()) &&
                                rectsOverlap(
                                    bounds1,
                                    heroActor
                                        .getBounds0())) {
                              lastChoice = -1;
                              heroActor.takeDamage(
                                  0, 10, 0);
                              heroActor.knockedBack = true;
                              Game.triggerEffect(4);
                              if (bossDefeated) {
                                Game.startFlash(0, 25,
                                    false);
                                bossDefeated = false;
                              }
                            }
                            if (flag7) {
                              if (difficulty == 1) {
                                heroActor.frozen = true;
                                // With no target left, the actor leaves by state 3, which moves it
                                // toward a point 1280 pixels right of the view.
                                if (findNearestTarget() == null) {
                                  ent21.setState3(3);
                                } else {
                                  ent21.setState3(4);
                                }
                              } else {
                                Actor ent14 = firstActor;
                                boolean flag9 = false;
                                int right = Animator.getViewX(1) +
                                    Game.getViewWidth() << 8;
                                int left = Animator.getViewX(1) << 8;
                                int top = Animator.getViewY(1) << 8;
                                // The hit area is the whole view, extended 105 pixels below it.
                                // Actors count if they are within 13440 (52.5 pixels) of its left
                                // or right edge.
                                int bottom = Animator.getViewY(1) +
                                    Game.getViewHeight() + 105 << 8;
                                for (; ent14 != null; ent14 = ent14.next2) {
                                  if (ent14.isAirborneState() &&
                                      ent14.posX + 13440 >= left &&
                                      ent14.posX - 13440 < right &&
                                      ent14.posY > top &&
                                      ent14.posY < bottom) {
                                    ent14.takeDamage(
                                        0, 10, 0);
                                    ent14.frozen = true;
                                    ent14.knockedBack = true;
                                    flag9 = true;
                                  }
                                }

                                if (flag9) {
                                  Game.startFlash(0, 25,
                                      false);
                                }
                                Game.triggerEffect(4);
                                ent21.setState3(3);
                              }
                            }
                            break;
                          }

                          case 2:
                            if (flag7)
                              ent21.setState3(1);
                            break;

                          case 3:
                            ent21.moveToward(Animator.getViewX(1) +
                                1280 << 8,
                                Animator.getViewY(1) + 180 << 8, 51200);
                            break;

                          case 4:
                            if (flag7)
                              ent21.setState3(2);
                            break;

                          case 5:
                            if (flag7)
                              ent21.setState3(3);
                            break;

                          case 6:
                            if (flag7) {
                              if (findNearestTarget() == null) {
                                ent21.setState3(3);
                              } else if (difficulty == 1) {
                                ent21.setState3(4);
                              } else {
                                int right = Animator.getViewX(1) +
                                    Game.getViewWidth() << 8;
                                int left = Animator.getViewX(1) << 8;
                                int top = Animator.getViewY(1) << 8;
                                int bottom = Animator.getViewY(1) +
                                    Game.getViewHeight() + 105 << 8;
                                for (Actor ent10 = firstActor; ent10 != null; ent10 = ent10.next2) {
                                  if (ent10.isAirborneState() &&
                                      ent10.posX + 13440 >= left &&
                                      ent10.posX - 13440 < right &&
                                      ent10.posY > top &&
                                      ent10.posY < bottom) {
                                    ent10.knockedBack = true;
                                    if (ent10.type == 45) {
                                      ent10.setEnemyState(9);
                                    } else if (ent10.type == 49) {
                                      ent10.setMode2(15);
                                      // For type 49, the timer is reset unless stats[14] is 1.
                                      if (ent10.stats[14] != 1)
                                        ent10.timer = 0;
                                    } else if (ent10.type == 50) {
                                      ent10.setState2(16);
                                      ent10.timer = 0;
                                    } else if (ent10.type == 51) {
                                      ent10.setCommand(120);
                                    }
                                  }
                                }

                                ent21.setState3(1);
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
                        ent.animator.update(Game.frameDelta);
                        if (ent.active) {
                          if (ent.animator.getFrame() == 0 ||
                              ent.animator.getFrame() < ent.lastAnimCount) {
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
                          if (ent.facing == 0)
                            ent.anchorOffsetX = -ent.anchorOffsetX;
                          ent.posX += ent.anchorOffsetX << 8;
                          ent.posY += ent.anchorOffsetY << 8;
                          // In state 6 the offset motion is applied without the canMoveTo check,
                          // so the actor can be carried into blocked positions.
                          if (ent.state != 6 && !ent.canMoveTo(ent.posX, ent.posY)) {
                            ent.posX = oldX;
                            ent.posY = oldY;
                          }
                          ent.lastAnimCount = ent.animator.getFrame();
                        }
                      }
                      ent.resetFinePos();
                      if (ent.active2 || Game.gameState == 1 ||
                          Game.gameState == 5 || Game.gameState == 2 ||
                          Game.gameState == 3) {
                        // Game state 5 walks the actor to markActor. States 1, 2 and 3, or
                        // active2, freeze it instead.
                        if (Game.gameState == 5) {
                          Game.movingToMark = true;
                          int px = 0;
                          int py = 0;
                          int ox = Game.markActor.posX - ent.posX;
                          int oy = Game.markActor.posY - ent.posY;
                          // The step is 100 pixels per 1024 units of frameDelta. For example,
                          // frameDelta 40 gives 25600 * 40 >> 10 = 1000, about 3.9 pixels. An axis
                          // moves a full step only while more than one step remains. When neither
                          // axis moves, the actor snaps onto the mark and the game state is
                          // restored.
                          if (Game.abs(ox) > 25600 *
                              Game.frameDelta >> 10) {
                            px = Game.sign(ox) * (25600 * Game.frameDelta >> 10);
                          }
                          if (Game.abs(oy) > 25600 *
                              Game.frameDelta >> 10) {
                            py = Game.sign(oy) * (25600 * Game.frameDelta >> 10);
                          }
                          ent.facing = ent.posX < Game.markActor.posX ? 1 : 0;
                          ent.moveTo(4, -1);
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
                      ent.resetFinePos();
                      break;

                    case -9:
                      if (!ent.isStunned)
                        ent.animator.update(Game.frameDelta);
                      // cachedIndex of -1 marks the shared animation as idle once it has finished.
                      if (cachedIndex >= 0 &&
                          !animationCache.isFinished()) {
                        animationCache.update(Game.frameDelta);
                      } else {
                        cachedIndex = -1;
                      }
                      initSprite(ent);
                      break;

                    case -7:
                      if (!ent.isStunned) {
                        // stats[0] == 0 holds frame stats[1] instead of animating.
                        if (ent.stats[0] == 0)
                          ent.animator
                              .setFrame(ent.stats[1]);
                        else
                          ent.animator.update(Game.frameDelta);
                      }
                      if (!ent.active2 && !ent.dead)
                        ent.endAttack();
                      break;

                    case 10:
                      ent.updateFall();
                      break;

                    case -3:
                      if (!ent.isStunned)
                        ent.animator.update(Game.frameDelta);
                      ent.turnAtJunction();
                      break;

                    case -5:
                      if (!ent.isStunned) {
                        // State 1 holds frame stats[8].
                        if (ent.state == 1) {
                          ent.animator.setFrame(ent.stats[8]);
                        } else {
                          ent.animator.update(Game.frameDelta);
                        }
                      }
                      if (!ent.active2 && !ent.dead && Game.gameState == 0)
                        ent.updateInteraction();
                      break;

                    case 47: {
                      Actor ent24 = ent;
                      if (!ent.isStunned)
                        ent.animator.update(Game.frameDelta);
                      if (!ent.active2 && !ent.dead && Game.gameState == 0) {
                        // Death handling runs only while state is not 4. It counts the kill,
                        // awards experience and frees this actor's slot in a type 42 parent.
                        if (ent24.health <= 0 &&
                            ent24.state != 4) {
                          ent24.playStateAnim(4);
                          Game.killCounts[1]++;
                          awardExperience(ent24, ent24.group);
                          if (ent24.parent != null &&
                              ent24.parent.type == 42)
                            ent24.parent.freeSlot(ent24.groupId);
                          ent24.scanNearbyEnemies();
                        }
                        boolean finished = ent24.animator.isFinished();
                        switch (ent24.state) {
                          case 0:
                            // While chaseTimer2 is positive it counts down and no shot is fired.
                            // After that, a shot needs the player within detectRange screen pixels
                            // horizontally, within 153600 (600 pixels) on mapY, and an input
                            // present.
                            if (ent24.chaseTimer2 <= 0) {
                              if (Game.abs(ent24.screenX - Game.player.screenX) < detectRange &&
                                  Game.abs(ent24.mapY - Game.player.mapY) < 153600 &&
                                  Game.currentInput != -1) {
                                ent24.playStateAnim(3);
                              }
                            } else {
                              ent24.chaseTimer2 -= Game.frameDelta;
                            }
                            // Any drift from the home x in stats[5] starts the return animation in
                            // state 2.
                            if (ent24.posX != ent24.stats[5])
                              ent24.playStateAnim(2);
                            break;

                          case 1:
                            // The walk home lasts until the timer runs out, then snaps to
                            // (stats[5], stats[6]). Speed is 100 pixels per 1024 units of
                            // frameDelta.
                            if (ent24.timer <= 0) {
                              ent24.posX = ent24.stats[5];
                              ent24.posY = ent24.stats[6];
                              ent24.playStateAnim(2);
                              break;
                            }
                            ent24.timer -= Game.frameDelta;
                            ent24.posX += Game.sign(ent24.stats[5] - ent24.posX) * 25600 * Game.frameDelta >> 10;
                            break;

                          case 2:
                            // After the animation, an actor already at home goes idle (state 0).
                            // Otherwise it walks (state 1).
                            if (finished) {
                              if (ent24.posX == ent24.stats[5]) {
                                ent24.playStateAnim(0);
                                break;
                              }
                              ent24.playStateAnim(1);
                            }
                            break;

                          case 3:
                            if (finished) {
                              int side = 0;
                              // stats[3] values 0 and 1 choose the side; any other value uses side
                              // 0.
                              switch (ent24.stats[3]) {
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
                              ent24.chaseTimer2 = Game.randomRange(ent24.stats[4], ent24.stats[4] << 1);
                              int targetX;
                              // keep the shot within the detection range around this actor
                              if ((targetX = offsetX + Game.player.posX) > (detectRange << 8) + ent24.posX) {
                                targetX = (detectRange << 8) + ent24.posX;
                              } else if (targetX < -(detectRange << 8) + ent24.posX) {
                                targetX = -(detectRange << 8) + ent24.posX;
                              }
                              Actor shot = ent24.spawnChild(side, 25600, targetX, targetY, 8, false);
                              shot.createSummon(0, targetX, targetY);
                              ent24.playStateAnim(0);
                            }
                            break;

                          case 4:
                            if (finished) {
                              ent24.type = -1;
                              awardExperience(ent24, ent24.group);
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
                          ent.animator.update(Game.frameDelta);
                        ent.resetAttackState();
                      }
                      break;

                    case 20:
                      ent.updateBounds();
                      break;

                    case -1:
                      ent.removeFromLayer();
                      break;

                    case -11:
                      if (!ent.active2) {
                        if (Game.creditsDirty) {
                          // Credits are re-wrapped to width 610 only when creditsDirty is set, not
                          // every frame.
                          Game.creditLines = Game.fonts[2].wrapText(Game.creditsText,
                              610, 999999);
                          Game.creditsDirty = false;
                        }
                        // The credits rise 30 pixels (7680 >> 8) per 1024 units of slowFactor, so
                        // a slowFactor of zero stops the scroll.
                        ent.posY -= 7680 * slowFactor >> 10;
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
          e.updatePending();
          if (e.canReactTo(Game.currentInput))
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
    if (cooldownTimer > 0) {
      cooldownTimer--;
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

}
