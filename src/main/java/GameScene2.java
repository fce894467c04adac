/*
 * Runs the front-end menu: a five-item 3D menu plus sub-pages for mode choice, settings, score
 * tables, paged text and a continue prompt. Game.menuPage selects which page is live. The
 * constructor loads models and images and places every node. update() reads GameView.lastKeyMask
 * to change page, selection and settings, and drives the animations; render() draws the current
 * page's 3D nodes through Game.graphics3D; reset() paints the 2D text, bars and soft-key images
 * for the same page. Much of the state is shared through statics on Game and SoundManager, so
 * choices made here carry into gameplay, and starting a game or confirming the exit page drops
 * this scene's references.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Mesh;
import javax.microedition.media.Player;

/**
 * Keeps all menu state between calls; update() acts on at most one key mask per call and clears it
 * after handling.
 */
public final class GameScene2 extends Scene {
    /**
     * Right-hand companion of softBallLeft: both wrap the same loaded softBall mesh and sit 5
     * units either side of the selected menu plane, and update() turns both 10 degrees about Y per
     * call while no load is pending.
     */
    private NodeWrapper render3D;
    private Image stripImage;
    private Image2D backgroundImage;
    /**
     * Horizontal crop offset into the background image; update() adds one per call while no load
     * is pending, so the background slides sideways.
     */
    private int frameCounter;
    private Image ballImage;
    private Image yesImage;
    private Image noImage;
    private Image leftSoftImage;
    private NodeWrapper softBallLeft;
    private NodeWrapper title;
    /**
     * Set when a game is about to start; the same update() call then drops this scene's node
     * references, makes sure Game.helpImages is filled and switches GameView to state 2.
     */
    private boolean pendingLoad;
    private int screenWidth;
    private int screenHeight;
    /**
     * The five menu planes, each a duplicate of Game.planeNode, stacked at y = 3 - 2.5*i, so item
     * 0 sits at 3 and item 4 at -7; loadLanguageImages() puts their textures on.
     */
    private NodeWrapper[] menuNodes;
    private NodeWrapper ball;
    /**
     * Milliseconds summed on page 6 to make the selected row's knob blink: below 200 the knob is
     * drawn 4 pixels higher, and a row drawn in its lower position resets the timer to zero once
     * it passes 400.
     */
    private int helpTimer;
    /**
     * X of the line that scrolls across the score page; reset() lowers it by 2 per call and puts
     * it back at the right edge once it falls below -120.
     */
    private int scrollX;
    /**
     * True while the five-item main menu is showing; masks 1 and 2 then move Game.menuPage itself
     * through 0 to 4, and confirming any item clears it.
     */
    private boolean menuActive;
    /**
     * Phase in radians for the models that circle on the main menu; it grows by Game.deltaSeconds
     * and wraps to zero at two pi.
     */
    private float spinAngle;
    /**
     * Result of the stage's scrolling-text calls on pages 10 and 11; while true, mask 2 stops
     * raising sliderOffset and reset() draws only the upward arrow.
     */
    private boolean scrollDown;
    /**
     * Selected row on page 6, 0 to 3; the key handling ties row 0 to music, 1 to vibration, 2 to
     * effects and 3 to Game.language.
     */
    private byte subIndex;
    /**
     * Scroll position in the text on pages 10 and 11; mask 2 raises it until scrollDown is set,
     * mask 1 lowers it but never below 0, and toggling the page-10 view sets it back to 0.
     */
    private int sliderOffset;
    private NodeWrapper enemy;
    /**
     * Distance of the selection ball left of centre; the ball is placed at minus this. It is
     * scaleFloat(6.19) - scaleFloatAlt(0.69), which is 5.5 scaled by aspect, so exactly 5.5 on a
     * 240x320 screen.
     */
    private float scrollSpeed;
    private NodeWrapper ballTop;
    private NodeWrapper crusher;
    private NodeWrapper orbit;
    /**
     * Selected entry, 0 to 2, of the three-line list on page 8; page 10's key handling only acts
     * while it is 0, and entering page 10 requires it to be 0.
     */
    private byte menuIndex;
    private NodeWrapper hardBall;
    /**
     * On page 10, true shows the scrolling stanza text and false shows the three fixed pages
     * chosen by helpPage; masks 4 and 8 toggle it.
     */
    private boolean submenuOpen;
    private NodeWrapper character;
    /**
     * Fixed page shown on page 10 while submenuOpen is false, kept within 1 to 3 by masks 1 and 2.
     */
    private byte helpPage;
    /**
     * Set to 1 by mask 4 and to 2 by mask 8 on the score page, so reset() draws that side's arrow
     * inset for one call and then clears it back to 0.
     */
    private byte pressDir;
    /**
     * Exists only when Game.newHighScore was set at construction; update() and reset() call it
     * whenever that flag is true without checking for null.
     */
    private MultiTapInput nameInput;
    /**
     * Set by confirming page 9; the next reset() clears references, nulls every bonus model and
     * asks the MIDlet to stop.
     */
    private boolean exiting;
    /**
     * Animated widths of the three settings bars; each steps one pixel per update toward (w/16 +
     * w/64 + 2) * level, which at width 240 is 20 per level, so level 3 targets 60.
     */
    private int musicBarWidth;
    private int vibrationBarWidth;
    private int sfxBarWidth;

    /**
     * The four model loads before the try block run unguarded. All remaining setup sits in one
     * try, so an exception prints a message and leaves every field assigned after the failing step
     * at its earlier value, often null.
     */
    public GameScene2() {
        this.render3D = null;
        this.softBallLeft = null;
        this.frameCounter = 0;
        this.title = null;
        this.screenWidth = Game.screenWidth;
        this.screenHeight = Game.screenHeight;
        this.menuNodes = new NodeWrapper[5];
        this.ball = null;
        this.helpTimer = 0;
        this.spinAngle = 0.0f;
        this.subIndex = 0;
        this.sliderOffset = 0;
        this.enemy = null;
        this.ballTop = null;
        this.crusher = null;
        this.orbit = null;
        this.menuIndex = 0;
        this.hardBall = null;
        this.submenuOpen = false;
        this.character = null;
        // Fixed pages are numbered from 1, so page 10 opens on the first one.
        this.helpPage = 1;
        this.nameInput = null;
        this.pendingLoad = false;
        this.scrollDown = false;
        this.pressDir = 0;
        this.exiting = false;
        this.menuActive = false;
        // The score marquee starts just past the right edge.
        this.scrollX = Game.screenWidth;
        this.enemy = new NodeWrapper(ResourceLoader.loadNode("/Enemy.m3g"));
        this.crusher = new NodeWrapper(ResourceLoader.loadNode("/Crusher.m3g"));
        this.orbit = new NodeWrapper(ResourceLoader.loadNode("/Orbit.m3g"));
        this.hardBall = new NodeWrapper(ResourceLoader.loadNode("/hardBall.m3g"));
        try {
            this.ballImage = Image.createImage("/ball.png");
            this.yesImage = Image.createImage("/HUD/yes.png");
            this.noImage = Image.createImage("/HUD/no.png");
            this.leftSoftImage = Image.createImage("/HUD/LeftSoft.png");
            Image image = Image.createImage("/Menu/BackGround.png");
            // Wrapped as an M3G Image2D because Game.background takes an M3G image rather than an
            // LCDUI one.
            this.backgroundImage = new Image2D(99, image);
            this.stripImage = Image.createImage("/Menu/7s_Strip.png");
            // The plane mesh is loaded once and kept on Game, so a later instance of this scene
            // reuses it instead of reading the file again.
            if (Game.planeNode == null) {
                Game.planeNode = ResourceLoader.loadNode("/Plane.m3g");
            }
            this.title = new NodeWrapper(ResourceLoader.loadNode("/Title.m3g"));
            // Each plane is a separate duplicate so it can carry its own position and texture; the
            // 180 degree turn about X flips it over before the texture is applied.
            for (int i = 0; i < 5; ++i) {
                this.menuNodes[i] = new NodeWrapper((Mesh)Game.planeNode.duplicate());
                this.menuNodes[i].translate(0.0f, 3.0f - (float)i * 2.5f, -15.0f);
                this.menuNodes[i].rotate(180.0f, 1.0f, 0.0f, 0.0f);
            }
            // Must come after the planes exist, since it textures menuNodes.
            this.loadLanguageImages();
            Game.background.setColorClearEnable(true);
            Game.background.setImage(this.backgroundImage);
            Game.background.setImageMode(33, 33);
            // The same loaded mesh is passed to four wrappers (softBallLeft, render3D, ballTop,
            // ball), and each is given its own scale, turn or position below.
            final Mesh mesh = (Mesh)ResourceLoader.loadNode("/softBall.m3g");
            this.softBallLeft = new NodeWrapper(mesh);
            // The two side balls start beside item 0 at x -5 and +5, at its y and z, scaled to
            // 0.6.
            this.softBallLeft.translate(-5.0f, this.menuNodes[0].getY(), this.menuNodes[0].getZ());
            this.softBallLeft.scale(0.6f, 0.6f, 0.6f);
            this.softBallLeft.rotate(90.0f, 0.0f, 0.0f, 1.0f);
            this.render3D = new NodeWrapper(mesh);
            this.render3D.translate(5.0f, this.menuNodes[0].getY(), this.menuNodes[0].getZ());
            this.render3D.scale(0.6f, 0.6f, 0.6f);
            this.render3D.rotate(90.0f, 0.0f, 0.0f, 1.0f);
            // Reuses the gameplay character held on Game, clearing its matrix first so earlier
            // transforms do not carry into the menu pose.
            this.character = Game.character;
            this.character.resetMatrix();
            this.character.setTranslation(0.0f, -3.0f, -10.0f);
            this.character.rotate(180.0f, 0.0f, -1.0f, 0.0f);
            this.ballTop = new NodeWrapper(mesh);
            this.ball = new NodeWrapper(mesh);
            this.ball.scale(0.5f, 0.5f, 0.5f);
            this.enemy.scale(0.5f, 0.5f, 0.5f);
            this.enemy.setTranslation(0.0f, -4.0f, -16.0f);
            // The row of models used by fixed page 3 sits at x = -(scaleInt(25) -
            // scaleFloatAlt(2.19)); on 240x320 that is -(12*0.75 - 2.19) = -6.81, at depth -25,
            // with y values 2.5, -1, -5 and 6.5.
            this.hardBall.setTranslation(-((float)this.scaleInt(25) - this.scaleFloatAlt(2.19f)), 2.5f, -25.0f);
            this.orbit.setTranslation(-((float)this.scaleInt(25) - this.scaleFloatAlt(2.19f)), -1.0f, -25.0f);
            this.crusher.setTranslation(-((float)this.scaleInt(25) - this.scaleFloatAlt(2.19f)), -5.0f, -25.0f);
            this.ballTop.setTranslation(-((float)this.scaleInt(25) - this.scaleFloatAlt(2.19f)), 6.5f, -25.0f);
            // bonusModels must be loaded before indices 1 to 5 are used here and indices 0 to 5 in
            // update() and render().
            Game.loadBonusModels();
            Game.bonusModels[5].setTranslation(5.0f, 0.0f, -10.0f);
            Game.bonusModels[2].setTranslation(0.0f, -4.0f, -30.0f);
            Game.bonusModels[2].scale(2.0f, 2.0f, 2.0f);
            Game.bonusModels[1].setTranslation(Game.bonusModels[1].getX(), Game.bonusModels[1].getY() - 1.0f, -10.0f);
            Game.bonusModels[3].setTranslation(Game.bonusModels[3].getX(), Game.bonusModels[3].getY() - 1.0f, -10.0f);
            Game.bonusModels[4].setTranslation(Game.bonusModels[4].getX(), Game.bonusModels[4].getY() - 1.0f, -10.0f);
            // The name editor is created only for a new high score; later calls rely on it
            // whenever Game.newHighScore is true.
            if (Game.newHighScore && this.nameInput == null) {
                this.nameInput = new MultiTapInput();
            }
            // Volumes are set to 100 only while SoundManager.ready is true, and the flag is then
            // cleared, so this reset happens once.
            if (Game.soundOn) {
                if (SoundManager.ready) {
                    SoundManager.musicVolume = 100;
                    SoundManager.sfxVolume = 100;
                    SoundManager.ready = false;
                }
                Game.sound.startMusic();
            }
            else {
                Game.sound.pauseAll();
            }
            // At 240x320 the width/height ratio of 0.75 cancels the 0.75 divisor, giving 6.19 -
            // 0.69 = 5.5.
            this.scrollSpeed = this.scaleFloat(6.19f) - this.scaleFloatAlt(0.69f);
            // Highlights item 0: it moves forward to z -15.7 and the two side balls move next to
            // it.
            this.layoutMenuItems(0);
            // Camera at the origin with a 60 degree view, near plane 0.1 and far plane 1200, so
            // every node below is placed at negative z, ahead of it.
            Game.camera.setProjection(60.0f, 0.1f, 1200.0f);
            Game.camera.resetView();
            Game.camera.setPosition(0.0f, 0.0f, 0.0f);
            Game.camera.applyCamera();
            Game.menuPage = 0;
            // Without a new high score the main menu is active at once. Otherwise plane 2 and its
            // side balls are raised to y 5 at z -13.7, the same height that confirming item 2
            // gives the score page.
            if (!Game.newHighScore) {
                this.menuActive = true;
            }
            else {
                this.menuNodes[2].setTranslation(this.menuNodes[2].getX(), 5.0f, -13.7f);
                this.softBallLeft.setTranslation(this.menuNodes[2].getX() - 5.0f, 5.0f, -13.7f);
                this.render3D.setTranslation(this.menuNodes[2].getX() + 5.0f, 5.0f, -13.7f);
            }
            // Starts the title clip at 10808; update() then keeps it looping between 10868 and
            // 12108.
            this.title.animTime = 10808;
            this.title.node.animate(this.title.animTime);
            this.title.setTranslation(0.0f, 8.8f, -30.5f);
            this.title.setupCamera(0.1f);
            this.title.rotate(180.0f, 0.0f, 1.0f, 0.0f);
            Game.frameTime = System.currentTimeMillis();
        }
        catch (Exception ex) {
            System.out.println(new StringBuffer().append("Exception e").append(ex).toString());
        }
    }
    
    /**
     * Despite its name, this paints the 2D layer. It draws the yes soft key while the main menu is
     * active, then the text, bars and arrows of the current sub-page, then the name editor when a
     * high score is being entered, and finally runs the exit step if it was requested. Positions
     * are built from shifts of the screen size: h>>3 is an eighth, h>>4 a sixteenth, and so on.
     */
    public final void reset() {
        // Screen size is read again on every call, so the layout follows any change in
        // Game.screenWidth or screenHeight.
        this.screenWidth = Game.screenWidth;
        this.screenHeight = Game.screenHeight;
        if (this.menuActive) {
            Game.graphics.drawImage(this.yesImage, Game.screenWidth - this.yesImage.getWidth(), Game.screenHeight - this.yesImage.getHeight(), 0);
        }
        // Pages 0 to 4 have no case here because their items are the 3D planes; only pages 5 to 13
        // draw overlays.
        switch (Game.menuPage) {
            case 5: {
                Game.graphics.drawImage(this.stripImage, (Game.screenWidth >> 1) - (this.stripImage.getWidth() >> 1), (Game.screenHeight >> 3) + (Game.screenHeight >> 4) - 8, 0);
                Game.stage.drawLine(24, (Game.screenWidth >> 1) - (Game.stage.measureLineWidth(24) >> 1), (Game.screenHeight >> 3) + (Game.screenHeight >> 4) + 2);
                for (int i = 1; i < 5; ++i) {
                    if (Game.mode + 1 != i) {
                        Game.stage.drawNumber(i * 5, 5 + (this.screenWidth >> 1) + (this.screenWidth >> 3), (this.screenHeight >> 1) + (i - 1) * (this.screenHeight >> 3) - (this.screenHeight >> 3) + (this.screenHeight >> 5) - 1);
                        Game.stage.drawLine(i + 15, (this.screenWidth >> 3) + (this.screenWidth >> 4) - 5, (this.screenHeight >> 1) + (i - 1) * (this.screenHeight >> 3) - (this.screenHeight >> 3) + (this.screenHeight >> 5) - 1);
                        Game.stage.drawLine(20, 10 + (this.screenWidth >> 1) + (this.screenWidth >> 3), (this.screenHeight >> 1) + (i - 1) * (this.screenHeight >> 3) - (this.screenHeight >> 3) + (this.screenHeight >> 5) - 1);
                    }
                    else {
                        Game.stage.drawNumberDim(i * 5, 5 + (this.screenWidth >> 1) + (this.screenWidth >> 3), (this.screenHeight >> 1) + (i - 1) * (this.screenHeight >> 3) - (this.screenHeight >> 3) + (this.screenHeight >> 5) - 1);
                        Game.stage.drawLineDim(i + 15, (this.screenWidth >> 3) + (this.screenWidth >> 4) - 5, (this.screenHeight >> 1) + (i - 1) * (this.screenHeight >> 3) - (this.screenHeight >> 3) + (this.screenHeight >> 5) - 1);
                        Game.stage.drawLineDim(20, 10 + (this.screenWidth >> 1) + (this.screenWidth >> 3), (this.screenHeight >> 1) + (i - 1) * (this.screenHeight >> 3) - (this.screenHeight >> 3) + (this.screenHeight >> 5) - 1);
                    }
                }
                Game.graphics.drawImage(this.yesImage, Game.screenWidth - this.yesImage.getWidth(), Game.screenHeight - this.yesImage.getHeight(), 0);
                Game.graphics.drawImage(this.leftSoftImage, 0, Game.screenHeight - this.leftSoftImage.getHeight(), 0);
                break;
            }
            case 6: {
                // Advances the knob blink timer by this frame's milliseconds.
                this.helpTimer += Game.frameMillis;
                // Keeps plane 1 and its side balls raised at y 5 on this page.
                this.menuNodes[1].setTranslation(this.menuNodes[1].getX(), 5.0f, this.menuNodes[1].getZ());
                this.softBallLeft.setTranslation(this.menuNodes[1].getX() - 5.0f, 5.0f, this.menuNodes[1].getZ());
                this.render3D.setTranslation(this.menuNodes[1].getX() + 5.0f, 5.0f, this.menuNodes[1].getZ());
                for (int i = 0; i < 4; ++i) {
                    if (this.subIndex == i) {
                        Game.stage.drawLineDim(i + 32, (this.screenWidth >> 2) - (this.screenWidth >> 4) - 10, (this.screenHeight >> 1) + i * (this.screenHeight >> 3) - (this.screenHeight >> 3) + (this.screenHeight >> 5) - 1);
                    }
                    else {
                        Game.stage.drawLine(i + 32, (this.screenWidth >> 2) - (this.screenWidth >> 4) - 10, (this.screenHeight >> 1) + i * (this.screenHeight >> 3) - (this.screenHeight >> 3) + (this.screenHeight >> 5) - 1);
                    }
                }
                Game.graphics.setColor(16711680);
                Game.graphics.setColor(10066329);
                // Three slider tracks for rows 0 to 2, each w/4 + w/16 + w/64 + w/128 wide; at
                // width 240 that is 60 + 15 + 3 + 1 = 79 pixels.
                Game.graphics.drawRoundRect((this.screenWidth >> 1) + (this.screenWidth >> 3) + 2, (this.screenHeight >> 1) + 0 * (this.screenHeight >> 3) - (this.screenHeight >> 3) + (this.screenHeight >> 5) + 1, (this.screenWidth >> 2) + (this.screenWidth >> 4) + (this.screenWidth >> 6) + (this.screenWidth >> 7), 4, 5, 5);
                Game.graphics.drawRoundRect((this.screenWidth >> 1) + (this.screenWidth >> 3) + 2, (this.screenHeight >> 1) + 1 * (this.screenHeight >> 3) - (this.screenHeight >> 3) + (this.screenHeight >> 5) + 1, (this.screenWidth >> 2) + (this.screenWidth >> 4) + (this.screenWidth >> 6) + (this.screenWidth >> 7), 4, 5, 5);
                Game.graphics.drawRoundRect((this.screenWidth >> 1) + (this.screenWidth >> 3) + 2, (this.screenHeight >> 1) + 2 * (this.screenHeight >> 3) - (this.screenHeight >> 3) + (this.screenHeight >> 5) + 1, (this.screenWidth >> 2) + (this.screenWidth >> 4) + (this.screenWidth >> 6) + (this.screenWidth >> 7), 4, 5, 5);
                Game.graphics.setColor(25303);
                // Fills use the animated widths from update(), not the stored levels, so a change
                // in level grows or shrinks a bar one pixel per update. Row 0 is music, row 1
                // vibration and row 2 effects.
                Game.graphics.fillRect((this.screenWidth >> 1) + (this.screenWidth >> 3) + 1, (this.screenHeight >> 1) + 0 * (this.screenHeight >> 3) - (this.screenHeight >> 3) + (this.screenHeight >> 5) + 2, this.musicBarWidth, 3);
                Game.graphics.setColor(25303);
                Game.graphics.fillRect((this.screenWidth >> 1) + (this.screenWidth >> 3) + 1, (this.screenHeight >> 1) + 1 * (this.screenHeight >> 3) - (this.screenHeight >> 3) + (this.screenHeight >> 5) + 2, this.vibrationBarWidth, 3);
                Game.graphics.fillRect((this.screenWidth >> 1) + (this.screenWidth >> 3) + 1, (this.screenHeight >> 1) + 2 * (this.screenHeight >> 3) - (this.screenHeight >> 3) + (this.screenHeight >> 5) + 2, this.sfxBarWidth, 3);
                Game.graphics.drawImage(this.leftSoftImage, 0, Game.screenHeight - this.leftSoftImage.getHeight(), 0);
                // Knob x = w/2 + w/8 + level*(w/16 + w/64); at width 240, level 2 gives 150 + 36 =
                // 186. Only the selected row's knob rises 4 pixels while helpTimer is under 200.
                if (this.helpTimer < 200 && this.subIndex == 0) {
                    Game.graphics.drawImage(this.ballImage, (this.screenWidth >> 1) + (this.screenWidth >> 3) + Game.musicLevel * ((this.screenWidth >> 4) + (this.screenWidth >> 6)), (this.screenHeight >> 2) + (this.screenHeight >> 3) + 2 - 15, 0);
                }
                else {
                    Game.graphics.drawImage(this.ballImage, (this.screenWidth >> 1) + (this.screenWidth >> 3) + Game.musicLevel * ((this.screenWidth >> 4) + (this.screenWidth >> 6)), (this.screenHeight >> 2) + (this.screenHeight >> 3) + 6 - 15, 0);
                    if (this.helpTimer > 400) {
                        this.helpTimer = 0;
                    }
                }
                if (this.helpTimer < 200 && this.subIndex == 1) {
                    Game.graphics.drawImage(this.ballImage, (this.screenWidth >> 1) + (this.screenWidth >> 3) + Game.vibrationLevel * ((this.screenWidth >> 4) + (this.screenWidth >> 6)), (this.screenHeight >> 1) - 15, 0);
                }
                else {
                    Game.graphics.drawImage(this.ballImage, (this.screenWidth >> 1) + (this.screenWidth >> 3) + Game.vibrationLevel * ((this.screenWidth >> 4) + (this.screenWidth >> 6)), (this.screenHeight >> 1) + 4 - 15, 0);
                    if (this.helpTimer > 400) {
                        this.helpTimer = 0;
                    }
                }
                if (this.helpTimer < 200 && this.subIndex == 2) {
                    Game.graphics.drawImage(this.ballImage, (this.screenWidth >> 1) + (this.screenWidth >> 3) + Game.effectsLevel * ((this.screenWidth >> 4) + (this.screenWidth >> 6)), (this.screenHeight >> 1) + (this.screenHeight >> 3) + 2 - 15, 0);
                }
                else {
                    Game.graphics.drawImage(this.ballImage, (this.screenWidth >> 1) + (this.screenWidth >> 3) + Game.effectsLevel * ((this.screenWidth >> 4) + (this.screenWidth >> 6)), (this.screenHeight >> 1) + (this.screenHeight >> 3) + 6 - 15, 0);
                    if (this.helpTimer > 400) {
                        this.helpTimer = 0;
                    }
                }
                Game.graphics.drawImage(this.leftSoftImage, 0, Game.screenHeight - this.leftSoftImage.getHeight(), 0);
                // Only the entry whose index equals Game.language is drawn, centred at 3w/4 using
                // its measured width, with a filled triangle 8 pixels wide on each side.
                final short[][] array = { { 37, 77, 70, 75, 72, 82, 71 }, { 37, 82, 79, 64, 133, 78, 75 }, { 38, 81, 64, 77, 124, 64, 72, 82 }, { 36, 68, 84, 83, 82, 66, 71 }, { 41, 83, 64, 75, 72, 64, 77, 78, 0 }, { 46, 68, 67, 68, 81, 75, 64, 77, 67, 82 } };
                Game.graphics.setColor(255, 250, 190);
                for (int i = 0; i < 6; ++i) {
                    if (i == Game.language) {
                        Game.stage.drawGlyphsDim(array[i], (this.screenWidth >> 1) + (this.screenWidth >> 2) - (Game.stage.measureShorts(array[i], array[i].length) >> 1), (this.screenHeight >> 1) + 3 * (this.screenHeight >> 3) - (this.screenHeight >> 3) + (this.screenHeight >> 5) - 1, array[i].length);
                        Game.graphics.fillTriangle((this.screenWidth >> 1) + (this.screenWidth >> 2) - (Game.stage.measureShorts(array[i], array[i].length) >> 1) - 2, (this.screenHeight >> 1) + 3 * (this.screenHeight >> 3) - (this.screenHeight >> 3) + (this.screenHeight >> 5) - 1, (this.screenWidth >> 1) + (this.screenWidth >> 2) - (Game.stage.measureShorts(array[i], array[i].length) >> 1) - 2, (this.screenHeight >> 1) + 3 * (this.screenHeight >> 3) - (this.screenHeight >> 3) + (this.screenHeight >> 5) - 1 + 10, (this.screenWidth >> 1) + (this.screenWidth >> 2) - (Game.stage.measureShorts(array[i], array[i].length) >> 1) - 10, (this.screenHeight >> 1) + 3 * (this.screenHeight >> 3) - (this.screenHeight >> 3) + (this.screenHeight >> 5) - 1 + 5);
                        Game.graphics.fillTriangle((this.screenWidth >> 1) + (this.screenWidth >> 2) + (Game.stage.measureShorts(array[i], array[i].length) >> 1) + 2, (this.screenHeight >> 1) + 3 * (this.screenHeight >> 3) - (this.screenHeight >> 3) + (this.screenHeight >> 5) - 1, (this.screenWidth >> 1) + (this.screenWidth >> 2) + (Game.stage.measureShorts(array[i], array[i].length) >> 1) + 2, (this.screenHeight >> 1) + 3 * (this.screenHeight >> 3) - (this.screenHeight >> 3) + (this.screenHeight >> 5) - 1 + 10, (this.screenWidth >> 1) + (this.screenWidth >> 2) + (Game.stage.measureShorts(array[i], array[i].length) >> 1) + 10, (this.screenHeight >> 1) + 3 * (this.screenHeight >> 3) - (this.screenHeight >> 3) + (this.screenHeight >> 5) - 1 + 5);
                    }
                }
                break;
            }
            case 7: {
                Game.stage.drawLine(16 + Game.scoreTableMode, (Game.screenWidth >> 1) - (Game.stage.measureLine(16 + Game.scoreTableMode) >> 1), (this.screenHeight >> 2) + (this.screenHeight >> 5) + 4);
                Game.stage.drawLine(16 + Game.scoreTableMode, (Game.screenWidth >> 1) - (Game.stage.measureLine(16 + Game.scoreTableMode) >> 1), this.screenHeight - (this.screenHeight >> 4) - (this.screenHeight >> 4));
                for (int i = 0; i < 2; ++i) {
                    for (int k = 0; k < 4; ++k) {
                        Game.stage.drawGlyph((byte)62, (Game.screenWidth >> 1) - (Game.stage.measureLine(16 + Game.scoreTableMode) >> 1) - 15 - k * ((this.screenWidth >> 5) + (this.screenWidth >> 5)), (this.screenHeight >> 2) + (this.screenHeight >> 6) + 3 + i * ((this.screenHeight >> 1) + (this.screenHeight >> 4) + (this.screenHeight >> 5)));
                        Game.stage.drawGlyph((byte)62, (Game.screenWidth >> 1) + (Game.stage.measureLine(16 + Game.scoreTableMode) >> 1) + 5 + k * ((this.screenWidth >> 5) + (this.screenWidth >> 5)), (this.screenHeight >> 2) + (this.screenHeight >> 6) + 3 + i * ((this.screenHeight >> 1) + (this.screenHeight >> 4) + (this.screenHeight >> 5)));
                    }
                }
                // Each table holds six entries, so scoreTableMode m shows entries 6m to 6m + 5;
                // mode 2 shows entries 12 to 17.
                final int firstEntry = Game.scoreTableMode * 6;
                int line = 0;
                for (int entry = firstEntry; entry < firstEntry + 6; ++entry) {
                    for (int k = 0; k < Game.saveData.names[entry].length; ++k) {
                        // The stored name at Game.scoreSlot is not drawn, because the name being
                        // typed is drawn in that row further down.
                        if (entry != Game.scoreSlot) {
                            Game.stage.drawGlyph(Game.saveData.names[entry][k], (Game.screenWidth >> 3) + k * 9, (Game.screenHeight >> 1) - (Game.screenHeight >> 3) + line * (this.screenHeight >> 4));
                        }
                    }
                    // A zero score shows six filler glyphs instead of a number.
                    if (Game.saveData.scores[entry] == 0) {
                        for (int k = 0; k < 6; ++k) {
                            Game.stage.drawGlyph((byte)13, (Game.screenWidth >> 1) + (Game.screenWidth >> 3) + k * 9, (Game.screenHeight >> 1) - (Game.screenHeight >> 3) + line * (this.screenHeight >> 4));
                        }
                    }
                    else {
                        Game.stage.drawNumber(Game.saveData.scores[entry], (Game.screenWidth >> 1) + (Game.screenWidth >> 2) + 20, (Game.screenHeight >> 1) - (Game.screenHeight >> 3) + line * (this.screenHeight >> 4));
                    }
                    ++line;
                }
                // The marquee moves 2 pixels per call and is drawn only during high-score entry,
                // though its position advances on every call to this page.
                this.scrollX -= 2;
                if (this.scrollX < -120) {
                    this.scrollX = Game.screenWidth;
                }
                if (Game.newHighScore) {
                    Game.stage.drawLine(37, this.scrollX, Game.screenHeight - 55);
                }
                // The arrows for switching tables appear only while browsing. A side just pressed
                // is drawn one to two pixels smaller for a single call, and pressDir is then
                // cleared.
                if (!Game.newHighScore) {
                    Game.graphics.setColor(52428);
                    if (this.pressDir == 1) {
                        Game.graphics.fillTriangle(2, this.screenHeight >> 1, 6, (this.screenHeight >> 1) - 6 + 1, 6, (this.screenHeight >> 1) + 6 - 1);
                        this.pressDir = 0;
                    }
                    else {
                        Game.graphics.fillTriangle(0, this.screenHeight >> 1, 7, (this.screenHeight >> 1) - 6, 7, (this.screenHeight >> 1) + 6);
                    }
                    if (this.pressDir == 2) {
                        Game.graphics.fillTriangle(this.screenWidth - 2, this.screenHeight >> 1, this.screenWidth - 7 + 1, (this.screenHeight >> 1) - 6 + 1, this.screenWidth - 7 + 1, (this.screenHeight >> 1) + 6 - 1);
                        this.pressDir = 0;
                    }
                    else {
                        Game.graphics.fillTriangle(this.screenWidth, this.screenHeight >> 1, this.screenWidth - 7, (this.screenHeight >> 1) - 6, this.screenWidth - 7, (this.screenHeight >> 1) + 6);
                    }
                }
                if (!Game.newHighScore) {
                    Game.graphics.drawImage(this.leftSoftImage, 0, Game.screenHeight - this.leftSoftImage.getHeight(), 0);
                    break;
                }
                break;
            }
            case 8: {
                for (int i = 0; i < 3; ++i) {
                    if (this.menuIndex == i) {
                        Game.stage.drawLineDim(i + 26, (this.screenWidth >> 1) - (Game.stage.measureLine(i + 26) >> 1), (Game.screenHeight >> 1) + i * (Game.screenHeight >> 3) - ((this.screenHeight >> 4) + (this.screenHeight >> 5)));
                    }
                    else {
                        Game.stage.drawLine(i + 26, (this.screenWidth >> 1) - (Game.stage.measureLine(i + 26) >> 1), (Game.screenHeight >> 1) + i * (Game.screenHeight >> 3) - ((this.screenHeight >> 4) + (this.screenHeight >> 5)));
                    }
                }
                this.sliderOffset = 0;
                Game.graphics.drawImage(this.yesImage, Game.screenWidth - this.yesImage.getWidth(), Game.screenHeight - this.yesImage.getHeight(), 0);
                Game.graphics.drawImage(this.leftSoftImage, 0, Game.screenHeight - this.leftSoftImage.getHeight(), 0);
                break;
            }
            case 9: {
                if (Game.stage.measureLineWidth(70) < this.stripImage.getWidth()) {
                    Game.graphics.drawImage(this.stripImage, (Game.screenWidth >> 1) - (this.stripImage.getWidth() >> 1), (Game.screenHeight >> 1) - 16, 0);
                }
                else {
                    Game.graphics.setColor(932428);
                    Game.graphics.fillRoundRect(8, (Game.screenHeight >> 1) - Game.stage.countWrappedLines(70) - 15, Game.screenWidth - 16, Game.stage.countWrappedLines(70) + 10, 10, 10);
                    Game.graphics.setColor(16775870);
                    Game.graphics.drawRoundRect(8, (Game.screenHeight >> 1) - Game.stage.countWrappedLines(70) - 15, Game.screenWidth - 16, Game.stage.countWrappedLines(70) + 10, 10, 10);
                }
                Game.stage.drawWrappedLine(70, 15, (Game.screenHeight >> 1) - Game.stage.countWrappedLines(70) - 10);
                Game.graphics.drawImage(this.yesImage, Game.screenWidth - this.yesImage.getWidth(), Game.screenHeight - this.yesImage.getHeight(), 0);
                Game.graphics.drawImage(this.leftSoftImage, 0, Game.screenHeight - this.leftSoftImage.getHeight(), 0);
                break;
            }
            case 10: {
                // Stanza view: only the down arrow shows at offset 0, only the up arrow once
                // scrollDown is true, and both in between. scrollDown is read before
                // drawStanzaPage refreshes it, so the arrows reflect the previous call's result.
                if (this.submenuOpen) {
                    Game.stage.drawLine(40, (Game.screenWidth >> 1) - (Game.stage.measureLine(40) >> 1), (this.screenHeight >> 3) - 5);
                    Game.graphics.setColor(52428);
                    Game.graphics.fillTriangle(0, this.screenHeight >> 1, 7, (this.screenHeight >> 1) - 6, 7, (this.screenHeight >> 1) + 6);
                    Game.graphics.fillTriangle(this.screenWidth, this.screenHeight >> 1, this.screenWidth - 7, (this.screenHeight >> 1) - 6, this.screenWidth - 7, (this.screenHeight >> 1) + 6);
                    Game.graphics.setColor(52428);
                    if (this.sliderOffset == 0) {
                        Game.graphics.fillTriangle((this.screenWidth >> 1) - 5, this.screenHeight - (this.screenHeight >> 4) - 10, (this.screenWidth >> 1) + 5, this.screenHeight - (this.screenHeight >> 4) - 10, this.screenWidth >> 1, this.screenHeight - (this.screenHeight >> 4));
                    }
                    else if (this.scrollDown) {
                        Game.graphics.fillTriangle((this.screenWidth >> 1) - 5, this.screenHeight - (this.screenHeight >> 4), (this.screenWidth >> 1) + 5, this.screenHeight - (this.screenHeight >> 4), this.screenWidth >> 1, this.screenHeight - (this.screenHeight >> 4) - 10);
                    }
                    else {
                        Game.graphics.fillTriangle(5 + (this.screenWidth >> 1), this.screenHeight - (this.screenHeight >> 4), 15 + (this.screenWidth >> 1), this.screenHeight - (this.screenHeight >> 4), (this.screenWidth >> 1) + 10, this.screenHeight - (this.screenHeight >> 4) - 10);
                        Game.graphics.fillTriangle((this.screenWidth >> 1) - 5, this.screenHeight - (this.screenHeight >> 4) - 10, (this.screenWidth >> 1) + 5, this.screenHeight - (this.screenHeight >> 4) - 10, this.screenWidth >> 1, this.screenHeight - (this.screenHeight >> 4));
                    }
                    this.scrollDown = Game.stage.drawStanzaPage((this.screenHeight >> 3) + (this.screenHeight >> 4) + 10, this.screenHeight - (this.screenHeight >> 2), this.sliderOffset);
                }
                else {
                    Game.graphics.setColor(52428);
                    Game.graphics.fillTriangle(0, this.screenHeight >> 1, 7, (this.screenHeight >> 1) - 6, 7, (this.screenHeight >> 1) + 6);
                    Game.graphics.fillTriangle(this.screenWidth, this.screenHeight >> 1, this.screenWidth - 7, (this.screenHeight >> 1) - 6, this.screenWidth - 7, (this.screenHeight >> 1) + 6);
                    Game.stage.drawLine(41, (Game.screenWidth >> 1) - (Game.stage.measureLine(41) >> 1), (this.screenHeight >> 3) - 5);
                    Game.graphics.setColor(52428);
                    switch (this.helpPage) {
                        case 1: {
                            Game.graphics.fillTriangle((this.screenWidth >> 1) - 5, this.screenHeight - (this.screenHeight >> 4) - 10, (this.screenWidth >> 1) + 5, this.screenHeight - (this.screenHeight >> 4) - 10, this.screenWidth >> 1, this.screenHeight - (this.screenHeight >> 4));
                            Game.graphics.setColor(16711680);
                            break;
                        }
                        case 2: {
                            Game.stage.drawSeparator((this.screenWidth >> 2) + (this.screenWidth >> 4), (this.screenHeight >> 2) + 2);
                            Game.stage.drawSeparator((this.screenWidth >> 2) + (this.screenWidth >> 4), (this.screenHeight >> 2) + (this.screenHeight >> 4) + (this.screenHeight >> 5));
                            Game.stage.drawSeparator((this.screenWidth >> 2) + (this.screenWidth >> 4), (this.screenHeight >> 1) - (this.screenHeight >> 4));
                            Game.stage.drawSeparator((this.screenWidth >> 2) + (this.screenWidth >> 4), (this.screenHeight >> 1) + (this.screenHeight >> 5) + (this.screenHeight >> 6));
                            Game.stage.drawSeparator((this.screenWidth >> 2) + (this.screenWidth >> 4), (this.screenHeight >> 1) + (this.screenHeight >> 3) + (this.screenHeight >> 5));
                            Game.stage.drawSeparator((this.screenWidth >> 2) + (this.screenWidth >> 4), (this.screenHeight >> 1) + (this.screenHeight >> 2));
                            Game.stage.drawLineDim(42, 10 + (this.screenWidth >> 2) + (this.screenWidth >> 4), (this.screenHeight >> 2) + 2);
                            Game.stage.drawLineDim(43, 10 + (this.screenWidth >> 2) + (this.screenWidth >> 4), (this.screenHeight >> 2) + (this.screenHeight >> 4) + (this.screenHeight >> 5));
                            Game.stage.drawLineDim(44, 10 + (this.screenWidth >> 2) + (this.screenWidth >> 4), (this.screenHeight >> 1) - (this.screenHeight >> 4));
                            Game.stage.drawLineDim(45, 10 + (this.screenWidth >> 2) + (this.screenWidth >> 4), (this.screenHeight >> 1) + (this.screenHeight >> 5) + (this.screenHeight >> 6));
                            Game.stage.drawLineDim(46, 10 + (this.screenWidth >> 2) + (this.screenWidth >> 4), (this.screenHeight >> 1) + (this.screenHeight >> 3) + (this.screenHeight >> 5));
                            Game.stage.drawLineDim(47, 10 + (this.screenWidth >> 2) + (this.screenWidth >> 4), (this.screenHeight >> 1) + (this.screenHeight >> 2));
                            Game.graphics.fillTriangle(5 + (this.screenWidth >> 1), this.screenHeight - (this.screenHeight >> 4), 15 + (this.screenWidth >> 1), this.screenHeight - (this.screenHeight >> 4), (this.screenWidth >> 1) + 10, this.screenHeight - (this.screenHeight >> 4) - 10);
                            Game.graphics.fillTriangle((this.screenWidth >> 1) - 5, this.screenHeight - (this.screenHeight >> 4) - 10, (this.screenWidth >> 1) + 5, this.screenHeight - (this.screenHeight >> 4) - 10, this.screenWidth >> 1, this.screenHeight - (this.screenHeight >> 4));
                            break;
                        }
                        case 3: {
                            Game.graphics.fillTriangle((this.screenWidth >> 1) - 5, this.screenHeight - (this.screenHeight >> 4), (this.screenWidth >> 1) + 5, this.screenHeight - (this.screenHeight >> 4), this.screenWidth >> 1, this.screenHeight - (this.screenHeight >> 4) - 10);
                            Game.stage.drawLineDim(54, 10 + (this.screenWidth >> 2) + (this.screenWidth >> 4), this.screenHeight >> 2);
                            Game.stage.drawLineDim(48, 10 + (this.screenWidth >> 2) + (this.screenWidth >> 4), (this.screenHeight >> 2) + (this.screenHeight >> 3) + (this.screenHeight >> 6));
                            Game.stage.drawLineDim(49, 10 + (this.screenWidth >> 2) + (this.screenWidth >> 4), (this.screenHeight >> 1) + (this.screenHeight >> 6) + 1);
                            Game.stage.drawLineDim(50, 10 + (this.screenWidth >> 2) + (this.screenWidth >> 4), (this.screenHeight >> 1) + (this.screenHeight >> 3) + (this.screenHeight >> 6) + (this.screenHeight >> 7));
                            Game.stage.drawLineDim(51, 10 + (this.screenWidth >> 2) + (this.screenWidth >> 4), (this.screenHeight >> 1) + (this.screenHeight >> 2) + (this.screenHeight >> 5));
                            Game.stage.drawSeparator((this.screenWidth >> 2) + (this.screenWidth >> 4), this.screenHeight >> 2);
                            Game.stage.drawSeparator((this.screenWidth >> 2) + (this.screenWidth >> 4), (this.screenHeight >> 2) + (this.screenHeight >> 3) + (this.screenHeight >> 6));
                            Game.stage.drawSeparator((this.screenWidth >> 2) + (this.screenWidth >> 4), (this.screenHeight >> 1) + (this.screenHeight >> 6) + 1);
                            Game.stage.drawSeparator((this.screenWidth >> 2) + (this.screenWidth >> 4), (this.screenHeight >> 1) + (this.screenHeight >> 3) + (this.screenHeight >> 6) + (this.screenHeight >> 7));
                            Game.stage.drawSeparator((this.screenWidth >> 2) + (this.screenWidth >> 4), (this.screenHeight >> 1) + (this.screenHeight >> 2) + (this.screenHeight >> 5));
                            break;
                        }
                    }
                }
                Game.graphics.setColor(11497728);
                Game.graphics.fillTriangle((this.screenWidth >> 1) - (Game.stage.measureLine(41) >> 1) - 3, (this.screenHeight >> 3) - 5, (this.screenWidth >> 1) - (Game.stage.measureLine(41) >> 1) - 3, (this.screenHeight >> 3) + 5, (this.screenWidth >> 1) - (Game.stage.measureLine(41) >> 1) - 13, this.screenHeight >> 3);
                Game.graphics.fillTriangle((this.screenWidth >> 1) + (Game.stage.measureLine(41) >> 1) + 3, (this.screenHeight >> 3) - 5, (this.screenWidth >> 1) + (Game.stage.measureLine(41) >> 1) + 3, (this.screenHeight >> 3) + 5, (this.screenWidth >> 1) + (Game.stage.measureLine(41) >> 1) + 13, this.screenHeight >> 3);
                Game.graphics.drawImage(this.leftSoftImage, 0, Game.screenHeight - this.leftSoftImage.getHeight(), 0);
                break;
            }
            case 11: {
                // Page 11: a header laid out like page 5, then text scrolled by sliderOffset,
                // using the same three-way arrow rule as page 10's stanza view.
                Game.graphics.drawImage(this.stripImage, (Game.screenWidth >> 1) - (this.stripImage.getWidth() >> 1), (Game.screenHeight >> 3) + (Game.screenHeight >> 4) - 8, 0);
                Game.stage.drawLine(27, (Game.screenWidth >> 1) - (Game.stage.measureLineWidth(27) >> 1), (Game.screenHeight >> 3) + (Game.screenHeight >> 4) + 2);
                this.scrollDown = Game.stage.drawWrappedText((Game.screenHeight >> 1) - 40, this.screenHeight - (this.screenHeight >> 2), this.sliderOffset);
                Game.graphics.setColor(52428);
                if (this.sliderOffset == 0) {
                    Game.graphics.fillTriangle((this.screenWidth >> 1) - 5, this.screenHeight - (this.screenHeight >> 4) - 10, (this.screenWidth >> 1) + 5, this.screenHeight - (this.screenHeight >> 4) - 10, this.screenWidth >> 1, this.screenHeight - (this.screenHeight >> 4));
                }
                else if (this.scrollDown) {
                    Game.graphics.fillTriangle((this.screenWidth >> 1) - 5, this.screenHeight - (this.screenHeight >> 4), (this.screenWidth >> 1) + 5, this.screenHeight - (this.screenHeight >> 4), this.screenWidth >> 1, this.screenHeight - (this.screenHeight >> 4) - 10);
                }
                else {
                    Game.graphics.fillTriangle(5 + (this.screenWidth >> 1), this.screenHeight - (this.screenHeight >> 4), 15 + (this.screenWidth >> 1), this.screenHeight - (this.screenHeight >> 4), (this.screenWidth >> 1) + 10, this.screenHeight - (this.screenHeight >> 4) - 10);
                    Game.graphics.fillTriangle((this.screenWidth >> 1) - 5, this.screenHeight - (this.screenHeight >> 4) - 10, (this.screenWidth >> 1) + 5, this.screenHeight - (this.screenHeight >> 4) - 10, this.screenWidth >> 1, this.screenHeight - (this.screenHeight >> 4));
                }
                Game.graphics.drawImage(this.leftSoftImage, 0, Game.screenHeight - this.leftSoftImage.getHeight(), 0);
                break;
            }
            case 12: {
                Game.stage.drawLine(9, (this.screenWidth >> 1) - (Game.stage.measureLine(9) >> 1), (this.screenHeight >> 1) - 50);
                Game.stage.drawLine(10, (this.screenWidth >> 1) - (Game.stage.measureLine(10) >> 1), (this.screenHeight >> 1) - 34);
                Game.stage.drawLine(11, (this.screenWidth >> 1) - (Game.stage.measureLine(11) >> 1), (this.screenHeight >> 1) - 12);
                Game.stage.drawLine(12, (this.screenWidth >> 1) - (Game.stage.measureLine(12) >> 1), (this.screenHeight >> 1) + 4);
                if (this.screenWidth > Game.stage.measureLine(13)) {
                    Game.stage.drawLine(13, (this.screenWidth >> 1) - (Game.stage.measureLine(13) >> 1), (this.screenHeight >> 1) + 26);
                    Game.stage.drawLine(14, (this.screenWidth >> 1) - (Game.stage.measureLine(14) >> 1), (this.screenHeight >> 1) + 42);
                    Game.stage.drawLine(15, (this.screenWidth >> 1) - (Game.stage.measureLine(15) >> 1), (this.screenHeight >> 1) + 58);
                }
                else {
                    Game.stage.drawWrappedLine(13, 5, (this.screenHeight >> 1) + 26);
                    Game.stage.drawLine(14, (this.screenWidth >> 1) - (Game.stage.measureLine(14) >> 1), (this.screenHeight >> 1) + 58);
                    Game.stage.drawLine(15, (this.screenWidth >> 1) - (Game.stage.measureLine(15) >> 1), (this.screenHeight >> 1) + 74);
                }
                Game.graphics.drawImage(this.leftSoftImage, 0, Game.screenHeight - this.leftSoftImage.getHeight(), 0);
                break;
            }
            case 13: {
                // Page 13: a wrapped prompt placed by its wrapped-line count, with yes on the
                // right soft key and no on the left. In update(), confirm resumes the saved game
                // and mask 32 clears the mode's saved progress.
                Game.stage.drawWrappedLine(52, 15, (Game.screenHeight >> 1) - Game.stage.countWrappedLines(52));
                Game.graphics.drawImage(this.yesImage, Game.screenWidth - this.yesImage.getWidth(), Game.screenHeight - this.yesImage.getHeight(), 0);
                Game.graphics.drawImage(this.noImage, 0, Game.screenHeight - this.noImage.getHeight(), 0);
                break;
            }
        }
        // The name editor sits in row Game.scoreSlot % 6 of the visible block of six, 3 pixels
        // below that row's text baseline.
        if (Game.menuPage == 7 && Game.newHighScore) {
            this.nameInput.drawInput(Game.screenWidth >> 3, (Game.screenHeight >> 1) - (Game.screenHeight >> 3) + Game.scoreSlot % 6 * (this.screenHeight >> 4) + 3);
            Game.stage.drawLine(38, 0, Game.screenHeight - 15);
            Game.graphics.drawImage(this.yesImage, Game.screenWidth - this.yesImage.getWidth(), Game.screenHeight - this.yesImage.getHeight(), 0);
        }
        // Exit path requested by confirming page 9: drop references, null every bonus model, then
        // ask the MIDlet to stop.
        if (this.exiting) {
            this.releaseRefs();
            for (int i = 0; i < Game.bonusModels.length; ++i) {
                Game.bonusModels[i] = null;
            }
            GameView.midlet.stopRunning();
        }
    } // end reset()
    
    /**
     * Draws the 3D layer. It binds Graphics3D to Game.graphics, clears with the background,
     * renders the main-menu models while the menu is active, then renders the models for the
     * current page. The finally block always releases the target, which M3G requires after
     * bindTarget even when a render throws.
     */
    public final void render() {
        try {
            Game.graphics3D.bindTarget(Game.graphics);
            Game.graphics3D.clear(Game.background);
            if (this.menuActive) {
                this.softBallLeft.render();
                this.render3D.render();
                this.title.render();
                // Only bonus models 1 to 5 orbit on the main menu; model 0 appears only on fixed
                // help page 2.
                for (int i = 1; i < 6; ++i) {
                    Game.bonusModels[i].render();
                }
                this.enemy.render();
                for (int i = 0; i < 5; ++i) {
                    this.menuNodes[i].render();
                }
            }
            switch (Game.menuPage) {
                case 5: {
                    // The ball turns 300 degrees per second about (1,1,1); where the turn follows
                    // the render call, it shows on the next frame.
                    this.ball.render();
                    this.ball.rotate(Game.deltaSeconds * 300.0f, 1.0f, 1.0f, 1.0f);
                    break;
                }
                case 6: {
                    this.ball.rotate(Game.deltaSeconds * 300.0f, 1.0f, 1.0f, 1.0f);
                    this.menuNodes[1].render();
                    this.softBallLeft.render();
                    this.render3D.render();
                    this.ball.render();
                    break;
                }
                case 7: {
                    this.menuNodes[2].render();
                    this.softBallLeft.render();
                    this.render3D.render();
                    break;
                }
                case 8: {
                    this.ball.render();
                    this.menuNodes[3].render();
                    this.softBallLeft.render();
                    this.render3D.render();
                    this.ball.rotate(Game.deltaSeconds * 300.0f, 1.0f, 1.0f, 1.0f);
                    break;
                }
                case 10: {
                    // Fixed page 1 loops the character clip between 7601 and 8600. The <= 7601
                    // test also pulls any outside start into range; for example 8590 + 20 = 8610
                    // jumps back to 7601.
                    if (!this.submenuOpen && this.helpPage == 1 && this.menuIndex == 0) {
                        this.character.animTime += Game.frameMillis;
                        if (this.character.animTime >= 8600 || this.character.animTime <= 7601) {
                            this.character.animTime = 7601;
                        }
                        this.character.animate2(this.character.animTime);
                    }
                    else if (!this.submenuOpen && this.helpPage == 2 && this.menuIndex == 0) {
                        // Fixed page 2 spins six bonus models, alternate ones in opposite
                        // directions about Y. They were lined up in a column when page 10 was
                        // entered.
                        Game.bonusModels[1].rotate(Game.deltaSeconds * 300.0f, 0.0f, -1.0f, 0.0f);
                        Game.bonusModels[3].rotate(Game.deltaSeconds * 300.0f, 0.0f, -1.0f, 0.0f);
                        Game.bonusModels[5].rotate(Game.deltaSeconds * 300.0f, 0.0f, -1.0f, 0.0f);
                        Game.bonusModels[0].rotate(Game.deltaSeconds * 300.0f, 0.0f, 1.0f, 0.0f);
                        Game.bonusModels[2].rotate(Game.deltaSeconds * 300.0f, 0.0f, 1.0f, 0.0f);
                        Game.bonusModels[4].rotate(Game.deltaSeconds * 300.0f, 0.0f, 1.0f, 0.0f);
                        for (int i = 0; i < 6; ++i) {
                            Game.bonusModels[i].render();
                        }
                    }
                    else if (!this.submenuOpen && this.helpPage == 3 && this.menuIndex == 0) {
                        // Fixed page 3 shows five models in the column placed at construction,
                        // each turning about a different axis.
                        this.hardBall.render();
                        this.orbit.render();
                        this.crusher.render();
                        this.enemy.render();
                        this.ballTop.render();
                        this.ballTop.rotate(Game.deltaSeconds * 300.0f, 0.0f, 0.0f, 1.0f);
                        this.hardBall.rotate(Game.deltaSeconds * 300.0f, 1.0f, 1.0f, 0.0f);
                        this.orbit.rotate(Game.deltaSeconds * 300.0f, 1.0f, 1.0f, 1.0f);
                        this.crusher.rotate(Game.deltaSeconds * 300.0f, 0.0f, 1.0f, 0.0f);
                        this.enemy.rotate(Game.deltaSeconds * 300.0f, 0.0f, 1.0f, 0.0f);
                    }
                    break;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            Game.graphics3D.releaseTarget();
        }
    } // end render()
    
    /**
     * Advances the name editor and menu animations, restarts music after loading, eases the
     * settings bars, and handles one pending key mask. Finally it either hands off to gameplay or
     * scrolls the background.
     */
    public final void update() {
        if (Game.newHighScore) {
            this.nameInput.updateMultiTap();
        }
        if (this.menuActive) {
            // The title clip runs at half the frame time and loops within 10868 to 12108; an
            // out-of-range value such as the 10808 start snaps to 10868.
            this.title.animTime += Game.frameMillis / 2;
            if (this.title.animTime > 12108 || this.title.animTime < 10868) {
                this.title.animTime = 10868;
            }
            this.title.node.animate(this.title.animTime);
            this.spinAngle += Game.deltaSeconds;
            if (this.spinAngle >= (float)(2 * Math.PI)) {
                this.spinAngle = 0.0f;
            }
            // Writes matrix elements 3, 7 and 11 directly, so each model follows a closed
            // cosine/sine path around a centre. Phase offsets of 5, 10, 15 and 20 radians spread
            // them apart; for model 5, element 3 ranges from -4 to 4 and element 7 from -5 to 1.
            Game.bonusModels[5].matrix[3] = 0.0f + 4.0f * (float)Math.cos(this.spinAngle + 5.0f);
            Game.bonusModels[5].matrix[7] = -2.0f + 3.0f * (float)Math.sin(this.spinAngle + 5.0f);
            Game.bonusModels[1].matrix[3] = 0.0f + 6.0f * (float)Math.cos(this.spinAngle + 10.0f);
            Game.bonusModels[1].matrix[11] = -15.0f + 4.0f * (float)Math.sin(this.spinAngle + 10.0f);
            Game.bonusModels[2].matrix[3] = 0.0f + 12.0f * (float)Math.cos(this.spinAngle + 15.0f);
            Game.bonusModels[2].matrix[7] = -2.0f + 12.0f * (float)Math.cos(this.spinAngle + 15.0f);
            Game.bonusModels[2].matrix[11] = -35.0f + 12.0f * (float)Math.sin(this.spinAngle + 15.0f);
            Game.bonusModels[3].matrix[3] = 0.0f + 6.0f * (float)Math.cos(this.spinAngle);
            Game.bonusModels[3].matrix[11] = -15.0f + 5.0f * (float)Math.sin(this.spinAngle);
            Game.bonusModels[4].matrix[3] = 0.0f + 6.0f * (float)Math.cos(this.spinAngle + 20.0f);
            Game.bonusModels[4].matrix[11] = -15.0f + 5.0f * (float)Math.sin(this.spinAngle + 20.0f);
            this.enemy.matrix[3] = 0.0f + 5.0f * (float)Math.cos(this.spinAngle - 5.0f);
            this.enemy.matrix[11] = -15.0f + 5.0f * (float)Math.sin(this.spinAngle - 5.0f);
            // On top of the path, models 1 to 5 and the enemy spin 300 degrees per second about Y.
            for (int i = 1; i < 6; ++i) {
                Game.bonusModels[i].rotate(Game.deltaSeconds * 300.0f, 0.0f, 1.0f, 0.0f);
            }
            this.enemy.rotate(Game.deltaSeconds * 300.0f, 0.0f, 1.0f, 0.0f);
            // While the main menu shows, bar widths snap straight to their targets, so the
            // settings page opens with correct bars and only later level changes animate.
            this.musicBarWidth = ((this.screenWidth >> 4) + (this.screenWidth >> 6) + 2) * Game.musicLevel;
            this.sfxBarWidth = ((this.screenWidth >> 4) + (this.screenWidth >> 6) + 2) * Game.effectsLevel;
            this.vibrationBarWidth = ((this.screenWidth >> 4) + (this.screenWidth >> 6) + 2) * Game.vibrationLevel;
        }
        // If music is loading and the current player has reached PREFETCHED, the player is stopped
        // and music is started again. Exceptions are ignored and the flag is cleared either way.
        if (SoundManager.state == SoundManager.StateLoading && Game.sound.currentPlayer.getState() == Player.PREFETCHED) {
            SoundManager.muted = true;
        }
        if (SoundManager.muted) {
            try {
                Game.sound.currentPlayer.stop();
                Game.sound.startMusic();
            }
            catch (Exception e) {}
            SoundManager.muted = false;
        }
        // Each bar moves one pixel per update toward its target, so one level step at width 240
        // (20 pixels) takes 20 updates.
        if (Game.menuPage == 6) {
            if (Game.musicLevel >= 0 && this.musicBarWidth < ((this.screenWidth >> 4) + (this.screenWidth >> 6) + 2) * Game.musicLevel) {
                ++this.musicBarWidth;
            }
            else if (Game.musicLevel >= 0 && this.musicBarWidth > ((this.screenWidth >> 4) + (this.screenWidth >> 6) + 2) * Game.musicLevel) {
                --this.musicBarWidth;
            }
            if (Game.effectsLevel >= 0 && this.sfxBarWidth < ((this.screenWidth >> 4) + (this.screenWidth >> 6) + 2) * Game.effectsLevel) {
                ++this.sfxBarWidth;
            }
            else if (Game.effectsLevel >= 0 && this.sfxBarWidth > ((this.screenWidth >> 4) + (this.screenWidth >> 6) + 2) * Game.effectsLevel) {
                --this.sfxBarWidth;
            }
            if (Game.vibrationLevel >= 0 && this.vibrationBarWidth < ((this.screenWidth >> 4) + (this.screenWidth >> 6) + 2) * Game.vibrationLevel) {
                ++this.vibrationBarWidth;
            }
            else if (Game.vibrationLevel >= 0 && this.vibrationBarWidth > ((this.screenWidth >> 4) + (this.screenWidth >> 6) + 2) * Game.vibrationLevel) {
                --this.vibrationBarWidth;
            }
        }
        // lastKeyMask holds one key mask, and each handled case zeroes it so a press acts once.
        // Masks 1 and 2 step selections back and forward, 4 and 8 change values, 16 and 64
        // confirm, and 32 returns to the parent page.
        if (GameView.lastKeyMask > 0) {
            switch (GameView.lastKeyMask) {
                case 1: {
                    // On the main menu Game.menuPage is itself the cursor and wraps from 0 to 4,
                    // so the page switch below finds no case. The click sound plays only when
                    // effects are on and SoundManager is in its main-screen or loading state.
                    if (this.menuActive) {
                        if (--Game.menuPage < 0) {
                            Game.menuPage = 4;
                        }
                        this.layoutMenuItems(Game.menuPage);
                        if (Game.effectsOn && (SoundManager.state == SoundManager.StateMainScreen || SoundManager.state == SoundManager.StateLoading)) {
                            Game.sound.stopMusicIfState();
                            Game.sound.playEffect(0);
                        }
                    }
                    switch (Game.menuPage) {
                        case 5: {
                            // Page 5: the ball moves up 2.2 per row; wrapping from mode 0 to mode
                            // 3 puts it at y -5.0 directly.
                            this.ball.setTranslation(this.ball.getX(), this.ball.getY() + 2.2f, this.ball.getZ());
                            if (--Game.mode < 0) {
                                Game.mode = 3;
                                this.ball.setTranslation(this.ball.getX(), -5.0f, this.ball.getZ());
                                break;
                            }
                            break;
                        }
                        case 6: {
                            // Page 6 follows the same pattern for subIndex 0 to 3, with the ball
                            // held at x -scrollSpeed; the byte is checked after it reaches -1.
                            this.ball.setTranslation(-this.scrollSpeed, this.ball.getY() + 2.2f, this.ball.getZ());
                            --this.subIndex;
                            if (this.subIndex < 0) {
                                this.subIndex = 3;
                                this.ball.setTranslation(-this.scrollSpeed, -5.0f, this.ball.getZ());
                                break;
                            }
                            break;
                        }
                        case 8: {
                            // Page 8: entry i sits at x -scaleFloat(5.5 - i), and the value 6.5 -
                            // menuIndex is taken before the decrement. Moving from entry 2 to 1
                            // uses 4.5. Wrapping from 0 to 2 sets 3.5 and y -3.2.
                            this.ball.setTranslation(-this.scaleFloat(6.5f - this.menuIndex), this.ball.getY() + 2.2f, this.ball.getZ());
                            --this.menuIndex;
                            if (this.menuIndex < 0) {
                                this.menuIndex = 2;
                                this.ball.setTranslation(-this.scaleFloat(3.5f), -3.2f, this.ball.getZ());
                                break;
                            }
                            break;
                        }
                        case 10: {
                            // On page 10, mask 1 scrolls the stanza text back, never below 0, or
                            // steps helpPage down, never below 1.
                            if (this.menuIndex == 0) {
                                if (this.submenuOpen) {
                                    if (this.sliderOffset > 0) {
                                        --this.sliderOffset;
                                        break;
                                    }
                                    break;
                                }
                                else if (this.helpPage > 1) {
                                    --this.helpPage;
                                    break;
                                }
                            }
                            break;
                        }
                        case 11: {
                            if (this.sliderOffset > 0) {
                                --this.sliderOffset;
                                break;
                            }
                            break;
                        }
                    }
                    GameView.lastKeyMask = 0;
                    break;
                }
                case 2: {
                    if (this.menuActive) {
                        // Same forward wrap on the main menu: page 4 goes back to 0.
                        if (++Game.menuPage > 4) {
                            Game.menuPage = 0;
                        }
                        this.layoutMenuItems(Game.menuPage);
                        if (Game.effectsOn && (SoundManager.state == SoundManager.StateMainScreen || SoundManager.state == SoundManager.StateLoading)) {
                            Game.sound.stopMusicIfState();
                            Game.sound.playEffect(0);
                        }
                    }
                    switch (Game.menuPage) {
                        // Page 5: mode 3 wraps to 0 and the ball returns to y 1.5, the mode 0 row.
                        case 5: {
                            this.ball.setTranslation(this.ball.getX(), this.ball.getY() - 2.2f, this.ball.getZ());
                            if (++Game.mode > 3) {
                                Game.mode = 0;
                                this.ball.setTranslation(this.ball.getX(), 1.5f, this.ball.getZ());
                                break;
                            }
                            break;
                        }
                        case 6: {
                            this.ball.setTranslation(-this.scrollSpeed, this.ball.getY() - 2.2f, this.ball.getZ());
                            ++this.subIndex;
                            if (this.subIndex > 3) {
                                this.subIndex = 0;
                                this.ball.setTranslation(-this.scrollSpeed, 1.5f, this.ball.getZ());
                                break;
                            }
                            break;
                        }
                        case 8: {
                            // Mask 2 on page 8 uses 4.5 - i before the increment, landing at
                            // -scaleFloat(5.5 - (i + 1)); the wrap to entry 0 restores 5.5 and y
                            // 1.2.
                            this.ball.setTranslation(-this.scaleFloat(4.5f - this.menuIndex), this.ball.getY() - 2.2f, this.ball.getZ());
                            ++this.menuIndex;
                            if (this.menuIndex > 2) {
                                this.menuIndex = 0;
                                this.ball.setTranslation(-this.scaleFloat(5.5f), 1.2f, this.ball.getZ());
                                break;
                            }
                            break;
                        }
                        case 10: {
                            if (this.menuIndex == 0) {
                                if (this.submenuOpen) {
                                    // The text scrolls forward only until the stage reports
                                    // scrollDown.
                                    if (!this.scrollDown) {
                                        ++this.sliderOffset;
                                        break;
                                    }
                                    break;
                                }
                                else if (this.helpPage < 3) {
                                    ++this.helpPage;
                                    break;
                                }
                            }
                            break;
                        }
                        case 11: {
                            if (!this.scrollDown) {
                                ++this.sliderOffset;
                                break;
                            }
                            break;
                        }
                    }
                    GameView.lastKeyMask = 0;
                    break;
                }
                case 4: {
                    switch (Game.menuPage) {
                        case 6: {
                            // Mask 4 on settings. The music level falls toward 0 and the volume
                            // falls 25 at a time, each with its own floor; once the volume is 0,
                            // sound is switched off and all playback paused.
                            switch (this.subIndex) {
                                case 0: {
                                    if (Game.musicLevel > 0) {
                                        --Game.musicLevel;
                                    }
                                    if (SoundManager.musicVolume > 0) {
                                        SoundManager.musicVolume -= 25;
                                        Game.sound.startMusic();
                                    }
                                    if (SoundManager.musicVolume <= 0) {
                                        Game.soundOn = false;
                                        Game.sound.pauseAll();
                                        break;
                                    }
                                    break;
                                }
                                case 1: {
                                    if (Game.vibrationLevel > 0) {
                                        --Game.vibrationLevel;
                                    }
                                    // Any non-negative level sets the vibration length to 100
                                    // times the level and vibrates as feedback; level 2 gives 200.
                                    if (Game.vibrationLevel >= 0) {
                                        MainMIDlet.vibrateDuration = 100 * Game.vibrationLevel;
                                        MainMIDlet.vibrate();
                                        break;
                                    }
                                    break;
                                }
                                case 2: {
                                    if (Game.effectsLevel > 0) {
                                        --Game.effectsLevel;
                                    }
                                    // Effects work like music; reaching volume 0 clears
                                    // Game.effectsOn, which also stops the navigation click.
                                    if (SoundManager.sfxVolume > 0) {
                                        SoundManager.sfxVolume -= 25;
                                        Game.sound.playEffect(0);
                                    }
                                    if (SoundManager.sfxVolume <= 0) {
                                        Game.effectsOn = false;
                                        break;
                                    }
                                    break;
                                }
                                case 3: {
                                    // Language steps backward through 0 to 5 with wrap, then the
                                    // plane textures and the stage's text are reloaded for it.
                                    if (Game.language > 0) {
                                        --Game.language;
                                    }
                                    else {
                                        Game.language = 5;
                                    }
                                    this.loadLanguageImages();
                                    Game.stage.loadLanguage();
                                    break;
                                }
                            }
                            break;
                        }
                        case 7: {
                            // Score tables 0 to 3 wrap; pressDir 1 asks reset() to draw the inset
                            // left arrow.
                            if (--Game.scoreTableMode < 0) {
                                Game.scoreTableMode = 3;
                            }
                            this.pressDir = 1;
                            break;
                        }
                        case 10: {
                            // Masks 4 and 8 on page 10 both toggle the view, since menuIndex is 0
                            // there, and return to the top of the text and the first fixed page.
                            if (this.menuIndex == 0) {
                                if (this.submenuOpen) {
                                    this.submenuOpen = false;
                                }
                                else {
                                    this.submenuOpen = true;
                                }
                            }
                            if (this.sliderOffset > 0) {
                                this.sliderOffset = 0;
                            }
                            if (this.helpPage > 1) {
                                this.helpPage = 1;
                                break;
                            }
                            break;
                        }
                    }
                    GameView.lastKeyMask = 0;
                    break;
                }
                case 8: {
                    switch (Game.menuPage) {
                        case 6: {
                            switch (this.subIndex) {
                                case 0: {
                                    // Mask 8 on the music row turns sound on first, then raises
                                    // the level up to 4 and the volume by 25 up to 100, restarting
                                    // music to apply the change.
                                    Game.soundOn = true;
                                    if (Game.musicLevel < 4) {
                                        ++Game.musicLevel;
                                    }
                                    if (SoundManager.musicVolume < 100) {
                                        SoundManager.musicVolume += 25;
                                        Game.sound.startMusic();
                                        break;
                                    }
                                    break;
                                }
                                case 1: {
                                    if (Game.vibrationLevel < 4) {
                                        ++Game.vibrationLevel;
                                    }
                                    // Vibration stops rising at level 4, a length of 400.
                                    MainMIDlet.vibrateDuration = 100 * Game.vibrationLevel;
                                    MainMIDlet.vibrate();
                                    break;
                                }
                                case 2: {
                                    Game.effectsOn = true;
                                    if (Game.effectsLevel < 4) {
                                        ++Game.effectsLevel;
                                    }
                                    if (SoundManager.sfxVolume < 100) {
                                        SoundManager.sfxVolume += 25;
                                        Game.sound.playEffect(0);
                                        break;
                                    }
                                    break;
                                }
                                case 3: {
                                    if (Game.language < 5) {
                                        ++Game.language;
                                    }
                                    else {
                                        Game.language = 0;
                                    }
                                    this.loadLanguageImages();
                                    Game.stage.loadLanguage();
                                    break;
                                }
                            }
                            break;
                        }
                        case 7: {
                            if (++Game.scoreTableMode > 3) {
                                Game.scoreTableMode = 0;
                            }
                            this.pressDir = 2;
                            break;
                        }
                        case 10: {
                            if (this.menuIndex == 0) {
                                if (!this.submenuOpen) {
                                    this.submenuOpen = true;
                                }
                                else {
                                    this.submenuOpen = false;
                                }
                            }
                            if (this.sliderOffset > 0) {
                                this.sliderOffset = 0;
                            }
                            if (this.helpPage > 1) {
                                this.helpPage = 1;
                                break;
                            }
                            break;
                        }
                    }
                    GameView.lastKeyMask = 0;
                    break;
                }
                case 16:
                case 64: {
                    // Confirm: leaving the main menu hides it, and main items 0 to 4 open pages 5
                    // to 9.
                    if (this.menuActive) {
                        this.menuActive = false;
                    }
                    switch (Game.menuPage) {
                        case 0: {
                            // Places the mode ball beside the row for Game.mode: y 1.5, -0.7,
                            // -2.92 and -5.1 for modes 0 to 3, about 2.2 apart, matching the key
                            // steps.
                            this.ball.setTranslation(-this.scrollSpeed, 1.5f, -15.0f);
                            if (Game.mode == 1) {
                                this.ball.setTranslation(-this.scrollSpeed, -0.7f, -15.0f);
                            }
                            else if (Game.mode == 2) {
                                this.ball.setTranslation(-this.scrollSpeed, -2.92f, -15.0f);
                            }
                            else if (Game.mode == 3) {
                                this.ball.setTranslation(-this.scrollSpeed, -5.1f, -15.0f);
                            }
                            Game.menuPage = 5;
                            break;
                        }
                        case 1: {
                            // Settings: plane 1 and its side balls rise to y 5, and the ball
                            // starts on row 0.
                            this.menuNodes[1].setTranslation(this.menuNodes[1].getX(), 5.0f, this.menuNodes[1].getZ());
                            this.softBallLeft.setTranslation(this.menuNodes[1].getX() - 5.0f, 5.0f, this.menuNodes[1].getZ());
                            this.render3D.setTranslation(this.menuNodes[1].getX() + 5.0f, 5.0f, this.menuNodes[1].getZ());
                            this.ball.setTranslation(-this.scrollSpeed, 1.5f, -15.0f);
                            Game.menuPage = 6;
                            break;
                        }
                        case 2: {
                            // Score page: plane 2 comes forward to z -15.7 at y 5.
                            this.menuNodes[2].setTranslation(this.menuNodes[2].getX(), 5.0f, -15.7f);
                            this.softBallLeft.setTranslation(this.menuNodes[2].getX() - 5.0f, 5.0f, -15.7f);
                            this.render3D.setTranslation(this.menuNodes[2].getX() + 5.0f, 5.0f, -15.7f);
                            Game.menuPage = 7;
                            break;
                        }
                        case 3: {
                            this.menuNodes[3].setTranslation(this.menuNodes[3].getX(), 5.0f, this.menuNodes[3].getZ());
                            this.softBallLeft.setTranslation(this.menuNodes[3].getX() - 5.0f, 5.0f, this.menuNodes[3].getZ());
                            this.render3D.setTranslation(this.menuNodes[3].getX() + 5.0f, 5.0f, this.menuNodes[3].getZ());
                            // The ball starts on entry 0 of page 8, at x -scaleFloat(5.5).
                            this.ball.setTranslation(-this.scaleFloat(5.5f), 1.2f, -15.0f);
                            Game.menuPage = 8;
                            break;
                        }
                        case 4: {
                            Game.menuPage = 9;
                            break;
                        }
                        case 5: {
                            // A mode with a saved level above 0 goes to the page-13 prompt.
                            // Otherwise a new game starts at level 0 with a tutorial page chosen
                            // by mode: 0 gives page 0, 1 gives page 2, 2 gives page 3, and mode 3
                            // has no tutorial.
                            if (Game.savedLevels[Game.mode] > 0) {
                                Game.menuPage = 13;
                                break;
                            }
                            this.pendingLoad = true;
                            Game.level = 0;
                            if (Game.mode == 0 && Game.level == 0) {
                                Game.showTutorial = true;
                                Game.tutorialPage = 0;
                                break;
                            }
                            if (Game.mode == 1 && Game.level == 0) {
                                Game.showTutorial = true;
                                Game.tutorialPage = 2;
                                break;
                            }
                            if (Game.mode == 2 && Game.level == 0) {
                                Game.showTutorial = true;
                                Game.tutorialPage = 3;
                                break;
                            }
                            if (Game.mode == 3 && Game.level == 0) {
                                Game.showTutorial = false;
                                break;
                            }
                            break;
                        }
                        case 8: {
                            // Opening an entry from page 8 always resets the page-10 view. Entry 0
                            // lines up the bonus models and enemy at x = -(scaleInt(14) -
                            // scaleFloatAlt(1.43)), which is -(7*0.75 - 1.43) = -3.82 at 240x320,
                            // depth -14, with model 2 at -25.
                            this.helpPage = 1;
                            this.submenuOpen = false;
                            if (this.menuIndex == 0) {
                                Game.menuPage = 10;
                                Game.bonusModels[0].setTranslation(-((float)this.scaleInt(14) - this.scaleFloatAlt(1.43f)), 2.1f, -14.0f);
                                Game.bonusModels[1].setTranslation(-((float)this.scaleInt(14) - this.scaleFloatAlt(1.43f)), 0.6f, -14.0f);
                                Game.bonusModels[2].setTranslation(-((float)this.scaleInt(25) - this.scaleFloatAlt(2.19f)), -1.9f, -25.0f);
                                Game.bonusModels[3].setTranslation(-((float)this.scaleInt(14) - this.scaleFloatAlt(1.43f)), -2.9f, -14.0f);
                                Game.bonusModels[4].setTranslation(-((float)this.scaleInt(14) - this.scaleFloatAlt(1.43f)), -4.4f, -14.0f);
                                Game.bonusModels[5].setTranslation(-((float)this.scaleInt(14) - this.scaleFloatAlt(1.43f)), 3.6f, -14.0f);
                                this.enemy.setTranslation(-((float)this.scaleInt(14) - this.scaleFloatAlt(1.43f)), -5.2f, -14.0f);
                                break;
                            }
                            if (this.menuIndex == 1) {
                                this.sliderOffset = 0;
                                Game.menuPage = 11;
                                break;
                            }
                            if (this.menuIndex == 2) {
                                Game.menuPage = 12;
                                break;
                            }
                            break;
                        }
                        case 9: {
                            // Returning here leaves lastKeyMask set and skips the pendingLoad
                            // check; reset() carries out the exit.
                            this.exiting = true;
                            return;
                        }
                        case 13: {
                            this.pendingLoad = true;
                            // Resumes at the level and captured percent saved for this mode; level
                            // 3 of mode 0 shows tutorial page 1.
                            Game.level = Game.savedLevels[Game.mode];
                            Game.capturedPercent = Game.savedLives[Game.mode];
                            if (Game.level == 3 && Game.mode == 0) {
                                Game.showTutorial = true;
                                Game.tutorialPage = 1;
                                break;
                            }
                            Game.showTutorial = false;
                            break;
                        }
                    }
                    GameView.lastKeyMask = 0;
                    break;
                }
                case 32: {
                    // Mask 32 takes each sub-page back to its parent item or page.
                    switch (Game.menuPage) {
                        case 5: {
                            this.menuActive = true;
                            Game.menuPage = 0;
                            Game.mode = 0;
                            this.layoutMenuItems(Game.menuPage);
                            break;
                        }
                        case 6: {
                            this.menuActive = true;
                            Game.menuPage = 1;
                            this.subIndex = 0;
                            // Bars are snapped again and the language setting is saved when
                            // leaving settings.
                            this.musicBarWidth = ((this.screenWidth >> 4) + (this.screenWidth >> 6) + 2) * Game.musicLevel;
                            this.sfxBarWidth = ((this.screenWidth >> 4) + (this.screenWidth >> 6) + 2) * Game.effectsLevel;
                            this.vibrationBarWidth = ((this.screenWidth >> 4) + (this.screenWidth >> 6) + 2) * Game.vibrationLevel;
                            this.layoutMenuItems(Game.menuPage);
                            Game.saveData.saveLanguage();
                            break;
                        }
                        case 7: {
                            // Without a win, leaving the scores returns to main item 2. After a
                            // win it goes to the mode page with the next mode selected, up to 3,
                            // and moves the ball to that row.
                            if (!Game.won) {
                                this.menuActive = true;
                                Game.menuPage = 2;
                                Game.scoreTableMode = 0;
                                this.layoutMenuItems(Game.menuPage);
                                break;
                            }
                            Game.menuPage = 5;
                            Game.scoreTableMode = 0;
                            if (Game.mode < 3) {
                                ++Game.mode;
                            }
                            this.ball.setTranslation(-this.scrollSpeed, 1.5f, -15.0f);
                            if (Game.mode == 1) {
                                this.ball.setTranslation(-this.scrollSpeed, -0.7f, -15.0f);
                            }
                            else if (Game.mode == 2) {
                                this.ball.setTranslation(-this.scrollSpeed, -2.92f, -15.0f);
                            }
                            else if (Game.mode == 3) {
                                this.ball.setTranslation(-this.scrollSpeed, -5.1f, -15.0f);
                            }
                            break;
                        }
                        case 8: {
                            this.menuActive = true;
                            Game.menuPage = 3;
                            this.menuIndex = 0;
                            this.layoutMenuItems(Game.menuPage);
                            break;
                        }
                        case 9: {
                            this.menuActive = true;
                            Game.menuPage = 4;
                            this.layoutMenuItems(Game.menuPage);
                            break;
                        }
                        case 10:
                        case 11:
                        case 12: {
                            // Leaving pages 10 to 12 returns the bonus models and enemy from the
                            // help column to positions near the menu.
                            Game.menuPage = 8;
                            Game.bonusModels[0].setTranslation(5.0f, 0.0f, -10.0f);
                            Game.bonusModels[2].setTranslation(0.0f, -4.0f, -10.0f);
                            Game.bonusModels[1].setTranslation(0.0f, -1.0f, -10.0f);
                            Game.bonusModels[3].setTranslation(0.0f, -1.0f, -10.0f);
                            Game.bonusModels[4].setTranslation(0.0f, -1.0f, -10.0f);
                            Game.bonusModels[5].setTranslation(0.0f, -1.0f, -10.0f);
                            this.enemy.setTranslation(0.0f, -4.0f, -10.0f);
                            break;
                        }
                        case 13: {
                            // A fresh start from the prompt clears this mode's saved level and
                            // score and sets saved lives to 5, then writes both records. The
                            // tutorial page is then chosen by mode exactly as for a new game.
                            this.pendingLoad = true;
                            Game.savedLevels[Game.mode] = 0;
                            Game.savedLives[Game.mode] = 5;
                            Game.savedScores[Game.mode] = 0;
                            Game.saveData.saveLanguage();
                            Game.saveData.saveProgress();
                            Game.showTutorial = true;
                            Game.tutorialPage = 0;
                            Game.level = 0;
                            Game.capturedPercent = 0;
                            Game.score = 0;
                            if (Game.mode == 0 && Game.level == 0) {
                                Game.showTutorial = true;
                                Game.tutorialPage = 0;
                                break;
                            }
                            if (Game.mode == 1 && Game.level == 0) {
                                Game.showTutorial = true;
                                Game.tutorialPage = 2;
                                break;
                            }
                            if (Game.mode == 2 && Game.level == 0) {
                                Game.showTutorial = true;
                                Game.tutorialPage = 3;
                                break;
                            }
                            if (Game.mode == 3 && Game.level == 0) {
                                Game.showTutorial = false;
                                break;
                            }
                            break;
                        }
                    }
                    GameView.lastKeyMask = 0;
                    break;
                }
            }
        }
        // Hand-off to gameplay: the six help images are loaded once into Game.helpImages, and a
        // failed load ends the loop and leaves the later entries null. Game.won is cleared before
        // the switch to state 2.
        if (this.pendingLoad) {
            this.releaseRefs();
            if (Game.helpImages == null) {
                Game.helpImages = new Image[6];
                try {
                    for (int i = 0; i < 6; ++i) {
                        Game.helpImages[i] = Image.createImage(new StringBuffer().append("/Help/").append(i).append(".png").toString());
                    }
                }
                catch (Exception e) {}
            }
            if (Game.won) {
                Game.won = false;
            }
            GameView.setState(2);
        }
        else {
            // The crop window moves one pixel right per update and the side balls turn 10 degrees
            // about Y.
            Game.background.setCrop(this.frameCounter, 0, Game.screenWidth, Game.screenHeight);
            ++this.frameCounter;
            this.softBallLeft.rotate(10.0f, 0.0f, 1.0f, 0.0f);
            this.render3D.rotate(10.0f, 0.0f, 1.0f, 0.0f);
        }
    } // end update()
    
    /**
     * Nulls this scene's node and strip-image fields, so nothing may render through them
     * afterward.
     */
    private void releaseRefs() {
        this.render3D = null;
        this.softBallLeft = null;
        this.ball = null;
        this.hardBall = null;
        this.title = null;
        this.stripImage = null;
    }
    
    /**
     * Every plane keeps y = 3 - 2.5*i; the selected one moves to z -15.7 and the others to -17,
     * and the side balls follow the selected one. For selection 2, y is -2 and the balls sit at x
     * -5 and +5. A value outside 0 to 4 pushes every plane back and leaves the balls where they
     * were.
     */
    private void layoutMenuItems(final int selected) {
        for (int i = 0; i < 5; ++i) {
            if (i == selected) {
                this.menuNodes[i].setTranslation(this.menuNodes[i].getX(), 3.0f - (float)i * 2.5f, -15.7f);
                this.softBallLeft.setTranslation(this.menuNodes[i].getX() - 5.0f, this.menuNodes[i].getY(), -15.7f);
                this.render3D.setTranslation(this.menuNodes[i].getX() + 5.0f, this.menuNodes[i].getY(), -15.7f);
            }
            else {
                this.menuNodes[i].setTranslation(this.menuNodes[i].getX(), 3.0f - (float)i * 2.5f, -17.0f);
            }
        }
    }
    
    /**
     * Textures the five planes with files 0.png to 4.png from the folder chosen by Game.language.
     * Any value outside 0 to 5 leaves the textures unchanged, and a failing load prints a message
     * and skips the remaining planes.
     */
    private void loadLanguageImages() {
        try {
            switch (Game.language) {
                case 0: {
                    for (int i = 0; i < 5; ++i) {
                        ResourceLoader.applyTexturedAppearance(this.menuNodes[i].node, new StringBuffer().append("/English/").append(i).append(".png").toString());
                    }
                    break;
                }
                case 1: {
                    for (int i = 0; i < 5; ++i) {
                        ResourceLoader.applyTexturedAppearance(this.menuNodes[i].node, new StringBuffer().append("/Espanol/").append(i).append(".png").toString());
                    }
                    break;
                }
                case 2: {
                    for (int i = 0; i < 5; ++i) {
                        ResourceLoader.applyTexturedAppearance(this.menuNodes[i].node, new StringBuffer().append("/Francias/").append(i).append(".png").toString());
                    }
                    break;
                }
                case 3: {
                    for (int i = 0; i < 5; ++i) {
                        ResourceLoader.applyTexturedAppearance(this.menuNodes[i].node, new StringBuffer().append("/Deutsch/").append(i).append(".png").toString());
                    }
                    break;
                }
                case 4: {
                    for (int i = 0; i < 5; ++i) {
                        ResourceLoader.applyTexturedAppearance(this.menuNodes[i].node, new StringBuffer().append("/Italiano/").append(i).append(".png").toString());
                    }
                    break;
                }
                case 5: {
                    for (int i = 0; i < 5; ++i) {
                        ResourceLoader.applyTexturedAppearance(this.menuNodes[i].node, new StringBuffer().append("/Nederlands/").append(i).append(".png").toString());
                    }
                    break;
                }
            }
        }
        catch (Exception ex) {
            System.out.println(new StringBuffer().append("Exception e").append(ex).toString());
        }
    }
    
    /**
     * Scales a length by aspect ratio relative to 3:4, as value * w / h / 0.75. At 240x320 the
     * value is unchanged; at 176x208 it is multiplied by about 1.128.
     */
    private float scaleFloat(final float value) {
        return value * this.screenWidth / this.screenHeight / 0.75f;
    }
    
    /**
     * Same formula as scaleFloat; here it supplies the small correction term subtracted in each
     * placement.
     */
    private float scaleFloatAlt(final float value) {
        return value * this.screenWidth / this.screenHeight / 0.75f;
    }
    
    /**
     * Integer division halves the value first, so odd values lose their half (25 gives 12), and
     * the result is then multiplied by w/h with no 0.75 divisor; at 240x320 it returns 9.0.
     */
    private float scaleInt(final int value) {
        return (float)(value / 2) * this.screenWidth / this.screenHeight;
    }
}
