package app.job;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * The base of the app's job service. Nothing in the app schedules a job, so a job that the system
 * starts has no work: it ends at once and is not rescheduled.
 */
public class JobServiceBase extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        // False: no work goes on on another thread, so the job ends now.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False: a stopped job is not rescheduled.
        return false;
    }
}
