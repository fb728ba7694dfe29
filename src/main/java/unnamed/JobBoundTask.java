/*
 * Handler base bound to a JobController: it always reports active, has no node list, and disposes
 * by removing itself from its job's handlers.
 */
package unnamed;

public abstract class JobBoundTask extends HandlerBase implements DisposeHandle, Toggleable {
    public JobController job;

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void dispose() {
        getJob().removeHandler(this);
    }

    @Override
    public ConstantTrue getNodeList() {
        return null;
    }

    @Override
    public String toString() {
        return ObjectDescriber.simpleName(this) + "@" + ObjectDescriber.hexHash(this) + "[job@" + ObjectDescriber.hexHash(getJob()) + "]";
    }

    public final JobController getJob() {
        // Without a prior setJob, reports "job" as uninitialized and returns null if that call
        // returns.
        JobController job = this.job;
        if (job != null) {
            return job;
        }
        ClassUtils.reportUninitialized("job");
        return null;
    }

    public final void setJob(JobController job) {
        this.job = job;
    }
}
