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
        assertEquals(5, Game.counterA);
        int first = Game.tileKind;
        for (int step = 1; step <= 4; step++) {
            Phone.press(Phone.DOWN);
            assertEquals((first + step) % 4, Game.tileKind);
        }
        Phone.press(Phone.UP);
        assertEquals((first + 3) % 4, Game.tileKind);
        for (int i = 0; i < 4 && Game.tileKind != 0; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        Phone.waitFor("the level", 20000, () -> Game.lastIndex == 2 && MainMIDlet.state == 0);
        assertTrue(Game.flagC);
        assertEquals(0, Game.counterB);
        Phone.pressUntil(Phone.FIRE, 0, () -> Game.counterB == 4);
        Phone.pressUntil(Phone.FIRE, 0, () -> !Game.flagC);
        Phone.quitToMenu();
    }

    @Test
    public void job11_loadingScreenRunsUntilTheLevelOfEachModeIsSetUp() {
        for (int mode = 1; mode < 4; mode++) {
            Phone.chooseMode(mode);
            assertEquals(1, MainMIDlet.state);
            assertTrue(Game.hudState.running);
            Phone.waitFor("the loading to end", 10000, () -> MainMIDlet.state == 0);
            assertEquals(100, Game.comboCount);
            assertEquals(896, Game.level);
            assertNotNull(Game.tileData);
            Phone.enterLevel();
            Phone.waitReady();
            int clock = Game.maxLives;
            Phone.waitFor("the clock to run", 3000, () -> Game.maxLives < clock);
            Phone.quitToMenu();
        }
    }

    @Test
    public void job12_capturingFloorRaisesThePercentageAndTheScore() {
        Phone.chooseMode(0);
        Phone.enterLevel();
        Phone.waitReady();
        int clock = Game.maxLives;
        Phone.captureStrip();
        assertTrue(Game.offset >= 8);
        assertEquals((int) (Game.offset / Game.level * 100), Game.timerC);
        assertTrue(Game.timerC > 0);
        Phone.waitFor("the capture's score", 5000, () -> Game.timerB > 0);
        assertTrue(Game.maxLives < clock);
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
        int lives = Game.cameraIndex;
        Phone.crossOwnTrail();
        assertEquals(lives - 1, Game.cameraIndex);
        Phone.waitReady();
        Game.maxLives = 2;
        Phone.waitLifeLost(lives - 1);
        assertEquals(lives - 2, Game.cameraIndex);
        assertTrue(Game.maxLives >= 30);
        Phone.waitReady();
        Phone.quitToMenu();
    }

    /** Easy level 1 with one life left and the given score: the player crosses his own trail. */
    private static void loseTheLastLife(int score) {
        Phone.chooseMode(0);
        Phone.enterLevel();
        Phone.waitReady();
        Game.cameraIndex = 1;
        Game.timerB = score;
        Phone.crossOwnTrail();
    }

    @Test
    public void job16_losingTheLastLifeEndsTheGameAndReturnsToTheMenu() {
        loseTheLastLife(0);
        Phone.waitFor("the game-over spin", 5000, () -> Game.paused);
        int percent = Game.timerC;
        int score = Game.timerB;
        Phone.sleep(4000);
        assertTrue(Game.paused);
        assertEquals(percent, Game.timerC);
        assertEquals(score, Game.timerB);
        Phone.waitFor("the main menu", 30000, () -> Game.lastIndex == 1 && Game.counterA == 0);
        assertFalse(Game.gameOver);
        assertEquals(0, Game.timerD);
    }

    @Test
    public void gameOverWithAScoreInsertsItIntoTheModesHighScores() {
        int[] scores = { 5000, 4000, 3000, 0, 0, 0 };
        for (int i = 0; i < 6; i++) {
            Game.hud.scores[i] = scores[i];
            Game.hud.levels[i] = new byte[] { (byte) (33 + i) };
        }
        loseTheLastLife(3500);
        Phone.waitFor("the name entry", 30000, () -> Game.lastIndex == 1 && Game.counterA == 7);
        assertTrue(Game.gameOver);
        assertEquals(2, Game.selectedIndex);
        int score = Game.hud.scores[2];
        assertTrue(score > 3000 && score <= 3500);
        assertEquals(4000, Game.hud.scores[1]);
        assertEquals(3000, Game.hud.scores[3]);
        assertEquals(0, Game.hud.scores[5]);
        assertArrayEquals(new byte[] { 35 }, Game.hud.levels[3]);
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(Game.gameOver);
        assertArrayEquals(new byte[] { 13, 13, 13, 13, 13, 13 }, Game.hud.levels[2]);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(2, Game.counterA);
    }

    @Test
    public void job19_inGameKeysSwitchVibrationSoundHintsPauseAndMenu() {
        Phone.chooseMode(0);
        Phone.enterLevel();
        Phone.waitReady();
        Phone.pressUntil('#', 0, () -> Game.timerA == 0);
        Phone.pressUntil('#', 0, () -> Game.timerA == 4);
        assertEquals(400, MainMIDlet.vibrateDuration);
        Phone.pressUntil('*', 0, () -> !Game.flagA);
        Phone.pressUntil('*', 0, () -> Game.flagA);
        Phone.pressUntil('0', 0, () -> Game.mode == 4);
        assertEquals(3, Game.phase);
        Phone.pressUntil('0', 0, () -> Game.mode == 0);
        assertEquals(1, Game.phase);

        GameScene scene = Phone.scene();
        Phone.pressUntil(Phone.RIGHT_SOFT, 0, () -> scene.paused);
        int clock = Game.maxLives;
        Phone.sleep(2200);
        assertEquals(clock, Game.maxLives);
        Phone.pressUntil(Phone.RIGHT_SOFT, 0, () -> !scene.paused);
        Phone.waitFor("the clock to run again", 3000, () -> Game.maxLives < clock);
        Phone.pressUntil(Phone.LEFT_SOFT, 0, () -> scene.showingMenu);
        int menuClock = Game.maxLives;
        Phone.sleep(2200);
        assertEquals(menuClock, Game.maxLives);
        Phone.quitToMenu();
    }

    @Test
    public void job20_hidingTheGamePausesItAndAnyKeyResumesIt() {
        Phone.chooseMode(0);
        Phone.enterLevel();
        Phone.waitReady();
        Phone.canvas().hideNotify();
        assertEquals(2, MainMIDlet.state);
        int clock = Game.maxLives;
        Phone.canvas().showNotify();
        Phone.sleep(2200);
        assertEquals(clock, Game.maxLives);
        Phone.press(Phone.FIRE);
        assertEquals(0, MainMIDlet.state);
        Phone.waitFor("the clock to run again", 3000, () -> Game.maxLives < clock);
        Phone.quitToMenu();
    }
}
