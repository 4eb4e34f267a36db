/*
 * Declares what an activity hosting a sliding menu offers: setting the view shown behind its
 * content, reaching the SlidingMenu, and switching between the content, the menu and the secondary
 * menu.
 */
package buildjob.net.slidemenu;

import android.view.View;
import android.view.ViewGroup;

public interface SlidingActivityBase {

    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

    public void setBehindContentView(View view);

    public void setBehindContentView(int layoutResID);

    public SlidingMenu getSlidingMenu();

    public void toggle();

    public void showContent();

    public void showMenu();

    public void showSecondaryMenu();

    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);

}
