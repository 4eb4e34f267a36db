package buildjob.net.fragment;

/**
 * A block's newest posts (queryType "1").
 */
public class BlockDetailLatestFragment extends BlockDetailAllFragment {

	@Override
	protected String queryType() {
		return "1";
	}
}
