/*
 * Wraps the wizard's static data-generation routine as a Runnable, so any code taking a Runnable
 * can run it.
 */
package com.alvino.testdatagen.wizard;

class GenerateDataTask
    implements Runnable
{
    GenerateDataTask(TestDataWizard testdatawizard)
    {
        wizard = testdatawizard;
    }

    public void run()
    {
        TestDataWizard.generateData(wizard);
    }

    private final TestDataWizard wizard;
}
