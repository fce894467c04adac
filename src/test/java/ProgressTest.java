/*
 * Plays mode 0 through a completed level, saved progress, the mode's last level and the name entry
 * that follows it. The tests run in name order, step1 to step4, and each starts from what the
 * previous one left: step1 saves progress at level 1, step2 continues it and then restarts, step3
 * finishes level 4 and opens name entry, and step4 types the name. Game.random is seeded once for
 * the whole class, and the record store is read back to check what was saved.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Random;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 15, 10, 17 and 18: completing levels and a mode, saved progress, and name entry. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProgressTest {

    @BeforeClass
    public static void firstRun() {
        Phone.toMainMenu();
        Game.random = new Random(7);
    }

    /** Captures the floor that is still missing to reach 80 %. */
    private static void captureLastFifth() {
        Phone.waitReady();
        // One captured strip adds at least 8 cells, so starting 4 short of 80 % ends the level,
        // e.g. 896 * 0.8 - 4 = 712.8 cells.
        Game.capturedCells = Game.floorCells * 0.8f - 4;
        Phone.captureStrip();
        Phone.waitFor("the level's end", 20000, () -> Game.levelComplete && Game.resultsShown);
    }

    @After
    public void noFrameThrew() {
        Phone.assertNoGameErrors();
    }

    @Test
    public void step1_job15_eightyPercentCompletesTheLevelAndSavesProgress() throws Exception {
        Phone.chooseMode(0);
        Phone.enterLevel();
        captureLastFifth();
        int score = Game.score;
        // FIRE on the results screen loads level 1, recognised by its 887 floor cells.
        Phone.pressUntil(Phone.FIRE, 5000, () -> Game.level == 1 && Game.floorCells == 887);
        assertEquals(1, Game.savedLevels[0]);
        // The saved score must be at least 100 above the score read when the level ended.
        assertTrue(Game.savedScores[0] >= score + 100);
        // Record 25 holds the mode's progress as ints: level, then lives, then score.
        DataInputStream progress = Phone.record(25);
        assertEquals(1, progress.readInt());
        assertEquals(Game.savedLives[0], progress.readInt());
        assertEquals(Game.savedScores[0], progress.readInt());
        Phone.quitToMenu();
    }

    @Test
    public void step2_job10_savedProgressAsksToContinueOrRestart() throws Exception {
        Phone.chooseMode(0);
        // With saved progress, a new game first asks on page 13; the right soft key continues and
        // the left soft key restarts.
        assertEquals(13, Game.menuPage);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.enterLevel();
        assertEquals(1, Game.level);
        assertEquals(887, Game.floorCells);
        assertEquals(Game.savedLives[0], Game.lives);
        Phone.quitToMenu();

        Phone.chooseMode(0);
        assertEquals(13, Game.menuPage);
        Phone.press(Phone.LEFT_SOFT);
        // Restarting clears the progress both in memory and in record 25, and level 0 starts again
        // with its tutorial.
        assertEquals(0, Game.savedLevels[0]);
        assertEquals(0, Phone.record(25).readInt());
        Phone.waitFor("the level", 20000, () -> Game.sceneIndex == 2 && MainMIDlet.state == 0);
        assertEquals(0, Game.level);
        assertTrue(Game.showTutorial);
        Phone.enterLevel();
        Phone.quitToMenu();
    }

    @Test
    public void step3_job17_theModesLastLevelCelebratesAndResetsTheProgress() throws Exception {
        // Set straight into memory so the right soft key continues at level 4 with three lives.
        Game.savedLevels[0] = 4;
        Game.savedLives[0] = 3;
        Phone.chooseMode(0);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.enterLevel();
        assertEquals(811, Game.floorCells);
        captureLastFifth();
        // Completing the mode's last level turns on vibration as its celebration and resets the
        // saved level to 0.
        Phone.waitFor("the celebration", 5000, () -> Game.vibrateOn);
        assertEquals(0, Game.savedLevels[0]);
        assertEquals(0, Phone.record(25).readInt());
        Phone.pressUntil(Phone.FIRE, 1000, () -> Game.sceneIndex == 1 && Game.menuPage == 7);
        assertTrue(Game.newHighScore);
        // Slot 0 is the top of the table.
        assertEquals(0, Game.scoreSlot);
    }

    @Test
    public void step4_job18_multiTapKeysTypeTheNameAndTheRightSoftKeySavesIt() throws Exception {
        int score = Game.saveData.scores[0];
        // Runs on the name-entry page that step3 left open; '2', '2', '3' type two letters.
        Phone.press('2');
        Phone.press('2');
        Phone.press('3');
        // A pause longer than the multi-tap delay commits the letter still pending before the name
        // is saved.
        Phone.sleep(1300);
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(Game.newHighScore);
        assertArrayEquals(new byte[] { 34, 36 }, Game.saveData.names[0]);
        // Each slot is saved in record slot + 1, so slot 0 is record 1, holding the name bytes and
        // then the score as an int.
        DataInputStream entry = Phone.record(1);
        assertEquals(34, entry.readByte());
        assertEquals(36, entry.readByte());
        assertEquals(score, entry.readInt());
    }
}
