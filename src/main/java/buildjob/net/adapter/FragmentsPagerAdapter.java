package buildjob.net.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import buildjob.net.fragment.MyFragmentPagerAdapter;

import java.util.List;

/** Pager pages from a fixed list of fragments, in list order. */
public class FragmentsPagerAdapter extends MyFragmentPagerAdapter {

	public FragmentsPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
