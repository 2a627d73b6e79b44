/*
 * Job target scheduled by the messaging service; both callbacks return false, so each job counts
 * as finished at once and is not retried when stopped.
 */
package research.srtek.com.research;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class MyJobService extends JobService {
    private static final String TAG = "MyJobService";
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        return false;
    }
    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
