/*
 * Decodes a fixed-layout header from a BitReader and keeps its fields for the getters. parse must
 * run before the getters return decoded data; until then each returns its default of 0, false or
 * null.
 */
package boot;

import java.io.IOException;

/**
 * Header data read from a bitstream.
 */
public final class ResumeHeader 
{
	static
	{
		byte[] protocol = { 'R', 'I', 'F' };
	}
	
	private int formatVersion;
	private int dataLength;
	private int entryCount;
	private boolean secondaryFlag;
	private boolean primaryFlag;
	private String hashHex;
	private int codecMode;
	private int codecSubtype;
	
	
	
	/**
	 * Fields are read in a fixed order: 24 ignored bits, an 8-bit version, a 24-bit length, a
	 * 16-bit count, 6 reserved bits, two flags, 128 hash bits, two 2-bit codec values and 4
	 * reserved bits. That is 216 bits, or 27 bytes, in all. Each field is stored only after its
	 * check, so an exception partway leaves the earlier fields from this parse and the later ones
	 * unchanged.
	 */
	public final void parse(BitReader reader) throws IOException, BitstreamException
	{
            // read in the magic header
            reader.readLong(24);
            
            // check the format version
            int formatVersion = reader.readInt(8);
            Validation.checkRange(formatVersion, 0, 4);
            
            this.formatVersion = formatVersion;
          
            // data length
            int dataLength = reader.readInt(24);
            Validation.checkRange(dataLength, 0, 0xffffff);
            
            this.dataLength = dataLength;
            
            // entry count
            int entryCount = reader.readInt(16);
            Validation.checkRange(entryCount, 0, 0xffff);
            
            this.entryCount = entryCount;
            
            // reserved value
            reader.readLong(6);
            
            // The primary flag bit comes before the secondary one in the stream.
            this.primaryFlag = reader.readBoolean();
            
            this.secondaryFlag = reader.readBoolean();
            
            // hash info
            byte[] hash = new byte[16];
            
            for(int i = 0; i < 16; i++)
            {
            	hash[i] = (byte) reader.readInt( 8 );
            }
            
            // convert hash to hex!
            StringBuffer hex = new StringBuffer();
            
            for(int i = 0; i < hash.length; i++)
            {
            	// Masking with 0xFF turns a signed byte into 0 to 255: byte -1 gives ff, and 10
            	// gives a, which is padded below to 0a.
            	String asHex = Integer.toHexString( hash[i] & 0xFF );
            	
            	// make sure this is zero-padded
            	if(asHex.length() < 2)
            		hex.append("0");
            	
            	hex.append(asHex);
            }
            
            String hashHex = hex.toString();
            
            // Sixteen bytes at two hex digits each always give 32 characters.
            Validation.checkLength(hashHex, 32);
            
            this.hashHex = hashHex;
            
            // codec format
            int codecMode = reader.readInt(2);
            Validation.checkRange(codecMode, 0, 3);
            
            this.codecMode = codecMode;
            
            int codecSubtype = reader.readInt(2);
            Validation.checkRange(codecSubtype, 0, 3);
            
            this.codecSubtype = codecSubtype;
            
            // trailing reserved bits
            reader.readLong( 4 );
	}
	
	public final int getFormatVersion()
	{
		return formatVersion;
	}


	public final int getDataLength()
	{
		return dataLength;
	}


	public final int getEntryCount()
	{
		return entryCount;
	}


	public final boolean isSecondaryFlag()
	{
		return secondaryFlag;
	}


	public final String getHash()
	{
		return hashHex;
	}


	public final int getCodecMode()
	{
		return codecMode;
	}


	public final int getCodecSubtype()
	{
		return codecSubtype;
	}
	


	public final boolean isPrimaryFlag()
	{
		return primaryFlag;
	}
}
