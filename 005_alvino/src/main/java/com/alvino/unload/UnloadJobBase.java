package com.alvino.unload;

/** Base of the unload library. */
class UnloadJobBase {
}
