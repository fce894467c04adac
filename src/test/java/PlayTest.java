/*
 * Plays levels through key presses and held keys, checking the game's statics as each job runs.
 * Each test starts on the main menu, opens a mode with Phone.chooseMode or the menu keys, and ends
 * back on the main menu, mostly through Phone.quitToMenu, so no test needs another to have run
 * before it. Game.random is reseeded before each test so ball placement repeats, and after each
 * one any frame error the game printed fails the test. Some tests write lives, score, the clock or
 * the score table straight into Game to reach a state quickly.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 9, 11-13, 16, 19 and 20: playing a level, each test from the main menu and back. */
public class PlayTest {

    @BeforeClass
    public static void firstRun() {
        Phone.toMainMenu();
    }

    @Before
    public void sameBallsEachGame() {
        // With the same seed, each run draws the same sequence of random numbers.
        Game.random = new Random(7);
    }

    @After
    public void noFrameThrew() {
        Phone.assertNoGameErrors();
    }

    @Test
    public void job09_newGameChoosesOneOfFourModesAndShowsTheTutorial() {
        Phone.select(0);
        Phone.press(Phone.FIRE);
        // Page 5 is the mode chooser; Game.mode follows the highlight modulo 4, so with first = 2,
        // the four DOWNs give 3, 0, 1, 2.
        assertEquals(5, Game.menuPage);
        int first = Game.mode;
        for (int step = 1; step <= 4; step++) {
            Phone.press(Phone.DOWN);
            assertEquals((first + step) % 4, Game.mode);
        }
        Phone.press(Phone.UP);
        assertEquals((first + 3) % 4, Game.mode);
        // At most four DOWNs, enough to reach mode 0 from any of the four modes.
        for (int i = 0; i < 4 && Game.mode != 0; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        // sceneIndex 2 is the level scene, and MainMIDlet.state 0 means loading has ended (job11
        // sees state 1 while it runs).
        Phone.waitFor("the level", 20000, () -> Game.sceneIndex == 2 && MainMIDlet.state == 0);
        assertTrue(Game.showTutorial);
        assertEquals(0, Game.tutorialPage);
        // pressUntil with no wait tries at most four presses and checks after each one; going from
        // page 0 to page 4 needs all four, and one more FIRE closes the tutorial.
        Phone.pressUntil(Phone.FIRE, 0, () -> Game.tutorialPage == 4);
        Phone.pressUntil(Phone.FIRE, 0, () -> !Game.showTutorial);
        Phone.quitToMenu();
    }

    @Test
    public void job11_loadingScreenRunsUntilTheLevelOfEachModeIsSetUp() {
        // Mode 0 is covered by the other tests, so this loop takes modes 1 to 3.
        for (int mode = 1; mode < 4; mode++) {
            Phone.chooseMode(mode);
            assertEquals(1, MainMIDlet.state);
            assertTrue(Game.loading.running);
            Phone.waitFor("the loading to end", 10000, () -> MainMIDlet.state == 0);
            assertEquals(100, Game.loadingProgress);
            // Each mode's first level has 896 floor cells; ProgressTest sees 887 on level 1 and
            // 811 on level 4 of mode 0.
            assertEquals(896, Game.floorCells);
            assertNotNull(Game.tileData);
            Phone.enterLevel();
            Phone.waitReady();
            int clock = Game.timeLeft;
            // The clock is whole seconds, so a running game drops it within the 3 s allowed.
            Phone.waitFor("the clock to run", 3000, () -> Game.timeLeft < clock);
            Phone.quitToMenu();
        }
    }

    @Test
    public void job12_capturingFloorRaisesThePercentageAndTheScore() {
        Phone.chooseMode(0);
        Phone.enterLevel();
        Phone.waitReady();
        int clock = Game.timeLeft;
        Phone.captureStrip();
        // captureStrip returns only once capturedCells has risen; this assert asks that it rose by
        // at least 8 cells.
        assertTrue(Game.capturedCells >= 8);
        // capturedCells is a float, and the percentage is its share of the floor truncated, e.g.
        // 20 / 896 * 100 = 2.23 gives 2.
        assertEquals((int) (Game.capturedCells / Game.floorCells * 100), Game.capturedPercent);
        assertTrue(Game.capturedPercent > 0);
        // The capture's score is paid over later frames, so the test waits for it instead of
        // reading it at once.
        Phone.waitFor("the capture's score", 5000, () -> Game.score > 0);
        assertTrue(Game.timeLeft < clock);
        // Both the arrow code and the digit '4' are pressed and released together; after both
        // releases the key mask must be 0.
        Phone.canvas().keyPressed(Phone.LEFT);
        Phone.canvas().keyPressed('4');
        Phone.canvas().keyReleased(Phone.LEFT);
        Phone.canvas().keyReleased('4');
        assertEquals(0, GameView.keyMask);
        Phone.quitToMenu();
    }

    @Test
    public void job13_crossingTheOwnTrailOrRunningOutOfTimeCostsALife() {
        Phone.chooseMode(0);
        Phone.enterLevel();
        Phone.waitReady();
        int lives = Game.lives;
        Phone.crossOwnTrail();
        assertEquals(lives - 1, Game.lives);
        Phone.waitReady();
        // Two seconds left lets the clock run out within waitLifeLost's 15 s, which costs the
        // second life.
        Game.timeLeft = 2;
        Phone.waitLifeLost(lives - 1);
        assertEquals(lives - 2, Game.lives);
        // Losing a life to the clock refills it to at least 30 seconds.
        assertTrue(Game.timeLeft >= 30);
        Phone.waitReady();
        Phone.quitToMenu();
    }

    /** Easy level 1 with one life left and the given score: the player crosses his own trail. */
    private static void loseTheLastLife(int score) {
        Phone.chooseMode(0);
        Phone.enterLevel();
        Phone.waitReady();
        // Written straight into Game, so the next crossing of the trail costs the last life.
        Game.lives = 1;
        Game.score = score;
        Phone.crossOwnTrail();
    }

    @Test
    public void job16_losingTheLastLifeEndsTheGameAndReturnsToTheMenu() {
        loseTheLastLife(0);
        Phone.waitFor("the game-over spin", 5000, () -> Game.gameOver);
        int percent = Game.capturedPercent;
        int score = Game.score;
        // Four seconds in which the game-over state must hold and the percentage and score must
        // not change.
        Phone.sleep(4000);
        assertTrue(Game.gameOver);
        assertEquals(percent, Game.capturedPercent);
        assertEquals(score, Game.score);
        Phone.waitFor("the main menu", 30000, () -> Game.sceneIndex == 1 && Game.menuPage == 0);
        assertFalse(Game.newHighScore);
        // Back on the menu with a zero score there is no name entry, and the level is reset to 0.
        assertEquals(0, Game.level);
    }

    @Test
    public void gameOverWithAScoreInsertsItIntoTheModesHighScores() {
        // The table is six slots; each name is one distinct byte, 33 + i, so a moved entry can be
        // recognised by its name.
        int[] scores = { 5000, 4000, 3000, 0, 0, 0 };
        for (int i = 0; i < 6; i++) {
            Game.saveData.scores[i] = scores[i];
            Game.saveData.names[i] = new byte[] { (byte) (33 + i) };
        }
        loseTheLastLife(3500);
        Phone.waitFor("the name entry", 30000, () -> Game.sceneIndex == 1 && Game.menuPage == 7);
        assertTrue(Game.newHighScore);
        // 3500 lies between 4000 and 3000, so it takes slot 2, pushes 3000 and its name to slot 3,
        // and the 0 in slot 5 falls off.
        assertEquals(2, Game.scoreSlot);
        int score = Game.saveData.scores[2];
        // The saved score must be above 3000 and at most the 3500 written before the game ended.
        assertTrue(score > 3000 && score <= 3500);
        assertEquals(4000, Game.saveData.scores[1]);
        assertEquals(3000, Game.saveData.scores[3]);
        assertEquals(0, Game.saveData.scores[5]);
        assertArrayEquals(new byte[] { 35 }, Game.saveData.names[3]);
        // The right soft key ends name entry at once, leaving six bytes of 13 as the name.
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(Game.newHighScore);
        assertArrayEquals(new byte[] { 13, 13, 13, 13, 13, 13 }, Game.saveData.names[2]);
        Phone.press(Phone.LEFT_SOFT);
        // Leaving the table returns to the main menu with item 2 highlighted.
        assertEquals(2, Game.menuPage);
    }

    @Test
    public void job19_inGameKeysSwitchVibrationSoundHintsPauseAndMenu() {
        Phone.chooseMode(0);
        Phone.enterLevel();
        Phone.waitReady();
        // '#' cycles the vibration level, reaching 0 and then 4, which gives 400 ms of vibration.
        Phone.pressUntil('#', 0, () -> Game.vibrationLevel == 0);
        Phone.pressUntil('#', 0, () -> Game.vibrationLevel == 4);
        assertEquals(400, MainMIDlet.vibrateDuration);
        Phone.pressUntil('*', 0, () -> !Game.soundOn);
        Phone.pressUntil('*', 0, () -> Game.soundOn);
        // '0' cycles the hint mode; mode 4 comes with hint phase 3 and mode 0 with hint phase 1.
        Phone.pressUntil('0', 0, () -> Game.hintMode == 4);
        assertEquals(3, Game.hintPhase);
        Phone.pressUntil('0', 0, () -> Game.hintMode == 0);
        assertEquals(1, Game.hintPhase);

        GameScene scene = Phone.scene();
        Phone.pressUntil(Phone.RIGHT_SOFT, 0, () -> scene.paused);
        int clock = Game.timeLeft;
        // 2.2 s is longer than one clock second, so a running clock would have ticked at least
        // once.
        Phone.sleep(2200);
        assertEquals(clock, Game.timeLeft);
        Phone.pressUntil(Phone.RIGHT_SOFT, 0, () -> !scene.paused);
        Phone.waitFor("the clock to run again", 3000, () -> Game.timeLeft < clock);
        // The in-game menu stops the clock just as the pause does.
        Phone.pressUntil(Phone.LEFT_SOFT, 0, () -> scene.showingMenu);
        int menuClock = Game.timeLeft;
        Phone.sleep(2200);
        assertEquals(menuClock, Game.timeLeft);
        Phone.quitToMenu();
    }

    @Test
    public void job20_hidingTheGamePausesItAndAnyKeyResumesIt() {
        Phone.chooseMode(0);
        Phone.enterLevel();
        Phone.waitReady();
        // Hiding the canvas moves the MIDlet to state 2, and showing it again does not resume
        // play; the clock stays frozen until a key is pressed.
        Phone.canvas().hideNotify();
        assertEquals(2, MainMIDlet.state);
        int clock = Game.timeLeft;
        Phone.canvas().showNotify();
        Phone.sleep(2200);
        assertEquals(clock, Game.timeLeft);
        Phone.press(Phone.FIRE);
        assertEquals(0, MainMIDlet.state);
        Phone.waitFor("the clock to run again", 3000, () -> Game.timeLeft < clock);
        Phone.quitToMenu();
    }
}
