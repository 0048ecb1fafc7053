package com.alvino.sconsole5;

/** The session DeferredTask and ServerNameIndex hold. */
interface ClientSession {
}
