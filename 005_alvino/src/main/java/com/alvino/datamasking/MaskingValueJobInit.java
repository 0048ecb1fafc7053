/*
 * Two static hooks over a job's array of masking values, one to prepare them before use and one to
 * close them afterwards.
 */
package com.alvino.datamasking;

/** Opens and closes the masking values of an export job. */
public class MaskingValueJobInit {
  public static void prepareMaskingValues(MaskingValue[] values) {
  }

  public static void closeMaskingValues(MaskingValue[] values) {
  }
}
