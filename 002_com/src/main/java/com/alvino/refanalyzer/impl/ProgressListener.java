/*
 * Turns reference-graph events into progress on the owning analyzer. A negative event type raises
 * the expected total to the largest absolute value seen, starting from 100. Any other event counts
 * one step and reports progress once more than ten percent of the total has passed since the last
 * report. Each step also checks for cancellation and, if the check throws, marks an AnalysisGraph
 * as cancelled.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.reference.ReferenceGraphEvent;
import com.alvino.ifxstudio.api.reference.ReferenceGraphListener;

class ProgressListener implements ReferenceGraphListener {
    int count;
    int lastReported;
    int maxType;
    private final ReferenceAnalyzer owner;

    ProgressListener(ReferenceAnalyzer owner) {
        this.owner = owner;
        this.count = 0;
        this.maxType = 100;
    }

    public void graphChanged(ReferenceGraphEvent event) {
        if (event.getType() < 0) {
            this.maxType = Math.max(this.maxType, Math.abs(event.getType()));
            this.owner.progress.maximum = this.maxType;
        } else {
            ++this.count;
            this.owner.progress.current = this.count;
            // Integer percent: with maxType 100 and lastReported 0, count 10 gives 10 and is not
            // reported, while count 11 gives 11 and is.
            if ((this.count - this.lastReported) * 100 / this.maxType > 10) {
                this.owner.reportProgress(this.owner.progress, this.count, this.maxType);
                this.lastReported = this.count;
            }

            try {
                this.owner.progress.checkCancelled();
            } catch (Exception e) {
                if (event.getGraph() instanceof AnalysisGraph) {
                    ((AnalysisGraph)event.getGraph()).cancelled = true;
                }
            }

        }
    }
}
