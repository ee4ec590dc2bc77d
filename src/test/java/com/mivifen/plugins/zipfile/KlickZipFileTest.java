package com.mivifen.plugins.zipfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import klick.beatbleeds.HostExample;

import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The zip job through the plugins of config.xml.
 */
@RunWith(RobolectricTestRunner.class)
public class KlickZipFileTest {

    /**
     * JUnit deletes the folder after each test, so no archive outlives its test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<PluginResult> results = new ArrayList<PluginResult>();
    private Activity activity;
    private PluginManager pluginManager;
    private File sdcard;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        pluginManager = HostExample.host(activity, results);
        sdcard = folder.newFolder("sdcard");
        // Only the directory is set here, so each test has to choose the storage state itself.
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
    }

    /**
     * Sends one zip call and requires exactly one result from it.
     */
    private PluginResult zip(String args) {
        results.clear();
        pluginManager.exec("KlickZipFile", "zip", "id", args);
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void zipsContentAndFilesOnMountedStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File source = folder.newFile("notes.txt");
        Files.write(source.toPath(), "from disk".getBytes());

        // The archive export.zip gets its entries under "export/", the file name without .zip. So
        // a.txt is stored as export/a.txt, holding the inline content, and b.txt holds the bytes
        // read from source.
        PluginResult result = zip("[{\"filename\":\"export.zip\",\"files\":[{\"filename\":\"a.txt\",\"content\":\"hello\"},"
                + "{\"filename\":\"b.txt\",\"path\":\"file://" + source.getPath() + "\"}]}]");
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        File output = new File(sdcard, "Application/Temp/export.zip");
        assertEquals(output.getPath(), result.getStrMessage());
        try (ZipFile zipFile = new ZipFile(output)) {
            assertEquals(2, zipFile.size());
            assertEquals("hello", new String(zipFile.getInputStream(zipFile.getEntry("export/a.txt")).readAllBytes()));
            assertEquals("from disk", new String(zipFile.getInputStream(zipFile.getEntry("export/b.txt")).readAllBytes()));
        }
    }

    @Test
    public void unmountedStorageUsesCacheDirAndDefaults() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);

        // With no filename the archive is named output.zip, and an empty files list still writes a
        // file.
        PluginResult result = zip("[{\"files\":[]}]");
        File output = new File(activity.getCacheDir(), "Application/Temp/output.zip");
        assertEquals(output.getPath(), result.getStrMessage());
        assertTrue(output.exists());
    }

    @Test
    public void oldExportsMatchingPrefixAndSuffixAreDeleted() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(sdcard, "Exports");
        dir.mkdirs();
        File old = new File(dir, "bleeds-1.zip");
        File otherPrefix = new File(dir, "notes-1.zip");
        File otherSuffix = new File(dir, "bleeds-1.txt");
        for (File file : new File[] {old, otherPrefix, otherSuffix}) {
            file.createNewFile();
        }

        // A directory given in the args replaces Application/Temp. Before writing, old files
        // matching both prefix and suffix are removed: bleeds-1.zip matches both, notes-1.zip
        // fails the prefix and bleeds-1.txt fails the suffix.
        zip("[{\"directory\":\"Exports\",\"filename\":\"bleeds-2.zip\",\"files\":[],"
                + "\"deleteFilePrefix\":\"bleeds-\",\"deleteFileSuffix\":\".zip\"}]");
        assertFalse(old.exists());
        assertTrue(otherPrefix.exists());
        assertTrue(otherSuffix.exists());
        assertTrue(new File(dir, "bleeds-2.zip").exists());
    }

    @Test
    public void namesLeavingTheFolderAndUnknownActionsAreRefused() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // From Application/Temp, "../x.zip" would resolve to Application/x.zip, so the test checks
        // that the call is refused and that no file appears there.
        PluginResult badName = zip("[{\"filename\":\"../x.zip\",\"files\":[]}]");
        assertEquals(PluginResult.Status.ERROR.ordinal(), badName.getStatus());
        assertFalse(new File(sdcard, "Application/x.zip").exists());
        // A directory of "../outside" would resolve beside the sdcard folder, inside the temporary
        // root.
        PluginResult badDirectory = zip("[{\"directory\":\"../outside\",\"files\":[]}]");
        assertEquals(PluginResult.Status.ERROR.ordinal(), badDirectory.getStatus());
        assertFalse(new File(folder.getRoot(), "outside").exists());

        results.clear();
        // Calls exec directly because zip() always sends the zip action.
        pluginManager.exec("KlickZipFile", "unzip", "id", "[]");
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), results.get(0).getStatus());
    }
}
