/*
 * Robolectric checks of the SDK entry point WdManager.$(). They cover ad SDK init, which reads its
 * ids from the manifest meta-data; PermissionsManager, which hands request results to a waiting
 * PermissionsResultAction; and the quit dialog on the game activity. Both listeners write into the
 * shared list heard, so each assertion compares the whole ordered list of callbacks a test caused.
 */
package com.tendcloud.wd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.tendcloud.wd.grant.PermissionsManager;
import com.tendcloud.wd.grant.PermissionsResultAction;
import com.tendcloud.wd.listener.WDListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** SDK init, permissions and quit. */
public class SdkTest extends AppTestBase {

    /**
     * Every callback the listeners receive, in order, as text; JUnit makes a new test instance per
     * test method, so each test starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();

    private final WDListener initListener = new WDListener() {
        @Override
        public void onShowMsg(boolean showSuccess, int param, String msg) {
            // Encoded as success,param,msg, for example true,-1, followed by an empty message.
            heard.add(showSuccess + "," + param + "," + msg);
        }
    };

    /**
     * Records granted, or denied followed by the permission, so a test can tell which permission
     * was refused.
     */
    private final PermissionsResultAction permissionAction = new PermissionsResultAction() {
        @Override
        public void onGranted() {
            heard.add("granted");
        }

        @Override
        public void onDenied(String permission) {
            heard.add("denied " + permission);
        }
    };

    @Test
    public void initAdSdkInitsTheVivoSdksFromTheManifest() {
        // A plain Activity is enough: the SDK is already marked initialised before initAdSDK, and
        // its channel reads vivo.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(WdManager.$().hasInit());
        assertEquals("vivo", WdManager.$().getChannel());
        WdManager.$().initAdSDK(activity, false, initListener);
        // Success arrives as showSuccess true with param -1 and an empty message.
        assertEquals(List.of("true,-1,"), heard);
        assertTrue(WdManager.$().hasInitAdSDK());
    }

    @Test
    public void missingAdAppIdAnswersFalseWithTheMessage() {
        // With vivo_ad_appid gone from the meta-data, init answers false with a message naming
        // that tag, and the ad SDK stays uninitialised.
        metaData().remove("vivo_ad_appid");
        WdManager.$().initAdSDK(Robolectric.buildActivity(Activity.class).setup().get(), false, initListener);
        assertEquals(List.of("false,-1,请检查AndroidManifest.xml文件中的vivo_ad_appid标签元素"), heard);
        assertFalse(WdManager.$().hasInitAdSDK());
    }

    @Test
    public void permissionResultsReachTheWaitingAction() {
        Activity activity = Robolectric.buildActivity(UWD.class).setup().get();
        String[] permissions = WdManager.$().getPermissionsArrays();
        // The SDK asks for four permissions.
        assertEquals(4, permissions.length);

        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, permissions, permissionAction);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Zero is PERMISSION_GRANTED, so only index 2, the third permission, is denied; the action
        // hears denied with that permission and never granted.
        int[] results = new int[permissions.length];
        results[2] = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertEquals(List.of("denied " + permissions[2]), heard);

        // A denied action is dropped: a later answer doesn't reach it again.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[permissions.length]);
        assertEquals(1, heard.size());

        // A new request registers the action again; an all-zero answer sent with the earlier
        // request code now reaches it as granted.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, permissions, permissionAction);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[permissions.length]);
        assertEquals("granted", heard.get(1));

        // Once every permission is granted, the request answers the action at once, with no
        // onRequestPermissionsResult call, adding a second granted.
        grantAllPermissions();
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, permissions, permissionAction);
        assertEquals(List.of("denied " + permissions[2], "granted", "granted"), heard);
    }

    @Test
    public void backInTheGameAsksToQuitAndOnlyConfirmFinishes() {
        // The back key on the game activity UWD opens the quit dialog.
        Activity game = Robolectric.buildActivity(UWD.class).setup().get();
        game.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // idle(0) lets posted work run before checking that the negative button left the game
        // running.
        idle(0);
        assertFalse(game.isFinishing());

        // onQuitGame opens the same dialog from code; only the positive button finishes the game.
        WdManager.$().onQuitGame(game);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(game.isFinishing());
    }
}
