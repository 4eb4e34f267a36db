/*
 * Drives the job-search fragment inside a bare FragmentActivity under Robolectric. The first test
 * types a keyword, picks conditions through the fragment's expandable-list dialogs and taps
 * search. It then checks the started intent and the values stored in the "search" preferences, and
 * builds the results screen from that same intent. Back on the search screen it checks the history
 * row the search left, replays it, and clears the history. The second test checks that a region
 * dialog left open by a destroyed host does not stop a fresh host from opening and using its own
 * dialog.
 */
package buildjob.net.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import buildjob.net.JobsTestBase;
import buildjob.net.R;
import buildjob.net.search.SearchResultsActivity;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SearchJobFragmentTest extends JobsTestBase {

    @Test
    public void searchesWithConditionsThenRunsAndClearsItsHistory() throws Exception {
        ActivityController<FragmentActivity> host = searchScreen();
        FragmentActivity a = host.get();

        ((EditText) a.findViewById(R.id.search_keyword)).setText("工程师");
        a.findViewById(R.id.search_region).performClick();
        pick("广东", "深圳");
        a.findViewById(R.id.search_zhiwei).performClick();
        // The job-function dialog is answered with its no-limit button rather than a pick, so the
        // intent carries the no-limit label and the stored jobId is "0".
        ShadowDialog.getLatestDialog().findViewById(R.id.nolimit_btn).performClick();
        a.findViewById(R.id.search_btn).performClick();

        Intent search = nextStarted();
        assertEquals("深圳", search.getStringExtra("diqu"));
        assertEquals("不限", search.getStringExtra("zhiwei"));
        // The four stored values are joined into one string so a single assertion shows all of
        // them on failure; cityId "2002" is the id of the city picked above.
        assertEquals("工程师|1|2002|0", prefs("keyword") + "|" + prefs("flag") + "|" + prefs("cityId") + "|" + prefs("jobId"));
        // The results screen is built from the exact intent the search started, so it sees the
        // same extras the fragment sent.
        SearchResultsActivity results = Robolectric.buildActivity(SearchResultsActivity.class, search).setup().get();
        ListView rows = results.findViewById(R.id.similar_job_list);
        waitUntil(() -> rows.getAdapter().getCount() == 4); // 3 jobs and the footer
        assertEquals("结构工程师", text(rows.getAdapter().getView(0, null, rows), R.id.posName));
        assertEquals("深圳", text(rows.getAdapter().getView(0, null, rows), R.id.cityName));

        // The history list is checked only after a pause and resume of the host, the point at
        // which the fragment is expected to show the new entry.
        host.pause().resume();
        ListView history = a.findViewById(R.id.search_history);
        assertEquals(1, history.getAdapter().getCount());
        // The history row joins keyword, city and job-function label, then the result count, which
        // matches the three jobs listed above.
        assertEquals("工程师 | 深圳 | 不限（3个职位）", history.getAdapter().getItem(0));
        history.performItemClick(null, 0, 0);
        // Replaying a history row starts a search whose "from" extra marks it as coming from a
        // record.
        assertEquals("record", nextStarted().getStringExtra("from"));

        a.findViewById(R.id.clear_history).performClick();
        // Clearing empties the adapter at once, without another pause and resume.
        assertEquals(0, history.getAdapter().getCount());
    }

    @Test
    public void regionDialogOpensAgainOnceItsScreenWasDestroyedWhileItShowed() throws Exception {
        ActivityController<FragmentActivity> gone = searchScreen();
        gone.get().findViewById(R.id.search_region).performClick();
        // The host is destroyed while its dialog is still showing and the dialog is never
        // dismissed.
        gone.destroy(); // e.g. turned
        FragmentActivity a = searchScreen().get();
        // pick reads ShadowDialog.getLatestDialog, so it acts on the dialog this new host opens,
        // not the one left behind.
        a.findViewById(R.id.search_region).performClick();
        pick("广东", "深圳");
        assertEquals("深圳", ((TextView) a.findViewById(R.id.search_region)).getText().toString());
    }

    /**
     * Builds a set-up FragmentActivity and adds a fresh SearchJobFragment to its content view;
     * executePendingTransactions runs the commit now, so the fragment's views exist when the
     * caller looks them up.
     */
    private static ActivityController<FragmentActivity> searchScreen() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SearchJobFragment()).commit();
        host.get().getSupportFragmentManager().executePendingTransactions();
        return host;
    }

    private String prefs(String key) {
        // Reads from the "search" preferences file in private mode (0) and returns null when the
        // key was never written.
        return app.getSharedPreferences("search", 0).getString(key, null);
    }

    /** Taps the child of the group in the open condition dialog. */
    private static void pick(String group, String child) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ExpandableListView list = dialog.findViewById(R.id.ExpandableListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Groups and children are matched by their BasicNameValuePair value, the text shown in the
        // dialog; the first group whose children include the wanted child wins.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (((BasicNameValuePair) adapter.getGroup(g)).getValue().equals(group)) {
                for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                    if (((BasicNameValuePair) adapter.getChild(g, c)).getValue().equals(child)) {
                        // The group is expanded first because getFlatListPosition only counts
                        // children of expanded groups; a collapsed group would give no clickable
                        // position.
                        list.expandGroup(g);
                        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                        return;
                    }
                }
            }
        }
        // Reaching the end means no group offered that child, so the test fails with both names in
        // the message.
        throw new AssertionError(group + " > " + child + " not offered");
    }
}
