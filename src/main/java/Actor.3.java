// This excerpt is one of several parts of the Actor class. It covers the actor render list:
// layered linked lists, lookups by id and cached targets, the per-frame build of the visible
// queue, and removal from a layer.
final class Actor implements Updatable, Renderable {
    int facing = 1;
    int maxHealth;
    boolean active;
    static int score;
    static int maxEnergy;
    private static boolean suspended = false;
    /** Next actor in the same layer list. */
    Actor next;
    /** Previous actor in the same layer list. */
    private Actor owner;
    /** Next actor in the render queue. */
    Actor next2;
    /** Sort key of the render queue. */
    private int attackCooldown;
    private Actor linkedActor = null;
    int groupId;
    private boolean marked = false;
    int type;
    int[] stats;
    int[] bounds;
    private int[] collisionXs;
    public Animator animator;
    private Animator sprite;
    int subType = -1;
    /** Animator drawn while the boss scene is active. */
    private static Animator camera;
    private boolean[] flags2 = null;
    /** Heads of the seven layer lists. */
    static Actor[] actorList = new Actor[7];
    /** Head of the render queue. */
    static Actor firstActor = null;
    private static boolean pendingFlush = false;
    private static boolean pendingFlushAlt = false;
    /** Layer this actor is linked into, or -1 when it is in none. */
    private int lastTick = -1;
    private Actor attacker = null;
    public static Actor lastLookup = null;
    private static int[] scratchBuffer = new int[4];
    private static boolean frameFlag;
    static Actor guardTarget = null;
    private static Actor focusActor = null;
    static boolean bossActive = false;
    private static boolean initialized;
    private static boolean altMode;
    private static Animator[] sharedAnimators;

    private static void renderQueued() {
        for (Actor animal = firstActor; animal != null; animal = animal.next2) {
            // While this holds, only a few actors get updateState3, and type -2 actors call
            // Game.g(2) instead.
            if (Game.e_3(2)) {
                if (animal.type == -2) {
                    Game.g(2);
                } else if (animal.type == 44 || (animal.type == 21 && animal.subType == 2) || animal == guardTarget || animal == focusActor) {
                    animal.updateState3();
                }
            } else {
                animal.updateState3();
            }
        }
        // Stays pending while the boss scene is active, then plays once it ends.
        if (pendingFlush && !bossActive) {
            // Starts animation 28 if another is current, otherwise advances it.
            if (Game.c_11.a_3() != 28) {
                Game.c_11.b(28, -1);
            } else {
                Game.c_11.c(Game.aj_2);
            }
            Game.c_11.a(570, 295);
            Game.c_11.b_2();
            pendingFlush = false;
        }
        if (pendingFlushAlt) {
            if (Game.c_11.a_3() != 28) {
                Game.c_11.b(28, -1);
            } else {
                Game.c_11.c(Game.aj_2);
            }
            Game.c_11.a(570, 295);
            Game.c_11.b_2();
            pendingFlushAlt = false;
        }
    }

    static void renderFrame() {
        if (!bossActive || (bossActive && Game.z_2 != 0)) {
            initialized = bossActive;
            if (!bossActive) {
                renderQueued();
            }
        }
        if (bossActive) {
            if (Game.z_2 > 0) {
                Game.a(Game.a_24, true, true);
            } else {
                Game.i_5(0);
                Game.c(0, 0, 640, 360);
                // Restarts the camera animation once it has finished.
                if (camera.a_3() == 1 && camera.a_5()) {
                    camera.b(0, -1);
                }
                camera.c(Game.aj_2);
                camera.b_2();
            }
            initialized = false;
            renderQueued();
        }
    }

    static void clearLayers() {
        // The queue links through next2 and would otherwise still reach removed actors.
        firstActor = null;
        for (int id = 0; id < 7; id++) {
            if (id != 4) {
                int slot = id;
                // Ends only because removeFromLayer always unlinks the current head; layer 4 is
                // skipped, so its actors stay linked.
                while (actorList[slot] != null) {
                    actorList[slot].release();
                    actorList[slot].removeFromLayer();
                }
            }
        }
        Game.g();
    }

    static void insertIntoLayer(Actor node, int layer) {
        int targetKey;
        Actor prev;
        Actor cur;
        node.lastTick = layer;
        prev = null;
        cur = actorList[layer];
        targetKey = node.computeSortKey();
        // Keeps each layer ascending by computeSortKey; a new node goes before existing nodes with
        // an equal key.
        while (cur != null && targetKey > cur.computeSortKey()) {
            prev = cur;
            cur = cur.next;
        }
        node.owner = prev;
        node.next = cur;
        if (prev == null) {
            actorList[layer] = node;
        } else {
            prev.next = node;
        }
        if (cur != null) {
            cur.owner = node;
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
        if (attacker == null) {
            attacker = Actor.findById(this.stats[11]);
        }
        return attacker;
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

        Game.ad_2 = Animator.d_3(1);
        Game.ae_2 = Animator.e_3(1);
        Actor node = actorList[1];
        Actor nextNode;
        firstActor = null;
        int centerX = Animator.d_3(1);
        int centerY = Animator.e_3(1);
        // Bounds are in 8-bit fixed point: centerX 400 gives a left edge of (400 - 160) << 8 =
        // 61440. The right and bottom edges also extend by Game.u and Game.v.
        scratchBuffer[0] = (centerX - 160) << 8;
        scratchBuffer[1] = (centerY - 160) << 8;
        scratchBuffer[2] = ((centerX + 160) + Game.u) << 8;
        scratchBuffer[3] = ((centerY + 160) + Game.v) << 8;
        while (node != null) {
            nextNode = node.next;
            int hit = 0;
            if (node.type == 7 && node.stats[0] == 0) {
                // With a positive stats[11], visibility follows the cached target's collisionXs
                // instead of this actor's own bounds.
                if (node.stats[11] > 0) {
                    target = node.getCachedTarget();
                    collision = target.collisionXs;
                    if (rectsOverlap(collision, scratchBuffer)) {
                        hit = 1;
                    }
                } else if (rectsOverlap(node.bounds, scratchBuffer)) {
                    hit = 1;
                }
            } else if (node.isOnScreen()) {
                hit = 1;
            }
            if (hit != 0) {
                if (firstActor == null) {
                    firstActor = node;
                    node.next2 = null;
                } else {
                    Actor cur = node;
                    Actor before = null;
                    Actor cursor = firstActor;
                    int key = cur.attackCooldown;
                    // Ascending insertion by attackCooldown; strict > puts a node before earlier
                    // nodes with an equal key.
                    for (; cursor != null && key > cursor.attackCooldown; cursor = cursor.next2) {
                        before = cursor;
                    }
                    cur.next2 = cursor;
                    if (before == null) {
                        firstActor = cur;
                    } else {
                        before.next2 = cur;
                    }
                }
            }
            node = nextNode;
        }
    }

    /**
     * Unlinks in constant time using owner as the back link; lastTick holds the layer so an
     * unlinked head can be replaced. Clearing the fields makes a second call return early.
     */
    final void removeFromLayer() {
        if (lastTick < 0) {
            return;
        }
        if (owner != null) {
            owner.next = next;
        } else {
            actorList[lastTick] = next;
        }
        if (next != null) {
            next.owner = owner;
        }
        lastTick = -1;
        next = null;
        owner = null;
    }
}
