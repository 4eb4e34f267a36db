package buildjob.net.slidemenu;

/** 侧滑菜单：打开过程的回调。 */
public class SlidingMenu {

	public interface OnOpenListener {
		void onOpen();

		void onOpenStart();

		void onOpenEnd();
	}
}
