package com.alvino.unload;

import java.sql.SQLException;

/** A value that could not be bound in batch mode; the row is run again on its own. */
class BindException extends SQLException {
}
