/*
 * When the host app's own package has been replaced, shows a toast and then recursively deletes
 * the PLD_UPDATE folder under the public Downloads directory. deleteDirectory walks the tree
 * depth-first, uses deleteSingleFile for plain files, and stops at the first failure. Failures are
 * reported through toasts that use the context saved by the latest onReceive.
 */
package com.tendcloud.wd.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

public class InstallReceiver extends BroadcastReceiver {

    /**
     * The folder path is resolved once, when the receiver instance is created.
     */
    private File mApkFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "PLD_UPDATE");
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Saved so that the toasts in deleteDirectory have a context; deletion is only reached
        // after this assignment.
        mContext = context;
        String action = intent.getAction();
        WdLog.loge("AppUpdate---mInstallReceiver---onReceive:" + action);
        // Both the own-package action and the general package-replaced action for this package
        // are accepted; any other action or package leaves the folder untouched.
        if (!TextUtils.isEmpty(action) && (TextUtils.equals(action, Intent.ACTION_MY_PACKAGE_REPLACED) || TextUtils.equals(action, Intent.ACTION_PACKAGE_REPLACED) && TextUtils.equals(intent.getDataString(), "package:" + context.getPackageName()))) {
            WdLog.loge("AppUpdate---mInstallReceiver---应用安装完成");
            Toast.makeText(context, "应用安装完成", Toast.LENGTH_SHORT).show();

            deleteDirectory(mApkFolder.getAbsolutePath());
        }
    }

    /**
     * Returns true only if every entry beneath the directory and the directory itself are deleted.
     * A folder that does not exist, for example when nothing was downloaded, returns false and
     * shows a toast.
     */
    private boolean deleteDirectory(String strDir) {
        //如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!strDir.endsWith(File.separator)) {
            strDir = strDir + File.separator;
        }
        File dirFile = new File(strDir);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            Toast.makeText(mContext, "删除目录失败：" + strDir + "不存在！", Toast.LENGTH_SHORT).show();
            return false;
        }
        boolean flag = true;
        //删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // listFiles returns null if the directory cannot be read; it is then left for the delete
        // below to fail.
        for (File file : files == null ? new File[0] : files) {
            //删除子文件
            if (file.isFile()) {
                flag = deleteSingleFile(file);
                // Stops at the first file that cannot be deleted, so the remaining entries and the
                // directory itself are kept.
                if (!flag) break;
            } //删除子目录
            else if (file.isDirectory()) {
                // Recursion empties and removes each subdirectory before its parent is deleted.
                flag = deleteDirectory(file.getAbsolutePath());
                if (!flag) break;
            }
        }

        if (!flag) {
            Toast.makeText(mContext, "删除目录失败！", Toast.LENGTH_SHORT).show();
            return false;
        }

        //删除当前目录
        if (dirFile.delete()) {
            WdLog.loge("Copy_Delete.deleteDirectory: 删除目录" + strDir + "成功！");
            return true;
        } else {
            Toast.makeText(mContext, "删除目录：" + strDir + "失败！", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * 删除单个文件
     *
     * @param file 被删除的文件
     * @return 单个文件删除成功返回true，否则返回false
     */
    private boolean deleteSingleFile(File file) {
        // A path that has vanished or is a directory counts as a failure and makes the caller
        // stop.
        if (file.exists() && file.isFile()) //如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        {
            if (file.delete()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
