/*
 * Extends IOException so it can pass through reading code, and carries the given job.
 */
package com.alvino.unload;

import java.io.IOException;

/** Thrown when a stop was asked for while a row was read. */
class PauseException extends IOException {
  final Object job;

  PauseException(Object job) {
    this.job = job;
  }
}
