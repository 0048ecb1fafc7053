/*
 * A checked exception that carries only a message, declared by the MaskingValue methods.
 */
package com.alvino.datamasking;

/** A masking value that could not be made. */
public class MaskingValueException extends Exception {
  public MaskingValueException(String message) {
    super(message);
  }
}
