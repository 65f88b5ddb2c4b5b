package smoke;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void appNameResolves() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("百视通英超", c.getString(vellelix.code.R.string.app_name));
        assertEquals(0x7f040005, vellelix.code.R.string.app_name);
    }
}
