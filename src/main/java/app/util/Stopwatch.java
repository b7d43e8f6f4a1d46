package app.util;

/**
 * Counts elapsed time in whole seconds. Pausing stores the elapsed count, and resuming moves
 * startTime back by that amount so counting continues.
 */
public class Stopwatch {
    // start time and elapsed time at pause, both in seconds
    private long startTime = 0;
    private boolean running = false;
    private long elapsed = 0;


    /**
     * Like the other part getters, this returns 0 while paused. For example, 3723 s elapsed gives
     * hours 1, minutes 2 and seconds 3.
     */
    public long getHours() {
        if (running) {

            return ((System.currentTimeMillis() - startTime * 1000) / 1000 / 60 / 60);
        }
        return 0;
    }

    public long getTenths() {

        if (running) {
            return ((System.currentTimeMillis() - startTime * 1000) / 100 % 10);
        }
        return 0;

    }

    public long getMinutes() {
        if (running) {
            return ((System.currentTimeMillis() - startTime * 1000) / 1000 / 60 % 60);
        }
        return 0;
    }

    public long getSeconds() {
        if (running) {
            return ((System.currentTimeMillis() - startTime * 1000) / 1000 % 60);
        }
        return 0;
    }

    /**
     * Current elapsed time in seconds
     */
    public long getElapsed() {
        // While paused or before start, this returns the stored elapsed count.
        if (!running) {
            return elapsed;
        }
        return (System.currentTimeMillis() / 1000 - startTime);
    }

    /**
     * Pause timer if timer is running. Does nothing otherwise.
     */
    public void pause() {
        if (running) {
            running = false;
            elapsed = (System.currentTimeMillis() / 1000 - startTime);
        }
    }

    /**
     * Resume/start timer. Does nothing if timer has already started/resumed
     * running.
     */
    public void resume() {
        if (!running) {
            running = true;
            // Example: paused at 40 s and resumed when the clock reads 1000 s, startTime becomes
            // 960, so at 1005 s the elapsed time is 45.
            startTime = (System.currentTimeMillis() / 1000 - elapsed);
        }
    }

    public void start() {
        // Counting restarts at 0 because the stored elapsed value is not used here.
        startTime = System.currentTimeMillis() / 1000;
        running = true;
    }

    @Override
    public String toString() {
        return getHours() + ":" + getMinutes() + ":" + getSeconds() + "." + getTenths();
    }
}
