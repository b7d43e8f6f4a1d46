package app.widget;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Schedule a countdown until a time in the future, with regular ticks
 * along the way. The countdown can be paused and resumed.
 */
public abstract class CountDownTimer {
    private final long millisInFuture;
    private final long countDownInterval;
    /**
     * Deadline on the elapsedRealtime clock, so wall-clock changes don't move it. start() and
     * resume() set it.
     */
    private long stopTimeInFuture;

    private boolean cancelled = false;
    private boolean paused = false;
    /**
     * Millis left at the last pause(); resume() builds the new deadline from it.
     */
    private long pauseTimeRemaining;


    /**
     * @param millisInFuture The number of millis in the future from the call
     *   to {@link #start()} until the countdown is done and {@link #onFinish()}
     *   is called.
     * @param countDownInterval The interval along the way to receive
     *   {@link #onTick(long)} callbacks.
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final void cancel() {
        // Drops only queued messages. A tick already running still finishes, and the cancelled
        // flag then keeps it from posting another.
        mHandler.removeMessages(1);
        cancelled = true;
    }

    /**
     * Pause
     * @return the time remaining when paused
     */
    public long pause() {
        // Queued messages are left in place. handleMessage ignores them while paused, which ends
        // the tick chain until resume() posts a new one.
        pauseTimeRemaining = stopTimeInFuture
                - SystemClock.elapsedRealtime();

        paused  = true;
        return pauseTimeRemaining;
    }

    /**
     * Resume
     * @return the time remaining when resumed
     */
    public long resume() {
        // Example: 4000 ms left at pause, resumed at elapsed time 10000, gives a deadline of
        // 14000.
        stopTimeInFuture = pauseTimeRemaining
                + SystemClock.elapsedRealtime();

        paused = false;
        mHandler.removeMessages(1);
        mHandler.sendMessage(mHandler.obtainMessage(1));

        return pauseTimeRemaining;
    }


    /**
     * Start the countdown.
     */
    public synchronized final CountDownTimer start() {
        // A zero or negative duration finishes at once, with no tick. The flags are left as they
        // were.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(1));
        cancelled = false;
        paused = false;
        return this;
    }


    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();


    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Same monitor as start(), so start() can't replace the deadline in the middle of a
            // tick.
            synchronized (CountDownTimer.this) {

                if(!paused){
                    final long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();

                    // onFinish runs and nothing more is posted, which ends the chain.
                    if (millisLeft <= 0) {
                        onFinish();
                    } else if (millisLeft < countDownInterval) {
                        // no tick, just delay until done
                        sendMessageDelayed(obtainMessage(1), millisLeft);
                    } else {
                        // Example: with a 1000 ms interval, an onTick taking 250 ms gives delay
                        // 750. One taking 2300 ms gives -1300, which the loop raises to 700.
                        long lastTickStart = SystemClock.elapsedRealtime();
                        onTick(millisLeft);

                        // take into account user's onTick taking time to execute
                        long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();

                        // special case: user's onTick took more than interval to
                        // complete, skip to next interval
                        while (delay < 0) delay += countDownInterval;

                        if (!cancelled) {
                            sendMessageDelayed(obtainMessage(1), delay);
                        }
                    }
                }
            }
        }
    };
}
