package app.core;

import static org.junit.Assert.*;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void reset() {
        Preferences.instance = null;
        Preferences.pref = null;
        Preferences.cpEdit = null;
    }

    // All keys are the same hidden (empty) key: each write replaces the last one.
    @Test
    public void writesReadBackThroughTheOneKey() {
        Preferences prefs = Preferences.getInstance(app);
        prefs.setAccount("alice");
        assertEquals("alice", prefs.readAccount());
        prefs.setLabel("node-1");
        assertEquals("node-1", prefs.readLabel());
        assertEquals("node-1", prefs.readAccount());
        assertFalse(prefs.isEnabled()); // text reads as the default boolean
        assertEquals(0, prefs.readCount()); // and as the default int

        prefs.setEnabled(true);
        assertTrue(prefs.isEnabled());
        assertEquals("true", prefs.readLabel()); // kept as text
        // one entry in the file PrefsFile opened
        assertEquals("[true]", new PrefsFile(app).getAll().values().toString());
    }
}
