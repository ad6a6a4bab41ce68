/*
 * Checks that KTGameFileUtil.writeFile and readFile round-trip a list under a directory and file
 * name, and that a name never written reads as null. External storage is marked as mounted first,
 * and the directory lies under the app's external files dir.
 */
package com.quanovo.androidutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

/** An object written is read back; a missing file reads as null. */
@RunWith(RobolectricTestRunner.class)
public class KTGameFileUtilTest {

    @Test
    public void objectWrittenIsReadBackAndMissingFileIsNull() {
        // a device with its storage mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String path = RuntimeEnvironment.getApplication().getExternalFilesDir(null) + "/saves/";
        List<String> save = new ArrayList<>(List.of("level", "3"));
        KTGameFileUtil.writeFile(path, "slot1", save);
        // assertEquals uses List.equals, so the list read back only needs the same elements in the
        // same order.
        assertEquals(save, KTGameFileUtil.readFile(path, "slot1"));
        assertNull(KTGameFileUtil.readFile(path, "slot2"));
    }
}
