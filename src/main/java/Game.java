import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;

/**
 * The game's canvas: it runs the frame loop on its own thread, keeps the key state, loads the
 * levels, holds the world state that the actors share and paints each frame. GloftIMRT creates
 * it and drives its life cycle.
 */
final class Game extends Canvas implements Runnable {
    static Display display;
    static GloftIMRT midlet;
    /**
     * Set by paint to the Graphics being drawn; the draw helpers below use it, so they work only
     * during paint.
     */
    static Graphics graphics;
    /** Serves music: setTrack. */
    static Game audio;

    // Time

    /** Milliseconds that the last frame took. */
    static int frameTime;
    /** Frames run since the start, and frames played in this level. */
    static int tickCount;
    static int tick;
    /** A quarter turn in the units of sin, cos and angleTo (256 to a turn). */
    static final int frameUnit = 64;

    // Game states: 0 playing, 1 paused, 2 the level is over, 3 the credits roll, 5 the player
    // walks to markActor, 11 the level-up popup.
    static int gameState;
    static int resumeState;
    /**
     * The state that pause interrupted, kept apart from resumeState.
     */
    private static int pausedState;
    /** The screen over the level-up popup of game state 11: 0 none. */
    static int stageType;
    static boolean paused;
    static boolean levelStarted;
    static boolean levelComplete;
    static boolean exitReached;
    static boolean firstFrame;
    static int menuState;
    private static int shownLevel;

    // World

    /** The level being played, 0 to 8, and the level variant it selects. */
    static int level;
    static int variant;
    static Actor player;
    /** Its posX and posY are the top left of the view, in fixed point. */
    static Actor camera;
    static Actor markActor;
    static int playerFacing;
    static boolean movingToMark;
    static boolean controlsLocked;
    static Actor[] actorPool;
    static int nextEntityId = 10000;
    /**
     * Screen size in px; the camera, the background and the HUD are laid out for it.
     */
    static int screenWidth = 640;
    static int screenHeight = 360;
    static int viewX;
    static int viewY;

    /** The map: 24-px tiles, their kinds, the world's edges in fixed point and the ground line. */
    static int mapColumns;
    static int mapRows;
    private static byte[] tiles = new byte[0];
    static int mapMinX;
    static int mapMaxX;
    static int minY;
    static int maxY;
    /**
     * groundY is in px, not fixed point.
     */
    static int groundY;
    static int groundOffset;

    /** The active battle zone (-1 none), its edges, and the scroll limits it sets. */
    static int zoneId = -1;
    static int boundsLeft;
    static int boundsRight;
    static int boundsTop;
    static int boundsBottom;
    static int boundsMode = -1;
    static int scrollMinX;
    /**
     * No right scroll limit until a zone sets one.
     */
    static int scrollMaxX = Integer.MAX_VALUE;
    static boolean scrollLocked;
    static int scrollSpeed;
    /** The active zone holds arena units (type 46): the player fights it with shots. */
    static boolean arenaMode;
    static int[] zoneTimers = new int[1];

    // Progress and scores

    static int savedExperience;
    static int savedLevel = 1;
    static int checkpointExperience;
    static int checkpointLevel = 1;
    static int checkpointIndex = -1;
    static int score;
    static int[] killCounts = new int[4];
    static int[] bestScores = new int[4];
    static int[] counters = new int[4];
    static int killCount;
    static int comboCount;
    static int bonusCount;
    static int bestTime;
    static int totalDamage;
    static int damageTaken;
    static int reactionPhase;
    static int hitState;
    static int respawnCount;
    static boolean hasLives = true;
    static final int EVENT_DIED = 1;
    static int companionLevel;
    static int selectedUnitId;
    static int selectedIndex = -1;
    static boolean[] unitUnlocked = new boolean[8];
    static boolean hasItem;
    private static boolean[] items = new boolean[12];
    static int[] resourceCaps = new int[5];
    /** Upgrades bought, and the bonus of each upgrade level: five per upgrade from index 3. */
    static int[] upgradeLevels = new int[11];
    static int[] upgradeBonuses = new int[58];
    /** Per player attack: push, lift, knockback x, knockback y and damage. */
    static final int[][] attackTable = new int[19][];

    static {
        for (int i = 0; i < 19; i++) {
            // Attacks 0 to 10 do 10 damage, 11 to 18 do 20; the other values are the same for all.
            attackTable[i] = new int[]{2, 0, 3, 0, i < 11 ? 10 : 20};
        }
    }

    // Input

    /** Key bits: keypad digit n is bit n, the arrows are bits 10 to 13, fire 14, star 15, pound 16. */
    private static int keyState;
    /**
     * Keys that went down since the last frame; frame clears it at its end.
     */
    private static int keyPressed;
    /** The last action code: 1 up, 3 left, 5 right, 7 down, 11 action, 14 release; 0 once used. */
    static int pressedKey;
    /**
     * tickCount when pressedKey was set, for resetInput.
     */
    private static int pressedTick;
    /** The direction held: 1 up, 3 left, 5 right, 7 down, 4 none. */
    static int inputDir = 4;
    static boolean introShown;
    static boolean actionEnabled = true;

    // Sound, screen effects and the HUD

    static boolean soundOn = true;
    static boolean soundEnabled = true;
    static boolean effectsEnabled = true;
    static boolean hitEffectEnabled = true;
    static boolean feedbackEnabled = true;
    static boolean altVoice;
    static boolean musicOn = true;
    static boolean musicDirty;
    static int soundMode = 1;
    static int hitSound = 3;
    static int grabSound = 18;
    static int killSound = 8;
    static int killSoundAlt = 23;
    static int feedbackPattern = 100;
    private static int tintColor;
    private static int tintFrames;
    private static int filterColor;
    private static int filterFrames;
    static int fadeAlpha;
    static int transitionType;
    static int effectTimer;
    static int effectDuration;
    private static int fxKind;
    private static int fxFrames;
    /** Sparks: x and y in fixed point, kind and frames left, four to a spark. */
    private static int[] sparks = new int[4 * 16];
    /** Effect slots: x, y, kind and owner id, then frames left (0 = free). */
    static int[][] effectSlots = new int[8][5];
    static int targetX = 600;
    static int targetY = 20;
    static boolean hudFlag;
    static int hudOffset;
    static Animator panelSprite;
    static Animator promptSprite;
    static int promptIndex = -1;
    static int promptState = -1;
    static int promptType;
    /** Ms left for the action key in the prompt that Game opened; 0 for none. */
    private static int promptTime;
    static boolean triggerReady;
    static int summonBackground;
    static int summonBackgroundLayer;
    private static int sceneMode;

    // Texts, fonts and sheets

    private static String[] texts;
    static Effect[] fonts;
    static Effect[] widgets;
    static int[] wrappedText;
    static int lineHeight;
    static String infoText;
    /** The enemy description the HUD shows, and its wrap. */
    private static int descriptionId = -2;
    private static int[] descriptionLines;
    static String infoLines;
    static int infoY;
    static boolean showInfo;
    static int credits;
    static String creditsText;
    static int[] creditLines;
    static boolean creditsDirty;
    private static Actor creditsRoll;
    static Effect[] sharedEffects;
    static Effect[] effectTable;
    private static byte[] sheetData;

    // Events, cinematics and scripted scenes

    static int cinematicDelay;
    /** The level's scenes (group, id, four values a step), the one playing and its next step. */
    private static Vector scenes = new Vector();
    private static int[] scene;
    static int scriptStep;
    static int pendingEvent = -1;
    static boolean specialDeath;
    static boolean bossTriggered;
    static boolean bossInterrupted;
    static boolean heroGrabbed;
    static boolean stageFlag;
    static boolean qteActive;
    static boolean qteSuccess;
    static boolean qteHasScene;
    static boolean qteAltScene;
    static int qteSceneId;
    static int qteAltSceneId;
    static int shieldTargetId = -1;
    static int shieldTimer;
    static boolean shieldActive;
    static int spawnInterval;
    static int spawnTimer;
    static int maxRange = 192;
    static int[] collisionGrid;

    // The frame loop

    private static Thread loop;
    private static boolean running;
    private static boolean suspended;
    private static long lastFrame;
    /** The level to load at the start of the next frame, -1 for none. */
    private static int levelToLoad = -1;
    /**
     * Seeded from the clock, so each run rolls differently.
     */
    private static int random = (int) System.currentTimeMillis();

    Game(GloftIMRT midlet, Object unused) {
        Game.midlet = midlet;
        audio = this;
    }

    /** Sets the canvas up; called before and after the canvas becomes current. */
    void setUp() {
        setFullScreenMode(true);
    }

    /** Resumes the frame loop after a pause. */
    void resumeLoop() {
        // Restarts the frame clock, so the first frame after a pause does not count the paused
        // time in frameTime.
        lastFrame = System.currentTimeMillis();
        suspended = false;
    }

    /** Pauses the frame loop. */
    static void suspendLoop() {
        suspended = true;
    }

    /** Forgets the keys held when the game was paused. */
    static void forgetKeys() {
        keyState = 0;
        keyPressed = 0;
    }

    /** The canvas is hidden: the loop pauses and forgets the keys held. */
    protected void hideNotify() {
        suspendLoop();
        forgetKeys();
    }

    /** The canvas shows again: the loop resumes. */
    protected void showNotify() {
        resumeLoop();
    }

    /** Ends the frame loop and tells the MIDlet that it is destroyed. */
    static void quit() {
        // The loop ends after the frame it is in.
        running = false;
        midlet.notifyDestroyed();
    }

    /** Started through Display.callSerially: it moves the frame loop to its own thread. */
    public void run() {
        // The first call only starts the thread; the thread's own call of run finds loop set and
        // plays.
        if (loop == null) {
            running = true;
            lastFrame = System.currentTimeMillis();
            loop = new Thread(this);
            loop.start();
            return;
        }
        // newGame runs on the loop thread, before the first frame.
        newGame();
        while (running) {
            long now = System.currentTimeMillis();
            if (!suspended) {
                // Time since the last pass of the loop, about 40 ms.
                frameTime = (int) (now - lastFrame);
                frame();
                repaint();
                serviceRepaints();
            }
            // Updated while suspended too, so the paused time never reaches frameTime.
            lastFrame = now;
            try {
                // Aims at a 40 ms frame; a frame that took longer still sleeps 1 ms.
                Thread.sleep(Math.max(1, 40 - (System.currentTimeMillis() - now)));
            } catch (InterruptedException e) {
                // An interrupt ends the loop.
                return;
            }
        }
    }

    /** One frame: a pending level load, then the actors, the slot cleanup and the render queue. */
    static synchronized void frame() {
        // Synchronized on Game.class like paint and the key handlers, so a frame, a paint and a
        // key event never interleave.
        tickCount++;
        // A load asked for by endLevel happens here, before any actor of the new level updates.
        if (levelToLoad >= 0) {
            loadLevel(levelToLoad);
        }
        inputDir = 4;
        // The later code wins: with left and down held, inputDir is 7.
        for (int code = 1; code <= 7; code += 2) {
            if (keyHeld(code)) {
                inputDir = code;
            }
        }
        // While paused (state 1) tick stands still and only the pause key works.
        if (gameState != 1) {
            tick++;
            arenaMode = false;
            // With no zone the walk is skipped and arenaMode stays false.
            for (Actor a = Actor.actorList[1]; a != null && zoneId != -1; a = a.next) {
                arenaMode |= a.type == 46 && a.stats[0] == zoneId;
            }
            Actor.updateActors();
            Actor.updateAttackSlots();
            playScene();
            Actor.buildRenderQueue();
        } else if (isKeyPressed(4)) {
            togglePause();
        }
        // So isKeyPressed is true for one frame per press.
        keyPressed = 0;
    }

    // Levels

    /**
     * Starts a new game at level 0 with no experience, and the progress that /progress.txt saves:
     * the items, the companion's level and the variant, which levels 1 and 2 set and the others keep.
     */
    static void newGame() {
        // Items and the companion start over; variant keeps its value unless the file sets it.
        items = new boolean[12];
        companionLevel = 0;
        String[] lines = Effect.split(new String(readResource("/progress.txt")), '\n');
        for (int i = 0; i < lines.length; i++) {
            String[] w = Effect.split(lines[i].trim(), ',');
            // Lines are "key,value,...": every items value is set, and for companion and variant
            // the last value wins. An item number of 12 or more throws.
            for (int j = 1; j < w.length; j++) {
                if (w[0].equals("items")) {
                    items[Integer.parseInt(w[j].trim())] = true;
                } else if (w[0].equals("companion")) {
                    companionLevel = Integer.parseInt(w[j].trim());
                } else if (w[0].equals("variant")) {
                    variant = Integer.parseInt(w[j].trim());
                }
            }
        }
        Actor.resetExperience();
        loadLevel(0);
    }

    /**
     * Loads level n from /level<n>.txt: the map record, then one actor record per line. Clears
     * the layers, sets up the sprite tables and the pickup pool, creates the actors (the type 1 and 2 definitions go
     * to list 4), loads the sheets, initializes every actor, resets the game, activates the
     * battle zone the player starts in and builds the render queue.
     */
    static void loadLevel(int n) {
        loadLevel(n, "/level" + n + ".txt");
    }

    /** Loads level n from the level file named. */
    static synchronized void loadLevel(int n, String file) {
        // Cleared first, so frame does not load the level again.
        levelToLoad = -1;
        level = n;
        Actor.clearLayers();
        Actor.releaseTables();
        Actor.initTables();
        player = null;
        zoneId = -1;
        scrollMinX = 0;
        scrollMaxX = Integer.MAX_VALUE;
        camera = new Actor();
        scenes.removeAllElements();
        // Sheets come before the actors, which borrow them.
        loadSheets();
        // The pooled pickups that awardExperience and the drops spawn: created once, relinked after clearLayers.
        Actor.initPool();
        String[] lines = Effect.split(new String(readResource(file)), '\n');
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.length() == 0 || line.charAt(0) == '#') {
                continue;
            }
            String[] w = Effect.split(line, ',');
            // The map record must come before any tiles record, which writes into its array.
            if (w[0].equals("map")) {
                mapColumns = Integer.parseInt(w[1].trim());
                mapRows = Integer.parseInt(w[2].trim());
                groundY = Integer.parseInt(w[3].trim());
                tiles = new byte[mapColumns * mapRows];
                mapMinX = 0;
                // * binds before <<: 100 columns give 2400 px, 614400 in fixed point.
                mapMaxX = mapColumns * 24 << 8;
                minY = 0;
                maxY = mapRows * 24 << 8;
            } else if (w[0].equals("tiles")) {
                int row = Integer.parseInt(w[1].trim());
                for (int c = 2; c < w.length; c++) {
                    // Values from the third field on are columns 0, 1 and so on; a row longer than
                    // the map spills into the next row.
                    tiles[row * mapColumns + c - 2] = (byte) Integer.parseInt(w[c].trim());
                }
            } else if (w[0].equals("scene")) {
                // Kept whole: group, id, then four values a step; playScene reads them.
                int[] steps = new int[w.length - 1];
                for (int j = 1; j < w.length; j++) {
                    steps[j - 1] = Integer.parseInt(w[j].trim());
                }
                scenes.addElement(steps);
            } else {
                // Any other record is an actor, and all its fields must be numbers.
                int[] data = new int[w.length];
                for (int j = 0; j < w.length; j++) {
                    data[j] = Integer.parseInt(w[j].trim());
                }
                Actor actor = Actor.create(data);
                if (data[0] == 1 || data[0] == 2) {
                    actor.removeFromLayer();
                    Actor.insertIntoLayer(actor, 4);
                }
            }
        }
        // One call per sprite slot, 0 to 34, as in Assets.
        for (int i = 0; i < 35; i++) {
            Actor.loadSprite(i);
        }
        for (int i = 0; i < 11; i++) {
            Actor.buildSprite(i);
            if (Actor.effects[i] != null) {
                // Character sheet i is drawn in palette colour i.
                Actor.effects[i].setColor(i);
            }
        }
        Actor.initializeAll();
        Actor.resetGame();
        // The first type 40 zone in list 3 whose x range holds the player starts active; player
        // must be set by the setup above, or this throws.
        for (Actor zone = Actor.actorList[3]; zone != null; zone = zone.next) {
            if (zone.type == 40 && player.posX >= zone.bounds[0] && player.posX <= zone.bounds[2]) {
                activateZone(zone);
                break;
            }
        }
        tick = 0;
        gameState = 0;
        creditsRoll = null;
        // With several credits records the last one is used.
        for (Actor a = Actor.actorList[1]; a != null; a = a.next) {
            if (a.type == -11) {
                // The credits record scrolls the info text, then hands back to playing.
                creditsRoll = a;
                creditsText = infoText;
                creditsDirty = true;
                resumeState = 0;
                gameState = 3;
            }
        }
        // So refreshStatus opens no popup for the level the player brings in.
        shownLevel = Actor.level;
        Actor.saveCheckpoint();
        updateCamera();
        Actor.buildRenderQueue();
    }

    /** The sheets that Game lends to the actors: shared effects, the effect table, fonts, widgets. */
    private static void loadSheets() {
        // Loaded once for the whole run; later levels reuse the same sheets.
        if (sheetData != null) {
            return;
        }
        sheetData = readResource("/sheet.txt");
        sharedEffects = new Effect[14];
        for (int i = 0; i < 14; i++) {
            sharedEffects[i] = loadEffect(i, 0, 0, 0);
        }
        effectTable = new Effect[8];
        for (int i = 0; i < 8; i++) {
            effectTable[i] = loadEffect(i, 0, 0, 0);
        }
        fonts = new Effect[6];
        widgets = new Effect[4];
        for (int i = 0; i < 6; i++) {
            fonts[i] = loadEffect(0, 0, 0, 0);
        }
        for (int i = 0; i < 4; i++) {
            widgets[i] = loadEffect(0, 0, 0, 0);
        }
        lineHeight = fonts[2].getLineHeight();
        panelSprite = new Animator(sharedEffects[0], 570, 295);
        promptSprite = new Animator(sharedEffects[0], 570, 295);
    }

    /** Makes zone the active battle zone and wakes its members. */
    private static void activateZone(Actor zone) {
        // Only a zone that takes the player wakes its units.
        if (player.activateBattlezone(zone)) {
            Actor.updateZoneUnits();
        }
    }

    /** Sprite sheet index, drawn in palette colour index. */
    static Effect loadEffect(int index, int variant, int width, int height) {
        Effect sheet = new Effect();
        sheet.load(effectData(index), 0);
        sheet.setColor(index);
        return sheet;
    }

    /** The data of sheet index: every sheet shares the one placeholder sheet. */
    static byte[] effectData(int index) {
        return sheetData;
    }

    static int effectSize(int index) {
        return 24;
    }

    /** Whether character sheet index has data for level n. */
    static boolean isEffectAvailable(int index, int n) {
        return sheetData != null && n >= 0 && n <= 8;
    }

    static boolean hasFrameRanges(int index) {
        return true;
    }

    /**
     * Ends the level: after the player's death the level starts again from the checkpoint,
     * otherwise the next level follows with the experience kept. The load happens at the start
     * of the next frame, outside the actors' update.
     */
    static void endLevel() {
        // Once the level is over, further calls wait for the load that starts the next.
        if (gameState == 2) {
            return;
        }
        if (player.health <= 0) {
            // After a death the checkpoint is restored first, and that state is what gets saved.
            Actor.loadCheckpoint();
            Actor.saveExperience();
            levelToLoad = level;
        } else {
            Actor.saveExperience();
            // After level 8 play goes back to level 0.
            levelToLoad = level < 8 ? level + 1 : 0;
        }
        gameState = 2;
    }

    static void setGameState(int state) {
        gameState = state;
    }

    /** Pause keeps the state it interrupts apart from resumeState, which the popup and the credits hand back to. */
    static void togglePause() {
        if (gameState == 1) {
            gameState = pausedState;
        } else {
            pausedState = gameState;
            gameState = 1;
        }
    }

    /** 0 while the game runs. */
    static int getPauseState() {
        return gameState == 1 || suspended ? 1 : 0;
    }

    /** The level-up sequence hands the world back: the screen effects it started end before its fade. */
    static void resetWorld() {
        tintFrames = filterFrames = fxFrames = 0;
    }

    // The per-frame hooks that Actor.updateActors ends with

    /** Keeps the player in the middle of the view, inside the scroll limits and the map. */
    static void updateCamera() {
        // The zone's y limits hold while a zone is active.
        boundsMode = zoneId == -1 ? -1 : 0;
        if (player == null || scrollLocked) {
            return;
        }
        // Centres the player: its x less half the screen, 320 px.
        int x = player.posX - (screenWidth / 2 << 8);
        int left = zoneId != -1 ? Math.max(scrollMinX, mapMinX) : mapMinX;
        int right = zoneId != -1 ? Math.min(scrollMaxX, mapMaxX) : mapMaxX;
        // Right limit first, so a range narrower than the screen sticks to the left limit. On a
        // map 2400 px wide x is at most 1760 px.
        x = Math.min(x, right - (screenWidth << 8));
        camera.posX = Math.max(left, x);
        // The player sits two thirds down the view; a map lower than the screen keeps y at 0.
        camera.posY = Math.max(0, Math.min(maxY - (screenHeight << 8), player.posY - (screenHeight * 2 / 3 << 8)));
    }

    static void updateParticles() {
        for (int i = 0; i < sparks.length; i += 4) {
            if (sparks[i + 3] > 0) {
                sparks[i + 3]--;
                // A spark rises 1 px a frame, 256 in fixed point.
                sparks[i + 1] -= 256;
            }
        }
        if (fxFrames > 0) {
            fxFrames--;
        }
    }

    /** Counts the effect slots down; a slot whose column 4 reaches 0 is free. */
    static void updateProjectiles() {
        for (int i = 0; i < effectSlots.length; i++) {
            if (effectSlots[i][4] > 0) {
                effectSlots[i][4]--;
            }
        }
    }

    /** Ends the level once the player reaches the right end of the map with no zone active. */
    static void updateItems() {
        // 64 px from the right end.
        if (player != null && zoneId == -1 && player.health > 0 && player.posX >= mapMaxX - (64 << 8)) {
            exitReached = true;
            levelComplete = true;
            endLevel();
        }
    }

    static void updateHud() {
        hudOffset = hudFlag ? 0 : -60;
        // The level-up popup lasts as long as the player's level-up sequence.
        if (gameState == 11 && Actor.cinematicStep == -1) {
            gameState = resumeState;
        }
    }

    static void updateSounds() {
        if (musicDirty) {
            musicDirty = false;
            audio.setTrack(musicOn ? 3 : 5, -1);
        }
    }

    static void updateTimers() {
        if (tintFrames > 0) {
            tintFrames--;
        }
        if (filterFrames > 0) {
            filterFrames--;
        }
        if (effectTimer > 0) {
            effectTimer--;
        }
        if (shieldTimer > 0) {
            // shieldTimer counts ms; the other timers here count frames.
            shieldTimer -= frameTime;
        }
        // The prompt takes the action key until its time is up, then closes with the result.
        if (promptTime > 0) {
            // A press ends the wait at once, and the check below sees the same press, so it counts
            // as success. Time running out without one is a failure.
            promptTime = isKeyPressed(11) ? 0 : promptTime - frameTime;
            if (promptTime <= 0) {
                qteSuccess = hasItem = isKeyPressed(11);
                qteActive = false;
                selectedIndex = promptState = -1;
            }
        }
        // Transition 2 brings the view back from the full fade that ends the level-up sequence.
        if (transitionType == 2 && fadeAlpha > 0) {
            // At 120 a frame, 255 is gone in three frames: 135, 15, then -105 ends it.
            fadeAlpha -= 120;
        }
    }

    // The resets that Actor.resetGame runs

    static void resetTimers() {
        tintFrames = filterFrames = effectTimer = fxFrames = 0;
        fadeAlpha = 0;
        cinematicDelay = 0;
        zoneTimers[0] = 0;
    }

    static void resetEnemies() {
        killCounts[1] = 0;
        respawnCount = 0;
    }

    static void resetItems() {
        hasItem = false;
        selectedIndex = -1;
    }

    static void resetProjectiles() {
        for (int i = 0; i < effectSlots.length; i++) {
            effectSlots[i][4] = 0;
        }
    }

    static void resetParticles() {
        for (int i = 0; i < sparks.length; i += 4) {
            sparks[i + 3] = 0;
        }
    }

    /** Nothing in these maps moves on its own. */
    static void resetMovables() {
    }

    /** These maps have no doors. */
    static void resetDoors() {
    }

    /** These maps have no light rays. */
    static void resetRays() {
    }

    static void resetEffects() {
        sceneMode = 0;
        summonBackground = 0;
        triggerReady = true;
    }

    static void resetTriggers() {
        qteActive = qteSuccess = false;
        promptTime = 0;
        promptState = -1;
        promptIndex = -1;
    }

    static void resetMusic() {
        musicDirty = true;
    }

    static void resetMessages() {
        showInfo = false;
        creditsDirty = true;
    }

    static void resetCamera() {
        scrollLocked = false;
        updateCamera();
    }

    static void disableText() {
        showInfo = false;
    }

    /** Forgets an action code that waited since before the last frame. */
    static void resetInput() {
        // A code set in this frame or the last one stays.
        if (pressedTick < tickCount - 1) {
            pressedKey = 0;
        }
    }

    /** Forgets the action code unless one of its keys is in mask. */
    static void resetInput(int mask) {
        if ((keyBitsOf(pressedKey) & mask) == 0) {
            pressedKey = 0;
        }
    }

    // Input

    // Keys come on the host's event thread: they wait for a running frame, so its closing
    // reset does not drop a press that came after its checks.
    protected void keyPressed(int keyCode) {
        // keyBit reads no shared state, so it runs outside the lock.
        int bit = keyBit(keyCode);
        synchronized (Game.class) {
            keyState |= bit;
            keyPressed |= bit;
            // The first action code holding the key wins; codes with no keys give 0 and never
            // match.
            for (int code = 1; code <= 14; code++) {
                if ((keyBitsOf(code) & bit) != 0) {
                    pressedKey = code;
                    pressedTick = tickCount;
                    break;
                }
            }
        }
    }

    protected void keyReleased(int keyCode) {
        int bit = keyBit(keyCode);
        synchronized (Game.class) {
            keyState &= ~bit;
            if ((keyBitsOf(14) & bit) != 0) {
                pressedKey = 14;
                pressedTick = tickCount;
            }
        }
    }

    private int keyBit(int keyCode) {
        // Keypad digits map first, so their game actions are never read; keyBitsOf joins each
        // digit with its arrow.
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return 1 << (keyCode - KEY_NUM0);
        }
        if (keyCode == KEY_STAR) {
            return 1 << 15;
        }
        if (keyCode == KEY_POUND) {
            return 1 << 16;
        }
        switch (getGameAction(keyCode)) {
        case UP:
            return 1024;
        case DOWN:
            return 2048;
        case LEFT:
            return 4096;
        case RIGHT:
            return 8192;
        case FIRE:
            return 16384;
        }
        // Other keys set no bit and do nothing.
        return 0;
    }

    /** The keys of an action code: 1 up, 3 left, 4 pause, 5 right, 7 down, 11 action, 14 release. */
    private static int keyBitsOf(int code) {
        // Each code joins an arrow or fire with a keypad digit: 1028 = 1024 + 4, the up arrow and
        // 2; 4112 left and 4; 8256 right and 6; 2304 down and 8; 16416 fire and 5. Release is 0
        // and pound.
        switch (code) {
        case 1:
            return 1028;
        case 3:
            return 4112;
        case 4:
            return 1 << 15;
        case 5:
            return 8256;
        case 7:
            return 2304;
        case 11:
            return 16416;
        case 14:
            return 1 | 1 << 16;
        }
        return 0;
    }

    /** True while any key of the mask is held. */
    static boolean keyDown(int mask) {
        return (keyState & mask) != 0;
    }

    /** True while a key of action code is held. */
    static boolean keyHeld(int code) {
        return keyDown(keyBitsOf(code));
    }

    /** True if a key of action code went down since the last frame. */
    static boolean isKeyPressed(int code) {
        return (keyPressed & keyBitsOf(code)) != 0;
    }

    /** Action 0, the release key, or action 1, the action key, is held. */
    static boolean isActionHeld(int action) {
        return keyHeld(action == 0 ? 14 : 11);
    }

    // Math: fixed point with 8 fraction bits, angles in 256ths of a turn

    static int abs(int v) {
        return v < 0 ? -v : v;
    }

    static int sign(int v) {
        return v > 0 ? 1 : v < 0 ? -1 : 0;
    }

    static int minOf(int a, int b) {
        return a < b ? a : b;
    }

    static int maxOf(int a, int b) {
        return a > b ? a : b;
    }

    static int clamp(int v, int lo, int hi) {
        return v < lo ? lo : v > hi ? hi : v;
    }

    static int distanceSquared(int x1, int y1, int x2, int y2) {
        return (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
    }

    /** a * b with b in 8-bit fixed point. */
    static int fixedMul(int a, int b) {
        // Through long, so the product may pass the int range: fixedMul(1000, 384) = 1500.
        return (int) ((long) a * b >> 8);
    }

    /** Sine of angle, times 256. */
    static int sin(int angle) {
        // A quarter turn behind cos: sin(64) = cos(0) = 256.
        return cos(angle - frameUnit);
    }

    /** Cosine of angle, times 256, from a quarter-turn table. */
    static int cos(int angle) {
        // Wraps any angle, negative ones too: -1 becomes 255.
        angle &= 255;
        if (angle < frameUnit) {
            return COS[angle];
        } else if (angle < 2 * frameUnit) {
            // COS has 65 entries, so index 64, the end of each quarter, is in the table.
            return -COS[2 * frameUnit - angle];
        } else if (angle < 3 * frameUnit) {
            return -COS[angle - 2 * frameUnit];
        }
        return COS[4 * frameUnit - angle];
    }

    /** Degrees to the units of sin and cos. */
    static int angleIndex(int degrees) {
        // Negative degrees wrap too: 90 gives 64, -90 gives 192.
        return (degrees % 360 + 360) % 360 * 256 / 360;
    }

    /** The angle of dx, dy in the units of sin and cos, 0 pointing along x. */
    static int angleTo(int dx, int dy) {
        if (dx == 0 && dy == 0) {
            return 0;
        }
        // Tries every angle and keeps the one whose direction best matches dx, dy; ties keep the
        // lower angle. 0, 5 gives 64.
        int best = 0;
        long bestDot = Long.MIN_VALUE;
        for (int a = 0; a < 256; a++) {
            long dot = (long) dx * cos(a) + (long) dy * sin(a);
            if (dot > bestDot) {
                bestDot = dot;
                best = a;
            }
        }
        return best;
    }

    /** Steps cur toward target by a divisor-th of the distance, at least step. */
    static int approach(int cur, int target, int step, int divisor) {
        // divisor must not be 0. From 0 toward 100 with step 4 and divisor 8 the move is 12. From
        // 98 the eighth is 0, so it takes the 2 left and lands on 100 without passing it.
        int d = (target - cur) / divisor;
        if (abs(d) < step) {
            d = abs(target - cur) < step ? target - cur : sign(target - cur) * step;
        }
        return cur + d;
    }

    /** Whether box x1, y1, x2, y2 overlaps box bx1, by1, bx2, by2. */
    static boolean rayHitsBox(int x1, int y1, int x2, int y2, int bx1, int by1, int bx2, int by2) {
        // Edges count: boxes that only touch overlap.
        return x1 <= bx2 && x2 >= bx1 && y1 <= by2 && y2 >= by1;
    }

    /** A random number from lo up to, not including, hi; lo when hi is not above it. */
    static int random(int lo, int hi) {
        // >>> 1 clears the sign, so the remainder is never negative.
        return hi <= lo ? lo : lo + (nextRandom() >>> 1) % (hi - lo);
    }

    static int nextRandom() {
        // A linear congruential step; it relies on int overflow wrapping.
        random = random * 1103515245 + 12345;
        return random;
    }

    /** The enemies of a wave: the roll, no more than the units left. */
    static int waveSizeFor(int roll, int unitsLeft) {
        return Math.min(roll, unitsLeft);
    }

    // The map

    private static int tileAt(int x, int y) {
        int c = x / 24;
        int r = y / 24;
        // Outside the map every tile is kind 0.
        return x < 0 || y < 0 || c >= mapColumns || r >= mapRows ? 0 : tiles[r * mapColumns + c];
    }

    /**
     * The tile area, kinds 1, 2 and 4 to 6: the player steps into it (state 5), moves in it by its
     * animations and climbs out (state 6). Actor asks isOpen and tileIs only inside it.
     */
    static boolean isBlockedAt(int x, int y) {
        int kind = tileAt(x, y);
        return kind != 0 && kind != 3;
    }

    /** Kind 2 of the area: its keys slope the other way. */
    static boolean isOpen(int x, int y) {
        return tileAt(x, y) == 2;
    }

    /** Kind 3, outside the area: the keypad's diagonals do nothing there. */
    static boolean isHazard(int x, int y) {
        return tileAt(x, y) == 3;
    }

    /** Kinds 4 to 6 of the area scale the vertical speed. */
    static boolean tileIs(int x, int y, int kind) {
        return tileAt(x, y) == kind;
    }

    static boolean inBounds(int x, int y) {
        return x >= 0 && y >= 0 && x < mapColumns * 24 && y < mapRows * 24;
    }

    // Actors, events and scenes

    /** Actors in list 1 that are alive and not frozen. */
    static int countLiveActors() {
        int n = 0;
        for (Actor a = Actor.actorList[1]; a != null; a = a.next) {
            // The player is never counted.
            if (a != player && a.health > 0 && !a.dead && !a.inactive) {
                n++;
            }
        }
        return n;
    }

    /** Links actor into list 1 again, after it was taken out. */
    static void addToLayer(Actor actor) {
        actor.removeFromLayer();
        Actor.insertIntoLayer(actor, 1);
    }

    /**
     * Runs a Game-level event of a level record or a scene step: the events that go to no actor.
     * The kinds, with their values a and b:
     * 100 plays scene b of group a, in place of any scene that plays;
     * 101 starts the autoscroll on the type-10 anchor with id a, at b px a second;
     * 102 stops the autoscroll, and ends the anchor with id a;
     * 103 holds the player inside the bounds of the actor with id a;
     * 104 lets the player go again;
     * 105 walks the player to the mark, the actor with id a, then play goes on;
     * 106 runs scene mode a for b frames (mode 2 shows only the focus actors); the scene waits.
     */
    static void runEvent(int kind, int a, int b, int c, int d) {
        switch (kind) {
        case 100:
            // With several scenes of the same group and id, the last one read plays.
            for (int i = 0; i < scenes.size(); i++) {
                int[] s = (int[]) scenes.elementAt(i);
                if (s[0] == a && s[1] == b) {
                    scene = s;
                    scriptStep = 0;
                }
            }
            break;
        case 101:
            // px a second to fixed point.
            Actor.autoScrollSpeed = b << 8;
            Actor.startAutoScroll(a);
            break;
        case 102:
            Actor.stopAutoScroll(a);
            break;
        case 103:
            Actor.setBoundsTarget(a);
            break;
        case 104:
            Actor.clearBoundsTarget();
            break;
        case 105:
            markActor = Actor.findById(a);
            if (markActor != null) {
                // Play goes back to state 0 after the walk.
                resumeState = 0;
                gameState = 5;
            }
            break;
        case 106:
            triggerCinematic(a, b);
            break;
        }
    }

    /**
     * Plays the steps of the scene in order while the game plays; a step waits for the scene
     * mode and the walk to the mark before it. A step is four values: an actor id, its event,
     * value and extra (runEventById); or 0, a kind, a and b (runEvent).
     */
    private static void playScene() {
        // Runs steps in one frame until one waits: a scene mode sets cinematicDelay, or a walk
        // leaves state 0. An event 100 here starts the new scene at its first step.
        while (scene != null && cinematicDelay <= 0 && gameState == 0) {
            // The first two values are group and id: step 0 starts at 2, step 1 at 6.
            int i = 2 + 4 * scriptStep++;
            // A last step with fewer than four values is not run.
            if (i + 4 > scene.length) {
                scene = null;
            } else if (scene[i] > 0) {
                runEventById(scene[i], scene[i + 1], scene[i + 2], scene[i + 3]);
            } else {
                runEvent(scene[i + 1], scene[i + 2], scene[i + 3], -1, -1);
            }
        }
    }

    /**
     * Sends event with value to the actor id; a battle zone that gets an event while no zone is
     * active becomes active.
     */
    static void runEventById(int id, int event, int value, int extra) {
        Actor target = Actor.findById(id);
        if (target == null) {
            return;
        }
        // A zone takes no event; it only becomes active.
        if (target.type == 40) {
            if (zoneId == -1) {
                activateZone(target);
            }
        } else {
            target.handleEvent(event, value);
        }
    }

    /** A hint by number: shows it for a while. */
    static void triggerEvent(int hint) {
        pendingEvent = hint;
        // 50 frames, 2 s at the loop's 40 ms.
        effectTimer = 50;
    }

    /** An event about the player: when it died with lives left, the level starts again. */
    static void triggerEvent(int event, boolean now) {
        if (event == EVENT_DIED && now) {
            endLevel();
        }
    }

    static void startEvent(int id, int event) {
        runEventById(id, event, 0, -1);
    }

    /** A scripted scene: the view dims for frames while the focus actors are drawn. */
    static void triggerCinematic(int mode, int frames) {
        sceneMode = mode;
        cinematicDelay = frames;
    }

    /** Plays scene id of group 0, the level's own. */
    static void startScene(int id, boolean now) {
        runEvent(100, 0, id, -1, -1);
    }

    /** Whether scripted scene mode is running. */
    static boolean isSceneMode(int mode) {
        return sceneMode == mode && cinematicDelay > 0;
    }

    /** Draws the dimmed view of scene mode. */
    static void drawSceneMode(int mode) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
    }

    /** Ends any scene. */
    static void endScene() {
        sceneMode = 0;
        scene = null;
    }

    /** Draws the background of layer. */
    static void drawLayer(int layer, boolean clear, boolean whole) {
        drawBackground(graphics);
    }

    static void setColor(int color) {
        graphics.setColor(color);
    }

    static void fillRect(int x, int y, int w, int h) {
        graphics.fillRect(x, y, w, h);
    }

    /** Whether anim has reached its frame-th frame. */
    static boolean checkTrigger(Animator anim, int frame) {
        return anim.getFrame() >= frame;
    }

    /** Fills the placeholders {0}, {1}... of text with values. */
    static String buildInfo(String text, String[] values) {
        for (int i = 0; i < values.length; i++) {
            String key = "{" + i + "}";
            int at = text.indexOf(key);
            if (at >= 0) {
                // Only the first {i} of each is filled.
                text = text.substring(0, at) + values[i] + text.substring(at + key.length());
            }
        }
        return text;
    }

    /** Text id from /texts.txt, one "id,text" a line. */
    static String getText(int id) {
        if (texts == null) {
            // Ids 0 to 199, read once on the first call; a larger id in the file throws.
            texts = new String[200];
            String[] lines = Effect.split(new String(readResource("/texts.txt")), '\n');
            for (int i = 0; i < lines.length; i++) {
                int comma = lines[i].indexOf(',');
                if (comma > 0) {
                    texts[Integer.parseInt(lines[i].substring(0, comma).trim())] = lines[i].substring(comma + 1).trim();
                }
            }
        }
        // Unknown ids give an empty string.
        return id >= 0 && id < texts.length && texts[id] != null ? texts[id] : "";
    }

    static void addScore(int points) {
        score += points;
    }

    static void addScore(int points, int times) {
        score += points * times;
    }

    static boolean hasItem(int item) {
        return items[item];
    }

    /** Special move n unlocks at player level n. */
    static boolean isSkillUnlocked(int n) {
        return Actor.level >= n;
    }

    static int getPowerLevel() {
        return upgradeLevels[0];
    }

    /** A pickup's effect on the player: 0 heal, 1 energy, 10 full energy. */
    static void setPlayerAction(int action) {
        effectTimer = 10;
        reactionPhase = action;
    }

    static void releaseGrab() {
        heroGrabbed = false;
    }

    static void releaseHold() {
        heroGrabbed = false;
    }

    static void onActorHit(Actor actor) {
        reactionPhase = 1;
    }

    /** After a level change: the popup of a new level opens while playing. */
    static void refreshStatus() {
        // A level gained in another state opens no popup later, as shownLevel moves anyway.
        if (Actor.level > shownLevel && gameState == 0) {
            resumeState = 0;
            gameState = 11;
        }
        shownLevel = Actor.level;
    }

    static void updateExperienceBar() {
        hudFlag = true;
    }

    /** The scroll ended its fall at height: the view may scroll again. */
    static void endFall(int height) {
        scrollLocked = false;
    }

    // Effect slots and sparks

    /** Takes a free effect slot at x, y for owner; -1 when all are taken. */
    static int allocSprite(int x, int y, int kind, Actor owner) {
        for (int i = 0; i < effectSlots.length; i++) {
            // A slot is free when its frames left are 0; each use gets a fresh array and 100
            // frames.
            if (effectSlots[i][4] == 0) {
                effectSlots[i] = new int[]{x, y, kind, owner.groupId, 100};
                return i;
            }
        }
        return -1;
    }

    static void setEffectPosition(int slot, int x, int y) {
        effectSlots[slot][0] = x;
        effectSlots[slot][1] = y;
    }

    static void setEffectState(int slot, int state) {
        effectSlots[slot][4] = state;
    }

    static void releaseSprite(int slot) {
        effectSlots[slot][4] = 0;
    }

    /** A spark of kind at the actor. */
    static void spawnSplash(Actor actor, int kind) {
        for (int i = 0; i < sparks.length; i += 4) {
            // With all 16 sparks in use the new one is dropped.
            if (sparks[i + 3] == 0) {
                sparks[i] = actor.posX;
                sparks[i + 1] = actor.posY - (40 << 8);
                sparks[i + 2] = kind;
                sparks[i + 3] = 8;
                return;
            }
        }
    }

    /** A screen effect of kind for frames; kind 3, a grab, opens the prompt that decides it. */
    static void triggerEffect(int kind, int frames) {
        if (kind == 3) {
            openPrompt(kind);
        }
        fxKind = kind;
        fxFrames = frames;
    }

    static void triggerEffect(int kind) {
        triggerEffect(kind, 10);
    }

    static void clearFx(int kind) {
        if (fxKind == kind) {
            fxFrames = 0;
        }
    }

    /** The screen tinted argb for frames. */
    static void setTint(int frames, int argb) {
        tintFrames = frames;
        tintColor = argb;
    }

    /** The screen filled argb for frames. */
    static void setFilter(int frames, int argb) {
        filterFrames = frames;
        filterColor = argb;
    }

    static void shakeScreen(int strength, int frames) {
        // Frames to ms at 40 ms a frame.
        Animator.shake(1, strength, 1, frames * 40, 1);
    }

    static boolean isShakeEnabled() {
        return effectsEnabled;
    }

    // Sounds: /sounds.txt gives each id a tone "id,note,ms,volume"; the placeholders are silent

    private static int[][] sounds;

    /** Plays sound id; delay is how many frames later it may repeat. */
    static void playSound(int channel, int id, boolean loop, int delay) {
        playSound(channel, id, loop);
    }

    static void playSound(int channel, int id, boolean loop) {
        if (!soundOn) {
            return;
        }
        if (sounds == null) {
            // 64 ids; an id of 64 or more in the file throws.
            sounds = new int[64][];
            String[] lines = Effect.split(new String(readResource("/sounds.txt")), '\n');
            for (int i = 0; i < lines.length; i++) {
                String[] w = Effect.split(lines[i].trim(), ',');
                if (w.length == 4 && w[0].charAt(0) != '#') {
                    sounds[Integer.parseInt(w[0])] = new int[]{Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])};
                }
            }
        }
        int[] s = id >= 0 && id < sounds.length ? sounds[id] : null;
        // A silent placeholder needs no sound device.
        if (s != null && s[2] > 0) {
            try {
                // Manager.playTone takes a MIDI note, a length in ms and a volume from 0 to 100.
                Manager.playTone(s[0], s[1], s[2]);
            } catch (Exception e) {
                // No sound device: the game plays on in silence.
            }
        }
    }

    static void playSound(int id) {
        playSound(0, id, false);
    }

    /**
     * Opens prompt type with its sound: the carried unit's throw (5), a step of the sequence with
     * a type 49 (6). Until the prompt closes, selectedIndex is its type; hasItem tells the result.
     */
    static void playSoundEvent(int type, int id) {
        openPrompt(type);
        playSound(type, id, false);
    }

    /** Shows the prompt icon and gives the player a second for the action key. */
    private static void openPrompt(int type) {
        promptType = selectedIndex = type;
        // Looped until the prompt closes.
        promptSprite.setAnimation(29, -1);
        promptState = 1;
        qteActive = true;
        qteSuccess = hasItem = false;
        // One second, counted down by updateTimers.
        promptTime = 1000;
        // A press from before the prompt opened does not answer it.
        keyPressed &= ~keyBitsOf(11);
    }

    static void playSoundId(int id, int channel) {
        playSound(channel, id, false);
    }

    /** A stored sound id, played if voices are on. */
    static void playVoice(int id, boolean now) {
        playSound(1, id, false);
    }

    /** The sound of an actor's animation, when the actor is in view. */
    static void playActorSound(Actor actor, int anim) {
        if (actor.screenX >= 0 && actor.screenX <= screenWidth) {
            playSound(2, anim, false);
        }
    }

    /** Vibrates for ms. */
    static void playFeedback(int ms, boolean now) {
        if (display != null) {
            display.vibrate(ms);
        }
    }

    /** Music: the tone of track, repeated while loops is negative. */
    void setTrack(int track, int loops) {
        playSound(3, track, loops < 0);
    }

    // Painting

    protected void paint(Graphics g) {
        // Same lock as frame, so a paint never sees a world half updated.
        synchronized (Game.class) {
            graphics = g;
            // The shake counts down once per paint.
            int shake = Animator.shakeOffset(frameTime);
            // Translation adds up on the Graphics, so it is undone at the end.
            g.translate(shake, 0);
            drawBackground(g);
            if (player != null) {
                Actor.renderFrame();
                // Over the queue: the decorations of list 6, then the hit markers of list 2.
                for (int list = 6; list >= 2; list -= 4) {
                    for (Actor a = Actor.actorList[list]; a != null; a = a.next) {
                        a.draw();
                    }
                }
                drawSparks(g);
                drawHud(g);
            }
            g.translate(-shake, 0);
        }
    }

    private static void drawBackground(Graphics g) {
        g.setColor(0x203040);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (camera == null) {
            return;
        }
        int ground = groundY - (camera.posY >> 8);
        g.setColor(0x506040);
        g.fillRect(0, ground, screenWidth, screenHeight - ground);
        g.setColor(0x405030);
        // Stripes 96 px apart move with the view; the first starts between -95 and 0 px.
        for (int x = -(camera.posX >> 8) % 96; x < screenWidth; x += 96) {
            g.drawLine(x, ground, x - 40, screenHeight);
        }
    }

    private static void drawSparks(Graphics g) {
        g.setColor(0xFFFF80);
        for (int i = 0; i < sparks.length; i += 4) {
            if (sparks[i + 3] > 0) {
                // The ring shrinks as its frames run out: radius 8 down to 1.
                int r = sparks[i + 3];
                g.drawArc((sparks[i] - camera.posX >> 8) - r, (sparks[i + 1] - camera.posY >> 8) - r, 2 * r, 2 * r, 0, 360);
            }
        }
    }

    /** Health and energy bars, the level-up popup, the prompt icon, the screen effects. */
    private static void drawHud(Graphics g) {
        g.setColor(0);
        g.fillRect(10, 10, 204, 22);
        g.setColor(0xD03030);
        // 200 px is full health; health below 0 draws no bar, and a maxHealth of 0 cannot divide
        // by zero.
        g.fillRect(12, 12, Math.max(0, player.health) * 200 / Math.max(1, player.maxHealth), 8);
        g.setColor(0x30A0D0);
        g.fillRect(12, 22, Actor.energy * 200 / Math.max(1, Actor.maxEnergy), 8);
        fonts[3].drawString(g, String.valueOf(score), screenWidth - 10, 10, Graphics.RIGHT | Graphics.TOP);
        // The enemy the player fights: its name while it is not locked, then its title, description and label.
        Actor enemy = Actor.activeTarget;
        if (enemy != null) {
            if (!enemy.isLocked()) {
                fonts[3].drawString(g, enemy.getName(), screenWidth - 10, 40, Graphics.RIGHT | Graphics.TOP);
            }
            fonts[3].drawString(g, getText(enemy.getInfoId(true)), screenWidth - 10, 40 + lineHeight, Graphics.RIGHT | Graphics.TOP);
            // The description is wrapped again only when it changes; fonts[1] keeps the text last wrapped.
            if (enemy.getInfoId(false) != descriptionId) {
                descriptionId = enemy.getInfoId(false);
                // fonts[1] keeps this text for drawWrapped, so no other text may be wrapped on it
                // before the draw below.
                descriptionLines = fonts[1].wrapText(getText(descriptionId), 300);
            }
            fonts[1].drawWrapped(g, descriptionLines, screenWidth - 10, 40 + 2 * lineHeight, Graphics.RIGHT | Graphics.TOP);
            // The label goes under the last line of the description.
            fonts[3].drawString(g, enemy.getLabel(), screenWidth - 10, 40 + (2 + descriptionLines[0]) * lineHeight, Graphics.RIGHT | Graphics.TOP);
        }
        if (gameState == 11) {
            Actor.drawLevelUp();
        }
        if (promptState == 1) {
            promptSprite.update(frameTime);
            promptSprite.draw();
        }
        if (gameState == 1) {
            fonts[3].drawString(g, getText(144), screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.BASELINE);
        }
        if (gameState == 3 && creditLines != null) {
            // The credits scroll with the credits record's y.
            fonts[2].drawWrapped(g, creditLines, screenWidth / 2, creditsRoll.posY >> 8, Graphics.HCENTER | Graphics.TOP);
        }
        if (tintFrames > 0) {
            // MIDP Graphics draws opaque: the alpha byte is dropped, so the frame or fill covers
            // fully.
            g.setColor(tintColor & 0xFFFFFF);
            g.drawRect(0, 0, screenWidth - 1, screenHeight - 1);
            g.drawRect(1, 1, screenWidth - 3, screenHeight - 3);
        }
        if (filterFrames > 0 || fadeAlpha > 0) {
            g.setColor(filterColor & 0xFFFFFF);
            g.fillRect(0, 0, screenWidth, screenHeight);
        }
    }

    private static byte[] readResource(String name) {
        try {
            InputStream in = Game.class.getResourceAsStream(name);
            byte[] buffer = new byte[4096];
            int n = 0;
            int r;
            // The buffer doubles when full, so read always has room.
            while ((r = in.read(buffer, n, buffer.length - n)) > 0) {
                n += r;
                if (n == buffer.length) {
                    byte[] grown = new byte[n * 2];
                    System.arraycopy(buffer, 0, grown, 0, n);
                    buffer = grown;
                }
            }
            in.close();
            byte[] data = new byte[n];
            System.arraycopy(buffer, 0, data, 0, n);
            return data;
        } catch (Exception e) {
            // A missing resource gives a null stream; the failure that follows is reported with
            // the name.
            throw new RuntimeException("missing resource " + name);
        }
    }

    /**
     * 65 entries: a quarter turn, 0 to 64 inclusive.
     */
    private static final int[] COS = {
        256, 256, 256, 255, 255, 254, 253, 252, 251, 250, 248, 247, 245, 243, 241, 239,
        237, 234, 231, 229, 226, 223, 220, 216, 213, 209, 206, 202, 198, 194, 190, 185,
        181, 177, 172, 167, 162, 157, 152, 147, 142, 137, 132, 126, 121, 115, 109, 104,
        98, 92, 86, 80, 74, 68, 62, 56, 50, 44, 38, 31, 25, 19, 13, 6, 0
    };
}
