/*
 * Full-screen canvas that fills the shared Game context (screen size, resources, sound, 2D and 3D
 * graphics, camera, font), owns the current Scene and turns key events into a bit mask read
 * through static fields. setState swaps scenes, and updateGame runs one frame of update, render
 * and reset, flushing only while the loading animation is not running. hideNotify and keyReleased
 * form a pause cycle: hiding saves MainMIDlet.state into MainMIDlet.counter and sets it to 2, and
 * the next key release restores it. The constructor must run before setState or initScreen, since
 * both rely on what it sets.
 */
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.m3g.Graphics3D;

public final class GameView extends GameCanvas {
    public static MainMIDlet midlet;
    private static Scene state;
    /**
     * Bits of the keys currently held; each key code, or pair of codes, owns one bit that is set
     * on press and cleared on release.
     */
    public static int keyMask = 0;
    /**
     * Bit of the most recent press; keyReleased leaves it alone except when ending a pause.
     */
    public static int lastKeyMask = 0;
    public static int lastKey = 0;
    /**
     * Set by the constructor and read by initScreen to build the loading animation on this canvas.
     */
    private static GameView instance;
    /**
     * True from hideNotify until the next key release; key presses are ignored while it is true.
     */
    boolean paused;

    public GameView(final MainMIDlet gameMIDlet) {
        super(false);
        instance = this;
        this.setFullScreenMode(true);
        // The size is read after switching to full screen, and setProjection below uses it for the
        // aspect ratio.
        Game.screenWidth = this.getWidth();
        Game.screenHeight = this.getHeight();
        Game.resources = new ResourceLoader();
        midlet = gameMIDlet;
        Game.sound = new SoundManager();
        Game.graphics = this.getGraphics();
        Game.graphics3D = Graphics3D.getInstance();
        Game.camera = new CameraRig();
        Game.camera.setProjection(60.0F, 10.0F, 750.0F);
        Game.stage = new BitmapFont(Game.graphics);
        setState(0);
        initScreen();
    }

    public static void setState(final int i) {
        Game.sceneIndex = i;
        // Drops the old scene before requesting garbage collection, so its memory can be reclaimed
        // before the next scene allocates.
        state = null;
        System.gc();
        // Scene 0 loads sound set 0 without releasing anything; scenes 1 and 2 release all sounds
        // first. Scene 2 loads no sounds here, sets MainMIDlet.state to 1 and starts the loading
        // animation. Any other index leaves state null.
        switch (i) {
            case 0:
                Game.sound.loadSounds(0);
                state = new MenuScreen();
                break;

            case 1:
                Game.sound.releaseAll();
                Game.sound.loadSounds(1);
                state = new GameScene2();
                break;

            case 2:
                Game.sound.releaseAll();
                MainMIDlet.state = 1;
                Game.loading.start();
                state = new GameScene();
                break;
        }
    }

    public final void keyPressed(final int keyCode) {
        if (paused) {
            return;
        }
        // A code that matches no case still updates lastKey but changes neither mask.
        lastKey = keyCode;
        switch (keyCode) {
            // Negative codes are device game keys and the positive ones are keypad characters,
            // such as 52 for '4', so several actions answer to both.
            case -3:
            case 52:
                keyMask = keyMask | 0x4;
                lastKeyMask = 4;
                break;

            case -6:
            case -21:
                keyMask = keyMask | 0x20;
                lastKeyMask = 32;
                break;

            case 57:
                keyMask = keyMask | 0x2000;
                lastKeyMask = 8192;
                break;

            case 42:
                keyMask = keyMask | 0x100;
                lastKeyMask = 256;
                break;

            case -4:
            case 54:
                keyMask = keyMask | 0x8;
                lastKeyMask = 8;
                break;

            case -2:
            case 56:
                keyMask = keyMask | 0x2;
                lastKeyMask = 2;
                break;

            case -5:
            case 53:
                keyMask = keyMask | 0x10;
                lastKeyMask = 16;
                break;

            case -22:
            case -7:
                keyMask = keyMask | 0x40;
                lastKeyMask = 64;
                break;

            case 51:
                keyMask = keyMask | 0x800;
                lastKeyMask = 2048;
                break;

            case -1:
            case 50:
                keyMask = keyMask | 0x1;
                lastKeyMask = 1;
                break;

            case 48:
                keyMask = keyMask | 0x200;
                lastKeyMask = 512;
                break;

            case 35:
                keyMask = keyMask | 0x80;
                lastKeyMask = 128;
                break;

            case 55:
                keyMask = keyMask | 0x1000;
                lastKeyMask = 4096;
                break;

            case 49:
                keyMask = keyMask | 0x400;
                lastKeyMask = 1024;
                break;
        }
    }

    public final void keyReleased(final int keyCode) {
        if (paused) {
            // A release while paused only resumes: it clears the masks, restores the state saved
            // by hideNotify and does not process the key itself.
            GameView.lastKeyMask = 0;
            GameView.keyMask = 0;
            paused = false;
            MainMIDlet.state = MainMIDlet.counter;
            if ((MainMIDlet.state) == 0) {
                // Music restarts only when the restored state is 0 and sound is on, after the
                // current scene's sound set is reloaded.
                if (Game.soundOn) {
                    Game.sound.loadSounds(Game.sceneIndex);
                    Game.sound.startMusic();
                }
            }
            Game.frameTime = System.currentTimeMillis();
            return;
        }
        switch (keyCode) {
            case -3:
            case 52:
                // ANDing with the inverted bit keeps the other held keys set.
                keyMask = keyMask & ~0x4;
                break;

            case -6:
            case -21:
                keyMask = keyMask & ~0x20;
                break;

            case 57:
                keyMask = keyMask & ~0x2000;
                break;

            case 42:
                keyMask = keyMask & ~0x100;
                break;

            case -4:
            case 54:
                keyMask = keyMask & ~0x8;
                break;

            case -2:
            case 56:
                keyMask = keyMask & ~0x2;
                break;

            case -5:
            case 53:
                keyMask = keyMask & ~0x10;
                break;

            case -22:
            case -7:
                keyMask = keyMask & ~0x40;
                break;

            case 51:
                keyMask = keyMask & ~0x800;
                break;

            case -1:
            case 50:
                keyMask = keyMask & ~0x1;
                break;

            case 48:
                keyMask = keyMask & ~0x200;
                break;

            case 35:
                keyMask = keyMask & ~0x80;
                break;

            case 55:
                keyMask = keyMask & ~0x1000;
                break;

            case 49:
                keyMask = keyMask & ~0x400;
                break;
        }
    }

    /**
     * Repeats are ignored, and a held key stays set in keyMask until its release.
     */
    public final void keyRepeated(final int keyCode) {
    }

    public final void sizeChanged(final int width, final int height) {
        Game.screenWidth = width;
        Game.screenHeight = height;
        Game.graphics = this.getGraphics();
    }

    public final void hideNotify() {
        if (!paused) {
            paused = true;
            // Saves the running state for keyReleased to restore, then holds state at 2 while
            // paused.
            MainMIDlet.counter = MainMIDlet.state;
            MainMIDlet.state = 2;
            if (Game.sound != null) {
                Game.sound.pauseAll();
            }
            GameView.keyMask = 0;
            GameView.lastKeyMask = 0;
        }
        // The masks are cleared even when already paused, so no key stays held across the hidden
        // period.
        GameView.keyMask = 0;
        GameView.lastKeyMask = 0;
    }

    public final void showNotify() {
        if (paused) {
            drawSplash();
        }
    }

    public final void updateGame() {
        Game.updateTimer();
        try {
            state.update();
            state.render();
            state.reset();
        } catch (Exception ex) {
            System.out.println(new StringBuffer("rungame ").append(ex).toString());
            ex.printStackTrace();
        }
        if (!Game.loading.running) {
            this.flushGraphics();
        }

    }

    public static void release() {
        // Finishes the loading animation before dropping it, then nulls the shared references so
        // they can be collected.
        if (Game.loading != null) {
            Game.loading.finish();
            Game.loading = null;
        }

        if (Game.helpImages != null) {
            int i = 0;
            while (i < 6) {
                Game.helpImages[i] = null;
                i += 1;
            }
        }
        Game.sound = null;
        Game.character = null;
        Game.planeNode = null;
    }

    public static void initScreen() {
        Game.loading = new LoadingAnimation(GameView.instance);
    }

    public static void drawSplash() {
        Game.graphics.setColor(1193046);
        Game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);

        if (Game.stage.measureLine(7) < Game.screenWidth) {
            Game.stage.drawLine(7,
                    (Game.screenWidth >> 1) - (Game.stage.measureLine(7) >> 1),
                    (Game.screenHeight >> 1) - 6);
        } else {
            Game.stage.drawWrappedLine(7, 15, (Game.screenHeight >> 1) - 6);
            return;
        }

    }
}
