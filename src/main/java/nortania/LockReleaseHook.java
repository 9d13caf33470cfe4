/*
 * Shutdown hook that calls unlock on the AppLockFile it was created for.
 */
package nortania;

class LockReleaseHook extends ShutdownHook {

    final AppLockFile owner;

    LockReleaseHook(AppLockFile owner) {
        this.owner = owner;
    }

    @Override
    protected void run() {
        owner.unlock();
    }
}
