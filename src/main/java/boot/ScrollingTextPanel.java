package boot;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

import org.havi.ui.HSceneFactory;

/**
 * ScrollingTextPanel is used to simulate a scrolling text entity.
 */
public final class ScrollingTextPanel implements LogSink
{
	private LayerContainer scene;
	/**
	 * Lines start at 50,50, and each new line moves down by the line height plus 3 pixels.
	 */
	private int originX = 50, originY = 50;
	private Font font;
	private int lineHeight = 15;
	private ArrayList lines;
	private int lineIndex = 0;
	private boolean fullPanel = false;

	/**
	 * Prepares the scrollable text display.
	 * 
	 * @param scene	The scene that contains this text.
	 * @param fontSize	The font size; values below 4 are replaced by 12.
	 */
	public final void initialize(LayerContainer scene, int fontSize)
	{
		// set the font size
		if(fontSize < 4)
			fontSize = 12;
		
		// accept the input for subsequent calls
		this.scene = scene;
		
		// create a new font and size it
		font = new Font( HSceneFactory.getInstance().getDefaultHScene().getFont().getName() , Font.PLAIN, fontSize);

		
		// re-size the line height to symbolize the text size...
		lineHeight = new TextOverlay(scene, font, Color.white, "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890", originX, originY, 10 ).getHeight();
		
		// create a new lines object, specifically an array list
		lines = new ArrayList();
	}
	
	/**
	 * The report method is used to report a new message to the loading screen.
	 * Handles the line assignment/replacements.
	 * 
	 * @param message	The message to display
	 */
	public final void report(String message)
	{
		// Reports made before initialize, or after finish, are ignored.
		if(scene == null)
			return;
		
		try
		{
			// until the panel is full, every report adds a new line
			if(!fullPanel)
			{
				TextOverlay line = new TextOverlay(scene, font, Color.white, message, originX, originY , 10);
				
				line.setActive( true );
				
				// Until the panel is full, lineIndex equals the size of the list, so each add
				// appends.
				lines.add(lineIndex, line);
				
				// update the origin Y/index values for the next interval
				originY = originY + lineHeight + 3;
				lineIndex++;
				
				// check to see if the next line would pass the bottom limit
				if(originY + lineHeight > 1000)
				{
					// we've reached the limit, the next call will roll the reports
					fullPanel = true;
					// This moves lineIndex back to the last existing line, which gets each new
					// message once scrolling starts.
					lineIndex--;
				}
				return;
			}
			
			// Each label takes the text of the label below it, so the top line drops off.
			ListIterator iter = lines.listIterator();
			
			// scroll the items
            while(iter.hasNext())
            {
                TextOverlay current = ((TextOverlay )iter.next());
                current.setActive(true);
                
                if(!iter.hasNext())
                	break;

                TextOverlay next = ((TextOverlay )iter.next());
                current.setText(next.text);
                
                // This steps back one place so that the following label becomes the current one on
                // the next pass.
                iter.previous();
            }
            
            // now report the final iteration (must be reported, because we can't get the next iteration from
            // our last container
            TextOverlay lastItem = (TextOverlay) lines.get(lineIndex);
            lastItem.setText(message);
		}
		catch (Throwable t)
		{
			// Any failure is printed and swallowed, so reporting never throws to the caller.
			t.printStackTrace();
		}
	}
	
	/**
	 * The finish method is called to clear the stages if there is no longer any need
	 * for the text object.
	 * 
	 * Be sure to call this before re-initializing other text objects.
	 */
	public final void finish()
	{
		if(scene == null)
			return;
		
		// setting the leader to null and re-assigning it will let GC to take care of
		// the rest...
		Iterator iter = lines.iterator();

		// hide the lines
        while(iter.hasNext())
        {
            TextOverlay nextReport = ((TextOverlay )iter.next());
            nextReport.setActive(false);
        }
        
        fullPanel = false;

		lines.clear();

		originX = 50;
		originY = 50;
		lineIndex = 0;
		// lines and scene become null, so reports are ignored until initialize runs again.
		lines = null;
		scene = null;
	}
}
