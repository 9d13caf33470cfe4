/*
 * Guards one lock file with an exclusive java.nio lock. lock() opens the file read-write and makes
 * up to ten tryLock attempts, and unlock() releases the lock, closes the file and deletes it if
 * the lock was won. Both methods are synchronized and share the activeFile, fileLock, randomFile
 * and acquired state. The constructor registers a LockReleaseHook so that unlock also runs at
 * shutdown, and a failed lock calls unlock itself to drop the file it opened.
 */
package nortania;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.Random;

public final class AppLockFile {

    private static final Logger LOG = LogFactory.getLogger("q.io.lockFile");

    private final File lockFile;
    private boolean acquired;
    private File activeFile;
    private FileLock fileLock;
    private RandomAccessFile randomFile;

    public AppLockFile(File lockFile) {
        if (lockFile == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }
        this.lockFile = lockFile;
        ShutdownRegistry.register(new LockReleaseHook(this));
    }

    /**
     * When honorOverride is true and the "applock" property is "false" or "off" in any case,
     * locking is skipped and true is still returned. Otherwise the result says whether tryLock
     * returned a lock.
     */
    public synchronized boolean lock(boolean honorOverride) {
        boolean disabled = false;
        String setting = honorOverride ? NativeLibraries.getProperty("applock") : null;
        if (setting != null && (setting.equalsIgnoreCase("false") || setting.equalsIgnoreCase("off"))) {
            disabled = true;
        }
        if (!disabled) {
            if (activeFile != null) {
                LOG.warn("lock file already set.");
            }
            activeFile = lockFile;
            acquired = false;

            try {
                // If opening fails, the retry loop still runs all its attempts, but it tries no
                // lock while randomFile is null.
                randomFile = new RandomAccessFile(activeFile, "rw");
            } catch (IOException e) {
                LOG.info("Could not lock " + activeFile.getAbsolutePath(), e);
            } catch (OverlappingFileLockException e) {
                LOG.info("Could not lock " + activeFile.getAbsolutePath(), e);
            }

            int maxTries = 10;
            for (int i = 0; i < maxTries; i++) {
                if (i > 0) {
                    // Every attempt after the first logs and pauses first. The count shown is i +
                    // 1, so the second attempt reads "2 from 10". The pause argument lies between
                    // 0.1 and 0.3, which spreads out competing retries.
                    LOG.warn("Could not lock " + activeFile.getAbsolutePath() + " - trying again (" + (i + 1) + " from " + maxTries + ")");
                    Threads.sleep(0.1 + new Random().nextDouble() / 5.0);
                }

                if (randomFile != null) {
                    try {
                        // tryLock returns null without blocking when another process holds the
                        // lock, and the loop then moves to the next attempt.
                        fileLock = randomFile.getChannel().tryLock();
                    } catch (IOException e) {
                        LOG.info("Could not lock " + activeFile.getAbsolutePath(), e);
                    } catch (OverlappingFileLockException e) {
                        LOG.info("Could not lock " + activeFile.getAbsolutePath(), e);
                    }
                }

                if (fileLock != null) {
                    LOG.info("Locked " + activeFile);
                    acquired = true;
                    return true;
                }
            }

            LOG.warn("Failed to lock " + activeFile.getAbsolutePath());
            unlock();
            return false;
        } else {
            LOG.warn("Lock disabled by VM option");
            return true;
        }
    }

    /**
     * Returns true when the lock file was deleted or nothing was active. Returns false when the
     * lock was never acquired, as after a failed lock, or when the deletion failed.
     */
    public synchronized boolean unlock() {
        boolean deleted = false;
        if (activeFile != null) {
            LOG.info("Releasing " + activeFile);
            if (fileLock != null && fileLock.isValid()) {
                try {
                    fileLock.release();
                } catch (IOException e) {
                    LOG.warn("Could not release lock", e);
                }

                fileLock = null;
            }

            if (randomFile != null) {
                try {
                    randomFile.close();
                } catch (IOException e) {
                    LOG.warn("Could not close file", e);
                }

                randomFile = null;
            }

            // Only a lock that was actually acquired deletes the file, so a failed lock() leaves
            // the file on disk.
            if (acquired) {
                if (activeFile.delete()) {
                    LOG.info("Deleted lock file " + activeFile);
                    deleted = true;
                } else {
                    LOG.warn("Failed to delete " + activeFile);
                }
            }

            activeFile = null;
        } else {
            LOG.info("Lock file had already been released.");
            deleted = true;
        }
        return deleted;
    }

    public File getLockFile() {
        File f = lockFile;
        if (f == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return f;
        }
    }
}
