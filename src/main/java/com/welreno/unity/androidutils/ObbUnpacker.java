/*
 * Extracts the files listed in a manifest from the app's expansion OBB archive, or from the APK
 * when no OBB exists, into a folder under the app's internal files directory. The constructor
 * locates the archive, reads the manifest under assets/<dir>, and marks the work done when every
 * listed file already exists. unpack then copies the listed files on a background thread. isDone
 * and completedPercentage let callers poll that work, and the progress state they read is guarded
 * by mutex.
 */
package com.welreno.unity.androidutils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipFile;

public class ObbUnpacker {

    private static String INTERNAL_OBB_LOCATION;

    private static String INTERNAL_OUTPUT_PATH;
    private boolean _isDone;
    private String _zipFile;
    private long completed;
    private Context _context;
    /**
     * -1 means the manifest's first line, the total byte count, has not been read yet. It stays -1
     * when no archive or manifest is found.
     */
    private long totalSize = -1;
    private Object mutex = new Object();

    /**
     * Relative paths from the manifest, resolved both inside the archive and under the output
     * folder.
     */
    private List<String> packedFiles = new ArrayList<String>();

    public ObbUnpacker(Context context, String dir) throws PackageManager.NameNotFoundException, IOException {
        this._context = context;
        synchronized (mutex) {
            int versionCode = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionCode;
            INTERNAL_OBB_LOCATION = FileUtils.combine("assets", dir);
            INTERNAL_OUTPUT_PATH = FileUtils.combine(context.getFilesDir().getAbsolutePath(), dir);

            _zipFile = Environment.getExternalStorageDirectory().getPath();
            _zipFile = FileUtils.combine(_zipFile, "Android");
            _zipFile = FileUtils.combine(_zipFile, "obb");
            _zipFile = FileUtils.combine(_zipFile, _context.getPackageName());
            // The expected name follows main.<versionCode>.<package>.obb; for example, versionCode
            // 12 gives main.12.<package>.obb under Android/obb/<package>.
            _zipFile = FileUtils.combine(_zipFile, "/main." + versionCode + "." + _context.getPackageName() + ".obb");

            File file = new File(_zipFile);

            if (!file.exists()) {
                Log.e("HVR", "OBB file not found, try main APK.");
                // We didn't find it, let's check the main APK then
                _zipFile = context.getPackageResourcePath();
                file = new File(_zipFile);
            }

            // With neither file present the constructor returns here, leaving _isDone false and no
            // packed files.
            if (!file.exists()) {
                return;
            } else {
                // We have found the ZIP file! Let's read which files it has
                ZipFile zipFile = new ZipFile(file);
                String manifest = FileUtils.combine(INTERNAL_OBB_LOCATION, "manifest.txt");

                Log.e("HVR", manifest);

                // Entry names are relative to the zip root, for example assets/<dir>/manifest.txt,
                // which is how an APK stores its assets.
                if (zipFile.getEntry(manifest) == null) {
                    // No manifest, cant know for what files to iterate
                    Log.w("HVR", "Could not find manifest file, skipping extraction process");
                    _isDone = true;
                    return;
                }

                // First line is the total size, the rest are the packed file paths
                InputStream inputStream = zipFile.getInputStream(zipFile.getEntry(manifest));
                Scanner scanner = new Scanner(inputStream);
                while (scanner.hasNextLine()) {
                    final String line = scanner.nextLine();
                    // The first line must parse as a long, or NumberFormatException leaves the
                    // constructor.
                    if (totalSize == -1) {
                        totalSize = Long.parseLong(line);
                    } else {
                        packedFiles.add(line);
                    }
                }

                if (BuildConfig.DEBUG) {
                    Log.v("HVR", "Found " + packedFiles.size() + " packed files");
                }
                // Done is assumed first, then cleared at the first listed file missing from the
                // output folder; an empty list leaves it true.
                _isDone = true;

                for (String packedFile : packedFiles) {
                    String path = FileUtils.combine(INTERNAL_OUTPUT_PATH, packedFile);
                    if (!new File(path).exists()) {
                        _isDone = false;
                        break;
                    }
                }
            }
        }
    }

    public void unpack() {
        Log.i("HVR", "Unpacking Starting");
        // Copying runs off the calling thread, so callers poll isDone and completedPercentage
        // instead of blocking. Each call starts another thread that copies every listed file,
        // including ones already present.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(_zipFile);
                    ZipFile zipFile = new ZipFile(file);

                    byte[] buffer = new byte[1024];
                    for (String packedFile : packedFiles) {
                        String src = FileUtils.combine(INTERNAL_OBB_LOCATION, packedFile);
                        String tar = FileUtils.combine(INTERNAL_OUTPUT_PATH, packedFile);

                        // Each entry is looked up under the same assets/<dir> prefix used for the
                        // manifest.
                        InputStream inputStream = zipFile.getInputStream(zipFile.getEntry(src));

                        if (BuildConfig.DEBUG) {
                            String toLog = "src:" + src;
                            Log.v("HVR", toLog);
                            toLog = "tar:" + tar;
                            Log.v("HVR", toLog);
                        }

                        File destFile = new File(tar);
                        File outputDir = destFile.getParentFile();
                        // Creates any missing parent folders for nested manifest paths before the
                        // file is opened; FileOutputStream then replaces an existing file.
                        outputDir.mkdirs();

                        FileOutputStream outputStream = new FileOutputStream(tar);

                        int read;
                        while ((read = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, read);
                            synchronized (mutex) {
                                // The count grows by the bytes just written, under mutex so
                                // completedPercentage reads a consistent value.
                                completed += read;
                            }
                        }
                        outputStream.close();
                        inputStream.close();
                    }
                } catch (Exception ex) {
                    // Silently ignore
                }
                // Reached after the loop ends or after any exception, so isDone becomes true in
                // both cases.
                synchronized (mutex) {
                    _isDone = true;
                    Log.i("HVR", "DONE: " + _isDone);
                }
            }
        }).start();
    }

    public boolean isDone() {
        synchronized (mutex) {
            return _isDone;
        }
    }

    /**
     * Returns a fraction rather than a percentage: 512 bytes copied of a totalSize of 2048 gives
     * 0.25.
     */
    public float completedPercentage() {
        synchronized (mutex) {
            // Returns 0 when the manifest total is 0, which keeps the division below from dividing
            // by zero, and before any bytes have been counted.
            if (totalSize == 0) {
                return 0;
            }
            if (completed == 0) {
                return 0;
            }
            return (float) completed / totalSize;
        }
    }
}
