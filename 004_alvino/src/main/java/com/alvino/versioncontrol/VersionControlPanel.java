package com.alvino.versioncontrol;

/** Owner of ThreadStartListener: the version-control panel, which is not in the first commit. */
interface VersionControlPanel {
}
