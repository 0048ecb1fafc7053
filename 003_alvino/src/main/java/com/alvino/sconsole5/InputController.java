package com.alvino.sconsole5;

/** Owner of SelectFieldRunnable. */
interface InputController {
}
