import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/** Starts MainMIDlet headless in MicroEmulator, in this JVM, and plays it through key presses. */
final class Phone {
    /**
     * Negative codes are the arrow, fire and soft keys. Digits, '*' and '#' are passed as their
     * characters.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    interface Condition {
        boolean holds();
    }

    private static boolean started;
    /**
     * StringBuffer is synchronized, so the game's threads can append while the test thread reads.
     * It is never cleared, so one error fails every later test's check.
     */
    private static final StringBuffer gameErrors = new StringBuffer();

    /** Starts the MIDlet once per JVM and waits for the title screen. */
    static void start() {
        if (started) {
            return;
        }
        started = true;
        // GameView and NodeWrapper catch what a frame throws and print it
        System.setOut(new PrintStream(System.out, true) {
            public void println(String line) {
                if (line != null && (line.startsWith("rungame") || line.startsWith("Render Exception"))) {
                    gameErrors.append(line).append('\n');
                }
                super.println(line);
            }
        });
        // The system class loader lets the tests read the same Game statics the MIDlet writes.
        // Memory RMS makes each JVM start with an empty store, that is, a first run.
        Thread host = new Thread(() -> Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "MainMIDlet" }));
        // Daemon, so the JVM can exit when the tests end while the emulator keeps running.
        host.setDaemon(true);
        host.start();
        waitFor("the title screen", 30000, () -> GameView.midlet != null && canvas() != null && Game.frameMillis > 0);
    }

    /** A first run: skips the title, keeps English, answers yes to sound and vibration. */
    static void toMainMenu() {
        start();
        // First-run order: skip the title, wait for the language choice, keep English, yes to
        // sound, yes to vibration, then past the remaining screens.
        press(RIGHT_SOFT);
        waitFor("the language choice", 10000, () -> MenuScreen.state == -1);
        press(RIGHT_SOFT);
        press(FIRE);
        press(FIRE);
        press(RIGHT_SOFT);
        press(RIGHT_SOFT);
        waitFor("the main menu", 15000, () -> Game.sceneIndex == 1 && Game.bonusModels[5] != null);
        sleep(300);
    }

    static void assertNoGameErrors() {
        if (gameErrors.length() > 0) {
            throw new AssertionError("the game loop threw:\n" + gameErrors);
        }
    }

    static GameView canvas() {
        // Throws ClassCastException if anything other than GameView is on screen.
        return (GameView) Display.getDisplay(GameView.midlet).getCurrent();
    }

    /** Presses and releases a key, then waits for the game to take it. */
    static void press(int keyCode) {
        canvas().keyPressed(keyCode);
        canvas().keyReleased(keyCode);
        // lastKeyMask goes back to 0 once the game has read the key. After 500 ms the wait gives
        // up without failing, so a lost key is not reported here.
        long end = System.currentTimeMillis() + 500;
        while (GameView.lastKeyMask != 0 && System.currentTimeMillis() < end) {
            sleep(10);
        }
        sleep(80);
    }

    /**
     * Presses a key until the game shows it took it. In a level, GameScene reads the key
     * in the middle of a frame and clears it at the frame's end: a key pressed in between is lost.
     */
    static void pressUntil(int keyCode, long waitMillis, Condition taken) {
        // waitMillis 0 checks the condition once right after each press. Four lost presses fail.
        for (int i = 0; i < 4; i++) {
            press(keyCode);
            long end = System.currentTimeMillis() + waitMillis;
            while (!taken.holds() && System.currentTimeMillis() < end) {
                sleep(20);
            }
            if (taken.holds()) {
                return;
            }
        }
        throw new AssertionError("the game did not take key " + keyCode);
    }

    /** The level being played. */
    static GameScene scene() {
        try {
            // The field is private and static, so it is read by reflection. The cast fails outside
            // a level.
            Field state = GameView.class.getDeclaredField("state");
            state.setAccessible(true);
            return (GameScene) state.get(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Holds a key down until the condition holds; false when it did not within the time. */
    static boolean holdUntil(int keyCode, long timeoutMillis, Condition condition) {
        canvas().keyPressed(keyCode);
        long end = System.currentTimeMillis() + timeoutMillis;
        boolean held;
        while (!(held = condition.holds()) && System.currentTimeMillis() < end) {
            sleep(5);
        }
        // The key is released even on timeout. The result is the condition's last check.
        canvas().keyReleased(keyCode);
        return held;
    }

    static void select(int menuItem) {
        // At most five DOWNs, one full cycle of the menu. If the item is never reached, this stops
        // without failing.
        for (int i = 0; i < 5 && Game.menuPage != menuItem; i++) {
            press(DOWN);
        }
    }

    /** From the main menu: New game, the mode, fire. */
    static void chooseMode(int mode) {
        select(0);
        press(FIRE);
        // Four modes, so four DOWNs cover the cycle.
        for (int i = 0; i < 4 && Game.mode != mode; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** Waits for the level to load and leafs through its tutorial pages. */
    static void enterLevel() {
        waitFor("the level", 20000, () -> Game.sceneIndex == 2 && MainMIDlet.state == 0);
        for (int i = 0; i < 6 && Game.showTutorial; i++) {
            press(FIRE);
        }
    }

    /** Waits until the ball has dropped in and can be steered. */
    static void waitReady() {
        // The ball rests at Y 2, and the 0.01 absorbs float error.
        waitFor("the ball to drop in", 20000, () -> Game.character.getY() <= 2.01f && !Game.showTutorial);
        sleep(100);
    }

    /** Waits for a life to go and, while lives are left, for the ball to drop in again. */
    static void waitLifeLost(int livesBefore) {
        waitFor("a life to go", 15000, () -> Game.lives < livesBefore);
        if (Game.lives > 0) {
            // Above 2.5 means the new ball is falling in again.
            waitFor("the ball to drop in again", 15000, () -> Game.character.getY() > 2.5f);
        }
    }

    /** Cuts a small U across the floor from the bottom wall and back: the enclosed floor is captured. */
    static void captureStrip() {
        for (int attempt = 0; attempt < 4; attempt++) {
            waitReady();
            int lives = Game.lives;
            // Starting count, so a capture shows as growth.
            float offset = Game.capturedCells;
            holdUntil(UP, 3000, () -> Game.character.getZ() < 11.5f);
            holdUntil(LEFT, 3000, () -> Game.character.getX() < -2.0f);
            // The hold ends on a capture or on a lost life. The second check tells the two apart.
            if (holdUntil(DOWN, 4000, () -> Game.capturedCells > offset || Game.lives < lives) && Game.capturedCells > offset) {
                sleep(300);
                return;
            }
            // A failed try cost a life, so wait for the next ball before trying again.
            waitLifeLost(lives);
        }
        throw new AssertionError("no capture in four tries");
    }

    /** Goes up, left, down and right across its own trail, and waits for the life it costs. */
    static void crossOwnTrail() {
        waitReady();
        int lives = Game.lives;
        holdUntil(UP, 3000, () -> Game.character.getZ() < 8.0f);
        holdUntil(LEFT, 3000, () -> Game.character.getX() < -2.0f);
        holdUntil(DOWN, 3000, () -> Game.character.getZ() > 10.0f);
        // Moving right past X 2 crosses the upward part of the trail, so stop once the life goes.
        holdUntil(RIGHT, 3000, () -> Game.lives < lives || Game.character.getX() > 2.0f);
        waitLifeLost(lives);
    }

    /** In the level: the in-game menu, quit, and quit again. */
    static void quitToMenu() {
        GameScene scene = scene();
        // Up to four LEFT_SOFTs open the in-game menu. Then RIGHT_SOFT quits and confirms.
        for (int i = 0; i < 4 && !scene.showingMenu; i++) {
            press(LEFT_SOFT);
        }
        for (int i = 0; i < 6 && Game.sceneIndex != 1; i++) {
            press(RIGHT_SOFT);
        }
        waitFor("the main menu", 10000, () -> Game.sceneIndex == 1 && Game.menuPage == 0);
    }

    /** A record of the game's store, as a stream. */
    static DataInputStream record(int id) throws Exception {
        // false: the store must already exist, otherwise RecordStoreNotFoundException is thrown.
        // getRecord returns a copy, so the stream outlives the closed store.
        RecordStore store = RecordStore.openRecordStore("7s_XonixFull", false);
        try {
            return new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
        } finally {
            store.closeRecordStore();
        }
    }

    static void waitFor(String what, long timeoutMillis, Condition condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        // The condition is checked before the deadline, so it passing exactly at timeout still
        // counts.
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(20);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
