package boot;

import java.util.StringTokenizer;

/**
 * A <code>FontStripInfo</code> object contains all information
 * required to build a bitmap font.
 *
 */
public final class FontStripInfo
{
	public int[]  leftOffsets;
	public int[]  parsedValues;
	public int    spacing;
	public String glyphSet;
	public String imageFile;
    public String path;

    /**
     * Converts a string of comma-separated integers into an int
     * array and stores it in parsedValues.
     * 
     * @param values the comma-separated integers.
     */
	public final void
	parseValues(String values)
	{
		StringTokenizer t = new StringTokenizer(values, ",");
		int int_array_count = t.countTokens();
		parsedValues = new int[int_array_count];

		String tempString;

		int i = 0;
		while (t.hasMoreTokens()) {
			tempString = t.nextToken();
			tempString = tempString.trim();
			parsedValues[i] = Integer.parseInt(tempString);
			i++;
		}
	}
}
