/*
 * Defines two string keys only; the values stored under them are not typed here.
 */
package com.alvino.global.scheduler;

/**
 * Keys of the properties that the data manager's wizard pages share through their context.
 */
public interface JobEditorWizardContextConstants {

    String DATA_MANAGER_IGNORE_SET = "dataManagerIgnoreSet";

    String DATA_MANAGER_JOB_LISTING = "dataManagerJobListing";
}
