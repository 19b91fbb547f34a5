package boot;

import java.util.StringTokenizer;

/**
 * A <code>FontStripInfo</code> object contains all information
 * required to build a bitmap font.
 *
 */
public final class FontStripInfo
{
	public int[]  widths;
	public int[]  advances;
	public int    spaceWidth;
	public String glyphSet;
	public String kerning;
    public String path;

    /**
     * Converts a string of comma-separated integers into an int
     * array and stores it in advances.
     * 
     * @param values the comma-separated integers.
     */
	public final void
	parseValues(String values)
	{
		StringTokenizer t = new StringTokenizer(values, ",");
		int count = t.countTokens();
		advances = new int[count];

		String tempString;

		int i = 0;
		while (t.hasMoreTokens()) {
			tempString = t.nextToken();
			tempString = tempString.trim();
			advances[i] = Integer.parseInt(tempString);
			i++;
		}
	}
}
