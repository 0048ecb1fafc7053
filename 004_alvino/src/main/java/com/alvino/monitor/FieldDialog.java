package com.alvino.monitor;

/** Owner of SelectAllFieldRunnable. */
interface FieldDialog {
}
