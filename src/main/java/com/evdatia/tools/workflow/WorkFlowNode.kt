/*
 * One workflow step; by default its condition holds, so the step always enters.
 */
package com.evdatia.tools.workflow

interface WorkFlowNode {
    fun enterCondition(): Boolean = true

    fun enter(workFlow: WorkFlow)

    // Leaving a node moves the flow on to the next one.
    fun exit(workFlow: WorkFlow) {
        workFlow.next()
    }
}
