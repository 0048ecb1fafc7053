package com.alvino.unload;

import java.io.IOException;

/**
 * Thrown when something goes wrong with the
 * unload operation.
 */
public class UnloadException
    extends IOException {
  private static final String message = "".intern();
  public UnloadException() {
    super(message);
  }
}
