/*
 * Reads, stores and clears the saved list of Stack entries through suspend calls.
 */
package app.database.dao

import com.selmemex.mobilesdk.model.Stack

interface StackSource {

    suspend fun getStacks(): List<Stack>

    suspend fun setStacks(stacks: List<Stack>)

    suspend fun clearStacks()
}
