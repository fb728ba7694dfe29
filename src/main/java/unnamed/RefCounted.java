/*
 * Counts uses in refCount, where a weighted use adds 2^32 and any other use adds 1. release shuts
 * down once the count drops to zero or below, but only after an unweighted use has set isOdd.
 * Tasks queue in a lazily created TaskQueue, and runNext polls and runs one at a time.
 */
package unnamed;

public abstract class RefCounted extends ShutdownBase {
   public long refCount;
   public boolean isOdd;
   public TaskQueue pending;

   public final boolean canRun() {
      TaskQueue queue = this.pending;
      boolean result;
      if (queue != null) {
         result = queue.isEmpty();
      } else {
         result = true;
      }

      return result;
   }

   public final boolean runNext() {
      TaskQueue queue = this.pending;
      if (queue == null) {
         return false;
      } else {
         Task task = (Task) queue.poll();
         if (task == null) {
            return false;
         } else {
            task.run();
            return true;
         }
      }
   }

   public abstract void shutdown();

   public static void acquireDefault(RefCounted counted, boolean weighted, int mask, Object marker) {
      if (marker == null) {
         // Bit 0 of mask means weighted was omitted, so it defaults to false. A non-null marker
         // throws instead.
         weighted = (mask & 1) != 0 ? false : weighted;
         counted.acquire(weighted);
      } else {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: incrementUseCount");
      }
   }

   
   public final boolean isFull() {
      long count = this.refCount;
      // For example, a single weighted acquire makes refCount 4294967296, so the result is true;
      // three unweighted acquires make 3, so it is false.
      return count >= unitFor(true);
   }

   
   public final void acquire(boolean weighted) {
      this.refCount += unitFor(weighted);
      if (!weighted) {
         this.isOdd = true;
      }

   }

   
   public long getAvailableTime() {
      TaskQueue queue = this.pending;
      if (queue == null) {
         return Long.MAX_VALUE;
      } else {
         // 0 while tasks are pending; Long.MAX_VALUE when the queue is empty or was never created.
         return queue.isEmpty() ? Long.MAX_VALUE : 0L;
      }
   }

   
   public final void enqueue(Task task) {
      TaskQueue queue = this.pending;
      if (queue == null) {
         queue = new TaskQueue();
         this.pending = queue;
      }

      queue.addLast(task);
   }

   
   // a weighted use counts as 2^32, any other use as 1
   public final long unitFor(boolean weighted) {
      return weighted ? 4294967296L : 1L;
   }

   
   public final void release(boolean weighted) {
      this.refCount -= this.unitFor(weighted);
      // Trace: acquire(false) then release(false) goes 1 to 0 with isOdd set, so shutdown runs.
      // acquire(true) then release(true) goes 2^32 to 0 with isOdd unset, so it does not.
      if (this.refCount <= 0L && this.isOdd) {
         this.shutdown();
      }

   }
}
