/*
 * Checked exception that holds the UnloadCause given to its constructor.
 */
package com.alvino.unload;

class UnloadException2 extends Exception
  {
  private final UnloadCause cause;

  UnloadException2(UnloadCause cause)
    {
    this.cause = cause;
    }

  }
