/*
 * Pairs optional subject data with an optional error.
 */
package app.result

import com.selmemex.plsdkandroid.model.PLSubjectData
import com.selmemex.plsdkandroid.util.PLError

class SubjectResult(val subjectData: PLSubjectData?, val error: PLError?)
