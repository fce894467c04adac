/*
 * Runs one level of a 3D ball game under Java ME, using M3G for the 3D view and LCDUI images for
 * the 2D layer. The constructor loads images and models and restores the mode's saved lives and
 * score, then setupLevel builds the level's board from Game.mode and Game.level and resets the
 * per-level globals. Each frame, update scrolls the ground, runs the ball's drop-in and the board,
 * and advances a camera state machine whose starting values applyState sets. render draws the 3D
 * scene, while reset draws the HUD, tutorial, banners and results and acts on the key mask left by
 * GameView. Score, lives, time and the end flags are shared through static fields of Game; leaving
 * the level means releaseResources followed by GameView.setState(1), and a won level that is not
 * the last reruns setupLevel in place.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Node;
import javax.microedition.media.Player;

public final class GameScene extends Scene {
    /**
     * Board for the current level, replaced by setupLevel on every level load with one of four
     * classes chosen by Game.mode. The scene drives it through placeSpinners, reset, setStage,
     * steer, update and render. It reads its flags (fading, ended, slowMode, speedBoost, dirty)
     * and timers for the HUD, and hands it this scene through board.overlay.
     */
    private MazeLevel board = null;
    /**
     * Same object as Game.character, not a copy of it, so every translate, rotate and scale done
     * here moves the shared player model; releaseResources drops only this reference.
     */
    private NodeWrapper ball = null;
    /**
     * Backdrop model loaded once in the constructor and drawn after the ground tiles in render.
     */
    private NodeWrapper background = null;
    private Image gameOverImage = null;
    private Image completedImage = null;
    /**
     * Three ground segments spaced 90 units apart along z. All three are constructed with the
     * single Node loaded from /Ground.m3g. Each update call shifts them toward the camera and
     * moves any segment past z 45 behind the others, so the floor appears endless.
     */
    private NodeWrapper[] groundTiles = new NodeWrapper[3];
    /**
     * Particle effect for the final level of a mode. It stays null until the results screen of
     * that level, and its creation is also the guard that adds the final-level bonus only once.
     */
    private ParticleEffect celebration = null;
    /**
     * Per-frame camera step for the fly-in states 3 and 4: it points from the camera toward a spot
     * five units past the ball in z and has length speedFactor.
     */
    private Vector3 velocity = null;
    /**
     * Camera eye position during states 3 and 4, advanced by velocity each frame and passed to
     * lookAt.
     */
    private Vector3 cameraPosition = null;
    /**
     * Look-at point during states 3 and 4; it starts below the camera and further along -z, and is
     * moved toward the ball by approachVector.
     */
    private Vector3 targetPosition = null;
    /**
     * Per-frame step for targetPosition, scaled so the target reaches the ball in about as many
     * frames as the camera's travel distance in units.
     */
    private Vector3 approachVector = null;
    private Image leftTopImage = null;
    private Image bottomImage = null;
    private Image stripImage = null;
    private Image pressImage = null;
    private Image ballImage = null;
    private Image timeImage = null;
    private Image lifeImage = null;
    private Image leftSoftImage = null;
    private Image rightSoftImage = null;
    private Image yesImage = null;
    private Image helpImage1 = null;
    private Image helpImage2 = null;
    /**
     * Camera animation state advanced by update and set up by applyState. 0 settles the in-game
     * camera, 1 drops the ball in from above, 2 sways the view, 3 plays the game-over fly-in and
     * spin, 4 the level-complete fly-in, 5 dips the camera and brings it back, 6 and 7 are counted
     * waits, and -1 means no animation is running.
     */
    public int state = 0;
    /**
     * Millisecond counter: it grows while the ball drops in, and in state 3 it times the ten
     * seconds shown after the spin before the scene leaves for the menu.
     */
    private int timer = 0;
    /**
     * Music volume captured when the scene is built. The sound key restores
     * SoundManager.musicVolume from it when sound is turned back on, and sets it to 100 the first
     * time sound is enabled here after starting muted.
     */
    private int savedMusicVolume = 0;
    /**
     * Whether sound was on when the scene was built; if not, the first press of the sound key
     * starts the music and sets this true so that setup runs only once.
     */
    private boolean soundWasOn = false;
    /**
     * Two colours chosen at random per dot for the row of dots under the level-complete banner.
     */
    private int[] colors = new int[]{14155775, 7835021};
    /**
     * Counter whose meaning depends on state: in state 2 it is the sway amplitude, starting at 20
     * and dropping by 2 at each turn; in state 3 it is the accumulated spin in degrees, growing by
     * 8 per frame up to 360.
     */
    private int angle;
    /**
     * Millisecond clock that runs only while not paused and wraps to 0 once it passes 1000 while
     * the HUD is drawn. Its two halves make the top-left icon and the low-time counters blink, and
     * the results prompt waits for it to pass 500.
     */
    private int backgroundTimer = 0;
    /**
     * Milliseconds the level-complete banner has been shown; at 3000 the next level is loaded.
     * setupLevel sets it back to 0.
     */
    private int endTimer = 0;
    /**
     * Drives the bouncing ball icon under the press prompt: below 200 ms it is drawn low, from 200
     * ms up it is drawn high, and above 400 ms the counter restarts.
     */
    private int animTimer = 0;
    /**
     * In states 3 and 4, the distance the look-at point still has to move toward the ball, reduced
     * by step every frame; in state 7 it is a millisecond countdown starting at 2000.
     */
    private float remainingDistance;
    /**
     * Amount removed from remainingDistance each frame in states 3 and 4, equal to the target's
     * total travel divided by the camera's travel distance.
     */
    private float step;
    /**
     * Toggled by key mask 64; while true the gameplay branch of update does not run and the paused
     * banner is drawn.
     */
    public boolean paused;
    /**
     * Toggled by key mask 32; while true gameplay halts in update and the menu banner with its
     * soft-key images is drawn.
     */
    public boolean showingMenu;
    /**
     * Set when the quit prompt is confirmed. It is acted on near the end of the same reset call,
     * after that frame's drawing, to release everything and switch GameView to state 1.
     */
    private boolean pendingRestart;
    /**
     * Music start request checked at the top of update: 0 and 1 both mean reload and start the
     * level music once Game.sceneIndex is 2, and update then sets -1 so it happens once per
     * request. setupLevel sets 1 for every level after the first, and the sound key sets 1 when
     * sound is turned back on.
     */
    private int musicPhase;
    /**
     * Direction flag: in state 2 it marks the backward half of a sway, in state 5 the downward
     * half of the dip, and when set on level completion it lets update switch into state 4.
     */
    private boolean reversing;
    /**
     * Set when a level is completed so the menu and pause keys do nothing while the ending plays;
     * setupLevel clears it.
     */
    private boolean blocked;
    /**
     * Set when the player confirms the results of a level that is not the mode's last; it starts
     * the three-second banner after which the next level is set up.
     */
    private boolean finished;
    /**
     * In states 3 and 4, the camera step length, 4% of the starting camera distance; in state 5,
     * the camera-over-ball height at which the descent stops.
     */
    private float speedFactor;
    /**
     * Cleared 3500 ms after the intro starts, so the level header is drawn only once per level.
     */
    private boolean showingHeader = true;
    /**
     * Set when the dropped ball lands, starting the level-number intro; cleared on level
     * completion.
     */
    private boolean introActive;
    /**
     * X position of the sliding level number; it starts off screen at -80 and moves right by 2
     * pixels per dot drawn until it reaches the screen centre minus 6.
     */
    private short scrollX = -80;
    /**
     * Offset of the sliding label; it starts at the screen width minus 20, moves left by 4 pixels
     * per dot drawn, and is set to 0 once it is at or left of the screen centre minus 34.
     */
    private short scrollEnd = (short)(Game.screenWidth - 20);
    /**
     * Milliseconds since the level header began.
     */
    private int introTimer;
    /**
     * Shared by several states: in state 2 the current sway offset, in states 3 and 4 the camera
     * travel left, in state 5 the depth the camera has dipped, and in state 7 it becomes 2 when
     * the countdown ends.
     */
    public float distance;
    /**
     * While true, the menu and pause keys are ignored. It is set on level completion and on game
     * over, and cleared when a help scroller has run halfway through or by setupLevel for every
     * level but the first.
     */
    private boolean hintVisible = false;
    /**
     * False while the ball is dropping in at the start of a level; becomes true when it lands,
     * after which update steers and updates the board.
     */
    public boolean launched;
    /**
     * True while the sway of state 2 or the dip of state 5 runs.
     */
    public boolean animating;
    public int selectedButton = 5;
    /**
     * Counter for the landing bounce: during state 1 it grows by 2 per HUD call while the ball is
     * below y 11, up to 15. State 6 starts it at 15, the HUD code counts it down while above 1,
     * and update ends state 6 once it is 0 or less.
     */
    private int rebound;
    /**
     * Dot offsets for the three label glyphs; the drawing loop in reset reads the even entry as
     * the x offset and the odd entry as the y offset, 9 dots per glyph.
     */
    private byte[] patternA = new byte[18];
    private byte[] patternB = new byte[18];
    private byte[] patternC = new byte[18];
    /**
     * One 26-byte table per decimal digit, 13 dots each; reset reads entry i as the y offset and
     * entry i + 1 as the x offset, so each table length must match the 26 bound of that loop.
     */
    private byte[][] digitPatterns = new byte[10][];
    private boolean menuOpen;

    /**
     * Builds the dot tables for the intro, loads the backdrop, HUD and menu images, restores this
     * mode's saved lives and score, and then calls setupLevel for Game.level. Game.loadingProgress
     * rises from 5 to 55 on the way, and setupLevel takes it to 100.
     */
    GameScene() {
        // Dot patterns as (y, x) pairs used by the animated level intro
        this.patternA[9] = 4;
        this.patternA[11] = 8;
        this.patternA[13] = 12;
        this.patternA[14] = 4;
        this.patternA[15] = 12;
        this.patternA[16] = 8;
        this.patternA[17] = 12;
        this.patternB[2] = 4;
        this.patternB[4] = 8;
        this.patternB[7] = 4;
        this.patternB[9] = 8;
        this.patternB[11] = 12;
        this.patternB[12] = 4;
        this.patternB[13] = 12;
        this.patternB[14] = 8;
        this.patternB[15] = 12;
        this.patternB[16] = 4;
        this.patternB[17] = 6;
        this.patternC[6] = 1;
        this.patternC[7] = 4;
        this.patternC[8] = 2;
        this.patternC[9] = 8;
        this.patternC[10] = 4;
        this.patternC[11] = 12;
        this.patternC[12] = 8;
        this.patternC[14] = 7;
        this.patternC[15] = 4;
        this.patternC[16] = 6;
        this.patternC[17] = 8;
        // Each digit table is 26 bytes, 13 dot pairs; entries left unset keep Java's zero default.
        byte[] digit0 = new byte[26];
        digit0[5] = 4;
        digit0[7] = 8;
        digit0[8] = 4;
        digit0[10] = 4;
        digit0[11] = 8;
        digit0[12] = 8;
        digit0[14] = 8;
        digit0[15] = 8;
        digit0[16] = 12;
        digit0[18] = 12;
        digit0[19] = 8;
        digit0[20] = 16;
        digit0[22] = 16;
        digit0[23] = 4;
        digit0[24] = 16;
        digit0[25] = 8;
        this.digitPatterns[0] = digit0;
        byte[] digit1 = new byte[26];
        digit1[1] = 4;
        digit1[3] = 4;
        digit1[5] = 4;
        digit1[6] = 4;
        digit1[7] = 4;
        digit1[8] = 4;
        digit1[9] = 4;
        digit1[10] = 8;
        digit1[11] = 4;
        digit1[12] = 8;
        digit1[13] = 4;
        digit1[14] = 12;
        digit1[15] = 4;
        digit1[16] = 12;
        digit1[17] = 4;
        digit1[18] = 12;
        digit1[19] = 4;
        digit1[20] = 16;
        digit1[21] = 4;
        digit1[22] = 16;
        digit1[23] = 4;
        digit1[24] = 16;
        digit1[25] = 4;
        this.digitPatterns[1] = digit1;
        byte[] digit2 = new byte[26];
        digit2[7] = 4;
        digit2[9] = 8;
        digit2[10] = 4;
        digit2[11] = 8;
        digit2[12] = 8;
        digit2[14] = 8;
        digit2[15] = 4;
        digit2[16] = 8;
        digit2[17] = 8;
        digit2[18] = 12;
        digit2[20] = 16;
        digit2[22] = 16;
        digit2[23] = 4;
        digit2[24] = 16;
        digit2[25] = 8;
        this.digitPatterns[2] = digit2;
        byte[] digit3 = new byte[26];
        digit3[3] = 4;
        digit3[5] = 8;
        digit3[6] = 8;
        digit3[7] = 4;
        digit3[9] = 4;
        digit3[11] = 8;
        digit3[12] = 4;
        digit3[13] = 8;
        digit3[14] = 8;
        digit3[15] = 4;
        digit3[16] = 8;
        digit3[17] = 8;
        digit3[18] = 12;
        digit3[19] = 8;
        digit3[20] = 16;
        digit3[22] = 16;
        digit3[23] = 4;
        digit3[24] = 16;
        digit3[25] = 8;
        this.digitPatterns[3] = digit3;
        byte[] digit4 = new byte[26];
        digit4[3] = 8;
        digit4[4] = 4;
        digit4[6] = 4;
        digit4[7] = 8;
        digit4[11] = 8;
        digit4[12] = 4;
        digit4[14] = 4;
        digit4[15] = 8;
        digit4[16] = 8;
        digit4[18] = 8;
        digit4[19] = 4;
        digit4[20] = 8;
        digit4[21] = 8;
        digit4[22] = 12;
        digit4[23] = 8;
        digit4[24] = 16;
        digit4[25] = 8;
        this.digitPatterns[4] = digit4;
        byte[] digit5 = new byte[26];
        digit5[3] = 4;
        digit5[7] = 4;
        digit5[9] = 8;
        digit5[10] = 4;
        digit5[12] = 8;
        digit5[14] = 8;
        digit5[15] = 4;
        digit5[16] = 8;
        digit5[17] = 8;
        digit5[18] = 12;
        digit5[19] = 8;
        digit5[20] = 16;
        digit5[22] = 16;
        digit5[23] = 4;
        digit5[24] = 16;
        digit5[25] = 8;
        this.digitPatterns[5] = digit5;
        byte[] digit6 = new byte[26];
        digit6[5] = 4;
        digit6[7] = 8;
        digit6[8] = 4;
        digit6[10] = 8;
        digit6[12] = 8;
        digit6[13] = 4;
        digit6[14] = 8;
        digit6[15] = 8;
        digit6[16] = 12;
        digit6[18] = 12;
        digit6[19] = 8;
        digit6[20] = 16;
        digit6[22] = 16;
        digit6[23] = 4;
        digit6[24] = 16;
        digit6[25] = 8;
        this.digitPatterns[6] = digit6;
        byte[] digit7 = new byte[26];
        digit7[5] = 4;
        digit7[7] = 4;
        digit7[9] = 8;
        digit7[11] = 8;
        digit7[12] = 4;
        digit7[13] = 8;
        digit7[14] = 4;
        digit7[15] = 8;
        digit7[16] = 8;
        digit7[17] = 8;
        digit7[18] = 8;
        digit7[19] = 8;
        digit7[20] = 12;
        digit7[21] = 8;
        digit7[22] = 12;
        digit7[23] = 8;
        digit7[24] = 16;
        digit7[25] = 8;
        this.digitPatterns[7] = digit7;
        byte[] digit8 = new byte[26];
        digit8[3] = 4;
        digit8[5] = 8;
        digit8[6] = 4;
        digit8[8] = 4;
        digit8[9] = 8;
        digit8[10] = 8;
        digit8[12] = 8;
        digit8[13] = 4;
        digit8[14] = 8;
        digit8[15] = 8;
        digit8[16] = 12;
        digit8[18] = 12;
        digit8[19] = 8;
        digit8[20] = 16;
        digit8[22] = 16;
        digit8[23] = 4;
        digit8[24] = 16;
        digit8[25] = 8;
        this.digitPatterns[8] = digit8;
        byte[] digit9 = new byte[26];
        digit9[5] = 4;
        digit9[7] = 8;
        digit9[8] = 4;
        digit9[10] = 4;
        digit9[11] = 8;
        digit9[12] = 8;
        digit9[14] = 8;
        digit9[15] = 4;
        digit9[16] = 8;
        digit9[17] = 8;
        digit9[18] = 12;
        digit9[19] = 8;
        digit9[20] = 16;
        digit9[22] = 16;
        digit9[23] = 4;
        digit9[24] = 16;
        digit9[25] = 8;
        this.digitPatterns[9] = digit9;
        Game.loadingProgress = 5;
        this.ball = Game.character;
        // The backdrop sits 70 units back along -z and update never moves it.
        this.background = new NodeWrapper(ResourceLoader.loadNode("/background.m3g"));
        this.background.setTranslation(0.0F, 0.0F, -70.0F);
        Game.loadingProgress = 15;

        // Loading stops at the first image that throws; that image and all later ones keep their
        // null default and the exception is only printed.
        try {
            this.stripImage = Image.createImage("/Menu/7s_Strip.png");
            this.leftTopImage = Image.createImage("/HUD/LeftTop1.png");
            this.yesImage = Image.createImage("/HUD/yes.png");
            this.pressImage = Image.createImage("/HUD/press.png");
            this.ballImage = Image.createImage("/ball.png");
            // Screens narrower than 240 pixels get the small bottom bar and soft-key images. The
            // HUD digit offsets in reset (137, 35, 25, 70 against 180, 45, 35, 95) are chosen by
            // the same width test.
            if(Game.screenWidth < 240) {
                this.bottomImage = Image.createImage("/HUD/BottomSmall.png");
                this.leftSoftImage = Image.createImage("/HUD/LeftSoft1.png");
                this.rightSoftImage = Image.createImage("/HUD/RightSoft1.png");
            } else {
                this.bottomImage = Image.createImage("/HUD/Bottom.png");
                this.leftSoftImage = Image.createImage("/HUD/LeftSoft.png");
                this.rightSoftImage = Image.createImage("/HUD/RightSoft.png");
            }

            this.lifeImage = Image.createImage("/HUD/Life.png");
            this.timeImage = Image.createImage("/HUD/Time.png");
            this.helpImage1 = Image.createImage("/Help/7.png");
            this.helpImage2 = Image.createImage("/Help/6.png");
            this.gameOverImage = Image.createImage("/Menu/GameOver.png");
            this.completedImage = Image.createImage("/Menu/Completed.png");
        } catch (Exception e) {
            System.out.println("GET IMAGE LOADING PROBS" + e);
        }

        // Snapshot used by the sound key to restore the previous volume.
        this.savedMusicVolume = SoundManager.musicVolume;
        this.soundWasOn = Game.soundOn;
        Game.loadingProgress = 30;

        // Every bonus model's matrix is reset before the board is built.
        for(int i = 0; i < Game.bonusModels.length; ++i) {
            Game.bonusModels[i].resetMatrix();
        }

        Game.loadingProgress = 40;
        // With no image, the M3G Background clears with its colour, which setupLevel sets per
        // level.
        Game.background.setImage(null);
        Node groundNode = ResourceLoader.loadNode("/Ground.m3g");

        // All three tiles receive the same Node instance.
        for(int i = 0; i < this.groundTiles.length; ++i) {
            this.groundTiles[i] = new NodeWrapper(groundNode);
        }

        Game.loadingProgress = 50;
        // Lives and score come from the per-mode saved arrays, so a run resumed in this mode keeps
        // its totals; the level-complete code writes them back.
        Game.resultsShown = false;
        Game.lives = Game.savedLives[Game.mode];
        Game.score = Game.savedScores[Game.mode];
        Game.spawnedCount = -1;
        Game.loadingProgress = 55;
        this.musicPhase = 0;
        // setupLevel also sets state to 1 and, unless the tutorial is showing, applies it.
        this.setupLevel();
        // Level 0 of modes 0, 1 and 2 brings the tutorial model 3 units along -z; only mode 0 also
        // places the spinner, which tutorial page 4 renders.
        if(Game.level == 0 && Game.mode == 0) {
            Game.tutorialModel.setTranslation(0.0F, 0.0F, -3.0F);
            Game.tutorialSpinner.setTranslation(0.0F, 0.0F, -3.0F);
        } else if(Game.level == 0 && (Game.mode == 1 || Game.mode == 2)) {
            Game.tutorialModel.setTranslation(0.0F, 0.0F, -3.0F);
        }

    }

    /**
     * Loads Game.level of Game.mode: repositions the ground, picks the map and board class,
     * colours and textures the level, and resets the per-level globals (game over, completion,
     * timers, capture counters) before starting the drop-in state. It runs from the constructor,
     * and again from reset when a completed level advances, after the old board's resources were
     * released.
     */
    private void setupLevel() {
        // Tiles start at z 45, -45 and -135; matrix[11] is read back as the z just set, so each
        // tile sits 90 behind the previous one.
        this.groundTiles[0].setTranslation(0.0F, 0.0F, 45.0F);
        this.groundTiles[1].setTranslation(0.0F, 0.0F, this.groundTiles[0].matrix[11] - 90.0F);
        this.groundTiles[2].setTranslation(0.0F, 0.0F, this.groundTiles[1].matrix[11] - 90.0F);
        // Background clear colour per level
        int[] groundColors = new int[]{3819616, 3559490, 1055601, 1254233, 4606801, 10052218, 3945503, 8806711, 3555175, 2437441, 1851436, 471095, 4476502, 16962, 1200926, 7816798, 4995390, 6175785, 8011073, 3678222};
        Game.loadingProgress = 70;
        this.endTimer = 0;
        // Mode picks the board class and level count: mode 0 uses LevelBoard for 5 levels, mode 1
        // OrbitLevel for 10, mode 2 CrusherLevel for 15, and mode 3 CrusherOrbitLevel for 20
        // levels built from the other modes' maps. Each map file is paired with the same
        // Game.floorCells value wherever it is reused. A level with no case leaves board,
        // Game.tileData and Game.floorCells as they were.
        switch(Game.mode) {
            case 0:
                switch(Game.level) {
                    case 0:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Easy Mode/1.map");
                        board = new LevelBoard(this.ball.getMatrix(), this.ball, 2, 0, 1);
                        Game.floorCells = 896;
                        break;
                    case 1:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Easy Mode/2.map");
                        board = new LevelBoard(this.ball.getMatrix(), this.ball, 3, 0, 2);
                        Game.floorCells = 887;
                        break;
                    case 2:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Easy Mode/3.map");
                        board = new LevelBoard(this.ball.getMatrix(), this.ball, 3, 0, 3);
                        Game.floorCells = 832;
                        break;
                    case 3:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Easy Mode/4.map");
                        board = new LevelBoard(this.ball.getMatrix(), this.ball, 2, 1, 1);
                        Game.floorCells = 796;
                        break;
                    case 4:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Easy Mode/5.map");
                        board = new LevelBoard(this.ball.getMatrix(), this.ball, 2, 2, 1);
                        Game.floorCells = 811;
                }
                break;
            case 1:
                switch(Game.level) {
                    case 0:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Medium Mode/1.map");
                        board = new OrbitLevel(this.ball.getMatrix(), this.ball, 2, 0, 1);
                        Game.floorCells = 896;
                        break;
                    case 1:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Medium Mode/2.map");
                        board = new OrbitLevel(this.ball.getMatrix(), this.ball, 2, 1, 1);
                        Game.floorCells = 796;
                        break;
                    case 2:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Medium Mode/3.map");
                        board = new OrbitLevel(this.ball.getMatrix(), this.ball, 2, 1, 2);
                        Game.floorCells = 853;
                        break;
                    case 3:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Medium Mode/4.map");
                        board = new OrbitLevel(this.ball.getMatrix(), this.ball, 2, 1, 3);
                        Game.floorCells = 842;
                        break;
                    case 4:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Medium Mode/5.map");
                        board = new OrbitLevel(this.ball.getMatrix(), this.ball, 2, 1, 2);
                        Game.floorCells = 860;
                        break;
                    case 5:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Medium Mode/6.map");
                        board = new OrbitLevel(this.ball.getMatrix(), this.ball, 2, 1, 4);
                        Game.floorCells = 831;
                        break;
                    case 6:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Medium Mode/7.map");
                        board = new OrbitLevel(this.ball.getMatrix(), this.ball, 0, 3, 1);
                        Game.floorCells = 851;
                        break;
                    case 7:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Medium Mode/8.map");
                        board = new OrbitLevel(this.ball.getMatrix(), this.ball, 3, 1, 1);
                        Game.floorCells = 771;
                        break;
                    case 8:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Medium Mode/9.map");
                        board = new OrbitLevel(this.ball.getMatrix(), this.ball, 4, 0, 1);
                        Game.floorCells = 816;
                        break;
                    case 9:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Medium Mode/10.map");
                        board = new OrbitLevel(this.ball.getMatrix(), this.ball, 3, 1, 2);
                        Game.floorCells = 846;
                }
                break;
            case 2:
                switch(Game.level) {
                    case 0:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Hard Mode/1.map");
                        board = new CrusherLevel(this.ball.getMatrix(), this.ball, 1, 1, 1);
                        Game.floorCells = 896;
                        break;
                    case 1:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Hard Mode/2.map");
                        board = new CrusherLevel(this.ball.getMatrix(), this.ball, 2, 0, 2);
                        Game.floorCells = 860;
                        break;
                    case 2:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Hard Mode/3.map");
                        board = new CrusherLevel(this.ball.getMatrix(), this.ball, 2, 1, 2);
                        Game.floorCells = 871;
                        break;
                    case 3:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Hard Mode/4.map");
                        board = new CrusherLevel(this.ball.getMatrix(), this.ball, 3, 1, 1);
                        Game.floorCells = 827;
                        break;
                    case 4:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Hard Mode/5.map");
                        board = new CrusherLevel(this.ball.getMatrix(), this.ball, 3, 1, 2);
                        Game.floorCells = 812;
                        break;
                    case 5:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Hard Mode/6.map");
                        board = new CrusherLevel(this.ball.getMatrix(), this.ball, 2, 2, 2);
                        Game.floorCells = 842;
                        break;
                    case 6:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Hard Mode/7.map");
                        board = new CrusherLevel(this.ball.getMatrix(), this.ball, 4, 0, 1);
                        Game.floorCells = 851;
                        break;
                    case 7:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Hard Mode/8.map");
                        board = new CrusherLevel(this.ball.getMatrix(), this.ball, 4, 0, 3);
                        Game.floorCells = 811;
                        break;
                    case 8:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Hard Mode/9.map");
                        board = new CrusherLevel(this.ball.getMatrix(), this.ball, 4, 0, 2);
                        Game.floorCells = 810;
                        break;
                    case 9:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Hard Mode/10.map");
                        board = new CrusherLevel(this.ball.getMatrix(), this.ball, 1, 2, 1);
                        Game.floorCells = 846;
                        break;
                    case 10:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Hard Mode/11.map");
                        board = new CrusherLevel(this.ball.getMatrix(), this.ball, 1, 2, 2);
                        Game.floorCells = 838;
                        break;
                    case 11:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Hard Mode/12.map");
                        board = new CrusherLevel(this.ball.getMatrix(), this.ball, 0, 2, 3);
                        Game.floorCells = 843;
                        break;
                    case 12:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Hard Mode/13.map");
                        board = new CrusherLevel(this.ball.getMatrix(), this.ball, 2, 2, 1);
                        Game.floorCells = 836;
                        break;
                    case 13:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Hard Mode/14.map");
                        board = new CrusherLevel(this.ball.getMatrix(), this.ball, 1, 2, 3);
                        Game.floorCells = 836;
                        break;
                    case 14:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Hard Mode/15.map");
                        board = new CrusherLevel(this.ball.getMatrix(), this.ball, 1, 3, 2);
                        Game.floorCells = 851;
                }
                break;
            case 3:
                switch(Game.level) {
                    case 0:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Easy Mode/1.map");
                        board = new CrusherOrbitLevel(this.ball.getMatrix(), this.ball, 1, 1, 1);
                        Game.floorCells = 896;
                        break;
                    case 1:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Easy Mode/2.map");
                        board = new CrusherOrbitLevel(this.ball.getMatrix(), this.ball, 2, 1, 2);
                        Game.floorCells = 887;
                        break;
                    case 2:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Easy Mode/3.map");
                        board = new CrusherOrbitLevel(this.ball.getMatrix(), this.ball, 3, 1, 3);
                        Game.floorCells = 832;
                        break;
                    case 3:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Medium Mode/4.map");
                        board = new CrusherOrbitLevel(this.ball.getMatrix(), this.ball, 2, 2, 2);
                        Game.floorCells = 842;
                        break;
                    case 4:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Medium Mode/5.map");
                        board = new CrusherOrbitLevel(this.ball.getMatrix(), this.ball, 2, 1, 2);
                        Game.floorCells = 860;
                        break;
                    case 5:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Medium Mode/7.map");
                        board = new CrusherOrbitLevel(this.ball.getMatrix(), this.ball, 2, 1, 3);
                        Game.floorCells = 851;
                        break;
                    case 6:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Medium Mode/8.map");
                        board = new CrusherOrbitLevel(this.ball.getMatrix(), this.ball, 3, 1, 1);
                        Game.floorCells = 771;
                        break;
                    case 7:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Medium Mode/9.map");
                        board = new CrusherOrbitLevel(this.ball.getMatrix(), this.ball, 3, 1, 2);
                        Game.floorCells = 816;
                        break;
                    case 8:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Hard Mode/4.map");
                        board = new CrusherOrbitLevel(this.ball.getMatrix(), this.ball, 3, 1, 3);
                        Game.floorCells = 827;
                        break;
                    case 9:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Hard Mode/10.map");
                        board = new CrusherOrbitLevel(this.ball.getMatrix(), this.ball, 0, 3, 3);
                        Game.floorCells = 846;
                        break;
                    case 10:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Hard Mode/11.map");
                        board = new CrusherOrbitLevel(this.ball.getMatrix(), this.ball, 3, 0, 2);
                        Game.floorCells = 838;
                        break;
                    case 11:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Hard Mode/13.map");
                        board = new CrusherOrbitLevel(this.ball.getMatrix(), this.ball, 3, 0, 3);
                        Game.floorCells = 836;
                        break;
                    case 12:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Hard Mode/8.map");
                        board = new CrusherOrbitLevel(this.ball.getMatrix(), this.ball, 3, 1, 3);
                        Game.floorCells = 811;
                        break;
                    case 13:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Hard Mode/5.map");
                        board = new CrusherOrbitLevel(this.ball.getMatrix(), this.ball, 4, 0, 1);
                        Game.floorCells = 812;
                        break;
                    case 14:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Hard Mode/15.map");
                        board = new CrusherOrbitLevel(this.ball.getMatrix(), this.ball, 0, 3, 2);
                        Game.floorCells = 851;
                        break;
                    case 15:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Hard Mode/6.map");
                        board = new CrusherOrbitLevel(this.ball.getMatrix(), this.ball, 4, 0, 3);
                        Game.floorCells = 842;
                        break;
                    case 16:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Medium Mode/5.map");
                        board = new CrusherOrbitLevel(this.ball.getMatrix(), this.ball, 1, 2, 3);
                        Game.floorCells = 860;
                        break;
                    case 17:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Medium Mode/2.map");
                        board = new CrusherOrbitLevel(this.ball.getMatrix(), this.ball, 1, 2, 2);
                        Game.floorCells = 796;
                        break;
                    case 18:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Easy Mode/4.map");
                        board = new CrusherOrbitLevel(this.ball.getMatrix(), this.ball, 1, 2, 1);
                        Game.floorCells = 796;
                        break;
                    case 19:
                        Game.tileData = Game.resources.loadByteTable("/LevelMaps/Easy Mode/1.map");
                        board = new CrusherOrbitLevel(this.ball.getMatrix(), this.ball, 3, 2, 2);
                        Game.floorCells = 896;
                }
        }

        // Every level after the first asks update to reload and restart the music.
        if(Game.level > 0) {
            this.musicPhase = 1;
        }

        Game.loadingProgress = 90;
        // Spinners are placed before the board's own reset runs.
        this.board.placeSpinners();
        this.board.reset();
        // The colour table has 20 entries. Mode 1 reads it from index 5, so its level 0 gets entry
        // 5 and its level 9 entry 14, while the other modes index it by level directly. The ground
        // texture file name uses the same index.
        if(Game.mode == 1) {
            Game.background.setColor(groundColors[Game.level + 5]);
        } else {
            Game.background.setColor(groundColors[Game.level]);
        }

        if(Game.mode == 1) {
            // Only tile 0's node is textured; the other two tiles were constructed with that same
            // Node instance.
            ResourceLoader.applyTexture(this.groundTiles[0].node, "/Board/Ground/" + (Game.level + 5) + ".png");
        } else {
            ResourceLoader.applyTexture(this.groundTiles[0].node, "/Board/Ground/" + Game.level + ".png");
        }

        this.board.dirty = true;
        Game.gameOver = false;
        Game.levelComplete = false;
        Game.levelEnding = false;
        Game.endEventCount = 0;
        // State 1 is the drop-in; it is applied here unless the tutorial is up, in which case
        // update applies it when the tutorial page is dismissed.
        this.state = 1;
        Game.camera.resetView();
        Game.capturedPercent = 0;
        Game.capturedCells = 0.0F;
        Game.resultsShown = false;
        // Modes 0 and 1 allow 60 seconds, modes 2 and 3 allow 90; the HUD shows the value as
        // minutes and seconds.
        Game.timeLeft = Game.mode < 2?60:90;
        Game.capturedPercent = 0;
        // Gives the board a reference back to this scene.
        this.board.overlay = this;
        this.animating = false;
        // (mode + 1) * 5 equals the number of levels listed for each mode (5, 10, 15 or 20), so
        // for any level handled above this resets the timer.
        if(Game.level < (Game.mode + 1) * 5) {
            this.timer = 0;
        }

        if(!Game.showTutorial) {
            this.applyState();
        }

        // Requests collection after the previous board and map are dropped.
        System.gc();
        this.launched = false;
        this.blocked = false;
        // Level 0 keeps whatever hintVisible held.
        if(Game.level > 0) {
            this.hintVisible = false;
        }

        Game.loadingProgress = 100;
        Game.frameTime = System.currentTimeMillis();
    }

    /**
     * Sets up the starting values for the current state once; update then advances that state each
     * frame using Game.frameMillis. Callers assign state first and then call this, and a state
     * with no case here, such as -1, changes nothing.
     */
    final void applyState() {
        switch(this.state) {
            case 0:
                // In-game view: the ball rests at (0.5, 2, 15.8) scaled 1.2 in x and y, and the
                // camera uses a 65 degree projection looking from (0, 13, 25) toward (0, 0, 0.1).
                // The bursts and the finish and bonus actors then take the camera's transform.
                this.ball.setTranslation(0.5F, 2.0F, 15.8F);
                this.ball.resetMatrix();
                this.ball.scale(1.2F, 1.2F, 1.0F);
                Game.camera.setProjection(65.0F, 0.1F, 750.0F);

                Game.camera.lookAt(0.0F, 13.0F, 25.0F, 0.0F, 0.0F, 0.1F);
                // board.bursts must hold at least five entries.
                for(int i = 0; i < 5; ++i) {
                    this.board.bursts[i].setTransform(CameraRig.cameraTransform);
                }

                this.board.finishActor.setTransform(CameraRig.cameraTransform);
                this.board.bonusActor.setTransform(CameraRig.cameraTransform);
                break;
            case 1:
                // Drop-in: animation time is rewound, the ball is put 27 units up, scaled 1.2 and
                // turned 180 degrees about y, and the camera sits 15 units behind it in z with a
                // near plane of 10.1. update lowers it by 0.008 units per ms until y is at most
                // 2.5, so the 24.5 units take about 3 seconds.
                this.ball.animTime = 0;
                this.ball.node.animate(this.ball.animTime);
                this.ball.resetMatrix();
                this.ball.scale(1.2F, 1.2F, 1.0F);
                this.ball.setTranslation(0.5F, 27.0F, 15.8F);
                this.ball.rotate(180.0F, 0.0F, 1.0F, 0.0F);
                Game.camera.setProjection(75.0F, 10.1F, 750.0F);
                Game.camera.setPosition(this.ball.matrix[3], this.ball.matrix[7], this.ball.matrix[11] + 15.0F);
                this.angle = 0;
                this.timer = 0;
                this.launched = false;
                // rebound restarts at 1 so the landing bounce can build it back up to 15.
                this.rebound = 1;
                break;
            case 2:
                // Sway starts with a 20 unit amplitude from offset 0, moving forward.
                this.angle = 20;
                this.distance = 0.0F;
                this.reversing = false;
                this.animating = true;
                break;
            case 3:
                // Game over: with sound on, the music stops and effect 2 plays.
                if(Game.soundOn) {
                    Game.sound.stopMusic();
                    Game.sound.playEffect(2);
                }

                this.angle = 0;
                CameraRig camera = Game.camera;
                // The camera path runs from its current position to five units past the ball in z.
                // For a distance of 50 the step length speedFactor is 2, so velocity ends up a
                // vector of length 2.
                Vector3 start = this.cameraPosition = new Vector3(Game.camera.getMatrixElement(3), Game.camera.getMatrixElement(7), Game.camera.getMatrixElement(11));
                this.velocity = (new Vector3(this.ball.matrix[3], this.ball.matrix[7], this.ball.matrix[11] + 5.0F)).subtract(start);
                this.distance = this.velocity.length();
                this.speedFactor = this.distance * 0.04F;
                this.velocity.normalize();
                this.velocity.scale(this.speedFactor);
                // The look-at point starts 16 units below the camera and 23 further along -z, and
                // travels to the ball. step is its travel divided by the camera distance, e.g. 30
                // / 50 = 0.6 per frame, so it arrives after about 50 frames.
                this.targetPosition = new Vector3(camera.getMatrixElement(3), camera.getMatrixElement(7) - 16.0F, camera.getMatrixElement(11) - 23.0F);
                this.approachVector = (new Vector3(this.ball.matrix[3], this.ball.matrix[7], this.ball.matrix[11])).subtract(this.targetPosition);
                this.remainingDistance = this.approachVector.length();
                this.approachVector.normalize();
                this.step = this.remainingDistance / this.distance;
                this.approachVector.scale(this.step);
                this.board.dirty = true;
                this.ball.moveDown(-1.0F);
                break;
            case 4:
                CameraRig rig = Game.camera;
                // Level complete: same set-up as state 3, but the look-at point starts 25 further
                // along -z and ends 2 units above the ball, and no spin follows.
                Vector3 origin = this.cameraPosition = new Vector3(Game.camera.getMatrixElement(3), Game.camera.getMatrixElement(7), Game.camera.getMatrixElement(11));
                this.velocity = (new Vector3(this.ball.matrix[3], this.ball.matrix[7], this.ball.matrix[11] + 5.0F)).subtract(origin);
                this.distance = this.velocity.length();
                this.speedFactor = this.distance * 0.04F;
                this.velocity.normalize();
                this.velocity.scale(this.speedFactor);
                this.targetPosition = new Vector3(rig.getMatrixElement(3), rig.getMatrixElement(7) - 16.0F, rig.getMatrixElement(11) - 25.0F);
                this.approachVector = (new Vector3(this.ball.matrix[3], this.ball.matrix[7] + 2.0F, this.ball.matrix[11])).subtract(this.targetPosition);
                this.remainingDistance = this.approachVector.length();
                this.approachVector.normalize();
                this.step = this.remainingDistance / this.distance;
                this.approachVector.scale(this.step);
                this.board.dirty = true;
                break;
            case 5:
                // The dip stops once the camera is less than 17 - 0.1 * (15.5 - ball z) above the
                // ball; with the ball at z 15.5 that is 17 units, at z 5.5 it is 16.
                this.speedFactor = 15.5F - this.ball.matrix[11];
                this.speedFactor = 17.0F - this.speedFactor * 0.1F;
                this.distance = 0.0F;
                this.reversing = true;
                this.animating = true;
                break;
            case 6:
                // State 6 starts the bounce counter at 15 for the HUD code to count down.
                this.rebound = 15;
                this.timer = 0;
                break;
            case 7:
                // State 7 counts 2000 ms of frame time before setting distance to 2.
                this.remainingDistance = 2000.0F;
                this.distance = 0.0F;
                this.board.dirty = true;
                break;
            default:
        }
    }

    /**
     * Per-frame logic: starts music when requested, then either handles tutorial key presses or,
     * once the tutorial is gone, scrolls the ground, runs the drop-in, steers and updates the
     * board and advances the camera state. It ends by starting the level-complete and game-over
     * camera states. It can leave the scene for the menu, returning at once after releasing
     * resources.
     */
    public final void update() {
        // Both branches do the same work once Game.sceneIndex is 2: with sound on the sounds are
        // released and reloaded and the music starts, and with sound off everything is paused.
        // Setting -1 makes this run once per request.
        if(this.musicPhase == 0) {
            if(Game.sceneIndex == 2) {
                if(Game.soundOn) {
                    Game.sound.releaseAll();
                    Game.sound.loadSounds(2);
                    Game.sound.startMusic();
                } else {
                    Game.sound.pauseAll();
                }

                this.musicPhase = -1;
            }
        } else if(this.musicPhase == 1 && Game.sceneIndex == 2) {
            if(Game.soundOn) {
                Game.sound.releaseAll();
                Game.sound.loadSounds(2);
                Game.sound.startMusic();
            } else {
                Game.sound.pauseAll();
            }

            this.musicPhase = -1;
        }

        // When the current player is PREFETCHED while SoundManager.state still equals
        // StateLoading, the muted flag is raised so the block below stops and restarts the music;
        // a failed restart is ignored and the flag is cleared either way.
        if(SoundManager.state == SoundManager.StateLoading && Game.sound.currentPlayer.getState() == Player.PREFETCHED) {
            SoundManager.muted = true;
        }

        if(SoundManager.muted) {
            try {
                Game.sound.currentPlayer.stop();
                Game.sound.startMusic();
            } catch (Exception ignored) {
            }

            SoundManager.muted = false;
        }

        // While the tutorial is up only key mask 16 is handled: page 0 moves on to page 4, and
        // pages 1 to 4 close the tutorial and apply the pending state. The key mask is cleared
        // every frame so a press is used once.
        if(Game.showTutorial) {
            switch(GameView.lastKeyMask) {
                case 16:
                    switch(Game.tutorialPage) {
                        case 0:
                            Game.tutorialPage = 4;
                            break;
                        // Closing pages 1 and 4 also spawns the tutorial model as an Npc and
                        // places the spinners again before both tutorial references are dropped.
                        case 1:
                        case 4:
                            ((Npc)Game.tutorialModel).spawn();
                            Game.tutorialModel.resetMatrix();
                            this.board.placeSpinners();
                            Game.tutorialModel = null;
                            Game.tutorialSpinner = null;
                            Game.showTutorial = false;
                            this.applyState();
                            break;
                        case 2:
                            // Page 2 leaves its model at (0, 3, -18); page 3 below leaves it at
                            // (0, 3, 0).
                            Game.tutorialModel.setTranslation(0.0F, 3.0F, -18.0F);
                            Game.tutorialModel.resetMatrix();
                            Game.tutorialModel = null;
                            Game.showTutorial = false;
                            this.applyState();
                            break;
                        case 3:
                            Game.tutorialModel.setTranslation(0.0F, 3.0F, 0.0F);
                            Game.tutorialModel = null;
                            Game.showTutorial = false;
                            this.applyState();
                    }
            }

            GameView.lastKeyMask = 0;
        } else {
            if(!this.paused) {
                this.backgroundTimer += Game.frameMillis;
            }

            int tile;
            // Ground moves 0.3 units toward the camera per update call; the step is not scaled by
            // frame time.
            for(tile = 0; tile < this.groundTiles.length; ++tile) {
                this.groundTiles[tile].translate(0.0F, 0.0F, 0.3F);
            }

            // Recycle ground tiles that scrolled past the camera behind the last one
            if(this.groundTiles[0].getZ() > 45.0F) {
                // A tile past z 45 goes 90 behind the tile currently last in line (tile 0 behind
                // 2, 1 behind 0, 2 behind 1). Tile 0 is checked first, so tile 1 already sees its
                // new z. E.g. with tiles at 45.3, -44.7 and -134.7, tile 0 moves to -224.7.
                this.groundTiles[0].setTranslation(0.0F, 0.0F, this.groundTiles[2].matrix[11] - 90.0F);
            }

            if(this.groundTiles[1].getZ() > 45.0F) {
                this.groundTiles[1].setTranslation(0.0F, 0.0F, this.groundTiles[0].matrix[11] - 90.0F);
            }

            if(this.groundTiles[2].getZ() > 45.0F) {
                this.groundTiles[2].setTranslation(0.0F, 0.0F, this.groundTiles[1].matrix[11] - 90.0F);
            }

            // Gameplay advances only when not paused, no menu is shown and Game.hintPhase is 1 or
            // 3; phase 2 is the help popup, which freezes play.
            if(!this.paused && !this.showingMenu && (Game.hintPhase == 1 || Game.hintPhase == 3)) {
                // Drop-in: the ball falls 0.008 units per ms with the camera aimed at it and the
                // board in stage 10. When its y reaches 2.5 or less, state 0 is applied, the intro
                // header starts, launched is set and the board is given stage -1.
                if(!this.launched) {
                    this.timer += Game.frameMillis;
                    this.board.setStage(10);
                    float[] matrix = this.ball.matrix;
                    Game.endEventCount = 0;
                    this.ball.translate(0.0F, -Game.frameMillis * 0.008F, 0.0F);
                    Game.camera.aimAt(matrix[3], matrix[7], matrix[11]);
                    if(matrix[7] <= 2.5F) {
                        this.timer = 0;
                        this.state = 0;
                        this.introActive = true;
                        this.applyState();
                        Game.gameOver = false;
                        Game.resultsShown = false;
                        Game.levelComplete = false;
                        this.launched = true;
                        this.board.setStage(-1);
                        this.board.dirty = false;
                    }

                    this.board.update();
                } else {
                    // Completion freezes the keys (blocked, hintVisible), resets the intro slide
                    // positions and raises levelEnding with reversing set, which the check after
                    // the switch turns into state 4.
                    if(Game.levelComplete) {
                        Game.levelEnding = true;
                        this.reversing = true;
                        this.timer = 0;
                        this.scrollX = -80;
                        this.scrollEnd = (short)(Game.screenWidth - 20);
                        this.showingHeader = true;
                        this.introActive = false;
                        this.hintVisible = true;
                        this.blocked = true;
                        if(Game.level == 0) {
                            this.hintVisible = true;
                        }
                    }

                    // Steering is skipped only while the board is fading and the level is ending
                    // at the same time.
                    if(!this.board.fading || !Game.levelEnding) {
                        this.board.steer(GameView.keyMask);
                    }

                    this.board.update();
                    float delta;
                    switch(this.state) {
                        case 2:
                            // Sway: distance moves by 0.02 units per ms, turning when it reaches
                            // +angle or -angle, and the camera view turns by the same amount. Each
                            // turn shrinks angle by 2 (20, 18, 16 ...), and the sway stops once
                            // angle is below 5 on a forward swing or reaches 0. At 50 ms frames
                            // the first swing of 20 takes 20 frames.
                            if(this.angle <= 0) {
                                this.state = 0;
                                this.animating = false;
                            }

                            if(!this.reversing) {
                                delta = Game.frameMillis * 0.02F;
                                this.distance += delta;
                                if(this.distance >= this.angle) {
                                    this.angle -= 2;
                                    this.reversing = true;
                                }

                                if(this.angle < 5 && this.distance > 0.0F) {
                                    this.angle = 0;
                                    this.state = 0;
                                    this.animating = false;
                                } else {
                                    Game.camera.rotateView(delta);
                                }
                            } else {
                                delta = Game.frameMillis * 0.02F;
                                this.distance -= delta;
                                if(this.distance < -this.angle) {
                                    this.angle -= 2;
                                    this.reversing = false;
                                }

                                Game.camera.rotateView(-delta);
                            }
                            break;
                        case 3:
                            // Game-over spin: for 45 frames angle grows by 8 up to 360, the camera
                            // moves along its path while more than 3 units remain, the look-at
                            // point moves toward the ball, and after lookAt the view is rotated by
                            // the running angle.
                            if(this.angle < 360) {
                                if(this.distance > 3.0F || this.remainingDistance > 0.001F) {
                                    if(this.remainingDistance > 0.001F) {
                                        this.remainingDistance -= this.step;
                                        this.targetPosition.add(this.approachVector.scaled(1.0F));
                                    }

                                    if(this.distance > 3.0F) {
                                        // The step is capped at 1, so one frame never moves the
                                        // camera more than one velocity length. With speedFactor 2
                                        // and a 50 ms frame, delta is 0.9: the camera moves 1.8
                                        // units and distance drops by 1.8, keeping distance equal
                                        // to the travel left.
                                        delta = this.speedFactor * Game.frameMillis * 0.009F;
                                        if(delta > 1.0F) {
                                            delta = 1.0F;
                                        }

                                        this.distance -= this.speedFactor * delta;
                                        this.cameraPosition.add(this.velocity.scaled(delta));
                                    }
                                }

                                this.angle += 8;
                                Game.camera.lookAt(this.cameraPosition.x, this.cameraPosition.y, this.cameraPosition.z, this.targetPosition.x, this.targetPosition.y, this.targetPosition.z);
                                Game.camera.rotateView((float)this.angle);
                                // The ball is turned about y until its z axis lines up with the
                                // flat direction from the camera to the ball to a cosine of 0.99;
                                // the turn rate scales with compareAngle and frame time.
                                Vector3 facing = new Vector3(this.ball.matrix[2], this.ball.matrix[6], this.ball.matrix[10]);
                                facing.normalize();
                                Vector3 toCamera;
                                (toCamera = new Vector3(this.ball.matrix[3] - Game.camera.getMatrixElement(3), 0.0F, this.ball.matrix[11] - Game.camera.getMatrixElement(11))).normalize();
                                // Turn the ball towards the camera until it faces it
                                if(Vector3.dot(facing, toCamera) < 0.99F) {
                                    float turn = Vector3.compareAngle(toCamera, facing);
                                    this.ball.rotate(turn * Game.frameMillis * 0.1F, 0.0F, 1.0F, 0.0F);
                                }
                            } else if(this.timer < 10000) {
                                this.timer += Game.frameMillis;
                            } else if(Game.score <= 0 || Game.score <= Game.saveData.scores[(Game.mode + 1) * 6 - 1]) {
                                this.board.releaseResources();
                                this.releaseResources();
                                GameView.setState(1);
                                this.state = -1;
                                return;
                            } else {
                                // Insert the score into this mode's six-entry high-score table
                                int slot;
                                // The scan starts at the mode's last slot and moves up while the
                                // score beats the entry, stopping at the block start mode * 6. For
                                // mode 1 (slots 6 to 11) holding 900, 800, 700, 600, 500, 400 and
                                // a score of 650, it stops at slot 8, so the score goes to slot 9
                                // and the block becomes 900, 800, 700, 650, 600, 500.
                                for(slot = (Game.mode + 1) * 6 - 1; slot >= Game.mode * 6 && Game.score > Game.saveData.scores[slot]; --slot) {
                                }

                                if(slot != (Game.mode + 1) * 6) {
                                    Game.scoreSlot = slot + 1;
                                    // Entries from the new slot downward shift one place and the
                                    // last one falls off; names move with their scores.
                                    for(int i = (Game.mode + 1) * 6 - 1; i > Game.scoreSlot; --i) {
                                        Game.saveData.scores[i] = Game.saveData.scores[i - 1];
                                        Game.saveData.names[i] = Game.saveData.names[i - 1];
                                    }

                                    Game.saveData.scores[Game.scoreSlot] = Game.score;
                                    // The new entry gets a six-byte name whose bytes are all 13.
                                    Game.saveData.names[Game.scoreSlot] = new byte[]{13, 13, 13, 13, 13, 13};
                                }

                                // Flags the new high score and opens menu page 7 on this mode's
                                // table.
                                Game.newHighScore = true;
                                this.board.releaseResources();
                                this.releaseResources();
                                GameView.setState(1);
                                Game.scoreTableMode = Game.mode;
                                Game.menuPage = 7;
                                return;
                            }
                            break;
                        case 4:
                            // Level-complete fly-in: the same camera and target stepping as state
                            // 3, with the camera moving while any distance is left and no spin.
                            if(this.distance > 0.0F || this.remainingDistance > 0.001F) {
                                if(this.remainingDistance > 0.001F) {
                                    this.remainingDistance -= this.step;
                                    this.targetPosition.add(this.approachVector.scaled(1.0F));
                                }

                                if(this.distance > 0.0F) {
                                    delta = this.speedFactor * Game.frameMillis * 0.009F;
                                    if(delta > 1.0F) {
                                        delta = 1.0F;
                                    }

                                    this.distance -= this.speedFactor * delta;
                                    this.cameraPosition.add(this.velocity.scaled(delta));
                                }

                                Game.camera.lookAt(this.cameraPosition.x, this.cameraPosition.y, this.cameraPosition.z, this.targetPosition.x, this.targetPosition.y, this.targetPosition.z);
                            }

                            Vector3 facing = new Vector3(this.ball.matrix[2], this.ball.matrix[6], this.ball.matrix[10]);
                            facing.normalize();
                            Vector3 toCamera;
                            (toCamera = new Vector3(this.ball.matrix[3] - Game.camera.getMatrixElement(3), 0.0F, this.ball.matrix[11] - Game.camera.getMatrixElement(11))).normalize();
                            float alignment;
                            if((alignment = Vector3.dot(facing, toCamera)) < 0.99F) {
                                float turn = Vector3.compareAngle(toCamera, facing);
                                this.ball.rotate(turn * Game.frameMillis * 0.1F, 0.0F, 1.0F, 0.0F);
                            }

                            // The fly-in ends once the camera is within 4 units of its end point
                            // and the ball's z axis is within a cosine of 0.98 of the
                            // camera-to-ball direction; resultsShown then enables the results
                            // screen and its confirm key.
                            if(this.distance <= 4.0F && alignment > 0.98F) {
                                this.state = -1;
                                this.reversing = false;
                                Game.resultsShown = true;
                            }
                            break;
                        case 5:
                            // Dip: the camera moves down and forward by 0.01 units per ms until it
                            // is less than speedFactor above the ball, then rises back ten times
                            // slower by the depth counted in distance. A dip of 2 units at 50 ms
                            // frames takes 4 frames down and 40 back up.
                            if(this.reversing) {
                                if(Game.camera.getMatrixElement(7) - this.ball.matrix[7] >= this.speedFactor) {
                                    delta = Game.frameMillis * 0.01F;
                                    Game.camera.translate(0.0F, -delta, -delta);
                                    this.distance += delta;
                                } else {
                                    this.reversing = false;
                                }
                            } else if(this.distance > 0.0F) {
                                delta = Game.frameMillis * 0.001F;
                                this.distance -= delta;
                                Game.camera.translate(0.0F, delta, delta);
                            } else {
                                this.state = -1;
                                this.animating = false;
                            }
                            break;
                        case 6:
                            if(this.rebound <= 0) {
                                this.state = -1;
                            }
                            break;
                        case 7:
                            // Counts down 2000 ms of frame time, then sets distance to 2 on every
                            // later frame; the state stays 7.
                            if(this.remainingDistance > 0.0F) {
                                this.remainingDistance -= (float)Game.frameMillis;
                            } else {
                                this.distance = 2.0F;
                            }
                    }
                }

                // Turns the completion flags into the state 4 fly-in once: levelEnding and
                // reversing are cleared and the old camera path dropped before applyState builds a
                // new one. It only fires when state 4 is not already running and results are not
                // yet shown.
                if(Game.levelEnding && this.state != 4 && this.reversing && !Game.resultsShown) {
                    Game.levelEnding = false;
                    this.reversing = false;
                    this.cameraPosition = null;
                    this.velocity = null;
                    this.angle = 0;
                    this.state = 4;
                    this.applyState();
                }

                // Game over switches to state 3 once and clears the flag; hintVisible is raised so
                // the menu and pause keys stop working during the spin.
                if(Game.gameOver) {
                    if(this.state != 3) {
                        this.state = 3;
                        this.applyState();
                        Game.gameOver = false;
                    }

                    this.hintVisible = true;
                }
            }
        }
    }

    /**
     * 3D pass: binds Graphics3D to Game.graphics, clears with the level's background colour and
     * draws the ground tiles, backdrop, board and ball in that order. With the tutorial up it
     * draws only the tutorial model, rotated by 10 about a fixed axis per call, in a 40 by 40
     * viewport that matches the frame drawn by reset. releaseTarget sits after both branches so
     * every path releases the target.
     */
    public final void render() {
        Game.graphics3D.bindTarget(Game.graphics);
        Game.graphics3D.clear(Game.background);
        if(!Game.showTutorial) {
            for(int i = 0; i < this.groundTiles.length; ++i) {
                this.groundTiles[i].render();
            }

            this.background.render();
            this.board.render();
            this.ball.render();
        } else {
            switch(Game.tutorialPage) {
                case 0:
                    // The viewport is centred horizontally above the press prompt, ball icon and
                    // text box. On a 240 by 320 screen with 20 and 15 pixel tall images it starts
                    // at x 100 and y 320 - 20 - 15 - 40 - 80 - 20 = 145.
                    Game.graphics3D.setViewport((Game.screenWidth >> 1) - 20, Game.screenHeight - this.pressImage.getHeight() - this.ballImage.getHeight() - 40 - (Game.screenHeight >> 2) - (Game.screenHeight >> 4), 40, 40);
                    Game.tutorialModel.rotate(10.0F, 1.0F, 1.0F, 1.0F);
                    Game.tutorialModel.render();
                    break;
                case 1:
                    // Page 1 sits 10 pixels higher than the others, matching the frame drawn for
                    // it in reset.
                    Game.graphics3D.setViewport((Game.screenWidth >> 1) - 20, Game.screenHeight - this.pressImage.getHeight() - this.ballImage.getHeight() - 50 - (Game.screenHeight >> 2) - (Game.screenHeight >> 4), 40, 40);
                    Game.tutorialModel.rotate(10.0F, 1.0F, 1.0F, 1.0F);
                    Game.tutorialModel.render();
                    break;
                case 2:
                    Game.graphics3D.setViewport((Game.screenWidth >> 1) - 20, Game.screenHeight - this.pressImage.getHeight() - this.ballImage.getHeight() - 40 - (Game.screenHeight >> 2) - (Game.screenHeight >> 4), 40, 40);
                    Game.tutorialModel.rotate(10.0F, 0.0F, 1.0F, 1.0F);
                    Game.tutorialModel.render();
                    break;
                case 3:
                    Game.graphics3D.setViewport((Game.screenWidth >> 1) - 20, Game.screenHeight - this.pressImage.getHeight() - this.ballImage.getHeight() - 40 - (Game.screenHeight >> 2) - (Game.screenHeight >> 4), 40, 40);
                    Game.tutorialModel.rotate(10.0F, 0.0F, 1.0F, 0.0F);
                    Game.tutorialModel.render();
                    break;
                case 4:
                    Game.graphics3D.setViewport((Game.screenWidth >> 1) - 20, Game.screenHeight - this.pressImage.getHeight() - this.ballImage.getHeight() - 40 - (Game.screenHeight >> 2) - (Game.screenHeight >> 4), 40, 40);
                    // Page 4 shows the spinner, rendering it before it rotates.
                    Game.tutorialSpinner.render();
                    Game.tutorialSpinner.rotate(10.0F, 1.0F, 1.0F, 1.0F);
            }
        }

        Game.graphics3D.releaseTarget();
    }

    /**
     * 2D pass and key handling with Game.graphics: the tutorial pages with their frames and press
     * prompt, or the level intro, quit prompt, menu and pause banners, HUD counters, help popup,
     * results and level-complete banner. It also reads GameView.lastKeyMask for the menu, pause,
     * vibration, sound, hint and confirm keys, advances to the next level or leaves for the menu,
     * and clears the key mask at the end.
     */
    public final void reset() {
        if(Game.showTutorial) {
            this.animTimer += Game.frameMillis;
            switch(Game.tutorialPage) {
                case 0:
                    // Each tutorial page draws only for its own level and mode: a title on the
                    // strip image, a frame around the model viewport and a text box sized from
                    // countWrappedLines. Page 0 belongs to mode 0 level 0.
                    if(Game.level == 0 && Game.mode == 0) {
                        Game.graphics.drawImage(this.stripImage, (Game.screenWidth >> 1) - (this.stripImage.getWidth() >> 1), (Game.screenHeight >> 4) + (Game.screenHeight >> 3) - 20, 0);
                        Game.stage.drawLine(54, (Game.screenWidth >> 1) - (Game.stage.measureLine(54) >> 1), (Game.screenHeight >> 4) + (Game.screenHeight >> 3) + 10 - 20);
                        Game.graphics.setColor(16777188);
                        Game.graphics.drawRoundRect((Game.screenWidth >> 1) - 20, Game.screenHeight - this.pressImage.getHeight() - this.ballImage.getHeight() - 40 - (Game.screenHeight >> 2) - (Game.screenHeight >> 4), 40, 40, 10, 10);
                        Game.graphics.drawRoundRect(8, Game.screenHeight - this.pressImage.getHeight() - this.ballImage.getHeight() - Game.stage.countWrappedLines(1) - 15, Game.screenWidth - 16, Game.stage.countWrappedLines(1) + 10, 10, 10);
                        Game.stage.drawWrappedLine(1, 15, Game.screenHeight - this.pressImage.getHeight() - this.ballImage.getHeight() - Game.stage.countWrappedLines(1) - 10);
                    }
                    break;
                case 1:
                    if(Game.level == 3 && Game.mode == 0) {
                        // Page 1 also puts the tutorial model back at z -3 every frame.
                        Game.tutorialModel.setTranslation(0.0F, 0.0F, -3.0F);
                        Game.graphics.drawImage(this.stripImage, (Game.screenWidth >> 1) - (this.stripImage.getWidth() >> 1), (Game.screenHeight >> 4) + (Game.screenHeight >> 3) - 20, 0);
                        Game.stage.drawLine(48, (Game.screenWidth >> 1) - (Game.stage.measureLine(48) >> 1), (Game.screenHeight >> 4) + (Game.screenHeight >> 3) + 10 - 20);
                        Game.graphics.setColor(16777188);
                        Game.graphics.drawRoundRect((Game.screenWidth >> 1) - 20, Game.screenHeight - this.pressImage.getHeight() - this.ballImage.getHeight() - 50 - (Game.screenHeight >> 2) - (Game.screenHeight >> 4), 40, 40, 10, 10);
                        Game.graphics.drawRoundRect(8, Game.screenHeight - this.pressImage.getHeight() - this.ballImage.getHeight() - Game.stage.countWrappedLines(3) - 15, Game.screenWidth - 16, Game.stage.countWrappedLines(3) + 10, 10, 10);
                        Game.stage.drawWrappedLine(3, 15, Game.screenHeight - this.pressImage.getHeight() - this.ballImage.getHeight() - Game.stage.countWrappedLines(3) - 10);
                    }
                    break;
                case 2:
                    if(Game.level == 0 && Game.mode == 1) {
                        Game.graphics.drawImage(this.stripImage, (Game.screenWidth >> 1) - (this.stripImage.getWidth() >> 1), (Game.screenHeight >> 4) + (Game.screenHeight >> 3) - 20, 0);
                        Game.stage.drawLine(49, (Game.screenWidth >> 1) - (Game.stage.measureLine(49) >> 1), (Game.screenHeight >> 4) + (Game.screenHeight >> 3) + 10 - 20);
                        Game.graphics.setColor(16777188);
                        Game.graphics.drawRoundRect((Game.screenWidth >> 1) - 20, Game.screenHeight - this.pressImage.getHeight() - this.ballImage.getHeight() - 40 - (Game.screenHeight >> 2) - (Game.screenHeight >> 4), 40, 40, 10, 10);
                        Game.graphics.drawRoundRect(8, Game.screenHeight - this.pressImage.getHeight() - this.ballImage.getHeight() - Game.stage.countWrappedLines(4) - 15, Game.screenWidth - 16, Game.stage.countWrappedLines(4) + 10, 10, 10);
                        Game.stage.drawWrappedLine(4, 15, Game.screenHeight - this.pressImage.getHeight() - this.ballImage.getHeight() - Game.stage.countWrappedLines(4) - 10);
                    }
                    break;
                case 3:
                    if(Game.level == 0 && Game.mode == 2) {
                        Game.graphics.drawImage(this.stripImage, (Game.screenWidth >> 1) - (this.stripImage.getWidth() >> 1), (Game.screenHeight >> 4) + (Game.screenHeight >> 3) - 20, 0);
                        Game.stage.drawLine(50, (Game.screenWidth >> 1) - (Game.stage.measureLine(50) >> 1), (Game.screenHeight >> 4) + (Game.screenHeight >> 3) + 10 - 20);
                        Game.graphics.setColor(16777188);
                        Game.graphics.drawRoundRect((Game.screenWidth >> 1) - 20, Game.screenHeight - this.pressImage.getHeight() - this.ballImage.getHeight() - 40 - (Game.screenHeight >> 2) - (Game.screenHeight >> 4), 40, 40, 10, 10);
                        Game.graphics.drawRoundRect(8, Game.screenHeight - this.pressImage.getHeight() - this.ballImage.getHeight() - Game.stage.countWrappedLines(5) - 15, Game.screenWidth - 16, Game.stage.countWrappedLines(5) + 10, 10, 10);
                        Game.stage.drawWrappedLine(5, 15, Game.screenHeight - this.pressImage.getHeight() - this.ballImage.getHeight() - Game.stage.countWrappedLines(5) - 10);
                    }
                    break;
                case 4:
                    if(Game.level == 0 && Game.mode == 0) {
                        // If title 51 is narrower than the strip image it is drawn on the strip;
                        // otherwise a rounded box sized to the text is drawn behind it.
                        if(Game.stage.measureLineWidth(51) < this.stripImage.getWidth()) {
                            Game.graphics.drawImage(this.stripImage, (Game.screenWidth >> 1) - (this.stripImage.getWidth() >> 1), (Game.screenHeight >> 4) + (Game.screenHeight >> 3) - 20, 0);
                            Game.stage.drawLine(51, (Game.screenWidth >> 1) - (Game.stage.measureLine(51) >> 1), (Game.screenHeight >> 4) + (Game.screenHeight >> 3) + 10 - 20);
                        } else {
                            Game.graphics.setColor(932428);
                            Game.graphics.fillRoundRect((Game.screenWidth >> 1) - (Game.stage.measureLine(51) >> 1) - 7, (Game.screenHeight >> 4) + (Game.screenHeight >> 3) - 18, Game.stage.measureLine(51) + 11, 32, 10, 10);
                            Game.graphics.setColor(16775870);
                            Game.graphics.drawRoundRect((Game.screenWidth >> 1) - (Game.stage.measureLine(51) >> 1) - 7, (Game.screenHeight >> 4) + (Game.screenHeight >> 3) - 18, Game.stage.measureLine(51) + 11, 32, 10, 10);
                            Game.stage.drawLine(51, (Game.screenWidth >> 1) - (Game.stage.measureLine(51) >> 1), (Game.screenHeight >> 4) + (Game.screenHeight >> 3) + 10 - 20);
                        }

                        Game.graphics.setColor(16777188);
                        Game.graphics.drawRoundRect((Game.screenWidth >> 1) - 20, Game.screenHeight - this.pressImage.getHeight() - this.ballImage.getHeight() - 40 - (Game.screenHeight >> 2) - (Game.screenHeight >> 4), 40, 40, 10, 10);
                        Game.graphics.drawRoundRect(8, Game.screenHeight - this.pressImage.getHeight() - this.ballImage.getHeight() - Game.stage.countWrappedLines(2) - 15, Game.screenWidth - 16, Game.stage.countWrappedLines(2) + 10, 10, 10);
                        Game.stage.drawWrappedLine(2, 15, Game.screenHeight - this.pressImage.getHeight() - this.ballImage.getHeight() - Game.stage.countWrappedLines(2) - 10);
                    }
            }

            // The ball icon under the prompt is drawn 33 pixels above the bottom for 200 ms, then
            // 40 above until 400 ms, when the cycle restarts.
            Game.graphics.drawImage(this.pressImage, (Game.screenWidth >> 1) - (this.pressImage.getWidth() >> 1), Game.screenHeight - this.pressImage.getHeight(), 0);
            if(this.animTimer < 200) {
                Game.graphics.drawImage(this.ballImage, (Game.screenWidth >> 1) - (this.ballImage.getWidth() >> 1), Game.screenHeight - 38 + 5, 0);
            } else {
                Game.graphics.drawImage(this.ballImage, (Game.screenWidth >> 1) - (this.ballImage.getWidth() >> 1), Game.screenHeight - 45 + 5, 0);
                if(this.animTimer > 400) {
                    this.animTimer = 0;
                }
            }

        } else {
            // Animated level intro: the level number slides in from the left, the label from the right
            if(this.introActive && this.showingHeader) {
                // The 1-based level number is split into digits: level index 11 shows 12, with
                // tens 1 and ones 2; a zero tens digit draws only the ones.
                int levelNumber = Game.level + 1;
                int tens = levelNumber / 10;
                int ones = levelNumber % 10;
                this.introTimer += Game.frameMillis;
                if(this.introTimer > 3500) {
                    this.showingHeader = false;
                    this.introTimer = 0;
                }

                // Level number 5 gets its own colours for both the number and the label.
                if(levelNumber == 5) {
                    Game.graphics.setColor(82755);
                } else {
                    Game.graphics.setColor(255, 255, 128);
                }

                // Draws 13 dots of 4 by 4 pixels per digit. While sliding, scrollX grows by 2 per
                // dot, 26 per frame, and the two digits sit 15 apart; once at centre minus 6 the
                // digits are drawn fixed, 16 apart around that point. On a 240 pixel screen the
                // slide from -80 to 114 takes 97 steps, about 8 frames.
                for(int i = 0; i < 26; i += 2) {
                    if(this.scrollX < (Game.screenWidth >> 1) - 6) {
                        this.scrollX += 2;
                        if(tens != 0) {
                            Game.graphics.fillRect(this.scrollX + this.digitPatterns[tens][i + 1], (Game.screenHeight >> 1) - (Game.screenHeight >> 5) + this.digitPatterns[tens][i], 4, 4);
                            Game.graphics.fillRect(this.scrollX + 15 + this.digitPatterns[ones][i + 1], (Game.screenHeight >> 1) - (Game.screenHeight >> 5) + this.digitPatterns[ones][i], 4, 4);
                        } else {
                            Game.graphics.fillRect(this.scrollX + this.digitPatterns[ones][i + 1], (Game.screenHeight >> 1) - (Game.screenHeight >> 5) + this.digitPatterns[ones][i], 4, 4);
                        }
                    } else if(tens != 0) {
                        Game.graphics.fillRect((Game.screenWidth >> 1) - 6 - 8 + this.digitPatterns[tens][i + 1], (Game.screenHeight >> 1) - (Game.screenHeight >> 5) + this.digitPatterns[tens][i], 4, 4);
                        Game.graphics.fillRect((Game.screenWidth >> 1) - 6 + 8 + this.digitPatterns[ones][i + 1], (Game.screenHeight >> 1) - (Game.screenHeight >> 5) + this.digitPatterns[ones][i], 4, 4);
                    } else {
                        Game.graphics.fillRect((Game.screenWidth >> 1) - 6 + this.digitPatterns[ones][i + 1], (Game.screenHeight >> 1) - (Game.screenHeight >> 5) + this.digitPatterns[ones][i], 4, 4);
                    }
                }

                if(levelNumber == 5) {
                    Game.graphics.setColor(13369344);
                } else {
                    Game.graphics.setColor(255, 255, 255);
                }

                // Label: five glyphs 14 pixels apart, drawn from patternA, B, C, B and A in that
                // order, 9 dots each. scrollEnd falls by 4 per dot, 36 per frame, and is set to 0
                // once at or left of centre minus 34, leaving the label at its resting place
                // starting from centre minus 34.
                for(int i = 0; i < 18; i += 2) {
                    Game.graphics.fillRect(this.scrollEnd + (Game.screenWidth >> 1) - 34 + this.patternA[i], (Game.screenHeight >> 1) - (Game.screenHeight >> 3) + this.patternA[i + 1], 4, 4);
                    Game.graphics.fillRect(this.scrollEnd + (Game.screenWidth >> 1) - 34 + 14 + this.patternB[i], (Game.screenHeight >> 1) - (Game.screenHeight >> 3) + this.patternB[i + 1], 4, 4);
                    Game.graphics.fillRect(this.scrollEnd + (Game.screenWidth >> 1) - 34 + 28 + this.patternC[i], (Game.screenHeight >> 1) - (Game.screenHeight >> 3) + this.patternC[i + 1], 4, 4);
                    Game.graphics.fillRect(this.scrollEnd + (Game.screenWidth >> 1) - 34 + 42 + this.patternB[i], (Game.screenHeight >> 1) - (Game.screenHeight >> 3) + this.patternB[i + 1], 4, 4);
                    Game.graphics.fillRect(this.scrollEnd + (Game.screenWidth >> 1) - 34 + 56 + this.patternA[i], (Game.screenHeight >> 1) - (Game.screenHeight >> 3) + this.patternA[i + 1], 4, 4);
                    if(this.scrollEnd > (Game.screenWidth >> 1) - 34) {
                        this.scrollEnd -= 4;
                    } else {
                        this.scrollEnd = 0;
                    }
                }
            }

            if(this.menuOpen) {
                Game.graphics.drawImage(this.yesImage, Game.screenWidth - this.yesImage.getWidth(), Game.screenHeight - this.yesImage.getHeight(), 0);
                Game.graphics.drawImage(this.leftSoftImage, 0, Game.screenHeight - this.leftSoftImage.getHeight(), 0);
                if(Game.stage.measureLine(74) > Game.screenWidth - 15) {
                    int lineCount = Game.stage.countWrappedLines(74);
                    Game.graphics.setColor(16777188);
                    Game.graphics.drawRoundRect(10, Game.screenHeight - 180 - lineCount - 8, Game.screenWidth - 20, lineCount + 15, 10, 10);
                    Game.graphics.setColor(3564683);
                    Game.graphics.fillRoundRect(11, Game.screenHeight - 180 - lineCount - 7, Game.screenWidth - 21, lineCount + 14, 10, 10);
                    Game.graphics.setColor(0);
                    Game.stage.drawWrappedLine(74, 15, Game.screenHeight - 180 - lineCount);
                } else {
                    Game.graphics.setColor(3564683);
                    Game.graphics.fillRoundRect((Game.screenWidth >> 1) - (Game.stage.measureLine(74) >> 1) - 10, (Game.screenHeight >> 1) - 25 - 10, Game.stage.measureLine(74) + 20, 50, 15, 15);
                    Game.graphics.setColor(16777188);
                    Game.graphics.drawRoundRect((Game.screenWidth >> 1) - (Game.stage.measureLine(74) >> 1) - 10 - 1, (Game.screenHeight >> 1) - 25 - 10 - 1, Game.stage.measureLine(74) + 20 + 1, 51, 15, 15);
                    Game.stage.drawLine(74, (Game.screenWidth >> 1) + 1 - (Game.stage.measureLine(74) >> 1), (Game.screenHeight >> 1) - 25);
                }
            }

            // Key masks handled here: 32 menu, 64 pause or quit, 128 vibration, 256 sound, 512
            // hint mode; each case clears the mask so one press acts once.
            switch(GameView.lastKeyMask) {
                case 32:
                    // The menu toggles only when no level ending blocks it, no hint is visible and
                    // play is not paused unless the help popup is up; the same key also closes the
                    // quit prompt.
                    if(!this.blocked && (!this.paused || Game.hintPhase == 2) && !this.hintVisible) {
                        this.board.dirty = false;
                        if(!this.showingMenu) {
                            this.showingMenu = true;
                        } else {
                            this.showingMenu = false;
                        }
                    }

                    if(this.menuOpen) {
                        this.menuOpen = false;
                    }

                    GameView.lastKeyMask = 0;
                    break;
                case 64:
                    // While the quit prompt is up this key sets pendingRestart. When not blocked,
                    // it opens the prompt if the menu is showing, and toggles pause if the menu is
                    // hidden or the help popup is up, unless a hint is visible.
                    if(this.menuOpen) {
                        this.pendingRestart = true;
                        this.menuOpen = false;
                    }

                    if(!this.blocked) {
                        if(this.showingMenu) {
                            this.menuOpen = true;
                        }

                        if(!this.showingMenu || Game.hintPhase == 2) {
                            if(!this.hintVisible) {
                                if(!this.paused) {
                                    this.paused = true;
                                } else {
                                    this.paused = false;
                                }
                            }
                        }
                    }

                    GameView.lastKeyMask = 0;
                    GameView.lastKeyMask = 0;
                    break;
                case 128:
                    // Vibration alternates between off and level 4: 0 becomes 4 and any other
                    // level becomes 0, so vibrateDuration ends up 0 or 400.
                    if(Game.vibrationLevel == 0) {
                        Game.vibrationLevel = 4;
                    } else if(Game.vibrationLevel == 1) {
                        Game.vibrationLevel = 0;
                    } else if(Game.vibrationLevel == 2) {
                        Game.vibrationLevel = 0;
                    } else if(Game.vibrationLevel == 3) {
                        Game.vibrationLevel = 0;
                    } else if(Game.vibrationLevel == 4) {
                        Game.vibrationLevel = 0;
                    }

                    MainMIDlet.vibrateDuration = 100 * Game.vibrationLevel;
                    GameView.lastKeyMask = 0;
                    break;
                case 256:
                    // Sound toggle. If sound was off when the scene was built, the first press
                    // starts the music and sets the stored volume to 100. Turning sound off stops
                    // the music and zeroes the volume; turning it on asks update to reload the
                    // music and restores the stored volume, e.g. 100 gives musicLevel 4.
                    Game.soundOn = !Game.soundOn;
                    if(!this.soundWasOn) {
                        this.soundWasOn = true;
                        Game.sound.startMusic();
                        Game.musicLevel = 4;
                        this.savedMusicVolume = 100;
                    }

                    if(!Game.soundOn) {
                        Game.sound.stopMusic();
                        Game.musicLevel = 0;
                        SoundManager.musicVolume = 0;
                    } else {
                        this.musicPhase = 1;
                        SoundManager.musicVolume = this.savedMusicVolume;
                        Game.musicLevel = SoundManager.musicVolume / 25;
                    }

                    GameView.lastKeyMask = 0;
                    break;
                case 512:
                    // Hint mode alternates between 0 and 4, and hintPhase between 1 and 3; the
                    // early break stops a phase just set to 3 from being flipped straight back.
                    if(Game.hintMode == 0) {
                        Game.hintMode = 4;
                    } else if(Game.hintMode == 4) {
                        Game.hintMode = 0;
                    }

                    if(Game.hintPhase == 1) {
                        Game.hintPhase = 3;
                        GameView.lastKeyMask = 0;
                        break;
                    }

                    if(Game.hintPhase == 3) {
                        Game.hintPhase = 1;
                    }

                    GameView.lastKeyMask = 0;
            }

            if(!this.paused && this.showingMenu && !this.menuOpen) {
                Game.graphics.drawImage(this.stripImage, (Game.screenWidth >> 1) - (this.stripImage.getWidth() >> 1), (Game.screenHeight >> 1) - 16, 0);
                Game.stage.drawLine(8, (Game.screenWidth >> 1) - (Game.stage.measureLineWidth(8) >> 1), (Game.screenHeight >> 1) - 6);
                Game.graphics.drawImage(this.yesImage, Game.screenWidth - this.yesImage.getWidth(), Game.screenHeight - this.yesImage.getHeight(), 0);
                Game.graphics.drawImage(this.leftSoftImage, 0, Game.screenHeight - this.leftSoftImage.getHeight(), 0);
            } else if(!Game.resultsShown && (Game.hintPhase == 1 || Game.hintPhase == 3) && !this.menuOpen) {
                if(!Game.gameOver) {
                    // Power-up timers count down from 7000 minus the board's elapsed timer, slow
                    // mode on the right and speed boost on the left, hidden while the board fades,
                    // has ended or the level is complete.
                    if(this.board.slowMode && !Game.gameOver && !this.board.fading && !this.board.ended && !Game.levelComplete) {
                        Game.graphics.drawImage(this.timeImage, Game.screenWidth - this.timeImage.getWidth(), 40, 0);
                        Game.graphics.drawImage(this.helpImage2, Game.screenWidth - this.timeImage.getWidth() + 6, 43, 0);
                        Game.stage.drawThreeDigits(7000 - this.board.slowTimer, Game.screenWidth - this.timeImage.getWidth() + 26);
                    }

                    if(this.board.speedBoost && !Game.gameOver && !this.board.fading && !this.board.ended && !Game.levelComplete) {
                        Game.graphics.drawImage(this.timeImage, 0, 40, 0);
                        Game.graphics.drawImage(this.helpImage1, 6, 43, 0);
                        Game.stage.drawThreeDigits(7000 - this.board.speedTimer, 26);
                    }

                    // Top-left icon blinks: helpImages[5] below 500 ms of the clock, leftTopImage
                    // above; at exactly 500 neither is drawn, and past 1000 the clock restarts.
                    if(this.backgroundTimer < 500) {
                        Game.graphics.drawImage(Game.helpImages[5], 0, 0, 0);
                    } else if(this.backgroundTimer > 500) {
                        Game.graphics.drawImage(this.leftTopImage, 0, 0, 0);
                        if(this.backgroundTimer > 1000) {
                            this.backgroundTimer = 0;
                        }
                    }

                    Game.graphics.drawImage(this.bottomImage, (Game.screenWidth >> 1) - (this.bottomImage.getWidth() >> 1), Game.screenHeight - this.bottomImage.getHeight(), 0);
                    Game.graphics.drawImage(this.leftSoftImage, 0, Game.screenHeight - this.leftSoftImage.getHeight(), 0);
                    Game.graphics.drawImage(this.rightSoftImage, Game.screenWidth - this.rightSoftImage.getWidth(), Game.screenHeight - this.rightSoftImage.getHeight(), 0);
                    // Digit positions follow the bottom bar chosen in the constructor. For
                    // displayed levels 1 to 9 a leading 0 is drawn ten pixels to the left, and a
                    // captured percentage of 0 or less shows 0.
                    if(Game.screenWidth < 240) {
                        Game.stage.drawDigits(Game.score, (Game.screenWidth >> 1) - (this.bottomImage.getWidth() >> 1) + 137, Game.screenHeight - 19);
                        Game.stage.drawDigits(Game.level + 1, (Game.screenWidth >> 1) - (this.bottomImage.getWidth() >> 1) + 35, Game.screenHeight - 19);
                        if(Game.level < 9) {
                            Game.stage.drawDigits(0, (Game.screenWidth >> 1) - (this.bottomImage.getWidth() >> 1) + 25, Game.screenHeight - 19);
                        }

                        if(Game.capturedPercent > 0) {
                            Game.stage.drawDigits(Game.capturedPercent, (Game.screenWidth >> 1) - (this.bottomImage.getWidth() >> 1) + 70, Game.screenHeight - 19);
                        } else {
                            Game.stage.drawDigits(0, (Game.screenWidth >> 1) - (this.bottomImage.getWidth() >> 1) + 70, Game.screenHeight - 19);
                        }
                    } else {
                        Game.stage.drawDigits(Game.score, (Game.screenWidth >> 1) - (this.bottomImage.getWidth() >> 1) + 180, Game.screenHeight - 19);
                        Game.stage.drawDigits(Game.level + 1, (Game.screenWidth >> 1) - (this.bottomImage.getWidth() >> 1) + 45, Game.screenHeight - 19);
                        if(Game.level < 9) {
                            Game.stage.drawDigits(0, (Game.screenWidth >> 1) - (this.bottomImage.getWidth() >> 1) + 35, Game.screenHeight - 19);
                        }

                        if(Game.capturedPercent > 0) {
                            Game.stage.drawDigits(Game.capturedPercent, (Game.screenWidth >> 1) - (this.bottomImage.getWidth() >> 1) + 95, Game.screenHeight - 19);
                        } else {
                            Game.stage.drawDigits(0, (Game.screenWidth >> 1) - (this.bottomImage.getWidth() >> 1) + 95, Game.screenHeight - 19);
                        }
                    }

                    Game.graphics.drawImage(this.lifeImage, Game.helpImages[5].getWidth() + 2, Game.helpImages[5].getHeight() >> 3, 0);
                    Game.graphics.drawImage(this.timeImage, Game.screenWidth - this.timeImage.getWidth(), Game.helpImages[5].getHeight() >> 3, 0);
                    // Blink the counters once ten or fewer seconds remain
                    if(Game.timeLeft <= 10) {
                        // Time is drawn as minutes and seconds, e.g. 75 shows 1 and 15. At 10 or
                        // less, both the time and the lives are drawn only in the half of the
                        // clock above 500 ms.
                        if(this.backgroundTimer > 500) {
                            Game.stage.drawDoubleDigits(Game.timeLeft / 60, Game.timeLeft % 60, Game.screenWidth - 3);
                            Game.stage.drawDigits(Game.lives, Game.helpImages[5].getWidth() + 27, Game.helpImages[5].getHeight() >> 2);
                        }
                    } else {
                        Game.stage.drawDoubleDigits(Game.timeLeft / 60, Game.timeLeft % 60, Game.screenWidth - 3);
                        Game.stage.drawDigits(Game.lives, Game.helpImages[5].getWidth() + 27, Game.helpImages[5].getHeight() >> 2);
                    }
                } else {
                    Game.graphics.drawImage(this.gameOverImage, (Game.screenWidth >> 1) - (this.gameOverImage.getWidth() >> 1), 3 * (Game.screenHeight >> 2), 0);
                }
            }

            // Results: after 500 ms of the blink clock and until the player confirms, the press
            // prompt with its bouncing ball is shown, plus the completed image on a won level that
            // is not the mode's last.
            if(Game.resultsShown) {
                if(this.backgroundTimer > 500 && !this.finished) {
                    this.animTimer += Game.frameMillis;
                    Game.graphics.drawImage(this.pressImage, (Game.screenWidth >> 1) - (this.pressImage.getWidth() >> 1), Game.screenHeight - this.pressImage.getHeight(), 0);
                    if(this.animTimer < 200) {
                        Game.graphics.drawImage(this.ballImage, (Game.screenWidth >> 1) - (this.ballImage.getWidth() >> 1), Game.screenHeight - 38, 0);
                    } else {
                        Game.graphics.drawImage(this.ballImage, (Game.screenWidth >> 1) - (this.ballImage.getWidth() >> 1), Game.screenHeight - 45, 0);
                        if(this.animTimer > 400) {
                            this.animTimer = 0;
                        }
                    }

                    if(Game.level < (Game.mode + 1) * 5 - 1 && Game.levelComplete && !this.finished) {
                        Game.graphics.drawImage(this.completedImage, (Game.screenWidth >> 1) - (this.completedImage.getWidth() >> 1), 3 * (Game.screenHeight >> 2), 0);
                    }
                }

                // Last level of the mode, index (mode + 1) * 5 - 1. The first frame creates the
                // particle effect and adds (capturedPercent - 80) * 1000 + timeLeft * 100 + lives
                // * 2000, e.g. 85%, 20 s and 3 lives give 5000 + 2000 + 6000 = 13000; below 80%
                // the first term is negative. The mode's saved progress is reset to level 0, 5
                // lives and score 0 and stored on every frame this runs.
                if(Game.level + 1 == (Game.mode + 1) * 5) {
                    if(this.celebration == null) {
                        this.celebration = new ParticleEffect();
                        Game.score += (Game.capturedPercent - 80) * 1000 + Game.timeLeft * 100 + Game.lives * 2000;
                    }

                    Game.savedLevels[Game.mode] = 0;
                    Game.savedLives[Game.mode] = 5;
                    Game.savedScores[Game.mode] = 0;
                    Game.saveData.saveProgress();
                    Game.stage.drawLineShakyDim((short)(16 + Game.mode), (Game.screenWidth >> 1) - (Game.stage.measureLine(16 + Game.mode) >> 1) - (Game.stage.measureLine(0) >> 1), (Game.screenWidth >> 1) + 35);
                    Game.stage.drawLineShakyDim((short)0, (Game.screenWidth >> 1) + (Game.stage.measureLine(16 + Game.mode) >> 1) + 5 - (Game.stage.measureLine(0) >> 1), (Game.screenWidth >> 1) + 35);
                    this.celebration.tick((byte)(Game.mode + 1));
                    Game.vibrateOn = true;
                    Game.stage.drawLineShaky((short)36, (Game.screenWidth >> 1) - (Game.stage.measureLine(36) >> 1), (Game.screenWidth >> 1) + 15);
                    Game.stage.drawLineShaky((short)73, (Game.screenWidth >> 1) - (Game.stage.measureLine(73) >> 1), (Game.screenWidth >> 1) + 55);
                }
            }

            // After the player confirms a non-final level, the banner runs for 3000 ms, then the
            // next level is prepared in place.
            if(this.finished && Game.levelComplete && Game.resultsShown) {
                if(this.endTimer >= 3000) {
                    // Advancing: level 3 of mode 0 brings back tutorial page 1. Level, score and
                    // lives are saved, with the bonus (capturedPercent - 80) * 1000 + timeLeft *
                    // 100, e.g. 90% with 30 s left adds 13000. Then sounds pause, the old board is
                    // released and setupLevel builds the next one.
                    ++Game.level;
                    if(Game.level == 3 && Game.mode == 0) {
                        Game.showTutorial = true;
                        Game.tutorialPage = 1;
                        Game.camera.resetView();
                        Game.camera.setPosition(0.0F, 0.0F, 0.0F);
                        this.state = 1;
                    }

                    Game.savedLevels[Game.mode] = Game.level;
                    Game.score += (Game.capturedPercent - 80) * 1000 + Game.timeLeft * 100;
                    Game.savedScores[Game.mode] = Game.score;
                    Game.savedLives[Game.mode] = Game.lives;
                    Game.saveData.saveProgress();
                    this.finished = false;
                    Game.sound.pauseAll();
                    GameView.initScreen();
                    this.board.releaseResources();
                    this.setupLevel();
                    Game.levelComplete = false;
                    Game.resultsShown = false;
                    return;
                } else {
                    this.endTimer += Game.frameMillis;
                    Game.graphics.drawImage(this.stripImage, (Game.screenWidth >> 1) - (this.stripImage.getWidth() >> 1), (Game.screenHeight >> 1) + (Game.screenHeight >> 2) - (this.stripImage.getHeight() >> 1) + 4, 0);

                    // Ten dots 10 pixels apart across the 100 pixels around the centre, each given
                    // one of the two colours at random every frame.
                    for(int x = (Game.screenWidth >> 1) - 50; x < (Game.screenWidth >> 1) + 50; x += 10) {
                        Game.graphics.setColor(this.colors[Game.random.nextInt(2)]);
                        Game.graphics.fillRoundRect(x, (Game.screenHeight >> 1) + (Game.screenHeight >> 2), 6, 6, 6, 6);
                    }

                    if(Game.screenWidth > Game.stage.measureLine(30)) {
                        Game.stage.drawLine(30, (Game.screenWidth >> 1) - (Game.stage.measureLineWidth(30) >> 1), (Game.screenHeight >> 1) + (Game.screenHeight >> 2) + 20);
                    } else {
                        Game.stage.drawWrappedLine(30, 5, (Game.screenHeight >> 1) + 20 + (Game.screenHeight >> 2));
                    }
                }
            }

            // Landing bounce: in state 1 with the ball below y 11, rebound grows by 2 per call up
            // to 15 (1, 3, ... 15, seven calls); in state 6 it falls by 1 per call and stops at 1.
            if(this.state == 1 && this.ball.matrix[7] < 11.0F && this.rebound < 15) {
                this.rebound += 2;
            }

            if(this.state == 6 && this.rebound > 1) {
                --this.rebound;
            }

            if(this.paused && !this.showingMenu) {
                if(Game.stage.measureLineWidth(25) < this.stripImage.getWidth()) {
                    Game.graphics.drawImage(this.stripImage, (Game.screenWidth >> 1) - (this.stripImage.getWidth() >> 1), (Game.screenHeight >> 1) - 16, 0);
                } else {
                    Game.graphics.setColor(0, 104, 139);
                    Game.graphics.fillRoundRect((Game.screenWidth >> 1) - (Game.stage.measureLine(25) >> 1) - 6, (Game.screenHeight >> 1) - 6 - 10, Game.stage.measureLine(25) + 20, 32, 10, 10);
                    Game.graphics.setColor(16775870);
                    Game.graphics.drawRoundRect((Game.screenWidth >> 1) - (Game.stage.measureLine(25) >> 1) - 7, (Game.screenHeight >> 1) - 10 - 6, Game.stage.measureLine(25) + 20, 32, 10, 10);
                }

                Game.stage.drawLine(25, (Game.screenWidth >> 1) - (Game.stage.measureLineWidth(25) >> 1), (Game.screenHeight >> 1) - 6);
            }

            // The quit confirmed earlier in this call is carried out here, after this frame has
            // been drawn with the fields still set; the board's and the scene's references are
            // released before switching GameView to state 1.
            if(this.pendingRestart) {
                this.pendingRestart = false;
                this.board.releaseResources();
                this.releaseResources();
                System.gc();
                GameView.setState(1);
            }

            // Help popup for hint phase 2: icon, title and a scrolling text clipped to a strip.
            // Once the scroll offset has moved left by more than half the text width, the hint is
            // hidden, play resumes in phase 1 and the scroller restarts at the centre plus 70.
            if(Game.hintPhase == 2) {
                if(this.selectedButton == 5) {
                    Game.graphics.setColor(3564683);
                    Game.graphics.fillRoundRect((Game.screenWidth >> 1) - 80, 5, 163, 60, 10, 10);
                    Game.graphics.drawImage(Game.helpImages[this.selectedButton], (Game.screenWidth >> 1) - 75, 15, 0);
                    Game.graphics.setColor(16777188);
                    Game.graphics.drawRoundRect((Game.screenWidth >> 1) - 80 - 1, 4, 165, 61, 10, 10);
                    Game.graphics.drawRoundRect((Game.screenWidth >> 1) - 75, 10, 40, 50, 10, 10);
                    Game.stage.drawLine(42, (Game.screenWidth >> 1) - 80 + 45 + 57 - (Game.stage.measureLine(42) >> 1), 20);
                    Game.graphics.setClip((Game.screenWidth >> 1) - 75 + 45, 45, 115, 15);
                    Game.stage.drawScrolling(56, Game.stage.measureLine(56));
                    Game.graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
                    if(-Game.stage.scrollX > Game.stage.measureLine(56) >> 1) {
                        this.hintVisible = false;
                        if(Game.hintPhase == 2) {
                            Game.hintPhase = 1;
                        }

                        Game.stage.scrollX = (Game.screenWidth >> 1) + 70;
                    }
                } else {
                    Game.graphics.setColor(3564683);
                    Game.graphics.fillRoundRect((Game.screenWidth >> 1) - 80, 5, 163, 60, 10, 10);
                    Game.graphics.drawImage(Game.helpImages[this.selectedButton], (Game.screenWidth >> 1) - 75, 15, 0);
                    Game.graphics.setColor(16777188);
                    Game.graphics.drawRoundRect((Game.screenWidth >> 1) - 80 - 1, 4, 165, 61, 10, 10);
                    Game.graphics.drawRoundRect((Game.screenWidth >> 1) - 75, 10, 40, 50, 10, 10);
                    Game.stage.drawLine(43 + this.selectedButton, (Game.screenWidth >> 1) - 80 + 45 + 57 - (Game.stage.measureLine(43 + this.selectedButton) >> 1), 20);
                    Game.graphics.setClip((Game.screenWidth >> 1) - 80 + 45, 45, 110, 15);
                    Game.stage.drawScrolling(57 + this.selectedButton, Game.stage.measureLine(57 + this.selectedButton));
                    Game.graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
                    if(-Game.stage.scrollX > Game.stage.measureLine(57 + this.selectedButton) >> 1) {
                        this.hintVisible = false;
                        if(Game.hintPhase == 2) {
                            Game.hintPhase = 1;
                        }

                        Game.stage.scrollX = (Game.screenWidth >> 1) + 70;
                    }
                }
            }

            // Key 16 on the results screen: after the mode's last level it enters a qualifying
            // score into the table with the same scan as state 3 and leaves for the menu;
            // otherwise it sets finished to start the banner for the next level.
            if(GameView.lastKeyMask == 16 && Game.resultsShown) {
                if(Game.level + 1 >= (Game.mode + 1) * 5) {
                    this.timer = 0;
                    if(Game.score > 0 && Game.score > Game.saveData.scores[(Game.mode + 1) * 6 - 1]) {
                        // Insert the score into this mode's six-entry high-score table
                        int slot;
                        for(slot = (Game.mode + 1) * 6 - 1; slot >= Game.mode * 6 && Game.score > Game.saveData.scores[slot]; --slot) {
                        }

                        if(slot != (Game.mode + 1) * 6) {
                            Game.scoreSlot = slot + 1;
                            for(int i = (Game.mode + 1) * 6 - 1; i > Game.scoreSlot; --i) {
                                Game.saveData.scores[i] = Game.saveData.scores[i - 1];
                                Game.saveData.names[i] = Game.saveData.names[i - 1];
                            }

                            Game.saveData.scores[Game.scoreSlot] = Game.score;
                            Game.saveData.names[Game.scoreSlot] = new byte[]{13, 13, 13, 13, 13, 13};
                        }

                        Game.newHighScore = true;
                        this.board.releaseResources();
                        this.releaseResources();
                        GameView.setState(1);
                        Game.scoreTableMode = Game.mode;
                        Game.menuPage = 7;
                        return;
                    } else {
                        this.board.releaseResources();
                        this.releaseResources();
                        GameView.setState(1);
                        return;
                    }
                } else {
                    this.finished = true;
                    GameView.lastKeyMask = 0;
                    GameView.lastKeyMask = 0;
                }
            }

            // The key mask is cleared every frame, so a press not consumed above is dropped.
            GameView.lastKeyMask = 0;
        }
    }

    /**
     * Drops every reference the scene holds so the memory can be reclaimed. Afterwards update,
     * render and reset would dereference null fields, so every caller switches GameView to state 1
     * right after. Game.character itself is left in place; only this scene's reference to it goes.
     */
    private void releaseResources() {
        this.completedImage = null;
        this.gameOverImage = null;
        this.groundTiles = null;
        this.stripImage = null;
        this.leftTopImage = null;
        this.timeImage = null;
        this.lifeImage = null;
        this.ballImage = null;
        this.pressImage = null;
        this.bottomImage = null;
        this.velocity = null;
        this.cameraPosition = null;
        this.targetPosition = null;
        this.approachVector = null;
        this.ball = null;
        this.patternA = null;
        this.patternB = null;
        this.patternC = null;
        this.digitPatterns = null;
        this.celebration = null;
        this.yesImage = null;
        this.leftSoftImage = null;
        this.rightSoftImage = null;
        this.helpImage1 = null;
        this.helpImage2 = null;
        this.board = null;
    }
}
