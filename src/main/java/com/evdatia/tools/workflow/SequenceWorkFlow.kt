/*
 * Runs the nodes one after another, with each node's exit calling next to advance.
 */
package com.evdatia.tools.workflow

import com.evdatia.tools.utils.LogUtils

class SequenceWorkFlow(
    private val nodes: List<WorkFlowNode>,
    private val onComplete: () -> Unit
) : WorkFlow {
    /**
     * Starts at -1 so that the first ++index reads node 0.
     */
    private var index = -1

    fun start() = next()

    // Runs the next node whose enterCondition() holds; after the last one, completes.
    override fun next() {
        val node = nodes.getOrNull(++index) ?: return onComplete()
        if (node.enterCondition()) {
            node.enter(this)
        } else {
            LogUtils.d(LogUtils.WORK_FLOW_TAG, "skip node:${node.javaClass.simpleName}")
            // For example, with nodes A, B and C where B's condition is false, A runs, then C,
            // then onComplete.
            next()
        }
    }
}
