/*
 * Contract for adding jobs to a scheduler that runs them and removing jobs from it.
 */
package com.telvifen.sessions;

public interface MLIJobScheduler {
    void addJob(MLJob job);
    void removeJob(MLJob job);
}
