/*
 * Holds the metadata of one archive entry and converts it to and from a binary header whose layout
 * depends on a format number. The constructor reads fields in a fixed order, each present only
 * when its bit in flags is set and the format is new enough; writeHeader writes the same order
 * back after masking flags down to the bits the target format supports. Times are kept in
 * milliseconds but stored as seconds. The getters and setters expose the fields, and clone gives a
 * field-by-field copy.
 */
package DordeVik;

public class TarEntry implements Cloneable {

    /**
     * Converts the seconds stored in headers to the milliseconds kept in the time fields and back.
     */
    public static long MILLIS_PER_SECOND = 1000; 
    /**
     * Bit set read from the header; each bit gates one optional field, as the constructor and
     * writeHeader show.
     */
    int flags = 0;

    String userName = "";
    String groupName = "";
    int mode = 0;

    /**
     * From format 4 on, the low bits of this value also decide isDirectory and isSymbolicLink.
     */
    int version = 1;
    boolean isDirectory = false;
    boolean isSymbolicLink = false;
    long fileSize = 0;
    long creationTime = 0;

    long modifiedTime = 0;
    /**
     * The fraction fields hold the extra int stored after each time when flag bit 256 is set; they
     * are kept as read and not folded into the millisecond values.
     */
    int modifiedTimeFraction = 0;

    long accessTime = 0;
    int accessTimeFraction = 0;

    long changeTime = 0;
    int changeTimeFraction = 0;

    String linkTarget = "";
    int devMajor = 0;
    int devMinor = 0;

    int groupId = 0;
    String pathPrefix = "";
    int reserved = 0;
    String extendedName = "";

    /**
     * Leaves every field at its default, with empty strings rather than nulls.
     */
    TarEntry()
    {
    }

    /**
     * Reads must follow the written order exactly, since each field's presence is known only from
     * flags and format; reading one field too many or too few shifts everything after it.
     */
    TarEntry( TarInput ar, int format ) {

        flags = ar.readInt();

        // file version/device types
        if( format >= 4 ) {

            version       = ar.readShort();
            isDirectory   = (version & 2) == 2;
            // Version 3 sets both this and isDirectory, since both tests pass.
            isSymbolicLink = (version & 3) == 3;
        }

        if( (flags & 1) == 1 )
            fileSize = ar.readLong();

        if( format >= 6 && (flags & 1024) == 1024 )
            creationTime = ar.readLong();

        // uid / gid
        if( format < 4 ) {

            if( (flags & 2) == 2 ) {

                // Formats below 4 store numeric ids, kept here as their decimal text.
                userName  = ar.readInt() + "";
                groupName = ar.readInt() + "";
            }
        }
        else if( (flags & 128) == 128 ) {

            userName  = ar.readString();
            groupName = ar.readString();
        }

        // mode
        if( (flags & 4) == 4 ) {

            mode = ar.readInt();
            // In these formats the entry type comes from the mode bits rather than from the
            // version.
            if( format < 4 ) {

                isDirectory   = (mode & 16384) == 16384;
                isSymbolicLink = (mode & 40960) == 40960;
            }
        }

        // time modified (old or new format)
        if( format < 4 )
        {
            if( (flags & 8) == 8 )
            {
                // Old formats store access time before modified time, as 32-bit seconds.
                accessTime   = ar.readInt() * MILLIS_PER_SECOND;
                modifiedTime = ar.readInt() * MILLIS_PER_SECOND;
            }
        }
        else
        {
            if( (flags & 8) == 8 )
            {
                modifiedTime = ar.readLong() * MILLIS_PER_SECOND;
                if( (flags & 256) == 256 )
                    modifiedTimeFraction = ar.readInt();
            }

            if( (flags & 16) == 16 )
            {
                accessTime = ar.readLong() * MILLIS_PER_SECOND;
                if( (flags & 256) == 256 )
                    accessTimeFraction = ar.readInt();
            }

            if( (flags & 32) == 32 )
            {
                changeTime = ar.readLong() * MILLIS_PER_SECOND;
                if( (flags & 256) == 256 )
                    changeTimeFraction = ar.readInt();
            }

            // This time is read and discarded so the fields after it stay aligned; writeHeader
            // never writes it.
            if( (flags & 32768) == 32768 )
            {
                ar.readLong();
                if( (flags & 256) == 256 )
                    ar.readInt();
            }
        }

        if( format >= 4 && (flags & 64) == 64 )
            linkTarget = ar.readString();

        if( format >= 5 && (flags & 512) == 512 )
        {
            devMajor = ar.readInt();
            if( format >= 6 )
                devMinor = ar.readInt();
        }

        if( format >= 6 )
        {
            if( (flags & 2048) == 2048 )
                groupId = ar.readShort();

            if( (flags & 4096) == 4096 )
                pathPrefix = ar.readString();

            if( (flags & 8192) == 8192 )
                reserved = ar.readInt();

            if( (flags & 16384) == 16384 )
                extendedName = ar.readString();
        }

        // The top bit announces a count of string pairs that are read and dropped; every mask in
        // writeHeader clears this bit, so written headers never carry them.
        if( (flags & 0x80000000) == 0x80000000 )
        {
            int cnt = ar.readInt();
            for( int i = 0; i < cnt; i++ )
            {
                ar.readString();
                ar.readString();
            }
        }
    }

    public void writeHeader( TarInput ar, int format ) {

        // Masks keep only bits the format can express. Format 6 uses 0x7BFD, which drops bit 2
        // (numeric ids, old formats only), bit 1024 (creation time, which is not written) and bit
        // 32768; format 4 uses 0x1FD, which also drops 512 and the bits above it.
        int outFlags = flags;
        if( format >= 6 )
            outFlags = flags & 0x7BFD;
        else if( format >= 5 )
            outFlags = flags & 0x3FD;
        else if( format >= 4 )
            outFlags = flags & 0x1FD;
        else
            outFlags = flags & 0x0F;

        // Because masking can clear bits, the written flags can differ from the stored ones; the
        // flags field itself is not changed.
        ar.writeInt( outFlags );

        if( format >= 4 )
            ar.writeShort( version );

        if( (outFlags & 1) == 1 )
            ar.writeLong( fileSize );

        if( format < 4 ) {
// uid / gid

            if( (outFlags & 2) == 2 ) {

                // Empty names become "0" in the entry itself, not just in the output; names that
                // are not integers are written as 0.
                if( userName.length() == 0 )
                    userName = "0";
                if( groupName.length() == 0 )
                    groupName = "0";

                try {
            	    ar.writeInt( Integer.parseInt( userName ) );
                }
                catch( Exception ex ) {
            	    ar.writeInt( 0 );
                }

                try {
            	    ar.writeInt( Integer.parseInt( groupName ) );
                }
                catch( Exception ex ) {
            	    ar.writeInt( 0 );
                }
            }
        }
        else if( (outFlags & 128) == 128 ) {

            ar.writeString( userName );
            ar.writeString( groupName );
        }

        if( (outFlags & 4) == 4 )
            ar.writeInt( mode );

        if( format < 4 )
        {
            if( (outFlags & 8) == 8 )
            {
                // Old formats write 32-bit seconds in access-then-modified order, matching the
                // reader; dividing drops the sub-second part of the millisecond value.
                ar.writeInt( (int)(accessTime   / MILLIS_PER_SECOND) );
                ar.writeInt( (int)(modifiedTime / MILLIS_PER_SECOND) );
            }
        }
        else {

            if( (outFlags & 8) == 8 ) {

                // Newer formats write 64-bit seconds, each followed by its fraction when bit 256
                // is set.
                ar.writeLong( modifiedTime / MILLIS_PER_SECOND );
                if( (outFlags & 256) == 256 )
                    ar.writeInt( modifiedTimeFraction );
            }

            if( (outFlags & 16) == 16 ) {

                ar.writeLong( accessTime / MILLIS_PER_SECOND );
                if( (outFlags & 256) == 256 )
                    ar.writeInt( accessTimeFraction );
            }

            if( (outFlags & 32) == 32 ) {

                ar.writeLong( changeTime / MILLIS_PER_SECOND );
                if( (outFlags & 256) == 256 )
                    ar.writeInt( changeTimeFraction );
            }
        }

        if( format >= 4 && (outFlags & 64) == 64 )
            ar.writeString( linkTarget );

        if( format >= 5 && (outFlags & 512) == 512 ) {

            ar.writeInt( devMajor );
            if( format >= 6 )
                ar.writeInt( devMinor );
        }

        if( format >= 6 ) {

            if( (outFlags & 2048) == 2048 )
                ar.writeShort( groupId );

            if( (outFlags & 4096) == 4096 )
                ar.writeString( pathPrefix );

            if( (outFlags & 8192) == 8192 )
                ar.writeInt( reserved );

            if( (outFlags & 16384) == 16384 )
                ar.writeString( extendedName );
        }
    }

    public int getFlags()
    {
        return flags;
    }

    public void setFlags(int flags)
    {
        this.flags = flags;
    }

    public long getModifiedTime()
    {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime)
    {
        this.modifiedTime = modifiedTime;
    }

    public int getModifiedTimeFraction()
    {
        return modifiedTimeFraction;
    }

    public void setModifiedTimeFraction(int modifiedTimeFraction)
    {
        this.modifiedTimeFraction = modifiedTimeFraction;
    }

    public String getLinkTarget()
    {
        return linkTarget;
    }

    public void setLinkTarget(String linkTarget)
    {
        this.linkTarget = linkTarget;
    }

    public long getCreationTime()
    {
        return creationTime;
    }

    public int getDevMajor()
    {
        return devMajor;
    }

    public int getDevMinor()
    {
        return devMinor;
    }

    public long getAccessTime()
    {
        return accessTime;
    }

    public void setAccessTime(long accessTime)
    {
        this.accessTime = accessTime;
    }

    public int getAccessTimeFraction()
    {
        return accessTimeFraction;
    }

    public void setAccessTimeFraction(int accessTimeFraction)
    {
        this.accessTimeFraction = accessTimeFraction;
    }

    public long getFileSize()
    {
        return fileSize;
    }

    public int getVersion()
    {
        return version;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }

    public boolean isDirectory()
    {
        return isDirectory;
    }

    public boolean isSymbolicLink()
    {
        return isSymbolicLink;
    }

    public int getReserved()
    {
        return reserved;
    }

    public String getExtendedName()
    {
        return extendedName;
    }

    public String getPathPrefix()
    {
        return pathPrefix;
    }

    public void setPathPrefix(String pathPrefix)
    {
        this.pathPrefix = pathPrefix;
    }

    public long getChangeTime()
    {
        return changeTime;
    }

    public void setChangeTime(long changeTime)
    {
        this.changeTime = changeTime;
    }

    public int getChangeTimeFraction()
    {
        return changeTimeFraction;
    }

    public void setChangeTimeFraction(int changeTimeFraction)
    {
        this.changeTimeFraction = changeTimeFraction;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public int getMode()
    {
        return mode;
    }

    public void setMode(int mode)
    {
        this.mode  = mode;
    }

    /**
     * Mode 493 gives "755".
     */
    public String getModeOctal()
    {
        return Integer.toOctalString(mode);
    }

    /**
     * Null or empty clears the mode; otherwise the text is parsed as octal, so "755" sets 493, and
     * a non-octal digit throws NumberFormatException.
     */
    public void setModeOctal( String value )
    {
        if( ByteArrays.isNullOrEmpty( value ) )
            this.mode = 0;
        else
            this.mode = Integer.parseInt( value, 8 );
    }

    public int getGroupId()
    {
        return groupId;
    }

    /**
     * Object.clone copies each field; all fields are primitives or immutable strings, so the copy
     * shares nothing that can change.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
