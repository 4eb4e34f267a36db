package buildjob.net.fragment;

/**
 * A block's essence posts (queryType "2").
 */
public class BlockDetailEssenceFragment extends BlockDetailAllFragment {

	@Override
	protected String queryType() {
		return "2";
	}
}
