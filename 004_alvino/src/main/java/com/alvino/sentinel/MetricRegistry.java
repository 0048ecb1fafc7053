/*
 * Holds a fixed, static catalogue of metric groups and the metrics that belong to each. Every
 * group in GROUPS carries a variable-type code, a query type and a default filter type. The
 * per-group MetricDef tables are turned into Definition objects lazily, on the first call to
 * getAllDefinitions, getGroups or getDefinition. Each Definition copies its group's variable type,
 * is attached to that Group, and is indexed by name. Name lookups then go from the Definition to
 * its group name to the Group, to answer the query and filter types. Every string constant is
 * produced at class initialization by passing a literal through toXorChars and then decodeString.
 */
package com.alvino.sentinel;

import com.alvino.versioncontrol.VCTablePropertiesViewer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class MetricRegistry {

	/**
	 * Variable-type codes. Each Group stores one of these, and buildDefinitions copies it into
	 * every Definition built for that group.
	 */
	public static final int SCALAR = 0;

	public static final int ARRAY = 1;

	public static final int HASH = 2;

	/**
	 * Group-name constants. They are declared above GROUPS and the metric tables on purpose.
	 * Static finals with non-constant initializers are assigned in textual order, so moving these
	 * below their users would make GROUPS and SERVER_METRICS see null names.
	 */
	public static final String METRIC_GROUP_SERVER = decodeString(toXorChars("")); //$NON-NLS-1$

	public static final String METRIC_GROUP_SESSION = decodeString(toXorChars("")); //$NON-NLS-1$

	public static final String METRIC_GROUP_VP = decodeString(toXorChars("")); //$NON-NLS-1$

	public static final String METRIC_GROUP_CAPTURE = decodeString(toXorChars("")); //$NON-NLS-1$

	public static final String METRIC_GROUP_TABLE = decodeString(toXorChars("")); //$NON-NLS-1$

	public static final String METRIC_GROUP_CHUNK = decodeString(toXorChars("")); //$NON-NLS-1$

	public static final String METRIC_GROUP_SPACE = decodeString(toXorChars("")); //$NON-NLS-1$

	public static final String METRIC_GROUP_LOG = decodeString(toXorChars("")); //$NON-NLS-1$

	public static final String METRIC_GROUP_OS = decodeString(toXorChars("")); //$NON-NLS-1$

	public static final String METRIC_GROUP_OS_DISK = decodeString(toXorChars("")); //$NON-NLS-1$

	public static final String METRIC_GROUP_OS_CPU = decodeString(toXorChars("")); //$NON-NLS-1$

	public static final String METRIC_GROUP_OS_VOLUME = decodeString(toXorChars("")); //$NON-NLS-1$

	/**
	 * Each entry passes, in order, the variable type, query type, default filter type, group name
	 * and description. resolveGroup scans this array front to back, so when two names match
	 * ignoring case, the earlier group wins. getGroups returns this array itself, so any change a
	 * caller makes to it is seen by every later caller.
	 */
	private static final Group[] GROUPS = new Group[] {

			new Group(MetricRegistry.SCALAR, 1, 0, METRIC_GROUP_SERVER,
					decodeString(toXorChars("")) //$NON-NLS-1$
			),

			new Group(MetricRegistry.HASH, 5, 1, METRIC_GROUP_SESSION,
					decodeString(toXorChars("")) //$NON-NLS-1$
			),

			new Group(MetricRegistry.HASH, 14, 23, METRIC_GROUP_VP,
					decodeString(toXorChars("")) //$NON-NLS-1$
			),

			new Group(MetricRegistry.HASH, 7, 0, METRIC_GROUP_CAPTURE,
					decodeString(toXorChars("")) //$NON-NLS-1$
			),

			new Group(MetricRegistry.HASH, 2, 5, METRIC_GROUP_TABLE,
					decodeString(toXorChars("")) //$NON-NLS-1$
			), new Group(MetricRegistry.HASH, 4, 4, METRIC_GROUP_CHUNK,
					decodeString(toXorChars("")) //$NON-NLS-1$
			), new Group(MetricRegistry.HASH, 3, 6, METRIC_GROUP_SPACE,
					decodeString(toXorChars("")) //$NON-NLS-1$
			), new Group(MetricRegistry.SCALAR, 15, 24, METRIC_GROUP_LOG,
					decodeString(toXorChars("")) //$NON-NLS-1$
			),

			new Group(MetricRegistry.SCALAR, 8, 0, METRIC_GROUP_OS,
					decodeString(toXorChars("")) //$NON-NLS-1$
			),

			new Group(MetricRegistry.HASH, 10, 21, METRIC_GROUP_OS_DISK,
					decodeString(toXorChars("")) //$NON-NLS-1$
			),

			new Group(MetricRegistry.HASH, 9, 20, METRIC_GROUP_OS_CPU,
					decodeString(toXorChars("")) //$NON-NLS-1$
			),

			new Group(MetricRegistry.HASH, 11, 22, METRIC_GROUP_OS_VOLUME,
					decodeString(toXorChars("")) //$NON-NLS-1$
			) };

	/**
	 * Raw entries for the server group. ensureDefinitionsLoaded turns each into a Definition typed
	 * SCALAR, because the server group in GROUPS was built with MetricRegistry.SCALAR. One entry
	 * takes METRIC_GROUP_SERVER as its metric name, so that string serves both as a group name and
	 * as a key in definitionsByName.
	 */
	private static final MetricDef[] SERVER_METRICS = new MetricDef[] {
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(METRIC_GROUP_SERVER, decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))) };

	/**
	 * Session entries become HASH-typed Definitions. Some of them pass a literal empty sample
	 * value, where the others pass a decoded one.
	 */
	public static final MetricDef[] SESSION_METRICS = new MetricDef[] {
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), ""),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), ""),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))) };

	/**
	 * The log group gets its Definitions from this single entry, typed SCALAR after the log group
	 * in GROUPS.
	 */
	public static final MetricDef[] LOG_METRICS = new MetricDef[] {

			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), "")
	};

	public static final MetricDef[] VP_METRICS = new MetricDef[] {
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))) };

	public static final MetricDef[] TABLE_METRICS = new MetricDef[] {
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))) };

	/**
	 * The first entry uses the two-argument MetricDef constructor, so its sampleValue stays null.
	 * Definition.getSampleValue then returns null for that metric, and callers must allow for it.
	 */
	public static final MetricDef[] CHUNK_METRICS = new MetricDef[] {
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))) };

	/**
	 * As in CHUNK_METRICS, the first entry has no sample value, so its Definition carries null
	 * there.
	 */
	public static final MetricDef[] SPACE_METRICS = new MetricDef[] {
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))) };

	/**
	 * Loaded under METRIC_GROUP_OS first. The OS group's metrics array therefore starts with these
	 * entries, and OS_EXTRA_METRICS is appended after them.
	 */
	public static final MetricDef[] OS_METRICS = new MetricDef[] {
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), ""),
					new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), ""),
					new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
					new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
					new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), ""),
					new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), ""),
					new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), ""),
					new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
					new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
					new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
					new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
					new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
					new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
					new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
					new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
					new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), ""),
					new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), "") };

	public static final MetricDef[] OS_CPU_METRICS = new MetricDef[] {
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), ""),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))) };

	private static final MetricDef[] OS_DISK_METRICS = new MetricDef[] {
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), ""),
					new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
					new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
					new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
					new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))) };

	private static final MetricDef[] OS_VOLUME_METRICS = new MetricDef[] {
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))) };

	/**
	 * Built under the same group name as OS_METRICS. buildDefinitions sees that the OS group
	 * already has metrics and appends these five. With controlFlag at 0, the OS group ends up with
	 * 18 + 5 = 23 Definitions, in that order. All entries here use the two-argument constructor,
	 * so each sample value is null.
	 */
	private static final MetricDef[] OS_EXTRA_METRICS = new MetricDef[] {
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars(""))),

			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars(""))),

			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars(""))) };

	private static final MetricDef[] OTHER_METRICS = new MetricDef[] {
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars(""))),
			new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars(""))),
					new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars(""))),
					new MetricDef(decodeString(toXorChars("")), decodeString(toXorChars(""))
					) };

	/**
	 * Stays null until ensureDefinitionsLoaded first runs. Its null check is the only thing that
	 * marks the catalogue as not yet built, which is why no group is filled twice.
	 */
	private static Definition[] ALL_DEFINITIONS;

	/**
	 * Raw map from metric name to Definition. It is filled in ALL_DEFINITIONS order, so when a
	 * name repeats, the later Definition replaces the earlier one.
	 */
	private static HashMap definitionsByName;

	/**
	 * Read at the start of several methods. While it is 0 they take their full paths. A nonzero
	 * value makes their loops stop or return early.
	 */
	public static int controlFlag = 0;

	/**
	 * A named set of metrics. It holds the codes that resolveMetricQueryType and
	 * resolveMetricFilterType report for any metric filed under its name.
	 */
	public static class Group {

		private String groupName;

		private String groupDescription;

		private int variableType;

		private Definition[] metrics;

		private int queryType;

		private int defaultFilterType;

		/**
		 * Only the five scalar fields are set here. The metrics array stays null until
		 * buildDefinitions attaches Definitions during the first load.
		 */
		public Group(int variableType, int queryType, int defaultFilterType, String groupName, String groupDescription) {

			this.variableType = variableType;
			this.groupName = groupName;
			this.groupDescription = groupDescription;
			this.queryType = queryType;
			this.defaultFilterType = defaultFilterType;
		}

		public String getGroupName() {

			return groupName;
		}

		public String getGroupDescription() {

			return groupDescription;
		}

		public int getVariableType() {

			return variableType;
		}

		public int getQueryType() {

			return queryType;
		}

		public int getDefaultFilterType() {

			return defaultFilterType;
		}

		/**
		 * Package-private, and called only from buildDefinitions. It replaces the array wholesale
		 * rather than merging, which is why buildDefinitions does the merge itself.
		 */
		void setMetrics(Definition[] defs) {

			this.metrics = defs;
		}

		/**
		 * Returns the stored array, not a copy. It returns null for a group no load step has
		 * filled, or before loading has run; getGroups triggers loading first to avoid the latter.
		 */
		public Definition[] getMetrics() {

			return metrics;
		}

		/**
		 * String conversion shows the description, not the group name, so lookups by name must use
		 * getGroupName.
		 */
		public String toString() {

			return groupDescription;
		}
	}

	/**
	 * A fully resolved metric, holding its name, the name of its owning group, and the variable
	 * type copied from that group.
	 */
	public static class Definition {

		private String name;

		private String group;

		private String description;

		private int variableType;

		private String sampleValue;

		/**
		 * Stores the arguments as given, with no checks. A null description or sample value is
		 * kept as null.
		 */
		public Definition(String name, String group, int variableType, String description, String sampleValue) {
			int defined = MetricRegistry.controlFlag;

			this.name = name;
			this.group = group;
			this.description = description;
			this.variableType = variableType;
			this.sampleValue = sampleValue;

			// When controlFlag is nonzero, each construction also adds one to
			// VCTablePropertiesViewer.controlFlag. Otherwise no other class's state changes.
			if (defined != 0) {
				int counter = VCTablePropertiesViewer.controlFlag;
				counter = counter + 1;
				VCTablePropertiesViewer.controlFlag = counter;
			}

		}

		public String getName() {

			return name;
		}

		public String getGroup() {

			return group;
		}

		public int getVariableType() {

			return variableType;
		}

		public String getDescription() {

			return description;
		}

		public String toString() {

			return name;
		}

		public String getSampleValue() {

			return sampleValue;
		}
	}

	/**
	 * Raw table row: a name, a description and an optional sample value. buildDefinitions combines
	 * it with a group to make a Definition.
	 */
	private static class MetricDef {

		private String name;

		private String description;

		private String sampleValue;

		/**
		 * Leaves sampleValue null; the three-argument form sets it.
		 */
		public MetricDef(String name, String description) {

			this.name = name;
			this.description = description;

		}

		public MetricDef(String name, String description, String sampleValue) {

			this.name = name;
			this.description = description;
			this.sampleValue = sampleValue;

		}

		public String getName() {

			return name;
		}

		public String getDescription() {

			return description;
		}

		public String getSampleValue() {

			return sampleValue;
		}
	}

	/**
	 * Loads on demand and then returns the shared array. Its order follows the sequence of
	 * buildDefinitions calls in ensureDefinitionsLoaded, not the order of GROUPS.
	 */
	public static Definition[] getAllDefinitions() {

		ensureDefinitionsLoaded();
		return ALL_DEFINITIONS;
	}

	/**
	 * Synchronized, so two threads that call it at once cannot both see ALL_DEFINITIONS as null
	 * and build every group twice. A second build would append duplicate Definitions to groups
	 * that already hold metrics.
	 */
	private static synchronized void ensureDefinitionsLoaded() {

		boolean defined = (MetricRegistry.controlFlag != 0);

		// Everything below runs only once, because ALL_DEFINITIONS is non-null after the first
		// pass.
		if (ALL_DEFINITIONS == null) {

			ArrayList list = new ArrayList();
			// Each call attaches its Definitions to whichever group resolveGroup returns first for
			// the name. No call here passes METRIC_GROUP_CAPTURE.
			list.addAll(Arrays.asList(buildDefinitions(METRIC_GROUP_SERVER, SERVER_METRICS)));
			list.addAll(Arrays.asList(buildDefinitions(METRIC_GROUP_SESSION, SESSION_METRICS)));
			list.addAll(Arrays.asList(buildDefinitions(METRIC_GROUP_VP, VP_METRICS)));
			list.addAll(Arrays.asList(buildDefinitions(METRIC_GROUP_LOG, LOG_METRICS)));
			list.addAll(Arrays.asList(buildDefinitions(METRIC_GROUP_TABLE, TABLE_METRICS)));
			list.addAll(Arrays.asList(buildDefinitions(METRIC_GROUP_SPACE, SPACE_METRICS)));
			list.addAll(Arrays.asList(buildDefinitions(METRIC_GROUP_CHUNK, CHUNK_METRICS)));
			list.addAll(Arrays.asList(buildDefinitions(METRIC_GROUP_OS, OS_METRICS)));
			// This second call under METRIC_GROUP_OS must come after the OS_METRICS call, so that
			// the extra metrics are appended to the same group rather than replacing it.
			list.addAll(Arrays.asList(buildDefinitions(METRIC_GROUP_OS, OS_EXTRA_METRICS)));
			list.addAll(Arrays.asList(buildDefinitions(METRIC_GROUP_OS_CPU, OS_CPU_METRICS)));
			list.addAll(Arrays.asList(buildDefinitions(METRIC_GROUP_OS_DISK, OS_DISK_METRICS)));
			list.addAll(Arrays.asList(buildDefinitions(METRIC_GROUP_OS_VOLUME, OS_VOLUME_METRICS)));

			// The typed toArray keeps the result a Definition[]. A plain toArray would return
			// Object[] and the cast would fail at run time.
			ALL_DEFINITIONS = (Definition[]) list.toArray(new Definition[list.size()]);

			// The index is built from the finished array, so both hold the same Definition
			// objects.
			definitionsByName = new HashMap();
			for (int i = 0, n = ALL_DEFINITIONS.length; i < n; i++) {
				Definition dd = ALL_DEFINITIONS[i];
				// If two groups hold a metric with the same name, the one loaded later wins here.
				// For example, a name present in both SERVER_METRICS and OS_VOLUME_METRICS maps to
				// the OS volume Definition, though both stay in ALL_DEFINITIONS.
				definitionsByName.put(dd.getName(), dd);

				// With a nonzero controlFlag, only the first Definition is indexed.
				if (defined)
					break;
			}
		}
	}

	/**
	 * Linear, case-insensitive search over GROUPS by group name. A null argument never matches,
	 * because equalsIgnoreCase returns false for null, so the method returns null. It does not
	 * trigger loading, so the Group it returns may still have null metrics.
	 */
	public static Group resolveGroup(String groupName) {

		boolean defined = (MetricRegistry.controlFlag != 0);

		for (int i = 0, n = GROUPS.length; i < n; i++) {
			Group g = GROUPS[i];

			// With a nonzero controlFlag, the first group is returned without comparing names.
			if (defined)
				return g;

			if (g.getGroupName().equalsIgnoreCase(groupName)) {
				g = GROUPS[i];
				return g;
			}

			if (defined)
				break;
		}

		// Reached when no group name matches. Callers in this class use the result directly.
		return null;
	}

	/**
	 * Loading runs before returning, so that each group's metrics array has been attached.
	 */
	public static Group[] getGroups() {

		ensureDefinitionsLoaded();
		return GROUPS;
	}

	/**
	 * Creates one Definition per MetricDef, each carrying groupName and the group's variable type,
	 * and attaches the result to the group. It returns only the newly built Definitions, even when
	 * the group ends up holding more.
	 */
	private static Definition[] buildDefinitions(String groupName, MetricDef[] def) {

		boolean defined = (MetricRegistry.controlFlag != 0);

		Definition[] result = new Definition[def.length];
		// groupName must match some entry in GROUPS. A null result would fail at the next line.
		Group group = MetricRegistry.resolveGroup(groupName);
		int type = group.getVariableType();
		for (int i = 0, l = def.length; i < l; i++) {
			MetricDef m = def[i];
			// The Definition records groupName exactly as passed, not the matched group's stored
			// name. The two can differ in case, because resolveGroup ignores case.
			result[i] = new Definition(m.getName(), groupName, type, m.getDescription(), m.getSampleValue());

			// With a nonzero controlFlag, the array is returned with only its first slot filled,
			// and the group is left without those metrics.
			if (defined) {
				return result;
			}
		}
		// a group built again (the OS group's extra metrics) keeps the metrics it already has
		if (group.getMetrics() != null) {
			// The list is copied into a new ArrayList because Arrays.asList gives a fixed-size
			// list, on which addAll would throw. The merged array keeps the existing Definitions
			// first and the new ones after.
			ArrayList metrics = new ArrayList(Arrays.asList(group.getMetrics()));
			metrics.addAll(Arrays.asList(result));
			group.setMetrics((Definition[]) metrics.toArray(new Definition[metrics.size()]));
		} else
			group.setMetrics(result);
		// The caller gets only this call's Definitions. For the second OS call that means the five
		// extra ones, not all 23.
		return result;
	}

	/**
	 * Returns null for a name that is unknown or null. For a repeated name, it returns the
	 * Definition loaded last.
	 */
	public static Definition getDefinition(String name) {

		ensureDefinitionsLoaded();
		// The cast is needed because definitionsByName is a raw HashMap.
		return (Definition) definitionsByName.get(name);
	}

	/**
	 * Goes from the metric name to its Definition, then to the Group named in it, and returns that
	 * group's query type. For a metric from OS_CPU_METRICS, the result is 9, taken from the OS CPU
	 * entry in GROUPS.
	 */
	public static int resolveMetricQueryType(String name) {

		boolean defined = (MetricRegistry.controlFlag != 0);

		// getDefinition loads the catalogue first, so this method can be called before anything
		// else in the class.
		Definition def = getDefinition(name);
		// An unknown name gives 0. Every query type set in GROUPS is nonzero, so 0 here can only
		// mean the name was not found.
		if ((def == null) && (!defined))
			return 0;
		// Looks the group up again by the name stored in the Definition. That name is one the
		// loader passed, so it resolves to a group in GROUPS.
		Group group = MetricRegistry.resolveGroup(def.getGroup());
		if ((group == null) && (!defined))
			return 0;
		return group.getQueryType();
	}

	/**
	 * Same lookup path as resolveMetricQueryType, but returns the group's default filter type. For
	 * a metric from OS_DISK_METRICS, the result is 21.
	 */
	public static int resolveMetricFilterType(String name) {

		boolean defined = (MetricRegistry.controlFlag != 0);

		Definition def = getDefinition(name);
		// An unknown name also gives 0 here. But the server, capture and OS groups have a default
		// filter type of 0, so a 0 result does not show that the name was missing.
		if ((def == null) && (!defined))
			return 0;
		Group group = MetricRegistry.resolveGroup(def.getGroup());
		if ((group == null) && (!defined))
			return 0;
		return group.getDefaultFilterType();
	}

	// First decoding step: single-character strings get their only char XORed with 'v'.
	private static char[] toXorChars(String out) {
		// toCharArray returns a new array, so the in-place changes below and in decodeString never
		// touch the string literal.
		char[] obfuscated = out.toCharArray();
		char[] working = obfuscated;

		// Empty input passes through as an empty array, and strings of two or more chars come back
		// unchanged.
		if (working.length < 2) {
			working = obfuscated;
			if (working.length != 0)
				working[0] = (char) (working[0] ^ 'v');
		}
		return working;
	}

	// Second decoding step: XORs every char with a five-value rotating key and interns the result.
	private static String decodeString(char[] arrayOfChar) {
		// The array is changed in place, so the caller's array is not reusable after this call.
		// Each call here receives a fresh one from toXorChars.
		for (int m = 0; m < arrayOfChar.length; m++) {
			int key;
			// The key repeats every five positions. For example, position 7 gives 7 % 5 = 2 and
			// uses key 20, and position 10 gives 0 and uses key 74.
			switch (m % 5) {
			case 0:
				key = 74;
				break;
			case 1:
				key = 56;
				break;
			case 2:
				key = 20;
				break;
			case 3:
				key = 119;
				break;
			default:
				key = 118;
				break;
			}
			arrayOfChar[m] = (char) (arrayOfChar[m] ^ key);
		}

		String str = new String(arrayOfChar);
		// intern returns the pooled instance, so equal results across all these constants share
		// one String object.
		str = str.intern();
		return str;
	}
}
