package buildjob.net.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import buildjob.net.PhoneTestBase;
import buildjob.net.R;
import buildjob.net.bbs.BbsMainFragment;
import buildjob.net.newversion.MyResumeCenterPage;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewMainActivityTest extends PhoneTestBase {

    @Test
    public void mainScreenHoldsFourTabsAndSwitchesBetweenThem() {
        app.getSharedPreferences("search", 0).edit().putBoolean("first_guide_32", false).commit();
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.above_pager);
        assertEquals(4, pager.getAdapter().getCount());
        Class<?>[] pages = {IndexPageFragment.class, SearchJobFragment.class, MyResumeCenterPage.class, BbsMainFragment.class};
        int[] tabs = {R.id.main_page_view, R.id.main_search_view, R.id.main_mine_view, R.id.main_bbs_view};
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
            assertEquals(pages[i], ((MyFragmentPagerAdapter) pager.getAdapter()).getItem(i).getClass());
        }
    }
}
