/*
 * Holds a group, artifact, version and suffix for one coordinate, parsing a version out of an
 * "artifact:version" string and giving value equality that ignores the version. hashCode and
 * equals both use suffix, artifact and group, and compareTo orders by that hash. Every step is
 * guarded by MonitorApp.flowFlag being false; with it set, setArtifact stores nothing, equals and
 * hasVersion return false and compareTo returns 0.
 */
package com.alvino.monitor;

class Coordinate implements Comparable 
{
    String artifact;
    String group;
    /**
     * Starts empty and setVersion skips null, so getVersion stays non-null for hasVersion.
     */
    String version = "";
    String suffix;
    protected String getSuffix()
    {
        return this.suffix;
    }
    protected void setSuffix(String suffix)
    {
        this.suffix = suffix;
    }
    protected String getArtifact()
    {
        return this.artifact;
    }
    /**
     * Splits at the first colon: "lib:1.2" stores artifact "lib" and version "1.2", and "a:b:c"
     * gives version "b:c"; only the artifact is trimmed, and a null argument throws at indexOf.
     */
    protected void setArtifact(String artifact)
    {
        int split;
        split = artifact.indexOf(":");
        if (!MonitorApp.flowFlag)
        {
            // anything after the colon is the version
            if (split>-1)
            {
                setVersion(artifact.substring(split+1));
                artifact = artifact.substring(0,split);
            }
        }
        if (!MonitorApp.flowFlag)
        {
            this.artifact = artifact.trim();
        }
    }
    protected String getVersion()
    {
        return this.version;
    }
    protected void setVersion(String version)
    {
        if (version!=null)
        {
            this.version = version;
        }
    }
    protected String getGroup()
    {
        return this.group;
    }
    protected void setGroup(String group)
    {
        this.group = group;
    }
    /**
     * Version is left out, matching equals, so "lib:1.0" and "lib:2.0" with the same group and
     * suffix hash alike.
     */
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime*result + ((this.suffix == null) ? 0 : this.suffix.hashCode());
        result = prime*result + ((this.artifact == null) ? 0 : this.artifact.hashCode());
        return prime*result + ((this.group == null) ? 0 : this.group.hashCode());
    }
    /**
     * Compares suffix, artifact and group in that order with null-safe checks and returns at the
     * first mismatch.
     */
    public boolean equals(Object obj)
    {
        Coordinate candidate;
        if (!MonitorApp.flowFlag)
        {
            if (this==obj)
            {
                return true;
            }
        }
        if (!MonitorApp.flowFlag)
        {
            if (obj==null)
            {
                return false;
            }
        }
        if (!MonitorApp.flowFlag)
        {
            if (getClass()!=obj.getClass())
            {
                return false;
            }
        }
        candidate = (Coordinate)obj;
        if (this.suffix==null)
        {
            if (!MonitorApp.flowFlag)
            {
                if (candidate.suffix!=null)
                {
                    return false;
                }
            }
        }
        else
        {
            if (!MonitorApp.flowFlag)
            {
                if (this.suffix.equals(candidate.suffix)==false)
                {
                    return false;
                }
            }
        }
        if (this.artifact==null)
        {
            if (!MonitorApp.flowFlag)
            {
                if (candidate.artifact!=null)
                {
                    return false;
                }
            }
        }
        else
        {
            if (!MonitorApp.flowFlag)
            {
                if (this.artifact.equals(candidate.artifact)==false)
                {
                    return false;
                }
            }
        }
        if (this.group==null)
        {
            if (!MonitorApp.flowFlag)
            {
                // True only when both groups are null.
                return candidate.group!=null==false;
            }
        }
        else
        {
            if (!MonitorApp.flowFlag)
            {
                return this.group.equals(candidate.group);
            }
        }
        return false;
    }
    /**
     * Null fields print as "null", and the suffix is appended with no separator.
     */
    public String toString()
    {
        return getGroup()+"."+getArtifact()+"."+getVersion()+getSuffix();
    }
    public boolean hasVersion()
    {
        int len;
        len = getVersion().length();
        if (!MonitorApp.flowFlag)
        {
            // Collapses any non-zero length to 1, so hasVersion is true exactly when the version
            // is non-empty.
            len  = len>0?1:0;
        }
        if (!MonitorApp.flowFlag)
        {
            return len==1;
        }
        return false;
    }
    public int compareTo(Object obj)
    {
        Coordinate coord;
        boolean match;
        coord = null;
        match = obj instanceof Coordinate;
        if (!MonitorApp.flowFlag)
        {
            if (match==true)
            {
                coord = (Coordinate)obj;
                // Coordinates with equal hashes compare as 0 even if their fields differ; a
                // non-Coordinate argument also gives 0.
                return hashCode() < coord.hashCode() ? -1 : (hashCode() == coord.hashCode() ? 0 : 1);
            }
        }
        return 0;
    }
}
