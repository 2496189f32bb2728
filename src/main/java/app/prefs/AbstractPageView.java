/*
 * Abstract holder base whose constructor passes null to BaseViewHolder; NONE is zero.
 */
package app.prefs;

public abstract class AbstractPageView extends BaseViewHolder
{
	public static final int NONE;

	static
	{
		NONE = 0;
	}
	
	protected AbstractPageView()
	{
		super(null);
	}
}
