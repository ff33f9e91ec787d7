/*
 * Adds nothing to JobServiceBase; all behavior comes from that base class.
 */
package com.syledor.tapatalkpro.fcm;

import app.job.JobServiceBase;

public class TkJobService extends JobServiceBase {

}
