package boot;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Container that clips the rendering of its child layers to its own bounds.
 */
public final class ClipContainer
		extends OverlayElement
		implements LayerContainer
{
	/**
	 * Width
	 */
	private int width;
	
	/**
	 *  Height
	 */
	private int height;
	
	/**
	 * List of zordered DrawableLayer children which reside within this clip region. 
	 */
	private ArrayList children;
	
	/**
	 * Local instance of clip bounding rectangle to avoid garbage generation at render time.
	 */
	private Rectangle clipBounds;


	/**
	 * Constructs a clip container object which will clip any rendering done by child components outside the region
	 * specified according to the left, top, width and height parameters.
	 *
	 * @param  container the listener used by this element
	 * @param  left   the left coordinate relative to the parent
	 * @param  top    the top coordinate relative to the parent
	 * @param  width  the width of the clip region
	 * @param  height the height of the clip region
	 */
	public ClipContainer ( final LayerContainer container,
						   final int left,
						   final int top,
						   final int width,
						   final int height,
						   final int zOrder )
	{
		// The opacity argument of the private constructor is ignored.
		this (container, left, top, width, height, 100, zOrder);
	}


	/**
	 * Constructs a clip container object which will clip any rendering done by child components outside the region
	 * specified according to the left, top, width and height parameters.
	 *
	 * @param  container the listener used by this element
	 * @param  left	   the left coordinate relative to the parent
	 * @param  top	   the top coordinate relative to the parent
	 * @param  width   the width of the clip region
	 * @param  height  the height of the clip region
	 * @param  opacity not used; the element is always created with an opacity of 100
	 */
	private ClipContainer ( final LayerContainer container,
							final int left,
							final int top,
							final int width,
							final int height,
							final int opacity,
							final int zOrder )
	{
		// The opacity is always 100.
		super(container, 100, zOrder);

		this.left = left;
		this.top = top;
				
		this.width = width;
		this.height = height;

		this.children = new ArrayList();

		this.clipBounds = new Rectangle();

		updateBounds();
	}


	public final void setWidth ( final int width )
	{
		if (this.width == width) return;

		// The old area is invalidated before the change and the new area after it, so both get
		// repainted.
		invalidate();

		this.width = width;

		updateBounds();

		invalidate();
	}


	protected final void paintContent ( final Graphics2D gc )
	{
		// The caller's clip is saved and then restored after the children paint, so the narrowing
		// does not carry over to sibling elements.
		gc.getClipBounds(clipBounds);
		gc.clipRect(left, top, width, height);

		for (int i = 0; i < children.size(); i++)
			getChild(i).paint(gc);

		gc.setClip(clipBounds);
	}


	public final void addLayer ( final DrawableLayer entry, final int zOrder )
	{
		// Children are kept in ascending z-order, with equal values kept in arrival order. An
		// entry goes before the first child whose z-order is higher; if there is none, it goes at
		// the end.
		int indexOfInsertion = 0;

		for (int i = 0; i < children.size(); i++)
		{
			if (getChild(i).getZOrder() > zOrder)
			{
				indexOfInsertion = i;
				break;
			}

			indexOfInsertion = children.size();
		}

		children.add(indexOfInsertion, entry);
	}


	public final void removeLayer ( final DrawableLayer element )
	{
		children.remove(element);
	}


	public final void invalidateArea ( int left, int top, int right, int bottom )
	{
		if (!this.visible) return;

		// Dirty bounds are cropped to this container, and are passed on only if some area is left.
		left = Math.max(this.left, left);
		right = Math.min(this.right, right);
		    top = Math.max(this.top, top);
		bottom = Math.min(this.bottom, bottom);

		if (left < right
				&&
			top < bottom)
		container.invalidateArea(left, top, right, bottom);
	}


	private DrawableLayer getChild ( final int index )
	{
		return (DrawableLayer)(children.get(index));
	}

	
	private void updateBounds()
	{
		// The bounds use an exclusive right and bottom edge; for example, left 10 with width 20
		// gives right 30.
		this.right = this.left + this.width;
		this.bottom = this.top + this.height;
	}
}
