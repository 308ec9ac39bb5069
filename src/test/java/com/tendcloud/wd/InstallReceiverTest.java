/*
 * Drives the InstallReceiver and checks that it deletes the PLD_UPDATE folder in public Downloads
 * only when this app itself is replaced, and that a missing folder ends in a toast rather than an
 * exception.
 */
package com.tendcloud.wd;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.tendcloud.wd.util.InstallReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The update clean-up after the app is replaced. */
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

        // An unrelated broadcast leaves the folder; idle(0) runs the main looper so that queued
        // receivers get the intent.
        app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        idle(0);
        assertTrue(folder.exists());

        // Called directly with a replaced-package intent naming another app.
        new InstallReceiver().onReceive(app(), new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.other.app")));
        assertTrue("another app's update leaves the folder", folder.exists());

        // This app's own replacement removes the folder along with its nested file.
        app().sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        idle(0);
        assertFalse(folder.exists());
    }

    @Test
    public void missingFolderFailsWithoutAThrow() {
        assertFalse(updateFolder().exists());
        app().sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        idle(0);
        // The missing folder ends in the receiver's failure toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("删除目录失败"));
    }
}
