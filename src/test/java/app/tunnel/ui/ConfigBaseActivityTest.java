package app.tunnel.ui;

import static org.junit.Assert.*;

import com.belnono.tunnel.activities.OpenVPNClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigBaseActivityTest {
    // The config file's name is hidden (empty): the path is the files folder itself, which
    // exists, so the zip branch is taken and the empty entry name is refused -> no config.
    @Test
    public void configFromTheFilesFolderReadsAsNull() {
        OpenVPNClient client = Robolectric.buildActivity(OpenVPNClient.class).get();
        assertTrue(client.getFilesDir().isDirectory());
        assertNull(client.readConfigJson());
        assertNull(client.readConfigArray());
    }
}
