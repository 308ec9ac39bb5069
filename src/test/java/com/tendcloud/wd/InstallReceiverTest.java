package com.tendcloud.wd;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 12: the update clean-up after the app is replaced. */
public class InstallReceiverTest extends AppTestBase {

    private static File updateFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "PLD_UPDATE");
    }

    @Test
    public void packageReplacedDeletesTheUpdateFolder() throws Exception {
        File folder = updateFolder();
        File nested = new File(folder, "old");
        assertTrue(nested.mkdirs());
        assertTrue(new File(nested, "update.apk").createNewFile());

        app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        idle(0);
        assertTrue(folder.exists());

        app().sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        idle(0);
        assertFalse(folder.exists());
    }

    @Test
    public void missingFolderFailsWithoutAThrow() {
        assertFalse(updateFolder().exists());
        app().sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        idle(0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("删除目录失败"));
    }
}
