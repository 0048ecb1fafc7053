package com.alvino.sconsole5;

/** An item that ItemAction, ItemCommandAction, DelegateAction, RowAction and NodeCommandAction run. */
interface ActionItem {
}
