/*
 * Turns a downward drag that starts at the list top into a refresh request. The header text row is
 * hidden by negative top padding. The list only counts as at its top once forwarded onScroll calls
 * set firstVisible to 0. onTouchEvent then walks IDLE, PULLING, RELEASE and REFRESHING, showing
 * more of the header as the finger travels. It calls onRefresh when the finger lifts past the
 * header height. Drags are ignored while REFRESHING, until the host calls onRefreshComplete.
 */
package buildjob.net.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with a pull-down-to-refresh header. The header is the list's first row, so the hosts'
 * own headers and data rows start at position 1. The host is the list's OnScrollListener and
 * forwards onScroll/onScrollStateChanged here.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/** Also told when a pull begins. */
	public interface OnRefreshsListener extends OnRefreshListener {
		void onRefreshStart();
	}

	private static final int IDLE = 0, PULLING = 1, RELEASE = 2, REFRESHING = 3;

	private final TextView header;
	private final int pad;
	private int headerHeight;
	private int state = IDLE;
	private int firstVisible = 0;
	private float startY = -1;
	private String updated = "";
	private OnRefreshListener listener;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setTextColor(0xff666666);
		header.setText("下拉刷新");
		pad = (int) (15 * context.getResources().getDisplayMetrics().density);
		hideHeader();
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void onRefreshComplete(boolean gotData) {
		state = IDLE;
		if (gotData) {
			updated = "\n最近更新：" + new SimpleDateFormat("HH:mm").format(new Date());
		}
		header.setText("下拉刷新" + updated);
		hideHeader();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstVisible = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = firstVisible == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == REFRESHING) {
				break;
			}
			if (startY < 0 && firstVisible == 0) {
				startY = ev.getY();
			}
			// The header follows half the finger travel. With pad 30 and a 100 px header, a 120 px
			// drag gives dy 60, top padding -10 and PULLING. A 240 px drag gives dy 120, which
			// means RELEASE.
			int dy = startY < 0 ? 0 : (int) ((ev.getY() - startY) / 2);
			if (dy > 0) {
				// Only the first positive move of a pull leaves IDLE, so onRefreshStart fires once
				// per pull.
				if (state == IDLE) {
					state = PULLING;
					if (listener instanceof OnRefreshsListener) {
						((OnRefreshsListener) listener).onRefreshStart();
					}
				}
				state = dy >= headerHeight ? RELEASE : PULLING;
				header.setText((state == RELEASE ? "松开刷新" : "下拉刷新") + updated);
				setHeaderTop(dy - headerHeight);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel ends a pull like a lift does, so a cancelled RELEASE still refreshes.
			startY = -1;
			if (state == RELEASE) {
				state = REFRESHING;
				header.setText("正在刷新…" + updated);
				setHeaderTop(0);
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (state == PULLING) {
				state = IDLE;
				setHeaderTop(-headerHeight);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void hideHeader() {
		// Padding is reset before measuring, so the height counts both pads rather than the
		// shrunken top of a hidden header.
		header.setPadding(0, pad, 0, pad);
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		setHeaderTop(-headerHeight);
	}

	/** top 0 shows the whole header, -headerHeight hides it. */
	private void setHeaderTop(int top) {
		header.setPadding(0, pad + top, 0, pad);
	}
}
