/*
 * Walks the asset tree recursively from its root and copies each file to the same relative path
 * under the cache folder it is given. It then sends message 1 to the activity's UI handler, or
 * message 2 if an I/O error stops the walk. Files already present are left untouched, so a second
 * run copies only the files still missing. The activity learns the outcome only through its
 * handler.
 */
package gr.norvonor.uveandroidframework;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// ------------------------------------------------------------------------------------------------
// Copies the app's asset files into the per-version cache folder, keeping their paths, then tells
// the activity whether the data is ready.
class CacheThread extends Thread {
    private UveAndroidFramework activity;
    private File cacheDir;

    // --------------------------------------------------------------------------------------------
    CacheThread(UveAndroidFramework _activity, File _cacheDir) {
        activity = _activity;
        cacheDir = _cacheDir;
    }

    // --------------------------------------------------------------------------------------------
    @Override
    public void run() {
        try {
            // The empty folder name lists the asset root, so the paths below it are built without
            // a leading slash.
            cacheFolder(activity.getAssets(), "");
            activity.uiHandler.sendEmptyMessage(1); // MSG_C3_DATA_READY
        } catch (IOException e) {
            UveAndroidFramework.log("myLog/CacheThread", "Caching failed: "+e);
            activity.uiHandler.sendEmptyMessage(2); // MSG_CACHING_ERROR
        }
    }

    // --------------------------------------------------------------------------------------------
    private void cacheFolder(AssetManager assets, String folder) throws IOException {
        for (String name : assets.list(folder)) {
            // At the root the name is the path itself, for example "data", and one level down it
            // becomes "data/placeholder.txt".
            String path = folder.isEmpty() ? name : folder+"/"+name;

            // Only a folder has entries of its own.
            if (assets.list(path).length > 0) {
                cacheFolder(assets, path);
                continue;
            }

            // A file that an earlier start of this version cached stays as it is.
            File target = new File(cacheDir, path);
            if (target.exists())
                continue;

            File parent = target.getParentFile();
            // The isDirectory check comes first because mkdirs returns false when the folder
            // already exists, which would wrongly throw. mkdirs also creates any missing
            // ancestors.
            if (!parent.isDirectory() && !parent.mkdirs())
                throw new IOException("Cannot create "+parent);

            // Both streams close when the block ends, even when a read or write throws, and the
            // exception then reaches run.
            try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[16384];
                int count;
                // The loop ends as soon as read reports no more bytes.
                while ((count = in.read(buffer)) > 0)
                    out.write(buffer, 0, count);
            }
        }
    }
}
