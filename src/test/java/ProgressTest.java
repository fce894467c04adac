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
        Game.offset = Game.level * 0.8f - 4;
        Phone.captureStrip();
        Phone.waitFor("the level's end", 20000, () -> Game.running && Game.soundOn);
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
        int score = Game.timerB;
        Phone.pressUntil(Phone.FIRE, 5000, () -> Game.timerD == 1 && Game.level == 887);
        assertEquals(1, Game.bonusCounts[0]);
        assertTrue(Game.bonusValues[0] >= score + 100);
        DataInputStream progress = Phone.record(25);
        assertEquals(1, progress.readInt());
        assertEquals(Game.bonusLimits[0], progress.readInt());
        assertEquals(Game.bonusValues[0], progress.readInt());
        Phone.quitToMenu();
    }

    @Test
    public void step2_job10_savedProgressAsksToContinueOrRestart() throws Exception {
        Phone.chooseMode(0);
        assertEquals(13, Game.counterA);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.enterLevel();
        assertEquals(1, Game.timerD);
        assertEquals(887, Game.level);
        assertEquals(Game.bonusLimits[0], Game.cameraIndex);
        Phone.quitToMenu();

        Phone.chooseMode(0);
        assertEquals(13, Game.counterA);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(0, Game.bonusCounts[0]);
        assertEquals(0, Phone.record(25).readInt());
        Phone.waitFor("the level", 20000, () -> Game.lastIndex == 2 && MainMIDlet.state == 0);
        assertEquals(0, Game.timerD);
        assertTrue(Game.flagC);
        Phone.enterLevel();
        Phone.quitToMenu();
    }

    @Test
    public void step3_job17_theModesLastLevelCelebratesAndResetsTheProgress() throws Exception {
        Game.bonusCounts[0] = 4;
        Game.bonusLimits[0] = 3;
        Phone.chooseMode(0);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.enterLevel();
        assertEquals(811, Game.level);
        captureLastFifth();
        Phone.waitFor("the celebration", 5000, () -> Game.vibrateOn);
        assertEquals(0, Game.bonusCounts[0]);
        assertEquals(0, Phone.record(25).readInt());
        Phone.pressUntil(Phone.FIRE, 1000, () -> Game.lastIndex == 1 && Game.counterA == 7);
        assertTrue(Game.gameOver);
        assertEquals(0, Game.selectedIndex);
    }

    @Test
    public void step4_job18_multiTapKeysTypeTheNameAndTheRightSoftKeySavesIt() throws Exception {
        int score = Game.hud.scores[0];
        Phone.press('2');
        Phone.press('2');
        Phone.press('3');
        Phone.sleep(1300);
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(Game.gameOver);
        assertArrayEquals(new byte[] { 34, 36 }, Game.hud.levels[0]);
        DataInputStream entry = Phone.record(1);
        assertEquals(34, entry.readByte());
        assertEquals(36, entry.readByte());
        assertEquals(score, entry.readInt());
    }
}
