/*
 * Plays the game's first run through the Phone helpers: start, skip the title, pick a language,
 * answer the sound and vibration questions, reach the main menu, then read the record store back.
 * The tests run in name order because each job starts from the screen and saved state the one
 * before left, so running one alone finds the wrong state. Phone.assertNoGameErrors is called
 * after every test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 1-3 and 22: a first run from the title to the main menu, and the store read back. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartupTest {

    @After
    public void noFrameThrew() {
        Phone.assertNoGameErrors();
    }

    @Test
    public void job01_startShowsTheTitleAndTheRightSoftKeySkipsIt() {
        Phone.start();
        assertEquals(-2, MenuScreen.state);
        assertNotNull(Game.saveData);
        assertNotNull(Game.sound);
        assertNotNull(Game.camera);
        assertNotNull(Game.stage);
        Phone.press(Phone.RIGHT_SOFT);
        // the title animation alone runs for seven seconds
        Phone.waitFor("the language choice", 5000, () -> MenuScreen.state == -1);
    }

    @Test
    public void job02_firstRunChoosesTheLanguageAndSavesIt() throws Exception {
        assertEquals(0, Game.language);
        int englishWidth = Game.stage.measureLine(39);
        Phone.press(Phone.DOWN);
        assertEquals(1, Game.language);
        Phone.press(Phone.UP);
        // From language 1, the two UPs pass 0 and wrap to 5; the two DOWNs after them come back to
        // 1.
        Phone.press(Phone.UP);
        assertEquals(5, Game.language);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(4, MenuScreen.state);
        assertNotEquals(englishWidth, Game.stage.measureLine(39));
        // Record 29 holds the chosen language, the 1 reached above.
        assertEquals(1, Phone.record(29).readInt());
    }

    @Test
    public void job03_soundAndVibrationQuestionsLeadToTheMainMenu() {
        Phone.press(Phone.FIRE);
        assertEquals(5, MenuScreen.state);
        Phone.press(Phone.FIRE);
        assertEquals(0, MenuScreen.state);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(6, MenuScreen.state);
        assertTrue(Game.soundOn);
        // The left soft key leaves vibration off, so both the level and the duration stay 0.
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(1, MenuScreen.state);
        assertEquals(0, Game.vibrationLevel);
        assertEquals(0, MainMIDlet.vibrateDuration);
        Phone.waitFor("the logo", 5000, () -> MenuScreen.state == 2);
        Phone.waitFor("the main menu", 5000, () -> Game.sceneIndex == 1);
        assertEquals(0, Game.menuPage);
    }

    @Test
    public void job22_savedDataIsReadBackOnTheNextRun() throws Exception {
        // Passing false opens only an existing store, so this fails unless the first run created
        // it.
        RecordStore store = RecordStore.openRecordStore("7s_XonixFull", false);
        assertEquals(29, store.getNumRecords());
        store.closeRecordStore();
        Game.saveData.names[0] = new byte[] { 33, 34 };
        Game.saveData.scores[0] = 1234;
        Game.saveData.saveHighScores();
        Game.savedLevels[1] = 3;
        Game.savedLives[1] = 2;
        Game.savedScores[1] = 900;
        Game.saveData.saveProgress();
        // Zeroing the in-memory copies, language too, means the values asserted below can only
        // have come from the store.
        Game.savedLevels[1] = Game.savedLives[1] = Game.savedScores[1] = Game.language = 0;

        SaveData nextRun = new SaveData();
        nextRun.createStore();
        assertArrayEquals(new byte[] { 33, 34 }, nextRun.names[0]);
        assertEquals(1234, nextRun.scores[0]);
        // An entry not written in this test keeps its default bytes.
        assertArrayEquals(new byte[] { 13, 13, 13, 13, 13, 13 }, nextRun.names[23]);
        assertEquals(3, Game.savedLevels[1]);
        assertEquals(2, Game.savedLives[1]);
        assertEquals(900, Game.savedScores[1]);
        assertEquals(1, Game.language);
    }
}
