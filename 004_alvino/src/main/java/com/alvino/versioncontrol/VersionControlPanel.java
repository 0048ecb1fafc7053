package com.alvino.versioncontrol;

/** Owner of ThreadStartListener: the version-control panel; no caller uses a member of it. */
interface VersionControlPanel {
}
