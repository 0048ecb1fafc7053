package com.alvino.datamasking;

/** Helpers of the masking of exported data. */
public class MaskingDataUtils {
  public static boolean isValueMasked(MaskingValue value) {
    return value != null;
  }
}
