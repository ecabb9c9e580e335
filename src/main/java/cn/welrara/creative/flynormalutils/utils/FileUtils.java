/*
 * File helpers for unzipping in place, recursive deletion and listing, and copying. All of them
 * move bytes through one shared 8 KB copy loop. Failures are caught and reported as false where a
 * result is returned, so callers must check the boolean instead of catching.
 */
package cn.welrara.creative.flynormalutils.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {
    private FileUtils() {
    }

    /**
     * Extracts the zip into the folder that holds it, keeping the folders inside the zip.
     * Returns false when the zip cannot be read.
     */
    public static boolean unzip(String zipPath) {
        // The zip's own folder is the target. A path with no folder gives null, and new File(null,
        // name) then resolves against the working directory.
        File targetDir = new File(zipPath).getParentFile();
        // ZipFile reads the zip's directory first, so a file that is no zip, or a cut-off
        // download, is refused instead of unpacking to nothing.
        try (ZipFile zip = new ZipFile(zipPath)) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                File file = new File(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    // Directory entries only create folders. Zips do not always list their
                    // folders, which is why each file's parent is made below as well.
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                // Each entry gets its own streams, so one file is closed before the next is
                // opened. FileOutputStream replaces any existing file of that name.
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                    copy(in, out);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void deleteRecursive(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        // Children go first because only an empty folder can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * Absolute paths of all files under dir, in its sub-folders too. Empty when dir is missing.
     */
    public static List<String> listAllFiles(String dir) {
        List<String> paths = new ArrayList<>();
        // A null result covers both a missing dir and a path to a plain file, which give an empty
        // list.
        File[] children = new File(dir).listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Folders are descended into but not listed themselves, so an empty folder
                    // adds nothing.
                    paths.addAll(listAllFiles(child.getAbsolutePath()));
                } else {
                    paths.add(child.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    /**
     * Copies source over target, creating target's folder. Returns false on failure.
     */
    public static boolean copyFile(String sourcePath, String targetPath) {
        File target = new File(targetPath);
        // A target path with no folder part has no parent, so mkdirs is skipped.
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        // FileOutputStream truncates the target, so an existing file is overwritten in full.
        try (InputStream in = new FileInputStream(sourcePath); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shared by unzip and copyFile. It stops when read returns -1 at end of stream and leaves
     * closing both streams to the caller.
     */
    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[1024 * 8];
        int len;
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
    }
}
