package com.alvino.monitor;

/** A data provider a ProviderSource supplies. */
public interface DataProvider {
}
