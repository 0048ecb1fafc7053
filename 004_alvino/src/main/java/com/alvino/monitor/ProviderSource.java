/*
 * Supplies the current set of data providers as an array.
 */
package com.alvino.monitor;

public abstract interface ProviderSource
{
    public abstract DataProvider[] getProviders();
}
