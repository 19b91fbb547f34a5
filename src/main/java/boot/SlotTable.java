package boot;

/**
 * The <code>SlotTable</code> class is a table that
 * stores all action slots. 
 */
public final class SlotTable
{
    /**
     * timestamp of each slot, -1 initially.
     */
    long[]   timestamps;
    /**
     * action of each slot, or null if empty
     */
    Action[] entries;
    
    /**
     * Class constructor.
     */
    public SlotTable()
    {
        // Ten fixed slots; a timestamp of -1 marks one as never used.
        timestamps = new long[10];
        entries    = new Action[10];
        
        // initializes the timestamp table to -1.
        int length = timestamps.length;
        for (int i = 0; i < length; i++) timestamps[i] = -1;
    }
    
    /**
     * Compares by identity; indexOf(null) returns the first empty slot.
     */
    int indexOf(Action action)
    {
        for (int i = 0, l = timestamps.length; i < l; i++)
        {
            if (entries[i] == action) return i;
        }
        
        return -1;
    }
}
