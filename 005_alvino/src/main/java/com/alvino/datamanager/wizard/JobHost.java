package com.alvino.datamanager.wizard;

/** The owner of the jobs a data manager wizard hands over (CompoundJob keeps it). */
interface JobHost {
}
