package androidx.core.app;

/**
 * JobIntentService that yields no work item instead of failing when dequeuing work throws.
 */
public abstract class SafeJobIntentService extends JobIntentService {

  /**
   * Any exception while dequeuing yields null, the same result as an empty queue.
   */
  @Override
  GenericWorkItem dequeueWork() {
    try {
      return super.dequeueWork();
    } catch (Exception e) {
      return null;
    }
  }
}
