/*
 * Plays the main menu and the screens it opens through simulated key presses, then reads the
 * game's static fields and its record store to check each press took effect. One first run brings
 * the shared MIDlet to the main menu, and every test then moves with Phone.select, which presses
 * DOWN until the wanted item is highlighted. The tests run in name order, so the job tests go
 * first and the exit test, which stops the MIDlet, goes last. After each test, any frame error the
 * game printed fails it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 4-8 and 21: the main menu and the screens it opens. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    /**
     * Phone.start returns early once the MIDlet runs, so every test class in this JVM shares one
     * running game.
     */
    @BeforeClass
    public static void firstRun() {
        Phone.toMainMenu();
    }

    @After
    public void noFrameThrew() {
        // Fails with every line starting with "rungame" or "Render Exception" collected since the
        // MIDlet started.
        Phone.assertNoGameErrors();
    }

    @Test
    public void job04_upAndDownCycleTheMainMenu() {
        // On the main menu, menuPage is the highlighted item: DOWN from 0 gives 1 to 4 and then
        // wraps back to 0.
        for (int item : new int[] { 1, 2, 3, 4, 0 }) {
            Phone.press(Phone.DOWN);
            assertEquals(item, Game.menuPage);
        }
        // UP from item 0 wraps to item 4.
        Phone.press(Phone.UP);
        assertEquals(4, Game.menuPage);
        // Leaves item 0 highlighted again.
        Phone.press(Phone.DOWN);
    }

    @Test
    public void job05_optionsChangeWithLeftAndRightAndSaveTheLanguage() throws Exception {
        Phone.select(1);
        Phone.press(Phone.FIRE);
        assertEquals(6, Game.menuPage);
        // Each level is worth 25 volume, so music level 3 gives 75.
        Phone.press(Phone.LEFT);
        assertEquals(3, Game.musicLevel);
        assertEquals(75, SoundManager.musicVolume);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.LEFT);
        assertEquals(3, Game.vibrationLevel);
        // Vibration runs 100 ms per level: level 3 gives 300 ms, and job19 sees level 4 give 400
        // ms.
        assertEquals(300, MainMIDlet.vibrateDuration);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.LEFT);
        assertEquals(3, Game.effectsLevel);
        assertEquals(75, SoundManager.sfxVolume);
        Phone.press(Phone.DOWN);
        // Taken in English first, so the next assert proves that switching the language reloaded
        // the font's lines.
        int englishWidth = Game.stage.measureLine(35);
        Phone.press(Phone.RIGHT);
        assertEquals(1, Game.language);
        assertNotEquals(englishWidth, Game.stage.measureLine(35));
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(1, Game.menuPage);
        // Record 29 of the game's store begins with the saved language as an int.
        assertEquals(1, Phone.record(29).readInt());
    }

    @Test
    public void job06_highScoresChangeModeWithLeftAndRight() {
        Phone.select(2);
        Phone.press(Phone.FIRE);
        assertEquals(7, Game.menuPage);
        assertEquals(0, Game.scoreTableMode);
        Phone.press(Phone.RIGHT);
        assertEquals(1, Game.scoreTableMode);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.LEFT);
        // From mode 1, LEFT gives 0 and then wraps to 3, so the four table modes cycle both ways.
        assertEquals(3, Game.scoreTableMode);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(2, Game.menuPage);
        // Leaving the table resets it to mode 0.
        assertEquals(0, Game.scoreTableMode);
    }

    @Test
    public void job07_helpOpensHowToPlayHelpTextAndAbout() {
        Phone.select(3);
        Phone.press(Phone.FIRE);
        assertEquals(8, Game.menuPage);
        for (int page : new int[] { 10, 11, 12 }) {
            Phone.press(Phone.FIRE);
            assertEquals(page, Game.menuPage);
            // Whatever DOWN does inside an open help page, the left soft key must still return to
            // the help list on page 8.
            Phone.press(Phone.DOWN);
            Phone.press(Phone.LEFT_SOFT);
            assertEquals(8, Game.menuPage);
            // Moves the help list to its next entry, so the next FIRE opens the next page, 10 to
            // 12.
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(3, Game.menuPage);
    }

    @Test
    public void job21_musicAndEffectsFollowTheVolumesTheOptionsSet() {
        Phone.select(1);
        Phone.press(Phone.FIRE);
        // Music starts this test at level 3, left there by job05, which runs before it, so three
        // LEFTs reach level 0.
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.LEFT);
        }
        assertEquals(0, SoundManager.musicVolume);
        // Level 0 also turns the music off; one RIGHT gives level 1, 25 volume, and turns it back
        // on.
        assertFalse(Game.soundOn);
        Phone.press(Phone.RIGHT);
        assertEquals(25, SoundManager.musicVolume);
        assertTrue(Game.soundOn);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.LEFT);
        }
        assertEquals(0, SoundManager.sfxVolume);
        assertFalse(Game.effectsOn);
        Phone.press(Phone.LEFT_SOFT);
    }

    @Test
    public void lastly_job08_exitConfirmsAndStopsTheMidlet() {
        Phone.select(4);
        Phone.press(Phone.FIRE);
        // Page 9 is the exit confirmation; FIRE confirms it, and the MIDlet's teardown is seen in
        // Game.sound, loading and the bonus models becoming null.
        assertEquals(9, Game.menuPage);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the MIDlet to stop", 5000, () -> Game.sound == null);
        assertNull(Game.loading);
        assertNull(Game.bonusModels[0]);
    }
}
