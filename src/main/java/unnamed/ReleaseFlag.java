/*
 * Tracks whether something has been released, and checkNotReleased throws IllegalStateException
 * once it has. create returns the volatile-backed version, so a release set on one thread is seen
 * by checks on other threads.
 */
package unnamed;

public abstract class ReleaseFlag {

    public abstract void checkNotReleased();
    public abstract void setReleased(boolean released);

    public static class VolatileReleaseFlag extends ReleaseFlag {
        public volatile boolean isReleased;

        @Override
        public void setReleased(boolean released) {
            this.isReleased = released;
        }

        @Override
        public void checkNotReleased() {
            if (this.isReleased) {
                throw new IllegalStateException("Already released");
            }
        }
    }

    public static ReleaseFlag create() {
        return new ReleaseFlag.VolatileReleaseFlag();
    }
}
