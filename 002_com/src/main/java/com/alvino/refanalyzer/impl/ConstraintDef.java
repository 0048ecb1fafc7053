/*
 * Pairs a constraint object with the name of its index; both fields stay null until filled.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.informix.tableeditor.IfxConstraint;

/** A constraint of a table as the catalog query gives it, with the name of its index. */
class ConstraintDef {
    IfxConstraint constraint;
    String indexName;
}
