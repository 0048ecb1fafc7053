package com.alvino.monitor;

/** Owner of SelectAllAction. */
interface TextDialog {
}
